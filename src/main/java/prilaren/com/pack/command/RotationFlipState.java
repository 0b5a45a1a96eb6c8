/*
 * Edit step type 3 capturing a layer's rotation and horizontal and vertical flip flags; the
 * id-only form leaves them at zero and false.
 */
package prilaren.com.pack.command;

import prilaren.com.pack.bean.layers.Layer;

public class RotationFlipState extends EditStep {
    public float rotation;
    public boolean flipHorizontal;
    public boolean flipVertical;

    public RotationFlipState(long layerId) {
        super(layerId);
        type = 3;
    }

    public RotationFlipState(Layer layer) {
        super(layer.id);
        this.rotation = layer.rotation;
        this.flipHorizontal = layer.isHFlip;
        this.flipVertical = layer.isVFlip;
        type = 3;
    }
}
