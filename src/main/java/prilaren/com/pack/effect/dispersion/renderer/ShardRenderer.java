package prilaren.com.pack.effect.dispersion.renderer;

/**
 * The composite: the particles (colours from the line pass, coverage from the dot pass's alpha)
 * over the scene (the dot pass's colours), at the "fade" opacity.
 */
public class ShardRenderer extends DispersionProgram {
    private static final String MAIN = ""
            + "uniform sampler2D dotTexture;\n"
            + "uniform sampler2D lineTexture;\n"
            + "void main() {\n"
            + "    vec4 scene = texture2D(dotTexture, textureCoordinate);\n"
            + "    vec4 particle = texture2D(lineTexture, textureCoordinate);\n"
            + "    gl_FragColor = vec4(mix(scene.rgb, particle.rgb, scene.a * particle.a * params[3]), 1.0);\n"
            + "}\n";

    public ShardRenderer() {
        super(MAIN);
    }

    public void draw(int dotTex, int lineTex, int w, int h) {
        begin(w, h);
        program.texture("dotTexture", 0, dotTex);
        program.texture("lineTexture", 1, lineTex);
        program.drawQuad(null, null, null);
    }
}
