/*
 * Edit step type 5 storing a layer's opacityPercent; the id-only form keeps the default of 1.0.
 */
package prilaren.com.pack.command;

import prilaren.com.pack.bean.layers.Layer;

public class LayerOpacityState extends EditStep {
    public float opacity = 1.0f;

    public LayerOpacityState(long layerId) {
        super(layerId);
        type = 5;
    }

    public LayerOpacityState(Layer layer) {
        super(layer.id);
        this.opacity = layer.opacityPercent;
        type = 5;
    }
}
