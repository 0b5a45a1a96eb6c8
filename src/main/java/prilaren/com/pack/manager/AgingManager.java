package prilaren.com.pack.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.face.AgingItem;
import prilaren.com.pack.bean.face.FaceInfoBean;
import prilaren.com.pack.editor.command.aging.SelectionState;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.FileUtil;
import prilaren.com.pack.utils.download.DownloadState;

/**
 * The aging effects of config/aging.json, the face they are put on and the aging screen's undo
 * history (handed back to selectionListener).
 */
public class AgingManager {
    private static final AgingManager instance = new AgingManager();
    /** Radius of the face region around the eyes, in eye distances. */
    private static final float FACE_RADIUS = 1.6f;

    public SelectionListener selectionListener;

    private List<AgingItem> items;
    private PointF[] face;
    private int width;
    private int height;
    private final Stack<SelectionState> undoStack = new Stack<>();
    private final Stack<SelectionState> redoStack = new Stack<>();

    public interface SelectionListener {
        void onUndo(SelectionState state);

        void onRedo(SelectionState state);
    }

    public static AgingManager getInstance() {
        return instance;
    }

    public synchronized List<AgingItem> getItems() {
        if (items == null) {
            items = new ArrayList<>();
            try {
                items.addAll(Arrays.asList(JsonUtil.readValue(FileUtils.readToString(
                        MyApplication.appContext.getAssets().open("config/aging.json")), AgingItem[].class)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (AgingItem item : items) {
                if (!new File(imagePath(item)).isFile()) {
                    // the picture bundled in assets/aging stands in for the download
                    Bitmap bundled = BitmapUtil.loadAsset("aging/" + item.image);
                    if (bundled != null) {
                        BitmapUtil.saveBitmap(bundled, imagePath(item));
                    }
                }
                item.downloadState = new File(imagePath(item)).isFile() ? DownloadState.SUCCESS : DownloadState.FAIL;
            }
        }
        return items;
    }

    private static String imagePath(AgingItem item) {
        return FileUtil.getDir("aging") + item.image;
    }

    /** The best face of a picture of width x height; its eyes place the effects. */
    public synchronized void setFaceData(List<FaceInfoBean> faces, int width, int height) {
        face = faces == null || faces.isEmpty() ? null : faces.get(0).getClonePointList();
        this.width = width;
        this.height = height;
    }

    /** The face's eyes and centre as fractions of the picture; null without a face. */
    public synchronized PointF[] getLandmarks(AgingItem item) {
        if (face == null) return null;
        PointF[] points = new PointF[face.length];
        for (int i = 0; i < face.length; i++) {
            points[i] = new PointF(face[i].x / width, face[i].y / height);
        }
        return points;
    }

    /** The size of the region the effect covers, in eye distances from the face's centre. */
    public float getStrength() {
        return FACE_RADIUS;
    }

    /**
     * A new bitmap of the picture's size with the effect's face laid over the found face (eyes on
     * eyes); null without a face or the effect's picture.
     */
    public synchronized Bitmap getBitmap(AgingItem item) {
        if (face == null || item == null || item.vertices == null) return null;
        Bitmap source = BitmapFactory.decodeFile(imagePath(item));
        if (source == null) return null;
        String[] v = item.vertices.split(",");
        float[] from = {Float.parseFloat(v[0]) * source.getWidth(), Float.parseFloat(v[1]) * source.getHeight(),
                Float.parseFloat(v[2]) * source.getWidth(), Float.parseFloat(v[3]) * source.getHeight()};
        float[] to = {face[0].x, face[0].y, face[1].x, face[1].y};
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(from, 0, to, 0, 2);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        source.recycle();
        return result;
    }

    /** Records a change from item before (scale, intensity) to item after; clears redo. */
    public synchronized void apply(AgingItem before, AgingItem after, float scaleBefore, float intensityBefore,
                                   float scaleAfter, float intensityAfter) {
        SelectionState state = new SelectionState();
        state.itemB = before;
        state.scaleB = scaleBefore;
        state.intensityB = intensityBefore;
        state.itemA = after;
        state.scaleA = scaleAfter;
        state.intensityA = intensityAfter;
        undoStack.push(state);
        redoStack.clear();
    }

    public void undo() {
        SelectionState state;
        synchronized (this) {
            if (undoStack.isEmpty()) return;
            state = undoStack.pop();
            redoStack.push(state);
        }
        if (selectionListener != null) selectionListener.onUndo(state);
    }

    public void redo() {
        SelectionState state;
        synchronized (this) {
            if (redoStack.isEmpty()) return;
            state = redoStack.pop();
            undoStack.push(state);
        }
        if (selectionListener != null) selectionListener.onRedo(state);
    }

    public synchronized void release() {
        undoStack.clear();
        redoStack.clear();
        face = null;
        selectionListener = null;
    }
}
