package prilaren.com.pack.command;

/**
 * One undoable step of a layer (layerId), of a kind (type). applied tells whether the step's state
 * is being re-applied (redo) or restored as the state before a later step (undo).
 */
public class EditStep {
    public long layerId;
    public int type;
    public boolean applied;

    public EditStep(long layerId) {
        this.layerId = layerId;
    }
}
