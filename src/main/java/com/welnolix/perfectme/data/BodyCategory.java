package com.welnolix.perfectme.data;

/**
 * A category of body stickers; typeId tells the tool it belongs to (2 abs, 5 tattoo) and a
 * sticker's type is its category's id.
 */
public class BodyCategory {
    public int id;
    public int typeId;
    public String name;
}
