package prilaren.com.pack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pic.master.R;

/**
 * The list of what Pro gives, on the festival sale pages.
 */
public class ProTipsSaleAdapter extends RecyclerView.Adapter<ProTipsSaleAdapter.Holder> {
    private final Context context;
    private final String[] tips;

    public ProTipsSaleAdapter(Context context) {
        this.context = context;
        tips = context.getResources().getStringArray(R.array.vip_sale_tips);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_vip_tip, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.tvTip.setText(tips[position]);
    }

    @Override
    public int getItemCount() {
        return tips.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvTip;

        Holder(View view) {
            super(view);
            tvTip = view.findViewById(R.id.tvTip);
        }
    }
}
