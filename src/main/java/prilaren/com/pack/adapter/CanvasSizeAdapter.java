package prilaren.com.pack.adapter;

import com.bumptech.glide.Glide;
import com.pic.master.R;

import java.util.List;

import prilaren.com.pack.bean.CanvasSize;

/**
 * The canvas sizes (Original id 0, Custom id -1, then the shop's). A tap selects the size and
 * hands it on.
 */
public class CanvasSizeAdapter extends ItemListAdapter<CanvasSize> {
    public interface OnSelectListener {
        void onSelect(CanvasSize size);
    }

    private OnSelectListener listener;

    public CanvasSizeAdapter() {
        super(R.layout.item_adapter_thumb);
    }

    public void setSizes(List<CanvasSize> sizes) {
        setList(sizes);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the size with the same id; null selects Original.
     */
    public void setSelected(CanvasSize size) {
        int id = size == null ? CanvasSize.Original.id : size.id;
        selectAt(indexOf(s -> s.id == id));
    }

    public CanvasSize getSelected() {
        return selectedPosition < 0 ? null : items.get(selectedPosition);
    }

    @Override
    protected void bind(Holder holder, CanvasSize size, int position) {
        Glide.with(holder.ivThumb).load(size.getThumbnailPath()).into(holder.ivThumb);
        holder.tvName.setText(size.name);
    }

    @Override
    protected void onItemClick(CanvasSize size, int position) {
        selectAt(position);
        if (listener != null) {
            listener.onSelect(size);
        }
    }
}
