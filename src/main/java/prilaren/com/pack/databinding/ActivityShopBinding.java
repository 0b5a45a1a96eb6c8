/*
 * Binds the views of the activity_shop layout to typed fields along the same inflate-then-bind
 * path: inflate builds the tree, and bind looks up each required id in order and breaks to a named
 * NullPointerException on the first miss. Unlike the other fields, contentLayout is not looked up
 * but is the root itself, so it and getRoot return the same object.
 */
package prilaren.com.pack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pic.master.R;

import prilaren.com.pack.view.AppUIBoldTextView;
import prilaren.com.pack.view.AppUITextView;
import prilaren.com.pack.view.NoScrollViewPager;

public final class ActivityShopBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backImage;

  /**
   * Typed as the project's NoScrollViewPager, so the element under this id in the layout must be
   * that class or a subclass.
   */
  @NonNull
  public final NoScrollViewPager pageViewPager;

  /**
   * Same object as rootView; bind passes the cast root for both constructor arguments.
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final LinearLayout tabBar;

  @NonNull
  public final RelativeLayout joinProEventTab;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final AppUIBoldTextView filtersText;

  @NonNull
  public final TextView joinProText;

  @NonNull
  public final TextView joinProEventText;

  @NonNull
  public final TextView joinProEventOffText;

  @NonNull
  public final AppUIBoldTextView othersText;

  @NonNull
  public final AppUIBoldTextView stickersText;

  @NonNull
  public final AppUITextView titleText;

  private ActivityShopBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backImage,
      @NonNull NoScrollViewPager pageViewPager, @NonNull RelativeLayout contentLayout,
      @NonNull LinearLayout tabBar, @NonNull RelativeLayout joinProEventTab,
      @NonNull RelativeLayout topBar, @NonNull AppUIBoldTextView filtersText,
      @NonNull TextView joinProText, @NonNull TextView joinProEventText,
      @NonNull TextView joinProEventOffText, @NonNull AppUIBoldTextView othersText,
      @NonNull AppUIBoldTextView stickersText, @NonNull AppUITextView titleText) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.pageViewPager = pageViewPager;
    this.contentLayout = contentLayout;
    this.tabBar = tabBar;
    this.joinProEventTab = joinProEventTab;
    this.topBar = topBar;
    this.filtersText = filtersText;
    this.joinProText = joinProText;
    this.joinProEventText = joinProEventText;
    this.joinProEventOffText = joinProEventOffText;
    this.othersText = othersText;
    this.stickersText = stickersText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here too: the parent only supplies layout params, and a true
    // attachToParent then adds the root by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_shop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShopBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ivBack;
      ImageView backImage = rootView.findViewById(id);
      if (backImage == null) {
        break missingId;
      }

      // Looked up by R.id.pageFragment, whose name differs from the field's, so editing the layout
      // means searching by the id rather than by the field name.
      id = R.id.pageFragment;
      NoScrollViewPager pageViewPager = rootView.findViewById(id);
      if (pageViewPager == null) {
        break missingId;
      }

      // No lookup here: the root itself becomes contentLayout and id keeps its last value, and the
      // cast throws ClassCastException at once if the root is not a RelativeLayout, before the
      // remaining ids are checked.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.tabBar;
      LinearLayout tabBar = rootView.findViewById(id);
      if (tabBar == null) {
        break missingId;
      }

      id = R.id.tabJoinProEvent;
      RelativeLayout joinProEventTab = rootView.findViewById(id);
      if (joinProEventTab == null) {
        break missingId;
      }

      id = R.id.topBar;
      RelativeLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvFilters;
      AppUIBoldTextView filtersText = rootView.findViewById(id);
      if (filtersText == null) {
        break missingId;
      }

      id = R.id.tvJoinPro;
      TextView joinProText = rootView.findViewById(id);
      if (joinProText == null) {
        break missingId;
      }

      id = R.id.tvJoinProEvent;
      TextView joinProEventText = rootView.findViewById(id);
      if (joinProEventText == null) {
        break missingId;
      }

      id = R.id.tvJoinProEventOff;
      TextView joinProEventOffText = rootView.findViewById(id);
      if (joinProEventOffText == null) {
        break missingId;
      }

      id = R.id.tvOthers;
      AppUIBoldTextView othersText = rootView.findViewById(id);
      if (othersText == null) {
        break missingId;
      }

      id = R.id.tvStickers;
      AppUIBoldTextView stickersText = rootView.findViewById(id);
      if (stickersText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppUITextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // contentLayout fills both the rootView and contentLayout parameters, so getRoot and
      // contentLayout refer to one view.
      return new ActivityShopBinding(contentLayout, backImage, pageViewPager, contentLayout,
          tabBar, joinProEventTab, topBar, filtersText, joinProText, joinProEventText,
          joinProEventOffText, othersText, stickersText, titleText);
    }
    // Reached only by a break, with id holding the first missing id, for example tvTitle when
    // every earlier view was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
