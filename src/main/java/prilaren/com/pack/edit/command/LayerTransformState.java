/*
 * Records a layer's position as an edit step, keyed by the layer's id.
 */
package prilaren.com.pack.edit.command;

import prilaren.com.pack.bean.OperatePositionBean;
import prilaren.com.pack.command.EditStep;

/**
 * A layer's place on the canvas: centre, rotation and size.
 */
public class LayerTransformState extends EditStep {
    public float x;
    public float y;
    public float rotation;
    public int width;
    public int height;

    /**
     * Copies the bean's values now, so later changes to position leave this step unchanged. Type 4
     * marks the step's kind.
     */
    public LayerTransformState(long layerId, OperatePositionBean position) {
        super(layerId);
        x = position.x;
        y = position.y;
        rotation = position.rotation;
        width = position.width;
        height = position.height;
        type = 4;
    }
}
