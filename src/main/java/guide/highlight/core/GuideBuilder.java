package guide.highlight.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import guide.highlight.core.position.GuidePositioner;
import guide.highlight.core.style.GuideStyle;

/**
 * An onboarding overlay over the activity: the screen is dimmed, each step's target is cut out of
 * the dim and the step's tip layout is placed next to it. Steps show all at once, or one after
 * another with {@link #showStepsInTurn()}; {@link #next()} moves on and removes the overlay after
 * the last step.
 */
public class GuideBuilder {

    /** Where a tip goes: left, and top or bottom (bottom counts up from the overlay's bottom). */
    public static class Position {
        public float left;
        public float top = Float.NaN;
        public float bottom = Float.NaN;
    }

    private static class Step {
        View target;
        int targetId;
        int layoutRes;
        GuidePositioner positioner;
        GuideStyle style;
        View tip;
    }

    private final Activity activity;
    private final List<Step> steps = new ArrayList<>();
    private boolean cancelable;
    private boolean inTurn;
    private boolean blockTouches = true;
    private Runnable onStart;
    private Runnable onTap;
    private Overlay overlay;
    private int current;

    public GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    /** A tap on the overlay moves on (when no tap callback is set). */
    public GuideBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public GuideBuilder setOnStart(Runnable onStart) {
        this.onStart = onStart;
        return this;
    }

    public GuideBuilder showStepsInTurn() {
        inTurn = true;
        return this;
    }

    /** When false, touches also reach the views under the overlay. */
    public GuideBuilder setBlockTouches(boolean blockTouches) {
        this.blockTouches = blockTouches;
        return this;
    }

    /** Runs on a tap on the overlay instead of the cancelable move-on; it may call {@link #next()}. */
    public GuideBuilder setOnTap(Runnable onTap) {
        this.onTap = onTap;
        return this;
    }

    public GuideBuilder addStepAtId(int viewId, int layoutRes, GuidePositioner positioner, GuideStyle style) {
        return addStep(null, viewId, layoutRes, positioner, style);
    }

    public GuideBuilder addStepAtView(View target, int layoutRes, GuidePositioner positioner, GuideStyle style) {
        return addStep(target, View.NO_ID, layoutRes, positioner, style);
    }

    private GuideBuilder addStep(View target, int viewId, int layoutRes, GuidePositioner positioner, GuideStyle style) {
        Step step = new Step();
        step.target = target;
        step.targetId = viewId;
        step.layoutRes = layoutRes;
        step.positioner = positioner;
        step.style = style;
        steps.add(step);
        return this;
    }

    /** The overlay while it is shown, else null. */
    public View getGuideView() {
        return overlay;
    }

    public void show() {
        if (steps.isEmpty() || overlay != null) {
            return;
        }
        if (onStart != null) {
            onStart.run();
        }
        overlay = new Overlay(activity);
        current = 0;
        showSteps();
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Shows the next step in turn, or removes the overlay when none is left. */
    public void next() {
        if (overlay == null) {
            return;
        }
        current++;
        if (!inTurn || current >= steps.size()) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            overlay = null;
            return;
        }
        showSteps();
    }

    private void showSteps() {
        overlay.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int i = 0; i < steps.size(); i++) {
            Step step = steps.get(i);
            step.tip = null;
            if (inTurn && i != current) {
                continue;
            }
            if (step.target == null) {
                step.target = activity.findViewById(step.targetId);
            }
            step.tip = inflater.inflate(step.layoutRes, overlay, false);
            overlay.addView(step.tip);
        }
        overlay.requestLayout();
        overlay.invalidate();
    }

    private RectF targetRect(View target) {
        int[] t = new int[2];
        int[] o = new int[2];
        target.getLocationInWindow(t);
        overlay.getLocationInWindow(o);
        float left = t[0] - o[0];
        float top = t[1] - o[1];
        return new RectF(left, top, left + target.getWidth(), top + target.getHeight());
    }

    private class Overlay extends FrameLayout {

        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            for (Step step : steps) {
                if (step.tip == null || step.target == null) {
                    continue;
                }
                Position position = new Position();
                step.positioner.calculatePosition(step.tip.getMeasuredWidth(), step.tip.getMeasuredHeight(),
                        targetRect(step.target), position);
                step.tip.setX(position.left);
                if (!Float.isNaN(position.top)) {
                    step.tip.setY(position.top);
                } else if (!Float.isNaN(position.bottom)) {
                    step.tip.setY(getHeight() - position.bottom - step.tip.getMeasuredHeight());
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.argb(160, 0, 0, 0));
            for (Step step : steps) {
                if (step.tip != null && step.target != null) {
                    step.style.draw(canvas, targetRect(step.target), clearPaint);
                }
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                if (onTap != null) {
                    onTap.run();
                } else if (cancelable) {
                    next();
                }
            }
            return blockTouches;
        }
    }
}
