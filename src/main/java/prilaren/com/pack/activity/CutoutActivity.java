package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pic.master.R;
import com.prilaren.segment.SegmentEngine;
import com.prilaren.segment.face.FaceDetectResult;

import prilaren.com.pack.manager.CutoutSession;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.FileUtil;

/**
 * The cutout screen: cuts the subject out of CutoutSession's input picture and shows it; done
 * hands the cut back in CutoutSession.resultBitmap and, saved, as "imagePath".
 */
public class CutoutActivity extends Activity {
    private ImageView preview;
    private Bitmap result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap input = CutoutSession.getInstance().inputBitmap;
        if (input == null || input.isRecycled()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.DKGRAY);
        preview = new ImageView(this);
        preview.setImageBitmap(input);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER);
        Button cancel = new Button(this);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(v -> finish());
        Button done = new Button(this);
        done.setText(R.string.ok);
        done.setOnClickListener(v -> onDone());
        bar.addView(cancel);
        bar.addView(done);
        root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        SegmentEngine.getInstance().detect(input, new FaceDetectResult(), (cut, task, code) -> runOnUiThread(() -> {
            result = cut;
            preview.setImageBitmap(cut);
        }));
    }

    private void onDone() {
        if (result == null) {
            return;
        }
        CutoutSession.getInstance().resultBitmap = result;
        String path = FileUtil.getDir(".temp") + FileUtil.newFileName() + ".png";
        BitmapUtil.saveBitmap(result, path);
        setResult(RESULT_OK, new Intent().putExtra("imagePath", path));
        finish();
    }
}
