package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar over a range [min, max] (for example -100..100) that can print its value above the
 * thumb. The plain SeekBar progress runs 0..max-min; the range progress is min + progress.
 */
public class NumberSeekBar extends SeekBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int min;
    private boolean showProgressNum = true;

    public NumberSeekBar(Context context) {
        this(context, null);
    }

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setRange(int min, int max) {
        this.min = min;
        setMax(max - min);
    }

    public int getRangeProgress() {
        return min + getProgress();
    }

    /** Takes the editor's float values, rounded. */
    public void setRangeProgress(float value) {
        setProgress(Math.round(value) - min);
    }

    public void setShowProgressNum(boolean show) {
        showProgressNum = show;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showProgressNum && getThumb() != null) {
            float x = getPaddingLeft() - getThumbOffset() + getThumb().getBounds().centerX();
            canvas.drawText(String.valueOf(getRangeProgress()), x, textPaint.getTextSize(), textPaint);
        }
    }
}
