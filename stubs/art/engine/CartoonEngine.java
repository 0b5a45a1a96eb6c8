package art.engine;

import android.opengl.GLES20;

import image.filter.artstyle.TangentBilateralFilter;
import prilaren.com.pack.gl.render.GpuRenderResult;
import prilaren.com.pack.opengl.core.FboRenderer;
import prilaren.com.pack.opengl.core.GlProgram;
import prilaren.com.pack.video.gpuimage.GlBuffers;

/**
 * Stand-in (stubs/) for the cartoon engine, whose styles cannot be had: one plain cartoon look
 * for every name. Three GL passes: the edge tangent flow (from a Sobel gradient), the bilateral
 * blur along it (TangentBilateralFilter), then colour levels with dark outlines.
 */
public class CartoonEngine {
    private static final String TANGENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 texel;\n"
            + "float luma(vec2 o) {\n"
            + "    return dot(texture2D(inputImageTexture, textureCoordinate + o * texel).rgb, vec3(0.299, 0.587, 0.114));\n"
            + "}\n"
            + "void main() {\n"
            + "    float gx = luma(vec2(1.0, -1.0)) + 2.0 * luma(vec2(1.0, 0.0)) + luma(vec2(1.0, 1.0))\n"
            + "             - luma(vec2(-1.0, -1.0)) - 2.0 * luma(vec2(-1.0, 0.0)) - luma(vec2(-1.0, 1.0));\n"
            + "    float gy = luma(vec2(-1.0, 1.0)) + 2.0 * luma(vec2(0.0, 1.0)) + luma(vec2(1.0, 1.0))\n"
            + "             - luma(vec2(-1.0, -1.0)) - 2.0 * luma(vec2(0.0, -1.0)) - luma(vec2(1.0, -1.0));\n"
            + "    vec2 t = length(vec2(gx, gy)) > 0.02 ? normalize(vec2(-gy, gx)) : vec2(0.0);\n"
            + "    gl_FragColor = vec4(t * 0.5 + 0.5, length(vec2(gx, gy)), 1.0);\n"
            + "}\n";
    private static final String TOON_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D flowTexture;\n"
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 levels = floor(c.rgb * 6.0 + 0.5) / 6.0;\n"
            + "    float edge = smoothstep(0.25, 0.6, texture2D(flowTexture, textureCoordinate).b);\n"
            + "    gl_FragColor = vec4(levels * (1.0 - edge), c.a);\n"
            + "}\n";

    private final GlProgram tangentProgram = new GlProgram(TANGENT_SHADER);
    private final GlProgram toonProgram = new GlProgram(TOON_SHADER);
    private final TangentBilateralFilter bilateral = new TangentBilateralFilter();
    private final FboRenderer flow = new FboRenderer();
    private final FboRenderer smooth = new FboRenderer();

    public static CartoonEngine create(String name) {
        return new CartoonEngine();
    }

    public void prepare() {
        tangentProgram.use();
        toonProgram.use();
    }

    /** Renders the cartoon of the w x h texture into the result, which is left bound. */
    public void render(int texture, int w, int h, GpuRenderResult result) {
        passes(texture, w, h);
        result.bind(w, h);
        GLES20.glViewport(0, 0, w, h);
        toon(GlBuffers.VERTEX_BUFFER);
    }

    /** The first two passes: flow into one target, the smoothed image into another. */
    public void passes(int texture, int w, int h) {
        flow.bindFrameBuffer(w, h);
        GLES20.glViewport(0, 0, w, h);
        tangentProgram.use();
        tangentProgram.texture("inputImageTexture", 0, texture);
        GLES20.glUniform2f(tangentProgram.uniform("texel"), 1f / w, 1f / h);
        tangentProgram.drawQuad(null, null, null);
        smooth.bindFrameBuffer(w, h);
        bilateral.setSize(w, h);
        bilateral.setSigmaRange(0.15f);
        bilateral.draw(texture, flow.getTextureId(), GlBuffers.VERTEX_BUFFER, GlBuffers.TEXTURE_BUFFER);
        smooth.unbindFrameBuffer();
    }

    /** The last pass into the bound framebuffer with the given vertices. */
    public void toon(java.nio.FloatBuffer vertex) {
        toonProgram.use();
        toonProgram.texture("inputImageTexture", 0, smooth.getTextureId());
        toonProgram.texture("flowTexture", 1, flow.getTextureId());
        toonProgram.drawQuad(vertex, null, null);
    }

    public void release() {
        tangentProgram.release();
        toonProgram.release();
        bilateral.release();
        flow.release();
        smooth.release();
    }
}
