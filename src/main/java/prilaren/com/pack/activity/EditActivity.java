package prilaren.com.pack.activity;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import com.edmodo.cropper.CropImageView;
import com.prilaren.sync.LockHolder;
import com.pic.master.R;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import prilaren.com.pack.adapter.ArtStyleGroupAdapter;
import prilaren.com.pack.adapter.ArtStyleListAdapter;
import prilaren.com.pack.adapter.BlendListAdapter;
import prilaren.com.pack.adapter.CanvasSizeAdapter;
import prilaren.com.pack.adapter.ColorIconAdapter;
import prilaren.com.pack.adapter.EffectGroupAdapter;
import prilaren.com.pack.adapter.EffectListAdapter;
import prilaren.com.pack.adapter.ExposureAdapter;
import prilaren.com.pack.adapter.FileItemAdapter;
import prilaren.com.pack.adapter.FileKindAdapter;
import prilaren.com.pack.adapter.FilterFavoriteAdapter;
import prilaren.com.pack.adapter.FilterGroupAdapter;
import prilaren.com.pack.adapter.FilterListAdapter;
import prilaren.com.pack.adapter.HSLColorAdapter;
import prilaren.com.pack.adapter.LayerListAdapter;
import prilaren.com.pack.adapter.SimpleItemTouchHelperCallback;
import prilaren.com.pack.adapter.SkyFilterGroupAdapter;
import prilaren.com.pack.adapter.SkyFilterListAdapter;
import prilaren.com.pack.adapter.WatercolorAdapter;
import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.FilterGroup;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.databinding.ActivityEditBinding;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.interactive.InteractiveFinishDialog;
import prilaren.com.pack.command.EditStep;
import prilaren.com.pack.util.RectUtils;
import prilaren.com.pack.video.player.VideoSegment;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.view.ColorPicker.ColorSeekBar;
import prilaren.com.pack.view.NumberSeekBar;
import prilaren.com.pack.view.OkStickersLayout;
import prilaren.com.pack.view.ScaleRelativeLayout;
import prilaren.com.pack.view.ShapeMaskView;
import prilaren.com.pack.view.SkewHelperView;
import prilaren.com.pack.view.StickerEditLayout;
import prilaren.com.pack.view.VipRadioButton;
import prilaren.com.pack.view.WrapRecycleView.WrapRecyclerView;
import prilaren.com.pack.view.anim.AnimationHelper;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.view.ruler.ScrollRulerLayout;

/**
 * Editing screen. Fields marked with BindView or BindViews stay null until ButterKnife binds them
 * to the inflated layout, and ButterKnife needs them to be neither private nor static. The
 * activity also receives callbacks from VideoPlayer as its listener.
 */
public class EditActivity extends Activity implements VideoPlayer.VideoPlayerListener {

    /**
     * ButterKnife fills this list in the order the ids are written, so an index into adjustButtons
     * depends on that order. Inserting or moving an id shifts the index of every button after it.
     */
    @BindViews({R.id.grainBtn, R.id.exposureBtn, R.id.contrastBtn, R.id.saturationBtn, R.id.vibranceBtn, R.id.sharpenBtn, R.id.hueBtn, R.id.tempBtn,
            R.id.highlightsBtn, R.id.shadowsBtn, R.id.blurBtn, R.id.brightnessBtn, R.id.ambianceBtn, R.id.vignetteBtn, R.id.fadeBtn, R.id.tintBtn, R.id.hslBtn, R.id.glowBtn, R.id.highlightBtn})
    List<VipRadioButton> adjustButtons;
    @BindView(R.id.adjustMenu)
    RadioGroup adjustMenu;
    @BindView(R.id.bottomBar)
    View bottomBar;
    @BindView(R.id.bottomFunction)
    View bottomFunction;
    @BindView(R.id.bottomLayers)
    View bottomLayers;
    @BindView(R.id.bottomLayersBar)
    View bottomLayersBar;
    @BindView(R.id.bottomMenu)
    HorizontalScrollView bottomMenu;
    @BindView(R.id.bottomMenuRadioGroup)
    RadioGroup bottomMenuRadioGroup;
    @BindView(R.id.btnFilterAdaptAll)
    TextView btnFilterAdaptAll;
    @BindView(R.id.btnFullPreview)
    View btnFullPreview;
    @BindView(R.id.btnHide)
    TextView btnHide;
    @BindView(R.id.btnLayersLock)
    TextView btnLayerLock;
    @BindView(R.id.btnLayersEdit)
    View btnLayersEdit;
    @BindView(R.id.btnLayersMerge)
    TextView btnLayersMerge;
    @BindView(R.id.btnLayersReplace)
    View btnLayersReplace;
    @BindView(R.id.btnLayersAdd)
    View btnNewLayers;
    @BindView(R.id.container)
    ViewGroup container;
    @BindView(R.id.cropCanvasView)
    CropImageView cropCanvasView;
    @BindView(R.id.effectsMenu)
    View effectsMenu;
    @BindView(R.id.effectsScrollView)
    HorizontalScrollView effectsScrollView;
    @BindView(R.id.filterMenu)
    View filterMenu;
    @BindView(R.id.fitMenu)
    View fitMenu;
    @BindView(R.id.groupMenu)
    View groupMenu;
    @BindView(R.id.highlightMenu)
    RelativeLayout highlightMenu;
    @BindView(R.id.highlightNumber)
    RelativeLayout highlightNumber;
    @BindView(R.id.hslMenu)
    RelativeLayout hslMenu;
    @BindView(R.id.hslNumber)
    RelativeLayout hslNumber;
    @BindView(R.id.ivAddLayer)
    ImageView ivAddLayer;
    @BindView(R.id.ivContrast)
    ImageView ivContrast;
    @BindView(R.id.ivEditEye)
    ImageView ivEditEye;
    @BindView(R.id.ivErase)
    ImageView ivErase;
    @BindView(R.id.ivFilterFavorite)
    ImageView ivFilterFavorite;
    @BindView(R.id.ivHelp)
    View ivHelp;
    @BindView(R.id.ivListLayers)
    ImageView ivListLayers;
    @BindView(R.id.ivShowLayer)
    ImageView ivShowLayer;
    @BindView(R.id.ivTutorials)
    ImageView ivTutorials;
    @BindView(R.id.lineAssistCenter)
    View lineAssistCenter;
    @BindView(R.id.lineAssistHor)
    View lineAssistHor;
    @BindView(R.id.lineAssistVer)
    View lineAssistVer;
    @BindView(R.id.llSeekH)
    View llSeekH;
    @BindView(R.id.llSeekHighlight)
    View llSeekHighlight;
    @BindView(R.id.llSeekL)
    View llSeekL;
    @BindView(R.id.llSeekS)
    View llSeekS;
    @BindView(R.id.portraitMenu)
    LinearLayout portraitMenu;
    @BindView(R.id.progressSeekBar)
    NumberSeekBar progressSeekBar;
    @BindView(R.id.rgHighlight)
    RadioGroup rgHighlight;
    @BindView(R.id.rlAddHint)
    RelativeLayout rlAddHint;
    @BindView(R.id.rlDownloadHint)
    RelativeLayout rlDownloadHint;
    @BindView(R.id.rlHandle)
    RelativeLayout rlHandle;
    @BindView(R.id.rlHide)
    RelativeLayout rlHide;
    @BindView(R.id.rootView)
    ViewGroup rootView;
    @BindView(R.id.rotateMenu)
    View rotateMenu;
    @BindView(R.id.rotateMenuRotate)
    View rotateMenuRotate;
    @BindView(R.id.rotateMenuSkew)
    View rotateMenuSkew;
    @BindView(R.id.ruler)
    ScrollRulerLayout ruler;
    @BindView(R.id.rvFavoriteFilter)
    RecyclerView rvFavoriteFilter;
    @BindView(R.id.rvFileItem)
    RecyclerView rvFileItem;
    @BindView(R.id.rvFileKind)
    RecyclerView rvFileKind;
    @BindView(R.id.rvGroups)
    RecyclerView rvGroups;
    @BindView(R.id.rvLayers)
    RecyclerView rvLayers;
    @BindView(R.id.rvList)
    RecyclerView rvList;
    @BindView(R.id.rvListLayers)
    RecyclerView rvListLayers;
    @BindView(R.id.rv_highlight)
    WrapRecyclerView rv_highlight;
    @BindView(R.id.rv_hsl)
    WrapRecyclerView rv_hsl;
    @BindView(R.id.sb_color_h)
    ColorSeekBar sb_color_h;
    @BindView(R.id.sb_color_highlight)
    ColorSeekBar sb_color_highlight;
    @BindView(R.id.sb_color_l)
    ColorSeekBar sb_color_l;
    @BindView(R.id.sb_color_s)
    ColorSeekBar sb_color_s;
    @BindView(R.id.scaleSeekBar)
    SeekBar scaleSeekBar;
    @BindView(R.id.shapeMaskView)
    ShapeMaskView shapeMaskView;
    @BindView(R.id.skewHelperView)
    SkewHelperView skewHelperView;
    @BindView(R.id.skewNumber)
    TextView skewNumber;
    @BindView(R.id.skyFilterMenu)
    View skyFilterMenu;
    @BindView(R.id.skyIntensitySeekBar)
    SeekBar skyIntensitySeekBar;
    @BindView(R.id.skyPercentSeekBar)
    SeekBar skyPercentSeekBar;
    @BindView(R.id.skyPositionSeekBar)
    SeekBar skyPositionSeekBar;
    @BindView(R.id.styleMenu)
    View styleMenu;
    @BindView(R.id.subMenu)
    View subMenu;
    @BindView(R.id.subSeekBar)
    NumberSeekBar subSeekBar;
    @BindView(R.id.tabAdjust)
    HorizontalScrollView tabAdjust;
    @BindView(R.id.tabAlbum)
    ScaleRelativeLayout tabAlbum;
    @BindView(R.id.tabAlbumDone)
    View tabAlbumDone;
    @BindView(R.id.tabContent)
    RelativeLayout tabContent;
    @BindView(R.id.tabLayersBtns)
    View tabLayersBtns;
    @BindView(R.id.tabOverLayer)
    OkStickersLayout tabOverLayer;
    @BindView(R.id.tabShowLayer)
    View tabShowLayer;
    @BindView(R.id.tabTitle)
    View tabTitle;
    @BindView(R.id.tagNew)
    View tagNew;
    @BindView(R.id.textHSL)
    TextView textHSL;
    @BindView(R.id.textHighlight)
    TextView textHighlight;
    @BindView(R.id.toolsMenu)
    View toolsMenu;
    @BindView(R.id.toolsScrollView)
    HorizontalScrollView toolsScrollView;
    @BindView(R.id.topBar)
    View topBar;
    @BindView(R.id.transformMenu)
    View transformMenu;
    @BindView(R.id.tvAlbum)
    TextView tvAlbum;
    @BindView(R.id.tvIntensity)
    TextView tvIntensity;
    @BindView(R.id.tvLayersSelected)
    TextView tvLayersSelected;
    @BindView(R.id.tvRotate)
    TextView tvRotate;
    @BindView(R.id.tvScaleGrain)
    TextView tvScaleGrain;
    @BindView(R.id.tvSkew)
    TextView tvSkew;
    @BindView(R.id.tvSkyIntensity)
    TextView tvSkyIntensity;
    @BindView(R.id.tvSkyPercent)
    TextView tvSkyPercent;
    @BindView(R.id.tvSkyPosition)
    TextView tvSkyPosition;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.videoTextureView)
    VideoTextureView videoTextureView;
    /**
     * Public and starts out false; code outside this class can read or set it.
     */
    public boolean stepEnabled = false;
    /**
     * Equals 100 * 1024 = 102400. The field is static and not final, so one value is shared by
     * every EditActivity instance and any of them can change it.
     */
    private static int applyTimeKey = 100 * 1024;
    private ActivityEditBinding binding;
    private boolean editing = false;
    private boolean addLayerGuideShown;
    private boolean layerListGuideShown;
    private boolean hasJustDownTemplate;
    private boolean confirmingPrompt;
    private Project project;
    private AnimationHelper saveGuideView;
    private boolean useSelfPic;
    private int toolboxIndex = 0;
    /**
     * Starts at -1 rather than the int default of 0.
     */
    private int pendingId = -1;

    private boolean changed;
    /**
     * Null until assigned.
     */
    private Feature feature;


    private String analysisCategory;
    private int haveUseToolboxDemo;

    private int changeCount;
    /**
     * Both start at 0.
     */
    private int mainTab = 0;
    private int subMode = 0;
    private int selectedHslIndex;

    private boolean processing = false;
    private Interactive interactive;

    private boolean activityResultReady = false;

    private boolean dialogShowing = false;

    private InteractiveDialog interactiveDialog;
    private Interactive currentInteractive;
    private boolean cutoutApplied = false;
    private boolean exitRequested = false;

    private boolean fromShop;
    private boolean dirty;
    private float scaleFactor;
    /**
     * Paired with stepIndex, which starts at 0.
     */
    private EditStep[] operations;
    private int stepIndex;
    private BlendListAdapter blendListAdapter;

    /**
     * Written with its full package name even though the same class is also imported.
     */
    private prilaren.com.pack.adapter.SimpleItemTouchHelperCallback itemTouchCallback;
    private TemplateProject templateProject;
    private LayerListAdapter layerListAdapter;
    /**
     * A second LayerListAdapter instance, kept separate from layerListAdapter.
     */
    private LayerListAdapter layerListAdapter2;
    private int customProjectId;
    private InteractiveFinishDialog interactiveFinishDialog;

    private RectUtils.Bounds canvasBounds;
    private RectUtils.Bounds layerBounds;
    private RectUtils.Bounds cropBounds;
    private LayerView layerView;
    private LayerView otherLayerView;
    private StickerEditLayout stickerEditLayout;

    /**
     * These callbacks are created while the activity is being constructed, before any view is
     * bound. Their bodies only run when a dialog invokes them, by which point the instance methods
     * they call can reach bound views.
     */
    private InteractiveFinishDialog.Callback firstTutorialFinish = () -> {
        clearInteractive();
    };

    private InteractiveFinishDialog.Callback cancelCallback = () -> {
        dismissFinishDialogAndExit();
    };

    /**
     * The method reference is bound to this activity instance when the field is initialised.
     */
    private InteractiveFinishDialog.Callback finishCallback = this::finishTutorial;

    private InteractiveFinishDialog.Callback onQuaternaryFinish = () -> {
        resetFilters();
    };

    private InteractiveFinishDialog.Callback fourthTutorialFinish = () -> {
        dismissInteractiveFinish();
    };

    /**
     * ButterKnife binds these fields even though they are declared after the plain state fields;
     * declaration position does not matter.
     */
    @BindView(R.id.rlPressHint)
    RelativeLayout rlPressHint;
    @BindView(R.id.rlHoldHint)
    RelativeLayout rlHoldHint;
    @BindView(R.id.rlLimitHint)
    RelativeLayout rlLimitHint;

    /**
     * Final, so every caller synchronising through this activity uses the same lock object for the
     * activity's whole lifetime.
     */
    private final LockHolder syncLock = new LockHolder();

    private FeaturesProgressDialog featuresProgressDialog;

    @BindView(R.id.intensitySeekBar)
    SeekBar intensitySeekBar;

    @BindView(R.id.btnLayersSelect)
    TextView btnLayersSelect;

    private LoadingDialog loadingDialog;

    private FilterGroupAdapter filterGroupAdapter;
    private FilterListAdapter filterListAdapter;
    private List<FilterGroup> filterGroups;
    private List<Filter> filters;

    private FilterFavoriteAdapter filterFavoriteAdapter;

    private FileKindAdapter fileKindAdapter;
    private FileItemAdapter fileItemAdapter;

    /**
     * Paired with pendingLatch.
     */
    private Runnable pendingRunnable;
    /**
     * A CountDownLatch cannot be reset once it reaches zero, so each new wait needs a new latch
     * assigned here.
     */
    private CountDownLatch pendingLatch;
    private SkyFilterGroupAdapter skyFilterGroupAdapter;
    private SkyFilterListAdapter skyFilterListAdapter;
    private ArtStyleGroupAdapter artStyleGroupAdapter;
    private ArtStyleListAdapter artStyleListAdapter;
    private EffectGroupAdapter effectGroupAdapter;
    private EffectListAdapter effectListAdapter;
    private ExposureAdapter exposureAdapter;
    private WatercolorAdapter watercolorAdapter;
    private ColorIconAdapter colorIconAdapter;
    private VideoSegment videoSegment;
    private VideoPlayer videoPlayer;

    private int homePopupFlag;
    private ObjectAnimator shakeAnimator;

    private CanvasSizeAdapter canvasSizeAdapter;
    private HSLColorAdapter hslColorAdapter;

}
