package prilaren.com.pack.feature.tool;

import java.io.Serializable;

/**
 * A fill (colour, gradient or pattern) of a background or frame; pro fills need VIP.
 */
public class FillItem implements Serializable {
    public boolean pro;
}
