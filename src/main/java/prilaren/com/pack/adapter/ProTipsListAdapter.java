/*
 * Shows one text per row in the item_vip_tip layout, the texts coming either from a JSON string
 * array read from an asset, when the public constructor is used, or from an array handed to the
 * package constructor.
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
import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;

/**
 * The list of what Pro gives, read from a JSON array of texts in the assets (or given).
 */
public class ProTipsListAdapter extends RecyclerView.Adapter<ProTipsListAdapter.Holder> {
    private final Context context;
    private final String[] tips;

    public ProTipsListAdapter(Context context, String assetPath) {
        this(context, readTips(context, assetPath));
    }

    /**
     * The array is kept as given and its length is the row count.
     */
    ProTipsListAdapter(Context context, String[] tips) {
        this.context = context;
        this.tips = tips;
    }

    private static String[] readTips(Context context, String assetPath) {
        // Any failure while opening, reading or parsing the asset, such as a missing file or text
        // that is not a JSON array of strings, prints the trace and yields an empty array, so the
        // list shows no rows.
        try {
            return JsonUtil.readValue(FileUtils.readToString(context.getAssets().open(assetPath)), String[].class);
        } catch (Exception e) {
            e.printStackTrace();
            return new String[0];
        }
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
