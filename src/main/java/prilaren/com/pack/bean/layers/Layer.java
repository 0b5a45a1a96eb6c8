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
import prilaren.com.pack.bean.Frame;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.SkyFilter;
import prilaren.com.pack.bean.Watercolor;
import prilaren.com.pack.bean.adjust.Adjust;
import prilaren.com.pack.bean.template.Template;
import prilaren.com.pack.bean.template.TemplateLayer;
import prilaren.com.pack.manager.PathManager;
import prilaren.com.pack.utils.RectUtils;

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

    /** The frame this layer was made from (frame layers), or null. */
    public Frame frame;
    /** The reshape editor's grid points, its canvas size and result rect, kept to reopen it. */
    public float[] reshapeVertexes;
    public int[] reshapeCanvasSize;
    public RectUtils.CanvasSize2 reshapeResultRect;
    /** A sticker from the paid set. */
    public boolean stickerPro;
    /** How a sticker picture is fitted into the layer (0 as is, 1, 3, 4 as the editor sets them). */
    public int stickerScaleType;
    /** The fill and pattern the layer was filled with (reported when saved). */
    public String fillUseName;
    public String patternName;
    /** The layer shows the "+" for picking a picture. */
    public boolean showPlus;
    public boolean motionBlur;
    /** File name (in the project folder) of the picture before any art style. */
    public String artStyleOriginalImage;

    /** Told the path of the layer's new picture. */
    public interface ImageChangeCallback {
        void onImageChanged(String filePath);
    }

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

    /** Releases the GL filters of the layer's effects; runs on the GL thread. */
    public void destroy() {
        if (artStyle != null) artStyle.destroy();
        if (exposure != null) exposure.destroy();
        if (glitch != null) glitch.destroy();
        if (skyFilter != null) skyFilter.destroy();
        if (watercolor != null) watercolor.destroy();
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
        frame = layer.frame;
        reshapeVertexes = layer.reshapeVertexes == null ? null : layer.reshapeVertexes.clone();
        reshapeCanvasSize = layer.reshapeCanvasSize == null ? null : layer.reshapeCanvasSize.clone();
        reshapeResultRect = layer.reshapeResultRect == null ? null : new RectUtils.CanvasSize2(layer.reshapeResultRect);
        stickerPro = layer.stickerPro;
        stickerScaleType = layer.stickerScaleType;
        fillUseName = layer.fillUseName;
        patternName = layer.patternName;
        showPlus = layer.showPlus;
        motionBlur = layer.motionBlur;
        artStyleOriginalImage = layer.artStyleOriginalImage;
        isHide = layer.isHide;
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

    /**
     * On the first call only: the layer's picture is fitted into the canvas and centred on it.
     */
    public void init(float canvasWidth, float canvasHeight) {
        if (!isInitialized) {
            isInitialized = true;
            if (width > 0 && height > 0) {
                RectUtils.CanvasSize2 size = RectUtils.fitSize(canvasWidth, canvasHeight, width / (float) height);
                width = (int) size.width;
                height = (int) size.height;
            }
            x = canvasWidth / 2;
            y = canvasHeight / 2;
        }
    }

    /**
     * On the first call only: placed as the template's layer at index ({x, y, width, height} in
     * the template's size, scaled to the canvas), or else as {@link #init(float, float)}.
     */
    public void init(float canvasWidth, float canvasHeight, Template template, int index) {
        if (isInitialized) {
            return;
        }
        if (template != null && template.templateLayers != null && index >= 0 && index < template.templateLayers.size()
                && template.width > 0 && template.templateLayers.get(index).rect != null) {
            float[] rect = template.templateLayers.get(index).rect;
            float scale = canvasWidth / template.width;
            isInitialized = true;
            x = rect[0] * scale;
            y = rect[1] * scale;
            width = (int) (rect[2] * scale);
            height = (int) (rect[3] * scale);
        } else {
            init(canvasWidth, canvasHeight);
        }
    }

    /** Placed at the rect (its centre and size). */
    public void init(RectUtils.CanvasSize2 rect) {
        isInitialized = true;
        x = rect.x;
        y = rect.y;
        width = (int) rect.width;
        height = (int) rect.height;
    }

    // ---- the picture's working copies, in the project folder under the layer's id ----

    /** The picture the crop, eraser and reshape editors start from. */
    @JsonIgnore
    public String getCombineCropOriginalImage(long projectId) {
        return Project.getRootPath(projectId) + id + "_combine_crop_original.png";
    }

    /** The picture the eraser works on. */
    @JsonIgnore
    public String getEraserOriginalImage(long projectId) {
        return Project.getRootPath(projectId) + id + "_eraser_original.png";
    }

    /** The eraser's mask (absent when nothing was erased). */
    @JsonIgnore
    public String getEraserHandleImage(long projectId) {
        return Project.getRootPath(projectId) + id + "_eraser_handle.png";
    }

    /**
     * The picture before any art style; with create, a missing one is made from the layer's
     * picture.
     */
    @JsonIgnore
    public String getArtStyleOriginalImage(long projectId, boolean create) {
        if (artStyleOriginalImage == null) {
            artStyleOriginalImage = id + "_art_style_original.png";
        }
        String path = Project.getRootPath(projectId) + artStyleOriginalImage;
        if (create && !new File(path).isFile() && image != null) {
            FileUtils.copyFile(getImagePath(projectId), path);
        }
        return path;
    }

    /** Where rendered art styles are cached, ending with "/". */
    public static String getArtStyleTempDir() {
        String dir = PathManager.getInstance().getTempDir() + "artstyle/";
        new File(dir).mkdirs();
        return dir;
    }

    /** The layer's picture files now (the eraser mask only when there is one). */
    @JsonIgnore
    public OperateImageBean getImageBean(long projectId) {
        String handle = getEraserHandleImage(projectId);
        return new OperateImageBean(id, getImagePath(projectId), new File(handle).isFile() ? handle : null,
                getEraserOriginalImage(projectId), getCombineCropOriginalImage(projectId));
    }

    /** Deletes the eraser's mask. */
    public void clearCacheHandleImage(long projectId) {
        FileUtils.deleteFile(new File(getEraserHandleImage(projectId)));
    }

    /**
     * Makes the picture at showImage the layer's picture: a file of the project folder is taken
     * as it is, any other is copied in.
     */
    public void changeImageOperate(String showImage, long projectId) {
        File file = new File(showImage);
        if (new File(Project.getRootPath(projectId)).equals(file.getParentFile())) {
            image = file.getName();
        } else {
            image = id + "_" + System.nanoTime() + "." + FileUtils.getExtension(showImage);
            FileUtils.copyFile(showImage, getImagePath(projectId));
        }
    }

    public void changeImage(String path, long projectId, boolean artStyleResult, boolean retainState) {
        changeImage(path, projectId, artStyleResult, retainState, null);
    }

    /**
     * Copies the picture at path into the project folder as the layer's new picture (under a new
     * name, so the old one stays for undo) and takes its size; with retainState the layer keeps
     * its size on the canvas. The callback gets the new path. artStyleResult (set for a rendered
     * art style) changes nothing here.
     */
    public void changeImage(String path, long projectId, boolean artStyleResult, boolean retainState, ImageChangeCallback callback) {
        image = id + "_" + System.nanoTime() + "." + FileUtils.getExtension(path);
        FileUtils.copyFile(path, getImagePath(projectId));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        originWidth = Math.max(options.outWidth, 0);
        originHeight = Math.max(options.outHeight, 0);
        if (!retainState) {
            width = originWidth;
            height = originHeight;
        }
        if (callback != null) {
            callback.onImageChanged(getImagePath(projectId));
        }
    }
}
