/*
 * Connects EditActivity to its layout in a single constructor pass. Each id is looked up under
 * source, most views are stored in the activity's fields, and 103 views get a listener. Clicks go
 * through debounced listeners to target.onClick, or to target.onClickTest for tvTest1 and tvTest2.
 * ivContrast, ivComplete and ivHint instead get an undebounced touch listener that returns
 * target.touchContrast's result. The pass ends by collecting nineteen adjust buttons into
 * target.adjustButtons. unbind undoes this in two stages, first nulling the fields and then
 * clearing every listener, and it can run only once.
 */
package prilaren.com.pack.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edmodo.cropper.CropImageView;
import com.pic.master.R;

import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.ColorPicker.ColorSeekBar;
import prilaren.com.pack.view.NumberSeekBar;
import prilaren.com.pack.view.OkStickersLayout;
import prilaren.com.pack.view.ScaleRelativeLayout;
import prilaren.com.pack.view.ShapeMaskView;
import prilaren.com.pack.view.SkewHelperView;
import prilaren.com.pack.view.VipRadioButton;
import prilaren.com.pack.view.WrapRecycleView.WrapRecyclerView;
import prilaren.com.pack.view.ruler.ScrollRulerLayout;

/**
 * Binds EditActivity's fields and click and touch handlers to views under source (the activity_edit
 * layout). Each view that gets a listener is also kept here, so unbind can detach that listener.
 */
public class EditActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is cleared first thing in unbind so that a second call is detected.
   */
  private EditActivity target;

  /**
   * Each of the 103 fields from here on holds a view that got a click or touch listener, kept only
   * so unbind can remove it. They are named after the ids, not after the activity's fields; for
   * example, btnLayersLockView serves the field btnLayerLock.
   */
  private View btnFilterAdaptAllView;
  private View btnFullPreviewView;
  private View btnHideView;
  private View btnLayersLockView;
  private View btnLayersEditView;
  private View btnLayersMergeView;
  private View btnLayersReplaceView;
  private View btnLayersAddView;
  private View ivAddLayerView;
  private View ivContrastView;
  private View ivEditEyeView;
  private View ivEraseView;
  private View ivFilterFavoriteView;
  private View ivHelpView;
  private View ivListLayersView;
  private View ivTutorialsView;
  private View tabAlbumDoneView;
  private View tvAlbumView;
  private View tvRotateView;
  private View tvSkewView;
  private View btnLayersSelectView;
  private View btnAdjustView;
  private View btnAgingView;
  private View btnAnticlockwiseView;
  private View btnArtView;
  private View btnBackgroundView;
  private View btnClockwiseView;
  private View btnColorSplashView;
  private View btnDispersionView;
  private View btnDoodleView;
  private View btnEffectsView;
  private View btnExposureView;
  private View btnOpacityView;
  private View btnOutlineView;
  private View btnPerspectiveView;
  private View btnPortraitView;
  private View btnPortraitAbsView;
  private View btnPortraitFaceView;
  private View btnPortraitLegView;
  private View btnPortraitReshapeView;
  private View btnPortraitSmoothView;
  private View btnPortraitSpotHealView;
  private View btnPortraitTattooView;
  private View btnReshapeView;
  private View btnShadowView;
  private View btnShapeView;
  private View btnSkyView;
  private View btnSkyFilterMenuDoneView;
  private View btnStampView;
  private View btnStickersView;
  private View btnStyleView;
  private View btnSubCancelView;
  private View btnSubDoneView;
  private View btnTextView;
  private View btnToolsView;
  private View btnTransformView;
  private View btnTransformMenuDoneView;
  private View btnVFlipView;
  private View btnWatercolorView;
  private View highlightBtnView;
  private View highlightRedoView;
  private View hslRedoView;
  private View highlightUndoView;
  private View hslUndoView;
  private View hslBtnView;
  private View ivLayersAddView;
  private View ivBackView;
  private View ivFreeLimitView;
  private View ivLayersView;
  private View ivNextView;
  private View ivPurchaseView;
  private View ivRedoView;
  private View ivResizeView;
  private View ivUndoView;
  private View tabAlbumCancelView;
  private View btnBlendView;
  private View btnBlurView;
  private View btnBrushesView;
  private View btnCropView;
  private View btnCutoutView;
  private View btnFeatherView;
  private View btnFillView;
  private View btnFilterMenuDoneView;
  private View btnFiltersView;
  private View btnFitView;
  private View btnFrameView;
  private View btnGlitchView;
  private View btnHFlipView;
  private View btnHSLSubCancelView;
  private View btnHSLSubDoneView;
  private View btnHighlightSubCancelView;
  private View btnHighlightSubDoneView;
  private View btnLayersDeleteView;
  private View btnLayersDoneView;
  private View btnLayersDuplicateView;
  private View btnMosaicView;
  private View btnNeonView;
  private View btnRetouchView;
  private View btnRotateView;
  private View tvTest1View;
  private View tvTest2View;
  private View ivCompleteView;
  private View ivHintView;

  /**
   * Every lookup is required. A missing id, or a view of another class, throws
   * IllegalStateException carrying the quoted description, so the layout must define every id used
   * here.
   */
  @UiThread
  public EditActivity_ViewBinding(final EditActivity target, View source) {
    this.target = target;

    // view is reused for each id that needs both a field and a listener, so it always holds the
    // most recent lookup.
    View view;
    // findRequiredViewAsType both finds and casts. It is used for views that are only stored.
    target.adjustMenu = Utils.findRequiredViewAsType(source, R.id.adjustMenu, "field 'adjustMenu'", RadioGroup.class);
    // bottomBar and the other fields filled by findRequiredView alone are stored as plain View, so
    // the layout may use any class for them.
    target.bottomBar = Utils.findRequiredView(source, R.id.bottomBar, "field 'bottomBar'");
    target.bottomFunction = Utils.findRequiredView(source, R.id.bottomFunction, "field 'bottomFunction'");
    target.bottomLayers = Utils.findRequiredView(source, R.id.bottomLayers, "field 'bottomLayers'");
    target.bottomLayersBar = Utils.findRequiredView(source, R.id.bottomLayersBar, "field 'bottomLayersBar'");
    target.bottomMenu = Utils.findRequiredViewAsType(source, R.id.bottomMenu, "field 'bottomMenu'", HorizontalScrollView.class);
    target.bottomMenuRadioGroup = Utils.findRequiredViewAsType(source, R.id.bottomMenuRadioGroup, "field 'bottomMenuRadioGroup'", RadioGroup.class);
    // For a view that is both stored and clicked, findRequiredView runs once and castView checks
    // the class of that same view. The field, the kept view and the listener therefore share one
    // object.
    view = Utils.findRequiredView(source, R.id.btnFilterAdaptAll, "field 'btnFilterAdaptAll' and method 'onClick'");
    target.btnFilterAdaptAll = Utils.castView(view, R.id.btnFilterAdaptAll, "field 'btnFilterAdaptAll'", TextView.class);
    btnFilterAdaptAllView = view;
    // ButterKnife's DebouncingOnClickListener shares one enabled flag across all its instances.
    // After a click it ignores further clicks on any debounced view in this activity until a
    // posted runnable re-enables them on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every click view in this binding routes to the single target.onClick, except the two
        // test views. onClick must dispatch on the view passed in.
        target.onClick(p0);
      }
    });
    // btnFullPreview is stored without a cast, as a plain View.
    view = Utils.findRequiredView(source, R.id.btnFullPreview, "field 'btnFullPreview' and method 'onClick'");
    target.btnFullPreview = view;
    btnFullPreviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btnHide and btnLayersMerge are cast to TextView, so the layout must declare them as TextView
    // or a subclass of it.
    view = Utils.findRequiredView(source, R.id.btnHide, "field 'btnHide' and method 'onClick'");
    target.btnHide = Utils.castView(view, R.id.btnHide, "field 'btnHide'", TextView.class);
    btnHideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id is btnLayersLock but the field is btnLayerLock. The description string names the
    // field, and that is what the error message reports.
    view = Utils.findRequiredView(source, R.id.btnLayersLock, "field 'btnLayerLock' and method 'onClick'");
    target.btnLayerLock = Utils.castView(view, R.id.btnLayersLock, "field 'btnLayerLock'", TextView.class);
    btnLayersLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btnLayersEdit and btnLayersReplace are clickable but stored as plain View without a class
    // check.
    view = Utils.findRequiredView(source, R.id.btnLayersEdit, "field 'btnLayersEdit' and method 'onClick'");
    target.btnLayersEdit = view;
    btnLayersEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLayersMerge, "field 'btnLayersMerge' and method 'onClick'");
    target.btnLayersMerge = Utils.castView(view, R.id.btnLayersMerge, "field 'btnLayersMerge'", TextView.class);
    btnLayersMergeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLayersReplace, "field 'btnLayersReplace' and method 'onClick'");
    target.btnLayersReplace = view;
    btnLayersReplaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id btnLayersAdd fills the field btnNewLayers, while the kept view btnLayersAddView still
    // follows the id.
    view = Utils.findRequiredView(source, R.id.btnLayersAdd, "field 'btnNewLayers' and method 'onClick'");
    target.btnNewLayers = view;
    btnLayersAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // container, and rootView further down, are only required to be some ViewGroup.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    // cropCanvasView must be the cropper library's CropImageView.
    target.cropCanvasView = Utils.findRequiredViewAsType(source, R.id.cropCanvasView, "field 'cropCanvasView'", CropImageView.class);
    target.effectsMenu = Utils.findRequiredView(source, R.id.effectsMenu, "field 'effectsMenu'");
    target.effectsScrollView = Utils.findRequiredViewAsType(source, R.id.effectsScrollView, "field 'effectsScrollView'", HorizontalScrollView.class);
    target.filterMenu = Utils.findRequiredView(source, R.id.filterMenu, "field 'filterMenu'");
    target.fitMenu = Utils.findRequiredView(source, R.id.fitMenu, "field 'fitMenu'");
    target.groupMenu = Utils.findRequiredView(source, R.id.groupMenu, "field 'groupMenu'");
    // highlightMenu, highlightNumber, hslMenu and hslNumber are cast to RelativeLayout, and a
    // different container class in the layout would throw here.
    target.highlightMenu = Utils.findRequiredViewAsType(source, R.id.highlightMenu, "field 'highlightMenu'", RelativeLayout.class);
    target.highlightNumber = Utils.findRequiredViewAsType(source, R.id.highlightNumber, "field 'highlightNumber'", RelativeLayout.class);
    target.hslMenu = Utils.findRequiredViewAsType(source, R.id.hslMenu, "field 'hslMenu'", RelativeLayout.class);
    target.hslNumber = Utils.findRequiredViewAsType(source, R.id.hslNumber, "field 'hslNumber'", RelativeLayout.class);
    // ivAddLayer is a different id from ivLayersAdd, which is bound further down with no field.
    // Both route to onClick.
    view = Utils.findRequiredView(source, R.id.ivAddLayer, "field 'ivAddLayer' and method 'onClick'");
    target.ivAddLayer = Utils.castView(view, R.id.ivAddLayer, "field 'ivAddLayer'", ImageView.class);
    ivAddLayerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ivContrast is bound to touchContrast rather than onClick, using a plain
    // View.OnTouchListener. No debouncing applies, so every touch event reaches the method.
    view = Utils.findRequiredView(source, R.id.ivContrast, "field 'ivContrast' and method 'touchContrast'");
    target.ivContrast = Utils.castView(view, R.id.ivContrast, "field 'ivContrast'", ImageView.class);
    ivContrastView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The returned boolean decides whether the view consumes the event. Returning false on
        // ACTION_DOWN stops the rest of that gesture from reaching this listener.
        return target.touchContrast(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivEditEye, "field 'ivEditEye' and method 'onClick'");
    target.ivEditEye = Utils.castView(view, R.id.ivEditEye, "field 'ivEditEye'", ImageView.class);
    ivEditEyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivErase, "field 'ivErase' and method 'onClick'");
    target.ivErase = Utils.castView(view, R.id.ivErase, "field 'ivErase'", ImageView.class);
    ivEraseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivFilterFavorite, "field 'ivFilterFavorite' and method 'onClick'");
    target.ivFilterFavorite = Utils.castView(view, R.id.ivFilterFavorite, "field 'ivFilterFavorite'", ImageView.class);
    ivFilterFavoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ivHelp is clickable but stored as a plain View.
    view = Utils.findRequiredView(source, R.id.ivHelp, "field 'ivHelp' and method 'onClick'");
    target.ivHelp = view;
    ivHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivListLayers, "field 'ivListLayers' and method 'onClick'");
    target.ivListLayers = Utils.castView(view, R.id.ivListLayers, "field 'ivListLayers'", ImageView.class);
    ivListLayersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ivShowLayer is stored only. Unlike ivListLayers, it gets no listener here.
    target.ivShowLayer = Utils.findRequiredViewAsType(source, R.id.ivShowLayer, "field 'ivShowLayer'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ivTutorials, "field 'ivTutorials' and method 'onClick'");
    target.ivTutorials = Utils.castView(view, R.id.ivTutorials, "field 'ivTutorials'", ImageView.class);
    ivTutorialsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three assist lines and the four llSeek views are plain View fields with no cast.
    target.lineAssistCenter = Utils.findRequiredView(source, R.id.lineAssistCenter, "field 'lineAssistCenter'");
    target.lineAssistHor = Utils.findRequiredView(source, R.id.lineAssistHor, "field 'lineAssistHor'");
    target.lineAssistVer = Utils.findRequiredView(source, R.id.lineAssistVer, "field 'lineAssistVer'");
    target.llSeekH = Utils.findRequiredView(source, R.id.llSeekH, "field 'llSeekH'");
    target.llSeekHighlight = Utils.findRequiredView(source, R.id.llSeekHighlight, "field 'llSeekHighlight'");
    target.llSeekL = Utils.findRequiredView(source, R.id.llSeekL, "field 'llSeekL'");
    target.llSeekS = Utils.findRequiredView(source, R.id.llSeekS, "field 'llSeekS'");
    target.portraitMenu = Utils.findRequiredViewAsType(source, R.id.portraitMenu, "field 'portraitMenu'", LinearLayout.class);
    // progressSeekBar and subSeekBar use the app's NumberSeekBar, while scaleSeekBar,
    // intensitySeekBar and the sky seek bars are plain SeekBar. Each cast fails if the layout
    // declares a different class.
    target.progressSeekBar = Utils.findRequiredViewAsType(source, R.id.progressSeekBar, "field 'progressSeekBar'", NumberSeekBar.class);
    target.rgHighlight = Utils.findRequiredViewAsType(source, R.id.rgHighlight, "field 'rgHighlight'", RadioGroup.class);
    target.rlAddHint = Utils.findRequiredViewAsType(source, R.id.rlAddHint, "field 'rlAddHint'", RelativeLayout.class);
    target.rlDownloadHint = Utils.findRequiredViewAsType(source, R.id.rlDownloadHint, "field 'rlDownloadHint'", RelativeLayout.class);
    target.rlHandle = Utils.findRequiredViewAsType(source, R.id.rlHandle, "field 'rlHandle'", RelativeLayout.class);
    target.rlHide = Utils.findRequiredViewAsType(source, R.id.rlHide, "field 'rlHide'", RelativeLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", ViewGroup.class);
    target.rotateMenu = Utils.findRequiredView(source, R.id.rotateMenu, "field 'rotateMenu'");
    target.rotateMenuRotate = Utils.findRequiredView(source, R.id.rotateMenuRotate, "field 'rotateMenuRotate'");
    target.rotateMenuSkew = Utils.findRequiredView(source, R.id.rotateMenuSkew, "field 'rotateMenuSkew'");
    target.ruler = Utils.findRequiredViewAsType(source, R.id.ruler, "field 'ruler'", ScrollRulerLayout.class);
    // The seven RecyclerView fields are only stored. The binding sets no adapter or layout manager
    // on them.
    target.rvFavoriteFilter = Utils.findRequiredViewAsType(source, R.id.rvFavoriteFilter, "field 'rvFavoriteFilter'", RecyclerView.class);
    target.rvFileItem = Utils.findRequiredViewAsType(source, R.id.rvFileItem, "field 'rvFileItem'", RecyclerView.class);
    target.rvFileKind = Utils.findRequiredViewAsType(source, R.id.rvFileKind, "field 'rvFileKind'", RecyclerView.class);
    target.rvGroups = Utils.findRequiredViewAsType(source, R.id.rvGroups, "field 'rvGroups'", RecyclerView.class);
    target.rvLayers = Utils.findRequiredViewAsType(source, R.id.rvLayers, "field 'rvLayers'", RecyclerView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    target.rvListLayers = Utils.findRequiredViewAsType(source, R.id.rvListLayers, "field 'rvListLayers'", RecyclerView.class);
    // rv_highlight and rv_hsl are bound as the app's WrapRecyclerView, not as RecyclerView, so a
    // plain RecyclerView at either id would make the cast throw.
    target.rv_highlight = Utils.findRequiredViewAsType(source, R.id.rv_highlight, "field 'rv_highlight'", WrapRecyclerView.class);
    target.rv_hsl = Utils.findRequiredViewAsType(source, R.id.rv_hsl, "field 'rv_hsl'", WrapRecyclerView.class);
    // The four sb_color_ fields take ColorSeekBar from the ColorPicker package.
    target.sb_color_h = Utils.findRequiredViewAsType(source, R.id.sb_color_h, "field 'sb_color_h'", ColorSeekBar.class);
    target.sb_color_highlight = Utils.findRequiredViewAsType(source, R.id.sb_color_highlight, "field 'sb_color_highlight'", ColorSeekBar.class);
    target.sb_color_l = Utils.findRequiredViewAsType(source, R.id.sb_color_l, "field 'sb_color_l'", ColorSeekBar.class);
    target.sb_color_s = Utils.findRequiredViewAsType(source, R.id.sb_color_s, "field 'sb_color_s'", ColorSeekBar.class);
    target.scaleSeekBar = Utils.findRequiredViewAsType(source, R.id.scaleSeekBar, "field 'scaleSeekBar'", SeekBar.class);
    // shapeMaskView and skewHelperView take the app's own classes. As with every cast here, a
    // mismatch throws at bind time.
    target.shapeMaskView = Utils.findRequiredViewAsType(source, R.id.shapeMaskView, "field 'shapeMaskView'", ShapeMaskView.class);
    target.skewHelperView = Utils.findRequiredViewAsType(source, R.id.skewHelperView, "field 'skewHelperView'", SkewHelperView.class);
    target.skewNumber = Utils.findRequiredViewAsType(source, R.id.skewNumber, "field 'skewNumber'", TextView.class);
    target.skyFilterMenu = Utils.findRequiredView(source, R.id.skyFilterMenu, "field 'skyFilterMenu'");
    target.skyIntensitySeekBar = Utils.findRequiredViewAsType(source, R.id.skyIntensitySeekBar, "field 'skyIntensitySeekBar'", SeekBar.class);
    target.skyPercentSeekBar = Utils.findRequiredViewAsType(source, R.id.skyPercentSeekBar, "field 'skyPercentSeekBar'", SeekBar.class);
    target.skyPositionSeekBar = Utils.findRequiredViewAsType(source, R.id.skyPositionSeekBar, "field 'skyPositionSeekBar'", SeekBar.class);
    target.styleMenu = Utils.findRequiredView(source, R.id.styleMenu, "field 'styleMenu'");
    target.subMenu = Utils.findRequiredView(source, R.id.subMenu, "field 'subMenu'");
    target.subSeekBar = Utils.findRequiredViewAsType(source, R.id.subSeekBar, "field 'subSeekBar'", NumberSeekBar.class);
    target.tabAdjust = Utils.findRequiredViewAsType(source, R.id.tabAdjust, "field 'tabAdjust'", HorizontalScrollView.class);
    // tabAlbum must be a ScaleRelativeLayout.
    target.tabAlbum = Utils.findRequiredViewAsType(source, R.id.tabAlbum, "field 'tabAlbum'", ScaleRelativeLayout.class);
    // tabAlbumDone is clickable and stored without a cast. Its partner tabAlbumCancel is bound
    // further down with no field.
    view = Utils.findRequiredView(source, R.id.tabAlbumDone, "field 'tabAlbumDone' and method 'onClick'");
    target.tabAlbumDone = view;
    tabAlbumDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tabContent = Utils.findRequiredViewAsType(source, R.id.tabContent, "field 'tabContent'", RelativeLayout.class);
    target.tabLayersBtns = Utils.findRequiredView(source, R.id.tabLayersBtns, "field 'tabLayersBtns'");
    // tabOverLayer must be an OkStickersLayout.
    target.tabOverLayer = Utils.findRequiredViewAsType(source, R.id.tabOverLayer, "field 'tabOverLayer'", OkStickersLayout.class);
    target.tabShowLayer = Utils.findRequiredView(source, R.id.tabShowLayer, "field 'tabShowLayer'");
    target.tabTitle = Utils.findRequiredView(source, R.id.tabTitle, "field 'tabTitle'");
    target.tagNew = Utils.findRequiredView(source, R.id.tagNew, "field 'tagNew'");
    target.textHSL = Utils.findRequiredViewAsType(source, R.id.textHSL, "field 'textHSL'", TextView.class);
    target.textHighlight = Utils.findRequiredViewAsType(source, R.id.textHighlight, "field 'textHighlight'", TextView.class);
    target.toolsMenu = Utils.findRequiredView(source, R.id.toolsMenu, "field 'toolsMenu'");
    target.toolsScrollView = Utils.findRequiredViewAsType(source, R.id.toolsScrollView, "field 'toolsScrollView'", HorizontalScrollView.class);
    target.topBar = Utils.findRequiredView(source, R.id.topBar, "field 'topBar'");
    target.transformMenu = Utils.findRequiredView(source, R.id.transformMenu, "field 'transformMenu'");
    // tvAlbum, tvRotate and tvSkew are TextView fields that are also clickable.
    view = Utils.findRequiredView(source, R.id.tvAlbum, "field 'tvAlbum' and method 'onClick'");
    target.tvAlbum = Utils.castView(view, R.id.tvAlbum, "field 'tvAlbum'", TextView.class);
    tvAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvIntensity = Utils.findRequiredViewAsType(source, R.id.tvIntensity, "field 'tvIntensity'", TextView.class);
    target.tvLayersSelected = Utils.findRequiredViewAsType(source, R.id.tvLayersSelected, "field 'tvLayersSelected'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvRotate, "field 'tvRotate' and method 'onClick'");
    target.tvRotate = Utils.castView(view, R.id.tvRotate, "field 'tvRotate'", TextView.class);
    tvRotateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvScaleGrain = Utils.findRequiredViewAsType(source, R.id.tvScaleGrain, "field 'tvScaleGrain'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvSkew, "field 'tvSkew' and method 'onClick'");
    target.tvSkew = Utils.castView(view, R.id.tvSkew, "field 'tvSkew'", TextView.class);
    tvSkewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSkyIntensity = Utils.findRequiredViewAsType(source, R.id.tvSkyIntensity, "field 'tvSkyIntensity'", TextView.class);
    target.tvSkyPercent = Utils.findRequiredViewAsType(source, R.id.tvSkyPercent, "field 'tvSkyPercent'", TextView.class);
    target.tvSkyPosition = Utils.findRequiredViewAsType(source, R.id.tvSkyPosition, "field 'tvSkyPosition'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // videoTextureView takes the app's VideoTextureView.
    target.videoTextureView = Utils.findRequiredViewAsType(source, R.id.videoTextureView, "field 'videoTextureView'", VideoTextureView.class);
    target.rlPressHint = Utils.findRequiredViewAsType(source, R.id.rlPressHint, "field 'rlPressHint'", RelativeLayout.class);
    target.rlHoldHint = Utils.findRequiredViewAsType(source, R.id.rlHoldHint, "field 'rlHoldHint'", RelativeLayout.class);
    target.rlLimitHint = Utils.findRequiredViewAsType(source, R.id.rlLimitHint, "field 'rlLimitHint'", RelativeLayout.class);
    target.intensitySeekBar = Utils.findRequiredViewAsType(source, R.id.intensitySeekBar, "field 'intensitySeekBar'", SeekBar.class);
    // btnLayersSelect is the last view bound with both a field and a listener. The views after it
    // are listener-only.
    view = Utils.findRequiredView(source, R.id.btnLayersSelect, "field 'btnLayersSelect' and method 'onClick'");
    target.btnLayersSelect = Utils.castView(view, R.id.btnLayersSelect, "field 'btnLayersSelect'", TextView.class);
    btnLayersSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From btnAdjust onwards, ids are bound only for their method. The activity has no field for
    // them, and each view is kept solely in its matching *View field for unbind.
    view = Utils.findRequiredView(source, R.id.btnAdjust, "method 'onClick'");
    btnAdjustView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAging, "method 'onClick'");
    btnAgingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btnAnticlockwise and btnClockwise, like btnHFlip and btnVFlip later, are separate ids with
    // separate kept views, all funnelled into the same onClick.
    view = Utils.findRequiredView(source, R.id.btnAnticlockwise, "method 'onClick'");
    btnAnticlockwiseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnArt, "method 'onClick'");
    btnArtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBackground, "method 'onClick'");
    btnBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnClockwise, "method 'onClick'");
    btnClockwiseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnColorSplash, "method 'onClick'");
    btnColorSplashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btnDispersion and btnDoodle are wired like every other listener-only button. The binding
    // only forwards the click, so what a tap does is decided in onClick.
    view = Utils.findRequiredView(source, R.id.btnDispersion, "method 'onClick'");
    btnDispersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDoodle, "method 'onClick'");
    btnDoodleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEffects, "method 'onClick'");
    btnEffectsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnExposure, "method 'onClick'");
    btnExposureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnOpacity, "method 'onClick'");
    btnOpacityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnOutline, "method 'onClick'");
    btnOutlineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPerspective, "method 'onClick'");
    btnPerspectiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The btnPortrait views, from btnPortrait to btnPortraitTattoo, each get their own debounced
    // listener. Because the debounce flag is shared, tapping two of them before the main thread
    // re-enables clicks delivers only the first tap.
    view = Utils.findRequiredView(source, R.id.btnPortrait, "method 'onClick'");
    btnPortraitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPortraitAbs, "method 'onClick'");
    btnPortraitAbsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPortraitFace, "method 'onClick'");
    btnPortraitFaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPortraitLeg, "method 'onClick'");
    btnPortraitLegView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPortraitReshape, "method 'onClick'");
    btnPortraitReshapeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPortraitSmooth, "method 'onClick'");
    btnPortraitSmoothView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPortraitSpotHeal, "method 'onClick'");
    btnPortraitSpotHealView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPortraitTattoo, "method 'onClick'");
    btnPortraitTattooView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnReshape, "method 'onClick'");
    btnReshapeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShadow, "method 'onClick'");
    btnShadowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShape, "method 'onClick'");
    btnShapeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSky, "method 'onClick'");
    btnSkyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btnSkyFilterMenuDone and btnTransformMenuDone are listener-only, while skyFilterMenu and
    // transformMenu were stored above as plain View fields.
    view = Utils.findRequiredView(source, R.id.btnSkyFilterMenuDone, "method 'onClick'");
    btnSkyFilterMenuDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnStamp, "method 'onClick'");
    btnStampView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnStickers, "method 'onClick'");
    btnStickersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnStyle, "method 'onClick'");
    btnStyleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btnSubCancel and btnSubDone are distinct ids from the btnHSLSub and btnHighlightSub pairs
    // bound further down. onClick receives whichever view was tapped.
    view = Utils.findRequiredView(source, R.id.btnSubCancel, "method 'onClick'");
    btnSubCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSubDone, "method 'onClick'");
    btnSubDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnText, "method 'onClick'");
    btnTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTools, "method 'onClick'");
    btnToolsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTransform, "method 'onClick'");
    btnTransformView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTransformMenuDone, "method 'onClick'");
    btnTransformMenuDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnVFlip, "method 'onClick'");
    btnVFlipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnWatercolor, "method 'onClick'");
    btnWatercolorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // highlightBtn gets a click listener here and is also the last entry in adjustButtons, so one
    // view is both clickable and part of that list.
    view = Utils.findRequiredView(source, R.id.highlightBtn, "method 'onClick'");
    highlightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Highlight, hsl and the main ivUndo/ivRedo each have their own undo and redo ids, and each of
    // those views gets its own kept field.
    view = Utils.findRequiredView(source, R.id.highlightRedo, "method 'onClick'");
    highlightRedoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hslRedo, "method 'onClick'");
    hslRedoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.highlightUndo, "method 'onClick'");
    highlightUndoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hslUndo, "method 'onClick'");
    hslUndoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // hslBtn, like highlightBtn, is looked up again for adjustButtons. That lookup returns the
    // same view, so the listener set here stays in place.
    view = Utils.findRequiredView(source, R.id.hslBtn, "method 'onClick'");
    hslBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ivLayersAdd is a different id from ivAddLayer and btnLayersAdd. Each of the three is bound
    // to onClick on its own.
    view = Utils.findRequiredView(source, R.id.ivLayersAdd, "method 'onClick'");
    ivLayersAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ivBack and ivNext have no fields, so the activity only sees them through onClick's argument.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ivFreeLimit and ivPurchase are likewise listener-only.
    view = Utils.findRequiredView(source, R.id.ivFreeLimit, "method 'onClick'");
    ivFreeLimitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivLayers, "method 'onClick'");
    ivLayersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivNext, "method 'onClick'");
    ivNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPurchase, "method 'onClick'");
    ivPurchaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRedo, "method 'onClick'");
    ivRedoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivResize, "method 'onClick'");
    ivResizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivUndo, "method 'onClick'");
    ivUndoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tabAlbumCancel pairs with tabAlbumDone, but only the done view is also stored as a field.
    view = Utils.findRequiredView(source, R.id.tabAlbumCancel, "method 'onClick'");
    tabAlbumCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining btn ids, from btnBlend to btnRotate, are listener-only too. Their order has no
    // effect, since each view's listener is independent.
    view = Utils.findRequiredView(source, R.id.btnBlend, "method 'onClick'");
    btnBlendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBlur, "method 'onClick'");
    btnBlurView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBrushes, "method 'onClick'");
    btnBrushesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCrop, "method 'onClick'");
    btnCropView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCutout, "method 'onClick'");
    btnCutoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFeather, "method 'onClick'");
    btnFeatherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFill, "method 'onClick'");
    btnFillView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btnFilterMenuDone is a separate id from btnSkyFilterMenuDone and btnTransformMenuDone.
    view = Utils.findRequiredView(source, R.id.btnFilterMenuDone, "method 'onClick'");
    btnFilterMenuDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFilters, "method 'onClick'");
    btnFiltersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFit, "method 'onClick'");
    btnFitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFrame, "method 'onClick'");
    btnFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnGlitch, "method 'onClick'");
    btnGlitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnHFlip, "method 'onClick'");
    btnHFlipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btnHSLSubCancel/Done and btnHighlightSubCancel/Done are two more cancel/done pairs, besides
    // btnSubCancel and btnSubDone.
    view = Utils.findRequiredView(source, R.id.btnHSLSubCancel, "method 'onClick'");
    btnHSLSubCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnHSLSubDone, "method 'onClick'");
    btnHSLSubDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnHighlightSubCancel, "method 'onClick'");
    btnHighlightSubCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnHighlightSubDone, "method 'onClick'");
    btnHighlightSubDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The layers delete, done and duplicate buttons are listener-only, unlike btnLayersMerge,
    // btnLayerLock and the other layers buttons stored as fields above.
    view = Utils.findRequiredView(source, R.id.btnLayersDelete, "method 'onClick'");
    btnLayersDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLayersDone, "method 'onClick'");
    btnLayersDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLayersDuplicate, "method 'onClick'");
    btnLayersDuplicateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMosaic, "method 'onClick'");
    btnMosaicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNeon, "method 'onClick'");
    btnNeonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRetouch, "method 'onClick'");
    btnRetouchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btnRotate is a separate id from tvRotate and rotateMenuRotate, and all three are bound
    // independently.
    view = Utils.findRequiredView(source, R.id.btnRotate, "method 'onClick'");
    btnRotateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvTest1 and tvTest2 call target.onClickTest instead of onClick, but still go through the
    // shared debounce.
    view = Utils.findRequiredView(source, R.id.tvTest1, "method 'onClickTest'");
    tvTest1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTest(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTest2, "method 'onClickTest'");
    tvTest2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTest(p0);
      }
    });
    // ivComplete and ivHint share touchContrast with ivContrast but have no fields, so
    // touchContrast has to tell the three apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.ivComplete, "method 'touchContrast'");
    ivCompleteView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.touchContrast(p0, p1);
      }
    });
    // Like ivComplete, ivHint gets an undebounced touch listener, so touchContrast sees every
    // event of each gesture.
    view = Utils.findRequiredView(source, R.id.ivHint, "method 'touchContrast'");
    ivHintView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.touchContrast(p0, p1);
      }
    });
    // The list follows the order of the ids in @BindViews; code that indexes adjustButtons relies on it.
    target.adjustButtons = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.grainBtn, "field 'adjustButtons'", VipRadioButton.class),
        Utils.findRequiredViewAsType(source, R.id.exposureBtn, "field 'adjustButtons'", VipRadioButton.class),
        Utils.findRequiredViewAsType(source, R.id.contrastBtn, "field 'adjustButtons'", VipRadioButton.class),
        Utils.findRequiredViewAsType(source, R.id.saturationBtn, "field 'adjustButtons'", VipRadioButton.class),
        Utils.findRequiredViewAsType(source, R.id.vibranceBtn, "field 'adjustButtons'", VipRadioButton.class),
        Utils.findRequiredViewAsType(source, R.id.sharpenBtn, "field 'adjustButtons'", VipRadioButton.class),
        Utils.findRequiredViewAsType(source, R.id.hueBtn, "field 'adjustButtons'", VipRadioButton.class),
        Utils.findRequiredViewAsType(source, R.id.tempBtn, "field 'adjustButtons'", VipRadioButton.class),
        Utils.findRequiredViewAsType(source, R.id.highlightsBtn, "field 'adjustButtons'", VipRadioButton.class),
        Utils.findRequiredViewAsType(source, R.id.shadowsBtn, "field 'adjustButtons'", VipRadioButton.class),
        Utils.findRequiredViewAsType(source, R.id.blurBtn, "field 'adjustButtons'", VipRadioButton.class),
        Utils.findRequiredViewAsType(source, R.id.brightnessBtn, "field 'adjustButtons'", VipRadioButton.class),
        Utils.findRequiredViewAsType(source, R.id.ambianceBtn, "field 'adjustButtons'", VipRadioButton.class),
        Utils.findRequiredViewAsType(source, R.id.vignetteBtn, "field 'adjustButtons'", VipRadioButton.class),
        Utils.findRequiredViewAsType(source, R.id.fadeBtn, "field 'adjustButtons'", VipRadioButton.class),
        Utils.findRequiredViewAsType(source, R.id.tintBtn, "field 'adjustButtons'", VipRadioButton.class),
        Utils.findRequiredViewAsType(source, R.id.hslBtn, "field 'adjustButtons'", VipRadioButton.class),
        Utils.findRequiredViewAsType(source, R.id.glowBtn, "field 'adjustButtons'", VipRadioButton.class),
        Utils.findRequiredViewAsType(source, R.id.highlightBtn, "field 'adjustButtons'", VipRadioButton.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read into a local and the field is nulled before anything else, so a second call
    // throws IllegalStateException instead of repeating the release.
    EditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every stored field is set to null so the activity drops its references to the layout's
    // views.
    target.adjustMenu = null;
    target.bottomBar = null;
    target.bottomFunction = null;
    target.bottomLayers = null;
    target.bottomLayersBar = null;
    target.bottomMenu = null;
    target.bottomMenuRadioGroup = null;
    target.btnFilterAdaptAll = null;
    target.btnFullPreview = null;
    target.btnHide = null;
    target.btnLayerLock = null;
    target.btnLayersEdit = null;
    target.btnLayersMerge = null;
    target.btnLayersReplace = null;
    target.btnNewLayers = null;
    target.container = null;
    target.cropCanvasView = null;
    target.effectsMenu = null;
    target.effectsScrollView = null;
    target.filterMenu = null;
    target.fitMenu = null;
    target.groupMenu = null;
    target.highlightMenu = null;
    target.highlightNumber = null;
    target.hslMenu = null;
    target.hslNumber = null;
    target.ivAddLayer = null;
    target.ivContrast = null;
    target.ivEditEye = null;
    target.ivErase = null;
    target.ivFilterFavorite = null;
    target.ivHelp = null;
    target.ivListLayers = null;
    target.ivShowLayer = null;
    target.ivTutorials = null;
    target.lineAssistCenter = null;
    target.lineAssistHor = null;
    target.lineAssistVer = null;
    target.llSeekH = null;
    target.llSeekHighlight = null;
    target.llSeekL = null;
    target.llSeekS = null;
    target.portraitMenu = null;
    target.progressSeekBar = null;
    target.rgHighlight = null;
    target.rlAddHint = null;
    target.rlDownloadHint = null;
    target.rlHandle = null;
    target.rlHide = null;
    target.rootView = null;
    target.rotateMenu = null;
    target.rotateMenuRotate = null;
    target.rotateMenuSkew = null;
    target.ruler = null;
    target.rvFavoriteFilter = null;
    target.rvFileItem = null;
    target.rvFileKind = null;
    target.rvGroups = null;
    target.rvLayers = null;
    target.rvList = null;
    target.rvListLayers = null;
    target.rv_highlight = null;
    target.rv_hsl = null;
    target.sb_color_h = null;
    target.sb_color_highlight = null;
    target.sb_color_l = null;
    target.sb_color_s = null;
    target.scaleSeekBar = null;
    target.shapeMaskView = null;
    target.skewHelperView = null;
    target.skewNumber = null;
    target.skyFilterMenu = null;
    target.skyIntensitySeekBar = null;
    target.skyPercentSeekBar = null;
    target.skyPositionSeekBar = null;
    target.styleMenu = null;
    target.subMenu = null;
    target.subSeekBar = null;
    target.tabAdjust = null;
    target.tabAlbum = null;
    target.tabAlbumDone = null;
    target.tabContent = null;
    target.tabLayersBtns = null;
    target.tabOverLayer = null;
    target.tabShowLayer = null;
    target.tabTitle = null;
    target.tagNew = null;
    target.textHSL = null;
    target.textHighlight = null;
    target.toolsMenu = null;
    target.toolsScrollView = null;
    target.topBar = null;
    target.transformMenu = null;
    target.tvAlbum = null;
    target.tvIntensity = null;
    target.tvLayersSelected = null;
    target.tvRotate = null;
    target.tvScaleGrain = null;
    target.tvSkew = null;
    target.tvSkyIntensity = null;
    target.tvSkyPercent = null;
    target.tvSkyPosition = null;
    target.tvTitle = null;
    target.videoTextureView = null;
    target.rlPressHint = null;
    target.rlHoldHint = null;
    target.rlLimitHint = null;
    target.intensitySeekBar = null;
    target.btnLayersSelect = null;
    // Setting adjustButtons to null drops the list as a whole, not the buttons in it. The hslBtn
    // and highlightBtn listeners are cleared below through their kept views.
    target.adjustButtons = null;

    // Each anonymous listener captured target, so clearing it breaks the path from the view back
    // to the activity. The kept view is then dropped.
    btnFilterAdaptAllView.setOnClickListener(null);
    btnFilterAdaptAllView = null;
    btnFullPreviewView.setOnClickListener(null);
    btnFullPreviewView = null;
    btnHideView.setOnClickListener(null);
    btnHideView = null;
    btnLayersLockView.setOnClickListener(null);
    btnLayersLockView = null;
    btnLayersEditView.setOnClickListener(null);
    btnLayersEditView = null;
    btnLayersMergeView.setOnClickListener(null);
    btnLayersMergeView = null;
    btnLayersReplaceView.setOnClickListener(null);
    btnLayersReplaceView = null;
    btnLayersAddView.setOnClickListener(null);
    btnLayersAddView = null;
    ivAddLayerView.setOnClickListener(null);
    ivAddLayerView = null;
    // The three touch-bound views are cleared with setOnTouchListener, matching how they were
    // bound. Setting a null click listener would leave the touch listener in place.
    ivContrastView.setOnTouchListener(null);
    ivContrastView = null;
    ivEditEyeView.setOnClickListener(null);
    ivEditEyeView = null;
    ivEraseView.setOnClickListener(null);
    ivEraseView = null;
    ivFilterFavoriteView.setOnClickListener(null);
    ivFilterFavoriteView = null;
    ivHelpView.setOnClickListener(null);
    ivHelpView = null;
    ivListLayersView.setOnClickListener(null);
    ivListLayersView = null;
    ivTutorialsView.setOnClickListener(null);
    ivTutorialsView = null;
    // tabAlbumDone, tvAlbum, tvRotate, tvSkew and btnLayersSelect had both a field and a listener,
    // so they were nulled in the activity above and are released here as well.
    tabAlbumDoneView.setOnClickListener(null);
    tabAlbumDoneView = null;
    tvAlbumView.setOnClickListener(null);
    tvAlbumView = null;
    tvRotateView.setOnClickListener(null);
    tvRotateView = null;
    tvSkewView.setOnClickListener(null);
    tvSkewView = null;
    btnLayersSelectView.setOnClickListener(null);
    btnLayersSelectView = null;
    // From btnAdjust on, the kept views belong to listener-only ids, so none of them had an
    // activity field to null above.
    btnAdjustView.setOnClickListener(null);
    btnAdjustView = null;
    btnAgingView.setOnClickListener(null);
    btnAgingView = null;
    btnAnticlockwiseView.setOnClickListener(null);
    btnAnticlockwiseView = null;
    btnArtView.setOnClickListener(null);
    btnArtView = null;
    btnBackgroundView.setOnClickListener(null);
    btnBackgroundView = null;
    btnClockwiseView.setOnClickListener(null);
    btnClockwiseView = null;
    btnColorSplashView.setOnClickListener(null);
    btnColorSplashView = null;
    btnDispersionView.setOnClickListener(null);
    btnDispersionView = null;
    btnDoodleView.setOnClickListener(null);
    btnDoodleView = null;
    btnEffectsView.setOnClickListener(null);
    btnEffectsView = null;
    btnExposureView.setOnClickListener(null);
    btnExposureView = null;
    btnOpacityView.setOnClickListener(null);
    btnOpacityView = null;
    btnOutlineView.setOnClickListener(null);
    btnOutlineView = null;
    btnPerspectiveView.setOnClickListener(null);
    btnPerspectiveView = null;
    btnPortraitView.setOnClickListener(null);
    btnPortraitView = null;
    btnPortraitAbsView.setOnClickListener(null);
    btnPortraitAbsView = null;
    btnPortraitFaceView.setOnClickListener(null);
    btnPortraitFaceView = null;
    btnPortraitLegView.setOnClickListener(null);
    btnPortraitLegView = null;
    btnPortraitReshapeView.setOnClickListener(null);
    btnPortraitReshapeView = null;
    btnPortraitSmoothView.setOnClickListener(null);
    btnPortraitSmoothView = null;
    btnPortraitSpotHealView.setOnClickListener(null);
    btnPortraitSpotHealView = null;
    btnPortraitTattooView.setOnClickListener(null);
    btnPortraitTattooView = null;
    btnReshapeView.setOnClickListener(null);
    btnReshapeView = null;
    btnShadowView.setOnClickListener(null);
    btnShadowView = null;
    btnShapeView.setOnClickListener(null);
    btnShapeView = null;
    btnSkyView.setOnClickListener(null);
    btnSkyView = null;
    btnSkyFilterMenuDoneView.setOnClickListener(null);
    btnSkyFilterMenuDoneView = null;
    btnStampView.setOnClickListener(null);
    btnStampView = null;
    btnStickersView.setOnClickListener(null);
    btnStickersView = null;
    btnStyleView.setOnClickListener(null);
    btnStyleView = null;
    btnSubCancelView.setOnClickListener(null);
    btnSubCancelView = null;
    btnSubDoneView.setOnClickListener(null);
    btnSubDoneView = null;
    btnTextView.setOnClickListener(null);
    btnTextView = null;
    btnToolsView.setOnClickListener(null);
    btnToolsView = null;
    btnTransformView.setOnClickListener(null);
    btnTransformView = null;
    btnTransformMenuDoneView.setOnClickListener(null);
    btnTransformMenuDoneView = null;
    btnVFlipView.setOnClickListener(null);
    btnVFlipView = null;
    btnWatercolorView.setOnClickListener(null);
    btnWatercolorView = null;
    highlightBtnView.setOnClickListener(null);
    highlightBtnView = null;
    highlightRedoView.setOnClickListener(null);
    highlightRedoView = null;
    hslRedoView.setOnClickListener(null);
    hslRedoView = null;
    highlightUndoView.setOnClickListener(null);
    highlightUndoView = null;
    hslUndoView.setOnClickListener(null);
    hslUndoView = null;
    hslBtnView.setOnClickListener(null);
    hslBtnView = null;
    ivLayersAddView.setOnClickListener(null);
    ivLayersAddView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivFreeLimitView.setOnClickListener(null);
    ivFreeLimitView = null;
    ivLayersView.setOnClickListener(null);
    ivLayersView = null;
    ivNextView.setOnClickListener(null);
    ivNextView = null;
    ivPurchaseView.setOnClickListener(null);
    ivPurchaseView = null;
    ivRedoView.setOnClickListener(null);
    ivRedoView = null;
    ivResizeView.setOnClickListener(null);
    ivResizeView = null;
    ivUndoView.setOnClickListener(null);
    ivUndoView = null;
    tabAlbumCancelView.setOnClickListener(null);
    tabAlbumCancelView = null;
    btnBlendView.setOnClickListener(null);
    btnBlendView = null;
    btnBlurView.setOnClickListener(null);
    btnBlurView = null;
    btnBrushesView.setOnClickListener(null);
    btnBrushesView = null;
    btnCropView.setOnClickListener(null);
    btnCropView = null;
    btnCutoutView.setOnClickListener(null);
    btnCutoutView = null;
    btnFeatherView.setOnClickListener(null);
    btnFeatherView = null;
    btnFillView.setOnClickListener(null);
    btnFillView = null;
    btnFilterMenuDoneView.setOnClickListener(null);
    btnFilterMenuDoneView = null;
    btnFiltersView.setOnClickListener(null);
    btnFiltersView = null;
    btnFitView.setOnClickListener(null);
    btnFitView = null;
    btnFrameView.setOnClickListener(null);
    btnFrameView = null;
    btnGlitchView.setOnClickListener(null);
    btnGlitchView = null;
    btnHFlipView.setOnClickListener(null);
    btnHFlipView = null;
    btnHSLSubCancelView.setOnClickListener(null);
    btnHSLSubCancelView = null;
    btnHSLSubDoneView.setOnClickListener(null);
    btnHSLSubDoneView = null;
    btnHighlightSubCancelView.setOnClickListener(null);
    btnHighlightSubCancelView = null;
    btnHighlightSubDoneView.setOnClickListener(null);
    btnHighlightSubDoneView = null;
    btnLayersDeleteView.setOnClickListener(null);
    btnLayersDeleteView = null;
    btnLayersDoneView.setOnClickListener(null);
    btnLayersDoneView = null;
    btnLayersDuplicateView.setOnClickListener(null);
    btnLayersDuplicateView = null;
    btnMosaicView.setOnClickListener(null);
    btnMosaicView = null;
    btnNeonView.setOnClickListener(null);
    btnNeonView = null;
    btnRetouchView.setOnClickListener(null);
    btnRetouchView = null;
    btnRotateView.setOnClickListener(null);
    btnRotateView = null;
    // tvTest1 and tvTest2 are released like the onClick views, even though their listener called
    // onClickTest.
    tvTest1View.setOnClickListener(null);
    tvTest1View = null;
    tvTest2View.setOnClickListener(null);
    tvTest2View = null;
    // ivComplete and ivHint, like ivContrast above, lose their touch listener rather than a click
    // listener.
    ivCompleteView.setOnTouchListener(null);
    ivCompleteView = null;
    ivHintView.setOnTouchListener(null);
    ivHintView = null;
  }
}
