/*
 * Shows sky filter groups as tabs named by their category.
 */
package prilaren.com.pack.adapter;

import prilaren.com.pack.bean.SkyFilterGroup;

/**
 * The sky filter group tabs.
 */
public class SkyFilterGroupAdapter extends GroupListAdapter<SkyFilterGroup> {

    public void setOnGroupSelectedListener(ItemListener<SkyFilterGroup> listener) {
        this.listener = listener;
    }

    @Override
    protected String nameOf(SkyFilterGroup group) {
        return group.category;
    }

    @Override
    protected int sizeOf(SkyFilterGroup group) {
        // A group with no filter list counts as size 0, so groupOf passes over it without
        // throwing.
        return group.skyFilters == null ? 0 : group.skyFilters.size();
    }
}
