package prilaren.com.pack.edit.command;

import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.command.LayerPairState;

/**
 * A text layer's picture re-rendered (before and after copies with their images).
 */
public class LayerTextState extends LayerPairState {

    public LayerTextState(Layer layerBefore, Layer layerAfter, OperateImageBean beforeImage, OperateImageBean afterImage) {
        super(layerBefore, layerAfter, beforeImage, afterImage);
        type = 42;
    }
}
