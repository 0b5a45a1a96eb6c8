/*
 * Connects MosaicActivity to its layout. The constructor looks up each view by id, stores it in
 * the activity's field and, for six views, attaches a click listener that forwards to
 * target.onClick. unbind must later run once to clear those fields and listeners; a second call
 * throws.
 */
package prilaren.com.pack.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.pic.master.R;

import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.MosaicView;

/**
 * Binds MosaicActivity's fields and click handlers to views under source. Each view that gets a
 * listener is also kept here, so unbind can detach that listener.
 */
public class MosaicActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private MosaicActivity target;

  /**
   * Kept only so unbind can remove the listener set on this view.
   */
  private View ivEraseView;

  private View ivUndoView;

  private View ivRedoView;

  private View btnCancelView;

  private View btnDoneView;

  private View btnEraserDoneView;

  @UiThread
  public MosaicActivity_ViewBinding(final MosaicActivity target, View source) {
    this.target = target;

    // Reused for each view that gets a listener.
    View view;
    // findRequiredView throws when source has no view with the id; the quoted text names the field
    // in that error.
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mainContainer'", RelativeLayout.class);
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.tabLottie = Utils.findRequiredView(source, R.id.tabLottie, "field 'tabLottie'");
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.radiusView = Utils.findRequiredViewAsType(source, R.id.radiusView, "field 'radiusView'", CircleColorView.class);
    view = Utils.findRequiredView(source, R.id.ivErase, "field 'ivErase' and method 'onClick'");
    target.ivErase = view;
    ivEraseView = view;
    // The debouncing listener filters rapid repeat clicks, then passes the clicked view on, so one
    // onClick serves all six views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.radiusContainer = Utils.findRequiredViewAsType(source, R.id.radiusContainer, "field 'radiusContainer'", RelativeLayout.class);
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
    target.rlEraserMenu = Utils.findRequiredView(source, R.id.rlEraserMenu, "field 'rlEraserMenu'");
    target.tabContent = Utils.findRequiredViewAsType(source, R.id.tabContent, "field 'tabContent'", RelativeLayout.class);
    target.mosaicView = Utils.findRequiredViewAsType(source, R.id.mosaicView, "field 'mosaicView'", MosaicView.class);
    // btnCancel, btnDone and btnEraserDone get a listener but no field in the activity.
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onClick'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDone, "method 'onClick'");
    btnDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEraserDone, "method 'onClick'");
    btnEraserDoneView = view;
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
    MosaicActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the guard holds even if a later step throws.
    this.target = null;

    // Fields are nulled so the activity no longer holds the views.
    target.mainContainer = null;
    target.container = null;
    target.tabLottie = null;
    target.animationView = null;
    target.ivImage = null;
    target.radiusView = null;
    target.ivErase = null;
    target.seekBar = null;
    target.radiusContainer = null;
    target.ivUndo = null;
    target.ivRedo = null;
    target.rlEraserMenu = null;
    target.tabContent = null;
    target.mosaicView = null;

    // Removing the listeners stops the views from reaching the activity through them.
    ivEraseView.setOnClickListener(null);
    ivEraseView = null;
    ivUndoView.setOnClickListener(null);
    ivUndoView = null;
    ivRedoView.setOnClickListener(null);
    ivRedoView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
    btnEraserDoneView.setOnClickListener(null);
    btnEraserDoneView = null;
  }
}
