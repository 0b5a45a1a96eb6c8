package prilaren.com.pack.video.player;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import prilaren.com.pack.opengl.core.FboRenderer;
import prilaren.com.pack.video.gpuimage.GlBuffers;

/**
 * Renders the editor's canvas on a VideoTextureView's GL thread, on request: the frame is cleared
 * to transparent and drawn at the view's size; captures render the same frame offscreen at a
 * given size and hand back the bitmap. Drawing the project's layers waits for the layer and
 * project classes (see the GL issue's report).
 */
public class VideoPlayer implements VideoTextureView.FrameListener {

    /** What the editor implements to be told about the player; every method is optional. */
    public interface VideoPlayerListener {
    }

    /** Receives a captured frame, on the GL thread (null when it could not be read). */
    public interface FrameCallback {
        void onFrame(Bitmap bitmap);
    }

    private final VideoTextureView view;
    private VideoSegment segment;
    private VideoPlayerListener listener;
    private VideoTextureView.FrameListener frameListener;
    private boolean playing = true;
    private int width;
    private int height;

    public VideoPlayer(VideoSegment segment, VideoTextureView view) {
        if (segment == null || view == null) {
            throw new IllegalArgumentException("no segment or view");
        }
        this.segment = segment;
        this.view = view;
        view.setRenderer(this);
    }

    public void setSegment(VideoSegment segment) {
        this.segment = segment;
        requestRender();
    }

    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    /** An extra callback after each frame is drawn (null: none). */
    public void setFrameListener(VideoTextureView.FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    public void requestRender() {
        if (playing) {
            view.requestRender(null);
        }
    }

    /** Draws again with what changed since the last frame. */
    public void refresh() {
        requestRender();
    }

    /** Back to the first state: playing. */
    public void reset() {
        playing = true;
        requestRender();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        playing = false;
        view.pause();
    }

    public void resume() {
        playing = true;
        view.resume();
        requestRender();
    }

    /** Renders the canvas at w x h offscreen and hands the bitmap to the callback (GL thread). */
    public void captureFrame(int w, int h, FrameCallback callback) {
        view.queueEvent(() -> {
            FboRenderer target = new FboRenderer();
            target.bindFrameBuffer(w, h);
            drawCanvas(w, h);
            Bitmap bitmap;
            try {
                bitmap = GlBuffers.createBitmap(w, h, false);
            } catch (OutOfMemoryError e) {
                bitmap = null;
            }
            target.unbindFrameBuffer();
            target.release();
            callback.onFrame(bitmap);
        });
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onDrawFrame(SurfaceTexture surfaceTexture) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        drawCanvas(width > 0 ? width : view.getWidth(), height > 0 ? height : view.getHeight());
        VideoTextureView.FrameListener l = frameListener;
        if (l != null) {
            l.onDrawFrame(surfaceTexture);
        }
    }

    private void drawCanvas(int w, int h) {
        GLES20.glViewport(0, 0, w, h);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
