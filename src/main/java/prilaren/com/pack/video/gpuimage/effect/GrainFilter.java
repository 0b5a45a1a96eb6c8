/*
 * Adds film grain by hashing each output pixel's integer position into a noise value in -0.5..0.5.
 * The noise is scaled by grain, halved, added to the colour and clamped. setUniforms feeds in
 * grain and the output size at every draw.
 */
package prilaren.com.pack.video.gpuimage.effect;

import android.opengl.GLES20;

import prilaren.com.pack.video.gpuimage.GpuFilter;

/** Film grain: per-pixel noise of the given strength (0..1) added to the input. */
public class GrainFilter extends GpuFilter {
    private static final String SHADER = ""
            + "precision highp float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float grain;\n"
            + "uniform vec2 size;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec2 p = floor(textureCoordinate * size);\n"
            + "    float n = fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453) - 0.5;\n"
            + "    gl_FragColor = vec4(clamp(color.rgb + n * grain * 0.5, 0.0, 1.0), color.a);\n"
            + "}\n";
    private float grain;

    public GrainFilter() {
        super(SHADER);
    }

    public void setGrain(float grain) {
        this.grain = grain;
    }

    @Override
    protected void setUniforms() {
        GLES20.glUniform1f(program.uniform("grain"), grain);
        // The size turns texture coordinates into pixel cells, so the noise changes once per
        // pixel, and the floor of 1 keeps it nonzero before a size is set. Example: grain 1 shifts
        // a channel by at most ±0.25.
        GLES20.glUniform2f(program.uniform("size"), Math.max(outputWidth, 1), Math.max(outputHeight, 1));
    }
}
