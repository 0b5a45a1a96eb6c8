/*
 * Builds a bottom action sheet from a dialog layout: a list of string items, a title and a cancel
 * button that dismisses it. The window spans the full width and sits at the bottom, or, given an
 * anchor, at the top with its y set just below the anchor's bottom edge on screen. Item height and
 * text colour live in fields that the adapter reads each time it builds a row, so the setters only
 * need to redraw the rows.
 */
package common.ui.widget.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pic.master.R;

import prilaren.com.pack.dialog.BaseDialog;

/**
 * An action sheet at the bottom of the screen (or under the anchor view, when one is given): a
 * title, the items and a cancel button. A tap on an item goes to the item click listener.
 */
public class OptionDialog extends BaseDialog {

    private final TextView tvTitle;
    private final ListView lvItems;
    /**
     * Applied to each row's layout params in getView; WRAP_CONTENT until itemHeight is called.
     */
    private int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int itemTextColor;

    public OptionDialog(Context context, String[] items, View anchor) {
        super(context, R.layout.dialog_option);
        tvTitle = findViewById(R.id.tvTitle);
        lvItems = findViewById(R.id.lvItems);
        itemTextColor = context.getResources().getColor(R.color.dialog_text);
        lvItems.setAdapter(new ArrayAdapter<String>(context, R.layout.item_option, R.id.tvItem, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are reused through convertView, so colour and height are set on every call
                // rather than once.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(itemTextColor);
                view.getLayoutParams().height = itemHeight;
                return view;
            }
        });
        findViewById(R.id.tvCancel).setOnClickListener(v -> dismiss());
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        if (anchor != null) {
            int[] location = new int[2];
            // The anchor's position is read only here, so a later move of the anchor leaves the
            // sheet where it is; anchor top 200 and height 48 put the sheet's top at y 248.
            anchor.getLocationOnScreen(location);
            lp.gravity = Gravity.TOP;
            lp.y = location[1] + anchor.getHeight();
        }
        getWindow().setAttributes(lp);
    }

    public OptionDialog title(String title) {
        tvTitle.setText(title);
        return this;
    }

    public void titleTextSize(float sp) {
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void itemHeight(float px) {
        itemHeight = (int) px;
        // Rebuilds the visible rows so getView applies the new value.
        lvItems.invalidateViews();
    }

    public void itemTextColor(int color) {
        itemTextColor = color;
        lvItems.invalidateViews();
    }

    public void layoutAnimation(LayoutAnimationController controller) {
        lvItems.setLayoutAnimation(controller);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        lvItems.setOnItemClickListener(listener);
    }
}
