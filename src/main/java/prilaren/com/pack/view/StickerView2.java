package prilaren.com.pack.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import prilaren.com.pack.bean.layers.Layer;

/**
 * The frame of the text editor's layer: the view covers the layer (x/y its top-left corner on the
 * canvas, which is centred in the parent) with padding / 2 around it and turns with it. It draws
 * the border, a delete handle (top left) and an edit handle (bottom right); a finger moves the
 * layer, taps go to the StickerOperationListener.
 */
public class StickerView2 extends View {
    /** Room around the layer for the handles, in px. */
    public static int padding = Math.round(24 * Resources.getSystem().getDisplayMetrics().density);

    /** updatePoint: the layer moved; updateRotate: it turned. */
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

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;
    private Layer layer;
    private float canvasWidth;
    private float canvasHeight;
    private int shownWidth;
    private int shownHeight;
    private StickerTouchCallback touchCallback;
    private StickerOperationListener operationListener;
    private boolean dragging;
    private float lastRawX;
    private float lastRawY;

    public StickerView2(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.5f * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (operationListener != null) {
                    operationListener.onDoubleClick(StickerView2.this);
                }
                return true;
            }
        });
    }

    public Layer getLayer() {
        return layer;
    }

    public void setTouchCallback(StickerTouchCallback callback) {
        touchCallback = callback;
    }

    public StickerTouchCallback getTouchCallback() {
        return touchCallback;
    }

    public void setOperationListener(StickerOperationListener listener) {
        operationListener = listener;
    }

    /** Lays the frame over layer on a canvas of canvasWidth x canvasHeight px. */
    public void updateLayer(Layer layer, float canvasWidth, float canvasHeight) {
        this.layer = layer;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        shownWidth = layer.width;
        shownHeight = layer.height;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(0, 0);
        }
        params.width = layer.width + padding;
        params.height = layer.height + padding;
        setLayoutParams(params);
        View parent = (View) getParent();
        float offsetX = parent == null ? 0 : (parent.getWidth() - canvasWidth) / 2f;
        float offsetY = parent == null ? 0 : (parent.getHeight() - canvasHeight) / 2f;
        setX(offsetX + layer.x - padding / 2f);
        setY(offsetY + layer.y - padding / 2f);
        setRotation(layer.rotation);
    }

    public void setLayerRotation(float rotation) {
        if (layer == null) {
            return;
        }
        layer.rotation = rotation;
        setRotation(rotation);
        if (touchCallback != null) {
            touchCallback.onTouchMoved(layer, false, true);
        }
    }

    /**
     * The layer's size was fitted to a new rendering: fitMode 1 changed its width (the frame keeps
     * its horizontal centre), 2 its height (it keeps its vertical centre), else the top-left corner
     * stays.
     */
    public void applyFitMode(int fitMode) {
        if (layer == null) {
            return;
        }
        if (fitMode == 1) {
            layer.x -= (layer.width - shownWidth) / 2f;
        } else if (fitMode == 2) {
            layer.y -= (layer.height - shownHeight) / 2f;
        }
        updateLayer(layer, canvasWidth, canvasHeight);
        if (touchCallback != null) {
            touchCallback.onTouchMoved(layer, fitMode != 0, false);
        }
    }

    private boolean nearCorner(float x, float y, float cx, float cy) {
        return Math.hypot(x - cx, y - cy) <= padding;
    }

    private void onTap(float x, float y) {
        if (operationListener == null) {
            return;
        }
        float half = padding / 2f;
        if (nearCorner(x, y, half, half)) {
            operationListener.onDelete(this);
        } else if (nearCorner(x, y, getWidth() - half, getHeight() - half)) {
            operationListener.onEdit(this);
        } else {
            operationListener.onClick(this, x, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layer == null) {
            return false;
        }
        detector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                if (touchCallback != null) {
                    touchCallback.onTouchStart(layer);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && event.getPointerCount() == 1) {
                    layer.x += event.getRawX() - lastRawX;
                    layer.y += event.getRawY() - lastRawY;
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    updateLayer(layer, canvasWidth, canvasHeight);
                    if (touchCallback != null) {
                        touchCallback.onTouchMoved(layer, true, false);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (touchCallback != null) {
                    touchCallback.onTouchEnd(layer);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (touchCallback != null) {
                    touchCallback.onTouchCancel(layer);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = padding / 2f;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
        iconPaint.setColor(0xFFE53935);
        canvas.drawCircle(half, half, half * 0.8f, iconPaint);
        iconPaint.setColor(0xFF1E88E5);
        canvas.drawCircle(getWidth() - half, getHeight() - half, half * 0.8f, iconPaint);
    }
}
