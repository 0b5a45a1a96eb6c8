package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import prilaren.com.pack.feature.tool.FillItem;
import prilaren.com.pack.manager.FillManager;

/**
 * The text editor's model of the text style, drawn with its outline and shadow. The text is
 * filled with color at textColorAlpha (textColorMode 0), with a texture (1) or a gradient (2)
 * shader; the word-art pictures are kept here once rendered.
 */
public class StrokeShadowTextView extends FixedStyleTextView {
    public String textFont;
    public boolean importFontFromLocal;
    public String importFontLocalPath;
    /** The word-art pictures must be rendered again. */
    public boolean wordartDirty;
    public int color = Color.WHITE;
    public int textColorAlpha = 255;
    public float outlineSize;
    public int outlineColor = Color.WHITE;

    public StrokeShadowTextView(Context context) {
        this(context, null);
    }

    public StrokeShadowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowColor = Color.BLACK;
        shadowOpacity = 136.0;
    }

    public void setColorColor(int color) {
        this.color = color;
        textColorMode = 0;
        textColorImg = "";
        textColorShader = null;
        invalidate();
    }

    public void setColorTexture(FillItem item) {
        textColorMode = 1;
        textColorImg = item.name;
        textColorShader = FillManager.instance.toTextureColor(item);
        invalidate();
    }

    public void setColorGradient(FillItem item) {
        textColorMode = 2;
        textColorImg = item.name;
        textColorShader = FillManager.instance.toGradientColor(item);
        invalidate();
    }

    /** Opacity of the text fill, 0..255. */
    public void setColorAlpha(int alpha) {
        textColorAlpha = alpha;
        invalidate();
    }

    /** The background behind the text: color with alpha (0..255) as its top byte. */
    @Override
    public void setBackground(int color, int alpha) {
        backgroundColor = (color & 0xFFFFFF) | (alpha << 24);
        invalidate();
    }

    /** Casts the shadow 10 px away at angle degrees. */
    public void setAngle(int angle) {
        double a = Math.toRadians(angle);
        shadowX = (float) (10 * Math.cos(a));
        shadowY = (float) (10 * Math.sin(a));
        invalidate();
    }

    /** Lets go of the rendered word-art pictures, so they are made again. */
    public void refreshWordArt() {
        headerBitmap = null;
        footerBitmap = null;
        bottomBitmap = null;
    }

    public void release() {
        refreshWordArt();
        textColorShader = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        setTextColor((color & 0xFFFFFF) | (textColorAlpha << 24));
        drawBackgroundAndShadow(canvas, true);
        if (outlineSize > 0) {
            drawOutline(canvas, outlineSize, outlineColor);
            getPaint().clearShadowLayer();
        }
        super.onDraw(canvas);
        drawPictures(canvas);
    }
}
