/*
 * Shows blend modes with thumbnail, name and lock state through the ItemListAdapter base.
 * Selection is found by id, and a tap selects the row and then tells the listener.
 */
package prilaren.com.pack.adapter;

import com.pic.master.R;

import java.util.List;

import prilaren.com.pack.bean.Blend;

/**
 * The blend modes. A tap selects the blend and tells the listener.
 */
public class BlendListAdapter extends ItemListAdapter<Blend> {
    private ItemListener<Blend> listener;

    public BlendListAdapter() {
        super(R.layout.item_adapter_thumb);
    }

    public void setOnBlendSelectListener(ItemListener<Blend> listener) {
        this.listener = listener;
    }

    public void setBlends(List<Blend> blends) {
        setList(blends);
    }

    public List<Blend> getBlends() {
        return items;
    }

    /**
     * Selects the blend with the same id; null selects Blend.original.
     */
    public void setSelected(Blend blend) {
        // Matching by id lets a blend object held elsewhere find its row; null uses
        // Blend.original's id.
        int id = blend == null ? Blend.original.id : blend.id;
        selectAt(indexOf(b -> b.id == id));
    }

    @Override
    protected void bind(Holder holder, Blend blend, int position) {
        blend.loadThumbnail(holder.ivThumb);
        holder.tvName.setText(blend.name);
        showLock(holder.ivLock, blend.getShowState());
    }

    @Override
    protected void onItemClick(Blend blend, int position) {
        // Selected before the listener runs, so the listener sees the new row selected.
        selectAt(position);
        if (listener != null) {
            listener.onItemClick(blend);
        }
    }
}
