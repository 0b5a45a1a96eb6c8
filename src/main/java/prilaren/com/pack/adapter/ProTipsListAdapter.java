package prilaren.com.pack.adapter;

import android.content.Context;

import com.pic.master.R;
import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The lines of what VIP brings, read from a JSON array of strings in the assets (none if the
 * file is missing or unreadable).
 */
public class ProTipsListAdapter extends ItemListAdapter<String> {

    public ProTipsListAdapter(Context context, String assetPath) {
        super(R.layout.item_adapter_text);
        try (InputStream in = context.getAssets().open(assetPath)) {
            setList(new ArrayList<>(Arrays.asList(JsonUtil.readValue(FileUtils.readToString(in), String[].class))));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bind(Holder holder, String tip, int position) {
        holder.tvName.setText(tip);
    }

    @Override
    protected void onItemClick(String tip, int position) {
    }
}
