package prilaren.com.pack.render.filter;

import android.graphics.PointF;
import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.opengl.core.GlProgram;

/**
 * The mask brush. draw() writes the mask texture with the stroke's new segments applied into the
 * bound framebuffer: mode 0 (erase) lowers the mask's alpha, mode 1 (restore) raises it. Points
 * are normalised over the surface (0..1, y down); the radius is a fraction of the surface width,
 * divided by the view's zoom. Hardness is the share of the radius at full strength; in smart mode
 * the strength is weighted by how close a pixel's colour is to the colour under the brush. The
 * mask keeps its colour (white where it has none), premultiplied by the new alpha.
 */
public class PaintRenderer {
    private static final int MAX_SEGMENTS = 32;
    private static final String FRAGMENT_SHADER = ""
            + "precision highp float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D maskTexture;\n"
            + "uniform vec4 segments[" + MAX_SEGMENTS + "];\n"
            + "uniform int segmentCount;\n"
            + "uniform float radius;\n"
            + "uniform float aspectRatio;\n"
            + "uniform float hardness;\n"
            + "uniform float opacity;\n"
            + "uniform int mode;\n"
            + "uniform int smartMode;\n"
            + "uniform vec4 brushColor;\n"
            + "void main() {\n"
            + "    vec4 mask = texture2D(maskTexture, textureCoordinate2);\n"
            + "    vec2 p = vec2(textureCoordinate2.x, textureCoordinate2.y / aspectRatio);\n"
            + "    float d = 1e6;\n"
            + "    for (int i = 0; i < " + MAX_SEGMENTS + "; i++) {\n"
            + "        if (i >= segmentCount) break;\n"
            + "        vec2 a = vec2(segments[i].x, segments[i].y / aspectRatio);\n"
            + "        vec2 b = vec2(segments[i].z, segments[i].w / aspectRatio);\n"
            + "        vec2 ab = b - a;\n"
            + "        float t = dot(ab, ab) > 0.0 ? clamp(dot(p - a, ab) / dot(ab, ab), 0.0, 1.0) : 0.0;\n"
            + "        d = min(d, distance(p, a + ab * t));\n"
            + "    }\n"
            + "    float strength = 1.0 - smoothstep(radius * hardness, radius, d);\n"
            + "    if (hardness >= 1.0) strength = d <= radius ? 1.0 : 0.0;\n"
            + "    if (smartMode == 1) {\n"
            + "        vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "        strength *= 1.0 - smoothstep(0.1, 0.35, distance(color.rgb, brushColor.rgb));\n"
            + "    }\n"
            + "    strength *= opacity;\n"
            + "    float alpha = mode == 0 ? mask.a * (1.0 - strength) : mask.a + (1.0 - mask.a) * strength;\n"
            + "    vec3 color = mask.a > 0.0 ? mask.rgb / mask.a : vec3(1.0);\n"
            + "    gl_FragColor = vec4(color * alpha, alpha);\n"
            + "}\n";
    private static final String COLOR_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 center;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, center);\n"
            + "}\n";

    public int mode;
    private final GlProgram program = new GlProgram(FRAGMENT_SHADER);
    private GlProgram colorProgram;
    private final List<PointF> points = new ArrayList<>();
    private int drawn;
    private float radius = 0.035f;
    private float scale = 1f;
    private float aspectRatio = 1f;
    private float opacity = 1f;
    private float hardness = 0.7f;
    private int smartMode;
    private int style;

    /** Ends the stroke: the next point starts a new line. */
    public void clearPoints() {
        points.clear();
        drawn = 0;
    }

    public void addPoint(PointF point) {
        points.add(new PointF(point.x, point.y));
    }

    /** Back to a fresh erase brush with the default settings. */
    public void reset() {
        clearPoints();
        mode = 0;
        radius = 0.035f;
        scale = 1f;
        opacity = 1f;
        hardness = 0.7f;
        smartMode = 0;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setHardness(float hardness) {
        this.hardness = hardness;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSmartMode(int smartMode) {
        this.smartMode = smartMode;
    }

    /** Brush style; 0, the round brush, is the only one. */
    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Draws maskTex with the segments added since the last draw into the bound framebuffer. The
     * first point of a stroke is drawn as a dot. Without new points the mask is copied as it is.
     */
    public void draw(int srcTex, int maskTex, FloatBuffer vertex, FloatBuffer texCoordSrc, FloatBuffer texCoordMask) {
        float[] segments = new float[MAX_SEGMENTS * 4];
        int count = 0;
        int from = Math.max(drawn - 1, 0);
        int pending = points.size() - from;
        int step = Math.max(1, (int) Math.ceil(pending / (float) MAX_SEGMENTS));
        for (int i = from; i < points.size() && drawn < points.size() && count < MAX_SEGMENTS; i += step) {
            PointF a = points.get(i);
            PointF b = points.get(Math.min(i + step, points.size() - 1));
            if (i > from && b == a) {
                break;
            }
            segments[count * 4] = a.x;
            segments[count * 4 + 1] = a.y;
            segments[count * 4 + 2] = b.x;
            segments[count * 4 + 3] = b.y;
            count++;
        }
        drawn = points.size();
        int[] fbo = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, fbo, 0);
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        float[] brushColor = new float[4];
        if (smartMode == 1 && !points.isEmpty()) {
            brushColor = sampleColor(srcTex, points.get(points.size() - 1));
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        program.use();
        program.texture("inputImageTexture", 0, srcTex);
        program.texture("maskTexture", 1, maskTex);
        GLES20.glUniform4fv(program.uniform("segments"), MAX_SEGMENTS, segments, 0);
        GLES20.glUniform1i(program.uniform("segmentCount"), count);
        GLES20.glUniform1f(program.uniform("radius"), radius / scale);
        GLES20.glUniform1f(program.uniform("aspectRatio"), aspectRatio);
        GLES20.glUniform1f(program.uniform("hardness"), hardness);
        GLES20.glUniform1f(program.uniform("opacity"), opacity);
        GLES20.glUniform1i(program.uniform("mode"), mode);
        GLES20.glUniform1i(program.uniform("smartMode"), smartMode);
        GLES20.glUniform4fv(program.uniform("brushColor"), 1, brushColor, 0);
        program.drawQuad(vertex, texCoordSrc, texCoordMask);
    }

    /** The source colour under the brush, read through a 1x1 pass. */
    private float[] sampleColor(int srcTex, PointF point) {
        if (colorProgram == null) {
            colorProgram = new GlProgram(COLOR_SHADER);
        }
        int[] fbo = new int[1];
        int[] tex = new int[1];
        GLES20.glGenFramebuffers(1, fbo, 0);
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 1, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, tex[0], 0);
        GLES20.glViewport(0, 0, 1, 1);
        colorProgram.use();
        colorProgram.texture("inputImageTexture", 0, srcTex);
        GLES20.glUniform2f(colorProgram.uniform("center"), point.x, point.y);
        colorProgram.drawQuad(null, null, null);
        java.nio.ByteBuffer pixel = java.nio.ByteBuffer.allocateDirect(4);
        GLES20.glReadPixels(0, 0, 1, 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixel);
        GLES20.glDeleteFramebuffers(1, fbo, 0);
        GLES20.glDeleteTextures(1, tex, 0);
        return new float[]{(pixel.get(0) & 0xff) / 255f, (pixel.get(1) & 0xff) / 255f, (pixel.get(2) & 0xff) / 255f, 1f};
    }

    public void release() {
        program.release();
        if (colorProgram != null) {
            colorProgram.release();
        }
    }
}
