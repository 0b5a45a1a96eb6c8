package prilaren.com.pack.edit.command;

import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.command.LayerPairState;

/**
 * A layer's picture updated in place (before and after copies with their images).
 */
public class LayerImageState extends LayerPairState {

    public LayerImageState(Layer layerBefore, Layer layerAfter, OperateImageBean beforeImage, OperateImageBean afterImage) {
        super(layerBefore, layerAfter, beforeImage, afterImage);
        type = 41;
    }
}
