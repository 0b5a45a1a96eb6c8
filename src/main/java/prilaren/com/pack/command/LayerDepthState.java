/*
 * Edit step type 10 pairing a layer reference, not a snapshot, with the int depth supplied by the
 * caller.
 */
package prilaren.com.pack.command;

import prilaren.com.pack.bean.layers.Layer;

public class LayerDepthState extends EditStep {
    public Layer layer;
    public int depth;

    public LayerDepthState(long layerId) {
        super(layerId);
        type = 10;
    }

    public LayerDepthState(Layer layer, int depth) {
        super(layer.id);
        this.layer = layer;
        this.depth = depth;
        type = 10;
    }

}
