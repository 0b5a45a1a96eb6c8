package com.welnolix.perfectme.data;

import android.graphics.Bitmap;

/**
 * The picture the body editors work on: the photo editor puts it here before it starts one, and a
 * body editor leaves its result here when it is done.
 */
public class EditManager {
    private static final EditManager instance = new EditManager();

    /** 1 at a body tool's type (2 abs, 5 tattoo) once it was applied. */
    public int[] editedFunc = new int[8];
    private Bitmap curBitmap;
    private Bitmap detectBitmap;

    public static EditManager getInstance() {
        return instance;
    }

    public Bitmap getCurBitmap() {
        return curBitmap;
    }

    public void setCurBitmap(Bitmap bitmap) {
        curBitmap = bitmap;
    }

    /** A screen-sized copy of the current picture for detection. */
    public void setDetectBitmap(Bitmap bitmap) {
        detectBitmap = bitmap;
    }

    /** Lets go of the detection copy when a body editor closes. */
    public void releaseResource() {
        detectBitmap = null;
    }
}
