package prilaren.com.pack.effect.dispersion.renderer;

import prilaren.com.pack.effect.dispersion.image.GlImageUtils;

/**
 * The scene without the particles: the inpainted background (the person removed), with the
 * person from the source over it except for the cells that have flown off.
 */
public class ColorRenderer extends DispersionProgram {
    private static final String MAIN = ""
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D backgroundTexture;\n"
            + "uniform sampler2D maskTexture;\n"
            + "void main() {\n"
            + "    vec2 tc = textureCoordinate;\n"
            + "    vec4 background = texture2D(backgroundTexture, tc);\n"
            + "    vec4 person = texture2D(inputImageTexture, tc);\n"
            + "    float m = texture2D(maskTexture, tc).a;\n"
            + "    if (leaves(floor(tc / cellSize()))) m = 0.0;\n"
            + "    gl_FragColor = mix(background, person, m);\n"
            + "}\n";

    public ColorRenderer() {
        super(MAIN);
    }

    /** Draws into the bound w x h target; without GlImageUtils' textures the source is drawn as is. */
    public void render(int srcTex, int w, int h) {
        begin(w, h);
        int background = GlImageUtils.getImageTexture();
        int mask = GlImageUtils.getMaskTexture();
        program.texture("inputImageTexture", 0, srcTex);
        program.texture("backgroundTexture", 1, background != -1 ? background : srcTex);
        program.texture("maskTexture", 2, mask != -1 ? mask : srcTex);
        program.drawQuad(null, null, null);
    }
}
