/*
 * Snapshot of a layer's sky filter as edit step type 26, built from the layer's SkyFilter or, when
 * it has none or only an id is given, the shared SkyFilter.original.
 */
package prilaren.com.pack.command;

import prilaren.com.pack.bean.SkyFilter;
import prilaren.com.pack.bean.layers.Layer;

public class SkyFilterState extends EditStep{

    public  SkyFilter skyFilter;

    public SkyFilterState(long layerId) {
        super(layerId);
        skyFilter = SkyFilter.original;
        type = 26;
    }

    public SkyFilterState(Layer layer) {
        super(layer.id);
        if (layer.skyFilter != null){
            skyFilter = new SkyFilter(layer.skyFilter);
        }else {
            skyFilter = SkyFilter.original;
        }
        type = 26;
    }
}
