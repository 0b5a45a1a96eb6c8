package prilaren.com.pack.eraser;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import prilaren.com.pack.effect.record.HistoryRecord;
import prilaren.com.pack.opengl.core.FboRenderer;

/**
 * State of the dispersion eraser: its picture and mask, the GL texture ids and the undo history of
 * mask records (erase, restore and invert, each with its own listener).
 */
public class EraserManager {
    public static final EraserManager instance = new EraserManager();

    private static final int ERASE = 0, RESTORE = 1, REVERSE = 2;

    public Bitmap imageBitmap;
    public Bitmap maskBitmap;
    /** The mask framebuffer is the picture's size times scale. */
    public float scale = 1f;
    public int imageTextureId = -1;
    public int originMaskTextureId = -1;
    public int maskTextureId = -1;
    public int lastMaskTextureId = -1;
    public FboRenderer lastMaskFbo;

    public HistoryListener eraseListener;
    public HistoryListener restoreListener;
    public HistoryListener reverseListener;

    private final Stack<HistoryRecord> undoStack = new Stack<>();
    private final Stack<HistoryRecord> redoStack = new Stack<>();
    private final Map<HistoryRecord, Integer> kinds = new IdentityHashMap<>();
    private final Set<FboRenderer> framebuffers = Collections.newSetFromMap(new IdentityHashMap<>());

    public interface HistoryListener {
        void onRedo(HistoryRecord record);

        void onUndo(HistoryRecord record);
    }

    /**
     * Starts over with the picture (null: just resets); the mask starts fully opaque at the
     * picture's size.
     */
    public synchronized void init(Bitmap image, long projectId) {
        undoStack.clear();
        redoStack.clear();
        kinds.clear();
        framebuffers.clear();
        lastMaskFbo = null;
        imageTextureId = originMaskTextureId = maskTextureId = lastMaskTextureId = -1;
        imageBitmap = image;
        maskBitmap = null;
        scale = 1f;
        if (image != null) {
            maskBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            maskBitmap.eraseColor(Color.WHITE);
            scale = Math.max(1f, Math.min(2f, 2048f / Math.max(image.getWidth(), image.getHeight())));
        }
    }

    private void add(int kind, FboRenderer beforeFbo, FboRenderer afterFbo, int beforeTextureId, int afterTextureId) {
        HistoryRecord record = new HistoryRecord();
        record.beforeFbo = beforeFbo;
        record.afterFbo = afterFbo;
        record.beforeTextureId = beforeTextureId;
        record.afterTextureId = afterTextureId;
        undoStack.push(record);
        kinds.put(record, kind);
        redoStack.clear();
        if (beforeFbo != null) framebuffers.add(beforeFbo);
        if (afterFbo != null) framebuffers.add(afterFbo);
    }

    public synchronized void addEraseRecord(FboRenderer beforeFbo, FboRenderer afterFbo, int beforeTextureId, int afterTextureId) {
        add(ERASE, beforeFbo, afterFbo, beforeTextureId, afterTextureId);
    }

    public synchronized void addRestoreRecord(FboRenderer beforeFbo, FboRenderer afterFbo, int beforeTextureId, int afterTextureId) {
        add(RESTORE, beforeFbo, afterFbo, beforeTextureId, afterTextureId);
    }

    public synchronized void addReverseRecord(FboRenderer beforeFbo, FboRenderer afterFbo, int beforeTextureId, int afterTextureId) {
        add(REVERSE, beforeFbo, afterFbo, beforeTextureId, afterTextureId);
    }

    private HistoryListener listenerOf(HistoryRecord record) {
        Integer kind = kinds.get(record);
        return kind == null ? null : kind == ERASE ? eraseListener : kind == RESTORE ? restoreListener : reverseListener;
    }

    public void undo() {
        HistoryRecord record;
        synchronized (this) {
            if (undoStack.isEmpty()) return;
            record = undoStack.pop();
            redoStack.push(record);
        }
        HistoryListener listener = listenerOf(record);
        if (listener != null) listener.onUndo(record);
    }

    public void redo() {
        HistoryRecord record;
        synchronized (this) {
            if (redoStack.isEmpty()) return;
            record = redoStack.pop();
            undoStack.push(record);
        }
        HistoryListener listener = listenerOf(record);
        if (listener != null) listener.onRedo(record);
    }

    /** Frees the history's framebuffers; call on the GL thread. */
    public synchronized void release() {
        for (FboRenderer framebuffer : framebuffers) {
            framebuffer.release();
        }
        framebuffers.clear();
        undoStack.clear();
        redoStack.clear();
        kinds.clear();
        lastMaskFbo = null;
    }
}
