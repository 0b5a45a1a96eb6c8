package prilaren.com.pack.command;

import prilaren.com.pack.bean.adjust.Adjust;
import prilaren.com.pack.bean.layers.Layer;

/**
 * The highlight/shadow tint state of a layer (type 37): a copy of its adjustments.
 */
public class EditMenuAction extends EditStep {
    public Adjust adjust;

    public EditMenuAction(Layer layer) {
        super(layer.id);
        adjust = layer.adjust != null ? new Adjust(layer.adjust) : new Adjust();
        type = 37;
    }

    public EditMenuAction(EditMenuAction state) {
        super(state.layerId);
        adjust = new Adjust(state.adjust);
        applied = state.applied;
        type = 37;
    }
}
