/*
 * Shows the HSL tool's colour slots as swatches in the item_adapter_color layout; a tap moves the
 * single selection to that slot and then hands the slot to the listener.
 */
package prilaren.com.pack.adapter;

import com.pic.master.R;

import java.util.List;

import prilaren.com.pack.bean.adjust.HSLColorIcon;

/**
 * The colour slots of the HSL tool as swatches. A tap selects the slot and tells the listener.
 */
public class HSLColorAdapter extends ItemListAdapter<HSLColorIcon> {
    private ItemListener<HSLColorIcon> listener;

    public HSLColorAdapter() {
        super(R.layout.item_adapter_color);
    }

    public void setOnColorClick(ItemListener<HSLColorIcon> listener) {
        this.listener = listener;
    }

    public void setData(List<HSLColorIcon> icons) {
        setList(icons);
    }

    /**
     * Any index is stored as given; -1 selects no swatch.
     */
    public void setSelectedIndex(int index) {
        selectAt(index);
    }

    @Override
    protected void bind(Holder holder, HSLColorIcon icon, int position) {
        holder.ivThumb.setBackgroundColor(icon.getColorEndS());
    }

    @Override
    protected void onItemClick(HSLColorIcon icon, int position) {
        // Selecting before calling the listener means the listener already sees
        // getSelectedPosition at the tapped slot.
        selectAt(position);
        if (listener != null) {
            listener.onItemClick(icon);
        }
    }
}
