package prilaren.com.pack.feature.text;

import com.fasterxml.jackson.annotation.JsonIgnore;

import prilaren.com.pack.utils.FileUtil;

/**
 * One sticker picture; its file is named after the sticker in the stickers folder.
 */
public class StickerItem {
    public String name;
    @JsonIgnore
    public StickerGroup group;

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
