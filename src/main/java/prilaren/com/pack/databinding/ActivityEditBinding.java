/*
 * Holds typed references to the views of the R.layout.activity_edit layout, so callers reach them
 * as fields instead of repeating id lookups. The two inflate overloads build the view tree from
 * that layout, optionally add it to a parent, and hand it to bind. bind finds each required view
 * by id under the root and, only if every one is present, passes them all to the private
 * constructor, which stores them in final fields. A missing view ends binding with a
 * NullPointerException naming the resource id, so no partly filled binding is ever returned. The
 * layout root must be a RelativeLayout; getRoot returns it, and the public rootView field holds
 * the same object.
 */
package prilaren.com.pack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.edmodo.cropper.CropImageView;
import com.pic.master.R;

import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.AppUITextView;
import prilaren.com.pack.view.DivideRadioGroup;
import prilaren.com.pack.view.DrawableTextView;
import prilaren.com.pack.view.NumberSeekBar;
import prilaren.com.pack.view.OkStickersLayout;
import prilaren.com.pack.view.OkStickersLayoutGrand;
import prilaren.com.pack.view.ScaleRelativeLayout;
import prilaren.com.pack.view.ShapeMaskView;
import prilaren.com.pack.view.SkewHelperView;
import prilaren.com.pack.view.VipRadioButton;
import prilaren.com.pack.view.ruler.ScrollRulerLayout;

/**
 * Instances come only from bind, because the constructor is private; inflate is just a way to
 * create the tree before binding it. Every field is final, so a binding keeps pointing at the
 * views of the one tree it was built from; to bind a new tree, call inflate or bind again and use
 * the new instance. The class implements ViewBinding, so code written against that interface can
 * reach the root through getRoot without knowing this layout.
 */
public final class ActivityEditBinding implements ViewBinding {
    /**
     * Private handle on the layout root, read through getRoot. bind passes one RelativeLayout both
     * here and to the public rootView field, so root == rootView holds for every instance.
     */
    @NonNull
    private final RelativeLayout root;

    /**
     * The first of the public view fields. Each is filled by bind from the view with the matching
     * id under the root, and none is null in a built binding, because bind throws before
     * construction if any lookup returns null. The declared class decides which methods a caller
     * can use without casting; for this RadioGroup, check and getCheckedRadioButtonId act on the
     * RadioButton children it holds in the layout.
     */
    @NonNull
    public final RadioGroup adjustMenu;

    /**
     * VipRadioButton is a project class; this field only guarantees that it is the object found
     * under R.id.ambianceBtn, and bind throws ClassCastException at its assignment if the layout
     * puts a different class under that id.
     */
    @NonNull
    public final VipRadioButton ambianceBtn;

    /**
     * blurBtn (a VipRadioButton) and btnBlur (a TextView) are separate fields bound from the
     * separate ids R.id.blurBtn and R.id.btnBlur, so a change to one does not reach the other.
     */
    @NonNull
    public final VipRadioButton blurBtn;

    /**
     * The only FrameLayout field; children added to it in code are stacked in the frame and take
     * FrameLayout.LayoutParams, unlike topBar, which is a RelativeLayout.
     */
    @NonNull
    public final FrameLayout bottomBar;

    /**
     * bottomFunction and bottomLayers are both LinearLayout, so views added to them at runtime
     * line up along the orientation each has in the layout.
     */
    @NonNull
    public final LinearLayout bottomFunction;

    @NonNull
    public final LinearLayout bottomLayers;

    /**
     * A RelativeLayout distinct from the bottomLayers LinearLayout above; the two are bound from
     * different ids and hold no reference to each other here.
     */
    @NonNull
    public final RelativeLayout bottomLayersBar;

    /**
     * A HorizontalScrollView can hold only one direct child, and adding a second one in code
     * throws IllegalStateException, so new content goes inside that child rather than onto this
     * view.
     */
    @NonNull
    public final HorizontalScrollView bottomMenu;

    /**
     * DivideRadioGroup is a project class. How it groups the RadioButton fields btnAdjust,
     * btnEffects, btnFit, btnPortrait, btnStyle and btnTools is decided by the layout, not by this
     * class.
     */
    @NonNull
    public final DivideRadioGroup bottomMenuRadioGroup;

    /**
     * One of 19 fields typed as VipRadioButton: ambianceBtn, blurBtn, brightnessBtn, contrastBtn,
     * exposureBtn, fadeBtn, glowBtn, grainBtn, highlightBtn, highlightsBtn, hslBtn, hueBtn,
     * saturationBtn, shadowsBtn, sharpenBtn, tempBtn, tintBtn, vibranceBtn and vignetteBtn.
     * Because they share a type, code can handle them through one VipRadioButton variable or
     * array.
     */
    @NonNull
    public final VipRadioButton brightnessBtn;

    /**
     * One of six fields typed as plain RadioButton rather than VipRadioButton: btnAdjust,
     * btnEffects, btnFit, btnPortrait, btnStyle and btnTools. Only RadioButton and its parent
     * classes' methods are available on them without a cast.
     */
    @NonNull
    public final RadioButton btnAdjust;

    /**
     * Most btn fields from here on are TextView, not Button. setOnClickListener works on them all
     * the same, and setText changes what they show.
     */
    @NonNull
    public final TextView btnAging;

    @NonNull
    public final TextView btnAnticlockwise;

    @NonNull
    public final TextView btnArt;

    @NonNull
    public final TextView btnBackground;

    @NonNull
    public final TextView btnBlend;

    @NonNull
    public final TextView btnBlur;

    @NonNull
    public final TextView btnBrushes;

    @NonNull
    public final TextView btnClockwise;

    @NonNull
    public final TextView btnColorSplash;

    @NonNull
    public final TextView btnCrop;

    @NonNull
    public final TextView btnCutout;

    @NonNull
    public final TextView btnDispersion;

    @NonNull
    public final TextView btnDoodle;

    @NonNull
    public final RadioButton btnEffects;

    /**
     * btnExposure (a TextView) and exposureBtn (a VipRadioButton) come from different ids, so
     * updating one leaves the other unchanged.
     */
    @NonNull
    public final TextView btnExposure;

    @NonNull
    public final TextView btnFeather;

    @NonNull
    public final TextView btnFill;

    @NonNull
    public final TextView btnFilterAdaptAll;

    /**
     * One of six btn fields typed as ImageView: btnFilterMenuDone, btnFullPreview,
     * btnSkyFilterMenuDone, btnSubCancel, btnSubDone and btnTransformMenuDone. They have no text
     * methods and change what they show through ImageView calls such as setImageResource.
     */
    @NonNull
    public final ImageView btnFilterMenuDone;

    @NonNull
    public final TextView btnFilters;

    @NonNull
    public final RadioButton btnFit;

    @NonNull
    public final TextView btnFrame;

    @NonNull
    public final ImageView btnFullPreview;

    @NonNull
    public final TextView btnGlitch;

    @NonNull
    public final TextView btnHFlip;

    @NonNull
    public final TextView btnHide;

    /**
     * Nine TextView fields share the btnLayers prefix, from btnLayersAdd to btnLayersSelect.
     * btnLayersAdd, ivLayersAdd and ivAddLayer are three distinct views from three ids.
     */
    @NonNull
    public final TextView btnLayersAdd;

    @NonNull
    public final TextView btnLayersDelete;

    @NonNull
    public final TextView btnLayersDone;

    @NonNull
    public final TextView btnLayersDuplicate;

    @NonNull
    public final TextView btnLayersEdit;

    @NonNull
    public final TextView btnLayersLock;

    @NonNull
    public final TextView btnLayersMerge;

    @NonNull
    public final TextView btnLayersReplace;

    @NonNull
    public final TextView btnLayersSelect;

    @NonNull
    public final TextView btnMosaic;

    /**
     * The only btn field that is a layout container. It has no setText, so any text under it
     * belongs to a child view; tvNeon is bound separately as a TextView from its own id.
     */
    @NonNull
    public final RelativeLayout btnNeon;

    @NonNull
    public final TextView btnOpacity;

    @NonNull
    public final TextView btnOutline;

    @NonNull
    public final TextView btnPerspective;

    /**
     * A RadioButton, while the seven btnPortrait-prefixed fields after it (Abs, Face, Leg,
     * Reshape, Smooth, SpotHeal, Tattoo) are TextViews; btnPortraitReshape and btnReshape are also
     * separate views.
     */
    @NonNull
    public final RadioButton btnPortrait;

    @NonNull
    public final TextView btnPortraitAbs;

    @NonNull
    public final TextView btnPortraitFace;

    @NonNull
    public final TextView btnPortraitLeg;

    @NonNull
    public final TextView btnPortraitReshape;

    @NonNull
    public final TextView btnPortraitSmooth;

    @NonNull
    public final TextView btnPortraitSpotHeal;

    @NonNull
    public final TextView btnPortraitTattoo;

    @NonNull
    public final TextView btnReshape;

    @NonNull
    public final TextView btnRetouch;

    @NonNull
    public final TextView btnRotate;

    /**
     * btnShadow (a TextView) and shadowsBtn (a VipRadioButton) are unrelated fields from different
     * ids.
     */
    @NonNull
    public final TextView btnShadow;

    @NonNull
    public final TextView btnShape;

    @NonNull
    public final TextView btnSky;

    @NonNull
    public final ImageView btnSkyFilterMenuDone;

    @NonNull
    public final TextView btnStamp;

    @NonNull
    public final TextView btnStickers;

    @NonNull
    public final RadioButton btnStyle;

    @NonNull
    public final ImageView btnSubCancel;

    @NonNull
    public final ImageView btnSubDone;

    @NonNull
    public final TextView btnText;

    @NonNull
    public final RadioButton btnTools;

    @NonNull
    public final TextView btnTransform;

    @NonNull
    public final ImageView btnTransformMenuDone;

    /**
     * btnHFlip and btnVFlip are independent TextView fields; nothing in this class links their
     * state.
     */
    @NonNull
    public final TextView btnVFlip;

    @NonNull
    public final TextView btnWatercolor;

    /**
     * container is an OkStickersLayoutGrand and tabOverLayer an OkStickersLayout; both are project
     * classes, bound as distinct fields from distinct ids.
     */
    @NonNull
    public final OkStickersLayoutGrand container;

    @NonNull
    public final VipRadioButton contrastBtn;

    /**
     * CropImageView comes from the com.edmodo.cropper library imported above. Binding sets no
     * image or crop options on it and only stores the reference.
     */
    @NonNull
    public final CropImageView cropCanvasView;

    @NonNull
    public final LinearLayout effectsMenu;

    @NonNull
    public final HorizontalScrollView effectsScrollView;

    @NonNull
    public final VipRadioButton exposureBtn;

    @NonNull
    public final VipRadioButton fadeBtn;

    @NonNull
    public final LinearLayout filterMenu;

    @NonNull
    public final RelativeLayout fitMenu;

    @NonNull
    public final VipRadioButton glowBtn;

    @NonNull
    public final VipRadioButton grainBtn;

    @NonNull
    public final RelativeLayout groupMenu;

    @NonNull
    public final VipRadioButton highlightBtn;

    /**
     * highlightBtn and highlightsBtn differ by one letter but come from two distinct ids,
     * R.id.highlightBtn and R.id.highlightsBtn. bind requires both, so the layout must keep both
     * ids.
     */
    @NonNull
    public final VipRadioButton highlightsBtn;

    @NonNull
    public final VipRadioButton hslBtn;

    @NonNull
    public final VipRadioButton hueBtn;

    /**
     * iconAlbum, tvAlbum, tabAlbum, tabAlbumBar, tabAlbumCancel and tabAlbumDone are six separate
     * views of four different classes; only the layout places them relative to each other.
     */
    @NonNull
    public final ImageView iconAlbum;

    /**
     * intensitySeekBar, scaleSeekBar and the three sky SeekBars are plain SeekBar. Their
     * getProgress runs from 0 up to getMax, which is 100 unless the layout or code sets another
     * maximum.
     */
    @NonNull
    public final SeekBar intensitySeekBar;

    /**
     * The iv fields are all ImageView except ivEventGift, which is a LottieAnimationView.
     */
    @NonNull
    public final ImageView ivAddLayer;

    @NonNull
    public final ImageView ivBack;

    /**
     * ivContrast (an ImageView) and contrastBtn (a VipRadioButton) are separate views from
     * separate ids.
     */
    @NonNull
    public final ImageView ivContrast;

    @NonNull
    public final ImageView ivEditEye;

    @NonNull
    public final ImageView ivErase;

    /**
     * LottieAnimationView from the Lottie library extends ImageView, so ImageView calls still work
     * on it. Binding sets no animation and starts no playback; any autoplay comes from the
     * layout's own attributes.
     */
    @NonNull
    public final LottieAnimationView ivEventGift;

    @NonNull
    public final ImageView ivFilterFavorite;

    @NonNull
    public final ImageView ivFreeLimit;

    @NonNull
    public final ImageView ivHelp;

    @NonNull
    public final ImageView ivLayers;

    @NonNull
    public final ImageView ivLayersAdd;

    /**
     * ivListLayers is an ImageView and rvListLayers a RecyclerView; despite the shared name part
     * they are distinct objects.
     */
    @NonNull
    public final ImageView ivListLayers;

    @NonNull
    public final ImageView ivNext;

    @NonNull
    public final ImageView ivPurchase;

    @NonNull
    public final ImageView ivRedo;

    @NonNull
    public final ImageView ivResize;

    @NonNull
    public final ImageView ivShowLayer;

    @NonNull
    public final ImageView ivTriangle;

    @NonNull
    public final ImageView ivTutorials;

    @NonNull
    public final ImageView ivUndo;

    /**
     * lineAssistCenter, lineAssistHor and lineAssistVer are three separate ImageView fields, and
     * bind requires all three ids.
     */
    @NonNull
    public final ImageView lineAssistCenter;

    @NonNull
    public final ImageView lineAssistHor;

    @NonNull
    public final ImageView lineAssistVer;

    /**
     * llTest, tvTest1 and tvTest2 are required like every other field; removing any of them from
     * the layout makes bind throw.
     */
    @NonNull
    public final LinearLayout llTest;

    @NonNull
    public final LinearLayout portraitMenu;

    /**
     * progressSeekBar and subSeekBar are typed as the project class NumberSeekBar, not SeekBar,
     * and are not the same objects as any of the SeekBar fields.
     */
    @NonNull
    public final NumberSeekBar progressSeekBar;

    /**
     * One of five RelativeLayouts with a Hint suffix: rlAddHint, rlDownloadHint, rlHoldHint,
     * rlLimitHint and rlPressHint. The TextView fields tvAddHint, tvAutoHint, tvDownloadHint,
     * tvHoldHint and tvLimitHint are bound separately, and nothing here ties a TextView to a
     * RelativeLayout.
     */
    @NonNull
    public final RelativeLayout rlAddHint;

    @NonNull
    public final RelativeLayout rlDownloadHint;

    /**
     * rlFit (a RelativeLayout), fitMenu (a RelativeLayout) and btnFit (a RadioButton) are three
     * separate views.
     */
    @NonNull
    public final RelativeLayout rlFit;

    @NonNull
    public final RelativeLayout rlHandle;

    @NonNull
    public final RelativeLayout rlHide;

    @NonNull
    public final RelativeLayout rlHoldHint;

    @NonNull
    public final RelativeLayout rlLimitHint;

    @NonNull
    public final RelativeLayout rlPressHint;

    @NonNull
    public final RelativeLayout rlRulerView;

    /**
     * Bound from R.id.rl_transform, the only id here whose name differs from its field name, so
     * search the layout for rl_transform rather than rlTransform.
     */
    @NonNull
    public final RelativeLayout rlTransform;

    /**
     * The same object as the private root field and as getRoot's result, exposed publicly under a
     * name that is also the name of bind's parameter.
     */
    @NonNull
    public final RelativeLayout rootView;

    /**
     * rotateMenu, rotateMenuSkew and rotateSubMenu are RelativeLayouts, while rotateMenuRotate is
     * a LinearLayout, so children added in code need the matching LayoutParams class.
     */
    @NonNull
    public final RelativeLayout rotateMenu;

    @NonNull
    public final LinearLayout rotateMenuRotate;

    @NonNull
    public final RelativeLayout rotateMenuSkew;

    @NonNull
    public final RelativeLayout rotateSubMenu;

    /**
     * ScrollRulerLayout comes from the project's ruler package and is bound from R.id.ruler with
     * no setup here.
     */
    @NonNull
    public final ScrollRulerLayout ruler;

    /**
     * One of seven RecyclerView fields: rvFavoriteFilter, rvFileItem, rvFileKind, rvGroups,
     * rvLayers, rvList and rvListLayers. A RecyclerView shows no items until it has both an
     * adapter and a LayoutManager; binding supplies neither, so the layout or the caller must.
     */
    @NonNull
    public final RecyclerView rvFavoriteFilter;

    @NonNull
    public final RecyclerView rvFileItem;

    @NonNull
    public final RecyclerView rvFileKind;

    @NonNull
    public final RecyclerView rvGroups;

    @NonNull
    public final RecyclerView rvLayers;

    @NonNull
    public final RecyclerView rvList;

    @NonNull
    public final RecyclerView rvListLayers;

    @NonNull
    public final VipRadioButton saturationBtn;

    @NonNull
    public final SeekBar scaleSeekBar;

    @NonNull
    public final VipRadioButton shadowsBtn;

    /**
     * ShapeMaskView and skewHelperView's SkewHelperView are project views; binding only stores
     * them and calls nothing on them.
     */
    @NonNull
    public final ShapeMaskView shapeMaskView;

    @NonNull
    public final VipRadioButton sharpenBtn;

    @NonNull
    public final SkewHelperView skewHelperView;

    /**
     * skewNumber and tvSkew are both TextViews but separate fields from separate ids.
     */
    @NonNull
    public final TextView skewNumber;

    @NonNull
    public final RelativeLayout skyFilterMenu;

    @NonNull
    public final SeekBar skyIntensitySeekBar;

    @NonNull
    public final SeekBar skyPercentSeekBar;

    @NonNull
    public final SeekBar skyPositionSeekBar;

    @NonNull
    public final LinearLayout styleMenu;

    /**
     * subMenu, subSeekBar, btnSubCancel, btnSubDone and tabBtnSub are five separate views of four
     * classes.
     */
    @NonNull
    public final RelativeLayout subMenu;

    @NonNull
    public final NumberSeekBar subSeekBar;

    /**
     * One of four HorizontalScrollView fields: bottomMenu, effectsScrollView, tabAdjust and
     * toolsScrollView. Each can take only one direct child.
     */
    @NonNull
    public final HorizontalScrollView tabAdjust;

    /**
     * ScaleRelativeLayout is a project class; this field is only the object found under
     * R.id.tabAlbum.
     */
    @NonNull
    public final ScaleRelativeLayout tabAlbum;

    @NonNull
    public final RelativeLayout tabAlbumBar;

    @NonNull
    public final TextView tabAlbumCancel;

    @NonNull
    public final TextView tabAlbumDone;

    @NonNull
    public final LinearLayout tabBtnSub;

    @NonNull
    public final RelativeLayout tabContent;

    @NonNull
    public final LinearLayout tabLayersBtns;

    @NonNull
    public final OkStickersLayout tabOverLayer;

    @NonNull
    public final RelativeLayout tabShowLayer;

    /**
     * tabTitle is a RelativeLayout and tvTitle an AppUITextView; they come from different ids.
     */
    @NonNull
    public final RelativeLayout tabTitle;

    /**
     * tagNew is an ImageView and vipTag a TextView; the shared word in their names links nothing
     * in this class.
     */
    @NonNull
    public final ImageView tagNew;

    @NonNull
    public final VipRadioButton tempBtn;

    @NonNull
    public final VipRadioButton tintBtn;

    @NonNull
    public final LinearLayout toolsMenu;

    @NonNull
    public final HorizontalScrollView toolsScrollView;

    /**
     * topBar is a RelativeLayout while bottomBar is a FrameLayout, so children added to them in
     * code need RelativeLayout.LayoutParams and FrameLayout.LayoutParams respectively.
     */
    @NonNull
    public final RelativeLayout topBar;

    @NonNull
    public final RelativeLayout transformMenu;

    @NonNull
    public final TextView tvAddHint;

    /**
     * One of six DrawableTextView fields: tvAlbum, tvIntensity, tvScaleGrain, tvSkyIntensity,
     * tvSkyPercent and tvSkyPosition. The other tv fields are plain TextView, except tvTitle,
     * which is an AppUITextView.
     */
    @NonNull
    public final DrawableTextView tvAlbum;

    @NonNull
    public final TextView tvAutoHint;

    @NonNull
    public final TextView tvDownloadHint;

    @NonNull
    public final TextView tvHoldHint;

    @NonNull
    public final DrawableTextView tvIntensity;

    @NonNull
    public final TextView tvLayersSelected;

    @NonNull
    public final TextView tvLayersTitle;

    @NonNull
    public final TextView tvLimitHint;

    @NonNull
    public final TextView tvNeon;

    @NonNull
    public final TextView tvRotate;

    @NonNull
    public final DrawableTextView tvScaleGrain;

    @NonNull
    public final TextView tvSkew;

    @NonNull
    public final DrawableTextView tvSkyIntensity;

    @NonNull
    public final DrawableTextView tvSkyPercent;

    @NonNull
    public final DrawableTextView tvSkyPosition;

    @NonNull
    public final TextView tvTest1;

    @NonNull
    public final TextView tvTest2;

    /**
     * The only AppUITextView field; its extra behaviour lives in the project's view package.
     */
    @NonNull
    public final AppUITextView tvTitle;

    @NonNull
    public final VipRadioButton vibranceBtn;

    /**
     * VideoTextureView comes from the project's video player package. Binding opens no video and
     * attaches no listener; it only keeps the reference.
     */
    @NonNull
    public final VideoTextureView videoTextureView;

    @NonNull
    public final VipRadioButton vignetteBtn;

    /**
     * The last field. Its id is also the last one bind checks, so vipTag is named in the error
     * only when every other lookup and the root cast have succeeded.
     */
    @NonNull
    public final TextView vipTag;

    private ActivityEditBinding(@NonNull RelativeLayout root, @NonNull RadioGroup adjustMenu,
            @NonNull VipRadioButton ambianceBtn, @NonNull VipRadioButton blurBtn,
            @NonNull FrameLayout bottomBar, @NonNull LinearLayout bottomFunction,
            @NonNull LinearLayout bottomLayers, @NonNull RelativeLayout bottomLayersBar,
            @NonNull HorizontalScrollView bottomMenu,
            @NonNull DivideRadioGroup bottomMenuRadioGroup,
            @NonNull VipRadioButton brightnessBtn, @NonNull RadioButton btnAdjust,
            @NonNull TextView btnAging, @NonNull TextView btnAnticlockwise,
            @NonNull TextView btnArt, @NonNull TextView btnBackground,
            @NonNull TextView btnBlend, @NonNull TextView btnBlur, @NonNull TextView btnBrushes,
            @NonNull TextView btnClockwise, @NonNull TextView btnColorSplash,
            @NonNull TextView btnCrop, @NonNull TextView btnCutout,
            @NonNull TextView btnDispersion, @NonNull TextView btnDoodle,
            @NonNull RadioButton btnEffects, @NonNull TextView btnExposure,
            @NonNull TextView btnFeather, @NonNull TextView btnFill,
            @NonNull TextView btnFilterAdaptAll, @NonNull ImageView btnFilterMenuDone,
            @NonNull TextView btnFilters, @NonNull RadioButton btnFit, @NonNull TextView btnFrame,
            @NonNull ImageView btnFullPreview, @NonNull TextView btnGlitch,
            @NonNull TextView btnHFlip, @NonNull TextView btnHide,
            @NonNull TextView btnLayersAdd, @NonNull TextView btnLayersDelete,
            @NonNull TextView btnLayersDone, @NonNull TextView btnLayersDuplicate,
            @NonNull TextView btnLayersEdit, @NonNull TextView btnLayersLock,
            @NonNull TextView btnLayersMerge, @NonNull TextView btnLayersReplace,
            @NonNull TextView btnLayersSelect, @NonNull TextView btnMosaic,
            @NonNull RelativeLayout btnNeon, @NonNull TextView btnOpacity,
            @NonNull TextView btnOutline, @NonNull TextView btnPerspective,
            @NonNull RadioButton btnPortrait, @NonNull TextView btnPortraitAbs,
            @NonNull TextView btnPortraitFace, @NonNull TextView btnPortraitLeg,
            @NonNull TextView btnPortraitReshape, @NonNull TextView btnPortraitSmooth,
            @NonNull TextView btnPortraitSpotHeal, @NonNull TextView btnPortraitTattoo,
            @NonNull TextView btnReshape, @NonNull TextView btnRetouch, @NonNull TextView btnRotate,
            @NonNull TextView btnShadow, @NonNull TextView btnShape, @NonNull TextView btnSky,
            @NonNull ImageView btnSkyFilterMenuDone, @NonNull TextView btnStamp,
            @NonNull TextView btnStickers, @NonNull RadioButton btnStyle,
            @NonNull ImageView btnSubCancel, @NonNull ImageView btnSubDone,
            @NonNull TextView btnText, @NonNull RadioButton btnTools,
            @NonNull TextView btnTransform, @NonNull ImageView btnTransformMenuDone,
            @NonNull TextView btnVFlip, @NonNull TextView btnWatercolor,
            @NonNull OkStickersLayoutGrand container, @NonNull VipRadioButton contrastBtn,
            @NonNull CropImageView cropCanvasView, @NonNull LinearLayout effectsMenu,
            @NonNull HorizontalScrollView effectsScrollView,
            @NonNull VipRadioButton exposureBtn, @NonNull VipRadioButton fadeBtn,
            @NonNull LinearLayout filterMenu, @NonNull RelativeLayout fitMenu,
            @NonNull VipRadioButton glowBtn, @NonNull VipRadioButton grainBtn,
            @NonNull RelativeLayout groupMenu, @NonNull VipRadioButton highlightBtn,
            @NonNull VipRadioButton highlightsBtn, @NonNull VipRadioButton hslBtn,
            @NonNull VipRadioButton hueBtn, @NonNull ImageView iconAlbum,
            @NonNull SeekBar intensitySeekBar, @NonNull ImageView ivAddLayer,
            @NonNull ImageView ivBack, @NonNull ImageView ivContrast,
            @NonNull ImageView ivEditEye, @NonNull ImageView ivErase,
            @NonNull LottieAnimationView ivEventGift, @NonNull ImageView ivFilterFavorite,
            @NonNull ImageView ivFreeLimit, @NonNull ImageView ivHelp,
            @NonNull ImageView ivLayers, @NonNull ImageView ivLayersAdd,
            @NonNull ImageView ivListLayers, @NonNull ImageView ivNext,
            @NonNull ImageView ivPurchase, @NonNull ImageView ivRedo,
            @NonNull ImageView ivResize, @NonNull ImageView ivShowLayer,
            @NonNull ImageView ivTriangle, @NonNull ImageView ivTutorials,
            @NonNull ImageView ivUndo, @NonNull ImageView lineAssistCenter,
            @NonNull ImageView lineAssistHor, @NonNull ImageView lineAssistVer,
            @NonNull LinearLayout llTest, @NonNull LinearLayout portraitMenu,
            @NonNull NumberSeekBar progressSeekBar, @NonNull RelativeLayout rlAddHint,
            @NonNull RelativeLayout rlDownloadHint, @NonNull RelativeLayout rlFit,
            @NonNull RelativeLayout rlHandle, @NonNull RelativeLayout rlHide,
            @NonNull RelativeLayout rlHoldHint, @NonNull RelativeLayout rlLimitHint,
            @NonNull RelativeLayout rlPressHint, @NonNull RelativeLayout rlRulerView,
            @NonNull RelativeLayout rlTransform, @NonNull RelativeLayout rootView,
            @NonNull RelativeLayout rotateMenu, @NonNull LinearLayout rotateMenuRotate,
            @NonNull RelativeLayout rotateMenuSkew, @NonNull RelativeLayout rotateSubMenu,
            @NonNull ScrollRulerLayout ruler, @NonNull RecyclerView rvFavoriteFilter,
            @NonNull RecyclerView rvFileItem, @NonNull RecyclerView rvFileKind,
            @NonNull RecyclerView rvGroups, @NonNull RecyclerView rvLayers,
            @NonNull RecyclerView rvList, @NonNull RecyclerView rvListLayers,
            @NonNull VipRadioButton saturationBtn, @NonNull SeekBar scaleSeekBar,
            @NonNull VipRadioButton shadowsBtn, @NonNull ShapeMaskView shapeMaskView,
            @NonNull VipRadioButton sharpenBtn, @NonNull SkewHelperView skewHelperView,
            @NonNull TextView skewNumber, @NonNull RelativeLayout skyFilterMenu,
            @NonNull SeekBar skyIntensitySeekBar, @NonNull SeekBar skyPercentSeekBar,
            @NonNull SeekBar skyPositionSeekBar, @NonNull LinearLayout styleMenu,
            @NonNull RelativeLayout subMenu, @NonNull NumberSeekBar subSeekBar,
            @NonNull HorizontalScrollView tabAdjust, @NonNull ScaleRelativeLayout tabAlbum,
            @NonNull RelativeLayout tabAlbumBar, @NonNull TextView tabAlbumCancel,
            @NonNull TextView tabAlbumDone, @NonNull LinearLayout tabBtnSub,
            @NonNull RelativeLayout tabContent, @NonNull LinearLayout tabLayersBtns,
            @NonNull OkStickersLayout tabOverLayer, @NonNull RelativeLayout tabShowLayer,
            @NonNull RelativeLayout tabTitle, @NonNull ImageView tagNew,
            @NonNull VipRadioButton tempBtn, @NonNull VipRadioButton tintBtn,
            @NonNull LinearLayout toolsMenu, @NonNull HorizontalScrollView toolsScrollView,
            @NonNull RelativeLayout topBar, @NonNull RelativeLayout transformMenu,
            @NonNull TextView tvAddHint, @NonNull DrawableTextView tvAlbum,
            @NonNull TextView tvAutoHint, @NonNull TextView tvDownloadHint,
            @NonNull TextView tvHoldHint, @NonNull DrawableTextView tvIntensity,
            @NonNull TextView tvLayersSelected, @NonNull TextView tvLayersTitle,
            @NonNull TextView tvLimitHint, @NonNull TextView tvNeon,
            @NonNull TextView tvRotate, @NonNull DrawableTextView tvScaleGrain,
            @NonNull TextView tvSkew, @NonNull DrawableTextView tvSkyIntensity,
            @NonNull DrawableTextView tvSkyPercent, @NonNull DrawableTextView tvSkyPosition,
            @NonNull TextView tvTest1, @NonNull TextView tvTest2, @NonNull AppUITextView tvTitle,
            @NonNull VipRadioButton vibranceBtn, @NonNull VideoTextureView videoTextureView,
            @NonNull VipRadioButton vignetteBtn, @NonNull TextView vipTag) {
        // Pairs with the rootView assignment further down: both fields receive the one
        // RelativeLayout that bind passes twice.
        this.root = root;
        // Plain reference copies: the constructor validates nothing and configures no view, so it
        // cannot fail once bind has gathered its arguments.
        this.adjustMenu = adjustMenu;
        this.ambianceBtn = ambianceBtn;
        this.blurBtn = blurBtn;
        this.bottomBar = bottomBar;
        this.bottomFunction = bottomFunction;
        this.bottomLayers = bottomLayers;
        this.bottomLayersBar = bottomLayersBar;
        this.bottomMenu = bottomMenu;
        this.bottomMenuRadioGroup = bottomMenuRadioGroup;
        this.brightnessBtn = brightnessBtn;
        this.btnAdjust = btnAdjust;
        this.btnAging = btnAging;
        this.btnAnticlockwise = btnAnticlockwise;
        this.btnArt = btnArt;
        this.btnBackground = btnBackground;
        this.btnBlend = btnBlend;
        this.btnBlur = btnBlur;
        this.btnBrushes = btnBrushes;
        this.btnClockwise = btnClockwise;
        this.btnColorSplash = btnColorSplash;
        this.btnCrop = btnCrop;
        this.btnCutout = btnCutout;
        this.btnDispersion = btnDispersion;
        this.btnDoodle = btnDoodle;
        this.btnEffects = btnEffects;
        this.btnExposure = btnExposure;
        this.btnFeather = btnFeather;
        this.btnFill = btnFill;
        this.btnFilterAdaptAll = btnFilterAdaptAll;
        this.btnFilterMenuDone = btnFilterMenuDone;
        this.btnFilters = btnFilters;
        this.btnFit = btnFit;
        this.btnFrame = btnFrame;
        this.btnFullPreview = btnFullPreview;
        this.btnGlitch = btnGlitch;
        this.btnHFlip = btnHFlip;
        this.btnHide = btnHide;
        this.btnLayersAdd = btnLayersAdd;
        this.btnLayersDelete = btnLayersDelete;
        this.btnLayersDone = btnLayersDone;
        this.btnLayersDuplicate = btnLayersDuplicate;
        this.btnLayersEdit = btnLayersEdit;
        this.btnLayersLock = btnLayersLock;
        this.btnLayersMerge = btnLayersMerge;
        this.btnLayersReplace = btnLayersReplace;
        this.btnLayersSelect = btnLayersSelect;
        this.btnMosaic = btnMosaic;
        this.btnNeon = btnNeon;
        this.btnOpacity = btnOpacity;
        this.btnOutline = btnOutline;
        this.btnPerspective = btnPerspective;
        this.btnPortrait = btnPortrait;
        this.btnPortraitAbs = btnPortraitAbs;
        this.btnPortraitFace = btnPortraitFace;
        this.btnPortraitLeg = btnPortraitLeg;
        this.btnPortraitReshape = btnPortraitReshape;
        this.btnPortraitSmooth = btnPortraitSmooth;
        this.btnPortraitSpotHeal = btnPortraitSpotHeal;
        this.btnPortraitTattoo = btnPortraitTattoo;
        this.btnReshape = btnReshape;
        this.btnRetouch = btnRetouch;
        this.btnRotate = btnRotate;
        this.btnShadow = btnShadow;
        this.btnShape = btnShape;
        this.btnSky = btnSky;
        this.btnSkyFilterMenuDone = btnSkyFilterMenuDone;
        this.btnStamp = btnStamp;
        this.btnStickers = btnStickers;
        this.btnStyle = btnStyle;
        this.btnSubCancel = btnSubCancel;
        this.btnSubDone = btnSubDone;
        this.btnText = btnText;
        this.btnTools = btnTools;
        this.btnTransform = btnTransform;
        this.btnTransformMenuDone = btnTransformMenuDone;
        this.btnVFlip = btnVFlip;
        this.btnWatercolor = btnWatercolor;
        this.container = container;
        this.contrastBtn = contrastBtn;
        this.cropCanvasView = cropCanvasView;
        this.effectsMenu = effectsMenu;
        this.effectsScrollView = effectsScrollView;
        this.exposureBtn = exposureBtn;
        this.fadeBtn = fadeBtn;
        this.filterMenu = filterMenu;
        this.fitMenu = fitMenu;
        this.glowBtn = glowBtn;
        this.grainBtn = grainBtn;
        this.groupMenu = groupMenu;
        this.highlightBtn = highlightBtn;
        this.highlightsBtn = highlightsBtn;
        this.hslBtn = hslBtn;
        this.hueBtn = hueBtn;
        this.iconAlbum = iconAlbum;
        this.intensitySeekBar = intensitySeekBar;
        this.ivAddLayer = ivAddLayer;
        this.ivBack = ivBack;
        this.ivContrast = ivContrast;
        this.ivEditEye = ivEditEye;
        this.ivErase = ivErase;
        this.ivEventGift = ivEventGift;
        this.ivFilterFavorite = ivFilterFavorite;
        this.ivFreeLimit = ivFreeLimit;
        this.ivHelp = ivHelp;
        this.ivLayers = ivLayers;
        this.ivLayersAdd = ivLayersAdd;
        this.ivListLayers = ivListLayers;
        this.ivNext = ivNext;
        this.ivPurchase = ivPurchase;
        this.ivRedo = ivRedo;
        this.ivResize = ivResize;
        this.ivShowLayer = ivShowLayer;
        this.ivTriangle = ivTriangle;
        this.ivTutorials = ivTutorials;
        this.ivUndo = ivUndo;
        this.lineAssistCenter = lineAssistCenter;
        this.lineAssistHor = lineAssistHor;
        this.lineAssistVer = lineAssistVer;
        this.llTest = llTest;
        this.portraitMenu = portraitMenu;
        this.progressSeekBar = progressSeekBar;
        this.rlAddHint = rlAddHint;
        this.rlDownloadHint = rlDownloadHint;
        this.rlFit = rlFit;
        this.rlHandle = rlHandle;
        this.rlHide = rlHide;
        this.rlHoldHint = rlHoldHint;
        this.rlLimitHint = rlLimitHint;
        this.rlPressHint = rlPressHint;
        this.rlRulerView = rlRulerView;
        this.rlTransform = rlTransform;
        // Receives the same argument as root at the top of the constructor, in the slot that
        // matches the rootView parameter.
        this.rootView = rootView;
        this.rotateMenu = rotateMenu;
        this.rotateMenuRotate = rotateMenuRotate;
        this.rotateMenuSkew = rotateMenuSkew;
        this.rotateSubMenu = rotateSubMenu;
        this.ruler = ruler;
        this.rvFavoriteFilter = rvFavoriteFilter;
        this.rvFileItem = rvFileItem;
        this.rvFileKind = rvFileKind;
        this.rvGroups = rvGroups;
        this.rvLayers = rvLayers;
        this.rvList = rvList;
        this.rvListLayers = rvListLayers;
        this.saturationBtn = saturationBtn;
        this.scaleSeekBar = scaleSeekBar;
        this.shadowsBtn = shadowsBtn;
        this.shapeMaskView = shapeMaskView;
        this.sharpenBtn = sharpenBtn;
        this.skewHelperView = skewHelperView;
        this.skewNumber = skewNumber;
        this.skyFilterMenu = skyFilterMenu;
        this.skyIntensitySeekBar = skyIntensitySeekBar;
        this.skyPercentSeekBar = skyPercentSeekBar;
        this.skyPositionSeekBar = skyPositionSeekBar;
        this.styleMenu = styleMenu;
        this.subMenu = subMenu;
        this.subSeekBar = subSeekBar;
        this.tabAdjust = tabAdjust;
        this.tabAlbum = tabAlbum;
        this.tabAlbumBar = tabAlbumBar;
        this.tabAlbumCancel = tabAlbumCancel;
        this.tabAlbumDone = tabAlbumDone;
        this.tabBtnSub = tabBtnSub;
        this.tabContent = tabContent;
        this.tabLayersBtns = tabLayersBtns;
        this.tabOverLayer = tabOverLayer;
        this.tabShowLayer = tabShowLayer;
        this.tabTitle = tabTitle;
        this.tagNew = tagNew;
        this.tempBtn = tempBtn;
        this.tintBtn = tintBtn;
        this.toolsMenu = toolsMenu;
        this.toolsScrollView = toolsScrollView;
        this.topBar = topBar;
        this.transformMenu = transformMenu;
        this.tvAddHint = tvAddHint;
        this.tvAlbum = tvAlbum;
        this.tvAutoHint = tvAutoHint;
        this.tvDownloadHint = tvDownloadHint;
        this.tvHoldHint = tvHoldHint;
        this.tvIntensity = tvIntensity;
        this.tvLayersSelected = tvLayersSelected;
        this.tvLayersTitle = tvLayersTitle;
        this.tvLimitHint = tvLimitHint;
        this.tvNeon = tvNeon;
        this.tvRotate = tvRotate;
        this.tvScaleGrain = tvScaleGrain;
        this.tvSkew = tvSkew;
        this.tvSkyIntensity = tvSkyIntensity;
        this.tvSkyPercent = tvSkyPercent;
        this.tvSkyPosition = tvSkyPosition;
        this.tvTest1 = tvTest1;
        this.tvTest2 = tvTest2;
        this.tvTitle = tvTitle;
        this.vibranceBtn = vibranceBtn;
        this.videoTextureView = videoTextureView;
        this.vignetteBtn = vignetteBtn;
        // Last assignment; from here on every field holds a view from the one tree that was passed
        // to bind.
        this.vipTag = vipTag;
    }

    /**
     * Overrides ViewBinding.getRoot with the narrower return type RelativeLayout, a covariant
     * return that Java allows, so callers get RelativeLayout methods without a cast.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the stored root, the same object on each call; nothing is inflated again.
        return root;
    }

    /**
     * Shortcut for inflating without a parent, for example before passing the root to an
     * activity's setContentView. With no parent, the inflater cannot turn the root element's
     * layout_ attributes into LayoutParams; the container that later receives the root supplies
     * them.
     */
    @NonNull
    public static ActivityEditBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToParent false means the other overload never reaches its
        // addView branch, so no parent is needed.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates R.layout.activity_edit, optionally attaches the result to parent, then binds it.
     * parent may be null only while attachToParent is false.
     */
    @NonNull
    public static ActivityEditBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when attaching is requested. Passing parent still lets the
        // inflater build LayoutParams matching parent's class, and the attach is done by hand
        // below. With attachToRoot true, inflate would return parent instead of the layout's root,
        // and bind would then search and cast the wrong view.
        View root = inflater.inflate(R.layout.activity_edit, parent, false);
        // When attachToParent is true, parent must be non-null; with a null parent the addView
        // call below throws NullPointerException.
        if (attachToParent) {
            // addView appends the root as the last child of parent, using the LayoutParams built
            // during inflation.
            parent.addView(root);
        }
        // Binding runs after the attach, so if bind throws for a missing view, the inflated tree
        // stays inside parent.
        return bind(root);
    }

    /**
     * Builds a binding for an existing tree whose root is a RelativeLayout holding every required
     * id, so a tree inflated elsewhere can also be bound. Each call repeats all lookups from
     * scratch; nothing is cached between calls.
     */
    @NonNull
    public static ActivityEditBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first one missing ends in an
        // exception naming its id.
        int id;
        // A labeled block, not a loop: break missingId jumps past the block to the throw, and the
        // only way to finish the block normally is the return at its end, so the method either
        // returns a complete binding or throws.
        missingId: {
            id = R.id.adjustMenu;
            // findViewById searches rootView and all its descendants and returns null when no view
            // carries the id; if several do, the first one the search reaches is bound. The cast
            // to RadioGroup happens at this assignment, so a view of another class under this id
            // throws ClassCastException instead of the missing-view message.
            RadioGroup adjustMenu = rootView.findViewById(id);
            // Null means the tree has no view with R.id.adjustMenu. id already holds that value,
            // so the break leads to an error naming adjustMenu.
            if (adjustMenu == null) {
                break missingId;
            }

            // Lookups run in the order the fields are declared, and that order decides which id is
            // reported when several are missing: only the first one reached.
            id = R.id.ambianceBtn;
            VipRadioButton ambianceBtn = rootView.findViewById(id);
            if (ambianceBtn == null) {
                break missingId;
            }

            id = R.id.blurBtn;
            VipRadioButton blurBtn = rootView.findViewById(id);
            if (blurBtn == null) {
                break missingId;
            }

            id = R.id.bottomBar;
            FrameLayout bottomBar = rootView.findViewById(id);
            if (bottomBar == null) {
                break missingId;
            }

            id = R.id.bottomFunction;
            LinearLayout bottomFunction = rootView.findViewById(id);
            if (bottomFunction == null) {
                break missingId;
            }

            id = R.id.bottomLayers;
            LinearLayout bottomLayers = rootView.findViewById(id);
            if (bottomLayers == null) {
                break missingId;
            }

            id = R.id.bottomLayersBar;
            RelativeLayout bottomLayersBar = rootView.findViewById(id);
            if (bottomLayersBar == null) {
                break missingId;
            }

            id = R.id.bottomMenu;
            HorizontalScrollView bottomMenu = rootView.findViewById(id);
            if (bottomMenu == null) {
                break missingId;
            }

            // DivideRadioGroup must be the class found under this id; a plain RadioGroup there
            // fails the cast at this assignment.
            id = R.id.bottomMenuRadioGroup;
            DivideRadioGroup bottomMenuRadioGroup = rootView.findViewById(id);
            if (bottomMenuRadioGroup == null) {
                break missingId;
            }

            id = R.id.brightnessBtn;
            VipRadioButton brightnessBtn = rootView.findViewById(id);
            if (brightnessBtn == null) {
                break missingId;
            }

            id = R.id.btnAdjust;
            // Here the view must be a RadioButton; a TextView under R.id.btnAdjust would fail the
            // cast at this assignment.
            RadioButton btnAdjust = rootView.findViewById(id);
            if (btnAdjust == null) {
                break missingId;
            }

            id = R.id.btnAging;
            TextView btnAging = rootView.findViewById(id);
            if (btnAging == null) {
                break missingId;
            }

            id = R.id.btnAnticlockwise;
            TextView btnAnticlockwise = rootView.findViewById(id);
            if (btnAnticlockwise == null) {
                break missingId;
            }

            id = R.id.btnArt;
            TextView btnArt = rootView.findViewById(id);
            if (btnArt == null) {
                break missingId;
            }

            id = R.id.btnBackground;
            TextView btnBackground = rootView.findViewById(id);
            if (btnBackground == null) {
                break missingId;
            }

            id = R.id.btnBlend;
            TextView btnBlend = rootView.findViewById(id);
            if (btnBlend == null) {
                break missingId;
            }

            id = R.id.btnBlur;
            TextView btnBlur = rootView.findViewById(id);
            if (btnBlur == null) {
                break missingId;
            }

            id = R.id.btnBrushes;
            TextView btnBrushes = rootView.findViewById(id);
            if (btnBrushes == null) {
                break missingId;
            }

            id = R.id.btnClockwise;
            TextView btnClockwise = rootView.findViewById(id);
            if (btnClockwise == null) {
                break missingId;
            }

            id = R.id.btnColorSplash;
            TextView btnColorSplash = rootView.findViewById(id);
            if (btnColorSplash == null) {
                break missingId;
            }

            // Example: if a layout lacked both R.id.btnCrop and R.id.vipTag, the walk would break
            // here at btnCrop, so the message would name btnCrop and vipTag would never be looked
            // up.
            id = R.id.btnCrop;
            TextView btnCrop = rootView.findViewById(id);
            if (btnCrop == null) {
                break missingId;
            }

            id = R.id.btnCutout;
            TextView btnCutout = rootView.findViewById(id);
            if (btnCutout == null) {
                break missingId;
            }

            id = R.id.btnDispersion;
            TextView btnDispersion = rootView.findViewById(id);
            if (btnDispersion == null) {
                break missingId;
            }

            id = R.id.btnDoodle;
            TextView btnDoodle = rootView.findViewById(id);
            if (btnDoodle == null) {
                break missingId;
            }

            id = R.id.btnEffects;
            RadioButton btnEffects = rootView.findViewById(id);
            if (btnEffects == null) {
                break missingId;
            }

            id = R.id.btnExposure;
            TextView btnExposure = rootView.findViewById(id);
            if (btnExposure == null) {
                break missingId;
            }

            id = R.id.btnFeather;
            TextView btnFeather = rootView.findViewById(id);
            if (btnFeather == null) {
                break missingId;
            }

            id = R.id.btnFill;
            TextView btnFill = rootView.findViewById(id);
            if (btnFill == null) {
                break missingId;
            }

            id = R.id.btnFilterAdaptAll;
            TextView btnFilterAdaptAll = rootView.findViewById(id);
            if (btnFilterAdaptAll == null) {
                break missingId;
            }

            id = R.id.btnFilterMenuDone;
            // Expects an ImageView; unlike its TextView neighbours, a TextView under this id would
            // fail the cast here.
            ImageView btnFilterMenuDone = rootView.findViewById(id);
            if (btnFilterMenuDone == null) {
                break missingId;
            }

            id = R.id.btnFilters;
            TextView btnFilters = rootView.findViewById(id);
            if (btnFilters == null) {
                break missingId;
            }

            id = R.id.btnFit;
            RadioButton btnFit = rootView.findViewById(id);
            if (btnFit == null) {
                break missingId;
            }

            id = R.id.btnFrame;
            TextView btnFrame = rootView.findViewById(id);
            if (btnFrame == null) {
                break missingId;
            }

            id = R.id.btnFullPreview;
            ImageView btnFullPreview = rootView.findViewById(id);
            if (btnFullPreview == null) {
                break missingId;
            }

            id = R.id.btnGlitch;
            TextView btnGlitch = rootView.findViewById(id);
            if (btnGlitch == null) {
                break missingId;
            }

            id = R.id.btnHFlip;
            TextView btnHFlip = rootView.findViewById(id);
            if (btnHFlip == null) {
                break missingId;
            }

            id = R.id.btnHide;
            TextView btnHide = rootView.findViewById(id);
            if (btnHide == null) {
                break missingId;
            }

            id = R.id.btnLayersAdd;
            TextView btnLayersAdd = rootView.findViewById(id);
            if (btnLayersAdd == null) {
                break missingId;
            }

            id = R.id.btnLayersDelete;
            TextView btnLayersDelete = rootView.findViewById(id);
            if (btnLayersDelete == null) {
                break missingId;
            }

            id = R.id.btnLayersDone;
            TextView btnLayersDone = rootView.findViewById(id);
            if (btnLayersDone == null) {
                break missingId;
            }

            id = R.id.btnLayersDuplicate;
            TextView btnLayersDuplicate = rootView.findViewById(id);
            if (btnLayersDuplicate == null) {
                break missingId;
            }

            id = R.id.btnLayersEdit;
            TextView btnLayersEdit = rootView.findViewById(id);
            if (btnLayersEdit == null) {
                break missingId;
            }

            id = R.id.btnLayersLock;
            TextView btnLayersLock = rootView.findViewById(id);
            if (btnLayersLock == null) {
                break missingId;
            }

            id = R.id.btnLayersMerge;
            TextView btnLayersMerge = rootView.findViewById(id);
            if (btnLayersMerge == null) {
                break missingId;
            }

            id = R.id.btnLayersReplace;
            TextView btnLayersReplace = rootView.findViewById(id);
            if (btnLayersReplace == null) {
                break missingId;
            }

            id = R.id.btnLayersSelect;
            TextView btnLayersSelect = rootView.findViewById(id);
            if (btnLayersSelect == null) {
                break missingId;
            }

            id = R.id.btnMosaic;
            TextView btnMosaic = rootView.findViewById(id);
            if (btnMosaic == null) {
                break missingId;
            }

            id = R.id.btnNeon;
            // Expects a RelativeLayout; if the layout made this id a TextView like the
            // neighbouring btn views, this assignment would throw ClassCastException.
            RelativeLayout btnNeon = rootView.findViewById(id);
            if (btnNeon == null) {
                break missingId;
            }

            id = R.id.btnOpacity;
            TextView btnOpacity = rootView.findViewById(id);
            if (btnOpacity == null) {
                break missingId;
            }

            id = R.id.btnOutline;
            TextView btnOutline = rootView.findViewById(id);
            if (btnOutline == null) {
                break missingId;
            }

            id = R.id.btnPerspective;
            TextView btnPerspective = rootView.findViewById(id);
            if (btnPerspective == null) {
                break missingId;
            }

            id = R.id.btnPortrait;
            RadioButton btnPortrait = rootView.findViewById(id);
            if (btnPortrait == null) {
                break missingId;
            }

            id = R.id.btnPortraitAbs;
            TextView btnPortraitAbs = rootView.findViewById(id);
            if (btnPortraitAbs == null) {
                break missingId;
            }

            id = R.id.btnPortraitFace;
            TextView btnPortraitFace = rootView.findViewById(id);
            if (btnPortraitFace == null) {
                break missingId;
            }

            id = R.id.btnPortraitLeg;
            TextView btnPortraitLeg = rootView.findViewById(id);
            if (btnPortraitLeg == null) {
                break missingId;
            }

            id = R.id.btnPortraitReshape;
            TextView btnPortraitReshape = rootView.findViewById(id);
            if (btnPortraitReshape == null) {
                break missingId;
            }

            id = R.id.btnPortraitSmooth;
            TextView btnPortraitSmooth = rootView.findViewById(id);
            if (btnPortraitSmooth == null) {
                break missingId;
            }

            id = R.id.btnPortraitSpotHeal;
            TextView btnPortraitSpotHeal = rootView.findViewById(id);
            if (btnPortraitSpotHeal == null) {
                break missingId;
            }

            id = R.id.btnPortraitTattoo;
            TextView btnPortraitTattoo = rootView.findViewById(id);
            if (btnPortraitTattoo == null) {
                break missingId;
            }

            id = R.id.btnReshape;
            TextView btnReshape = rootView.findViewById(id);
            if (btnReshape == null) {
                break missingId;
            }

            id = R.id.btnRetouch;
            TextView btnRetouch = rootView.findViewById(id);
            if (btnRetouch == null) {
                break missingId;
            }

            id = R.id.btnRotate;
            TextView btnRotate = rootView.findViewById(id);
            if (btnRotate == null) {
                break missingId;
            }

            id = R.id.btnShadow;
            TextView btnShadow = rootView.findViewById(id);
            if (btnShadow == null) {
                break missingId;
            }

            id = R.id.btnShape;
            TextView btnShape = rootView.findViewById(id);
            if (btnShape == null) {
                break missingId;
            }

            id = R.id.btnSky;
            TextView btnSky = rootView.findViewById(id);
            if (btnSky == null) {
                break missingId;
            }

            id = R.id.btnSkyFilterMenuDone;
            ImageView btnSkyFilterMenuDone = rootView.findViewById(id);
            if (btnSkyFilterMenuDone == null) {
                break missingId;
            }

            id = R.id.btnStamp;
            TextView btnStamp = rootView.findViewById(id);
            if (btnStamp == null) {
                break missingId;
            }

            id = R.id.btnStickers;
            TextView btnStickers = rootView.findViewById(id);
            if (btnStickers == null) {
                break missingId;
            }

            id = R.id.btnStyle;
            RadioButton btnStyle = rootView.findViewById(id);
            if (btnStyle == null) {
                break missingId;
            }

            id = R.id.btnSubCancel;
            ImageView btnSubCancel = rootView.findViewById(id);
            if (btnSubCancel == null) {
                break missingId;
            }

            id = R.id.btnSubDone;
            ImageView btnSubDone = rootView.findViewById(id);
            if (btnSubDone == null) {
                break missingId;
            }

            id = R.id.btnText;
            TextView btnText = rootView.findViewById(id);
            if (btnText == null) {
                break missingId;
            }

            id = R.id.btnTools;
            RadioButton btnTools = rootView.findViewById(id);
            if (btnTools == null) {
                break missingId;
            }

            id = R.id.btnTransform;
            TextView btnTransform = rootView.findViewById(id);
            if (btnTransform == null) {
                break missingId;
            }

            id = R.id.btnTransformMenuDone;
            ImageView btnTransformMenuDone = rootView.findViewById(id);
            if (btnTransformMenuDone == null) {
                break missingId;
            }

            id = R.id.btnVFlip;
            TextView btnVFlip = rootView.findViewById(id);
            if (btnVFlip == null) {
                break missingId;
            }

            id = R.id.btnWatercolor;
            TextView btnWatercolor = rootView.findViewById(id);
            if (btnWatercolor == null) {
                break missingId;
            }

            id = R.id.container;
            // Needs an OkStickersLayoutGrand under R.id.container; the plain OkStickersLayout
            // class is checked separately at tabOverLayer.
            OkStickersLayoutGrand container = rootView.findViewById(id);
            if (container == null) {
                break missingId;
            }

            id = R.id.contrastBtn;
            VipRadioButton contrastBtn = rootView.findViewById(id);
            if (contrastBtn == null) {
                break missingId;
            }

            id = R.id.cropCanvasView;
            // The layout must use the cropper library's CropImageView class under this id for the
            // assignment to succeed.
            CropImageView cropCanvasView = rootView.findViewById(id);
            if (cropCanvasView == null) {
                break missingId;
            }

            id = R.id.effectsMenu;
            LinearLayout effectsMenu = rootView.findViewById(id);
            if (effectsMenu == null) {
                break missingId;
            }

            id = R.id.effectsScrollView;
            HorizontalScrollView effectsScrollView = rootView.findViewById(id);
            if (effectsScrollView == null) {
                break missingId;
            }

            id = R.id.exposureBtn;
            VipRadioButton exposureBtn = rootView.findViewById(id);
            if (exposureBtn == null) {
                break missingId;
            }

            id = R.id.fadeBtn;
            VipRadioButton fadeBtn = rootView.findViewById(id);
            if (fadeBtn == null) {
                break missingId;
            }

            id = R.id.filterMenu;
            LinearLayout filterMenu = rootView.findViewById(id);
            if (filterMenu == null) {
                break missingId;
            }

            id = R.id.fitMenu;
            RelativeLayout fitMenu = rootView.findViewById(id);
            if (fitMenu == null) {
                break missingId;
            }

            id = R.id.glowBtn;
            VipRadioButton glowBtn = rootView.findViewById(id);
            if (glowBtn == null) {
                break missingId;
            }

            id = R.id.grainBtn;
            VipRadioButton grainBtn = rootView.findViewById(id);
            if (grainBtn == null) {
                break missingId;
            }

            id = R.id.groupMenu;
            RelativeLayout groupMenu = rootView.findViewById(id);
            if (groupMenu == null) {
                break missingId;
            }

            id = R.id.highlightBtn;
            // highlightBtn and highlightsBtn are checked one after the other; either id missing
            // stops the walk at that point.
            VipRadioButton highlightBtn = rootView.findViewById(id);
            if (highlightBtn == null) {
                break missingId;
            }

            id = R.id.highlightsBtn;
            VipRadioButton highlightsBtn = rootView.findViewById(id);
            if (highlightsBtn == null) {
                break missingId;
            }

            id = R.id.hslBtn;
            VipRadioButton hslBtn = rootView.findViewById(id);
            if (hslBtn == null) {
                break missingId;
            }

            id = R.id.hueBtn;
            VipRadioButton hueBtn = rootView.findViewById(id);
            if (hueBtn == null) {
                break missingId;
            }

            id = R.id.iconAlbum;
            ImageView iconAlbum = rootView.findViewById(id);
            if (iconAlbum == null) {
                break missingId;
            }

            id = R.id.intensitySeekBar;
            SeekBar intensitySeekBar = rootView.findViewById(id);
            if (intensitySeekBar == null) {
                break missingId;
            }

            id = R.id.ivAddLayer;
            ImageView ivAddLayer = rootView.findViewById(id);
            if (ivAddLayer == null) {
                break missingId;
            }

            id = R.id.ivBack;
            ImageView ivBack = rootView.findViewById(id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.ivContrast;
            ImageView ivContrast = rootView.findViewById(id);
            if (ivContrast == null) {
                break missingId;
            }

            id = R.id.ivEditEye;
            ImageView ivEditEye = rootView.findViewById(id);
            if (ivEditEye == null) {
                break missingId;
            }

            id = R.id.ivErase;
            ImageView ivErase = rootView.findViewById(id);
            if (ivErase == null) {
                break missingId;
            }

            id = R.id.ivEventGift;
            // LottieAnimationView is expected here; a plain ImageView under this id would fail the
            // cast even though the field name starts like the other ImageView fields.
            LottieAnimationView ivEventGift = rootView.findViewById(id);
            if (ivEventGift == null) {
                break missingId;
            }

            id = R.id.ivFilterFavorite;
            ImageView ivFilterFavorite = rootView.findViewById(id);
            if (ivFilterFavorite == null) {
                break missingId;
            }

            id = R.id.ivFreeLimit;
            ImageView ivFreeLimit = rootView.findViewById(id);
            if (ivFreeLimit == null) {
                break missingId;
            }

            id = R.id.ivHelp;
            ImageView ivHelp = rootView.findViewById(id);
            if (ivHelp == null) {
                break missingId;
            }

            id = R.id.ivLayers;
            ImageView ivLayers = rootView.findViewById(id);
            if (ivLayers == null) {
                break missingId;
            }

            id = R.id.ivLayersAdd;
            ImageView ivLayersAdd = rootView.findViewById(id);
            if (ivLayersAdd == null) {
                break missingId;
            }

            id = R.id.ivListLayers;
            ImageView ivListLayers = rootView.findViewById(id);
            if (ivListLayers == null) {
                break missingId;
            }

            id = R.id.ivNext;
            ImageView ivNext = rootView.findViewById(id);
            if (ivNext == null) {
                break missingId;
            }

            id = R.id.ivPurchase;
            ImageView ivPurchase = rootView.findViewById(id);
            if (ivPurchase == null) {
                break missingId;
            }

            id = R.id.ivRedo;
            ImageView ivRedo = rootView.findViewById(id);
            if (ivRedo == null) {
                break missingId;
            }

            id = R.id.ivResize;
            ImageView ivResize = rootView.findViewById(id);
            if (ivResize == null) {
                break missingId;
            }

            id = R.id.ivShowLayer;
            ImageView ivShowLayer = rootView.findViewById(id);
            if (ivShowLayer == null) {
                break missingId;
            }

            id = R.id.ivTriangle;
            ImageView ivTriangle = rootView.findViewById(id);
            if (ivTriangle == null) {
                break missingId;
            }

            id = R.id.ivTutorials;
            ImageView ivTutorials = rootView.findViewById(id);
            if (ivTutorials == null) {
                break missingId;
            }

            id = R.id.ivUndo;
            ImageView ivUndo = rootView.findViewById(id);
            if (ivUndo == null) {
                break missingId;
            }

            id = R.id.lineAssistCenter;
            ImageView lineAssistCenter = rootView.findViewById(id);
            if (lineAssistCenter == null) {
                break missingId;
            }

            id = R.id.lineAssistHor;
            ImageView lineAssistHor = rootView.findViewById(id);
            if (lineAssistHor == null) {
                break missingId;
            }

            id = R.id.lineAssistVer;
            ImageView lineAssistVer = rootView.findViewById(id);
            if (lineAssistVer == null) {
                break missingId;
            }

            id = R.id.llTest;
            LinearLayout llTest = rootView.findViewById(id);
            if (llTest == null) {
                break missingId;
            }

            id = R.id.portraitMenu;
            LinearLayout portraitMenu = rootView.findViewById(id);
            if (portraitMenu == null) {
                break missingId;
            }

            id = R.id.progressSeekBar;
            // Expects NumberSeekBar, unlike intensitySeekBar above, which accepts any SeekBar.
            NumberSeekBar progressSeekBar = rootView.findViewById(id);
            if (progressSeekBar == null) {
                break missingId;
            }

            id = R.id.rlAddHint;
            RelativeLayout rlAddHint = rootView.findViewById(id);
            if (rlAddHint == null) {
                break missingId;
            }

            id = R.id.rlDownloadHint;
            RelativeLayout rlDownloadHint = rootView.findViewById(id);
            if (rlDownloadHint == null) {
                break missingId;
            }

            id = R.id.rlFit;
            RelativeLayout rlFit = rootView.findViewById(id);
            if (rlFit == null) {
                break missingId;
            }

            id = R.id.rlHandle;
            RelativeLayout rlHandle = rootView.findViewById(id);
            if (rlHandle == null) {
                break missingId;
            }

            id = R.id.rlHide;
            RelativeLayout rlHide = rootView.findViewById(id);
            if (rlHide == null) {
                break missingId;
            }

            id = R.id.rlHoldHint;
            RelativeLayout rlHoldHint = rootView.findViewById(id);
            if (rlHoldHint == null) {
                break missingId;
            }

            id = R.id.rlLimitHint;
            RelativeLayout rlLimitHint = rootView.findViewById(id);
            if (rlLimitHint == null) {
                break missingId;
            }

            id = R.id.rlPressHint;
            RelativeLayout rlPressHint = rootView.findViewById(id);
            if (rlPressHint == null) {
                break missingId;
            }

            id = R.id.rlRulerView;
            RelativeLayout rlRulerView = rootView.findViewById(id);
            if (rlRulerView == null) {
                break missingId;
            }

            // The id name is rl_transform while the local and field are called rlTransform.
            id = R.id.rl_transform;
            RelativeLayout rlTransform = rootView.findViewById(id);
            if (rlTransform == null) {
                break missingId;
            }

            // The root is not looked up by id; it is cast directly. This runs only after every
            // lookup above has succeeded, and it throws ClassCastException before any lookup below
            // if the layout root is not a RelativeLayout. The local is named rootView1 because
            // rootView is already the parameter.
            RelativeLayout rootView1 = (RelativeLayout) rootView;

            id = R.id.rotateMenu;
            // Lookups continue on the View parameter rootView rather than rootView1; both name the
            // same object, so the search is the same.
            RelativeLayout rotateMenu = rootView.findViewById(id);
            if (rotateMenu == null) {
                break missingId;
            }

            id = R.id.rotateMenuRotate;
            LinearLayout rotateMenuRotate = rootView.findViewById(id);
            if (rotateMenuRotate == null) {
                break missingId;
            }

            id = R.id.rotateMenuSkew;
            RelativeLayout rotateMenuSkew = rootView.findViewById(id);
            if (rotateMenuSkew == null) {
                break missingId;
            }

            id = R.id.rotateSubMenu;
            RelativeLayout rotateSubMenu = rootView.findViewById(id);
            if (rotateSubMenu == null) {
                break missingId;
            }

            id = R.id.ruler;
            ScrollRulerLayout ruler = rootView.findViewById(id);
            if (ruler == null) {
                break missingId;
            }

            id = R.id.rvFavoriteFilter;
            // Finding the RecyclerView does not give it an adapter or LayoutManager; this method
            // sets neither on any of the seven.
            RecyclerView rvFavoriteFilter = rootView.findViewById(id);
            if (rvFavoriteFilter == null) {
                break missingId;
            }

            id = R.id.rvFileItem;
            RecyclerView rvFileItem = rootView.findViewById(id);
            if (rvFileItem == null) {
                break missingId;
            }

            id = R.id.rvFileKind;
            RecyclerView rvFileKind = rootView.findViewById(id);
            if (rvFileKind == null) {
                break missingId;
            }

            id = R.id.rvGroups;
            RecyclerView rvGroups = rootView.findViewById(id);
            if (rvGroups == null) {
                break missingId;
            }

            id = R.id.rvLayers;
            RecyclerView rvLayers = rootView.findViewById(id);
            if (rvLayers == null) {
                break missingId;
            }

            id = R.id.rvList;
            RecyclerView rvList = rootView.findViewById(id);
            if (rvList == null) {
                break missingId;
            }

            id = R.id.rvListLayers;
            RecyclerView rvListLayers = rootView.findViewById(id);
            if (rvListLayers == null) {
                break missingId;
            }

            id = R.id.saturationBtn;
            VipRadioButton saturationBtn = rootView.findViewById(id);
            if (saturationBtn == null) {
                break missingId;
            }

            id = R.id.scaleSeekBar;
            SeekBar scaleSeekBar = rootView.findViewById(id);
            if (scaleSeekBar == null) {
                break missingId;
            }

            id = R.id.shadowsBtn;
            VipRadioButton shadowsBtn = rootView.findViewById(id);
            if (shadowsBtn == null) {
                break missingId;
            }

            id = R.id.shapeMaskView;
            ShapeMaskView shapeMaskView = rootView.findViewById(id);
            if (shapeMaskView == null) {
                break missingId;
            }

            id = R.id.sharpenBtn;
            VipRadioButton sharpenBtn = rootView.findViewById(id);
            if (sharpenBtn == null) {
                break missingId;
            }

            id = R.id.skewHelperView;
            SkewHelperView skewHelperView = rootView.findViewById(id);
            if (skewHelperView == null) {
                break missingId;
            }

            id = R.id.skewNumber;
            TextView skewNumber = rootView.findViewById(id);
            if (skewNumber == null) {
                break missingId;
            }

            id = R.id.skyFilterMenu;
            RelativeLayout skyFilterMenu = rootView.findViewById(id);
            if (skyFilterMenu == null) {
                break missingId;
            }

            id = R.id.skyIntensitySeekBar;
            SeekBar skyIntensitySeekBar = rootView.findViewById(id);
            if (skyIntensitySeekBar == null) {
                break missingId;
            }

            id = R.id.skyPercentSeekBar;
            SeekBar skyPercentSeekBar = rootView.findViewById(id);
            if (skyPercentSeekBar == null) {
                break missingId;
            }

            id = R.id.skyPositionSeekBar;
            SeekBar skyPositionSeekBar = rootView.findViewById(id);
            if (skyPositionSeekBar == null) {
                break missingId;
            }

            id = R.id.styleMenu;
            LinearLayout styleMenu = rootView.findViewById(id);
            if (styleMenu == null) {
                break missingId;
            }

            id = R.id.subMenu;
            RelativeLayout subMenu = rootView.findViewById(id);
            if (subMenu == null) {
                break missingId;
            }

            id = R.id.subSeekBar;
            // The second NumberSeekBar lookup, after progressSeekBar; both ids must exist with
            // that class.
            NumberSeekBar subSeekBar = rootView.findViewById(id);
            if (subSeekBar == null) {
                break missingId;
            }

            id = R.id.tabAdjust;
            HorizontalScrollView tabAdjust = rootView.findViewById(id);
            if (tabAdjust == null) {
                break missingId;
            }

            id = R.id.tabAlbum;
            // Needs a ScaleRelativeLayout; a plain RelativeLayout under R.id.tabAlbum would fail
            // the cast.
            ScaleRelativeLayout tabAlbum = rootView.findViewById(id);
            if (tabAlbum == null) {
                break missingId;
            }

            id = R.id.tabAlbumBar;
            RelativeLayout tabAlbumBar = rootView.findViewById(id);
            if (tabAlbumBar == null) {
                break missingId;
            }

            id = R.id.tabAlbumCancel;
            TextView tabAlbumCancel = rootView.findViewById(id);
            if (tabAlbumCancel == null) {
                break missingId;
            }

            id = R.id.tabAlbumDone;
            TextView tabAlbumDone = rootView.findViewById(id);
            if (tabAlbumDone == null) {
                break missingId;
            }

            id = R.id.tabBtnSub;
            LinearLayout tabBtnSub = rootView.findViewById(id);
            if (tabBtnSub == null) {
                break missingId;
            }

            id = R.id.tabContent;
            RelativeLayout tabContent = rootView.findViewById(id);
            if (tabContent == null) {
                break missingId;
            }

            id = R.id.tabLayersBtns;
            LinearLayout tabLayersBtns = rootView.findViewById(id);
            if (tabLayersBtns == null) {
                break missingId;
            }

            id = R.id.tabOverLayer;
            // Needs an OkStickersLayout under R.id.tabOverLayer, separate from the
            // OkStickersLayoutGrand found at R.id.container.
            OkStickersLayout tabOverLayer = rootView.findViewById(id);
            if (tabOverLayer == null) {
                break missingId;
            }

            id = R.id.tabShowLayer;
            RelativeLayout tabShowLayer = rootView.findViewById(id);
            if (tabShowLayer == null) {
                break missingId;
            }

            id = R.id.tabTitle;
            RelativeLayout tabTitle = rootView.findViewById(id);
            if (tabTitle == null) {
                break missingId;
            }

            id = R.id.tagNew;
            ImageView tagNew = rootView.findViewById(id);
            if (tagNew == null) {
                break missingId;
            }

            id = R.id.tempBtn;
            VipRadioButton tempBtn = rootView.findViewById(id);
            if (tempBtn == null) {
                break missingId;
            }

            id = R.id.tintBtn;
            VipRadioButton tintBtn = rootView.findViewById(id);
            if (tintBtn == null) {
                break missingId;
            }

            id = R.id.toolsMenu;
            LinearLayout toolsMenu = rootView.findViewById(id);
            if (toolsMenu == null) {
                break missingId;
            }

            id = R.id.toolsScrollView;
            HorizontalScrollView toolsScrollView = rootView.findViewById(id);
            if (toolsScrollView == null) {
                break missingId;
            }

            id = R.id.topBar;
            RelativeLayout topBar = rootView.findViewById(id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.transformMenu;
            RelativeLayout transformMenu = rootView.findViewById(id);
            if (transformMenu == null) {
                break missingId;
            }

            id = R.id.tvAddHint;
            TextView tvAddHint = rootView.findViewById(id);
            if (tvAddHint == null) {
                break missingId;
            }

            id = R.id.tvAlbum;
            // The first of six DrawableTextView lookups; a plain TextView under any of those ids
            // fails the cast at its assignment.
            DrawableTextView tvAlbum = rootView.findViewById(id);
            if (tvAlbum == null) {
                break missingId;
            }

            id = R.id.tvAutoHint;
            TextView tvAutoHint = rootView.findViewById(id);
            if (tvAutoHint == null) {
                break missingId;
            }

            id = R.id.tvDownloadHint;
            TextView tvDownloadHint = rootView.findViewById(id);
            if (tvDownloadHint == null) {
                break missingId;
            }

            id = R.id.tvHoldHint;
            TextView tvHoldHint = rootView.findViewById(id);
            if (tvHoldHint == null) {
                break missingId;
            }

            id = R.id.tvIntensity;
            DrawableTextView tvIntensity = rootView.findViewById(id);
            if (tvIntensity == null) {
                break missingId;
            }

            id = R.id.tvLayersSelected;
            TextView tvLayersSelected = rootView.findViewById(id);
            if (tvLayersSelected == null) {
                break missingId;
            }

            id = R.id.tvLayersTitle;
            TextView tvLayersTitle = rootView.findViewById(id);
            if (tvLayersTitle == null) {
                break missingId;
            }

            id = R.id.tvLimitHint;
            TextView tvLimitHint = rootView.findViewById(id);
            if (tvLimitHint == null) {
                break missingId;
            }

            id = R.id.tvNeon;
            TextView tvNeon = rootView.findViewById(id);
            if (tvNeon == null) {
                break missingId;
            }

            id = R.id.tvRotate;
            TextView tvRotate = rootView.findViewById(id);
            if (tvRotate == null) {
                break missingId;
            }

            id = R.id.tvScaleGrain;
            DrawableTextView tvScaleGrain = rootView.findViewById(id);
            if (tvScaleGrain == null) {
                break missingId;
            }

            id = R.id.tvSkew;
            TextView tvSkew = rootView.findViewById(id);
            if (tvSkew == null) {
                break missingId;
            }

            id = R.id.tvSkyIntensity;
            DrawableTextView tvSkyIntensity = rootView.findViewById(id);
            if (tvSkyIntensity == null) {
                break missingId;
            }

            id = R.id.tvSkyPercent;
            DrawableTextView tvSkyPercent = rootView.findViewById(id);
            if (tvSkyPercent == null) {
                break missingId;
            }

            id = R.id.tvSkyPosition;
            DrawableTextView tvSkyPosition = rootView.findViewById(id);
            if (tvSkyPosition == null) {
                break missingId;
            }

            id = R.id.tvTest1;
            TextView tvTest1 = rootView.findViewById(id);
            if (tvTest1 == null) {
                break missingId;
            }

            id = R.id.tvTest2;
            TextView tvTest2 = rootView.findViewById(id);
            if (tvTest2 == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            // The only lookup that needs AppUITextView.
            AppUITextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.vibranceBtn;
            VipRadioButton vibranceBtn = rootView.findViewById(id);
            if (vibranceBtn == null) {
                break missingId;
            }

            id = R.id.videoTextureView;
            // VideoTextureView must be the class under this id; the lookup does not touch its
            // video state.
            VideoTextureView videoTextureView = rootView.findViewById(id);
            if (videoTextureView == null) {
                break missingId;
            }

            id = R.id.vignetteBtn;
            VipRadioButton vignetteBtn = rootView.findViewById(id);
            if (vignetteBtn == null) {
                break missingId;
            }
            // The final lookup; reaching it means every earlier id was found and the root cast
            // passed.
            id = R.id.vipTag;
            TextView vipTag = rootView.findViewById(id);
            if (vipTag == null) {
                break missingId;
            }

            // Reached only when every lookup found its view. rootView1 appears twice, first for
            // root and again in the rootView slot, matching the constructor's parameters;
            // arguments are positional, so their order must match the constructor's list exactly.
            return new ActivityEditBinding(rootView1, adjustMenu, ambianceBtn, blurBtn, bottomBar,
                    bottomFunction, bottomLayers, bottomLayersBar, bottomMenu,
                    bottomMenuRadioGroup, brightnessBtn, btnAdjust, btnAging, btnAnticlockwise,
                    btnArt, btnBackground, btnBlend, btnBlur, btnBrushes, btnClockwise,
                    btnColorSplash, btnCrop, btnCutout, btnDispersion, btnDoodle, btnEffects,
                    btnExposure, btnFeather, btnFill, btnFilterAdaptAll, btnFilterMenuDone,
                    btnFilters, btnFit, btnFrame, btnFullPreview, btnGlitch, btnHFlip, btnHide,
                    btnLayersAdd, btnLayersDelete, btnLayersDone, btnLayersDuplicate, btnLayersEdit,
                    btnLayersLock, btnLayersMerge, btnLayersReplace, btnLayersSelect, btnMosaic,
                    btnNeon, btnOpacity, btnOutline, btnPerspective, btnPortrait, btnPortraitAbs,
                    btnPortraitFace, btnPortraitLeg, btnPortraitReshape, btnPortraitSmooth,
                    btnPortraitSpotHeal, btnPortraitTattoo, btnReshape, btnRetouch, btnRotate,
                    btnShadow, btnShape, btnSky, btnSkyFilterMenuDone, btnStamp, btnStickers,
                    btnStyle, btnSubCancel, btnSubDone, btnText, btnTools, btnTransform,
                    btnTransformMenuDone, btnVFlip, btnWatercolor, container, contrastBtn,
                    cropCanvasView, effectsMenu, effectsScrollView, exposureBtn, fadeBtn,
                    filterMenu, fitMenu, glowBtn, grainBtn, groupMenu, highlightBtn, highlightsBtn,
                    hslBtn, hueBtn, iconAlbum, intensitySeekBar, ivAddLayer, ivBack, ivContrast,
                    ivEditEye, ivErase, ivEventGift, ivFilterFavorite, ivFreeLimit, ivHelp,
                    ivLayers, ivLayersAdd, ivListLayers, ivNext, ivPurchase, ivRedo, ivResize,
                    ivShowLayer, ivTriangle, ivTutorials, ivUndo, lineAssistCenter, lineAssistHor,
                    lineAssistVer, llTest, portraitMenu, progressSeekBar, rlAddHint,
                    rlDownloadHint, rlFit, rlHandle, rlHide, rlHoldHint, rlLimitHint, rlPressHint,
                    rlRulerView, rlTransform, rootView1, rotateMenu, rotateMenuRotate, rotateMenuSkew,
                    rotateSubMenu, ruler, rvFavoriteFilter, rvFileItem, rvFileKind, rvGroups,
                    rvLayers, rvList, rvListLayers, saturationBtn, scaleSeekBar, shadowsBtn,
                    shapeMaskView, sharpenBtn, skewHelperView, skewNumber, skyFilterMenu,
                    skyIntensitySeekBar, skyPercentSeekBar, skyPositionSeekBar, styleMenu, subMenu,
                    subSeekBar, tabAdjust, tabAlbum, tabAlbumBar, tabAlbumCancel, tabAlbumDone,
                    tabBtnSub, tabContent, tabLayersBtns, tabOverLayer, tabShowLayer, tabTitle,
                    tagNew, tempBtn, tintBtn, toolsMenu, toolsScrollView, topBar,
                    transformMenu, tvAddHint, tvAlbum, tvAutoHint, tvDownloadHint, tvHoldHint,
                    tvIntensity, tvLayersSelected, tvLayersTitle, tvLimitHint, tvNeon, tvRotate,
                    tvScaleGrain, tvSkew, tvSkyIntensity, tvSkyPercent, tvSkyPosition, tvTest1,
                    tvTest2, tvTitle, vibranceBtn, videoTextureView, vignetteBtn, vipTag);
        }
        // Reached only through a break. getResourceName turns the int id into a full name of the
        // form package:type/entry, for example one ending in id/tvTitle when the tvTitle lookup
        // failed; it throws Resources.NotFoundException if the id is not a known resource.
        String missingId = rootView.getResources().getResourceName(id);
        // Code that catches this exception can read the missing id's name from the message, which
        // starts with "Missing required view with ID: " followed by the name above.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
