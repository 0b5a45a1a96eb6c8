/*
 * Binds the activity_splash layout to typed fields: inflate builds the tree, and bind checks its
 * two required ids, rl_snow then tvHint, throwing a named NullPointerException for the first one
 * absent. The root LinearLayout doubles as contentLayout, so getRoot and contentLayout return the
 * same view.
 */
package prilaren.com.pack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pic.master.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout snowLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView hintText;

  private ActivitySplashBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout snowLayout,
      @NonNull LinearLayout contentLayout, @NonNull TextView hintText) {
    this.rootView = rootView;
    this.snowLayout = snowLayout;
    this.contentLayout = contentLayout;
    this.hintText = hintText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.rl_snow;
      RelativeLayout snowLayout = rootView.findViewById(id);
      if (snowLayout == null) {
        break missingId;
      }

      // The root is cast rather than looked up, and this happens between the two lookups, so a
      // root that is not a LinearLayout fails with ClassCastException before tvHint is checked.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.tvHint;
      TextView hintText = rootView.findViewById(id);
      if (hintText == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument, so both arguments are the same object.
      return new ActivitySplashBinding((LinearLayout) rootView, snowLayout, contentLayout,
          hintText);
    }
    // id holds whichever of the two lookups failed, and it is turned into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
