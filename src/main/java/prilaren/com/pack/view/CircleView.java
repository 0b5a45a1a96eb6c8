/*
 * Draws a white filled circle in the centre of the view, sized by setRadius or, while size is 0,
 * by the view's smaller side.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain white circle (the dispersion direction handles); {@link #size} is its diameter.
 */
public class CircleView extends View {
    public int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    public void setRadius(int radius) {
        size = 2 * radius;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With size 0, a 40 x 60 view gives a radius of 20.
        float r = (size > 0 ? size : Math.min(getWidth(), getHeight())) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
