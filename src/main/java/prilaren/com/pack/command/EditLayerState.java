package prilaren.com.pack.command;

import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.layers.Layer;

/**
 * A layer edited by a child editor (before and after copies with their images).
 */
public class EditLayerState extends LayerPairState {

    public EditLayerState(Layer layerBefore, Layer layerAfter, OperateImageBean beforeImage, OperateImageBean afterImage) {
        super(layerBefore, layerAfter, beforeImage, afterImage);
        type = 43;
    }
}
