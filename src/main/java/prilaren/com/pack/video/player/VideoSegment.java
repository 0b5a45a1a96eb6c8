package prilaren.com.pack.video.player;

import android.opengl.Matrix;

import prilaren.com.pack.MyApplication;

/**
 * One segment of the canvas the player renders: its source size and the texture matrix that
 * crops the source into the export rect (set by the editor).
 */
public class VideoSegment {
    public final int index;
    public int videoWidth;
    public int videoHeight;
    public final float[] texMatrix = new float[16];

    /** The segment's source is the screen-wide square canvas; index must not be negative. */
    public VideoSegment(int index) {
        if (index < 0) {
            throw new IllegalArgumentException("segment index " + index);
        }
        this.index = index;
        videoWidth = Math.max(1, MyApplication.screenWidth);
        videoHeight = videoWidth;
        Matrix.setIdentityM(texMatrix, 0);
    }
}
