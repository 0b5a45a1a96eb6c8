package prilaren.com.pack.bean.adjust;

import java.io.Serializable;
import java.util.Arrays;

/**
 * HSL adjust values: hue, saturation and lightness shifts (three per colour slot) and the slot in use.
 */
public class HSL implements Serializable {
    public float[] paramHSL = new float[8 * 3];
    public transient HSLColorIcon colorIcon;

    public void resetHSL() {
        Arrays.fill(paramHSL, 0f);
    }
}
