/*
 * Binds the textureView field of a JYIEditActivity from its layout and clears it on unbind;
 * findRequiredViewAsType looks the view up by id, checks its type and names the field in its error
 * text.
 */
package prilaren.com.pack.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pic.master.R;

import prilaren.com.pack.video.player.VideoTextureView;

public class JYIEditActivity_ViewBinding implements Unbinder {
  private JYIEditActivity target;

  @UiThread
  public JYIEditActivity_ViewBinding(JYIEditActivity target, View source) {
    this.target = target;

    target.textureView = Utils.findRequiredViewAsType(source, R.id.textureView, "field 'textureView'", VideoTextureView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JYIEditActivity target = this.target;
    // Because target is nulled below, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textureView = null;
  }
}
