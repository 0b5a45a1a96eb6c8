package prilaren.com.pack.feature.tool;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Blends an overlay picture onto a base picture (soft light), as strongly as intensity and the
 * overlay's alpha say, into the bound framebuffer. GL calls run on the GL thread.
 */
public class IntensityFilter {
    private static final String FRAGMENT = "precision mediump float;\n"
            + "varying vec2 uv;\n"
            + "uniform sampler2D base;\n"
            + "uniform sampler2D overlay;\n"
            + "uniform float intensity;\n"
            + "void main() {\n"
            + "    vec4 b = texture2D(base, uv);\n"
            + "    vec4 o = texture2D(overlay, uv);\n"
            + "    vec3 dark = 2.0 * b.rgb * o.rgb + b.rgb * b.rgb * (1.0 - 2.0 * o.rgb);\n"
            + "    vec3 light = sqrt(b.rgb) * (2.0 * o.rgb - 1.0) + 2.0 * b.rgb * (1.0 - o.rgb);\n"
            + "    vec3 soft = mix(dark, light, step(0.5, o.rgb));\n"
            + "    gl_FragColor = vec4(mix(b.rgb, soft, intensity * o.a), b.a);\n"
            + "}\n";

    private final GlProgram program = new GlProgram(FRAGMENT);
    private volatile float intensity = 0.5f;
    private int unit;

    /** The first of the two texture units the pictures are bound to. */
    public void setTextureUnit(int unit) {
        this.unit = unit;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    /** coords: the quad's corner positions (GlBuffers.screenCoords turns it over for the screen). */
    public void apply(int baseTexture, int overlayTexture, FloatBuffer coords) {
        int id = program.use();
        program.bindTexture("base", unit, baseTexture);
        program.bindTexture("overlay", unit + 1, overlayTexture);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(id, "intensity"), intensity);
        program.draw(coords);
    }

    public void release() {
        program.release();
    }
}
