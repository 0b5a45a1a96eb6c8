/*
 * Feeds an AutoPollRecyclerView with feature cards. getItemCount reports Integer.MAX_VALUE for any
 * non-empty list and onBindViewHolder maps each position back onto the list with a modulo, so the
 * strip appears endless. setData replaces the list and the page mode together, then redraws.
 */
package prilaren.com.pack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pic.master.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pro features strip of the purchase pages: one card per feature name, repeated without end
 * so that the AutoPollRecyclerView can scroll on and on.
 */
public class AutoPollAdapter extends RecyclerView.Adapter<AutoPollAdapter.Holder> {
    /** Card colour per page: 0 festival sale, 1 purchase page, 2 countdown sale. */
    private static final int[] CARD_COLORS = {R.color.vip_card_festival, R.color.vip_card, R.color.vip_card_sale};

    private final Context context;
    private List<String> features = new ArrayList<>();
    private int mode;

    public AutoPollAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> features, int mode) {
        this.features = features;
        this.mode = mode;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_vip_feature, parent, false);
        // The colour is picked when a card is created, with mode clamped to the last entry: mode 1
        // gives vip_card, mode 5 gives vip_card_sale.
        view.setBackgroundResource(CARD_COLORS[Math.min(mode, CARD_COLORS.length - 1)]);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Example: with 4 features, position 10 gives 10 % 4 = 2, the third feature.
        holder.tvFeature.setText(features.get(position % features.size()));
    }

    @Override
    public int getItemCount() {
        // An empty list reports 0 items, so the modulo by size never runs with a size of 0.
        return features.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvFeature;

        Holder(View view) {
            super(view);
            tvFeature = view.findViewById(R.id.tvFeature);
        }
    }
}
