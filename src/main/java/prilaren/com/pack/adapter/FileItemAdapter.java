package prilaren.com.pack.adapter;

import com.pic.master.R;

import java.util.List;

import prilaren.com.pack.bean.FileItem;

/**
 * The pictures of one album folder. A tap hands the picture to the listener.
 */
public class FileItemAdapter extends ItemListAdapter<FileItem> {
    /** Told the picture tapped, with the adapter's pictures and its place among them. */
    public interface OnItemSelectListener {
        void onItemSelected(FileItem item, List<FileItem> items, int position);
    }

    private OnItemSelectListener listener;

    public FileItemAdapter() {
        super(R.layout.item_adapter_thumb);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setItems(List<FileItem> items) {
        setList(items);
    }

    @Override
    protected void bind(Holder holder, FileItem item, int position) {
        item.loadThumbnail(holder.ivThumb, true, false);
    }

    @Override
    protected void onItemClick(FileItem item, int position) {
        if (listener != null) {
            listener.onItemSelected(item, items, position);
        }
    }
}
