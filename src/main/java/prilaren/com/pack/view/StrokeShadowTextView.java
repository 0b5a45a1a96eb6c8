package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.widget.TextView;

import prilaren.com.pack.feature.tool.FillItem;
import prilaren.com.pack.manager.FillManager;

/**
 * The text editor's style model: the text, font, fill,
 * stroke, shadow, background and word-art values that the editor copies onto its render views.
 * The defaults are a new TextLayer's. Fill modes are TextLayer's: 0 colour, 1 gradient, 2 texture.
 */
public class StrokeShadowTextView extends TextView {
    public Typeface typeface;
    public String textFont;
    public boolean importFontFromLocal;
    public String importFontLocalPath;
    public int color = Color.WHITE;
    public int textColorMode;
    public String textColorImg = "";
    public int textColorAlpha = 255;
    public Shader textColorShader;
    public float outlineSize;
    public int outlineColor = Color.WHITE;
    public int shadowColor = Color.BLACK;
    public float shadowX;
    public float shadowY;
    public float shadowBlur;
    public float shadowRadius;
    public double shadowOpacity = 136.0;
    public int backgroundColor;
    public String wordartName;
    public String headerImageName;
    public String footerImageName;
    public String bottomImageName;
    public Bitmap headerBitmap;
    public Bitmap footerBitmap;
    public Bitmap bottomBitmap;
    public boolean wordartDirty;

    public StrokeShadowTextView(Context context) {
        super(context);
    }

    public void setColorColor(int color) {
        this.color = color;
        textColorMode = 0;
        textColorImg = "";
        textColorShader = null;
    }

    public void setColorGradient(FillItem item) {
        textColorMode = 1;
        textColorImg = item.name;
        textColorShader = FillManager.instance.toGradientColor(item);
    }

    public void setColorTexture(FillItem item) {
        textColorMode = 2;
        textColorImg = item.name;
        textColorShader = FillManager.instance.toTextureColor(item);
    }

    /** Opacity of the text fill, 0..255. */
    public void setColorAlpha(int alpha) {
        textColorAlpha = alpha;
    }

    /** The background behind the text: color's RGB with alpha (0..255); (0, 0) is none. */
    public void setBackground(int color, int alpha) {
        backgroundColor = (alpha << 24) | (color & 0xFFFFFF);
    }

    /** The shadow falls 10 px away from the text in the direction of degrees. */
    public void setAngle(int degrees) {
        shadowX = (float) (10 * Math.cos(Math.toRadians(degrees)));
        shadowY = (float) (10 * Math.sin(Math.toRadians(degrees)));
    }

    /** Drops the word-art pictures so the next render draws them anew. */
    public void refreshWordArt() {
        headerBitmap = null;
        footerBitmap = null;
        bottomBitmap = null;
    }

    public void release() {
        refreshWordArt();
        textColorShader = null;
    }
}
