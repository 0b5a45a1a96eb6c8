package prilaren.com.pack.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.prilaren.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies content the user picked (content URIs) into the app's files.
 */
public class FileCopyUtil {

    /** Copies the content at uri to destPath; false on any failure. */
    public static boolean copyFromUri(Context context, String destPath, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(destPath)) {
            if (in == null) {
                return false;
            }
            FileUtils.copy(in, out);
            return true;
        } catch (Exception e) {
            new File(destPath).delete();
            return false;
        }
    }

    /**
     * A file path for the picked content: the path itself for a file URI, else a copy in the
     * app's temporary folder under its display name. Null when it cannot be read.
     */
    public static String getFilePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        String path = FileUtil.getDir(".temp") + (name == null ? FileUtil.newFileName() : new File(name).getName());
        return copyFromUri(context, path, uri) ? path : null;
    }
}
