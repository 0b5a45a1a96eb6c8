package prilaren.com.pack.video.gpuimage.filter;

import prilaren.com.pack.video.gpuimage.BaseFilter;

/**
 * A colour lookup table (the second input) applied to the input, mixed with it by the intensity
 * (a filter's lutPercent). The table is the common 512 x 512 layout: 8 x 8 tiles of 64 x 64, the
 * blue value picks the tile (row by row), red runs left to right and green top to bottom in it.
 * The input is taken as premultiplied (as layer pictures are uploaded) and given back so.
 */
public class LookupFilter extends BaseFilter {
    private static final String SHADER = ""
            + "precision highp float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform float intensity;\n"
            + "vec2 tile(float blue, vec2 rg) {\n"
            + "    vec2 corner = vec2(mod(blue, 8.0), floor(blue / 8.0)) * 0.125;\n"
            + "    return corner + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * rg;\n"
            + "}\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 rgb = clamp(color.rgb / max(color.a, 0.0001), 0.0, 1.0);\n"
            + "    float blue = rgb.b * 63.0;\n"
            + "    vec4 low = texture2D(inputImageTexture2, tile(floor(blue), rgb.rg));\n"
            + "    vec4 high = texture2D(inputImageTexture2, tile(ceil(blue), rgb.rg));\n"
            + "    vec3 graded = mix(low.rgb, high.rgb, fract(blue));\n"
            + "    gl_FragColor = vec4(mix(rgb, graded, intensity) * color.a, color.a);\n"
            + "}\n";

    public LookupFilter() {
        super(SHADER);
    }
}
