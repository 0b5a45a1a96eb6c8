package prilaren.com.pack.opengl.renderer;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import prilaren.com.pack.opengl.core.GlProgram;

/**
 * Draws a texture as a quad, optionally through a mask texture's alpha and with an opacity, into
 * the bound framebuffer. With blend on the quad is laid over what is there (premultiplied alpha).
 */
public class QuadRenderer {
    private static final String VERTEX_SHADER = ""
            + "uniform mat4 uMVPMatrix;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 position;\n"
            + "attribute vec2 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 maskCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = uMVPMatrix * position;\n"
            + "    textureCoordinate = (uTexMatrix * vec4(inputTextureCoordinate, 0.0, 1.0)).xy;\n"
            + "    maskCoordinate = inputTextureCoordinate;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 maskCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D maskTexture;\n"
            + "uniform int hasMask;\n"
            + "uniform float opacity;\n"
            + "uniform float maskStrength;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float a = opacity;\n"
            + "    if (hasMask == 1) {\n"
            + "        a *= mix(1.0, texture2D(maskTexture, maskCoordinate).a, maskStrength);\n"
            + "    }\n"
            + "    gl_FragColor = color * a;\n"
            + "}\n";
    /** Blend factors (source, destination) of each BlendMode: normal, multiply, screen, add. */
    private static final int[][] BLEND_FACTORS = {
            {GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA}, {GLES20.GL_DST_COLOR, GLES20.GL_ONE_MINUS_SRC_ALPHA},
            {GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_COLOR}, {GLES20.GL_ONE, GLES20.GL_ONE}};
    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    private final GlProgram program = new GlProgram(VERTEX_SHADER, FRAGMENT_SHADER);

    /**
     * Null matrices are identity, a null texture-coordinate buffer the default one. maskTexture
     * -1 means no mask; a negative opacity or mask strength means 1. The blend mode is a BlendMode
     * ordinal. With blend the quad is composited over the target in that mode, otherwise it
     * replaces it.
     */
    public void draw(float[] mvpMatrix, float[] texMatrix, FloatBuffer vertex, FloatBuffer texCoord,
                     int texture, int maskTexture, float opacity, float maskStrength, int blendMode, boolean blend) {
        if (texture == -1) {
            return;
        }
        program.use();
        GLES20.glUniformMatrix4fv(program.uniform("uMVPMatrix"), 1, false, mvpMatrix != null ? mvpMatrix : IDENTITY, 0);
        GLES20.glUniformMatrix4fv(program.uniform("uTexMatrix"), 1, false, texMatrix != null ? texMatrix : IDENTITY, 0);
        program.texture("inputImageTexture", 0, texture);
        GLES20.glUniform1i(program.uniform("hasMask"), maskTexture != -1 ? 1 : 0);
        if (maskTexture != -1) {
            program.texture("maskTexture", 1, maskTexture);
        }
        GLES20.glUniform1f(program.uniform("opacity"), opacity < 0 ? 1f : opacity);
        GLES20.glUniform1f(program.uniform("maskStrength"), maskStrength < 0 ? 1f : maskStrength);
        if (blend) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(BLEND_FACTORS[blendMode][0], BLEND_FACTORS[blendMode][1]);
        }
        program.drawQuad(vertex, texCoord, null);
        if (blend) {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    public void release() {
        program.release();
    }
}
