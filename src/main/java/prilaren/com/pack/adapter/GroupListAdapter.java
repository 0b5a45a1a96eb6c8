package prilaren.com.pack.adapter;

import com.pic.master.R;

import java.util.List;

/**
 * A strip of group tabs above a flat item list that holds every group's items in group order.
 * A tap selects the group and tells the listener; the first group starts selected.
 */
public abstract class GroupListAdapter<G> extends ItemListAdapter<G> {
    protected ItemListener<G> listener;

    protected GroupListAdapter() {
        super(R.layout.item_adapter_group);
        selectedPosition = 0;
    }

    protected abstract String nameOf(G group);

    protected abstract int sizeOf(G group);

    public void setGroups(List<G> groups) {
        setList(groups);
    }

    public void setSelectedPosition(int position) {
        selectAt(position);
    }

    /**
     * The group holding the item at a position of the flat list, which starts with
     * leadingItems entries of no group (those count as the first group). Past the end: the last group.
     */
    protected int groupOf(int listPosition, int leadingItems) {
        int end = leadingItems;
        for (int i = 0; i < items.size(); i++) {
            end += sizeOf(items.get(i));
            if (listPosition < end) {
                return i;
            }
        }
        return items.size() - 1;
    }

    @Override
    protected void bind(Holder holder, G group, int position) {
        holder.tvName.setText(nameOf(group));
    }

    @Override
    protected void onItemClick(G group, int position) {
        selectAt(position);
        if (listener != null) {
            listener.onItemClick(group);
        }
    }
}
