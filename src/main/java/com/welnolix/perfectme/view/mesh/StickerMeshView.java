package com.welnolix.perfectme.view.mesh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.welnolix.perfectme.data.BodySticker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A body sticker over the photo, drawn through a grid mesh whose points are dragged to reshape it
 * and which turns about its centre. Its points (verts) are in the unzoomed view; translate and
 * scale are the pan and zoom it shares with the photo ({@link TargetMeshView}). Reshape, move and
 * turn make one undo history; erase strokes another. Erase strokes are kept in the unzoomed view,
 * so they stay on the photo, and the stickers of one screen may share them.
 */
public class StickerMeshView extends View {
    /** A grid point of the mesh: its index in verts / 2. */
    public static class MeshPoint {
        public int index;
    }

    private static class Stroke {
        final Path path = new Path();
        final float radius;
        final boolean restore;

        Stroke(float radius, boolean restore) {
            this.radius = radius;
            this.restore = restore;
        }
    }

    /** Erase strokes and the mask they make (opaque where erased). */
    private static class Erase {
        final List<Stroke> strokes = new ArrayList<>();
        final List<Stroke> undone = new ArrayList<>();
        Bitmap mask;
        Canvas canvas;
        Stroke current;
        float lastX;
        float lastY;
    }

    public Bitmap bitmap;
    public BodySticker sticker;
    public float translateX;
    public float translateY;
    public float scale = 1f;
    public float[] verts;

    private int meshW;
    private int meshH;
    /** A new sticker is the view's width divided by this. */
    private float sizeRatio = 2.5f;
    private float maxZoom = 3f;
    /** Whether the sticker needs VIP. */
    private boolean pro;
    private List<MeshPoint> pointsA = new ArrayList<>();
    private List<MeshPoint> pointsB = new ArrayList<>();
    private boolean mirrored;
    private float weightX = 0.5f;
    private float weightY = 0.5f;
    private float[] rotateBase;
    private float[] pending;
    private final List<float[]> undoStack = new ArrayList<>();
    private final List<float[]> redoStack = new ArrayList<>();
    private Erase erase = new Erase();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerMeshView(Context context) {
        this(context, null);
    }

    public StickerMeshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        for (Paint p : new Paint[]{strokePaint, clearPaint}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setStrokeJoin(Paint.Join.ROUND);
            p.setColor(Color.BLACK);
        }
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /** A new sticker is the view's width / sizeRatio wide; the photo zooms up to maxZoom. */
    public void setScaleLimits(float sizeRatio, float maxZoom) {
        this.sizeRatio = sizeRatio;
        this.maxZoom = maxZoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public void setPro(boolean pro) {
        this.pro = pro;
    }

    /** Each point of a moves its partner at the same place in b (and back), mirrored left-right if asked. */
    public void setMeshPoints(ArrayList<MeshPoint> a, ArrayList<MeshPoint> b, boolean mirrored) {
        pointsA = a;
        pointsB = b;
        this.mirrored = mirrored;
    }

    /** Shows the picture through a meshW x meshH grid, with a fresh history, at the sticker's place. */
    public void loadBitmap(Bitmap bitmap, int meshW, int meshH) {
        this.bitmap = bitmap;
        this.meshW = meshW;
        this.meshH = meshH;
        verts = null;
        rotateBase = null;
        pending = null;
        undoStack.clear();
        redoStack.clear();
        place();
        invalidate();
    }

    public boolean hasSticker() {
        return bitmap != null && verts != null;
    }

    /** Puts the sticker's centre at (wx, wy) of the view (0..1). */
    public void setWeight(float wx, float wy) {
        weightX = wx;
        weightY = wy;
        if (verts != null && getWidth() > 0) {
            moveBy(wx * getWidth() - centerX(verts), wy * getHeight() - centerY(verts));
        } else {
            place();
        }
    }

    public float getWeightX() {
        return verts == null || getWidth() == 0 ? weightX : centerX(verts) / getWidth();
    }

    public float getWeightY() {
        return verts == null || getHeight() == 0 ? weightY : centerY(verts) / getHeight();
    }

    private void place() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float w = getWidth() / sizeRatio;
        float h = w * bitmap.getHeight() / bitmap.getWidth();
        float left = weightX * getWidth() - w / 2;
        float top = weightY * getHeight() - h / 2;
        verts = new float[(meshW + 1) * (meshH + 1) * 2];
        for (int r = 0; r <= meshH; r++) {
            for (int c = 0; c <= meshW; c++) {
                int i = (r * (meshW + 1) + c) * 2;
                verts[i] = left + w * c / meshW;
                verts[i + 1] = top + h * r / meshH;
            }
        }
    }

    /** Sets the pan and zoom the sticker is shown with. */
    public void setTransform(float translateX, float translateY, float scale) {
        this.translateX = translateX;
        this.translateY = translateY;
        this.scale = scale;
        invalidate();
    }

    /** Turns the sticker to angle radians, where PI/2 is the shape it had when turning began. */
    public void setStickerRotation(float angle) {
        if (verts == null) {
            return;
        }
        beginChange();
        if (rotateBase == null) {
            rotateBase = verts.clone();
        }
        float cx = centerX(rotateBase);
        float cy = centerY(rotateBase);
        double a = angle - Math.PI / 2;
        float cos = (float) Math.cos(a);
        float sin = (float) Math.sin(a);
        for (int i = 0; i < verts.length; i += 2) {
            float dx = rotateBase[i] - cx;
            float dy = rotateBase[i + 1] - cy;
            verts[i] = cx + dx * cos - dy * sin;
            verts[i + 1] = cy + dx * sin + dy * cos;
        }
        invalidate();
    }

    /** Ends the change under way and takes the present shape as the start of turning. */
    public void prepareRotate() {
        commitChange();
        rotateBase = null;
    }

    /** Remembers the shape before a change; the change becomes an undo step on commitChange. */
    public void beginChange() {
        if (pending == null && verts != null) {
            pending = verts.clone();
        }
    }

    public void commitChange() {
        if (pending != null && !Arrays.equals(pending, verts)) {
            undoStack.add(pending);
            redoStack.clear();
        }
        pending = null;
    }

    /** Index of the grid point within radius of (x, y) in the unzoomed view, or -1. */
    public int findPoint(float x, float y, float radius) {
        if (verts == null) {
            return -1;
        }
        int found = -1;
        float best = radius * radius;
        for (int i = 0; i < verts.length; i += 2) {
            float d = (verts[i] - x) * (verts[i] - x) + (verts[i + 1] - y) * (verts[i + 1] - y);
            if (d <= best) {
                best = d;
                found = i / 2;
            }
        }
        return found;
    }

    /** Drags a grid point (and its partner from setMeshPoints) by (dx, dy). */
    public void movePoint(int index, float dx, float dy) {
        verts[index * 2] += dx;
        verts[index * 2 + 1] += dy;
        int partner = partnerOf(index, pointsA, pointsB);
        if (partner < 0) {
            partner = partnerOf(index, pointsB, pointsA);
        }
        if (partner >= 0 && partner != index) {
            verts[partner * 2] += mirrored ? -dx : dx;
            verts[partner * 2 + 1] += dy;
        }
        rotateBase = null;
        invalidate();
    }

    private static int partnerOf(int index, List<MeshPoint> from, List<MeshPoint> to) {
        for (int k = 0; k < from.size() && k < to.size(); k++) {
            if (from.get(k).index == index) {
                return to.get(k).index;
            }
        }
        return -1;
    }

    public void moveBy(float dx, float dy) {
        if (verts == null) {
            return;
        }
        for (int i = 0; i < verts.length; i += 2) {
            verts[i] += dx;
            verts[i + 1] += dy;
        }
        if (rotateBase != null) {
            for (int i = 0; i < rotateBase.length; i += 2) {
                rotateBase[i] += dx;
                rotateBase[i + 1] += dy;
            }
        }
        invalidate();
    }

    /** Whether (x, y) of the unzoomed view is inside the sticker's outline. */
    public boolean contains(float x, float y) {
        if (verts == null) {
            return false;
        }
        List<Integer> ring = new ArrayList<>();
        for (int c = 0; c <= meshW; c++) {
            ring.add(c);
        }
        for (int r = 1; r <= meshH; r++) {
            ring.add(r * (meshW + 1) + meshW);
        }
        for (int c = meshW - 1; c >= 0; c--) {
            ring.add(meshH * (meshW + 1) + c);
        }
        for (int r = meshH - 1; r > 0; r--) {
            ring.add(r * (meshW + 1));
        }
        boolean inside = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            float xi = verts[ring.get(i) * 2];
            float yi = verts[ring.get(i) * 2 + 1];
            float xj = verts[ring.get(j) * 2];
            float yj = verts[ring.get(j) * 2 + 1];
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }

    private float centerX(float[] v) {
        float sum = 0;
        for (int i = 0; i < v.length; i += 2) {
            sum += v[i];
        }
        return sum / (v.length / 2f);
    }

    private float centerY(float[] v) {
        float sum = 0;
        for (int i = 1; i < v.length; i += 2) {
            sum += v[i];
        }
        return sum / (v.length / 2f);
    }

    public boolean canUndo() {
        return !undoStack.isEmpty() || (pending != null && !Arrays.equals(pending, verts));
    }

    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    public void undo() {
        commitChange();
        if (undoStack.isEmpty()) {
            return;
        }
        redoStack.add(verts.clone());
        verts = undoStack.remove(undoStack.size() - 1);
        rotateBase = null;
        invalidate();
    }

    public void redo() {
        commitChange();
        if (redoStack.isEmpty()) {
            return;
        }
        undoStack.add(verts.clone());
        verts = redoStack.remove(redoStack.size() - 1);
        rotateBase = null;
        invalidate();
    }

    /** From now on erases with (and into) owner's strokes. */
    public void shareErase(StickerMeshView owner) {
        erase = owner.erase;
    }

    /** Starts an erase stroke (or with restore one that brings erased parts back) at (x, y) of the unzoomed view. */
    public void startErase(float x, float y, float radius, boolean restore) {
        if (!ensureMask()) {
            return;
        }
        erase.current = new Stroke(radius, restore);
        erase.current.path.moveTo(x, y);
        erase.current.path.lineTo(x + 0.1f, y);
        erase.canvas.drawPath(erase.current.path, paintFor(erase.current));
        erase.lastX = x;
        erase.lastY = y;
        invalidate();
    }

    public void eraseTo(float x, float y) {
        if (erase.current == null) {
            return;
        }
        erase.current.path.lineTo(x, y);
        Path segment = new Path();
        segment.moveTo(erase.lastX, erase.lastY);
        segment.lineTo(x, y);
        erase.canvas.drawPath(segment, paintFor(erase.current));
        erase.lastX = x;
        erase.lastY = y;
        invalidate();
    }

    public void endErase() {
        if (erase.current != null) {
            erase.strokes.add(erase.current);
            erase.undone.clear();
            erase.current = null;
        }
    }

    public boolean canUndoErase() {
        return !erase.strokes.isEmpty();
    }

    public boolean canRedoErase() {
        return !erase.undone.isEmpty();
    }

    public void undoErase() {
        if (canUndoErase()) {
            erase.undone.add(erase.strokes.remove(erase.strokes.size() - 1));
            rebuildMask();
        }
    }

    public void redoErase() {
        if (canRedoErase()) {
            erase.strokes.add(erase.undone.remove(erase.undone.size() - 1));
            rebuildMask();
        }
    }

    private boolean ensureMask() {
        if (erase.mask == null && getWidth() > 0 && getHeight() > 0) {
            erase.mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            erase.canvas = new Canvas(erase.mask);
        }
        return erase.mask != null;
    }

    private void rebuildMask() {
        if (ensureMask()) {
            erase.mask.eraseColor(Color.TRANSPARENT);
            for (Stroke s : erase.strokes) {
                erase.canvas.drawPath(s.path, paintFor(s));
            }
        }
        invalidate();
    }

    private Paint paintFor(Stroke s) {
        Paint p = s.restore ? clearPaint : strokePaint;
        p.setStrokeWidth(s.radius * 2);
        return p;
    }

    /** The sticker as the view shows it (with its opacity), at the view's size. */
    public Bitmap getStickerBitmap() {
        Bitmap out = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        drawSticker(new Canvas(out), Math.round(getAlpha() * 255));
        return out;
    }

    /** The sticker over target's photo, at the photo's size. */
    public Bitmap renderOnTarget(TargetMeshView target) {
        Bitmap out = Bitmap.createBitmap(target.bitmap.getWidth(), target.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawOnto(new Canvas(out), target);
        return out;
    }

    /** Draws the sticker (with its opacity) onto a canvas of target's photo, in the photo's pixels. */
    public void drawOnto(Canvas canvas, TargetMeshView target) {
        if (target.bitmap == null || target.getWidth() <= 2 * target.offsetX) {
            return;
        }
        float k = target.bitmap.getWidth() / (float) (target.getWidth() - 2 * target.offsetX);
        canvas.save();
        canvas.scale(k, k);
        canvas.translate(-target.offsetX, -target.offsetY);
        drawSticker(canvas, Math.round(getAlpha() * 255));
        canvas.restore();
    }

    public void release() {
        if (erase.mask != null) {
            erase.mask.recycle();
            erase.mask = null;
            erase.canvas = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (verts == null) {
            place();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // on screen the view's alpha is applied by the view itself
        drawSticker(canvas, 255);
    }

    private void drawSticker(Canvas canvas, int alpha) {
        if (!hasSticker() || bitmap.isRecycled()) {
            return;
        }
        canvas.save();
        canvas.scale(scale, scale);
        canvas.translate(translateX, translateY);
        int layer = canvas.saveLayerAlpha(null, alpha);
        canvas.drawBitmapMesh(bitmap, meshW, meshH, verts, 0, null, 0, paint);
        if (erase.mask != null) {
            canvas.drawBitmap(erase.mask, 0, 0, maskPaint);
        }
        canvas.restoreToCount(layer);
        canvas.restore();
    }
}
