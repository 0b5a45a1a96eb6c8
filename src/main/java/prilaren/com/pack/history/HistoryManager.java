/*
 * Holds the undo and redo stacks behind the static instance. Each add*Step call pushes a new item,
 * empties the redo stack and tags the item with a kind number: 0 parameter, 1 eraser, 2 shard, 3
 * point. undo and redo move the top item between the two stacks under the lock, find its listener
 * by that kind, and call the listener once the lock is released. clear empties both stacks and the
 * kind map.
 */
package prilaren.com.pack.history;

import android.graphics.PointF;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Stack;

import prilaren.com.pack.effect.record.HistoryRecord;

/**
 * The dispersion screen's undo history: tool values, shard shapes, direction points and eraser
 * masks, each kind handed back to its own listener. eraserTexture is the GL texture of the
 * current eraser mask (-1: none).
 */
public class HistoryManager {
    public static final HistoryManager instance = new HistoryManager();

    public Listener paramListener;
    public Listener eraserListener;
    public Listener shardListener;
    public Listener pointListener;
    public int eraserTexture = -1;

    private final Stack<HistoryRecord.Item> undoStack = new Stack<>();
    private final Stack<HistoryRecord.Item> redoStack = new Stack<>();
    /**
     * Keyed by identity, so an item is found as the same object whatever HistoryRecord.Item's
     * equals does.
     */
    private final Map<HistoryRecord.Item, Integer> kinds = new IdentityHashMap<>();

    public interface Listener {
        void onUndo(HistoryRecord.Item item);

        void onRedo(HistoryRecord.Item item);
    }

    private HistoryRecord.Item add(int kind) {
        HistoryRecord.Item item = new HistoryRecord.Item();
        undoStack.push(item);
        // A new step makes the undone steps unreachable, so redo is emptied.
        redoStack.clear();
        kinds.put(item, kind);
        return item;
    }

    /** Tool toolIndex went from prevProgress to progress (the previous tool is not kept). */
    public synchronized void addParamStep(int prevToolIndex, int prevProgress, int toolIndex, int progress) {
        HistoryRecord.Item item = add(0);
        item.toolIndex = toolIndex;
        item.prevProgress = prevProgress;
        item.progress = progress;
    }

    public synchronized void addEraserStep(String prevEraserPath, String eraserPath) {
        HistoryRecord.Item item = add(1);
        item.prevEraserPath = prevEraserPath;
        item.eraserPath = eraserPath;
    }

    public synchronized void addShardStep(int prevShard, int shard) {
        HistoryRecord.Item item = add(2);
        item.prevShard = prevShard;
        item.shard = shard;
    }

    public synchronized void addPointStep(PointF prevPoint, PointF point) {
        HistoryRecord.Item item = add(3);
        // Copies the points so later changes to the caller's PointF objects do not alter the
        // stored step.
        item.prevPoint = prevPoint == null ? null : new PointF(prevPoint.x, prevPoint.y);
        item.point = point == null ? null : new PointF(point.x, point.y);
    }

    private Listener listenerOf(HistoryRecord.Item item) {
        Integer kind = kinds.get(item);
        if (kind == null) return null;
        switch (kind) {
            case 0:
                return paramListener;
            case 1:
                return eraserListener;
            case 2:
                return shardListener;
            // Kind 3, and any other number, goes to pointListener; an item with no recorded kind
            // gets no listener at all.
            default:
                return pointListener;
        }
    }

    public void undo() {
        HistoryRecord.Item item;
        Listener listener;
        synchronized (this) {
            if (undoStack.isEmpty()) return;
            item = undoStack.pop();
            redoStack.push(item);
            listener = listenerOf(item);
        }
        // Called outside the synchronized block, so a listener that does slow work does not hold
        // the history's lock meanwhile.
        if (listener != null) listener.onUndo(item);
    }

    public void redo() {
        HistoryRecord.Item item;
        Listener listener;
        synchronized (this) {
            if (redoStack.isEmpty()) return;
            item = redoStack.pop();
            undoStack.push(item);
            listener = listenerOf(item);
        }
        // Redo hands back the same item that undo gave, so the listener applies its new values
        // rather than the previous ones.
        if (listener != null) listener.onRedo(item);
    }

    /** Empties the history and forgets the eraser texture (the screen has freed it). */
    public synchronized void clear() {
        undoStack.clear();
        redoStack.clear();
        kinds.clear();
        eraserTexture = -1;
    }
}
