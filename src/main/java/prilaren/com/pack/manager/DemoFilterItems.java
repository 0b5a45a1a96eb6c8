/*
 * Parses a bundled JSON asset into two preset lists, from its "filters" and "effects" arrays. Both
 * getters call load first, and the first call fills both lists at once.
 */
package prilaren.com.pack.manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilaren.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.PictureDemoFilterItem;

/**
 * The home toolbox's demo presets (config/picture_demo.json): filters and glitch effects, each
 * with the parameters the editor applies.
 */
public class DemoFilterItems {
    public static final DemoFilterItems instance = new DemoFilterItems();

    private List<PictureDemoFilterItem> filterItems;
    private List<PictureDemoFilterItem> effectItems;

    /**
     * Synchronized and guarded by filterItems, so the asset is parsed only once. The lists are
     * assigned before parsing, so a failed read leaves them empty, or with only the filters, and
     * is never retried.
     */
    private synchronized void load() {
        if (filterItems != null) {
            return;
        }
        filterItems = new ArrayList<>();
        effectItems = new ArrayList<>();
        try {
            JSONObject json = JSON.parseObject(FileUtils.readToString(
                    MyApplication.appContext.getAssets().open("config/picture_demo.json")));
            read(json.getJSONArray("filters"), filterItems);
            read(json.getJSONArray("effects"), effectItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void read(JSONArray array, List<PictureDemoFilterItem> into) {
        // A missing array (null) adds nothing; otherwise each element becomes one item, in JSON
        // order.
        for (int i = 0; array != null && i < array.size(); i++) {
            into.add(new PictureDemoFilterItem(array.getJSONObject(i)));
        }
    }

    /**
     * Returns the shared list itself, so a change made by one caller is seen by every later
     * caller.
     */
    public List<PictureDemoFilterItem> getFilterItems() {
        load();
        return filterItems;
    }

    public List<PictureDemoFilterItem> getEffectItems() {
        load();
        return effectItems;
    }
}
