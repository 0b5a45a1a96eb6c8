package prilaren.com.pack.command;

import prilaren.com.pack.bean.adjust.Adjust;
import prilaren.com.pack.bean.layers.Layer;

/**
 * The HSL state of a layer (type 35): a copy of its adjustments.
 */
public class EditExporter extends EditStep {
    public Adjust adjust;

    public EditExporter(Layer layer) {
        super(layer.id);
        adjust = layer.adjust != null ? new Adjust(layer.adjust) : new Adjust();
        type = 35;
    }

    public EditExporter(EditExporter state) {
        super(state.layerId);
        adjust = new Adjust(state.adjust);
        applied = state.applied;
        type = 35;
    }
}
