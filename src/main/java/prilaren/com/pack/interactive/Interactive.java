package prilaren.com.pack.interactive;

import java.util.List;

import prilaren.com.pack.MyApplication;

/**
 * One interactive tutorial: its id, its Chinese name (used in the analytics events) and its
 * pages, each a list of the tips of its steps.
 */
public class Interactive {

    public int id;
    public String lcZhName;
    public List<List<String>> steps;

    public String getLcZhName() {
        return lcZhName;
    }

    public List<List<String>> getSteps() {
        return steps;
    }

    /** The folder of the tutorial's own files (its pictures), ending in "/". */
    public String getFileAssetsDir() {
        return MyApplication.appContext.getFilesDir().getAbsolutePath() + "/interactive/" + id + "/";
    }
}
