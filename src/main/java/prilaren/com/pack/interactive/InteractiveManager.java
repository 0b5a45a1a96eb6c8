package prilaren.com.pack.interactive;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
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
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                interactives = JSON.parseArray(new String(out.toByteArray(), StandardCharsets.UTF_8), Interactive.class);
            } catch (Exception e) {
                // No catalogue: no tutorials.
            }
        }
        return interactives;
    }
}
