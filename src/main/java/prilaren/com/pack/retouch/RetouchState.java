/*
 * Holds one shared retouch session: the bitmaps and GL handles of two overlays, plus an undo/redo
 * history. Each add method builds a step through add(), which pushes it on the undo stack, empties
 * the redo stack and records the listener registered for that kind of step at that moment. undo()
 * and redo() move a step between the two stacks under the lock, then hand it to its recorded
 * listener, which does the actual work. init() starts a session and drops the history; release()
 * frees the framebuffers and mask bitmaps the history holds, then empties it.
 */
package prilaren.com.pack.retouch;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import prilaren.com.pack.gl.history.RetouchHistory;
import prilaren.com.pack.opengl.core.FboRenderer;

/**
 * State of the retouch screen: its pictures and masks (1: the restore overlay, 2: the removal
 * overlay), their GL texture ids and framebuffers, and the undo history whose steps go to the
 * listener of their kind.
 */
public class RetouchState {
    /**
     * The single shared state; every history method locks on this object.
     */
    public static final RetouchState instance = new RetouchState();

    public Bitmap imageBitmap;
    public Bitmap imageBitmap2;
    public Bitmap maskBitmap;
    public Bitmap maskBitmap2;
    /**
     * -1 marks a texture not yet set; init puts every texture id back to -1.
     */
    public int imageTexture = -1;
    public int imageTexture2 = -1;
    public int maskTexture = -1;
    public int maskTexture2 = -1;
    public int initMaskTexture = -1;
    public int initMaskTexture2 = -1;
    public int lastMaskTexture = -1;
    public int lastMaskTexture2 = -1;
    public FboRenderer lastFrameBuffer;
    public FboRenderer lastFrameBuffer2;
    /** The framebuffers are the picture's size times frameScale. */
    public float frameScale = 1f;

    /**
     * Read by the add methods when a step is recorded, so changing a listener later does not move
     * steps already recorded; a step recorded while its listener is null gets no handler.
     */
    public RetouchListener restoreListener;
    public RetouchListener removalListener;
    public RetouchListener alterListener;
    public RetouchListener imageListener;

    /**
     * undo takes the newest step from undoStack and moves it to redoStack; redo moves it back.
     */
    private final Stack<RetouchHistory.HistoryItem> undoStack = new Stack<>();
    private final Stack<RetouchHistory.HistoryItem> redoStack = new Stack<>();
    /**
     * Identity-based, so each step and each framebuffer is one entry whatever equals says; a
     * framebuffer shared by several steps is held once, so release() frees it once.
     */
    private final Map<RetouchHistory.HistoryItem, RetouchListener> owners = new IdentityHashMap<>();
    private final Set<FboRenderer> framebuffers = Collections.newSetFromMap(new IdentityHashMap<>());

    public interface RetouchListener {
        void onUndo(RetouchHistory.HistoryItem item);

        void onRedo(RetouchHistory.HistoryItem item);
    }

    /**
     * Starts over with the picture and the empty removal mask (null, null: just resets). The
     * restore mask starts fully opaque, so the current picture shows everywhere.
     */
    public synchronized void init(Bitmap image, Bitmap mask) {
        // clearHistory only drops references; framebuffers and mask bitmaps of the old history are
        // freed only by release().
        clearHistory();
        // init makes no GL calls: texture ids and framebuffers are only forgotten here, not
        // deleted.
        imageTexture = imageTexture2 = maskTexture = maskTexture2 = -1;
        initMaskTexture = initMaskTexture2 = lastMaskTexture = lastMaskTexture2 = -1;
        lastFrameBuffer = lastFrameBuffer2 = null;
        imageBitmap = imageBitmap2 = image;
        maskBitmap2 = mask;
        maskBitmap = null;
        frameScale = 1f;
        if (mask != null) {
            // The restore mask takes the removal mask's size, not the picture's.
            maskBitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
            maskBitmap.eraseColor(Color.WHITE);
        }
        if (image != null) {
            // Clamped to 1..2: a 1024 px long side gives 2048/1024 = 2, 1500 px gives about 1.37,
            // and 4000 px gives 0.51, raised to 1.
            frameScale = Math.max(1f, Math.min(2f, 2048f / Math.max(image.getWidth(), image.getHeight())));
        }
    }

    private void clearHistory() {
        undoStack.clear();
        redoStack.clear();
        owners.clear();
        framebuffers.clear();
    }

    private RetouchHistory.HistoryItem add(RetouchListener owner, int type, FboRenderer undoFbo, FboRenderer redoFbo,
                                           int undoMask, int redoMask) {
        RetouchHistory.HistoryItem item = new RetouchHistory.HistoryItem();
        item.type = type;
        item.undoFrameBuffer = undoFbo;
        item.redoFrameBuffer = redoFbo;
        item.undoMaskTexture = undoMask;
        item.redoMaskTexture = redoMask;
        if (undoFbo != null) framebuffers.add(undoFbo);
        if (redoFbo != null) framebuffers.add(redoFbo);
        undoStack.push(item);
        // A new step ends any redo branch, so steps undone earlier can no longer be redone.
        redoStack.clear();
        // owners keeps the steps just dropped from redoStack too, until clearHistory.
        owners.put(item, owner);
        return item;
    }

    public synchronized void addRestoreHistory(FboRenderer undoFbo, FboRenderer redoFbo, int undoMask, int redoMask) {
        // Restore, removal, alter and quick steps all use type 0; the owner listener tells them
        // apart.
        add(restoreListener, 0, undoFbo, redoFbo, undoMask, redoMask);
    }

    public synchronized void addRemovalHistory(FboRenderer undoFbo, FboRenderer redoFbo, int undoMask, int redoMask,
                                               int goVisibility, boolean altered) {
        RetouchHistory.HistoryItem item = add(removalListener, 0, undoFbo, redoFbo, undoMask, redoMask);
        item.goVisibility = goVisibility;
        item.altered = altered;
    }

    /** The mask bitmaps are kept by the step. */
    public synchronized void addAlterHistory(Bitmap undoMaskBitmap, Bitmap redoMaskBitmap, int undoImage, int redoImage,
                                             FboRenderer undoFbo, FboRenderer redoFbo, int undoMask, int redoMask) {
        RetouchHistory.HistoryItem item = add(alterListener, 0, undoFbo, redoFbo, undoMask, redoMask);
        item.undoMaskBitmap = undoMaskBitmap;
        item.redoMaskBitmap = redoMaskBitmap;
        item.undoImageTexture = undoImage;
        item.redoImageTexture = redoImage;
    }

    public synchronized void addQuickHistory(int undoImage, int redoImage) {
        RetouchHistory.HistoryItem item = add(imageListener, 0, null, null, -1, -1);
        item.undoImageTexture = undoImage;
        item.redoImageTexture = redoImage;
    }

    public synchronized void addSwitchHistory(int undoImage, int redoImage) {
        // Same owner as addQuickHistory; only type 3 sets this step apart for the listener.
        RetouchHistory.HistoryItem item = add(imageListener, 3, null, null, -1, -1);
        item.undoImageTexture = undoImage;
        item.redoImageTexture = redoImage;
    }

    public synchronized void addRestoreApplyHistory(int undoImage, int redoImage, FboRenderer undoFbo, FboRenderer redoFbo,
                                                    int undoMask, int redoMask) {
        // Goes to restoreListener like addRestoreHistory, but with type 6 and the image textures.
        RetouchHistory.HistoryItem item = add(restoreListener, 6, undoFbo, redoFbo, undoMask, redoMask);
        item.undoImageTexture = undoImage;
        item.redoImageTexture = redoImage;
    }

    /** May be called again from a listener while it handles the step. */
    public void undo() {
        RetouchHistory.HistoryItem item;
        RetouchListener listener;
        synchronized (this) {
            // Nothing to undo: returns without calling any listener.
            if (undoStack.isEmpty()) return;
            item = undoStack.pop();
            // The step is already on redoStack when the listener runs, so a nested undo takes the
            // next older step.
            redoStack.push(item);
            listener = owners.get(item);
        }
        // Called outside the lock, so other threads can use the history while the listener works.
        if (listener != null) listener.onUndo(item);
    }

    public void redo() {
        RetouchHistory.HistoryItem item;
        RetouchListener listener;
        synchronized (this) {
            if (redoStack.isEmpty()) return;
            item = redoStack.pop();
            // Moved back to undoStack before the listener runs, mirroring undo.
            undoStack.push(item);
            listener = owners.get(item);
        }
        if (listener != null) listener.onRedo(item);
    }

    /** Frees the history's framebuffers and mask bitmaps; call on the GL thread. */
    public synchronized void release() {
        for (FboRenderer framebuffer : framebuffers) {
            framebuffer.release();
        }
        // owners holds every step since the last clear, whether on a stack or dropped from redo,
        // so all their mask bitmaps are recycled.
        for (RetouchHistory.HistoryItem item : owners.keySet()) {
            if (item.undoMaskBitmap != null) item.undoMaskBitmap.recycle();
            if (item.redoMaskBitmap != null) item.redoMaskBitmap.recycle();
        }
        // Cleared only after freeing, so no step is left pointing at freed objects.
        clearHistory();
    }
}
