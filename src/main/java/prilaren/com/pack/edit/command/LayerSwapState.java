package prilaren.com.pack.edit.command;

import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.command.LayerPairState;

/**
 * A layer's picture swapped for a processed one (before and after copies with their images).
 */
public class LayerSwapState extends LayerPairState {

    public LayerSwapState(Layer layerBefore, Layer layerAfter, OperateImageBean beforeImage, OperateImageBean afterImage) {
        super(layerBefore, layerAfter, beforeImage, afterImage);
        type = 20;
    }
}
