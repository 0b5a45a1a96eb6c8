/*
 * Snapshot of a layer's filter as edit step type 6, built from the layer's Filter or, when it has
 * none or only an id is given, the shared Filter.original.
 */
package prilaren.com.pack.command;

import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.layers.Layer;

public class FilterState extends EditStep {
    public prilaren.com.pack.bean.Filter filter;

    public FilterState(long layerId) {
        super(layerId);
        filter = Filter.original;
        type = 6;
    }

    public FilterState(Layer layer) {
        super(layer.id);
        if (layer.filter != null){
            filter = new Filter(layer.filter);
        }else {
            filter = Filter.original;
        }
        type = 6;
    }
}
