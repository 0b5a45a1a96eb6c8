/*
 * Holds before and after layer objects for one edit, with the before and after images, as edit
 * step type 11; subclasses such as ArtStyleState add their own fields and replace the type.
 */
package prilaren.com.pack.command;

import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.TextLayer;

public class LayerPairState extends EditStep {

    public Layer layer;
    public OperateImageBean beforeImage;
    public OperateImageBean afterImage;
    public Layer layerBefore;
    public Layer layerAfter;
    public String tag;

    String labelBefore,labelAfter;

    /**
     * The id-only form leaves every layer and image field null.
     */
    public LayerPairState(long layerId) {
        super(layerId);
        type = 11;
    }

    public LayerPairState(Layer layerBefore, Layer layerAfter, OperateImageBean beforeImage, OperateImageBean afterImage) {
        // Keyed by the after layer's id, so lookups match the layer as it is after the edit.
        super(layerAfter.id);
        // New layers of layerBefore's class are created and filled by the copyFrom calls; a
        // TextLayer before needs a TextLayer after or the cast fails, and classes other than
        // ImageLayer become a plain Layer.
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

        this.beforeImage = beforeImage;
        this.afterImage = afterImage;
        type = 11;
    }

}
