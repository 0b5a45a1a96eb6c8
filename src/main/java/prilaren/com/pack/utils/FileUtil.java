package prilaren.com.pack.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import prilaren.com.pack.MyApplication;

/**
 * App folders by name, and new file names.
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

    private static final AtomicInteger counter = new AtomicInteger();

    /** A file name (without extension) no other call returns: the time plus a counter. */
    public static String newFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + "_" + counter.incrementAndGet();
    }
}
