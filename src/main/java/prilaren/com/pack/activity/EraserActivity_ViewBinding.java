/*
 * Connects an EraserActivity to the views of an inflated layout and later cuts that link again.
 * The constructor finds each view under source by id and stores it in the matching activity field.
 * For seventeen of these views it also adds a click listener that sends the click to the
 * activity's single onClick method. unbind then clears every field it set, removes each listener
 * it added and forgets the activity. After that the instance is spent: a second unbind throws, so
 * each binding gets exactly one unbind.
 */
package prilaren.com.pack.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import prilaren.com.pack.view.MyImageView;
import prilaren.com.pack.view.TouchEraserView;
import prilaren.com.pack.view.magnifier.MagnifierLayout;

/**
 * Binds EraserActivity's fields and click handlers to views under source. Each view that gets a
 * listener is also kept here, so unbind can detach that listener.
 */
public class EraserActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled and cleared. It stays non-null from the constructor until
   * the first unbind, and unbind uses that null as its guard against a second call.
   */
  private EraserActivity target;

  /**
   * Each View field below holds a view that got a click listener in the constructor. unbind needs
   * these references to detach the listeners, even for views the activity has no field for, such
   * as ivRedo.
   */
  private View backBtnView;

  private View reverseBtnView;

  private View eraseBtnView;

  private View restoreBtnView;

  private View ivRedoView;

  private View ivUndoView;

  private View cutoutBtnView;

  private View autoBtnView;

  private View opacityBtnView;

  private View offsetBtnView;

  private View doneBtnView;

  private View hardnessBtnView;

  private View eraserCloseBtnView;

  private View sizeBtnView;

  private View ivSmartSwitchView;

  private View ivHelpView;

  private View ivEditEyeView;

  @UiThread
  public EraserActivity_ViewBinding(final EraserActivity target, View source) {
    this.target = target;

    // One local is reused for each view that gets both a field and a listener. The view is looked
    // up once and then used three times: cast into the field, stored for unbind, and given the
    // listener.
    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.backImageView = Utils.findRequiredViewAsType(source, R.id.backImageView, "field 'backImageView'", MyImageView.class);
    // The quoted description is only used in the exception message when the id is absent. It names
    // both the field and the handler so the failing binding can be traced.
    view = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'onClick'");
    target.backBtn = Utils.castView(view, R.id.backBtn, "field 'backBtn'", ImageView.class);
    backBtnView = view;
    // The debouncing listener ignores a second click that arrives while an earlier one is still
    // being handled, so a quick double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener sends clicks to the same onClick, passing the clicked view. The activity
        // must therefore pick the action by p0's id. A new button added here needs a matching case
        // there.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.doneBtn, "field 'doneBtn' and method 'onClick'");
    target.doneBtn = Utils.castView(view, R.id.doneBtn, "field 'doneBtn'", ImageView.class);
    doneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Plain lookups with no listener, so no View field keeps them and unbind only nulls the
    // activity field.
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", RelativeLayout.class);
    target.menuContainer1 = Utils.findRequiredViewAsType(source, R.id.menuContainer1, "field 'menuContainer1'", RelativeLayout.class);
    target.menuContainer2 = Utils.findRequiredViewAsType(source, R.id.menuContainer2, "field 'menuContainer2'", LinearLayout.class);
    target.ivAutoHint = Utils.findRequiredViewAsType(source, R.id.ivAutoHint, "field 'ivAutoHint'", ImageView.class);
    target.magnifierLayout = Utils.findRequiredViewAsType(source, R.id.magnifierLayout, "field 'magnifierLayout'", MagnifierLayout.class);
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
    target.tabLottie = Utils.findRequiredViewAsType(source, R.id.tabLottie, "field 'tabLottie'", View.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", VideoTextureView.class);
    target.touchPointView = Utils.findRequiredViewAsType(source, R.id.touchPointView, "field 'touchPointView'", TouchEraserView.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mainContainer'", RelativeLayout.class);
    target.tabContent = Utils.findRequiredViewAsType(source, R.id.tabContent, "field 'tabContent'", FrameLayout.class);
    target.eraseTextView = Utils.findRequiredViewAsType(source, R.id.eraseTextView, "field 'eraseTextView'", TextView.class);
    target.restoreTextView = Utils.findRequiredViewAsType(source, R.id.restoreTextView, "field 'restoreTextView'", TextView.class);
    target.reverseTextView = Utils.findRequiredViewAsType(source, R.id.reverseTextView, "field 'reverseTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.eraseBtn, "field 'eraseBtn' and method 'onClick'");
    target.eraseBtn = Utils.castView(view, R.id.eraseBtn, "field 'eraseBtn'", ImageView.class);
    eraseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.restoreBtn, "field 'restoreBtn' and method 'onClick'");
    target.restoreBtn = Utils.castView(view, R.id.restoreBtn, "field 'restoreBtn'", ImageView.class);
    restoreBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reverseBtn, "field 'reverseBtn' and method 'onClick'");
    target.reverseBtn = Utils.castView(view, R.id.reverseBtn, "field 'reverseBtn'", ImageView.class);
    reverseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The four SeekBars are found here by their own ids. Their enclosing rows are collected
    // separately into seekBarList at the end.
    target.adjustHint = Utils.findRequiredViewAsType(source, R.id.adjustHint, "field 'adjustHint'", TextView.class);
    target.radiusSeekBar = Utils.findRequiredViewAsType(source, R.id.radiusSeekBar, "field 'radiusSeekBar'", SeekBar.class);
    target.offsetSeekBar = Utils.findRequiredViewAsType(source, R.id.offsetSeekBar, "field 'offsetSeekBar'", SeekBar.class);
    target.opacitySeekBar = Utils.findRequiredViewAsType(source, R.id.opacitySeekBar, "field 'opacitySeekBar'", SeekBar.class);
    target.hardnessSeekBar = Utils.findRequiredViewAsType(source, R.id.hardnessSeekBar, "field 'hardnessSeekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.eraserCloseBtn, "field 'eraserCloseBtn' and method 'onClick'");
    target.eraserCloseBtn = Utils.castView(view, R.id.eraserCloseBtn, "field 'eraserCloseBtn'", ImageView.class);
    eraserCloseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.offsetSmallView = Utils.findRequiredViewAsType(source, R.id.offsetSmallView, "field 'offsetSmallView'", CircleColorView.class);
    target.offsetBigView = Utils.findRequiredViewAsType(source, R.id.offsetBigView, "field 'offsetBigView'", CircleColorView.class);
    target.ivCompare = Utils.findRequiredViewAsType(source, R.id.ivCompare, "field 'ivCompare'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ivEditEye, "field 'ivEditEye' and method 'onClick'");
    target.ivEditEye = Utils.castView(view, R.id.ivEditEye, "field 'ivEditEye'", ImageView.class);
    ivEditEyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSmartSwitch, "field 'ivSmartSwitch' and method 'onClick'");
    target.ivSmartSwitch = Utils.castView(view, R.id.ivSmartSwitch, "field 'ivSmartSwitch'", ImageView.class);
    ivSmartSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ivRedo, ivUndo and the buttons that follow only get a click handler and no activity field.
    // Keeping the view here is the only way unbind can later remove its listener.
    view = Utils.findRequiredView(source, R.id.ivRedo, "method 'onClick'");
    ivRedoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivUndo, "method 'onClick'");
    ivUndoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cutoutBtn, "method 'onClick'");
    cutoutBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.autoBtn, "method 'onClick'");
    autoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.opacityBtn, "method 'onClick'");
    opacityBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.offsetBtn, "method 'onClick'");
    offsetBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // hardnessBtn and sizeBtn go to the same onClick as the other buttons. The size control's row
    // is rlRadius, which goes into seekBarList below.
    view = Utils.findRequiredView(source, R.id.hardnessBtn, "method 'onClick'");
    hardnessBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sizeBtn, "method 'onClick'");
    sizeBtnView = view;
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
    // listFilteringNull puts the given views into a list and leaves out nulls. Each lookup here is
    // required and throws on absence, so the list always has four entries. The order is radius,
    // offset, hardness, opacity, so index 2 is rlHardness and index 3 is rlOpacity. This differs
    // from the order the SeekBar fields are bound in, so code that indexes the list must follow
    // this order.
    target.seekBarList = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.rlRadius, "field 'seekBarList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.rlOffset, "field 'seekBarList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.rlHardness, "field 'seekBarList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.rlOpacity, "field 'seekBarList'", RelativeLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    EraserActivity target = this.target;
    // A second unbind fails here on purpose rather than clearing things twice. Callers must keep
    // track of whether they already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before any other work. So even if a later step threw, the guard above
    // would reject a repeat call.
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbind. Any activity code
    // that runs later and reads these fields sees null.
    target.container = null;
    target.backImageView = null;
    target.backBtn = null;
    target.doneBtn = null;
    target.bottomLayout = null;
    target.topLayout = null;
    target.menuContainer1 = null;
    target.menuContainer2 = null;
    target.ivAutoHint = null;
    target.magnifierLayout = null;
    target.animationView = null;
    target.tabLottie = null;
    target.surfaceView = null;
    target.touchPointView = null;
    target.mainContainer = null;
    target.tabContent = null;
    target.eraseTextView = null;
    target.restoreTextView = null;
    target.reverseTextView = null;
    target.eraseBtn = null;
    target.restoreBtn = null;
    target.reverseBtn = null;
    target.adjustHint = null;
    target.radiusSeekBar = null;
    target.offsetSeekBar = null;
    target.opacitySeekBar = null;
    target.hardnessSeekBar = null;
    target.eraserCloseBtn = null;
    target.offsetSmallView = null;
    target.offsetBigView = null;
    target.ivCompare = null;
    target.ivEditEye = null;
    target.ivSmartSwitch = null;
    // The list itself is dropped. Code that kept its own reference to seekBarList still holds the
    // four rows.
    target.seekBarList = null;

    // Each anonymous listener holds the target passed to the constructor. Clearing it here means
    // these views stop referring to the activity and no longer call onClick if clicked.
    backBtnView.setOnClickListener(null);
    backBtnView = null;

    reverseBtnView.setOnClickListener(null);
    reverseBtnView = null;

    eraseBtnView.setOnClickListener(null);
    eraseBtnView = null;

    restoreBtnView.setOnClickListener(null);
    restoreBtnView = null;

    // The listener-only views are detached the same way. Without their stored fields here, these
    // listeners would stay on views the activity cannot reach.
    ivRedoView.setOnClickListener(null);
    ivRedoView = null;

    ivUndoView.setOnClickListener(null);
    ivUndoView = null;

    cutoutBtnView.setOnClickListener(null);
    cutoutBtnView = null;

    autoBtnView.setOnClickListener(null);
    autoBtnView = null;

    opacityBtnView.setOnClickListener(null);
    opacityBtnView = null;

    offsetBtnView.setOnClickListener(null);
    offsetBtnView = null;

    doneBtnView.setOnClickListener(null);
    doneBtnView = null;

    hardnessBtnView.setOnClickListener(null);
    hardnessBtnView = null;

    eraserCloseBtnView.setOnClickListener(null);
    eraserCloseBtnView = null;

    sizeBtnView.setOnClickListener(null);
    sizeBtnView = null;

    ivSmartSwitchView.setOnClickListener(null);
    ivSmartSwitchView = null;

    ivHelpView.setOnClickListener(null);
    ivHelpView = null;

    // ivEditEye is last. Every view that got a listener in the constructor has now been detached,
    // in the same count of seventeen.
    ivEditEyeView.setOnClickListener(null);
    ivEditEyeView = null;
  }
}
