/*
 * Lists word art styles by name in the item_adapter_text layout; a tap selects the style and
 * passes it to the listener set through setOnItemClickListener.
 */
package prilaren.com.pack.adapter;

import com.pic.master.R;

import java.util.List;

import prilaren.com.pack.feature.text.TextArtItem;

/**
 * The word art styles. A tap selects the style and tells the listener.
 */
public class TextWordArtItemAdapter extends ItemListAdapter<TextArtItem> {
    public interface WordArtClickListener {
        void onItemSelected(TextArtItem item);
    }

    private WordArtClickListener listener;

    public TextWordArtItemAdapter() {
        super(R.layout.item_adapter_text);
    }

    public void setData(List<TextArtItem> arts) {
        setList(arts);
    }

    public void setOnItemClickListener(WordArtClickListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the style with the same name; null selects none.
     */
    public void setSelected(TextArtItem item) {
        // Matching is by name, so a different object with an equal name is found; a style with a
        // null name never matches, and no match leaves -1, selecting none.
        selectAt(item == null ? -1 : indexOf(a -> a.name != null && a.name.equals(item.name)));
    }

    @Override
    protected void bind(Holder holder, TextArtItem item, int position) {
        holder.tvName.setText(item.name);
    }

    @Override
    protected void onItemClick(TextArtItem item, int position) {
        // The selection moves before the listener runs.
        selectAt(position);
        if (listener != null) {
            listener.onItemSelected(item);
        }
    }
}
