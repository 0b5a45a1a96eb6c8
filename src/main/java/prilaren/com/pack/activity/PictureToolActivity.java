package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.pic.master.R;

import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.FileUtil;

/**
 * The frame of the editor's picture tools: the picture of the "imagePath" extra is shown in ivImage
 * as the tool renders it; Done saves it as a PNG and returns its path as "imagePath" with the tool's
 * own extras; Cancel returns RESULT_CANCELED. A tool with control points (x, y pairs in picture
 * pixels) has them dragged on the picture and re-renders on release; a seekBar re-renders as it moves.
 */
abstract class PictureToolActivity extends Activity {
    Bitmap source;
    Bitmap result;
    ImageView ivImage;
    SeekBar seekBar;
    float[] points;
    private int dragged;

    abstract int getLayoutId();

    /** The picture as the tool's controls stand now. */
    abstract Bitmap render();

    /** Extras returned besides "imagePath". */
    void putExtras(Intent data) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ivImage = findViewById(R.id.ivImage);
        seekBar = findViewById(R.id.seekBar);
        source = BitmapUtil.decode(getIntent().getStringExtra("imagePath"));
        findViewById(R.id.btnDone).setOnClickListener(v -> done());
        findViewById(R.id.btnCancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    refresh();
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
        }
        ivImage.setOnTouchListener((v, event) -> {
            float[] p = BitmapUtil.touchedPixel(ivImage, event, result);
            return onImageTouch(event.getActionMasked(), p[0], p[1]);
        });
    }

    /** Renders the picture anew and shows it. */
    void refresh() {
        result = render();
        showResult();
    }

    /** A touch at (x, y) in picture pixels: by default drags the nearest control point. */
    boolean onImageTouch(int action, float x, float y) {
        if (points == null) {
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < points.length; i += 2) {
                if (Math.hypot(points[i] - x, points[i + 1] - y)
                        < Math.hypot(points[dragged] - x, points[dragged + 1] - y)) {
                    dragged = i;
                }
            }
        }
        points[dragged] = Math.max(0, Math.min(source.getWidth(), x));
        points[dragged + 1] = Math.max(0, Math.min(source.getHeight(), y));
        if (action == MotionEvent.ACTION_UP) {
            refresh();
        } else {
            showResult();
        }
        return true;
    }

    /** Shows the result, with the control points marked on a copy of it. */
    private void showResult() {
        if (points == null) {
            ivImage.setImageBitmap(result);
            return;
        }
        Bitmap marked = result.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(marked);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.sub2_point));
        float radius = Math.max(marked.getWidth(), marked.getHeight()) / 60f + 2;
        for (int i = 0; i < points.length; i += 2) {
            canvas.drawCircle(points[i], points[i + 1], radius, paint);
        }
        ivImage.setImageBitmap(marked);
    }

    private void done() {
        String path = FileUtil.getDir("temp") + System.currentTimeMillis() + ".png";
        BitmapUtil.saveBitmap(result, path);
        Intent data = new Intent().putExtra("imagePath", path);
        putExtras(data);
        setResult(RESULT_OK, data);
        finish();
    }
}
