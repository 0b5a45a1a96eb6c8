package prilaren.com.pack.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import prilaren.com.pack.opengl.core.FrameInfo;

@RunWith(RobolectricTestRunner.class)
public class VideoTextureViewTest {

    @Test
    public void eventsQueuedEarlyRunAfterTheRendererIsCreatedAndInOrder() throws Exception {
        VideoTextureView view = new VideoTextureView(RuntimeEnvironment.getApplication());
        List<String> calls = new CopyOnWriteArrayList<>();
        CountDownLatch drawn = new CountDownLatch(1);
        SurfaceTexture[] token = new SurfaceTexture[1];
        view.runOnGLThread(() -> calls.add("event1"));
        view.setRenderer(new VideoTextureView.FrameListener() {
            @Override
            public void onGLSurfaceCreated(FrameInfo frameInfo) {
                calls.add("created");
            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {
                calls.add("size " + width + "x" + height);
            }

            @Override
            public void onDrawFrame(SurfaceTexture surfaceTexture) {
                token[0] = surfaceTexture;
                calls.add("draw");
                drawn.countDown();
            }
        });
        view.runOnGLThread(() -> calls.add("event2"));
        view.onSurfaceTextureSizeChanged(null, 30, 20);
        view.requestRender(null);
        assertTrue(drawn.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("created", "event1", "event2", "size 30x20", "draw"), calls);
        assertSame(null, token[0]);

        // Released from its own GL thread (as EraserActivity does), it must not wait on itself.
        CountDownLatch released = new CountDownLatch(1);
        view.runOnGLThread(() -> {
            view.release();
            released.countDown();
        });
        assertTrue(released.await(5, TimeUnit.SECONDS));
    }
}
