package prilaren.com.pack.bean.adjust;

import android.graphics.Color;

/**
 * A highlight or shadow tint: the colours at the two ends of its bar (hex strings).
 * MINIMAL: only what the colour list reads.
 */
public class ColorIconInfo {
    public String startL;
    public String endL;

    public int getColorStartL() {
        return Color.parseColor(startL);
    }

    public int getColorEndL() {
        return Color.parseColor(endL);
    }
}
