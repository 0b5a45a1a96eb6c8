/*
 * Blends two textures per pixel by a third: the output is the source where the mask's alpha is 0,
 * the effect where it is 1, and a linear mix in between. draw makes the program current, binds the
 * three textures to units 0, 1 and 2, and draws the quad. The mask is sampled with its own
 * coordinate set, so it can be placed apart from the two pictures.
 */
package prilaren.com.pack.effect.filter;

import java.nio.FloatBuffer;

import prilaren.com.pack.opengl.core.GlProgram;

/**
 * Mixes the original and the effect by the eraser mask: where the mask's alpha is 1 the effect
 * shows, where it was erased to 0 the original does.
 */
public class ShardDrawer {
    /**
     * Only the mask reads textureCoordinate2, which draw fills from texCoordMask; a mask alpha of
     * 0.25, for example, gives three parts original to one part effect.
     */
    private static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D effectTexture;\n"
            + "uniform sampler2D maskTexture;\n"
            + "void main() {\n"
            + "    vec4 original = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec4 effect = texture2D(effectTexture, textureCoordinate);\n"
            + "    gl_FragColor = mix(original, effect, texture2D(maskTexture, textureCoordinate2).a);\n"
            + "}\n";

    private final GlProgram program = new GlProgram(FRAGMENT_SHADER);

    public void draw(int srcTex, int effectTex, int maskTex, FloatBuffer vertex, FloatBuffer texCoord,
                     FloatBuffer texCoordMask) {
        program.use();
        program.texture("inputImageTexture", 0, srcTex);
        program.texture("effectTexture", 1, effectTex);
        program.texture("maskTexture", 2, maskTex);
        program.drawQuad(vertex, texCoord, texCoordMask);
    }

    public void release() {
        program.release();
    }
}
