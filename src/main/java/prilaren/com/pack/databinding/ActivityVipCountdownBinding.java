/*
 * Binds the inflated activity_vip_countdown layout to nine typed fields: two TextViews, three
 * plain Views and four CountdownNumberViews. Either inflate overload inflates the layout and calls
 * bind, which finds each view by id in a fixed order. The holder is built only if all nine are
 * found; otherwise it throws, naming the first missing id. The fields are final and nothing else
 * is stored.
 */
package prilaren.com.pack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pic.master.R;

import prilaren.com.pack.view.CountdownNumberView;

/**
 * Holds the views of R.layout.activity_vip_countdown. Instances come only from bind, so all
 * fields are non-null.
 */
public final class ActivityVipCountdownBinding implements ViewBinding {
  /**
   * Private; returned by getRoot as the RelativeLayout that bind cast it to.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvOriginalPrice;

  /**
   * layoutCountdown, viewGlobal and layoutDays are typed as View, so whatever view class the
   * layout puts under these ids is accepted.
   */
  @NonNull
  public final View layoutCountdown;

  @NonNull
  public final View viewGlobal;

  @NonNull
  public final View layoutDays;

  /**
   * The four countdown fields require CountdownNumberView or a subclass under their ids; another
   * class causes ClassCastException at the matching assignment in bind.
   */
  @NonNull
  public final CountdownNumberView tvDays;

  @NonNull
  public final CountdownNumberView tvHours;

  @NonNull
  public final CountdownNumberView tvMinutes;

  @NonNull
  public final CountdownNumberView tvSeconds;

  /**
   * Reached only from bind, whose checks guarantee that none of these arguments is null.
   */
  private ActivityVipCountdownBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvPrice,
      @NonNull TextView tvOriginalPrice,
      @NonNull View layoutCountdown,
      @NonNull View viewGlobal,
      @NonNull View layoutDays,
      @NonNull CountdownNumberView tvDays,
      @NonNull CountdownNumberView tvHours,
      @NonNull CountdownNumberView tvMinutes,
      @NonNull CountdownNumberView tvSeconds) {
    this.rootView = rootView;
    this.tvPrice = tvPrice;
    this.tvOriginalPrice = tvOriginalPrice;
    this.layoutCountdown = layoutCountdown;
    this.viewGlobal = viewGlobal;
    this.layoutDays = layoutDays;
    this.tvDays = tvDays;
    this.tvHours = tvHours;
    this.tvMinutes = tvMinutes;
    this.tvSeconds = tvSeconds;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVipCountdownBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no LayoutParams are built from a parent and the root stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVipCountdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced false here, so inflate returns the layout root; when asked, it is attached
    // by hand on the next line, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_vip_countdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Takes an already inflated view, such as one from inflate; rootView must be a RelativeLayout
   * for the cast in the return to succeed.
   */
  @NonNull
  public static ActivityVipCountdownBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // Any break jumps past the return to the throw, with id left at the lookup that failed; for
    // example, if tvHours is missing, the message names tvHours and tvMinutes is never looked up.
    missingId: {
      id = R.id.tvPrice;
      TextView tvPrice = rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvOriginalPrice;
      TextView tvOriginalPrice = rootView.findViewById(id);
      if (tvOriginalPrice == null) {
        break missingId;
      }

      id = R.id.layoutCountdown;
      View layoutCountdown = rootView.findViewById(id);
      if (layoutCountdown == null) {
        break missingId;
      }

      id = R.id.viewGlobal;
      View viewGlobal = rootView.findViewById(id);
      if (viewGlobal == null) {
        break missingId;
      }

      id = R.id.layoutDays;
      View layoutDays = rootView.findViewById(id);
      if (layoutDays == null) {
        break missingId;
      }

      id = R.id.tvDays;
      CountdownNumberView tvDays = rootView.findViewById(id);
      if (tvDays == null) {
        break missingId;
      }

      id = R.id.tvHours;
      CountdownNumberView tvHours = rootView.findViewById(id);
      if (tvHours == null) {
        break missingId;
      }

      id = R.id.tvMinutes;
      CountdownNumberView tvMinutes = rootView.findViewById(id);
      if (tvMinutes == null) {
        break missingId;
      }

      id = R.id.tvSeconds;
      CountdownNumberView tvSeconds = rootView.findViewById(id);
      if (tvSeconds == null) {
        break missingId;
      }

      return new ActivityVipCountdownBinding((RelativeLayout) rootView, tvPrice, tvOriginalPrice,
          layoutCountdown, viewGlobal, layoutDays, tvDays, tvHours, tvMinutes, tvSeconds);
    }
    // getResourceName gives the package:type/entry name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
