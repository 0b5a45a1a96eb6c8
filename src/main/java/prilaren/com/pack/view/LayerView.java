package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.File;

import prilaren.com.pack.bean.layers.Layer;

/**
 * A layer on the editor's canvas. The canvas (canvasWidth x canvasHeight px) is centred in the
 * view; the layer's x/y are its top-left corner on the canvas, width/height its size and rotation
 * its turn in degrees about its centre. The picture itself is drawn by the VideoPlayer under
 * the view (with the layer's effects); the view draws, while it is the current one, the layer's
 * border with four handles: delete (top left), edit (top right), action (bottom left) and
 * scale-and-turn (bottom right), and in replace mode the picture picked to replace it. One finger
 * moves the layer; the scale handle or two fingers scale and turn it. Taps go to the
 * OperationListener, gestures to the TouchCallback.
 */
public class LayerView extends View {
    private static final int NONE = 0;
    private static final int DELETE = 1;
    private static final int EDIT = 2;
    private static final int ACTION = 3;
    private static final int SCALE = 4;
    private static final int PLUS = 5;
    private static final int DRAG = 1;
    private static final int HANDLE = 2;
    private static final int PINCH = 3;

    /** Receives taps; a class, so a listener overrides only what it needs. */
    public static class OperationListener {
        public void onEditClick(LayerView view) {
        }

        public void onDeleteClick(LayerView view) {
        }

        public void onActionClick(LayerView view) {
        }

        /** A tap on the layer (x, y in this view); a tap on a layer not current comes on touch down. */
        public void onLayerTouch(LayerView view, float x, float y) {
        }
    }

    /**
     * Follows the gestures; onDragging comes on every change of a drag, scale or turn.
     * alignHorizontal: the dragged layer's centre sits on the canvas's horizontal middle line
     * (alignVertical: on the vertical one); the layer snaps to it.
     */
    public interface TouchCallback {
        void onDragStart(Layer layer);

        void onDragging(Layer layer, boolean alignHorizontal, boolean alignVertical);

        void onDragEnd(Layer layer);

        void onZoomEnd(Layer layer);

        void onTouchUp(Layer layer);
    }

    /** Tapped "+" of a layer without a picture. */
    public interface ReplacePlusCallback {
        void onReplace(Layer layer);
    }

    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint glyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private final float iconRadius;
    private final float snap;
    private final int touchSlop;

    private Layer layer;
    private float canvasWidth;
    private float canvasHeight;
    private Bitmap replacePreview;
    private String replaceImage;
    private boolean replaceMode;
    private boolean current;
    private boolean canDelete = true;
    private boolean locked;
    private boolean selectable = true;
    private OperationListener operationListener;
    private TouchCallback touchCallback;
    private ReplacePlusCallback replacePlusCallback;

    private int gesture;
    private int downIcon;
    private boolean moved;
    private boolean selectedOnDown;
    private float downX;
    private float downY;
    private float startX;
    private float startY;
    private int startW;
    private int startH;
    private float startRotation;
    private float startDist;
    private float startAngle;

    public LayerView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        iconRadius = 11 * density;
        snap = 6 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.5f * density);
        borderPaint.setColor(Color.WHITE);
        glyphPaint.setStyle(Paint.Style.STROKE);
        glyphPaint.setStrokeWidth(2 * density);
        glyphPaint.setStrokeCap(Paint.Cap.ROUND);
        glyphPaint.setColor(Color.WHITE);
    }

    public Layer getLayer() {
        return layer;
    }

    /** Shows layer on a canvas of canvasWidth x canvasHeight px. */
    public void updateLayer(Layer layer, float canvasWidth, float canvasHeight) {
        this.layer = layer;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        invalidate();
    }

    /** Draws the layer again; with changeTexture the player takes its picture again too. */
    public void refresh(boolean changeTexture) {
        if (layer != null && changeTexture) {
            layer.isChangeTexture = true;
        }
        invalidate();
    }

    /** Puts the layer's top-left corner at (x, y) of the canvas. */
    public void setTranslation(float x, float y) {
        if (layer != null) {
            layer.x = x;
            layer.y = y;
            invalidate();
        }
    }

    public void setLayerRotation(float rotation) {
        if (layer != null) {
            layer.rotation = rotation;
            invalidate();
        }
    }

    public void setFlipHorizontal(boolean flip) {
        if (layer != null) {
            layer.isHFlip = flip;
            invalidate();
        }
    }

    public void setFlipVertical(boolean flip) {
        if (layer != null) {
            layer.isVFlip = flip;
            invalidate();
        }
    }

    /** Makes this the current layer, with its border and handles, or not. */
    public void setShowBorderAndIcon(boolean show) {
        current = show;
        invalidate();
    }

    public boolean isCurrent() {
        return current;
    }

    public void setOperationListener(OperationListener listener) {
        operationListener = listener;
    }

    public void setTouchCallback(TouchCallback callback) {
        touchCallback = callback;
    }

    public void setShowReplacePlus(ReplacePlusCallback callback) {
        replacePlusCallback = callback;
        invalidate();
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
        invalidate();
    }

    /** A locked layer keeps its place: it neither moves nor scales. */
    public void setLock(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    /** A hidden layer is not drawn and not picked by a touch. */
    public void setHide(boolean hidden) {
        if (layer != null) {
            layer.isHide = hidden;
        }
        invalidate();
    }

    void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /** Whether a touch may make this the current layer. */
    public boolean isSelectable() {
        return selectable;
    }

    /** A layer without a picture (a template's place for one). */
    public boolean isBlank() {
        return layer != null && (layer.image == null || layer.image.isEmpty());
    }

    /**
     * Replace mode: the layer is framed while a new picture is chosen. path is the picture it
     * would take (getReplaceImage); with picked the view shows it in place of the layer's own.
     */
    public void setReplaceImage(boolean on, boolean picked, String path) {
        replaceMode = on;
        replaceImage = on ? path : null;
        replacePreview = on && picked ? decode(path) : null;
        invalidate();
    }

    public String getReplaceImage() {
        return replaceImage;
    }

    private Bitmap decode(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private float offsetX() {
        return (getWidth() - canvasWidth) / 2f;
    }

    private float offsetY() {
        return (getHeight() - canvasHeight) / 2f;
    }

    private float centerX() {
        return offsetX() + layer.x + layer.width / 2f;
    }

    private float centerY() {
        return offsetY() + layer.y + layer.height / 2f;
    }

    /** (x, y) of this view in the layer's unturned frame, from its centre. */
    private float[] toLocal(float x, float y) {
        double a = Math.toRadians(-layer.rotation);
        float dx = x - centerX();
        float dy = y - centerY();
        return new float[]{(float) (dx * Math.cos(a) - dy * Math.sin(a)), (float) (dx * Math.sin(a) + dy * Math.cos(a))};
    }

    /** Whether (x, y) of this view is on the layer. */
    boolean isTouchInside(float x, float y) {
        if (layer == null) {
            return false;
        }
        float[] p = toLocal(x, y);
        return Math.abs(p[0]) <= layer.width / 2f && Math.abs(p[1]) <= layer.height / 2f;
    }

    private int iconAt(float x, float y) {
        float[] p = toLocal(x, y);
        float hw = layer.width / 2f;
        float hh = layer.height / 2f;
        float r = iconRadius * 1.5f;
        if (isBlank() && replacePlusCallback != null && Math.hypot(p[0], p[1]) <= r) {
            return PLUS;
        }
        if (!current) {
            return NONE;
        }
        if (canDelete && Math.hypot(p[0] + hw, p[1] + hh) <= r) {
            return DELETE;
        }
        if (Math.hypot(p[0] - hw, p[1] + hh) <= r) {
            return EDIT;
        }
        if (Math.hypot(p[0] + hw, p[1] - hh) <= r) {
            return ACTION;
        }
        if (Math.hypot(p[0] - hw, p[1] - hh) <= r) {
            return SCALE;
        }
        return NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layer == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downIcon = iconAt(x, y);
                if (downIcon == NONE && !isTouchInside(x, y)) {
                    return false;
                }
                if (!current && (locked || !selectable || layer.isHide || !isEnabled())) {
                    return false;
                }
                gesture = NONE;
                moved = false;
                downX = x;
                downY = y;
                selectedOnDown = !current;
                if (selectedOnDown && operationListener != null) {
                    operationListener.onLayerTouch(this, x, y);
                }
                if (!locked && (downIcon == SCALE || downIcon == NONE)) {
                    gesture = downIcon == SCALE ? HANDLE : DRAG;
                    begin(centerX(), centerY(), x, y);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!locked && event.getPointerCount() == 2) {
                    endGesture();
                    gesture = PINCH;
                    begin(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                move(event, x, y);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (gesture == PINCH) {
                    endGesture();
                }
                return true;
            case MotionEvent.ACTION_UP:
                boolean tap = !moved && gesture != PINCH && Math.hypot(x - downX, y - downY) <= touchSlop;
                endGesture();
                if (tap) {
                    tap(x, y);
                }
                if (touchCallback != null) {
                    touchCallback.onTouchUp(layer);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                endGesture();
                if (touchCallback != null) {
                    touchCallback.onTouchUp(layer);
                }
                return true;
            default:
                return true;
        }
    }

    /** Takes the layer's state and the line (x0, y0)-(x1, y1) that the gesture measures against. */
    private void begin(float x0, float y0, float x1, float y1) {
        startX = layer.x;
        startY = layer.y;
        startW = layer.width;
        startH = layer.height;
        startRotation = layer.rotation;
        startDist = (float) Math.hypot(x1 - x0, y1 - y0);
        startAngle = (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }

    private void move(MotionEvent event, float x, float y) {
        if (gesture == DRAG) {
            if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                moved = true;
                if (touchCallback != null) {
                    touchCallback.onDragStart(layer);
                }
            }
            if (moved) {
                drag(x - downX, y - downY);
            }
        } else if (gesture == HANDLE) {
            moved = true;
            scaleAndTurn(centerX(), centerY(), x, y);
        } else if (gesture == PINCH && event.getPointerCount() >= 2) {
            moved = true;
            scaleAndTurn(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
        }
    }

    private void drag(float dx, float dy) {
        layer.x = startX + dx;
        layer.y = startY + dy;
        float cx = layer.x + layer.width / 2f - canvasWidth / 2f;
        float cy = layer.y + layer.height / 2f - canvasHeight / 2f;
        boolean alignVertical = Math.abs(cx) < snap;
        boolean alignHorizontal = Math.abs(cy) < snap;
        if (alignVertical) {
            layer.x -= cx;
        }
        if (alignHorizontal) {
            layer.y -= cy;
        }
        invalidate();
        if (touchCallback != null) {
            touchCallback.onDragging(layer, alignHorizontal, alignVertical);
        }
    }

    /** Scales by the line's length against its start and turns by its angle, about the centre. */
    private void scaleAndTurn(float x0, float y0, float x1, float y1) {
        float factor = (float) Math.hypot(x1 - x0, y1 - y0) / Math.max(1f, startDist);
        factor = Math.max(factor, 10 * density / Math.max(1, Math.min(startW, startH)));
        float angle = (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
        float cx = startX + startW / 2f;
        float cy = startY + startH / 2f;
        layer.width = Math.round(startW * factor);
        layer.height = Math.round(startH * factor);
        layer.x = cx - layer.width / 2f;
        layer.y = cy - layer.height / 2f;
        layer.rotation = startRotation + angle - startAngle;
        invalidate();
        if (touchCallback != null) {
            touchCallback.onDragging(layer, false, false);
        }
    }

    private void endGesture() {
        if (moved && gesture == DRAG && touchCallback != null) {
            touchCallback.onDragEnd(layer);
        } else if (moved && (gesture == HANDLE || gesture == PINCH) && touchCallback != null) {
            touchCallback.onZoomEnd(layer);
        }
        gesture = NONE;
    }

    private void tap(float x, float y) {
        int icon = iconAt(x, y);
        if (icon != downIcon) {
            icon = NONE;
        }
        if (icon == PLUS) {
            replacePlusCallback.onReplace(layer);
        } else if (operationListener == null) {
            return;
        } else if (icon == DELETE) {
            operationListener.onDeleteClick(this);
        } else if (icon == EDIT) {
            operationListener.onEditClick(this);
        } else if (icon == ACTION) {
            operationListener.onActionClick(this);
        } else if (icon == NONE && !selectedOnDown && isTouchInside(x, y)) {
            operationListener.onLayerTouch(this, x, y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layer == null) {
            return;
        }
        float hw = layer.width / 2f;
        float hh = layer.height / 2f;
        canvas.save();
        canvas.translate(centerX(), centerY());
        canvas.rotate(layer.rotation);
        rect.set(-hw, -hh, hw, hh);
        if (replacePreview != null && !replacePreview.isRecycled()) {
            canvas.save();
            canvas.scale(layer.isHFlip ? -1 : 1, layer.isVFlip ? -1 : 1);
            imagePaint.setAlpha(Math.round(255 * Math.max(0, Math.min(1, layer.opacityPercent))));
            canvas.drawBitmap(replacePreview, null, rect, imagePaint);
            canvas.restore();
        }
        if (isBlank() && replacePlusCallback != null) {
            drawIcon(canvas, 0, 0, 0xFF2F80ED);
            canvas.drawLine(-iconRadius / 2, 0, iconRadius / 2, 0, glyphPaint);
            canvas.drawLine(0, -iconRadius / 2, 0, iconRadius / 2, glyphPaint);
        }
        if (current || replaceMode) {
            canvas.drawRect(rect, borderPaint);
        }
        if (current) {
            float g = iconRadius / 2;
            if (canDelete) {
                drawIcon(canvas, -hw, -hh, 0xFFE53935);
                canvas.drawLine(-hw - g, -hh - g, -hw + g, -hh + g, glyphPaint);
                canvas.drawLine(-hw - g, -hh + g, -hw + g, -hh - g, glyphPaint);
            }
            drawIcon(canvas, hw, -hh, 0xFF1E88E5);
            canvas.drawCircle(hw, -hh, g / 2, glyphPaint);
            drawIcon(canvas, -hw, hh, 0xFF43A047);
            canvas.drawLine(-hw - g, hh, -hw + g, hh, glyphPaint);
            drawIcon(canvas, hw, hh, locked ? Color.GRAY : 0xFFFB8C00);
            canvas.drawLine(hw - g, hh - g, hw + g, hh + g, glyphPaint);
        }
        canvas.restore();
    }

    private void drawIcon(Canvas canvas, float x, float y, int color) {
        iconPaint.setColor(color);
        canvas.drawCircle(x, y, iconRadius, iconPaint);
    }
}
