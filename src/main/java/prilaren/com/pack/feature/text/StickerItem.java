package prilaren.com.pack.feature.text;

import com.fasterxml.jackson.annotation.JsonIgnore;

import prilaren.com.pack.utils.FileUtil;

/**
 * One sticker picture, named after its file in the stickers folder (minimal: the managers issue
 * completes it).
 */
public class StickerItem {
    public String name;

    public StickerItem() {
    }

    public StickerItem(String name) {
        this.name = name;
    }

    @JsonIgnore
    public String getImagePath() {
        return FileUtil.getDir("stickers") + name;
    }
}
