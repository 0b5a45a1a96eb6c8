package prilaren.com.pack.utils;

import android.os.Environment;

import com.pic.master.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import prilaren.com.pack.MyApplication;

/**
 * App folders by name, the folder saved pictures go to, and new file names.
 */
public class FileUtil {

    /**
     * The folder of that name in the app's files dir, created if missing, ending with "/".
     */
    public static String getDir(String name) {
        File dir = new File(MyApplication.appContext.getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /** The pictures folder that saved pictures are written to: the app's name under Pictures. */
    public static File getOutputDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                MyApplication.appContext.getString(R.string.app_name));
    }

    private static final AtomicInteger counter = new AtomicInteger();

    /** A file name (without extension) no other call returns: the time plus a counter. */
    public static String newFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + "_" + counter.incrementAndGet();
    }

    /** A new PNG path in the app's temporary folder. */
    public static String newImagePath() {
        return getDir(".temp") + newFileName() + ".png";
    }
}
