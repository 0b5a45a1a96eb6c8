/*
 * Scrolls RecyclerView lists to an item and animates view heights or plain integers over a shared
 * duration. Centring needs a LinearLayoutManager. A smooth centre scroll uses a scroller that
 * aligns centres. An instant one first jumps near the target, then corrects by the remaining
 * centre offset after layout.
 */
package prilaren.com.pack.utils;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * List scrolling and panel height animations.
 */
public class RecyclerScrollUtils {
    /**
     * Length in milliseconds of both the height and the integer animations.
     */
    private static final long DURATION = 200;

    /** Brings the item to the middle of the list. */
    public static void scrollToCenter(RecyclerView recyclerView, int position, boolean smooth) {
        // Negative positions and other layout managers are ignored, since centring relies on
        // LinearLayoutManager's orientation and offsets.
        if (position < 0 || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (smooth) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                    // Child centre to box centre, e.g. box 0..1000 and view 100..300 gives 500 -
                    // 200 = 300.
                    return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
                }
            };
            scroller.setTargetPosition(position);
            manager.startSmoothScroll(scroller);
        } else {
            boolean horizontal = manager.getOrientation() == RecyclerView.HORIZONTAL;
            int size = horizontal ? recyclerView.getWidth() : recyclerView.getHeight();
            // Puts the item's start at half the list size, a rough position, because the item's
            // own size is not known until layout.
            manager.scrollToPositionWithOffset(position, size / 2);
            // Posted so it runs after the layout pass, when the child's bounds exist; if the child
            // is still absent, the rough offset stays.
            recyclerView.post(() -> {
                View child = manager.findViewByPosition(position);
                if (child == null) {
                    return;
                }
                // Child centre minus the centre of the padded content area; a positive value
                // scrolls forward.
                int dt = horizontal
                        ? (child.getLeft() + child.getRight()) / 2 - (recyclerView.getPaddingLeft() + recyclerView.getWidth() - recyclerView.getPaddingRight()) / 2
                        : (child.getTop() + child.getBottom()) / 2 - (recyclerView.getPaddingTop() + recyclerView.getHeight() - recyclerView.getPaddingBottom()) / 2;
                recyclerView.scrollBy(horizontal ? dt : 0, horizontal ? 0 : dt);
            });
        }
    }

    public static void scrollToPosition(RecyclerView recyclerView, int position, boolean smooth) {
        if (position < 0) {
            return;
        }
        if (smooth) {
            recyclerView.smoothScrollToPosition(position);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    /** The first item shown, or -1. */
    public static int findFirstVisiblePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        return manager instanceof LinearLayoutManager ? ((LinearLayoutManager) manager).findFirstVisibleItemPosition() : -1;
    }

    /** Animates the view's height from one value to another; it is shown while it grows. */
    public static void animateHeight(View view, int from, int to) {
        animateHeight(view, from, to, null);
    }

    public static void animateHeight(View view, int from, int to, AnimatorListenerAdapter listener) {
        // Shown before growing so the animation is visible; a view shrinking to 0 keeps its
        // visibility and is not hidden here.
        if (to > 0) {
            view.setVisibility(View.VISIBLE);
        }
        ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Each frame writes the animated height into the layout params and reassigns them so
            // the view re-lays out.
            params.height = (int) animation.getAnimatedValue();
            view.setLayoutParams(params);
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /** Counts from one whole number to another, telling the listeners; returns the started animator. */
    public static ValueAnimator animateInt(int from, int to, ValueAnimator.AnimatorUpdateListener updateListener, AnimatorListenerAdapter listener) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(DURATION);
        animator.addUpdateListener(updateListener);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        // Returned already started, so the caller can cancel it or watch its state.
        return animator;
    }
}
