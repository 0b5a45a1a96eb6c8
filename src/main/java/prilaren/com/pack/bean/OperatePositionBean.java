package prilaren.com.pack.bean;

import prilaren.com.pack.bean.layers.Layer;

/**
 * A layer's place on the canvas at one moment: centre, rotation and size.
 */
public class OperatePositionBean {
    public float x;
    public float y;
    public float rotation;
    public int width;
    public int height;

    public OperatePositionBean(Layer layer) {
        x = layer.x;
        y = layer.y;
        rotation = layer.rotation;
        width = layer.width;
        height = layer.height;
    }
}
