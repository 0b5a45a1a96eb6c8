/*
 * Builds the tutorial overlay from R.layout.dialog_interactive and drives it from the step logic.
 * setStep loads the tip text from the Interactive's pages and resets every callback, the touch
 * target and the flags. The caller then registers that step's callbacks, and the setters for
 * buttons whose visibility depends on a callback refresh the button row. Button clicks run
 * whatever callback is set at that moment. Touches on touchLayer are shifted into the touch
 * target's coordinates and passed to the touch listener. The same root view lives either in the
 * dialog's own window (show) or inside a caller's container (showIn), and it is detached from its
 * current parent when it moves.
 */
package prilaren.com.pack.interactive;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pic.master.R;

import java.util.List;

import prilaren.com.pack.dialog.BaseDialog;

/**
 * The overlay of an interactive tutorial step: a tip with its buttons and a frame around the
 * control the step is about, over the whole screen. Touches on the rest of the overlay go to the
 * step's touch target, so the user can do what the tip asks. Each {@link #setStep} clears the
 * listeners and flags of the step before it.
 */
public class InteractiveDialog extends BaseDialog {

    public interface Callback {
        void onAction();
    }

    /**
     * The result becomes the touch layer's onTouch result, so false leaves the event to the
     * layer's default handling.
     */
    public interface OnUnConsumeListener {
        boolean onUnConsume(MotionEvent event);
    }

    /** The layer under the tip that takes the touches meant for the screen below. */
    public final View touchLayer;

    private final Interactive interactive;
    private final View root;
    private final View tabTips;
    private final TextView tvTip;
    private final View vGuide;
    private final TextView tvNext;
    private final View tvBack;
    private final View tvAction;
    private final View tvFinish;
    private final View tvHide;
    private final View tvDiscard;
    private final View tvDone;

    /**
     * The page index, and the tip index within that page, from the last successful setStep.
     */
    private int step;
    private int subStep;
    /**
     * Drives only the Back button's visibility; setStep turns it off.
     */
    private boolean canGoBack;
    /**
     * When false, forwardTouch drops touches without calling the listener; setStep turns it back
     * on.
     */
    private boolean interactionEnabled;
    private View touchTarget;
    private OnUnConsumeListener touchListener;
    private Callback onNext;
    private Callback onClose;
    private Callback onTipsDismiss;
    private Callback onStepBack;
    private Callback onAction;
    private Callback onRefresh;
    private Callback onSwap;
    private Callback onFinish;
    private Runnable onHide;
    private Runnable onDiscard;
    private Runnable onDone;

    public InteractiveDialog(Context context, Interactive interactive) {
        super(context, R.layout.dialog_interactive);
        this.interactive = interactive;
        setCancelable(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root = findViewById(R.id.rootView);
        touchLayer = findViewById(R.id.touchLayer);
        tabTips = findViewById(R.id.tabTips);
        tvTip = findViewById(R.id.tvTip);
        vGuide = findViewById(R.id.vGuide);
        tvNext = findViewById(R.id.tvNext);
        tvBack = findViewById(R.id.tvBack);
        tvAction = findViewById(R.id.tvAction);
        tvFinish = findViewById(R.id.tvFinish);
        tvHide = findViewById(R.id.tvHide);
        tvDiscard = findViewById(R.id.tvDiscard);
        tvDone = findViewById(R.id.tvDone);
        touchLayer.setOnTouchListener((v, event) -> forwardTouch(event));
        // The close callback runs before dismiss, so it still sees the dialog showing.
        findViewById(R.id.ivClose).setOnClickListener(v -> {
            run(onClose);
            dismiss();
        });
        // Tapping the tip hides only the text view; the tip bar keeps the state setTipVisible gave
        // it.
        tvTip.setOnClickListener(v -> {
            tvTip.setVisibility(View.GONE);
            run(onTipsDismiss);
        });
        // Back runs swap, then step-back, then refresh; any of them left null is skipped.
        tvBack.setOnClickListener(v -> {
            run(onSwap);
            run(onStepBack);
            run(onRefresh);
        });
        tvNext.setOnClickListener(v -> run(onNext));
        tvAction.setOnClickListener(v -> run(onAction));
        tvFinish.setOnClickListener(v -> run(onFinish));
        tvHide.setOnClickListener(v -> run(onHide));
        tvDiscard.setOnClickListener(v -> run(onDiscard));
        tvDone.setOnClickListener(v -> run(onDone));
    }

    /**
     * Shows the tip of sub-step subStep of page step; throws when the tutorial has no such step.
     */
    public void setStep(int step, int subStep, boolean useSelfPic) {
        // An index outside the pages throws here, before any field changes, so a bad index leaves
        // the previous step's state intact.
        List<String> page = interactive.getSteps().get(step);
        tvTip.setText(page.get(subStep));
        this.step = step;
        this.subStep = subStep;
        // Drops the previous step's handlers so a tap cannot reach code meant for another step;
        // the caller sets the new ones after this call.
        onNext = onClose = onTipsDismiss = onStepBack = onAction = onRefresh = onSwap = onFinish = null;
        onHide = onDiscard = onDone = null;
        touchTarget = null;
        touchListener = null;
        canGoBack = false;
        interactionEnabled = true;
        tvTip.setVisibility(View.VISIBLE);
        tvNext.setEnabled(true);
        setTipVisible(true);
        setGuideVisible(false);
        setFullScreen(true);
        // With every callback null and canGoBack false, this hides all seven buttons until setters
        // bring them back.
        refreshButtons();
    }

    /** The tutorial video the overlay plays: none, the overlay shows only tips and the guide frame. */
    public prilaren.com.pack.video.player.VideoPlayer getPlayerView() {
        return null;
    }

    public int getInteractiveId() {
        return interactive.id;
    }

    public int getStep() {
        return step;
    }

    public int getSubStep() {
        return subStep;
    }

    /** Touches on the overlay go to listener, in the coordinates of target. */
    public void setTouchListener(View target, OnUnConsumeListener listener) {
        // Both must be non-null for forwarding; if either is null, forwardTouch returns false.
        touchTarget = target;
        touchListener = listener;
    }

    public void setInteractionEnabled(boolean enabled) {
        interactionEnabled = enabled;
    }

    public void setNextEnabled(boolean enabled) {
        tvNext.setEnabled(enabled);
    }

    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
        refreshButtons();
    }

    /** Dims the screen around the tip when true. */
    public void setFullScreen(boolean fullScreen) {
        root.setBackgroundColor(fullScreen ? Color.argb(120, 0, 0, 0) : Color.TRANSPARENT);
    }

    public void setTipVisible(boolean visible) {
        // INVISIBLE keeps the bar's space in the layout, unlike GONE.
        tabTips.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setGuideVisible(boolean visible) {
        vGuide.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Frames the area at (x, y) of size width x height; -2 (WRAP_CONTENT) keeps the frame's own
     * height, or its place at the bottom for y.
     */
    public void setHighlightBounds(int x, int y, int width, int height) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) vGuide.getLayoutParams();
        lp.width = width;
        lp.height = height;
        // Example: setHighlightBounds(40, -2, 200, -2) gives leftMargin 40, topMargin 0,
        // bottom-left gravity and a wrap_content height, so the frame sits on the bottom edge. An
        // x of -2 just means a left margin of 0.
        lp.leftMargin = x == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : x;
        lp.topMargin = y == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : y;
        lp.gravity = y == ViewGroup.LayoutParams.WRAP_CONTENT ? Gravity.BOTTOM | Gravity.LEFT : Gravity.TOP | Gravity.LEFT;
        vGuide.setLayoutParams(lp);
        setGuideVisible(true);
    }

    /** Shows the overlay inside container, as part of the screen, instead of in its own window. */
    public void showIn(ViewGroup container) {
        // A view can have only one parent and addView throws if it already has one, so the window
        // is dismissed and the root detached first.
        if (isShowing()) {
            dismiss();
        }
        detach();
        container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hideIn(ViewGroup container) {
        container.removeView(root);
    }

    @Override
    public void show() {
        // After showIn the root sits in a caller's container, so it is moved back into this window
        // before showing; if it is already here, it is left alone.
        if (root.getRootView() != getWindow().getDecorView()) {
            detach();
            setContentView(root);
        }
        super.show();
    }

    public void setOnNextListener(Callback callback) {
        onNext = callback;
        refreshButtons();
    }

    public void setOnCloseListener(Callback callback) {
        onClose = callback;
    }

    public void setOnTipsDismissListener(Callback callback) {
        onTipsDismiss = callback;
    }

    public void setOnStepBackListener(Callback callback) {
        onStepBack = callback;
    }

    public void setOnActionListener(Callback callback) {
        onAction = callback;
        refreshButtons();
    }

    public void setOnRefreshListener(Callback callback) {
        onRefresh = callback;
    }

    public void setOnSwapListener(Callback callback) {
        onSwap = callback;
    }

    public void setOnFinishListener(Callback callback) {
        onFinish = callback;
        refreshButtons();
    }

    public void setHideAction(Runnable action) {
        onHide = action;
        refreshButtons();
    }

    public void setDiscardAction(Runnable action) {
        onDiscard = action;
        refreshButtons();
    }

    public void setDoneAction(Runnable action) {
        onDone = action;
        refreshButtons();
    }

    private void detach() {
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    private void refreshButtons() {
        // Each button shows only while its callback is set, except Back, which follows canGoBack;
        // GONE lets the row close up around hidden buttons.
        tvNext.setVisibility(onNext != null ? View.VISIBLE : View.GONE);
        tvBack.setVisibility(canGoBack ? View.VISIBLE : View.GONE);
        tvAction.setVisibility(onAction != null ? View.VISIBLE : View.GONE);
        tvFinish.setVisibility(onFinish != null ? View.VISIBLE : View.GONE);
        tvHide.setVisibility(onHide != null ? View.VISIBLE : View.GONE);
        tvDiscard.setVisibility(onDiscard != null ? View.VISIBLE : View.GONE);
        tvDone.setVisibility(onDone != null ? View.VISIBLE : View.GONE);
    }

    private boolean forwardTouch(MotionEvent event) {
        if (!interactionEnabled || touchListener == null || touchTarget == null) {
            return false;
        }
        int[] from = new int[2];
        int[] to = new int[2];
        touchLayer.getLocationOnScreen(from);
        touchTarget.getLocationOnScreen(to);
        // The copy is offset by the difference of the two screen origins. For example, a layer at
        // (0, 0) and a target at (0, 300) turn a touch at y = 500 into y = 200. It is recycled
        // after the call, so the listener must not keep it.
        MotionEvent copy = MotionEvent.obtain(event);
        copy.offsetLocation(from[0] - to[0], from[1] - to[1]);
        boolean handled = touchListener.onUnConsume(copy);
        copy.recycle();
        return handled;
    }

    /**
     * A null callback is skipped, so a button whose handler setStep cleared does nothing when
     * tapped.
     */
    private static void run(Callback callback) {
        if (callback != null) {
            callback.onAction();
        }
    }

    private static void run(Runnable action) {
        if (action != null) {
            action.run();
        }
    }
}
