/*
 * Extends the layer pair snapshot with the art style before and after an edit, tagged as edit step
 * type 19.
 */
package prilaren.com.pack.command;

import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.layers.Layer;

public class ArtStyleState extends LayerPairState{
    public ArtStyle artStyle;
    public ArtStyle artStyleBefore;
    public ArtStyle artStyleAfter;

    public ArtStyleState(long layerId) {
        super(layerId);
        type = 19;
    }

    public ArtStyleState(Layer layerBefore, Layer layerAfter, OperateImageBean beforeImage, OperateImageBean afterImage) {
        super(layerBefore, layerAfter, beforeImage,afterImage);
        // A layer without an art style is recorded as the shared ArtStyle.original, so neither
        // field is null after this constructor.
        if (layerBefore.artStyle != null){
            artStyleBefore = new ArtStyle(layerBefore.artStyle);
        }else { artStyleBefore = ArtStyle.original;}

        if (layerAfter.artStyle != null){
            artStyleAfter = new ArtStyle(layerAfter.artStyle);
        }else { artStyleAfter = ArtStyle.original;}

        // Replaces the type 11 that the LayerPairState constructor just set.
        type = 19;
    }
}
