package prilaren.com.pack.edit.command;

import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.command.LayerPairState;

/**
 * A layer's picture replaced by another one (before and after copies with their images).
 */
public class LayerReplaceState extends LayerPairState {

    public LayerReplaceState(Layer layerBefore, Layer layerAfter, OperateImageBean beforeImage, OperateImageBean afterImage) {
        super(layerBefore, layerAfter, beforeImage, afterImage);
        type = 12;
    }
}
