/*
 * Edit step type 9 pairing a layer reference, not a snapshot, with the index supplied by the
 * caller.
 */
package prilaren.com.pack.command;

import prilaren.com.pack.bean.layers.Layer;

public class LayerIndexState extends EditStep {
    public Layer layer;
    public int index;

    public LayerIndexState(long layerId) {
        super(layerId);
        type = 9;
    }

    public LayerIndexState(Layer layer, int index) {
        super(layer.id);
        this.layer = layer;
        this.index = index;
        type = 9;
    }
}
