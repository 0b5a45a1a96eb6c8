package prilaren.com.pack.activity.font.localimport;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

import prilaren.com.pack.utils.BuildFlavor;
import prilaren.com.pack.utils.FileCopyUtil;

/**
 * Lets the user pick a font file with the system file picker and returns it: extra_select_font is
 * a readable file path on overseas builds (the picked content copied to the temporary folder) and
 * the picked content URI on the others; extra_select_font_file_name is the file's name (empty for
 * a URI). A cancelled or unreadable pick returns nothing.
 */
public class ImportFontsActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImportFontsActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT)
                    .addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        String path = uri != null && BuildFlavor.isOverseas() ? FileCopyUtil.getFilePath(this, uri) : null;
        if (path != null) {
            setResult(RESULT_OK, new Intent().putExtra("extra_select_font", path)
                    .putExtra("extra_select_font_file_name", new File(path).getName()));
        } else if (uri != null && !BuildFlavor.isOverseas()) {
            setResult(RESULT_OK, new Intent().putExtra("extra_select_font", uri.toString())
                    .putExtra("extra_select_font_file_name", ""));
        }
        finish();
    }
}
