/*
 * Gives typed access to six views of the inflated activity_vip_newyear layout. inflate inflates
 * the layout and passes the result to bind. bind fetches each view by id and builds the holder
 * only when none is null; otherwise it throws with the name of the first missing id. The holder
 * stores only these final fields.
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

/**
 * Holds the views of R.layout.activity_vip_newyear. Instances come only from bind, so all
 * fields are non-null.
 */
public final class ActivityVipNewyearBinding implements ViewBinding {
  /**
   * Private, and read only through getRoot, which returns it as the RelativeLayout that bind cast
   * it to.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvOriginalPrice;

  @NonNull
  public final TextView tvSaleTime;

  /**
   * viewDomestic, viewGlobal and viewGlobalExtra are plain View, so any view class under these ids
   * is accepted without a type check.
   */
  @NonNull
  public final View viewDomestic;

  @NonNull
  public final View viewGlobal;

  @NonNull
  public final View viewGlobalExtra;

  /**
   * Only bind calls this, and only after all six lookups are non-null.
   */
  private ActivityVipNewyearBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvPrice,
      @NonNull TextView tvOriginalPrice,
      @NonNull TextView tvSaleTime,
      @NonNull View viewDomestic,
      @NonNull View viewGlobal,
      @NonNull View viewGlobalExtra) {
    this.rootView = rootView;
    this.tvPrice = tvPrice;
    this.tvOriginalPrice = tvOriginalPrice;
    this.tvSaleTime = tvSaleTime;
    this.viewDomestic = viewDomestic;
    this.viewGlobal = viewGlobal;
    this.viewGlobalExtra = viewGlobalExtra;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVipNewyearBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVipNewyearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, inflate returns the layout root rather than parent; parent, when given,
    // only supplies LayoutParams.
    View root = inflater.inflate(R.layout.activity_vip_newyear, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; a null parent with attachToParent true throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root passed in must be a RelativeLayout, or the cast in the return throws
   * ClassCastException.
   */
  @NonNull
  public static ActivityVipNewyearBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // A break jumps straight to the throw below, and id still holds the failed lookup.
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

      id = R.id.tvSaleTime;
      TextView tvSaleTime = rootView.findViewById(id);
      if (tvSaleTime == null) {
        break missingId;
      }

      id = R.id.viewDomestic;
      View viewDomestic = rootView.findViewById(id);
      if (viewDomestic == null) {
        break missingId;
      }

      id = R.id.viewGlobal;
      View viewGlobal = rootView.findViewById(id);
      if (viewGlobal == null) {
        break missingId;
      }

      id = R.id.viewGlobalExtra;
      View viewGlobalExtra = rootView.findViewById(id);
      if (viewGlobalExtra == null) {
        break missingId;
      }

      return new ActivityVipNewyearBinding((RelativeLayout) rootView, tvPrice, tvOriginalPrice,
          tvSaleTime, viewDomestic, viewGlobal, viewGlobalExtra);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here keeps callers from ever getting a holder with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
