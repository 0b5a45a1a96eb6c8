package prilaren.com.pack.view.magnifier;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.nio.FloatBuffer;

import prilaren.com.pack.opengl.core.FrameBuffer;
import prilaren.com.pack.opengl.core.FrameInfo;
import prilaren.com.pack.opengl.core.GlProgram;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.CircleColorView;

/**
 * The eraser's magnifier: a round view showing, zoomed, the part of the picture under the brush,
 * the erased layer over the project's background, with the brush ring (getOffsetBigView) in its
 * middle. On the eraser's GL thread the layer is drawn through its mask into the magnify buffer
 * (getRotateMagnifierFilter); requestRender reads that buffer back there, and the view draws the
 * part around the brush as getShowMagnifierFilter's values say.
 */
public class MagnifierLayout extends FrameLayout {
    public static boolean enabled = true;
    public static float zoomFactor = 2f;

    /**
     * Draws the source through the mask's alpha into the bound buffer; in mode 1 (restore) the
     * erased parts show faintly, at alpha. It is told the layer's geometry too, which the view
     * takes from ShowMagnifierFilter, as both are told the same.
     */
    public static class RotateMagnifierFilter {
        private static final String FRAGMENT = ""
                + "varying highp vec2 textureCoordinate;\n"
                + "varying highp vec2 textureCoordinate2;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform sampler2D maskTexture;\n"
                + "uniform lowp float alpha;\n"
                + "uniform int mode;\n"
                + "void main() {\n"
                + "    lowp float m = texture2D(maskTexture, textureCoordinate2).a;\n"
                + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate)\n"
                + "            * (mode == 1 ? max(m, alpha) : m);\n"
                + "}\n";
        private GlProgram program = new GlProgram(FRAGMENT);
        private float alpha = 0.3f;
        private int mode;
        float imageRatio = 1f;
        float viewRatio = 1f;
        float rotation;
        final PointF center = new PointF(0.5f, 0.5f);

        public void setImageRatio(float ratio) {
            imageRatio = ratio;
        }

        public void setViewRatio(float ratio) {
            viewRatio = ratio;
        }

        public void setRotation(float rotation) {
            this.rotation = rotation;
        }

        /** The brush point, 0..1 across the surface with y up. */
        public void setCenter(PointF center) {
            this.center.set(center);
        }

        public void setAlpha(float alpha) {
            this.alpha = alpha;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void draw(int srcTex, int maskTex, FloatBuffer vertex, FloatBuffer texCoordSrc, FloatBuffer texCoordMask) {
            int id = program.use();
            if (id == 0) {
                return;
            }
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            program.texture("inputImageTexture", 0, srcTex);
            program.texture("maskTexture", 1, maskTex);
            GLES20.glUniform1f(program.uniform("alpha"), alpha);
            GLES20.glUniform1i(program.uniform("mode"), mode);
            program.drawQuad(vertex, texCoordSrc, texCoordMask);
        }

        void release() {
            program.release();
        }

        /** Forgets the program of a lost context; it is built again on the next draw. */
        void reset() {
            program = new GlProgram(FRAGMENT);
        }
    }

    /**
     * Where the view looks: centres (0..1, y up) and half-sizes (radius, a share of the shorter
     * side of the picture) on the layer and on the background, their width/height ratios and the
     * layer's turn on screen.
     */
    public static class ShowMagnifierFilter {
        float imageRatio = 1f;
        float backgroundRatio = 1f;
        float viewRatio = 1f;
        float radius = 0.1f;
        float backgroundRadius = 0.1f;
        float rotation;
        final PointF center = new PointF(0.5f, 0.5f);
        final PointF backgroundCenter = new PointF(0.5f, 0.5f);

        public void setImageRatio(float ratio) {
            imageRatio = ratio;
        }

        public void setBackgroundRatio(float ratio) {
            backgroundRatio = ratio;
        }

        public void setViewRatio(float ratio) {
            viewRatio = ratio;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public void setBackgroundRadius(float radius) {
            backgroundRadius = radius;
        }

        public void setCenter(PointF center) {
            this.center.set(center);
        }

        public void setBackgroundCenter(PointF center) {
            backgroundCenter.set(center);
        }

        public void setRotation(float rotation) {
            this.rotation = rotation;
        }
    }

    private final CircleColorView offsetBigView;
    private final RotateMagnifierFilter rotateFilter = new RotateMagnifierFilter();
    private final ShowMagnifierFilter showFilter = new ShowMagnifierFilter();
    private FrameBuffer magnifyBuffer = new FrameBuffer(1);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final Rect src = new Rect();
    private final RectF dst = new RectF();
    private VideoTextureView otherSurfaceView;
    private Bitmap background;
    private Bitmap magnified;

    public MagnifierLayout(Context context) {
        this(context, null);
    }

    public MagnifierLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        offsetBigView = new CircleColorView(context);
        offsetBigView.color = Color.TRANSPARENT;
        addView(offsetBigView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.WHITE);
    }

    /** The brush ring in the middle. */
    public CircleColorView getOffsetBigView() {
        return offsetBigView;
    }

    public void setOffsetBigViewRadius(int radius) {
        offsetBigView.setRadius(radius);
    }

    /** The eraser's GL view, on whose GL thread the magnifier draws. */
    public void setOtherSurfaceView(VideoTextureView view) {
        otherSurfaceView = view;
    }

    /**
     * Called on the eraser's GL thread when its surface is made: the magnifier's GL objects of an
     * earlier surface are forgotten and made anew there on their first use (it draws in that
     * thread's context, so it needs none of its own).
     */
    public void initGL(FrameInfo frameInfo) {
        rotateFilter.reset();
        magnifyBuffer = new FrameBuffer(1);
    }

    /** Frees the GL objects (on the GL thread). */
    public void releaseGL() {
        rotateFilter.release();
        magnifyBuffer.release();
    }

    public RotateMagnifierFilter getRotateMagnifierFilter() {
        return rotateFilter;
    }

    public ShowMagnifierFilter getShowMagnifierFilter() {
        return showFilter;
    }

    public FrameBuffer getShowMagnifyBuffer() {
        return magnifyBuffer;
    }

    /** The project's picture, shown behind the erased layer. */
    public void setBackgroundImageOnGL(Bitmap bitmap) {
        background = bitmap;
        postInvalidate();
    }

    /** On the GL thread, after the layer was drawn into the magnify buffer: shows it. */
    public void requestRender() {
        if (otherSurfaceView == null || otherSurfaceView.getWidth() == 0 || otherSurfaceView.getHeight() == 0) {
            return;
        }
        magnifyBuffer.bind(otherSurfaceView.getWidth(), otherSurfaceView.getHeight());
        Bitmap read = magnifyBuffer.readBitmap(true);
        magnifyBuffer.unbind();
        if (read != null) {
            post(() -> {
                if (magnified != null) {
                    magnified.recycle();
                }
                magnified = read;
                invalidate();
            });
        }
    }

    /** The part of bitmap around center (y up) reaching radius of its shorter side from it. */
    private void drawPart(Canvas canvas, Bitmap bitmap, PointF center, float radius, float ratio) {
        float side = ratio > 1 ? bitmap.getHeight() : bitmap.getWidth();
        float halfW = radius * side;
        float halfH = halfW / Math.max(0.01f, showFilter.viewRatio);
        float cx = center.x * bitmap.getWidth();
        float cy = (1 - center.y) * bitmap.getHeight();
        src.set(Math.round(cx - halfW), Math.round(cy - halfH), Math.round(cx + halfW), Math.round(cy + halfH));
        dst.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(bitmap, src, dst, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawColor(Color.BLACK);
        if (background != null && !background.isRecycled()) {
            drawPart(canvas, background, showFilter.backgroundCenter, showFilter.backgroundRadius, showFilter.backgroundRatio);
        }
        if (magnified != null) {
            canvas.save();
            canvas.rotate(showFilter.rotation, getWidth() / 2f, getHeight() / 2f);
            drawPart(canvas, magnified, showFilter.center, showFilter.radius, showFilter.imageRatio);
            canvas.restore();
        }
        canvas.restore();
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - ringPaint.getStrokeWidth() / 2, ringPaint);
    }
}
