package prilaren.com.pack.edit.command;

import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.command.LayerPairState;

/**
 * A layer change that moved its picture (before and after copies with their images).
 */
public class LayerMoveState extends LayerPairState {

    public LayerMoveState(Layer layerBefore, Layer layerAfter, OperateImageBean beforeImage, OperateImageBean afterImage) {
        super(layerBefore, layerAfter, beforeImage, afterImage);
        type = 40;
    }
}
