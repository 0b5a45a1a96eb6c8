package prilaren.com.pack.adapter;

import java.util.List;

import prilaren.com.pack.bean.ArtStyleGroup;

/**
 * The art style group tabs. The style list they go with starts with ArtStyle.original.
 */
public class ArtStyleGroupAdapter extends GroupListAdapter<ArtStyleGroup> {

    public void setOnGroupSelectListener(ItemListener<ArtStyleGroup> listener) {
        this.listener = listener;
    }

    public List<ArtStyleGroup> getGroups() {
        return items;
    }

    /**
     * Selects the group of the style at a position of the style list.
     */
    public void selectByPosition(int listPosition) {
        selectAt(groupOf(listPosition, 1));
    }

    @Override
    protected String nameOf(ArtStyleGroup group) {
        return group.getLocalizedName();
    }

    @Override
    protected int sizeOf(ArtStyleGroup group) {
        return group.artStyles == null ? 0 : group.artStyles.size();
    }
}
