package prilaren.com.pack.opengl.core;

import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;

/** The EGL objects of a view's GL thread, handed to renderers that share its context. */
public class FrameInfo {
    public final EGLDisplay display;
    public final EGLContext context;
    public final EGLConfig config;

    public FrameInfo(EGLDisplay display, EGLContext context, EGLConfig config) {
        this.display = display;
        this.context = context;
        this.config = config;
    }
}
