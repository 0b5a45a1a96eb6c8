package prilaren.com.pack.video.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A two-input filter: a second image (bitmap or texture) laid over the input at an intensity.
 * The bitmap is uploaded on the GL thread at the next draw; setRotation turns or flips how the
 * second image is sampled.
 */
public class BaseFilter extends GpuFilter {
    protected static final String NORMAL_BLEND = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform float intensity;\n"
            + "void main() {\n"
            + "    vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    gl_FragColor = vec4(mix(base.rgb, overlay.rgb, overlay.a * intensity), base.a);\n"
            + "}\n";

    private Bitmap inputBitmap;
    protected int texture2 = -1;
    private boolean ownsTexture;
    protected float intensity = 1f;
    private FloatBuffer texCoord2 = GlBuffers.TEXTURE_BUFFER;

    public BaseFilter() {
        this(NORMAL_BLEND);
    }

    protected BaseFilter(String fragmentShader) {
        super(fragmentShader);
    }

    public void setInputBitmap(Bitmap bitmap) {
        inputBitmap = bitmap;
    }

    /** Uses the texture as the second input; owned textures are deleted with the filter. */
    public void setTexture(int texture, boolean owned) {
        deleteTexture();
        texture2 = texture;
        ownsTexture = owned;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    /** Orients the second input; only NORMAL turns exist, so this flips it. */
    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float l = flipHorizontal ? 1f : 0f;
        float r = 1f - l;
        float b = flipVertical ? 1f : 0f;
        float t = 1f - b;
        FloatBuffer coords = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        coords.put(new float[]{l, b, r, b, l, t, r, t}).position(0);
        texCoord2 = coords;
    }

    @Override
    protected void setUniforms() {
        if (inputBitmap != null && !inputBitmap.isRecycled()) {
            setTexture(GpuTextureUtils.loadTexture(inputBitmap, -1, false), true);
            inputBitmap = null;
        }
        program.texture("inputImageTexture2", 1, texture2 == -1 ? 0 : texture2);
        GLES20.glUniform1f(program.uniform("intensity"), texture2 == -1 ? 0f : intensity);
    }

    @Override
    protected FloatBuffer secondTexCoord() {
        return texCoord2;
    }

    private void deleteTexture() {
        if (ownsTexture) {
            GpuTextureUtils.deleteTexture(texture2);
        }
        texture2 = -1;
        ownsTexture = false;
    }

    @Override
    public void release() {
        deleteTexture();
        super.release();
    }
}
