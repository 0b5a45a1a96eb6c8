/*
 * Base for the single-layout lists: subclasses supply the layout id, bind each item's views and
 * react to taps, while this class owns the item list, the selected position and the click wiring.
 * onCreateViewHolder inflates the layout and attaches one click handler per holder,
 * onBindViewHolder marks the selected state before calling bind, and selectAt or setList redraw
 * the whole list. showLock and showDownload set the lock and download badges that several lists
 * share.
 */
package prilaren.com.pack.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pic.master.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import prilaren.com.pack.utils.download.DownloadState;

/**
 * A list of items shown in one item layout, with at most one selected position (-1 for none).
 * The list handed in is kept, not copied, so a caller that changes it and calls
 * notifyDataSetChanged sees the change.
 */
public abstract class ItemListAdapter<T> extends RecyclerView.Adapter<ItemListAdapter.Holder> {
    protected List<T> items = new ArrayList<>();
    protected int selectedPosition = -1;
    protected RecyclerView recyclerView;
    private final int layoutId;

    protected ItemListAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * The views an item layout may hold; those a layout lacks are null.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView ivThumb, ivLock, ivDownload, ivFavorite, ivCheck, ivDrag;
        public final TextView tvName, tvCount;
        final View vSelected;

        Holder(View v) {
            super(v);
            ivThumb = v.findViewById(R.id.ivThumb);
            ivLock = v.findViewById(R.id.ivLock);
            ivDownload = v.findViewById(R.id.ivDownload);
            ivFavorite = v.findViewById(R.id.ivFavorite);
            ivCheck = v.findViewById(R.id.ivCheck);
            ivDrag = v.findViewById(R.id.ivDrag);
            tvName = v.findViewById(R.id.tvName);
            tvCount = v.findViewById(R.id.tvCount);
            vSelected = v.findViewById(R.id.vSelected);
        }
    }

    protected void setList(List<T> list) {
        // A null list becomes a fresh empty list, so getItemCount and itemAt never see null; any
        // other list is kept by reference.
        items = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    protected void selectAt(int position) {
        selectedPosition = position;
        // Every row is redrawn, so the row that lost the selection is unmarked as well as the new
        // one being marked.
        notifyDataSetChanged();
    }

    protected int indexOf(Predicate<T> match) {
        // Returns the first match, so a later copy of a repeated item is never found here.
        for (int i = 0; i < items.size(); i++) {
            if (match.test(items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    protected T itemAt(int position) {
        return items.get(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    protected boolean isSelected(int position) {
        return position == selectedPosition;
    }

    protected abstract void bind(Holder holder, T item, int position);

    protected abstract void onItemClick(T item, int position);

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        // The handler reads the position when tapped, not when created, because one holder is
        // reused for many positions; NO_POSITION, returned while the item is being removed or is
        // not yet laid out, is ignored.
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                onItemClick(itemAt(position), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The selected state is set on every bind, so a recycled row never keeps the mark of the
        // item it held before; bind runs after it and may change the views further.
        boolean selected = isSelected(position);
        holder.itemView.setSelected(selected);
        if (holder.vSelected != null) {
            holder.vSelected.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
        bind(holder, itemAt(position), position);
    }

    /**
     * A shop item's show state: 0 free (no mark), 4 usable through VIP (VIP mark), any other
     * value locked (lock mark).
     */
    protected static void showLock(ImageView ivLock, int showState) {
        // For example, showState 4 makes the badge visible with the VIP image, 2 makes it visible
        // with the lock image, and 0 hides it.
        ivLock.setVisibility(showState == 0 ? View.GONE : View.VISIBLE);
        ivLock.setImageResource(showState == 4 ? R.drawable.adapter_badge_vip : R.drawable.adapter_badge_lock);
    }

    /**
     * No mark once downloaded, a download mark before and a downloading mark during.
     */
    protected static void showDownload(ImageView ivDownload, DownloadState state) {
        // A state of null or any value other than SUCCESS shows the mark; only ING picks the
        // downloading image.
        ivDownload.setVisibility(state == DownloadState.SUCCESS ? View.GONE : View.VISIBLE);
        ivDownload.setImageResource(state == DownloadState.ING ? R.drawable.adapter_mark_downloading : R.drawable.adapter_mark_download);
    }
}
