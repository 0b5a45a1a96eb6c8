package prilaren.com.pack.manager;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import prilaren.com.pack.opengl.core.FboRenderer;

/**
 * A mask editor's mask and the undo history of its steps (erase, restore and invert, each kind
 * answered by its own listener); it keeps the steps' framebuffers so that release() frees them.
 * R is the step record the editor's listeners read.
 */
public abstract class MaskHistory<R> {
    protected static final int ERASE = 0, RESTORE = 1, REVERSE = 2;

    public Bitmap maskBitmap;
    /** The mask framebuffer is the picture's size times scale. */
    public float scale = 1f;

    public final Stack<R> undoStack = new Stack<>();
    private final Stack<R> redoStack = new Stack<>();
    private final Map<R, Integer> kinds = new IdentityHashMap<>();
    private final Set<FboRenderer> framebuffers = Collections.newSetFromMap(new IdentityHashMap<>());

    public interface Listener<R> {
        void onUndo(R record);

        void onRedo(R record);
    }

    /** The record of a step: the mask before and after it. */
    protected abstract R record(FboRenderer beforeFbo, FboRenderer afterFbo, int beforeTexture, int afterTexture);

    protected abstract Listener<R> listener(int kind);

    /** The mask framebuffer's scale: up to twice the picture, at most 2048 px on its long side. */
    protected static float maskScale(int width, int height) {
        return Math.max(1f, Math.min(2f, 2048f / Math.max(width, height)));
    }

    /**
     * Forgets the history and starts the mask fully opaque at the picture's size (no mask for a
     * null picture).
     */
    protected void reset(Bitmap picture) {
        undoStack.clear();
        redoStack.clear();
        kinds.clear();
        release();
        maskBitmap = null;
        scale = 1f;
        if (picture != null) {
            maskBitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
            maskBitmap.eraseColor(Color.WHITE);
            scale = maskScale(picture.getWidth(), picture.getHeight());
        }
    }

    protected synchronized void push(int kind, FboRenderer beforeFbo, FboRenderer afterFbo, int beforeTexture, int afterTexture) {
        R record = record(beforeFbo, afterFbo, beforeTexture, afterTexture);
        undoStack.push(record);
        kinds.put(record, kind);
        redoStack.clear();
        if (beforeFbo != null) framebuffers.add(beforeFbo);
        if (afterFbo != null) framebuffers.add(afterFbo);
    }

    private Listener<R> listenerOf(R record) {
        Integer kind = kinds.get(record);
        return kind == null ? null : listener(kind);
    }

    public void undo() {
        R record;
        Listener<R> listener;
        synchronized (this) {
            if (undoStack.isEmpty()) return;
            record = undoStack.pop();
            redoStack.push(record);
            listener = listenerOf(record);
        }
        if (listener != null) listener.onUndo(record);
    }

    public void redo() {
        R record;
        Listener<R> listener;
        synchronized (this) {
            if (redoStack.isEmpty()) return;
            record = redoStack.pop();
            undoStack.push(record);
            listener = listenerOf(record);
        }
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
    }
}
