/*
 * Binds AbsActivity's views from a root view. The constructor looks up the menu list and the
 * original-picture image by id, stores them in the activity's fields, and routes help-button
 * clicks to clickHelp through a debouncing listener. unbind clears those fields and the listener,
 * and may run only once.
 */
package com.welnolix.perfectme.activity.edit;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pic.master.R;

public class AbsActivity_ViewBinding implements Unbinder {
  private AbsActivity target;

  private View btnHelpView;

  @UiThread
  public AbsActivity_ViewBinding(final AbsActivity target, View source) {
    this.target = target;

    // A missing id, or a view of another type, throws, and the message names the field.
    target.mRvMenu = Utils.findRequiredViewAsType(source, R.id.rv_menu, "field 'mRvMenu'", RecyclerView.class);
    target.mIvOrigin = Utils.findRequiredViewAsType(source, R.id.iv_origin, "field 'mIvOrigin'", ImageView.class);
    View view = Utils.findRequiredView(source, R.id.btn_help, "method 'clickHelp'");
    btnHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHelp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AbsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvMenu = null;
    target.mIvOrigin = null;

    btnHelpView.setOnClickListener(null);
    btnHelpView = null;
  }
}
