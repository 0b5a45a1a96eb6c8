/*
 * An image layer whose duplicate is built by copyFromLayer and then finished by the base
 * duplicateToLayer using the new id. isSticker reports whether a sticker name is set.
 */
package prilaren.com.pack.bean.layers;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class ImageLayer extends Layer {

    @JsonIgnore
    public boolean notStatistics;

    public ImageLayer() {
    }

    public ImageLayer(long id, String path) {
        super(id, path);
    }

    @Override
    public Layer duplicateLayer(long newId) {
        Layer imageLayer = new ImageLayer();
        imageLayer.copyFromLayer(this);
        this.duplicateToLayer(imageLayer, newId);
        return imageLayer;
    }

    @Override
    public void duplicateToLayer(Layer layer, long newId) {
        super.duplicateToLayer(layer, newId);
    }

    @JsonIgnore
    public boolean isSticker() {
        // A null or empty stickerName counts as a plain image.
        return stickerName != null && stickerName.length() > 0;
    }
}
