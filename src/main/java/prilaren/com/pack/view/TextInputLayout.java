/*
 * Builds the editor's text input entirely in code and exposes its back button, done button and
 * text box as public fields for the caller to wire up. The create factory makes it hidden and adds
 * it over the activity's content view. show makes it visible, focuses the box and asks for the
 * soft keyboard. hide closes the keyboard and detaches the overlay, so a hidden layout needs a
 * fresh create before it can be shown again. Alignment lives in currentGravity, which
 * setCurrentGravity keeps in step with the box's gravity and the highlighted button.
 */
package prilaren.com.pack.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pic.master.R;

/**
 * The text editor's full-screen input: back and done buttons, the text box and left / centre /
 * right alignment buttons, over a dark veil. {@link #create} puts it over the activity's content;
 * {@link #hide()} takes it away again.
 */
public class TextInputLayout extends FrameLayout {
    public final View ivBack;
    public final View ivDone;
    public final EditText textView;
    public int currentGravity = Gravity.CENTER_HORIZONTAL;
    private final TextView[] alignButtons = new TextView[3];
    private static final int[] ALIGNS = {Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT};

    public static TextInputLayout create(Activity activity) {
        TextInputLayout layout = new TextInputLayout(activity);
        // It starts hidden so that adding it does not cover the screen until show is called.
        layout.setVisibility(GONE);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(layout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    private TextInputLayout(Context context) {
        super(context);
        // 0xCC000000 is black at alpha 0xCC (204 of 255), the dark veil.
        setBackgroundColor(0xCC000000);
        // A clickable view consumes the touches it receives, so taps on the veil do not reach the
        // views underneath.
        setClickable(true);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        ImageView back = new ImageView(context);
        back.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        ImageView done = new ImageView(context);
        done.setImageResource(android.R.drawable.ic_menu_save);
        bar.addView(back);
        // A zero-width spacer with weight 1 takes the free width and pushes done to the right
        // edge.
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(done);
        bar.setPadding(pad, pad, pad, pad);
        column.addView(bar);
        textView = new EditText(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(currentGravity);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        column.addView(textView, new LinearLayout.LayoutParams(-1, -2));
        LinearLayout aligns = new LinearLayout(context);
        int[] labels = {R.string.text_align_left, R.string.text_align_center, R.string.text_align_right};
        for (int i = 0; i < 3; i++) {
            TextView button = new TextView(context);
            button.setText(labels[i]);
            button.setGravity(Gravity.CENTER);
            button.setPadding(pad, pad, pad, pad);
            int gravity = ALIGNS[i];
            // gravity is a fresh local in each iteration, so each button sets its own alignment.
            button.setOnClickListener(v -> setCurrentGravity(gravity));
            // Zero width with weight 1 gives the three buttons equal shares of the row.
            aligns.addView(button, new LinearLayout.LayoutParams(0, -2, 1));
            alignButtons[i] = button;
        }
        column.addView(aligns);
        addView(column, new LayoutParams(-1, -2));
        ivBack = back;
        ivDone = done;
        // This must run after the loop has filled alignButtons, because setCurrentGravity reads
        // every entry; here it marks the centre button.
        setCurrentGravity(currentGravity);
    }

    /** Aligns the text box (LEFT, CENTER_HORIZONTAL or RIGHT) and marks its button. */
    public void setCurrentGravity(int gravity) {
        currentGravity = gravity;
        textView.setGravity(gravity);
        for (int i = 0; i < 3; i++) {
            // The mask drops the vertical bits, so Gravity.CENTER still marks the centre button. A
            // gravity that matches none of the three leaves every button white.
            alignButtons[i].setTextColor(ALIGNS[i] == (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) ? 0xFF4B61FB : Color.WHITE);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        // Focus comes first because the keyboard is shown for the focused text box.
        textView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(textView, 0);
        }
    }

    public void hide() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token is read before removeView, while the box is still attached to the
            // window.
            imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
        }
        setVisibility(GONE);
        // The guard means a second hide has nothing left to remove.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
