package prilaren.com.pack.bean.adjust;

import android.graphics.Color;

/**
 * One colour slot of the HSL tool. MINIMAL: only what the colour list reads (the
 * saturated end of the slot's saturation bar).
 */
public class HSLColorIcon {
    public String endS;

    public int getColorEndS() {
        return Color.parseColor(endS);
    }
}
