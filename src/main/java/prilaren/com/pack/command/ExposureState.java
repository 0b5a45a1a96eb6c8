/*
 * Snapshot of a layer's exposure as edit step type 29, built from the layer's Exposure or, when it
 * has none or only an id is given, the shared Exposure.original.
 */
package prilaren.com.pack.command;

import prilaren.com.pack.bean.Exposure;
import prilaren.com.pack.bean.layers.Layer;

public class ExposureState extends EditStep {
    public Exposure exposure;

    public ExposureState(long layerId) {
        super(layerId);
        exposure = Exposure.original;
        type = 29;
    }

    public ExposureState(Layer layer) {
        super(layer.id);
        if (layer.exposure != null){
            exposure = new Exposure(layer.exposure);
        }else {
            exposure = Exposure.original;
        }
        type = 29;
    }

}
