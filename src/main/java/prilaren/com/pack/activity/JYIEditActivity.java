/*
 * Decodes a bundled asset image, uploads it as a GL texture and draws it full-screen through a
 * VideoTextureView, with this activity acting as that view's frame listener. onCreate binds the
 * view and calls loadImage, which registers the activity as renderer and queues the texture upload
 * on the view. onRendererReady creates the FinalRenderer, and onDrawFrame sets the viewport to the
 * view size and draws textureId with the screen coordinates.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pic.master.R;

import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.opengl.core.FinalRenderer;
import prilaren.com.pack.opengl.core.FrameInfo;
import prilaren.com.pack.video.gpuimage.GlBuffers;
import prilaren.com.pack.video.gpuimage.GpuTextureUtils;
import prilaren.com.pack.video.player.VideoTextureView;

public class JYIEditActivity extends Activity implements VideoTextureView.FrameListener {

    @BindView(R.id.textureView)
    VideoTextureView textureView;

    /**
     * Holds -1 until loadTexture has run on the view's queue; onDrawFrame passes whatever value it
     * holds at that moment.
     */
    int textureId = -1;
    FinalRenderer renderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jyi_edit);
        ButterKnife.bind(this);

        loadImage();
    }

    void loadImage(){
        Bitmap bitmap = BitmapUtil.loadAsset("unsplash/2.jpg");
        textureView.setRenderer(this);
        // The bitmap is decoded here on the calling thread. Only the texture creation is handed to
        // the view's queue, 480 ms later.
        textureView.queueEventDelayed(() -> loadTexture(bitmap), 480L);
    }

    SurfaceTexture surfaceTexture;

    /**
     * Runs from the view's event queue, so the GL upload happens there; the new SurfaceTexture
     * wraps the uploaded texture id and is handed to the view.
     */
    private void loadTexture(Bitmap bitmap) {
        textureId = GpuTextureUtils.loadTexture(bitmap, -1, false);
        surfaceTexture = new SurfaceTexture(textureId);
        textureView.attachSurfaceTexture(surfaceTexture);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {

    }

    @Override
    public void onRendererReady(FrameInfo frameInfo) {
        renderer = new FinalRenderer();
    }

    @Override
    public void onDrawFrame(SurfaceTexture texture) {
        GLES20.glViewport(0, 0, textureView.getWidth(), textureView.getHeight());
        renderer.draw(null, null,
                GlBuffers.screenCoords, null,
                textureId);
    }
}
