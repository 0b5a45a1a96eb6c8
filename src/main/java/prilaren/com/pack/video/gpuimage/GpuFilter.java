package prilaren.com.pack.video.gpuimage;

import android.opengl.GLES20;

/**
 * A GPU filter: one shader program (minimal here; the GL issue writes the full class).
 */
public class GpuFilter {
    protected int programId;

    /**
     * Frees the filter's shader program.
     */
    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }
}
