/*
 * Runs a tangent bilateral fragment shader as a GL filter with a second input texture on unit 1.
 * initLocations finds the inputTexture2 uniform, which bindExtraTexture needs. setSize and
 * setSigmaRange only store values, which setUniforms sends as size and sigmaR, so they must be
 * called before drawing.
 */
package image.filter.artstyle;

import android.opengl.GLES20;
import android.util.Log;

import lib.gl.filter.GlFilterBase;

public class TangentBilateralFilter extends GlFilterBase {
    private float sigmaRange;
    private int texWidth;
    private int texHeight;
    private int texture2Location;

    public TangentBilateralFilter() {
        super("artstyle/cartoon2/tangent_bilateral_fs.glsl");
    }

    @Override
    public void bindExtraTexture(int texture) {
        // -1 means no second texture, and then nothing is bound or set.
        if (texture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glUniform1i(texture2Location, 1);
        }
    }

    @Override
    public void initLocations() {
        super.initLocations();

        texture2Location = GLES20.glGetUniformLocation(programId, "inputTexture2");
        // A negative location means the program has no active inputTexture2 uniform; the error is
        // only logged.
        if (texture2Location < 0) {
            Log.e("Tangent", "initLoc: error texture2");
        }
    }

    @Override
    public void setUniforms() {
        super.setUniforms();
        setIntVec2("size", texWidth, texHeight);
        setFloat("sigmaR", sigmaRange);
    }

    @Override
    public void release() {
        super.release();
    }

    public void setSigmaRange(float sigmaRange) {
        this.sigmaRange = sigmaRange;
    }

    public void setSize(int w, int h) {
        texWidth = w;
        texHeight = h;
    }
}
