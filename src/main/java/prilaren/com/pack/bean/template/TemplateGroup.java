/*
 * A template group deserialized from JSON; the collage group is read from a bundled asset config
 * when the class initializes. Static field order matters: collageTemplateGroup must be assigned
 * before featuredCollageLayouts reads its itemNames. Both fields need MyApplication.appContext and
 * CollageManager to be ready at class load. If the asset cannot be read, the collage group falls
 * back to an empty 60×60 group titled from resources.
 */
package prilaren.com.pack.bean.template;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;
import com.pic.master.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.collage.CollageLayout;
import prilaren.com.pack.manager.CollageManager;
import prilaren.com.pack.utils.AssetUtil;
import prilaren.com.pack.utils.BuildFlavor;

public class TemplateGroup implements Serializable {
    public List<TemplateProject> items;
    public List<String> itemNames;
    public String category;
    public LocalizedCategory localizedCategory;
    public LocalizedPriority localizedPriority;
    public int width;
    public int height;

    private static final String COLLAGE_TEMPLATES_FILE = "config/cfg_collage_template.json";
    public static final TemplateGroup collageTemplateGroup = getTemplateGroup(COLLAGE_TEMPLATES_FILE);
    /**
     * The fallback group has null itemNames, which getCollageLayout turns into an empty list.
     */
    public static final List<CollageLayout> featuredCollageLayouts = getCollageLayout(collageTemplateGroup.itemNames);

    public TemplateGroup() {

    }

    public TemplateGroup(String category, int width, int height) {
        this.category = category;
        this.width = width;
        this.height = height;
    }

    public TemplateGroup(String category, List<TemplateProject> items, List<String> itemNames) {
        this.category = category;
        this.items = items;
        this.itemNames = itemNames;
    }

    /**
     * A null list gives an empty result. Names with no matching layout are skipped, and order is
     * kept.
     */
    public static List<CollageLayout> getCollageLayout(List<String> names) {
        List<CollageLayout> list = new ArrayList<>();
        if (names != null) {
            for (String name : names) {
                CollageLayout layout = CollageManager.getInstance().getCollageLayout(name);
                if (layout != null) {
                    list.add(layout);
                }
            }
        }
        return list;
    }

    public static TemplateGroup getTemplateGroup(String configFilePath) {
        try {
            String collageTemplatesJson = FileUtils.readToString(MyApplication.appContext.getAssets().open(configFilePath));
            return JsonUtil.readValue(collageTemplatesJson, TemplateGroup.class);
        } catch (IOException e) {
            e.printStackTrace();
            // Only an IOException leads here; the fallback has null items and itemNames.
            return new TemplateGroup(MyApplication.appContext.getString(R.string.Photo_Collage_title), 60, 60);
        }
    }

    @JsonIgnore
    public String getLcName() {
        String cName = BuildFlavor.localize(localizedCategory, category);
        return cName;
    }
}
