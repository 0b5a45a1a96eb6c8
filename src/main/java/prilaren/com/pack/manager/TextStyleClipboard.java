package prilaren.com.pack.manager;

import java.util.Stack;

import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.command.text.edit.LayerEditAction;

/**
 * Hands a text layer's style between the editor and the text editor (copiedLayer), and keeps the
 * text editor's undo history.
 */
public class TextStyleClipboard {
    public static final TextStyleClipboard instance = new TextStyleClipboard();

    public TextLayer copiedLayer;
    public HistoryListener historyListener;

    private final Stack<LayerEditAction> undoStack = new Stack<>();
    private final Stack<LayerEditAction> redoStack = new Stack<>();

    public interface HistoryListener {
        void onUndo(LayerEditAction action);

        void onRedo(LayerEditAction action);
    }

    /** Keeps the edit; a new edit clears redo. */
    public void record(LayerEditAction action) {
        undoStack.push(action);
        redoStack.clear();
    }

    public void undo() {
        if (undoStack.isEmpty()) {
            return;
        }
        LayerEditAction action = undoStack.pop();
        redoStack.push(action);
        if (historyListener != null) {
            historyListener.onUndo(action);
        }
    }

    public void redo() {
        if (redoStack.isEmpty()) {
            return;
        }
        LayerEditAction action = redoStack.pop();
        undoStack.push(action);
        if (historyListener != null) {
            historyListener.onRedo(action);
        }
    }

    /** Empties the history and lets go of the listener; copiedLayer stays. */
    public void clear() {
        undoStack.clear();
        redoStack.clear();
        historyListener = null;
    }
}
