/*
 * Wraps the inflated activity_text_advance layout so its twelve child views can be reached as
 * typed fields. Both inflate overloads inflate the layout and pass the root to bind. bind looks up
 * each view by id and builds the holder only when every one is found; otherwise it throws, naming
 * the first id that failed. The holder keeps no other state and does nothing more with the views.
 */
package prilaren.com.pack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pic.master.R;

/**
 * Holds the views of R.layout.activity_text_advance that TextAdvanceActivity reads through the
 * binding (the rest it binds with ButterKnife). Instances come only from bind, so all fields are
 * non-null.
 */
public final class ActivityTextAdvanceBinding implements ViewBinding {
  /**
   * Private, and reached only through getRoot; bind fills it from the view it was given, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView adjustHint;

  @NonNull
  public final ImageView ivImportFont1;

  @NonNull
  public final ImageView ivImportFont2;

  @NonNull
  public final ImageView ivLocalFontGuide;

  @NonNull
  public final ImageView ivLocalNew;

  @NonNull
  public final RelativeLayout rlFontSubLocal;

  @NonNull
  public final RelativeLayout rlLocalFontEmpty;

  @NonNull
  public final RelativeLayout rlLocalFontList;

  /**
   * Typed as the AndroidX RecyclerView, so the view under this id must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RecyclerView rvFontLocal;

  @NonNull
  public final TextView tvFontLocal;

  @NonNull
  public final TextView tvImportFont2;

  @NonNull
  public final TextView tvLocalFontTip;

  /**
   * Private, so bind, which has already checked every argument for null, is the only caller; the
   * arguments follow the field order.
   */
  private ActivityTextAdvanceBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView adjustHint,
      @NonNull ImageView ivImportFont1,
      @NonNull ImageView ivImportFont2,
      @NonNull ImageView ivLocalFontGuide,
      @NonNull ImageView ivLocalNew,
      @NonNull RelativeLayout rlFontSubLocal,
      @NonNull RelativeLayout rlLocalFontEmpty,
      @NonNull RelativeLayout rlLocalFontList,
      @NonNull RecyclerView rvFontLocal,
      @NonNull TextView tvFontLocal,
      @NonNull TextView tvImportFont2,
      @NonNull TextView tvLocalFontTip) {
    this.rootView = rootView;
    this.adjustHint = adjustHint;
    this.ivImportFont1 = ivImportFont1;
    this.ivImportFont2 = ivImportFont2;
    this.ivLocalFontGuide = ivLocalFontGuide;
    this.ivLocalNew = ivLocalNew;
    this.rlFontSubLocal = rlFontSubLocal;
    this.rlLocalFontEmpty = rlLocalFontEmpty;
    this.rlLocalFontList = rlLocalFontList;
    this.rvFontLocal = rvFontLocal;
    this.tvFontLocal = tvFontLocal;
    this.tvImportFont2 = tvImportFont2;
    this.tvLocalFontTip = tvLocalFontTip;
  }

  /**
   * Returns the exact view bind received, typed more narrowly than the View that ViewBinding
   * declares.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTextAdvanceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build LayoutParams from, so the root's layout_
    // attributes are dropped and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTextAdvanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutParams can be built from it, while false makes inflate
    // return the layout's own root; with true it would return parent, which bind could not use.
    View root = inflater.inflate(R.layout.activity_text_advance, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent; with null this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches rootView and all its descendants, so any tree holding these ids will
   * bind, but rootView itself must be a RelativeLayout or the cast at construction throws
   * ClassCastException.
   */
  @NonNull
  public static ActivityTextAdvanceBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // A break skips the return and lands on the throw, while id still holds the failed lookup; if
    // ivLocalNew and tvFontLocal were both missing, only ivLocalNew would be reported, because it
    // is checked first.
    missingId: {
      id = R.id.adjustHint;
      TextView adjustHint = rootView.findViewById(id);
      if (adjustHint == null) {
        break missingId;
      }

      id = R.id.ivImportFont1;
      ImageView ivImportFont1 = rootView.findViewById(id);
      if (ivImportFont1 == null) {
        break missingId;
      }

      id = R.id.ivImportFont2;
      ImageView ivImportFont2 = rootView.findViewById(id);
      if (ivImportFont2 == null) {
        break missingId;
      }

      id = R.id.ivLocalFontGuide;
      ImageView ivLocalFontGuide = rootView.findViewById(id);
      if (ivLocalFontGuide == null) {
        break missingId;
      }

      id = R.id.ivLocalNew;
      ImageView ivLocalNew = rootView.findViewById(id);
      if (ivLocalNew == null) {
        break missingId;
      }

      id = R.id.rlFontSubLocal;
      RelativeLayout rlFontSubLocal = rootView.findViewById(id);
      if (rlFontSubLocal == null) {
        break missingId;
      }

      id = R.id.rlLocalFontEmpty;
      RelativeLayout rlLocalFontEmpty = rootView.findViewById(id);
      if (rlLocalFontEmpty == null) {
        break missingId;
      }

      id = R.id.rlLocalFontList;
      RelativeLayout rlLocalFontList = rootView.findViewById(id);
      if (rlLocalFontList == null) {
        break missingId;
      }

      id = R.id.rvFontLocal;
      RecyclerView rvFontLocal = rootView.findViewById(id);
      if (rvFontLocal == null) {
        break missingId;
      }

      id = R.id.tvFontLocal;
      TextView tvFontLocal = rootView.findViewById(id);
      if (tvFontLocal == null) {
        break missingId;
      }

      id = R.id.tvImportFont2;
      TextView tvImportFont2 = rootView.findViewById(id);
      if (tvImportFont2 == null) {
        break missingId;
      }

      id = R.id.tvLocalFontTip;
      TextView tvLocalFontTip = rootView.findViewById(id);
      if (tvLocalFontTip == null) {
        break missingId;
      }

      return new ActivityTextAdvanceBinding((RelativeLayout) rootView, adjustHint, ivImportFont1,
          ivImportFont2, ivLocalFontGuide, ivLocalNew, rlFontSubLocal, rlLocalFontEmpty, rlLocalFontList,
          rvFontLocal, tvFontLocal, tvImportFont2, tvLocalFontTip);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
