package prilaren.com.pack.adapter;

import com.bumptech.glide.Glide;
import com.pic.master.R;

import java.util.List;

import prilaren.com.pack.bean.SkyFilter;

/**
 * The sky filters (SkyFilter.original first). A tap on the selected one asks for its menu; a
 * tap on another selects it when the listener takes it.
 */
public class SkyFilterListAdapter extends ItemListAdapter<SkyFilter> {
    public interface OnFilterListener {
        void onFilterMenuRequested(SkyFilter skyFilter);

        boolean onFilterSelected(SkyFilter skyFilter);
    }

    private OnFilterListener listener;

    public SkyFilterListAdapter() {
        super(R.layout.item_adapter_thumb);
    }

    public void setListener(OnFilterListener listener) {
        this.listener = listener;
    }

    public void setFilters(List<SkyFilter> filters) {
        setList(filters);
    }

    /**
     * Selects the filter with the same id; null selects SkyFilter.original.
     */
    public void setSelected(SkyFilter filter) {
        int id = filter == null ? SkyFilter.original.id : filter.id;
        selectAt(indexOf(f -> f.id == id));
    }

    @Override
    protected void bind(Holder holder, SkyFilter filter, int position) {
        Glide.with(holder.ivThumb).load(filter.getThumbnail()).into(holder.ivThumb);
        holder.tvName.setText(filter.title);
        showLock(holder.ivLock, filter.getShowState());
        showDownload(holder.ivDownload, filter.downloadState);
    }

    @Override
    protected void onItemClick(SkyFilter filter, int position) {
        if (listener == null) {
            return;
        }
        if (position == selectedPosition) {
            listener.onFilterMenuRequested(filter);
        } else if (listener.onFilterSelected(filter)) {
            selectAt(position);
        }
    }
}
