// Bilateral blur along the edge tangent: samples step along the flow direction stored in
// inputTexture2 (xy in 0..1, 0.5 = zero), weighted by distance and by colour difference (sigmaR).
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputTexture2;
uniform ivec2 size;
uniform float sigmaR;

void main() {
    vec2 texel = 1.0 / vec2(size);
    vec4 center = texture2D(inputImageTexture, textureCoordinate);
    vec2 tangent = texture2D(inputTexture2, textureCoordinate).xy * 2.0 - 1.0;
    if (length(tangent) < 0.001) {
        gl_FragColor = center;
        return;
    }
    tangent = normalize(tangent);
    float sigmaD = 3.0;
    vec3 sum = center.rgb;
    float norm = 1.0;
    for (int i = 1; i <= 6; i++) {
        float t = float(i);
        float wd = exp(-t * t / (2.0 * sigmaD * sigmaD));
        for (int s = -1; s <= 1; s += 2) {
            vec3 c = texture2D(inputImageTexture, textureCoordinate + float(s) * t * tangent * texel).rgb;
            vec3 diff = c - center.rgb;
            float w = wd * exp(-dot(diff, diff) / (2.0 * sigmaR * sigmaR + 0.0001));
            sum += c * w;
            norm += w;
        }
    }
    gl_FragColor = vec4(sum / norm, center.a);
}
