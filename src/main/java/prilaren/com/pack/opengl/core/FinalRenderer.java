/*
 * Draws one texture as a full-viewport quad into whatever framebuffer is bound. Positions go
 * through an MVP matrix and texture coordinates through a texture matrix. draw() sets both
 * matrices, binds the texture on unit 0 and hands the buffers to GlProgram.drawQuad. The program
 * is built on the first draw, so draw and release need a current GL context.
 */
package prilaren.com.pack.opengl.core;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

import prilaren.com.pack.video.gpuimage.GlBuffers;

/** Draws a texture as a full-viewport quad into the bound framebuffer (the screen by default). */
public class FinalRenderer {
    /**
     * The texture coordinate becomes (s, t, 0, 1) before the multiply, so a texture matrix's
     * translation column takes effect, and identity leaves coordinates unchanged.
     */
    static final String MATRIX_VERTEX_SHADER = ""
            + "uniform mat4 uMVPMatrix;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 position;\n"
            + "attribute vec2 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = uMVPMatrix * position;\n"
            + "    textureCoordinate = (uTexMatrix * vec4(inputTextureCoordinate, 0.0, 1.0)).xy;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";
    static final float[] IDENTITY = new float[16];

    static {
        Matrix.setIdentityM(IDENTITY, 0);
    }

    private final GlProgram program = new GlProgram(MATRIX_VERTEX_SHADER, FRAGMENT_SHADER);

    /**
     * Null arguments take the defaults: identity matrices, GlBuffers.screenCoords (upright on
     * screen) and GlBuffers.TEXTURE_BUFFER. Nothing is drawn for texture -1.
     */
    public void draw(float[] mvpMatrix, float[] texMatrix, FloatBuffer vertex, FloatBuffer texCoord, int texture) {
        // -1 is what FboRenderer and FrameBuffer return before their first bind, so a pass not yet
        // rendered draws nothing.
        if (texture == -1) {
            return;
        }
        program.use();
        GLES20.glUniformMatrix4fv(program.uniform("uMVPMatrix"), 1, false, mvpMatrix != null ? mvpMatrix : IDENTITY, 0);
        GLES20.glUniformMatrix4fv(program.uniform("uTexMatrix"), 1, false, texMatrix != null ? texMatrix : IDENTITY, 0);
        program.texture("inputImageTexture", 0, texture);
        // Because screenCoords replaces null here, drawQuad never gets null, so its
        // screen-versus-framebuffer check is skipped and the default quad is screenCoords even
        // inside a framebuffer object.
        program.drawQuad(vertex != null ? vertex : GlBuffers.screenCoords, texCoord, null);
    }

    public void release() {
        program.release();
    }
}
