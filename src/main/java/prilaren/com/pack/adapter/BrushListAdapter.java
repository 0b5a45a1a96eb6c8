package prilaren.com.pack.adapter;

import com.pic.master.R;

import java.util.List;

import prilaren.com.pack.bean.Brush;

/**
 * The doodle brushes. A tap on the selected brush calls onBrushClicked; a tap on another
 * selects it and calls onBrushSelected.
 */
public class BrushListAdapter extends ItemListAdapter<Brush> {
    public interface Callback {
        void onBrushClicked(Brush brush);

        void onBrushSelected(Brush brush);
    }

    private Callback callback;

    public BrushListAdapter() {
        super(R.layout.item_adapter_thumb);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setBrushes(List<Brush> brushes) {
        setList(brushes);
    }

    /**
     * Selects the brush with the same id; null selects none.
     */
    public void setSelectedBrush(Brush brush) {
        selectAt(brush == null ? -1 : indexOf(b -> b.id == brush.id));
    }

    @Override
    protected void bind(Holder holder, Brush brush, int position) {
        brush.loadThumbnail(holder.ivThumb);
        holder.tvName.setText(brush.getLocalizedName());
        showLock(holder.ivLock, brush.getShowState());
        showDownload(holder.ivDownload, brush.downloadState);
    }

    @Override
    protected void onItemClick(Brush brush, int position) {
        if (position == selectedPosition) {
            if (callback != null) {
                callback.onBrushClicked(brush);
            }
            return;
        }
        selectAt(position);
        if (callback != null) {
            callback.onBrushSelected(brush);
        }
    }
}
