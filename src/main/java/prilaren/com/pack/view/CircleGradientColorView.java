/*
 * Draws one circle filled with a radial gradient that runs from a partly opaque colour at the
 * centre to full transparency at the rim. setRadius fixes its diameter; otherwise the circle fits
 * the smaller side of the view.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The retouch brush preview: a circle whose colour fades out from the centre to the rim.
 */
public class CircleGradientColorView extends View {
    /** Diameter in px, set by {@link #setRadius}. */
    public int diameter;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleGradientColorView(Context context) {
        super(context);
    }

    public CircleGradientColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radius) {
        diameter = 2 * radius;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no diameter set, the circle fits the smaller side, so a 0 size before layout
        // reaches the early return.
        float r = (diameter > 0 ? diameter : Math.min(getWidth(), getHeight())) / 2f;
        if (r <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The shader is rebuilt on every draw because it is tied to the current centre and radius.
        paint.setShader(new RadialGradient(cx, cy, r, 0xCC6246FE, 0x006246FE, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, r, paint);
    }
}
