/*
 * Holds one HSL colour slot's bar-end colours as hex strings, with an id, and turns each into an
 * Android colour int on request.
 */
package prilaren.com.pack.bean.adjust;

import android.graphics.Color;

/**
 * One colour slot of the HSL tool: the saturated end of the slot's saturation bar.
 */
public class HSLColorIcon {
    public int id;
    public String startH;
    public String endH;
    public String startS;
    public String endS;
    public String startL;
    public String endL;

    /**
     * Each getter parses its string again on every call, and a string Color.parseColor cannot read
     * throws IllegalArgumentException.
     */
    public int getColorStartH() {
        return Color.parseColor(startH);
    }

    public int getColorEndH() {
        return Color.parseColor(endH);
    }

    public int getColorStartS() {
        return Color.parseColor(startS);
    }

    public int getColorStartL() {
        return Color.parseColor(startL);
    }

    public int getColorEndL() {
        return Color.parseColor(endL);
    }

    public int getColorEndS() {
        return Color.parseColor(endS);
    }
}
