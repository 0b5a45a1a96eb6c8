/*
 * Blends a light texture over the input, by screen or by a plain alpha mix chosen once at
 * construction from the blend name. When a sub filter is set, each draw first renders the raw
 * second texture through it into a private offscreen target. That result is swapped in as the
 * second input for the BaseFilter pass, and the raw texture id is then put back.
 */
package prilaren.com.pack.video.gpuimage.blend;

import java.nio.FloatBuffer;

import prilaren.com.pack.opengl.core.FboRenderer;
import prilaren.com.pack.video.gpuimage.BaseFilter;
import prilaren.com.pack.video.gpuimage.filter.ScaleFilter;

/**
 * An exposure (light) blend: the second input is screened over the input at the intensity, or, in
 * the "normal" blend, laid over it. A sub filter (a zoom) is applied to the second input first.
 */
public class ExposureBlendFilter extends BaseFilter {
    /**
     * Screen only brightens. A base of 0.5 under a light of 0.5 becomes 1-(0.5*0.5)=0.75, which is
     * then mixed in by the light's alpha times the intensity.
     */
    private static final String SCREEN_BLEND = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform float intensity;\n"
            + "void main() {\n"
            + "    vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec4 light = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    vec3 screen = 1.0 - (1.0 - base.rgb) * (1.0 - light.rgb);\n"
            + "    gl_FragColor = vec4(mix(base.rgb, screen, light.a * intensity), base.a);\n"
            + "}\n";
    private ScaleFilter subFilter;
    private final FboRenderer subTarget = new FboRenderer();

    public ExposureBlendFilter(String blend) {
        // Any other name, null included, selects screen, because equalsIgnoreCase returns false
        // for null.
        super("normal".equalsIgnoreCase(blend) ? NORMAL_BLEND : SCREEN_BLEND);
    }

    public void setSubFilter(ScaleFilter subFilter) {
        this.subFilter = subFilter;
    }

    @Override
    public void draw(int texture, FloatBuffer vertex, FloatBuffer texCoord) {
        // The sub pass is skipped with no sub filter, no second texture, or no output size yet,
        // because the target needs a size.
        if (subFilter != null && texture2 != -1 && outputWidth > 0) {
            int[] bound = new int[1];
            android.opengl.GLES20.glGetIntegerv(android.opengl.GLES20.GL_FRAMEBUFFER_BINDING, bound, 0);
            int rawTexture = texture2;
            subTarget.bindFrameBuffer(outputWidth, outputHeight);
            subFilter.draw(rawTexture, null, null);
            android.opengl.GLES20.glBindFramebuffer(android.opengl.GLES20.GL_FRAMEBUFFER, bound[0]);
            texture2 = subTarget.getTextureId();
            super.draw(texture, vertex, texCoord);
            // Restored so that release deletes the owned raw texture and the next draw feeds the
            // raw texture to the sub filter again.
            texture2 = rawTexture;
            return;
        }
        super.draw(texture, vertex, texCoord);
    }

    @Override
    public void release() {
        if (subFilter != null) {
            subFilter.release();
        }
        subTarget.release();
        super.release();
    }
}
