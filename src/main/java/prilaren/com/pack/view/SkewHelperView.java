/*
 * Draws a thin guide grid across the whole view, 1dp wide. The grid is recomputed from the current
 * size on every draw, so it follows any resize.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The grid shown over the canvas while the rotation ruler is touched, to line the layer up.
 */
public class SkewHelperView extends View {
    /**
     * Three lines per axis split each side into quarters.
     */
    private static final int LINES = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SkewHelperView(Context context) {
        this(context, null);
    }

    public SkewHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x99FFFFFF);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        for (int i = 1; i <= LINES; i++) {
            // The float divisor keeps positions exact; a width of 400 puts lines at 100, 200 and
            // 300.
            float x = w * i / (LINES + 1f);
            float y = h * i / (LINES + 1f);
            canvas.drawLine(x, 0, x, h, paint);
            canvas.drawLine(0, y, w, y, paint);
        }
    }
}
