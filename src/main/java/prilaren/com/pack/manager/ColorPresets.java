/*
 * A fixed table of fourteen ARGB swatches, shared by all callers.
 */
package prilaren.com.pack.manager;

import android.graphics.Color;

/**
 * The preset colour swatches of the colour pickers.
 */
public class ColorPresets {
    public static final ColorPresets INSTANCE = new ColorPresets();

    private static final int[] COLORS = {
            Color.WHITE, Color.BLACK, 0xFF9E9E9E, 0xFFF44336, 0xFFFF9800, 0xFFFFEB3B, 0xFF8BC34A,
            0xFF4CAF50, 0xFF00BCD4, 0xFF2196F3, 0xFF3F51B5, 0xFF9C27B0, 0xFFE91E63, 0xFF795548
    };

    public int[] getColors() {
        // Hands out a clone, so a caller editing its array leaves the table unchanged.
        return COLORS.clone();
    }
}
