package prilaren.com.pack.interactive;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.prilaren.utils.FileUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.MyApplication;

/**
 * The catalogue of interactive tutorials, read once from the asset interactive/interactives.json
 * (a JSON array of tutorials); without that asset there are no tutorials. Remembers which
 * tutorials the user has started.
 */
public class InteractiveManager {

    private static final String CATALOGUE = "interactive/interactives.json";
    private static InteractiveManager instance;

    private List<Interactive> interactives;

    public static synchronized InteractiveManager getInstance() {
        if (instance == null) {
            instance = new InteractiveManager();
        }
        return instance;
    }

    /** Every tutorial of the catalogue, in its order. */
    public List<Interactive> getInteractives() {
        return load();
    }

    /** The tutorial with this id, or null. */
    public Interactive getInteractive(int id) {
        for (Interactive interactive : load()) {
            if (interactive.id == id) {
                return interactive;
            }
        }
        return null;
    }

    public void markUsed(int id) {
        MyApplication.appContext.getSharedPreferences("interactive", Context.MODE_PRIVATE)
                .edit().putBoolean("used_" + id, true).apply();
    }

    private synchronized List<Interactive> load() {
        if (interactives == null) {
            interactives = new ArrayList<>();
            try (InputStream in = MyApplication.appContext.getAssets().open(CATALOGUE)) {
                interactives = JSON.parseArray(FileUtils.readToString(in), Interactive.class);
            } catch (Exception e) {
                // No catalogue: no tutorials.
            }
        }
        return interactives;
    }
}
