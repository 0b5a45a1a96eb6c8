package prilaren.com.pack.effect.dispersion.renderer;

import android.opengl.GLES20;

/**
 * The particles' coverage: writes only the alpha channel of the bound target, 1 where a shard
 * shape flying from the masked part (or, inverted, the unmasked part) covers the pixel.
 */
public class PointRenderer extends DispersionProgram {
    private static final String MAIN = ""
            + "uniform sampler2D maskTexture;\n"
            + "uniform sampler2D shapeTexture;\n"
            + "uniform int invertMask;\n"
            + "void main() {\n"
            + "    vec4 p = particleAt(textureCoordinate, maskTexture, shapeTexture, invertMask == 1);\n"
            + "    gl_FragColor = vec4(0.0, 0.0, 0.0, p.w);\n"
            + "}\n";
    private boolean invertMask;

    public PointRenderer() {
        super(MAIN);
    }

    public void setInvertMask(boolean invertMask) {
        this.invertMask = invertMask;
    }

    public void draw(int maskTex, int shardTex, int w, int h) {
        begin(w, h);
        program.texture("maskTexture", 0, maskTex);
        program.texture("shapeTexture", 1, shardTex);
        GLES20.glUniform1i(program.uniform("invertMask"), invertMask ? 1 : 0);
        GLES20.glColorMask(false, false, false, true);
        program.drawQuad(null, null, null);
        GLES20.glColorMask(true, true, true, true);
    }
}
