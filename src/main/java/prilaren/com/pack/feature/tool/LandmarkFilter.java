package prilaren.com.pack.feature.tool;

import android.graphics.PointF;
import android.opengl.GLES20;

/**
 * Draws a picture into the bound framebuffer. For the effect layer only the face region shows:
 * a round region around the face's centre (the third landmark), strength eye distances wide,
 * faded by weight. GL calls run on the GL thread.
 */
public class LandmarkFilter {
    private static final String FRAGMENT = "precision mediump float;\n"
            + "varying vec2 uv;\n"
            + "uniform sampler2D image;\n"
            + "uniform vec2 center;\n"
            + "uniform float radius;\n"
            + "uniform float weight;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(image, uv);\n"
            + "    float inside = 1.0 - smoothstep(0.8, 1.0, distance(uv, center) / max(radius, 0.0001));\n"
            + "    gl_FragColor = radius < 0.0 ? color : color * weight * inside;\n"
            + "}\n";

    private final GlProgram program = new GlProgram(FRAGMENT);
    private volatile float weight = 1f;
    private volatile float radius = -1f;
    private volatile PointF center = new PointF(0.5f, 0.5f);

    /**
     * landmarks: left eye, right eye and centre of the face as fractions of the picture (null:
     * nothing to place). Only the effect layer is limited to the face.
     */
    public void update(float weight, float strength, PointF[] landmarks, boolean isEffectLayer) {
        this.weight = weight;
        if (!isEffectLayer || landmarks == null || landmarks.length < 3) {
            radius = isEffectLayer ? 0f : -1f;
            return;
        }
        float eyes = (float) Math.hypot(landmarks[1].x - landmarks[0].x, landmarks[1].y - landmarks[0].y);
        center = new PointF(landmarks[2].x, landmarks[2].y);
        radius = strength * eyes;
    }

    /** Draws the texture with this filter. */
    public void draw(int texture) {
        int id = program.use();
        program.bindTexture("image", 0, texture);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(id, "center"), center.x, center.y);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(id, "radius"), radius);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(id, "weight"), weight);
        program.draw(GlProgram.QUAD);
    }

    public void release() {
        program.release();
    }
}
