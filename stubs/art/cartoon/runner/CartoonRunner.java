package art.cartoon.runner;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import art.cartoon.params.CartoonParams;
import art.engine.CartoonEngine;
import prilaren.com.pack.video.gpuimage.GlBuffers;
import prilaren.com.pack.video.gpuimage.GpuTextureUtils;

/**
 * Stand-in (stubs/) for the cartoon runner: renders the bitmap's cartoon (CartoonEngine's look)
 * at the destination size into the current framebuffer, upright on screen.
 */
public class CartoonRunner {
    private final CartoonParams params;
    private final Bitmap source;

    private CartoonRunner(CartoonParams params, Bitmap source) {
        this.params = params;
        this.source = source;
    }

    public static CartoonRunner create(String name, Context context, CartoonParams params, Bitmap source) {
        return new CartoonRunner(params, source);
    }

    public void run() {
        CartoonEngine engine = CartoonEngine.create(null);
        engine.prepare();
        int texture = GpuTextureUtils.loadTexture(source, -1, false);
        engine.passes(texture, params.srcWidth, params.srcHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, params.dstWidth, params.dstHeight);
        engine.toon(GlBuffers.screenCoords);
        GLES20.glFinish();
        GpuTextureUtils.deleteTexture(texture);
        engine.release();
    }
}
