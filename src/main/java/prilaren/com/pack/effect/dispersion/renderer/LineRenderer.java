package prilaren.com.pack.effect.dispersion.renderer;

import prilaren.com.pack.effect.dispersion.image.GlImageUtils;

/**
 * The particles' colours: each pixel a particle covers takes the source colour of the cell it
 * came from; alpha is the coverage.
 */
public class LineRenderer extends DispersionProgram {
    private static final String MAIN = ""
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D maskTexture;\n"
            + "uniform sampler2D shapeTexture;\n"
            + "void main() {\n"
            + "    vec4 p = particleAt(textureCoordinate, maskTexture, shapeTexture, false);\n"
            + "    vec4 color = texture2D(inputImageTexture, p.xy);\n"
            + "    gl_FragColor = vec4(color.rgb, p.w);\n"
            + "}\n";

    public LineRenderer() {
        super(MAIN);
    }

    public void draw(int srcTex, int shardTex, int w, int h) {
        begin(w, h);
        int mask = GlImageUtils.getMaskTexture();
        program.texture("inputImageTexture", 0, srcTex);
        program.texture("maskTexture", 1, mask != -1 ? mask : srcTex);
        program.texture("shapeTexture", 2, shardTex);
        program.drawQuad(null, null, null);
    }
}
