/*
 * Keeps the favourite filters. At construction it reads the saved comma-separated ids, finds each
 * among ShopManager's filter groups, marks it isFavorite and adds it to favoriteGroup.
 * saveFavorites() writes favoriteGroup's order back as the same id list, so callers change
 * favoriteGroup.filters and then call it.
 */
package prilaren.com.pack.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.FilterGroup;

/**
 * The user's favourite filters, kept as a filter group and saved by id.
 */
public class ResourceCache {
    public static final int maxFavoriteCount = 30;
    /**
     * Built when the class is first used, which makes ShopManager read filters.json if that has
     * not happened yet.
     */
    public static final ResourceCache instance = new ResourceCache();

    /**
     * Holds the same Filter objects as ShopManager's groups, so the isFavorite flag set here shows
     * in those groups too.
     */
    public final FilterGroup favoriteGroup = new FilterGroup("Favorite", new ArrayList<>());

    private ResourceCache() {
        String ids = prefs().getString("favoriteFilters", "");
        // Favourites follow the saved id order; an id that matches no filter adds nothing and is
        // gone from the next save.
        for (String id : ids.isEmpty() ? new String[0] : ids.split(",")) {
            for (FilterGroup group : ShopManager.getInstance().getFilterGroups()) {
                for (Filter filter : group.filters) {
                    if (String.valueOf(filter.id).equals(id)) {
                        filter.isFavorite = true;
                        favoriteGroup.filters.add(filter);
                    }
                }
            }
        }
    }

    private static SharedPreferences prefs() {
        return MyApplication.appContext.getSharedPreferences("ResourceCache", Context.MODE_PRIVATE);
    }

    public void saveFavorites() {
        StringBuilder ids = new StringBuilder();
        for (Filter filter : favoriteGroup.filters) {
            ids.append(ids.length() == 0 ? "" : ",").append(filter.id);
        }
        prefs().edit().putString("favoriteFilters", ids.toString()).apply();
    }
}
