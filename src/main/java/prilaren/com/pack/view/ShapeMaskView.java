package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shades what lies outside the canvas shape. Shape type 1 is an oval (circle) filling the view;
 * any other type is the full rectangle, which shades nothing.
 */
public class ShapeMaskView extends View {
    public static final int SHAPE_OVAL = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int shapeType;

    public ShapeMaskView(Context context) {
        this(context, null);
    }

    public ShapeMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xB3000000);
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shapeType != SHAPE_OVAL) {
            return;
        }
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addOval(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
