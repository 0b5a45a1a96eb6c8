/*
 * Holds a collage background as a type code, a color and an optional fill item, with a copy
 * constructor and two checks: whether any background is set, and whether its fill item is flagged
 * pro.
 */
package prilaren.com.pack.bean.collage;

import prilaren.com.pack.feature.tool.FillItem;

public class CollageBackground {
    public static final CollageBackground Original = new CollageBackground(0, -1, null);

    public int type;
    public int color;
    public FillItem fillItem;

    public CollageBackground() {
    }

    public CollageBackground(int type, int color, FillItem fillItem) {
        this.type = type;
        this.color = color;
        this.fillItem = fillItem;
    }

    public CollageBackground(CollageBackground cb) {
        this(cb.type, cb.color, cb.fillItem);
    }

    public boolean hasBackground() {
        // Either a non-zero type or a non-zero color counts, so the Original constant (type 0,
        // color -1) reports true here.
        return type != 0 || color != 0;
    }

    public boolean hasPro() {
        return type != 0 && fillItem != null && fillItem.pro;
    }

}
