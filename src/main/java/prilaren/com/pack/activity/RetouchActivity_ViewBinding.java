/*
 * Connects a RetouchActivity to the views under a root view: the constructor looks each required
 * view up by id, casts it to its field's type and stores it in the activity, and gives nine
 * clickable views a debouncing listener that forwards to the activity's onClick. unbind must
 * follow the constructor and run only once: it nulls the activity's fields, removes those nine
 * listeners and drops its own references, and a second call throws IllegalStateException.
 */
package prilaren.com.pack.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.pic.master.R;

import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.CircleGradientColorView;
import prilaren.com.pack.view.MyImageView;
import prilaren.com.pack.view.TouchEventView;

/**
 * Binds RetouchActivity's fields and click handlers to views under source. Each view that gets a
 * listener is also kept here, so unbind can detach that listener.
 */
public class RetouchActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it stays set until unbind, and its being null is how a repeated
   * unbind is caught.
   */
  private RetouchActivity target;

  /**
   * ivUndo, ivRedo and ivHelp have no field in the activity, so the references kept here are the
   * only way unbind reaches their listeners; the other six views are also held in the activity.
   */
  private View ivUndoView;

  private View ivRedoView;

  private View btnGoView;

  private View backBtnView;

  private View doneBtnView;

  private View quickBtnView;

  private View restoreBtnView;

  private View removalBtnView;

  private View ivHelpView;

  /**
   * Must run on the main thread. Each findRequiredView or findRequiredViewAsType call throws when
   * the id is absent under source or the view has another type, and its quoted text names the
   * field or method in that error.
   */
  @UiThread
  public RetouchActivity_ViewBinding(final RetouchActivity target, View source) {
    this.target = target;

    // view is reused for each clickable view: found as a plain View, cast into the activity's
    // field if it has one, remembered, then given its listener.
    View view;
    // Views that only fill a field and take no click are bound in one findRequiredViewAsType call
    // each, with nothing kept here for unbind.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", MyImageView.class);
    target.backImageView = Utils.findRequiredViewAsType(source, R.id.backImageView, "field 'backImageView'", MyImageView.class);
    target.removalSelect = Utils.findRequiredViewAsType(source, R.id.removalSelect, "field 'removalSelect'", ImageView.class);
    target.quickSelect = Utils.findRequiredViewAsType(source, R.id.quickSelect, "field 'quickSelect'", ImageView.class);
    // quickBtn both fills a field and takes a click, so it is found untyped first, keeping the
    // same View for the listener and for unbind.
    view = Utils.findRequiredView(source, R.id.quickBtn, "field 'quickBtn' and method 'onClick'");
    target.quickBtn = Utils.castView(view, R.id.quickBtn, "field 'quickBtn'", ImageView.class);
    quickBtnView = view;
    // DebouncingOnClickListener ignores further clicks after one until the main loop re-enables
    // it, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All nine listeners call the same target.onClick, passing the clicked view as p0.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.removalBtn, "field 'removalBtn' and method 'onClick'");
    target.removalBtn = Utils.castView(view, R.id.removalBtn, "field 'removalBtn'", ImageView.class);
    removalBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.removalTextView = Utils.findRequiredViewAsType(source, R.id.removalTextView, "field 'removalTextView'", TextView.class);
    target.quickTextView = Utils.findRequiredViewAsType(source, R.id.quickTextView, "field 'quickTextView'", TextView.class);
    target.radiusView = Utils.findRequiredViewAsType(source, R.id.radiusView, "field 'radiusView'", CircleColorView.class);
    target.radiusContainer = Utils.findRequiredViewAsType(source, R.id.radiusContainer, "field 'radiusContainer'", RelativeLayout.class);
    target.radiusSeekBar = Utils.findRequiredViewAsType(source, R.id.radiusSeekBar, "field 'radiusSeekBar'", SeekBar.class);
    target.offsetSeekBar = Utils.findRequiredViewAsType(source, R.id.offsetSeekBar, "field 'offsetSeekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.doneBtn, "field 'doneBtn' and method 'onClick'");
    target.doneBtn = Utils.castView(view, R.id.doneBtn, "field 'doneBtn'", ImageView.class);
    doneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlHint = Utils.findRequiredViewAsType(source, R.id.rlHint, "field 'rlHint'", RelativeLayout.class);
    // surfaceView and surfaceView2 are bound from separate ids to separate fields of the same
    // VideoTextureView type.
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", VideoTextureView.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mainContainer'", RelativeLayout.class);
    target.ivCompare = Utils.findRequiredViewAsType(source, R.id.ivCompare, "field 'ivCompare'", ImageView.class);
    target.tabContent = Utils.findRequiredViewAsType(source, R.id.tabContent, "field 'tabContent'", FrameLayout.class);
    target.touchPointView = Utils.findRequiredViewAsType(source, R.id.touchPointView, "field 'touchPointView'", TouchEventView.class);
    target.offsetSmallView = Utils.findRequiredViewAsType(source, R.id.offsetSmallView, "field 'offsetSmallView'", CircleColorView.class);
    target.offsetBigView = Utils.findRequiredViewAsType(source, R.id.offsetBigView, "field 'offsetBigView'", CircleGradientColorView.class);
    // tabLottie is typed as View only, so any kind of view under that id passes the cast.
    target.tabLottie = Utils.findRequiredViewAsType(source, R.id.tabLottie, "field 'tabLottie'", View.class);
    // The layout id animation_view differs from the field name animationView; the quoted text only
    // labels the lookup in errors.
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
    target.surfaceView2 = Utils.findRequiredViewAsType(source, R.id.surfaceView2, "field 'surfaceView2'", VideoTextureView.class);
    view = Utils.findRequiredView(source, R.id.restoreBtn, "field 'restoreBtn' and method 'onClick'");
    target.restoreBtn = Utils.castView(view, R.id.restoreBtn, "field 'restoreBtn'", ImageView.class);
    restoreBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.restoreSelect = Utils.findRequiredViewAsType(source, R.id.restoreSelect, "field 'restoreSelect'", ImageView.class);
    target.restoreTextView = Utils.findRequiredViewAsType(source, R.id.restoreTextView, "field 'restoreTextView'", TextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'onClick'");
    target.backBtn = Utils.castView(view, R.id.backBtn, "field 'backBtn'", ImageView.class);
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnGo, "field 'btnGo' and method 'onClick'");
    target.btnGo = Utils.castView(view, R.id.btnGo, "field 'btnGo'", TextView.class);
    btnGoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ivUndo, ivRedo and ivHelp are looked up for their click only, so no cast is needed and the
    // activity gets no field for them.
    view = Utils.findRequiredView(source, R.id.ivUndo, "method 'onClick'");
    ivUndoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRedo, "method 'onClick'");
    ivRedoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivHelp, "method 'onClick'");
    ivHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * CallSuper: a subclass overriding unbind must call this one, or the fields and listeners stay
   * bound.
   */
  @Override
  @CallSuper
  public void unbind() {
    // target is read and cleared before any other step, so a second unbind throws at once instead
    // of failing on the already nulled view fields.
    RetouchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the activity finds null in each bound field, so its code must not use them
    // after unbind.
    target.container = null;
    target.imageView = null;
    target.backImageView = null;
    target.removalSelect = null;
    target.quickSelect = null;
    target.quickBtn = null;
    target.removalBtn = null;
    target.removalTextView = null;
    target.quickTextView = null;
    target.radiusView = null;
    target.radiusContainer = null;
    target.radiusSeekBar = null;
    target.offsetSeekBar = null;
    target.doneBtn = null;
    target.rlHint = null;
    target.surfaceView = null;
    target.mainContainer = null;
    target.ivCompare = null;
    target.tabContent = null;
    target.touchPointView = null;
    target.offsetSmallView = null;
    target.offsetBigView = null;
    target.tabLottie = null;
    target.animationView = null;
    target.surfaceView2 = null;
    target.restoreBtn = null;
    target.restoreSelect = null;
    target.restoreTextView = null;
    target.bottomLayout = null;
    target.backBtn = null;
    target.topLayout = null;
    target.btnGo = null;

    // Each listener is removed before its reference is dropped: the listener holds the activity,
    // so a view left with it would keep the activity reachable and still forward clicks to it
    // after unbind.
    ivUndoView.setOnClickListener(null);
    ivUndoView = null;

    ivRedoView.setOnClickListener(null);
    ivRedoView = null;

    btnGoView.setOnClickListener(null);
    btnGoView = null;

    backBtnView.setOnClickListener(null);
    backBtnView = null;

    doneBtnView.setOnClickListener(null);
    doneBtnView = null;

    quickBtnView.setOnClickListener(null);
    quickBtnView = null;

    restoreBtnView.setOnClickListener(null);
    restoreBtnView = null;

    removalBtnView.setOnClickListener(null);
    removalBtnView = null;

    // The nine removals here mirror the nine setOnClickListener calls in the constructor; a
    // clickable view added there needs a matching field and removal here.
    ivHelpView.setOnClickListener(null);
    ivHelpView = null;
  }
}
