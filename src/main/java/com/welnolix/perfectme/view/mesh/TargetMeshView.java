package com.welnolix.perfectme.view.mesh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo of the body editor, fitted into the view (offsetX/offsetY are its margins at scale 1)
 * and panned and zoomed by the touch views: a point p of the unzoomed view shows at
 * (p + translate) * scale.
 */
public class TargetMeshView extends View {
    public Bitmap bitmap;
    public float translateX;
    public float translateY;
    public float scale = 1f;
    public int offsetX;
    public int offsetY;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF imageRect = new RectF();

    public TargetMeshView(Context context) {
        this(context, null);
    }

    public TargetMeshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fit();
        invalidate();
    }

    public void setTranslate(float x, float y) {
        translateX = x;
        translateY = y;
        invalidate();
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    /**
     * A mutable copy of the photo: at its own size, or with onScreen as the view shows it now.
     * Null without a photo.
     */
    public Bitmap getResultBitmap(boolean onScreen) {
        if (bitmap == null) {
            return null;
        }
        if (!onScreen) {
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Bitmap out = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(out));
        return out;
    }

    private void fit() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            imageRect.set(0, 0, getWidth(), getHeight());
            return;
        }
        float k = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        offsetX = Math.round((getWidth() - bitmap.getWidth() * k) / 2);
        offsetY = Math.round((getHeight() - bitmap.getHeight() * k) / 2);
        imageRect.set(offsetX, offsetY, getWidth() - offsetX, getHeight() - offsetY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        fit();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        fit();
        canvas.save();
        canvas.scale(scale, scale);
        canvas.translate(translateX, translateY);
        canvas.drawBitmap(bitmap, null, imageRect, paint);
        canvas.restore();
    }
}
