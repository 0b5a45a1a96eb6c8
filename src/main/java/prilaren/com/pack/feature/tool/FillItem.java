package prilaren.com.pack.feature.tool;

import java.io.Serializable;
import java.util.List;

/**
 * A fill (colour, gradient or pattern) of a background or frame; pro fills need VIP. A gradient
 * has its colours ("#AARRGGBB"), a texture its picture file.
 */
public class FillItem implements Serializable {
    public boolean pro;
    public String name;
    public List<String> colors;
    public String image;
}
