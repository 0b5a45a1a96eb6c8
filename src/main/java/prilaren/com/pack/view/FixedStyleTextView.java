package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * What {@link FixedTextView} and {@link FixedStrokeTextView} share: the text style copied from the
 * editor (fill colour or shader, shadow, background, word-art pictures) and its drawing.
 * Text colour mode 0 fills with the colour; other modes fill with {@link #textColorShader}.
 */
public abstract class FixedStyleTextView extends TextView {
    public Typeface typeface;
    public String textColorImg;
    public int textColorMode;
    public Shader textColorShader;
    public int shadowColor;
    public float shadowX;
    public float shadowY;
    public float shadowBlur;
    public float shadowRadius;
    public double shadowOpacity;
    public int backgroundColor;
    public String headerImageName;
    public String bottomImageName;
    public String footerImageName;
    public String wordartName;
    public Bitmap headerBitmap;
    public Bitmap footerBitmap;
    public Bitmap bottomBitmap;
    private final RectF rect = new RectF();

    FixedStyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fill colour of the text, with the alpha (0..255) put in its top byte. */
    public void setFillColor(int color, int alpha) {
        setTextColor((color & 0xFFFFFF) | (alpha << 24));
    }

    /** Draws the text as an outline of the given width and colour instead of filling it. */
    void drawOutline(Canvas canvas, float width, int color) {
        TextPaint paint = getPaint();
        paint.setStyle(TextPaint.Style.STROKE);
        paint.setStrokeJoin(TextPaint.Join.ROUND);
        paint.setStrokeWidth(width);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        super.onDraw(canvas);
        paint.setColorFilter(null);
        paint.setStyle(TextPaint.Style.FILL);
        paint.setStrokeWidth(0);
    }

    void drawBackgroundAndShadow(Canvas canvas, boolean withBackground) {
        if (withBackground && Color.alpha(backgroundColor) > 0) {
            getPaint().setShader(null);
            getPaint().clearShadowLayer();
            getPaint().setColor(backgroundColor);
            canvas.drawRect(0, 0, getWidth(), getHeight(), getPaint());
        }
        if (withBackground && bottomBitmap != null) {
            rect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(bottomBitmap, null, rect, null);
        }
        int alpha = (int) Math.round(Color.alpha(shadowColor) * Math.max(0, Math.min(255, shadowOpacity)) / 255);
        if (alpha > 0) {
            getPaint().setShadowLayer(Math.max(0.01f, shadowBlur + shadowRadius), shadowX, shadowY,
                    (shadowColor & 0xFFFFFF) | (alpha << 24));
        } else {
            getPaint().clearShadowLayer();
        }
        getPaint().setShader(textColorMode != 0 ? textColorShader : null);
    }

    void drawPictures(Canvas canvas) {
        getPaint().setShader(null);
        if (headerBitmap != null) {
            rect.set(0, 0, getWidth(), getHeight() / 4f);
            canvas.drawBitmap(headerBitmap, null, rect, null);
        }
        if (footerBitmap != null) {
            rect.set(0, getHeight() * 3 / 4f, getWidth(), getHeight());
            canvas.drawBitmap(footerBitmap, null, rect, null);
        }
    }
}
