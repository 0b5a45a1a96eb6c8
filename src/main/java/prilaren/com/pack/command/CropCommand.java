package prilaren.com.pack.command;

import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.layers.Layer;

/**
 * A layer's picture cropped (before and after copies with their images).
 */
public class CropCommand extends LayerPairState {

    public CropCommand(Layer layerBefore, Layer layerAfter, OperateImageBean beforeImage, OperateImageBean afterImage) {
        super(layerBefore, layerAfter, beforeImage, afterImage);
        type = 45;
    }
}
