/*
 * A style layer of one of four kinds: doodle, brushes, mosaic or frame. It duplicates the same way
 * as other layers: copyFromLayer first, then duplicateToLayer. That step sets the copy's type
 * before the base step runs with the new id.
 */
package prilaren.com.pack.bean.layers;

import java.util.ArrayList;

public class StyleLayer extends Layer {
    public Type type = Type.DOODLE;
    public ArrayList<Integer> useIds = new ArrayList<>();

    public StyleLayer() {

    }

    public StyleLayer(long layerId, String filePath, Type type) {
        super(layerId, filePath);
        this.type = type;
    }

    @Override
    public Layer duplicateLayer(long newId) {
        Layer layer = new StyleLayer();
        layer.copyFromLayer(this);
        this.duplicateToLayer(layer, newId);
        return layer;
    }

    /**
     * The cast requires the target to be a StyleLayer, or it throws ClassCastException.
     */
    @Override
    public void duplicateToLayer(Layer layer, long newId) {
        ((StyleLayer) layer).type = this.type;
        super.duplicateToLayer(layer, newId);
    }

    public enum Type {
        DOODLE, BRUSHES, MOSAIC, FRAME;
    }
}
