/*
 * Reads the body stickers and their categories once from the asset body/body_stickers.json into
 * one shared instance, through JsonUtil, and finds a sticker by its id together with its category
 * type.
 */
package com.welnolix.perfectme.data;

import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.MyApplication;

/**
 * The body stickers and their categories, read once from the asset body/body_stickers.json.
 */
public class DataManager {
    private static DataManager instance;

    public List<BodyCategory> categoryList = new ArrayList<>();
    public List<BodySticker> stickers = new ArrayList<>();

    /**
     * Synchronized so that concurrent first calls read the asset only once. If reading fails, the
     * trace is printed and an empty instance is kept, so later calls don't retry and every lookup
     * finds nothing.
     */
    public static synchronized DataManager getInstance() {
        if (instance == null) {
            try {
                instance = JsonUtil.readValue(FileUtils.readToString(
                        MyApplication.appContext.getAssets().open("body/body_stickers.json")), DataManager.class);
            } catch (IOException e) {
                e.printStackTrace();
                instance = new DataManager();
            }
        }
        return instance;
    }

    /** The sticker with this id in the category type, or null. */
    public BodySticker getSticker(int id, int type) {
        // Scans the list in order; both id and type must match, and if several do, the first one
        // wins.
        for (BodySticker sticker : stickers) {
            if (sticker.id == id && sticker.type == type) {
                return sticker;
            }
        }
        return null;
    }
}
