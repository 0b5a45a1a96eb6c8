/*
 * Composites source and mask in one pass. The source colour on unit 0 is scaled by the mask's
 * alpha on unit 1, so mask alpha 0 gives transparent black, while alpha 1 leaves the source as it
 * is.
 */
package prilaren.com.pack.render.filter;

import java.nio.FloatBuffer;

import prilaren.com.pack.opengl.core.GlProgram;

/**
 * The on-screen composite: the source through the mask's alpha, premultiplied, so erased parts
 * are transparent and what lies behind the view shows through.
 */
public class OverlayRenderer {
    private static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D maskTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate)\n"
            + "            * texture2D(maskTexture, textureCoordinate2).a;\n"
            + "}\n";

    private final GlProgram program = new GlProgram(FRAGMENT_SHADER);

    public void draw(int srcTex, int maskTex, FloatBuffer vertex, FloatBuffer texCoordSrc, FloatBuffer texCoordMask) {
        program.use();
        program.texture("inputImageTexture", 0, srcTex);
        program.texture("maskTexture", 1, maskTex);
        // Separate coordinate buffers let the mask be sampled on its own mapping; a null mask
        // buffer falls back to the source buffer inside drawQuad.
        program.drawQuad(vertex, texCoordSrc, texCoordMask);
    }

    public void release() {
        program.release();
    }
}
