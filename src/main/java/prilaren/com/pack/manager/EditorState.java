package prilaren.com.pack.manager;

import android.graphics.Bitmap;

import prilaren.com.pack.opengl.core.FboRenderer;
import prilaren.com.pack.render.command.mask.MaskStep;
import prilaren.com.pack.view.LayerView;

/**
 * State shared with the layer eraser: the layer view it edits, its source picture and mask, the
 * GL texture ids and the undo history of mask steps (erase, restore and invert, each with its own
 * listener).
 */
public class EditorState extends MaskHistory<MaskStep> {
    public static final EditorState instance = new EditorState();

    /** The layer view handed to the child editor. */
    public LayerView layerView;

    public Bitmap sourceBitmap;
    public int sourceTexture = -1;
    public int maskTexture = -1;
    public int prevMaskTexture = -1;
    public int originMaskTexture = -1;
    public FboRenderer prevFbo;

    public HistoryListener eraseHistoryListener;
    public HistoryListener restoreHistoryListener;
    public HistoryListener reverseHistoryListener;

    public interface HistoryListener extends Listener<MaskStep> {
    }

    /**
     * Starts over with the source picture (null: just resets); the mask starts fully opaque at
     * the source's size.
     */
    public synchronized void load(Bitmap source, long projectId) {
        reset(source);
        prevFbo = null;
        sourceTexture = maskTexture = prevMaskTexture = originMaskTexture = -1;
        sourceBitmap = source;
    }

    @Override
    protected MaskStep record(FboRenderer undoFbo, FboRenderer redoFbo, int undoTexture, int redoTexture) {
        MaskStep step = new MaskStep();
        step.undoFbo = undoFbo;
        step.redoFbo = redoFbo;
        step.undoTexture = undoTexture;
        step.redoTexture = redoTexture;
        return step;
    }

    public void pushEraseStep(FboRenderer undoFbo, FboRenderer redoFbo, int undoTexture, int redoTexture) {
        push(ERASE, undoFbo, redoFbo, undoTexture, redoTexture);
    }

    public void pushRestoreStep(FboRenderer undoFbo, FboRenderer redoFbo, int undoTexture, int redoTexture) {
        push(RESTORE, undoFbo, redoFbo, undoTexture, redoTexture);
    }

    public void pushReverseStep(FboRenderer undoFbo, FboRenderer redoFbo, int undoTexture, int redoTexture) {
        push(REVERSE, undoFbo, redoFbo, undoTexture, redoTexture);
    }

    @Override
    protected HistoryListener listener(int kind) {
        return kind == ERASE ? eraseHistoryListener : kind == RESTORE ? restoreHistoryListener : reverseHistoryListener;
    }

    @Override
    public synchronized void release() {
        super.release();
        prevFbo = null;
    }
}
