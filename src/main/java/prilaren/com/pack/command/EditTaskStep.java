package prilaren.com.pack.command;

import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.layers.Layer;

/**
 * A child editor's result put on a layer; with reapplyArtStyle, redo also renders the layer in
 * the tutorial's art style again.
 */
public class EditTaskStep extends LayerPairState {
    public boolean reapplyArtStyle;

    public EditTaskStep(Layer layerBefore, Layer layerAfter, OperateImageBean beforeImage, OperateImageBean afterImage,
                        boolean reapplyArtStyle) {
        super(layerBefore, layerAfter, beforeImage, afterImage);
        this.reapplyArtStyle = reapplyArtStyle;
        type = 22;
    }
}
