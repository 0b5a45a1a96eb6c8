package prilaren.com.pack.command;

/**
 * One undoable step of a layer (layerId), of a kind (type). applied tells whether the step's state
 * is being re-applied (redo) or restored as the state before a later step (undo).
 */
public class EditStep {
    public long layerId;
    public int type;
    public boolean applied;
    /** True while the step is replayed forward (redo), false while it is restored (undo). */
    public boolean isAfter;
    /**
     * The state that undoing this step restores, for steps that hold only their own result; null
     * when the step holds both sides itself.
     */
    EditStep before;

    public EditStep(long layerId) {
        this.layerId = layerId;
    }
}
