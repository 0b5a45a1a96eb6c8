package prilaren.com.pack.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle: a colour swatch (click selects it through {@link #listener}), a brush-size
 * preview ({@link #setSize}, {@link #setRadius}) and the eraser's brush ring (opacity, hardness).
 * The screens name the fill colour {@code color}, {@code fillColor} or {@code circleColor} and the
 * border switch {@code showBorder}, {@code drawBorder}, {@code drawStroke} or {@code showStroke};
 * a fill set under the first two names wins over {@code color}, and any switch set false hides
 * the border.
 */
public class CircleColorView extends View {
    private static final int UNSET = 0x00000001;
    public static final int DEFAULT_SIZE = (int) (30 * Resources.getSystem().getDisplayMetrics().density);
    /** Side of a swatch in the colour rows. */
    public static int size = DEFAULT_SIZE;

    public int color = Color.WHITE;
    public int fillColor = UNSET;
    public int circleColor = UNSET;
    public boolean selected;
    public boolean showBorder = true;
    public boolean drawBorder = true;
    public boolean drawStroke = true;
    public boolean showStroke = true;
    public int strokeColor = Color.WHITE;
    public float strokeWidth;
    /** Diameter of the circle in px; {@link #viewSize} is the same value. */
    public int diameter;
    public int viewSize;
    public OnColorSelectListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float opacity = 1f;
    private float hardness = 1f;

    public interface OnColorSelectListener {
        void onColorSelected(CircleColorView view);
    }

    public CircleColorView(Context context) {
        this(context, null);
    }

    public CircleColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 2 * getResources().getDisplayMetrics().density;
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onColorSelected(this);
            }
        });
    }

    /** Sets the diameter to twice the radius and lays the view out again. */
    public void setRadius(int radius) {
        setSize(2f * radius);
    }

    public void setSize(float size) {
        diameter = Math.round(size);
        viewSize = diameter;
        requestLayout();
        invalidate();
    }

    /** Alpha of the fill, 0..1. */
    public void setOpacity(float opacity) {
        this.opacity = opacity;
        invalidate();
    }

    /** 1 gives a hard edge; lower values fade the fill out toward the rim. */
    public void setHardness(float hardness) {
        this.hardness = hardness;
        invalidate();
    }

    int fill() {
        return fillColor != UNSET ? fillColor : circleColor != UNSET ? circleColor : color;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (diameter > 0) {
            setMeasuredDimension(resolveSize(diameter, widthMeasureSpec), resolveSize(diameter, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = (diameter > 0 ? diameter : Math.min(getWidth(), getHeight())) / 2f;
        boolean border = showBorder && drawBorder && drawStroke && showStroke;
        float fillR = selected || border ? r - strokeWidth : r;
        int fill = fill();
        int alpha = Math.round(Color.alpha(fill) * opacity);
        paint.setStyle(Paint.Style.FILL);
        if (hardness < 1f && fillR > 0) {
            int solid = (alpha << 24) | (fill & 0xFFFFFF);
            paint.setShader(new RadialGradient(cx, cy, fillR, new int[]{solid, solid, fill & 0xFFFFFF},
                    new float[]{0f, Math.max(0f, hardness), 1f}, Shader.TileMode.CLAMP));
        } else {
            paint.setShader(null);
            paint.setColor(fill);
            paint.setAlpha(alpha);
        }
        canvas.drawCircle(cx, cy, Math.max(0, fillR), paint);
        paint.setShader(null);
        if (border || selected) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(selected ? 0xFF4B61FB : strokeColor);
            canvas.drawCircle(cx, cy, r - strokeWidth / 2, paint);
        }
    }
}
