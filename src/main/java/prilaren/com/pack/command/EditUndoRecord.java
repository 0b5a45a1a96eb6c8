package prilaren.com.pack.command;

import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.layers.Layer;

/**
 * A layer's picture change kept for undo (before and after copies with their images).
 */
public class EditUndoRecord extends LayerPairState {

    public EditUndoRecord(Layer layerBefore, Layer layerAfter, OperateImageBean beforeImage, OperateImageBean afterImage) {
        super(layerBefore, layerAfter, beforeImage, afterImage);
        type = 48;
    }
}
