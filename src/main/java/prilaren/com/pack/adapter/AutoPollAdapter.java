package prilaren.com.pack.adapter;

import android.content.Context;
import android.view.View;

import com.pic.master.R;

import java.util.List;

import prilaren.com.pack.bean.feature.Feature;

/**
 * The VIP pages' strip of feature pictures, repeated without end so it can scroll on and on.
 * Style 0 (festival pages) shows the pictures alone; style 2 (countdown sale) names them too.
 */
public class AutoPollAdapter extends ItemListAdapter<Feature> {
    private int style;

    public AutoPollAdapter(Context context) {
        super(R.layout.item_adapter_thumb);
    }

    public void setData(List<Feature> features, int style) {
        this.style = style;
        setList(features);
    }

    @Override
    public int getItemCount() {
        return items.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    protected Feature itemAt(int position) {
        return items.get(position % items.size());
    }

    @Override
    protected void bind(Holder holder, Feature feature, int position) {
        if (feature.previews != null && !feature.previews.isEmpty()) {
            Feature.loadThumbnail(holder.ivThumb, feature.previews.get(0));
        }
        holder.tvName.setVisibility(style == 2 ? View.VISIBLE : View.GONE);
        holder.tvName.setText(feature.name);
    }

    @Override
    protected void onItemClick(Feature feature, int position) {
    }
}
