package prilaren.com.pack.feature.text;

import java.util.List;

/**
 * A downloadable group of stickers.
 */
public class StickerGroup {
    public String name;
    public List<StickerItem> stickers;
}
