package prilaren.com.pack.bean.layers;

import android.graphics.BitmapFactory;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.prilaren.utils.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.UUID;

import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.Blend;
import prilaren.com.pack.bean.Effect;
import prilaren.com.pack.bean.Exposure;
import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.SkyFilter;
import prilaren.com.pack.bean.Watercolor;
import prilaren.com.pack.bean.adjust.Adjust;
import prilaren.com.pack.bean.template.TemplateLayer;

/**
 * One layer of a project. Its picture is a copy kept in the project's folder under the name
 * {@link #image}; info.json records the layer's class so it reads back as the same kind.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "layerClass", defaultImpl = Layer.class)
@JsonSubTypes({@JsonSubTypes.Type(value = ImageLayer.class, name = "ImageLayer"),
        @JsonSubTypes.Type(value = TextLayer.class, name = "TextLayer"),
        @JsonSubTypes.Type(value = StyleLayer.class, name = "StyleLayer"),
        @JsonSubTypes.Type(value = Layer.class, name = "Layer")})
public class Layer implements Serializable {
    public long id;
    public long projectId;
    public String image;
    public String stickerName;

    public int width;
    public int height;
    public int originWidth;
    public int originHeight;
    public boolean isInitialized;
    /** Centre of the layer on the canvas. */
    public float x;
    public float y;
    public float rotation;
    public boolean isHFlip;
    public boolean isVFlip;
    public float opacityPercent = 1f;
    /** Left out of the canvas when set. */
    public boolean isHide;
    /** The GL texture of the picture (VideoPlayer's GL thread), -1 for none: the next frame loads it. */
    @JsonIgnore
    public int textureId = -1;
    /** Set when the layer's effects changed: the next frame runs them again. */
    @JsonIgnore
    public boolean isChangeTexture;

    public Adjust adjust;
    public ArtStyle artStyle;
    public Blend blend;
    public Exposure exposure;
    public Filter filter;
    public Effect glitch;
    public SkyFilter skyFilter;
    public Watercolor watercolor;

    public Layer() {
    }

    /**
     * Copies the picture at path (if there is one) into the project's folder and takes its size.
     */
    public Layer(long projectId, String path) {
        this.id = UUID.randomUUID().getLeastSignificantBits();
        this.projectId = projectId;
        if (path != null && new File(path).isFile()) {
            image = id + "." + FileUtils.getExtension(path);
            FileUtils.copyFile(path, getImagePath(projectId));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            width = originWidth = Math.max(options.outWidth, 0);
            height = originHeight = Math.max(options.outHeight, 0);
        }
    }

    public void copyFromLayer(Layer layer) {
        copyFromLayer(layer, false);
    }

    /**
     * Copies every value of layer into this one; the effect beans are copied, not shared. The id
     * is copied only with includeLayerId.
     */
    public void copyFromLayer(Layer layer, boolean includeLayerId) {
        if (includeLayerId) {
            id = layer.id;
        }
        projectId = layer.projectId;
        image = layer.image;
        stickerName = layer.stickerName;
        width = layer.width;
        height = layer.height;
        originWidth = layer.originWidth;
        originHeight = layer.originHeight;
        isInitialized = layer.isInitialized;
        x = layer.x;
        y = layer.y;
        rotation = layer.rotation;
        isHFlip = layer.isHFlip;
        isVFlip = layer.isVFlip;
        opacityPercent = layer.opacityPercent;
        adjust = layer.adjust == null ? null : new Adjust(layer.adjust);
        artStyle = layer.artStyle == null ? null : new ArtStyle(layer.artStyle);
        blend = layer.blend == null ? null : new Blend(layer.blend);
        exposure = layer.exposure == null ? null : new Exposure(layer.exposure);
        filter = layer.filter == null ? null : new Filter(layer.filter);
        glitch = layer.glitch == null ? null : new Effect(layer.glitch);
        skyFilter = layer.skyFilter == null ? null : new SkyFilter(layer.skyFilter);
        watercolor = layer.watercolor == null ? null : new Watercolor(layer.watercolor);
    }

    public Layer duplicateLayer(long newId) {
        Layer layer = new Layer();
        layer.copyFromLayer(this);
        this.duplicateToLayer(layer, newId);
        return layer;
    }

    /**
     * Gives layer the new id and its own copy of this layer's picture.
     */
    public void duplicateToLayer(Layer layer, long newId) {
        layer.id = newId;
        if (image != null) {
            layer.image = newId + "." + FileUtils.getExtension(image);
            FileUtils.copyFile(getImagePath(projectId), layer.getImagePath(projectId));
        }
    }

    @JsonIgnore
    public String getImagePath(long projectId) {
        return Project.getRootPath(projectId) + image;
    }

    /**
     * Writes the layer's place on the canvas as {x, y, width, height}.
     */
    public void export2TemplateLayer(TemplateLayer templateLayer, int index) {
        templateLayer.rect = new float[]{x, y, width, height};
    }

    public void init(float centerX, float centerY) {
        if (!isInitialized) {
            isInitialized = true;
            x = centerX;
            y = centerY;
        }
    }
}
