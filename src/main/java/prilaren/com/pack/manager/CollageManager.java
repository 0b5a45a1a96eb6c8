/*
 * Loads the collage layouts from a bundled JSON asset once, when getInstance first builds the
 * singleton, and finds them by name; each lookup returns a new CollageLayout built from the stored
 * match.
 */
package prilaren.com.pack.manager;

import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.collage.CollageLayout;

/**
 * The collage layouts of config/collage_layouts.json.
 */
public class CollageManager {
    private static CollageManager instance;

    /**
     * Starts empty, so a failed read in the constructor leaves every lookup returning null.
     */
    private CollageLayout[] layouts = new CollageLayout[0];

    /**
     * Synchronized so that concurrent first calls build the instance, and read the asset, only
     * once.
     */
    public static synchronized CollageManager getInstance() {
        if (instance == null) {
            instance = new CollageManager();
        }
        return instance;
    }

    private CollageManager() {
        try {
            layouts = JsonUtil.readValue(FileUtils.readToString(
                    MyApplication.appContext.getAssets().open("config/collage_layouts.json")), CollageLayout[].class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A copy of the layout of that name, or null.
     */
    public CollageLayout getCollageLayout(String name) {
        for (CollageLayout layout : layouts) {
            // The first layout with the name wins; a null name matches nothing, so null comes
            // back.
            if (layout.name.equals(name)) {
                return new CollageLayout(layout);
            }
        }
        return null;
    }
}
