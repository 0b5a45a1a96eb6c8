package prilaren.com.pack.bean.adjust;

import android.graphics.Color;

/**
 * A highlight or shadow tint: the colours at the two ends of its bar (hex strings).
 * Progress is the tint's strength, 0 to 100.
 */
public class ColorIconInfo implements java.io.Serializable {
    public String startL;
    public String endL;
    private float progress;

    public ColorIconInfo() {
    }

    public ColorIconInfo(ColorIconInfo info) {
        startL = info.startL;
        endL = info.endL;
        progress = info.progress;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getColorStartL() {
        return Color.parseColor(startL);
    }

    public int getColorEndL() {
        return Color.parseColor(endL);
    }
}
