package prilaren.com.pack.command;

import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.layers.Layer;

/**
 * A picture combined into a layer by a child editor (before and after copies with their images).
 */
public class EditCommand extends LayerPairState {

    public EditCommand(Layer layerBefore, Layer layerAfter, OperateImageBean beforeImage, OperateImageBean afterImage) {
        super(layerBefore, layerAfter, beforeImage, afterImage);
        type = 24;
    }
}
