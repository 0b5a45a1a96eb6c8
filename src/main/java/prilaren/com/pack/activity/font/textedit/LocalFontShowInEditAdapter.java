/*
 * Lists imported font files, each row's name drawn in the typeface read from its own file, falling
 * back to the default typeface when the path is null, the file is missing or it cannot be read.
 * Selection lives in the ItemListAdapter base through selectAt: select finds the row by file path,
 * and a tap selects the row and then tells the listener.
 */
package prilaren.com.pack.activity.font.textedit;

import android.content.Context;
import android.graphics.Typeface;

import com.pic.master.R;

import java.io.File;
import java.util.List;

import prilaren.com.pack.adapter.ItemListAdapter;
import prilaren.com.pack.feature.text.TextFontItem;

/**
 * The fonts imported from local files, each named in its own typeface. A tap selects the font
 * and tells the listener.
 */
public class LocalFontShowInEditAdapter extends ItemListAdapter<TextFontItem> {
    public interface OnFontClickListener {
        void onItemSelected(TextFontItem item);
    }

    private OnFontClickListener listener;

    public LocalFontShowInEditAdapter(Context context, List<TextFontItem> fonts) {
        super(R.layout.item_adapter_text);
        setList(fonts);
    }

    public void setOnItemClickListener(OnFontClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<TextFontItem> fonts) {
        setList(fonts);
    }

    /**
     * Selects the font with the same file; null selects none.
     */
    public void select(TextFontItem item) {
        // Matching by path lets a separate copy of the item find its row; a null path matches no
        // row, since equals is only tried on a non-null path.
        selectAt(item == null ? -1 : indexOf(f -> f.importFontLocalPath != null && f.importFontLocalPath.equals(item.importFontLocalPath)));
    }

    public void scrollTo(int position) {
        // Skipped while the base holds no recyclerView.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    protected void bind(Holder holder, TextFontItem item, int position) {
        holder.tvName.setText(item.name);
        Typeface typeface = Typeface.DEFAULT;
        // The existence check keeps createFromFile from being tried on a path whose file is gone.
        if (item.importFontLocalPath != null && new File(item.importFontLocalPath).exists()) {
            try {
                typeface = Typeface.createFromFile(item.importFontLocalPath);
            } catch (RuntimeException e) {
                // an unreadable file keeps the default typeface
            }
        }
        // The typeface is set on every bind, default included, so a recycled holder never keeps
        // the previous row's font.
        holder.tvName.setTypeface(typeface);
    }

    @Override
    protected void onItemClick(TextFontItem item, int position) {
        // The row is selected before the listener runs, so the listener already sees the new
        // selection.
        selectAt(position);
        if (listener != null) {
            listener.onItemSelected(item);
        }
    }
}
