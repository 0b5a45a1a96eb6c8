package prilaren.com.pack.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pic.master.R;

import java.util.List;

import prilaren.com.pack.bean.layers.Layer;

/**
 * The bar at the bottom of rootView while layers are being picked for merging: how many are
 * picked, merge (offered from two layers on) and close. It leaves the screen above it usable.
 * Merge runs merge, then closes; closing runs hide, which ends the picking.
 */
public class ShowSelectLayersDialog extends PopupWindow {

    private final View rootView;
    private final Runnable hide;
    private final TextView tvSelected;
    private final View tvMerge;

    public ShowSelectLayersDialog(Context context, View rootView, Runnable merge, Runnable hide) {
        super(View.inflate(context, R.layout.dialog_select_layers, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.rootView = rootView;
        this.hide = hide;
        setAnimationStyle(R.style.popup_anim_style);
        tvSelected = getContentView().findViewById(R.id.tvSelected);
        tvMerge = getContentView().findViewById(R.id.tvMerge);
        tvMerge.setOnClickListener(v -> {
            merge.run();
            close();
        });
        getContentView().findViewById(R.id.ivClose).setOnClickListener(v -> close());
    }

    /** Shows the bar, if it is not shown, with the picked layers. */
    public void updateSelection(List<Layer> selected) {
        tvSelected.setText(tvSelected.getContext().getString(R.string.tut_layers_selected, selected.size()));
        tvMerge.setEnabled(selected.size() >= 2);
        if (!isShowing()) {
            showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    /** Ends the picking and takes the bar away. */
    public void close() {
        hide.run();
        dismiss();
    }
}
