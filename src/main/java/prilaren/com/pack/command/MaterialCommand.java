package prilaren.com.pack.command;

import prilaren.com.pack.bean.layers.TextLayer;

/**
 * One side of a text layer's change: a copy of the text layer and its image files.
 */
public class MaterialCommand extends EditStep {
    public TextLayer textLayer;
    public String showImage;
    public String combineCropImage;
    public String eraserHandlerImage;

    public MaterialCommand(TextLayer layer, String showImage, String combineCropImage) {
        super(layer.id);
        textLayer = new TextLayer();
        textLayer.copyFromTextLayer(layer, true);
        this.showImage = showImage;
        this.combineCropImage = combineCropImage;
        type = 23;
    }
}
