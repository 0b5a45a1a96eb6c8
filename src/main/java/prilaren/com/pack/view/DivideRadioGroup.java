/*
 * Gives every child of a horizontal radio group zero width and weight 1 just before measuring, so
 * the buttons split the width equally whatever their own layout params said.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The editor's bottom menu: a radio group whose buttons divide its width equally.
 */
public class DivideRadioGroup extends RadioGroup {

    public DivideRadioGroup(Context context) {
        super(context);
    }

    public DivideRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Vertical groups are measured with their children's params untouched.
        if (getOrientation() == HORIZONTAL) {
            for (int i = 0; i < getChildCount(); i++) {
                LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
        }
        // The params are changed before super.onMeasure so this measure pass already uses the
        // weights.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
