package prilaren.com.pack.adapter;

import java.util.List;

import prilaren.com.pack.bean.Filter;

/**
 * The favourite filters, shown and tapped like the filter list. The list handed in is the
 * favourites group's own list, which changes in place when a favourite is toggled.
 */
public class FilterFavoriteAdapter extends FilterListAdapter {

    public void setFavorites(List<Filter> favorites) {
        setFilters(favorites);
    }

    /**
     * Redraws the favourites after the filter was added to or removed from them.
     */
    public void refreshFavorite(Filter filter) {
        setSelectedFilter(getSelectedFilter());
    }
}
