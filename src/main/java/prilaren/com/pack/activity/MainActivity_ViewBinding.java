/*
 * Wires MainActivity's view fields and click handlers from a layout root, then undoes that wiring
 * on unbind. The constructor looks up each view by id and assigns the typed field on the target.
 * For clickable views it attaches a DebouncingOnClickListener that forwards to a target method,
 * and it keeps that view in a private field here. unbind nulls the target's fields, then detaches
 * each listener and drops the held views, so it can run only once, after the constructor.
 */
package prilaren.com.pack.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pic.master.R;

import prilaren.com.pack.view.NoScrollViewPager;
import prilaren.com.pack.view.anim.SpreadView;
import prilaren.com.pack.view.clippathlayout.transition.TransitionFrameLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Views held only so unbind can remove their listeners; ivSetting, ivCancel, ivInteractive,
   * ivEventGift and tvTitle have no field on the target.
   */
  private View tabInteractiveView;

  private View ivPurchaseView;

  private View lottieFreeLimitView;

  private View ivAddView;

  private View tvDeleteView;

  private View tvSelectAllView;

  private View tvSaveView;

  private View ivSettingView;

  private View ivCancelView;

  private View ivInteractiveView;

  private View ivEventGiftView;

  private View tvTitleView;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    target.transitionFrameLayout = Utils.findRequiredViewAsType(source, R.id.transitionFrameLayout, "field 'transitionFrameLayout'", TransitionFrameLayout.class);
    target.tabMain = Utils.findRequiredViewAsType(source, R.id.tabMain, "field 'tabMain'", ViewGroup.class);
    // Shared scratch variable: each listener-bearing view is found once, then cast into the target
    // field and stored in its holder field.
    View view;
    // The description names both the field and the method and goes into the error raised when the
    // id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.tabInteractive, "field 'tabInteractive' and method 'clickCloseInteractive'");
    target.tabInteractive = Utils.castView(view, R.id.tabInteractive, "field 'tabInteractive'", ViewGroup.class);
    tabInteractiveView = view;
    // DebouncingOnClickListener filters repeated clicks that arrive in quick succession, so rapid
    // taps do not run clickCloseInteractive several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCloseInteractive();
      }
    });
    target.spreadView = Utils.findRequiredViewAsType(source, R.id.spreadView, "field 'spreadView'", SpreadView.class);
    target.loadingMask = Utils.findRequiredViewAsType(source, R.id.loadingMask, "field 'loadingMask'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ivPurchase, "field 'ivPurchase' and method 'clickPurchase'");
    target.ivPurchase = view;
    ivPurchaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPurchase();
      }
    });
    // ivPurchase and lottieFreeLimit both route to clickPurchase, so either view starts the same
    // action.
    view = Utils.findRequiredView(source, R.id.lottieFreeLimit, "field 'lottieFreeLimit' and method 'clickPurchase'");
    target.lottieFreeLimit = view;
    lottieFreeLimitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPurchase();
      }
    });
    target.tagNewSetting = Utils.findRequiredView(source, R.id.tagNewSetting, "field 'tagNewSetting'");
    target.tvTest = Utils.findRequiredView(source, R.id.tvTest, "field 'tvTest'");
    target.tvExport2Template = Utils.findRequiredView(source, R.id.tvExport2Template, "field 'tvExport2Template'");
    // ivAdd and ivSetting share target.onClick and pass the clicked view, so that method must tell
    // them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.ivAdd, "field 'ivAdd' and method 'onClick'");
    target.ivAdd = view;
    ivAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field is named viewPager but the layout id is pageFragment.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pageFragment, "field 'viewPager'", NoScrollViewPager.class);
    target.selectingBar = Utils.findRequiredView(source, R.id.selectingBar, "field 'selectingBar'");
    target.tvSelectedNum = Utils.findRequiredViewAsType(source, R.id.tvSelectedNum, "field 'tvSelectedNum'", TextView.class);
    target.selectingBottom = Utils.findRequiredView(source, R.id.selectingBottom, "field 'selectingBottom'");
    view = Utils.findRequiredView(source, R.id.tvDelete, "field 'tvDelete' and method 'clickDelete'");
    target.tvDelete = view;
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSelectAll, "field 'tvSelectAll' and method 'clickSelectAll'");
    // The cast is separate from the lookup because the raw View is also kept in tvSelectAllView
    // for unbind.
    target.tvSelectAll = Utils.castView(view, R.id.tvSelectAll, "field 'tvSelectAll'", TextView.class);
    tvSelectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSelectAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSave, "field 'tvSave' and method 'clickSave'");
    target.tvSave = view;
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSave();
      }
    });
    // Only a method is bound here; the target has no field for ivSetting, so the view is kept only
    // in ivSettingView.
    view = Utils.findRequiredView(source, R.id.ivSetting, "method 'onClick'");
    ivSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCancel, "method 'clickCancel'");
    ivCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivInteractive, "method 'clickInteractive'");
    ivInteractiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInteractive();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivEventGift, "method 'onClickGift'");
    ivEventGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGift();
      }
    });
    // Long-press rather than click: onTitleLongClick's boolean is returned as-is, and true tells
    // the framework that the long press was consumed.
    view = Utils.findRequiredView(source, R.id.tvTitle, "method 'onTitleLongClick'");
    tvTitleView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onTitleLongClick();
      }
    });
    // tvList holds the four tab labels in the order toolbox, features, templates, projects, so
    // list positions map to these tabs; each lookup is required and type-checked.
    target.tvList = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.tvToolbox, "field 'tvList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tvFeatures, "field 'tvList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tvTemplates, "field 'tvList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tvProjects, "field 'tvList'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading and then nulling target first makes a second unbind throw instead of touching fields
    // that are already cleared.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The target's fields are cleared so the activity stops referencing these views after unbind.
    target.transitionFrameLayout = null;
    target.tabMain = null;
    target.tabInteractive = null;
    target.spreadView = null;
    target.loadingMask = null;
    target.ivPurchase = null;
    target.lottieFreeLimit = null;
    target.tagNewSetting = null;
    target.tvTest = null;
    target.tvExport2Template = null;
    target.ivAdd = null;
    target.viewPager = null;
    target.selectingBar = null;
    target.tvSelectedNum = null;
    target.selectingBottom = null;
    target.tvDelete = null;
    target.tvSelectAll = null;
    target.tvSave = null;
    target.tvList = null;

    // The anonymous listeners capture target, so removing them keeps the activity from staying
    // reachable through the view tree.
    tabInteractiveView.setOnClickListener(null);
    tabInteractiveView = null;
    ivPurchaseView.setOnClickListener(null);
    ivPurchaseView = null;
    lottieFreeLimitView.setOnClickListener(null);
    lottieFreeLimitView = null;
    ivAddView.setOnClickListener(null);
    ivAddView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
    tvSelectAllView.setOnClickListener(null);
    tvSelectAllView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    ivSettingView.setOnClickListener(null);
    ivSettingView = null;
    ivCancelView.setOnClickListener(null);
    ivCancelView = null;
    ivInteractiveView.setOnClickListener(null);
    ivInteractiveView = null;
    ivEventGiftView.setOnClickListener(null);
    ivEventGiftView = null;
    // tvTitle carries a long-click listener rather than a click listener, so that is the one
    // cleared.
    tvTitleView.setOnLongClickListener(null);
    tvTitleView = null;
  }
}
