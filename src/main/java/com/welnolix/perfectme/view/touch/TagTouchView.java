/*
 * Turns touches into edits of a sticker mesh and of a shared erase mask, and into a pan and zoom
 * applied to the photo mesh and to every listed sticker at once. Screen points are mapped to
 * unzoomed base coordinates by dividing by the current scale and subtracting the photo's
 * translation, so stickers are hit-tested and moved in the space they are drawn from. One finger
 * runs a start, move and end sequence that either erases or drags. A second finger first ends that
 * sequence and then zooms until the fingers lift. Subclasses supply the sticker, the erase owner,
 * the sticker list, the mode and the visibility.
 */
package com.welnolix.perfectme.view.touch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welnolix.perfectme.view.mesh.StickerMeshView;
import com.welnolix.perfectme.view.mesh.TargetMeshView;

import java.util.List;

/**
 * The touch layer over the body editor's photo and stickers. Modes: 1 drags a grid point of the
 * sticker (reshape) or the whole sticker, 2 drags the sticker (it is turned by a bar), 3 erases
 * and 4 brings erased parts back. Two fingers pan and zoom the photo and the stickers together.
 */
abstract class TagTouchView extends View {
    protected TargetMeshView targetMeshView;
    /**
     * Brush radius in screen pixels; it is divided by the scale before it reaches the erase owner,
     * so the erased area matches the ring drawn on screen.
     */
    protected float eraseRadius = 30;
    /**
     * Last screen position of an erasing finger; -1 means no finger, which hides the brush ring in
     * onDraw.
     */
    protected float touchX = -1;
    protected float touchY = -1;
    protected Runnable callBack;

    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Grid-point hit radius and drawn dot diameter: 14 dp in pixels.
     */
    private final float handle;
    /**
     * Index of the grabbed grid point, passed to movePoint, or -1 when the whole sticker moves.
     */
    private int dragPoint = -1;
    private boolean dragging;
    private boolean erasing;
    /**
     * Set when a second finger comes down and held until the gesture ends, so lifting one of two
     * fingers never resumes a one-finger edit.
     */
    private boolean zooming;
    private float lastX;
    private float lastY;
    /**
     * Finger distance and scale at zoom start; the new scale is their ratio applied to the start
     * scale.
     */
    private float startDist;
    private float startScale;
    /**
     * Base point under the fingers' midpoint at zoom start, kept under the midpoint as the zoom
     * changes.
     */
    private float baseX;
    private float baseY;

    TagTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handle = 14 * getResources().getDisplayMetrics().density;
        pointPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.WHITE);
    }

    /** The sticker that one finger edits. */
    abstract StickerMeshView sticker();

    /** The sticker whose erase strokes all stickers share. */
    abstract StickerMeshView eraseOwner();

    /** Every sticker, zoomed with the photo. */
    abstract List<StickerMeshView> stickers();

    abstract int mode();

    /** Whether the brush size is shown in the middle (while its bar moves). */
    abstract boolean brushShown();

    abstract boolean hidden();

    /** A finger came down at (x, y) of the unzoomed view; the multi-sticker view picks a sticker there. */
    void onFingerDown(float x, float y) {
    }

    /** Ends the change of the sticker; with a dragged grid point the callback runs. */
    void endChange(boolean reshaped) {
        // Closes the beginChange made when the drag started.
        StickerMeshView s = sticker();
        if (s != null) {
            s.commitChange();
        }
        if (reshaped && callBack != null) {
            callBack.run();
        }
    }

    public void setTargetMeshView(TargetMeshView targetMeshView) {
        this.targetMeshView = targetMeshView;
    }

    public void setEraseRadius(float radius) {
        eraseRadius = radius;
        invalidate();
    }

    public void setCallBack(Runnable callBack) {
        this.callBack = callBack;
    }

    /**
     * Current zoom: the photo's scale, else the sticker's, else 1.
     */
    private float scale() {
        return targetMeshView != null ? targetMeshView.scale : sticker() != null ? sticker().scale : 1f;
    }

    /**
     * Inverse of the mapping onDraw uses for grid points: with scale 2 and translateX 10, screen x
     * 100 gives 100/2 - 10 = 40, and (40 + 10) * 2 draws back at 100.
     */
    private float baseX(float x) {
        return x / scale() - (targetMeshView != null ? targetMeshView.translateX : 0);
    }

    private float baseY(float y) {
        return y / scale() - (targetMeshView != null ? targetMeshView.translateY : 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                zooming = false;
                // Runs before startOneFinger so a subclass can switch sticker() to the one under
                // the finger before it is hit-tested.
                onFingerDown(baseX(x), baseY(y));
                startOneFinger(x, y);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    // Commits any drag or erase stroke of the first finger before the zoom takes
                    // over.
                    endOneFinger();
                    startZoom(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // With zooming set but fewer than two pointers, moves are dropped until the
                // fingers lift.
                if (zooming && event.getPointerCount() >= 2) {
                    zoom(event);
                } else if (!zooming) {
                    moveOneFinger(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!zooming) {
                    endOneFinger();
                }
                zooming = false;
                touchX = -1;
                touchY = -1;
                break;
            default:
                break;
        }
        // Recorded after every event, so a drag moves by the distance since the previous event.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private void startOneFinger(float x, float y) {
        StickerMeshView s = sticker();
        // Without a sticker neither erasing nor dragging starts, so later moves and the lift do
        // nothing.
        if (s == null || !s.hasSticker()) {
            return;
        }
        float bx = baseX(x);
        float by = baseY(y);
        if (mode() == 3 || mode() == 4) {
            erasing = true;
            touchX = x;
            touchY = y;
            // The erase owner keeps the stroke that all stickers share, and mode 4 restores
            // instead of erasing; radius 30 at scale 2 becomes 15 base units.
            eraseOwner().startErase(bx, by, eraseRadius / scale(), mode() == 4);
            invalidateStickers();
            return;
        }
        // Only mode 1 grabs grid points; a touch inside the sticker but on no point drags the
        // whole sticker, and a touch outside both starts nothing.
        dragPoint = mode() == 1 ? s.findPoint(bx, by, handle / scale()) : -1;
        dragging = dragPoint >= 0 || s.contains(bx, by);
        if (dragging) {
            s.beginChange();
        }
    }

    private void moveOneFinger(float x, float y) {
        StickerMeshView s = sticker();
        if (erasing) {
            touchX = x;
            touchY = y;
            eraseOwner().eraseTo(baseX(x), baseY(y));
            invalidateStickers();
        } else if (dragging && s != null) {
            // Screen deltas are divided by the scale so the sticker follows the finger: 20 pixels
            // at scale 2 moves it 10 base units.
            float dx = (x - lastX) / scale();
            float dy = (y - lastY) / scale();
            if (dragPoint >= 0) {
                s.movePoint(dragPoint, dx, dy);
            } else {
                s.moveBy(dx, dy);
            }
        }
    }

    private void endOneFinger() {
        if (erasing) {
            eraseOwner().endErase();
            erasing = false;
        } else if (dragging) {
            // Only a moved grid point counts as a reshape that runs the callback.
            endChange(dragPoint >= 0);
        }
        dragging = false;
        dragPoint = -1;
    }

    private void startZoom(MotionEvent event) {
        zooming = true;
        startDist = distance(event);
        startScale = scale();
        baseX = baseX(midX(event));
        baseY = baseY(midY(event));
    }

    private void zoom(MotionEvent event) {
        StickerMeshView s = sticker();
        float max = s != null ? s.getMaxZoom() : 3f;
        // Start scale times the distance ratio, held between 1 and the sticker's max zoom (3
        // without a sticker); startDist is floored at 1 so the division never uses zero. Start
        // scale 1, fingers 200 px apart and now 400 px apart gives 2.
        float newScale = Math.max(1f, Math.min(max, startScale * distance(event) / Math.max(1f, startDist)));
        // Chosen so the base point stays under the midpoint: midpoint 300, base 300 and scale 2
        // give tx = 300/2 - 300 = -150, and (300 - 150) * 2 = 300.
        float tx = midX(event) / newScale - baseX;
        float ty = midY(event) / newScale - baseY;
        if (targetMeshView != null) {
            targetMeshView.setTranslate(tx, ty);
            targetMeshView.setScale(newScale);
        }
        for (StickerMeshView sticker : stickers()) {
            sticker.setTransform(tx, ty, newScale);
        }
        onZoom(tx, ty, newScale);
    }

    /** The photo and stickers were zoomed to (tx, ty, scale). */
    void onZoom(float tx, float ty, float scale) {
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float midX(MotionEvent e) {
        return (e.getX(0) + e.getX(1)) / 2;
    }

    private static float midY(MotionEvent e) {
        return (e.getY(0) + e.getY(1)) / 2;
    }

    private void invalidateStickers() {
        for (StickerMeshView s : stickers()) {
            s.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hidden()) {
            return;
        }
        StickerMeshView s = sticker();
        if (mode() == 1 && s != null && s.hasSticker()) {
            float sc = scale();
            float tx = targetMeshView != null ? targetMeshView.translateX : 0;
            float ty = targetMeshView != null ? targetMeshView.translateY : 0;
            // verts holds x, y pairs in base coordinates, each drawn at the spot that baseX maps
            // back from.
            for (int i = 0; i < s.verts.length; i += 2) {
                canvas.drawCircle((s.verts[i] + tx) * sc, (s.verts[i + 1] + ty) * sc, handle / 2, pointPaint);
            }
        }
        if ((mode() == 3 || mode() == 4) && touchX >= 0) {
            // The ring follows the erasing finger at its screen radius.
            canvas.drawCircle(touchX, touchY, eraseRadius, ringPaint);
        }
        if (brushShown()) {
            // While the size bar moves, a ring of the chosen size is shown in the view's centre.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, eraseRadius, ringPaint);
        }
    }
}
