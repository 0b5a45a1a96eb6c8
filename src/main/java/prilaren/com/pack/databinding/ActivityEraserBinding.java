/*
 * Binds the eraser screen's inflated layout to typed fields so callers can reach each view without
 * searching by id again. A caller either inflates the layout through one of the inflate methods or
 * hands an already inflated root to bind. Both paths end in bind, which looks up each id in a
 * fixed order, casts the result to its declared type, and builds the binding through the private
 * constructor only when every lookup succeeded. If any view is absent, no binding is produced and
 * a NullPointerException naming the first missing id is thrown instead.
 */
package prilaren.com.pack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.pic.master.R;

import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.AppUITextView;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.MyImageView;
import prilaren.com.pack.view.TouchEraserView;
import prilaren.com.pack.view.VerticalSeekBar;
import prilaren.com.pack.view.magnifier.MagnifierLayout;

/**
 * Holds one final reference per bound view, so a binding stays valid only as long as the view tree
 * it was built from is in use. Every field except the root is looked up by id under the root, and
 * the constructor runs only after all lookups have succeeded. A caller can therefore read any
 * field without a null check.
 */
public final class ActivityEraserBinding implements ViewBinding {
  /**
   * Private root that getRoot returns; bind passes in the same object it was given, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final TextView adjustHint;

  /**
   * Filled from R.id.animation_view; field names and id names differ in many places below, so use
   * the id when matching a field to the layout XML.
   */
  @NonNull
  public final LottieAnimationView animationView;

  /**
   * Filled from R.id.autoBtn; every field ending in Button here comes from an id ending in Btn,
   * except sizeButton, which is read from R.id.sizeBtn.
   */
  @NonNull
  public final ImageView autoButton;

  @NonNull
  public final TextView autoTextView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final MyImageView backImageView;

  @NonNull
  public final RelativeLayout bottomLayout;

  /**
   * Filled from R.id.container, not from an id matching the field name.
   */
  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final ImageView cutoutButton;

  @NonNull
  public final TextView cutoutTextView;

  @NonNull
  public final ImageView doneButton;

  @NonNull
  public final ImageView eraseButton;

  @NonNull
  public final TextView eraseTextView;

  @NonNull
  public final ImageView eraserCloseButton;

  @NonNull
  public final ImageView hardnessButton;

  /**
   * Horizontal slider for hardness, from R.id.hardnessSeekBar; the vertical one below comes from
   * R.id.hardnessSeekBar2, and the offset, opacity and radius pairs follow the same pattern.
   */
  @NonNull
  public final SeekBar hardnessSeekBar;

  @NonNull
  public final VerticalSeekBar hardnessVerticalSeekBar;

  /**
   * Filled from R.id.imageViewForRestore.
   */
  @NonNull
  public final MyImageView restoreImageView;

  /**
   * This field and the other icon fields down to undoIcon come from ids that start with iv, for
   * example R.id.ivAutoHint and R.id.ivUndo.
   */
  @NonNull
  public final ImageView autoHintIcon;

  @NonNull
  public final ImageView compareIcon;

  @NonNull
  public final ImageView editEyeIcon;

  @NonNull
  public final ImageView helpIcon;

  @NonNull
  public final ImageView redoIcon;

  @NonNull
  public final ImageView smartSwitchIcon;

  @NonNull
  public final ImageView undoIcon;

  @NonNull
  public final MagnifierLayout magnifierLayout;

  /**
   * Not a separate lookup: bind casts the root it was given and passes it here, so this field and
   * rootLayout hold the same object.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MyImageView matrixImageView;

  /**
   * Filled from R.id.menuContainer1; secondaryMenuContainer below comes from R.id.menuContainer2
   * and is typed as a LinearLayout rather than a RelativeLayout.
   */
  @NonNull
  public final RelativeLayout primaryMenuContainer;

  @NonNull
  public final LinearLayout secondaryMenuContainer;

  /**
   * Filled from R.id.offsetBigView; offsetSmallPreview below comes from R.id.offsetSmallView.
   */
  @NonNull
  public final CircleColorView offsetLargePreview;

  @NonNull
  public final ImageView offsetButton;

  @NonNull
  public final SeekBar offsetSeekBar;

  @NonNull
  public final VerticalSeekBar offsetVerticalSeekBar;

  @NonNull
  public final CircleColorView offsetSmallPreview;

  @NonNull
  public final ImageView opacityButton;

  @NonNull
  public final SeekBar opacitySeekBar;

  @NonNull
  public final VerticalSeekBar opacityVerticalSeekBar;

  @NonNull
  public final SeekBar radiusSeekBar;

  @NonNull
  public final VerticalSeekBar radiusVerticalSeekBar;

  @NonNull
  public final ImageView restoreButton;

  @NonNull
  public final TextView restoreTextView;

  @NonNull
  public final ImageView reverseButton;

  @NonNull
  public final TextView reverseTextView;

  /**
   * This field and the controls groups after it come from ids that start with rl, for example
   * R.id.rlBottom, R.id.rlHardness and R.id.rlRestoreHint.
   */
  @NonNull
  public final RelativeLayout bottomControls;

  @NonNull
  public final RelativeLayout hardnessControls;

  @NonNull
  public final RelativeLayout offsetControls;

  @NonNull
  public final RelativeLayout opacityControls;

  @NonNull
  public final RelativeLayout radiusControls;

  @NonNull
  public final RelativeLayout restoreHintLayout;

  @NonNull
  public final ImageView sizeButton;

  /**
   * Filled from R.id.surfaceView, but the value must be a VideoTextureView.
   */
  @NonNull
  public final VideoTextureView videoSurface;

  /**
   * Filled from R.id.tabContent; tabLottieLayout below comes from R.id.tabLottie.
   */
  @NonNull
  public final FrameLayout tabContentLayout;

  @NonNull
  public final FrameLayout tabLottieLayout;

  @NonNull
  public final RelativeLayout topLayout;

  /**
   * Filled from R.id.touchPointView.
   */
  @NonNull
  public final TouchEraserView touchEraserView;

  /**
   * Filled from R.id.tvDebug; the remaining text fields come from tvRestoreHint, tvRestoreKnow,
   * tvSmartEraser and tvTitle.
   */
  @NonNull
  public final TextView debugTextView;

  @NonNull
  public final TextView restoreHintTextView;

  @NonNull
  public final TextView restoreKnowTextView;

  @NonNull
  public final AppUITextView smartEraserTitle;

  @NonNull
  public final AppUITextView titleTextView;

  /**
   * Only bind calls this, after every lookup has succeeded, so the constructor stores its
   * arguments without checking them. Many parameters share a type, such as ImageView or SeekBar,
   * which means swapping two arguments in bind still compiles but quietly binds the wrong view.
   * Add or remove a parameter here in the same position as its argument in bind.
   */
  private ActivityEraserBinding(@NonNull RelativeLayout rootLayout, @NonNull TextView adjustHint,
      @NonNull LottieAnimationView animationView, @NonNull ImageView autoButton,
      @NonNull TextView autoTextView, @NonNull ImageView backButton,
      @NonNull MyImageView backImageView, @NonNull RelativeLayout bottomLayout,
      @NonNull RelativeLayout containerLayout, @NonNull ImageView cutoutButton,
      @NonNull TextView cutoutTextView, @NonNull ImageView doneButton,
      @NonNull ImageView eraseButton, @NonNull TextView eraseTextView,
      @NonNull ImageView eraserCloseButton, @NonNull ImageView hardnessButton,
      @NonNull SeekBar hardnessSeekBar, @NonNull VerticalSeekBar hardnessVerticalSeekBar,
      @NonNull MyImageView restoreImageView, @NonNull ImageView autoHintIcon,
      @NonNull ImageView compareIcon, @NonNull ImageView editEyeIcon, @NonNull ImageView helpIcon,
      @NonNull ImageView redoIcon, @NonNull ImageView smartSwitchIcon, @NonNull ImageView undoIcon,
      @NonNull MagnifierLayout magnifierLayout, @NonNull RelativeLayout rootView,
      @NonNull MyImageView matrixImageView, @NonNull RelativeLayout primaryMenuContainer,
      @NonNull LinearLayout secondaryMenuContainer, @NonNull CircleColorView offsetLargePreview,
      @NonNull ImageView offsetButton, @NonNull SeekBar offsetSeekBar,
      @NonNull VerticalSeekBar offsetVerticalSeekBar, @NonNull CircleColorView offsetSmallPreview,
      @NonNull ImageView opacityButton, @NonNull SeekBar opacitySeekBar,
      @NonNull VerticalSeekBar opacityVerticalSeekBar, @NonNull SeekBar radiusSeekBar,
      @NonNull VerticalSeekBar radiusVerticalSeekBar, @NonNull ImageView restoreButton,
      @NonNull TextView restoreTextView, @NonNull ImageView reverseButton,
      @NonNull TextView reverseTextView, @NonNull RelativeLayout bottomControls,
      @NonNull RelativeLayout hardnessControls, @NonNull RelativeLayout offsetControls,
      @NonNull RelativeLayout opacityControls, @NonNull RelativeLayout radiusControls,
      @NonNull RelativeLayout restoreHintLayout, @NonNull ImageView sizeButton,
      @NonNull VideoTextureView videoSurface, @NonNull FrameLayout tabContentLayout,
      @NonNull FrameLayout tabLottieLayout, @NonNull RelativeLayout topLayout,
      @NonNull TouchEraserView touchEraserView, @NonNull TextView debugTextView,
      @NonNull TextView restoreHintTextView, @NonNull TextView restoreKnowTextView,
      @NonNull AppUITextView smartEraserTitle, @NonNull AppUITextView titleTextView) {
    this.rootLayout = rootLayout;
    this.adjustHint = adjustHint;
    this.animationView = animationView;
    this.autoButton = autoButton;
    this.autoTextView = autoTextView;
    this.backButton = backButton;
    this.backImageView = backImageView;
    this.bottomLayout = bottomLayout;
    this.containerLayout = containerLayout;
    this.cutoutButton = cutoutButton;
    this.cutoutTextView = cutoutTextView;
    this.doneButton = doneButton;
    this.eraseButton = eraseButton;
    this.eraseTextView = eraseTextView;
    this.eraserCloseButton = eraserCloseButton;
    this.hardnessButton = hardnessButton;
    this.hardnessSeekBar = hardnessSeekBar;
    this.hardnessVerticalSeekBar = hardnessVerticalSeekBar;
    this.restoreImageView = restoreImageView;
    this.autoHintIcon = autoHintIcon;
    this.compareIcon = compareIcon;
    this.editEyeIcon = editEyeIcon;
    this.helpIcon = helpIcon;
    this.redoIcon = redoIcon;
    this.smartSwitchIcon = smartSwitchIcon;
    this.undoIcon = undoIcon;
    this.magnifierLayout = magnifierLayout;
    // Receives rootView1 from bind, which is the same reference stored in rootLayout.
    this.rootView = rootView;
    this.matrixImageView = matrixImageView;
    this.primaryMenuContainer = primaryMenuContainer;
    this.secondaryMenuContainer = secondaryMenuContainer;
    this.offsetLargePreview = offsetLargePreview;
    this.offsetButton = offsetButton;
    this.offsetSeekBar = offsetSeekBar;
    this.offsetVerticalSeekBar = offsetVerticalSeekBar;
    this.offsetSmallPreview = offsetSmallPreview;
    this.opacityButton = opacityButton;
    this.opacitySeekBar = opacitySeekBar;
    this.opacityVerticalSeekBar = opacityVerticalSeekBar;
    this.radiusSeekBar = radiusSeekBar;
    this.radiusVerticalSeekBar = radiusVerticalSeekBar;
    this.restoreButton = restoreButton;
    this.restoreTextView = restoreTextView;
    this.reverseButton = reverseButton;
    this.reverseTextView = reverseTextView;
    this.bottomControls = bottomControls;
    this.hardnessControls = hardnessControls;
    this.offsetControls = offsetControls;
    this.opacityControls = opacityControls;
    this.radiusControls = radiusControls;
    this.restoreHintLayout = restoreHintLayout;
    this.sizeButton = sizeButton;
    this.videoSurface = videoSurface;
    this.tabContentLayout = tabContentLayout;
    this.tabLottieLayout = tabLottieLayout;
    this.topLayout = topLayout;
    this.touchEraserView = touchEraserView;
    this.debugTextView = debugTextView;
    this.restoreHintTextView = restoreHintTextView;
    this.restoreKnowTextView = restoreKnowTextView;
    this.smartEraserTitle = smartEraserTitle;
    this.titleTextView = titleTextView;
  }

  /**
   * Returns the object bind received, so it is the exact view that inflate produced or that the
   * caller passed to bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates with no parent and without attaching; with no ViewGroup to build layout params from,
   * the root's layout_ attributes have no effect until the caller adds the view to a container.
   */
  @NonNull
  public static ActivityEraserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout, attaches it to parent only when asked, and then binds it. The parent may
   * be null only when attachToParent is false.
   */
  @NonNull
  public static ActivityEraserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from that parent, while leaving attachment to the explicit addView below.
    View root = inflater.inflate(R.layout.activity_eraser, parent, false);
    // If attachToParent is true and parent is null, the addView call throws a NullPointerException
    // before any binding is made.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does the actual lookups, so a layout missing any required id fails here, after the view
    // has already been added to parent when attachToParent was true.
    return bind(root);
  }

  /**
   * Accepts any inflated view, but the view must be a RelativeLayout and must contain every id
   * below with a matching view type. findViewById searches the view and its descendants and
   * returns null when an id is absent. A view that exists with the wrong type makes its cast throw
   * ClassCastException, which is not converted into the missing-view message.
   */
  @NonNull
  public static ActivityEraserBinding bind(@NonNull View rootView) {
    // Looks up every required view; the id of the first missing one ends up in the exception.
    int id;
    // Any break leaves this block and falls through to the exception code after it; only the
    // return at the end of the block exits normally, so the code after the block runs only for a
    // missing view.
    missingId: {
      // Each step first stores the id in id, then looks it up, so at any break id still holds the
      // id that failed.
      id = R.id.adjustHint;
      TextView adjustHint = (TextView) rootView.findViewById(id);
      if (adjustHint == null) {
        break missingId;
      }

      id = R.id.animation_view;
      LottieAnimationView animationView = (LottieAnimationView) rootView.findViewById(id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.autoBtn;
      ImageView autoButton = (ImageView) rootView.findViewById(id);
      if (autoButton == null) {
        break missingId;
      }

      id = R.id.autoTextView;
      TextView autoTextView = (TextView) rootView.findViewById(id);
      if (autoTextView == null) {
        break missingId;
      }

      id = R.id.backBtn;
      ImageView backButton = (ImageView) rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.backImageView;
      MyImageView backImageView = (MyImageView) rootView.findViewById(id);
      if (backImageView == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      RelativeLayout bottomLayout = (RelativeLayout) rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout containerLayout = (RelativeLayout) rootView.findViewById(id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.cutoutBtn;
      ImageView cutoutButton = (ImageView) rootView.findViewById(id);
      if (cutoutButton == null) {
        break missingId;
      }

      id = R.id.cutoutTextView;
      TextView cutoutTextView = (TextView) rootView.findViewById(id);
      if (cutoutTextView == null) {
        break missingId;
      }

      id = R.id.doneBtn;
      ImageView doneButton = (ImageView) rootView.findViewById(id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.eraseBtn;
      ImageView eraseButton = (ImageView) rootView.findViewById(id);
      if (eraseButton == null) {
        break missingId;
      }

      id = R.id.eraseTextView;
      TextView eraseTextView = (TextView) rootView.findViewById(id);
      if (eraseTextView == null) {
        break missingId;
      }

      id = R.id.eraserCloseBtn;
      ImageView eraserCloseButton = (ImageView) rootView.findViewById(id);
      if (eraserCloseButton == null) {
        break missingId;
      }

      id = R.id.hardnessBtn;
      ImageView hardnessButton = (ImageView) rootView.findViewById(id);
      if (hardnessButton == null) {
        break missingId;
      }

      id = R.id.hardnessSeekBar;
      SeekBar hardnessSeekBar = (SeekBar) rootView.findViewById(id);
      if (hardnessSeekBar == null) {
        break missingId;
      }

      // The horizontal and vertical sliders for each setting have separate ids, so the layout must
      // contain both, and both are required.
      id = R.id.hardnessSeekBar2;
      VerticalSeekBar hardnessVerticalSeekBar = (VerticalSeekBar) rootView.findViewById(id);
      if (hardnessVerticalSeekBar == null) {
        break missingId;
      }

      id = R.id.imageViewForRestore;
      MyImageView restoreImageView = (MyImageView) rootView.findViewById(id);
      if (restoreImageView == null) {
        break missingId;
      }

      id = R.id.ivAutoHint;
      ImageView autoHintIcon = (ImageView) rootView.findViewById(id);
      if (autoHintIcon == null) {
        break missingId;
      }

      id = R.id.ivCompare;
      ImageView compareIcon = (ImageView) rootView.findViewById(id);
      if (compareIcon == null) {
        break missingId;
      }

      id = R.id.ivEditEye;
      ImageView editEyeIcon = (ImageView) rootView.findViewById(id);
      if (editEyeIcon == null) {
        break missingId;
      }

      id = R.id.ivHelp;
      ImageView helpIcon = (ImageView) rootView.findViewById(id);
      if (helpIcon == null) {
        break missingId;
      }

      id = R.id.ivRedo;
      ImageView redoIcon = (ImageView) rootView.findViewById(id);
      if (redoIcon == null) {
        break missingId;
      }

      id = R.id.ivSmartSwitch;
      ImageView smartSwitchIcon = (ImageView) rootView.findViewById(id);
      if (smartSwitchIcon == null) {
        break missingId;
      }

      id = R.id.ivUndo;
      ImageView undoIcon = (ImageView) rootView.findViewById(id);
      if (undoIcon == null) {
        break missingId;
      }

      id = R.id.magnifierLayout;
      MagnifierLayout magnifierLayout = (MagnifierLayout) rootView.findViewById(id);
      if (magnifierLayout == null) {
        break missingId;
      }

      // Casts the root itself rather than looking it up. If the root is not a RelativeLayout this
      // throws ClassCastException, but only after the checks above have passed; an earlier missing
      // view is reported first.
      RelativeLayout rootView1 = (RelativeLayout) rootView;

      // Lookups resume here after the root cast; the order of these steps decides which id is
      // reported when more than one is missing.
      id = R.id.matrixImageView;
      MyImageView matrixImageView = (MyImageView) rootView.findViewById(id);
      if (matrixImageView == null) {
        break missingId;
      }

      id = R.id.menuContainer1;
      RelativeLayout primaryMenuContainer = (RelativeLayout) rootView.findViewById(id);
      if (primaryMenuContainer == null) {
        break missingId;
      }

      id = R.id.menuContainer2;
      LinearLayout secondaryMenuContainer = (LinearLayout) rootView.findViewById(id);
      if (secondaryMenuContainer == null) {
        break missingId;
      }

      id = R.id.offsetBigView;
      CircleColorView offsetLargePreview = (CircleColorView) rootView.findViewById(id);
      if (offsetLargePreview == null) {
        break missingId;
      }

      id = R.id.offsetBtn;
      ImageView offsetButton = (ImageView) rootView.findViewById(id);
      if (offsetButton == null) {
        break missingId;
      }

      id = R.id.offsetSeekBar;
      SeekBar offsetSeekBar = (SeekBar) rootView.findViewById(id);
      if (offsetSeekBar == null) {
        break missingId;
      }

      id = R.id.offsetSeekBar2;
      VerticalSeekBar offsetVerticalSeekBar = (VerticalSeekBar) rootView.findViewById(id);
      if (offsetVerticalSeekBar == null) {
        break missingId;
      }

      id = R.id.offsetSmallView;
      CircleColorView offsetSmallPreview = (CircleColorView) rootView.findViewById(id);
      if (offsetSmallPreview == null) {
        break missingId;
      }

      id = R.id.opacityBtn;
      ImageView opacityButton = (ImageView) rootView.findViewById(id);
      if (opacityButton == null) {
        break missingId;
      }

      id = R.id.opacitySeekBar;
      SeekBar opacitySeekBar = (SeekBar) rootView.findViewById(id);
      if (opacitySeekBar == null) {
        break missingId;
      }

      id = R.id.opacitySeekBar2;
      VerticalSeekBar opacityVerticalSeekBar = (VerticalSeekBar) rootView.findViewById(id);
      if (opacityVerticalSeekBar == null) {
        break missingId;
      }

      id = R.id.radiusSeekBar;
      SeekBar radiusSeekBar = (SeekBar) rootView.findViewById(id);
      if (radiusSeekBar == null) {
        break missingId;
      }

      id = R.id.radiusSeekBar2;
      VerticalSeekBar radiusVerticalSeekBar = (VerticalSeekBar) rootView.findViewById(id);
      if (radiusVerticalSeekBar == null) {
        break missingId;
      }

      id = R.id.restoreBtn;
      ImageView restoreButton = (ImageView) rootView.findViewById(id);
      if (restoreButton == null) {
        break missingId;
      }

      id = R.id.restoreTextView;
      TextView restoreTextView = (TextView) rootView.findViewById(id);
      if (restoreTextView == null) {
        break missingId;
      }

      id = R.id.reverseBtn;
      ImageView reverseButton = (ImageView) rootView.findViewById(id);
      if (reverseButton == null) {
        break missingId;
      }

      id = R.id.reverseTextView;
      TextView reverseTextView = (TextView) rootView.findViewById(id);
      if (reverseTextView == null) {
        break missingId;
      }

      id = R.id.rlBottom;
      RelativeLayout bottomControls = (RelativeLayout) rootView.findViewById(id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.rlHardness;
      RelativeLayout hardnessControls = (RelativeLayout) rootView.findViewById(id);
      if (hardnessControls == null) {
        break missingId;
      }

      id = R.id.rlOffset;
      RelativeLayout offsetControls = (RelativeLayout) rootView.findViewById(id);
      if (offsetControls == null) {
        break missingId;
      }

      id = R.id.rlOpacity;
      RelativeLayout opacityControls = (RelativeLayout) rootView.findViewById(id);
      if (opacityControls == null) {
        break missingId;
      }

      id = R.id.rlRadius;
      RelativeLayout radiusControls = (RelativeLayout) rootView.findViewById(id);
      if (radiusControls == null) {
        break missingId;
      }

      id = R.id.rlRestoreHint;
      RelativeLayout restoreHintLayout = (RelativeLayout) rootView.findViewById(id);
      if (restoreHintLayout == null) {
        break missingId;
      }

      id = R.id.sizeBtn;
      ImageView sizeButton = (ImageView) rootView.findViewById(id);
      if (sizeButton == null) {
        break missingId;
      }

      // The view with this id must be a VideoTextureView; an ordinary SurfaceView in its place
      // fails the cast instead of reporting a missing id.
      id = R.id.surfaceView;
      VideoTextureView videoSurface = (VideoTextureView) rootView.findViewById(id);
      if (videoSurface == null) {
        break missingId;
      }

      id = R.id.tabContent;
      FrameLayout tabContentLayout = (FrameLayout) rootView.findViewById(id);
      if (tabContentLayout == null) {
        break missingId;
      }

      id = R.id.tabLottie;
      FrameLayout tabLottieLayout = (FrameLayout) rootView.findViewById(id);
      if (tabLottieLayout == null) {
        break missingId;
      }

      id = R.id.topLayout;
      RelativeLayout topLayout = (RelativeLayout) rootView.findViewById(id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.touchPointView;
      TouchEraserView touchEraserView = (TouchEraserView) rootView.findViewById(id);
      if (touchEraserView == null) {
        break missingId;
      }

      id = R.id.tvDebug;
      TextView debugTextView = (TextView) rootView.findViewById(id);
      if (debugTextView == null) {
        break missingId;
      }

      id = R.id.tvRestoreHint;
      TextView restoreHintTextView = (TextView) rootView.findViewById(id);
      if (restoreHintTextView == null) {
        break missingId;
      }

      id = R.id.tvRestoreKnow;
      TextView restoreKnowTextView = (TextView) rootView.findViewById(id);
      if (restoreKnowTextView == null) {
        break missingId;
      }

      id = R.id.tvSmartEraser;
      AppUITextView smartEraserTitle = (AppUITextView) rootView.findViewById(id);
      if (smartEraserTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppUITextView titleTextView = (AppUITextView) rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root appears twice in this call, once cast here for rootLayout and once as rootView1
      // for rootView. The arguments must stay in the same order as the constructor's parameters.
      return new ActivityEraserBinding((RelativeLayout) rootView, adjustHint, animationView,
          autoButton, autoTextView, backButton, backImageView, bottomLayout, containerLayout,
          cutoutButton, cutoutTextView, doneButton, eraseButton, eraseTextView, eraserCloseButton,
          hardnessButton, hardnessSeekBar, hardnessVerticalSeekBar, restoreImageView, autoHintIcon,
          compareIcon, editEyeIcon, helpIcon, redoIcon, smartSwitchIcon, undoIcon, magnifierLayout,
          rootView1, matrixImageView, primaryMenuContainer, secondaryMenuContainer,
          offsetLargePreview, offsetButton, offsetSeekBar, offsetVerticalSeekBar,
          offsetSmallPreview, opacityButton, opacitySeekBar, opacityVerticalSeekBar, radiusSeekBar,
          radiusVerticalSeekBar, restoreButton, restoreTextView, reverseButton, reverseTextView,
          bottomControls, hardnessControls, offsetControls, opacityControls, radiusControls,
          restoreHintLayout, sizeButton, videoSurface, tabContentLayout, tabLottieLayout, topLayout,
          touchEraserView, debugTextView, restoreHintTextView, restoreKnowTextView, smartEraserTitle,
          titleTextView);
    }
    // Reached only through a break, so id is the first id in lookup order whose view was null. For
    // example, if both ivUndo and tvTitle are absent, the checks stop at ivUndo and the message
    // names that one, in the full package:type/entry form of the resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports a missing view as a NullPointerException, not a custom exception type, with the
    // resource name appended to the fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
