/*
 * Snapshot of a layer's watercolor setting as edit step type 18, built from the layer's Watercolor
 * or, when it has none or only an id is given, the shared Watercolor.original.
 */
package prilaren.com.pack.command;

import prilaren.com.pack.bean.Watercolor;
import prilaren.com.pack.bean.layers.Layer;

public class WatercolorState extends EditStep {

    public Watercolor watercolor;

    public WatercolorState(long layerId) {
        super(layerId);
        watercolor = Watercolor.original;
        type = 18;
    }

    public WatercolorState(Layer layer) {
        super(layer.id);
        if (layer.watercolor != null){
            watercolor = new Watercolor(layer.watercolor);
        }else {
            watercolor = Watercolor.original;
        }
        type = 18;
    }
}
