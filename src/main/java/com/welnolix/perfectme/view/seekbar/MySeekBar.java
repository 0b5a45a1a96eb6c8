/*
 * Draws a horizontal track with a filled part and a white thumb, and turns touches into values
 * between min and max, snapped to step. Touch positions map linearly onto the track between its
 * thumb-radius insets, so the thumb stays inside the padding. A press reports start, each change
 * of the snapped value reports through onValueChanged, and lifting or cancelling reports stop.
 * setup gives the range, step and listener; setProgress sets the value without reporting.
 */
package com.welnolix.perfectme.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar from min to max in steps; dragging it reports the value. setProgress moves the
 * thumb without reporting.
 */
public class MySeekBar extends View {
    public interface ValueChangeListener {
        void onStartTracking(float curValue);

        void onStopTracking(float curValue);

        void onValueChanged(float curValue);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Also the inset at each end of the track, so the thumb circle fits inside the padding at min
     * and at max.
     */
    private final float thumbRadius;
    private int min = 0;
    private int max = 100;
    private int step = 1;
    private boolean fromCenter;
    private float value;
    private ValueChangeListener listener;

    public MySeekBar(Context context) {
        this(context, null);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 9 * density;
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setColor(0xFF8A8A8A);
        fillPaint.setStrokeWidth(3 * density);
        fillPaint.setColor(0xFFFF6C00);
        thumbPaint.setColor(Color.WHITE);
    }

    /** fromCenter fills the track from its middle instead of from its start. */
    public void setup(int min, int max, int step, boolean fromCenter, ValueChangeListener listener) {
        this.min = min;
        // Keeps max above min so the division by max - min in xOf and onTouchEvent never divides
        // by zero; setup(0, 0, ...) gives max 1.
        this.max = Math.max(min + 1, max);
        this.step = Math.max(1, step);
        this.fromCenter = fromCenter;
        this.listener = listener;
        // Re-clamps the current value into the new range without reporting it.
        value = Math.max(this.min, Math.min(this.max, value));
        invalidate();
    }

    public void setProgress(int progress) {
        value = Math.max(min, Math.min(max, progress));
        invalidate();
    }

    private float startX() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackWidth() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius);
    }

    private float xOf(float v) {
        return startX() + (v - min) / (max - min) * trackWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Example: min 0, max 100, step 10, startX 20 and track width 200; a touch at x 77 gives
        // raw (57 / 200) * 100 = 28.5.
        float raw = min + (event.getX() - startX()) / trackWidth() * (max - min);
        // Snaps counting from min, then clamps for fingers past either end; the 28.5 above becomes
        // round(2.85) * 10 = 30.
        float v = Math.max(min, Math.min(max, min + Math.round((raw - min) / step) * step));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    // Reports the value from before this touch moves it.
                    listener.onStartTracking(value);
                }
                change(v);
                break;
            case MotionEvent.ACTION_MOVE:
                change(v);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                change(v);
                if (listener != null) {
                    listener.onStopTracking(value);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void change(float v) {
        // Only a real change redraws and reports, so moves within one step stay silent.
        if (v != value) {
            value = v;
            invalidate();
            if (listener != null) {
                listener.onValueChanged(value);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float end = startX() + trackWidth();
        canvas.drawLine(startX(), cy, end, cy, trackPaint);
        // With fromCenter the fill runs from the midpoint to the thumb, leftward when the value is
        // below the middle.
        float from = fromCenter ? xOf((min + max) / 2f) : startX();
        canvas.drawLine(from, cy, xOf(value), cy, fillPaint);
        canvas.drawCircle(xOf(value), cy, thumbRadius, thumbPaint);
    }
}
