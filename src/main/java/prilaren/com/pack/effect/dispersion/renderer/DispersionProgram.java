package prilaren.com.pack.effect.dispersion.renderer;

import android.opengl.GLES20;

import prilaren.com.pack.opengl.core.GlProgram;

/**
 * What the dispersion passes share: the screen's parameters (shards, stretch, size, fade and the
 * direction point in NDC, y up), the shard shape and its point size, and the particle field in
 * GLSL. The image is cut into cells; a cell whose random value is below "shards" leaves the body
 * and flies toward the direction point by up to "stretch" of the image.
 */
abstract class DispersionProgram {
    static final String PARTICLES = ""
            + "precision highp float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform float params[6];\n"
            + "uniform vec2 imageSize;\n"
            + "uniform float pointSize;\n"
            + "float random(vec2 cell, float seed) {\n"
            + "    return fract(sin(dot(cell, vec2(12.9898, 78.233)) + seed) * 43758.5453);\n"
            + "}\n"
            + "vec2 cellSize() {\n"
            + "    return vec2(4.0 * pointSize * (0.5 + params[2] * 1.5)) / imageSize;\n"
            + "}\n"
            + "vec2 direction() {\n"
            + "    vec2 target = vec2((params[4] + 1.0) * 0.5, (1.0 - params[5]) * 0.5);\n"
            + "    vec2 d = target - vec2(0.5);\n"
            + "    return length(d) > 0.0001 ? normalize(d) : vec2(1.0, 0.0);\n"
            + "}\n"
            + "bool leaves(vec2 cell) {\n"
            + "    return random(cell, 1.0) < params[0];\n"
            + "}\n"
            // The particle over tc: xy = where it came from, z = its shape's local x, w = hit (0/1).
            + "vec4 particleAt(vec2 tc, sampler2D mask, sampler2D shape, bool invert) {\n"
            + "    vec2 size = cellSize();\n"
            + "    vec2 dir = direction();\n"
            + "    for (int i = 0; i < 24; i++) {\n"
            + "        vec2 origin = tc - dir * params[1] * float(i) / 23.0;\n"
            + "        vec2 cell = floor(origin / size);\n"
            + "        if (!leaves(cell)) continue;\n"
            + "        vec2 center = (cell + 0.5) * size;\n"
            + "        float m = texture2D(mask, center).a;\n"
            + "        if (invert) m = 1.0 - m;\n"
            + "        if (m < 0.5) continue;\n"
            + "        vec2 moved = center + dir * params[1] * random(cell, 2.0);\n"
            + "        vec2 local = (tc - moved) / size + 0.5;\n"
            + "        if (local.x < 0.0 || local.y < 0.0 || local.x > 1.0 || local.y > 1.0) continue;\n"
            + "        if (texture2D(shape, local).a < 0.5) continue;\n"
            + "        return vec4(center, local.x, 1.0);\n"
            + "    }\n"
            + "    return vec4(0.0);\n"
            + "}\n";

    final GlProgram program;
    private float[] params = {0f, 0f, 0.5f, 1f, 1f, 0f};
    private float pointSize = 1f;
    int shardIndex;

    DispersionProgram(String fragmentMain) {
        program = new GlProgram(PARTICLES + fragmentMain);
    }

    /** The screen's parameter array, kept by reference: later changes to it show on the next draw. */
    public void setParams(float[] params) {
        this.params = params;
    }

    public void setShardIndex(int shardIndex) {
        this.shardIndex = shardIndex;
    }

    public void setPointSize(float pointSize) {
        this.pointSize = pointSize;
    }

    /** Makes the program current and sets the shared uniforms for a w x h target. */
    void begin(int w, int h) {
        program.use();
        GLES20.glUniform1fv(program.uniform("params"), 6, params, 0);
        GLES20.glUniform2f(program.uniform("imageSize"), w, h);
        GLES20.glUniform1f(program.uniform("pointSize"), pointSize);
    }

    public void release() {
        program.release();
    }
}
