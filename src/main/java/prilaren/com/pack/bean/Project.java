/*
 * Models an editable project of stacked layers, stored in a directory named after its id. That
 * directory holds a rendered result.png and an info.json containing this object serialized as
 * JSON. Constructors create a project from a blank size, an image file or a template, and the add
 * methods append layers, creating the list lazily. saveProject writes the bitmap and then calls
 * saveProjectInfo, which rewrites info.json and asks ProjectManager to save its list;
 * duplicateProject and deleteProject copy or remove the directory and register the change with
 * ProjectManager. export2Template turns the layers into a zipped template folder.
 */
package prilaren.com.pack.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;
import com.prilaren.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.StyleLayer;
import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.bean.template.Template;
import prilaren.com.pack.bean.template.TemplateLayer;
import prilaren.com.pack.manager.PathManager;
import prilaren.com.pack.manager.ProjectManager;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.RectUtils;

public class Project implements Serializable {
    private static final String TAG = "Project";
    /**
     * Random 64-bit value taken from a UUID's low bits; it names the project directory and is
     * passed to each layer the constructors and add methods build.
     */
    public long id;
    public String name;// 项目名称
    public int width;
    public int height;

    /**
     * File name of the rendered result inside the project directory; the non-default constructors
     * and saveProject set it to result.png.
     */
    public String image;
    public long editTime;// 编辑时间
    public List<Layer> layers;// 图层数据

    public Filter adaptAllFilter;

    public HashMap<String, Boolean> hasImported;

    public CanvasSize canvasSize;

    public Project() {
    }

    /**
     * Blank project: the size is stored as given, no image is copied and editTime stays 0.
     */
    public Project(int width, int height) {
        id = UUID.randomUUID().getLeastSignificantBits();
        this.width = width;
        this.height = height;
        this.image = "result.png";
        this.layers = new ArrayList<>();
    }

    public Project(String imagePath) {
        this(imagePath, ImageLayer.class, true);
    }

    public Project(String imagePath, Class<? extends Layer> layerClass, boolean createLayer) {
        BitmapFactory.Options options = BitmapUtil.decodeBounds(imagePath);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;

        id = UUID.randomUUID().getLeastSignificantBits();
        // The image is fitted into a MAX_SIZE square, so the project size is a scaled image size
        // rather than the source pixels. The source file is then copied to result.png in the
        // project directory.
        RectUtils.Size rect = RectUtils.calcFitSize(CanvasSize.MAX_SIZE, CanvasSize.MAX_SIZE, imageWidth, imageHeight);
        width = (int) rect.width;
        height = (int) rect.height;

        this.image = "result.png";
        FileUtils.copyFile(imagePath, getImagePath());
        editTime = System.currentTimeMillis();
        this.layers = new ArrayList<>();
        // Only the ImageLayer and TextLayer classes produce a layer; any other class, or
        // createLayer false, leaves the list empty.
        if (createLayer) {
            Layer layer = null;
            if (layerClass == ImageLayer.class) {
                layer = new ImageLayer(id, imagePath);
            } else if (layerClass == TextLayer.class) {
                layer = new TextLayer(id, imagePath);
            }
            if (layer != null) {
                this.layers.add(layer);
            }
        }
    }

    public Project(@NonNull Template template, String resPath) {
        id = UUID.randomUUID().getLeastSignificantBits();

        RectUtils.Size rect = RectUtils.calcFitSize(CanvasSize.MAX_SIZE, CanvasSize.MAX_SIZE, template.width, template.height);
        this.width = (int) rect.width;
        this.height = (int) rect.height;

        this.image = "result.png";
        this.editTime = System.currentTimeMillis();
        this.layers = new ArrayList<>();
        for (TemplateLayer tLayer : template.templateLayers) {
            Layer layer;
            // Template layer type codes map as follows: 1 is an image layer with a fixed
            // stickerName, 2 is text initialised from extra, 3 is a doodle style layer and 4 is a
            // brushes style layer. 0 and unknown codes become plain image layers, and
            // export2Template writes the same codes back.
            switch (tLayer.type) {
                case 1:
                    layer = new ImageLayer(id, tLayer.getImagePath(resPath));
                    layer.stickerName = "stickerName";
                    break;
                case 2:
                    layer = new TextLayer(id, tLayer.getImagePath(resPath));
                    ((TextLayer) layer).initExtra(tLayer.extra);
                    break;
                case 3:
                    layer = new StyleLayer(id, tLayer.getImagePath(resPath), StyleLayer.Type.DOODLE);
                    break;
                case 4:
                    layer = new StyleLayer(id, tLayer.getImagePath(resPath), StyleLayer.Type.BRUSHES);
                    break;
                case 0:
                default:
                    layer = new ImageLayer(id, tLayer.getImagePath(resPath));
                    break;
            }
            this.layers.add(layer);
        }
    }

    @JsonIgnore
    public static String getInfoPath(long id) {
        return getRootPath(id) + "info.json";
    }

    @JsonIgnore
    public static String getRootPath(long id) {
        return PathManager.getInstance().getProjectRootPath() + id + "/";
    }

    @JsonIgnore
    public ImageLayer addImageLayer(String url) {
        if (layers == null) {
            layers = new ArrayList<>();
        }
        ImageLayer layer = new ImageLayer(id, url);
        layers.add(layer);
        return layer;
    }

    @JsonIgnore
    public void addLayer(Layer layer) {
        if (layers == null) {
            layers = new ArrayList<>();
        }
        layers.add(layer);
    }

    @JsonIgnore
    public void addLayer(Layer layer, int pos) {
        if (layers == null) {
            layers = new ArrayList<>();
        }
        // A position at or past the end appends, so pos 5 on a 3-layer list adds the layer at
        // index 3.
        if (pos < layers.size()) {
            layers.add(pos, layer);
        } else {
            layers.add(layer);
        }
    }

    @JsonIgnore
    public StyleLayer addStyleLayer(String url, StyleLayer.Type type) {
        if (layers == null) {
            layers = new ArrayList<>();
        }
        StyleLayer layer = new StyleLayer(id, url, type);
        layers.add(layer);
        return layer;
    }

    @JsonIgnore
    public TextLayer addTextLayer(String url) {
        if (layers == null) {
            layers = new ArrayList<>();
        }
        TextLayer layer = new TextLayer(id, url);
        layers.add(layer);
        return layer;
    }

    @JsonIgnore
    public void deleteProject() {
        FileUtils.deleteDir(getRootPath(id));
        ProjectManager.getInstance().removeProject(this);
    }

    @JsonIgnore
    @Nullable
    public Project duplicateProject() {
        Project project = null;
        try {
            // The copy is read from info.json on disk, so in-memory changes not yet written by
            // saveProjectInfo are not carried over. It gets a fresh id and edit time, and then the
            // whole directory is copied under the new id.
            String info = FileUtils.readFile(getInfoPath());
            project = JsonUtil.readValue(info, Project.class);
            project.id = UUID.randomUUID().getLeastSignificantBits();
            project.editTime = System.currentTimeMillis();
            FileUtils.copyDir(this.getRootPath(), project.getRootPath());
            ProjectManager.getInstance().addProject(project);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when reading or parsing info.json fails.
        return project;
    }

    @JsonIgnore
    public void export2Template(String saveDir) {
        Template template = new Template();
        template.versionId = 10000;
        template.versionProject = 10000;

        template.thumbnail = "thumbnail.png";
        // The thumbnail is a 1x1 empty bitmap written as a placeholder.
        Bitmap emptyBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        BitmapUtil.saveBitmap(emptyBitmap, saveDir + template.thumbnail);

        template.width = width;
        template.height = height;
        // Index of the last layer, or 0 for a project with no layers.
        template.index = isEmptyLayer() ? 0 : layers.size() - 1;

        template.templateLayers = new ArrayList<>();
        for (int i = 0; i < layers.size(); i++) {
            Layer layer = layers.get(i);
            TemplateLayer tLayer = new TemplateLayer();

            switch (layer.getClass().getSimpleName()) {
                default:
                case "ImageLayer":
                    ImageLayer imageLayer = (ImageLayer) layer;
                    if (imageLayer.isSticker()) {
                        tLayer.type = 1;
                    } else {
                        tLayer.type = 0;
                    }
                    break;
                case "TextLayer":
                    tLayer.type = 2;
                    break;
                case "StyleLayer":
                    StyleLayer styleLayer = (StyleLayer) layer;
                    if (styleLayer.type == StyleLayer.Type.DOODLE) {
                        tLayer.type = 3;
                    } else if (styleLayer.type == StyleLayer.Type.BRUSHES) {
                        tLayer.type = 4;
                    }
                    break;
            }

            // Each layer image is copied into saveDir under a fixed prefix, the layer index and
            // the source extension; layer 2 with a .png source becomes the prefix followed by
            // "2.png". Because names are concatenated, saveDir must end with a separator.
            String imagePath = layer.getImagePath(id);
            tLayer.image = "pipixia" + i + "." + FileUtils.getExtension(imagePath);
            FileUtils.copyFile(new File(imagePath), new File(saveDir + tLayer.image));

            // The layer fills its own template fields after the type and image name are set here.
            layer.export2TemplateLayer(tLayer, i);

            template.templateLayers.add(tLayer);
        }

        try {
            String templateJson = JsonUtil.writeValueAsString(template);
            FileUtils.writeFile(templateJson, saveDir + "base.json");
        } catch (Exception e) {
            e.printStackTrace();
            // If the JSON cannot be written, the folder is left on disk unzipped.
            return;
        }

        try {
            File dir = new File(saveDir);
            // The zip sits beside the folder, so saveDir "/x/tpl/" gives "/x/tpl.zip", and the
            // folder is deleted after zipping.
            File zip = FileUtils.createFile(dir.getParent() + "/" + dir.getName() + ".zip");
            FileUtils.zip(dir.getAbsolutePath(), zip.getAbsolutePath());
            FileUtils.deleteFile(dir);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @JsonIgnore
    public String getImagePath() {
        return PathManager.getInstance().getProjectRootPath() + id + "/" + image;
    }

    @JsonIgnore
    public String getInfoPath() {
        return getInfoPath(id);
    }

    @JsonIgnore
    @Nullable
    public Layer getLastLayer() {
        if (isEmptyLayer()) {
            return null;
        }
        return layers.get(layers.size() - 1);
    }

    @JsonIgnore
    public Layer getLayerById(long id) {
        // Linear scan by layer id; returns null when the list is null or no layer matches.
        if (layers != null) {
            for (Layer layer : layers) {
                if (layer.id == id) {
                    return layer;
                }
            }
        }
        return null;
    }

    @JsonIgnore
    public String getRootPath() {
        return getRootPath(id);
    }

    @JsonIgnore
    public boolean isEmptyLayer() {
        return layers == null || layers.isEmpty();
    }

    @JsonIgnore
    public void saveProject(Bitmap bitmap, boolean keepOriginSize) {
        if (bitmap == null) {
            return;
        }

        image = "result.png";
        Logger.d(TAG, "saveProject: 1");
        // Without a canvasSize the passed bitmap itself is saved and then recycled, so the caller
        // must not use it afterwards.
        Bitmap newBitmap = bitmap;
        if (canvasSize != null) {
            // With keepOriginSize the bitmap is cropped to the canvasSize dimensions; otherwise
            // the bitmap's own width and height are kept and only the shape type applies.
            newBitmap = BitmapUtil.cropBitmap(bitmap,
                    keepOriginSize ? canvasSize.width : bitmap.getWidth(),
                    keepOriginSize ? canvasSize.height : bitmap.getHeight(),
                    canvasSize.shapeType, true);
        }
        Logger.d(TAG, "saveProject: 2" + newBitmap);
        BitmapUtil.saveBitmap(newBitmap, getImagePath());
        Logger.d(TAG, "saveProject: 3");
        if (!newBitmap.isRecycled()) {
            newBitmap.recycle();
        }
        editTime = System.currentTimeMillis();
        // The stored size follows the saved bitmap, replacing the size set at construction.
        width = newBitmap.getWidth();
        height = newBitmap.getHeight();
        saveProjectInfo();
        Logger.d(TAG, "saveProject: 4");
    }

    @JsonIgnore
    public void saveProjectInfo() {
        // editTime is refreshed before serializing so that info.json carries the new time; this
        // overwrites the value saveProject has just set.
        editTime = System.currentTimeMillis();
        try {
            String projectStr = JsonUtil.writeValueAsString(this);
            if (projectStr != null) {
                // Serialization or write errors are only printed, so callers get no signal that
                // info.json was not updated.
                FileUtils.writeFile(projectStr, getInfoPath());

                ProjectManager.getInstance().saveProjects();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
