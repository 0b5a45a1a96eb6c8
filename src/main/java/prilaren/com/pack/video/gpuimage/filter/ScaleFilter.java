/*
 * Magnifies its input about the picture's centre by a caller-set scale, sent to the shader as a
 * uniform.
 */
package prilaren.com.pack.video.gpuimage.filter;

import android.opengl.GLES20;

import prilaren.com.pack.video.gpuimage.GpuFilter;

/** Zooms its input about the centre by the scale (1 = as is, 2 = twice as large). */
public class ScaleFilter extends GpuFilter {
    /**
     * Samples at the offset from the centre divided by scale: with scale 2, coordinate 1.0 reads
     * 0.75.
     */
    private static final String SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float scale;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, (textureCoordinate - 0.5) / scale + 0.5);\n"
            + "}\n";
    private float scale = 1f;

    public ScaleFilter() {
        super(SHADER);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    protected void setUniforms() {
        // A scale of zero or below is sent as 1, so the shader never divides by zero or mirrors.
        GLES20.glUniform1f(program.uniform("scale"), scale <= 0f ? 1f : scale);
    }
}
