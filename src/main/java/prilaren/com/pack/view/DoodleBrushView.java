/*
 * Touches build strokes: a stamp stroke keeps the Particles placed at even spacing along the
 * finger, and an eraser stroke keeps a path that is cleared with PorterDuff CLEAR. While a finger
 * moves, each step is drawn straight into an offscreen ARGB cache bitmap, and onDraw copies that
 * bitmap to the screen. Undo, redo, pro-brush removal, layer loading and size changes instead call
 * rebuild. It clears the cache, draws the loaded base bitmap, then replays every committed stroke
 * in order. Until the view has a size there is no cache, so touches are refused and rebuild only
 * invalidates.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import common.effect.particle.Particle;
import prilaren.com.pack.bean.Brush;

/**
 * Paints with a brush: along the finger it stamps the brush's pictures (in the pen colour, which a
 * Doodle brush takes), or with the eraser it rubs out. The background stays transparent, so a
 * capture of the view holds just the doodle, over an earlier doodle of the layer if one was
 * loaded. Each stroke is one undo step.
 */
public class DoodleBrushView extends View {
    public interface Callback {
        void onChanged();
    }

    /**
     * A stamp stroke fills particles and has size 0. An eraser stroke uses path and size, the
     * eraser width in px taken at touch down, so later slider changes do not alter how it replays.
     */
    private static class Stroke {
        final List<Particle> particles = new ArrayList<>();
        final Path path = new Path();
        final boolean eraser;
        final float size;

        Stroke(boolean eraser, float size) {
            this.eraser = eraser;
            this.size = size;
        }
    }

    private final Paint stampPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Random random = new Random();
    private final float density;
    /**
     * Committed strokes in drawing order. undone is a stack: undo pushes onto its end, redo pops
     * from it, and any new committed stroke clears it.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> undone = new ArrayList<>();
    private Brush brush;
    private int penColor = Color.WHITE;
    private int scaleProgress = 50;
    private int eraserSizeProgress = 50;
    private boolean eraser;
    private Bitmap base;
    private float baseX;
    private float baseY;
    private int baseW;
    private int baseH;
    private float baseRotation;
    private Bitmap cache;
    private Canvas cacheCanvas;
    private Stroke current;
    private float lastX;
    private float lastY;
    /**
     * Distance along the line from the last point to where the next stamp goes. It carries over
     * between move events so the spacing stays even across samples.
     */
    private float gap;
    private Callback callback;

    public DoodleBrushView(Context context) {
        this(context, null);
    }

    public DoodleBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /** Width of a stamp in px: 16dp at progress 0 to 80dp at 100. */
    static float stampSize(int progress, float density) {
        // Example: progress 50 at density 2 gives (16 + 32) * 2 = 96 px.
        return (16 + progress * 0.64f) * density;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setBrush(Brush brush) {
        this.brush = brush;
    }

    public Brush getBrush() {
        return brush;
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    public int getPenColor() {
        return penColor;
    }

    public void setScaleProgress(int progress) {
        scaleProgress = progress;
    }

    public int getScaleProgress() {
        return scaleProgress;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public void setEraserSizeProgress(int progress) {
        eraserSizeProgress = progress;
    }

    public int getEraserSizeProgress() {
        return eraserSizeProgress;
    }

    /** Eraser width in px: 10dp at progress 0 to 60dp at 100. */
    public float getEraserSize() {
        // Example: progress 50 at density 2 gives (10 + 25) * 2 = 70 px.
        return (10 + eraserSizeProgress / 2f) * density;
    }

    /** Starts from the layer's earlier doodle, w x h at (x, y) and turned by rotation degrees. */
    public void loadLayerBitmap(Bitmap bitmap, float x, float y, int w, int h, float rotation) {
        base = bitmap;
        baseX = x;
        baseY = y;
        baseW = w;
        baseH = h;
        baseRotation = rotation;
        // Draws at once if the view has a size; otherwise the base first appears when
        // onSizeChanged rebuilds.
        rebuild();
    }

    /** The stamps of the strokes on the doodle now. */
    public List<Particle> getParticles() {
        List<Particle> all = new ArrayList<>();
        for (Stroke s : strokes) {
            all.addAll(s.particles);
        }
        return all;
    }

    /** Takes out every stamp of a brush that is not free; strokes left empty go. */
    public void removeProBrushes() {
        // The loop runs backwards so removing index i does not shift strokes not yet visited.
        // Eraser strokes are kept even when the stamps they rubbed out are gone.
        for (int i = strokes.size() - 1; i >= 0; i--) {
            Stroke s = strokes.get(i);
            if (!s.eraser) {
                s.particles.removeIf(Particle::isPro);
                if (s.particles.isEmpty()) {
                    strokes.remove(i);
                }
            }
        }
        // Undone strokes may still hold pro stamps that redo would bring back, so the redo stack
        // is emptied.
        undone.clear();
        rebuild();
        notifyChanged();
    }

    public boolean canUndo() {
        return !strokes.isEmpty();
    }

    public boolean canRedo() {
        return !undone.isEmpty();
    }

    public void undo() {
        if (canUndo()) {
            // The cache is redrawn from scratch because erased or stamped pixels cannot be taken
            // out one stroke at a time.
            undone.add(strokes.remove(strokes.size() - 1));
            rebuild();
            notifyChanged();
        }
    }

    public void redo() {
        if (canRedo()) {
            strokes.add(undone.remove(undone.size() - 1));
            rebuild();
            notifyChanged();
        }
    }

    public void release() {
        if (cache != null) {
            cache.recycle();
            // With cache null, the next ensureCache makes a new bitmap at the current view size.
            cache = null;
            cacheCanvas = null;
        }
    }

    private void notifyChanged() {
        if (callback != null) {
            callback.onChanged();
        }
    }

    private boolean ensureCache() {
        // Returns false before layout, when width or height is 0, and leaves cache null.
        if (cache == null && getWidth() > 0 && getHeight() > 0) {
            cache = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cache);
        }
        return cache != null;
    }

    private void rebuild() {
        if (ensureCache()) {
            // Clearing to transparent keeps the capture free of any background.
            cache.eraseColor(Color.TRANSPARENT);
            if (base != null && !base.isRecycled()) {
                cacheCanvas.save();
                // Turns about the base's centre, so rotation is in degrees about the middle of its
                // w x h box.
                cacheCanvas.rotate(baseRotation, baseX + baseW / 2f, baseY + baseH / 2f);
                rect.set(baseX, baseY, baseX + baseW, baseY + baseH);
                cacheCanvas.drawBitmap(base, null, rect, stampPaint);
                cacheCanvas.restore();
            }
            for (Stroke s : strokes) {
                if (s.eraser) {
                    // Each eraser stroke replays with its own saved width, not the current slider
                    // value.
                    eraserPaint.setStrokeWidth(s.size);
                    cacheCanvas.drawPath(s.path, eraserPaint);
                } else {
                    for (Particle p : s.particles) {
                        drawParticle(p);
                    }
                }
            }
        }
        invalidate();
    }

    private void drawParticle(Particle p) {
        // size is the stamp width, and the height keeps the picture's aspect. Example: size 96
        // with a 200 x 100 bitmap gives h = 48.
        float h = p.size * p.bitmap.getHeight() / p.bitmap.getWidth();
        cacheCanvas.save();
        // Rotates about the stamp's centre, then draws a rect centred on (x, y).
        cacheCanvas.rotate(p.angle, p.x, p.y);
        rect.set(p.x - p.size / 2, p.y - h / 2, p.x + p.size / 2, p.y + h / 2);
        cacheCanvas.drawBitmap(p.bitmap, null, rect, stampPaint);
        cacheCanvas.restore();
    }

    /** Stamps along the line from the last point to (x, y), one every 0.6 stamp widths. */
    private void stampTo(float x, float y) {
        List<Bitmap> pictures = brush.getImageBitmaps(penColor);
        // With no pictures nothing is stamped and gap is left as it was.
        if (pictures.isEmpty()) {
            return;
        }
        float size = stampSize(scaleProgress, density);
        float spacing = size * 0.6f;
        float dist = (float) Math.hypot(x - lastX, y - lastY);
        // Stamps fall at gap, gap + spacing, and so on while they are within dist. Example: size
        // 96 gives spacing 57.6. With gap 0 and dist 100 there are stamps at 0 and 57.6, along
        // ends at 115.2, and gap becomes 15.2.
        float along = gap;
        while (along <= dist) {
            // At touch down dist is 0, so one stamp lands on the down point and gap becomes a full
            // spacing.
            float t = dist == 0 ? 0 : along / dist;
            float angle = brush.isUpright ? 0 : random.nextFloat() * 360;
            Particle p = new Particle(brush, pictures.get(random.nextInt(pictures.size())),
                    lastX + (x - lastX) * t, lastY + (y - lastY) * t, size, angle);
            current.particles.add(p);
            // Drawn into the cache at once so the stroke shows before it is committed.
            drawParticle(p);
            along += spacing;
        }
        gap = along - dist;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stamping needs a brush; erasing does not.
        if (!ensureCache() || (!eraser && brush == null)) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(eraser, eraser ? getEraserSize() : 0);
                current.path.moveTo(x, y);
                lastX = x;
                lastY = y;
                gap = 0;
                // Moving to the down point itself leaves a first stamp, or an eraser dot, under
                // the finger.
                move(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    move(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A stamp stroke that placed nothing is dropped, so it never becomes an empty undo
                // step. Eraser strokes are always kept.
                if (current != null && (current.eraser || !current.particles.isEmpty())) {
                    strokes.add(current);
                    undone.clear();
                    notifyChanged();
                }
                // Later MOVE events are ignored until the next DOWN.
                current = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void move(float x, float y) {
        if (current.eraser) {
            // A touch without movement gets a 0.1 px segment, so the round cap still rubs out a
            // dot.
            current.path.lineTo(x == lastX && y == lastY ? x + 0.1f : x, y);
            // Only the new segment is cleared now; the full path is kept for replay in rebuild.
            Path segment = new Path();
            segment.moveTo(lastX, lastY);
            segment.lineTo(x == lastX && y == lastY ? x + 0.1f : x, y);
            eraserPaint.setStrokeWidth(current.size);
            cacheCanvas.drawPath(segment, eraserPaint);
        } else {
            stampTo(x, y);
        }
        lastX = x;
        lastY = y;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The old cache no longer matches the view size. Releasing it lets rebuild make a new one
        // and replay the strokes.
        release();
        rebuild();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cache != null) {
            // The cache is the view's own size, so it is drawn at the origin unscaled.
            canvas.drawBitmap(cache, 0, 0, null);
        }
    }
}
