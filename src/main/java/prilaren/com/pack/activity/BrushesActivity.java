package prilaren.com.pack.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.pic.master.R;

import java.util.ArrayList;

import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.StyleLayer;
import prilaren.com.pack.manager.ProjectManager;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.RectUtils;

/**
 * Paints brush strokes with the catalogue's Dots brush: a finger leaves a trail of round dots,
 * as big as the SeekBar sets. A new stroke layer covers the project's canvas (project width x
 * height) over its picture and returns only its painted part, with that part's place as "rect";
 * "layerId" of a brushes layer adds to that layer's picture, which keeps the layer's rect.
 */
public class BrushesActivity extends PictureEditActivity {
    /** The Dots brush of config/brushes.json. */
    private static final int DOTS_BRUSH_ID = 1;
    private static final int BRUSH_COLOR = 0xFFFFEB3B;
    private Project project;
    private Layer layer;
    private PointF last;
    private RectUtils.CanvasSize2 rect;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_brushes;
    }

    @Override
    protected Bitmap loadPicture() {
        project = ProjectManager.getInstance().getProject(getIntent().getLongExtra("projectId", -1L));
        if (project == null) {
            return null;
        }
        Layer found = project.getLayerById(getIntent().getLongExtra("layerId", -1L));
        if (found instanceof StyleLayer && ((StyleLayer) found).type == StyleLayer.Type.BRUSHES) {
            layer = found;
            Bitmap strokes = BitmapUtil.decode(layer.getImagePath(project.id));
            return strokes == null ? null : strokes.copy(Bitmap.Config.ARGB_8888, true);
        }
        return Bitmap.createBitmap(project.width, project.height, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void init() {
        if (layer == null) {
            ((ImageView) findViewById(R.id.ivPicture)).setImageBitmap(BitmapUtil.decode(project.getImagePath()));
        }
        seekBar.setMax(50);
        seekBar.setProgress(10);
        ivImage.setImageBitmap(picture);
        ivImage.setOnTouchListener((v, event) -> {
            PointF point = toBitmapPoint(event, picture);
            int radius = 1 + seekBar.getProgress() * Math.max(picture.getWidth(), picture.getHeight()) / 1000;
            if (event.getAction() == MotionEvent.ACTION_DOWN || last == null
                    || Math.hypot(point.x - last.x, point.y - last.y) >= 3 * radius) {
                dot(picture, point.x, point.y, radius, null, BRUSH_COLOR);
                last = point;
                ivImage.invalidate();
            }
            return true;
        });
    }

    @Override
    protected void showPreview() {
    }

    @Override
    protected Bitmap result() {
        if (layer != null) {
            rect = new RectUtils.CanvasSize2(layer.x, layer.y, layer.width, layer.height);
            return picture;
        }
        rect = new RectUtils.CanvasSize2();
        if (BitmapUtil.trim(picture, rect) == null) {
            return null;
        }
        return Bitmap.createBitmap(picture, rect.xInt(), rect.yInt(), rect.wInt(), rect.hInt());
    }

    @Override
    protected void putExtras(Intent data) {
        ArrayList<Integer> brushIds = new ArrayList<>();
        brushIds.add(DOTS_BRUSH_ID);
        data.putExtra("isModify", layer != null);
        data.putExtra("rect", rect);
        data.putIntegerArrayListExtra("brushIds", brushIds);
    }
}
