/*
 * Wires one activity instance to its inflated layout. The constructor looks each view up by id
 * under source, casts it to the field's type and stores it, and for each clickable view it
 * installs a listener that forwards to onViewClicked. findRequiredView throws when an id is
 * missing, and the quoted description names the field or method in that message. unbind reverses
 * this and may run only once: it clears every field and listener so the views no longer point back
 * at the activity.
 */
package prilaren.com.pack.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pic.master.R;

import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.MyImageView;

/**
 * Binds AgingActivity's fields and its onViewClicked handler to views under source. The handler's
 * ids are the numbers AgingActivity names, kept by res/values/public.xml.
 */
public class AgingActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check in unbind turns a second call into an exception.
   */
  private AgingActivity target;

  /**
   * Views held only to detach their click listeners in unbind; ivSetting, ivSettingDone, ivUndo
   * and ivRedo have no field on the activity and are kept only here.
   */
  private View ivEditEyeView;

  private View ivCompareView;

  private View rlSettingView;

  private View ivBackView;

  private View ivDoneView;

  private View ivSettingView;

  private View ivSettingDoneView;

  private View ivUndoView;

  private View ivRedoView;

  @UiThread
  public AgingActivity_ViewBinding(final AgingActivity target, View source) {
    this.target = target;

    // Reused for each clickable view between its lookup, cast and listener.
    View view;
    // findRequiredViewAsType looks up and casts in one step; views with a handler use
    // findRequiredView and then castView, so the uncast view can take the listener.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.backImageView = Utils.findRequiredViewAsType(source, R.id.backImageView, "field 'backImageView'", MyImageView.class);
    view = Utils.findRequiredView(source, R.id.ivEditEye, "field 'ivEditEye' and method 'onViewClicked'");
    target.ivEditEye = Utils.castView(view, R.id.ivEditEye, "field 'ivEditEye'", ImageView.class);
    ivEditEyeView = view;
    // DebouncingOnClickListener ignores a click that follows another before the main loop runs
    // again, shared across these listeners, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener passes the clicked view, so onViewClicked tells the buttons apart by its
        // id.
        target.onViewClicked(p0);
      }
    });
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", MyImageView.class);
    view = Utils.findRequiredView(source, R.id.ivCompare, "field 'ivCompare' and method 'onViewClicked'");
    target.ivCompare = Utils.castView(view, R.id.ivCompare, "field 'ivCompare'", ImageView.class);
    ivCompareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tabContent = Utils.findRequiredViewAsType(source, R.id.tabContent, "field 'tabContent'", FrameLayout.class);
    target.textureView = Utils.findRequiredViewAsType(source, R.id.textureView, "field 'textureView'", VideoTextureView.class);
    view = Utils.findRequiredView(source, R.id.rlSetting, "field 'rlSetting' and method 'onViewClicked'");
    target.rlSetting = Utils.castView(view, R.id.rlSetting, "field 'rlSetting'", RelativeLayout.class);
    rlSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDone, "field 'ivDone' and method 'onViewClicked'");
    target.ivDone = Utils.castView(view, R.id.ivDone, "field 'ivDone'", ImageView.class);
    ivDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mainContainer'", RelativeLayout.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.scaleSeekBar = Utils.findRequiredViewAsType(source, R.id.scaleSeekBar, "field 'scaleSeekBar'", SeekBar.class);
    target.intensitySeekBar = Utils.findRequiredViewAsType(source, R.id.intensitySeekBar, "field 'intensitySeekBar'", SeekBar.class);
    // Only a handler is bound here; no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.ivSetting, "method 'onViewClicked'");
    ivSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSettingDone, "method 'onViewClicked'");
    ivSettingDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivUndo, "method 'onViewClicked'");
    ivUndoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRedo, "method 'onViewClicked'");
    ivRedoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AgingActivity target = this.target;
    // Clearing target first means a repeated unbind fails here instead of touching views that were
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Afterwards the activity holds no references to these views.
    target.container = null;
    target.backImageView = null;
    target.ivEditEye = null;
    target.imageView = null;
    target.ivCompare = null;
    target.tabContent = null;
    target.textureView = null;
    target.rlSetting = null;
    target.topLayout = null;
    target.ivBack = null;
    target.ivDone = null;
    target.mainContainer = null;
    target.rvList = null;
    target.bottomLayout = null;
    target.scaleSeekBar = null;
    target.intensitySeekBar = null;

    // Each listener reaches the activity through its captured target, so it is removed before the
    // view reference is dropped.
    ivEditEyeView.setOnClickListener(null);
    ivEditEyeView = null;
    ivCompareView.setOnClickListener(null);
    ivCompareView = null;
    rlSettingView.setOnClickListener(null);
    rlSettingView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivDoneView.setOnClickListener(null);
    ivDoneView = null;
    ivSettingView.setOnClickListener(null);
    ivSettingView = null;
    ivSettingDoneView.setOnClickListener(null);
    ivSettingDoneView = null;
    ivUndoView.setOnClickListener(null);
    ivUndoView = null;
    ivRedoView.setOnClickListener(null);
    ivRedoView = null;
  }
}
