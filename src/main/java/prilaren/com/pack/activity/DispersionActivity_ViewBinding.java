/*
 * Fills DispersionActivity's view fields from the source hierarchy by id and makes seventeen views
 * call the activity's single onClick method. Every lookup is a required one, so a layout missing
 * any of these ids fails in the constructor, with the description string naming the field or
 * method. unbind undoes the work in reverse: it clears the activity's fields, then detaches each
 * listener and drops the kept view. The constructor must run on the UI thread before the activity
 * reads any bound field; unbind may run only once, and the fields are null afterwards.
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

import com.pic.master.R;

import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.CircleView;
import prilaren.com.pack.view.TouchEventDispersionView;

/**
 * Binds DispersionActivity's fields and click handlers to views under source. Each view that gets a
 * listener is also kept here, so unbind can detach that listener.
 */
public class DispersionActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind; null is what marks the binding as already cleared.
   */
  private DispersionActivity target;

  /**
   * These View fields exist only so unbind can reach each clickable view again; several of those
   * views have no field on the activity.
   */
  private View backBtnView;

  private View shardsBtnView;

  private View stretchBtnView;

  private View sizeBtnView;

  private View fadeBtnView;

  private View shardBtn1View;

  private View shardBtn2View;

  private View shardBtn3View;

  private View shardBtn4View;

  private View shardBtn5View;

  private View doneBtnView;

  private View ivRedoView;

  private View ivUndoView;

  private View ivSmartSwitchView;

  private View ivHelpView;

  private View ivEraseView;

  private View brushBtnView;

  @UiThread
  public DispersionActivity_ViewBinding(final DispersionActivity target, View source) {
    this.target = target;

    // Reused for every clickable view, since each needs both a field cast and a listener.
    View view;
    // The string only labels the failure when the id is absent; it has no effect on a successful
    // lookup.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.tabContent = Utils.findRequiredViewAsType(source, R.id.tabContent, "field 'tabContent'", FrameLayout.class);
    target.smallCircle = Utils.findRequiredViewAsType(source, R.id.smallCircle, "field 'smallCircle'", CircleView.class);
    target.bigCircle = Utils.findRequiredViewAsType(source, R.id.bigCircle, "field 'bigCircle'", CircleView.class);
    target.touchPointView = Utils.findRequiredViewAsType(source, R.id.touchPointView, "field 'touchPointView'", TouchEventDispersionView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", VideoTextureView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.seekContainer = Utils.findRequiredViewAsType(source, R.id.seekContainer, "field 'seekContainer'", View.class);
    // doneBtn is both a field and a click target, so it is found once as a plain View, then cast
    // for the field and also kept for unbind.
    view = Utils.findRequiredView(source, R.id.doneBtn, "field 'doneBtn' and method 'onClick'");
    target.doneBtn = Utils.castView(view, R.id.doneBtn, "field 'doneBtn'", ImageView.class);
    doneBtnView = view;
    // The debouncing listener drops further clicks until the main thread has run again, so a quick
    // double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through unchanged; with every listener calling the same
        // method, it is the only thing that tells one button from another.
        target.onClick(p0);
      }
    });
    target.shardsContainer = Utils.findRequiredViewAsType(source, R.id.shardsContainer, "field 'shardsContainer'", View.class);
    target.tvSeek = Utils.findRequiredViewAsType(source, R.id.tvSeek, "field 'tvSeek'", TextView.class);
    // Same pattern as doneBtn: one lookup serves the field, the listener and unbind.
    view = Utils.findRequiredView(source, R.id.ivSmartSwitch, "field 'ivSmartSwitch' and method 'onClick'");
    target.ivSmartSwitch = Utils.castView(view, R.id.ivSmartSwitch, "field 'ivSmartSwitch'", ImageView.class);
    ivSmartSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mainContainer'", RelativeLayout.class);
    target.bigHelpView = Utils.findRequiredViewAsType(source, R.id.bigHelpView, "field 'bigHelpView'", View.class);
    // backBtn gets only a listener, no activity field, so this kept reference is the only way
    // unbind can reach it.
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'onClick'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The four tab buttons follow, in the same order as the selector and label lists built at the
    // end.
    view = Utils.findRequiredView(source, R.id.shardsBtn, "method 'onClick'");
    shardsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.stretchBtn, "method 'onClick'");
    stretchBtnView = view;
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
    view = Utils.findRequiredView(source, R.id.fadeBtn, "method 'onClick'");
    fadeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The five shard buttons differ only by id; all route to onClick.
    view = Utils.findRequiredView(source, R.id.shardBtn1, "method 'onClick'");
    shardBtn1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shardBtn2, "method 'onClick'");
    shardBtn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shardBtn3, "method 'onClick'");
    shardBtn3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shardBtn4, "method 'onClick'");
    shardBtn4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shardBtn5, "method 'onClick'");
    shardBtn5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Undo and redo, like every other button here, go to the same onClick.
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
    view = Utils.findRequiredView(source, R.id.ivHelp, "method 'onClick'");
    ivHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivErase, "method 'onClick'");
    ivEraseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.brushBtn, "method 'onClick'");
    brushBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The list order fixes the indexes: 0 shards, 1 stretch, 2 size, 3 fade. Required lookups
    // throw rather than return null, so the null filter never shortens the list.
    target.ivList = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.shardsSelect, "field 'ivList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.stretchSelect, "field 'ivList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.sizeSelect, "field 'ivList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.fadeSelect, "field 'ivList'", ImageView.class));
    // Labels in the same order as ivList, so one index picks a tab's label and its selector image.
    target.tvList = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.shardsTextView, "field 'tvList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.stretchTextView, "field 'tvList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.sizeTextView, "field 'tvList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fadeTextView, "field 'tvList'", TextView.class));
    // Five entries, index 0 holding shardSelect1, matching shardBtn1 to shardBtn5.
    target.shardSelectLists = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.shardSelect1, "field 'shardSelectLists'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.shardSelect2, "field 'shardSelectLists'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.shardSelect3, "field 'shardSelectLists'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.shardSelect4, "field 'shardSelectLists'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.shardSelect5, "field 'shardSelectLists'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    DispersionActivity target = this.target;
    // A second call throws instead of doing nothing, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest so the binding counts as released even partway through.
    this.target = null;

    // Nulling the fields leaves the activity holding no views after unbind.
    target.container = null;
    target.tabContent = null;
    target.smallCircle = null;
    target.bigCircle = null;
    target.touchPointView = null;
    target.surfaceView = null;
    target.tvProgress = null;
    target.seekBar = null;
    target.seekContainer = null;
    target.doneBtn = null;
    target.shardsContainer = null;
    target.tvSeek = null;
    target.ivSmartSwitch = null;
    target.mainContainer = null;
    target.bigHelpView = null;
    target.ivList = null;
    target.tvList = null;
    target.shardSelectLists = null;

    // Each listener is removed before its reference is dropped; afterwards nothing here can reach
    // that view again.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    shardsBtnView.setOnClickListener(null);
    shardsBtnView = null;
    stretchBtnView.setOnClickListener(null);
    stretchBtnView = null;
    sizeBtnView.setOnClickListener(null);
    sizeBtnView = null;
    fadeBtnView.setOnClickListener(null);
    fadeBtnView = null;
    shardBtn1View.setOnClickListener(null);
    shardBtn1View = null;
    shardBtn2View.setOnClickListener(null);
    shardBtn2View = null;
    shardBtn3View.setOnClickListener(null);
    shardBtn3View = null;
    shardBtn4View.setOnClickListener(null);
    shardBtn4View = null;
    shardBtn5View.setOnClickListener(null);
    shardBtn5View = null;
    // doneBtn's field was already cleared above; this drops the listener and the kept reference.
    doneBtnView.setOnClickListener(null);
    doneBtnView = null;
    ivRedoView.setOnClickListener(null);
    ivRedoView = null;
    ivUndoView.setOnClickListener(null);
    ivUndoView = null;
    ivSmartSwitchView.setOnClickListener(null);
    ivSmartSwitchView = null;
    ivHelpView.setOnClickListener(null);
    ivHelpView = null;
    ivEraseView.setOnClickListener(null);
    ivEraseView = null;
    // The last kept view; after this every reference and listener from the constructor is gone.
    brushBtnView.setOnClickListener(null);
    brushBtnView = null;
  }
}
