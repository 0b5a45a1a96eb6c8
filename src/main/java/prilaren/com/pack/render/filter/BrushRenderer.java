/*
 * Inverts a mask in one pass through GlProgram's pass-through vertex shader, reading the mask on
 * texture unit 0. Each channel becomes 1 minus the mask's alpha, so a pixel with alpha 0.25 turns
 * into (0.75, 0.75, 0.75, 0.75), premultiplied white.
 */
package prilaren.com.pack.render.filter;

import java.nio.FloatBuffer;

import prilaren.com.pack.opengl.core.GlProgram;

/** Writes the inverted mask (alpha becomes 1 - alpha) into the bound framebuffer. */
public class BrushRenderer {
    private static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D maskTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = vec4(1.0 - texture2D(maskTexture, textureCoordinate).a);\n"
            + "}\n";

    private final GlProgram program = new GlProgram(FRAGMENT_SHADER);

    public void draw(int maskTex, FloatBuffer vertex, FloatBuffer texCoord) {
        program.use();
        program.texture("maskTexture", 0, maskTex);
        program.drawQuad(vertex, texCoord, null);
    }

    public void release() {
        program.release();
    }
}
