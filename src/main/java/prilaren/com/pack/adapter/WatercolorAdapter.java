package prilaren.com.pack.adapter;

import com.pic.master.R;

import java.util.List;

import prilaren.com.pack.bean.Watercolor;

/**
 * The watercolour filters. A tap on the selected one opens its menu; a tap on another selects
 * it when the listener takes it.
 */
public class WatercolorAdapter extends ItemListAdapter<Watercolor> {
    public interface WatercolorListener {
        boolean onSelect(Watercolor watercolor);

        void onOpenMenu(Watercolor watercolor);
    }

    private WatercolorListener listener;

    public WatercolorAdapter() {
        super(R.layout.item_adapter_thumb);
    }

    public void setListener(WatercolorListener listener) {
        this.listener = listener;
    }

    public void setItems(List<Watercolor> watercolors) {
        setList(watercolors);
    }

    /**
     * Selects the watercolour with the same id; null selects Watercolor.original.
     */
    public void setWatercolor(Watercolor watercolor) {
        int id = watercolor == null ? Watercolor.original.id : watercolor.id;
        selectAt(indexOf(w -> w.id == id));
    }

    @Override
    protected void bind(Holder holder, Watercolor watercolor, int position) {
        watercolor.loadThumbnail(holder.ivThumb);
        holder.tvName.setText(watercolor.name);
        showLock(holder.ivLock, watercolor.getShowState());
        showDownload(holder.ivDownload, watercolor.downloadState);
    }

    @Override
    protected void onItemClick(Watercolor watercolor, int position) {
        if (listener == null) {
            return;
        }
        if (position == selectedPosition) {
            listener.onOpenMenu(watercolor);
        } else if (listener.onSelect(watercolor)) {
            selectAt(position);
        }
    }
}
