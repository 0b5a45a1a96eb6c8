package prilaren.com.pack.manager;

import java.io.File;

import prilaren.com.pack.MyApplication;

/**
 * The app's storage folders under its files dir; every path ends with "/" and the folder exists.
 */
public class PathManager {
    private static final PathManager instance = new PathManager();

    public static PathManager getInstance() {
        return instance;
    }

    private String dir(String name) {
        File dir = new File(MyApplication.appContext.getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public String getFilesDir() {
        return dir("");
    }

    /** Downloaded resources (filters, exposures, frames, films, templates). */
    public String getRootPath() {
        return dir("resource");
    }

    public String getFilterRootPath() {
        return dir("filter");
    }

    public String getDownloadDir() {
        return dir("download");
    }

    public String getMusicRootPath() {
        return dir("music");
    }

    public String getProjectRootPath() {
        return dir("projects");
    }

    /** Files made for one step and thrown away after it. */
    public String getTempDir() {
        return dir("temp");
    }

    /** Files kept while the app runs (copies of pictures for undo). */
    public String getCacheDir() {
        return dir("cache");
    }
}
