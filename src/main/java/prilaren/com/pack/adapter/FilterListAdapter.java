package prilaren.com.pack.adapter;

import android.view.View;

import com.pic.master.R;

import java.util.List;

import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.utils.download.DownloadState;

/**
 * The filters of every group in group order; the favourites group may lead, so a favourite
 * filter can be listed twice. The selected filter is kept by id and marks every copy.
 * A tap on a filter still downloading shows the download hint; on the selected filter it opens
 * the menu; on another it selects it when canSelect takes it. A long press toggles the favourite.
 */
public class FilterListAdapter extends ItemListAdapter<Filter> {
    public interface Listener {
        void onSelect(Filter filter);

        void onDownloadHint(Filter filter);

        boolean canSelect(Filter filter);

        void onShowMenu(Filter filter);
    }

    private Listener listener;
    private Filter selectedFilter;

    public FilterListAdapter() {
        super(R.layout.item_adapter_thumb);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setFilters(List<Filter> filters) {
        setList(filters);
    }

    public List<Filter> getFilters() {
        return items;
    }

    public Filter getSelectedFilter() {
        return selectedFilter;
    }

    public void setSelectedFilter(Filter filter) {
        selectedFilter = filter;
        selectedPosition = findSelectedPosition(true);
        notifyDataSetChanged();
    }

    /**
     * The position of the selected filter, -1 if none. With skipFavorites the copy in its own
     * group (the last one), else the first copy.
     */
    public int findSelectedPosition(boolean skipFavorites) {
        int found = -1;
        for (int i = 0; selectedFilter != null && i < items.size() && (found < 0 || skipFavorites); i++) {
            if (items.get(i).id == selectedFilter.id) {
                found = i;
            }
        }
        return found;
    }

    @Override
    protected boolean isSelected(int position) {
        return selectedFilter != null && items.get(position).id == selectedFilter.id;
    }

    @Override
    protected void bind(Holder holder, Filter filter, int position) {
        filter.loadThumbnail(holder.ivThumb);
        holder.tvName.setText(filter.tag);
        holder.ivFavorite.setVisibility(filter.isFavorite ? View.VISIBLE : View.GONE);
        showLock(holder.ivLock, filter.getShowState());
        showDownload(holder.ivDownload, filter.downloadState);
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onSelect(filter);
            }
            return true;
        });
    }

    @Override
    protected void onItemClick(Filter filter, int position) {
        if (listener == null) {
            return;
        }
        if (filter.downloadState == DownloadState.ING) {
            listener.onDownloadHint(filter);
        } else if (isSelected(position)) {
            listener.onShowMenu(filter);
        } else if (listener.canSelect(filter)) {
            selectedFilter = filter;
            selectAt(position);
        }
    }
}
