package prilaren.com.pack.video.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.opengl.core.FrameInfo;

/**
 * A TextureView that owns one GL (ES 2.0) thread with its own EGL context. The context is made
 * on a 1x1 pbuffer as soon as a renderer is set, so events can run before the view has a window
 * surface; the window surface is attached when it arrives and dropped when it goes, while the
 * context (and the textures in it) stays. Frames are drawn on request.
 */
public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * The screens' GL callbacks, all on the GL thread. The screens name the same three moments in
     * several ways, so each name is here with an empty default and the view calls every one.
     */
    public interface FrameListener {
        default void onGLSurfaceCreated(FrameInfo frameInfo) {
        }

        default void onSurfaceCreated(FrameInfo frameInfo) {
        }

        default void onRendererReady(FrameInfo frameInfo) {
        }

        default void onGLSurfaceChanged(int width, int height) {
        }

        default void onSurfaceChanged(int width, int height) {
        }

        default void onSurfaceSizeChanged(int width, int height) {
        }

        default void onDrawFrame(SurfaceTexture surfaceTexture) {
        }

        default void onFrameAvailable(SurfaceTexture surfaceTexture) {
        }
    }

    private final Object lock = new Object();
    private HandlerThread glThread;
    private Handler glHandler;
    private FrameListener listener;
    private final List<Runnable> pending = new ArrayList<>();
    private boolean ready;
    private boolean paused;
    private boolean renderPending;
    private SurfaceTexture frameTexture;

    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLConfig eglConfig;
    private EGLSurface pbufferSurface = EGL14.EGL_NO_SURFACE;
    private EGLSurface windowSurface = EGL14.EGL_NO_SURFACE;

    public VideoTextureView(Context context) {
        this(context, null);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setRenderer(FrameListener listener) {
        this.listener = listener;
        initSurface();
    }

    /**
     * Starts the GL thread (once a renderer is set) and makes the EGL context; the renderer's
     * "created" callbacks follow.
     */
    public void initSurface() {
        synchronized (lock) {
            if (glThread != null || listener == null) {
                return;
            }
            glThread = new HandlerThread("VideoTextureView-GL");
            glThread.start();
            glHandler = new Handler(glThread.getLooper());
            glHandler.post(this::createContext);
        }
    }

    private void createContext() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(eglDisplay, version, 0, version, 1);
        int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT | EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, count, 0);
        eglConfig = configs[0];
        eglContext = EGL14.eglCreateContext(eglDisplay, eglConfig, EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        pbufferSurface = EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig,
                new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        makeCurrent();
        FrameListener l = listener;
        if (l != null) {
            FrameInfo info = new FrameInfo(eglDisplay, eglContext, eglConfig);
            l.onGLSurfaceCreated(info);
            l.onSurfaceCreated(info);
            l.onRendererReady(info);
        }
        List<Runnable> queued;
        synchronized (lock) {
            ready = true;
            queued = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : queued) {
            r.run();
        }
    }

    private void makeCurrent() {
        EGLSurface surface = windowSurface != EGL14.EGL_NO_SURFACE ? windowSurface : pbufferSurface;
        EGL14.eglMakeCurrent(eglDisplay, surface, surface, eglContext);
    }

    /** Runs the event on the GL thread with the context current, in FIFO order; never blocks. */
    public void queueEvent(Runnable event) {
        initSurface();
        synchronized (lock) {
            if (glHandler == null || !ready) {
                pending.add(event);
                return;
            }
            glHandler.post(event);
        }
    }

    public void queueEventDelayed(Runnable event, long delayMillis) {
        initSurface();
        synchronized (lock) {
            if (glHandler != null) {
                glHandler.postDelayed(() -> queueEvent(event), delayMillis);
            }
        }
    }

    /**
     * Draws one frame on the GL thread: the renderer's draw callbacks, then the swap. The texture
     * is only a token handed back to the renderer; it is not updated here. Requests made before
     * the last one was served are merged.
     */
    public void requestRender(SurfaceTexture surfaceTexture) {
        synchronized (lock) {
            if (surfaceTexture != null) {
                frameTexture = surfaceTexture;
            }
            if (renderPending) {
                return;
            }
            renderPending = true;
        }
        queueEvent(this::drawFrame);
    }

    /** Hands over the frame source and draws it. */
    public void attachSurfaceTexture(SurfaceTexture surfaceTexture) {
        requestRender(surfaceTexture);
    }

    private void drawFrame() {
        SurfaceTexture st;
        synchronized (lock) {
            renderPending = false;
            st = frameTexture;
            if (paused) {
                return;
            }
        }
        FrameListener l = listener;
        if (l == null) {
            return;
        }
        makeCurrent();
        l.onDrawFrame(st);
        l.onFrameAvailable(st);
        if (windowSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglSwapBuffers(eglDisplay, windowSurface);
        }
    }

    /** Stops drawing until a new window surface arrives or a render is asked for after resume. */
    public void pause() {
        synchronized (lock) {
            paused = true;
        }
    }

    /** Lets frames be drawn again after pause(); the player calls it on resume. */
    void resume() {
        synchronized (lock) {
            paused = false;
        }
    }

    /** Stops the GL thread and destroys EGL. Safe to call on the GL thread itself. */
    public void release() {
        Handler handler;
        HandlerThread thread;
        synchronized (lock) {
            handler = glHandler;
            thread = glThread;
            glHandler = null;
            glThread = null;
            ready = false;
            renderPending = false;
            listener = null;
            pending.clear();
        }
        if (handler == null) {
            return;
        }
        handler.post(() -> {
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (windowSurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(eglDisplay, windowSurface);
                windowSurface = EGL14.EGL_NO_SURFACE;
            }
            EGL14.eglDestroySurface(eglDisplay, pbufferSurface);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglTerminate(eglDisplay);
            eglContext = EGL14.EGL_NO_CONTEXT;
            thread.quitSafely();
        });
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        queueEvent(() -> {
            if (windowSurface == EGL14.EGL_NO_SURFACE) {
                windowSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, surface,
                        new int[]{EGL14.EGL_NONE}, 0);
            }
            synchronized (lock) {
                paused = false;
            }
            makeCurrent();
        });
        onSurfaceTextureSizeChanged(surface, width, height);
        requestRender(null);
    }

    /** Records the drawing size and tells the renderer on the GL thread; may be called by hand. */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        queueEvent(() -> {
            FrameListener l = listener;
            if (l != null) {
                l.onGLSurfaceChanged(width, height);
                l.onSurfaceChanged(width, height);
                l.onSurfaceSizeChanged(width, height);
            }
        });
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        synchronized (lock) {
            boolean onGlThread = ready;
            queueEvent(() -> {
                if (windowSurface != EGL14.EGL_NO_SURFACE) {
                    EGL14.eglMakeCurrent(eglDisplay, pbufferSurface, pbufferSurface, eglContext);
                    EGL14.eglDestroySurface(eglDisplay, windowSurface);
                    windowSurface = EGL14.EGL_NO_SURFACE;
                }
                if (onGlThread) {
                    surface.release();
                }
            });
            return !onGlThread;
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
