/*
 * Records a layer's adjustment settings as edit step type 8, holding either a default Adjust for a
 * bare layer id or a new Adjust built from the layer's current one.
 */
package prilaren.com.pack.command;

import prilaren.com.pack.bean.adjust.Adjust;
import prilaren.com.pack.bean.layers.Layer;

public class AdjustState extends EditStep {

    public Adjust adjust;

    public AdjustState(long layerId) {
        super(layerId);
        adjust = new Adjust();
        type = 8;
    }

    public AdjustState(Layer layer) {
        super(layer.id);
        if (layer.adjust != null) {
            adjust = new Adjust(layer.adjust);
        } else {
            adjust = new Adjust();
        }
        type = 8;
    }

}
