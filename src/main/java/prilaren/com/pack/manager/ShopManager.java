/*
 * Loads the app's resource catalogues from JSON files in the assets config folder, one list per
 * kind, each read on the first call of its getter and then kept in a field for reuse. The by-id
 * and by-name lookups walk those same lists linearly and return the first match or null. Doodles
 * also get their bundled pictures copied out to storage on first load, and the filter groups are
 * shared with the favourites kept by ResourceCache.
 */
package prilaren.com.pack.manager;

import android.graphics.Bitmap;

import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.ArtStyleGroup;
import prilaren.com.pack.bean.Blend;
import prilaren.com.pack.bean.Brush;
import prilaren.com.pack.bean.BrushGroup;
import prilaren.com.pack.bean.CanvasSize;
import prilaren.com.pack.bean.Config;
import prilaren.com.pack.bean.Doodle;
import prilaren.com.pack.bean.DoodleGroup;
import prilaren.com.pack.bean.Effect;
import prilaren.com.pack.bean.EffectGroup;
import prilaren.com.pack.bean.Exposure;
import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.FilterGroup;
import prilaren.com.pack.bean.SkyFilterGroup;
import prilaren.com.pack.bean.Tutorial;
import prilaren.com.pack.bean.TutorialAdvance;
import prilaren.com.pack.bean.Watercolor;
import prilaren.com.pack.bean.shop.Shop;
import prilaren.com.pack.utils.BitmapUtil;

/**
 * The shop's resource lists, each read once from its JSON file under assets/config/.
 */
public class ShopManager {
    /**
     * Made on the first getInstance() call; that method is synchronized so only one instance is
     * built.
     */
    private static ShopManager instance;

    /**
     * Each list field stays null until its getter first loads it; after that the same list object
     * is returned every time, including an empty one when loading failed, so a bad file is not
     * read again.
     */
    private List<Shop> shops;
    private List<FilterGroup> filterGroups;
    private List<SkyFilterGroup> skyFilterGroups;
    private List<Watercolor> watercolors;
    private List<Exposure> exposures;
    private List<ArtStyleGroup> artStyleGroups;
    private List<BrushGroup> brushGroups;
    private List<DoodleGroup> doodleGroups;
    private List<EffectGroup> effectGroups;
    private List<Blend> blends;
    private List<CanvasSize> canvasSizes;
    private List<prilaren.com.pack.bean.adjust.HSLColorIcon> hslColors;
    private List<String> features;
    private List<Tutorial> tutorials;
    private List<TutorialAdvance> tutorialAdvances;
    private Config config;

    public static synchronized ShopManager getInstance() {
        if (instance == null) {
            instance = new ShopManager();
        }
        return instance;
    }

    /**
     * The list in assets/config/name; empty if the file is missing or unreadable.
     */
    private static <T> List<T> load(String name, Class<T[]> type) {
        try {
            String json = FileUtils.readToString(MyApplication.appContext.getAssets().open("config/" + name));
            // Copied into an ArrayList because Arrays.asList is fixed-size; callers get a list
            // they can add to or remove from.
            return new ArrayList<>(Arrays.asList(JsonUtil.readValue(json, type)));
        } catch (Exception e) {
            // Any failure, such as a missing asset or bad JSON, ends here and yields an empty list
            // rather than null, so callers can iterate without a check.
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<Shop> getShops() {
        if (shops == null) {
            shops = load("shops.json", Shop[].class);
        }
        return shops;
    }

    /**
     * Linear search; with several shops of the same id the first one wins, and an unknown id gives
     * null.
     */
    public Shop getShop(int id) {
        for (Shop shop : getShops()) {
            if (shop.id == id) {
                return shop;
            }
        }
        return null;
    }

    public List<FilterGroup> getFilterGroups() {
        if (filterGroups == null) {
            filterGroups = load("filters.json", FilterGroup[].class);
        }
        return filterGroups;
    }

    public List<SkyFilterGroup> getSkyFilterGroups() {
        if (skyFilterGroups == null) {
            skyFilterGroups = load("sky_filters.json", SkyFilterGroup[].class);
        }
        return skyFilterGroups;
    }

    public List<Watercolor> getWatercolors() {
        if (watercolors == null) {
            watercolors = load("watercolors.json", Watercolor[].class);
        }
        return watercolors;
    }

    public List<Exposure> getExposures() {
        if (exposures == null) {
            exposures = load("exposures.json", Exposure[].class);
        }
        return exposures;
    }

    public List<ArtStyleGroup> getArtStyleGroups() {
        if (artStyleGroups == null) {
            artStyleGroups = load("art_styles.json", ArtStyleGroup[].class);
        }
        return artStyleGroups;
    }

    /**
     * There is no getter for brush groups, so this method loads brushes.json itself on first use
     * and caches it in brushGroups.
     */
    public Brush getBrushById(int id) {
        if (brushGroups == null) {
            brushGroups = load("brushes.json", BrushGroup[].class);
        }
        for (BrushGroup group : brushGroups) {
            for (Brush brush : group.brushes) {
                if (brush.id == id) {
                    return brush;
                }
            }
        }
        return null;
    }

    /**
     * The first load also copies each doodle's bundled pictures to disk, so the first call does
     * file work and later calls only return the list.
     */
    public List<DoodleGroup> getDoodleGroups() {
        if (doodleGroups == null) {
            doodleGroups = load("doodles.json", DoodleGroup[].class);
            for (DoodleGroup group : doodleGroups) {
                for (Doodle doodle : group.doodles) {
                    // unpackBundled takes a Brush, so each Doodle is handed over as one.
                    unpackBundled(doodle);
                }
            }
        }
        return doodleGroups;
    }

    /**
     * Puts a doodle's bundled pictures (assets under its asset dir) where it reads them from, once.
     */
    private static void unpackBundled(Brush brush) {
        // For each picture name the target is getFileDir() plus the name; a file already there is
        // left alone and its asset is not decoded.
        for (String image : brush.images) {
            File file = new File(brush.getFileDir() + image);
            Bitmap picture = file.exists() ? null : BitmapUtil.loadAsset(brush.getAssetDir() + image);
            // Nothing is written when the asset could not be loaded or when the file already
            // existed.
            if (picture != null) {
                BitmapUtil.saveBitmap(picture, file.getPath());
            }
        }
    }

    public List<EffectGroup> getEffectGroups() {
        if (effectGroups == null) {
            effectGroups = load("effects.json", EffectGroup[].class);
        }
        return effectGroups;
    }

    public List<Blend> getBlends() {
        if (blends == null) {
            blends = load("blends.json", Blend[].class);
        }
        return blends;
    }

    /** The HSL tool's colour slots (ids from 1), from assets/config/hsl_colors.json. */
    public List<prilaren.com.pack.bean.adjust.HSLColorIcon> getHslColors() {
        if (hslColors == null) {
            hslColors = load("hsl_colors.json", prilaren.com.pack.bean.adjust.HSLColorIcon[].class);
        }
        return hslColors;
    }

    public List<CanvasSize> getCanvasSizes() {
        if (canvasSizes == null) {
            canvasSizes = load("canvas_sizes.json", CanvasSize[].class);
        }
        return canvasSizes;
    }

    /**
     * The app's configuration (sales, rates), read from assets/config/config.json; all defaults if
     * that can't be read.
     */
    public Config getConfig() {
        // Unlike the lists, a failed read gives a new Config with its field defaults rather than
        // an empty value, and that Config is then kept.
        if (config == null) {
            try {
                String json = FileUtils.readToString(MyApplication.appContext.getAssets().open("config/config.json"));
                config = JsonUtil.readValue(json, Config.class);
            } catch (Exception e) {
                e.printStackTrace();
                config = new Config();
            }
        }
        return config;
    }

    /**
     * The names of the pro features that the purchase pages show.
     */
    public List<String> getFeatures() {
        if (features == null) {
            // Read as a plain String array, so the file holds names only.
            features = load("vip_features.json", String[].class);
        }
        return features;
    }

    /** The editors' help pages; the one at index i has id i up to the first gap in the ids. */
    public List<Tutorial> getTutorials() {
        if (tutorials == null) {
            tutorials = load("tutorials.json", Tutorial[].class);
        }
        return tutorials;
    }

    /** The help page with this id, or null. */
    public Tutorial getTutorial(int id) {
        // Searches by the id field rather than by index, so it still works past a gap in the ids.
        for (Tutorial tutorial : getTutorials()) {
            if (tutorial.id == id) {
                return tutorial;
            }
        }
        return null;
    }

    public List<TutorialAdvance> getTutorialAdvances() {
        if (tutorialAdvances == null) {
            tutorialAdvances = load("tutorial_advances.json", TutorialAdvance[].class);
        }
        return tutorialAdvances;
    }

    // ---- single items of the lists, by id or name; null when there is none ----

    public ArtStyle getArtStyleById(int id) {
        for (ArtStyleGroup group : getArtStyleGroups()) {
            for (ArtStyle style : group.artStyles) {
                if (style.id == id) {
                    return style;
                }
            }
        }
        return null;
    }

    public ArtStyle getArtByName(String name) {
        for (ArtStyleGroup group : getArtStyleGroups()) {
            for (ArtStyle style : group.artStyles) {
                // Styles with no name are skipped, so getArtByName(null) returns null rather than
                // matching them.
                if (style.name != null && style.name.equals(name)) {
                    return style;
                }
            }
        }
        return null;
    }

    public Effect getEffectById(int id) {
        for (EffectGroup group : getEffectGroups()) {
            for (Effect effect : group.effects) {
                if (effect.id == id) {
                    return effect;
                }
            }
        }
        return null;
    }

    public Effect getEffect(String name) {
        for (EffectGroup group : getEffectGroups()) {
            for (Effect effect : group.effects) {
                // Same rule as for art styles: a null name never matches.
                if (effect.name != null && effect.name.equals(name)) {
                    return effect;
                }
            }
        }
        return null;
    }

    public Filter getFilterById(int id) {
        // Two passes over the filters: findFilterGroup picks the first group holding this id, then
        // this loop picks the filter in it; a missing id gives a null group and so null.
        FilterGroup group = findFilterGroup(id);
        if (group != null) {
            for (Filter filter : group.filters) {
                if (filter.id == id) {
                    return filter;
                }
            }
        }
        return null;
    }

    /** The filter of that tag (its short name, e.g. "R1"). */
    public Filter getFilter(String tag) {
        for (FilterGroup group : getFilterGroups()) {
            for (Filter filter : group.filters) {
                // Exact, case-sensitive match on tag; filters without a tag are skipped, and the
                // first match across all groups is returned.
                if (filter.tag != null && filter.tag.equals(tag)) {
                    return filter;
                }
            }
        }
        return null;
    }

    /** The group that holds the filter of that id. */
    public FilterGroup findFilterGroup(int filterId) {
        // Returns at the first filter whose id matches, so when two groups share an id the earlier
        // group is chosen.
        for (FilterGroup group : getFilterGroups()) {
            for (Filter filter : group.filters) {
                if (filter.id == filterId) {
                    return group;
                }
            }
        }
        return null;
    }

    /** The user's favourites as the first group, then the filter groups. */
    public List<FilterGroup> getGroupsWithFavorites() {
        // A new list each call, so callers may change it, but its first element is the shared
        // ResourceCache group; using ResourceCache for the first time reads the saved favourites,
        // which calls getFilterGroups() in turn.
        List<FilterGroup> groups = new ArrayList<>();
        groups.add(ResourceCache.instance.favoriteGroup);
        groups.addAll(getFilterGroups());
        return groups;
    }

    public Blend getBlendById(int id) {
        // Plain first-match search; exposures and watercolours below use the same pattern.
        for (Blend blend : getBlends()) {
            if (blend.id == id) {
                return blend;
            }
        }
        return null;
    }

    public Exposure getExposureById(int id) {
        for (Exposure exposure : getExposures()) {
            if (exposure.id == id) {
                return exposure;
            }
        }
        return null;
    }

    public Watercolor getWatercolorById(int id) {
        for (Watercolor watercolor : getWatercolors()) {
            if (watercolor.id == id) {
                return watercolor;
            }
        }
        return null;
    }
}
