package prilaren.com.pack.bean.template;

import java.io.File;
import java.io.Serializable;

/**
 * One layer of a template. type: 0 image, 1 sticker, 2 text, 3 doodle, 4 brushes.
 */
public class TemplateLayer implements Serializable {
    public int type;
    public String image;
    /** {x, y, width, height} on the template's canvas. */
    public float[] rect;
    public Extra extra;

    public String getImagePath(String resPath) {
        return new File(resPath, image).getPath();
    }

    /**
     * The text style of a text layer.
     */
    public static class Extra implements Serializable {
        public String text;
        public int textAlignment;
        public String fontName;
        public String textColorHexString;
        public String textTextureName;
        public float strokeWidth;
        public String strokeColorHexString;
        public float shadowOffset;
        public float shadowRadius;
        public float shadowOpacity;
        public float shadowAngle;
        public String shadowColorHexString;
        public String backgroundColorHexString;
        public float backgroundAlpha;
        public float lineSpacing;
    }
}
