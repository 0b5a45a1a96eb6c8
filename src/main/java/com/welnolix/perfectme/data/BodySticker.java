package com.welnolix.perfectme.data;

/**
 * A body sticker (abs, tattoo...); its type is the id of its {@link BodyCategory}. Listed in the
 * asset body/body_stickers.json (see {@link DataManager}).
 */
public class BodySticker {
    public int id;
    public int type;
    /** The picture's path under the assets. */
    public String image;

    public String getImagePath() {
        return image;
    }
}
