package prilaren.com.pack.adapter;

import com.bumptech.glide.Glide;
import com.pic.master.R;

import java.util.List;

import prilaren.com.pack.bean.face.AgingItem;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.vip.VipManager;

/**
 * The aging effects ("Normal" first). A tap selects the effect and tells the listener; pro
 * effects show a lock for users without VIP or a full unlock.
 */
public class AgingListAdapter extends ItemListAdapter<AgingItem> {
    public interface OnItemClickListener {
        void onItemClick(AgingItem item, int position);
    }

    private OnItemClickListener listener;

    public AgingListAdapter() {
        super(R.layout.item_adapter_thumb);
    }

    public void setItems(List<AgingItem> items) {
        setList(items);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void selectPosition(int position) {
        selectAt(position);
    }

    /**
     * Null selects the "Normal" entry at position 0.
     */
    public void select(AgingItem item) {
        selectAt(item == null ? 0 : items.indexOf(item));
    }

    @Override
    protected void bind(Holder holder, AgingItem item, int position) {
        Glide.with(holder.ivThumb).load("file:///android_asset/aging/" + item.preview).into(holder.ivThumb);
        holder.tvName.setText(item.name);
        boolean locked = item.pro && !BillingManager.isFullyUnlocked() && !VipManager.getInstance().isVip();
        showLock(holder.ivLock, locked ? 1 : 0);
        showDownload(holder.ivDownload, item.downloadState);
    }

    @Override
    protected void onItemClick(AgingItem item, int position) {
        selectAt(position);
        if (listener != null) {
            listener.onItemClick(item, position);
        }
    }
}
