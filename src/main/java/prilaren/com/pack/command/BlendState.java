/*
 * Holds a layer's blend setting as edit step type 2; a missing blend, or a bare layer id, falls
 * back to the shared Blend.original.
 */
package prilaren.com.pack.command;

import prilaren.com.pack.bean.Blend;
import prilaren.com.pack.bean.layers.Layer;

public class BlendState extends EditStep {
    public Blend blend;

    public BlendState(long layerId) {
        super(layerId);
        blend = Blend.original;
        type = 2;
    }

    public BlendState(Layer layer) {
        super(layer.id);
        if (layer.blend != null){
            blend = new Blend(layer.blend);
        }else {
            blend = Blend.original;
        }
        type = 2;
    }

}
