/*
 * Connects DoodleBrushActivity to its layout. The constructor finds each required id under source
 * and stores most of the views in the activity's fields. It also puts a debounced click listener
 * on six views, all forwarding the clicked view to target.onClick. unbind nulls the fields, then
 * clears those six listeners, and throws if it is called a second time. Several fields are typed
 * as plain View and get no cast, and some stored views, such as btnDone and btnCancel, get no
 * listener here.
 */
package prilaren.com.pack.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.pic.master.R;

import prilaren.com.pack.view.BrushShowView;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.DoodleBrushView;

/**
 * Binds DoodleBrushActivity's fields and click handlers to views under source. Each view that gets
 * a listener is also kept here, so unbind can detach that listener.
 */
public class DoodleBrushActivity_ViewBinding implements Unbinder {
  /**
   * unbind clears this field, and a null value marks a binding that has already been released.
   */
  private DoodleBrushActivity target;

  /**
   * The views that received a click listener, held only so unbind can clear that listener.
   */
  private View ivEditEyeView;

  private View ivUndoView;

  private View ivRedoView;

  private View ivEraseView;

  private View ivBackView;

  private View ivDoneView;

  /**
   * A missing id or a view of the wrong class makes the matching lookup throw
   * IllegalStateException with the quoted description. The layout must therefore declare every id
   * used below.
   */
  @UiThread
  public DoodleBrushActivity_ViewBinding(final DoodleBrushActivity target, View source) {
    this.target = target;

    View view;
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mainContainer'", RelativeLayout.class);
    // ivEditEye is stored as a plain View, so its class is not checked.
    view = Utils.findRequiredView(source, R.id.ivEditEye, "field 'ivEditEye' and method 'onClick'");
    target.ivEditEye = view;
    ivEditEyeView = view;
    // The debounced listener drops a click that arrives before an earlier debounced click, on this
    // view or any other, has been re-enabled on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // One handler serves all six views, so onClick has to tell them apart from the view passed
        // in.
        target.onClick(p0);
      }
    });
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    // The field name, animationView, differs from the id animation_view. The cast requires a
    // LottieAnimationView at that id.
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
    target.tabContent = Utils.findRequiredViewAsType(source, R.id.tabContent, "field 'tabContent'", RelativeLayout.class);
    target.brushShowView = Utils.findRequiredViewAsType(source, R.id.brushShowView, "field 'brushShowView'", BrushShowView.class);
    target.brushContainer = Utils.findRequiredViewAsType(source, R.id.brushContainer, "field 'brushContainer'", RelativeLayout.class);
    target.doodleBrushView = Utils.findRequiredViewAsType(source, R.id.doodleBrushView, "field 'doodleBrushView'", DoodleBrushView.class);
    // tabColor, tabScale and later tabLottie are bound as plain View with no cast.
    target.tabColor = Utils.findRequiredView(source, R.id.tabColor, "field 'tabColor'");
    target.tabScale = Utils.findRequiredView(source, R.id.tabScale, "field 'tabScale'");
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    target.llLeftColor = Utils.findRequiredViewAsType(source, R.id.llLeftColor, "field 'llLeftColor'", LinearLayout.class);
    target.ivPicker = Utils.findRequiredViewAsType(source, R.id.ivPicker, "field 'ivPicker'", ImageView.class);
    target.ivPanel = Utils.findRequiredViewAsType(source, R.id.ivPanel, "field 'ivPanel'", ImageView.class);
    // btnDone is only stored. The binding puts no listener on it, so any click handling has to be
    // set elsewhere.
    target.btnDone = Utils.findRequiredView(source, R.id.btnDone, "field 'btnDone'");
    // ivUndo, ivRedo and ivErase are both stored and clickable. Each uses one view object for the
    // field, the kept view and the listener.
    view = Utils.findRequiredView(source, R.id.ivUndo, "field 'ivUndo' and method 'onClick'");
    target.ivUndo = view;
    ivUndoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRedo, "field 'ivRedo' and method 'onClick'");
    target.ivRedo = view;
    ivRedoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llRightColor = Utils.findRequiredViewAsType(source, R.id.llRightColor, "field 'llRightColor'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ivErase, "field 'ivErase' and method 'onClick'");
    target.ivErase = view;
    ivEraseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rlEraserMenu and btnCancel are stored as plain View and get no listener here.
    target.rlEraserMenu = Utils.findRequiredView(source, R.id.rlEraserMenu, "field 'rlEraserMenu'");
    target.btnCancel = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel'");
    target.radiusContainer = Utils.findRequiredViewAsType(source, R.id.radiusContainer, "field 'radiusContainer'", RelativeLayout.class);
    target.radiusView = Utils.findRequiredViewAsType(source, R.id.radiusView, "field 'radiusView'", CircleColorView.class);
    target.rlPickerHint = Utils.findRequiredViewAsType(source, R.id.rlPickerHint, "field 'rlPickerHint'", RelativeLayout.class);
    // Two SeekBars, seekBarEraser and seekBar, are stored. The binding sets no change listener on
    // either of them.
    target.seekBarEraser = Utils.findRequiredViewAsType(source, R.id.seekBarEraser, "field 'seekBarEraser'", SeekBar.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.tabLottie = Utils.findRequiredView(source, R.id.tabLottie, "field 'tabLottie'");
    target.tabBrushSetting = Utils.findRequiredViewAsType(source, R.id.tabBrushSetting, "field 'tabBrushSetting'", RadioGroup.class);
    // ivBack and ivDone have no field in the activity. Their kept views exist only so unbind can
    // clear the listener.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDone, "method 'onClick'");
    ivDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read into a local and the field is cleared first, so a repeated call throws
    // instead of touching state that is already cleared.
    DoodleBrushActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the layout's views.
    target.mainContainer = null;
    target.ivEditEye = null;
    target.ivImage = null;
    target.animationView = null;
    target.tabContent = null;
    target.brushShowView = null;
    target.brushContainer = null;
    target.doodleBrushView = null;
    target.tabColor = null;
    target.tabScale = null;
    target.rvList = null;
    target.llLeftColor = null;
    target.ivPicker = null;
    target.ivPanel = null;
    target.btnDone = null;
    target.ivUndo = null;
    target.ivRedo = null;
    target.llRightColor = null;
    target.ivErase = null;
    target.rlEraserMenu = null;
    target.btnCancel = null;
    target.radiusContainer = null;
    target.radiusView = null;
    target.rlPickerHint = null;
    target.seekBarEraser = null;
    target.seekBar = null;
    target.tabLottie = null;
    target.tabBrushSetting = null;

    // Clearing each listener removes the anonymous class that holds target, so the views no longer
    // keep the activity reachable. The kept view is then dropped.
    ivEditEyeView.setOnClickListener(null);
    ivEditEyeView = null;
    ivUndoView.setOnClickListener(null);
    ivUndoView = null;
    ivRedoView.setOnClickListener(null);
    ivRedoView = null;
    ivEraseView.setOnClickListener(null);
    ivEraseView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivDoneView.setOnClickListener(null);
    ivDoneView = null;
  }
}
