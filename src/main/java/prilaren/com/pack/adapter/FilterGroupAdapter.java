package prilaren.com.pack.adapter;

import java.util.List;

import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.FilterGroup;

/**
 * The filter group tabs; the first group may be the favourites, whose filters also sit in
 * their own groups.
 */
public class FilterGroupAdapter extends GroupListAdapter<FilterGroup> {

    public void setOnGroupClick(ItemListener<FilterGroup> listener) {
        this.listener = listener;
    }

    /**
     * Selects the group of the filter at a position of the filter list.
     */
    public void selectByFilterPosition(int listPosition) {
        selectAt(groupOf(listPosition, 0));
    }

    /**
     * The group holding the filter (by id), -1 if none. With skipFavorites a filter that is
     * both a favourite and in its own group gives its own group (the last one holding it).
     */
    public int findGroupPosition(boolean skipFavorites, Filter filter) {
        int found = -1;
        for (int i = 0; i < items.size() && (found < 0 || skipFavorites); i++) {
            List<Filter> filters = items.get(i).filters;
            for (int j = 0; filters != null && j < filters.size(); j++) {
                Filter f = filters.get(j);
                if (f.id == filter.id) {
                    found = i;
                    break;
                }
            }
        }
        return found;
    }

    @Override
    protected String nameOf(FilterGroup group) {
        return group.getLocalizedName();
    }

    @Override
    protected int sizeOf(FilterGroup group) {
        return group.filters == null ? 0 : group.filters.size();
    }
}
