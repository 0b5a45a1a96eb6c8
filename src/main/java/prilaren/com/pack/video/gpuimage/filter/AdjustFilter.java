package prilaren.com.pack.video.gpuimage.filter;

import android.opengl.GLES20;

import prilaren.com.pack.bean.adjust.Adjust;
import prilaren.com.pack.bean.adjust.ColorIconInfo;
import prilaren.com.pack.video.gpuimage.GpuFilter;

/**
 * A layer's adjust values in one pass. The sliders are read as the editor's bars give them:
 * -100..100 with 0 neutral, fade, vignette, grain, blur and glow 0..100; the HSL slots as their
 * bars' places (0..1, HSL.NEUTRAL in the middle) per colour band (red, orange, yellow, green,
 * cyan, blue, purple, magenta); a highlight or shadow tint by the colour at its thumb on its bar
 * (-100 the start colour, 100 the end), whose chroma is laid over the bright or dark tones.
 * The input is taken as premultiplied and given back so.
 */
public class AdjustFilter extends GpuFilter {
    private static final String SHADER = ""
            + "precision highp float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 texel;\n"
            + "uniform float exposure, brightness, contrast, saturation, hue, temperature, tint, highlights,"
            + " shadows, vibrance, ambiance, sharpen, grain, fade, glow, vignette, blur;\n"
            + "uniform vec3 hsl[9];\n"
            + "uniform vec3 highlightTint, shadowTint;\n"
            + "const vec3 W = vec3(0.299, 0.587, 0.114);\n"
            + "vec3 pick(vec2 uv) {\n"
            + "    vec4 c = texture2D(inputImageTexture, uv);\n"
            + "    return c.rgb / max(c.a, 0.0001);\n"
            + "}\n"
            // the mean of the pixel and eight around it, r texels away
            + "vec3 ring(float r) {\n"
            + "    vec3 sum = pick(textureCoordinate);\n"
            + "    for (int i = 0; i < 8; i++) {\n"
            + "        float a = float(i) * 0.785398;\n"
            + "        sum += pick(textureCoordinate + vec2(cos(a), sin(a)) * r * texel);\n"
            + "    }\n"
            + "    return sum / 9.0;\n"
            + "}\n"
            // the hue (0..1) in the middle of HSL band i; band 8 is red again
            + "float band(int i) {\n"
            + "    float f = float(i);\n"
            + "    return (i < 3 ? 30.0 * f : i < 6 ? 60.0 * f - 60.0 : i < 8 ? 30.0 * f + 90.0 : 360.0) / 360.0;\n"
            + "}\n"
            + "vec3 rgb2hsv(vec3 c) {\n"
            + "    vec4 k = vec4(0.0, -1.0 / 3.0, 2.0 / 3.0, -1.0);\n"
            + "    vec4 p = mix(vec4(c.bg, k.wz), vec4(c.gb, k.xy), step(c.b, c.g));\n"
            + "    vec4 q = mix(vec4(p.xyw, c.r), vec4(c.r, p.yzx), step(p.x, c.r));\n"
            + "    float d = q.x - min(q.w, q.y);\n"
            + "    return vec3(abs(q.z + (q.w - q.y) / (6.0 * d + 1e-10)), d / (q.x + 1e-10), q.x);\n"
            + "}\n"
            + "vec3 hsv2rgb(vec3 c) {\n"
            + "    vec3 p = abs(fract(c.xxx + vec3(1.0, 2.0 / 3.0, 1.0 / 3.0)) * 6.0 - 3.0);\n"
            + "    return c.z * mix(vec3(1.0), clamp(p - 1.0, 0.0, 1.0), c.y);\n"
            + "}\n"
            + "void main() {\n"
            + "    float alpha = texture2D(inputImageTexture, textureCoordinate).a;\n"
            + "    vec3 c = pick(textureCoordinate);\n"
            + "    float size = max(1.0 / texel.x, 1.0 / texel.y);\n"
            + "    if (blur > 0.0) {\n"
            + "        float r = blur * size * 0.01;\n"
            + "        c = (ring(r) + ring(0.5 * r)) * 0.5;\n"
            + "    }\n"
            + "    if (sharpen != 0.0) {\n"
            + "        c += (c - ring(1.5)) * (sharpen > 0.0 ? 2.0 * sharpen : sharpen);\n"
            + "    }\n"
            + "    if (glow > 0.0) {\n"
            + "        vec3 g = ring(size * 0.02);\n"
            + "        c = 1.0 - (1.0 - c) * (1.0 - g * smoothstep(0.4, 1.0, dot(g, W)) * glow);\n"
            + "    }\n"
            + "    c *= exp2(exposure);\n"
            + "    c += brightness * 0.25;\n"
            + "    c = (c - 0.5) * (1.0 + contrast * 0.5) + 0.5;\n"
            + "    float l = dot(clamp(c, 0.0, 1.0), W);\n"
            + "    c += highlights * 0.25 * smoothstep(0.5, 1.0, l) + shadows * 0.25 * (1.0 - smoothstep(0.0, 0.5, l));\n"
            + "    c += ambiance * 0.2 * (0.5 - l);\n"
            + "    c = clamp(c, 0.0, 1.0);\n"
            + "    float chroma = max(c.r, max(c.g, c.b)) - min(c.r, min(c.g, c.b));\n"
            + "    c = mix(vec3(dot(c, W)), c, 1.0 + saturation + vibrance * (1.0 - chroma) + ambiance * 0.3);\n"
            + "    c += vec3(temperature * 0.1 + tint * 0.05, -tint * 0.1, -temperature * 0.1 + tint * 0.05);\n"
            + "    vec3 h = rgb2hsv(clamp(c, 0.0, 1.0));\n"
            + "    vec3 s = vec3(0.0);\n"
            + "    for (int i = 0; i < 8; i++) {\n"
            + "        if (h.x >= band(i) && h.x <= band(i + 1)) {\n"
            + "            s = mix(hsl[i], hsl[i + 1], (h.x - band(i)) / (band(i + 1) - band(i)));\n"
            + "        }\n"
            + "    }\n"
            + "    h.x = fract(h.x + hue * 0.5 + s.x / 12.0);\n"
            + "    h.y = clamp(h.y * (1.0 + s.y), 0.0, 1.0);\n"
            + "    h.z = clamp(h.z * (1.0 + s.z * 0.5 * h.y), 0.0, 1.0);\n"
            + "    c = hsv2rgb(h);\n"
            + "    l = dot(c, W);\n"
            + "    c += highlightTint * smoothstep(0.5, 1.0, l) + shadowTint * (1.0 - smoothstep(0.0, 0.5, l));\n"
            + "    c = mix(c, c * 0.7 + 0.2, fade);\n"
            + "    c *= 1.0 - vignette * smoothstep(0.3, 0.75, distance(textureCoordinate, vec2(0.5)));\n"
            + "    vec2 p = floor(textureCoordinate / texel);\n"
            + "    c += (fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453) - 0.5) * grain * 0.5;\n"
            + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0) * alpha, alpha);\n"
            + "}\n";
    private static final String[] SLIDERS = {"exposure", "brightness", "contrast", "saturation", "hue",
            "temperature", "tint", "highlights", "shadows", "vibrance", "ambiance", "sharpen", "grain", "fade",
            "glow", "vignette", "blur"};
    private Adjust adjust;

    public AdjustFilter() {
        super(SHADER);
    }

    /** The values drawn; read at each draw. */
    public void setAdjust(Adjust adjust) {
        this.adjust = adjust;
    }

    /** Whether the adjust leaves every picture as it is (so it needs no pass). */
    public static boolean isNeutral(Adjust adjust) {
        for (float v : sliders(adjust)) {
            if (v != 0f) {
                return false;
            }
        }
        return !adjust.haveVip();
    }

    private static float[] sliders(Adjust a) {
        return new float[]{a.exposureProgress, a.brightnessProgress, a.contrastProgress, a.saturationProgress,
                a.hueProgress, a.tempProgress, a.tintProgress, a.highlightsProgress, a.shadowsProgress,
                a.vibranceProgress, a.ambianceProgress, a.sharpenProgress, a.grainProgress, a.fadeProgress,
                a.glowProgress, a.vignetteProgress, a.blurProgress};
    }

    @Override
    protected void setUniforms() {
        Adjust a = adjust != null ? adjust : new Adjust();
        float[] values = sliders(a);
        for (int i = 0; i < SLIDERS.length; i++) {
            GLES20.glUniform1f(program.uniform(SLIDERS[i]), values[i] / 100f);
        }
        GLES20.glUniform2f(program.uniform("texel"), 1f / Math.max(outputWidth, 1), 1f / Math.max(outputHeight, 1));
        // hue, saturation, lightness shifts -1..1 per band, the first band again after the last
        float[] shifts = new float[27];
        for (int i = 0; i < shifts.length; i++) {
            shifts[i] = a.hsl == null ? 0f : a.hsl.paramHSL[i % 24] * 2f - 1f;
        }
        GLES20.glUniform3fv(program.uniform("hsl"), 9, shifts, 0);
        GLES20.glUniform3fv(program.uniform("highlightTint"), 1, tint(a.highlight == null ? null : a.highlight.highlight), 0);
        GLES20.glUniform3fv(program.uniform("shadowTint"), 1, tint(a.highlight == null ? null : a.highlight.shadow), 0);
    }

    /** The chroma (colour less its grey) of the tint bar's colour at the thumb; none without a tint. */
    private static float[] tint(ColorIconInfo info) {
        float[] shift = new float[3];
        if (info == null) {
            return shift;
        }
        float t = (info.getProgress() / 100f + 1f) / 2f;
        int from = info.getColorStartL();
        int to = info.getColorEndL();
        for (int i = 0; i < 3; i++) {
            int bits = 16 - 8 * i;
            shift[i] = ((from >> bits & 255) * (1f - t) + (to >> bits & 255) * t) / 255f;
        }
        float grey = 0.299f * shift[0] + 0.587f * shift[1] + 0.114f * shift[2];
        for (int i = 0; i < 3; i++) {
            shift[i] -= grey;
        }
        return shift;
    }
}
