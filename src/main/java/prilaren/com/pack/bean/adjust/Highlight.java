package prilaren.com.pack.bean.adjust;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The highlight and shadow tints of an adjust (null when none is chosen), and the tints offered for each.
 */
public class Highlight implements Serializable {
    public static final List<ColorIconInfo> highlightColors = tints("#FFF3C2", "#FFC2C2", "#C2E0FF", "#C9FFC2");
    public static final List<ColorIconInfo> shadowsColors = tints("#3A2A00", "#3A0000", "#00203A", "#0A3A00");

    public ColorIconInfo highlight;
    public ColorIconInfo shadow;

    private static List<ColorIconInfo> tints(String... colors) {
        List<ColorIconInfo> list = new ArrayList<>();
        for (String color : colors) {
            ColorIconInfo info = new ColorIconInfo();
            info.startL = "#808080";
            info.endL = color;
            list.add(info);
        }
        return list;
    }
}
