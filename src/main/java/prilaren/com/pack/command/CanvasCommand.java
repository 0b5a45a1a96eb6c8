package prilaren.com.pack.command;

import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.layers.Layer;

/**
 * A layer change made against the canvas (before and after copies with their images).
 */
public class CanvasCommand extends LayerPairState {

    public CanvasCommand(Layer layerBefore, Layer layerAfter, OperateImageBean beforeImage, OperateImageBean afterImage) {
        super(layerBefore, layerAfter, beforeImage, afterImage);
        type = 44;
    }
}
