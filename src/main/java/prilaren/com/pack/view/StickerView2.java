package prilaren.com.pack.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import prilaren.com.pack.bean.layers.Layer;

/**
 * The text editor's selection frame. It draws its
 * layer's frame, in its parent's coordinates and turned by the layer's rotation, with a delete
 * handle on the top-left corner and an edit handle on the bottom-right one. A tap on a handle or
 * on the layer goes to the operation listener, and a drag that starts on the layer moves it.
 * Touches elsewhere are left to the views below.
 */
public class StickerView2 extends View {
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;
    /** Room kept between a new layer and the canvas edges, px. */
    public static int padding = (int) (32 * DENSITY);
    private static final float HANDLE = 14 * DENSITY;
    private static final int NONE = 0, BODY = 1, DELETE = 2, EDIT = 3;

    private Layer layer;
    private StickerTouchCallback touchCallback;
    private StickerOperationListener operationListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private int target;
    private boolean dragged;
    private float downX, downY, lastX, lastY;
    /** The layer size last seen, so a re-fit can keep the layer's centre. */
    private int fittedWidth, fittedHeight;

    public interface StickerTouchCallback {
        void onTouchMoved(Layer layer, boolean updatePoint, boolean updateRotate);

        void onTouchStart(Layer layer);

        void onTouchEnd(Layer layer);

        void onTouchCancel(Layer layer);
    }

    public interface StickerOperationListener {
        void onDoubleClick(StickerView2 stickerView);

        void onClick(StickerView2 stickerView, float x, float y);

        void onDelete(StickerView2 stickerView);

        void onEdit(StickerView2 stickerView);
    }

    public StickerView2(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setStrokeWidth(2 * DENSITY);
    }

    public void updateLayer(Layer layer, float canvasWidth, float canvasHeight) {
        this.layer = layer;
        fittedWidth = layer.width;
        fittedHeight = layer.height;
        invalidate();
    }

    public Layer getLayer() {
        return layer;
    }

    public void setTouchCallback(StickerTouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    public StickerTouchCallback getTouchCallback() {
        return touchCallback;
    }

    public void setOperationListener(StickerOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setLayerRotation(float rotation) {
        layer.rotation = rotation;
        moved(false, true);
    }

    /**
     * The layer was re-fitted to a new render: with fitMode 1 its width changed, otherwise its
     * height. It is moved so that its centre stays where it was.
     */
    public void applyFitMode(int fitMode) {
        if (layer == null) {
            return;
        }
        if (fitMode == 1) {
            layer.x -= (layer.width - fittedWidth) / 2f;
        } else {
            layer.y -= (layer.height - fittedHeight) / 2f;
        }
        fittedWidth = layer.width;
        fittedHeight = layer.height;
        moved(true, false);
    }

    private void moved(boolean updatePoint, boolean updateRotate) {
        invalidate();
        if (touchCallback != null) {
            touchCallback.onTouchMoved(layer, updatePoint, updateRotate);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layer == null) {
            return;
        }
        canvas.save();
        canvas.rotate(layer.rotation, layer.x + layer.width / 2f, layer.y + layer.height / 2f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawRect(layer.x, layer.y, layer.x + layer.width, layer.y + layer.height, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFF44336);
        canvas.drawCircle(layer.x, layer.y, HANDLE / 2, paint);
        paint.setColor(0xFF4B61FB);
        canvas.drawCircle(layer.x + layer.width, layer.y + layer.height, HANDLE / 2, paint);
        canvas.restore();
    }

    /** What the point (in this view) falls on, undoing the layer's rotation first. */
    private int hit(float x, float y) {
        float cx = layer.x + layer.width / 2f;
        float cy = layer.y + layer.height / 2f;
        double r = Math.toRadians(-layer.rotation);
        float lx = (float) (cx + (x - cx) * Math.cos(r) - (y - cy) * Math.sin(r));
        float ly = (float) (cy + (x - cx) * Math.sin(r) + (y - cy) * Math.cos(r));
        if (Math.hypot(lx - layer.x, ly - layer.y) <= HANDLE) {
            return DELETE;
        }
        if (Math.hypot(lx - layer.x - layer.width, ly - layer.y - layer.height) <= HANDLE) {
            return EDIT;
        }
        boolean inside = lx >= layer.x && lx <= layer.x + layer.width && ly >= layer.y && ly <= layer.y + layer.height;
        return inside ? BODY : NONE;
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
                target = hit(x, y);
                if (target == NONE) {
                    return false;
                }
                downX = lastX = x;
                downY = lastY = y;
                dragged = false;
                if (touchCallback != null) {
                    touchCallback.onTouchStart(layer);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (target == BODY && (dragged || Math.hypot(x - downX, y - downY) > touchSlop)) {
                    dragged = true;
                    layer.x += x - lastX;
                    layer.y += y - lastY;
                    lastX = x;
                    lastY = y;
                    moved(true, false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchCallback != null) {
                    touchCallback.onTouchEnd(layer);
                }
                if (!dragged && operationListener != null) {
                    if (target == DELETE) {
                        operationListener.onDelete(this);
                    } else if (target == EDIT) {
                        operationListener.onEdit(this);
                    } else {
                        operationListener.onClick(this, x, y);
                    }
                }
                target = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (touchCallback != null) {
                    touchCallback.onTouchCancel(layer);
                }
                target = NONE;
                break;
            default:
                break;
        }
        return true;
    }
}
