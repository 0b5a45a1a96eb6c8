package prilaren.com.pack.bean;

import com.prilaren.utils.FileUtils;

import java.io.File;

import prilaren.com.pack.manager.PathManager;

/**
 * The picture a layer had before or after an operation, kept for undo and redo: its shown
 * picture and the editors' working copies (eraser mask, eraser original, crop original).
 */
public class OperateImageBean {
    public long layerId;
    public String showImage;
    /** Null or "" when the layer had no eraser mask. */
    public String eraserHandlerImage;
    public String eraserOriginalImage;
    public String combineCropEraserReshapeImage;

    public OperateImageBean(long layerId, String showImage, String eraserHandlerImage, String eraserOriginalImage,
                            String combineCropEraserReshapeImage) {
        this.layerId = layerId;
        this.showImage = showImage;
        this.eraserHandlerImage = eraserHandlerImage;
        this.eraserOriginalImage = eraserOriginalImage;
        this.combineCropEraserReshapeImage = combineCropEraserReshapeImage;
    }

    /**
     * The working copies are the layer's own files, which the next edit overwrites: they are
     * copied into the cache folder and the bean points at the copies (a missing file stays as it
     * is). The shown picture is not copied: a new picture always gets a new file.
     */
    public void clearCacheImage() {
        eraserHandlerImage = cacheCopy(eraserHandlerImage);
        eraserOriginalImage = cacheCopy(eraserOriginalImage);
        combineCropEraserReshapeImage = cacheCopy(combineCropEraserReshapeImage);
    }

    private static String cacheCopy(String path) {
        if (path == null || !new File(path).isFile()) {
            return path;
        }
        String copy = PathManager.getInstance().getCacheDir() + System.nanoTime() + "_" + new File(path).getName();
        return FileUtils.copyFile(path, copy) ? copy : path;
    }
}
