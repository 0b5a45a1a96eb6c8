package prilaren.com.pack.adapter;

import com.pic.master.R;

import java.util.List;

import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.feature.text.TextFontItem;

/**
 * The built-in fonts. A tap selects the font and tells the listener; pro fonts show a lock
 * until everything is unlocked.
 */
public class TextAdvanceFontItemAdapter extends ItemListAdapter<TextFontItem> {
    public interface FontItemClickListener {
        void onItemSelected(TextFontItem item);
    }

    private FontItemClickListener listener;

    public TextAdvanceFontItemAdapter() {
        super(R.layout.item_adapter_text);
    }

    public void setData(List<TextFontItem> fonts) {
        setList(fonts);
    }

    public void setOnItemClickListener(FontItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the font with the same name; null selects none.
     */
    public void setSelected(TextFontItem item) {
        selectAt(item == null ? -1 : indexOf(f -> f.name != null && f.name.equals(item.name)));
    }

    @Override
    protected void bind(Holder holder, TextFontItem item, int position) {
        holder.tvName.setText(item.name);
        showLock(holder.ivLock, item.pro == 1 && !BillingManager.isFullyUnlocked() ? 1 : 0);
    }

    @Override
    protected void onItemClick(TextFontItem item, int position) {
        selectAt(position);
        if (listener != null) {
            listener.onItemSelected(item);
        }
    }
}
