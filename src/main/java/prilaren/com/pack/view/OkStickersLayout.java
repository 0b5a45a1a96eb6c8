package prilaren.com.pack.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the editor's {@link LayerView}s, each filling it; a touch goes to the topmost layer under
 * the finger that takes it.
 */
public class OkStickersLayout extends FrameLayout {

    public OkStickersLayout(Context context) {
        super(context);
    }

    public OkStickersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether (x, y) of this layout is on the view's layer. */
    public static boolean isTouchInside(LayerView view, float x, float y) {
        return view != null && view.isTouchInside(x - view.getLeft(), y - view.getTop());
    }

    public void setStickerCanDelete(boolean canDelete) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof LayerView) {
                ((LayerView) child).setCanDelete(canDelete);
            }
        }
    }

    public void setStickerSelectable(boolean selectable) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof LayerView) {
                ((LayerView) child).setSelectable(selectable);
            }
        }
    }

    /** Only view may be made the current layer by a touch. */
    public void setOnlySelectableSticker(LayerView view) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof LayerView) {
                ((LayerView) child).setSelectable(child == view);
            }
        }
    }
}
