/*
 * Connects the views of the activity_setting layout to typed fields so callers reach them without
 * their own lookups. Either inflate overload builds the view tree and hands its root to bind. bind
 * fetches each required child by id in a fixed order and builds the object only once every lookup
 * has succeeded. The private constructor just stores those references, so an instance holds a full
 * set of views from one tree, and getRoot returns that tree's top RelativeLayout. A layout missing
 * any of the ids makes bind throw instead of returning a partly filled binding.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pic.master.R;

import prilaren.com.pack.view.AppUIBoldTextView;
import prilaren.com.pack.view.AppUITextView;

/**
 * All fields are final and assigned once in the constructor, so a binding never mixes views from
 * two inflations; binding a new tree means calling bind or inflate again.
 */
public final class ActivitySettingBinding implements ViewBinding {
  /**
   * Top of the bound tree, kept private and exposed through getRoot, which narrows the ViewBinding
   * return type to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backImage;

  /**
   * Only the RecyclerView itself is bound; nothing in this class sets an adapter or layout manager
   * on it.
   */
  @NonNull
  public final RecyclerView proTipsList;

  /**
   * The switches are plain ImageViews rather than compound buttons, so any on/off state has to be
   * kept and shown by the code that uses this binding.
   */
  @NonNull
  public final ImageView saveHdSwitch;

  @NonNull
  public final ImageView watermarkSwitch;

  @NonNull
  public final RelativeLayout feedbackTab;

  @NonNull
  public final RelativeLayout instagramTab;

  @NonNull
  public final RelativeLayout outputTab;

  @NonNull
  public final RelativeLayout pinterestTab;

  @NonNull
  public final RelativeLayout privacyOptTab;

  @NonNull
  public final RelativeLayout proInfoTab;

  @NonNull
  public final RelativeLayout rateUsTab;

  @NonNull
  public final RelativeLayout saveHdTab;

  @NonNull
  public final RelativeLayout shareTab;

  @NonNull
  public final RelativeLayout templatesTab;

  @NonNull
  public final RelativeLayout toolboxReorderTab;

  @NonNull
  public final RelativeLayout tutorialsTab;

  @NonNull
  public final RelativeLayout vipTab;

  /**
   * Unlike the other tab fields this one is a LinearLayout; the declared type must match the view
   * class in the layout, because bind assigns its lookup result to this type.
   */
  @NonNull
  public final LinearLayout vipEventTab;

  @NonNull
  public final RelativeLayout watermarkTab;

  @NonNull
  public final RelativeLayout youtubeTab;

  /**
   * Both feedback tags are required by bind, so the layout must contain them even when the caller
   * keeps them hidden.
   */
  @NonNull
  public final TextView feedbackCountTag;

  @NonNull
  public final ImageView feedbackNewTag;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final TextView appVersionText;

  /**
   * Most text fields use the project's AppUITextView or AppUIBoldTextView while a few are plain
   * TextView; changing a view class in the layout means changing the field, the constructor
   * parameter and the local in bind together.
   */
  @NonNull
  public final AppUITextView feedbackText;

  @NonNull
  public final AppUITextView instagramText;

  @NonNull
  public final TextView instagramTipsText;

  @NonNull
  public final AppUIBoldTextView lifetimeVipText;

  @NonNull
  public final AppUIBoldTextView oldPriceText;

  @NonNull
  public final AppUITextView outputText;

  @NonNull
  public final AppUITextView pinterestText;

  @NonNull
  public final AppUITextView privacyOptText;

  @NonNull
  public final AppUITextView proText;

  @NonNull
  public final AppUITextView proInfoText;

  @NonNull
  public final AppUITextView rateText;

  @NonNull
  public final AppUITextView reorderText;

  @NonNull
  public final AppUIBoldTextView salePriceText;

  @NonNull
  public final AppUITextView saveHdText;

  @NonNull
  public final AppUITextView settingsText;

  @NonNull
  public final AppUITextView shareText;

  @NonNull
  public final AppUITextView templatesText;

  @NonNull
  public final AppUITextView tutorialText;

  @NonNull
  public final TextView watermarkText;

  @NonNull
  public final AppUITextView youtubeText;

  private ActivitySettingBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backImage,
      @NonNull RecyclerView proTipsList, @NonNull ImageView saveHdSwitch,
      @NonNull ImageView watermarkSwitch, @NonNull RelativeLayout feedbackTab,
      @NonNull RelativeLayout instagramTab, @NonNull RelativeLayout outputTab,
      @NonNull RelativeLayout pinterestTab, @NonNull RelativeLayout privacyOptTab,
      @NonNull RelativeLayout proInfoTab, @NonNull RelativeLayout rateUsTab,
      @NonNull RelativeLayout saveHdTab, @NonNull RelativeLayout shareTab,
      @NonNull RelativeLayout templatesTab, @NonNull RelativeLayout toolboxReorderTab,
      @NonNull RelativeLayout tutorialsTab, @NonNull RelativeLayout vipTab,
      @NonNull LinearLayout vipEventTab, @NonNull RelativeLayout watermarkTab,
      @NonNull RelativeLayout youtubeTab, @NonNull TextView feedbackCountTag,
      @NonNull ImageView feedbackNewTag, @NonNull RelativeLayout topBar,
      @NonNull TextView appVersionText, @NonNull AppUITextView feedbackText,
      @NonNull AppUITextView instagramText, @NonNull TextView instagramTipsText,
      @NonNull AppUIBoldTextView lifetimeVipText, @NonNull AppUIBoldTextView oldPriceText,
      @NonNull AppUITextView outputText, @NonNull AppUITextView pinterestText,
      @NonNull AppUITextView privacyOptText, @NonNull AppUITextView proText,
      @NonNull AppUITextView proInfoText, @NonNull AppUITextView rateText,
      @NonNull AppUITextView reorderText, @NonNull AppUIBoldTextView salePriceText,
      @NonNull AppUITextView saveHdText, @NonNull AppUITextView settingsText,
      @NonNull AppUITextView shareText, @NonNull AppUITextView templatesText,
      @NonNull AppUITextView tutorialText, @NonNull TextView watermarkText,
      @NonNull AppUITextView youtubeText) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.proTipsList = proTipsList;
    this.saveHdSwitch = saveHdSwitch;
    this.watermarkSwitch = watermarkSwitch;
    this.feedbackTab = feedbackTab;
    this.instagramTab = instagramTab;
    this.outputTab = outputTab;
    this.pinterestTab = pinterestTab;
    this.privacyOptTab = privacyOptTab;
    this.proInfoTab = proInfoTab;
    this.rateUsTab = rateUsTab;
    this.saveHdTab = saveHdTab;
    this.shareTab = shareTab;
    this.templatesTab = templatesTab;
    this.toolboxReorderTab = toolboxReorderTab;
    this.tutorialsTab = tutorialsTab;
    this.vipTab = vipTab;
    this.vipEventTab = vipEventTab;
    this.watermarkTab = watermarkTab;
    this.youtubeTab = youtubeTab;
    this.feedbackCountTag = feedbackCountTag;
    this.feedbackNewTag = feedbackNewTag;
    this.topBar = topBar;
    this.appVersionText = appVersionText;
    this.feedbackText = feedbackText;
    this.instagramText = instagramText;
    this.instagramTipsText = instagramTipsText;
    this.lifetimeVipText = lifetimeVipText;
    this.oldPriceText = oldPriceText;
    this.outputText = outputText;
    this.pinterestText = pinterestText;
    this.privacyOptText = privacyOptText;
    this.proText = proText;
    this.proInfoText = proInfoText;
    this.rateText = rateText;
    this.reorderText = reorderText;
    this.salePriceText = salePriceText;
    this.saveHdText = saveHdText;
    this.settingsText = settingsText;
    this.shareText = shareText;
    this.templatesText = templatesText;
    this.tutorialText = tutorialText;
    this.watermarkText = watermarkText;
    this.youtubeText = youtubeText;
  }

  /**
   * Returns the view bind was given, cast to RelativeLayout, so it is the root of the inflated
   * tree or of whatever view the caller bound.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater has no parent to build layout params from; the layout_
    // attributes on the root element are then not turned into layout params, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when the caller asked to attach, so the parent only
    // supplies layout params for the root and the returned view is the layout root rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    // Attaching is done by hand after inflation, so a true flag requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so when a view is missing the exception is thrown while the
    // root is already inside the parent.
    return bind(root);
  }

  /**
   * Accepts any view, not only one from inflate; findViewById searches the view itself and its
   * descendants, and the root must be a RelativeLayout for the final cast to pass.
   */
  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // Labeled block: a full pass ends in the return inside it, and any failed lookup breaks out to
    // the error path below with id still holding the id that failed.
    missingId: {
      id = R.id.ivBack;
      // findViewById is generic, so the result is cast to the declared local type; a view of
      // another class under this id throws ClassCastException here instead of breaking out.
      ImageView backImage = rootView.findViewById(id);
      if (backImage == null) {
        break missingId;
      }

      // Ids are checked in this fixed order, so when several are absent only the first is named,
      // for example ivBack is reported before rvProTips.
      id = R.id.rvProTips;
      RecyclerView proTipsList = rootView.findViewById(id);
      if (proTipsList == null) {
        break missingId;
      }

      id = R.id.switchSaveHD;
      ImageView saveHdSwitch = rootView.findViewById(id);
      if (saveHdSwitch == null) {
        break missingId;
      }

      id = R.id.switchWatermark;
      ImageView watermarkSwitch = rootView.findViewById(id);
      if (watermarkSwitch == null) {
        break missingId;
      }

      id = R.id.tabFeedback;
      RelativeLayout feedbackTab = rootView.findViewById(id);
      if (feedbackTab == null) {
        break missingId;
      }

      id = R.id.tabInstagram;
      RelativeLayout instagramTab = rootView.findViewById(id);
      if (instagramTab == null) {
        break missingId;
      }

      id = R.id.tabOutput;
      RelativeLayout outputTab = rootView.findViewById(id);
      if (outputTab == null) {
        break missingId;
      }

      id = R.id.tabPinterest;
      RelativeLayout pinterestTab = rootView.findViewById(id);
      if (pinterestTab == null) {
        break missingId;
      }

      id = R.id.tabPrivacyOpt;
      RelativeLayout privacyOptTab = rootView.findViewById(id);
      if (privacyOptTab == null) {
        break missingId;
      }

      id = R.id.tabProInfo;
      RelativeLayout proInfoTab = rootView.findViewById(id);
      if (proInfoTab == null) {
        break missingId;
      }

      id = R.id.tabRateUs;
      RelativeLayout rateUsTab = rootView.findViewById(id);
      if (rateUsTab == null) {
        break missingId;
      }

      id = R.id.tabSaveHD;
      RelativeLayout saveHdTab = rootView.findViewById(id);
      if (saveHdTab == null) {
        break missingId;
      }

      id = R.id.tabShare;
      RelativeLayout shareTab = rootView.findViewById(id);
      if (shareTab == null) {
        break missingId;
      }

      id = R.id.tabTemplates;
      RelativeLayout templatesTab = rootView.findViewById(id);
      if (templatesTab == null) {
        break missingId;
      }

      id = R.id.tabToolboxReorder;
      RelativeLayout toolboxReorderTab = rootView.findViewById(id);
      if (toolboxReorderTab == null) {
        break missingId;
      }

      id = R.id.tabTutorials;
      RelativeLayout tutorialsTab = rootView.findViewById(id);
      if (tutorialsTab == null) {
        break missingId;
      }

      id = R.id.tabVip;
      RelativeLayout vipTab = rootView.findViewById(id);
      if (vipTab == null) {
        break missingId;
      }

      id = R.id.tabVipEvent;
      LinearLayout vipEventTab = rootView.findViewById(id);
      if (vipEventTab == null) {
        break missingId;
      }

      id = R.id.tabWatermark;
      RelativeLayout watermarkTab = rootView.findViewById(id);
      if (watermarkTab == null) {
        break missingId;
      }

      id = R.id.tabYoutube;
      RelativeLayout youtubeTab = rootView.findViewById(id);
      if (youtubeTab == null) {
        break missingId;
      }

      id = R.id.tagCountFeedback;
      TextView feedbackCountTag = rootView.findViewById(id);
      if (feedbackCountTag == null) {
        break missingId;
      }

      id = R.id.tagNewFeedback;
      ImageView feedbackNewTag = rootView.findViewById(id);
      if (feedbackNewTag == null) {
        break missingId;
      }

      id = R.id.topBar;
      RelativeLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      TextView appVersionText = rootView.findViewById(id);
      if (appVersionText == null) {
        break missingId;
      }

      id = R.id.tvFeedback;
      AppUITextView feedbackText = rootView.findViewById(id);
      if (feedbackText == null) {
        break missingId;
      }

      id = R.id.tvInstagram;
      AppUITextView instagramText = rootView.findViewById(id);
      if (instagramText == null) {
        break missingId;
      }

      id = R.id.tvInstagramTips;
      TextView instagramTipsText = rootView.findViewById(id);
      if (instagramTipsText == null) {
        break missingId;
      }

      id = R.id.tvLifetimeVip;
      AppUIBoldTextView lifetimeVipText = rootView.findViewById(id);
      if (lifetimeVipText == null) {
        break missingId;
      }

      id = R.id.tvOldPrice;
      AppUIBoldTextView oldPriceText = rootView.findViewById(id);
      if (oldPriceText == null) {
        break missingId;
      }

      id = R.id.tvOutput;
      AppUITextView outputText = rootView.findViewById(id);
      if (outputText == null) {
        break missingId;
      }

      id = R.id.tvPinterest;
      AppUITextView pinterestText = rootView.findViewById(id);
      if (pinterestText == null) {
        break missingId;
      }

      id = R.id.tvPrivacyOpt;
      AppUITextView privacyOptText = rootView.findViewById(id);
      if (privacyOptText == null) {
        break missingId;
      }

      id = R.id.tvPro;
      AppUITextView proText = rootView.findViewById(id);
      if (proText == null) {
        break missingId;
      }

      id = R.id.tvProInfo;
      AppUITextView proInfoText = rootView.findViewById(id);
      if (proInfoText == null) {
        break missingId;
      }

      id = R.id.tvRate;
      AppUITextView rateText = rootView.findViewById(id);
      if (rateText == null) {
        break missingId;
      }

      id = R.id.tvReorder;
      AppUITextView reorderText = rootView.findViewById(id);
      if (reorderText == null) {
        break missingId;
      }

      id = R.id.tvSalePrice;
      AppUIBoldTextView salePriceText = rootView.findViewById(id);
      if (salePriceText == null) {
        break missingId;
      }

      id = R.id.tvSaveHD;
      AppUITextView saveHdText = rootView.findViewById(id);
      if (saveHdText == null) {
        break missingId;
      }

      id = R.id.tvSettings;
      AppUITextView settingsText = rootView.findViewById(id);
      if (settingsText == null) {
        break missingId;
      }

      id = R.id.tvShare;
      AppUITextView shareText = rootView.findViewById(id);
      if (shareText == null) {
        break missingId;
      }

      id = R.id.tvTemplates;
      AppUITextView templatesText = rootView.findViewById(id);
      if (templatesText == null) {
        break missingId;
      }

      id = R.id.tvTutorial;
      AppUITextView tutorialText = rootView.findViewById(id);
      if (tutorialText == null) {
        break missingId;
      }

      id = R.id.tvWatermark;
      TextView watermarkText = rootView.findViewById(id);
      if (watermarkText == null) {
        break missingId;
      }

      // Last lookup; getting past it means every required id was found.
      id = R.id.tvYoutube;
      AppUITextView youtubeText = rootView.findViewById(id);
      if (youtubeText == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a root of the wrong class gives
      // ClassCastException rather than the missing-view error; arguments must follow the
      // constructor's order, since many share a type and a swap would still compile.
      return new ActivitySettingBinding((RelativeLayout) rootView, backImage, proTipsList,
          saveHdSwitch, watermarkSwitch, feedbackTab, instagramTab, outputTab, pinterestTab,
          privacyOptTab, proInfoTab, rateUsTab, saveHdTab, shareTab, templatesTab,
          toolboxReorderTab, tutorialsTab, vipTab, vipEventTab, watermarkTab, youtubeTab,
          feedbackCountTag, feedbackNewTag, topBar, appVersionText, feedbackText, instagramText,
          instagramTipsText, lifetimeVipText, oldPriceText, outputText, pinterestText, privacyOptText,
          proText, proInfoText, rateText, reorderText, salePriceText, saveHdText, settingsText,
          shareText, templatesText, tutorialText, watermarkText, youtubeText);
    }
    // Reached only through a break; getResourceName turns the recorded int id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout lacking only tvYoutube passes every earlier lookup and fails here with
    // that id's name in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
