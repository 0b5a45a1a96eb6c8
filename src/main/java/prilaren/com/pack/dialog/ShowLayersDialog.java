package prilaren.com.pack.dialog;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pic.master.R;

import prilaren.com.pack.view.LayerView;

/**
 * The options of the selected layer, left of the layer list at y: duplicate (0), replace (1),
 * merge (2), delete (3), lock or unlock (4), edit (5), hide or show (6). A tap on an option hands
 * its type to the listener and closes the dialog. The dialog covers the window without dimming
 * it: a tap outside the options on a row of the layer list hands that row to the listener, and
 * any tap outside them closes it.
 */
public class ShowLayersDialog extends BaseDialog {

    public interface LayerActionListener {
        /**
         * @param layerIndex   the layer's place counted from the bottom layer
         * @param adapterIndex the row in the layer list, which shows the top layer first
         */
        void onLayerSelected(int layerIndex, int adapterIndex);

        void onLayerOption(int type);
    }

    private static final int[] OPTIONS = {R.id.tvDuplicate, R.id.tvReplace, R.id.tvMerge, R.id.tvDelete,
            R.id.tvLock, R.id.tvEdit, R.id.tvHide};

    public final View tabOptions;

    private final RecyclerView rvListLayers;
    private final int y;
    private final LayerActionListener listener;

    public ShowLayersDialog(Activity activity, LayerView layerView, RecyclerView rvListLayers, int y,
                            LayerActionListener listener) {
        super(activity, R.layout.dialog_show_layers);
        this.rvListLayers = rvListLayers;
        this.y = y;
        this.listener = listener;
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setWindowAnimations(R.style.popup_anim_style);
        tabOptions = findViewById(R.id.tabOptions);
        boolean locked = layerView != null && layerView.isLocked();
        boolean hidden = layerView == null || layerView.getLayer() == null || layerView.getLayer().isHide;
        ((TextView) findViewById(R.id.tvLock)).setText(locked ? R.string.tut_layer_unlock : R.string.tut_layer_lock);
        ((TextView) findViewById(R.id.tvHide)).setText(hidden ? R.string.tut_layer_show : R.string.tut_layer_hide);
        for (int type = 0; type < OPTIONS.length; type++) {
            int option = type;
            findViewById(OPTIONS[type]).setOnClickListener(v -> {
                listener.onLayerOption(option);
                dismiss();
            });
        }
        findViewById(R.id.rootView).setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                tapOutside(event.getRawX(), event.getRawY());
            }
            return true;
        });
    }

    /** Taps the hide (or show) option. */
    public void clickHide() {
        findViewById(R.id.tvHide).performClick();
    }

    @Override
    public void show() {
        int[] list = new int[2];
        rvListLayers.getLocationInWindow(list);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tabOptions.getLayoutParams();
        lp.topMargin = y;
        lp.rightMargin = Math.max(0, rvListLayers.getRootView().getWidth() - list[0]);
        tabOptions.setLayoutParams(lp);
        super.show();
    }

    private void tapOutside(float rawX, float rawY) {
        int[] list = new int[2];
        rvListLayers.getLocationOnScreen(list);
        View row = rvListLayers.findChildViewUnder(rawX - list[0], rawY - list[1]);
        int adapterIndex = row == null ? RecyclerView.NO_POSITION : rvListLayers.getChildAdapterPosition(row);
        if (adapterIndex != RecyclerView.NO_POSITION) {
            listener.onLayerSelected(rvListLayers.getAdapter().getItemCount() - 1 - adapterIndex, adapterIndex);
        }
        dismiss();
    }
}
