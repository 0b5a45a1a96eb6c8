/*
 * Shows album folders as rows built from item_adapter_file_kind, each with the thumbnail of its
 * first picture, its name and its picture count, and passes a tapped folder to the listener set
 * through setOnKindSelectListener.
 */
package prilaren.com.pack.adapter;

import com.pic.master.R;

import java.util.List;

import prilaren.com.pack.bean.FileKind;

/**
 * The album folders, each with its first picture, name and count. A tap hands the folder to
 * the listener.
 */
public class FileKindAdapter extends ItemListAdapter<FileKind> {
    private ItemListener<FileKind> listener;

    public FileKindAdapter() {
        super(R.layout.item_adapter_file_kind);
    }

    public void setOnKindSelectListener(ItemListener<FileKind> listener) {
        this.listener = listener;
    }

    public void setKinds(List<FileKind> kinds) {
        setList(kinds);
    }

    @Override
    protected void bind(Holder holder, FileKind kind, int position) {
        // The positive size check guards get(0), so a folder of size 0 never asks for a first
        // picture.
        if (kind.getSize() > 0) {
            kind.getFileItems().get(0).loadThumbnail(holder.ivThumb, false, false);
        } else {
            // Clearing the image keeps a recycled row from showing a thumbnail bound for an
            // earlier folder.
            holder.ivThumb.setImageDrawable(null);
        }
        holder.tvName.setText(kind.getKindName());
        holder.tvCount.setText(String.valueOf(kind.getSize()));
    }

    @Override
    protected void onItemClick(FileKind kind, int position) {
        if (listener != null) {
            listener.onItemClick(kind);
        }
    }
}
