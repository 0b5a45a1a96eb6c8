/*
 * Builds a block-scaled copy of the picture once per setImage call. It keeps an alpha mask the
 * same size, where pen strokes paint opaque black and eraser strokes clear. onDraw shows the
 * mosaic through that mask. Touches draw straight onto the mask for live feedback, and finger-up
 * stores the whole stroke path. Undo and redo move strokes between two lists, and rebuildMask
 * replays the base layer and every stored stroke from a blank mask. setImage or setImageWithLayer
 * must run before touches or drawing do anything, and release turns both off again until the next
 * call.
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

/**
 * Paints a mosaic (the picture in coarse blocks) with the finger; the eraser takes it away again.
 * Only the painted mosaic is drawn: the rest of the view stays transparent, so a capture of the
 * view holds just the mosaic. The picture fills a viewW x viewH area centred in the view. Each
 * stroke is one undo step.
 */
public class MosaicView extends View {
    /** Blocks across the longer side of the picture. */
    private static final int BLOCKS = 40;

    /**
     * The mode is read once at ACTION_DOWN, so changing it mid-stroke leaves the stroke in
     * progress as it began.
     */
    public enum Mode {DRAW, ERASER}

    public interface Callback {
        void onChanged();
    }

    /**
     * Path points are in picture-area coordinates, and the width is fixed when the finger goes
     * down, so rebuildMask can replay the stroke exactly.
     */
    private static class Stroke {
        final Path path = new Path();
        final float size;
        final boolean eraser;

        Stroke(float size, boolean eraser) {
            this.size = size;
            this.eraser = eraser;
        }
    }

    /**
     * One paint is shared by every stroke, and paintFor reconfigures it before each draw.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * SRC_IN keeps mosaic pixels only where the layer below already has alpha, that is where the
     * mask is painted.
     */
    private final Paint inPaint = new Paint();
    private final float density;
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Strokes taken off by undo, last one on top; a new stroke clears this list, so redo cannot
     * bring back strokes from before it.
     */
    private final List<Stroke> undone = new ArrayList<>();
    private Mode mode = Mode.DRAW;
    /**
     * The default 50 gives sizeOf (10 + 25) * density, a 35dp stroke.
     */
    private int penSizeProgress = 50;
    private int eraserSizeProgress = 50;
    private Bitmap mosaic;
    private Bitmap mask;
    /**
     * The earlier mosaic drawn from the layer, or null. It is drawn first on every rebuild, so
     * undo never removes it.
     */
    private Bitmap baseMask;
    private Canvas maskCanvas;
    private Stroke current;
    private float lastX;
    private float lastY;
    private Callback callback;

    public MosaicView(Context context) {
        this(context, null);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        inPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public int getPenSizeProgress() {
        return penSizeProgress;
    }

    public void setPenSizeProgress(int progress) {
        penSizeProgress = progress;
    }

    /** Pen width in px: 10dp at progress 0 to 60dp at 100. */
    public float getPenSize() {
        return sizeOf(penSizeProgress);
    }

    public int getEraserSizeProgress() {
        return eraserSizeProgress;
    }

    public void setEraserSizeProgress(int progress) {
        eraserSizeProgress = progress;
    }

    public float getEraserSize() {
        return sizeOf(eraserSizeProgress);
    }

    private float sizeOf(int progress) {
        // Progress 0 gives 10dp and 100 gives (10 + 50) * density, 60dp; the value is not clamped.
        return (10 + progress / 2f) * density;
    }

    public void setImage(Bitmap src, int viewW, int viewH) {
        setImageWithLayer(src, null, 0, 0, 0, 0, 0, viewW, viewH);
    }

    /**
     * As {@link #setImage}, and starts from an earlier mosaic: the layer bitmap's opaque pixels,
     * placed at (x, y) with size w x h inside the picture area and turned by rotation degrees
     * about their centre.
     */
    public void setImageWithLayer(Bitmap src, Bitmap layer, float x, float y, int w, int h, float rotation,
                                  int viewW, int viewH) {
        // Frees the previous picture's bitmaps before new ones are made.
        release();
        // With an 800 x 600 area the block is 20, small is 40 x 30, and the unfiltered upscale
        // turns each small pixel into a 20 x 20 square.
        float block = Math.max(viewW, viewH) / (float) BLOCKS;
        Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(viewW / block)),
                Math.max(1, Math.round(viewH / block)), true);
        mosaic = Bitmap.createScaledBitmap(small, viewW, viewH, false);
        // createScaledBitmap can hand back its input when the size already matches, so only a
        // distinct intermediate is recycled.
        if (small != src && small != mosaic) {
            small.recycle();
        }
        mask = Bitmap.createBitmap(viewW, viewH, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(mask);
        if (layer != null) {
            baseMask = Bitmap.createBitmap(viewW, viewH, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(baseMask);
            // Rotates about the centre of the target rectangle, so the layer turns in place at (x,
            // y).
            c.rotate(rotation, x + w / 2f, y + h / 2f);
            c.drawBitmap(layer, null, new RectF(x, y, x + w, y + h), null);
        }
        // The old strokes belong to the previous picture, so both history lists start empty.
        strokes.clear();
        undone.clear();
        rebuildMask();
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
            // A mask cannot take one stroke back out, because eraser strokes destroyed alpha, so
            // the mask is rebuilt from what remains.
            undone.add(strokes.remove(strokes.size() - 1));
            rebuildMask();
            notifyChanged();
        }
    }

    public void redo() {
        if (canRedo()) {
            strokes.add(undone.remove(undone.size() - 1));
            rebuildMask();
            notifyChanged();
        }
    }

    public void release() {
        for (Bitmap b : new Bitmap[]{mosaic, mask, baseMask}) {
            if (b != null) {
                b.recycle();
            }
        }
        mosaic = null;
        mask = null;
        baseMask = null;
        maskCanvas = null;
    }

    private void notifyChanged() {
        if (callback != null) {
            callback.onChanged();
        }
        invalidate();
    }

    private void rebuildMask() {
        // Wipes the mask first; without this, undone strokes would stay visible.
        maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (baseMask != null) {
            maskCanvas.drawBitmap(baseMask, 0, 0, null);
        }
        // Order matters: an eraser stroke clears only what earlier strokes or the base drew, and
        // later pen strokes paint over it again.
        for (Stroke s : strokes) {
            maskCanvas.drawPath(s.path, paintFor(s));
        }
    }

    private Paint paintFor(Stroke s) {
        strokePaint.setStrokeWidth(s.size);
        strokePaint.setColor(Color.BLACK);
        // CLEAR makes an eraser stroke zero the mask alpha along its path; pen strokes use the
        // normal paint mode.
        strokePaint.setXfermode(s.eraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        return strokePaint;
    }

    private float left() {
        // Centres the picture; a 1080-wide view with an 800-wide mask gives 140.
        return (getWidth() - mask.getWidth()) / 2f;
    }

    private float top() {
        return (getHeight() - mask.getHeight()) / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no picture set, touches are left to other views.
        if (mask == null) {
            return false;
        }
        // Moves the touch into mask coordinates.
        float x = event.getX() - left();
        float y = event.getY() - top();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                boolean eraser = mode == Mode.ERASER;
                current = new Stroke(eraser ? getEraserSize() : getPenSize(), eraser);
                current.path.moveTo(x, y);
                // A 0.1px line makes a tap leave a round dot, since a path with only moveTo draws
                // nothing.
                current.path.lineTo(x + 0.1f, y);
                maskCanvas.drawPath(current.path, paintFor(current));
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(x, y);
                    // Only the newest segment is drawn on the mask, rather than the whole growing
                    // path on every move.
                    Path segment = new Path();
                    segment.moveTo(lastX, lastY);
                    segment.lineTo(x, y);
                    maskCanvas.drawPath(segment, paintFor(current));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    // The mask already holds the stroke, so committing it needs no rebuild; any
                    // new stroke ends the redo history.
                    strokes.add(current);
                    undone.clear();
                    current = null;
                    // Listeners hear about a stroke once, when it ends, not on each move.
                    notifyChanged();
                }
                break;
            default:
                break;
        }
        // Also set on ACTION_DOWN, so the first move segment starts at the down point.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mask == null) {
            return;
        }
        float l = left();
        float t = top();
        // The offscreen layer covers only the picture area, so SRC_IN composites against the mask
        // alone and not against what the view's canvas already holds.
        int save = canvas.saveLayer(l, t, l + mask.getWidth(), t + mask.getHeight(), null);
        // The mask's black colour never shows; only its alpha shapes where the mosaic appears.
        canvas.drawBitmap(mask, l, t, null);
        canvas.drawBitmap(mosaic, l, t, inPaint);
        canvas.restoreToCount(save);
    }
}
