/*
 * Binds the activity's two annotated fields. The constructor looks up rv_menu and rl_edit in the
 * source view and fails if either is missing or of another type. unbind nulls both fields and
 * throws if it is called again.
 */
package com.welnolix.perfectme.activity.edit;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pic.master.R;

public class TattooActivity_ViewBinding implements Unbinder {
  private TattooActivity target;

  @UiThread
  public TattooActivity_ViewBinding(TattooActivity target, View source) {
    this.target = target;

    target.mRvMenu = Utils.findRequiredViewAsType(source, R.id.rv_menu, "field 'mRvMenu'", RecyclerView.class);
    target.mRlEdit = Utils.findRequiredViewAsType(source, R.id.rl_edit, "field 'mRlEdit'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TattooActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvMenu = null;
    target.mRlEdit = null;
  }
}
