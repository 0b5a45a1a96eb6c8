package prilaren.com.pack.view.ColorPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider drawn on a colour gradient. After {@link #setColorRange} (the HSL bars) its value runs
 * 0..1 from left to right; after {@link #setColors} (the highlight/shadow bar) it runs -1..1 with
 * 0 in the middle. The listener gets the thumb's x in the view and the value.
 */
public class ColorSeekBar extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private int startColor = 0xFF000000;
    private int endColor = 0xFFFFFFFF;
    private boolean centered;
    /** Thumb position 0..1 along the bar. */
    private float fraction;
    private OnMoveListener listener;

    /**
     * The screens implement one of two forms: onStart / onMove / onStop(value) or
     * onStartMove(x) / onMove / onStopMove(); the bar calls both.
     */
    public interface OnMoveListener {
        void onMove(float x, float value);

        default void onStart() {
        }

        default void onStop(float value) {
        }

        default void onStartMove(float x) {
        }

        default void onStopMove() {
        }
    }

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 9 * getResources().getDisplayMetrics().density;
        thumbPaint.setColor(0xFFFFFFFF);
        thumbPaint.setShadowLayer(thumbRadius / 4, 0, 0, 0x66000000);
    }

    public void setOnMoveListener(OnMoveListener listener) {
        this.listener = listener;
    }

    /** Gradient of the HSL bars; the value runs 0..1. */
    public void setColorRange(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        centered = false;
        invalidate();
    }

    /** Gradient of the highlight bar; the value runs -1..1. */
    public void setColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        centered = true;
        invalidate();
    }

    /** Moves the thumb to the value (0..1, or -1..1 after {@link #setColors}). */
    public void setPercent(float value) {
        fraction = Math.max(0f, Math.min(1f, centered ? (value + 1f) / 2f : value));
        invalidate();
    }

    private float value() {
        return centered ? fraction * 2f - 1f : fraction;
    }

    private float thumbX() {
        return thumbRadius + fraction * (getWidth() - 2 * thumbRadius);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float usable = getWidth() - 2 * thumbRadius;
        if (usable > 0) {
            fraction = Math.max(0f, Math.min(1f, (event.getX() - thumbRadius) / usable));
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStart();
                    listener.onStartMove(thumbX());
                    listener.onMove(thumbX(), value());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onMove(thumbX(), value());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStop(value());
                    listener.onStopMove();
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float barH = thumbRadius / 2;
        barPaint.setShader(new LinearGradient(thumbRadius, 0, getWidth() - thumbRadius, 0,
                startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(thumbRadius, cy - barH / 2, getWidth() - thumbRadius, cy + barH / 2, barH / 2, barH / 2, barPaint);
        canvas.drawCircle(thumbX(), cy, thumbRadius, thumbPaint);
    }
}
