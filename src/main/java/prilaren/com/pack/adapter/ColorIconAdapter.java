package prilaren.com.pack.adapter;

import com.pic.master.R;

import java.util.List;

import prilaren.com.pack.bean.adjust.ColorIconInfo;

/**
 * The highlight or shadow tints as colour swatches. A tap selects the tint and tells the listener.
 */
public class ColorIconAdapter extends ItemListAdapter<ColorIconInfo> {
    private ItemListener<ColorIconInfo> listener;

    public ColorIconAdapter() {
        super(R.layout.item_adapter_color);
    }

    public void setOnItemClickListener(ItemListener<ColorIconInfo> listener) {
        this.listener = listener;
    }

    public void setColorIcons(List<ColorIconInfo> icons) {
        setList(icons);
    }

    /**
     * -1 selects none.
     */
    public void setSelectedIndex(int index) {
        selectAt(index);
    }

    /**
     * Selects the tint with the same colours (the layer holds a copy).
     */
    public void setSelectedColorIcon(ColorIconInfo info) {
        selectAt(indexOf(i -> i.getColorStartL() == info.getColorStartL() && i.getColorEndL() == info.getColorEndL()));
    }

    @Override
    protected void bind(Holder holder, ColorIconInfo info, int position) {
        holder.ivThumb.setBackgroundColor(info.getColorEndL());
    }

    @Override
    protected void onItemClick(ColorIconInfo info, int position) {
        selectAt(position);
        if (listener != null) {
            listener.onItemClick(info);
        }
    }
}
