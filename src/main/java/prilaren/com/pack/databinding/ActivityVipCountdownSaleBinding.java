/*
 * Exposes eleven views of the inflated activity_vip_countdown_sale layout as typed final fields.
 * inflate inflates the layout and passes the root to bind. bind looks up each id in declared order
 * and, once all are found, builds the holder through the private constructor. If any lookup
 * returns null, it throws instead, naming that id. No other state is kept.
 */
package prilaren.com.pack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pic.master.R;

import prilaren.com.pack.view.AutoPollRecyclerView;

/**
 * Holds the views of R.layout.activity_vip_countdown_sale. Instances come only from bind, so all
 * fields are non-null.
 */
public final class ActivityVipCountdownSaleBinding implements ViewBinding {
  /**
   * Private; exposed only through getRoot, already cast to RelativeLayout by bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvPurchaseDetail;

  @NonNull
  public final TextView tvOriginalPrice;

  @NonNull
  public final TextView tvPrice;

  /**
   * AutoPollRecyclerView is a project view class; the layout must place that class or a subclass
   * under arvFeatures, or the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AutoPollRecyclerView arvFeatures;

  /**
   * Must be the AndroidX RecyclerView or a subclass for the same reason.
   */
  @NonNull
  public final RecyclerView rvProTips;

  /**
   * The six hour, minute and second fields are plain TextViews, each found by its own id.
   */
  @NonNull
  public final TextView tvHourTens;

  @NonNull
  public final TextView tvHourUnits;

  @NonNull
  public final TextView tvMinuteTens;

  @NonNull
  public final TextView tvMinuteUnits;

  @NonNull
  public final TextView tvSecondTens;

  @NonNull
  public final TextView tvSecondUnits;

  /**
   * Private; bind is the only caller and passes only non-null views, in field order.
   */
  private ActivityVipCountdownSaleBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvPurchaseDetail,
      @NonNull TextView tvOriginalPrice,
      @NonNull TextView tvPrice,
      @NonNull AutoPollRecyclerView arvFeatures,
      @NonNull RecyclerView rvProTips,
      @NonNull TextView tvHourTens,
      @NonNull TextView tvHourUnits,
      @NonNull TextView tvMinuteTens,
      @NonNull TextView tvMinuteUnits,
      @NonNull TextView tvSecondTens,
      @NonNull TextView tvSecondUnits) {
    this.rootView = rootView;
    this.tvPurchaseDetail = tvPurchaseDetail;
    this.tvOriginalPrice = tvOriginalPrice;
    this.tvPrice = tvPrice;
    this.arvFeatures = arvFeatures;
    this.rvProTips = rvProTips;
    this.tvHourTens = tvHourTens;
    this.tvHourUnits = tvHourUnits;
    this.tvMinuteTens = tvMinuteTens;
    this.tvMinuteUnits = tvMinuteUnits;
    this.tvSecondTens = tvSecondTens;
    this.tvSecondUnits = tvSecondUnits;
  }

  /**
   * Returns the root as the RelativeLayout that bind stored, not just the View that ViewBinding
   * requires.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVipCountdownSaleBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach, so the root's layout_
    // attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVipCountdownSaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the layout root as the return value; parent only supplies
    // LayoutParams, and the manual addView below needs parent to be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.activity_vip_countdown_sale, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout; otherwise the cast in the return throws ClassCastException
   * even after all eleven lookups succeed.
   */
  @NonNull
  public static ActivityVipCountdownSaleBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // A break ends the lookups early and goes to the throw, with id still holding the failed
    // lookup; if both tvMinuteTens and tvSecondUnits are missing, only tvMinuteTens is reported,
    // because it is checked first.
    missingId: {
      id = R.id.tvPurchaseDetail;
      TextView tvPurchaseDetail = rootView.findViewById(id);
      if (tvPurchaseDetail == null) {
        break missingId;
      }

      id = R.id.tvOriginalPrice;
      TextView tvOriginalPrice = rootView.findViewById(id);
      if (tvOriginalPrice == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.arvFeatures;
      AutoPollRecyclerView arvFeatures = rootView.findViewById(id);
      if (arvFeatures == null) {
        break missingId;
      }

      id = R.id.rvProTips;
      RecyclerView rvProTips = rootView.findViewById(id);
      if (rvProTips == null) {
        break missingId;
      }

      id = R.id.tvHourTens;
      TextView tvHourTens = rootView.findViewById(id);
      if (tvHourTens == null) {
        break missingId;
      }

      id = R.id.tvHourUnits;
      TextView tvHourUnits = rootView.findViewById(id);
      if (tvHourUnits == null) {
        break missingId;
      }

      id = R.id.tvMinuteTens;
      TextView tvMinuteTens = rootView.findViewById(id);
      if (tvMinuteTens == null) {
        break missingId;
      }

      id = R.id.tvMinuteUnits;
      TextView tvMinuteUnits = rootView.findViewById(id);
      if (tvMinuteUnits == null) {
        break missingId;
      }

      id = R.id.tvSecondTens;
      TextView tvSecondTens = rootView.findViewById(id);
      if (tvSecondTens == null) {
        break missingId;
      }

      id = R.id.tvSecondUnits;
      TextView tvSecondUnits = rootView.findViewById(id);
      if (tvSecondUnits == null) {
        break missingId;
      }

      // This is reached only when all eleven lookups have returned non-null.
      return new ActivityVipCountdownSaleBinding((RelativeLayout) rootView, tvPurchaseDetail,
          tvOriginalPrice, tvPrice, arvFeatures, rvProTips, tvHourTens, tvHourUnits, tvMinuteTens,
          tvMinuteUnits, tvSecondTens, tvSecondUnits);
    }
    // Turns the failed numeric id into its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
