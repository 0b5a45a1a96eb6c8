package com.welnolix.perfectme.data;

/**
 * A body sticker (abs, tattoo...) of one type. MINIMAL: only what the sticker list reads.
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
