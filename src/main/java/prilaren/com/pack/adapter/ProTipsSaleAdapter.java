package prilaren.com.pack.adapter;

import android.content.Context;

import com.pic.master.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The lines of what VIP brings on the sale pages.
 */
public class ProTipsSaleAdapter extends ItemListAdapter<String> {

    public ProTipsSaleAdapter(Context context) {
        super(R.layout.item_adapter_text);
        setList(new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.vip_pro_tips_sale))));
    }

    @Override
    protected void bind(Holder holder, String tip, int position) {
        holder.tvName.setText(tip);
    }

    @Override
    protected void onItemClick(String tip, int position) {
    }
}
