package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.FileCopyUtil;
import prilaren.com.pack.utils.FileUtil;

/**
 * Picks a picture for the editor (a new layer, a replacement image or a custom sticker): opens
 * the system picker at once and returns a copy of the chosen picture as "imagePath"; a cancelled
 * pick or an unreadable file returns RESULT_CANCELED.
 */
public class NewProjectActivity extends Activity {
    private static final int REQUEST_PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            path = FileUtil.getDir(".temp") + FileUtil.newFileName();
            if (!FileCopyUtil.copyFromUri(this, path, data.getData())) {
                path = null;
            }
            if (path != null && BitmapUtil.decodeBounds(path).outWidth <= 0) {
                new File(path).delete();
                path = null;
            }
        }
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("imagePath", path));
        }
        finish();
    }
}
