package prilaren.com.pack.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.edmodo.cropper.CropImageView;
import com.pic.master.R;

import prilaren.com.pack.utils.RectUtils;

/**
 * Crops the layer's original picture to the window dragged on it. Returns the cut part and
 * "cropRect", the window as fractions of the picture's width and height.
 */
public class CropActivity extends PictureEditActivity {
    private CropImageView cropImageView;
    private RectUtils.CanvasSize2 cropRect;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crop;
    }

    @Override
    protected void init() {
        cropImageView = findViewById(R.id.cropImageView);
        cropImageView.setImageBitmap(picture);
    }

    @Override
    protected void showPreview() {
    }

    @Override
    protected Bitmap result() {
        RectF window = cropImageView.getActualCropRect();
        int x = Math.max(0, Math.round(window.left));
        int y = Math.max(0, Math.round(window.top));
        int width = Math.max(1, Math.min(picture.getWidth() - x, Math.round(window.width())));
        int height = Math.max(1, Math.min(picture.getHeight() - y, Math.round(window.height())));
        // the editor scales these fractions by the layer's origin and shown sizes
        float sx = 1f / picture.getWidth();
        float sy = 1f / picture.getHeight();
        cropRect = new RectUtils.CanvasSize2(x * sx, y * sy, width * sx, height * sy);
        return Bitmap.createBitmap(picture, x, y, width, height);
    }

    @Override
    protected void putExtras(Intent data) {
        data.putExtra("cropRect", cropRect);
    }
}
