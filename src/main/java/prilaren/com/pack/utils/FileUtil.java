package prilaren.com.pack.utils;

import java.io.File;

import prilaren.com.pack.MyApplication;

/**
 * App folders by name.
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
}
