package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.prilaren.utils.FileUtils;
import com.prilaren.utils.Logger;
import com.pic.master.R;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.activity.fontimport.dialog.FontImportDialog;
import prilaren.com.pack.activity.font.localimport.ImportFontsActivity;
import prilaren.com.pack.activity.font.textedit.LocalFontShowInEditAdapter;
import prilaren.com.pack.activity.vip.VipActivity;
import prilaren.com.pack.adapter.FillGradientListAdapter;
import prilaren.com.pack.adapter.TextAdvanceFontItemAdapter;
import prilaren.com.pack.adapter.TextTextureListAdapter;
import prilaren.com.pack.adapter.TextWordArtItemAdapter;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.bean.shop.Shop;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.command.text.edit.LayerEditAction;
import prilaren.com.pack.manager.ProjectManager;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.databinding.ActivityTextAdvanceBinding;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.TipsLeftRightDialog;
import prilaren.com.pack.dialog.freelimit.FreeLimitDialog;
import prilaren.com.pack.feature.text.TextArtItem;
import prilaren.com.pack.feature.text.TextFontItem;
import prilaren.com.pack.feature.tool.FillItem;
import prilaren.com.pack.manager.ColorPresets;
import prilaren.com.pack.manager.FillManager;
import prilaren.com.pack.manager.FontManager;
import prilaren.com.pack.manager.RecentColorStore;
import prilaren.com.pack.manager.TextStyleClipboard;
import prilaren.com.pack.manager.WordArtManager;
import prilaren.com.pack.manager.guide.ViewHighlighter;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.BuildFlavor;
import prilaren.com.pack.utils.DensityUtils;
import prilaren.com.pack.utils.FileCopyUtil;
import prilaren.com.pack.utils.FileUtil;
import prilaren.com.pack.utils.KeyboardUtil;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.utils.RotationUtil;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.utils.ToastUtil;
import prilaren.com.pack.utils.prefs.PrefsManager;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.ColorPicker.ColorPickerDialog;
import prilaren.com.pack.view.ColorPickerOverlay;
import prilaren.com.pack.view.FixedStrokeTextView;
import prilaren.com.pack.view.FixedTextView;
import prilaren.com.pack.view.MyImageView;
import prilaren.com.pack.view.NumberSeekBar;
import prilaren.com.pack.view.StickerView2;
import prilaren.com.pack.view.StrokeShadowTextView;
import prilaren.com.pack.view.TextInputLayout;
import prilaren.com.pack.view.TouchPointView;
import prilaren.com.pack.vip.VipManager;

/**
 * Text editor with advanced text styling features.
 * Supports font selection, word art, text fills (color/gradient/texture),
 * stroke, shadow, background, and spacing adjustments.
 */
public class TextAdvanceActivity extends Activity {

    // ===== Static constants =====
    // Request code for font import activity
    public static int fontImportRequestCode = 4000;

    // ===== UI controls =====
    @BindView(R.id.ivBack)
    ImageView ivBack;
    /**
     * ButterKnife fills these annotated fields in onCreate. Fields bound with BindViews are lists
     * whose order follows the id order in the annotation, and several methods rely on that order
     * to pair a button with its panel.
     */
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivDone)
    ImageView ivDone;

    @BindView(R.id.topBar)
    RelativeLayout topBar;
    @BindView(R.id.bottomBar)
    RelativeLayout bottomBar;
    @BindView(R.id.mainContainer)
    RelativeLayout mainContainer;
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.modeContainer)
    RelativeLayout modeContainer;
    @BindView(R.id.topModeBar)
    RelativeLayout topModeBar;
    @BindView(R.id.tvMode)
    TextView tvMode;

    @BindView(R.id.tabContent)
    FrameLayout tabContent;
    @BindView(R.id.ivImage)
    ImageView ivImage;
    /**
     * Measuring view. updateTextViews gives it the current text, typeface, spacing and outline or
     * shadow sizes at a paint size of 50, and fitTextToView reads its width and height to get the
     * aspect ratio of the text and to scale the font from that reference size.
     */
    @BindView(R.id.fixedTextView)
    FixedTextView fixedTextView;
    /**
     * Full-size capture frame. Its text view is sized and given a font size by fitTextToView, and
     * composeEditedBitmap captures it as the bitmap that is cropped and shown as the result.
     */
    @BindView(R.id.mapFrameLayout)
    FrameLayout mapFrameLayout;
    @BindView(R.id.mapTextView)
    FixedTextView mapTextView;
    @BindView(R.id.mapStrokeTextView)
    FixedStrokeTextView mapStrokeTextView;

    /**
     * Small capture frame, at most 100dp wide, drawn with forced white fill, red outline and black
     * background by copyStyleToTextView. cropToTextBounds scans its pixels to find the text
     * bounds, which are then scaled up to crop the full-size capture.
     */
    @BindView(R.id.mapSmallFrameLayout)
    FrameLayout mapSmallFrameLayout;
    @BindView(R.id.mapSmallTextView)
    FixedTextView mapSmallTextView;
    @BindView(R.id.mapSmallStrokeTextView)
    FixedStrokeTextView mapSmallStrokeTextView;
    /**
     * Receives drag, pinch and two-finger rotate gestures; initEditLayer installs the
     * pointListener and scaleListener that turn them into changes to editLayer.
     */
    @BindView(R.id.touchPointView)
    TouchPointView touchPointView;

    @BindView(R.id.ivUndo)
    ImageView ivUndo;
    @BindView(R.id.ivRedo)
    ImageView ivRedo;

    /**
     * Parallel to bottomRLList: the button at index i opens the panel at index i, and
     * selectBottomTab relies on that pairing.
     */
    @BindViews({R.id.btnFont, R.id.btnColor, R.id.btnStroke, R.id.btnShadow, R.id.btnSpacing, R.id.btnBackground})
    List<ImageView> bottomBtnList;
    @BindViews({R.id.rlFont, R.id.rlColor, R.id.rlStroke, R.id.rlShadow, R.id.rlSpacing, R.id.rlBackground})
    List<RelativeLayout> bottomRLList;

    @BindView(R.id.rvTextContainer)
    RelativeLayout rvTextContainer;
    @BindView(R.id.llTextPanel)
    LinearLayout llTextPanel;
    @BindView(R.id.ivExpand)
    ImageView ivExpand;
    @BindView(R.id.toolsMenu)
    LinearLayout toolsMenu;
    @BindView(R.id.rlMenu)
    RelativeLayout rlMenu;
    @BindView(R.id.rlFont)
    RelativeLayout rlFont;
    @BindView(R.id.rlFontMenu)
    LinearLayout rlFontMenu;
    @BindView(R.id.tvFontBasic)
    TextView tvFontBasic;
    @BindView(R.id.tvFontArt)
    TextView tvFontArt;
    @BindView(R.id.rlFontSubBasic)
    RelativeLayout rlFontSubBasic;
    @BindView(R.id.rlFontSubWordArt)
    RelativeLayout rlFontSubArt;

    @BindView(R.id.rvFont)
    RecyclerView rvFont;
    @BindView(R.id.rvFontArt)
    RecyclerView rvFontArt;

    @BindView(R.id.btnBackground)
    ImageView btnBackground;
    @BindView(R.id.btnColor)
    ImageView btnColor;
    @BindView(R.id.btnFont)
    ImageView btnFont;
    @BindView(R.id.btnShadow)
    ImageView btnShadow;
    @BindView(R.id.btnSpacing)
    ImageView btnSpacing;
    @BindView(R.id.btnStroke)
    ImageView btnStroke;

    @BindView(R.id.rlColor)
    RelativeLayout rlColor;
    @BindView(R.id.rlColorColor)
    RelativeLayout rlColorColor;
    @BindView(R.id.rlColorGradient)
    RelativeLayout rlColorGradient;
    @BindView(R.id.rlColorTexture)
    RelativeLayout rlColorTexture;
    @BindView(R.id.tvColorColor)
    TextView tvColorColor;
    @BindView(R.id.tvColorGradient)
    TextView tvColorGradient;
    @BindView(R.id.tvColorTexture)
    TextView tvColorTexture;
    @BindView(R.id.rvGradient)
    RecyclerView rvGradient;
    @BindView(R.id.rvTexture)
    RecyclerView rvTexture;
    @BindView(R.id.llLeftColor)
    LinearLayout llLeftColor;
    @BindView(R.id.ivColorPicker)
    ImageView ivColorPicker;
    @BindView(R.id.ivColorPanel)
    ImageView ivColorPanel;
    @BindView(R.id.llRightColor)
    LinearLayout llRightColor;
    @BindView(R.id.colorOpacitySeekBar)
    SeekBar colorOpacitySeekBar;

    @BindView(R.id.rlStrokeAutoHint)
    RelativeLayout rlStrokeAutoHint;
    @BindView(R.id.strokeSeekBar)
    SeekBar strokeSeekBar;
    @BindView(R.id.llStrokeLeftColor)
    LinearLayout llStrokeLeftColor;
    @BindView(R.id.ivStrokePicker)
    ImageView ivStrokePicker;
    @BindView(R.id.ivStrokePanel)
    ImageView ivStrokePanel;
    @BindView(R.id.llStrokeRightColor)
    LinearLayout llStrokeRightColor;

    @BindView(R.id.spacingLineSeekBar)
    SeekBar spacingLineSeekBar;
    @BindView(R.id.spacingCharacterSeekBar)
    SeekBar spacingCharacterSeekBar;

    @BindView(R.id.rlShadowAutoHint)
    RelativeLayout rlShadowAutoHint;
    /**
     * Same order as ivRotateList and rlRotateMenuList, so onRotateSelected can use one index for
     * the icon, its menu background and its slider.
     */
    @BindViews({R.id.rotateSeekBar1, R.id.rotateSeekBar2, R.id.rotateSeekBar3})
    List<SeekBar> rotateSeekBarList;
    @BindView(R.id.rotateSeekBar1)
    NumberSeekBar rotateSeekBar1;
    @BindView(R.id.rotateSeekBar2)
    NumberSeekBar rotateSeekBar2;
    @BindView(R.id.rotateSeekBar3)
    NumberSeekBar rotateSeekBar3;
    @BindView(R.id.llShadowLeftColor)
    LinearLayout llShadowLeftColor;
    @BindView(R.id.ivShadowPicker)
    ImageView ivShadowPicker;
    @BindView(R.id.ivShadowPanel)
    ImageView ivShadowPanel;
    @BindView(R.id.llShadowRightColor)
    LinearLayout llShadowRightColor;
    @BindView(R.id.shadowOpacitySeekBar)
    SeekBar shadowOpacitySeekBar;

    @BindView(R.id.rlRotate)
    RelativeLayout rlRotate;
    @BindViews({R.id.ivRotate1, R.id.ivRotate2, R.id.ivRotate3})
    List<ImageView> ivRotateList;
    @BindViews({R.id.rlRotateMenu1, R.id.rlRotateMenu2, R.id.rlRotateMenu3})
    List<RelativeLayout> rlRotateMenuList;

    @BindView(R.id.rlBackground)
    RelativeLayout rlBackground;
    @BindView(R.id.llBackgroundLeftColor)
    LinearLayout llBackgroundLeftColor;
    @BindView(R.id.ivBackgroundPicker)
    ImageView ivBackgroundPicker;
    @BindView(R.id.ivBackgroundPanel)
    ImageView ivBackgroundPanel;
    @BindView(R.id.backgroundSeekBar)
    SeekBar backgroundSeekBar;
    @BindView(R.id.llBackgroundRightColor)
    LinearLayout llBackgroundRightColor;
    @BindView(R.id.ivBackgroundAlpha)
    ImageView ivBackgroundAlpha;

    @BindView(R.id.rlShadow)
    RelativeLayout rlShadow;
    @BindView(R.id.tvShadowColor)
    TextView tvShadowColor;
    @BindView(R.id.rlShadowColor)
    RelativeLayout rlShadowColor;
    @BindView(R.id.tvShadowShape)
    TextView tvShadowShape;
    @BindView(R.id.rlShadowShape)
    RelativeLayout rlShadowShape;
    @BindView(R.id.rlShadowSubContainer)
    RelativeLayout rlShadowSubContainer;
    @BindView(R.id.rlSpacing)
    RelativeLayout rlSpacing;
    @BindView(R.id.rlStroke)
    RelativeLayout rlStroke;
    @BindView(R.id.rlColorSubContainer)
    RelativeLayout rlColorSubContainer;

    @BindView(R.id.shadowSizeSeekBar)
    SeekBar shadowSizeSeekBar;
    @BindView(R.id.shadowAngleSeekBar)
    SeekBar shadowAngleSeekBar;
    @BindView(R.id.shadowBlurSeekBar)
    SeekBar shadowBlurSeekBar;
    @BindView(R.id.rlPickerHint)
    RelativeLayout rlPickerHint;
    @BindView(R.id.ivMovePickColor)
    ImageView ivMovePickColor;
    /**
     * ivMovePickBack and ivMovePickDone receive new click listeners each time any picker (text,
     * stroke, shadow or background) opens, so they always act on the overlay opened most recently.
     */
    @BindView(R.id.ivMovePickBack)
    ImageView ivMovePickBack;
    @BindView(R.id.tvMovePickHint)
    TextView tvMovePickHint;
    @BindView(R.id.ivMovePickDone)
    ImageView ivMovePickDone;
    @BindView(R.id.doContainer)
    RelativeLayout doContainer;

    // ===== Data and state =====
    // Current project being edited
    long projectId;
    // Original image path
    String imagePath;
    // Project image, used for the color picker
    Bitmap sourceBitmap;
    // Rendered result bitmap
    Bitmap renderedBitmap;

    // ===== Text content =====
    // Current text content
    String text;
    // Current text gravity
    int gravity;

    // Area the project image occupies inside the container
    RectUtils.CanvasSize2 canvasRect;

    // Whether editing existing layer or creating new one
    boolean isModify;

    // ===== Editing controls =====
    StrokeShadowTextView mainTextView;
    /**
     * Holds the layer geometry shown on screen. createLayerFromView reads position, size and
     * rotation from its layer, not from editLayer directly.
     */
    StickerView2 stickerView;
    FrameLayout stickerContainer;
    /**
     * Working layer whose geometry is set in initEditLayer, changed by gestures and refitted after
     * each render. createLayerFromView also copies every snapshot into it.
     */
    TextLayer editLayer;

    /**
     * View binding for views that have no ButterKnife field, such as the adjust hint and the
     * local-font panel. Both bindings refer to the same inflated view tree.
     */
    ActivityTextAdvanceBinding binding;

    // Adapters for font selection
    TextAdvanceFontItemAdapter fontAdapter;
    TextWordArtItemAdapter wordArtAdapter;
    /**
     * Stays null when the local font feature is off, because setupLocalFontPanel returns before
     * creating it; callers that may run in that state check it for null first.
     */
    LocalFontShowInEditAdapter localFontAdapter;
    // Dialog for font import
    FontImportDialog fontImportDialog;

    // Progress restored on seek bars that may not be changed
    int savedProgress;

    // Preset colors for quick access
    int[] presetColors;

    // Item size for color circles
    int colorItemSize;

    // Tab controls
    List<TextView> shadowTabs = new ArrayList<>();
    /**
     * Parallel to shadowTabs: the tab at index i shows the panel at index i in selectShadowTab.
     */
    List<RelativeLayout> shadowTabPanels = new ArrayList<>();
    List<TextView> colorTabs = new ArrayList<>();
    /**
     * Parallel to colorTabs in the order solid colour, gradient, texture; selectColorTab depends
     * on this order for its analytics branches.
     */
    List<RelativeLayout> colorTabPanels = new ArrayList<>();

    // Gradient and texture adapters
    FillGradientListAdapter gradientAdapter;
    /**
     * Created by setupTextureList during setupColorTabs. Selecting a gradient or a solid colour
     * clears this adapter's selection so that only one fill kind shows as chosen.
     */
    TextTextureListAdapter textureAdapter;

    // Loading dialog for rendering
    LoadingDialog loadingDialog;

    // ===== Undo/Redo history =====
    // Last edited layer snapshot for history
    TextLayer beforeEditLayer;
    // When rendering started, to keep the loading dialog up for a minimum time
    long renderStartTime;
    // Which side is kept when fitting the layer to the rendered bitmap (1 keeps height, otherwise width)
    int fitMode;
    // Image view showing the rendered text result
    MyImageView resultImageView;
    // Source flag from the launching intent
    int sourceFlag;

    /**
     * Reads the launch extras, builds the off-screen views and every control panel, then posts
     * initEditLayer, which needs measured view sizes that are not available yet during onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated once through the binding and set as the content view.
        // ButterKnife.bind then looks up its fields in that same hierarchy, so binding fields and
        // ButterKnife fields point at the same views.
        binding = ActivityTextAdvanceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ButterKnife.bind(this);

        // mainTextView is never attached to the layout here. It only holds the current style, and
        // the copyStyle helpers read it; what the user sees is the captured bitmap in
        // resultImageView.
        mainTextView = new StrokeShadowTextView(this);
        stickerView = new StickerView2(this);

        // Geometry is left unset; initEditLayer fills in position and size once the container has
        // been laid out.
        editLayer = new TextLayer();

        // Pairs each capture text view with its stroke view; fitTextToView later reaches the
        // stroke view through strokeView to give it the same font size.
        mapTextView.linkStrokeView(mapStrokeTextView);
        mapSmallTextView.linkStrokeView(mapSmallStrokeTextView);
        // On platform versions before Q the separate stroke views are hidden, so captures there
        // hold only the fill view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            mapStrokeTextView.setVisibility(View.GONE);
            mapSmallStrokeTextView.setVisibility(View.GONE);
        }

        // The text extra may be missing, in which case text is null and the main view starts
        // empty.
        text = getIntent().getStringExtra("text");
        // CENTER_VERTICAL is always added, so the text is vertically centred whatever the
        // horizontal choice. Example: a left gravity of 3 becomes 3 | 16 = 19, while
        // Gravity.CENTER (17) already contains the vertical bit and stays 17.
        gravity = getIntent().getIntExtra("gravity", Gravity.CENTER)
                | Gravity.CENTER_VERTICAL;
        projectId = getIntent().getLongExtra("projectId", 0);
        sourceFlag = getIntent().getIntExtra("sourceFlag", 0);
        isModify = getIntent().getBooleanExtra("isModify", false);
        // When editing an existing layer, its style is taken from the layer TextStyleClipboard
        // kept from the previous confirm. setText right after replaces the layer text with the
        // text from the intent.
        if (isModify) {
            TextLayer copied = TextStyleClipboard.instance.copiedLayer;
            loadLayerToView(copied);
        }

        mainTextView.setText(text);
        mainTextView.setGravity(gravity);

        // FIT_XY stretches the rendered bitmap to whatever width and height the layer has;
        // onTouchMoved keeps the view's layout size equal to the layer size.
        resultImageView = new MyImageView(this);
        resultImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        tabContent.addView(resultImageView);

        // The mode area stays hidden until a bottom tab is chosen; initEditLayer opens the font
        // tab once the layer exists.
        modeContainer.setVisibility(View.INVISIBLE);
        topModeBar.setVisibility(View.INVISIBLE);

        presetColors = ColorPresets.INSTANCE.getColors();
        colorItemSize = CircleColorView.DEFAULT_SIZE;

        // Order matters here. setupFontPanel creates fontAdapter before setupLocalFontPanel may
        // call setSelected on it. setupColorTabs creates the gradient and texture adapters that
        // syncControlsWithText reads. setupBackgroundPanel selects the background of any layer
        // loaded above.
        setupFontPanel();
        setupLocalFontPanel();
        setupColorTabs();
        setupSpacingControls();
        setupStrokePanel();
        setupShadowPanel();
        setupBackgroundPanel();
        setupRotateControls();
        setupHistoryCallbacks();
        // The 16 ms delay lets the first layout pass finish, so container, mapTextView and the
        // other views report real sizes when initEditLayer reads them.
        ivImage.postDelayed(this::initEditLayer, 16);
    }

    /**
     * Connects the undo and redo buttons and installs the clipboard listener. Each callback loads
     * the before or after snapshot into mainTextView, redoes any step a plain style load does not
     * cover for that action type, then re-renders and resyncs the controls.
     */
    private void setupHistoryCallbacks() {
        ivRedo.setOnClickListener(v -> TextStyleClipboard.instance.redo());
        ivUndo.setOnClickListener(v -> TextStyleClipboard.instance.undo());
        TextStyleClipboard.instance.historyListener = new TextStyleClipboard.HistoryListener() {
            @Override
            public void onUndo(LayerEditAction action) {
                // loadLayerToView restores every style field. The type 2 branch, the type recorded
                // by font selection, builds the typeface again and sets the local-font fields so
                // the font adapters match.
                loadLayerToView(action.before);
                if (action.type == 2) {
                    if (action.before.importFontFromLocal) {
                        TextFontItem item = FontManager.instance.getLocalFontItem(action.before.importFontLocalPath);
                        Typeface typeface = FontManager.instance.createTypeface(item);
                        mainTextView.setTypeface(typeface);
                        mainTextView.importFontFromLocal = true;
                        mainTextView.importFontLocalPath = action.before.importFontLocalPath;
                        mainTextView.typeface = typeface;
                    } else {
                        TextFontItem item = FontManager.instance.getFontItem(action.before.textFont);
                        Typeface typeface = FontManager.instance.createTypeface(item);
                        mainTextView.setTypeface(typeface);
                        mainTextView.textFont = action.before.textFont;
                        mainTextView.importFontFromLocal = false;
                        mainTextView.typeface = typeface;
                    }
                }
                // Type 6 is recorded by the letter-spacing slider. The saved size is restored and
                // fitMode 1 makes the next render keep this height and derive the width from the
                // new bitmap's aspect ratio.
                if (action.type == 6) {
                    editLayer.width = action.before.width;
                    editLayer.height = action.before.height;
                    fitMode = 1;
                }
                // Type 11 is recorded by word-art selection. fitMode 2 keeps the width instead,
                // and wordartDirty makes composeEditedBitmap rebuild the header, footer and bottom
                // art bitmaps for the restored style.
                if (action.type == 11) {
                    editLayer.width = action.before.width;
                    editLayer.height = action.before.height;
                    fitMode = 2;
                    mainTextView.wordartDirty = true;
                }
                // Both steps are needed after loading a snapshot: refreshPreview produces a new
                // bitmap, and syncControlsWithText moves sliders and selections to the restored
                // values.
                refreshPreview();
                syncControlsWithText();
            }

            @Override
            public void onRedo(LayerEditAction action) {
                // Mirror of onUndo using the after snapshot. The type-specific steps must stay the
                // same as in onUndo so that undo followed by redo returns to the same state.
                loadLayerToView(action.after);
                if (action.type == 2) {
                    if (action.after.importFontFromLocal) {
                        TextFontItem item = FontManager.instance.getLocalFontItem(action.after.importFontLocalPath);
                        Typeface typeface = FontManager.instance.createTypeface(item);
                        mainTextView.setTypeface(typeface);
                        mainTextView.importFontFromLocal = true;
                        mainTextView.importFontLocalPath = action.after.importFontLocalPath;
                        mainTextView.typeface = typeface;
                    } else {
                        TextFontItem item = FontManager.instance.getFontItem(action.after.textFont);
                        Typeface typeface = FontManager.instance.createTypeface(item);
                        mainTextView.setTypeface(typeface);
                        mainTextView.textFont = action.after.textFont;
                        mainTextView.importFontFromLocal = false;
                        mainTextView.typeface = typeface;
                    }
                }
                if (action.type == 6) {
                    editLayer.width = action.after.width;
                    editLayer.height = action.after.height;
                    fitMode = 1;
                }
                if (action.type == 11) {
                    editLayer.width = action.after.width;
                    editLayer.height = action.after.height;
                    fitMode = 2;
                    mainTextView.wordartDirty = true;
                }
                refreshPreview();
                syncControlsWithText();
            }
        };
    }


    /**
     * Sizes the project image into the container, adds the sticker view, creates the first layer
     * geometry and installs the gesture handlers. If the project or its image cannot be read, it
     * returns without building a layer.
     */
    private void initEditLayer() {
        if (!initEditLayerFromProject()) {
            return;
        }
        Log.e("TextAdvanceActivity", "onProjectSave: initData: Success");
        // The sticker container is created only once, so a second call reuses the same frame
        // instead of stacking another.
        if (stickerContainer == null) {
            stickerContainer = new FrameLayout(this);
            container.addView(stickerContainer);
        }
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(container.getWidth(),
                container.getHeight());
        stickerContainer.setLayoutParams(containerParams);
        stickerContainer.addView(stickerView);

        editLayer.isInitialized = false;
        // The new layer is as wide as the shorter canvas side minus the sticker padding. Its
        // height follows the measured aspect ratio of mapTextView. Example: a 1080x720 canvas
        // gives 720 - padding for the width, and a 2:1 text view gives half that for the height.
        int canvasSize = (int) (canvasRect.width > canvasRect.height ?
                canvasRect.height : canvasRect.width) - StickerView2.padding;
        float wh = (float) mapTextView.getWidth() / mapTextView.getHeight();
        int newLayerW = canvasSize;
        int newLayerH = (int) (newLayerW / wh);
        // For an existing layer, the on-screen rectangle and rotation come from the intent. Width
        // and height are written again after init, so the rectangle's values are the ones kept,
        // whatever init leaves in them.
        if (isModify) {
            RectUtils.CanvasSize2 rect = (RectUtils.CanvasSize2) getIntent().getSerializableExtra("rect");
            float oldRotation = getIntent().getFloatExtra("rotation", 0);
            editLayer.width = rect.wInt();
            editLayer.height = rect.hInt();
            editLayer.init(newLayerW, newLayerH, false);
            editLayer.rotation = oldRotation;
            editLayer.width = rect.wInt();
            editLayer.height = rect.hInt();
            editLayer.x = rect.x;
            editLayer.y = rect.y;
        } else {
            editLayer.width = newLayerW;
            editLayer.height = newLayerH;
            editLayer.init(newLayerW, newLayerH, false);
            editLayer.width = newLayerW;
            editLayer.height = newLayerH;
            editLayer.x = (canvasRect.width - newLayerW) / 2.0f;
            editLayer.y = (canvasRect.height - newLayerH) / 2.0f;
        }
        stickerView.updateLayer(editLayer, canvasRect.width, canvasRect.height);
        // onTouchMoved is the single place that copies layer geometry onto resultImageView. The
        // touchPointView handlers call it directly after changing editLayer, so the bitmap follows
        // the sticker frame.
        stickerView.setTouchCallback(new StickerView2.StickerTouchCallback() {
            @Override
            public void onTouchMoved(Layer layer, boolean updatePoint, boolean updateRotate) {

                Logger.d("TextAdvanceActivity", "onTouchMoved: sticker>"
                        + stickerView.getX() + ", "
                        + stickerView.getY() + "///"
                        + stickerView.getWidth() + ", "
                        + stickerView.getHeight() + ", "
                        + ((float) stickerView.getWidth() / stickerView.getHeight())

                );
                Logger.d("TextAdvanceActivity", "onTouchMoved: layer>" + layer.x + ", " + layer.y + "///" + layer.width + ", " + layer.height
                        + ", " + (float) layer.width / layer.height + "///" + layer.rotation
                );
                if (renderedBitmap != null && !renderedBitmap.isRecycled()) {
                    Logger.d("TextAdvanceActivity", "onTouchMoved:bitmap> " +
                            renderedBitmap.getWidth() + ", " + renderedBitmap.getHeight() +
                            ", " + (float) renderedBitmap.getWidth() / renderedBitmap.getHeight()
                    );
                }

                // Position, rotation and layout size all come from the layer. The FIT_XY image
                // then stretches the last rendered bitmap to that size until the next render
                // refits it.
                resultImageView.setX(layer.x);
                resultImageView.setY(layer.y);
                resultImageView.setRotation(layer.rotation);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) resultImageView.getLayoutParams();
                params.width = layer.width;
                params.height = layer.height;
                resultImageView.setLayoutParams(params);
            }

            @Override
            public void onTouchStart(Layer layer) {

            }

            @Override
            public void onTouchEnd(Layer layer) {
            }

            @Override
            public void onTouchCancel(Layer layer) {

            }

        });
        stickerView.setOperationListener(new StickerView2.StickerOperationListener() {
            @Override
            public void onDoubleClick(StickerView2 stickerView) {
                Log.e("TextAdvanceActivity", "onStickerDoubleClick: ");
            }

            @Override
            public void onClick(StickerView2 stickerView, float x, float y) {
                Log.e("TextAdvanceActivity", "onStickerClick: ");
                openTextInput();
            }

            @Override
            public void onDelete(StickerView2 stickerView) {
                Log.e("TextAdvanceActivity", "onDeleteClick: ");
                confirmDiscardEdit();
            }

            @Override
            public void onEdit(StickerView2 stickerView) {
                openTextInput();
            }
        });
        // Dragging moves the layer by the change since the previous move event and not by the
        // absolute touch position, so the layer keeps its offset from the finger.
        touchPointView.pointListener = new TouchPointView.PointTouchListener() {
            PointF lastPoint;

            @Override
            public void onDown(PointF location) {
                lastPoint = location;
            }

            @Override
            public void onUp(PointF finalLocation) {
                lastPoint = null;
            }

            @Override
            public void onMove(PointF location) {
                // A move that arrives without a preceding down event starts from the current
                // point, so the first delta is zero rather than a jump.
                if (lastPoint == null) {
                    lastPoint = location;
                }
                // Example: last point (100, 100) and new point (110, 95) move the layer 10 right
                // and 5 up.
                float topLeftX = location.x - lastPoint.x;
                float topLeftY = location.y - lastPoint.y;
                lastPoint = location;
                editLayer.x += topLeftX;
                editLayer.y += topLeftY;
                stickerView.updateLayer(editLayer, canvasRect.width, canvasRect.height);
                stickerView.getTouchCallback().onTouchMoved(editLayer, true, true);
            }
        };
        // Pinch scaling keeps the layer's aspect ratio and its centre. onScaleStart stores the
        // starting size and position, and each onScale works from those base values rather than
        // adding onto the last step.
        touchPointView.scaleListener = new TouchPointView.ScaleRotateListener() {
            float startX;
            float startY;
            double aspectRatio = (double) editLayer.width / editLayer.height;
            int baseWidth = 0;
            int baseHeight = 0;

            @Override
            public void onScaleStart() {
                baseWidth = editLayer.width;
                baseHeight = editLayer.height;
                startX = editLayer.x;
                startY = editLayer.y;
                aspectRatio = (double) baseWidth / baseHeight;
                // Resetting scaleFactor to 1 makes each pinch start from the current size, so the
                // scale values that follow are relative to baseWidth and baseHeight.
                touchPointView.scaleFactor = 1f;
            }

            @Override
            public void onScaleEnd() {
            }

            @Override
            public void onScale(float scale) {
                // Height follows from width through the stored aspect ratio, and the position
                // moves back by half the growth to keep the centre. Example: base 400x200 at scale
                // 1.5 becomes 600x300, with x reduced by 100 and y by 50.
                editLayer.width = (int) (baseWidth * scale);
                editLayer.height = (int) (editLayer.width / aspectRatio);
                editLayer.x = startX - (editLayer.width - baseWidth) / 2f;
                editLayer.y = startY - (editLayer.height - baseHeight) / 2f;
                // The scaled size also becomes the origin size, which createLayerFromView copies
                // into the history snapshots.
                editLayer.originWidth = editLayer.width;
                editLayer.originHeight = editLayer.height;
                stickerView.updateLayer(editLayer, canvasRect.width, canvasRect.height);
                stickerView.getTouchCallback().onTouchMoved(editLayer, false, false);
            }

            @Override
            public int onHit(float x, float y) {
                return 0;
            }

            // Rotation is added as an increment to the layer angle and applied straight to both
            // the sticker and the result image. No re-render is needed because the bitmap is only
            // rotated.
            @Override
            public boolean onRotate(float angle) {
                Logger.d("TextAdvanceActivity", "onDoubleRotate: " + angle);
                editLayer.rotation += angle;
                stickerView.setLayerRotation(editLayer.rotation);
                resultImageView.setRotation(editLayer.rotation);
                return false;
            }
        };
        // Opens the font tab through onClick, which also takes the first beforeEditLayer snapshot;
        // onClick returns at once while the sticker view has no layer.
        btnFont.callOnClick();
        binding.adjustHint.setVisibility(View.INVISIBLE);
        // First render of the starting text; syncControlsWithText then moves every slider and
        // colour selection to the loaded style.
        refreshPreview();

        // Sync controls with the current text style
        syncControlsWithText();
    }

    /**
     * Applies a texture fill. It snapshots first, clears the gradient and solid-colour selections
     * so only the texture shows as chosen, then records the change as type 3, the same type used
     * for solid colours, gradients and text opacity.
     */
    private void onTextureSelected(FillItem item) {
        beforeEditLayer = createLayerFromView();
        if (gradientAdapter != null) {
            gradientAdapter.setSelected(null);
        }
        clearTextColorSelection();
        mainTextView.setColorTexture(item);
        refreshPreview();
        // refreshPreview renders asynchronously, so this snapshot already holds the new style
        // fields but still the layer geometry from before the render completes.
        TextLayer afterEditLayer = createLayerFromView();
        TextStyleClipboard.instance.record(
                new LayerEditAction(beforeEditLayer, afterEditLayer, 3)
        );
    }

    /**
     * Texture list in a horizontal row; a tap goes to onTextureSelected.
     */
    private void setupTextureList() {
        textureAdapter = new TextTextureListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvTexture.setLayoutManager(layoutManager);
        rvTexture.setAdapter(textureAdapter);
        textureAdapter.setData(FillManager.instance.getTextures());
        textureAdapter.setOnItemClickListener(this::onTextureSelected);
    }

    /**
     * Gradient list in a horizontal row; a tap goes to onGradientSelected.
     */
    private void setupGradientList() {
        gradientAdapter = new FillGradientListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvGradient.setLayoutManager(layoutManager);
        rvGradient.setAdapter(gradientAdapter);
        gradientAdapter.setData(FillManager.instance.getGradients());
        gradientAdapter.setOnItemClickListener(this::onGradientSelected);
    }

    /**
     * Same flow as onTextureSelected for a gradient fill: texture and solid-colour selections are
     * cleared, the gradient is applied, rendered and recorded as type 3.
     */
    private void onGradientSelected(FillItem item) {
        beforeEditLayer = createLayerFromView();
        if (textureAdapter != null) {
            textureAdapter.setSelected(null);
        }
        clearTextColorSelection();
        mainTextView.setColorGradient(item);
        refreshPreview();

        // Record for undo/redo functionality
        TextLayer afterEditLayer = createLayerFromView();
        TextStyleClipboard.instance.record(
                new LayerEditAction(beforeEditLayer, afterEditLayer, 3)
        );
    }

    /**
     * Confirm entry point. When the current font or fill needs a purchase, it either opens the
     * purchase screen or shows the free-limit dialog before saving.
     */
    private void onConfirmClicked() {
        if (!isStyleAvailable()) {
            if (!VipManager.getInstance().isFreeLimitEnabled()) {
                // Without the free-limit option, the purchase screen opens and nothing is saved;
                // the last argument is 1 when word art is applied and 0 otherwise.
                VipActivity.start(this, true, 2, !TextUtils.isEmpty(mapTextView.wordartName) ? 1 : 0);
                return;
            }
            // When showWithCallback returns true, the save depends on the dialog calling
            // continueAfterFreeLimit; when it returns false, the code falls through and saves at
            // once.
            if (FreeLimitDialog.showWithCallback(this, this::continueAfterFreeLimit)) {
                return;
            }
        }

        confirmTextEdit();
    }

    private void continueAfterFreeLimit(DialogInterface di) {
        confirmTextEdit();
    }

    /**
     * Logs analytics events that tell word-art confirms from plain-font confirms, then starts the
     * image capture.
     */
    private void confirmTextEdit() {
        Analytics.logEvent("编辑页面", "文字", "文字确定");
        if (!TextUtils.isEmpty(mapTextView.wordartName)) {
            Analytics.logEvent("编辑页面", "艺术字体_保存" + mapTextView.wordartName);
            Analytics.logEvent("编辑页面", "文字_艺术字体确定");
        } else {
            Analytics.logEvent("编辑页面", "文字_普通字体确定");
        }

        scheduleGenerate();
    }

    private void scheduleGenerate() {
        // The 32 ms delay lets pending UI work run before the loading dialog appears and the
        // capture begins.
        resultImageView.postDelayed(this::startLoadingDialog, 32);
    }

    private void startLoadingDialog() {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        // The capture and file write run off the UI thread; the dialog is dismissed by whichever
        // UI callback follows.
        ThreadUtil.runBackground(() -> generateImageInBackground(dialog));
    }

    /**
     * Captures the visible result image to a bitmap. A null capture ends with a memory warning,
     * otherwise the bitmap is saved under a new name in the temporary folder and the path is
     * passed back on the UI thread.
     */
    private void generateImageInBackground(LoadingDialog dialog) {
        Bitmap bitmap = BitmapUtil.captureView(resultImageView);
        if (bitmap == null) {
            ThreadUtil.runOnUi(() -> {
                dialog.dismiss();
                ToastUtil.show(R.string.MemoryLimited);
            });
            return;
        }

        String targetPath = FileUtil.getDir(".temp") + FileUtil.newFileName();
        BitmapUtil.saveBitmap(bitmap, targetPath);
        ThreadUtil.runOnUi(() -> finishWithImage(dialog, targetPath));
    }

    private void finishWithImage(LoadingDialog dialog, String path) {
        dialog.dismiss();
        returnEditedImage(path);
    }

    /**
     * Stores the final style in the clipboard, where onCreate reads it the next time the editor
     * opens for an existing layer, then returns the image path. The projectId extra is removed
     * after reading, so a second call would look up project 0.
     */
    private void returnEditedImage(String imagePath) {
        TextStyleClipboard.instance.copiedLayer = createLayerFromView();
        Project resolved = null;
        Intent srcIntent = getIntent();
        if (srcIntent != null) {
            Intent activityIntent = getIntent();
            long projId = activityIntent.getLongExtra("projectId", 0);
            activityIntent.removeExtra("projectId");
            resolved = ProjectManager.getInstance().getProject(projId);
        }

        // The result is set and the activity finishes only when the project still exists;
        // otherwise the editor stays open with no result.
        if (resolved != null) {
            Intent result = new Intent();

            result.putExtra("isModify", isModify);
            result.putExtra("imagePath", imagePath);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * UI-thread end of a font import. It is ignored if the activity is going away. A failure keeps
     * the import dialog open in its error state; a success adds the font, refreshes the local list
     * and scrolls it back to the top after layout.
     */
    private void onFontImported(LoadingDialog dialog, boolean success, String path) {
        if (isDestroyed() || isFinishing()) {
            return;
        }

        dialog.dismiss();
        if (!success) {
            if (fontImportDialog != null) {
                fontImportDialog.showError(true);
            }
            return;
        }

        if (fontImportDialog != null) {
            fontImportDialog.dismiss();
        }

        FontManager.instance.addLocalFont(path);
        updateLocalFontVisibility();
        localFontAdapter.setData(FontManager.instance.getLocalFonts());
        binding.getRoot().post(this::resetLocalFontScroll);
    }

    /**
     * Builds the stroke colour rows and slider. One listener serves every circle, whether a recent
     * colour, a preset, a picked colour or a wheel colour: it clears both rows, marks the tapped
     * circle, sets the outline colour, renders and records type 4.
     */
    private void setupStrokePanel() {
        CircleColorView.OnColorSelectListener listener = circle -> {
            beforeEditLayer = createLayerFromView();
            rlStrokeAutoHint.setVisibility(View.GONE);
            for (int i = 0; i < llStrokeLeftColor.getChildCount(); i++) {
                CircleColorView child = (CircleColorView) llStrokeLeftColor.getChildAt(i);
                if (child.selected) {
                    child.selected = false;
                    child.invalidate();
                }
            }
            for (int i = 0; i < llStrokeRightColor.getChildCount(); i++) {
                CircleColorView child = (CircleColorView) llStrokeRightColor.getChildAt(i);
                if (child.selected) {
                    child.selected = false;
                    child.invalidate();
                }
            }
            circle.selected = true;
            circle.invalidate();
            mainTextView.outlineColor = circle.color;
            refreshPreview();

            TextLayer afterEditLayer = createLayerFromView();
            TextStyleClipboard.instance.record(
                    new LayerEditAction(beforeEditLayer, afterEditLayer, 4)
            );
        };

        // Recent colours are inserted at index 0 from last to first, which keeps their stored
        // order. Example: [A, B, C] is added as C, then B before it, then A, giving A B C from
        // left to right.
        int[] recentColors = RecentColorStore.getInstance().getColors();
        if (recentColors != null && recentColors.length > 0) {
            for (int i = recentColors.length - 1; i >= 0; i--) {
                CircleColorView circle = new CircleColorView(this);
                circle.color = recentColors[i];
                circle.listener = listener;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(colorItemSize, colorItemSize);
                params.rightMargin = DensityUtils.dp2px(4);
                circle.setLayoutParams(params);
                llStrokeLeftColor.addView(circle, 0);
            }
        }

        // Presets fill the right row and the first preset starts selected;
        // syncStrokeColorSelection later moves the mark to the actual outline colour.
        for (int i = 0; i < presetColors.length; i++) {
            CircleColorView circle = new CircleColorView(this);
            circle.color = presetColors[i];
            circle.selected = i == 0;
            circle.listener = listener;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(colorItemSize, colorItemSize);
            params.rightMargin = DensityUtils.dp2px(4);
            llStrokeRightColor.addView(circle, params);
        }

        // While dragging, only the hint text changes. The outline size is applied and recorded
        // once the finger lifts, so a drag costs one render and one history entry.
        strokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (binding.adjustHint.getVisibility() != View.VISIBLE && fromUser) {
                    binding.adjustHint.setVisibility(View.VISIBLE);
                }
                binding.adjustHint.setText(getString(R.string.Stroke) + ": " + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                rlStrokeAutoHint.setVisibility(View.GONE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                beforeEditLayer = createLayerFromView();
                // The slider works in thirds of the outline size. Example: progress 9 gives 3.0,
                // and syncControlsWithText turns 3.0 back into 9.
                float normalized = seekBar.getProgress() / 3.0f;
                mainTextView.outlineSize = normalized;
                binding.adjustHint.setVisibility(View.INVISIBLE);
                refreshPreview();

                TextLayer afterEditLayer = createLayerFromView();
                TextStyleClipboard.instance.record(
                        new LayerEditAction(beforeEditLayer, afterEditLayer, 4)
                );
            }
        });

        // The eyedropper and the colour wheel both end by adding a circle that uses this same
        // listener, so they share its history recording.
        ivStrokePicker.setOnClickListener(v -> startStrokePicker(listener, v));
        ivStrokePanel.setOnClickListener(v -> openStrokeColorWheel(listener, v));
    }

    /**
     * Covers the canvas with a colour-picker overlay and shows the picker bar. Each pick event
     * samples the project image at the overlay's image point and shows the colour in the bar; the
     * Done button turns the last sample into a new recent stroke colour.
     */
    private void startStrokePicker(CircleColorView.OnColorSelectListener listener, View anchor) {
        rlPickerHint.setVisibility(View.VISIBLE);
        ColorPickerOverlay picker = new ColorPickerOverlay(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        container.addView(picker, params);
        ivMovePickBack.setOnClickListener(v -> cancelStrokePicker(picker, v));
        ivMovePickDone.setOnClickListener(v -> confirmStrokePicker(picker, listener, v));
        picker.moveListener = new ColorPickerOverlay.PickerMoveListener() {
            @Override
            public void onPickStart(Point screenPoint, PointF imagePoint) {
                int color = sampleImageColor(imagePoint);
                picker.setPickedColor(color);
                ivMovePickColor.setBackgroundColor(color);
            }

            @Override
            public void onPickMove(Point screenPoint, PointF imagePoint) {
                int color = sampleImageColor(imagePoint);
                picker.setPickedColor(color);
                ivMovePickColor.setBackgroundColor(color);
            }

            @Override
            public void onPickEnd(Point screenPoint, PointF imagePoint) {
                int color = sampleImageColor(imagePoint);
                picker.setPickedColor(color);
                ivMovePickColor.setBackgroundColor(color);
            }
        };
        // Posted so the overlay has been laid out before it is centred and seeded with the colour
        // at the centre of the image.
        container.post(() -> placeStrokePicker(picker));
    }

    /**
     * Places the picker at the container centre and preloads the pixel at the centre of the
     * project bitmap. Nothing is set when no usable source bitmap exists.
     */
    private void placeStrokePicker(ColorPickerOverlay overlay) {
        if (container == null || overlay == null) {
            return;
        }
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }

        overlay.center = new Point(container.getWidth() / 2, container.getHeight() / 2);
        int defaultColor = sourceBitmap.getPixel(sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2);
        overlay.setPickedColor(defaultColor);
        ivMovePickColor.setBackgroundColor(defaultColor);
    }

    private void cancelStrokePicker(ColorPickerOverlay overlay, View source) {
        rlPickerHint.setVisibility(View.GONE);
        container.removeView(overlay);
    }

    /**
     * Closes the picker and adds its colour as the newest recent stroke colour. When the row holds
     * exactly five circles, the last one is removed first. callOnClick then taps the new circle,
     * so it goes through the listener like a user tap, and the colour is saved to the recent
     * store.
     */
    private void confirmStrokePicker(ColorPickerOverlay overlay,
                                     CircleColorView.OnColorSelectListener listener,
                                     View source) {
        container.removeView(overlay);
        int color = overlay.pickedColor;
        rlPickerHint.setVisibility(View.GONE);

        if (llStrokeLeftColor.getChildCount() == 5) {
            llStrokeLeftColor.removeViewAt(llStrokeLeftColor.getChildCount() - 1);
        }

        CircleColorView circle = new CircleColorView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(colorItemSize, colorItemSize);
        params.rightMargin = DensityUtils.dp2px(4);
        circle.setLayoutParams(params);
        circle.color = color;
        llStrokeLeftColor.addView(circle, 0);
        circle.listener = listener;
        circle.callOnClick();
        RecentColorStore.getInstance().add(color);
    }

    /**
     * Opens the colour wheel starting at the current outline colour. onColorChanged is empty, so
     * the text does not change until a colour is confirmed, and cancelling leaves everything as it
     * was.
     */
    private void openStrokeColorWheel(CircleColorView.OnColorSelectListener listener, View anchor) {
        int initialColor = mainTextView.outlineColor;
        new ColorPickerDialog.ColorPickerBuilder(this, initialColor)
                .setAlphaEnabled(true)
                .setHexEnabled(false)
                .setChangeListener(new ColorPickerDialog.ColorChangeListener() {
                    @Override
                    public void onColorChanged(int color) {
                    }

                    @Override
                    public void onColorSelected(int color) {
                        if (llStrokeLeftColor.getChildCount() == 5) {
                            llStrokeLeftColor.removeViewAt(llStrokeLeftColor.getChildCount() - 1);
                        }

                        CircleColorView circle = new CircleColorView(TextAdvanceActivity.this);
                        circle.listener = listener;
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(colorItemSize, colorItemSize);
                        params.rightMargin = DensityUtils.dp2px(4);
                        circle.setLayoutParams(params);
                        circle.color = color;
                        llStrokeLeftColor.addView(circle, 0);
                        circle.callOnClick();
                        RecentColorStore.getInstance().add(color);
                    }

                    @Override
                    public void onColorCanceled(int color) {
                    }
                })
                .build()
                .show();
    }

    /**
     * Copies the whole style from mainTextView to a capture view. With forceWhite the fill becomes
     * white, the outline red and the background black whatever the user chose; fill mode, image
     * and shader are copied either way.
     */
    private void copyStyleToTextView(FixedTextView target,
                                     StrokeShadowTextView source,
                                     boolean forceWhite) {
        target.setText(source.getText());
        target.setTypeface(target.typeface = source.typeface);
        target.setGravity(source.getGravity());
        target.setFillColor(forceWhite ? Color.WHITE : source.color, source.textColorAlpha);
        target.textColorImg = source.textColorImg;
        target.textColorMode = source.textColorMode;
        target.textColorShader = source.textColorShader;

        target.outlineSize = source.outlineSize;
        target.setOutlineColor(forceWhite ? Color.RED : source.outlineColor);
        target.shadowColor = source.shadowColor;
        target.shadowX = source.shadowX;
        target.shadowY = source.shadowY;
        target.shadowBlur = source.shadowBlur;
        target.shadowRadius = source.shadowRadius;
        target.shadowOpacity = source.shadowOpacity;

        // Only the multiplier is carried over; the added extra is always 0, matching how the
        // spacing slider and loadLayerToView set line spacing.
        target.setLineSpacing(0, source.getLineSpacingMultiplier());
        target.setLetterSpacing(source.getLetterSpacing());

        target.backgroundColor = forceWhite ? Color.BLACK : source.backgroundColor;

        target.headerImageName = source.headerImageName;
        target.bottomImageName = source.bottomImageName;
        target.footerImageName = source.footerImageName;
        target.wordartName = source.wordartName;
        // Horizontal scrolling stops the view from wrapping lines, so line breaks come only from
        // the newline characters in the text.
        target.setHorizontallyScrolling(true);
        target.invalidate();
    }

    /**
     * Copies only what affects size and layout to the measuring view: text, typeface, gravity,
     * outline and shadow sizes, spacing and background. Colours, fill shader and word-art names
     * are left out because fitTextToView uses only its size.
     */
    private void copyStyleToFixedView(FixedTextView target, StrokeShadowTextView source) {
        target.setText(source.getText());
        target.setTypeface(target.typeface = source.typeface);
        target.setGravity(source.getGravity());

        target.outlineSize = source.outlineSize;
        target.shadowX = source.shadowX;
        target.shadowY = source.shadowY;
        target.shadowBlur = source.shadowBlur;
        target.shadowRadius = source.shadowRadius;
        target.shadowOpacity = source.shadowOpacity;

        target.setLineSpacing(0, source.getLineSpacingMultiplier());
        target.setLetterSpacing(source.getLetterSpacing());

        target.backgroundColor = source.backgroundColor;

        target.setHorizontallyScrolling(true);
        target.invalidate();
    }

    /**
     * Stroke-layer version of copyStyleToTextView. Its fill colour is the outline colour, or white
     * with forceWhite, so it draws the outline behind the fill view. It does nothing when the view
     * is missing.
     */
    private void copyStyleToStrokeView(FixedStrokeTextView target,
                                       StrokeShadowTextView source,
                                       boolean forceWhite) {
        if (target == null) {
            return;
        }

        target.setText(source.getText());
        target.setTypeface(target.typeface = source.typeface);
        target.setGravity(source.getGravity());
        target.setFillColor(forceWhite ? Color.WHITE : source.outlineColor, source.textColorAlpha);

        target.textColorImg = source.textColorImg;
        target.textColorMode = source.textColorMode;
        target.textColorShader = source.textColorShader;

        target.setOutlineSize(source.outlineSize);
        target.shadowColor = source.shadowColor;
        target.shadowX = source.shadowX;
        target.shadowY = source.shadowY;
        target.shadowBlur = source.shadowBlur;
        target.shadowRadius = source.shadowRadius;
        target.shadowOpacity = source.shadowOpacity;

        target.setLineSpacing(0, source.getLineSpacingMultiplier());
        target.setLetterSpacing(source.getLetterSpacing());

        target.backgroundColor = forceWhite ? Color.BLACK : source.backgroundColor;

        target.headerImageName = source.headerImageName;
        target.bottomImageName = source.bottomImageName;
        target.footerImageName = source.footerImageName;
        target.wordartName = source.wordartName;
        target.setHorizontallyScrolling(true);
        target.invalidate();
    }


    /**
     * Hides every rotation slider and menu highlight, then shows the slider and the highlighted
     * border of the tapped icon.
     */
    private void onRotateSelected(View view) {
        for (int i = 0; i < ivRotateList.size(); i++) {
            rlRotateMenuList.get(i).setBackground(null);
            rotateSeekBarList.get(i).setVisibility(View.INVISIBLE);
        }
        int index = ivRotateList.indexOf(view);
        if (index >= ivRotateList.size()) {
            return;
        }

        rotateSeekBarList.get(index).setVisibility(View.VISIBLE);
        rlRotateMenuList.get(index).setBackgroundResource(R.drawable.border_text_rotate);
    }

    /**
     * Wires the three rotation sliders. The first two tilt mainTextView through RotationUtil
     * around a centre of 50. The third sets the sticker angle around a centre of 180. None of
     * these slider changes is recorded in history.
     */
    private void setupRotateControls() {
        for (int i = 0; i < ivRotateList.size(); i++) {
            // Enable/disable the selected axis slider
            ivRotateList.get(i).setOnClickListener(this::onRotateSelected);
        }

        rotateSeekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                // Both tilt sliders pass their values in the same order, first slider then second,
                // each minus 50. Example: progress 70 and 40 call rotate with 20 and -10.
                float x = rotateSeekBar2.getProgress() - 50;
                float y = progress - 50;
                RotationUtil.rotate(mainTextView, y, x, stickerView.getRotation());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        rotateSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                float x = rotateSeekBar1.getProgress() - 50;
                float y = progress - 50;
                RotationUtil.rotate(mainTextView, x, y, stickerView.getRotation());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        rotateSeekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                // Example: progress 270 sets a 90 degree rotation and progress 180 sets none.
                stickerView.setLayerRotation(progress - 180);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The slider starts at the rotation passed in the intent, shifted by 180; for example -30
        // degrees becomes progress 150.
        float lastRotation = getIntent().getFloatExtra("rotation", 0);
        rotateSeekBar3.setProgress((int) lastRotation + 180);
        // Selects the first axis, so one slider is visible when the screen opens.
        ivRotateList.get(0).callOnClick();
    }

    /**
     * Runs after any result that is not a font import, such as returning from the purchase screen.
     * It redraws the lists so locked marks are current, and offers to remove the paid style if it
     * is still unavailable.
     */
    private void refreshAdapters() {
        try {
            fontAdapter.notifyDataSetChanged();
            wordArtAdapter.notifyDataSetChanged();
            gradientAdapter.notifyDataSetChanged();
            textureAdapter.notifyDataSetChanged();
            if (!isStyleAvailable()) {
                showRemoveFontMenu();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows a one-item option dialog for removing the paid style. Its list items slide in from six
     * of their own heights below over 250 ms, each starting 0.12 of the animation later than the
     * previous one.
     */
    private void showRemoveFontMenu() {
        String[] items = new String[]{
                getString(R.string.Remove)
        };
        common.ui.widget.dialog.OptionDialog dialog = new common.ui.widget.dialog.OptionDialog(this, items, null);
        dialog.title(getString(R.string.Remove_all_Pro_Font));
        dialog.titleTextSize(20);
        dialog.itemHeight(DensityUtils.dp2px(40));
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 6.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(250);
        animation.setStartOffset(0);
        LayoutAnimationController layoutAnimation = new LayoutAnimationController(animation, 0.12f);
        layoutAnimation.setInterpolator(new DecelerateInterpolator());
        dialog.layoutAnimation(layoutAnimation);
        dialog.show();

        dialog.setOnItemClickListener((parent, v1, which, id1) -> onRemoveFontChosen(dialog, parent, v1, which, id1));
    }

    /**
     * Only the first option acts: word art is cleared through WordArtManager, the word-art
     * selection is reset, the text is re-rendered and resynced, and the change is recorded as type
     * 2 like a font change. The dialog closes either way.
     */
    private void onRemoveFontChosen(common.ui.widget.dialog.OptionDialog dialog, AdapterView<?> parent, View v1, int which, long id1) {
        if (which == 0) {
            beforeEditLayer = createLayerFromView();
            WordArtManager.instance.clearArt(mainTextView, true);
            if (wordArtAdapter != null) {
                wordArtAdapter.setSelected(null);
            }
            refreshPreview();
            syncControlsWithText();

            TextLayer afterEditLayer = createLayerFromView();
            TextStyleClipboard.instance.record(
                    new LayerEditAction(beforeEditLayer, afterEditLayer, 2)
            );
        }
        dialog.dismiss();
    }


    /**
     * Sets up the imported-font tab. With the feature off, only the tab and its badge are hidden
     * and nothing else is created. Otherwise it wires the import buttons, builds the local font
     * list and its selection handler, and preselects the current font when it is an imported one.
     */
    private void setupLocalFontPanel() {
        if (!FontManager.instance.isFontFeatureOn()) {
            binding.ivLocalNew.setVisibility(View.GONE);
            binding.tvFontLocal.setVisibility(View.GONE);
            return;
        }
        binding.tvFontLocal.setVisibility(View.VISIBLE);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overseas flavour goes straight to the import screen; other flavours first
                // show an import dialog whose confirm opens the same screen with the same request
                // code.
                if (BuildFlavor.isOverseas()) {
                    Analytics.logEvent("编辑页面", "文字_自定义字体_添加");
                    ImportFontsActivity.start(TextAdvanceActivity.this, fontImportRequestCode);
                } else {
                    fontImportDialog = new FontImportDialog(TextAdvanceActivity.this, new FontImportDialog.FontImportListener() {
                        @Override
                        public void onConfirm() {
                            Analytics.logEvent("编辑页面", "文字_自定义字体_添加");
                            ImportFontsActivity.start(TextAdvanceActivity.this, fontImportRequestCode);
                        }
                    });
                    fontImportDialog.show();
                }
            }
        };
        binding.ivImportFont1.setOnClickListener(listener);
        binding.ivImportFont2.setOnClickListener(listener);
        binding.tvImportFont2.setOnClickListener(listener);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.rvFontLocal.setLayoutManager(layoutManager);
        localFontAdapter = new LocalFontShowInEditAdapter(this, FontManager.instance.getLocalFonts());
        localFontAdapter.setOnItemClickListener(new LocalFontShowInEditAdapter.OnFontClickListener() {
            @Override
            public void onItemSelected(TextFontItem item) {
                // Entries without a path or whose file no longer exists show a message; a missing
                // file is also removed from FontManager and the list is reloaded from it.
                if (item == null || TextUtils.isEmpty(item.importFontLocalPath)) {
                    ToastUtil.show(R.string.font_deleted_hint);
                    return;
                }
                File fontFile = new File(item.importFontLocalPath);
                // Remove entry when the file has been deleted outside the app.
                if (!fontFile.exists()) {
                    ToastUtil.show(R.string.font_deleted_hint);
                    FontManager.instance.removeLocalFont(item);
                    localFontAdapter.setData(FontManager.instance.getLocalFonts());
                    return;
                }

                Analytics.logEvent("编辑页面", "文字_自定义字体_选择自定义字体");
                beforeEditLayer = createLayerFromView();
                // Choosing a font drops any word art except the one named Default, then clears the
                // basic-font and word-art selections so only the local entry shows as chosen.
                if (!TextUtils.isEmpty(mainTextView.wordartName) && !mainTextView.wordartName.equals("Default")) {
                    WordArtManager.instance.clearArt(mainTextView, false);
                }
                if (wordArtAdapter != null) {
                    wordArtAdapter.setSelected(null);
                }
                if (fontAdapter != null) {
                    fontAdapter.setSelected(null);
                }
                Typeface typeface = FontManager.instance.createTypeface(item);
                mainTextView.setTypeface(typeface);
                mainTextView.textFont = item.name;
                mainTextView.typeface = typeface;
                mainTextView.importFontFromLocal = item.importFontFromLocal;
                mainTextView.importFontLocalPath = item.importFontLocalPath;

                Analytics.logEvent("编辑页面", "文字_选择字体_" + item.name);
                Analytics.logEvent("编辑页面", "字体", "选择字体" + item.name);
                // Unlike colour edits, this waits for the render: the after snapshot and resync
                // run in the completion callback, 16 ms after it, so the recorded type 2 entry has
                // the size fitted to the new font.
                updateTextViews(new Runnable() {
                    @Override
                    public void run() {
                        ThreadUtil.runOnUiDelayed(() -> applyLayer(), 16);
                    }

                    private void applyLayer() {
                        syncControlsWithText();
                        TextLayer afterEditLayer = createLayerFromView();
                        TextStyleClipboard.instance.record(
                                new LayerEditAction(beforeEditLayer, afterEditLayer, 2)
                        );
                    }
                });
            }
        });
        binding.rvFontLocal.setAdapter(localFontAdapter);

        // Needs fontAdapter from setupFontPanel, which onCreate calls first; otherwise this would
        // reach a null adapter when the loaded layer uses an imported font.
        if (mainTextView.importFontFromLocal) {
            fontAdapter.setSelected(null);
            TextFontItem localItem = FontManager.instance.getLocalFontItem(mainTextView.importFontLocalPath);
            localFontAdapter.select(localItem);
        }
        // Posted so the tab has a laid-out position before showLocalFontHint places the new badge
        // next to it.
        binding.getRoot().post(this::showLocalFontHint);
    }

    /**
     * Runs after the list receives new data, so the newest imported entry scrolls into view at the
     * top.
     */
    private void resetLocalFontScroll() {
        if (localFontAdapter != null) {
            localFontAdapter.scrollTo(0);
        }
    }

    /**
     * Switches between the font list and the empty-state panel by the number of imported fonts.
     * The extra tip shows only in the unlocked build flavour, and the guide icon is highlighted
     * whenever the list is shown.
     */
    private void updateLocalFontVisibility() {
        List<TextFontItem> fonts = FontManager.instance.getLocalFonts();
        boolean hasLocal = fonts.size() > 0;
        if (hasLocal) {
            binding.rlLocalFontList.setVisibility(View.VISIBLE);
            binding.rlLocalFontEmpty.setVisibility(View.GONE);
            if (!BuildFlavor.isUnlockedBuild()) {
                binding.tvLocalFontTip.setVisibility(View.GONE);
            } else {
                binding.tvLocalFontTip.setVisibility(View.VISIBLE);
            }
            ViewHighlighter.highlight(binding.ivLocalFontGuide);
        } else {
            binding.rlLocalFontList.setVisibility(View.GONE);
            binding.rlLocalFontEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each bottom tab posts one of these hide methods one second after showing its title in the
     * shared adjust hint. The null check covers a runnable that fires after the binding has gone.
     */
    private void hideColorHint() {
        if (binding == null) {
            return;
        }
        binding.adjustHint.setVisibility(View.INVISIBLE);
    }

    private void hideBackgroundHint() {
        if (binding == null) {
            return;
        }
        binding.adjustHint.setVisibility(View.INVISIBLE);
    }

    private void hideStrokeHint() {
        if (binding == null) {
            return;
        }
        binding.adjustHint.setVisibility(View.INVISIBLE);
    }

    /**
     * Wires the letter and line spacing sliders. Both apply their value only when the finger
     * lifts, and each records its own history type.
     */
    private void setupSpacingControls() {
        spacingCharacterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (binding.adjustHint.getVisibility() != View.VISIBLE && fromUser) {
                    binding.adjustHint.setVisibility(View.VISIBLE);
                }
                binding.adjustHint.setText(getString(R.string.Spacing) + ": " + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.e("TextAdvanceActivity", "onStartTrackingTouch: " + seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                binding.adjustHint.setVisibility(View.INVISIBLE);
                Log.e("TextAdvanceActivity", "onStopTrackingTouch: " + seekBar.getProgress());
                try {
                    beforeEditLayer = createLayerFromView();
                    // Letter spacing is centred on progress 50 in hundredths. Example: 70 gives
                    // 0.2, 50 gives 0, 30 gives -0.2. fitMode 1 keeps the current height when the
                    // wider or narrower bitmap comes back.
                    mainTextView.setLetterSpacing((seekBar.getProgress() - 50) / 100f);
                    fitMode = 1;
                    refreshPreview();

                    TextLayer afterEditLayer = createLayerFromView();
                    TextStyleClipboard.instance.record(
                            new LayerEditAction(beforeEditLayer, afterEditLayer, 6)
                    );
                } catch (Exception e) {

                }
            }
        });

        spacingLineSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Line spacing means nothing for a single line, so a drag is snapped back to the
                // progress saved when the touch began.
                if (!fromUser) {
                    return;
                }
                // split drops trailing empty strings, so text ending in one newline, such as
                // "abc\n", still counts as one line.
                int lines = mainTextView.getText().toString().split("\n").length;
                if (lines == 1) {
                    seekBar.setProgress(savedProgress);
                } else {
                    if (binding.adjustHint.getVisibility() != View.VISIBLE && fromUser) {
                        binding.adjustHint.setVisibility(View.VISIBLE);
                    }
                    binding.adjustHint.setText(getString(R.string.Spacing) + ": " + seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                int lines = mainTextView.getText().toString().split("\n").length;
                if (lines != 1) {
                    return;
                }
                // Stores the value the bar is held at during the drag and explains why it will not
                // move.
                savedProgress = seekBar.getProgress();
                ToastUtil.show(R.string.Line_spacing_is_not_supported_for_one_line);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                binding.adjustHint.setVisibility(View.INVISIBLE);
                int lines = mainTextView.getText().toString().split("\n").length;
                if (lines == 1) {
                    return;
                }
                // Example: progress 40 gives a multiplier of 40 / 80 + 0.5 = 1.0, progress 0 gives
                // 0.5. syncControlsWithText turns 1.0 back into progress 40. The change is
                // recorded as type 10.
                float lineSpacing = seekBar.getProgress() / 80.0f + 0.5f;

                try {
                    beforeEditLayer = createLayerFromView();
                    mainTextView.setLineSpacing(0, lineSpacing);
                    refreshPreview();

                    TextLayer afterEditLayer = createLayerFromView();
                    TextStyleClipboard.instance.record(
                            new LayerEditAction(beforeEditLayer, afterEditLayer, 10)
                    );
                } catch (Exception e) {

                }
            }
        });

    }

    private void hideSpacingHint() {
        if (binding == null) {
            return;
        }
        binding.adjustHint.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the shadow panel: a shape tab and a colour tab, the colour rows and the size, angle,
     * opacity and blur sliders. Every shadow change is recorded as type 5.
     */
    private void setupShadowPanel() {
        shadowTabs.add(tvShadowShape);
        shadowTabs.add(tvShadowColor);
        shadowTabPanels.add(rlShadowShape);
        shadowTabPanels.add(rlShadowColor);

        View.OnClickListener tabClick = v -> selectShadowTab((TextView) v);
        tvShadowShape.setOnClickListener(tabClick);
        tvShadowColor.setOnClickListener(tabClick);
        // Opens the shape tab first.
        tvShadowShape.callOnClick();

        // Shared listener for every shadow colour circle, picked and wheel colours included:
        // clears both rows, marks the tapped circle, sets the shadow colour, renders and records
        // type 5.
        CircleColorView.OnColorSelectListener listener = circle -> {
            beforeEditLayer = createLayerFromView();
            rlShadowAutoHint.setVisibility(View.GONE);
            for (int i = 0; i < llShadowLeftColor.getChildCount(); i++) {
                CircleColorView child = (CircleColorView) llShadowLeftColor.getChildAt(i);
                if (child.selected) {
                    child.selected = false;
                    child.invalidate();
                }
            }
            for (int i = 0; i < llShadowRightColor.getChildCount(); i++) {
                CircleColorView child = (CircleColorView) llShadowRightColor.getChildAt(i);
                if (child.selected) {
                    child.selected = false;
                    child.invalidate();
                }
            }
            circle.selected = true;
            circle.invalidate();
            mainTextView.shadowColor = circle.color;
            refreshPreview();

            TextLayer afterEditLayer = createLayerFromView();
            TextStyleClipboard.instance.record(
                    new LayerEditAction(beforeEditLayer, afterEditLayer, 5)
            );
        };

        int[] recentColors = RecentColorStore.getInstance().getColors();
        if (recentColors != null && recentColors.length > 0) {
            for (int i = recentColors.length - 1; i >= 0; i--) {
                CircleColorView circle = new CircleColorView(this);
                circle.color = recentColors[i];
                circle.listener = listener;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(colorItemSize, colorItemSize);
                params.rightMargin = DensityUtils.dp2px(4);
                circle.setLayoutParams(params);
                llShadowLeftColor.addView(circle, 0);
            }
        }

        for (int i = 0; i < presetColors.length; i++) {
            CircleColorView circle = new CircleColorView(this);
            circle.color = presetColors[i];
            // The second preset starts selected here, unlike the stroke and text colour rows;
            // syncShadowColorSelection later moves the mark to the actual shadow colour.
            circle.selected = i == 1;
            circle.listener = listener;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(colorItemSize, colorItemSize);
            params.rightMargin = DensityUtils.dp2px(4);
            llShadowRightColor.addView(circle, params);
        }

        ivShadowPicker.setOnClickListener(v -> startShadowPicker(listener, v));
        ivShadowPanel.setOnClickListener(v -> openShadowColorWheel(listener, v));

        shadowSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (binding.adjustHint.getVisibility() != View.VISIBLE && fromUser) {
                    binding.adjustHint.setVisibility(View.VISIBLE);
                }
                binding.adjustHint.setText(getString(R.string.Size) + ": " + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                rlShadowAutoHint.setVisibility(View.GONE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                beforeEditLayer = createLayerFromView();
                // Size slider in twentieths. Example: progress 20 gives a shadow radius of 1.0,
                // and syncControlsWithText multiplies by 20 to get back.
                mainTextView.shadowRadius = seekBar.getProgress() / 20.0f;
                binding.adjustHint.setVisibility(View.INVISIBLE);
                refreshPreview();

                TextLayer afterEditLayer = createLayerFromView();
                TextStyleClipboard.instance.record(
                        new LayerEditAction(beforeEditLayer, afterEditLayer, 5)
                );
            }
        });

        shadowAngleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (binding.adjustHint.getVisibility() != View.VISIBLE && fromUser) {
                    binding.adjustHint.setVisibility(View.VISIBLE);
                }
                binding.adjustHint.setText(getString(R.string.Angle) + ": " + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                rlShadowAutoHint.setVisibility(View.GONE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                beforeEditLayer = createLayerFromView();
                // The angle passed to setAngle is the progress plus 45. Example: progress 45
                // requests 90. syncControlsWithText rebuilds the progress from shadowX with acos.
                mainTextView.setAngle(seekBar.getProgress() + 45);
                binding.adjustHint.setVisibility(View.INVISIBLE);
                refreshPreview();

                TextLayer afterEditLayer = createLayerFromView();
                TextStyleClipboard.instance.record(
                        new LayerEditAction(beforeEditLayer, afterEditLayer, 5)
                );
            }
        });

        shadowOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (binding.adjustHint.getVisibility() != View.VISIBLE && fromUser) {
                    binding.adjustHint.setVisibility(View.VISIBLE);
                }
                binding.adjustHint.setText(getString(R.string.Opacity) + ": " + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                rlShadowAutoHint.setVisibility(View.GONE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                beforeEditLayer = createLayerFromView();
                // Opacity is stored exactly as the slider value, with no scaling.
                mainTextView.shadowOpacity = seekBar.getProgress();
                binding.adjustHint.setVisibility(View.INVISIBLE);
                refreshPreview();

                TextLayer afterEditLayer = createLayerFromView();
                TextStyleClipboard.instance.record(
                        new LayerEditAction(beforeEditLayer, afterEditLayer, 5)
                );
            }
        });

        shadowBlurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (binding.adjustHint.getVisibility() != View.VISIBLE && fromUser) {
                    binding.adjustHint.setVisibility(View.VISIBLE);
                }
                binding.adjustHint.setText(getString(R.string.Blur) + ": " + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                rlShadowAutoHint.setVisibility(View.GONE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                beforeEditLayer = createLayerFromView();
                // Blur is offset by 2 tenths, so the lowest slider position still gives 0.2.
                // Example: progress 8 gives 1.0.
                mainTextView.shadowBlur = (seekBar.getProgress() + 2) / 10.0f;
                binding.adjustHint.setVisibility(View.INVISIBLE);
                refreshPreview();

                TextLayer afterEditLayer = createLayerFromView();
                TextStyleClipboard.instance.record(
                        new LayerEditAction(beforeEditLayer, afterEditLayer, 5)
                );
            }
        });
    }

    /**
     * Hides both shadow panels and shows the one paired with the tab. Only the two tabs registered
     * above call it, so the index is always 0 or 1.
     */
    private void selectShadowTab(TextView tabView) {
        for (int i = 0; i < shadowTabs.size(); i++) {
            shadowTabs.get(i).setSelected(false);
            shadowTabPanels.get(i).setVisibility(View.INVISIBLE);
        }
        int index = shadowTabs.indexOf(tabView);
        shadowTabPanels.get(index).setVisibility(View.VISIBLE);
        tabView.setSelected(true);
        RelativeLayout panel = shadowTabPanels.get(index);
        rlShadowSubContainer.bringChildToFront(panel);
    }

    /**
     * Wheel for the shadow colour with live preview: each change is applied and rendered at once,
     * and cancelling restores the colour the wheel started from and renders again.
     */
    private void openShadowColorWheel(CircleColorView.OnColorSelectListener listener, View anchor) {
        int initialColor = mainTextView.shadowColor;
        new ColorPickerDialog.ColorPickerBuilder(this, initialColor)
                .setAlphaEnabled(true)
                .setHexEnabled(false)
                .setChangeListener(new ColorPickerDialog.ColorChangeListener() {
                    @Override
                    public void onColorChanged(int color) {
                        mainTextView.shadowColor = color;
                        refreshPreview();
                    }

                    @Override
                    public void onColorSelected(int color) {
                        // Undo the preview first, so the history entry starts from the old colour.
                        mainTextView.shadowColor = initialColor;
                        // The confirmed colour then enters the recent row in the same way as a
                        // picked one. The callOnClick that follows applies it and records the
                        // history entry.
                        if (llShadowLeftColor.getChildCount() == 5) {
                            llShadowLeftColor.removeViewAt(llShadowLeftColor.getChildCount() - 1);
                        }

                        CircleColorView circle = new CircleColorView(TextAdvanceActivity.this);
                        circle.listener = listener;
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(colorItemSize, colorItemSize);
                        params.rightMargin = DensityUtils.dp2px(4);
                        circle.setLayoutParams(params);
                        circle.color = color;
                        llShadowLeftColor.addView(circle, 0);
                        circle.callOnClick();
                        RecentColorStore.getInstance().add(color);
                    }

                    @Override
                    public void onColorCanceled(int color) {
                        mainTextView.shadowColor = initialColor;
                        refreshPreview();
                    }
                })
                .build()
                .show();
    }

    private void hideShadowHint() {
        if (binding == null) {
            return;
        }
        binding.adjustHint.setVisibility(View.INVISIBLE);
    }

    /**
     * Same flow as startStrokePicker, with the Done button adding a shadow colour instead.
     */
    private void startShadowPicker(CircleColorView.OnColorSelectListener listener, View anchor) {
        rlPickerHint.setVisibility(View.VISIBLE);
        ColorPickerOverlay picker = new ColorPickerOverlay(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        container.addView(picker, params);
        picker.moveListener = new ColorPickerOverlay.PickerMoveListener() {
            @Override
            public void onPickStart(Point screenPoint, PointF imagePoint) {
                int color = sampleImageColor(imagePoint);
                picker.setPickedColor(color);
                ivMovePickColor.setBackgroundColor(color);
            }

            @Override
            public void onPickMove(Point screenPoint, PointF imagePoint) {
                int color = sampleImageColor(imagePoint);
                picker.setPickedColor(color);
                ivMovePickColor.setBackgroundColor(color);
            }

            @Override
            public void onPickEnd(Point screenPoint, PointF imagePoint) {
                int color = sampleImageColor(imagePoint);
                picker.setPickedColor(color);
                ivMovePickColor.setBackgroundColor(color);
            }
        };
        ivMovePickBack.setOnClickListener(v -> cancelShadowPicker(picker, v));
        ivMovePickDone.setOnClickListener(v -> confirmShadowPicker(picker, listener, v));
        container.post(() -> placeShadowPicker(picker));
    }

    /**
     * Unlike the other pickers, the centre is taken from the overlay's own size. The overlay
     * matches its parent in both directions, so both give the same point once laid out.
     */
    private void placeShadowPicker(ColorPickerOverlay overlay) {
        if (container == null || overlay == null) {
            return;
        }
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }

        overlay.center = new Point(overlay.getWidth() / 2, overlay.getHeight() / 2);
        int defaultColor = sourceBitmap.getPixel(sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2);
        overlay.setPickedColor(defaultColor);
        ivMovePickColor.setBackgroundColor(defaultColor);
    }

    private void cancelShadowPicker(ColorPickerOverlay overlay, View source) {
        rlPickerHint.setVisibility(View.GONE);
        container.removeView(overlay);
    }

    /**
     * Reads the picked colour, closes the picker and adds the colour to the front of the recent
     * shadow row, dropping the last circle when there are exactly five.
     */
    private void confirmShadowPicker(ColorPickerOverlay overlay,
                                     CircleColorView.OnColorSelectListener listener,
                                     View source) {
        int color = overlay.pickedColor;
        container.removeView(overlay);
        rlPickerHint.setVisibility(View.GONE);

        if (llShadowLeftColor.getChildCount() == 5) {
            llShadowLeftColor.removeViewAt(llShadowLeftColor.getChildCount() - 1);
        }

        CircleColorView circle = new CircleColorView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(colorItemSize, colorItemSize);
        params.rightMargin = DensityUtils.dp2px(4);
        circle.setLayoutParams(params);
        circle.color = color;
        llShadowLeftColor.addView(circle, 0);
        circle.listener = listener;
        circle.callOnClick();
        RecentColorStore.getInstance().add(color);
    }

    /**
     * Builds the background panel: colour rows, a transparent button and an opacity slider. The
     * shared listener also accepts null, which only clears every selection;
     * setBackgroundTransparent uses that.
     */
    private void setupBackgroundPanel() {
        CircleColorView.OnColorSelectListener listener = circle -> {
            beforeEditLayer = createLayerFromView();
            ivBackgroundAlpha.setSelected(false);
            for (int i = 0; i < llBackgroundLeftColor.getChildCount(); i++) {
                CircleColorView child = (CircleColorView) llBackgroundLeftColor.getChildAt(i);
                if (child.selected) {
                    child.selected = false;
                    child.invalidate();
                }
            }
            for (int i = 0; i < llBackgroundRightColor.getChildCount(); i++) {
                CircleColorView child = (CircleColorView) llBackgroundRightColor.getChildAt(i);
                if (child.selected) {
                    child.selected = false;
                    child.invalidate();
                }
            }
            if (circle != null) {
                circle.selected = true;
                circle.invalidate();
                // Picking a colour while opacity is 0 would show nothing, so the slider jumps to
                // 136 before the colour is applied with the slider's alpha.
                if (backgroundSeekBar.getProgress() == 0 && circle.color != 0) {
                    backgroundSeekBar.setProgress(136);
                }
                mainTextView.setBackground(circle.color, backgroundSeekBar.getProgress());
                refreshPreview();
                TextLayer afterEditLayer = createLayerFromView();
                TextStyleClipboard.instance.record(
                        new LayerEditAction(beforeEditLayer, afterEditLayer, 8)
                );
            }
        };

        ivBackgroundAlpha.setOnClickListener(v -> {
            setBackgroundTransparent(listener, v);
        });

        int[] recentColors = RecentColorStore.getInstance().getColors();
        if (recentColors != null && recentColors.length > 0) {
            for (int i = recentColors.length - 1; i >= 0; i--) {
                CircleColorView circle = new CircleColorView(this);
                circle.color = recentColors[i];
                circle.listener = listener;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(colorItemSize, colorItemSize);
                params.rightMargin = DensityUtils.dp2px(4);
                circle.setLayoutParams(params);
                llBackgroundLeftColor.addView(circle, 0);
            }
        }

        for (int i = 0; i < presetColors.length; i++) {
            CircleColorView circle = new CircleColorView(this);
            circle.color = presetColors[i];
            circle.selected = false;
            circle.listener = listener;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(colorItemSize, colorItemSize);
            params.rightMargin = DensityUtils.dp2px(4);
            llBackgroundRightColor.addView(circle, params);
        }

        // While the transparent button is selected, drags snap back to the saved progress and a
        // message explains why. Otherwise the opacity is applied to the current background colour
        // when the finger lifts and recorded as type 8.
        backgroundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (ivBackgroundAlpha.isSelected() && fromUser) {
                    seekBar.setProgress(savedProgress);
                } else {
                    if (binding.adjustHint.getVisibility() != View.VISIBLE && fromUser) {
                        binding.adjustHint.setVisibility(View.VISIBLE);
                    }
                    binding.adjustHint.setText(getString(R.string.Transparent) + ": " + seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                savedProgress = seekBar.getProgress();
                if (ivBackgroundAlpha.isSelected()) {
                    ToastUtil.show(R.string.text_transparent_cannot_modify);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    Analytics.logEvent("编辑页面", "文字_选择背景颜色_选择不透明度");
                    binding.adjustHint.setVisibility(View.INVISIBLE);
                    if (!ivBackgroundAlpha.isSelected()) {
                        beforeEditLayer = createLayerFromView();
                        mainTextView.setBackground(mainTextView.backgroundColor, seekBar.getProgress());
                        refreshPreview();

                        TextLayer afterEditLayer = createLayerFromView();
                        TextStyleClipboard.instance.record(
                                new LayerEditAction(beforeEditLayer, afterEditLayer, 8)
                        );
                    } else {
                        seekBar.setProgress(savedProgress);
                    }
                } catch (Exception e) {

                }
            }
        });

        ivBackgroundPicker.setOnClickListener(v -> startBackgroundPicker(listener, v));
        ivBackgroundPanel.setOnClickListener(v -> openBackgroundColorWheel(listener, v));
        // Brings the controls in line with any background already loaded, without starting a
        // render during setup.
        selectBackgroundColor(mainTextView.backgroundColor, true);
    }

    /**
     * Moves the background controls to a colour. 0 means no background: the transparent button is
     * marked, every circle is cleared and a render runs unless skipRender is set. Any other colour
     * sets the slider to its alpha and marks the first circle with the same RGB, checking the
     * recent row before the presets.
     */
    private void selectBackgroundColor(int color, boolean skipRender) {
        if (color == 0) {
            ivBackgroundAlpha.setSelected(true);
            mainTextView.setBackground(0, 0);
            for (int i = 0; i < llBackgroundLeftColor.getChildCount(); i++) {
                CircleColorView child = (CircleColorView) llBackgroundLeftColor.getChildAt(i);
                boolean changed = child.selected;
                child.selected = false;
                if (changed) {
                    child.invalidate();
                }
            }
            for (int i = 0; i < llBackgroundRightColor.getChildCount(); i++) {
                CircleColorView child = (CircleColorView) llBackgroundRightColor.getChildAt(i);
                boolean changed = child.selected;
                child.selected = false;
                if (changed) {
                    child.invalidate();
                }
            }
            if (!skipRender) {
                refreshPreview();
            }
            return;
        }

        ivBackgroundAlpha.setSelected(false);
        // Only RGB is matched, so a circle matches at any opacity. Example: 0x80FF0000 sets
        // progress 128 and marks a circle whose colour is pure red.
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = Color.alpha(color);
        backgroundSeekBar.setProgress(alpha);
        boolean selected = false;
        for (int i = 0; i < llBackgroundLeftColor.getChildCount(); i++) {
            CircleColorView child = (CircleColorView) llBackgroundLeftColor.getChildAt(i);
            int childRed = Color.red(child.color);
            int childGreen = Color.green(child.color);
            int childBlue = Color.blue(child.color);
            boolean changed = child.selected;
            if (childRed == red && childGreen == green && childBlue == blue) {
                if (!selected) {
                    child.selected = true;
                    selected = true;
                } else {
                    child.selected = false;
                }
            } else {
                child.selected = false;
            }
            // Only circles whose state changed are redrawn; the rows are invalidated as a whole at
            // the end.
            if (changed != child.selected) {
                child.invalidate();
            }
        }

        for (int i = 0; i < llBackgroundRightColor.getChildCount(); i++) {
            CircleColorView child = (CircleColorView) llBackgroundRightColor.getChildAt(i);
            int childRed = Color.red(child.color);
            int childGreen = Color.green(child.color);
            int childBlue = Color.blue(child.color);
            boolean changed = child.selected;
            if (childRed == red && childGreen == green && childBlue == blue && !selected) {
                child.selected = true;
            } else {
                child.selected = false;
            }
            if (changed != child.selected) {
                child.invalidate();
            }
        }
        llBackgroundLeftColor.invalidate();
        llBackgroundRightColor.invalidate();
    }

    /**
     * Makes the background transparent as one history step. The listener call with null clears the
     * circle selections and takes the before snapshot, then the background is set to colour 0 with
     * opacity 0, rendered and recorded as type 8.
     */
    private void setBackgroundTransparent(CircleColorView.OnColorSelectListener listener, View anchor) {
        beforeEditLayer = createLayerFromView();
        listener.onColorSelected(null);
        ivBackgroundAlpha.setSelected(true);
        mainTextView.setBackground(0, 0);
        refreshPreview();
        TextLayer afterEditLayer = createLayerFromView();
        TextStyleClipboard.instance.record(
                new LayerEditAction(beforeEditLayer, afterEditLayer, 8)
        );
    }

    /**
     * Live-preview wheel for the background. Previews respect the transparent button and use the
     * slider's opacity, and cancelling restores the starting colour field and renders again.
     */
    private void openBackgroundColorWheel(CircleColorView.OnColorSelectListener listener, View anchor) {
        int initialColor = mainTextView.backgroundColor;
        new ColorPickerDialog.ColorPickerBuilder(this, initialColor)
                .setAlphaEnabled(true)
                .setHexEnabled(false)
                .setChangeListener(new ColorPickerDialog.ColorChangeListener() {
                    @Override
                    public void onColorChanged(int color) {
                        if (ivBackgroundAlpha.isSelected()) {
                            mainTextView.setBackground(0, 0);
                        } else {
                            mainTextView.setBackground(color, backgroundSeekBar.getProgress());
                        }
                        refreshPreview();
                    }

                    @Override
                    public void onColorSelected(int color) {
                        // Undo the preview first, so the history entry starts from the old colour.
                        mainTextView.backgroundColor = initialColor;
                        if (llBackgroundLeftColor.getChildCount() == 5) {
                            llBackgroundLeftColor.removeViewAt(llBackgroundLeftColor.getChildCount() - 1);
                        }

                        CircleColorView circle = new CircleColorView(TextAdvanceActivity.this);
                        circle.listener = listener;
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(colorItemSize, colorItemSize);
                        params.rightMargin = DensityUtils.dp2px(4);
                        circle.setLayoutParams(params);
                        circle.color = color;
                        llBackgroundLeftColor.addView(circle, 0);
                        circle.callOnClick();
                        RecentColorStore.getInstance().add(color);
                    }

                    @Override
                    public void onColorCanceled(int color) {
                        mainTextView.backgroundColor = initialColor;
                        refreshPreview();
                    }
                })
                .build()
                .show();
    }

    /**
     * Same flow as startStrokePicker, with the Done button adding a background colour.
     */
    private void startBackgroundPicker(CircleColorView.OnColorSelectListener listener, View anchor) {
        rlPickerHint.setVisibility(View.VISIBLE);
        ColorPickerOverlay picker = new ColorPickerOverlay(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        container.addView(picker, params);
        ivMovePickBack.setOnClickListener(v -> cancelBackgroundPicker(picker, v));
        ivMovePickDone.setOnClickListener(v -> confirmBackgroundPicker(picker, listener, v));
        picker.moveListener = new ColorPickerOverlay.PickerMoveListener() {
            @Override
            public void onPickStart(Point screenPoint, PointF imagePoint) {
                int color = sampleImageColor(imagePoint);
                picker.setPickedColor(color);
                ivMovePickColor.setBackgroundColor(color);
            }

            @Override
            public void onPickMove(Point screenPoint, PointF imagePoint) {
                int color = sampleImageColor(imagePoint);
                picker.setPickedColor(color);
                ivMovePickColor.setBackgroundColor(color);
            }

            @Override
            public void onPickEnd(Point screenPoint, PointF imagePoint) {
                int color = sampleImageColor(imagePoint);
                picker.setPickedColor(color);
                ivMovePickColor.setBackgroundColor(color);
            }
        };
        container.post(() -> placeBackgroundPicker(picker));
    }

    /**
     * Centres the background picker and preloads the centre pixel; nothing is set without a usable
     * source bitmap.
     */
    private void placeBackgroundPicker(ColorPickerOverlay overlay) {
        if (container == null || overlay == null) {
            return;
        }
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }

        overlay.center = new Point(container.getWidth() / 2, container.getHeight() / 2);
        int defaultColor = sourceBitmap.getPixel(sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2);
        overlay.setPickedColor(defaultColor);
        ivMovePickColor.setBackgroundColor(defaultColor);
    }

    private void cancelBackgroundPicker(ColorPickerOverlay overlay, View source) {
        rlPickerHint.setVisibility(View.GONE);
        container.removeView(overlay);
    }

    /**
     * Adds the picked colour to the front of the recent background row, dropping the last circle
     * when there are exactly five, and applies it through a simulated tap.
     */
    private void confirmBackgroundPicker(ColorPickerOverlay overlay,
                                         CircleColorView.OnColorSelectListener listener,
                                         View source) {
        container.removeView(overlay);
        int color = overlay.pickedColor;
        rlPickerHint.setVisibility(View.GONE);

        if (llBackgroundLeftColor.getChildCount() == 5) {
            llBackgroundLeftColor.removeViewAt(llBackgroundLeftColor.getChildCount() - 1);
        }

        CircleColorView circle = new CircleColorView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(colorItemSize, colorItemSize);
        params.rightMargin = DensityUtils.dp2px(4);
        circle.setLayoutParams(params);
        circle.color = color;
        llBackgroundLeftColor.addView(circle, 0);
        circle.listener = listener;
        circle.callOnClick();
        RecentColorStore.getInstance().add(color);
    }


    /**
     * Shows the panel for a bottom tab and marks its button. The first visit to the shadow or
     * stroke tab also shows a one-time hint, remembered in preferences. The font tab swaps the
     * general menu for the text panel.
     */
    private void selectBottomTab(ImageView iv) {
        for (int i = 0; i < bottomBtnList.size(); i++) {
            bottomBtnList.get(i).setSelected(false);
            bottomRLList.get(i).setVisibility(View.INVISIBLE);
        }
        int index = bottomBtnList.indexOf(iv);
        // A view that is not one of the six buttons leaves every panel hidden.
        if (index < 0) {
            return;
        }

        iv.setSelected(true);
        RelativeLayout panel = bottomRLList.get(index);
        panel.setVisibility(View.VISIBLE);

        if (iv == btnShadow) {
            boolean hasShown = PrefsManager.getInstance().getCommonPrefs().getBoolean("hasShowTextShadowHint", false);
            if (!hasShown) {
                rlShadowAutoHint.setVisibility(View.VISIBLE);
                PrefsManager.getInstance().getCommonPrefs().putBoolean("hasShowTextShadowHint", true);
            } else {
                rlShadowAutoHint.setVisibility(View.GONE);
            }
        } else {
            rlShadowAutoHint.setVisibility(View.GONE);
        }

        if (iv == btnStroke) {
            boolean hasShownStroke = PrefsManager.getInstance().getCommonPrefs().getBoolean("hasShowTextStrokeHint", false);
            if (!hasShownStroke) {
                rlStrokeAutoHint.setVisibility(View.VISIBLE);
                PrefsManager.getInstance().getCommonPrefs().putBoolean("hasShowTextStrokeHint", true);
            } else {
                rlStrokeAutoHint.setVisibility(View.GONE);
            }
        } else {
            rlStrokeAutoHint.setVisibility(View.GONE);
        }

        if (iv == btnFont) {
            llTextPanel.setVisibility(View.VISIBLE);
            rlMenu.setVisibility(View.INVISIBLE);
        } else {
            rlMenu.setVisibility(View.VISIBLE);
            llTextPanel.setVisibility(View.GONE);
        }
    }

    private void hideFontHint() {
        if (binding == null) {
            return;
        }
        binding.adjustHint.setVisibility(View.INVISIBLE);
    }


    /**
     * Frees cached images and builds the basic font grid. Glide's memory cache is cleared here on
     * the UI thread, while its disk cache is cleared on a background thread, as Glide requires for
     * each.
     */
    private void setupFontPanel() {
        com.bumptech.glide.Glide.get(this).clearMemory();
        ThreadUtil.runBackground(this::clearMemoryCache);
        tvFontBasic.setOnClickListener(this::onFontBasicSelected);
        tvFontArt.setOnClickListener(this::onFontArtSelected);
        binding.tvFontLocal.setOnClickListener(this::onLocalFontSelected);

        // Opens the basic font sub-panel before its list is filled.
        tvFontBasic.callOnClick();

        fontAdapter = new TextAdvanceFontItemAdapter();
        // Five fonts per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        rvFont.setLayoutManager(layoutManager);
        rvFont.setAdapter(fontAdapter);
        rvFont.setClipToPadding(false);
        List<TextFontItem> fontItemList = FontManager.instance.getFonts();
        fontAdapter.setData(fontItemList);
        fontAdapter.setOnItemClickListener(new TextAdvanceFontItemAdapter.FontItemClickListener() {
            @Override
            public void onItemSelected(TextFontItem item) {
                beforeEditLayer = createLayerFromView();
                // Picking a basic font drops any word art except the one named Default, and clears
                // the local font fields so later snapshots and undo do not resolve the font from
                // an imported file.
                if (!TextUtils.isEmpty(mainTextView.wordartName) && !mainTextView.wordartName.equals("Default")) {
                    WordArtManager.instance.clearArt(mainTextView, false);
                }
                if (wordArtAdapter != null) {
                    wordArtAdapter.setSelected(null);
                }
                if (localFontAdapter != null) {
                    localFontAdapter.select(null);
                }
                Typeface typeface = FontManager.instance.createTypeface(item);
                mainTextView.setTypeface(typeface);
                mainTextView.textFont = item.name;
                mainTextView.typeface = typeface;
                mainTextView.importFontFromLocal = false;
                mainTextView.importFontLocalPath = "";
                Analytics.logEvent("编辑页面", "文字_选择字体_" + item.name);
                Analytics.logEvent("编辑页面", "字体", "选择字体" + item.name);

                // The after snapshot is taken in the render callback, 16 ms after it finishes, so
                // the type 2 history entry includes the size refitted to the new font.
                updateTextViews(new Runnable() {
                    @Override
                    public void run() {
                        ThreadUtil.runOnUiDelayed(() -> applyLayer(), 16);
                    }

                    private void applyLayer() {
                        syncControlsWithText();
                        TextLayer afterEditLayer = createLayerFromView();
                        TextStyleClipboard.instance.record(
                                new LayerEditAction(beforeEditLayer, afterEditLayer, 2)
                        );
                    }
                });
            }
        });
        // The word-art grid is built here, so wordArtAdapter exists before setupLocalFontPanel and
        // syncControlsWithText use it.
        setupWordArtList();
        try {
            // Preselects and scrolls to the current basic font only when no word art is active; a
            // lookup error leaves the grid unselected.
            if (TextUtils.isEmpty(mainTextView.wordartName) || mainTextView.wordartName.equals("Default")) {
                TextFontItem currentItem = FontManager.instance.getFontItem(mainTextView.textFont);
                fontAdapter.setSelected(currentItem);
                int index = FontManager.instance.getFonts().indexOf(currentItem);
                rvFont.scrollToPosition(index);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds the five-column word-art grid. Applying an item uses fitMode 2 so the next render
     * keeps the layer width, and the change is recorded as type 11 after the render, the type the
     * undo listener handles with the same fit mode.
     */
    private void setupWordArtList() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        rvFontArt.setLayoutManager(layoutManager);
        wordArtAdapter = new TextWordArtItemAdapter();
        rvFontArt.setAdapter(wordArtAdapter);
        rvFontArt.setClipToPadding(false);
        List<TextArtItem> arts = WordArtManager.instance.getArts();
        wordArtAdapter.setData(arts);
        wordArtAdapter.setOnItemClickListener(new TextWordArtItemAdapter.WordArtClickListener() {
            @Override
            public void onItemSelected(TextArtItem item) {
                Log.e("TextAdvanceActivity", "onSelect: 选择0" + Thread.currentThread().getName());
                beforeEditLayer = createLayerFromView();
                Log.e("TextAdvanceActivity", "onSelect: 选择1");
                WordArtManager.instance.applyArt(item, mainTextView);
                if (!TextUtils.isEmpty(item.name)) {
                    Analytics.logEvent("编辑页面", "艺术字体_选择" + item.name);
                }
                Log.e("TextAdvanceActivity", "onSelect: 选择2");
                fitMode = 2;
                updateTextViews(new Runnable() {
                    @Override
                    public void run() {
                        // The callback hops back to the UI thread at once, with no extra delay.
                        ThreadUtil.runOnUi(() -> applyLayer());
                    }

                    private void applyLayer() {
                        Log.e("TextAdvanceActivity", "onSelect: 选择3");
                        TextLayer afterEditLayer = createLayerFromView();
                        Log.e("TextAdvanceActivity", "onSelect: 选择3-2");
                        TextStyleClipboard.instance.record(
                                new LayerEditAction(beforeEditLayer, afterEditLayer, 11)
                        );

                        Log.e("TextAdvanceActivity", "onSelect: 选择4");
                        syncControlsWithText();
                        Log.e("TextAdvanceActivity", "onSelect: 选择5");
                    }
                });
            }
        });
    }

    /**
     * Shows the fill panel for the tapped tab. Index 0 is solid colour, 1 gradient and 2 texture,
     * matching the order of colorTabs.
     */
    private void selectColorTab(TextView tab) {
        for (int i = 0; i < colorTabs.size(); i++) {
            colorTabs.get(i).setSelected(false);
            colorTabPanels.get(i).setVisibility(View.INVISIBLE);
        }
        int index = colorTabs.indexOf(tab);
        if (index == 0) {
            Analytics.logEvent("编辑页面", "文字_sub", "颜色");
        } else if (index == 1) {
            Analytics.logEvent("编辑页面", "文字_sub", "渐变");
        } else {
            Analytics.logEvent("编辑页面", "文字_sub", "材质");
        }
        colorTabPanels.get(index).setVisibility(View.VISIBLE);
        tab.setSelected(true);
        RelativeLayout panel = colorTabPanels.get(index);
        rlColorSubContainer.bringChildToFront(panel);
    }

    /**
     * Builds the text fill panel: three tabs, colour rows, the gradient and texture lists and the
     * opacity slider. Every fill change is recorded as type 3.
     */
    private void setupColorTabs() {
        colorTabs.add(tvColorColor);
        colorTabs.add(tvColorGradient);
        colorTabs.add(tvColorTexture);
        colorTabPanels.add(rlColorColor);
        colorTabPanels.add(rlColorGradient);
        colorTabPanels.add(rlColorTexture);

        View.OnClickListener tabClick = v -> selectColorTab((TextView) v);
        tvColorColor.setOnClickListener(tabClick);
        tvColorTexture.setOnClickListener(tabClick);
        tvColorGradient.setOnClickListener(tabClick);
        tvColorColor.callOnClick();

        // Shared listener for text colour circles: clears all circles and both list selections, so
        // only one fill kind shows as chosen, then applies the colour, renders and records. A null
        // circle only clears.
        CircleColorView.OnColorSelectListener listener = circle -> {
            beforeEditLayer = createLayerFromView();
            clearTextColorSelection();
            if (gradientAdapter != null) {
                gradientAdapter.setSelected(null);
            }
            if (textureAdapter != null) {
                textureAdapter.setSelected(null);
            }
            if (circle != null) {
                circle.selected = true;
                circle.invalidate();
                mainTextView.setColorColor(circle.color);
                refreshPreview();

                TextLayer afterEditLayer = createLayerFromView();
                TextStyleClipboard.instance.record(
                        new LayerEditAction(beforeEditLayer, afterEditLayer, 3)
                );
            }
        };

        int[] recentColors = RecentColorStore.getInstance().getColors();
        if (recentColors != null && recentColors.length > 0) {
            for (int i = recentColors.length - 1; i >= 0; i--) {
                CircleColorView circle = new CircleColorView(this);
                circle.color = recentColors[i];
                circle.listener = listener;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(colorItemSize, colorItemSize);
                params.rightMargin = DensityUtils.dp2px(4);
                circle.setLayoutParams(params);
                llLeftColor.addView(circle, 0);
            }
        }

        for (int i = 0; i < presetColors.length; i++) {
            CircleColorView circle = new CircleColorView(this);
            circle.color = presetColors[i];
            circle.selected = i == 0;
            circle.listener = listener;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(colorItemSize, colorItemSize);
            params.rightMargin = DensityUtils.dp2px(4);
            llRightColor.addView(circle, params);
        }

        // The eyedropper and wheel both end by tapping a new circle that uses this same listener.
        ivColorPicker.setOnClickListener(v -> startColorPicker(listener, v));
        ivColorPanel.setOnClickListener(v -> openColorWheel(listener, v));

        // Both lists must exist before syncControlsWithText runs, which reads their adapters when
        // the fill mode is 1 or 2.
        setupGradientList();
        setupTextureList();

        colorOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (binding.adjustHint.getVisibility() != View.VISIBLE && fromUser) {
                    binding.adjustHint.setVisibility(View.VISIBLE);
                }
                binding.adjustHint.setText(getString(R.string.Transparent) + ": " + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Analytics.logEvent("编辑页面", "文字_选择字色_选择不透明度");
                binding.adjustHint.setVisibility(View.INVISIBLE);
                beforeEditLayer = createLayerFromView();
                // Text opacity uses the slider value as the alpha; syncTextColorSelection sets the
                // slider back from textColorAlpha.
                mainTextView.setColorAlpha(seekBar.getProgress());
                refreshPreview();

                TextLayer afterEditLayer = createLayerFromView();
                TextStyleClipboard.instance.record(
                        new LayerEditAction(beforeEditLayer, afterEditLayer, 3)
                );
            }
        });
    }

    /**
     * Same flow as the stroke picker for the text colour, plus analytics events.
     */
    private void startColorPicker(CircleColorView.OnColorSelectListener listener, View anchor) {
        Analytics.logEvent("编辑页面", "字色", "选择吸色器");
        rlPickerHint.setVisibility(View.VISIBLE);
        ColorPickerOverlay picker = new ColorPickerOverlay(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        container.addView(picker, params);
        ivMovePickBack.setOnClickListener(v -> cancelColorPicker(picker, v));
        ivMovePickDone.setOnClickListener(v -> confirmColorPicker(picker, listener, v));
        picker.moveListener = new ColorPickerOverlay.PickerMoveListener() {
            @Override
            public void onPickStart(Point screenPoint, PointF imagePoint) {
                int color = sampleImageColor(imagePoint);
                picker.setPickedColor(color);
                ivMovePickColor.setBackgroundColor(color);
            }

            @Override
            public void onPickMove(Point screenPoint, PointF imagePoint) {
                int color = sampleImageColor(imagePoint);
                picker.setPickedColor(color);
                ivMovePickColor.setBackgroundColor(color);
            }

            @Override
            public void onPickEnd(Point screenPoint, PointF imagePoint) {
                int color = sampleImageColor(imagePoint);
                picker.setPickedColor(color);
                ivMovePickColor.setBackgroundColor(color);
            }
        };
        container.post(() -> placeColorPicker(picker));
    }

    /**
     * Centres the text picker and preloads the centre pixel; nothing is set without a usable
     * source bitmap.
     */
    private void placeColorPicker(ColorPickerOverlay overlay) {
        if (container == null || overlay == null) {
            return;
        }
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }

        overlay.center = new Point(container.getWidth() / 2, container.getHeight() / 2);
        int defaultColor = sourceBitmap.getPixel(sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2);
        overlay.setPickedColor(defaultColor);
        ivMovePickColor.setBackgroundColor(defaultColor);
    }

    private void cancelColorPicker(ColorPickerOverlay overlay, View source) {
        rlPickerHint.setVisibility(View.GONE);
        container.removeView(overlay);
    }

    /**
     * Adds the picked colour to the front of the recent text colour row, dropping the last circle
     * when there are exactly five, and applies it through a simulated tap.
     */
    private void confirmColorPicker(ColorPickerOverlay overlay,
                                    CircleColorView.OnColorSelectListener listener,
                                    View source) {
        Analytics.logEvent("编辑页面", "字色", "使用吸色器");
        container.removeView(overlay);
        int color = overlay.pickedColor;
        rlPickerHint.setVisibility(View.GONE);

        if (llLeftColor.getChildCount() == 5) {
            llLeftColor.removeViewAt(llLeftColor.getChildCount() - 1);
        }

        CircleColorView circle = new CircleColorView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(colorItemSize, colorItemSize);
        params.rightMargin = DensityUtils.dp2px(4);
        circle.setLayoutParams(params);
        circle.color = color;
        llLeftColor.addView(circle, 0);
        circle.listener = listener;
        circle.callOnClick();
        RecentColorStore.getInstance().add(color);
    }

    /**
     * Text colour wheel without live preview: onColorChanged and onColorCanceled are empty, so
     * only a confirmed colour changes the text.
     */
    private void openColorWheel(CircleColorView.OnColorSelectListener listener, View anchor) {
        Analytics.logEvent("编辑页面", "字色", "选择调色盘");
        int initialColor = mainTextView.color;
        new ColorPickerDialog.ColorPickerBuilder(this, initialColor)
                .setAlphaEnabled(true)
                .setHexEnabled(false)
                .setChangeListener(new ColorPickerDialog.ColorChangeListener() {
                    @Override
                    public void onColorChanged(int color) {
                    }

                    @Override
                    public void onColorSelected(int color) {
                        if (llLeftColor.getChildCount() == 5) {
                            llLeftColor.removeViewAt(llLeftColor.getChildCount() - 1);
                        }

                        CircleColorView circle = new CircleColorView(TextAdvanceActivity.this);
                        circle.listener = listener;
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(colorItemSize, colorItemSize);
                        params.rightMargin = DensityUtils.dp2px(4);
                        circle.setLayoutParams(params);
                        circle.color = color;
                        llLeftColor.addView(circle, 0);
                        circle.callOnClick();
                        RecentColorStore.getInstance().add(color);
                    }

                    @Override
                    public void onColorCanceled(int color) {
                    }
                })
                .build()
                .show();
    }

    // Sync the visible result bitmap with the current editing layer.
    private synchronized void refreshPreview() {
        // Renders with a callback that only logs; callers that need to act after the render call
        // updateTextViews with their own callback instead.
        updateTextViews(new Runnable() {
            @Override
            public void run() {
                Log.e("TextAdvanceActivity", "run: 执行完毕 ");
            }
        });
    }

    // Copies the current style into the measuring and capture views, then fits and renders them.
    private synchronized void updateTextViews(Runnable then) {
        // Starts a render. A loading dialog is shown for art types 1 and 2, the start time is
        // stored so completeRender can keep the dialog up for a minimum time, the style is copied
        // into the five helper views, and fitTextToView is called 16 ms later at reference size
        // 50.
        Log.e("TextAdvanceActivity", "asyncTextView: 开始构建" + Thread.currentThread().getName());
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (WordArtManager.instance.getArtType(mainTextView) == 1 || WordArtManager.instance.getArtType(mainTextView) == 2) {
            loadingDialog.show();
            loadingDialog.setCancelable(false);
        }
        renderStartTime = System.currentTimeMillis();
        copyStyleToFixedView(fixedTextView, mainTextView);
        copyStyleToTextView(mapSmallTextView, mainTextView, true);
        copyStyleToStrokeView(mapSmallStrokeTextView, mainTextView, true);
        copyStyleToTextView(mapTextView, mainTextView, false);
        copyStyleToStrokeView(mapStrokeTextView, mainTextView, false);
        // The measuring view is set to paint size 50, the same textSize passed to fitTextToView,
        // so its measured width corresponds to that font size.
        fixedTextView.getPaint().setTextSize(50);
        fixedTextView.invalidate();
        Log.e("TextAdvanceActivity", "asyncTextView: 初始化赋值完成");
        fixedTextView.postDelayed(() -> fitTextToView(50, then), 16);
    }

    // Whether two colors differ by less than 3 in each RGB channel.
    private boolean isSimilarColor(int refColor, int color, boolean alpha) {
        // Only the RGB channels are compared. Example: (10, 20, 30) and (12, 20, 32) are similar,
        // while (13, 20, 30) against (10, 20, 30) is not.
        int redDiff = Color.red(refColor);
        int greenDiff = Color.green(refColor);
        int blueDiff = Color.blue(refColor);
        int alphaDiff = Color.alpha(refColor);

        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alphaValue = Color.alpha(color);


        return Math.abs(redDiff - red) < 3 && Math.abs(greenDiff - green) < 3 && Math.abs(blueDiff - blue) < 3;
    }

    /**
     * Moves every control to the style held by mainTextView after a load, undo, redo or font
     * change: font and word-art selections, fill selection by mode, stroke, shadow and spacing
     * sliders, and the background controls. The progress set here runs onProgressChanged with
     * fromUser false, which updates the hint text without showing it.
     */
    private void syncControlsWithText() {
        Log.e("TextAdvanceActivity", "resetSelectState: 1" + Thread.currentThread().getName());
        try {
            // An imported font clears the basic grid and selects its local entry. Otherwise the
            // basic font is selected unless word art other than Default is active, and the local
            // selection is cleared. Lookup errors are caught and leave the previous selection.
            if (mainTextView.importFontFromLocal) {
                fontAdapter.setSelected(null);
                TextFontItem item = FontManager.instance.getLocalFontItem(mainTextView.importFontLocalPath);
                localFontAdapter.select(item);
            } else {
                if (!TextUtils.isEmpty(mainTextView.wordartName) && !mainTextView.wordartName.equals("Default")) {
                    fontAdapter.setSelected(null);
                } else {
                    TextFontItem currentItem = FontManager.instance.getFontItem(mainTextView.textFont);
                    fontAdapter.setSelected(currentItem);
                }
                if (localFontAdapter != null) {
                    localFontAdapter.select(null);
                }
            }
        } catch (Exception e) {

        }

        TextArtItem artItem = WordArtManager.instance.findArt(mainTextView.wordartName);
        if (artItem != null) {
            wordArtAdapter.setSelected(artItem);
        }
        // Fill mode 0 marks a solid colour circle; mode 1 selects the gradient and mode 2 the
        // texture found by the stored image name, each clearing the other selections.
        if (mainTextView.textColorMode == 0) {
            clearTextColorSelection();
            syncTextColorSelection(mainTextView.color, false);

            if (gradientAdapter != null) {
                gradientAdapter.setSelected(null);
            }
            if (textureAdapter != null) {
                textureAdapter.setSelected(null);
            }
        } else if (mainTextView.textColorMode == 1) {
            clearTextColorSelection();
            if (textureAdapter != null) {
                textureAdapter.setSelected(null);
            }
            FillItem fillItem = FillManager.instance.findGradient(mainTextView.textColorImg);
            gradientAdapter.setSelected(fillItem);
        } else if (mainTextView.textColorMode == 2) {
            clearTextColorSelection();
            if (gradientAdapter != null) {
                gradientAdapter.setSelected(null);
            }
            FillItem fillItem = FillManager.instance.findTexture(mainTextView.textColorImg);
            textureAdapter.setSelected(fillItem);
        }

        // Inverse of the stroke slider: an outline size of 3.0 gives progress 9.
        int strokeProgress = (int) (mainTextView.outlineSize * 3);
        strokeSeekBar.setProgress(strokeProgress);
        syncStrokeColorSelection(mainTextView.outlineColor, false);

        int shadowSizeProgress = (int) (mainTextView.shadowRadius * 20);
        shadowSizeSeekBar.setProgress(shadowSizeProgress);
        // The angle is rebuilt from shadowX alone as acos(shadowX / 10) in degrees, minus 45.
        // Example: shadowX 0 gives 90 degrees and progress 45. A shadowX beyond ±10 gives NaN,
        // which casts to 0 and becomes -45; SeekBar then clamps this to its minimum.
        int angle = (int) (Math.acos(mainTextView.shadowX / 10.0f) * 180 / Math.PI);
        angle = angle - 45;
        shadowAngleSeekBar.setProgress(angle);

        // Inverses of the blur and line spacing formulas: blur 1.0 gives progress 8, and a
        // multiplier of 1.0 gives (1.0 - 0.5) * 80 = 40.
        int shadowBlurProgress = (int) (mainTextView.shadowBlur * 10 - 2);
        shadowBlurSeekBar.setProgress(shadowBlurProgress);
        shadowOpacitySeekBar.setProgress((int) mainTextView.shadowOpacity);
        syncShadowColorSelection(mainTextView.shadowColor, false);

        int spacingLine = (int) ((mainTextView.getLineSpacingMultiplier() - 0.5f) * 80);
        spacingLineSeekBar.setProgress(spacingLine);
        // Inverse of the letter spacing slider: 0.1 gives progress 60.
        int spacingLetter = (int) (mainTextView.getLetterSpacing() * 100 + 50);
        spacingCharacterSeekBar.setProgress(spacingLetter);

        // Passes false for skipRender, so a transparent background here triggers another
        // refreshPreview.
        selectBackgroundColor(mainTextView.backgroundColor, false);
        Log.e("TextAdvanceActivity", "resetSelectState: 2" + Thread.currentThread().getName());
    }

    /**
     * Clears the marks in both text colour rows, redrawing only circles that were marked.
     */
    private void clearTextColorSelection() {
        for (int i = 0; i < llLeftColor.getChildCount(); i++) {
            CircleColorView child = (CircleColorView) llLeftColor.getChildAt(i);
            if (child.selected) {
                child.selected = false;
                child.invalidate();
            }
        }
        for (int i = 0; i < llRightColor.getChildCount(); i++) {
            CircleColorView child = (CircleColorView) llRightColor.getChildAt(i);
            if (child.selected) {
                child.selected = false;
                child.invalidate();
            }
        }
    }

    /**
     * Sets the opacity slider from textColorAlpha and marks the first circle matching the colour's
     * RGB, checking the recent row before the presets. Circles that lose their mark are not
     * redrawn one by one; the rows are invalidated at the end.
     */
    private void syncTextColorSelection(int color, boolean triggerRender) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = mainTextView.textColorAlpha;
        colorOpacitySeekBar.setProgress(alpha);

        boolean selected = false;
        for (int i = 0; i < llLeftColor.getChildCount(); i++) {
            CircleColorView child = (CircleColorView) llLeftColor.getChildAt(i);
            int childRed = Color.red(child.color);
            int childGreen = Color.green(child.color);
            int childBlue = Color.blue(child.color);
            if (childRed == red && childGreen == green && childBlue == blue) {
                if (!selected) {
                    child.selected = true;
                    child.invalidate();
                    selected = true;
                } else {
                    child.selected = false;
                }
            } else {
                child.selected = false;
            }
        }

        for (int i = 0; i < llRightColor.getChildCount(); i++) {
            CircleColorView child = (CircleColorView) llRightColor.getChildAt(i);
            int childRed = Color.red(child.color);
            int childGreen = Color.green(child.color);
            int childBlue = Color.blue(child.color);
            if (childRed == red && childGreen == green && childBlue == blue && !selected) {
                child.selected = true;
                child.invalidate();
            } else {
                child.selected = false;
            }
        }
        llLeftColor.invalidate();
        llRightColor.invalidate();
    }

    /**
     * Marks the stroke circle matching the outline colour's RGB, checking the recent row before
     * the presets and redrawing only circles whose state changed.
     */
    private void syncStrokeColorSelection(int color, boolean triggerRender) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        boolean selected = false;
        for (int i = 0; i < llStrokeLeftColor.getChildCount(); i++) {
            CircleColorView child = (CircleColorView) llStrokeLeftColor.getChildAt(i);
            int childRed = Color.red(child.color);
            int childGreen = Color.green(child.color);
            int childBlue = Color.blue(child.color);
            boolean changed = child.selected;
            if (childRed == red && childGreen == green && childBlue == blue) {
                if (!selected) {
                    child.selected = true;
                    selected = true;
                } else {
                    child.selected = false;
                }
            } else {
                child.selected = false;
            }
            if (changed != child.selected) {
                child.invalidate();
            }
        }

        for (int i = 0; i < llStrokeRightColor.getChildCount(); i++) {
            CircleColorView child = (CircleColorView) llStrokeRightColor.getChildAt(i);
            int childRed = Color.red(child.color);
            int childGreen = Color.green(child.color);
            int childBlue = Color.blue(child.color);
            boolean changed = child.selected;
            if (childRed == red && childGreen == green && childBlue == blue && !selected) {
                child.selected = true;
            } else {
                child.selected = false;
            }
            if (changed != child.selected) {
                child.invalidate();
            }
        }
        llStrokeLeftColor.invalidate();
        llStrokeRightColor.invalidate();
    }

    /**
     * Same matching as syncStrokeColorSelection for the shadow rows.
     */
    private void syncShadowColorSelection(int color, boolean triggerRender) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        boolean selected = false;
        for (int i = 0; i < llShadowLeftColor.getChildCount(); i++) {
            CircleColorView child = (CircleColorView) llShadowLeftColor.getChildAt(i);
            int childRed = Color.red(child.color);
            int childGreen = Color.green(child.color);
            int childBlue = Color.blue(child.color);
            boolean changed = child.selected;
            if (childRed == red && childGreen == green && childBlue == blue) {
                if (!selected) {
                    child.selected = true;
                    selected = true;
                } else {
                    child.selected = false;
                }
            } else {
                child.selected = false;
            }
            if (changed != child.selected) {
                child.invalidate();
            }
        }

        for (int i = 0; i < llShadowRightColor.getChildCount(); i++) {
            CircleColorView child = (CircleColorView) llShadowRightColor.getChildAt(i);
            int childRed = Color.red(child.color);
            int childGreen = Color.green(child.color);
            int childBlue = Color.blue(child.color);
            boolean changed = child.selected;
            if (childRed == red && childGreen == green && childBlue == blue && !selected) {
                child.selected = true;
            } else {
                child.selected = false;
            }
            if (changed != child.selected) {
                child.invalidate();
            }
        }
        llShadowLeftColor.invalidate();
        llShadowRightColor.invalidate();
    }

    // Opens the text input overlay.
    private void openTextInput() {
        // Opens the text entry overlay filled with the current text, all selected. Back just
        // closes it; Done goes to confirmTextInput.
        TextInputLayout inputLayout = TextInputLayout.create(this);
        inputLayout.ivBack.setOnClickListener(v -> {
            inputLayout.hide();
            Analytics.logEvent("编辑页面", "文字", "退出输入");
        });
        inputLayout.ivDone.setOnClickListener(v -> confirmTextInput(inputLayout, v));
        // The overlay works with horizontal alignment only, so the vertical bit is masked out.
        // Example: Gravity.CENTER (17) & ~16 gives 1, centre horizontal.
        inputLayout.setCurrentGravity(mainTextView.getGravity() & ~Gravity.CENTER_VERTICAL);
        inputLayout.textView.setText(text);
        inputLayout.textView.selectAll();
        inputLayout.show();
    }

    /**
     * Validates and wraps the typed text, then applies it as one history step. Empty input is
     * ignored and the overlay stays open. More than 50 lines, either as typed or after wrapping,
     * shows the line-limit message and changes nothing.
     */
    private void confirmTextInput(TextInputLayout inputLayout, View source) {
        String input = inputLayout.textView.getText().toString().trim();
        if (input.length() == 0) {
            return;
        }
        // Blank lines in the middle survive: "a\n\nb" splits into three lines, and splitLongLine
        // keeps an empty line as one empty piece.
        String[] lines = input.split("\n");
        if (lines.length > 50) {
            ToastUtil.show(String.format(getString(R.string.text_line_limit), Integer.valueOf(50)));
            return;
        }
        List<String> wrapped = new ArrayList<>(50);
        for (int i = 0; i < lines.length; i++) {
            wrapped.addAll(splitLongLine(lines[i]));
        }
        if (wrapped.size() > 50) {
            ToastUtil.show(String.format(getString(R.string.text_line_limit), Integer.valueOf(50)));
            return;
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < wrapped.size(); i++) {
            if (i != 0) {
                buffer.append("\n");
            }
            buffer.append(wrapped.get(i));
        }
        String newText = buffer.toString();
        Analytics.logEvent("编辑页面", "文字", "输入确定");
        // The before snapshot is taken before the text changes. The type 1 entry is recorded
        // before the render, so its after snapshot has the new text but the old layer size.
        beforeEditLayer = createLayerFromView();
        inputLayout.textView.clearFocus();
        KeyboardUtil.hideKeyboard(inputLayout.textView);
        text = newText;
        Log.e("TextAdvanceActivity", "onClick: LEFT = 3/RIGHT = 5/CENTER = 17");
        Log.e("TextAdvanceActivity", "onClick: CUR = " + inputLayout.textView.getGravity());
        // Vertical centring is added back to the horizontal alignment chosen in the overlay, as in
        // onCreate.
        gravity = inputLayout.currentGravity | Gravity.CENTER_VERTICAL;
        mainTextView.setText(text);
        mainTextView.setGravity(gravity);
        TextLayer afterEditLayer = createLayerFromView();
        TextStyleClipboard.instance.record(
                new LayerEditAction(beforeEditLayer, afterEditLayer, 1)
        );
        inputLayout.hide();
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        // The loading dialog is held for 600 ms, then dismissed and the render started.
        ThreadUtil.runOnUiDelayed(() -> dismissAndRefresh(dialog), 600);
    }

    private void dismissAndRefresh(LoadingDialog dialog) {
        dialog.dismiss();
        refreshPreview();
    }

    // Breaks a line into pieces of at most 30 characters (18 for multi-byte text), preferring spaces.
    private List<String> splitLongLine(String line) {
        // A null line gives an empty list. An empty line gives 0 / 0 = NaN for the byte ratio,
        // which is not above 2, so it is returned as one empty piece.
        List<String> result = new ArrayList<>();
        if (line == null) {
            return result;
        }
        int maxLength = 30;
        // Lines averaging more than 2 bytes per character in the default charset get the shorter
        // limit. Example: in UTF-8 ASCII text is 1 byte per character and keeps 30, while text of
        // 3-byte characters drops to 18.
        if ((float) line.getBytes().length / line.length() > 2.0f) {
            maxLength = 18;
        }
        if (line.length() <= maxLength) {
            result.add(line);
            return result;
        }
        // Each round cuts at the last space within the limit. The space stays at the start of the
        // remainder, and a remainder whose only space is its first character loses that space.
        // Example: 40 characters with a space at index 25 give a 25-character piece and a
        // 15-character remainder starting with the space.
        while (line.length() > maxLength) {
            String head = line.substring(0, maxLength);
            int lastSpace = head.lastIndexOf(" ");
            // With no space in reach, the line is cut hard at the limit.
            if (lastSpace == -1) {
                result.add(head);
                line = line.substring(maxLength);
                continue;
            }
            if (lastSpace == 0) {
                line = line.substring(1);
                continue;
            }
            result.add(line.substring(0, lastSpace));
            line = line.substring(lastSpace);
        }
        if (line.length() > 0) {
            result.add(line);
        }
        return result;
    }

    /**
     * Copies a stored layer's style into mainTextView; geometry is left alone. A null layer is
     * ignored. Afterwards callers still need refreshPreview and syncControlsWithText to show it.
     */
    private void loadLayerToView(TextLayer layer) {
        if (layer == null) {
            return;
        }

        Typeface typeface = Typeface.DEFAULT;
        if (layer.importFontFromLocal) {
            FontManager manager = FontManager.instance;
            typeface = manager.createTypeface(manager.getLocalFontItem(layer.importFontLocalPath));
        } else {
            FontManager manager = FontManager.instance;
            typeface = manager.createTypeface(manager.getFontItem(layer.textFont));
        }
        mainTextView.setTypeface(typeface);
        mainTextView.typeface = typeface;
        mainTextView.setText(layer.text);
        mainTextView.setGravity(layer.gravity);
        mainTextView.textFont = layer.textFont;
        mainTextView.color = layer.color;
        mainTextView.textColorMode = layer.textColorMode;
        mainTextView.textColorImg = layer.textColorImg;
        // A stored alpha of 0 is read as fully opaque (255).
        mainTextView.textColorAlpha = layer.textColorAlpha == 0 ? 255 : layer.textColorAlpha;
        mainTextView.outlineSize = layer.outlineSize;
        mainTextView.outlineColor = layer.outlineColor;

        mainTextView.shadowColor = layer.shadowColor;
        mainTextView.shadowX = layer.shadowX;
        mainTextView.shadowY = layer.shadowY;
        mainTextView.shadowBlur = layer.shadowBlur;
        mainTextView.shadowRadius = layer.shadowRadius;
        mainTextView.shadowOpacity = layer.shadowOpacity;

        mainTextView.backgroundColor = layer.backgroundColor;

        mainTextView.setLetterSpacing(layer.letterSpacing);
        // A multiplier below 0.5 or NaN falls back to 1.0; the negated comparison is what lets NaN
        // take the fallback.
        mainTextView.setLineSpacing(0, !(layer.lineSpacingMult >= 0.5f) ? 1f : layer.lineSpacingMult);
        // Gradient (1) and texture (2) fills need their shader rebuilt from the stored name.
        if (mainTextView.textColorMode == 2) {
            FillItem item = FillManager.instance.findTexture(mainTextView.textColorImg);
            mainTextView.textColorShader = FillManager.instance.toTextureColor(item);
        } else if (mainTextView.textColorMode == 1) {
            FillItem item = FillManager.instance.findGradient(mainTextView.textColorImg);
            mainTextView.textColorShader = FillManager.instance.toGradientColor(item);
        }

        mainTextView.headerImageName = layer.headerImageName;
        mainTextView.footerImageName = layer.footerImageName;
        mainTextView.bottomImageName = layer.bottomImageName;
        mainTextView.wordartName = layer.wordartName;
        // Any word art name marks the art bitmaps dirty, so the next composeEditedBitmap rebuilds
        // them for this style.
        if (!TextUtils.isEmpty(mainTextView.wordartName)) {
            mainTextView.wordartDirty = true;
        }
        mainTextView.importFontFromLocal = layer.importFontFromLocal;
        mainTextView.importFontLocalPath = layer.importFontLocalPath;
    }

    /**
     * Each font tab shows its own sub-panel, hides the other two and expands the list area.
     */
    private void onFontBasicSelected(View source) {
        tvFontBasic.setSelected(true);
        tvFontArt.setSelected(false);
        binding.tvFontLocal.setSelected(false);
        rlFontSubBasic.setVisibility(View.VISIBLE);
        rlFontSubArt.setVisibility(View.INVISIBLE);
        binding.rlFontSubLocal.setVisibility(View.INVISIBLE);
        setTextPanelExpanded(true);
    }

    private void onFontArtSelected(View source) {
        tvFontBasic.setSelected(false);
        tvFontArt.setSelected(true);
        binding.tvFontLocal.setSelected(false);
        rlFontSubBasic.setVisibility(View.INVISIBLE);
        rlFontSubArt.setVisibility(View.VISIBLE);
        binding.rlFontSubLocal.setVisibility(View.INVISIBLE);
        setTextPanelExpanded(true);
    }

    /**
     * Opening the local tab also records in preferences that the new badge was seen and hides it,
     * and refreshes the list or empty state.
     */
    private void onLocalFontSelected(View source) {
        Analytics.logEvent("编辑页面", "文字_自定义字体");
        PrefsManager.getInstance().getCommonPrefs().putBoolean("sp.hasShowLocalFontNew", true);
        binding.ivLocalNew.setVisibility(View.GONE);
        tvFontBasic.setSelected(false);
        tvFontArt.setSelected(false);
        binding.tvFontLocal.setSelected(true);
        rlFontSubBasic.setVisibility(View.INVISIBLE);
        rlFontSubArt.setVisibility(View.INVISIBLE);
        binding.rlFontSubLocal.setVisibility(View.VISIBLE);
        setTextPanelExpanded(true);
        updateLocalFontVisibility();
    }

    /**
     * If the current font is imported, switches to the local tab and scrolls to its entry. Until
     * the local tab has been opened, the new badge is placed 88dp to the right of the tab's x
     * position.
     */
    private void showLocalFontHint() {
        if (binding == null) {
            return;
        }
        if (mainTextView.importFontFromLocal) {
            binding.tvFontLocal.callOnClick();
            binding.rvFontLocal.scrollToPosition(localFontAdapter.getSelectedPosition());
        }
        boolean hasShownNewHint = PrefsManager.getInstance().getCommonPrefs().getBoolean("sp.hasShowLocalFontNew", false);
        if (!hasShownNewHint) {
            binding.ivLocalNew.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.ivLocalNew.getLayoutParams();
            params.leftMargin = (int) binding.tvFontLocal.getX() + DensityUtils.dp2px(88);
            binding.ivLocalNew.setLayoutParams(params);
        }
    }

    // Show or hide the font list panel.
    private void setTextPanelExpanded(boolean expanded) {
        // Expanded shows the font list and leaves the expand icon unselected; collapsed hides the
        // list and marks the icon, so the icon's selected state means collapsed.
        if (expanded) {
            rvTextContainer.setVisibility(View.VISIBLE);
            ivExpand.setSelected(false);
        } else {
            rvTextContainer.setVisibility(View.GONE);
            ivExpand.setSelected(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == fontImportRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                String filePath = data.getStringExtra("extra_select_font");
                LoadingDialog loadingDialog = new LoadingDialog(this);
                loadingDialog.show();
                ThreadUtil.runBackground(() -> importFontFile(filePath, data, loadingDialog));
            }
            return;
        }
        refreshAdapters();
    }

    /**
     * Copies the chosen font into the local font folder and checks that it loads as a Typeface. A
     * file that fails to load is deleted and reported as a failure. Any exception also reports
     * failure, with a null path.
     */
    private void importFontFile(String filePath, Intent data, LoadingDialog loadingDialog) {
        Uri uri = Uri.parse(filePath);
        String selectedFontFileName = data.getStringExtra("extra_select_font_file_name");
        if (TextUtils.isEmpty(selectedFontFileName)) {
            // The fallback name adds the millisecond time and a random 0–999 as numbers before the
            // suffix is appended. Example: 1000 + 500 gives "1500.ttf".
            selectedFontFileName = System.currentTimeMillis() + (int) (Math.random() * 1000) + ".ttf";
        }

        try {
            String fontFileDir = FontManager.getLocalFontDir();
            File prepareDir = new File(fontFileDir);
            if (!prepareDir.exists()) {
                prepareDir.mkdirs();
            }
            String newFilePath = fontFileDir + selectedFontFileName;
            boolean isCopySuccess;
            // The overseas flavour copies from a file path, the other flavours read the selection
            // as a content Uri.
            if (BuildFlavor.isOverseas()) {
                isCopySuccess = FileUtils.copyFile(filePath, newFilePath);
            } else {
                isCopySuccess = FileCopyUtil.copyFromUri(TextAdvanceActivity.this, newFilePath, uri);
            }
            Logger.d("TextAdvanceActivity", "onActivityResult: " + (isCopySuccess ? "true" : "false") + ", path=" + newFilePath);
            if (isCopySuccess) {
                File newFile = new File(newFilePath);
                try {
                    Typeface typeface = Typeface.createFromFile(newFile);
                    Logger.d("TextAdvanceActivity", "onActivityResult: " + (typeface == null));
                } catch (Exception e) {
                    Logger.e("TextAdvanceActivity", "onActivityResult: ", e);
                    newFile.delete();
                    isCopySuccess = false;
                }
            }
            boolean finalCopySuccess = isCopySuccess;
            runOnUiThread(() -> onFontImported(loadingDialog, finalCopySuccess, newFilePath));

        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> onFontImported(loadingDialog, false, null));
        }
    }

    @Override
    public void onBackPressed() {
        confirmDiscardEdit();
    }

    /**
     * Confirmation dialog; OK finishes without returning a result, Cancel only closes the dialog.
     */
    private void confirmDiscardEdit() {
        TipsLeftRightDialog dialog = TipsLeftRightDialog.create(this);
        dialog.show();
        dialog.setContent(getString(R.string.Do_you_want_to_give_up_text),
                getString(R.string.ok),
                getString(R.string.cancel));
        dialog.listener = new TipsLeftRightDialog.ActionListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                finish();
                Analytics.logEvent("编辑页面", "文字", "取消");
                Analytics.logEvent("编辑页面", "文字", "文字取消");
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        if (renderedBitmap != null && !renderedBitmap.isRecycled()) {
            renderedBitmap.recycle();
        }
        if (mainTextView != null) {
            mainTextView.release();
        }
        TextStyleClipboard.instance.clear();
    }

    private void clearMemoryCache() {
        com.bumptech.glide.Glide.get(this).clearDiskCache();
    }

    /**
     * Sizes the full and small capture views for the text, then posts the render. The measuring
     * view was drawn at size textSize, so the font scales with the width. Example: measured
     * 250x100 at size 50 in a 1000-wide container gives an aspect ratio of 2.5, height 400 and
     * font size 1000 * 50 / 250 * 0.8 = 160.
     */
    private void fitTextToView(int textSize, Runnable then) {
        int width = fixedTextView.getWidth();
        int height = fixedTextView.getHeight();
        float whScale = (float) width / height;
        int newWidth = container.getWidth();
        int newHeight = (int) (newWidth / whScale);

        float fitSize = (float) newWidth * textSize / width * .8f;
        Log.e("TextAdvanceActivity", "asyncTextView: fitSize =" + fitSize + ", height = " + newHeight);
        // A zero measured width makes the size NaN or infinite; the callback then runs at once and
        // no capture takes place.
        if (Float.isNaN(fitSize) || Float.isInfinite(fitSize)) {
            then.run();
            return;
        }

        try {
            int SCALE_HEIGHT = MyApplication.screenHeight - MyApplication.statusBarHeight - MyApplication.navBarHeight;
            float SCALE_CONTAINER = container.getWidth() / (float) SCALE_HEIGHT;
            String text = mapTextView.getText().toString();
            Boolean isContainsEmoji;
            // Text narrower than the ratio of container width to usable screen height shrinks by
            // 1.5 each round until its height fits that screen height or the width falls under 50.
            // Example: usable height 2000, text ratio 0.25, width 1000: 666 gives height 2664,
            // then 444 gives 1776, which stops the loop.
            while (whScale < SCALE_CONTAINER && newWidth >= 50) {
                newWidth = (int) (newWidth / 1.5);
                newHeight = (int) (newWidth / whScale);
                fitSize = (float) newWidth * textSize / width * .8f;
                if (newHeight < SCALE_HEIGHT) {
                    break;
                }
            }
            String regEx = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]";
            Pattern pattern = Pattern.compile(regEx);
            Matcher matcher = pattern.matcher(text);
            isContainsEmoji = matcher.find();
            // When the text matches the pattern, the width keeps shrinking by 1.5 until the font
            // size drops under 100. Example: 1000 then 666 gives size 106.56, still too big, then
            // 444 gives 71.04. Any exception in this block keeps the sizes computed before it.
            while (isContainsEmoji && !(fitSize < 100)) {
                newWidth = (int) (newWidth / 1.5);
                newHeight = (int) (newWidth / whScale);
                fitSize = (float) newWidth * textSize / width * .8f;

            }
        } catch (Exception e) {

        }


        ViewGroup.LayoutParams layoutParams = mapTextView.getLayoutParams();
        layoutParams.width = newWidth;
        layoutParams.height = newHeight;
        Log.e("TextAdvanceActivity", "asyncTextView: " + mapTextView.getWidth()
                + ", " + mapTextView.getPaint().getTextSize() + "/"
                + newWidth + ", " + fitSize
        );

        ViewGroup.LayoutParams smallParams = mapSmallTextView.getLayoutParams();
        // The small capture is at most 100dp wide with the same aspect ratio, and its font scales
        // in proportion. Example: size 160 at width 1000 and a 300 px small view give 48.
        smallParams.width = Math.min(DensityUtils.dp2px(100f), newWidth);
        smallParams.height = (int) (smallParams.width / whScale);
        mapTextView.getPaint().setTextSize(fitSize);
        mapTextView.strokeView.getPaint().setTextSize(fitSize);
        mapTextView.setLayoutParams(layoutParams);
        mapSmallTextView.getPaint().setTextSize(fitSize * smallParams.width / newWidth);
        mapSmallTextView.strokeView.getPaint().setTextSize(mapSmallTextView.getPaint().getTextSize());
        mapSmallTextView.setLayoutParams(smallParams);

        mapSmallFrameLayout.invalidate();
        mapSmallFrameLayout.requestLayout();
        mapFrameLayout.invalidate();
        mapFrameLayout.requestLayout();
        Log.e("TextAdvanceActivity", "asyncTextView: 绘制-" + Thread.currentThread().getName());
        // The 32 ms delay lets the new layout params apply before the frames are captured.
        mapFrameLayout.postDelayed(() -> startRenderAsync(then), 32);
    }

    private void startRenderAsync(Runnable then) {
        renderAsync(then);
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        Log.e("TextAdvanceActivity", "asyncGenerateBitmap:13 ");
    }

    /**
     * Runs the caller's callback, then keeps the loading dialog visible for about 600 ms in total.
     * Example: a render that took 200 ms dismisses it 400 ms later. Longer or negative elapsed
     * times dismiss it immediately.
     */
    private void completeRender(Runnable then) {

        then.run();
        Log.e("TextAdvanceActivity", "asyncGenerateBitmap:11 ");
        long d = System.currentTimeMillis() - renderStartTime;

        if (d <= 500 && d >= 0) {
            ThreadUtil.runOnUiDelayed(() -> {
                dismissLoadingDialog();
            }, 600 - d);
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Log.e("TextAdvanceActivity", "asyncGenerateBitmap:12 ");
        }
    }

    /**
     * Swaps in the new bitmap and refits the layer to its aspect ratio. The view gets the new
     * bitmap before the old one is recycled, so it never draws a recycled bitmap.
     */
    private void applyRenderedBitmap(Bitmap bitmap, Runnable then) {
        resultImageView.setImageBitmap(bitmap);
        Log.e("TextAdvanceActivity", "asyncGenerateBitmap:6 ");
        if (renderedBitmap != null && !renderedBitmap.isRecycled()) {
            renderedBitmap.recycle();
        }
        Log.e("TextAdvanceActivity", "asyncGenerateBitmap:7 ");
        renderedBitmap = bitmap;
        Log.e("TextAdvanceActivity", "asyncGenerateBitmap:8 ");
        float whScale = renderedBitmap.getWidth() / (float) renderedBitmap.getHeight();
        Log.e("TextAdvanceActivity", "onCreate: whScale = " + whScale + ", " + editLayer.text);
        // fitMode 1 keeps the height, any other value keeps the width. Example: a 600x200 bitmap
        // has a ratio of 3; width 300 gives height 100, while height 120 with fitMode 1 gives
        // width 360.
        if (fitMode == 1) {
            editLayer.width = (int) (editLayer.height * whScale);
        } else {
            editLayer.height = (int) (editLayer.width / whScale);
        }

        editLayer.originWidth = editLayer.width;
        editLayer.originHeight = editLayer.height;
        Log.e("TextAdvanceActivity", "asyncGenerateBitmap:9 ");
        stickerView.applyFitMode(fitMode);
        Log.e("TextAdvanceActivity", "asyncGenerateBitmap:10 ");
        // The fit mode applies to this one render only and falls back to keeping the width
        // afterwards.
        fitMode = 0;
        ThreadUtil.runOnUiDelayed(() -> completeRender(then), 32);
    }

    /**
     * Moves the capture and composition onto a background thread.
     */
    private synchronized void renderAsync(Runnable then) {
        Log.e("TextAdvanceActivity", "asyncGenerateBitmap:1 " + Thread.currentThread().getName());
        ThreadUtil.runBackground(() -> composeEditedBitmap(then));
    }

    private void composeEditedBitmap(Runnable then) {
        // The lock is a string literal, which Java interns, so every instance and render shares
        // one monitor and renders run one at a time.
        synchronized ("TextAdvanceActivity") {
            Log.e("TextAdvanceActivity", "asyncGenerateBitmap:2 " + Thread.currentThread().getName());
            Bitmap smallBitmap = BitmapUtil.captureView(mapSmallFrameLayout);
            Bitmap textBitmap = BitmapUtil.captureView(mapFrameLayout);
            Log.e("TextAdvanceActivity", "asyncGenerateBitmap:2-1 ");
            // Crops the full capture to the text bounds found on the small capture. A failed crop
            // skips composition and just dismisses the loading dialog and runs the callback.
            Bitmap cropped = cropToTextBounds(smallBitmap, textBitmap, mainTextView.backgroundColor, mainTextView.textFont);
            Log.e("TextAdvanceActivity", "asyncGenerateBitmap:3 ");
            if (cropped == null) {
                ThreadUtil.runOnUi(() -> runAfterDismiss(then));
                return;
            }
            smallBitmap.recycle();
            textBitmap.recycle();
            Log.e("TextAdvanceActivity", "asyncGenerateBitmap:3-0 ");

            int width = cropped.getWidth();
            Log.e("TextAdvanceActivity", "asyncGenerateBitmap:3-1 ");
            // Art bitmaps are rebuilt at the cropped width only when marked dirty. Header and
            // footer take the text colour with the text alpha as their alpha. Example: colour
            // 0xFF336699 with alpha 128 gives 0x80336699. The bottom art takes the background
            // colour.
            if (mainTextView.wordartDirty) {
                mainTextView.refreshWordArt();
                if (!TextUtils.isEmpty(mainTextView.headerImageName)) {
                    mainTextView.headerBitmap = WordArtManager.instance.renderArt(mainTextView.headerImageName, width, (mainTextView.color & 0xffffff) | (mainTextView.textColorAlpha << 24));
                }
                if (!TextUtils.isEmpty(mainTextView.footerImageName)) {
                    mainTextView.footerBitmap = WordArtManager.instance.renderArt(mainTextView.footerImageName, width, (mainTextView.color & 0xffffff) | (mainTextView.textColorAlpha << 24));
                }
                if (!TextUtils.isEmpty(mainTextView.bottomImageName)) {
                    mainTextView.bottomBitmap = WordArtManager.instance.renderArt(mainTextView.bottomImageName, width, mainTextView.backgroundColor);
                }
                mainTextView.wordartDirty = false;
            }

            Log.e("TextAdvanceActivity", "asyncGenerateBitmap:3-2 ");
            Bitmap composed = null;
            // Stacks header, text and footer into one bitmap of the cropped width; each art piece
            // keeps its aspect ratio. Example: width 600 and a 1200x300 header give a header
            // height of 150. With no bottom art, the background colour fills the stack first.
            if (!TextUtils.isEmpty(mainTextView.headerImageName)
                    && mainTextView.headerBitmap != null) {
                mainTextView.headerBitmap = WordArtManager.instance.decorate(mainTextView.headerBitmap, 0, (mainTextView.color & 0xffffff) | (mainTextView.textColorAlpha << 24),
                        mainTextView.textColorMode == 0 ? null : mainTextView.textColorShader);
                mapTextView.headerBitmap = mainTextView.headerBitmap;
                if (!TextUtils.isEmpty(mainTextView.footerImageName) && mainTextView.footerBitmap != null) {
                    mainTextView.footerBitmap = WordArtManager.instance.decorate(mainTextView.footerBitmap, 1, (mainTextView.color & 0xffffff) | (mainTextView.textColorAlpha << 24),
                            mainTextView.textColorMode == 0 ? null : mainTextView.textColorShader);
                    mapTextView.footerBitmap = mainTextView.footerBitmap;
                    float headerScale = mapTextView.headerBitmap.getWidth() / (float) mapTextView.headerBitmap.getHeight();
                    int headerHeight = (int) (width / headerScale);
                    float footerScale = mapTextView.footerBitmap.getWidth() / (float) mapTextView.footerBitmap.getHeight();
                    int footerHeight = (int) (width / footerScale);
                    composed = Bitmap.createBitmap(width, cropped.getHeight() + headerHeight + footerHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(composed);
                    if (TextUtils.isEmpty(mainTextView.bottomImageName) || mainTextView.bottomBitmap == null) {
                        canvas.drawColor(mainTextView.backgroundColor);
                    }
                    canvas.drawBitmap(cropped, 0, headerHeight, null);
                    canvas.drawBitmap(mainTextView.headerBitmap, 0, 0, null);
                    canvas.drawBitmap(mainTextView.footerBitmap, 0, headerHeight + cropped.getHeight(), null);
                } else {
                    float headerScale = mapTextView.headerBitmap.getWidth() / (float) mapTextView.headerBitmap.getHeight();
                    int headerHeight = (int) (width / headerScale);
                    composed = Bitmap.createBitmap(width, cropped.getHeight() + headerHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(composed);
                    if (TextUtils.isEmpty(mainTextView.bottomImageName) || mainTextView.bottomBitmap == null) {
                        canvas.drawColor(mainTextView.backgroundColor);
                    }
                    canvas.drawBitmap(cropped, 0, headerHeight, null);
                    canvas.drawBitmap(mainTextView.headerBitmap, 0, 0, null);
                }
            } else if (!TextUtils.isEmpty(mainTextView.footerImageName) && mainTextView.footerBitmap != null) {
                mainTextView.footerBitmap = WordArtManager.instance.decorate(mainTextView.footerBitmap, 1, (mainTextView.color & 0xffffff) | (mainTextView.textColorAlpha << 24),
                        mainTextView.textColorMode == 0 ? null : mainTextView.textColorShader);
                mapTextView.footerBitmap = mainTextView.footerBitmap;
                float footerScale = mapTextView.footerBitmap.getWidth() / (float) mapTextView.footerBitmap.getHeight();
                int footerHeight = (int) (width / footerScale);
                composed = Bitmap.createBitmap(width, cropped.getHeight() + footerHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(composed);
                if (TextUtils.isEmpty(mainTextView.bottomImageName) || mainTextView.bottomBitmap == null) {
                    canvas.drawColor(mainTextView.backgroundColor);
                }
                canvas.drawBitmap(cropped, 0, 0, null);
                canvas.drawBitmap(mainTextView.footerBitmap, 0, cropped.getHeight(), null);
            }

            Log.e("TextAdvanceActivity", "asyncGenerateBitmap:3-3 ");
            if (composed == null) {
                composed = cropped;
            }

            // The bottom art becomes a frame around everything. It matches the content's width
            // when the content is relatively wider, otherwise its height. Example: 600x300 content
            // in a square frame gives a 600x600 frame. The art is drawn with uniform scale from
            // its width.
            if (!TextUtils.isEmpty(mainTextView.bottomImageName) && mainTextView.bottomBitmap != null) {
                mainTextView.bottomBitmap = WordArtManager.instance.decorate(mainTextView.bottomBitmap, 2, mainTextView.backgroundColor, null);
                mapTextView.bottomBitmap = mainTextView.bottomBitmap;
                float bottomScale = mapTextView.bottomBitmap.getWidth() / (float) mapTextView.bottomBitmap.getHeight();
                int bottomW;
                int bottomH;
                if (composed.getWidth() / (float) composed.getHeight() >= bottomScale) {
                    bottomW = composed.getWidth();
                    bottomH = (int) (bottomW / bottomScale);
                } else {
                    bottomH = composed.getHeight();
                    bottomW = (int) (bottomH * bottomScale);
                }

                Log.e("TextAdvanceActivity", "asyncGenerateBitmap:3-4 ");
                Bitmap framed = Bitmap.createBitmap(bottomW, bottomH, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(framed);
                Matrix drawMatrix = new Matrix();
                drawMatrix.setScale(bottomW / (float) mapTextView.bottomBitmap.getWidth(), bottomW / (float) mapTextView.bottomBitmap.getWidth());
                canvas.drawBitmap(mapTextView.bottomBitmap, drawMatrix, null);
                Log.e("TextAdvanceActivity", "asyncGenerateBitmap:3-5 ");
                float[] bottomInsets = WordArtManager.instance.findArt(mainTextView.wordartName).bottomInsets();
                float imageScale = 1f;
                // The content is shrunk to one minus the first and third inset values, raised by
                // 0.1 when under 0.5, and used only within [0, 1]. Example: insets 0.2 and 0.2
                // give 0.6, so 600x300 content is drawn at 360x180 centred at (120, 210).
                if (bottomInsets != null) {
                    float insetScale = 1f - bottomInsets[0] - bottomInsets[2];
                    if (insetScale < 0.5) {
                        insetScale = (float) (insetScale + 0.1);
                    }
                    if (!(insetScale < 0) && !(insetScale > 1)) {
                        imageScale = insetScale;
                    }
                }
                Log.e("TextAdvanceActivity", "asyncGenerateBitmap: inset scale" + imageScale);
                Matrix contentMatrix = new Matrix();
                contentMatrix.setTranslate((bottomW - composed.getWidth() * imageScale) / 2, (bottomH - composed.getHeight() * imageScale) / 2);
                contentMatrix.preScale(imageScale, imageScale);
                Log.e("TextAdvanceActivity", "asyncGenerateBitmap:3-6 ");
                canvas.drawBitmap(composed, contentMatrix, null);
                Log.e("TextAdvanceActivity", "asyncGenerateBitmap:3-7 ");
                if (composed != framed) {
                    composed.recycle();
                }
                composed = framed;
            }

            Log.e("TextAdvanceActivity", "asyncGenerateBitmap:4 ");
            // The cropped capture is recycled once composition replaced it; when it is itself the
            // result, it is kept.
            if (cropped != composed && !cropped.isRecycled()) {
                cropped.recycle();
            }
            Log.e("TextAdvanceActivity", "asyncGenerateBitmap:5 ");
            Bitmap finalComposed = composed;
            ThreadUtil.runOnUi(() -> applyRenderedBitmap(finalComposed, then));
        }
    }

    /**
     * Early exit of a render with no bitmap: the dialog is dismissed and the callback still runs,
     * so callers waiting on it continue.
     */
    private void runAfterDismiss(Runnable then) {
        loadingDialog.dismiss();
        then.run();
    }

    // Finds the text bounds on the small capture and crops the full-size capture to them.
    private synchronized Bitmap cropToTextBounds(Bitmap smallBitmap,
                                                 Bitmap textBitmap,
                                                 int backgroundColor,
                                                 String selectedFontName) {
        // Finds the inner margins on the small capture, then scales them to the full capture. Left
        // and right are searched only in their own halves, top from the first row and bottom from
        // the last. A pixel counts when any RGB channel differs from the background by 3 or more.
        // Returns null if either capture is missing or recycled.
        if (textBitmap == null || textBitmap.isRecycled() || smallBitmap == null || smallBitmap.isRecycled()) {
            return null;
        }
        int startX = 0;
        int endX = 0;
        int startY = 0;
        int endY = 0;
        int[] colors = new int[smallBitmap.getWidth() * smallBitmap.getHeight()];
        smallBitmap.getPixels(colors, 0, smallBitmap.getWidth(), 0, 0, smallBitmap.getWidth(), smallBitmap.getHeight());
        isSimilarColor(backgroundColor, colors[1], true);
        boolean found = false;
        for (int x = 0; x < smallBitmap.getWidth() / 2; x++) {
            for (int y = 0; y < smallBitmap.getHeight(); y++) {
                int pixelColor = colors[y * smallBitmap.getWidth() + x];
                boolean similarColor = isSimilarColor(pixelColor, backgroundColor, false);
                if (!similarColor) {
                    startX = x;
                    found = true;
                    break;
                }
            }
            if (found) {
                break;
            }
        }

        found = false;
        for (int x = smallBitmap.getWidth() - 1; x > smallBitmap.getWidth() / 2; x--) {
            for (int y = 0; y < smallBitmap.getHeight(); y++) {
                int pixelColor = colors[y * smallBitmap.getWidth() + x];
                boolean similarColor = isSimilarColor(pixelColor, backgroundColor, false);
                if (!similarColor) {
                    endX = smallBitmap.getWidth() - 1 - x;
                    found = true;
                    break;
                }
            }
            if (found) {
                break;
            }
        }

        found = false;
        for (int y = 0; y < smallBitmap.getHeight(); y++) {
            for (int x = 0; x < smallBitmap.getWidth(); x++) {
                int pixelColor = colors[y * smallBitmap.getWidth() + x];
                boolean similarColor = isSimilarColor(pixelColor, backgroundColor, false);
                if (!similarColor) {
                    startY = y;
                    found = true;
                    break;
                }
            }
            if (found) {
                break;
            }
        }

        found = false;
        for (int y = smallBitmap.getHeight() - 1; y > 0; y--) {
            for (int x = 0; x < smallBitmap.getWidth(); x++) {
                int pixelColor = colors[y * smallBitmap.getWidth() + x];
                boolean similarColor = isSimilarColor(pixelColor, backgroundColor, false);
                if (!similarColor) {
                    endY = smallBitmap.getHeight() - 1 - y;
                    found = true;
                    break;
                }
            }
            if (found) {
                break;
            }
        }

        // Each margin gives back 3dp before scaling. Example: full capture 1000 wide, small 300, a
        // left margin of 40 px and 9 px of padding give (40 - 9) * 3.33 = 103.
        int diff = DensityUtils.dp2px(3);
        float whScale = (float) textBitmap.getWidth() / smallBitmap.getWidth();
        startX = (int) ((startX - diff) * whScale);
        endX = (int) ((endX - diff) * whScale);
        startY = (int) ((startY - diff) * whScale);
        endY = (int) ((endY - diff) * whScale);
        // Out-of-range margins reset to 0. A bitmap with no text found has margins of 0, which
        // turn negative after the padding and reset, so the whole capture is kept. Top and bottom
        // that together exceed the height are both reset.
        if (startX < 0 || startX >= textBitmap.getWidth() / 2) {
            startX = 0;
        }
        if (endX < 0 || endX >= textBitmap.getWidth() / 2) {
            endX = 0;
        }
        if (startY < 0 || startY >= textBitmap.getHeight()) {
            startY = 0;
        }
        if (endY < 0 || endY >= textBitmap.getHeight()) {
            endY = 0;
        }

        if (startY + endY > textBitmap.getHeight()) {
            endY = 0;
            startY = 0;
        }

        Log.e("TextAdvanceActivity", "asyncCutoutBitmap: "
                + textBitmap.getWidth() + ", " + textBitmap.getHeight()
                + ", " + backgroundColor + "," + colors[1] + " / "
                + startX + ", " + startY + ", " + endX + ", " + endY);
        return BitmapUtil.crop(textBitmap, startX, startY, textBitmap.getWidth() - startX - endX, textBitmap.getHeight() - startY - endY);
    }

    /**
     * Handles the top bar, the bottom tabs and the hint overlays. Nothing runs until the sticker
     * view has a layer, which is why initEditLayer opens the first tab only after building it.
     */
    @OnClick({R.id.ivBack, R.id.ivDone, R.id.btnFont, R.id.btnColor, R.id.btnStroke, R.id.btnShadow, R.id.btnSpacing, R.id.btnBackground, R.id.ivExpand, R.id.ivUndoPop, R.id.ivRedoPop, R.id.ivDonePop,
            R.id.rlStrokeAutoHint, R.id.rlShadowAutoHint})
    public void onClick(View view) {
        if (stickerView == null || stickerView.getLayer() == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.ivBack:
                confirmDiscardEdit();
                break;
            case R.id.ivUndoPop:
                TextStyleClipboard.instance.undo();
                break;
            case R.id.ivRedoPop:
                TextStyleClipboard.instance.redo();
                break;
            case R.id.ivDone:
                onConfirmClicked();
                break;
            case R.id.ivDonePop:
                onConfirmClicked();
                break;
            // Each tab shows its panel in the mode area, flashes its name in the adjust hint for
            // one second and takes a fresh beforeEditLayer snapshot.
            case R.id.btnFont:
                Analytics.logEvent("编辑页面", "文字_字体");
                selectBottomTab(btnFont);
                topModeBar.setVisibility(View.VISIBLE);
                tvMode.setText(R.string.Font);
                rlFont.setVisibility(View.VISIBLE);
                modeContainer.setVisibility(View.VISIBLE);
                modeContainer.bringChildToFront(rlFont);
                binding.adjustHint.setVisibility(View.VISIBLE);
                binding.adjustHint.setText(getString(R.string.Font));
                ThreadUtil.runOnUiDelayed(this::hideFontHint, 1000);
                beforeEditLayer = createLayerFromView();
                break;
            case R.id.btnColor:
                Analytics.logEvent("编辑页面", "文字_颜色");
                selectBottomTab(btnColor);
                topModeBar.setVisibility(View.VISIBLE);
                tvMode.setText(R.string.Color);
                rlColor.setVisibility(View.VISIBLE);
                modeContainer.setVisibility(View.VISIBLE);
                modeContainer.bringChildToFront(rlColor);
                beforeEditLayer = createLayerFromView();
                binding.adjustHint.setVisibility(View.VISIBLE);
                binding.adjustHint.setText(getString(R.string.Color));
                ThreadUtil.runOnUiDelayed(this::hideColorHint, 1000);
                break;
            case R.id.btnStroke:
                selectBottomTab(btnStroke);
                Analytics.logEvent("编辑页面", "文字_字边");
                topModeBar.setVisibility(View.VISIBLE);
                tvMode.setText(R.string.Stroke);
                rlStroke.setVisibility(View.VISIBLE);
                modeContainer.setVisibility(View.VISIBLE);
                modeContainer.bringChildToFront(rlStroke);
                beforeEditLayer = createLayerFromView();
                binding.adjustHint.setVisibility(View.VISIBLE);
                binding.adjustHint.setText(getString(R.string.Stroke));
                ThreadUtil.runOnUiDelayed(this::hideStrokeHint, 1000);
                break;
            case R.id.btnShadow:
                selectBottomTab(btnShadow);
                Analytics.logEvent("编辑页面", "文字_阴影");
                topModeBar.setVisibility(View.VISIBLE);
                tvMode.setText(R.string.Shadow);
                rlShadow.setVisibility(View.VISIBLE);
                modeContainer.setVisibility(View.VISIBLE);
                modeContainer.bringChildToFront(rlShadow);
                beforeEditLayer = createLayerFromView();
                binding.adjustHint.setVisibility(View.VISIBLE);
                binding.adjustHint.setText(getString(R.string.Shadow));
                ThreadUtil.runOnUiDelayed(this::hideShadowHint, 1000);
                break;
            case R.id.btnSpacing:
                selectBottomTab(btnSpacing);
                Analytics.logEvent("编辑页面", "文字_间距");
                topModeBar.setVisibility(View.VISIBLE);
                tvMode.setText(R.string.Spacing);
                rlSpacing.setVisibility(View.VISIBLE);
                modeContainer.setVisibility(View.VISIBLE);
                modeContainer.bringChildToFront(rlSpacing);
                beforeEditLayer = createLayerFromView();
                binding.adjustHint.setVisibility(View.VISIBLE);
                binding.adjustHint.setText(getString(R.string.Spacing));
                ThreadUtil.runOnUiDelayed(this::hideSpacingHint, 1000);
                break;
            case R.id.btnBackground:
                selectBottomTab(btnBackground);
                Analytics.logEvent("编辑页面", "文字_背景");
                topModeBar.setVisibility(View.VISIBLE);
                tvMode.setText(R.string.Background);
                rlBackground.setVisibility(View.VISIBLE);
                modeContainer.setVisibility(View.VISIBLE);
                modeContainer.bringChildToFront(rlBackground);
                beforeEditLayer = createLayerFromView();
                binding.adjustHint.setVisibility(View.VISIBLE);
                binding.adjustHint.setText(getString(R.string.Background));
                ThreadUtil.runOnUiDelayed(this::hideBackgroundHint, 1000);
                break;
            case R.id.ivExpand:
                setTextPanelExpanded(rvTextContainer.getVisibility() != View.VISIBLE);
                break;
            case R.id.rlStrokeAutoHint:
                rlStrokeAutoHint.setVisibility(View.GONE);
                break;
            case R.id.rlShadowAutoHint:
                rlShadowAutoHint.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    // Loads the project image scaled to the container and fits the container to it.
    private boolean initEditLayerFromProject() {
        // Reads the project image size, fits it into the container and decodes a downsampled copy.
        // Returns false when the project is missing or the image size cannot be read.
        Project project = ProjectManager.getInstance().getProject(projectId);
        if (project == null) {
            return false;
        }
        imagePath = project.getImagePath();
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, op);
        if (op.outWidth <= 0 || op.outHeight <= 0) {
            return false;
        }
        RectUtils.SizeInfo containerSize = new RectUtils.SizeInfo(container.getWidth(), container.getHeight());
        canvasRect = RectUtils.fitCenter(containerSize, (float) op.outWidth / op.outHeight);

        // Power-of-two sample size: doubled while the canvas is narrower than the image width
        // divided by it. Example: canvas 1080 and image 4000 give 2 (2000) and then 4 (1000),
        // which stops the loop.
        int scale = 1;
        while (canvasRect.width < op.outWidth / scale) {
            scale = scale * 2;
        }
        op.inSampleSize = scale;
        op.inJustDecodeBounds = false;
        sourceBitmap = BitmapFactory.decodeFile(imagePath, op);
        ivImage.setImageBitmap(sourceBitmap);

        // The container is moved and resized to the fitted rectangle, so container coordinates
        // match the area covered by the image.
        RelativeLayout.LayoutParams cp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        cp.leftMargin = (int) canvasRect.x;
        cp.topMargin = (int) canvasRect.y;
        cp.width = (int) canvasRect.width;
        cp.height = (int) canvasRect.height;
        container.setLayoutParams(cp);
        return true;
    }

    // Snapshot of the current text style and layer geometry; also copied into editLayer.
    private TextLayer createLayerFromView() {
        // Without a sticker layer, a default TextLayer is returned and editLayer is not touched.
        TextLayer textLayer = new TextLayer();
        if (stickerView == null || stickerView.getLayer() == null) {
            return textLayer;
        }
        textLayer.text = mainTextView.getText().toString();
        textLayer.textFont = mainTextView.textFont;

        textLayer.gravity = mainTextView.getGravity();
        textLayer.color = mainTextView.color;
        textLayer.textColorImg = mainTextView.textColorImg;
        textLayer.textColorMode = mainTextView.textColorMode;
        textLayer.textColorAlpha = mainTextView.textColorAlpha;
        textLayer.outlineSize = mainTextView.outlineSize;
        textLayer.outlineColor = mainTextView.outlineColor;

        textLayer.shadowColor = mainTextView.shadowColor;
        textLayer.shadowX = mainTextView.shadowX;
        textLayer.shadowY = mainTextView.shadowY;
        textLayer.shadowBlur = mainTextView.shadowBlur;
        textLayer.shadowRadius = mainTextView.shadowRadius;
        textLayer.shadowOpacity = mainTextView.shadowOpacity;
        textLayer.lineSpacingMult = mainTextView.getLineSpacingMultiplier();
        textLayer.letterSpacing = mainTextView.getLetterSpacing();
        textLayer.backgroundColor = mainTextView.backgroundColor;
        // Geometry comes from the sticker view's layer, so a snapshot taken before an async render
        // completes holds the size from before the render.
        textLayer.x = stickerView.getLayer().x;
        textLayer.y = stickerView.getLayer().y;
        textLayer.width = stickerView.getLayer().width;
        textLayer.height = stickerView.getLayer().height;
        textLayer.rotation = stickerView.getLayer().rotation;
        textLayer.originWidth = stickerView.getLayer().originWidth;
        textLayer.originHeight = stickerView.getLayer().originHeight;

        textLayer.headerImageName = mainTextView.headerImageName;
        textLayer.footerImageName = mainTextView.footerImageName;
        textLayer.bottomImageName = mainTextView.bottomImageName;
        textLayer.wordartName = mainTextView.wordartName;
        textLayer.importFontFromLocal = mainTextView.importFontFromLocal;
        textLayer.importFontLocalPath = mainTextView.importFontLocalPath;
        editLayer.copyFromTextLayer(textLayer);
        return textLayer;
    }

    /**
     * The image point is a fraction of the bitmap size, clamped to the last pixel. Example: width
     * 800 with x 0.5 samples column 400, while x 1.0 gives 800, clamped to 799.
     */
    private int sampleImageColor(PointF imagePoint) {
        int x = (int) (sourceBitmap.getWidth() * imagePoint.x);
        int y = (int) (sourceBitmap.getHeight() * imagePoint.y);
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        if (x >= sourceBitmap.getWidth()) {
            x = sourceBitmap.getWidth() - 1;
        }
        if (y >= sourceBitmap.getHeight()) {
            y = sourceBitmap.getHeight() - 1;
        }
        return sourceBitmap.getPixel(x, y);
    }

    // Whether the chosen font and fill can be used without a purchase.
    private boolean isStyleAvailable() {
        // A paid basic font without full unlock depends on shop entry 9. No entry means
        // unavailable. A state of 0 requires that entry's SKU to be unlocked; any other state
        // requires a show state of 0.
        TextFontItem item = FontManager.instance.getFontItem(mainTextView.textFont);
        if (item != null && item.pro == 1 && !BillingManager.isFullyUnlocked()) {
            Shop shop = ShopManager.getInstance().getShop(9);
            if (shop == null) {
                return false;
            } else {
                int state = shop.getShowState();
                if (shop.state == 0) {
                    if (!BillingManager.isUnlocked(shop.sku)) {
                        return false;
                    }
                } else {
                    if (state != 0) {
                        return false;
                    }
                }
            }
        }

        // Paid textures and gradients need the full unlock; the solid colour mode is never
        // restricted.
        if (mainTextView.textColorMode == 2) {
            FillItem item0 = FillManager.instance.findTexture(mainTextView.textColorImg);
            if (item0 != null && item0.pro) {

                if (!BillingManager.isFullyUnlocked()) {
                    return false;
                }
            }
        } else if (mainTextView.textColorMode == 1) {
            FillItem item0 = FillManager.instance.findGradient(mainTextView.textColorImg);
            if (item0 != null && item0.pro) {
                if (!BillingManager.isFullyUnlocked()) {
                    return false;
                }
            }
        }
        return true;
    }

}
