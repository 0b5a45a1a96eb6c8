package prilaren.com.pack.command;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.bean.layers.Layer;

/**
 * A merge: the merged layer at index, and the layers it replaced at their indexes. Replaying it
 * switches between the two layouts.
 */
public class EditMenuState extends EditStep {
    public Layer layer;
    public int index;
    public List<Layer> layers;
    public List<Integer> indexes;

    public EditMenuState(Layer layer, int index, List<Layer> layers, List<Integer> indexes) {
        super(layer.id);
        this.layer = layer;
        this.index = index;
        this.layers = new ArrayList<>(layers);
        this.indexes = new ArrayList<>(indexes);
        type = 14;
    }
}
