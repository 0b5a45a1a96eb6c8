package prilaren.com.pack.manager;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import prilaren.com.pack.opengl.core.FboRenderer;
import prilaren.com.pack.render.command.mask.MaskStep;
import prilaren.com.pack.view.LayerView;

/**
 * State shared with the layer eraser: the layer view it edits, its source picture and mask, the
 * GL texture ids and the undo history of mask steps (erase, restore and invert, each with its own
 * listener).
 */
public class EditorState {
    public static final EditorState instance = new EditorState();

    private static final int ERASE = 0, RESTORE = 1, REVERSE = 2;

    /** The layer view handed to the child editor. */
    public LayerView layerView;

    public Bitmap sourceBitmap;
    public Bitmap maskBitmap;
    /** The mask framebuffer is the source size times scale. */
    public float scale = 1f;
    public int sourceTexture = -1;
    public int maskTexture = -1;
    public int prevMaskTexture = -1;
    public int originMaskTexture = -1;
    public FboRenderer prevFbo;

    public final Stack<MaskStep> undoStack = new Stack<>();
    private final Stack<MaskStep> redoStack = new Stack<>();
    private final Map<MaskStep, Integer> kinds = new IdentityHashMap<>();
    private final Set<FboRenderer> framebuffers = Collections.newSetFromMap(new IdentityHashMap<>());

    public HistoryListener eraseHistoryListener;
    public HistoryListener restoreHistoryListener;
    public HistoryListener reverseHistoryListener;

    public interface HistoryListener {
        void onUndo(MaskStep step);

        void onRedo(MaskStep step);
    }

    /**
     * Starts over with the source picture (null: just resets); the mask starts fully opaque at
     * the source's size.
     */
    public synchronized void load(Bitmap source, long projectId) {
        undoStack.clear();
        redoStack.clear();
        kinds.clear();
        framebuffers.clear();
        prevFbo = null;
        sourceTexture = maskTexture = prevMaskTexture = originMaskTexture = -1;
        sourceBitmap = source;
        maskBitmap = null;
        scale = 1f;
        if (source != null) {
            maskBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            maskBitmap.eraseColor(Color.WHITE);
            scale = maskScale(source.getWidth(), source.getHeight());
        }
    }

    /** The mask framebuffer's scale: up to twice the picture, at most 2048 px on its long side. */
    static float maskScale(int width, int height) {
        return Math.max(1f, Math.min(2f, 2048f / Math.max(width, height)));
    }

    private void push(int kind, FboRenderer undoFbo, FboRenderer redoFbo, int undoTexture, int redoTexture) {
        MaskStep step = new MaskStep();
        step.undoFbo = undoFbo;
        step.redoFbo = redoFbo;
        step.undoTexture = undoTexture;
        step.redoTexture = redoTexture;
        undoStack.push(step);
        kinds.put(step, kind);
        redoStack.clear();
        if (undoFbo != null) framebuffers.add(undoFbo);
        if (redoFbo != null) framebuffers.add(redoFbo);
    }

    public synchronized void pushEraseStep(FboRenderer undoFbo, FboRenderer redoFbo, int undoTexture, int redoTexture) {
        push(ERASE, undoFbo, redoFbo, undoTexture, redoTexture);
    }

    public synchronized void pushRestoreStep(FboRenderer undoFbo, FboRenderer redoFbo, int undoTexture, int redoTexture) {
        push(RESTORE, undoFbo, redoFbo, undoTexture, redoTexture);
    }

    public synchronized void pushReverseStep(FboRenderer undoFbo, FboRenderer redoFbo, int undoTexture, int redoTexture) {
        push(REVERSE, undoFbo, redoFbo, undoTexture, redoTexture);
    }

    private HistoryListener listenerOf(MaskStep step) {
        Integer kind = kinds.get(step);
        return kind == null ? null : kind == ERASE ? eraseHistoryListener : kind == RESTORE ? restoreHistoryListener : reverseHistoryListener;
    }

    public void undo() {
        MaskStep step;
        synchronized (this) {
            if (undoStack.isEmpty()) return;
            step = undoStack.pop();
            redoStack.push(step);
        }
        HistoryListener listener = listenerOf(step);
        if (listener != null) listener.onUndo(step);
    }

    public void redo() {
        MaskStep step;
        synchronized (this) {
            if (redoStack.isEmpty()) return;
            step = redoStack.pop();
            undoStack.push(step);
        }
        HistoryListener listener = listenerOf(step);
        if (listener != null) listener.onRedo(step);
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
        prevFbo = null;
    }
}
