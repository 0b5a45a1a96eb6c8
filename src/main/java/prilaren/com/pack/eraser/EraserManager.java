/*
 * Holds the eraser's picture, its GL texture ids and, through the inherited history, the undo
 * stack of mask edits, shared app-wide through the single instance. Each add*Record call hands its
 * framebuffers and texture ids to push with a kind, which listener maps to one of the three
 * listener fields. record packs those same four values into a HistoryRecord. init clears the
 * history and every texture id together when a new picture starts.
 */
package prilaren.com.pack.eraser;

import android.graphics.Bitmap;

import prilaren.com.pack.effect.record.HistoryRecord;
import prilaren.com.pack.manager.MaskHistory;
import prilaren.com.pack.opengl.core.FboRenderer;

/**
 * State of the dispersion eraser: its picture and mask, the GL texture ids and the undo history of
 * mask records (erase, restore and invert, each with its own listener).
 */
public class EraserManager extends MaskHistory<HistoryRecord> {
    public static final EraserManager instance = new EraserManager();

    public Bitmap imageBitmap;
    /**
     * -1 marks a texture not yet created for the current picture; init puts all four ids back to
     * this value.
     */
    public int imageTextureId = -1;
    public int originMaskTextureId = -1;
    public int maskTextureId = -1;
    public int lastMaskTextureId = -1;
    public FboRenderer lastMaskFbo;

    public HistoryListener eraseListener;
    public HistoryListener restoreListener;
    public HistoryListener reverseListener;

    public interface HistoryListener extends Listener<HistoryRecord> {
    }

    /**
     * Starts over with the picture (null: just resets); the mask starts fully opaque at the
     * picture's size.
     */
    public synchronized void init(Bitmap image, long projectId) {
        reset(image);
        lastMaskFbo = null;
        // The chained assignment sets all four ids to -1, so no texture id from the previous
        // picture carries over to the new one.
        imageTextureId = originMaskTextureId = maskTextureId = lastMaskTextureId = -1;
        imageBitmap = image;
    }

    @Override
    protected HistoryRecord record(FboRenderer beforeFbo, FboRenderer afterFbo, int beforeTextureId, int afterTextureId) {
        HistoryRecord record = new HistoryRecord();
        record.beforeFbo = beforeFbo;
        record.afterFbo = afterFbo;
        record.beforeTextureId = beforeTextureId;
        record.afterTextureId = afterTextureId;
        return record;
    }

    public void addEraseRecord(FboRenderer beforeFbo, FboRenderer afterFbo, int beforeTextureId, int afterTextureId) {
        push(ERASE, beforeFbo, afterFbo, beforeTextureId, afterTextureId);
    }

    public void addRestoreRecord(FboRenderer beforeFbo, FboRenderer afterFbo, int beforeTextureId, int afterTextureId) {
        push(RESTORE, beforeFbo, afterFbo, beforeTextureId, afterTextureId);
    }

    public void addReverseRecord(FboRenderer beforeFbo, FboRenderer afterFbo, int beforeTextureId, int afterTextureId) {
        push(REVERSE, beforeFbo, afterFbo, beforeTextureId, afterTextureId);
    }

    @Override
    protected HistoryListener listener(int kind) {
        // Any kind other than ERASE or RESTORE gets reverseListener; a listener field that was
        // never set yields null.
        return kind == ERASE ? eraseListener : kind == RESTORE ? restoreListener : reverseListener;
    }

    @Override
    public synchronized void release() {
        // super.release runs first; lastMaskFbo is then only dropped as a reference, not released
        // by this method.
        super.release();
        lastMaskFbo = null;
    }
}
