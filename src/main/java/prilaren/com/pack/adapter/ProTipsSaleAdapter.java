package prilaren.com.pack.adapter;

import android.content.Context;

import com.pic.master.R;

/**
 * The list of what Pro gives, on the festival sale pages.
 */
public class ProTipsSaleAdapter extends ProTipsListAdapter {

    public ProTipsSaleAdapter(Context context) {
        super(context, context.getResources().getStringArray(R.array.vip_sale_tips));
    }
}
