package prilaren.com.pack.adapter;

import com.pic.master.R;

import java.util.List;

import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.feature.tool.FillItem;

/**
 * The gradient fills of text. A tap selects the fill and tells the listener; pro fills show a
 * lock until everything is unlocked.
 */
public class FillGradientListAdapter extends ItemListAdapter<FillItem> {
    private ItemListener<FillItem> listener;

    public FillGradientListAdapter() {
        super(R.layout.item_adapter_color);
    }

    public void setData(List<FillItem> fills) {
        setList(fills);
    }

    public void setOnItemClickListener(ItemListener<FillItem> listener) {
        this.listener = listener;
    }

    /**
     * Null selects none.
     */
    public void setSelected(FillItem item) {
        selectAt(items.indexOf(item));
    }

    @Override
    protected void bind(Holder holder, FillItem item, int position) {
        showLock(holder.ivLock, item.pro && !BillingManager.isFullyUnlocked() ? 1 : 0);
    }

    @Override
    protected void onItemClick(FillItem item, int position) {
        selectAt(position);
        if (listener != null) {
            listener.onItemClick(item);
        }
    }
}
