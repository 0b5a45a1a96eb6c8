/*
 * Edit step holding separate before and after layer objects plus the before and after images, with
 * the step type supplied by the caller.
 */
package prilaren.com.pack.command;

import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.TextLayer;

public class LayerCopyState extends EditStep {

    public Layer layerBefore;
    public Layer layerAfter;
    public OperateImageBean beforeImage;
    public OperateImageBean afterImage;

    public LayerCopyState(Layer layerBefore, Layer layerAfter, OperateImageBean beforeImage, OperateImageBean afterImage, int type) {
        // Keyed by the after layer's id, so history lookups match the layer as it is after the
        // edit.
        super(layerAfter.id);

        // The snapshot class follows layerBefore's class alone; in the text branch layerAfter is
        // cast as well, so it must also be a TextLayer or a ClassCastException is thrown.
        if (layerBefore instanceof TextLayer){
            this.layerBefore = new TextLayer();
            this.layerAfter = new TextLayer();
            ((TextLayer) (this.layerBefore)).copyFromTextLayer((TextLayer) layerBefore, true);
            ((TextLayer) (this.layerAfter)).copyFromTextLayer((TextLayer) layerAfter, true);
        }else if (layerBefore instanceof ImageLayer){
            this.layerBefore = new ImageLayer();
            this.layerAfter = new ImageLayer();
            this.layerBefore.copyFromLayer(layerBefore, true);
            this.layerAfter.copyFromLayer(layerAfter, true);
        }else {
            this.layerBefore = new Layer();
            this.layerAfter = new Layer();
            this.layerBefore.copyFromLayer(layerBefore, true);
            this.layerAfter.copyFromLayer(layerAfter, true);
        }

        // The images are stored as the given references.
        this.beforeImage = beforeImage;
        this.afterImage = afterImage;
        this.type = type;
    }
}
