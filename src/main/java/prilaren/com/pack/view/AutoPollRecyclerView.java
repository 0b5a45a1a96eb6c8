/*
 * Scrolls the list by itself with one Runnable posted to the view's own message queue, which
 * scrolls a step and reposts itself every 16 ms while running is set. start, stop and touches only
 * add or remove that Runnable.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that scrolls itself on and on (the VIP screens' feature strip) between
 * {@link #start()} and {@link #stop()}. A touch pauses the scrolling until the finger lifts.
 */
public class AutoPollRecyclerView extends RecyclerView {
    private static final long FRAME_MS = 16;
    /**
     * Pixels moved per frame: the display density rounded, at least 1, so density 2.75 gives 3.
     */
    private final int step;
    private boolean running;
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // Checking the flag here ends the loop once stop has cleared it.
            if (running) {
                scrollBy(step, step);
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public AutoPollRecyclerView(Context context) {
        this(context, null);
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        step = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
    }

    public void start() {
        // The guard keeps a second start from queueing a second loop, which would double the
        // speed.
        if (!running) {
            running = true;
            postDelayed(poll, FRAME_MS);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(poll);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && running) {
            removeCallbacks(poll);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && running) {
            // Removing before reposting keeps at most one pending run, so each lift does not stack
            // another loop.
            removeCallbacks(poll);
            postDelayed(poll, FRAME_MS);
        }
        return super.onTouchEvent(e);
    }
}
