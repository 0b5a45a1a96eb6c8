/*
 * A text layer model that holds the text, alignment, fill, outline, shadow, spacing, font and
 * decoration-image settings. Duplication copies every text field through copyFromTextLayer.
 * duplicateToLayer then carries the JSON-ignored currentImagePath before the base step runs with
 * the new id. export2TemplateLayer writes the text, alignment, font and colour into a fresh
 * TemplateLayer.Extra. initExtra reads an Extra back, scaling its template values into this
 * layer's units. init either defers to the base init or, only once, fits the size to the current
 * aspect ratio.
 */
package prilaren.com.pack.bean.layers;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import prilaren.com.pack.bean.template.TemplateLayer;
import prilaren.com.pack.utils.RectUtils;

public class TextLayer extends Layer {

    public String text;

    public int gravity;

    public int color = Color.WHITE;

    public float outlineSize = 0;

    public int outlineColor = Color.WHITE;

    public int shadowColor = Color.BLACK;

    public float shadowBlur;

    public float shadowX;

    public float shadowY;

    public float shadowRadius;

    /**
     * Uses a 0–255 scale; initExtra derives it as the template opacity × 255.
     */
    public double shadowOpacity = 136.0;

    public float letterSpacing = 0;

    /**
     * initExtra sets it to extra.lineSpacing + 1, so a template value of 0 gives 1.
     */
    public float lineSpacingMult = 1;

    public String textFont;

    /**
     * 文本颜色类型
     * 0文本颜色  1渐变  2图片作为文本颜色
     */
    public int textColorMode = 0;

    /**
     * Holds the texture name when textColorMode is 1 or 2.
     */
    public String textColorImg = "";

    /**
     * A packed ARGB int with alpha in the top byte; 0 is fully transparent.
     */
    public int backgroundColor = 0;

    public int textColorAlpha = 255;

    public boolean importFontFromLocal;

    public String importFontLocalPath;

    public String headerImageName;
    public String footerImageName;
    public String bottomImageName;
    public String wordartName;
    /**
     * 当前使用的图片资源
     */
    @JsonIgnore
    public String currentImagePath;

    public TextLayer() {
    }

    public TextLayer(long id, String path) {
        super(id, path);
    }

    @JsonIgnore
    public void copyFromTextLayer(TextLayer textLayer) {
        // A null source leaves this layer unchanged.
        if (textLayer == null)
            return;

        super.copyFromLayer(textLayer);

        text = textLayer.text;
        gravity = textLayer.gravity;
        color = textLayer.color;
        outlineSize = textLayer.outlineSize;
        outlineColor = textLayer.outlineColor;
        shadowColor = textLayer.shadowColor;
        shadowBlur = textLayer.shadowBlur;
        shadowX = textLayer.shadowX;
        shadowY = textLayer.shadowY;
        shadowRadius = textLayer.shadowRadius;
        shadowOpacity = textLayer.shadowOpacity;
        letterSpacing = textLayer.letterSpacing;
        lineSpacingMult = textLayer.lineSpacingMult;
        textFont = textLayer.textFont;

        textColorMode = textLayer.textColorMode;
        textColorImg = textLayer.textColorImg;
        backgroundColor = textLayer.backgroundColor;
        textColorAlpha = textLayer.textColorAlpha;

        headerImageName = textLayer.headerImageName;
        footerImageName = textLayer.footerImageName;
        bottomImageName = textLayer.bottomImageName;
        wordartName = textLayer.wordartName;

        importFontFromLocal = textLayer.importFontFromLocal;
        importFontLocalPath = textLayer.importFontLocalPath;
    }

    /**
     * Performs the same copy and also takes the source's id when includeLayerId is true.
     */
    @JsonIgnore
    public void copyFromTextLayer(TextLayer textLayer, boolean includeLayerId) {
        copyFromTextLayer(textLayer);
        if (includeLayerId) {
            id = textLayer.id;
        }
    }

    @Override
    public Layer duplicateLayer(long newId) {
        // copyFromTextLayer is used instead of plain copyFromLayer so the text-specific fields
        // reach the copy as well.
        Layer textLayer = new TextLayer();
        ((TextLayer) textLayer).copyFromTextLayer(this);
        this.duplicateToLayer(textLayer, newId);
        return textLayer;
    }

    /**
     * currentImagePath is not copied by copyFromTextLayer, so it is set here; the target must be a
     * TextLayer or the cast throws.
     */
    @Override
    public void duplicateToLayer(Layer layer, long newId) {
        ((TextLayer) layer).currentImagePath = currentImagePath;
        super.duplicateToLayer(layer, newId);
    }

    @Override
    public void export2TemplateLayer(TemplateLayer templateLayer, int index) {
        super.export2TemplateLayer(templateLayer, index);
        TemplateLayer.Extra extra = templateLayer.extra = new TemplateLayer.Extra();
        extra.text = text;
        // Only exact LEFT maps to 0 and exact RIGHT maps to 2. CENTER and any other value, such as
        // Gravity.START or LEFT|TOP, map to 1.
        switch (gravity) {
            case Gravity.LEFT:
                extra.textAlignment = 0;
                break;
            case Gravity.RIGHT:
                extra.textAlignment = 2;
                break;
            default:
                extra.textAlignment = 1;
                break;
        }
        extra.fontName = textFont;
        // %08x prints all 32 bits with alpha first; opaque white 0xFFFFFFFF becomes "#ffffffff".
        extra.textColorHexString = String.format("#%08x", color);
    }

    @JsonIgnore
    public void init(float centerX, float centerY, boolean keepSizeScale) {
        if (keepSizeScale) {
            super.init(centerX, centerY);
        } else {
            // isInitialized makes the fit happen once; later calls keep the fitted size, which
            // also becomes originWidth and originHeight.
            if (!isInitialized) {
                isInitialized = true;

                // The ratio uses float division; for example, 400×200 gives 2.0. The fitted width
                // and height are then truncated to ints.
                RectUtils.CanvasSize2 targetSize = RectUtils.fitSize(centerX, centerY, width / (float)height);

                width = (int)targetSize.width;
                height = (int)targetSize.height;
                originWidth = width;
                originHeight = height;
            }
        }
    }

    @JsonIgnore
    public void initExtra(TemplateLayer.Extra extra) {
        text = extra.text;
        // Alignment codes 0, 1 and 2 mirror export2TemplateLayer; unknown codes fall back to
        // center.
        switch (extra.textAlignment) {
            case 0:
                gravity = Gravity.LEFT;
                break;
            case 1:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity = Gravity.RIGHT;
                break;
            default:
                gravity = Gravity.CENTER;
                break;
        }
        textFont = extra.fontName;
        // Color.parseColor throws IllegalArgumentException for an unknown colour string, so the
        // template must supply a valid colour.
        color = Color.parseColor(extra.textColorHexString);
        // A texture name containing "grad" selects gradient mode 1, and one containing "text"
        // selects image mode 2. "grad" is tested first, so a name containing both gives 1. Both
        // modes reset the colour to white; no texture gives mode 0.
        if (extra.textTextureName != null && extra.textTextureName.contains("grad")) {
            textColorMode = 1;
            textColorImg = extra.textTextureName;
            color = Color.WHITE;
        } else if (extra.textTextureName != null && extra.textTextureName.contains("text")) {
            textColorMode = 2;
            textColorImg = extra.textTextureName;
            color = Color.WHITE;
        }  else {
            textColorMode = 0;
        }
        // The factor is 7.5; for example, a stroke width of 0.4 gives an outline of 3.0.
        outlineSize = extra.strokeWidth * 30 / 4.0f;
        if (TextUtils.isEmpty(extra.strokeColorHexString)) {
            outlineColor = Color.WHITE;
        } else {
            outlineColor = Color.parseColor(extra.strokeColorHexString);
        }
        // The shadow offset is multiplied by 5. The blur adds 0.2 after ×10, so a radius of 0
        // still yields 0.2 and 0.5 yields 5.2.
        shadowRadius = extra.shadowOffset * 5;
        shadowBlur = extra.shadowRadius * 10 + 0.2f;
        // Converts a 0–1 opacity to 0–255; for example, 0.5 gives 127.5.
        shadowOpacity = extra.shadowOpacity * 255.0;
        // shadowAngle is a fraction of a full turn, and the offset lies on a circle of radius 10.
        // For example, 0.25 gives 90°, so x≈0 and y=10.
        shadowX = (float) (Math.cos(extra.shadowAngle * 360.0 * Math.PI / 180.0) * 10 );
        shadowY = (float) (Math.sin(extra.shadowAngle * 360.0 * Math.PI / 180.0) * 10 );
        if (TextUtils.isEmpty(extra.shadowColorHexString)) {
            shadowColor = Color.BLACK;
        } else {
            shadowColor = Color.parseColor(extra.shadowColorHexString);
        }
        if (TextUtils.isEmpty(extra.backgroundColorHexString)) {
            backgroundColor = 0;
        } else {
            // Alpha comes from backgroundAlpha and RGB from the hex string. For example, alpha 0.5
            // gives (int)127.5 = 0x7F, so "#FF0000" becomes 0x7FFF0000.
            backgroundColor = ((int)(extra.backgroundAlpha * 255.0) << 24) | (Color.parseColor(extra.backgroundColorHexString) & 0x00ffffff);
        }
        lineSpacingMult = extra.lineSpacing + 1;
        // Letter spacing and text alpha are reset whatever the previous state was.
        letterSpacing = 0;
        textColorAlpha = 255;
    }
}
