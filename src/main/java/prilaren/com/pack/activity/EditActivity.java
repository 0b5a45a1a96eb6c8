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
import com.prilaren.segment.LockHolder;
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
import prilaren.com.pack.utils.RectUtils;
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
import com.prilaren.utils.FileUtils;
import java.text.DecimalFormat;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.command.EditMenuAction;
import prilaren.com.pack.command.EditMenuState;
import prilaren.com.pack.command.LayerIndexState;
import prilaren.com.pack.command.LayerOpacityState;
import prilaren.com.pack.command.AdjustState;
import prilaren.com.pack.edit.command.LayerReplaceState;
import prilaren.com.pack.command.LayerOperations.ImageSwapper;
import prilaren.com.pack.edit.command.LayerMoveState;
import prilaren.com.pack.command.ArtStyleState;
import prilaren.com.pack.command.LayerCommand;
import prilaren.com.pack.command.LayerCopyState;
import prilaren.com.pack.edit.command.LayerTransformState;
import prilaren.com.pack.command.EditTaskStep;
import prilaren.com.pack.command.BlendState;
import prilaren.com.pack.edit.command.LayerImageState;
import prilaren.com.pack.edit.command.LayerSwapState;
import prilaren.com.pack.command.EditUndoRecord;
import prilaren.com.pack.command.CanvasSizeState;
import prilaren.com.pack.command.RotationFlipState;
import prilaren.com.pack.edit.command.LayerTextState;
import prilaren.com.pack.command.LayerPairState;
import prilaren.com.pack.command.EditLayerState;
import prilaren.com.pack.command.MaterialCommand;
import prilaren.com.pack.command.SkyFilterState;
import prilaren.com.pack.command.OpacityCommand;
import prilaren.com.pack.command.CanvasCommand;
import prilaren.com.pack.edit.command.LayerListState;
import prilaren.com.pack.command.OperationPatch;
import prilaren.com.pack.command.EditCommand;
import prilaren.com.pack.command.WatercolorState;
import prilaren.com.pack.command.LayerDepthState;
import prilaren.com.pack.command.CropCommand;
import prilaren.com.pack.command.ExposureState;
import prilaren.com.pack.command.TransformCommand;
import prilaren.com.pack.command.OperationBuilder;
import prilaren.com.pack.command.EditSession;
import prilaren.com.pack.command.FilterState;
import prilaren.com.pack.command.GlitchState;
import prilaren.com.pack.command.EditHistory;
import prilaren.com.pack.command.EditExporter;
import prilaren.com.pack.manager.ShopManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.GLES20;
import com.prilaren.segment.SegmentEngine;
import java.util.ArrayList;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.analytics.ResultCallback;
import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.ArtType;
import prilaren.com.pack.bean.Blend;
import prilaren.com.pack.bean.CanvasSize;
import prilaren.com.pack.bean.TutorialAdvance;
import prilaren.com.pack.bean.Watercolor;
import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.dialog.ProgressDialog;
import prilaren.com.pack.event.ChoseMaterialEvent;
import prilaren.com.pack.command.LayerOperations;
import prilaren.com.pack.manager.EditorState;
import prilaren.com.pack.utils.BitmapFilterUtils;
import prilaren.com.pack.utils.BitmapMaskUtils;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.FileUtil;
import prilaren.com.pack.utils.RecyclerScrollUtils;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.view.ruler.RulerListener;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.MotionEvent;
import com.prilaren.utils.Logger;
import com.prilaren.segment.face.FaceDetectResult;
import java.io.File;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.bean.SkyFilter;
import prilaren.com.pack.bean.SkyFilterGroup;
import prilaren.com.pack.bean.Tutorial;
import prilaren.com.pack.bean.face.FaceInfoBean;
import prilaren.com.pack.bean.feature.FeatureLayer;
import prilaren.com.pack.bean.feature.FeatureParams;
import prilaren.com.pack.bean.feature.FeatureStep;
import prilaren.com.pack.event.BaseEvent;
import prilaren.com.pack.event.CustomProjectEvent;
import prilaren.com.pack.event.FeatureProjectEvent;
import prilaren.com.pack.event.TemplateProjectEvent;
import prilaren.com.pack.event.ToolboxProjectEvent;
import prilaren.com.pack.feature.text.StickerItem;
import prilaren.com.pack.manager.AppSettings;
import prilaren.com.pack.manager.FaceDetector;
import prilaren.com.pack.manager.FeatureUtils;
import prilaren.com.pack.purchase.ProStatusManager;
import prilaren.com.pack.video.gpuimage.ImageFilter;
import prilaren.com.pack.vip.VipManager;
import org.greenrobot.eventbus.EventBus;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.prilaren.hdl.humanseg.HumanSeg;
import prilaren.com.pack.activity.vip.VipActivity;
import prilaren.com.pack.bean.Effect;
import prilaren.com.pack.bean.Exposure;
import prilaren.com.pack.bean.ExposureFilter;
import prilaren.com.pack.bean.adjust.Adjust;
import prilaren.com.pack.video.gpuimage.BitmapBlendFilter;
import prilaren.com.pack.video.gpuimage.GPUImageFilterGroup;
import prilaren.com.pack.video.gpuimage.GpuTextureUtils;
import prilaren.com.pack.video.gpuimage.Rotation;
import prilaren.com.pack.video.gpuimage.blend.ExposureBlendFilter;
import prilaren.com.pack.video.gpuimage.filter.ExposureFilterGroup;
import android.util.Log;
import com.alibaba.fastjson.JSON;
import guide.highlight.core.GuideBuilder;
import guide.highlight.core.position.GuidePositioner;
import guide.highlight.core.position.GuideShape;
import guide.highlight.core.style.GuideAnimation;
import guide.highlight.core.style.GuideStyle;
import prilaren.com.pack.activity.neon.NeonActivity;
import prilaren.com.pack.bean.feature.RemouldParams;
import prilaren.com.pack.dialog.TipsSheetDialog;
import prilaren.com.pack.manager.StickerManager;
import prilaren.com.pack.utils.DensityUtils;
import com.welnolix.perfectme.activity.gledit.GLFaceGeneralActivity;
import prilaren.com.pack.bean.PictureDemoFilterItem;
import prilaren.com.pack.bean.template.Template;
import prilaren.com.pack.manager.ChannelConfig;
import prilaren.com.pack.manager.DemoFilterItems;
import android.graphics.Rect;
import prilaren.com.pack.bean.Frame;
import prilaren.com.pack.bean.layers.StyleLayer;
import prilaren.com.pack.dialog.TipsDialog;
import prilaren.com.pack.manager.CutoutSession;
import prilaren.com.pack.manager.TextStyleClipboard;
import prilaren.com.pack.utils.ToastUtil;
import prilaren.com.pack.utils.prefs.PrefsManager;
import prilaren.com.pack.view.ReshapeView;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import prilaren.com.pack.activity.neon.DongganActivity;
import prilaren.com.pack.bean.FileItem;
import prilaren.com.pack.bean.OperatePositionBean;
import prilaren.com.pack.dialog.BaseDialog;
import prilaren.com.pack.manager.PathManager;
import common.ui.widget.dialog.OptionDialog;
import prilaren.com.pack.bean.FileKind;
import prilaren.com.pack.dialog.ApplyingDialog;
import prilaren.com.pack.dialog.AutoApplyingDialog;
import prilaren.com.pack.bean.Brush;
import prilaren.com.pack.dialog.LoadingSavingProjectDialog;
import prilaren.com.pack.utils.BitmapBlender;
import prilaren.com.pack.utils.BuildFlavor;
import android.content.DialogInterface;
import android.widget.Toast;
import androidx.annotation.Nullable;
import artstyle.core.ArtEffectParams;
import artstyle.core.effect.ArtEffect;
import prilaren.com.pack.bean.ArtStyleGroup;
import java.util.Locale;
import prilaren.com.pack.dialog.freelimit.FreeLimitDialog;
import prilaren.com.pack.feature.text.StickerGroup;
import prilaren.com.pack.utils.DownloadHelper;
import prilaren.com.pack.view.StickerGroupDetailLayout;
import artstyle.core.ArtEffectFactory;
import artstyle.model.ArtImageSize;
import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.adjust.ColorIconInfo;
import prilaren.com.pack.bean.adjust.Highlight;
import prilaren.com.pack.manager.ResourceManager;
import prilaren.com.pack.utils.ViewUtil;
import android.view.Gravity;
import android.widget.AdapterView;
import prilaren.com.pack.dialog.ShowLayersDialog;
import prilaren.com.pack.video.gpuimage.BlendType;
import prilaren.com.pack.video.gpuimage.effect.GrainFilter;
import java.util.Iterator;
import prilaren.com.pack.bean.WatercolorFilter;
import prilaren.com.pack.manager.FilterFactory;
import prilaren.com.pack.utils.download.DownloadState;
import prilaren.com.pack.video.gpuimage.BlendMode;
import prilaren.com.pack.video.gpuimage.filter.ScaleFilter;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import androidx.annotation.NonNull;
import prilaren.com.pack.manager.ResourceCache;
import android.net.Uri;
import prilaren.com.pack.bean.EffectGroup;
import prilaren.com.pack.manager.ProjectManager;
import prilaren.com.pack.utils.FileCopyUtil;
import android.graphics.Path;
import java.util.Collections;
import prilaren.com.pack.analytics.ResultAdHelper;
import prilaren.com.pack.util.DateUtils;
import com.prilaren.jni.segment.SegmentNative;
import lib.app.base.util.BitmapDetector;
import prilaren.com.pack.bean.adjust.HSLColorIcon;
import prilaren.com.pack.dialog.ShowSelectLayersDialog;
import prilaren.com.pack.utils.BitmapEffectUtils;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;
import prilaren.com.pack.utils.MemoryUtil;
import prilaren.com.pack.view.preview.PreviewGestureListener;
import prilaren.com.pack.view.preview.PreviewZoomHelper;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import android.opengl.Matrix;
import android.os.Bundle;
import com.bumptech.glide.Glide;
import prilaren.com.pack.bean.template.TemplateLayer;
import prilaren.com.pack.interactive.InteractiveManager;
import prilaren.com.pack.bean.FilterOpConfig;
import prilaren.com.pack.manager.SessionManager;
import androidx.annotation.IdRes;
import com.sea.snaprecycleview.GravitySnapHelper;
import prilaren.com.pack.dialog.ArtStyleDialog;
import prilaren.com.pack.effect.FeatureEffectUtils;
import prilaren.com.pack.video.gpuimage.BaseFilter;
import android.animation.ValueAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import prilaren.com.pack.video.gpuimage.blend.ReplaceBlendFilter;
import prilaren.com.pack.video.gpuimage.blend.SkyBlendFilter;
import java.util.HashMap;
import prilaren.com.pack.event.ChoseGuideMaterialEvent;
import prilaren.com.pack.feature.EditModeHelper;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import butterknife.OnClick;
import com.welnolix.perfectme.activity.edit.AbsActivity;
import com.welnolix.perfectme.activity.edit.CleanserActivity;
import com.welnolix.perfectme.activity.edit.LengthenActivity;
import com.welnolix.perfectme.activity.edit.TattooActivity;
import com.welnolix.perfectme.activity.gledit.GLReshapeActivity;
import com.welnolix.perfectme.activity.gledit.GLSmoothActivity;
import prilaren.com.pack.helper.click.ClickGuard;
import butterknife.ButterKnife;
import butterknife.OnTouch;
import prilaren.com.pack.manager.AcademyManager;
import prilaren.com.pack.utils.PermissionUtil;

/**
 * Editing screen. Fields marked with BindView or BindViews stay null until ButterKnife binds them
 * to the inflated layout, and ButterKnife needs them to be neither private nor static. The
 * activity also receives callbacks from VideoPlayer as its listener.
 *
 * Editing screen. Undo and redo states are applied to the selected layer view, snapshot files are
 * copied into the paths the layer reports for project.id, and layers are rebuilt against
 * canvasSize.
 *
 * 编辑
 *
 * 编辑图页面
 *
 * 编辑界面
 *
 * 图片的主编辑界面
 *
 * 编辑页面
 *
 * Main edit screen. It also receives callbacks from the video player that renders the canvas.
 *
 * Editing screen for a project's layers; also receives video player callbacks.
 *
 * Editing screen for a Project that also acts as a VideoPlayer listener. It hosts the step-by-step
 * interactive tutorials.
 *
 * Editing screen: hosts the layer views over the video preview, the tool menus and the undo step
 * list, and applies any feature passed in through the intent.
 *
 * Main editing screen: it holds the layer views, the sub-menus and the adapters, and it listens to
 * the video player.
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
    /**bottomBar*/
    @BindView(R.id.bottomBar)
    View bottomBar;
    //子菜单模式
    @BindView(R.id.bottomFunction)
    View bottomFunction;
    //Bottom Layers Edit
    @BindView(R.id.bottomLayers)
    View bottomLayers;
    @BindView(R.id.bottomLayersBar)
    View bottomLayersBar;
    // 底部大菜单
    //主菜单模式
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
    //crop
    @BindView(R.id.cropCanvasView)
    CropImageView cropCanvasView;
    @BindView(R.id.effectsMenu)
    View effectsMenu;
    @BindView(R.id.effectsScrollView)
    HorizontalScrollView effectsScrollView;
    /**
     * 滤镜菜单
     */
    @BindView(R.id.filterMenu)
    View filterMenu;
    @BindView(R.id.fitMenu)
    View fitMenu;
    //multi groups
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
    //水平辅助线 中心辅助线 垂直辅助线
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
    //图层显示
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
    //图层列表
    // 图层列表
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
    //图片选择页面
    @BindView(R.id.tabAlbum)
    ScaleRelativeLayout tabAlbum;
    //图片选择页面-确定按钮
    @BindView(R.id.tabAlbumDone)
    View tabAlbumDone;
    @BindView(R.id.tabContent)
    RelativeLayout tabContent;
    @BindView(R.id.tabLayersBtns)
    View tabLayersBtns;
    // 图片编辑主页面容器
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
    /**********************ui************************/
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
    // 视频播放器空间
    //video texture view.
    @BindView(R.id.videoTextureView)
    VideoTextureView videoTextureView;
    /**
     * Public and starts out false; code outside this class can read or set it.
     */
    public boolean stepEnabled = false;
    /**
     * Static, so the value set by initAdapters is shared by every instance and kept across them.
     * 102400 is the default until that runs.
     */
    /**
     * Key for recording art-style apply times; 100 * 1024 is 102400. It is static and not final,
     * so every instance shares it.
     */
    /**
     * Equals 100 * 1024 = 102400. The field is static and not final, so one value is shared by
     * every EditActivity instance and any of them can change it.
     */
    private static int applyTimeKey = 100 * 1024;
    private ActivityEditBinding binding;
    /**
     * Set elsewhere. applyFilter reads it and clears it only when saveHistory is 2.
     */
    /**
     * mainTab and subMode start at 0, which is the state applyMenuState(0, 0) restores for the
     * tools tab.
     */
    private boolean editing = false;
    private boolean addLayerGuideShown;
    private boolean layerListGuideShown;
    private boolean hasJustDownTemplate;
    /**
     * Set while a prompt from refreshAdaptersOrPrompt is open, so a second one isn't stacked on
     * top.
     */
    private boolean confirmingPrompt;
    // Project和TemplateProject数据类
    //项目
    //  项目数据
    private Project project;
    //保存指引view
    private AnimationHelper saveGuideView;
    //使用自己的图片
    //当进入二级教程时,是否使用的上一级生成的图
    private boolean useSelfPic;
    /**
     * Default values match the intent defaults in handleToolboxIntent: 0 for no toolbox entry and
     * -1 for no sub-item.
     */
    private int toolboxIndex = 0;
    /**
     * -1 is the starting value of pendingId.
     */
    /**
     * Starts at -1 rather than the int default of 0.
     */
    private int pendingId = -1;

    private boolean changed;
    // 记录Feature
    //交互式教程
    /**
     * 当前的Feature
     */
    /**
     * Null until assigned.
     */
    private Feature feature;


    //分类分析
    private String analysisCategory;
    private int haveUseToolboxDemo;

    //拼图相关
    private int changeCount;
    // currently selected menu tab and sub menu
    /**
     * 当前主要操作模式
     */
    // 当前主选项卡序号
    //主工具面板模式
    /**
     * Both start at 0.
     */
    private int mainTab = 0;
    /**
     * 当前主要操作模式下,次要操作模式
     */
    // 当前子选项卡序号
    //副面板模式
    private int subMode = 0;
    private int selectedHslIndex;

    /**
     * 正在处理中
     */
    private boolean processing = false;
    //当前选择手动教程
    // 交互式引导
    //当前使用的交互式教程
    private Interactive interactive;

    /**
     * 为true时onActivityResult的结果立即处理
     */
    private boolean activityResultReady = false;

    // onCreate 中已弹出对话框，返回时不再重建页面
    private boolean dialogShowing = false;

    // 新手提示dialog
    private InteractiveDialog interactiveDialog;
    //找到下载好的交互式入口
    private Interactive currentInteractive;
    private boolean cutoutApplied = false;
    private boolean exitRequested = false;

    private boolean fromShop;
    private boolean dirty;
    private float scaleFactor;
    //步骤流
    /**
     * Paired with stepIndex, which starts at 0.
     */
    private EditStep[] operations;
    /**
     * Index into operations at which the interactive step snapshot is stored.
     */
    /**
     * Index into operations that setCurrentStep writes to; it must stay within the array bounds.
     */
    /**
     * Holds the page id of the most recently requested tutorial step, not the sub-step.
     */
    //当前引导步骤
    //当前步骤位置
    //在交互式教程中的什么步骤
    private int stepIndex;
    private BlendListAdapter blendListAdapter;

    /**
     * Written with its full package name even though the same class is also imported.
     */
    private prilaren.com.pack.adapter.SimpleItemTouchHelperCallback itemTouchCallback;
    // 记录模板
    //交互式模版相关
    private TemplateProject templateProject;
    //图层列表适配器
    private LayerListAdapter layerListAdapter;
    /**
     * A second LayerListAdapter instance, kept separate from layerListAdapter.
     */
    private LayerListAdapter layerListAdapter2;
    //项目编号
    private int customProjectId;
    //交互式编辑完成弹窗
    private InteractiveFinishDialog interactiveFinishDialog;

    private RectUtils.Bounds canvasBounds;
    private RectUtils.Bounds layerBounds;
    private RectUtils.Bounds cropBounds;
    //当前选中图层容器控件
    //操作处理空间
    //  选中的图层
    //layer编辑处理
    // 当前层view
    private LayerView layerView;
    private LayerView otherLayerView;
    private StickerEditLayout stickerEditLayout;

    /**
     * These callbacks are created while the activity is being constructed, before any view is
     * bound. Their bodies only run when a dialog invokes them, by which point the instance methods
     * they call can reach bound views.
     */
    private InteractiveFinishDialog.Callback firstTutorialFinish = () -> {
        exitInteractive();
    };

    private InteractiveFinishDialog.Callback cancelCallback = () -> {
        dismissFinishDialogAndExit();
    };

    /**
     * The method reference is bound to this activity instance when the field is initialised.
     */
    private InteractiveFinishDialog.Callback finishCallback = this::onInteractiveFinished;

    private InteractiveFinishDialog.Callback onQuaternaryFinish = () -> {
        onUseOwnImage();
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
     * The monitor that serializes renderArtStyle.
     */
    /**
     * Serializes the loading of a layer's art-style original image across concurrent applies.
     */
    /**
     * Final, so every caller synchronising through this activity uses the same lock object for the
     * activity's whole lifetime.
     */
    private final LockHolder syncLock = new LockHolder();

    //提取过程对话框
    private FeaturesProgressDialog featuresProgressDialog;

    @BindView(R.id.intensitySeekBar)
    SeekBar intensitySeekBar;

    @BindView(R.id.btnLayersSelect)
    TextView btnLayersSelect;

    // loading dialog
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
    //子编辑染色
    private ColorIconAdapter colorIconAdapter;
    private VideoSegment videoSegment;
    //视频播放器
    // video
    //视频播放管理器
    //  播放器
    /**
     * 视频播放
     */
    private VideoPlayer videoPlayer;

    //从首页弹窗进入时为1
    private int homePopupFlag;
    private ObjectAnimator shakeAnimator;

    //资源处理
    private CanvasSizeAdapter canvasSizeAdapter;
    private HSLColorAdapter hslColorAdapter;
    private Runnable pendingTask;
    private int currentIndex;

    //画布尺寸
    //  画布尺寸
    //渲染区域
    //画布比例
    /**
     * Width and height passed to initLayer, addLayerView and layer.init by every restore. It
     * must be set before any undo or redo is replayed, or those calls throw.
     */
    private RectUtils.CanvasSize2 canvasSize;
    /**
     * Reference angle for the rotation ruler. Restored rotations are shown and compared relative
     * to it.
     */
    private float baseRotation;

    private int layerGroup = 0;

    private InteractiveFinishDialog.Callback finishListener = () -> onInteractiveFinished();

    // Connects both undo/redo managers to this screen so restored states are applied to the canvas.
    private void initEditListeners() {
        // The project is attached before the callbacks are set. The callbacks read this screen's
        // project field when they run, not the value attached here.
        ImageSwapper.instance.attachProject(project);
        // Assigning listener replaces any earlier one on the singleton. Only the screen that last
        // ran this method receives restore callbacks.
        ImageSwapper.instance.listener = new ImageSwapper.FilterCanvasSize() {
            @Override
            public void restoreLayerPair(LayerPairState state) {
                // On redo (isAfter) the layer is found by layerBefore's id, on undo by layerId.
                // layerBefore must be non-null whenever isAfter is set, or this line throws. Every
                // restore below that holds before and after layers selects the same way.
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                // If selection leaves no view, or a view without a layer, the restore ends here
                // and no file is touched.
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }
                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                // These deletes use the paths the layer reports before copyFromLayer overwrites
                // its state. Moved below the copy, they would use paths from the restored state
                // instead. The same two paths are asked for again further down as copy targets.
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                // A null or empty handle path counts as no handle, and the layer's handle file is
                // deleted instead of copied. The other restores below with the same check behave
                // the same way.
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
            }

            @Override
            public void restoreAdjust(AdjustState state) {
                // Parameter restores select by layerId in both directions, apply the value,
                // refresh the matching control and start a background preload. They touch no
                // files.
                selectLayerById(state.layerId);
                applyAdjust(state.adjust);
                refreshAdjustSeekBar();
                preloadInBackground();
            }

            @Override
            public void restoreLayerReplace(LayerReplaceState state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }
                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
            }

            @Override
            public void restoreCanvas(CanvasCommand state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }
                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }

                // Only on undo is the restored combined image also written as the art-style
                // original (second argument false). On redo that file is left as it is.
                if (!state.isAfter) {
                    FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getArtStyleOriginalImage(project.id, false));
                }
            }

            @Override
            public void restoreLayerMove(LayerMoveState state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }
                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);

                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
            }

            @Override
            public void restoreEditLayer(EditLayerState state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }

                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
            }

            @Override
            public void restoreLayerIndex(LayerIndexState state) {
                // A null layer in the state is restored by removing the view that has layerId. A
                // non-null layer is put back at the saved index and set up with addLayerView
                // instead of initLayer.
                if (state.layer == null) {
                    LayerView view = findLayerView(state.layerId);
                    removeSticker(view);
                } else {
                    project.addLayer(state.layer, state.index);
                    addLayerView(state.layer, canvasSize.width, canvasSize.height, null, true);
                }
            }

            @Override
            public void restoreEditCommand(EditCommand state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }
                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
                if (!state.isAfter) {
                    FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getArtStyleOriginalImage(project.id, false));
                }
            }

            @Override
            public void restoreBlend(BlendState state) {
                selectLayerById(state.layerId);
                // Restores that replay one stored parameter pass 2 to their apply method; the
                // exposure, filter, glitch, watercolor and sky restores do the same.
                applyBlend(state.blend, 2);
                preloadInBackground();
            }

            @Override
            public void restoreLayerDepth(LayerDepthState state) {
                if (state.layer == null) {
                    LayerView view = findLayerView(state.layerId);
                    removeSticker(view);
                } else {
                    // Same rule as the index restore, with depth as the insert position.
                    project.addLayer(state.layer, state.depth);
                    addLayerView(state.layer, canvasSize.width, canvasSize.height, null, true);
                }
            }

            @Override
            public void restoreOpacity(LayerOpacityState state) {
                selectLayerById(state.layerId);
                setOpacity(state.opacity);
                updateOpacitySeekBar();
                preloadInBackground();
            }

            @Override
            public void restoreLayerCommand(LayerCommand state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }
                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                // This restore does not delete the old crop and eraser files first. Only a null
                // handle path deletes the handle; an empty string is passed to copyFile. All files
                // are written before initLayer runs.
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                if (image.eraserHandlerImage != null) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
                if (!state.isAfter) {
                    FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getArtStyleOriginalImage(project.id, false));
                }

                // initLayer runs last here, after every file, including the handle and the
                // art-style original, is written.
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
            }

            @Override
            public void restoreLayerImage(LayerImageState state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }
                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                // Same order and null-only handle check as restoreLayerCommand, with no deletes
                // first.
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                if (image.eraserHandlerImage != null) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
                if (!state.isAfter) {
                    FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getArtStyleOriginalImage(project.id, false));
                }

                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
            }

            @Override
            public void restoreExposure(ExposureState state) {
                selectLayerById(state.layerId);
                applyExposure(state.exposure, 2);
                preloadInBackground();
            }

            @Override
            public void restoreEditTask(EditTaskStep state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }
                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }

                // When reapplyArtStyle is set, redo applies the shop item with id 100003 and undo
                // passes null. This runs after the files and initLayer, so it acts on the restored
                // layer.
                if (state.reapplyArtStyle) {
                    applyArtStyle(state.isAfter ? ShopManager.getInstance().getArtStyleById(100003) : null);
                }
            }

            @Override
            public void restoreUndoRecord(EditUndoRecord state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }

                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
            }

            @Override
            public void restoreOpacityCommand(OpacityCommand state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }

                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
            }

            @Override
            public void restoreFilter(FilterState state) {
                selectLayerById(state.layerId);
                applyFilter(state.filter, 2);
                preloadInBackground();
            }

            @Override
            public void restoreLayerList(LayerListState state, boolean isBefore) {
                // The isBefore argument, not a field on the state, picks the list: true gives
                // layersBefore, false gives layersAfter. The whole layer list is replaced through
                // setLayers.
                setLayers(isBefore ? state.layersBefore : state.layersAfter, true);
            }

            @Override
            public void restoreEditSession(EditSession state) {
                // A null state and a state without a filter both clear the adapt-all filter. The
                // filter lists are rebuilt in both cases.
                if (state != null && state.filter != null) {
                    setAdaptAllFilter(state.filter);
                } else {
                    setAdaptAllFilter(null);
                }
                initFilterLists();
            }

            @Override
            public void restoreTransform(TransformCommand state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }

                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
            }

            @Override
            public void restoreLayerStyle(ArtStyleState state) {
                selectLayerById(state.layerId);
                applyArtStyleDefault(state.artStyle, true, false, false);
                preloadInBackground();
            }

            @Override
            public void restoreRotationFlip(RotationFlipState state) {
                // The catch only covers null dereferences, for example from the ruler, skewNumber
                // or layer view. A throw partway through keeps what was already applied, such as
                // the rotation.
                try{
                    // This checks the view that was selected before this call, not the one for
                    // state.layerId. If nothing is selected yet, the restore is skipped even when
                    // the target layer exists.
                    if (layerView == null || layerView.getLayer() == null) {
                        return;
                    }
                    if(state == null){
                        return;
                    }
                    selectLayerById(state.layerId);
                    layerView.setLayerRotation(state.rotation);
                    // Moving more than 45 degrees away from baseRotation, in either direction,
                    // turns skew mode off; exactly 45 leaves it as it is. With base 10, a restored
                    // 60 gives 50 and turns it off, while a restored -30 gives -40 and also turns
                    // it off.
                    if (Math.abs(state.rotation - baseRotation) > 45.0F) {
                        setRotateSkewMode(false);
                    }
                    // The ruler and the number show the angle relative to baseRotation with one
                    // decimal place. Base 10 with rotation 32.5 gives "22.5"; rotation 10 gives
                    // "0.0".
                    float degree = state.rotation - baseRotation;
                    DecimalFormat df = new DecimalFormat("0.0");
                    String str = df.format(degree);
                    ruler.setCurrentItem(str);
                    skewNumber.setText(str);
                    // The flips are set after the ruler update, so if the ruler or skewNumber is
                    // null the catch skips them and only the rotation is restored.
                    layerView.setFlipHorizontal(state.flipHorizontal);
                    layerView.setFlipVertical(state.flipVertical);
                } catch (NullPointerException ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void restoreGlitch(GlitchState state) {
                selectLayerById(state.layerId);
                applyGlitchEffect(state.glitch, 2);
                preloadInBackground();
            }

            @Override
            public void restoreWatercolor(WatercolorState state) {
                selectLayerById(state.layerId);
                applyWatercolor(state.watercolor, 2);
                preloadInBackground();
            }

            @Override
            public void restoreMaterial(MaterialCommand state) {
                selectLayerById(state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }

                // The layer is cast to TextLayer without a check, so this state must only name
                // text layers; any other layer type throws ClassCastException here. The
                // one-argument copyFromTextLayer is used here, unlike the two-argument form in the
                // other restores.
                Layer layer = layerView.getLayer();
                ((TextLayer) layer).copyFromTextLayer(state.textLayer);

                layer.changeImageOperate(state.showImage, project.id);
                // The same combined crop image is written to both the combine-crop and the eraser
                // original paths, and nothing is deleted before.
                FileUtils.copyFile(state.combineCropImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(state.combineCropImage, layer.getEraserOriginalImage(project.id));

                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (state.eraserHandlerImage != null && state.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(state.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
            }

            @Override
            public void restoreOperationBuilder(OperationBuilder state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }

                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
            }

            @Override
            public void restoreOperationPatch(OperationPatch state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }

                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                // This restore also deletes the eraser handle file at the start, before the usual
                // crop and eraser deletes. The handle is then either copied again or deleted again
                // below.
                FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
                if (!state.isAfter) {
                    FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getArtStyleOriginalImage(project.id, false));
                }
            }

            @Override
            public void restoreSkyFilter(SkyFilterState state) {
                selectLayerById(state.layerId);
                applySkyFilter(state.skyFilter, 2);
                preloadInBackground();
            }

            @Override
            public void restoreLayerText(LayerTextState state) {
                // The layer is selected by layerId in both directions, unlike the before/after
                // lookup elsewhere. No eraser original is copied and nothing is deleted
                // beforehand. initLayer runs last, after the handle and art-style files are in
                // place.
                selectLayerById(state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }
                boolean isAfter = state.isAfter;
                OperateImageBean image = isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
                if (!isAfter) {
                    FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getArtStyleOriginalImage(project.id, false));
                }

                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
            }

            @Override
            public void restoreLayerCopy(LayerCopyState state) {
                boolean isAfter = state.isAfter;
                selectLayerById(isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }
                OperateImageBean image = isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
                if (!isAfter) {
                    FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getArtStyleOriginalImage(project.id, false));
                }
            }

            @Override
            public void restoreLayerTransform(LayerTransformState state) {
                selectLayerById(state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }
                Layer layer = layerView.getLayer();
                // An initialized layer takes the saved position, rotation and size directly. An
                // uninitialized layer is only initialized against the canvas, and the saved
                // geometry in the state is not applied.
                if (layer.isInitialized) {
                    layer.x = state.x;
                    layer.y = state.y;
                    layer.rotation = state.rotation;
                    layer.width = state.width;
                    layer.height = state.height;
                } else {
                    layer.init(canvasSize.width, canvasSize.height);
                }
                // updateLayer pushes the layer to the view on both paths, using the canvas size
                // held by this screen.
                layerView.updateLayer(layer, canvasSize.width, canvasSize.height);
            }

            @Override
            public void restoreLayerSwap(LayerSwapState state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }

                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);

                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
            }

            @Override
            public void restoreCrop(CropCommand state) {
                selectLayerById(state.isAfter ? state.layerBefore.id : state.layerId);
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }

                OperateImageBean image = state.isAfter ? state.afterImage : state.beforeImage;
                Layer layer = layerView.getLayer();
                FileUtils.deleteFile(layer.getCombineCropOriginalImage(project.id));
                FileUtils.deleteFile(layer.getEraserOriginalImage(project.id));
                if (layer instanceof TextLayer) {
                    ((TextLayer) layer).copyFromTextLayer((TextLayer) (state.isAfter ? state.layerAfter : state.layerBefore), true);
                } else {
                    layer.copyFromLayer(state.isAfter ? state.layerAfter : state.layerBefore, true);
                }
                layer.changeImageOperate(image.showImage, project.id);
                FileUtils.copyFile(image.combineCropEraserReshapeImage, layer.getCombineCropOriginalImage(project.id));
                FileUtils.copyFile(image.eraserOriginalImage, layer.getEraserOriginalImage(project.id));
                initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                if (image.eraserHandlerImage != null && image.eraserHandlerImage.length() > 0) {
                    FileUtils.copyFile(image.eraserHandlerImage, layer.getEraserHandleImage(project.id));
                } else {
                    FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
                }
            }

            @Override
            public void restoreCanvasSize(CanvasSizeState state) {
                // Redo passes 2 and undo passes 1 as the second argument. The size comes from the
                // state, not from the current canvas.
                applyCanvasSize(state.canvasSize, state.isAfter ? 2 : 1);
            }

            @Override
            public void restoreEditMenu(EditMenuState state) {
                // Whether state.layer is still in the project decides the direction. When it is
                // present, it is removed and its saved sub-layers are put back. When it is absent,
                // it is put back at state.index and the saved sub-layers are removed. Replaying
                // the same state therefore switches between the two layouts.
                if(project.layers.contains(state.layer)){
                    LayerView view = findLayerView(state.layer.id);
                    removeSticker(view);
                    // layers and indexes are paired by position, so indexes must have at least as
                    // many entries as layers. Each value in indexes is unboxed, so a null entry
                    // throws. Each insert lands in the list as changed by the insert before it, so
                    // the saved indexes only work in the order they were recorded.
                    for(int i = 0; i < state.layers.size(); ++i){
                        Layer layer = state.layers.get(i);
                        project.addLayer(layer, (int)state.indexes.get(i));
                        addLayerView(layer, canvasSize.width, canvasSize.height, null, true);
                    }
                } else {
                    project.addLayer(state.layer, state.index);
                    addLayerView(state.layer, canvasSize.width, canvasSize.height, null, true);
                    for (Layer layer : state.layers) {
                        LayerView view = findLayerView(layer.id);
                        removeSticker(view);
                    }
                }
            }
        };

        // EditHistory gets the same project as ImageSwapper.
        EditHistory.instance.setProject(project);
        // This also replaces any earlier listener on the singleton. Both callbacks go through
        // applyAdjust and refresh the adjust seek bar, like restoreAdjust.
        EditHistory.instance.listener = new EditHistory.HistoryApplier() {
            @Override
            public void applyHighlightShadow(EditMenuAction action) {
                selectLayerById(action.layerId);
                applyAdjust(action.adjust);
                refreshAdjustSeekBar();
                preloadInBackground();
            }

            @Override
            public void applyHsl(EditExporter exporter) {
                selectLayerById(exporter.layerId);
                applyAdjust(exporter.adjust);
                refreshAdjustSeekBar();
                preloadInBackground();
            }
        };
    }
    private LayerView frameSourceView;

    private void fillTwoLayers(String maskPath, String originPath) {
        if (project == null || layerView == null || project.layers == null || canvasSize == null) {
            return;
        }
        // The first layer listed in the feature params gets the mask image and the second gets the
        // original. Both indices must exist in project.layers.
        Layer bg = project.layers.get(feature.params.ls.get(0).idx);
        selectLayerById(bg.id);
        addLayerFromPath(bg, maskPath, false);

        Layer content = project.layers.get(feature.params.ls.get(1).idx);
        selectLayerById(content.id);
        addLayerFromPath(content, originPath, false);
        // x moves by a tenth of the old width before the width shrinks to four fifths, so the
        // horizontal center stays put. Example: width 500 at x=0 becomes width 400 at x=50, center
        // still 250. Reordering these lines would move the center.
        content.x = content.x + content.width / 10.0f;
        content.y = canvasSize.height / 5.0f;
        content.width = content.width / 5 * 4;
        content.height = content.height / 5 * 4;
        initLayer(content, canvasSize.width, canvasSize.height, null, true);
        // The progress dialog is dismissed only when a player exists.
        if (videoPlayer != null) {
            videoPlayer.requestRender();
            featuresProgressDialog.dismiss();
        }
    }

    private void addImageLayerFromPath(String imagePath) {
        if (project == null || layerView == null || layerView.getLayer() == null || canvasSize == null || videoPlayer == null) {
            return;
        }
        Layer selectedLayer = layerView.getLayer();
        // -1 marks a layer with no GL texture, so nothing is deleted for it.
        if (selectedLayer.textureId != -1) {
            // The id is copied into an array before textureId is reset to -1, so the deferred
            // GL-thread delete still sees the old id.
            int[] id = {selectedLayer.textureId};
            videoTextureView.queueEvent(() -> {
                GLES20.glDeleteTextures(1, id, 0);
            });
            selectedLayer.textureId = -1;
        }
        videoPlayer.requestRender();
        ImageLayer imageLayer = project.addImageLayer(imagePath);
        addLayerView(imageLayer, canvasSize.width, canvasSize.height, null, true);
        LayerOperations.INSTANCE.recordAddLayer(layerView);
        videoPlayer.requestRender();
        featuresProgressDialog.dismiss();
    }

    private void dismissAndRefresh(LoadingDialog dialog) {
        dialog.dismiss();
        startShapeActivity();
    }

    private void finishTextLayerEdit(Layer selectedLayer, TextLayer imageLayer, Intent imageData, String imageCategory, String imagePath) {
        initLayer(selectedLayer, canvasSize.width, canvasSize.height, null, true);
        ThreadUtil.runBackground(() -> {
            replaceLayerImage(imageLayer, imagePath, imageData, imageCategory, selectedLayer);
        });
    }

    private void refreshLater() {
        runAfterLoading(() -> showStickerPanel());
    }

    private void hideContainer() {
        interactiveDialog.hideIn(container);
    }

    private void startLoadingLayers(List<Layer> layers) {
        if (checkVipForExport(true, false, layers)) {
            return;
        }
        if (videoPlayer != null) {
            videoPlayer.prepareLayers(layers);
        }
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        // The capture starts 100 ms after the layers are handed to the player. A VIP check that
        // returns true stops everything before any dialog is shown.
        ThreadUtil.runBackgroundDelayed(() -> {
            captureFrameAndProcess(layers, dialog);
        }, 100);
    }

    private void applyArtStyle(ArtStyle artStyle, int saveHistory) {
        rvList.setSelected(false);
        if (layerView != null && layerView.getLayer() != null) {
            boolean inMain = mainTab == 1 && subMode == 3;
            if (inMain) {
                if (artStyle != null && artStyle.id != ArtStyle.original.id) {
                    ivContrast.setVisibility(View.VISIBLE);
                } else {
                    ivContrast.setVisibility(View.GONE);
                    animateHideView(filterMenu);
                }
            }
            // While the contrast toggle is selected, the menu visibility is still updated, but the
            // style selection and the layer are left untouched.
            if (ivContrast.isSelected()) {
                return;
            }
            artStyleListAdapter.setSelected(artStyle);
            if (inMain)
                RecyclerScrollUtils.scrollToCenter(rvList, artStyleListAdapter.getSelectedPosition(), saveHistory == 1 || saveHistory == 2);
            Layer layer = layerView.getLayer();
            // saveHistory above 0 stores a copy on the layer, or the original when null. With 0,
            // the layer's existing style is only re-rendered. The values 1 and 2 also make the
            // list scroll animate.
            if (saveHistory > 0) {
                layer.artStyle = artStyle == null ? ArtStyle.original : new ArtStyle(artStyle);
            }
            if (layer.artStyle != null && layer.artStyle.id != ArtStyle.original.id) {
                // Cartoon styles hide the layer list while other styles show loading. Both render
                // on the GL thread.
                if (layer.artStyle.getType() == ArtType.Cartoon) {
                    if (saveHistory > 0) {
                        setLayerListVisible(false);
                    }
                    videoTextureView.queueEvent(() -> applyArtStyle(layer, saveHistory));
                } else {
                    if (saveHistory > 0) {
                        showLoading(false);
                    }
                    videoTextureView.queueEvent(() -> setArtStyle(layer));
                }
            }
        }
    }

    private void reloadCurrentLayer() {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }
        // The layer is deselected and released from the player before the fill screen opens. The
        // dialog cannot be cancelled, so it stays until openFillActivity runs.
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.setCancelable(false);
        dialog.show();
        Layer layer = layerView.getLayer();
        ivEditEye.setSelected(false);
        if (videoPlayer != null) {
            videoPlayer.setSelectedLayer(null);
            videoPlayer.releaseLayer(layer);
        }
        runAfterPreload(() -> {
            openFillActivity(layer, dialog);
        });
    }

    private void runAsyncCallback(ResultCallback<Boolean> iResultCallback) {
        ThreadUtil.runBackground(() -> {
            initVideoPlayer(iResultCallback);
        });
    }

    private void importMaterials(ChoseMaterialEvent event, String key) {
        // hasImported is set even when there is nothing to import. Each path is fed through
        // onActivityResult with request 2001 as if the user picked it. A null path or a closing
        // activity stops the loop and skips showing the layer list.
        List<TutorialAdvance.Material> materialList = event.getMaterials();
        project.hasImported.put(key, true);

        if (materialList == null || materialList.size() == 0) {
            return;
        }
        for (TutorialAdvance.Material material : materialList) {
            String path = material.getFilePath();
            if (path == null || isDestroyed() || isFinishing()) {
                return;
            }
            Intent data = new Intent();
            data.putExtra("imagePath", path);
            onActivityResult(2001, RESULT_OK, data);
        }
        setLayerListVisible(true);
    }

    private void loadWatercolorList() {
        // A copy is made so inserting the original entry at index 0 leaves the shop's list
        // unchanged.
        List<Watercolor> watercolors = new ArrayList<>(ShopManager.getInstance().getWatercolors());
        watercolors.add(0, Watercolor.original);
        ThreadUtil.runOnUi(() -> updateWatercolorList(watercolors));
    }

    private void handleImagePicked(Intent data, EditStep editStep) {
        createCustomSticker(data.getStringExtra("imagePath"));
        if (interactive == null) {
            return;
        }
        // The tutorial step is stored only while an interactive tutorial is running.
        operations[stepIndex] = editStep;
        showInteractiveTutorialStep(1, 6);
    }

    private void saveProjectAndCountDown(CountDownLatch countDown) {
        if (project != null) {
            project.saveProjectInfo();
        }
        // The latch is counted down even without a project so a waiting thread is never left
        // blocked.
        countDown.countDown();
    }

    /**
     * Tasks run synchronously on the calling thread and are then cleared so they cannot run twice.
     * For the four listed projects, the dialog stays open and is handed to the background color
     * pick. Otherwise the first layer is selected, so project.layers must not be empty.
     */
    private void runFeatureTasks(List<Runnable> task, FeaturesProgressDialog featuresProgressDialog) {
        if (feature == null) {
            return;
        }
        if (feature.project != null &&
                (feature.project.equals("FEATURES_00108")
                        || feature.project.equals("FEATURES_00109")
                        || feature.project.equals("FEATURES_00128")
                        || feature.project.equals("FEATURES_00129"))) {
            for (int i = 0; i < task.size(); i++) {
                Runnable runnable = task.get(i);
                runnable.run();
            }
            task.clear();
            ThreadUtil.runBackground(() -> {
                runColorPick(featuresProgressDialog);
            });
        } else {
            for (int i = 0; i < task.size(); i++) {
                Runnable runnable = task.get(i);
                runnable.run();
            }
            task.clear();
            featuresProgressDialog.dismiss();
            selectLayerById(project.layers.get(0).id);
            applyFeatureCommands();
            if (videoPlayer != null) {
                videoPlayer.requestRender();
            }
        }
    }

    private void processWatercolorBitmap(Bitmap bitmap, String temp, FeaturesProgressDialog loadingDialog) {
        // The outline thickness is one fiftieth of the bitmap width, so a 1000 px bitmap gets a 20
        // px outline. Color.parseColor throws IllegalArgumentException on a malformed color
        // string.
        Bitmap bitmap1 = BitmapFilterUtils.drawOutline(bitmap, BitmapFilterUtils.findOutline(bitmap), bitmap.getWidth() * 1.0f / 50, Color.parseColor(feature.params.color));
        BitmapUtil.saveBitmap(bitmap1, temp);
        ThreadUtil.runOnUi(() -> {
            releaseAfterSave(temp, bitmap, bitmap1, loadingDialog);
        });
    }

    private void showTutorialStepFive() {
        updateMenuStateFlag(true);
        toolsScrollView.fullScroll(View.FOCUS_LEFT);
        showInteractiveTutorialStep(4, 4);
        Analytics.logEvent("编辑页面", "交互式教程_裁剪_步骤五_应用不透明度");
    }

    private void hideContainerTutorial() {
        interactiveDialog.hideIn(container);
    }

    private void advanceTutorialStep() {
        showInteractiveTutorialStep(2, 4);
    }

    private void openEraser(String layerPath, int layerIndex, Layer selectLayer, int eraserFrom, LoadingDialog dialog) {
        EditorState.instance.layerView = layerView;
        Intent intent = new Intent(this, EraserActivity.class);
        intent.putExtra("imagePath", layerPath);
        intent.putExtra("projectId", project.id);
        intent.putExtra("projectImagePath", project.getImagePath());
        intent.putExtra("layerIndex", layerIndex);
        intent.putExtra("rect", new RectUtils.CanvasSize2(selectLayer.x, selectLayer.y, selectLayer.width, selectLayer.height));
        intent.putExtra("rotation", selectLayer.rotation);
        // Tutorial extras are added only during an interactive tutorial. The result comes back
        // with request code 3001.
        intent.putExtra("eraserFrom", eraserFrom);
        if (interactive != null) {
            intent.putExtra("interactiveId", interactive.id);
            intent.putExtra("stepIdx", stepIndex);
            intent.putExtra("isUseSelfPic", useSelfPic);
        }
        startActivityForResult(intent, 3001);
        dialog.dismiss();
    }

    public static boolean hasProjectLayers(Project project) {
        if (project == null) {
            return false;
        }
        return hasVipContent(project, project.layers);
    }

    private void applyBlend(Blend blend, int saveHistory) {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }
        Layer layer = layerView.getLayer();
        if (blend == null) {
            blend = Blend.original;
        }
        blendListAdapter.setSelected(blend);
        if (mainTab == 0 && subMode == 2) {
            RecyclerScrollUtils.scrollToCenter(rvList, blendListAdapter.getSelectedPosition(), saveHistory == 1 || saveHistory == 2);
        }
        // A null blend falls back to the original. isChangeTexture is set so the layer's texture
        // is rebuilt on the next render.
        layer.blend = blend;
        layer.isChangeTexture = true;
        if (videoPlayer != null) {
            videoPlayer.requestRender();
        }
    }

    private void prepareLayerForEdit(LayerView lv) {
        // When the selected layer belongs to a frame, the parent layer named by frame.layer is
        // edited instead. If that parent is not found, the selected layer is used.
        boolean isFromFrame = lv != null && lv.getLayer() != null && lv.getLayer().frame != null;
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.setCancelable(false);
        dialog.show();
        if (lv == null || lv.getLayer() == null) {
            runAfterPreload(() -> {
                openFrameEditor(dialog);
            });
            return;
        }
        Layer selectedLayer = lv.getLayer();
        ivEditEye.setSelected(false);
        Layer frameLayer = selectedLayer;
        // The frame's own view is remembered and its layer released before the editor opens.
        if (isFromFrame && selectedLayer != null && selectedLayer.frame != null) {
            frameSourceView = lv;
            if (videoPlayer != null) {
                videoPlayer.releaseLayer(selectedLayer);
            }
            Layer parentLayer = project.getLayerById(selectedLayer.frame.layer);
            if (parentLayer != null) {
                frameLayer = parentLayer;
            }
        }
        Layer finalFrameLayer = frameLayer;
        runAfterPreload(() -> {
            openFrameEditor(finalFrameLayer, lv, isFromFrame, dialog);
        });
    }

    private void setupRuler() {
        ruler.setScrollSelected(new RulerListener() {
            @Override
            public void onSelected(String selectedValue) {
                if (selectedValue == null) {
                    return;
                }
                if (!hasSelectedLayer())
                    return;
                // Ruler values are offsets from baseRotation within -45 to 45. A non-numeric value
                // throws NumberFormatException. An unchanged rotation returns early so no
                // duplicate rotate step is recorded.
                float v = Float.parseFloat(selectedValue);
                if (v > 45 || v < -45) {
                    return;
                }
                if (baseRotation + v == layerView.getLayer().rotation) {
                    return;
                }
                layerView.setLayerRotation(baseRotation + v);
                skewNumber.setText(selectedValue);
                LayerOperations.INSTANCE.recordTransform(layerView);
            }

            @Override
            public void onTouchChanged(boolean isTouch) {
                skewHelperView.setVisibility(isTouch ? View.VISIBLE : View.GONE);
            }
        });
        ruler.setRange(-45, 45, 1);
        ruler.setCurrentItem(String.valueOf(0));
    }

    /**
     * The unmasked bitmap is saved as photoA and the masked one as photoB before any bitmap is
     * recycled. Recycling first would leave nothing to save. Either null bitmap dismisses the
     * dialog and adds no layers.
     */
    private void saveCroppedBitmap(Bitmap sourceBitmap, Bitmap bitmap, FaceDetectResult result, int direction) {
        if (bitmap == null) {
            featuresProgressDialog.dismiss();
            return;
        }
        String photoA = FileUtil.getDir(".temp") + FileUtil.newFileName() + ".png";
        BitmapUtil.saveBitmap(bitmap, photoA);
        String photoB = FileUtil.getDir(".temp") + FileUtil.newFileName() + ".png";
        Bitmap newBitmap = BitmapMaskUtils.applyMask(bitmap, feature.params.name);
        if (newBitmap == null) {
            featuresProgressDialog.dismiss();
            return;
        }
        BitmapUtil.saveBitmap(newBitmap, photoB);
        if (!newBitmap.isRecycled()) {
            newBitmap.recycle();
        }
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // photoB, the masked image, becomes the background and photoA the foreground content.
        ThreadUtil.runOnUi(() -> {
            fillTwoLayers(photoB, photoA);
        });
    }

    private void saveLayerImageForEraser() {
        String path = FileUtil.getDir(".temp") + FileUtil.newFileName() + ".png";
        BitmapMaskUtils.convertImage(layerView.getLayer().getImagePath(project.id), path);
        ThreadUtil.runOnUi(() -> {
            addImageLayerFromPath(path);
        });
    }

    private void dismissAndRefreshLayer(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();
        releaseAndReloadLayer(layerView);
    }

    /**
     * The handle image is deleted and the current result is copied over both the eraser original
     * and the combine-crop original. This makes later eraser or crop edits start from this result.
     * The before and after beans are then recorded as one undoable change.
     */
    private void recordImageOperation(Layer selectLayer, OperateImageBean operateImageBean, Layer selectLayerC) {
        String afterHandle = selectLayer.getImagePath(project.id);
        String eraserHandle = selectLayer.getEraserHandleImage(project.id);
        String eraserOriginal = selectLayer.getEraserOriginalImage(project.id);
        String combineCrop = selectLayer.getCombineCropOriginalImage(project.id);
        operateImageBean.clearCacheImage();
        FileUtils.deleteFile(eraserHandle);
        FileUtils.copyFile(afterHandle, eraserOriginal);
        FileUtils.copyFile(afterHandle, combineCrop);
        OperateImageBean operateImageBeanAfter = new OperateImageBean(selectLayer.id, afterHandle, null, eraserOriginal, combineCrop);
        LayerOperations.INSTANCE.recordImageChange(layerView, selectLayerC, operateImageBean, operateImageBeanAfter);
    }

    /**
     * A dialog that exists but is no longer showing stops here and nothing is refreshed. A null
     * dialog still leads to the delayed refresh.
     */
    private void dismissProgressThenRun(ProgressDialog progressDialog) {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                return;
            }
            progressDialog.dismiss();
        }
        ThreadUtil.runOnUiDelayed(() -> {
            refreshLater();
        }, 32);
    }

    private void startFlowTutorial() {
        applyArtStyle2(ShopManager.getInstance().getArtStyleById(100003));
        Analytics.logEvent("编辑页面", "交互式教程_" + interactive.getLcZhName() + "_步骤二_点击Flow2");
        showInteractiveTutorialStep(1, 7);
        tabContent.postDelayed(() -> {
            showSaveGuide();
        }, 300);
    }

    private boolean checkProjectLayers() {
        return hasProStickers(project);
    }

    private void applyCanvasSize(CanvasSize canvasSize, int saveHistory) {
        // Null means the original size, built from the project dimensions. Any other value is
        // copied before it is stored in the project.
        if (canvasSize == null) {
            canvasSize = new CanvasSize(0, getString(com.pic.master.R.string.Original), project.width, project.height,
                    "resize_icon_original.png", 0, null);
        } else {
            canvasSize = new CanvasSize(canvasSize);
        }

        // Captured before updateFrameRect so updateUI below is true only when this.canvasSize
        // differs after that call. The parameter canvasSize shadows the field, so "this." always
        // means the canvas rect and the bare name means the chosen CanvasSize.
        float oldWidth = this.canvasSize.width;
        float oldHeight = this.canvasSize.height;
        RectF oldCropRect = (project.canvasSize == null) ? null : project.canvasSize.cropRect;

        project.canvasSize = canvasSize;
        shapeMaskView.setShapeType(canvasSize.shapeType);
        canvasSizeAdapter.setSelected(canvasSize);
        RecyclerScrollUtils.scrollToCenter(rvList, canvasSizeAdapter.getSelectedPosition(), saveHistory > 0);
        updateFrameRect(1f * canvasSize.width / canvasSize.height);
        boolean updateUI = this.canvasSize.width != oldWidth || this.canvasSize.height != oldHeight;

        // modify size of layers
        for (int i = 0; i < tabOverLayer.getChildCount(); i++) {
            View child = tabOverLayer.getChildAt(i);
            if (child instanceof LayerView) {
                LayerView layerView = (LayerView) child;
                Layer layer = layerView.getLayer();

                // saveHistory 2 means going from the original canvas to a cropped one, and 1 means
                // the reverse. Either branch runs only when the canvas rect actually changed.
                if (updateUI && canvasSize.cropRect != null && saveHistory == 2) {
                    // from original to crop
                    float scaleRatio = Math.max(this.canvasSize.width / canvasSize.cropRect.width(), this.canvasSize.height / canvasSize.cropRect.height());
                    // Worked example: with this.canvasSize 1000x800 and a 500x400 crop rect at
                    // left 100, top 50, scaleRatio is 2, so a layer at x=300 moves to (300-100)*2
                    // = 400 and doubles in size. Using the larger of the two ratios lets the crop
                    // rect cover the whole canvas.
                    layer.width *= scaleRatio;
                    layer.height *= scaleRatio;
                    layer.x = (layer.x - canvasSize.cropRect.left) * scaleRatio;
                    layer.y = (layer.y - canvasSize.cropRect.top) * scaleRatio;
                } else if (updateUI && oldCropRect != null && saveHistory == 1) {
                    // from crop to original
                    float scaleRatio = Math.max(oldWidth / oldCropRect.width(), oldHeight / oldCropRect.height());
                    // Reverses the crop branch using the old canvas size and the old crop rect.
                    // Width and height are truncated to int here only. Round trips can therefore
                    // lose a fraction of a pixel.
                    layer.width = (int) (layer.width / scaleRatio);
                    layer.height = (int) (layer.height / scaleRatio);
                    layer.x = layer.x / scaleRatio + oldCropRect.left;
                    layer.y = layer.y / scaleRatio + oldCropRect.top;
                } else {
                    // keep layers centered on the resized canvas
                    layer.x += (this.canvasSize.width - oldWidth) / 2;
                    layer.y += (this.canvasSize.height - oldHeight) / 2;
                }

                layerView.updateLayer(layer, this.canvasSize.width, this.canvasSize.height);
            }
        }
    }

    private void startGuide() {
        // Tutorial 0 is the default; index 3 is needed only when mainTab is 0 and subMode is 2, so
        // the list must hold at least four entries then.
        Tutorial tutorial = ShopManager.getInstance().getTutorials().get(0);
        if (mainTab == 0 && subMode == 2) {
            tutorial = ShopManager.getInstance().getTutorials().get(3);
        } else if (mainTab == 1 && subMode == 1) {
            tutorial = ShopManager.getInstance().getTutorials().get(2);
        }

        Intent intent = new Intent(this, GuideActivity.class);
        intent.putExtra("tutorial", tutorial);
        startActivity(intent);

        Analytics.trackEvent("教程", "功能页面", "");
    }

    private void openShopItem(int shopId) {
        // A shopId of 0, 7 or any unlisted value leaves the menu unchanged.
        switch (shopId) {
            case 1:
                applyMenuState(1, 3);
                break;
            case 2:
                applyMenuState(1, 2);
                break;
            case 3:
                applyMenuState(1, 7);
                break;
            case 4:
                applyMenuState(1, 1);
                break;
            case 5:
                applyMenuState(1, 5);
                break;
            case 6:
                applyMenuState(1, 6);
                break;
            case 8: {
                applyMenuState(0, 0);
                LoadingDialog dialog = new LoadingDialog(this);
                dialog.show();
                // The loading dialog stays up for 2 seconds before the refresh runs.
                ThreadUtil.runOnUiDelayed(() -> dismissAndRefresh(dialog), 2000L);
                break;
            }
            case 9: {
                LoadingDialog dialog = new LoadingDialog(this);
                dialog.show();
                ThreadUtil.runOnUiDelayed(() -> dismissAndRefreshLayer(dialog), 2000L);
                break;
            }
            case 10:
                applyMenuState(0, 2);
                break;
            case 11: {
                LoadingDialog dialog = new LoadingDialog(this);
                dialog.show();
                ThreadUtil.runOnUiDelayed(() -> dismissAndReset(dialog), 2000L);
                break;
            }
        }
    }

    private void addLayerFromPath(List<Layer> selectList, String path, LoadingDialog dialog) {
        // topmost selected layer, or 0 when none is found
        int insertIndex = 0;
        // Scans from the top of the stack down, so the first match is the selected layer with the
        // highest index.
        for (int i = project.layers.size() - 1; i >= 0; i--) {
            Layer layer = project.layers.get(i);
            if (selectList.contains(layer)) {
                insertIndex = i;
                break;
            }
        }
        ImageLayer layer = new ImageLayer(project.id, path);
        project.addLayer(layer, insertIndex);
        addLayerView(layer, canvasSize.width, canvasSize.height, null, true);
        // The merge is recorded while the selected layers' views still exist; they are removed
        // only afterwards.
        LayerOperations.INSTANCE.recordMerge(selectList, layer);

        for (Layer layer2 : selectList) {
            LayerView layerView = findLayerView(layer2.id);
            removeSticker(layerView);
        }

        setLayerSelectMode(false);
        dialog.dismiss();
    }

    private void prepareLayerImages(OperateImageBean operateImageBean, Layer curLayer, Layer newLayer, Intent intent) {
        operateImageBean.clearCacheImage();

        String handledPath = curLayer.getEraserHandleImage(project.id);
        FileUtils.deleteFile(handledPath);

        String originalRect = curLayer.getCombineCropOriginalImage(project.id);
        // Both originals are overwritten with the layer's current image, so the replacement step
        // starts from what is shown now.
        FileUtils.copyFile(curLayer.getImagePath(project.id), originalRect);

        String originalEraser = curLayer.getEraserOriginalImage(project.id);
        FileUtils.copyFile(curLayer.getImagePath(project.id), originalEraser);

        OperateImageBean operateEraserImage = curLayer.getImageBean(project.id);
        EditStep step = LayerOperations.INSTANCE.recordImageChange(layerView, newLayer, operateImageBean, operateEraserImage);
        // The step is built on the calling thread; only the image-picked handling moves to the UI
        // thread.
        ThreadUtil.runOnUi(() -> handleImagePicked(intent, step));
    }

    /**
     * When project or the view is missing nothing is saved, but the runnable is still posted to
     * the UI thread, so the caller's continuation always runs.
     */
    private void saveProject(CountDownLatch latch, boolean post, Runnable runnable) {
        if (project == null || videoTextureView == null) {
            ThreadUtil.runOnUi(runnable);
            return;
        }
        if (latch != null) {
            try {
                // Waits at most 10 seconds; on timeout or interrupt the save goes ahead anyway
                // with whatever frame the view holds.
                latch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Bitmap glBitmap = videoTextureView.getBitmap();
        // With post set, the runnable runs on the UI thread while the save is still in progress,
        // and the events go out only after saveProject returns; without it the runnable is posted
        // only after the save.
        if (post) {
            ThreadUtil.runOnUi(runnable);
        }
        Logger.log("EditActivity", "saveProject: s1");
        project.saveProject(glBitmap, false);
        Logger.log("EditActivity", "saveProject: s2");
        if (post) {
            EventBus.getDefault().post(new BaseEvent(1004));
            // Only one project event is sent, in this priority: custom project id above 0, then
            // toolbox index above 0, then feature, then template.
            if (customProjectId > 0) {
                EventBus.getDefault().post(new CustomProjectEvent(project));
            } else if (toolboxIndex > 0) {
                EventBus.getDefault().post(new ToolboxProjectEvent(toolboxIndex));
            } else if (feature != null) {
                EventBus.getDefault().post(new FeatureProjectEvent(feature));
            } else if (templateProject != null) {
                EventBus.getDefault().post(new TemplateProjectEvent(templateProject));
            }
        } else {
            Logger.log("EditActivity", "saveProject: s3");
            ThreadUtil.runOnUi(runnable);
            Logger.log("EditActivity", "saveProject: s3");
        }
    }

    private void prepareOutlines(List<FeatureLayer> layerPick, FeaturesProgressDialog dialog, List<Runnable> runnables) {
        if (feature == null)
            return;

        for (int i = 0; i < layerPick.size(); i++) {
            if (layerPick.get(i).steps == null)
                continue;

            List<FeatureStep> stepList = layerPick.get(i).steps;
            for (int j = 0; j < stepList.size(); j++) {
                // Outline steps with an empty colour are skipped; each successful outline adds one
                // runnable that swaps the layer image.
                if (stepList.get(j).type.equals("outline")) {
                    FeatureParams featureParams = stepList.get(j).params;
                    if (TextUtils.isEmpty(featureParams.color))
                        continue;

                    // The feature layer's idx indexes project.layers directly.
                    Layer layer = this.project.layers.get(layerPick.get(i).idx);
                    Bitmap processImage = BitmapFactory.decodeFile(layer.getImagePath(project.id));
                    String outlinePath = FileUtil.newImagePath();
                    boolean outlineSuccess = FeatureUtils.drawOutline(featureParams, dialog, processImage, outlinePath);
                    if (outlineSuccess) {
                        Runnable runnable1 = () -> applyLayerImage(layer, outlinePath);
                        runnables.add(runnable1);
                    }
                }
            }
        }
        // Runs the tasks even when no outline was produced, so the dialog is still handled.
        ThreadUtil.runOnUi(() -> runFeatureTasks(runnables, dialog));
    }

    private void undoLastStep() {
        // Re-adds every step except the first one; operations must hold at least one entry, since
        // copyOfRange throws when from exceeds the length.
        EditStep[] operations = Arrays.copyOfRange(this.operations, 1, this.operations.length);
        LayerOperations.INSTANCE.applySteps(operations, false);
        showInteractiveTutorialStep(1, 0);
    }

    private void jumpToStep(int step) {
        showInteractiveTutorialStep(step + 1, 0);
    }

    private boolean onSeekBarTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Delayed by 100 ms on the seek bar so the step advances after the release has been
            // dispatched to it.
            subSeekBar.postDelayed(() -> advanceTutorialStep(), 100);
            Analytics.trackAction("编辑页面", "交互式教程_混合_步骤三_调节轴");
        }
        // Every event is forwarded to the seek bar, and its result is what this method returns.
        return subSeekBar.dispatchTouchEvent(event);
    }

    private void prepareEraserImages(Layer layer, int layerIndex, int eraserFrom, LoadingDialog dialog) {
        String croppedPath = layer.getCombineCropOriginalImage(project.id);
        Logger.log("EditActivity", "saveProject: 橡皮擦-21");
        // Files are copied only when missing, so originals from earlier edits of this layer are
        // kept rather than overwritten by the current image.
        if (!new File(croppedPath).exists()) {
            FileUtils.copyFile(layer.getImagePath(project.id), croppedPath);
        }
        Logger.log("EditActivity", "saveProject: 橡皮擦-22");
        String eraserPath = layer.getEraserOriginalImage(project.id);
        Logger.log("EditActivity", "saveProject: 橡皮擦-23");
        // The eraser original is copied from the cropped original, so that file has to exist
        // first.
        if (!new File(eraserPath).exists())
            FileUtils.copyFile(croppedPath, eraserPath);
        Logger.log("EditActivity", "saveProject: 橡皮擦-24");
        Runnable runnable = () -> openEraser(eraserPath, layerIndex, layer, eraserFrom, dialog);
        runAfterPreload(runnable);
    }

    public static boolean hasProStickers(Project project) {
        if (project == null || project.layers == null)
            return false;

        if (BillingManager.isFullyUnlocked()) {
            return false;
        }

        if (VipManager.getInstance().isVip()) {
            return false;
        }

        // True only when there is no full unlock, no VIP, and some pro sticker layer whose sticker
        // is not unlocked on its own.
        for (Layer layer : project.layers) {
            if (layer instanceof ImageLayer && ((ImageLayer) layer).stickerPro) {
                StickerItem item = AppSettings.INSTANCE.getSticker(((ImageLayer) layer).stickerName);
                if (ProStatusManager.getInstance().isUnlocked(item)) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    private void applyFeatureCommands() {
        if (feature == null || feature.commands == null || feature.commands.size() == 0)
            return;

        // The first command has the form "layerIndexN"; N must parse as an integer, and an index
        // at or beyond the layer count skips every art command.
        if (feature.commands.get(0).startsWith("layerIndex")) {//在指定图层上进行
            int layerIndex = Integer.parseInt(feature.commands.get(0).replace("layerIndex", ""));
            if (project != null && layerIndex < project.layers.size()) {
                selectLayerById(project.layers.get(layerIndex).id);
                // Three-entry form: layerIndexN, "art", art name.
                if (feature.commands.size() == 3 && "art".equals(feature.commands.get(1))) {
                    String artId = feature.commands.get(2);
                    ArtStyle style = new ArtStyle(ShopManager.getInstance().getArtByName(artId));
                    applyArtStyleDefault(style, false, false, true);
                    applyMenuState(1, 3);
                }

                // Five-entry form: layerIndexN, "art", id or name, grain, intensity. A grain or
                // intensity of -1 keeps the style's own value, e.g. layerIndex0, art, 12, -1, 0.8
                // looks up art id 12, keeps its grain and sets intensity to 0.8.
                if (feature.commands.size() == 5 && "art".equals(feature.commands.get(1))) {
                    String artId = feature.commands.get(2);
                    ArtStyle style;
                    try {
                        // A numeric value is looked up as an id; any other text falls back to a
                        // lookup by name.
                        int id = Integer.parseInt(artId);
                        style = new ArtStyle(ShopManager.getInstance().getArtStyleById(id));
                    } catch (NumberFormatException e) {
                        style = new ArtStyle(ShopManager.getInstance().getArtByName(artId));
                    }

                    float grain = Float.parseFloat(feature.commands.get(3));
                    if (grain != -1) {
                        style.grain = grain;
                    }
                    float intensity = Float.parseFloat(feature.commands.get(4));
                    if (intensity != -1) {
                        style.intensity = intensity;
                    }
                    applyArtStyleDefault(style, false, false, true);
                    applyMenuState(1, 3);
                }
            }
        }

        if (feature.commands.get(0).equals("dispersion")) {
            selectLayerById(project.layers.get(0).id);
            checkStickerLayer(layerView);
        }
    }

    private void applyEditOperate(LayerView layerView) {
        if (layerView != null && videoPlayer != null) {
            videoPlayer.releaseLayer(layerView.getLayer());
        }
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        runAfterPreload(() -> openMosaicEditor(layerView, dialog));
    }

    private void initSkyFilters() {
        List<SkyFilterGroup> skyFilterGroups = new ArrayList<>(ShopManager.getInstance().getSkyFilterGroups());
        List<SkyFilter> skyFilters = new ArrayList<>();
        // The flat list starts with the original filter and then every group's filters in group
        // order, so list positions are one past the combined group contents.
        skyFilters.add(SkyFilter.original);
        for (SkyFilterGroup group : skyFilterGroups) {
            skyFilters.addAll(group.skyFilters);
        }

        skyFilterGroupAdapter = new SkyFilterGroupAdapter();
        skyFilterGroupAdapter.setOnGroupSelectedListener(filterGroup -> {
            scrollToSkyFilterGroup(skyFilterGroups, filterGroup);
        });
        skyFilterGroupAdapter.setGroups(skyFilterGroups);

        skyFilterListAdapter = new SkyFilterListAdapter();
        skyFilterListAdapter.setListener(new SkyFilterListAdapter.OnFilterListener() {
            @Override
            public void onFilterMenuRequested(SkyFilter skyFilter) {
                showSubMenuView(skyFilterMenu);
            }

            @Override
            public boolean onFilterSelected(SkyFilter skyFilter) {
                // Returns false with no selected layer, so nothing is applied or recorded.
                if (!hasSelectedLayer()) {
                    return false;
                }
                if (!packageReady(skyFilter, () -> onFilterSelected(skyFilter))) {
                    return false;
                }

                applySkyFilter(skyFilter, 1);
                LayerOperations.INSTANCE.recordSkyFilter(layerView);
                Analytics.trackEvent("编辑页面", "天空滤镜", "选择" + skyFilter.title);
                return true;
            }
        });
        skyFilterListAdapter.setFilters(skyFilters);
    }

    private void exitEditor() {
        // A dirty editor always goes back to the main screen; with changes made, an editor opened
        // from the shop only closes.
        if (dirty) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (changeCount > 0) {
            if (fromShop) {
                finish();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        } else {
            finish();
        }
    }

    private void processFaceMask(Bitmap bitmap, Bitmap clipFaceBitmap, FaceDetectResult faceDetectResult, int splitCount) {
        if (clipFaceBitmap == null) {
            featuresProgressDialog.dismiss();
            return;
        }

        FaceDetector.INSTANCE.detect(clipFaceBitmap, new FaceDetector.FaceDetectListener() {
            @Override
            public void onFaceDetected(boolean hasFace, int numberOfFaces, List<FaceInfoBean> faceInfoList, float faceMostConfidence) {
                String path = FileUtil.getDir(".temp") + FileUtil.newFileName() + ".png";

                Bitmap faceMaskBitmap;
                String faceTypeName = EditActivity.this.feature.params.name;
                // Only the first face is used, and only when the best confidence is above 0.5;
                // otherwise the mask is anchored at (0, 0).
                if (hasFace && faceMostConfidence > 0.5) {
                    PointF[] pointFList = faceInfoList.get(0).getClonePointList();
                    faceMaskBitmap = BitmapMaskUtils.createFaceMask(clipFaceBitmap, pointFList[57], faceTypeName);
                } else {
                    faceMaskBitmap = BitmapMaskUtils.createFaceMask(clipFaceBitmap, new PointF(0, 0), faceTypeName);
                }

                if (faceMaskBitmap == null) {
                    EditActivity.this.featuresProgressDialog.dismiss();
                    return;
                }
                // Once the mask is saved, it and both source bitmaps are recycled, so the caller
                // must not touch bitmap or clipFaceBitmap after a face is handled.
                BitmapUtil.saveBitmap(faceMaskBitmap, path);
                if (!faceMaskBitmap.isRecycled())
                    faceMaskBitmap.recycle();

                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                if (clipFaceBitmap != null && !clipFaceBitmap.isRecycled()) {
                    clipFaceBitmap.recycle();
                }

                ThreadUtil.runOnUi(() -> applyMaskImage(path));
            }

            private void applyMaskImage(String path) {
                if (EditActivity.this.project == null || EditActivity.this.layerView == null || EditActivity.this.layerView.getLayer() == null || EditActivity.this.canvasSize == null)
                    return;

                Layer contentLayer = EditActivity.this.layerView.getLayer();
                EditActivity.this.selectLayerById(contentLayer.id);
                EditActivity.this.replaceLayerImage(contentLayer, new File(path), false, null, false);
                if (EditActivity.this.videoPlayer != null) {
                    EditActivity.this.videoPlayer.requestRender();
                    EditActivity.this.featuresProgressDialog.dismiss();
                }
            }
        });
    }

    private void cancelEdit() {
        featuresProgressDialog.dismiss();
        setResult(RESULT_CANCELED);
        exitEditor();
    }

    private void dismissAndReset(LoadingDialog dialog) {
        dialog.dismiss();
        applyOperationWithLoading(null);
    }

    private void copyLayerAsNew(Layer curLayer, OperateImageBean operateImageBean, Layer newLayer, String outputPath) {
        //复制为新图层
        curLayer.id = UUID.randomUUID().getLeastSignificantBits();
        // The eraser path is read after the id change, so the file deleted is the one for the new
        // id.
        String path = curLayer.getEraserHandleImage(project.id);
        FileUtils.deleteFile(path);
        // Clearing these flags makes initLayer recompute the layer's geometry from scratch instead
        // of reusing the copied state.
        curLayer.isInitialized = false;
        curLayer.reshapeVertexes = null;
        initLayer(curLayer, canvasSize.width, canvasSize.height, null, true);

        // Recording the operation runs off the UI thread, after the layer has been re-initialised
        // here.
        Runnable backgroundCall = () -> recordImageOperation(curLayer, operateImageBean, newLayer);
        ThreadUtil.runBackground(backgroundCall);
    }

    private void waitForEngine(ProgressDialog dialog) {
        int times = 0;
        // Polls at most 3 times, 800 ms apart, about 2.4 s in all, then loads the stickers on this
        // thread; this blocks, so it must run off the UI thread.
        while (times < 3 && !AppSettings.INSTANCE.stickersLoaded) {
            try {
                Thread.sleep(800);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            times++;
        }

        if (!AppSettings.INSTANCE.stickersLoaded) {
            AppSettings.INSTANCE.loadStickers();
        }

        // The dialog is dismissed whether the stickers were ready in time or had to be loaded
        // here.
        ThreadUtil.runOnUi(() -> dismissProgressThenRun(dialog));
    }

    private void setWatercolorFilter(prilaren.com.pack.video.gpuimage.GpuFilter filter, Layer layer) {
        if (filter != null) {
            boolean res = filter.isInitialized();
            // The filter is initialised only once, but its output size is set to the view size on
            // every call.
            if (!res) {
                filter.init();
            }
            filter.onOutputSizeChanged(videoTextureView.getWidth(), videoTextureView.getHeight());
        }
        // 设置滤镜
        layer.watercolor.filter = filter;
        // Flagging the texture as changed, then requesting a render, makes the next frame show the
        // new filter.
        layer.isChangeTexture = true;
        if (videoPlayer != null)
            videoPlayer.requestRender();
    }

    private void confirmArtStyle() {
        closeSubMenu(true, false);
        Analytics.trackAction("编辑页面", "交互式教程_" + interactive.getLcZhName() + "_步骤二_确定艺术滤镜");
        showInteractiveTutorialStep(1, 0);
        interactiveDialog.setNextEnabled(true);
    }

    private boolean segmentSynced;

    // true if a layer uses a locked effect of the current menu; optionally opens the VIP page
    private boolean hasVipLockedEffect(boolean showVip) {
        // Returns false when there is no project or layer list, and always for VIP users. The
        // first layer found with a locked item for the current tab and sub menu decides the
        // result.
        if (project != null && project.layers != null) {
            if (BillingManager.isVip())
                return false;
            for (int i = 0; i < project.layers.size(); i++) {
                Layer layer = project.layers.get(i);
                if (mainTab == 0 && subMode == 2 && layer.blend != null) {
                    Blend blend = layer.blend;
                    int showState = blend.getShowState();
                    if (showState != 0) {
                        if (showVip)
                            VipActivity.start(this, true, mainTab, subMode, showState, blend.name, blend.getShop(), null);
                        return true;
                    }
                } else if (mainTab == 1 && subMode == 1) {
                    // A project-wide filter takes precedence over each layer's own filter. While
                    // one is set, every loop pass checks that same filter.
                    Filter filter = project.adaptAllFilter;
                    if (filter == null)
                        filter = layer.filter;
                    if (filter != null) {
                        int showState = filter.getShowState();
                        if (showState != 0) {
                            if (showVip)
                                VipActivity.start(this, true, mainTab, subMode, showState, filter.tag, filter.getShop(), null);
                            return true;
                        }
                    }
                } else if (mainTab == 1 && subMode == 2) {
                    Effect glitch = layer.glitch;
                    if (glitch != null) {
                        int showState = glitch.getShowState();
                        if (showState != 0) {
                            if (showVip)
                                VipActivity.start(this, true, mainTab, subMode, showState, glitch.name, glitch.getShop(), null);
                            return true;
                        }
                    }
                } else if (mainTab == 1 && subMode == 3) {
                    ArtStyle artStyle = layer.artStyle;
                    if (artStyle != null) {
                        int showState = artStyle.getShowState();
                        if (showState != 0) {
                            if (showVip)
                                VipActivity.start(this, true, mainTab, subMode, showState, artStyle.displayName, artStyle.getShop(), null);
                            return true;
                        }
                    }
                } else if (mainTab == 1 && subMode == 4) {
                    Adjust adjust = layer.adjust;
                    if (adjust != null && adjust.haveVip()) {
                        if (showVip)
                            VipActivity.start(this, true, mainTab, subMode, 1, null, null, null);
                        return true;
                    }
                } else if (mainTab == 1 && subMode == 5) {
                    Watercolor watercolor = layer.watercolor;
                    if (watercolor != null) {
                        int showState = watercolor.getShowState();
                        if (showState != 0) {
                            if (showVip)
                                VipActivity.start(this, true, mainTab, subMode, showState, watercolor.name, watercolor.getShop(), null);
                            return true;
                        }
                    }
                } else if (mainTab == 1 && subMode == 6) {
                    SkyFilter skyFilter = layer.skyFilter;
                    if (skyFilter != null) {
                        int showState = skyFilter.getShowState();
                        if (showState != 0) {
                            if (showVip)
                                VipActivity.start(this, true, mainTab, subMode, showState, skyFilter.title, skyFilter.getShop(), null);
                            return true;
                        }
                    }
                } else if (mainTab == 1 && subMode == 7) {
                    Exposure exposure = layer.exposure;
                    if (exposure != null) {
                        int showState = exposure.getShowState();
                        if (showState != 0) {
                            if (showVip)
                                VipActivity.start(this, true, mainTab, subMode, showState, exposure.getLocalizedName(), exposure.getShop(), null);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean initHumanSeg() {
        try {
            // The flag is set before syncing, and both engines get the same lock and flag. If
            // either sync throws, the method returns false, but segmentSynced stays true.
            segmentSynced = true;
            SegmentEngine.getInstance().sync(syncLock, segmentSynced);
            HumanSeg.getInstance().sync(syncLock, segmentSynced);
            return segmentSynced;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private void applyEffectAsync(FeaturesProgressDialog progressDialog, Bitmap bmp, String imagePath) {
        ThreadUtil.runBackground(() -> saveFeatureBitmap(bmp, progressDialog, imagePath));
    }

    private void captureFrameAndProcess(List<Layer> pendingTasks, LoadingDialog progressDialog) {
        if (videoTextureView == null)
            return;
        // The frame is grabbed before the player callback is removed. The bitmap is saved to a
        // temp file and recycled before the UI thread reads the file back, so only the path is
        // passed on.
        Bitmap curBmp = videoTextureView.getBitmap();
        if (videoPlayer != null) {
            videoPlayer.setListener(null);
        }
        String imagePath = FileUtil.getDir(".temp") + FileUtil.newFileName();
        BitmapUtil.saveBitmap(curBmp, imagePath);
        if (curBmp != null && !curBmp.isRecycled())
            curBmp.recycle();

        ThreadUtil.runOnUi(() -> addLayerFromPath(pendingTasks, imagePath, progressDialog));
    }

    private void initNewLayer(Layer layer, int bmpWidth, int bmpHeight, float layerRotation, OperateImageBean copyOri,
                              Layer curLayer, Intent data, String imagePath) {

        // The id is the low 64 bits of a random UUID. It is random, but uniqueness is not checked.
        layer.id = UUID.randomUUID().getLeastSignificantBits();
        layer.width = bmpWidth;
        layer.height = bmpHeight;
        layer.rotation = layerRotation;
        layer.isInitialized = true;

        // The reshape from the previous layer is cleared before initLayer, so it is not copied
        // onto the new size.
        layer.reshapeVertexes = null; //去除上个图层的形变
        //初始化位置和控制点
        initLayer(layer, canvasSize.width, canvasSize.height, null, true);

        ThreadUtil.runBackground(() -> {
            prepareLayerImages(copyOri, layer, curLayer, data);
        });
    }

    private void saveProjectThen(Bitmap thumb, Runnable postAction) {
        // The project is saved on the calling thread, and postAction is posted to the UI thread
        // only after the save returns.
        if (AppSettings.isWatermark() && thumb != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(thumb.getHeight() / 20f);
            new Canvas(thumb).drawText(getString(R.string.app_name), paint.getTextSize(), thumb.getHeight() - paint.getTextSize(), paint);
        }
        project.saveProject(thumb, !AppSettings.isSaveHD());
        ThreadUtil.runOnUi(postAction);
    }

    private void runPendingTasks(List<Runnable> pendingTasks, List pendingOutlines, FeaturesProgressDialog myProgressDialog) {
        if (feature == null)
            return;

        // The queued tasks run on the calling thread, in order, before the outlines are prepared.
        // The list is cleared afterwards, so prepareOutlines receives the same list object, now
        // empty. With no feature, nothing runs and the tasks stay queued.
        for (int i = 0; i < pendingTasks.size(); i++)
            pendingTasks.get(i).run();
        pendingTasks.clear();

        ThreadUtil.runBackground(() -> {
            prepareOutlines(pendingOutlines, myProgressDialog, pendingTasks);
        });
    }

    private void enterEditMode() {
        // This flag stops scaleLayerUp from enlarging layers while the user's own picture is being
        // edited.
        useSelfPic = true;
        openNewProject();
    }

    private void scaleLayerUp(Layer layer) {
        if (!useSelfPic) {
            int width = layer.width;
            int height = layer.height;
            // Enlarges the layer by 1/0.9 and shifts it so it stays centered. Example: a width of
            // 900 becomes 1000, and x moves left by 50. Pictures the user opened are not rescaled,
            // but the edit is applied either way.
            layer.width = (int) (width / 0.9f);
            layer.height = (int) (height / 0.9f);
            layer.x -= (layer.width - width) / 2f;
            layer.y -= (layer.height - height) / 2f;
            layer.isInitialized = true;

            //重新初始化位置和控制点
            initLayer(layer, canvasSize.width, canvasSize.height, null, true);
        }

        applyLayerEdit(0);
    }

    private boolean dispatchSubSeekBarTouch(MotionEvent event) {
        // Touches on this area are forwarded to the seek bar, so it can be dragged from outside
        // its bounds.
        return subSeekBar.dispatchTouchEvent(event);
    }

    private void openFeatherEditor(Layer layer, LoadingDialog loadingDialog) {
        Intent intent = new Intent(this, FeatherActivity.class);
        intent.putExtra("imagePath", layer.getImagePath(project.id));
        intent.putExtra("projectId", project.id);
        intent.putExtra("projectImagePath", project.getImagePath());
        intent.putExtra("rect", new RectUtils.CanvasSize2(layer.x, layer.y, layer.width, layer.height));
        intent.putExtra("rotation", layer.rotation);
        // The result comes back to onActivityResult under request code 3009. The loading dialog is
        // dismissed only after the editor has been launched.
        startActivityForResult(intent, 3009);
        loadingDialog.dismiss();
    }

    private boolean isAnyLayerLocked(boolean nonLocalTry, boolean showDialog) {
        // With no project there is nothing to export, so nothing counts as locked.
        if (project == null)
            return false;
        return checkVipForExport(nonLocalTry, showDialog, project.layers);
    }

    /**
     * 调色(过滤器)
     */
    private void applyExposure(Exposure exposure, int focusPos) {
        if (layerView == null || layerView.getLayer() == null)
            return;
        Layer layer = layerView.getLayer();

        // The old exposure is captured before it is replaced, and it is destroyed on the GL thread
        // because its resources belong to that context.
        final Exposure lastExposure = layer.exposure;
        videoTextureView.queueEvent(() -> {
            //在GL线程销毁上个资源
            if (lastExposure != null)
                lastExposure.destroy();
        });

        exposureAdapter.setSelected(exposure);

        // A copy is stored so that slider changes to filter.percent do not change the preset shown
        // in the list. Null selects Exposure.original.
        Exposure originalExposure = exposure == null ? Exposure.original : new Exposure(exposure);
        layer.exposure = originalExposure;

        List<ExposureFilter> filters = originalExposure.getFilters();
        // The sliders and contrast icon are only touched while the exposure menu is open, meaning
        // tab 1 with sub menu 7.
        boolean hasIntensity = mainTab == 1 && subMode == 7;
        if (focusPos != -1) {
            if (hasIntensity) {
                int need = 0;
                // Focus positions 1 and 2 scroll the list to the right; any other value scrolls to
                // the left.
                if (focusPos == 1 || focusPos == 2)
                    need = 1; //向右

                RecyclerScrollUtils.scrollToPosition(rvList, exposureAdapter.getSelectedPosition(), need == 1);
            }

            if (filters != null && !filters.isEmpty() && hasIntensity) {
                ivContrast.setVisibility(View.VISIBLE);

                Drawable drawable = getResources().getDrawable(R.drawable.art_icon_effect);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvIntensity.setCompoundDrawables(drawable, null, null, null);
                tvIntensity.setText("");

                drawable = getResources().getDrawable(R.drawable.art_icon_adjust);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvScaleGrain.setCompoundDrawables(drawable, null, null, null);
                tvScaleGrain.setText("");
            } else {
                ivContrast.setVisibility(View.GONE);
            }
        }

        // With no filters the group stays null, and applyFilter is then given null for this layer.
        GPUImageFilterGroup group = null;
        if (filters != null && !filters.isEmpty()) {
            group = new GPUImageFilterGroup();

            List<ExposureFilter> intensityFilters = new ArrayList<>();
            List<BitmapBlendFilter> intensityBitmapBlendFilters = new ArrayList<>();
            List<ExposureFilter> scaleFilters = new ArrayList<>();
            List<ExposureBlendFilter> scaleExposureBlendFilters = new ArrayList<>();

            for (ExposureFilter filter : filters) {
                switch (filter.type) {
                    case "Lookup": {
                        BitmapBlendFilter bitmapBlendFilter = new BitmapBlendFilter();
                        bitmapBlendFilter.setInputBitmap(BitmapFactory.decodeFile(originalExposure.getFileDir() + filter.image));
                        bitmapBlendFilter.setRotation(Rotation.NORMAL, false, true);
                        group.addFilter(bitmapBlendFilter);
                        bitmapBlendFilter.setIntensity(filter.percent);

                        if (filter.intensityable) {
                            intensityFilters.add(filter);
                            intensityBitmapBlendFilters.add(bitmapBlendFilter);
                            if (hasIntensity)
                                intensitySeekBar.setProgress((int) (filter.percent * 100));
                        }
                        break;
                    }

                    case "Blend": { //动态滤镜
                        ExposureBlendFilter blendFilter = FilterFactory.getInstance().createFilter(filter.name, filter.maxPercent);
                        // The texture is decoded to the layer size with center crop and uploaded
                        // on the GL thread, because texture creation needs that context.
                        videoTextureView.queueEvent(() -> {
                            //切换贴图
                            int imgResId = GpuTextureUtils.loadTexture(BitmapUtil.decodeScaled(originalExposure.getFileDir() + filter.image, layer.width, layer.height, BitmapUtil.ScaleType.CENTER_CROP), -1, true);
                            blendFilter.setTexture(imgResId, true);
                        });
                        group.addFilter(blendFilter);

                        // Only intensity-adjustable blends have their intensity set here. Any
                        // other blend filter keeps its default intensity.
                        if (filter.intensityable) {
                            blendFilter.setIntensity(filter.percent);
                            scaleFilters.add(filter);
                            scaleExposureBlendFilters.add(blendFilter);
                            if (hasIntensity)
                                scaleSeekBar.setProgress((int) (filter.percent * 100));
                        }

                        break;
                    }
                }
            }

            //固定最顶部
            ExposureFilterGroup exposureFilterGroup = new ExposureFilterGroup();
            exposureFilterGroup.setRotation(Rotation.NORMAL, false, true);
            videoTextureView.queueEvent(() -> applyLayerImage(layer, exposureFilterGroup));
            group.addFilter(exposureFilterGroup);

            // Each call replaces the listener. The new one edits only the filters collected for
            // this exposure, so dragging never reaches filters from an earlier selection.
            intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser && layer != null) {
                        // This converts slider progress back to 0..1 and writes it both to the
                        // stored filter data and to the live GPU filters, so the saved state and
                        // the rendering stay the same.
                        float intensity = progress / 100f;

                        //将滤镜强度改变
                        for (ExposureFilter filter : intensityFilters) {
                            filter.percent = intensity;
                        }

                        //改变图层的滤镜强度
                        for (BitmapBlendFilter filter : intensityBitmapBlendFilters) {
                            filter.setIntensity(intensity);
                        }

                        layer.isChangeTexture = true;
                        if (videoPlayer != null) {
                            videoPlayer.requestRender();
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The layer state is recorded once when the drag ends, not on every progress
                    // step.
                    ImageSwapper.instance.recordExposure(layerView);
                }
            });

            scaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser && layer != null) {

                        float intensity = progress / 100f;

                        //将滤镜强度改变
                        for (ExposureFilter filter : scaleFilters) {
                            filter.percent = intensity;
                        }

                        //改变图层的滤镜强度
                        for (ExposureBlendFilter exposureBlendFilter : scaleExposureBlendFilters) {
                            exposureBlendFilter.setIntensity(intensity);
                        }

                        layer.isChangeTexture = true;
                        if (videoPlayer != null) {
                            videoPlayer.requestRender();
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    ImageSwapper.instance.recordExposure(layerView);
                }
            });
        } else {
            animateHideView(filterMenu);
        }

        GPUImageFilterGroup finalGroup = group;
        videoTextureView.queueEvent(() -> applyFilter(finalGroup, layer));
    }


    private void finishLoading() {
        // The finish dialog and layer list are closed first, and the restart waits until
        // preloading completes.
        if (interactiveFinishDialog != null)
            interactiveFinishDialog.dismiss();
        setLayerListVisible(false);
        runAfterPreload(() -> {
            restartInteractive();
        });
    }

    private void setAdaptAllFilter(Filter toneFilter) {
        // A copy is stored and null clears it. Every layer is flagged because this filter applies
        // to all layers.
        project.adaptAllFilter = toneFilter == null ? null : new Filter(toneFilter);
        for (Layer layer : project.layers) {
            layer.isChangeTexture = true;
        }
        if (videoPlayer != null) {
            videoPlayer.requestRender(); //刷新渲染
        }
    }

    private void runAfterLoading(Runnable postAction) {
        // Once the sticker layout exists, the action runs at once and on this thread. Otherwise a
        // blocking dialog is shown and the layout is built 32 ms later. startTime goes along so
        // the time elapsed since this call can be measured.
        if (stickerEditLayout != null) {
            if (postAction != null)
                postAction.run();
            return;
        }

        LoadingDialog myProgressDialog = new LoadingDialog(this);
        myProgressDialog.setCancelable(false);
        myProgressDialog.show();

        long startTime = System.currentTimeMillis();
        rootView.postDelayed(() -> initStickerLayout(startTime, myProgressDialog, postAction), 32);
    }

    private void processFeature() {
        // Params holding exactly two ls entries take the cropped-bitmap path; every other case
        // goes to the face mask. If the image cannot be decoded, the dialog is dismissed and
        // nothing is segmented. In the second branch, missing params return without touching the
        // dialog.
        if (feature.params != null && feature.params.ls != null && feature.params.ls.size() == 2) {
            Bitmap bmp = BitmapUtil.decode(feature.params.imagePath);
            if (bmp == null) {
                featuresProgressDialog.dismiss();
                return;
            }

            //分割人体to抠图
            FaceDetectResult faceDetectResult = new FaceDetectResult();
            SegmentEngine.getInstance().segment(bmp, faceDetectResult, (resultBmp, result, code) -> {
                saveCroppedBitmap(bmp, resultBmp, result, code);
            });

        } else {
            if (feature.params == null)
                return;
            Bitmap bmp = BitmapUtil.decode(feature.params.imagePath);
            if (bmp == null) {
                featuresProgressDialog.dismiss();
                return;
            }

            //分割人体to抠图
            FaceDetectResult faceDetectResult = new FaceDetectResult();
            SegmentEngine.getInstance().segment(bmp, faceDetectResult, (resultBmp, result, code) -> {
                processFaceMask(bmp, resultBmp, result, code);
            });
        }

    }

    /**
     * Finds the adapter position of the first sky filter in focusGroup. The count starts at 1
     * because the list holds one entry ahead of the first group's items, and it adds the size of
     * every group before the focus one. Example: groups of sizes 3 and 5 before the focus group
     * give 1 + 3 + 5 = 9. Groups are matched by identity, so if focusGroup is not in the list the
     * position ends past all groups.
     */
    private void scrollToSkyFilterGroup(List<SkyFilterGroup> groups, SkyFilterGroup focusGroup) {
        int firstPos = 1;
        for (SkyFilterGroup item : groups) {
            if (item == focusGroup)
                break;
            List<SkyFilter> list = item.skyFilters;
            firstPos += list.size();
        }
        ((LinearLayoutManager) rvList.getLayoutManager()).scrollToPositionWithOffset(firstPos, 0);

        RecyclerScrollUtils.scrollToPosition(rvGroups, skyFilterGroupAdapter.getSelectedPosition(), true);
    }

    private void saveStepResult(EditStep operation) {
        interactiveDialog.setNextEnabled(true);
        // operations must be long enough for the current stepIndex.
        this.operations[stepIndex] = operation;

        if (interactive != null && interactive.id == 4) {
            showInteractiveTutorialStep(1, 1);
        }
    }

    private void openNeonEditor(Layer layer, LoadingDialog loadingDialog) {
        // The current layer view is stored in the shared EditorState before the neon screen
        // starts.
        EditorState.instance.layerView = layerView;

        Intent toNeon = new Intent(EditActivity.this, NeonActivity.class);
        toNeon.putExtra("imagePath", layer.getImagePath(project.id));
        toNeon.putExtra("projectId", project.id);
        // The result returns to this activity's onActivityResult with request code 3028.
        startActivityForResult(toNeon, 3028);
        loadingDialog.dismiss();
    }

    private void releaseLayerTextures(List<ExposureBlendFilter> playerFilters, Layer layer) {
        for (ExposureBlendFilter filter : playerFilters) {
            filter.release();
        }
        // After the filters are released, this flag makes the layer texture be rebuilt, and
        // refresh() redraws with it.
        layer.isChangeTexture = true;
        if (videoPlayer != null) {
            videoPlayer.refresh();
        }
    }

    private void goToNextLayerStep(int stepIndex) {
        // Requires at least two layers in the project; the second one is selected.
        selectLayerById(project.layers.get(1).id);
        showInteractiveTutorialStep(stepIndex + 1, 0);
    }

    private boolean checkVipForExport(boolean isSub, boolean showTipsDialog, List<Layer> exportLayers) {
        boolean isVip = hasVipContent(project, exportLayers);
        if (isVip && isSub) {
            if (showTipsDialog) {
                Analytics.logEvent("编辑页面", "导出_限免功能");
                TipsSheetDialog dialog = new TipsSheetDialog(this, getString(R.string.Advanced_Features),
                        getString(R.string.Advanced_Features_tips), getString(R.string.Upgrade_to_Pro),
                        getString(R.string.Remove_Advanced_Features));
                dialog.setConfirmCallback(() -> onUpgradeVipClick(dialog));
                dialog.setCancelCallback(() -> showRemoveFeaturesDialog(dialog, exportLayers));
                dialog.show();
            } else {
                VipActivity.start(this, true);
            }
        }
        // Returns whether paid content exists even when isSub is false and no dialog or VIP screen
        // is shown.
        return isVip;
    }

    // commands 第一项为 layerIndexN，第二项为操作类型，其余为参数
    private void applyScriptCommands() {
        if (feature.commands == null) {
            return;
        }
        // The list size selects the command form. Size 2 is "layerIndexN","blend" or
        // "adjust",<json params>, and both tests run. Size 3 is layer, "filter", filter name. Size
        // 4 is layer, "glitch", effect name, timePercent. Size 1 is a layer only.
        if (feature.commands.size() == 2) {
            if (feature.commands.get(1).equals("blend")) {
                // "layerIndex2" becomes "2" and selects project.layers.get(2). A non-numeric
                // suffix or an index past the layer count throws here; only the size-1 form
                // catches it.
                int layerIdx = Integer.parseInt(feature.commands.get(0).replace("layerIndex", ""));
                selectLayerById(project.layers.get(layerIdx).id);
                applyMenuState(0, 2);
            }

            if (feature.commands.get(0).equals("adjust")) {
                // In this form item 0 is the type and item 1 is a JSON object mapped onto
                // Feature.Params.
                Feature.Params adjustParams = JSON.parseObject(feature.commands.get(1)).toJavaObject(Feature.Params.class);
                Adjust adjust = new Adjust(adjustParams);
                applyAdjust(adjust);
            }
        } else if (feature.commands != null && feature.commands.size() == 3) {
            if (feature.commands.get(1).equals("filter")) {
                int layerIdx = Integer.parseInt(feature.commands.get(0).replace("layerIndex", ""));
                Layer layer = project.layers.get(layerIdx);
                String filterName = feature.commands.get(2);
                if (filterName != null) {
                    applyFilterDownload(layer, ShopManager.getInstance().getFilter(filterName));
                }
            }
        } else if (feature.commands != null && feature.commands.size() == 4) {
            if (feature.commands.get(1).equals("glitch")) {
                int layerIdx = Integer.parseInt(feature.commands.get(0).replace("layerIndex", ""));
                Layer layer = project.layers.get(layerIdx);
                selectLayerById(layer.id);
                Effect effect = new Effect(ShopManager.getInstance().getEffect(feature.commands.get(2)));
                // The fourth item must parse as a float.
                effect.timePercent = Float.parseFloat(feature.commands.get(3));
                applyGlitchEffect(effect, 0);
                applyMenuState(1, 2);
            }
        } else if (feature.commands != null && feature.commands.size() == 1) {
            try {
                int layerIdx = Integer.parseInt(feature.commands.get(0).replace("layerIndex", ""));
                selectLayerById(project.layers.get(layerIdx).id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void prepareLayerEdit() {
        if (!hasSelectedLayer()) {
            return;
        }
        // Not cancelable. The dialog is passed on so the editor it opens can dismiss it after
        // launching.
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        Layer layer = layerView.getLayer();

        ivEditEye.setSelected(false);
        if (videoPlayer != null) {
            // Clears the selection highlight and marks this layer as the one being edited before
            // preloading.
            videoPlayer.setSelectedLayer(null);
            videoPlayer.releaseLayer(layer);
        }

        runAfterPreload(() -> {
            openOutlineActivity(layer, loadingDialog);
        });
    }

    private StickerItem createCustomSticker(String path) {
        String stickerName = "sticker_custom_" + FileUtil.newFileName() + ".png";
        StickerItem item = new StickerItem(stickerName);

        // The file is copied into the sticker's own path before the item is registered, so the
        // registered item points at an existing image.
        FileUtils.copyFile(path, item.getImagePath());

        StickerManager.instance.add(item);

        // The sticker panel is refreshed only if it has been created.
        if (stickerEditLayout != null) {
            stickerEditLayout.refreshStickers();
        }

        return item;
    }


    private void showTemplateGuide() {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }
        boolean isTextLayer = layerView.getLayer() instanceof TextLayer;
        boolean isImageLayer = layerView.getLayer() instanceof ImageLayer;
        // Only text and image layers get this guide.
        if (!isTextLayer && !isImageLayer) {
            return;
        }
        int guideCount = VipManager.getInstance().getGuideCount();
        if (guideCount >= 5) {
            return;
        }
        // The count is raised before the guide is shown, so a cancelled guide still uses up one of
        // the five showings.
        VipManager.getInstance().setGuideCount(guideCount + 1);

        GuideBuilder guideBuilder = new GuideBuilder(this)
                .setCancelable(true)
                .setOnStart(() -> highlightLayerButton(isTextLayer));
        // The first step points to the edit button for text and to the replace button for images.
        if (isTextLayer) {
            guideBuilder.addStepAtId(R.id.btnLayersEdit, R.layout.dialog_guide_template_1_1, new GuideShape(), new GuideStyle());
        } else {
            guideBuilder.addStepAtId(R.id.btnLayersReplace, R.layout.dialog_guide_template_1_2,  new GuideShape(), new GuideStyle());
        }

        guideBuilder.addStepAtView(layerView,
                isTextLayer ? R.layout.dialog_guide_template_2_1 : R.layout.dialog_guide_template_2_2,
                new GuidePositioner() {
                    @Override
                    public void calculatePosition(float componentW, float componentH, RectF targetRect, GuideBuilder.Position layoutPosition) {
                        int sw = DensityUtils.getScreenWidth();

                        int guideWidth = DensityUtils.dp2px(250.0F);

                        // Centres the guide on the target and then clamps it to the screen. With a
                        // target at left 100 and width 200 and a 750 px guide, left = 100 - (750 -
                        // 200) / 2 = -175, which is clamped to 0.
                        float left = targetRect.left - (guideWidth - targetRect.width()) / 2;
                        if (left < 0) {
                            left = 0;
                        }
                        // If the guide would run past the right screen edge, its right edge is
                        // aligned to the screen instead. This takes priority over the left clamp
                        // above.
                        if (left + guideWidth > sw) {
                            layoutPosition.left = sw - guideWidth;
                        } else {
                            layoutPosition.left = left;
                        }
                        if (false) {
                            layoutPosition.bottom = targetRect.top + targetRect.height() + offset;
                        } else {
                            layoutPosition.top = componentH + targetRect.height() + offset;
                        }
                    }
                }, new GuideAnimation())
                .show();
    }

    private void releaseLayerTexture(Layer layer) {
        if (project == null || layerView == null || project.layers == null || canvasSize == null || videoPlayer == null) {
            return;
        }

        if (layer.textureId != -1) {
            final int[] texturesToDelete = new int[] { layer.textureId };

            // Texture deletion is queued on the GL thread, where the GL context lives. The id is
            // copied into a final array for the lambda.
            videoTextureView.queueEvent(() -> {
                GLES20.glDeleteTextures(1, texturesToDelete, 0);
            });

            // Cleared at once on this thread so the same id is never queued for deletion twice,
            // even before the GL task runs.
            layer.textureId = -1;
        }

        videoPlayer.refresh();
        // featuresProgressDialog must already exist when this point is reached.
        featuresProgressDialog.dismiss();
    }

    private void onUpgradeVipClick(TipsSheetDialog dialog) {
        Analytics.logEvent("编辑页面", "导出_限免功能_升级");
        dialog.dismiss();
        VipActivity.start(EditActivity.this, true);
    }

    private void updateOperateImage(OperateImageBean imageBean, Layer layer, Layer copyLayer) {
        imageBean.clearCacheImage();

        // The old eraser handle image belongs to the previous picture and is removed.
        FileUtils.deleteFile(layer.getEraserHandleImage(project.id));

        // The current image becomes the starting point for both later crop and eraser edits.
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getCombineCropOriginalImage(project.id));
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getEraserOriginalImage(project.id));

        OperateImageBean curBean = layer.getImageBean(project.id);
        // The previous bean and the current one are both handed to the swapper so the change can
        // be switched back.
        ImageSwapper.instance.swapImage(layerView, copyLayer, imageBean, curBean);
    }

    private void runWithBitmap(Runnable runnable, Bitmap bitmap) {
        // Saving runs off the UI thread.
        ThreadUtil.runBackground(() -> {
            saveProjectThen(bitmap, runnable);
        });
    }

    private void prepareRemouldTasks(List<FeatureLayer> ls, FeaturesProgressDialog dialog) {
        List<Runnable> tasks = new ArrayList<>();
        if (feature == null) {
            return;
        }
        for (int i = 0; i < ls.size(); i++) {
            FeatureLayer l = ls.get(i);
            if (l.steps != null) {
                List<FeatureStep> steps = l.steps;
                for (int j = 0; j < steps.size(); j++) {
                    FeatureStep step = steps.get(j);
                    // Each remould step with params and a source image adds one task, so a single
                    // layer can add several.
                    if (step.type.equals("remould")) {
                        FeatureParams params = step.params;
                        if (params == null) {
                            continue;
                        }
                        RemouldParams remouldParams = params.remouldParams;
                        if (remouldParams == null || TextUtils.isEmpty(remouldParams.sourceImgName)) {
                            continue;
                        }
                        Log.e("EditActivity", "run: remould-clip:" + feature.params.imagePath);
                        // The clipping runs here, on the background thread, before any task is
                        // run.
                        String imagePath = FeatureUtils.clipRemouldImage(feature.params.imagePath, remouldParams.getSourceImgLocalPath());
                        // Copied into a final local so the lambda keeps this layer's index.
                        int index = i;
                        tasks.add(() -> applyFeatureLayerImage(ls, index, imagePath));
                    }
                }
            }
        }
        // The collected tasks start 200 ms later, together with the layer list and the progress
        // dialog.
        ThreadUtil.runBackgroundDelayed(() -> runPendingTasks(tasks, ls, dialog), 200L);
    }

    private void showInteractiveTutorial() {
        showFinishDialog(useSelfPic, cancelCallback, finishCallback, () -> enterEditMode(), fourthTutorialFinish, firstTutorialFinish);
    }

    private void applyCropScaleAdjust(Layer copyLayer) {
        Analytics.logEvent("编辑页面", "交互式教程_剪刀抠图_步骤二_剪刀抠图");
        showFirstTool();
        if (!useSelfPic) {
            // Enlarges the layer by 1/0.9 around its centre. For a width of 900, the new width is
            // 1000 and x moves left by 50. This applies only to the bundled picture, not the
            // user's own.
            int w = copyLayer.width;
            int h = copyLayer.height;
            int newW = copyLayer.width = (int) (w / 0.9f);
            int newH = copyLayer.height = (int) (h / 0.9f);
            copyLayer.x -= (newW - w) / 2.0f;
            copyLayer.y -= (newH - h) / 2.0f;

            // Marked initialised before initLayer so the adjusted size and position are kept.
            copyLayer.isInitialized = true;

            initLayer(copyLayer, canvasSize.width, canvasSize.height, null, true);
        }
    }

    private void finishBlendTutorial() {
        // The sub menu is closed before tutorial step 2 is shown.
        closeSubMenu(true, false);
        showInteractiveTutorialStep(2, 0);

        interactiveDialog.setNextEnabled(true);

        Analytics.logEvent("编辑页面", "交互式教程_混合_步骤三_确定");
    }

    private void openFillActivity(Layer layer, LoadingDialog loadingDialog) {
        Intent toFill = new Intent(EditActivity.this, FillActivity.class);
        toFill.putExtra("imagePath", layer.getImagePath(project.id));
        toFill.putExtra("projectId", project.id);
        toFill.putExtra("projectImagePath", project.getImagePath());
        // Position and size go as one box; rotation is passed separately.
        toFill.putExtra("rect", new RectUtils.CanvasSize2(layer.x, layer.y, layer.width, layer.height));
        toFill.putExtra("rotation", layer.rotation);
        startActivityForResult(toFill, 3007);
        loadingDialog.dismiss();
    }

    static public boolean hasVipContent(Project project, List<Layer> exportLayers) {
        // Null input, a full unlock or an active VIP all mean nothing needs paying for. An empty
        // layer list returns true only through pro stickers.
        if (project == null || exportLayers == null) {
            return false;
        }
        if (BillingManager.isFullyUnlocked()) {
            return false;
        }
        if (VipManager.getInstance().isVip()) {
            return false;
        }
        // Pro stickers alone are enough. Otherwise the first layer with any paid item ends the
        // scan. A show state other than 0 counts as paid, and adjust is judged by haveVip().
        boolean ret = false;
        if (hasProStickers(project)) {
            ret = true;
        }
        if (!ret) {
            for (Layer layer : exportLayers) {
                if (layer.blend != null) {
                    if (layer.blend.getShowState() != 0) {
                        ret = true;
                        break;
                    }
                }
                // A project-wide filter (adaptAllFilter) replaces the per-layer filter check. It
                // is tested inside the loop, so it only counts when exportLayers has at least one
                // layer.
                if (project.adaptAllFilter == null) {
                    if (layer.filter != null) {
                        if (layer.filter.getShowState() != 0) {
                            ret = true;
                            break;
                        }
                    }
                }
                if (project.adaptAllFilter != null) {
                    Filter filter = project.adaptAllFilter;
                    if (filter != null) {
                        if (filter.getShowState() != 0) {
                            ret = true;
                            break;
                        }
                    }
                }
                if (layer.glitch != null) {
                    if (layer.glitch.getShowState() != 0) {
                        ret = true;
                        break;
                    }
                }
                if (layer.artStyle != null) {
                    if (layer.artStyle.getShowState() != 0) {
                        ret = true;
                        break;
                    }
                }
                if (layer.adjust != null) {
                    if (layer.adjust.haveVip()) {
                        ret = true;
                        break;
                    }
                }
                if (layer.watercolor != null) {
                    if (layer.watercolor.getShowState() != 0) {
                        ret = true;
                        break;
                    }
                }
                if (layer.skyFilter != null) {
                    if (layer.skyFilter.getShowState() != 0) {
                        ret = true;
                        break;
                    }
                }
                if (layer.exposure != null) {
                    if (layer.exposure.getShowState() != 0) {
                        ret = true;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    private void applyFeatureTemplate() {
        // Type 1 features are applied entirely by runFeatureTask, and nothing below runs for them.
        if (FeatureUtils.getFeatureType(feature) == 1) {
            featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true);
            featuresProgressDialog.show();
            featuresProgressDialog.setCancelCallback(this::discardAndExit);

            FeatureUtils.runFeatureTask(feature, featuresProgressDialog, (success, dialog, params) -> postDialogCallback(success, dialog, params));

            return;
        }

        FeatureLayer fl = null;
        Layer layer;
        if (feature.params.ls != null) {
            // This project is driven by its last feature layer; all others use the first. fl.idx
            // indexes project.layers.
            if ("FEATURES_00135".equals(feature.project)) {
                fl = feature.params.ls.get(feature.params.ls.size() - 1);
            } else {
                fl = feature.params.ls.get(0);
            }
            layer = project.layers.get(fl.idx);
        } else {
            layer = project.layers.get(0);
        }

        // This project finishes inside the image callback and skips everything below.
        if ("FEATURES_00078".equals(feature.project)) {
            applyFeatureLayer(fl, layer, result -> applyFeatureResult(result));
            return;
        }

        selectLayerById(layer.id);

        // Layers whose steps include a portrait step get their image later, through the portrait
        // path.
        if (fl == null || !fl.havePortraitStep()) {
            addLayerFromImage(fl, layer, feature.params.imagePath, fl != null && fl.useLayerState);
        }

        if ("FEATURES_00135".equals(feature.project)) {
            selectFeatureLayer(feature);
            return;
        }

        int featureKind = FeatureUtils.getFeatureKind(feature);
        if (featureKind == 0) {
            // With three layers and emboss set, the middle layer receives the image and the
            // material task.
            if (feature.params.ls != null && feature.params.ls.size() == 3 && feature.params.emboss) {
                layer = project.layers.get(feature.params.ls.get(1).idx);

                selectLayerById(layer.id);

                addLayerFromPath(layer, feature.params.imagePath, false);

                featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true);
                featuresProgressDialog.setCancelCallback(this::cancelProgressAndClose);
                featuresProgressDialog.show();

                startFeatureProcess(layer.getImagePath(project.id), featuresProgressDialog);
            }
        }

        // filterId 0 means no filter. Art-type filters are not applied here.
        if (feature.params.filterId != 0 && !"art".equals(feature.params.filterType)) {
            Filter filter = new Filter(ShopManager.getInstance().getFilterById(feature.params.filterId));
            filter.lutGrain = feature.params.grain;
            filter.lutPercent = feature.params.intensity;
            applyFilter(filter, 0);
        }

        if (feature.params.portrait) {
            if (feature.params.ls != null) {
                layer = project.layers.get(feature.params.ls.get(0).idx);
            } else {
                layer = project.layers.get(0);
            }

            selectLayerById(layer.id);

            addLayerFromPath(layer, feature.params.imagePath, false);

            featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true);
            featuresProgressDialog.setCancelCallback(this::cancelEdit);
            featuresProgressDialog.show();
            startFeatureProcess(layer.getImagePath(project.id), featuresProgressDialog);
        }

        // remould 类型模板
        if (featureKind == 1) {
            FeaturesProgressDialog pd = new FeaturesProgressDialog(this, getString(R.string.Applying), true);
            pd.show();
            List<FeatureLayer> finalFl = feature.params.ls;
            ThreadUtil.runBackground(() -> this.prepareRemouldTasks(finalFl, pd));
            return;
        }

        if (featureKind == 3) {
            if (feature == null) {
                return;
            }
            FeaturesProgressDialog pd = new FeaturesProgressDialog(this, getString(R.string.Applying), true);
            pd.show();
            ThreadUtil.runBackground(() -> applyRemouldSteps(pd));

            return;
        }

        // 传给人像回调的标记，为 true 时不再执行 commands
        final boolean[] isApplied = {false};
        if (feature.params.ls != null && feature.params.ls.size() == 2) {
            FeatureLayer fl1 = feature.params.ls.get(0);
            if (fl1.steps != null) {
                FeatureParams fp = fl1.getFilterParams();
                applyFeatureParams(layer, fp);
            }

            FeatureLayer fl2 = feature.params.ls.get(1);
            // steps must be non-empty because only its first step is inspected.
            if (fl2.steps != null && fl2.steps.get(0).type.equals("portrait")) {
                Layer finalLayer2 = project.layers.get(fl2.idx);
                applyFeatureLayer(fl2, finalLayer2, result -> applyFilterLayer(fl2, finalLayer2, result));
            }
        } else if (feature.params.ls != null && feature.params.ls.size() == 1) {
            FeatureLayer fl1 = feature.params.ls.get(0);
            Layer finalLayer2 = project.layers.get(fl1.idx);
            FeatureParams fp = fl1.getFilterParams();
            if (fl1.steps != null && fl1.steps.get(0).type.equals("portrait")) {
                applyFeatureLayer(fl1, finalLayer2, result -> onFeatureImageLoaded(isApplied, finalLayer2, fp, result));
            } else {
                applyFeatureParams(finalLayer2, fp);
            }

        }
        // For these projects, the first layer whose first step is portrait is used, falling back
        // to index 0. This branch needs ls to be non-null, and commands are not run here.
        if ("FEATURES_00093".equals(feature.project) || "FEATURES_00095".equals(feature.project)
                || "FEATURES_00099".equals(feature.project) ||  "FEATURES_00101".equals(feature.project)) {
            int index = 0;
            for (int i = 0; i < feature.params.ls.size(); i++) {
                if (feature.params.ls.get(i).steps != null && feature.params.ls.get(i).steps.get(0).type != null && feature.params.ls.get(i).steps.get(0).type.equals("portrait")) {
                    index = i;
                    break;
                }
            }
            FeatureLayer fl1 = feature.params.ls.get(index);
            applyFeatureLayer(fl1, project.layers.get(fl1.idx), result -> onApplyCommandsRequested(result));
        } else {
            if (!isApplied[0]) {
                applyScriptCommands();
            }
        }
    }

    private void openPerspectiveEditor() {
        if (layerView == null) {
            return;
        }
        if (layerView.getLayer() == null) {
            return;
        }
        Layer layer = layerView.getLayer();
        String imagePath = layer.getImagePath(project.id);
        // Combine, crop, perspective and the face editor share this one original file. It is
        // created from the current image only on first use, and a file that already exists is
        // never overwritten.
        String cropImagePath = layer.getCombineCropOriginalImage(project.id);// 透视原图也使用合并/裁剪/透视共用一个原图
        if (!new File(cropImagePath).exists()) {
            FileUtils.copyFile(imagePath, cropImagePath);
            // The eraser original is created at the same time. If the crop original already
            // exists, this copy is skipped too.
            FileUtils.copyFile(imagePath, layer.getEraserOriginalImage(project.id));// 将擦除原图也同时创建出来
        }
        Intent intent = new Intent(this, PerspectiveActivity.class);
        intent.putExtra("imagePath", cropImagePath);
        intent.putExtra("projectId", project.id);
        intent.putExtra("imageWidth", layer.originWidth);
        intent.putExtra("imageHeight", layer.originHeight);
        // The result comes back to onActivityResult under request code 3020. That method has to
        // check this same number.
        startActivityForResult(intent, 3020);
    }
    /**
     * The sticker is added to the recent list before its layer is created. The layer is marked as
     * not pro and excluded from statistics.
     */
    private void addStickerLayer(StickerItem stickerItem) {
        AppSettings.INSTANCE.recordStickerUse(stickerItem);

        ImageLayer imageLayer = project.addImageLayer(stickerItem.getImagePath());
        imageLayer.stickerName = stickerItem.name;
        imageLayer.stickerPro = false;
        imageLayer.notStatistics = true;
        imageLayer.stickerScaleType = 1;

        addLayerView(imageLayer, canvasSize.width, canvasSize.height,
                null, true);
        // Refreshing the swapper right after setupLayer lets it see the new layer.
        ImageSwapper.instance.recordAddLayer(layerView);

        applyMenuState(3, 0);
    }
    /**
     * Runs only for a template project opened without a feature. A template index inside the layer
     * list selects that layer. Otherwise the last layer is selected, or nothing if the template
     * has only a background.
     */
    private void initTemplateLayer() {
        if (templateProject != null && feature == null) {
            Template template = templateProject.getTemplate();
            if (template.index >= 0 && template.index < project.layers.size()) {
                selectLayerById(project.layers.get(template.index).id);
            } else {
                Layer lastLayer = project.getLastLayer();
                if (lastLayer != null) {
                    selectLayerById(lastLayer.id);
                } else {
                    // 模板可能只包含了背景层，没有实际的图层
                    selectLayerView(null);
                }
            }
            // The guide and layers mode are shown only when the template has layers. The guide is
            // posted 100 ms later.
            if (!templateProject.isLayerEmpty) {
                setLayersMode(true);
                ThreadUtil.runOnUiDelayed(this::showTemplateGuide, 100L);
            }
        }
    }
    private void onAdjustChecked(RadioGroup group, int checkedId) {
        // With no selected layer, a tab change neither scrolls, refreshes nor logs anything.
        if (!hasSelectedLayer()) {
            return;
        }
        scrollToAdjustTab(checkedId);
        refreshAdjustSeekBar();
        switch (checkedId) {
            case R.id.exposureBtn:
                Analytics.logEventWithLabel("编辑页面", "调节", "曝光度");
                break;
            case R.id.brightnessBtn:
                Analytics.logEventWithLabel("编辑页面", "调节", "亮丽度");
                break;
            case R.id.contrastBtn:
                Analytics.logEventWithLabel("编辑页面", "调节", "对比度");
                break;
            case R.id.hueBtn:
                Analytics.logEventWithLabel("编辑页面", "调节", "色相");
                break;
            case R.id.saturationBtn:
                Analytics.logEventWithLabel("编辑页面", "调节", "饱和度");
                break;
            case R.id.shadowsBtn:
                Analytics.logEventWithLabel("编辑页面", "调节", "阴影");
                break;
            case R.id.highlightsBtn:
                Analytics.logEventWithLabel("编辑页面", "调节", "高光");
                break;
            case R.id.sharpenBtn:
                Analytics.logEventWithLabel("编辑页面", "调节", "清晰度");
                break;
            case R.id.tempBtn:
                Analytics.logEventWithLabel("编辑页面", "调节", "色温");
                break;
            case R.id.tintBtn:
                Analytics.logEventWithLabel("编辑页面", "调节", "色调");
                break;
            case R.id.grainBtn:
                Analytics.logEventWithLabel("编辑页面", "调节", "颗粒");
                break;
            case R.id.fadeBtn:
                Analytics.logEventWithLabel("编辑页面", "调节", "褪色");
                break;
            case R.id.vignetteBtn:
                Analytics.logEventWithLabel("编辑页面", "调节", "暗角");
                break;
            case R.id.blurBtn:
                Analytics.logEventWithLabel("编辑页面", "调节", "模糊");
                break;
            default:
                break;
        }
    }
    private void cancelAndExit() {
        featuresProgressDialog.dismiss();
        setResult(RESULT_CANCELED);
        exitEditor();
    }
    private void onBackClick(View v) {
        updateMenuStateFlag(true);
    }
    /**
     * Resets the layer's working files to its current image. The eraser handle image is deleted,
     * and the eraser and crop originals are overwritten with the current image. An undo step is
     * always built from originStateBean to the new bean, but it is only saved while an interactive
     * dialog is open.
     */
    private void resetLayerImages(Layer layer, OperateImageBean originStateBean, Layer operateLayer) {
        String imagePath = layer.getImagePath(project.id);
        String eraserHandleImagePath = layer.getEraserHandleImage(project.id);
        String eraserOriginImagePath = layer.getEraserOriginalImage(project.id);
        String cropOriginImagePath = layer.getCombineCropOriginalImage(project.id);
        // The cache is cleared before the files are replaced, so nothing cached from the old files
        // is used afterwards.
        originStateBean.clearCacheImage();
        // 用原图覆盖擦除图和裁剪图
        FileUtils.deleteFile(eraserHandleImagePath);
        FileUtils.copyFile(imagePath, eraserOriginImagePath);
        FileUtils.copyFile(imagePath, cropOriginImagePath);
        OperateImageBean resultBean = new OperateImageBean(layer.id, imagePath, null, eraserOriginImagePath, cropOriginImagePath);
        EditStep resultStep = ImageSwapper.instance.recordImageChange(layerView, operateLayer, originStateBean, resultBean);
        // 若是在相关的弹窗中
        if (interactiveDialog != null) {
            // Saving is posted instead of run inline, so it happens after the current call
            // returns.
            ThreadUtil.runOnUi(() -> saveStepResult(resultStep));
        }
    }

    private void runLayerDialogTask(Layer layer, LoadingDialog loading) {
        runAfterPreload(() -> openNeonEditor(layer, loading));
    }
    private void startLayerTutorialStep() {
        // 展开图层列表
        setLayerListVisible(true);
        Analytics.logEventSimple("编辑页面", "交互式教程_图层相关_步骤三_展开图层");
        showInteractiveTutorialStep(2, 1);
    }


    /**
     * Replaces the selected layer's image with the "imagePath" extra. The copy of the old layer
     * and its width, height and rotation are taken before changeImage runs, because the callback
     * needs the state from before the swap to build the undo step.
     */
    private void replaceLayerImage(Intent data, int requestCode) {
        if (layerView == null) {
            return;
        }
        if (layerView.getLayer() == null) {
            return;
        }
        // The player listener is detached before the layer changes. It is not restored here, so
        // the code that later handles the new image has to restore it if it is needed.
        if (videoPlayer != null) {
            videoPlayer.setListener(null);
        }
        Layer layer = layerView.getLayer();
        // 替换图片后，艺术式样原图文件需要删除
        String oldArtStyleFile = layer.getArtStyleOriginalImage(project.id, false);
        FileUtils.deleteFile(oldArtStyleFile);
        OperateImageBean originStateBean = layer.getImageBean(project.id);

        Layer originLayer;
        // The copy is made with the same class as the source, so a text layer keeps its text
        // fields in the undo state.
        if (layer instanceof TextLayer) {
            originLayer = new TextLayer();
            ((TextLayer) originLayer).copyFromTextLayer((TextLayer) layer, true);
        } else {
            originLayer = new ImageLayer();
            originLayer.copyFromLayer(layer, true);
        }
        // 记录原图片图层的数据信息
        final int originWidth = layer.width;
        final int originHeight = layer.height;
        final float originRotation = layer.rotation;
        final Layer operateLayer = originLayer;
        layer.changeImage(data.getStringExtra("imagePath"), project.id, false, false, (newImagePath) ->
            initNewLayer(layer, originWidth, originHeight, originRotation, originStateBean, requestCode, operateLayer, newImagePath));
    }
    /**
     * A null filter means the original filter. The layer gets its own Filter built from the
     * argument, and the seek bars below change only the layer's copy.
     */
    private void applyFilter(Filter filter, int saveHistory) {

        if (layerView == null) {
            return;
        }
        if (layerView.getLayer() == null) {
            return;
        }

        Layer layer = layerView.getLayer();

        if (filter == null) {
            filter = Filter.original;
        }

        layer.filter = new Filter(filter);
        if (layer.adjust == null) {
            layer.adjust = new Adjust();
        }
        // lutGrain is stored as 0..1 and grainProgress as 0..100, truncated toward zero. For
        // example, 0.357 becomes 35.
        layer.adjust.grainProgress = (int) (layer.filter.lutGrain * 100);
        layer.isChangeTexture = true;

        if (videoPlayer != null) {
            videoPlayer.refresh();
        }

        filterListAdapter.setSelectedFilter(filter);

        filterFavoriteAdapter.setSelectedFilter(filter);

        // The favorite button is shown and the seek bars are set only while the filter list is the
        // open menu (mainTab 1, subMode 1). Everywhere else only the selection in the adapters
        // changes.
        boolean adjustFilter = mainTab == 1 && subMode == 1;
        if (adjustFilter) {
            // 显示当前滤镜
            RecyclerScrollUtils.scrollToCenter(rvList, filterListAdapter.findSelectedPosition(false), saveHistory == 1 || saveHistory == 2);
        }

        if (filter.id == Filter.original.id) {
            if (adjustFilter) {
                ivContrast.setVisibility(View.GONE);
            }
            ivFilterFavorite.setVisibility(View.GONE);

            animateHideView(filterMenu);
        } else if (adjustFilter) {
            ivContrast.setVisibility(View.VISIBLE);
            // 显示收藏按钮
            if (saveHistory != 2) {
                ivFilterFavorite.setVisibility(View.VISIBLE);
            } else {
                if (editing) {
                    editing = false;
                    ivFilterFavorite.setVisibility(View.GONE);
                } else {
                    ivFilterFavorite.setVisibility(View.VISIBLE);
                }
            }
            // 检测当前是否已经收藏
            if (filterListAdapter.getSelectedFilter() != null && filterListAdapter.getSelectedFilter().id != Filter.original.id) {
                ivFilterFavorite.setSelected(filterListAdapter.getSelectedFilter().isFavorite);
            }

            Drawable drawable1 = getResources().getDrawable(R.drawable.art_icon_effect);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            tvIntensity.setCompoundDrawables(drawable1, null, null, null);
            tvIntensity.setText("");

            Drawable drawable2 = getResources().getDrawable(R.drawable.art_icon_grain);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            tvScaleGrain.setCompoundDrawables(drawable2, null, null, null);
            tvScaleGrain.setText("");
            intensitySeekBar.setProgress((int) (filter.lutPercent * 100));
            scaleSeekBar.setProgress((int) (filter.lutGrain * 100));
        } else {
            if (adjustFilter) {
                ivContrast.setVisibility(View.GONE);
            }

            ivFilterFavorite.setVisibility(View.GONE);

            animateHideView(filterMenu);
        }
        // The listeners are replaced on every call and capture this call's layer. Dragging always
        // edits the layer that was selected when the filter was last applied.
        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (layer != null) {
                        // Progress 0..100 maps to 0..1. For example, 75 gives a lutPercent of
                        // 0.75.
                        layer.filter.lutPercent = progress / 100.f;
                        layer.isChangeTexture = true;
                        if (videoPlayer != null) {
                            videoPlayer.refresh();
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The filter is copied to all layers only when the "adapt all" button is both
                // selected and visible. Otherwise the drag is recorded as a plain adjust change on
                // this layer.
                if (btnFilterAdaptAll.isSelected() && btnFilterAdaptAll.getVisibility() == View.VISIBLE) {
                    setAdaptAllFilter(layer.filter);
                    ImageSwapper.instance.recordFilter(layerView);
                } else {
                    ImageSwapper.instance.recordAdjustChange(layerView);
                }
            }
        });
        scaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (layer != null) {
                        layer.filter.lutGrain = progress / 100.f;
                        if (layer.adjust == null) {
                            layer.adjust = new Adjust();
                        }
                        // grainProgress gets the same 0..100 value, so the grain adjust stays in
                        // step with lutGrain.
                        layer.adjust.grainProgress = progress;
                        layer.isChangeTexture = true;
                        if (videoPlayer != null) {
                            videoPlayer.refresh();
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (btnFilterAdaptAll.isSelected() && btnFilterAdaptAll.getVisibility() == View.VISIBLE) {
                    setAdaptAllFilter(layer.filter);
                    ImageSwapper.instance.recordFilter(layerView);
                } else {
                    ImageSwapper.instance.recordAdjustChange(layerView);
                }
            }
        });
    }
    private void openFaceEditor() {
        if (layerView == null) {
            return;
        }
        if (layerView.getLayer() == null) {
            return;
        }
        Layer layer = layerView.getLayer();
        String imagePath = layerView.getLayer().getImagePath(project.id);
        String faceImagePath = layer.getCombineCropOriginalImage(project.id);
        if (!new File(faceImagePath).exists()) {
            FileUtils.copyFile(imagePath, faceImagePath);
            FileUtils.copyFile(imagePath, layer.getEraserOriginalImage(project.id));// 将擦除原图也同时创建出来
        }
        Intent intent = new Intent(this, GLFaceGeneralActivity.class);
        intent.putExtra("imagePath", faceImagePath);
        intent.putExtra("imageWidth", layer.originWidth);
        intent.putExtra("imageHeight", layer.originHeight);
        // The face editor returns under request code 3023. Unlike the perspective editor, it gets
        // no "projectId" extra.
        startActivityForResult(intent, 3023);
    }
    private void applyArtStyle(ArtStyle artStyle) {
        applyArtStyleDefault(artStyle, false, false, false);
    }

    /**
     * toolboxIndex 0 means the page was not opened from the toolbox, and nothing below runs.
     * pendingId -1 means no sub-item was chosen.
     */
    private void handleToolboxIntent() {
        toolboxIndex = getIntent().getIntExtra("toolboxIndex", 0);
        pendingId = getIntent().getIntExtra("toolboxSubIndex", -1);
        if (toolboxIndex == 0) {
            return;
        }
        Analytics.logEventWithLabel(ChannelConfig.instance.getCategory(), "总", "编辑");

        haveUseToolboxDemo = getIntent().getIntExtra("haveUseToolboxDemo", 0);
        if (haveUseToolboxDemo > 0) {
            // 用户有使用过首页演示功能
            Analytics.logEventWithLabel("首页工具箱", ChannelConfig.getToolName(toolboxIndex), "模板照片_编辑");
        }
        Analytics.logEventWithLabel(ChannelConfig.instance.getCategory(), ChannelConfig.getToolName(toolboxIndex), "编辑");
        switch (toolboxIndex) {
            // Several cases below show a loading dialog and run their follow-up after a fixed 2000
            // ms. The dialog is handed to the follow-up, which has to dismiss it.
            case 5: {
                applyMenuState(4, 0);
            }
            break;
            case 2: {
                LoadingDialog dialog = new LoadingDialog(this);
                dialog.show();
                ThreadUtil.runOnUiDelayed(() -> {
                    onLoadingDone(dialog);
                }, 2000L);
            }
            break;
            case 3: {
                applyMenuState(1, 4);
            }
            break;
            case 4: {
                LoadingDialog dialog = new LoadingDialog(this);
                dialog.show();
                ThreadUtil.runOnUiDelayed(() -> {
                    openStickersFromIntent(dialog);
                }, 2000L);
            }
            break;
            case 1: {
                applyMenuState(1, 3);
            }
            break;
            case 6: {
                applyMenuState(0, 0);

                LoadingDialog dialog = new LoadingDialog(this);
                dialog.show();
                ThreadUtil.runOnUiDelayed(() -> {
                    dismissLoadingAndApply(dialog);
                }, 2000L);
            }
            break;
            case 7: {
                applyMenuState(1, 0);

                LoadingDialog dialog = new LoadingDialog(this);
                dialog.show();
                ThreadUtil.runOnUiDelayed(() -> {
                    onLoadingDismissed(dialog);
                }, 2000L);
            }
            break;
            case 8: {
                applyMenuState(1, 0);

                LoadingDialog dialog = new LoadingDialog(this);
                dialog.show();
                ThreadUtil.runOnUiDelayed(() -> {
                    onLoadingDismissed2(dialog);
                }, 2000L);
            }
            break;
            case 14: {
                applyMenuState(1, 0);

                LoadingDialog dialog = new LoadingDialog(this);
                dialog.show();
                ThreadUtil.runOnUiDelayed(() -> {
                    onLoadingDone3(dialog);
                }, 2000L);
            }
            break;
            case 16: {
                applyMenuState(6, 0);

                LoadingDialog dialog = new LoadingDialog(this);
                dialog.show();
                ThreadUtil.runOnUiDelayed(() -> {
                    onLoadingDone2(dialog);
                }, 2000L);
            }
            break;
            case 17: {
                applyMenuState(6, 0);

                LoadingDialog dialog = new LoadingDialog(this);
                dialog.show();
                ThreadUtil.runOnUiDelayed(() -> {
                    onLayerEditReady(dialog);
                }, 2000L);
            }
            break;
            case 15: {
                applyMenuState(1, 6);
            }
            break;
            case 11: {
                // With no sub-item, only the menu opens and the method returns before any undo
                // step is recorded.
                if (pendingId == -1) {
                    applyMenuState(1, 2);
                    return;
                }
                // pendingId indexes the demo effect list directly. An index outside that list
                // fails here.
                PictureDemoFilterItem filterItem = DemoFilterItems.instance.getEffectItems().get(pendingId);
                Feature.Params params = filterItem.params;

                applyGlitchEffect(ShopManager.getInstance().getEffectById(params.filterId), 0);

                applyMenuState(1, 2);

                ImageSwapper.instance.recordEffect(layerView);
            }
            break;
            case 9: {
                if (pendingId == -1) {
                    applyMenuState(1, 1);
                    return;
                }
                PictureDemoFilterItem filterItem = DemoFilterItems.instance.getFilterItems().get(pendingId);
                Feature.Params params = filterItem.params;

                // The preset's grain and intensity are written onto the filter from the shop
                // before it is applied. The layer then gets its own copy inside applyFilter.
                Filter filter = ShopManager.getInstance().getFilterById(params.filterId);
                filter.lutGrain = params.grain;
                filter.lutPercent = params.intensity;
                applyFilter(filter, 0);
                applyMenuState(1, 1);

                // For item 0 the lists are not scrolled. Otherwise both the filter list and the
                // group list are scrolled to the chosen filter.
                if (rvList != null && filterGroupAdapter != null && pendingId != 0) {
                    rvList.scrollToPosition(filterListAdapter.findSelectedPosition(true));
                    rvGroups.scrollToPosition(filterGroupAdapter.findGroupPosition(true, filter));
                }

                ImageSwapper.instance.recordAdjustChange(layerView);
            }
            break;
            case 12: {
                // Always applies the first exposure in the shop list. An empty list fails here.
                Exposure exposure = ShopManager.getInstance().getExposures().get(0);
                applyExposure(exposure, 0);
                applyMenuState(1, 7);
                ImageSwapper.instance.recordExposure(layerView);
            }
            break;
            case 13: {
                LoadingDialog dialog = new LoadingDialog(this);
                dialog.show();
                ThreadUtil.runOnUiDelayed(() -> {
                    dismissAndRefresh(dialog);
                }, 2000L);
            }
            break;
            default:
                break;
        }
    }
    /**
     * The project image is copied over the layer image first, so the brightness adjust starts from
     * the project picture and not from earlier edits.
     */
    private void applyBrightnessAdjust() {
        FileUtils.copyFile(project.getImagePath(), layerView.getLayer().getImagePath(project.id));
        Layer layer = layerView.getLayer();
        Adjust adjust = new Adjust();
        adjust.brightnessProgress = 70;
        applyAdjust(adjust);
        // The texture is released in a posted task, after the adjust above has been applied.
        ThreadUtil.runOnUi(() -> {
            releaseLayerTexture(layer);
        });
    }
    private boolean stateFlag = false;

    /**
     * Both sheets are dismissed before the hidden effects are cleared.
     */
    private void onExportUnlockConfirmed(TipsSheetDialog tipsSheetDialog, TipsSheetDialog exportRestrictDialog, List hiddenLayers) {
        Analytics.logEvent("编辑页面", "导出_限免功能_移除_确定");
        tipsSheetDialog.dismiss();
        exportRestrictDialog.dismiss();
        clearHiddenEffects(hiddenLayers);
    }

    /**
     * Gives the layer a fresh random id and the passed geometry, and runs initLayer on the calling
     * thread. Then it updates the operate image in the background.
     */
    private void initNewImageLayer(Layer layer, int width, int height, float rotation, OperateImageBean imageBean, Layer originLayer, String imagePath) {
        // The id is the low 64 bits of a random UUID, so collisions are unlikely but not excluded.
        layer.id = UUID.randomUUID().getLeastSignificantBits();
        layer.width = width;
        layer.height = height;
        layer.rotation = rotation;
        layer.isInitialized = true;
        // Cleared so the new image does not carry the previous reshape vertexes.
        layer.reshapeVertexes = null;
        initLayer(layer, canvasSize.width, canvasSize.height, null, true);
        ThreadUtil.runBackground(() -> {
            updateOperateImage(imageBean, layer, originLayer);
        });
    }

    /**
     * Does nothing, and never runs r, when there is no player or no project.
     */
    private void saveProjectHd(CountDownLatch latch, Runnable r) {
        if (videoPlayer == null || project == null) {
            return;
        }
        // Waits at most 10 seconds for the latch, then captures anyway. The timeout result is
        // ignored and an interrupt is only logged. This blocks the calling thread for that time.
        if (latch != null) {
            try {
                latch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        int videoTextureViewWidth = videoTextureView.getWidth();
        int videoTextureViewHeight = videoTextureView.getHeight();
        // An unedited project (changeCount 0) that has a stored canvas size is captured at that
        // size instead of the view's current size.
        if (project.canvasSize != null && changeCount == 0) {
            videoTextureViewWidth = project.canvasSize.width;
            videoTextureViewHeight = project.canvasSize.height;
        }
        Logger.log("EditActivity", "saveProjectHd: " + videoTextureViewWidth + " " + videoTextureViewHeight);
        int scale = AppSettings.isSaveHD() ? 2 : 1;
        videoPlayer.captureFrame(videoTextureViewWidth * scale, videoTextureViewHeight * scale, bitmap -> runWithBitmap(r, bitmap));
    }

    private void resetLayerImage(Layer layer, String newImagePath) {
        selectLayerById(layer.id);
        addLayerFromPath(layer, newImagePath, false);
    }

    private void hideHoldHint() {
        rlHoldHint.setVisibility(View.INVISIBLE);
    }

    private void refreshContainer() {
        interactiveDialog.showIn(container);
    }

    /**
     * useSelfPic is set before the new project opens. The 2002 result reads it to decide which
     * layer to select.
     */
    private void markInteractiveEdited() {
        useSelfPic = true;
        openNewProject();
    }

    private void applyDefaultMode() {
        showInteractiveTutorialStep(1, 0);
    }

    /**
     * The canvas size goes out as a new CanvasSize2 built from canvasSize. The result comes back
     * under request code 3018, and the loading dialog is dismissed only after the launch.
     */
    private void openFrameEditor(LoadingDialog exportLoading) {
        Intent frameCutout = new Intent(EditActivity.this, FrameActivity.class);
        frameCutout.putExtra("projectId", project.id);
        frameCutout.putExtra("projectImagePath", project.getImagePath());
        frameCutout.putExtra("rect", new RectUtils.CanvasSize2(canvasSize));
        frameCutout.putExtra("fitCanvas", true);
        startActivityForResult(frameCutout, 3018);
        exportLoading.dismiss();
    }

    private void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results that arrive while the activity is finishing or destroyed, or before a project
        // exists, are dropped without touching any view.
        if (isFinishing() || isDestroyed() || project == null) {
            return;
        }
        // A cancelled or failed result, whatever the request code, drops the copied text style and
        // detaches both player listeners before leaving.
        if (resultCode != RESULT_OK) {
            TextStyleClipboard.instance.copiedLayer = null;
            if (videoPlayer != null) {
                videoPlayer.setListener(null);
                videoPlayer.setFrameListener(null);
            }
            return;
        }
        // Only RESULT_OK gets past the check above, and RESULT_OK is -1, so the logged result code
        // is always the same.
        Logger.log("EditActivity", "onActivityResult: req=" + requestCode + ", resultCode=-1");
        switch (requestCode) {
            case 2000:
                // A stored 1 marks a save that was waiting on this result. It is set to 2 so the
                // save resumes only once, and this path skips the unlock message and
                // refreshVipState.
                if (PrefsManager.getInstance().getPrefs().getInt("saveTriggerVip", 0) == 1) {
                    PrefsManager.getInstance().getPrefs().putInt("saveTriggerVip", 2);
                    startResultShare();
                    break;
                }
                if (BillingManager.isVip()) {
                    new TipsDialog(this, null, getString(R.string.unlock_successfully),
                            getString(R.string.ok)).show();
                }
                updateVipTag();
                break;
            case 2001:
                showLoading(false);
                // The loading dialog is shown on the UI thread before the picked image is
                // processed in the background.
                ThreadUtil.runBackground(() -> addImageLayerFromIntent(intent));
                break;
            case 2002: {
                if (useSelfPic && interactive != null) {
                    ImageSwapper.instance.setInteractiveMode(false);
                    int id = interactive.id;
                    // Interactive ids 4 and 7 select the second project layer and all others the
                    // first. For those ids project.layers must hold at least two entries, or get
                    // throws.
                    if (id == 4 || id == 7) {
                        selectLayerById(project.layers.get(1).id);
                    } else {
                        selectLayerById(project.layers.get(0).id);
                    }
                }
                if (layerView != null && layerView.getLayer() != null) {
                    Layer lastLayer = layerView.getLayer();
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    Layer originLayer = new ImageLayer();
                    originLayer.copyFromLayer(lastLayer, true);
                    // A missing extra means false.
                    boolean isRetainState = intent.getBooleanExtra("isRetainState", false);
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, isRetainState,
                            filePath -> addNewLayer(lastLayer, intent, target, originLayer, filePath));
                }
                break;
            }
            case 2003: {
                if (videoPlayer != null) {
                    videoPlayer.setListener(null);
                }
                boolean isModified = intent.getBooleanExtra("isModify", false);
                RectUtils.CanvasSize2 cutoutRect = (RectUtils.CanvasSize2) intent.getSerializableExtra("rect");
                // Without a rect no layer is added. A modified result instead restores layerView
                // through ImageSwapper and removes the sticker.
                if (cutoutRect == null) {
                    if (isModified) {
                        ImageSwapper.instance.restore(layerView);
                        removeSticker(layerView);
                    }
                    return;
                }
                if (isModified && layerView != null && layerView.getLayer() != null) {
                    Layer lastLayer = layerView.getLayer();
                    Layer originLayer = new Layer();
                    originLayer.copyFromLayer(lastLayer, true);
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> reloadLayerAsync(lastLayer, cutoutRect, target, originLayer, filePath));
                    break;
                }
                // If the eye toggle is selected, it is toggled back before a new layer is added.
                // The brush, mosaic and frame add paths do the same.
                if (ivEditEye.isSelected()) {
                    toggleLayerVisibility();
                }
                Layer newLayer = project.addStyleLayer(intent.getStringExtra("imagePath"), StyleLayer.Type.DOODLE);
                newLayer.init(cutoutRect);
                addLayerView(newLayer, canvasSize.width, canvasSize.height, null, true);
                EditStep step = ImageSwapper.instance.recordAddLayer(layerView);
                // The snapshot becomes the current interactive step only when an interactive
                // dialog exists. Type 11 also clears the current selection first.
                if (interactiveDialog != null) {
                    if (interactiveDialog.getInteractiveId() == 11) {
                        selectLayerView(null);
                    }
                    interactiveDialog.setNextEnabled(true);
                    operations[stepIndex] = step;
                }
                break;
            }
            case 2004: {
                if (videoPlayer != null) {
                    videoPlayer.setListener(null);
                }
                boolean isModified = intent.getBooleanExtra("isModify", false);
                RectUtils.CanvasSize2 cutoutRect = (RectUtils.CanvasSize2) intent.getSerializableExtra("rect");
                ArrayList<Integer> brushIds = intent.getIntegerArrayListExtra("brushIds");
                if (cutoutRect == null) {
                    if (isModified) {
                        ImageSwapper.instance.restore(layerView);
                        removeSticker(layerView);
                    }
                    return;
                }
                Layer layer;
                if (isModified && layerView != null && layerView.getLayer() != null) {
                    layer = layerView.getLayer();
                    Layer originLayer = new Layer();
                    originLayer.copyFromLayer(layer);
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(layer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = layer.getImageBean(project.id);
                    layer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> initLayerWithCanvas(layer, cutoutRect, target, originLayer, filePath));
                } else {
                    if (ivEditEye.isSelected()) {
                        toggleLayerVisibility();
                    }
                    layer = project.addStyleLayer(intent.getStringExtra("imagePath"), StyleLayer.Type.BRUSHES);
                    layer.init(cutoutRect);
                    addLayerView(layer, canvasSize.width, canvasSize.height, null, true);
                    ImageSwapper.instance.recordAddLayer(layerView);
                }
                // Brush ids are added only when the layer is a brush style layer. In the modify
                // branch the selected layer may be another type, and then they are ignored. This
                // runs right after changeImage is called, not inside its callback.
                if (layer instanceof StyleLayer) {
                    StyleLayer styleLayer = (StyleLayer) layer;
                    if (styleLayer.type == StyleLayer.Type.BRUSHES) {
                        styleLayer.useIds.addAll(brushIds);
                    }
                }
                break;
            }
            case 2005: {
                if (stickerEditLayout != null) {
                    stickerEditLayout.showStickerGroup(null);
                }
                if (layerView != null && layerView.getLayer() != null) {
                    StickerItem item = AppSettings.instance.getSticker(intent.getStringExtra("stickerName"));
                    // An unknown sticker name leaves the sticker group deselected and changes
                    // nothing else.
                    if (item == null) {
                        return;
                    }
                    // The cast assumes the selected layer is an ImageLayer. Any other layer type
                    // throws ClassCastException here.
                    ImageLayer imageLayer = (ImageLayer) layerView.getLayer();
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(imageLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = imageLayer.getImageBean(project.id);
                    Layer originLayer = new ImageLayer();
                    originLayer.copyFromLayer(imageLayer, true);
                    imageLayer.changeImage(item.getImagePath(), project.id, false, false,
                            filePath -> addStickerLayer(imageLayer, item, target, originLayer, filePath));
                }
                break;
            }
            case 2006: {
                if (videoPlayer != null) {
                    videoPlayer.setListener(null);
                }
                boolean isModified = intent.getBooleanExtra("isModify", false);
                RectUtils.CanvasSize2 cutoutRect = (RectUtils.CanvasSize2) intent.getSerializableExtra("rect");
                if (isModified && layerView != null && layerView.getLayer() != null) {
                    Layer lastLayer = layerView.getLayer();
                    Layer originLayer = new Layer();
                    originLayer.copyFromLayer(lastLayer);
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> applyImageToLayer(cutoutRect, lastLayer, target, originLayer, filePath));
                    break;
                }
                if (ivEditEye.isSelected()) {
                    toggleLayerVisibility();
                }
                Layer newLayer = project.addStyleLayer(intent.getStringExtra("imagePath"), StyleLayer.Type.MOSAIC);
                // Unlike doodle and brush results, a mosaic result without a rect still adds a
                // layer; only init is skipped.
                if (cutoutRect != null) {
                    newLayer.init(cutoutRect);
                }
                addLayerView(newLayer, canvasSize.width, canvasSize.height, null, true);
                ImageSwapper.instance.recordAddLayer(layerView);
                break;
            }
            case 3000: {
                if (intent.getBooleanExtra("isModify", false) && layerView != null && layerView.getLayer() != null) {
                    if (videoPlayer != null) {
                        videoPlayer.setListener(null);
                    }
                    Layer lastLayer = layerView.getLayer();
                    // A modify result on a non-text layer does nothing beyond detaching the player
                    // listener above.
                    if (!(lastLayer instanceof TextLayer)) {
                        break;
                    }
                    // The copy is taken before the clipboard style is applied, so originLayer
                    // keeps the text layer's previous style.
                    TextLayer originLayer = new TextLayer();
                    TextLayer textLayer = (TextLayer) lastLayer;
                    originLayer.copyFromTextLayer(textLayer);
                    textLayer.copyFromTextLayer(TextStyleClipboard.instance.copiedLayer);
                    // The eraser handle path is read before changeImage and passed to the callback
                    // as the pre-change value.
                    String oriEraser = lastLayer.getEraserHandleImage(project.id);
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            tmp2 -> finishTextLayerEdit(lastLayer, originLayer, intent, oriEraser, tmp2));
                    break;
                }
                // A new text layer uses the returned image both as its source and as
                // currentImagePath.
                TextLayer layer = project.addTextLayer(intent.getStringExtra("imagePath"));
                layer.currentImagePath = intent.getStringExtra("imagePath");
                addLayerView(layer, canvasSize.width, canvasSize.height, null, true);
                ImageSwapper.instance.recordAddLayer(layerView);
                break;
            }
            case 3001: {
                if (layerView != null && layerView.getLayer() != null) {
                    LoadingDialog loadingDialog = new LoadingDialog(this);
                    // Not cancelable, so the dialog stays up until code dismisses it. The dialog
                    // is handed to the callback.
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                    if (videoPlayer != null) {
                        videoPlayer.setFrameListener(null);
                    }
                    Layer lastLayer = layerView.getLayer();
                    Layer originLayer = new Layer();
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    // originLayer is reassigned in the TextLayer branch, so it is not effectively
                    // final and the lambda cannot capture it. This second local is what the
                    // callback receives.
                    Layer originCopy = originLayer;
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    String eraserOriginalImage = lastLayer.getEraserOriginalImage(project.id);
                    String combineCropOriginalImage = lastLayer.getCombineCropOriginalImage(project.id);
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    String eraserPath = intent.getStringExtra("eraserPath");
                    String imagePath = intent.getStringExtra("imagePath");
                    RectUtils.CanvasSize2 resultRect = (RectUtils.CanvasSize2) intent.getSerializableExtra("resultRect");
                    // Geometry is read into locals before changeImage, so the callback gets the
                    // values the layer had before the change, whatever changeImage does to the
                    // layer meanwhile.
                    float rotation = lastLayer.rotation;
                    int width = lastLayer.width;
                    int height = lastLayer.height;
                    float x = lastLayer.x;
                    float y = lastLayer.y;
                    lastLayer.changeImage(imagePath, project.id, false, false,
                            filePath -> applyLayerParams(lastLayer, rotation, x, y, width, height,
                                    combineCropOriginalImage, eraserPath, eraserOriginalImage,
                                    imagePath, originCopy, target, loadingDialog, filePath));
                }
                break;
            }
            case 3002: {
                if (layerView != null && layerView.getLayer() != null) {
                    Layer lastLayer = layerView.getLayer();
                    Layer originLayer = new Layer();
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    RectUtils.CanvasSize2 resultRect = (RectUtils.CanvasSize2) intent.getSerializableExtra("cropRect");
                    // Crop results pass originWidth and originHeight, not the current width and
                    // height that the other branches pass on.
                    int width = lastLayer.originWidth, height = lastLayer.originHeight;
                    float rotation = lastLayer.rotation;
                    // Same reason as in the eraser branch: originLayer is reassigned above, so
                    // only this copy can be captured by the lambda.
                    Layer originCopy = originLayer;
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> placeNewLayer(lastLayer, originCopy, resultRect, width, height, rotation, target, filePath));
                }
                break;
            }
            case 3003: {
                if (layerView != null && layerView.getLayer() != null) {
                    LoadingDialog loadingDialog = new LoadingDialog(this);
                    loadingDialog.show();
                    Layer lastLayer = layerView.getLayer();
                    // Assigned exactly once in each branch, so it stays effectively final and the
                    // lambda below captures it without a copy.
                    Layer originLayer;
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer = new ImageLayer();
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    float[] vertexes = intent.getFloatArrayExtra("reshapeVertexes");
                    int[] resultSize = intent.getIntArrayExtra("reshapeCanvasSize");
                    RectUtils.CanvasSize2 frameRect = (RectUtils.CanvasSize2) intent.getSerializableExtra("frameRect");
                    // The view rect is derived from the returned vertexes before changeImage and
                    // handed to the callback along with them.
                    Rect viewRect = ReshapeView.toRect(vertexes);
                    float rotation = lastLayer.rotation;
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> applyReshape(lastLayer, vertexes, resultSize, frameRect,
                                    rotation, viewRect, originLayer, target, loadingDialog, filePath));
                }
                break;
            }
            case 3004: {
                if (layerView != null && layerView.getLayer() != null) {
                    Layer lastLayer = layerView.getLayer();
                    Layer originLayer = new Layer();
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    // As above, the lambda captures this copy because originLayer itself is
                    // reassigned.
                    Layer originCopy = originLayer;
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> replaceLayerImage(lastLayer, target, originCopy, filePath));
                }
                break;
            }
            case 3005: {
                if (layerView != null && layerView.getLayer() != null) {
                    if (videoPlayer != null) {
                        videoPlayer.setFrameListener(null);
                    }
                    Layer lastLayer = layerView.getLayer();
                    // The "outline" extra is read into alpha and is 0 when absent.
                    int alpha = intent.getIntExtra("outline", 0);
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    Layer originLayer;
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer = new ImageLayer();
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    int width = lastLayer.width, height = lastLayer.height;
                    float rotation = lastLayer.rotation;
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> onOutlineApplied(lastLayer, width, alpha, height, rotation, target, originLayer, filePath));
                }
                break;
            }
            case 3006: {
                if (layerView != null && layerView.getLayer() != null) {
                    if (videoPlayer != null) {
                        videoPlayer.setFrameListener(null);
                    }
                    Layer lastLayer = layerView.getLayer();
                    int alpha = intent.getIntExtra("outline", 0);
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    Layer originLayer;
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer = new ImageLayer();
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    int width = lastLayer.width, height = lastLayer.height;
                    float rotation = lastLayer.rotation;
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> applyRotatedLayerResult(lastLayer, width, alpha, height, rotation, target, originLayer, filePath));
                }
                break;
            }
            case 3007: {
                if (layerView != null && layerView.getLayer() != null) {
                    if (videoPlayer != null) {
                        videoPlayer.setFrameListener(null);
                    }
                    Layer lastLayer = layerView.getLayer();
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    Layer originLayer;
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer = new ImageLayer();
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    int width = lastLayer.width, height = lastLayer.height;
                    float rotation = lastLayer.rotation;
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> initNewLayer(lastLayer, intent, width, height, rotation, target, originLayer, filePath));
                }
                break;
            }
            case 3008: {
                if (layerView != null && layerView.getLayer() != null) {
                    if (videoPlayer != null) {
                        videoPlayer.setFrameListener(null);
                    }
                    Layer lastLayer = layerView.getLayer();
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    Layer originLayer;
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer = new ImageLayer();
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    int width = lastLayer.width, height = lastLayer.height;
                    float rotation = lastLayer.rotation;
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> initNewLayer(lastLayer, width, height, rotation, target, originLayer, intent, filePath));
                }
                break;
            }
            case 3009: {
                if (layerView != null && layerView.getLayer() != null) {
                    if (videoPlayer != null) {
                        videoPlayer.setFrameListener(null);
                    }
                    Layer lastLayer = layerView.getLayer();
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    Layer originLayer;
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer = new ImageLayer();
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    int width = lastLayer.width, height = lastLayer.height;
                    float rotation = lastLayer.rotation;
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> initNewImageLayer(lastLayer, width, height, rotation, target, originLayer, filePath));
                }
                break;
            }
            // The request code is forwarded; the four add-image codes share replaceLayerImage(Intent, int).
            case 3010:
                replaceLayerImage(intent, 3010);
                break;
            case 3011:
                replaceLayerImage(intent, 3011);
                break;
            case 3012:
                // the store hands back a sticker group, or a shop pack: the sticker panel gives way
                // to the pack's menu
                if (intent.hasExtra("shopId")) {
                    closeStickerEdit();
                    openShopItem(intent.getIntExtra("shopId", 0));
                } else if (stickerEditLayout != null) {
                    String groupName = intent.getStringExtra("stickerGroupName");
                    stickerEditLayout.rvStickerContainer.setVisibility(View.VISIBLE);
                    stickerEditLayout.ivExpand.setSelected(false);
                    stickerEditLayout.showStickerGroup(groupName);
                }
                break;
            case 3013: {
                if (layerView != null && layerView.getLayer() != null) {
                    if (videoPlayer != null) {
                        videoPlayer.setFrameListener(null);
                    }
                    Layer lastLayer = layerView.getLayer();
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    Layer originLayer;
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer = new ImageLayer();
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    int width = lastLayer.width, height = lastLayer.height;
                    float rotation = lastLayer.rotation;
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> addNewLayer(lastLayer, width, height, rotation, target, originLayer, filePath));
                }
                break;
            }
            case 3014: {
                String imagePath = intent.getStringExtra("imagePath");
                Analytics.logSubEvent("贴纸", "自定义", "开始裁剪");
                try {
                    // The decoded bitmap reaches the cutout screen through the CutoutSession
                    // singleton, not through the intent. Throwable is caught so that an
                    // OutOfMemoryError while decoding shows the memory toast instead of crashing.
                    CutoutSession.getInstance().inputBitmap = BitmapUtil.decodeScaled(imagePath, 2048);
                    Intent cutoutIntent = new Intent(this, CutoutActivity.class);
                    cutoutIntent.putExtra("fromType", 1);
                    startActivityForResult(cutoutIntent, 3015);
                } catch (Throwable e) {
                    ToastUtil.show(R.string.MemoryLimited);
                }
                break;
            }
            case 3015:
                Analytics.logSubEvent("贴纸", "自定义", "确认裁剪");
                // This is the result of the cutout screen started from the 3014 branch. Its image
                // becomes a custom sticker.
                addStickerLayer(createCustomSticker(intent.getStringExtra("imagePath")));
                break;
            case 3016:
                if (stickerEditLayout != null) {
                    stickerEditLayout.refreshStickers();
                }
                break;
            case 3017: {
                if (layerView != null && layerView.getLayer() != null) {
                    if (videoPlayer != null) {
                        videoPlayer.setFrameListener(null);
                    }
                    Layer lastLayer = layerView.getLayer();
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    Layer originLayer;
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer = new ImageLayer();
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    int width = lastLayer.width, height = lastLayer.height;
                    float rotation = lastLayer.rotation;
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> addLayerFromImage(lastLayer, width, height, rotation, target, originLayer, filePath));
                }
                break;
            }
            case 3018: {
                if (videoPlayer != null) {
                    videoPlayer.setFrameListener(null);
                }
                boolean isModified = intent.getBooleanExtra("isModify", false);
                RectUtils.CanvasSize2 rect = (RectUtils.CanvasSize2) intent.getSerializableExtra("rect");
                Frame frame = (Frame) intent.getSerializableExtra("frame");
                // Without a frame nothing changes, apart from the frame listener already cleared
                // above.
                if (frame == null) {
                    break;
                }
                // A missing rect means the frame covers the whole canvas from the origin; a 1080
                // by 1920 canvas gives (0, 0, 1080, 1920).
                RectUtils.CanvasSize2 frameRect = rect == null
                        ? new RectUtils.CanvasSize2(0.0F, 0.0F, canvasSize.width, canvasSize.height) : rect;
                // The update path selects frameSourceView first because the following lines read
                // the layer from layerView, not from frameSourceView.
                if (isModified && frameSourceView != null && frameSourceView.getLayer() != null) { // update
                    selectLayerView(frameSourceView);
                    Layer lastLayer = layerView.getLayer();
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    Layer originLayer = new Layer();
                    originLayer.copyFromLayer(lastLayer);
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> applyFrameResult(lastLayer, frameRect, frame, intent, target, originLayer, filePath));
                } else { // add
                    if (ivEditEye.isSelected()) {
                        toggleLayerVisibility();
                    }
                    Layer newLayer = project.addStyleLayer(intent.getStringExtra("imagePath"), StyleLayer.Type.FRAME);
                    newLayer.init(frameRect);
                    newLayer.frame = frame;
                    addLayerView(newLayer, canvasSize.width, canvasSize.height, null, true);
                    // Frame opacity is divided by 100, so a stored 80 is applied as 0.8.
                    setOpacity(newLayer.frame.opacity / 100f);
                    layerView.setLayerRotation(intent.getFloatExtra("rotation", 0f));
                    ImageSwapper.instance.recordAddLayer(layerView);
                }
                // Runs after both the update and the add path.
                selectLayerWithoutFrame();
                break;
            }
            case 3019: {
                if (layerView != null && layerView.getLayer() != null) {
                    if (videoPlayer != null) {
                        videoPlayer.setFrameListener(null);
                    }
                    Layer lastLayer = layerView.getLayer();
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    Layer originLayer;
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer = new ImageLayer();
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    int width = lastLayer.width, height = lastLayer.height;
                    float rotation = lastLayer.rotation;
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> initNewLayer(lastLayer, width, height, rotation, target, originLayer, filePath));
                }
                break;
            }
            case 3020: {
                if (layerView != null && layerView.getLayer() != null) {
                    Layer lastLayer = layerView.getLayer();
                    Layer originLayer;
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer = new ImageLayer();
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    // This branch always passes true as the fourth argument to changeImage. The
                    // replace result takes it from the intent, and every other branch passes
                    // false.
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, true,
                            filePath -> replaceLayerImage(lastLayer, target, originLayer, filePath));
                }
                break;
            }
            case 3021: {
                if (layerView != null && layerView.getLayer() != null) {
                    if (videoPlayer != null) {
                        videoPlayer.setFrameListener(null);
                    }
                    Layer lastLayer = layerView.getLayer();
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    Layer originLayer;
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer = new ImageLayer();
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    int width = lastLayer.width, height = lastLayer.height;
                    float rotation = lastLayer.rotation;
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> addNewLayer2(lastLayer, width, height, rotation, target, originLayer, filePath));
                }
                break;
            }
            // Three request codes share exactly the same handling.
            case 3022:
            case 3023:
            case 3024: {
                if (layerView != null && layerView.getLayer() != null) {
                    if (videoPlayer != null) {
                        videoPlayer.setFrameListener(null);
                    }
                    Layer lastLayer = layerView.getLayer();
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    Layer originLayer;
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer = new ImageLayer();
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    int width = lastLayer.width, height = lastLayer.height;
                    float rotation = lastLayer.rotation;
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> addNewLayer3(lastLayer, width, height, rotation, target, originLayer, filePath));
                }
                break;
            }
            case 3025: {
                if (layerView != null && layerView.getLayer() != null) {
                    if (videoPlayer != null) {
                        videoPlayer.setFrameListener(null);
                    }
                    Layer lastLayer = layerView.getLayer();
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    Layer originLayer;
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer = new ImageLayer();
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    float aspect = intent.getFloatExtra("aspect", 1.0F);
                    int width = lastLayer.width;
                    float rotation = lastLayer.rotation;
                    String imagePath = intent.getStringExtra("imagePath");
                    long projectId = project.id;
                    // Height follows from width and the returned aspect: width 600 and aspect 1.5
                    // give 400. A missing aspect means 1.0, so height equals width. The int cast
                    // truncates.
                    int newHeight = (int) (width / aspect);
                    lastLayer.changeImage(imagePath, projectId, false, false,
                            filePath -> initNewLayer2(lastLayer, width, newHeight, rotation, target, originLayer, filePath));
                }
                break;
            }
            case 3026: {
                if (videoPlayer != null) {
                    videoPlayer.setFrameListener(null);
                }
                String imagePath = intent.getStringExtra("imagePath");
                float scale = intent.getFloatExtra("scale", 1.0F);
                int width = canvasSize.wInt();
                int height = canvasSize.hInt();
                // Defaults when no layer is selected: the new layer fills the canvas at the
                // origin, unrotated, and goes in at index 0.
                int index = 0;
                float x = 0.0F;
                float y;
                float rotation;
                if (layerView != null && layerView.getLayer() != null) {
                    Layer lastLayer = layerView.getLayer();
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    Layer originLayer;
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer = new Layer();
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    // indexOf returns -1 when the selected layer is not in project.layers. The
                    // clamp turns that into 0, so addLayer always gets a valid index.
                    index = Math.max(project.layers.indexOf(lastLayer), 0);
                    rotation = lastLayer.rotation;
                    width = lastLayer.width;
                    height = lastLayer.height;
                    x = lastLayer.x;
                    y = lastLayer.y;
                    // Worked example of the centring: width 400 and scale 0.5 give scaledWidth
                    // 200, so x moves right by (400 - 200) / 2 = 100 and the midpoint stays where
                    // it was. The int casts truncate, so odd sizes lose a fraction of a pixel.
                    int scaledWidth = lastLayer.width = (int) (width * scale);
                    int scaledHeight = lastLayer.height = (int) (height * scale);
                    // keep the scaled layer centred on its old position
                    lastLayer.x = (width - scaledWidth) / 2.0F + x;
                    lastLayer.y = (height - scaledHeight) / 2.0F + y;
                    lastLayer.isInitialized = true;
                    // target was read before the resize and scaledTarget only after initLayer, so
                    // the recorded change pairs the layer's old and new image state. Reading
                    // either one at the other moment would record the wrong state.
                    initLayer(lastLayer, canvasSize.width, canvasSize.height, null, true);
                    OperateImageBean scaledTarget = lastLayer.getImageBean(project.id);
                    ImageSwapper.instance.recordImageChange(layerView, originLayer, target, scaledTarget);
                } else {
                    y = 0.0F;
                    rotation = 0.0F;
                }
                // The new layer is inserted at the selected layer's index, or at 0 when nothing is
                // selected.
                Layer newLayer = new ImageLayer(project.id, imagePath);
                project.addLayer(newLayer, index);
                addLayerView(newLayer, canvasSize.width, canvasSize.height, null, true);
                ImageSwapper.instance.recordAddLayer(newLayer);
                // Geometry is assigned after addLayerView, so initLayer runs again to apply it.
                newLayer.width = width;
                newLayer.height = height;
                newLayer.x = x;
                newLayer.y = y;
                newLayer.rotation = rotation;
                initLayer(newLayer, canvasSize.width, canvasSize.height, null, true);
                break;
            }
            case 3027:
                if (stickerEditLayout != null) {
                    // Unlike 3012, the gallery tab is clicked before the returned group is
                    // selected.
                    stickerEditLayout.tvGallery.callOnClick();
                    String groupName = intent.getStringExtra("stickerGroupName");
                    stickerEditLayout.rvStickerContainer.setVisibility(View.VISIBLE);
                    stickerEditLayout.ivExpand.setSelected(false);
                    stickerEditLayout.showStickerGroup(groupName);
                }
                break;
            case 3028:
                replaceLayerImage(intent, 3028);
                break;
            case 3029:
                replaceLayerImage(intent, 3029);
                break;
            default:
                break;
        }
    }

    public boolean skipStickerPrompt = false;

    private int skewScale;
    private EditStep[] interactiveSteps;
    private boolean interactiveStepPending;

    // 拖动结束时记录的图层旋转角度
    private float startRotation;

    private void openStickerStore(StickerEditLayout layout, View iconView) {
        Analytics.sendEventWithLabel("编辑页面", "贴纸", "商店");
        Intent intent = new Intent();
        intent.setClass(this, StickerStoreActivity.class);
        // The store result comes back under request code 3012. Opening the store marks it as
        // viewed and hides the red point.
        startActivityForResult(intent, 3012);
        AppSettings.INSTANCE.markStickerStoreViewed();
        layout.redPointView.setVisibility(View.INVISIBLE);
    }

    private void applyFilterDownload(Layer layer, Filter filter) {
        // No download happens for a null filter or for the original filter.
        if (filter != null && filter.id != Filter.original.id) {
            (featuresProgressDialog = new FeaturesProgressDialog(this)).show();
            featuresProgressDialog.setCancelCallback(() -> onFilterDownloadCancel());
            FeatureUtils.downloadFilter(filter, Boolean.FALSE, featuresProgressDialog,
                    (success, dialog) -> onFilterDownloadResult(layer, filter, success, dialog));
        }
    }

    private void showRemoveStickerMenu() {
        // This flag is set once the menu is shown. While it stays true, the menu is not opened
        // again.
        if(confirmingPrompt){
            return; //确保只弹一次
        }
        // This flag is set before opening the sticker image editor. It skips the next prompt only
        // once and is then cleared.
        if (skipStickerPrompt) {
            skipStickerPrompt = false;
            return;
        }
        String[] strings = new String[]{getString(R.string.Remove)};
        OptionDialog menu = new OptionDialog(this,strings,null);
        menu.title(getString(R.string.Remove_all_Pro_Stickers));
        menu.titleTextSize(20f);
        menu.itemHeight(DensityUtils.dp2px(40f));
        //animation
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 6f, Animation.RELATIVE_TO_SELF, 0f);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(250);
        anim.setStartOffset(0);
        LayoutAnimationController controller = new LayoutAnimationController(anim, 0.12f);
        controller.setInterpolator(new DecelerateInterpolator());
        menu.layoutAnimation(controller);
        menu.show();
        confirmingPrompt = true;

        menu.setOnItemClickListener((adapterView, view, i, l) -> onStickerOptionClicked(menu,adapterView,view,i,l));
        menu.setOnDismissListener(dialog -> onConfirmingPromptDismissed(dialog));
    }

    private void saveArtStyleBitmap(ArtStyle artStyle, Bitmap resultBmp, Layer _layer,
                                    boolean force, ArtStyle preStyle,
                                    BaseDialog baseDialog,
                                    boolean[] changed) {
        // The same temp file name is overwritten on every call. The bitmap is recycled after
        // saving, so it must not be used afterwards.
        String savePath = PathManager.getInstance().getTempDir() + "artstyle.png";
        BitmapUtil.saveBitmap(resultBmp, savePath);
        if (resultBmp != null && !resultBmp.isRecycled()) {
            resultBmp.recycle();
        }
        // The copy is named after the art style and the layer's original image, as
        // "name-original".
        String strokePng = Layer.getArtStyleTempDir() + artStyle.name+"-"+_layer.artStyleOriginalImage;
        FileUtils.copyFile(savePath, strokePng);
        // The layer image is replaced on the UI thread, because this method may run off it.
        runOnUiThread(() -> applyArtStyleImage(changed,_layer,savePath,artStyle,force,preStyle,baseDialog));
    }

    private void initVideo() {
            VideoSegment segment = null;
            try {
                // If the segment cannot be built, the result is set to RESULT_CANCELED and the
                // rest of the setup is skipped.
                segment = new VideoSegment(0);
            } catch (Exception e) {
                Log.e("EditActivity", "initVideo: ", e);
                ToastUtil.show("Init error.");
                setResult(RESULT_CANCELED);
                exitEditor();
                return;
            }
            videoSegment = segment;


            setLayerListVisible(false);

            // Restoring the canvas waits 100 ms after the layer list is hidden.
            videoTextureView.postDelayed(() -> restoreCanvasState(), 100);
    }

    private void onAlbumItemSelected(FileItem fileItem, List filteredData, int position) {
        // An album pick with no selected layer is ignored.
        if (layerView == null) {
            return;
        }

        tabAlbumDone.setEnabled(true);
        layerView.setReplaceImage(true, true, fileItem.getFilePath());

        // After a pick, the album panel collapses to its minimum height so the image can be moved
        // and scaled.
        RecyclerScrollUtils.animateHeight(tabAlbum, tabAlbum.getHeight(), tabAlbum.getMinHeight());
        ToastUtil.show(R.string.Move_and_Scale);
    }

    private void resetLayerToCanvas(Layer layer) {
        if(project==null || layerView==null){
            return;
        }
        if(project.layers==null){
            return;
        }
        // Nothing is reset until the project, its layers, a selected view and the canvas size all
        // exist.
        if(canvasSize==null) return;
        initLayer(layer,canvasSize.width,canvasSize.height,null, true);

        if(videoPlayer!=null){
            videoPlayer.requestRender();
            featuresProgressDialog.dismiss();
        }
    }

    private void placeNewLayer(Layer layer, Layer originalLayer, RectUtils.CanvasSize2 canvasSize2, int originCropW, int originCropH, float rotation,
                               OperateImageBean operateImageBean, String originalImagePath) {
        // Each placed layer gets a fresh random long id, which may be negative.
        layer.id = UUID.randomUUID().getLeastSignificantBits();

        //x y
        layer.x = originalLayer.x + originalLayer.width * canvasSize2.x;
        layer.y = originalLayer.y + originalLayer.height * canvasSize2.y;

        //原图的宽高
        layer.originWidth = (int) (originCropW * canvasSize2.width);
        layer.originHeight = (int) (originCropH * canvasSize2.height);
        //创建出来的图层大小
        layer.width = (int) (originalLayer.width * canvasSize2.width);
        // Height comes from the new width and the aspect ratio of the scaled source size, cut to
        // an int. For example, originWidth 400 and originHeight 200 give a ratio of 2.0, so a
        // width of 300 gives a height of 150.
        layer.height = (int) (layer.width / ((float) layer.originWidth / layer.originHeight));

        //旋转角度
        layer.rotation = rotation;

        // The layer is marked initialized and its reshape vertexes are dropped before initLayer
        // receives it.
        layer.isInitialized = true;
        layer.reshapeVertexes = null;
        initLayer(layer, canvasSize.width, canvasSize.height, null, true);

        // Image files are reset on a background thread once the layer is placed.
        ThreadUtil.runBackground(() -> resetLayerImages(layer, operateImageBean, originalLayer));
    }

    private void processLayer(Layer layer, LoadingDialog dialog) {
        // The selected view is stored in the shared EditorState before the neon editor opens. Its
        // result comes back under request code 3029.
        EditorState.instance.layerView = layerView;
        Intent activityIntent = new Intent(this, DongganActivity.class);
        activityIntent.putExtra("imagePath", layer.getImagePath(project.id));
        activityIntent.putExtra("projectId", project.id);
        startActivityForResult(activityIntent,3029);
        dialog.dismiss();
    }

    private boolean dispatchLayerListTouch(MotionEvent ev) {
        // Touches are forwarded directly to the layer list.
        return rvListLayers.dispatchTouchEvent(ev);
    }

    private void addLayerView(Layer layer, float canvasWidth, float canvasHeight, Template template, boolean isNewLayer) {
        // Only the newest view shows its border and icons, because layerView always points at the
        // view made last.
        if (layerView != null) {
            layerView.setShowBorderAndIcon(false);
        }
        layerView = new LayerView(this);
        layerView.setOperationListener(new LayerView.OperationListener() {
            private void hideShowLayerIcon() {
                if (ivShowLayer != null) {
                    ivShowLayer.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onEditClick(LayerView view) {
                super.onEditClick(view);
                if (interactive != null) {
                    return;
                }
                editSelectedImageLayer();
            }

            @Override
            public void onDeleteClick(LayerView view) {
                if (view != null && view.getLayer() != null && !view.isBlank()) {
                    // Deleting is blocked during tutorial 4. Blank views and views without a layer
                    // are never deleted.
                    if (interactive != null && interactive.id == 4) {
                        return;
                    }
                    // The layer is taken out of both adapters, and the delete is recorded while
                    // the view is still in place. Only then is the view removed.
                    layerListAdapter2.removeLayer(view.getLayer());
                    layerListAdapter.removeLayer(view.getLayer());
                    LayerOperations.INSTANCE.recordDelete(view);
                    removeSticker(view);
                }
            }

            @Override
            public void onActionClick(LayerView view) {
                super.onActionClick(view);
                // Blank views are replaced. Text and style layers open their editor. Stickers are
                // flipped horizontally and the flip is recorded. Other image layers do nothing
                // here.
                if (view.isBlank()) {
                    replaceBlankLayer(view, false);
                } else if (view.getLayer() != null) {
                    Layer current = view.getLayer();
                    if (current instanceof TextLayer) {
                        openLayerEditor(view);
                    } else if (current instanceof StyleLayer) {
                        StyleLayer.Type type = ((StyleLayer) current).type;
                        if (type == StyleLayer.Type.DOODLE) {
                            openDoodleEditor(view);
                        } else if (type == StyleLayer.Type.BRUSHES) {
                            applyOperationWithLoading(view);
                        } else if (type == StyleLayer.Type.MOSAIC) {
                            applyEditOperate(view);
                        } else if (type == StyleLayer.Type.FRAME) {
                            prepareLayerForEdit(view);
                        }
                    } else if (current instanceof ImageLayer && !TextUtils.isEmpty(current.stickerName)) {
                        // 贴纸图层：水平翻转
                        view.setFlipHorizontal(!view.getLayer().isHFlip);
                        LayerOperations.INSTANCE.recordTransform(view);
                        Analytics.sendEvent("\u7f16\u8f91\u9875\u9762", "\u8d34\u7eb8\u56fe\u5c42_\u7ffb\u8f6c");
                    }
                }
            }

            @Override
            public void onLayerTouch(LayerView view, float touchX, float touchY) {
                super.onLayerTouch(view, touchX, touchY);
                // A touch on the layer that is already selected checks the icons first. A touch on
                // any other layer selects it, and if the list is closed, ivShowLayer is shown for
                // 2 seconds.
                if (layerView == view) {
                    if (selectStickerAt(touchX, touchY)) {
                        return;
                    }
                    if (view.getLayer() instanceof TextLayer) {
                        openLayerEditor(view);
                    } else if (view.getLayer() instanceof StyleLayer
                            && ((StyleLayer) view.getLayer()).type == StyleLayer.Type.FRAME) {
                        prepareLayerForEdit(view);
                    }
                } else {
                    if (!ivListLayers.isSelected()) {
                        ivShowLayer.setVisibility(View.VISIBLE);
                        ivShowLayer.postDelayed(() -> hideShowLayerIcon(), 2000L);
                    }
                    selectLayerView(view);
                }
                // In tutorial 3, step 1, sub-step 0, a tap records a position step whose start and
                // end are the same position. It is stored in interactiveSteps[1] and the tutorial
                // moves on.
                if (interactiveDialog != null && interactiveDialog.getInteractiveId() == 3 && interactiveDialog.getStep() == 1
                        && interactiveDialog.getSubStep() == 0) {
                    EditStep step = LayerOperations.INSTANCE.recordPosition(view, new OperatePositionBean(view.getLayer()),
                            new OperatePositionBean(view.getLayer()));
                    interactiveSteps[1] = step;
                    showInteractiveTutorialStep(1, 1);
                    Analytics.sendEvent("\u7f16\u8f91\u9875\u9762",
                            "\u4ea4\u4e92\u5f0f\u6559\u7a0b_\u56fe\u5c42\u76f8\u5173_\u6b65\u9aa4\u4e8c_\u70b9\u51fbdemo\u56fe\u5c42");
                }
            }
        });
        layerView.setTouchCallback(new LayerView.TouchCallback() {
            // Captured on drag start and used on drag end as the "before" state of the recorded
            // move.
            private OperatePositionBean startPosition;

            @Override
            public void onDragging(Layer current, boolean alignHorizontal, boolean alignVertical) {
                if (videoPlayer != null) {
                    videoPlayer.requestRender();
                }
                if (alignHorizontal) {
                    lineAssistHor.setVisibility(View.VISIBLE);
                } else {
                    lineAssistHor.setVisibility(View.INVISIBLE);
                }
                if (alignVertical) {
                    lineAssistVer.setVisibility(View.VISIBLE);
                } else {
                    lineAssistVer.setVisibility(View.INVISIBLE);
                }
                // The center guide shows only when both horizontal and vertical alignment hold.
                if (alignVertical && alignHorizontal) {
                    lineAssistCenter.setVisibility(View.VISIBLE);
                } else {
                    lineAssistCenter.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onDragEnd(Layer current) {
                Logger.log("EditActivity", "onDragEnd: " + current.width + "/" + current.height);
                LayerOperations.INSTANCE.recordPosition(layerView, startPosition, new OperatePositionBean(current));
                onLayerMoved();
                if (interactive != null && interactive.id == 3) {
                    Analytics.sendEvent("\u7f16\u8f91\u9875\u9762",
                            "\u4ea4\u4e92\u5f0f\u6559\u7a0b_\u56fe\u5c42\u76f8\u5173_\u6b65\u9aa4\u4e8c_\u79fb\u52a8demo\u56fe\u5c42");
                }
                // Tutorial 5 selects the second project layer after a move while a step is
                // pending, so at least two layers must exist.
                if (interactive != null && interactive.id == 5 && interactiveStepPending) {
                    selectLayerById(project.layers.get(1).id);
                    showInteractiveTutorialStep(1, 1);
                }
            }

            @Override
            public void onDragStart(Layer current) {
                if (videoPlayer != null) {
                    videoPlayer.requestRender();
                }
                startPosition = new OperatePositionBean(current);
            }

            @Override
            public void onTouchUp(Layer current) {
                if (videoPlayer != null) {
                    videoPlayer.requestRender();
                }
                lineAssistHor.setVisibility(View.INVISIBLE);
                lineAssistVer.setVisibility(View.INVISIBLE);
                lineAssistCenter.setVisibility(View.INVISIBLE);
                if (layerView != null && layerView.getLayer() != null) {
                    // On touch up, the current rotation becomes the new startRotation, and the
                    // ruler and skew readout both return to 0.
                    startRotation = layerView.getLayer().rotation;
                    ruler.setCurrentItem(String.valueOf(0));
                    skewNumber.setText(String.valueOf(0));
                }
            }

            @Override
            public void onZoomEnd(Layer current) {
                Logger.log("EditActivity", "onZoomEnd: " + current.width + "/" + current.height);
                if (interactive != null && interactive.id == 3) {
                    Analytics.sendEvent("\u7f16\u8f91\u9875\u9762",
                            "\u4ea4\u4e92\u5f0f\u6559\u7a0b_\u56fe\u5c42\u76f8\u5173_\u6b65\u9aa4\u4e8c_\u653e\u7f29demo\u56fe\u5c42");
                }
                if (interactiveDialog != null && interactiveDialog.getInteractiveId() == 3 && interactiveDialog.getStep() == 1
                        && interactiveDialog.getSubStep() == 1) {
                    interactiveDialog.setNextEnabled(true);
                }
                // Same tutorial 5 rule as on drag end: after a zoom, select the second layer and
                // advance the step.
                if (interactive != null && interactive.id == 5 && interactiveStepPending) {
                    selectLayerById(project.layers.get(1).id);
                    showInteractiveTutorialStep(1, 1);
                }
            }
        });
        // The view is placed at the layer's index in project.layers, clamped to the current child
        // count. With 3 children and index 5 it goes in at 3. If the layer is not in the list,
        // indexOf gives -1, and addView then appends it at the end.
        tabOverLayer.addView(layerView, Math.min(tabOverLayer.getChildCount(), project.layers.indexOf(layer)));
        initLayer(layer, canvasWidth, canvasHeight, template, isNewLayer);

        // Outside tutorials, the layer list opens by itself when there is more than one layer, the
        // list toggle is off, and the new layer is not a sticker.
        if(interactive==null){
            List<Layer> layers = project.layers;
            if (layers != null && layers.size() > 1 && !ivListLayers.isSelected() && TextUtils.isEmpty(layer.stickerName)) {
                setLayerListVisible(true);
            }
        }

        // Layers cannot be deleted while a tutorial runs.
        if(interactive!=null){
            layerView.setCanDelete(false);
        }

        // The layer's saved filter, glitch, watercolor and art style are applied again whenever
        // its view is built.
        setRotateSkewMode(false);
        applyFilter(layer.filter, -1);
        applyGlitchEffect(layer.glitch, -1);
        applyWatercolor(layer.watercolor, -1);
        applyArtStyle(layer.artStyle, true, false, false, true);
    }

    private void applyFeatureParams(Layer layer, FeatureParams bean) {
        if (bean == null) {
            return;
        }
        String name = bean.name;
        // The filter is looked up by name, and its intensity becomes lutPercent before the
        // download starts.
        Filter filter = ShopManager.getInstance().getFilter(name);
        filter.lutPercent = bean.intensity;
        applyFilterDownload(layer, filter);
    }


    /**
     * 只支持编辑ImageLayer
     */
    private void editSelectedImageLayer() {
        // Only a selected ImageLayer can be edited.
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }
        if (!(layerView.getLayer() instanceof ImageLayer)) {
            return;
        }

        ImageLayer imageLayer = (ImageLayer) layerView.getLayer();

        final String path = imageLayer.getCombineCropOriginalImage(project.id);
        File file = new File(path);
        // If the combined crop original file does not exist yet, it is seeded from the current
        // layer image.
        if (!file.exists()) {
            FileUtils.copyFile(imageLayer.getImagePath(project.id), path);
        }

        // Stickers open the sticker image editor with request code 2005 instead of entering
        // replace mode.
        if (imageLayer.isSticker()) {
            Intent intent = new Intent(this, StickerImageActivity.class);
            intent.putExtra("projectId", project.id);
            intent.putExtra("stickerName", imageLayer.stickerName);
            startActivityForResult(intent, 2005);
            skipStickerPrompt = true;
            return;
        }

        // In replace mode, the add-layer button and the layer tab are hidden.
        if (ivAddLayer.getVisibility() == View.VISIBLE) {
            ivAddLayer.setSelected(true);
            ivAddLayer.setVisibility(View.INVISIBLE);
            tabShowLayer.setVisibility(View.INVISIBLE);
        }

        collapseTopBar();

        tabAlbumDone.setEnabled(false);
        closeStickerEdit();
        layerView.setReplaceImage(true, false, imageLayer.getImagePath(project.id));
        // The player layer is set 100 ms later, after replace mode has started.
        ThreadUtil.runOnUiDelayed(() -> setPlayerLayer(imageLayer), 100L);
    }
    /**
     * The default path always passes false as the last argument.
     */
    private void applyArtStyleDefault(ArtStyle style, boolean replaceShape, boolean isShape, boolean isWatercolor) {
        applyArtStyle(style, replaceShape, isShape, isWatercolor, false);
    }

    private InteractiveFinishDialog.Callback editCallback = () -> markInteractiveEdited();

    private void setupViews() {
        emptyHook();

        initLayerLists();
        initBlendList();
        setupCanvasSizeList();
        initFilterLists2();
        initEffectLists();
        initHumanSeg();
        initSkyFilters();
        initAdapters();

        setupExposureList();

        setupWatercolorList();
        bindAdjustMenu();
        initFileAdapters();

        setupRuler();
        initHslControls();
        initHighlightPanel();

        applyMenuState(1, 0);

        rvGroups.setHasFixedSize(true);
        rvGroups.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvList.setHasFixedSize(true);
        rvList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        progressSeekBar.setShowProgressNum(false);

        subSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user write into the layer, so setting the bar from code to
                // show a layer's stored values never feeds back as an edit; with no layer selected
                // there is nothing to change.
                if (!fromUser || layerView == null || layerView.getLayer() == null) {
                    return;
                }

                Layer layer = layerView.getLayer();
                // The pair mainTab and subMode picks what the bar drives: opacity on tab 0 in mode
                // 2 or 5, adjustments on tab 1 in mode 4; any other pair is ignored.
                switch (mainTab) {
                    case 0:  // 不透明度编辑
                        if (subMode == 2 || subMode == 5) {
                            // The range value is read as a percent, so 75 gives an opacity of
                            // 0.75.
                            setOpacity(subSeekBar.getRangeProgress() / 100f);
                        }
                        break;
                    case 1: // 调整编辑
                        if (subMode == 4) {
                            // The checked button picks which adjust field takes the raw range
                            // value; with no match no field changes, but the adjustment is still
                            // applied.
                            switch (adjustMenu.getCheckedRadioButtonId()) {
                                case R.id.ambianceBtn:
                                    layer.adjust.ambianceProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.contrastBtn:
                                    layer.adjust.contrastProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.sharpenBtn:
                                    layer.adjust.sharpenProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.vignetteBtn:
                                    layer.adjust.vignetteProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.grainBtn:
                                    layer.adjust.grainProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.fadeBtn:
                                    layer.adjust.fadeProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.glowBtn:
                                    layer.adjust.glowProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.blurBtn:
                                    layer.adjust.blurProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.shadowsBtn:
                                    layer.adjust.shadowsProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.highlightsBtn:
                                    layer.adjust.highlightsProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.saturationBtn:
                                    layer.adjust.saturationProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.vibranceBtn:
                                    layer.adjust.vibranceProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.hueBtn:
                                    layer.adjust.hueProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.tempBtn:
                                    layer.adjust.tempProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.tintBtn:
                                    layer.adjust.tintProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.exposureBtn:
                                    layer.adjust.exposureProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.brightnessBtn:
                                    layer.adjust.brightnessProgress = subSeekBar.getRangeProgress();
                                    break;
                            }

                            // The adjustment is applied on every change so the preview follows the
                            // finger, while the undo step is recorded once on release in
                            // onStopTrackingTouch, so one drag gives one step.
                            applyAdjust(layer.adjust);
                        }
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hasSelectedLayer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Uses the same tab and mode tests as onProgressChanged, so a step is recorded
                // only for the property the bar was driving.
                switch (mainTab) {
                    case 0:  // 不透明度编辑
                        if (subMode == 2 || subMode == 5) {
                            LayerOperations.ImageSwapper.addOpacityOperation(layerView);
                        }
                        break;
                    case 1:
                        if (subMode == 4) {
                            EditStep adjustStep = LayerOperations.INSTANCE.recordAdjustChange(layerView);
                            // In tutorial 6 the adjust step made at sub-step 2 of step 1 or step 2
                            // is kept in operations[1] or operations[2], so operations needs at
                            // least three slots here.
                            if (interactiveDialog != null && interactiveDialog.getInteractiveId() == 6) {
                                switch (interactiveDialog.getStep()) {
                                    case 1:
                                        if (interactiveDialog.getSubStep() == 2) {
                                            operations[1] = adjustStep;
                                        }
                                        break;
                                    case 2:
                                        if (interactiveDialog.getSubStep() == 2) {
                                            operations[2] = adjustStep;
                                        }
                                        break;
                                }
                            }

                        }
                        break;
                }
            }
        });
    }

    private void showLeaveConfirm(TipsDialog.Callback callback) {
        TipsDialog tipsDialog = new TipsDialog(this, null,
            getString(R.string.Options_irrevocable_sure_leave),
            getString(R.string.cancel), getString(R.string.Leave));
        tipsDialog.setCancelCallback(() -> cancelTutorialExit(tipsDialog));
        tipsDialog.setConfirmCallback(() -> confirmExit(callback, tipsDialog));
        tipsDialog.show();
    }

    private void applyWatercolor(final Watercolor watercolor) {
        // Source 0 marks a call from code, while a pick from the list passes 1.
        applyWatercolor(watercolor, 0);
        LayerOperations.ImageSwapper.addWatercolorOperation(layerView);
    }

    private boolean packageReady(Watercolor item, Runnable again) {
        return packageReady(item.id == 0 || new File(item.getFileDir()).isDirectory(), true, item.downloadState,
                state -> item.downloadState = state, item.getFileUrl(), item.getFileZipPath(), item::unZipFile, watercolorAdapter, again);
    }

    private boolean packageReady(SkyFilter item, Runnable again) {
        return packageReady(item.id == 0 || new File(item.getFileDir()).isDirectory(), item.isDownloadedSegSkyBin(), item.downloadState,
                state -> item.downloadState = state, item.getFileUrl(), item.getFileZipPath(), item::unZipFile, skyFilterListAdapter, again);
    }

    private boolean packageReady(Exposure item, Runnable again) {
        return packageReady(item.id <= 0 || new File(item.getFileDir()).isDirectory(), true, item.downloadState,
                state -> item.downloadState = state, item.getFileUrl(), item.getFileZipPath(), item::unZipFile, exposureAdapter, again);
    }

    /**
     * Whether an effect's package is here (and the sky model, where modelHere is false). If not, it
     * is fetched in the background (url to zipPath, then unZip; the sky model too), its list item
     * showing ING and then SUCCESS, and again runs; a failed fetch sets FAIL, shows the network
     * error and runs nothing. A tap while it downloads does nothing.
     */
    private boolean packageReady(boolean here, boolean modelHere, DownloadState state, Consumer<DownloadState> setState,
                                 String url, String zipPath, BooleanSupplier unZip, RecyclerView.Adapter<?> list, Runnable again) {
        if (here && modelHere) {
            setState.accept(DownloadState.SUCCESS);
            return true;
        }
        if (state != DownloadState.ING) {
            setState.accept(DownloadState.ING);
            list.notifyDataSetChanged();
            ThreadUtil.runBackground(() -> {
                boolean success = (here || DownloadHelper.download(url, zipPath) && unZip.getAsBoolean())
                        && (modelHere || DownloadHelper.download(SkyFilter.getSegSkyBinUrl(), SkyFilter.getSegSkyBinPath()));
                ThreadUtil.runOnUi(() -> {
                    setState.accept(success ? DownloadState.SUCCESS : DownloadState.FAIL);
                    list.notifyDataSetChanged();
                    if (success) {
                        again.run();
                    } else {
                        ToastUtil.show(R.string.Network_error_Please_try_again);
                    }
                });
            });
        }
        return false;
    }

    private void setupWatercolorList() {
        watercolorAdapter = new WatercolorAdapter();
        watercolorAdapter.setListener(new WatercolorAdapter.WatercolorListener() {
            @Override
            public boolean onSelect(final Watercolor watercolor) {
                // Returns false without applying anything when no layer is selected.
                if (!hasSelectedLayer()) {
                    return false;
                }
                // A package that is not here is fetched first; the pick goes on once it is in.
                if (!packageReady(watercolor, () -> onSelect(watercolor))) {
                    return false;
                }

                applyWatercolor(watercolor, 1);

                LayerOperations.ImageSwapper.addWatercolorOperation(layerView);
                Analytics.logGroupEvent("编辑页面", "水彩滤镜","选择水彩滤镜" + watercolor.name);
                return true;
            }

            @Override
            public void onOpenMenu(Watercolor watercolor) {
                showSubMenuView(filterMenu);
            }
        });
        // The list is loaded off the UI thread.
        ThreadUtil.runBackground(EditActivity.this::loadWatercolorList);
    }

    private void applyArtStyle(ArtStyle artStyle, boolean fresh, boolean replace, boolean queue, boolean commandless) {
        LayerView layerview = layerView;
        if (layerview == null || layerview.getLayer() == null) {
            return;
        }

        Layer cur = layerView.getLayer();
        ArtStyle old = cur.artStyle;
        videoTextureView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // The previous style is released only when neither replace nor commandless is set;
                // both of those paths keep it.
                if (!commandless) {
                    if (!replace && old != null) {
                        old.destroy();
                    }
                }
            }
        });

        ThreadUtil.runBackground(() -> this.ensureOriginalImages(cur));

        // Cartoon styles skip the cached style file and always start from the layer's original
        // image.
        if (artStyle != null && artStyle.getType() == ArtType.Cartoon) {
            if (!useSelfPic) {
                // In tutorial 2 with the tutorial picture, a result is built and fed to
                // onActivityResult with request code 2002, the same code openNewProject uses, as
                // if NewProjectActivity had returned the tutorial's dst.jpg.
                if (interactive != null && interactive.id == 2) {
                    rvList.setSelected(true);
                    Intent data = new Intent();
                    data.putExtra("imagePath", interactive.getFileAssetsDir() + "dst.jpg");
                    data.putExtra("isRetainState", true);
                    data.putExtra("showPlus", false);
                    data.putExtra("useInteractivePic", true);
                    onActivityResult(2002, Activity.RESULT_OK, data);
                    applyArtStyle2(artStyle);
                    return;
                }
            }
            File file = new File(cur.getArtStyleOriginalImage(project.id, true));
            ThreadUtil.runBackground(() -> replaceLayerImage(cur, file, replace, artStyle, fresh));
            return;
        }

        //0为Original风格
        File file;
        // A rendered style is cached as temp dir + style name + "-" + original file name, so style
        // "Oil" on "a.jpg" becomes "Oil-a.jpg".
        if (artStyle != null && artStyle.id != 0) {
            file = new File(Layer.getArtStyleTempDir() + artStyle.name + "-" + cur.artStyleOriginalImage);
        } else {
            file = new File(cur.getArtStyleOriginalImage(project.id, true));
        }

        // A cached render is reused; commandless calls stop here, and otherwise the layer is
        // snapshotted before the background replace so the step can restore it.
        if (file.exists()) {
            if (commandless) {
                return;
            }
            Layer lastStyleBean = new Layer();
            lastStyleBean.copyFromLayer(cur);
            ThreadUtil.runBackground(() -> replaceLayerImage(cur, file, replace, artStyle, fresh, lastStyleBean, old));
        } else {
            //如果已经存在则不再重新复制文件
            if (commandless && artStyle != null && artStyle.id != ArtStyle.original.id && artStyle.getType() != ArtType.Cartoon) {
                FileUtils.copyFile(cur.getImagePath(project.id), file.getAbsolutePath());
            }

            // With no cached file, replace and commandless calls never start a render.
            if (replace) {
                return;
            } else if (commandless) {
                return;
            }

            // Cartoon_1 and Cartoon_2 use a dialog with no fixed duration; other styles use an
            // auto dialog timed by the style's apply time.
            if (artStyle != null && (artStyle.getType() == ArtType.Cartoon_1 || artStyle.getType() == ArtType.Cartoon_2)) {
                // A one-element array gives the dialog callback and the background task one
                // shared, writable flag from inside lambdas.
                boolean[] renderSuccess = new boolean[]{false};

                ApplyingDialog applyingDialog = new ApplyingDialog(this,
                    getString(queue ? R.string.Applying : R.string.Applying_Art_Filter));

                applyingDialog.setCancelCallback(() -> cancelArtStyleApply(renderSuccess, cur, applyingDialog, queue));
                applyingDialog.show();

                ThreadUtil.runBackground(() -> renderArtStyle(artStyle, renderSuccess, cur, applyingDialog, fresh, old));
            } else {
                // The default duration is 4000 ms; a negative apply time sets isDelayOver and
                // keeps 4000, otherwise the style's own value is used.
                long time = 4000L;
                boolean isDelayOver = false;
                if (artStyle != null) {
                    long applyTime = artStyle.getApplyTime(applyTimeKey);
                    if (applyTime < 0) {
                        isDelayOver = true;
                    } else {
                        time = applyTime;
                    }
                }

                boolean[] renderSuccess = new boolean[]{false};

                AutoApplyingDialog autoApplyingDialog = new AutoApplyingDialog(this,
                    getString(queue ? R.string.Applying : R.string.Applying_Art_Filter), time);

                Layer finalCur = cur;
                autoApplyingDialog.setCancelCallback(() -> finishArtStyleApply(renderSuccess, finalCur, autoApplyingDialog, queue));
                autoApplyingDialog.show();

                // Taken after the dialog is shown so the background task can measure time from
                // that point.
                long startTime = System.currentTimeMillis();

                boolean finalIsDelayOver = isDelayOver;
                Layer finalCur1 = cur;
                ThreadUtil.runBackground(() -> applyArtStyleAsync(artStyle, finalCur1, renderSuccess, autoApplyingDialog, fresh, old, finalIsDelayOver, startTime));
            }
        }
    }

    // 复制原图缓存并记录一次图片替换操作
    private void resetLayerImageCache(OperateImageBean bean, Layer layer, Layer previousLayer) {
        // The current image is copied into the crop and eraser originals before the step is
        // recorded, so those tools start from the new image rather than an old cache.
        bean.clearCacheImage();
        FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getCombineCropOriginalImage(project.id));
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getEraserOriginalImage(project.id));
        OperateImageBean imageBean = layer.getImageBean(project.id);
        LayerOperations.INSTANCE.recordImageChange(layerView, previousLayer, bean, imageBean);
    }

    private void cancelAndRestore(boolean[] cancelled, int which) {
        // The flag is set before restoring, so work still running can see the cancel.
        cancelled[0] = true;
        restoreState();
    }

    // 依次执行等待中的任务后关闭进度弹窗
    private void runPendingTasks(List pendingTasks, FeaturesProgressDialog dialog) {
        // With no feature the pending tasks stay queued and the dialog stays open.
        if (feature == null) {
            return;
        }
        // Size is read on every pass, so tasks added while the list runs also run, in order, and
        // the list is cleared only after all have run.
        for (int i = 0; i < pendingTasks.size(); i++) {
            ((Runnable) pendingTasks.get(i)).run();
        }
        pendingTasks.clear();
        String featureProject = feature.project;
        // This feature also selects the first layer, so the project must have at least one layer,
        // and playback resumes if a player exists.
        if (featureProject != null && featureProject.equals("FEATURES_00081")) {
            selectLayerById(project.layers.get(0).id);
            layerView.refresh(true);
            VideoPlayer player = videoPlayer;
            if (player != null) {
                player.resume();
            }
        }
        dialog.dismiss();
    }

    /**
     * Any decode or edge failure closes the progress dialog and leaves the layer unchanged.
     */
    private void initFeatureLayer(Layer layer) {
        Bitmap image = BitmapUtil.decode(layer.getImagePath(project.id));
        if (image == null) {
            featuresProgressDialog.dismiss();
            return;
        }

        Bitmap edged = BitmapMaskUtils.createEdgeBitmap(image);

        if (edged == null) {
            featuresProgressDialog.dismiss();
            return;
        }
        Log.e("EditActivity", "initFeature: " + edged);

        String path = FileUtil.getDir(".temp") + FileUtil.newFileName() + ".png";
        BitmapUtil.saveBitmap(edged, path);
        layer.changeImage(path, project.id, false, true);
        // The layer gets a fresh random id after its image is swapped.
        layer.id = UUID.randomUUID().getLeastSignificantBits();

        Layer copy = layer;
        // Work that touches views is posted to the UI thread; the edge bitmap is recycled after
        // saving, since only its file path is used from here on.
        ThreadUtil.runOnUi(() -> resetLayerToCanvas(copy));

        if (!edged.isRecycled()) {
            edged.recycle();
        }
    }

    private void openNewProject() {
        Intent intent = new Intent(this, NewProjectActivity.class);
        intent.putExtra("projectId", project.id);

        // Tutorial state goes along only while a tutorial is running.
        if (interactive != null) {
            intent.putExtra("interactiveId", interactive.id);
            intent.putExtra("stepIdx", stepIndex);
            intent.putExtra("isUseSelfPic", useSelfPic);
        }

        startActivityForResult(intent, 2002);
    }

    private void applyGlitchEffect(Effect effect, int source) {
        LayerView layerView = this.layerView;
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }

        Layer layer = this.layerView.getLayer();
        Effect oldGlitch = layer.glitch;
        videoTextureView.queueEvent(() -> {
            if (oldGlitch != null) {
                oldGlitch.destroy();
            }
        });

        Effect glitch;
        // A null effect selects the original glitch.
        if (effect == null) {
            glitch = Effect.originalGlitch;
        } else {
            glitch = new Effect(effect);
        }
        layer.glitch = glitch;
        effectListAdapter.setSelectedEffect(glitch);

        // 当前是否显示特效列表
        boolean showingEffects = mainTab == 1 && subMode == 2;
        if (showingEffects) {
            // Animates the scroll only for source 1 or 2.
            RecyclerScrollUtils.scrollToPosition(rvList, effectListAdapter.getSelectedPosition(), source == 1 || source == 2);
        }

        if (glitch != null && glitch.id != Effect.originalGlitch.id && showingEffects) {
            ivContrast.setVisibility(View.VISIBLE);
            // Constant effects hide the time bar; others show timePercent as a percent, so 0.35
            // shows 35.
            if (glitch.isConstant) {
                progressSeekBar.setVisibility(View.INVISIBLE);
            } else {
                progressSeekBar.setVisibility(View.VISIBLE);
                progressSeekBar.setProgress((int) (layer.glitch.timePercent * 100.0F));
            }
        } else if (showingEffects) {
            // INVISIBLE keeps the bar's space in the layout, so the list does not shift.
            ivContrast.setVisibility(View.GONE);
            progressSeekBar.setVisibility(View.INVISIBLE);
        }

        // Preparation is queued on the render thread after the new glitch is set on the layer.
        videoTextureView.queueEvent(() -> updateGlitchFilter(layer));
    }

    private void showInteractiveOptions() {
        showFinishDialog(useSelfPic, cancelCallback, finishCallback, () -> onUseOwnImage()
            , fourthTutorialFinish, firstTutorialFinish);
    }

    private void openFourthTab() {
        applyMenuState(4, 0);
        // Posted 100 ms later so it runs after the menu switch to tab 4 has been handled.
        tabContent.postDelayed(() -> showTutorialStageFour(), 100L);
    }

    private void openFrameEditor(Layer layer, LayerView layerView, boolean isModify, LoadingDialog loadingDialog) {
        Intent intent = new Intent(this, FrameActivity.class);
        intent.putExtra("imagePath", layer.getImagePath(project.id));
        intent.putExtra("projectId", project.id);
        intent.putExtra("layerId", layer.id);
        intent.putExtra("projectImagePath", project.getImagePath());
        intent.putExtra("rect", new RectUtils.CanvasSize2(layer.x, layer.y, layer.width, layer.height));
        intent.putExtra("frame",layerView.getLayer().frame);
        intent.putExtra("isModify", isModify);
        intent.putExtra("rotation", layer.rotation);
        // The loading dialog closes once the frame editor has been started.
        startActivityForResult(intent, 3018);
        loadingDialog.dismiss();
    }

    private void switchToHoldHint() {
        rlPressHint.setVisibility(View.INVISIBLE);
        rlHoldHint.setVisibility(View.VISIBLE);
        // The hold hint hides itself after 2000 ms.
        ThreadUtil.runOnUiDelayed(this::hideHoldHint, 2000L);
    }

    private void advanceStep(int currentStep) {
        showInteractiveTutorialStep(currentStep + 1, 0);
    }

    private void selectFileKind(FileKind kind) {
        tvAlbum.setText(kind.getKindName());
        fileItemAdapter.setItems(kind.getFileItems());
        showAlbumList(false);
    }

    private void openStickerManager(View v) {
        Intent i = new Intent();
        i.setClass(EditActivity.this, StickerManagerActivity.class);
        startActivityForResult(i, 3027);
    }

    private void showRemoveFeaturesDialog(TipsSheetDialog finalTipsDialog, List usedFeatures) {
        Analytics.logEvent("编辑页面", "导出_限免功能_移除");
        TipsSheetDialog tipsDialog = new TipsSheetDialog(this,
            getString(R.string.Remove_Advanced_Features),
            getString(R.string.Remove_Advanced_Features_tips),
            getString(R.string.Remove),
            getString(R.string.cancel),
            false);
        tipsDialog.setConfirmCallback(() -> onExportUnlockConfirmed(finalTipsDialog, tipsDialog, usedFeatures));
        // Cancel closes only this sheet; the export sheet stays open.
        tipsDialog.setCancelCallback(() -> {
            Analytics.logEvent("编辑页面", "导出_限免功能_移除_取消");
            tipsDialog.dismiss();
        });
        tipsDialog.show();
    }

    private void onFeatureLoaded(LoadingDialog loadingDialog, EditStep step) {
        loadingDialog.dismiss();
        interactiveDialog.setNextEnabled(true);
        // stepIndex must lie inside operations, and interactiveDialog must be set when this runs.
        operations[stepIndex] = step;
        // Tutorials 5 and 7 both go on to sub-step 6 of step 1.
        if (interactive != null && interactive.id == 5) {
            showInteractiveTutorialStep(1, 6);
        } else if (interactive != null && interactive.id == 7) {
            showInteractiveTutorialStep(1, 6);
        }
    }

    private void processLayerAsync(Layer layer, LoadingDialog loadingDialog) {
        runAfterPreload(() -> processLayer(layer, loadingDialog));
    }

    private void initLayer(Layer layer, float positionX, float positionY, Template template, boolean initMask) {
        setupLayer(layer, positionX, positionY, template, initMask, true);
    }

    private boolean dispatchToLayerList(MotionEvent event) {
        return rvListLayers.dispatchTouchEvent(event);
    }

    private boolean dispatchToTabOverLayer(MotionEvent event) {
        View child = tabOverLayer;
        ViewGroup parent = (ViewGroup) child.getParent();

        // These offsets move the event from the parent's coordinates into tabOverLayer's local
        // coordinates, including both views' scroll. For example, a parent at left 0 with no
        // scroll and a child at left 40 shift x by -40.
        float offsetX = parent.getScrollX() - parent.getLeft() + child.getScrollX() - child.getLeft();
        float offsetY = parent.getScrollY() - parent.getTop() + child.getScrollY() - child.getTop();
        event.offsetLocation(offsetX, offsetY);
        boolean dispatched = child.dispatchTouchEvent(event);
        // The shift is undone so the caller gets the event back with its original coordinates and
        // can keep dispatching it elsewhere.
        event.offsetLocation(-offsetX, -offsetY);

        return dispatched;
    }

    //在后台执行
    private void applyBitmapAsync(FeaturesProgressDialog dialog, Bitmap featuresGLCanvasBitmap) {
        ThreadUtil.runBackground(() ->
                saveAndComposeBitmap(featuresGLCanvasBitmap, dialog)
        );
    }

    private void openReshapeEditor() {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }
        Layer layer = layerView.getLayer();
        // 拷贝原图
        String input = layer.getImagePath(project.id);
        String output = layer.getCombineCropOriginalImage(project.id);
        // The originals are copied only on the first reshape. Later edits keep the original copy
        // instead of overwriting it with an already reshaped image.
        if (!new File(output).exists()) {
            FileUtils.copyFile(input, output);
            FileUtils.copyFile(input, layer.getEraserOriginalImage(project.id));
        }
        Intent intent = new Intent(this, ReshapeActivity.class);
        intent.putExtra("imagePath", output);
        intent.putExtra("projectId", project.id);
        intent.putExtra("reshapeVertexes", layer.reshapeVertexes);
        intent.putExtra("reshapeCanvasSize", layer.reshapeCanvasSize);
        intent.putExtra("reshapeResultRect", layer.reshapeResultRect);
        intent.putExtra("imageWidth", layer.originWidth);
        intent.putExtra("imageHeight", layer.originHeight);
        startActivityForResult(intent, 3003);
    }

    private boolean isExposurePending() {
        if (!cutoutApplied) {
            return false;
        }

        // The flag is cleared on the first call whatever the result. A later call returns false
        // until a new cutout sets it again.
        cutoutApplied = false;
        if (layerView == null || layerView.getLayer() == null || layerView.getLayer().exposure == null) {
            return false;
        }
        return true;
    }

    private void finishLoading(LoadingDialog dialog) {
        dialog.dismiss();
        applyOperationWithLoading(null);
    }

    private boolean isLoadingDialogShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    private void addNewLayer(Layer newLayer, int newWidth, int newHeight, float newRotation, OperateImageBean operation, Layer oldLayer, String filePath) {
        // The id comes from the low 64 bits of a random UUID.
        newLayer.id = UUID.randomUUID().getLeastSignificantBits();
        newLayer.width = newWidth;
        newLayer.height = newHeight;
        newLayer.rotation = newRotation;
        newLayer.isInitialized = true;
        // Reshape vertices are cleared so the new image is not warped with the old layer's mesh.
        newLayer.reshapeVertexes = null;
        // The canvas width and height are passed as the position arguments.
        initLayer(newLayer, canvasSize.width, canvasSize.height, null, true);
        ThreadUtil.runBackground(() ->
                resetLayerImageCache(operation, newLayer, oldLayer)
        );
    }

    private void resetIfNotSet(boolean[] showTemplateFuncList) {
        if (!showTemplateFuncList[0]) {
            dismissLoadingDialog();
        }
    }

    // 依次执行各图层的remould步骤，结果保存为新图片后在主线程替换
    private void applyRemouldSteps(FeaturesProgressDialog dialog) {
        // This runs off the main thread. Each layer's image is decoded once, and its remould
        // lookups are applied in step order, each one on top of the previous result.
        List ls = feature.params.ls;
        List tasks = new ArrayList<>();
        for (int i = 0; i < ls.size(); i++) {
            if (((FeatureLayer) ls.get(i)).steps != null) {
                List<FeatureStep> steps = ((FeatureLayer) ls.get(i)).steps;
                Layer layer = project.layers.get(((FeatureLayer) ls.get(i)).idx);
                Bitmap bitmap = null;
                for (int j = 0; j < steps.size(); j++) {
                    if (steps.get(j).type.equals("remould")) {
                        FeatureParams params = steps.get(j).params;
                        if (params != null) {
                            RemouldParams remouldParams = params.remouldParams;
                            if (remouldParams != null && !TextUtils.isEmpty(remouldParams.lookupImgName)) {
                                if (bitmap == null) {
                                    // The image is decoded with 2160 as the size limit. It is
                                    // decoded only on the first lookup step, and later steps reuse
                                    // the chained result.
                                    bitmap = BitmapUtil.decodeScaled(layer.getImagePath(project.id), 2160);
                                }
                                Bitmap lookupBitmap = BitmapFactory.decodeFile(params.remouldParams.getLookupImgLocalPath());
                                // Any failed decode stops the whole run. Tasks collected for
                                // earlier layers are never run, so none of their saved images
                                // replace anything.
                                if (bitmap == null || lookupBitmap == null) {
                                    dialog.dismiss();
                                    return;
                                }
                                Bitmap result = BitmapBlender.applyLookup(bitmap, lookupBitmap);
                                lookupBitmap.recycle();
                                // The source bitmap is recycled right after blending, and the
                                // result takes its place for the next step.
                                bitmap.recycle();
                                bitmap = result;
                            }
                        }
                    }
                }
                // Layers without a usable lookup step keep bitmap null and are not replaced.
                if (bitmap != null) {
                    String path = FileUtil.newImagePath();
                    BitmapUtil.saveBitmap(bitmap, path);
                    bitmap.recycle();
                    tasks.add((Runnable) () -> resetLayerImage(layer, path));
                }
            }
        }
        // Layer images are only swapped on the main thread, after every layer has been processed.
        ThreadUtil.runOnUi(() -> runFeatureTasks(tasks, dialog));
    }

    private boolean isAnyLayerLockedPlaceholderUnused() {
        return false;
    }

    private void setOpacity(float v) {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }

        Layer layer = layerView.getLayer();
        // Setting the same opacity again returns early and skips a redraw.
        if (layer.opacityPercent == v) {
            return;
        }
        layer.opacityPercent = v;
        if (videoPlayer != null) {
            videoPlayer.requestRender();
        }
    }

    private void saveAndReport() {
        // The eye toggle is turned off before saving.
        if (ivEditEye.isSelected()) {
            toggleLayerVisibility();
        }

        // Saving stops here if any layer is locked. In that case the dialog is never shown and no
        // events are logged.
        if (isAnyLayerLocked(true, true)) {
            return;
        }

        LoadingSavingProjectDialog dialog = new LoadingSavingProjectDialog(this);
        dialog.show();
        long startApplyTime = System.currentTimeMillis();

        runAfterDelay(() ->
                onProjectLoadingDone(startApplyTime, dialog)
        );

        if (homePopupFlag != 0) {
            Analytics.logEvent("首页弹窗_完成");
        }
        if (toolboxIndex > 0) {
            Analytics.logActionEvent(ChannelConfig.instance.getCategory(), "总", "完成");
            Analytics.logActionEvent(ChannelConfig.instance.getCategory(), ChannelConfig.getToolName(toolboxIndex), "完成");
            if (haveUseToolboxDemo > 0) {
                Analytics.logActionEvent("首页工具箱", ChannelConfig.getToolName(toolboxIndex), "模板照片_完成");
            }
        }
        if (changeCount == 1) {
            Analytics.logEvent(ChannelConfig.instance.getCategory() + "_拼图_完成");
        } else if (changeCount == 3) {
            Analytics.logEvent("模板_拼图_完成");
        }
        if (customProjectId == 1) {
            Analytics.logActionEvent(ChannelConfig.instance.getCategory(), "P图学院", "完成");
        } else if (customProjectId == 2) {
            Analytics.logActionEvent("Features", "P图学院", "完成");
            Analytics.logActionEvent("Features", "教程", "完成");
        }

        switch (Analytics.enterType) {
            case 1:
                Analytics.logEvent("长按应用_开始编辑_完成");
                break;
            case 2:
                Analytics.logEvent("长按应用_使用橡皮擦_完成");
                break;
            case 3:
                Analytics.logEvent("长按应用_贴纸商店_完成");
                break;
            case 4:
                Analytics.logEvent("长按应用_Features模板_总完成");
                break;
        }
        if(feature != null) {
            Analytics.logActionEvent("Features", feature.name, "完成");
            Analytics.logActionEvent("Features", "总完成", "");
            if(feature.haveUseFeatureDemo) {
                Analytics.logActionEvent("Features", feature.name, "模板照片_完成");
            }
            String fromTag = getIntent().getStringExtra("fromTag");
            if(fromTag != null) {
                Analytics.logEvent(fromTag + "_" + feature.name + "_保存");
            }
        } else if (templateProject != null) {
            if (BuildFlavor.getRegion() == 1 || BuildFlavor.getRegion() == 2) {
                Analytics.logActionEvent("中区", "Templates", templateProject.name + "_完成");
                Analytics.logActionEvent("中区", "Templates", "总完成");
            } else {
                Analytics.logActionEvent("美区", "Templates", templateProject.name + "_完成");
                Analytics.logActionEvent("美区", "Templates", "总完成");
            }
        } else if (analysisCategory != null) {
            Analytics.logActionEvent(analysisCategory, "进入完成页", "");
        }
        if (project != null && project.layers != null) {
            for (Layer layer : project.layers) {
                if (layer.filter != null && layer.filter.id != 0) {
                    Analytics.logActionEvent("编辑页面", "普通滤镜", "保存" + layer.filter.tag);
                }
                if (layer.glitch != null && layer.glitch.id != 0) {
                    Analytics.logActionEvent("编辑页面", "特效", "保存" + layer.glitch.title);
                }
                if (layer.artStyle != null) {
                    Analytics.logActionEvent("编辑页面", "艺术滤镜", "保存" + layer.artStyle.name);
                }
                if (layer.watercolor != null && layer.watercolor.id != 0) {
                    Analytics.logActionEvent("编辑页面", "水彩滤镜", "保存" + layer.watercolor.name);
                }
                if (layer.skyFilter != null && layer.skyFilter.id != 0) {
                    Analytics.logActionEvent("编辑页面", "天空滤镜", "保存" + layer.skyFilter.title);
                }
                if (layer.exposure != null && layer.exposure.id != 0) {
                    Analytics.logActionEvent("编辑页面", "双曝", "保存" + layer.exposure.name);
                }
                if (layer.exposure != null && layer.exposure.id != 0) {
                    Analytics.logActionEvent("编辑页面", "双曝", "保存" + layer.exposure.name);
                }
                if (layer.patternName != null) {
                    Analytics.logActionEvent("编辑页面", "Canvas背景", "保存" + layer.patternName);
                }
                if (layer instanceof ImageLayer) {
                    try {
                        ImageLayer imageLayer = (ImageLayer) layer;
                        Analytics.logPageEvent(
                                "编辑页面",
                                "贴纸_保存_" + AppSettings.instance.findStickerGroup(imageLayer.stickerName).getFirebaseCategory()
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (layer instanceof TextLayer) {
                    try {
                        TextLayer textLayer = (TextLayer) layer;
                        if (!TextUtils.isEmpty(textLayer.textFont)) {
                            // Quotes are removed and spaces become underscores, so "Open Sans" is
                            // logged as "Open_Sans".
                            Analytics.logPageEvent(
                                    "编辑页面",
                                    "字体_保存_" + textLayer.textFont.replace("'", "").replace(" ", "_")
                            );
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(layer.fillUseName)) {
                    Analytics.logPageEvent("编辑页面", "填充背景_保存_" + layer.fillUseName);
                }
                if (layer instanceof StyleLayer) {
                    StyleLayer styleLayer = (StyleLayer) layer;
                    if (styleLayer.type == StyleLayer.Type.BRUSHES) {
                        for (Integer id : styleLayer.useIds) {
                            // Null ids and ids with no matching brush are skipped instead of
                            // ending the loop.
                            if (id == null) {
                                continue;
                            }
                            Brush brush = ShopManager.getInstance().getBrushById(id);
                            if (brush == null) {
                                continue;
                            }
                            Analytics.logActionEvent("编辑页面", "笔刷", "保存" + brush.name);
                        }
                    }
                }
            }
        }
        // The layer count is put into a bucket: 25 layers log "21_30", 16 logs "16_20", 2 logs
        // "1_2" and an empty list logs "0".
        Analytics.logActionEvent("保存图层数",
                project.layers.size() > 30 ? "31以上" :
                        project.layers.size() > 20 ? "21_30" :
                                project.layers.size() >= 16 ? "16_20" :
                                        project.layers.size() >= 11 ? "11_15" :
                                                project.layers.size() >= 6 ? "6_10" :
                                                        project.layers.size() >= 3 ? "3_5" :
                                                                project.layers.size() >= 1 ? "1_2" :
                                                                        "0",
                "");
        for (int x = 0; x < project.layers.size(); x++) {
            Layer layer = project.layers.get(x);
            if (layer instanceof TextLayer) {
                if(((TextLayer) layer).importFontFromLocal) {
                    Analytics.logPageEvent(
                            "编辑页面",
                            "文字_自定义字体_保存自定义字体"
                    );
                }
            }
        }
    }

    private void closeStickerEdit() {
        // This does nothing if the sticker editor was never created.
        if (stickerEditLayout != null) {
            processing = false;
            stickerEditLayout.hide();
            bottomFunction.setVisibility(View.VISIBLE);
            tabTitle.setVisibility(View.INVISIBLE);
            applyMenuState(mainTab, subMode);
        }
    }

    private void onStickerTutorialStep(View clickView) {
        // This expects the project to have at least two layers. It selects the one at index 1.
        selectLayerById(project.layers.get(1).id);
        showInteractiveTutorialStep(1, 1);

        Analytics.logPageEvent(
                "编辑页面",
                "交互式教程_橡皮擦_步骤二_图层列表选中贴纸"
        );
    }

    private void showContainerTip() {
        interactiveDialog.showIn(container);
    }

    private void onBrushTutorialStep() {
        openDoodleEditor(null);
        Analytics.logPageEvent(
                "编辑页面",
                "交互式教程_涂鸦_步骤二_涂鸦"
        );
    }

    private void openMosaicEditor(LayerView layerView, LoadingDialog loadingDialog) {
        Intent intent = new Intent(this, MosaicActivity.class);
        intent.putExtra("projectId", project.id);
        if (layerView != null && layerView.getLayer() != null) {
            // A layer id is sent only when a layer is selected. Otherwise MosaicActivity is
            // started with the project id alone.
            intent.putExtra("layerId", layerView.getLayer().id);
        }
        startActivityForResult(intent, 2006);
        // The loading dialog is dismissed right after the activity is started, not when it
        // returns.
        loadingDialog.dismiss();
    }

    private void setupLayer(Layer layer, float positionX, float positionY, Template template, boolean initMask, boolean showTemplateFuncList) {
        if (layer == null || layerView == null) {
            return;
        }
        if (layer instanceof TextLayer) {
            // A copied text style is used once. The clipboard is cleared after the style is
            // applied, so the next text layer initializes normally.
            if (TextStyleClipboard.instance.copiedLayer != null) {
                TextLayer textLayer = (TextLayer) layer;
                textLayer.init(positionX, positionY, false);
                // Only the style is copied: the layer keeps its picture in this project.
                String image = textLayer.image;
                textLayer.copyFromTextLayer(TextStyleClipboard.instance.copiedLayer);
                textLayer.image = image;
                textLayer.projectId = project.id;
                TextStyleClipboard.instance.copiedLayer = null;
            } else {
                // With no template, -1 is passed in place of the layer's index in the project.
                layer.init(positionX, positionY, template, template == null ? -1 : project.layers.indexOf(layer));
            }
        } else {
            layer.init(positionX, positionY, template, template == null ? -1 : project.layers.indexOf(layer));
        }
        // The old texture is deleted on the GL thread through videoTextureView.queueEvent, because GL calls must
        // run where the context lives. Setting textureId to -1 marks the layer for a fresh upload.
        if (layer.textureId != -1) {
            int[] texture = new int[1];
            texture[0] = layer.textureId;
            videoTextureView.queueEvent(() -> GLES20.glDeleteTextures(1, texture, 0));
            layer.textureId = -1;
        }
        layerView.updateLayer(layer, positionX, positionY);
        layerView.setShowReplacePlus(newLayer ->
                selectLayerIfAlbumHidden(
                        layer,
                        newLayer
                ));
        // While contrast view is selected, the layer list and mask preload are skipped.
        if (!ivContrast.isSelected()) {
            layerListAdapter2.setLayers(project.layers);
            layerListAdapter.setLayers(reverseLayers(project.layers));
            refreshLayers();
            if (initMask) {
                preloadInBackground();
            }
        }
        if (showTemplateFuncList) {
            // The sky filter is reapplied only when the sky segmentation file exists on disk.
            // Exposure and art style are always reapplied, with -1 as the second argument.
            if (new File(SkyFilter.getSegSkyBinPath()).exists()) {
                applySkyFilter(layer.skyFilter, -1);
            }
            applyExposure(layer.exposure, -1);
            applyArtStyle(layer.artStyle, -1);
        }
    }

    // 滚动到所选分组的第一个艺术风格
    private void scrollToArtStyleGroup(List<ArtStyleGroup> groups, ArtStyleGroup group) {
        // Offset of the group's first style in the flat rvList: the total size of every group
        // before it. With group sizes 3, 5, 2 and the third group chosen, position is 8. If the
        // group is not in the list, position ends at the full count.
        int position = 0;
        for (ArtStyleGroup item : groups) {
            if (item == group) {
                break;
            }
            position += item.artStyles.size();
        }
        ((LinearLayoutManager) rvList.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // Keeps the group strip in step with the list, using the adapter's current selection.
        RecyclerScrollUtils.scrollToPosition(rvGroups, artStyleGroupAdapter.getSelectedPosition(), true);
    }

    private void onFeatureCanceled() {
        featuresProgressDialog.dismiss();
        setResult(RESULT_CANCELED);
        exitEditor();
    }

    private void exitInteractive() {
        interactive = null;
        currentInteractive = null;
        if (interactiveDialog != null) {
            interactiveDialog.dismiss();
            interactiveDialog = null;
        }
        if (interactiveFinishDialog != null) {
            interactiveFinishDialog.dismiss();
            interactiveFinishDialog = null;
        }
        tabOverLayer.setStickerCanDelete(true);
        tabOverLayer.setStickerSelectable(true);
        itemTouchCallback.setDragEnabled(true);
        itemTouchCallback.setSwipeEnabled(true);
        layerListAdapter.setEditable(true);
        // Cleared so a recreate does not start the tutorial again.
        getIntent().putExtra("interactiveId", 0);
    }

    private void onInteractiveDialogDismissed(DialogInterface dialogInterface) {
        dialogShowing = false;
    }

    private void trackLayerTutorialStepFive() {
        // 打开图片加号
        openNewProjectForResult();
        Analytics.event("编辑页面", "交互式教程_图层相关_步骤五_点击加号");
    }

    private void setLayers(List<Layer> layers, boolean poster) {
        // Copy of the old list taken before project.layers is replaced, so the step built below
        // can hold both the old and the new order.
        ArrayList<Layer> backupLayers = new ArrayList<>(project.layers);
        project.layers = layers;

        layerListAdapter2.setLayers(layers);
        layerListAdapter.setLayers(reverseLayers(layers));

        // Runs after both adapters have the new data, so views are reordered to match the list.
        bringLayersToFront(layers);

        refreshLayers();
        if (null != videoPlayer) {
            videoPlayer.refresh();
        }
        preloadInBackground();

        // Poster loads build no step. Otherwise the step is kept only while the tutorial dialog is
        // on tab 3, sub step 3, and it goes into slot 3.
        if (!poster) {
            EditStep editStep = LayerOperations.imageSwapper.buildLayersStep(backupLayers, layers);
            if (interactiveDialog != null && interactiveDialog.getStep() == 3 && interactiveDialog.getSubStep() == 3) {
                operations[3] = editStep;
            }
        }
    }


    private void applyBitmapAsync(FeaturesProgressDialog pd, Bitmap bitmap, String savePath) {
        ThreadUtil.runBackground(() -> {
            saveFeatureBitmap(bitmap, pd, savePath);
        });
    }

    private void startResultShare() {
        if (project == null) {
            return;
        }

        Intent intent = new Intent(this, ResultShareActivity.class);
        intent.putExtra("newPackType", homePopupFlag);
        intent.putExtra("fromCollageType", changeCount);
        intent.putExtra("fromTutorialType", customProjectId);
        intent.putExtra("toolboxIndex", toolboxIndex);
        intent.putExtra("haveUseToolboxDemo", haveUseToolboxDemo);
        intent.putExtra("projectId", project.id);
        if (feature != null) {
            intent.putExtra("featureName", feature.name);
            intent.putExtra("haveUseFeatureDemo", feature.haveUseFeatureDemo);
        }
        if (null != templateProject) {
            intent.putExtra("templateProjectName", templateProject.name);
        }
        if (null != analysisCategory) {
            intent.putExtra("analysisCategory", analysisCategory);
        }
        startActivity(intent);

        // Reset only after the share screen has been launched. The early return above leaves it as
        // it was.
        fromShop = false;
    }

    synchronized private void addLayerFromImage(@Nullable FeatureLayer fLayer, Layer layer, String imagePath, boolean containAspect) {

        // 统一替换id
        long newId = UUID.randomUUID().getLeastSignificantBits();
        LayerOperations.imageSwapper.updateLayerId(layer.id, newId);
        layer.id = newId;

        // 本地描述资源图 按保持比用填充
        if (fLayer != null && containAspect && fLayer.aspectFill) {
            BitmapFactory.Options op = BitmapUtil.decodeBounds(imagePath);
            int imgW = op.outWidth;
            int imgH = op.outHeight;
            // Ratio of the stored image, as width over height. A 1920x1080 image gives about 1.78.
            RectUtils.CanvasSize2 size2 = RectUtils.aspectFill(layer.width, layer.height, (float) imgW / imgH);
            // The fitted rect is placed relative to the layer, so the layer's position is added to
            // it.
            size2.x += layer.x;
            size2.y += layer.y;

            layer.changeImage(imagePath, project.id, false, false);
            layer.init(size2);
        }
        // 本地描述资源图 按保持比用适应
        else if (fLayer != null && containAspect && fLayer.aspectFit) {
            BitmapFactory.Options op = BitmapUtil.decodeBounds(imagePath);
            int imgW = op.outWidth;
            int imgH = op.outHeight;
            RectUtils.CanvasSize2 size2 = RectUtils.aspectFit(layer.width, layer.height, (float) imgW / imgH);
            size2.x += layer.x;
            size2.y += layer.y;

            layer.changeImage(imagePath, project.id, false, false);
            layer.init(size2);
        }
        // 描述资源图 适应起点
        else if (fLayer != null && containAspect && fLayer.aspectFitStart) {
            BitmapFactory.Options op = BitmapUtil.decodeBounds(imagePath);
            int imgW = op.outWidth;
            int imgH = op.outHeight;
            RectUtils.CanvasSize2 size2 = RectUtils.aspectFit(layer.width, layer.height, (float) imgW / imgH);
            // Fit start keeps the fitted size but pins it to the layer's top left, dropping any
            // offset the fit produced.
            size2.x = layer.x;
            size2.y = layer.y;

            layer.changeImage(imagePath, project.id, false, false);
            layer.init(size2);
        }
        // 本地描述资源图 按区块适应
        else if (fLayer != null && fLayer.aspectFit) {
            layer.stickerScaleType = 4;
            layer.changeImage(imagePath, project.id, false, false);
        }
        // 本地描述资源图 按原始比例
        else if (fLayer != null && fLayer.aspectOrigin) {
            layer.stickerScaleType = 0;
            layer.changeImage(imagePath, project.id, false, false);
        }
        // 显示图层 按区块填充
        else {
            layer.stickerScaleType = 3;
            layer.changeImage(imagePath, project.id, false, false);
        }
        // Runs after the image and size are set on the layer, so it starts from the new image.
        initLayer(layer, canvasSize.width, canvasSize.height, null, true);

        // 初始化位置
        if (fLayer != null) {
            FeatureParams translate = fLayer.getStepTranslateParams();
            if (translate != null) {
                LayerView newLayerView = findLayerView(layer.id);
                // Skipped without error when no view exists for the new id.
                if (newLayerView != null) {
                    // Translate params are fractions of the layer size. With x 0.5, width 200 and
                    // layer.x 10, tranX is 110.
                    float tranX = layer.x + translate.x * layer.width;
                    float tranY = layer.y + translate.y * layer.height;
                    newLayerView.setTranslation(tranX, tranY);
                }
            }
            FeatureParams adjustParams = fLayer.getAdjustParams();
            if (adjustParams != null) {
                // The adjust is applied through the normal path, not written straight onto the
                // layer.
                applyAdjust(new Adjust(adjustParams));
            }
        }
    }

    private void dismissLoadingAndReset(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();
        openDoodleEditor(null);
    }

    private void removeLoadingAndRun(LoadingDialog loadingDialog, Runnable runnable) {
        // Once the activity is going away, the view isn't removed and the runnable never runs.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        rootView.removeView(stickerEditLayout);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // Posted, so the runnable runs on a later pass of the UI loop, after the removal and
        // dismiss above.
        rootView.post(() -> {
            if (runnable != null) {
                runnable.run();
            }
        });
    }

    private void applyEraserResult(String layerImagePath,
                                   String orig,
                                   Layer layer,
                                   String eo,
                                   String co,
                                   Layer clayer,
                                   OperateImageBean clayerSwap,
                                   LoadingDialog dialog) {

        // 重置状态
        FileUtils.deleteFile(layerImagePath);
        new File(orig).renameTo(new File(layer.getEraserHandleImage(project.id)));
        new File(eo).renameTo(new File(layer.getEraserOriginalImage(project.id)));

        FileUtils.copyFile(co, layer.getCombineCropOriginalImage(project.id));

        // 应用结果
        OperateImageBean clayerSwap2 = new OperateImageBean(layer.id, co, layer.getEraserHandleImage(project.id), layer.getEraserOriginalImage(project.id), layer.getCombineCropOriginalImage(project.id));
        EditStep editStep = LayerOperations.imageSwapper.buildEraserStep(layerView, clayer, clayerSwap, clayerSwap2);

        // Dialog work is posted to the UI thread because this may be called from a background
        // thread. The tutorial path hands the step on through onFeatureLoaded.
        if (interactiveDialog != null) {
            ThreadUtil.runOnUi(() -> onFeatureLoaded(dialog, editStep));
        } else {
            ThreadUtil.runOnUi(() -> dialog.dismiss());
        }
    }

    private void pushOperation(EditStep editStep) {
        // Overwrites the slot at stepIndex. The index is not advanced here.
        operations[stepIndex] = editStep;
        // Only tutorial id 8 moves on to step (1, 0) and enables its Next button.
        if (interactive != null && interactive.id == 8) {
            showInteractiveTutorialStep(1, 0);
            interactiveDialog.setNextEnabled(true);
        }
    }

    private void showArtStyleControls(Layer clayer, ArtEffect artEffect, ArtEffectParams artEffectParams) {
        if (clayer.isHide || clayer.artStyle == null) {
            dismissLoadingDialog();
            return;
        }
        if (mainTab == 1 && subMode == 3) {
            intensitySeekBar.setVisibility(View.VISIBLE);
            tvIntensity.setVisibility(View.VISIBLE);
            progressSeekBar.setVisibility(View.VISIBLE);
        }

        progressSeekBar.setEnabled(true);
        intensitySeekBar.setEnabled(true);
        scaleSeekBar.setEnabled(true);

        // Slider is inverted: intensity 0.3 shows as 70. The int cast truncates.
        progressSeekBar.setProgress((int) ((1.0f - clayer.artStyle.intensity) * 100));
        // Outline spans 0 to 2 across the full slider, so outline 1.0 shows as 50.
        intensitySeekBar.setProgress((int) (clayer.artStyle.outline / 2.0f * 100));
        // Abstractness spans 0 to 0.5, so 0.25 shows as 50.
        scaleSeekBar.setProgress((int) (clayer.artStyle.abstractness * 2.0f * 100));

        tvIntensity.setCompoundDrawables(null, null, null, null);
        tvIntensity.setText(R.string.Art_Outline);

        tvScaleGrain.setCompoundDrawables(null, null, null, null);
        tvScaleGrain.setText(R.string.Art_Abstract);

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The listener fires after the drag ends, when the selection may have changed, so
                // both the view and the captured layer are checked again.
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }
                if (clayer == null || clayer.artStyle == null) {
                    return;
                }
                // Inverse of the mapping above: progress 70 gives intensity 0.3.
                float value = 1.0f - seekBar.getProgress() / 100.0f;
                artEffect.setIntensity(value);
                artEffect.dirtyFlag = -1;
                clayer.artStyle.intensity = value;

                clayer.isChangeTexture = true;

                // All three sliders stay disabled until the effect reports a change, so a new drag
                // can't start while the last value is still being applied.
                intensitySeekBar.setEnabled(false);
                scaleSeekBar.setEnabled(false);
                progressSeekBar.setEnabled(false);
                artEffect.setOnChangeListener(progress -> {
                    intensitySeekBar.setEnabled(true);
                    scaleSeekBar.setEnabled(true);
                    progressSeekBar.setEnabled(true);
                });

                if (null != videoPlayer) {
                    videoPlayer.refresh();
                }

                LayerOperations.imageSwapper.recordArtStyleChange(layerView, layerView.getLayer(), clayer.getImageBean(project.id), clayer.getImageBean(project.id));
            }
        });
        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }
                if (clayer == null || clayer.artStyle == null) {
                    return;
                }
                // Progress 50 gives outline 1.0, the inverse of the mapping above.
                float value = seekBar.getProgress() * 2 / 100.0f;
                artEffectParams.setFloat("outline", value);
                artEffect.setParams(artEffectParams);
                artEffect.dirtyFlag = -1;

                clayer.artStyle.outline = value;
                clayer.isChangeTexture = true;

                intensitySeekBar.setEnabled(false);
                scaleSeekBar.setEnabled(false);
                progressSeekBar.setEnabled(false);

                artEffect.setOnChangeListener(progress -> {
                    intensitySeekBar.setEnabled(true);
                    scaleSeekBar.setEnabled(true);
                    progressSeekBar.setEnabled(true);
                });

                if (null != videoPlayer) {
                    videoPlayer.refresh();
                }

                LayerOperations.imageSwapper.recordArtStyleChange(layerView, layerView.getLayer(), clayer.getImageBean(project.id), clayer.getImageBean(project.id));
            }
        });
        scaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }
                if (clayer == null || clayer.artStyle == null) {
                    return;
                }
                // Progress 50 gives abstractness 0.25.
                float value = seekBar.getProgress() / 2.0f / 100.0f;
                artEffectParams.setFloat("abstractness", value);
                artEffect.setParams(artEffectParams);
                artEffect.dirtyFlag = -1;

                clayer.artStyle.abstractness = value;
                clayer.isChangeTexture = true;

                intensitySeekBar.setEnabled(false);
                scaleSeekBar.setEnabled(false);
                progressSeekBar.setEnabled(false);

                artEffect.setOnChangeListener(progress -> {
                    intensitySeekBar.setEnabled(true);
                    scaleSeekBar.setEnabled(true);
                    progressSeekBar.setEnabled(true);
                });

                if (null != videoPlayer) {
                    videoPlayer.refresh();
                }

                LayerOperations.imageSwapper.recordArtStyleChange(layerView, layerView.getLayer(), clayer.getImageBean(project.id), clayer.getImageBean(project.id));
            }
        });
    }

    private void applyFilterLayer(FeatureLayer fLayer, Layer layer, String orig) {
        FeatureParams params = fLayer.getFilterParams();
        applyFeatureParams(layer, params);

        applyFeatureCommands();
    }

    private void clearLayerSelection() {
        showLeaveConfirm(null);
    }

    // 点击橡皮擦拖动引导
    private void trackEraserTutorialStep() {
        Analytics.event("编辑页面", "交互式教程_橡皮擦_步骤二_点击橡皮擦");
        applyDefaultLayerEdit();
    }

    private void showInteractiveAtView(View child) {
        showInteractiveTutorialStep(1, 1);

        // Subtracting the scroll offset turns the child's position in the content into its
        // position on screen.
        interactiveDialog.setHighlightBounds(child.getLeft() - effectsScrollView.getScrollX(), -2, child.getWidth(), -2);
    }

    private void onLayerRefreshRequested() {
        useSelfPic = true;
        openNewProject();
    }

    private void restartInteractive() {
        dismissLoadingDialog();
        // The id is stored in the intent so the recreated activity starts this tutorial again.
        // exitInteractive stores 0 so a later recreate does not.
        getIntent().putExtra("interactiveId", currentInteractive.id);
        recreate();
    }

    private void showStickerLoading() {
        // Pro users go straight on. Others see the loading dialog and wait 2 seconds before the
        // engine check.
        if (ProStatusManager.getInstance().isPro()) {
            runAfterLoading(() -> onStickerClick());
        } else {
            ProgressDialog progressDialog = new ProgressDialog(this, getString(R.string.Loading_Stickers));
            progressDialog.show();
            ThreadUtil.runBackgroundDelayed(() -> waitForEngine(progressDialog), 2000L);
        }
    }

    private void toggleLayerVisibility() {
        hasSelectedLayer();
        // Selects only when the eye is off and a layer is selected. Every other case clears the
        // selection in the player.
        if (!ivEditEye.isSelected() && layerView != null && layerView.getLayer() != null) {
            ivEditEye.setSelected(true);
            Layer clayer = layerView.getLayer();
            if (videoPlayer != null) {
                videoPlayer.setSelectedLayer(clayer);
            }
        } else {
            ivEditEye.setSelected(false);
            if (videoPlayer != null) {
                videoPlayer.setSelectedLayer(null);
            }
        }
    }

    private void openRetouch(LayerView clayer) {
        if (clayer != null && clayer.getLayer() != null) {
            Intent retouchIntent = new Intent(this, RetouchActivity.class);
            retouchIntent.putExtra("imagePath", layerView.getLayer().getImagePath(project.id));
            retouchIntent.putExtra("projectId", project.id);
            // Request code 3021 must match the one checked when the retouch result comes back.
            startActivityForResult(retouchIntent, 3021);
        }
    }

    private void addLayerFromPath(Layer layer, String path, boolean containAspect) {
        addLayerFromImage(null, layer, path, containAspect);
    }

    private boolean selectBlend(Blend blend) {
        if (!hasSelectedLayer()) {
            return false;
        }

        // Applies the blend and records it even when the warnings below are shown.
        applyBlend(blend, 1);
        LayerOperations.imageSwapper.recordBlend(layerView);
        if (project.layers != null) {
            // With one layer or none there is nothing to blend with.
            if (project.layers.size() <= 1) {
                Toast toast = Toast.makeText(this, R.string.Tap_add_layer_blending, Toast.LENGTH_SHORT);
                toast.show();
            } else if (layerView != null && layerView.getLayer() != null && layerView.getLayer().id == project.layers.get(0).id) {
                Toast.makeText(this, R.string.Drag_layer_up_blending, Toast.LENGTH_SHORT).show();
            }
        }
        Analytics.eventWithValue("编辑页面", "混合", "选择普通");
        return true;
    }

    private void applyFaceDetection(Bitmap rgb, Bitmap facesBitmap, FaceDetectResult m, int w) {
        // Without a face bitmap there is nothing to detect, so the progress dialog is closed.
        if (facesBitmap == null) {
            featuresProgressDialog.dismiss();
            return;
        }
        FaceDetector.instance.detect(facesBitmap, new FaceDetector.FaceDetectListener() {

            // Callers check that feature.params.ls has at least two entries before this runs.
            private void applyOneFace(String facesCroppedPath) {
                if (project == null || layerView == null || project.layers == null || canvasSize == null) {
                    return;
                }
                // The last two entries of feature.params.ls pick the two target layers by index
                // into project.layers.
                int last = feature.params.ls.size();
                Layer l1 = project.layers.get(feature.params.ls.get(last - 2).idx);
                selectLayerById(l1.id);
                //添加图片
                addLayerFromPath(l1, facesCroppedPath, false);

                Layer l2 = project.layers.get(feature.params.ls.get(last - 1).idx);
                selectLayerById(l2.id);
                addLayerFromPath(l2, facesCroppedPath, false);

                // The second layer is shifted right by a tenth of the canvas width, e.g. 108 for a
                // 1080-wide canvas, and then re-initialised.
                l2.x += canvasSize.width / 10f;
                initLayer(l2, canvasSize.width, canvasSize.height, null, true);

                if (videoPlayer != null) {
                    videoPlayer.reset();
                    featuresProgressDialog.dismiss();
                }
            }

            // Returns without changes if project, the selected layer, the layer list or the canvas
            // size is gone, or ls has fewer than two entries.
            private void applyTwoFaces(String maskUrl, String facesMaskUrl) {
                if (project == null || layerView == null || project.layers == null || canvasSize == null) {
                    return;
                }
                int size = feature.params.ls.size();
                if (size < 2) {
                    Log.e("EditActivity", "onFaceDetectListener: feature.params.ls的size小于2 !!!");
                    return;
                }
                Layer l1 = project.layers.get(feature.params.ls.get(size - 2).idx);
                selectLayerById(l1.id);
                //添加图片
                addLayerFromPath(l1, maskUrl, false);
                Layer l2 = project.layers.get(feature.params.ls.get(size - 1).idx);
                selectLayerById(l2.id);
                addLayerFromPath(l2, facesMaskUrl, false);

                l2.x += canvasSize.width / 10f;
                initLayer(l2, canvasSize.width, canvasSize.height, null, true);

                if (videoPlayer != null) {
                    videoPlayer.reset();
                    featuresProgressDialog.dismiss();
                }
            }

            @Override
            public void onFaceDetected(boolean hasFace, int numFaces, List<FaceInfoBean> faces, float confidence) {
                if (hasFace) {
                    // Faces found with a confidence under 0.5 are not used. The progress dialog is
                    // closed and no layer is changed.
                    if (confidence < 0.5f) {
                        featuresProgressDialog.dismiss();
                        return;
                    }

                    if (feature.params == null || feature.params.ls == null || feature.params.ls.size() < 2) {
                        featuresProgressDialog.dismiss();
                        return;
                    }
                    //第一个mask
                    final String maskUrl = FileUtil.getDir(".temp") + FileUtil.newFileName() + ".png";
                    Bitmap faceEraseBmp = BitmapMaskUtils.createMask(facesBitmap, faces, false);
                    if (faceEraseBmp == null) {
                        featuresProgressDialog.dismiss();
                        return;
                    }

                    //第二个mask
                    final String facesMaskUrl = FileUtil.getDir(".temp") + FileUtil.newFileName() + ".png";
                    //作为第二个图层的mask
                    Bitmap facesMaskBmp = BitmapMaskUtils.createMask(facesBitmap, faces, true);
                    if (facesMaskBmp == null) {
                        featuresProgressDialog.dismiss();
                        return;
                    }
                    Bitmap maskedBitmap = BitmapFilterUtils.toGrayscale(facesMaskBmp);
                    Bitmap facesCroppedBmp;
                    // The third argument scales with the source width; an 800 px wide bitmap gives
                    // 8.0.
                    facesCroppedBmp = BitmapFilterUtils.applyTint(faceEraseBmp, maskedBitmap, facesBitmap.getWidth() * 1.0f / 100, Color.parseColor("#5e2c0a"));
                    if (facesCroppedBmp == null) {
                        featuresProgressDialog.dismiss();
                        return;
                    }
                    //保存face mask
                    BitmapUtil.saveBitmap(facesMaskBmp, facesMaskUrl);
                    BitmapUtil.saveBitmap(facesCroppedBmp, maskUrl);

                    if (!faceEraseBmp.isRecycled()) {
                        faceEraseBmp.recycle();
                    }
                    if (!facesMaskBmp.isRecycled()) {
                        facesMaskBmp.recycle();
                    }
                    if (!facesCroppedBmp.isRecycled()) {
                        facesCroppedBmp.recycle();
                    }

                    // The source bitmaps are freed here, before the async step, which works only
                    // from the saved files.
                    if (rgb != null && !rgb.isRecycled()) {
                        rgb.recycle();
                    }
                    if (facesBitmap != null && !facesBitmap.isRecycled()) {
                        facesBitmap.recycle();
                    }
                    // Layer updates run through ThreadUtil.runOnUi with the two saved paths. The first layer
                    // gets the tinted face-erased image and the second gets the face mask.
                    ThreadUtil.runOnUi(() -> applyTwoFaces(maskUrl, facesMaskUrl));
                } else {//没有检测到一张脸,使用原图去抠图,不用擦出人脸
                    if (facesBitmap == null) {
                        featuresProgressDialog.dismiss();
                        return;
                    }
                    // The same two-entry check runs here because applyOneFace reads the last two
                    // entries of ls.
                    if (feature.params == null || feature.params.ls == null || feature.params.ls.size() < 2) {
                        featuresProgressDialog.dismiss();
                        return;
                    }
                    String facesCroppedPath = FileUtil.getDir(".temp") + FileUtil.newFileName() + ".png";
                    BitmapUtil.saveBitmap(facesBitmap, facesCroppedPath);
                    if (rgb != null && !rgb.isRecycled()) {
                        rgb.recycle();
                    }
                    if (facesBitmap != null && !facesBitmap.isRecycled()) {
                        facesBitmap.recycle();
                    }
                    ThreadUtil.runOnUi(() -> applyOneFace(facesCroppedPath));
                }
            }
        });
    }

    private void dismissFinishDialogAndExit() {
        if (interactiveFinishDialog != null) {
            interactiveFinishDialog.dismiss();
        }
        EventBus.getDefault().post(new BaseEvent(1006));
        onBackPressed();
    }

    private void reportTutorialResetCancel(TipsDialog dialog) {
        if (interactive != null) {
            // The step number in the event name is 1-based (stepIndex + 1), and the name carries
            // an extra suffix when the user's own picture is in use.
            Analytics.logEvent("编辑页面", "交互式教程_" + interactive.getLcZhName() + (useSelfPic ? "_使用自己的图片" : "") + "_步骤" + (stepIndex + 1) + "_重置_取消");
        }
        dialog.dismiss();
    }

    private void markUsingOwnImage() {
        // The flag is set before opening the new project so later tutorial events include the
        // own-picture suffix.
        useSelfPic = true;
        openNewProject();
    }

    /**
     * Closing the menu posts the selected layer's current HSL values. Opening it starts a
     * LayerOperations record on the selected layer. Either way the history is flushed with the
     * show flag afterwards.
     */
    private void toggleHslMenu(boolean show) {
        if (!show) {
            if (layerView != null && layerView.getLayer() != null) {
                Adjust adjust = layerView.getLayer().adjust;
                if (adjust != null && adjust.hsl != null) {
                    postHslUpdate(adjust.hsl.paramHSL);
                }
            }
        } else {
            LayerOperations.instance.markSubStart();
        }

        EditHistory.instance.flush(show);
        updateAdjustHints();

        // The menu slides from its own height to 0 whichever way show is set.
        RecyclerScrollUtils.animateHeight(hslMenu, hslMenu.getHeight(), 0);
        bottomBar.setVisibility(View.VISIBLE);
        rv_hsl.smoothScrollToPosition(0);
    }

    private void applySkyFilter(SkyFilter filter) {
        applySkyFilter(filter, 0);
    }

    private void applyLayerChange() {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }

        // The non-cancelable dialog is passed on to openShadowEditor, which runs after preloading.
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.setCancelable(false);
        dialog.show();

        Layer layer = layerView.getLayer();
        ivEditEye.setSelected(false);
        if (videoPlayer != null) {
            // The listener is cleared before loading the selected layer into the player.
            videoPlayer.setListener(null);
            videoPlayer.releaseLayer(layer);
        }
        runAfterPreload(() -> openShadowEditor(layer, dialog));
    }

    private void setHslValue(int index, float value) {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }

        Adjust adjust = layerView.getLayer().adjust;
        if (adjust == null || adjust.hsl == null) {
            return;
        }

        // paramHSL holds three values per colour entry, and index selects which of the three (0 to
        // 2). For example, selectedHslIndex 2 and index 1 write slot 7.
        adjust.hsl.paramHSL[selectedHslIndex * 3 + index] = value;
        applyAdjust(adjust);
    }

    private void ensureOriginalImages(Layer layer) {
        // The copies are made only when the combine-crop original is missing. Both come from the
        // layer's current image, so existing originals are never overwritten.
        String path = layer.getCombineCropOriginalImage(project.id);
        if (!new File(path).exists()) {
            FileUtils.copyFile(layer.getImagePath(project.id), path);
            FileUtils.copyFile(layer.getImagePath(project.id), layer.getEraserOriginalImage(project.id));
        }
    }

    private void onLoadingDone(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();
        releaseAndReloadLayer(layerView);
    }

    private void initStickerLayout(long start, LoadingDialog loadingDialog, Runnable onSuccess) {
        // Nothing is created, and onSuccess never runs, if the activity is finishing or destroyed.
        if (!isDestroyed() && !isFinishing()) {
            StickerEditLayout stickerEditLayout = StickerEditLayout.create(this, rootView);
            this.stickerEditLayout = stickerEditLayout;

            stickerEditLayout.ivDone.setOnClickListener(v -> onBackClick(v));
            stickerEditLayout.listener = new StickerEditLayout.StickerEditListener() {
                @Override
                public void onStickerSelected(StickerItem item) {
                    // Blocking paths send non-VIP users to VipActivity and return without adding
                    // the sticker. VIP users still get the sticker but see FreeLimitDialog once.
                    final boolean[] showLimitDialog = {false};
                    if (item.isPro()) {
                        // This first check only applies to pro items whose group showIns() and
                        // that are neither pro-owned nor unlocked.
                        if (item.group.showIns()) {
                            if (!ProStatusManager.getInstance().isPro() && !ProStatusManager.getInstance().isUnlocked(item)) {
                                if (!VipManager.getInstance().isVip()) {
                                    VipActivity.startForSticker(EditActivity.this, item);
                                    return;
                                }else {
                                    showLimitDialog[0] = true;
                                }
                            }
                        }
                    }
                    // This second check covers pro items that are locked and whose group is not
                    // ad-unlocked.
                    if (item.isPro() && !ProStatusManager.getInstance().isUnlocked(item) && !item.group.isAdUnlocked()) {
                        if (!VipManager.getInstance().isVip()) {
                            VipActivity.startForAd(EditActivity.this, true, 3, 0);
                            return;
                        }else {
                            showLimitDialog[0] = true;
                        }
                    }
                    if (showLimitDialog[0]){
                        FreeLimitDialog.show(EditActivity.this);
                    }

                    AppSettings.instance.recordStickerUse(item);
                    addStickerLayer(item);
                    // The sticker name is logged without ".png" and with "-" turned into "_".
                    Analytics.logEvent("编辑页面", "贴纸", "选择贴纸" + item.name.replace(".png", "").replace("-", "_"));
                }

                @Override
                public void onGroupClick(StickerGroup group) {
                    if (group == null) {
                        return;
                    }

                    StickerGroupDetailLayout detailLayout = StickerGroupDetailLayout.create(EditActivity.this, rootView);
                    detailLayout.setGroup(group, 1);
                    detailLayout.show();
                    Analytics.logEvent("贴纸", group.getFirebaseCategory() + "_窗口进入详情页");

                    detailLayout.llDownload.setOnClickListener(v -> downloadGroup(group, detailLayout, v));
                    detailLayout.ivBack.setOnClickListener(v -> closeGroupDetail(detailLayout, v));
                }

                private void downloadGroup(StickerGroup group, StickerGroupDetailLayout detailLayout, View v) {
                    // While a download is in progress, further taps only show a waiting toast.
                    if (group.downloadState != DownloadState.ING) {
                        if (group.downloadState == DownloadState.SUCCESS) {
                            detailLayout.useSticker();
                            EditActivity.this.stickerEditLayout.showStickerGroup(null);
                            Analytics.logEvent("贴纸", group.getFirebaseCategory(), "_详情页_使用");
                        } else {
                            Analytics.logEvent("贴纸", group.getFirebaseCategory(), "_详情页_下载");
                            detailLayout.tvPrice.setText(R.string.Downloading);
                            // The state is set to ING before the download starts, so a second tap
                            // during the request is turned away.
                            group.downloadState = DownloadState.ING;
                            detailLayout.setProgress(0f);
                            AppSettings.instance.download(group, new AppSettings.StickerDownloadListener() {
                                @Override
                                public void onDownloadResult(boolean success) {
                                    ThreadUtil.runOnUi(() -> {
                                        // The state is updated to SUCCESS or FAIL before any view
                                        // work, so the group's state reflects the result.
                                        group.downloadState = success ?
                                                DownloadState.SUCCESS : DownloadState.FAIL;
                                        if (detailLayout == null) {
                                            return;
                                        }
                                        detailLayout.vProgress.setVisibility(View.INVISIBLE);
                                        if (success) {
                                            detailLayout.status = 1;
                                            detailLayout.tvPrice.setText(R.string.Use);
                                        } else {
                                            ToastUtil.show(R.string.Network_error_Please_try_again);
                                            detailLayout.tvPrice.setText(R.string.Download);
                                        }
                                    });
                                }

                                @Override
                                public void onDownloadProgress(int groupCount, int groupIndex, float progress) {
                                    // A zero or negative group count would make the share computed
                                    // below divide by zero, so such updates are dropped.
                                    if (groupCount <= 0) {
                                        return;
                                    }
                                    ThreadUtil.runOnUi(() -> {
                                        if (detailLayout == null) {
                                            return;
                                        }
                                        // The total is split into equal shares per group. For
                                        // example, groupCount 4, groupIndex 3 and progress 0.5
                                        // give base 0.25 and p = 0.25 × 1 + 0.125 = 0.375, shown
                                        // as "37.50%".
                                        float base = 1f / groupCount;
                                        float p = base * (groupCount - groupIndex);
                                        p += base * progress;
                                        detailLayout.setProgress(p);
                                        detailLayout.tvPrice.setText(String.format(Locale.US, "%.2f%%", p * 100));
                                    });
                                }
                            });
                        }
                    } else {
                        ToastUtil.show(R.string.Please_waiting_for_downloading);
                    }
                }

                // The back click only registers a close listener. The selected sticker group is
                // cleared when the detail layout finishes closing.
                private void closeGroupDetail(StickerGroupDetailLayout detailLayout, View v) {
                    detailLayout.setOnCloseListener(new Runnable() {
                        @Override
                        public void run() {
                            if (EditActivity.this.stickerEditLayout != null) {
                                EditActivity.this.stickerEditLayout.showStickerGroup(null);
                            }
                        }
                    });
                }

                @Override
                public void onCustomAdjust() {
                    Intent intent = new Intent();
                    intent.setClass(EditActivity.this, StickerCustomAdjustActivity.class);
                    startActivityForResult(intent, 3016);
                    Analytics.logEvent("贴纸", "自定义", "设置");
                }

                @Override
                public void onAddImage() {
                    Analytics.logEvent("贴纸", "自定义", "添加图片");
                    Intent intent = new Intent();
                    intent.putExtra("willHideCanvas", true);
                    intent.putExtra("projectId", project.id);
                    intent.setClass(EditActivity.this, NewProjectActivity.class);
                    startActivityForResult(intent, 3014);
                }
            };
            stickerEditLayout.ivStore.setOnClickListener(v -> openStickerStore(stickerEditLayout, v));
            stickerEditLayout.ivStoreSetting.setOnClickListener(v -> openStickerManager(v));

            long current = System.currentTimeMillis();
            long costTime = current - start;
            Logger.log("EditActivity", "initStickerLayout: " + (costTime));
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.addView(stickerEditLayout, layoutParams);
            float distance = DensityUtils.dp2px(320);
            // The layout starts shifted 320 dp down from its laid-out position.
            stickerEditLayout.setTranslationY(distance);
            // 保证加载弹窗至少显示 1 秒
            long delay = costTime > 1000 ? 1 : 1000 - costTime;

            ThreadUtil.runOnUiDelayed(() -> removeLoadingAndRun(loadingDialog, onSuccess), delay);

        }
    }


    private void applyLayerParams(Layer layer, float rotation, float x, float y, int
            contentW, int contentH, String originalPath, String erasePath, String
                                          handlePath, String combinePath, Layer originLayer, OperateImageBean originBean, LoadingDialog loadingDialog, String cropOriginalPath) {
        // The layer geometry must be set before initLayer, which runs with the current canvas
        // size. The eraser result is then applied on the main thread.
        layer.rotation = rotation;
        layer.x = x;
        layer.y = y;
        layer.width = contentW;
        layer.height = contentH;
        layer.isInitialized = true;
        initLayer(layer, canvasSize.width, canvasSize.height,
                null, true);

        ThreadUtil.runOnUi(() -> applyEraserResult(originalPath,
                erasePath, layer,
                handlePath, combinePath,
                originLayer,
                originBean,
                loadingDialog
        ));

    }

    private void prepareLayerSwap(OperateImageBean oldBean, Layer oldLayer, Layer newLayer) {
        // The old bean's cached image is cleared before its files are deleted and re-copied from
        // the current image.
        oldBean.clearCacheImage();
        FileUtils.deleteFile(oldLayer.getEraserHandleImage(project.id));
        FileUtils.copyFile(oldLayer.getImagePath(project.id),
                oldLayer.getCombineCropOriginalImage(project.id));
        FileUtils.copyFile(oldLayer.getImagePath(project.id),
                oldLayer.getEraserOriginalImage(project.id));

        OperateImageBean newBean = oldLayer.getImageBean(project.id);

        EditStep step = LayerOperations.instance.swapImage(layerView, newLayer, oldBean, newBean);
        // The swap step is only pushed while the interactive dialog exists. Otherwise it is
        // created but not pushed.
        if (interactiveDialog != null) {
            ThreadUtil.runOnUi(() -> pushOperation(step));
        }
    }

    /**
     * A saveHistory above zero rebuilds the effect at the on-screen size. Zero or less reuses the
     * layer's existing effect. Every early return dismisses the loading dialog on the UI thread,
     * so this can be called from a background thread.
     */
    private void applyArtStyle(Layer layer, int saveHistory) {
        if (layer.artStyle == null) {
            runOnUiThread(this::dismissLoadingDialog);
            return;
        }

        ArtEffect effect;
        if (saveHistory > 0) {
            // The old effect is destroyed before a new one is created in its place.
            layer.artStyle.destroy();

            ArtImageSize size = new ArtImageSize();
            // The fitted rect's width and height are truncated to ints and used for both input and
            // output size, so the effect works at display resolution.
            RectUtils.CanvasSize2 rect =
                    RectUtils.fitCenter(new RectUtils.SizeInfo(videoTextureView.getWidth(), videoTextureView.getHeight()),
                            (float) layer.width / layer.height);
            float dw = rect.width;
            float dh = rect.height;
            size.width = (int) dw;
            size.height = (int) dh;
            size.outputWidth = (int) dw;
            size.outputHeight = (int) dh;
            effect = ArtEffectFactory.create(layer.artStyle.name, MyApplication.appContext,
                    size, layer.getArtStyleOriginalImage(project.id, true));
        } else {
            effect = layer.artStyle.artEffect;
        }
        // The factory may return null, or the layer's art style may be gone by now. Either way
        // nothing is applied.
        if (effect == null || layer.artStyle == null) {
            runOnUiThread(this::dismissLoadingDialog);
            return;
        }
        layer.artStyle.artEffect = effect;
        ArtEffectParams params = effect.getParams();

        // -1 means the value was never set: take the effect's default, capping abstractness at 0.5
        if (layer.artStyle.abstractness == -1) {
            layer.artStyle.abstractness = params.getFloat("abstractness");
            if (layer.artStyle.abstractness > 0.5f) {
                layer.artStyle.abstractness = 0.5f;
            }
        } else {
            params.setFloat("abstractness", layer.artStyle.abstractness);
        }
        // Same -1 rule as abstractness, but the effect's default outline is kept without a cap.
        if (layer.artStyle.outline == -1) {
            layer.artStyle.outline = params.getFloat("outline");
        } else {
            params.setFloat("outline", layer.artStyle.outline);
        }

        effect.setParams(params);
        effect.setIntensity(layer.artStyle.intensity);
        // The effect starts with no texture, and the layer is flagged so its texture is taken
        // again.
        effect.textureId = -1;
        layer.isChangeTexture = true;

        // A one-element array lets the progress listener and the delayed check share one mutable
        // flag.
        final boolean[] finish = {false};
        effect.setOnProgressListener(progress -> flagAndRefresh(finish, progress));

        // The flag is checked 5 seconds later, whether or not progress has arrived.
        progressSeekBar.postDelayed(() -> resetIfNotSet(finish), 5000L);

        if (videoPlayer != null) {
            videoPlayer.requestRender();
        }
        runOnUiThread(() -> showArtStyleControls(layer, effect, params));
    }

    private void onFeatureImageLoaded(boolean[] done, Layer layer, FeatureParams params, String path) {
        // The flag is set first, so a pending check sees the load as done.
        done[0] = true;
        beginFeatureLayer();
        applyFeatureParams(layer, params);
        endLayerEdit();
    }

    private void onResetClick() {
        showResetConfirmDialog(null);
    }

    private void onUseOwnImage() {
        useSelfPic = true;
        openNewProject();
    }

    private void scrollToColorSplash() {
        View view = findViewById(R.id.btnColorSplash);
        // Scrolls so the button's centre lands at the screen centre. Left 900, width 120, screen
        // 1080 gives 900 - 540 + 60 = 420.
        effectsScrollView.smoothScrollTo(view.getLeft() - DensityUtils.getScreenWidth() / 2 + view.getWidth() / 2, 0);
        // The guide appears 300 ms later, after the smooth scroll has had time to move.
        effectsScrollView.postDelayed(() -> showInteractiveDialogAt(view), 300L);
        Analytics.logEvent("\u7f16\u8f91\u9875\u9762",
                "\u4ea4\u4e92\u5f0f\u6559\u7a0b_\u6cfc\u8272_\u6b65\u9aa4\u4e8c_\u70b9\u51fb\u5de5\u5177");
    }

    private void onInteractiveNext() {
        showFinishDialog(useSelfPic, cancelCallback, finishCallback, this::onLayerRefreshRequested,
                fourthTutorialFinish, firstTutorialFinish);
    }

    private void openOutlineActivity(Layer layer, LoadingDialog dialog) {
        Intent intent = new Intent(this, OutlineActivity.class);
        intent.putExtra("imagePath", layer.getImagePath(project.id));
        intent.putExtra("projectId", project.id);
        intent.putExtra("projectImagePath", project.getImagePath());
        intent.putExtra("rect", new RectUtils.CanvasSize2(layer.x, layer.y, layer.width, layer.height));
        intent.putExtra("rotation", layer.rotation);
        // A local copy makes the null check and the reads see the same tutorial.
        Interactive current = interactive;
        if (current != null) {
            // Tutorial extras are sent only while a tutorial is active.
            intent.putExtra("interactiveId", current.id);
            intent.putExtra("stepIdx", stepIndex);
            intent.putExtra("isUseSelfPic", useSelfPic);
        }
        // The result comes back under request code 3005.
        startActivityForResult(intent, 3005);
        dialog.dismiss();
    }

    private void closeHighlightMenu(boolean apply) {
        // Cancel restores the layer's highlight values, and apply commits them. Both happen before
        // the editor is finished.
        if (!apply) {
            if (layerView != null && layerView.getLayer() != null) {
                Adjust adjust = layerView.getLayer().adjust;
                if (adjust != null) {
                    updateHighlightMenu(adjust.highlight);
                }
            }
        } else {
            LayerOperations.instance.recordAdjustChange(layerView);
        }
        LayerOperations.instance.finishOperation(apply);
        updateAdjustHints();
        RecyclerScrollUtils.animateHeight(highlightMenu, highlightMenu.getHeight(), 0);
        bottomBar.setVisibility(View.VISIBLE);
        rv_highlight.smoothScrollToPosition(0);
    }

    /**
     * Width acts as a mode. -1 leaves the menu and contrast icon alone. Values above zero show a
     * loading dialog. 1 and 2 change how the list scrolls.
     */
    private void applySkyFilter(SkyFilter sf, int width) {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }

        if (!ResourceManager.getInstance().isReady()) {
            return;
        }
        Layer layer = layerView.getLayer();
        // The old filter is captured before the field is replaced, then destroyed on the GL
        // thread.
        SkyFilter old = layer.skyFilter;
        videoTextureView.queueEvent(() -> {
            if (old != null) {
                old.destroy();
            }
        });
        // Null selects the original filter. Otherwise the layer gets a new SkyFilter built from sf
        // rather than the list's own instance.
        layer.skyFilter = sf == null ? SkyFilter.original : new SkyFilter(sf);

        skyFilterListAdapter.setSelected(sf);

        // The list is scrolled and the contrast icon changed only in main tab 1, sub mode 6.
        boolean selectedInitial = mainTab == 1 && subMode == 6;
        if (selectedInitial) {
            RecyclerScrollUtils.scrollToCenter(rvList,
                    skyFilterListAdapter.getSelectedPosition(),
                    width == 1 || width == 2);
        }

        List ops = layer.skyFilter.getOps();
        // Null or empty ops means no filtering. The layer is reset on the GL thread and no
        // background work starts.
        boolean unFilter = ops == null || ops.isEmpty();
        boolean pauseVideo = width != -1;
        if (pauseVideo && selectedInitial) {
            if (unFilter) {
                ivContrast.setVisibility(View.GONE);
            } else {
                ivContrast.setVisibility(View.VISIBLE);
            }
        }
        if (unFilter) {
            if (pauseVideo) {
                showSubMenuView(skyFilterMenu);
            }
            videoTextureView.queueEvent(() -> resetSkyFilter(layer));
            return;
        }
        LoadingDialog loadingDialog = null;
        prilaren.com.pack.video.gpuimage.FilterGroup filterGroup = new prilaren.com.pack.video.gpuimage.FilterGroup();
        boolean setFilterChain = pauseVideo;

        // Width 0 applies the filter without a loading dialog.
        if (width > 0) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        }

        LoadingDialog finalLoadingDialog = loadingDialog;
        ThreadUtil.runBackground(() -> {
            applyFilterOps(ops, layer, width, filterGroup, setFilterChain, finalLoadingDialog);
        });
    }

    private void processLayerAsync() {
        if (layerView == null || layerView.getLayer() == null) return;

        LoadingDialog loadingDialog = new LoadingDialog(this);
        // The dialog cannot be dismissed while the background work runs.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        // The layer is read once here, so a later selection change does not switch the layer being
        // processed.
        Layer layer = layerView.getLayer();
        ThreadUtil.runBackground(() -> {
            prepareEraserImage(layer, loadingDialog);
        });
    }

    private void onHighlightProgressChanged(float progress) {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }
        Layer layer = layerView.getLayer();
        Adjust adjust = layer.adjust;
        if (adjust == null) {
            return;
        }
        Highlight highlight = adjust.highlight;
        // Only the highlight and shadow tints take the value, scaled to 0..100 (0.35 becomes 35).
        // Any other checked button still reapplies the adjust unchanged.
        int checkedId = rgHighlight.getCheckedRadioButtonId();
        if (checkedId != R.id.btnHighlightTint) {
            if (checkedId == R.id.btnShadowTint) {
                ColorIconInfo shadow = highlight.shadow;
                if (shadow != null) {
                    shadow.setProgress(progress * 100.0F);
                }
            }
        } else {
            ColorIconInfo highlightInfo = highlight.highlight;
            if (highlightInfo != null) {
                highlightInfo.setProgress(progress * 100.0F);
            }
        }
        applyAdjust(layer.adjust);
    }

    private void onCanvasSizeSelected(CanvasSize canvasSize) {
        // id -1 is the custom size entry: the user crops the canvas by hand
        if (canvasSize.id == -1) {
            // Editing is unlocked before the crop begins.
            LayerOperations.instance.setRecording(true);
            LayerOperations.instance.markSubStart();
            project.canvasSize = canvasSize;
            canvasSizeAdapter.setSelected(canvasSize);
            cropCanvasView.setVisibility(View.VISIBLE);
            Analytics.logEventWithValue("\u7f16\u8f91\u9875\u9762", "\u753b\u5e03\u5c3a\u5bf8", "\u81ea\u5b9a\u4e49");
        } else {
            // Preset sizes hide the cropper and apply directly.
            cropCanvasView.setVisibility(View.INVISIBLE);
            applyCanvasSize(canvasSize, 3);
            LayerOperations.instance.changeCanvasSize(canvasSize);
        }
    }

    private void segmentFeatureImage() {
        Bitmap bitmap = BitmapUtil.decode(feature.params.imagePath);
        // An unreadable image ends the flow by closing the progress dialog.
        if (bitmap == null) {
            featuresProgressDialog.dismiss();
            return;
        }
        FaceDetectResult info = new FaceDetectResult();
        SegmentEngine.getInstance().segment(bitmap, info,
                (result, resultInfo, code) -> createOutlineImages(bitmap, result, resultInfo, code));
    }

    private void onInteractiveCheck(Boolean shown) {
        // The entry is offered only when nothing else is shown and the tutorial download
        // succeeded.
        if (!shown) {
            if (currentInteractive != null
                    && currentInteractive.downloadState == DownloadState.SUCCESS) {
                showInteractiveEntry();
            }
        }
    }

    private void onResetConfirm(TipsDialog.Callback callback, TipsDialog dialog) {
        if (interactive != null) {
            Analytics.logEvent("\u7f16\u8f91\u9875\u9762",
                    new StringBuilder().append("\u4ea4\u4e92\u5f0f\u6559\u7a0b_").append(interactive.getLcZhName())
                    .append(useSelfPic ? "_\u4f7f\u7528\u81ea\u5df1\u7684\u56fe\u7247" : "").append("_\u6b65\u9aa4")
                    .append(stepIndex + 1).append("_\u91cd\u7f6e_\u786e\u5b9a").toString());
        }
        if (callback != null) {
            callback.onConfirm();
        }
        dialog.dismiss();
        if (useSelfPic) {
            // with the user's own picture the first step (adding the background) is skipped
            LayerOperations.instance.applySteps(Arrays.copyOfRange(operations, 1, operations.length), false);
            showInteractiveTutorialStep(1, 0);
        } else {
            LayerOperations.instance.reset(false);
            showInteractiveTutorialStep(0, 0);
        }
    }

    private void onInteractiveRetry() {
        showFinishDialog(useSelfPic, cancelCallback, finishCallback, this::markUsingOwnImage,
                fourthTutorialFinish, firstTutorialFinish);
    }

    private void resetAndRefresh() {
        resetEditState2();
        refreshLayers();
    }

    private void selectLayerView(LayerView view) {
        LayerView current = layerView;
        // Reselecting the current view does nothing. Otherwise the old border is hidden before the
        // new one is shown.
        if (view == current) {
            return;
        }
        if (current != null) {
            current.setShowBorderAndIcon(false);
        }
        if (view != null) {
            view.setShowBorderAndIcon(true);
        }
        layerView = view;
        updateLayerMenu(false);
        refreshLayers();
    }

    private void notifyStickerLayout() {
        StickerEditLayout layout = stickerEditLayout;
        if (layout != null) {
            layout.runAfterLayout(new Runnable() {
                @Override
                public void run() {
                    // The callback may run after the screen is gone, so it checks first.
                    if (!EditActivity.this.isDestroyed() && !EditActivity.this.isFinishing()) {
                        layout.animate().translationY(0).setDuration(200).start();
                    }
                }
            });
        } else {
            // the layout is not created yet: try again once it is
            runAfterLoading(new Runnable() {
                @Override
                public void run() {
                    if (!EditActivity.this.isDestroyed() && !EditActivity.this.isFinishing()) {
                        // Retries from the top, so the layout is checked again once it exists.
                        EditActivity.this.notifyStickerLayout();
                    }
                }
            });
        }
    }

    private boolean hasSelectedLayer() {
        if (layerView == null || layerView.getLayer() == null) {
            ToastUtil.show(R.string.select_layer_first);
            return false;
        }
        return true;
    }

    /**
     * Applies only the entries between the first and the last. A size of 5 covers indices 1 to 3,
     * and a size of 2 or less applies none. Each entry's idx indexes project.layers.
     */
    private void applyFeatureLayers(Feature feature, String path) {
        for (int i = 1; i < feature.params.ls.size() - 1; i++) {
            FeatureLayer featureLayer = feature.params.ls.get(i);
            Layer layer = project.layers.get(featureLayer.idx);
            selectLayerById(layer.id);
            addLayerFromImage(featureLayer, layer, path, false);
            endLayerEdit();
        }
        List<Layer> layers = project.layers;
        // Ends with the last layer selected. Fails if the project has no layers.
        selectLayerById(layers.get(layers.size() - 1).id);
    }

    private void highlightLayerButton(boolean edit) {
        ViewUtil.highlightView(edit ? btnLayersEdit : btnLayersReplace);
    }

    private void replaceLayerImage(OperateImageBean bean, Layer layer, Layer targetLayer) {
        // The cached image and the eraser handle image are dropped. The current image is then
        // copied as both the crop original and the eraser original before the replacement is
        // recorded.
        bean.clearCacheImage();
        FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getCombineCropOriginalImage(project.id));
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getEraserOriginalImage(project.id));
        OperateImageBean imageBean = layer.getImageBean(project.id);
        LayerOperations.instance.replaceImage(layerView, targetLayer, bean, imageBean);
    }

    private void addLayerFromImage(Layer layer, int layerWidth, int layerHeight,
                                   float layerRotation, OperateImageBean targetImageBean,
                                   Layer targetBgLayer, String path) {
        // The id is the low 64 bits of a random UUID.
        layer.id = UUID.randomUUID().getLeastSignificantBits();
        layer.width = layerWidth;
        layer.height = layerHeight;
        layer.rotation = layerRotation;
        layer.isInitialized = true;
        // Cleared reshape vertexes make initLayer lay the layer out afresh.
        layer.reshapeVertexes = null;

        // The layer is initialised against the canvas size before the background swap starts.
        initLayer(layer, canvasSize.width, canvasSize.height, null, true);

        ThreadUtil.runBackground(() -> {
            prepareLayerSwap(targetImageBean, layer, targetBgLayer);
        });
    }

    private void applyArtStyleControls(Layer layer, ExposureBlendFilter blendFilter, GrainFilter grainFilter) {
        // The dialog is dismissed first so that it also closes on the early return for a layer
        // without an art style.
        dismissLoadingDialog();

        if (layer.artStyle == null) {
            return;
        }

        // In this mode only progressSeekBar is used. For the original style it is INVISIBLE rather
        // than GONE, so it keeps its layout space.
        if (mainTab == 1 && subMode == 3) {
            intensitySeekBar.setVisibility(View.GONE);
            tvIntensity.setVisibility(View.GONE);
            progressSeekBar.setVisibility(layer.artStyle.id == ArtStyle.original.id ? View.INVISIBLE : View.VISIBLE);
        }
        // 不透明度的数值可以到SeekBar的数值有个反向 1 - progress
        progressSeekBar.setProgress((int) ((1 - layer.artStyle.intensity) * 100));
        intensitySeekBar.setProgress((int) ((1 - layer.artStyle.intensity) * 100));
        scaleSeekBar.setProgress((int) (layer.artStyle.grain * 100));

        Drawable drawable = getResources().getDrawable(com.pic.master.R.drawable.art_icon_effect);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvIntensity.setCompoundDrawables(drawable, null, null, null);
        tvIntensity.setText("");

        drawable = getResources().getDrawable(com.pic.master.R.drawable.art_icon_grain);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvScaleGrain.setCompoundDrawables(drawable, null, null, null);
        tvScaleGrain.setText("");

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress above also fires this callback, with fromUser false. The guard keeps
                // those programmatic updates from writing back into the layer or forcing a render.
                if (fromUser) {
                    if (layer == null || layer.artStyle == null) {
                        return;
                    }
                    // This inverts the bar's progress back into an intensity, so progress 70 gives
                    // 0.3. The 100.0F float divisor matters: integer division would make every
                    // intensity 1 or 0.
                    float intensity = 1 - progress / 100.0F;
                    if (blendFilter != null) {
                        blendFilter.setIntensity(intensity);
                    }
                    layer.artStyle.intensity = intensity;
                    layer.isChangeTexture = true;
                    if (videoPlayer != null) {
                        videoPlayer.requestRender();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (layerView != null && layerView.getLayer() != null && layer != null) {
                    // The edit operation is recorded only when the finger lifts. A single drag
                    // therefore produces one swapImage call, not one per progress tick.
                    LayerOperations.instance.swapImage(layerView, layerView.getLayer(), layer.getImageBean(project.id), layer.getImageBean(project.id));
                }
            }
        });

        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (layer == null || layer.artStyle == null) {
                        return;
                    }
                    float intensity = 1 - progress / 100.0F;
                    if (blendFilter != null) {
                        blendFilter.setIntensity(intensity);
                    }
                    layer.artStyle.intensity = intensity;
                    layer.isChangeTexture = true;
                    if (videoPlayer != null) {
                        videoPlayer.requestRender();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (layerView != null && layerView.getLayer() != null && layer != null) {
                    LayerOperations.instance.swapImage(layerView, layerView.getLayer(), layer.getImageBean(project.id), layer.getImageBean(project.id));
                }
            }
        });

        scaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (layer == null || layer.artStyle == null) {
                        return;
                    }
                    // Grain maps directly with no inversion: progress 45 gives a grain of 0.45.
                    float grain = progress / 100.0F;
                    if (grainFilter != null) {
                        grainFilter.setGrain(grain);
                    }
                    layer.artStyle.grain = grain;
                    layer.isChangeTexture = true;
                    if (videoPlayer != null) {
                        videoPlayer.requestRender();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (layerView != null && layerView.getLayer() != null && layer != null) {
                    LayerOperations.instance.swapImage(layerView, layerView.getLayer(), layer.getImageBean(project.id), layer.getImageBean(project.id));
                }
            }
        });
    }

    /**
     * UI work here is always posted through runOnUiThread. Every exit path dismisses the loading
     * dialog: a null artStyle, success, and any Throwable.
     */
    private void setArtStyle(Layer layer) {
        try {
            if (layer.artStyle == null) {
                runOnUiThread(() -> EditActivity.this.dismissLoadingDialog());
                return;
            }
            prilaren.com.pack.video.gpuimage.FilterGroup filterGroup = new prilaren.com.pack.video.gpuimage.FilterGroup();
            ExposureBlendFilter blendFilter = FilterFactory.getInstance().createFilter("normal", 1.0F);
            Bitmap bitmap = BitmapUtil.decode(layer.getArtStyleOriginalImage(project.id, true));
            // The blend bitmap is scaled to the layer's own width and height before it becomes the
            // filter texture.
            bitmap = BitmapUtil.scale(bitmap, layer.width, layer.height);
            blendFilter.setInputBitmap(bitmap);
            blendFilter.setRotation(Rotation.NORMAL, false, true);
            blendFilter.setIntensity(layer.artStyle.intensity);
            filterGroup.addFilter(blendFilter);

            GrainFilter grainFilter = new GrainFilter();
            grainFilter.setGrain(layer.artStyle.grain);
            filterGroup.addFilter(grainFilter);

            if (!filterGroup.isInitialized()) {
                filterGroup.init();
            }

            // The output size follows the texture view's current size. A view that has not been
            // laid out yet reports 0 x 0.
            filterGroup.onOutputSizeChanged(videoTextureView.getWidth(), videoTextureView.getHeight());
            // Any resources held by the previous style are released before the new group is
            // assigned.
            if (layer.artStyle != null) {
                layer.artStyle.destroy();
            }
            if (layer.artStyle != null) {
                layer.artStyle.filter = filterGroup;
            }

            layer.isChangeTexture = true;

            if (videoPlayer != null) {
                videoPlayer.requestRender();
            }

            // The controls receive these same filter instances, so moving a seek bar changes the
            // live filter without rebuilding the group.
            runOnUiThread(() -> applyArtStyleControls(layer, blendFilter, grainFilter));
        } catch (Throwable t) {
            Log.e("EditActivity", "setArtStyle: ", t);
            runOnUiThread(() -> EditActivity.this.dismissLoadingDialog());
        }
    }


    private void onFeatureNameChanged(String featureName) {
        applyFeatureCommands();
    }

    private void showInteractiveDialog(int type) {
        try {
            LayerOperations manager = LayerOperations.instance;
            // type is 1-based: type 1 restores every step from index 0 to the end. A type greater
            // than operations.length + 1, or less than 1, makes copyOfRange throw. A null operations
            // also throws. Either failure is only logged.
            int stepIndex = type - 1;
            manager.applySteps(Arrays.copyOfRange(operations, stepIndex, operations.length), false);
            showInteractiveTutorialStep(stepIndex, 0);
        } catch (Exception e) {
            Log.e("EditActivity", "showInteractiveDialog: ", e);
        }
    }

    private void showSelectSelfPicDialog() {
        showFinishDialog(useSelfPic, cancelCallback, finishCallback, () -> onUseOwnImage(), fourthTutorialFinish, firstTutorialFinish);
    }

    private void useSelfPicAndOpenNew() {
        useSelfPic = true;
        openNewProject();
    }

    private void attachInteractiveDialog() {
        interactiveDialog.showIn(container);
    }

    private void onStickerOptionClicked(OptionDialog bottomDialog, AdapterView adapterView, View view, int i, long l) {
        if (i == 0) {
            Analytics.sendEvent("编辑页面", "贴纸", "移除付费贴纸");
            if (project != null && project.layers != null) {
                // The loop walks a copy, so it is unaffected if removeSticker changes
                // project.layers while it runs.
                for (Layer layer : new ArrayList<>(project.layers)) {
                    if (layer instanceof ImageLayer && layer.stickerPro) {
                        removeSticker(findLayerView(layer.id));
                    }
                }
            }
        }
        // The bottom dialog closes for every option, not only option 0.
        bottomDialog.dismiss();
    }

    private void initAllLayers() {
        // A null layer list is replaced with an empty one. With no layers, only the eye-button
        // visibility is updated.
        if (project.layers == null) {
            project.layers = new ArrayList<>();
        }
        if (project.layers.isEmpty()) {
            updateEditEyeVisibility();
            return;
        }
        for (int i = 0; i < project.layers.size(); i++) {
            Layer layer = project.layers.get(i);

            Template t = null;
            if (templateProject != null) {
                t = templateProject.getTemplate();
            }
            // An interactive template takes precedence over the template project's template when
            // both exist.
            if (interactive != null) {
                t = interactive.getTemplate();
            }
            addLayerView(layer, canvasSize.width, canvasSize.height, t, false);

            // Once changeCount is positive, the project is marked dirty and the current layerView
            // is locked after each layer is added.
            if (changeCount > 0 && layerView != null) {
                dirty = true;
                layerView.setLock(true);
            }
        }
    }

    private void setLayerHidden(LayerView lv, boolean hidden) {
        if (lv == null) {
            return;
        }
        if (hidden) {
            lv.setHide(true);
        } else {
            lv.setHide(false);
        }
    }

    private void openLayerEditor(LayerView lv) {
        openLayerEditorAt(lv, 0);
    }

    private void restoreMainTabs() {
        if (videoPlayer != null) {
            videoPlayer.releaseLayer(null);
        }
        RecyclerScrollUtils.animateHeight(tabAlbum, tabAlbum.getMinHeight(), 0);
        topBar.setVisibility(View.VISIBLE);
        if (layerView != null) {
            layerView.setReplaceImage(false, false, null);
        }
        // The add-layer button is restored only when it is selected and hidden. In mode 1/7 its
        // selection is cleared but it stays hidden.
        if (ivAddLayer.isSelected() && ivAddLayer.getVisibility() != View.VISIBLE) {
            ivAddLayer.setSelected(false);
            if (mainTab == 1 && subMode == 7) {
                return;
            }
            ivAddLayer.setVisibility(View.VISIBLE);
            tabShowLayer.setVisibility(View.VISIBLE);
        }
    }

    private void swapLayerImage(OperateImageBean targetImageBean, Layer originLayer) {
        LayerOperations manager = LayerOperations.instance;
        manager.swapImage(layerView, layerView.getLayer(), targetImageBean, originLayer.getImageBean(project.id));
    }

    private void dismissFeaturesAndCancel() {
        featuresProgressDialog.dismiss();
        setResult(RESULT_CANCELED);
        exitEditor();
    }

    private void dismissFeaturesAndCancelAgain() {
        featuresProgressDialog.dismiss();
        setResult(RESULT_CANCELED);
        exitEditor();
    }

    private void loadCurrentInteractive() {
        Interactive step = currentInteractive;
        if (step == null) {
            return;
        }
        // Only a successful download skips straight to loading. Any other state starts or retries
        // the download and reports through onDownloadStateChanged.
        if (step.downloadState != DownloadState.SUCCESS) {
            step.downloadAndLoading(EditActivity.this, (state) -> onDownloadStateChanged(state));
        } else {
            finishLoading();
        }
    }

    private void showStickerShapeGuide() {
        if (stickerEditLayout == null)
            return;

        new GuideBuilder(this)
                .setCancelable(true)
                .addStepAtView(stickerEditLayout.ivStoreSetting,
                        com.pic.master.R.layout.sticker_shape_guide_2,
                        new GuideShape(),
                        new GuideAnimation())
                .show();
    }

    private void attachInteractiveDialogAgain() {
        interactiveDialog.showIn(container);
    }

    private void showResetConfirmDialog(TipsDialog.Callback onSure) {
        TipsDialog tipsDialog = new TipsDialog(EditActivity.this, null, getString(com.pic.master.R.string.Options_irrevocable_sure_return), getString(com.pic.master.R.string.cancel), getString(com.pic.master.R.string.Reset));
        tipsDialog.setCancelCallback(() -> reportTutorialResetCancel(tipsDialog));
        tipsDialog.setConfirmCallback(() -> onResetConfirm(onSure, tipsDialog));
        tipsDialog.show();
    }

    private void setLayerLocked(LayerView lv, boolean lock) {
        if (lv == null) {
            return;
        }
        if (lock) {
            lv.setLock(true);
            btnLayerLock.setSelected(true);
            btnLayerLock.setText(com.pic.master.R.string.Unlock);
        } else {
            lv.setLock(false);
            btnLayerLock.setSelected(false);
            btnLayerLock.setText(com.pic.master.R.string.Lock);
        }
    }

    private void openLayerEditorAt(LayerView lv, int leftMargin) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        // A text layer opens for modification. Anything else, including a null view, starts a new
        // text with the default prompt at the given left margin.
        if (lv != null && lv.getLayer() instanceof TextLayer) {
            if (videoPlayer != null) {
                videoPlayer.releaseLayer(lv.getLayer());
            }
            loadingDialog.show();
            runAfterPreload(() -> openTextEditForModify(lv, loadingDialog));
        } else {
            Analytics.sendEvent("编辑页面", "文字", "点击次数");
            String text = this.getString(com.pic.master.R.string.Tap_to_Edit);
            loadingDialog.show();
            runAfterPreload(() -> openTextInput(text, Gravity.CENTER, leftMargin, loadingDialog));
        }
    }

    private void animateHideView(View view) {
        // The collapse is skipped while the contrast button is selected or when the view is
        // already not visible.
        if (!ivContrast.isSelected() && view.getVisibility() == View.VISIBLE) {
            RecyclerScrollUtils.animateHeight(view, subMenu.getHeight(), 0);
        }
    }

    private void recordLayerReplace(Layer layer, Layer select, OperateImageBean imageBean) {
        selectLayerById(layer.id);
        initLayer(layer, canvasSize.width, canvasSize.height, null, true);
        OperateImageBean imageBean1 = layer.getImageBean(project.id);
        LayerOperations.instance.replaceImage(layerView, select, imageBean, imageBean1);
    }

    private void dismissLoadingAndApply(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();
        applyDefaultLayerEdit();
    }

    private void reloadLayerAsync(Layer layer, RectUtils.CanvasSize2 canvasSize, OperateImageBean imageBean, Layer originLayer, String filePath) {
        // The layer is re-initialised and its reshape vertices cleared before the image
        // replacement runs in the background.
        layer.init(canvasSize);
        initLayer(layer, this.canvasSize.width, this.canvasSize.height, null, true);
        layer.reshapeVertexes = null;
        ThreadUtil.runBackground(() -> replaceLayerImage(imageBean, layer, originLayer));
    }

    private void discardLayerImage(OperateImageBean imageBean, Layer originLayer, Layer target) {
        // Order matters here. The cached image is cleared and the eraser handle image deleted,
        // then the current image is copied over both the crop and eraser originals. Only after
        // that is the discard recorded, using the bean read afterwards.
        imageBean.clearCacheImage();
        FileUtils.deleteFile(originLayer.getEraserHandleImage(project.id));
        FileUtils.copyFile(originLayer.getImagePath(project.id), originLayer.getCombineCropOriginalImage(project.id));
        FileUtils.copyFile(originLayer.getImagePath(project.id), originLayer.getEraserOriginalImage(project.id));
        OperateImageBean targetImageBean = originLayer.getImageBean(project.id);
        LayerOperations.instance.recordImageChange(layerView, target, imageBean, targetImageBean);
    }

    private void dismissFeaturesAndCancelOnce() {
        featuresProgressDialog.dismiss();
        setResult(RESULT_CANCELED);
        exitEditor();
    }


    private void showNextTutorialStep(int type) {
        // The tutorial advances one type past the given one, always starting from position 0.
        showInteractiveTutorialStep(type + 1, 0);
    }

    private void attachInteractiveDialogOnce() {
        interactiveDialog.showIn(container);
    }

    private void showUseSelfPicFinish() {
        showFinishDialog(useSelfPic, cancelCallback, finishCallback, () -> useSelfPicAndOpenNew(), fourthTutorialFinish, firstTutorialFinish);
    }

    private void showResetConfirmFromLayers(ShowLayersDialog dialog) {
        showResetConfirmDialog(dialog::dismiss);
    }

    private void onConfirmingPromptDismissed(DialogInterface dialog) {
        confirmingPrompt = false;
    }

    private boolean applyFilterSelection(Filter filter) {
        // Adapt-all counts only when the button is both selected and visible. Without it, a layer
        // must be selected, or nothing is applied and false is returned.
        boolean isAdaptAll = btnFilterAdaptAll.isSelected() && btnFilterAdaptAll.getVisibility() == View.VISIBLE;
        // 如果没有选中图层就直接返回
        if (!isAdaptAll && !hasSelectedLayer()) {
            return false;
        }

        if (layerView != null && layerView.getLayer() != null) {
            Filter layerFilter = layerView.getLayer().filter;
            if (layerFilter != null) {
                // The incoming filter object is modified so that it keeps the current layer's
                // lutGrain when the filter changes.
                filter.lutGrain = layerFilter.lutGrain;
            }
        }
        applyFilter(filter, 1);
        // Adapt-all records a single operation covering every layer. Otherwise only the selected
        // layer's filter is recorded.
        if (isAdaptAll) {
            setAdaptAllFilter(filter);
            LayerOperations.instance.recordFilterAll(layerView, filter);
        } else {
            LayerOperations.instance.recordFilter(layerView);
        }
        Analytics.sendEvent("编辑页面", "滤镜", "选择滤镜" + filter.tag);
        return true;
    }

    private void processWatercolorInBackground(FeaturesProgressDialog dialog, Bitmap layerBitmap, String path) {
        ThreadUtil.runBackground(() -> {
            processWatercolorBitmap(layerBitmap, path, dialog);
        });
    }
    private boolean interactiveFinished;

    private void selectMenuItem(int position) {
        // Tutorial steps are one-based, so menu position 0 shows step 1.
        showInteractiveTutorialStep(position + 1, 0);
    }

    private void onInteractiveFinished() {
        if (interactiveFinishDialog != null) {
            interactiveFinishDialog.dismiss();
        }
        interactiveFinished = true;
        // replay the recorded steps, skipping the first one
        LayerOperations.instance.applySteps(Arrays.copyOfRange(operations, 1, operations.length), false);
        showInteractiveTutorialStep(1, 0);
    }

    private void applyRgbEffect(String fullPath) {
        if (project == null) return;
        // This is a no-op until a layer is selected and the canvas size is known.
        if (layerView == null || layerView.getLayer() == null || canvasSize == null) return;
        Layer layer = layerView.getLayer();
        selectLayerById(layer.id);
        addLayerFromPath(layer, fullPath, false);
        Effect effect = new Effect();
        effect.id = 10001;
        effect.name = "RGB";
        effect.title = "RGB";
        // The RGB effect strength comes from the feature's intensity parameter.
        effect.timePercent = feature.params.intensity;
        applyGlitchEffect(effect, 0);
        applyMenuState(1, 2);
        if (videoPlayer != null) {
            videoPlayer.refresh();
            // The progress dialog is dismissed only when a player exists.
            featuresProgressDialog.dismiss();
        }
    }

    private void addImageLayer(String filePath) {
        if (project == null || layerView == null) return;
        List<Layer> layers = project.layers;
        if (layers == null || canvasSize == null) return;
        ImageLayer layer = project.addImageLayer(filePath);
        // New image layers are placed against the current canvas size.
        addLayerView(layer, canvasSize.width, canvasSize.height, null, true);
        LayerOperations.instance.recordAddLayer(layerView);
        if (videoPlayer != null) {
            videoPlayer.refresh();
            featuresProgressDialog.dismiss();
        }
    }

    private void showStickerMoveGuide() {
        // The move guide is shown at most once. If the first sticker guide is still pending, the
        // move guide is marked as done and skipped.
        if (PrefsManager.getInstance().getPrefs().getBoolean("sp.stickermanager.first.guide", true)) {
            PrefsManager.getInstance().getPrefs().putBoolean("sp.stickermanager.first.guide.move", true);
            return;
        }
        if (PrefsManager.getInstance().getPrefs().getBoolean("sp.stickermanager.first.guide.move", false))
            return;
        PrefsManager.getInstance().getPrefs().putBoolean("sp.stickermanager.first.guide.move", true);
        stickerEditLayout.postDelayed(() -> {
            hideStickerMoveGuide();
        }, 160);
    }

    private void applyWatercolor(Watercolor watercolor, int from) {
        if (layerView == null || layerView.getLayer() == null) return;
        Layer layer = layerView.getLayer();

        // GL-side cleanup goes through queueEvent so it runs on the render thread, not the UI
        // thread.
        Watercolor oldWatercolor = layer.watercolor;
        videoTextureView.queueEvent(() -> {
            if (oldWatercolor != null) {
                oldWatercolor.destroy();
            }
        });
        watercolorAdapter.setWatercolor(watercolor);

        boolean change = false;
        // The adjuster UI and the list scroll are touched only while the watercolor panel is
        // showing (mainTab 1, subMode 5). The filters themselves are rebuilt either way.
        if (mainTab == 1 && subMode == 5) {
            change = true;
        }

        if (change) {
            // Only calls with from equal to 1 or 2 pass true as the third argument.
            RecyclerScrollUtils.scrollToCenter(rvList, watercolorAdapter.getSelectedPosition(), from == 1 || from == 2);
        }

        // A null watercolor selects Watercolor.original.
        if (watercolor == null) {
            layer.watercolor = Watercolor.original;
        } else {
            layer.watercolor = new Watercolor(watercolor);
        }

        List<WatercolorFilter> filters = layer.watercolor.getFilters();
        //更改强度和缩放按钮展示
        if (filters != null && !filters.isEmpty() && change) {
            ivContrast.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.drawable.art_icon_effect);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvIntensity.setCompoundDrawables(drawable, null, null, null);
            tvIntensity.setText("");
            drawable = getResources().getDrawable(R.drawable.art_icon_adjust);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvScaleGrain.setCompoundDrawables(drawable, null, null, null);
            tvScaleGrain.setText("");
        } else if (change) {
            ivContrast.setVisibility(View.GONE);
        }

        List<ExposureBlendFilter> delayReleaseList = new ArrayList<>();

        GPUImageFilterGroup filterGroup = null;

        // With no filters, filterGroup stays null, the filter menu is hidden, and null is passed
        // to setWatercolorFilter.
        if (filters != null && !filters.isEmpty()) {
            filterGroup = new GPUImageFilterGroup();
            List<WatercolorFilter> intensityFilters = new ArrayList<>();
            List<BitmapBlendFilter> blendFilters = new ArrayList<>();
            List<ExposureBlendFilter> exposureBlendFilters = new ArrayList<>();
            List<WatercolorFilter> scaleFilters = new ArrayList<>();
            List<ScaleFilter> scaleList = new ArrayList<>();

            for (WatercolorFilter filter : filters) {

                switch (filter.type) {
                    case "Lookup": {
                        Bitmap bitmap = BitmapFactory.decodeFile(layer.watercolor.getFileDir() + filter.image);
                        BitmapBlendFilter blendFilter = new BitmapBlendFilter();
                        blendFilter.setInputBitmap(bitmap);
                        blendFilter.setRotation(Rotation.NORMAL, false, true);
                        filterGroup.addFilter(blendFilter);
                        // Lookup filters always get their stored intensity. Blend filters get it
                        // only when they are intensityable.
                        blendFilter.setIntensity(filter.percent);
                        if (filter.intensityable) {
                            intensityFilters.add(filter);
                            blendFilters.add(blendFilter);
                            if (change) {
                                // When several filters can take an intensity, the slider ends up
                                // showing the percent of the last one in the list.
                                intensitySeekBar.setProgress((int) (filter.percent * 100));
                            }
                        }
                        break;
                    }
                    case "Blend": {
                        ExposureBlendFilter blendFilter = FilterFactory.getInstance().createFilter(filter.name, filter.maxPercent);
                        // Blend images are loaded scaled to the layer size, while Lookup images
                        // are decoded at full size. BitmapFactory.decodeFile returns null if the
                        // file cannot be read.
                        Bitmap bitmap = BitmapUtil.decodeScaled(layer.watercolor.getFileDir() + filter.image, layer.width, layer.height);
                        blendFilter.setInputBitmap(bitmap);
                        blendFilter.setRotation(Rotation.NORMAL, false, true);
                        filterGroup.addFilter(blendFilter);

                        if (filter.intensityable) {
                            blendFilter.setIntensity(filter.percent);
                            intensityFilters.add(filter);
                            exposureBlendFilters.add(blendFilter);
                            if (change) {
                                intensitySeekBar.setProgress((int) (filter.percent * 100));
                            }
                        } else if (filter.scaleable) {
                            ScaleFilter scaleFilter = new ScaleFilter();
                            scaleFilter.setScale(filter.percent);
                            blendFilter.setSubFilter(scaleFilter);
                            scaleFilters.add(filter);
                            scaleList.add(scaleFilter);
                            delayReleaseList.add(blendFilter);
                            if (change) {
                                scaleSeekBar.setProgress((int) ((filter.percent - 1) * 100));
                            }
                        }
                        break;
                    }
                }
            }

            intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The fromUser check stops the setProgress calls made while building the
                    // filters from writing back into the filters.
                    if (!fromUser || layer == null) return;
                    // Progress 75 becomes percent 0.75. Every intensity filter gets the same
                    // value, even if their stored percents differed before.
                    float percent = progress / 100f;
                    Iterator<WatercolorFilter> filterIterator = intensityFilters.iterator();
                    while (filterIterator.hasNext()) {
                        filterIterator.next().percent = percent;
                    }
                    Iterator<BitmapBlendFilter> blendFilterIterator = blendFilters.iterator();
                    while (blendFilterIterator.hasNext()) {
                        blendFilterIterator.next().setIntensity(percent);
                    }
                    Iterator<ExposureBlendFilter> exposureBlendFilterIterator = exposureBlendFilters.iterator();
                    while (exposureBlendFilterIterator.hasNext()) {
                        exposureBlendFilterIterator.next().setIntensity(percent);
                    }
                    // This flags the layer texture for rebuild so refresh picks up the new
                    // intensity.
                    layer.isChangeTexture = true;
                    if (videoPlayer != null) {
                        videoPlayer.refresh();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Committing on release records one layer change per drag, not one per
                    // progress tick.
                    LayerOperations.ImageSwapper.addWatercolorOperation(layerView);
                }
            });
            scaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                private void refreshScaleFilters(List<ExposureBlendFilter> blendFilters, Layer layer) {
                    Iterator<ExposureBlendFilter> blendFilterIterator = blendFilters.iterator();
                    while (blendFilterIterator.hasNext()) {
                        blendFilterIterator.next().release();
                    }
                    layer.isChangeTexture = true;
                    if (videoPlayer != null) {
                        videoPlayer.refresh();
                    }
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (!fromUser || layer == null) return;
                    // This is the inverse of the mapping used when the slider is filled in:
                    // progress 50 gives scale 1.5, and percent 1.5 shows as (1.5 - 1) * 100 = 50.
                    // Progress 0 is scale 1.
                    float value = 1f + progress / 100f;
                    Iterator<WatercolorFilter> filterIterator = scaleFilters.iterator();
                    while (filterIterator.hasNext()) {
                        filterIterator.next().percent = value;
                    }
                    Iterator<ScaleFilter> scaleFilterIterator = scaleList.iterator();
                    while (scaleFilterIterator.hasNext()) {
                        scaleFilterIterator.next().setScale(value);
                    }

                    // Recycling happens on the render thread through queueEvent. Only the
                    // scaleable blend filters are recycled, so they rebuild at the new scale on
                    // the next refresh.
                    videoTextureView.queueEvent(() -> refreshScaleFilters(delayReleaseList, layer));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    LayerOperations.ImageSwapper.addWatercolorOperation(layerView);
                }
            });
        } else {
            animateHideView(filterMenu);
        }

        // This is an effectively final copy so the lambda can capture it.
        GPUImageFilterGroup finalFilterGroup = filterGroup;
        videoTextureView.queueEvent(() -> setWatercolorFilter(finalFilterGroup, layer));

        // The release is queued 100 ms after the new filter group is installed, so the old
        // textures of the scaleable blend filters are freed only after setWatercolorFilter has run
        // on the render thread. delayReleaseList holds only blend filters that carry a
        // ScaleFilter.
        videoTextureView.queueEventDelayed(() -> releaseLayerTextures(delayReleaseList, layer), 100);
    }

    private void replaceLayerArtStyle(Layer layer, boolean isMask, ArtStyle artStyle, boolean isCanvas, OperateImageBean bean) {
        //选中图层
        selectLayerById(layer.id);
        if (!isMask) {
            preloadInBackground();
        }

        if (layer.textureId != -1) {
            // The id is copied into the array before textureId is reset to -1, because the delete
            // runs later on the render thread. -1 means the layer has no texture.
            int[] textures = new int[]{layer.textureId};
            videoTextureView.queueEvent(() -> {
                GLES20.glDeleteTextures(1, textures, 0);
            });
            layer.textureId = -1;
        }

        applyArtStyle2(artStyle);

        // For the canvas, only the art style is applied. Otherwise the operate image is applied
        // off the main thread.
        if (!isCanvas) {
            ThreadUtil.runBackground(() -> {
                swapLayerImage(bean, layer);
            });
        }
    }

    private void removeSticker(LayerView layerView) {
        if (layerView == null || layerView.getLayer() == null) return;
        Layer removeLayer = layerView.getLayer();
        tabOverLayer.removeView(layerView);
        // Removing from the list inside the for-each is only allowed because the loop breaks right
        // after. Continuing would throw ConcurrentModificationException.
        for (Layer layer : project.layers) {
            if (layer.id == removeLayer.id) {
                project.layers.remove(layer);
                // When the last layer is gone, the add button replaces the layer list.
                if (project.layers.isEmpty()) {
                    btnNewLayers.setVisibility(View.VISIBLE);
                    rvLayers.setVisibility(View.INVISIBLE);
                }
                break;
            }
        }
        // If the removed view was the selected one, the selection is cleared so later calls see no
        // layer.
        if (layerView == EditActivity.this.layerView) {
            EditActivity.this.layerView = null;
        }
        layerListAdapter2.setLayers(project.layers);
        layerListAdapter.setLayers(reverseLayers(project.layers));
        refreshLayers();
        if (ivEditEye.isSelected()) {
            toggleLayerVisibility();
        }
        if (videoPlayer != null) {
            videoPlayer.refresh();
        }
        preloadInBackground();
        // The layer's GL resources are destroyed on the render thread only after it has left the
        // view, the list and the adapter.
        videoTextureView.queueEvent(removeLayer::destroy);
    }

    private void onRestoreDefaultBlend(OptionDialog dialog, AdapterView<?> parent, View view, int position, long id) {
        // Recording is turned off and pending steps are cleared before the blend is reset.
        LayerOperations.instance.setRecording(false);
        LayerOperations.instance.clearPending();
        //恢复到默认的混合模式
        if (layerView != null && layerView.getLayer() != null) {
            Layer layer = layerView.getLayer();
            // The blend is reset only when its show state is non-zero.
            if (layer.blend != null && layer.blend.getShowState() != 0) {
                layer.blend = Blend.original;
            }
        }
        showBlendMenu();
        dialog.dismiss();
        Analytics.event("编辑页面", "混合", "恢复默认");
    }

    private void updateAdjustHints() {
        if (layerView == null || layerView.getLayer() == null || layerView.getLayer().adjust == null) {
            // With no adjust data, every adjust button loses its hint.
            for (VipRadioButton adjustBtn : adjustButtons) {
                adjustBtn.setHint(false);
            }
        } else {
            layerView.getLayer().adjust.updateAdjustHint(adjustButtons);
        }
    }

    private void refreshAdjustSeekBar() {
        updateAdjustHints();
        if (layerView == null || layerView.getLayer() == null) {
            subSeekBar.setVisibility(View.INVISIBLE);
            return;
        }

        Layer layer = layerView.getLayer();

        int checkedId = adjustMenu.getCheckedRadioButtonId();
        // hslBtn and highlightBtn open their own panels, so the slider is hidden for them.
        // highlightsBtn is a different button that uses the slider.
        subSeekBar.setVisibility(checkedId == R.id.hslBtn || checkedId == R.id.highlightBtn ? View.INVISIBLE : View.VISIBLE);

        if (layer.adjust != null) {
            if (layer.adjust.hsl != null) {
                postHslUpdate(layer.adjust.hsl.paramHSL);
            }
            updateHighlightMenu(layer.adjust.highlight);
        }
        // The default range is -100..100. Fade, vignette, grain, blur and glow switch to 0..100
        // before their progress is set, because the range must be set before the progress.
        subSeekBar.setRange(-100, 100);

        //保存原progressDrawable的边界
        Rect rect = subSeekBar.getProgressDrawable().getBounds();
        // A newly set drawable starts with empty bounds, so the saved bounds are put back after
        // the switch, whichever drawable is in place by then.
        subSeekBar.setProgressDrawable(getDrawable(R.drawable.seekbar_horizontal));

        switch (adjustMenu.getCheckedRadioButtonId()) {
            case R.id.brightnessBtn://亮度
                subSeekBar.setRangeProgress(layer.adjust.brightnessProgress);
                break;
            case R.id.contrastBtn://对比度
                subSeekBar.setRangeProgress(layer.adjust.contrastProgress);
                break;
            case R.id.highlightsBtn://高光
                subSeekBar.setRangeProgress(layer.adjust.highlightsProgress);
                break;
            case R.id.shadowsBtn://阴影
                subSeekBar.setRangeProgress(layer.adjust.shadowsProgress);
                break;
            case R.id.tempBtn://色温
                subSeekBar.setRangeProgress(layer.adjust.tempProgress);
                subSeekBar.setProgressDrawable(getDrawable(R.drawable.adjust_temperature_progress));
                break;
            case R.id.tintBtn://色调
                subSeekBar.setRangeProgress(layer.adjust.tintProgress);
                subSeekBar.setProgressDrawable(getDrawable(R.drawable.adjust_tint_progress));
                break;
            case R.id.hueBtn://色彩
                subSeekBar.setRangeProgress(layer.adjust.hueProgress);
                subSeekBar.setProgressDrawable(getDrawable(R.drawable.hue_slider_track));
                break;
            case R.id.saturationBtn://饱和度
                subSeekBar.setRangeProgress(layer.adjust.saturationProgress);
                break;
            case R.id.exposureBtn://曝光
                subSeekBar.setRangeProgress(layer.adjust.exposureProgress);
                break;
            case R.id.vibranceBtn://自然饱和
                subSeekBar.setRangeProgress(layer.adjust.vibranceProgress);
                break;
            case R.id.fadeBtn://衰退
                subSeekBar.setRange(0, 100);
                subSeekBar.setRangeProgress(layer.adjust.fadeProgress);
                break;
            case R.id.ambianceBtn://环境
                subSeekBar.setRangeProgress(layer.adjust.ambianceProgress);
                break;
            case R.id.sharpenBtn://锐化
                subSeekBar.setRangeProgress(layer.adjust.sharpenProgress);
                break;
            case R.id.vignetteBtn://暗角
                subSeekBar.setRange(0, 100);
                subSeekBar.setRangeProgress(layer.adjust.vignetteProgress);
                break;
            case R.id.grainBtn://颗粒
                subSeekBar.setRange(0, 100);
                subSeekBar.setRangeProgress(layer.adjust.grainProgress);
                break;
            case R.id.blurBtn://模糊
                subSeekBar.setRange(0, 100);
                subSeekBar.setRangeProgress(layer.adjust.blurProgress);
                break;
            case R.id.glowBtn://辉光
                subSeekBar.setRange(0, 100);
                subSeekBar.setRangeProgress(layer.adjust.glowProgress);
                break;
        }

        // Without this, the replaced track would draw with zero size until the next layout.
        subSeekBar.getProgressDrawable().setBounds(rect);

        // The contrast icon is shown only on the adjust panel (mainTab 1, subMode 4).
        if (mainTab == 1 && subMode == 4) {
            ivContrast.setVisibility(View.VISIBLE);
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void replaceLayerImage(Layer layer, boolean replaceMask) {

        final OperateImageBean oib = layer.getImageBean(project.id);

        final Layer copyLayer = new ImageLayer();
        // copyLayer keeps the pre-change state. restoreLayerFromCopy later gets it together with
        // the old image bean on the main thread.
        copyLayer.copyFromLayer(layer, true); // 保存layer修改前的状态
        layer.stickerScaleType = 3;
        String path = feature.params.imagePath;
        if (replaceMask) {
            // Mask images are loaded with a 1920 limit and cropped to the layer's aspect ratio
            // before being saved.
            float renderLimit = 1920;
            Bitmap bitmap = BitmapUtil.decodeScaled(path, (int) renderLimit);
            // The float cast keeps the ratio fractional: a layer of 800 x 600 gives 1.333, where
            // integer division would give 1.
            RectUtils.CanvasSize2 size = RectUtils.aspectFit(bitmap.getWidth(), bitmap.getHeight(), (float) layer.width / layer.height);
            Bitmap croped = BitmapUtil.crop(bitmap, (int) size.x, (int) size.y, (int) size.width, (int) size.height);
            // nanoTime keeps each cached mask file name distinct between calls.
            path = PathManager.getInstance().getCacheDir() + System.nanoTime() + ".png";
            BitmapUtil.saveBitmap(croped, path);
            if (croped != null && croped.isRecycled() == false) {
                croped.recycle();
            }
        }
        layer.changeImage(path, project.id, false, replaceMask);
        // The layer gets a new random id once its image has changed.
        layer.id = UUID.randomUUID().getLeastSignificantBits();
        ThreadUtil.runOnUi(() -> recordLayerReplace(layer, copyLayer, oib));
    }

    private void applyIntentStickerGroup(LoadingDialog loadingDialog) {
        // The loading dialog closes first, whether or not a sticker group is opened.
        loadingDialog.dismiss();
        // The extra is optional. Null or empty leaves the sticker layout as it is.
        String stickerGroup = getIntent().getStringExtra("stickerGroup");
        if (stickerEditLayout != null && !TextUtils.isEmpty(stickerGroup)) {
            stickerEditLayout.showStickerGroup(stickerGroup);
        }
    }

    private void clearImageCaches(OperateImageBean beforeImageBean, Layer backupLayer, Layer redoLayer) {
        beforeImageBean.clearCacheImage();
        // clear history bitmaps
        FileUtils.deleteFile(backupLayer.getEraserHandleImage(project.id));
        // The crop and eraser tools start from copies of the current image, so they work on the
        // new image rather than the one before this change.
        FileUtils.copyFile(backupLayer.getImagePath(project.id), backupLayer.getCombineCropOriginalImage(project.id));
        FileUtils.copyFile(backupLayer.getImagePath(project.id), backupLayer.getEraserOriginalImage(project.id));

        // Read only after the copies above, so the undo record holds the final state.
        // beforeImageBean must have been captured before the layer changed.
        OperateImageBean afterImageBean = backupLayer.getImageBean(project.id);

        ImageSwapper.instance.recordImageChange(layerView, redoLayer, beforeImageBean, afterImageBean);
    }

    private void initNewLayer(Layer layer, int imageWidth, int imageHeight, float imageRotation, OperateImageBean beforeImageBean, Layer backupLayer, String path) {
        // Uses the low 64 bits of a random UUID as the new layer id.
        layer.id = UUID.randomUUID().getLeastSignificantBits();
        layer.width = imageWidth;
        layer.height = imageHeight;
        layer.rotation = imageRotation;
        layer.isInitialized = true;
        // Drops any reshape from the previous image, since its vertices no longer match the new
        // dimensions.
        layer.reshapeVertexes = null;

        initLayer(layer, canvasSize.width, canvasSize.height, null, true);
        // The swap and undo recording run off the UI thread, after the layer is set up here.
        ThreadUtil.runBackground(() -> clearImageCaches(beforeImageBean, layer, backupLayer));
    }

    private void applyTwoLayerResults(Bitmap serviceOutputBitmap, String operationId, Bitmap secondaryBitmap, FeaturesProgressDialog featuresProgressDialog) {
        if (project == null || layerView == null) {
            return;
        }

        if (project.layers == null || canvasSize == null || videoPlayer == null) {
            return;
        }

        // step 1: replace the image of the second-to-last layer
        int size = feature.params.ls.size();
        int layerIdx = size - 2;

        Layer layer = project.layers.get(feature.params.ls.get(layerIdx).idx);
        selectLayerById(layer.id);

        // Both bitmaps are written to the same operationId path. addLayerFromPath must finish with
        // the first file before the second save overwrites it, so these steps stay in this order.
        BitmapUtil.saveBitmap(serviceOutputBitmap, operationId);
        addLayerFromPath(layer, operationId, false);
        videoPlayer.refresh();

        // step 2: replace the image of the last layer
        layerIdx++;
        layer = project.layers.get(feature.params.ls.get(layerIdx).idx);
        selectLayerById(layer.id);

        BitmapUtil.saveBitmap(secondaryBitmap, operationId);
        addLayerFromPath(layer, operationId, false);
        videoPlayer.refresh();

        // Both bitmaps are recycled after use, so callers must not touch them once this returns.
        featuresProgressDialog.dismiss();

        if (!serviceOutputBitmap.isRecycled()) {
            serviceOutputBitmap.recycle();
        }
        if (!secondaryBitmap.isRecycled()) {
            secondaryBitmap.recycle();
        }
        // A failure on one layer stops the loop for the remaining layers but does not escape this
        // method.
        try {
            for (int i = 0; i < project.layers.size(); i++) {
                project.layers.get(i).clearCacheHandleImage(project.id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onFilterDownloadResult(Layer layer0, Filter filter, boolean downloaded, Dialog dialog) {
        // The filter is applied only if the progress dialog is still showing. Every other case,
        // including a download that succeeds after the dialog has closed, goes to the
        // network-error branch.
        if (downloaded && featuresProgressDialog.isShowing()) {
            featuresProgressDialog.dismiss();
            if (layer0 != null) {
                selectLayerById(layer0.id);

            }
            applyFilter(filter, 0);
            ImageSwapper.instance.recordFilter(layerView);
            applyMenuState(1, 1);
            // auto scroll to selected;
            rvList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rvList.scrollToPosition(filterListAdapter.getSelectedPosition());
                }
            }, 10000L);
        } else {
            ToastUtil.show(R.string.Network_error_Please_try_again);
            dialog.dismiss();
            setResult(RESULT_CANCELED);
            exitEditor();
        }

    }

    private void refreshAdjustState() {
        // Any open sub mode (non-zero) marks the state as needing a save.
        boolean needSave = subMode != 0;
        ImageSwapper.instance.updateState(needSave, true, false, true);
    }

    private void onAdjustTutorialStep() {
        applyMenuState(1, 4);
        showInteractiveTutorialStep(1, 2);
        Analytics.sendEvent("编辑页面", "交互式教程_调整_步骤二_调整");
    }

    private void showInteractiveGuide() {
        interactiveDialog.showIn(container);
    }

    private void showInteractiveForLayers(ShowLayersDialog layersDialog) {
        interactiveDialog.setHighlightBounds(
                layersDialog.tabOptions.getRight() - layersDialog.tabOptions.getWidth(),
                layersDialog.tabOptions.getTop() + DensityUtils.dp2px(200.0F),
                layersDialog.tabOptions.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        interactiveDialog.setHideAction(() -> hideDemoLayers(layersDialog));
        interactiveDialog.setDiscardAction(() -> discardLayersFromStep(layersDialog));
        interactiveDialog.setDoneAction(() -> applyShowLayers(layersDialog));
    }

    private void setPlayerLayer(ImageLayer imageLayer) {
        if (videoPlayer != null) {
            videoPlayer.releaseLayer(imageLayer);
        }
    }

    private void updateMenuStateFlag(boolean flag) {
        closeSubMenu(flag, true);
    }

    private void resetMenuVisibility() {
        tabTitle.setVisibility(View.GONE);
        ivHelp.setVisibility(View.GONE);
        bottomMenu.setVisibility(View.VISIBLE);
        toolsMenu.setVisibility(View.GONE);
        effectsMenu.setVisibility(View.GONE);
        rotateMenu.setVisibility(View.GONE);
        styleMenu.setVisibility(View.GONE);
        groupMenu.setVisibility(View.GONE);
        subSeekBar.setVisibility(View.GONE);
        rvGroups.setVisibility(View.VISIBLE);
        ivContrast.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the seek bar's space in the layout.
        progressSeekBar.setVisibility(View.INVISIBLE);
        btnFilterAdaptAll.setVisibility(View.INVISIBLE);
        portraitMenu.setVisibility(View.GONE);

        fitMenu.setVisibility(View.GONE);
        btnFullPreview.setVisibility(View.GONE);
        ivErase.setVisibility(View.GONE);
        ivFilterFavorite.setVisibility(View.GONE);

        // With main tab 1 and sub mode 4, the adjust menu and sub menu stay visible.
        boolean multiSelectAdjust = mainTab == 1 && subMode == 4;

        // Collapses with a height animation only when both menus are already visible. Visibility
        // changes in onAnimationEnd so the views stay laid out until the collapse finishes.
        if (subMenu.getVisibility() == View.VISIBLE && adjustMenu.getVisibility() == View.VISIBLE && !multiSelectAdjust) {
            RecyclerScrollUtils.animateHeight(adjustMenu, adjustMenu.getHeight(), 0, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    adjustMenu.setVisibility(View.GONE);
                    subMenu.setVisibility(View.GONE);
                }
            });
        } else {
            boolean layerAdjustMode = multiSelectAdjust;
            if (!layerAdjustMode) {
                adjustMenu.setVisibility(View.GONE);
                subMenu.setVisibility(View.GONE);
            }
        }
        intensitySeekBar.setVisibility(View.VISIBLE);
        tvIntensity.setVisibility(View.VISIBLE);
        progressSeekBar.setVisibility(View.INVISIBLE);
    }

    private void postDeferredTask() {
        ThreadUtil.runBackground(() -> {
            loadFileGroups();
        });
    }

    private void duplicateLayerFromView(LayerView fromLayerView) {
        if (fromLayerView == null || fromLayerView.getLayer() == null) return;

        Layer fromLayer = fromLayerView.getLayer();
        Layer duplicateLayer = fromLayer.duplicateLayer(project.id);

        // The copy joins the project before it is initialised against the canvas size. The undo
        // record is made afterwards.
        project.addLayer(duplicateLayer);
        addLayerView(duplicateLayer, canvasSize.width, canvasSize.height, null, true);
        ImageSwapper.instance.recordAddLayer(layerView);
    }

    private void replaceLayerImage(Layer targetLayer, File sourceFile, boolean forceClearStyle, ArtStyle artStyle, boolean allowInpaint) {
        // Captured before changeImage so the previous image can still be restored.
        OperateImageBean beforeImage = targetLayer.getImageBean(project.id);
        targetLayer.changeImage(sourceFile.getAbsolutePath(), project.id, false, true);

        // Art-style handling touches views, so it runs on the UI thread.
        ThreadUtil.runOnUi(() -> {
            replaceLayerArtStyle(targetLayer, forceClearStyle, artStyle, allowInpaint, beforeImage);
        });
    }

    private void saveTempBitmap(Bitmap face, Bitmap hair, FaceDetectResult rectF, int what) {
        // newFileName gives each temp PNG its own name inside the ".temp" cache directory.
        String path = FileUtil.getDir(".temp") + FileUtil.newFileName() + ".png";

        Bitmap result = hair;
        // Only the hair bitmap is saved; face is recycled unused. Both inputs are recycled, so
        // callers must not reuse them.
        BitmapUtil.saveBitmap(result, path);

        if (face != null && !face.isRecycled()) {
            face.recycle();
        }

        if (hair != null && !hair.isRecycled()) {
            hair.recycle();
        }

        ThreadUtil.runOnUi(() -> {
            applyRgbEffect(path);
        });
    }

    private void mergeBitmapsToTemp(Bitmap faceBitmap, Bitmap hairMask, Bitmap hairyFaceBitmap, FaceDetectResult rectF, int what) {

        Bitmap hairyFaceMask = BitmapFilterUtils.createMask(hairyFaceBitmap);

        // Applies the mask built from hairyFaceBitmap to faceBitmap, with Color.WHITE passed as
        // the fill.
        Bitmap addFaceBmp = BitmapFilterUtils.applyMask(faceBitmap, hairyFaceMask, Color.WHITE);

        // If the masked bitmap cannot be made, the progress dialog is closed and no layer is
        // added.
        if (addFaceBmp == null || addFaceBmp.isRecycled()) {
            featuresProgressDialog.dismiss();
            return;
        }

        String path = FileUtil.getDir(".temp") + FileUtil.newFileName() + ".png";

        Bitmap result = addFaceBmp;
        BitmapUtil.saveBitmap(result, path);

        // All inputs are recycled after the save, so the caller must not use them again.
        if (faceBitmap != null && !faceBitmap.isRecycled()) {
            faceBitmap.recycle();
        }

        if (addFaceBmp != null && !addFaceBmp.isRecycled()) {
            addFaceBmp.recycle();
        }

        if (hairMask != null && !hairMask.isRecycled()) {
            hairMask.recycle();
        }
        if (hairyFaceBitmap != null && !hairyFaceBitmap.isRecycled()) {
            hairyFaceBitmap.recycle();
        }

        ThreadUtil.runOnUi(() -> {
            addImageLayer(path);
        });
    }

    private void dismissInteractiveFinish() {
        if (interactiveFinishDialog != null) {
            interactiveFinishDialog.dismiss();
        }
        // Guide mode is switched off before the tutorial step resets to 0, 0.
        ImageSwapper.instance.setGuideMode(false);
        showInteractiveTutorialStep(0, 0);
    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        // Clears the flag on every dismissal, whichever way the dialog was closed.
        confirmingPrompt = false;
    }

    private void trackCropStep() {
        Analytics.sendEvent("编辑页面", "交互式教程_裁剪_步骤二_点击裁剪");
        startCropActivity();
    }
    private boolean cropMode = false;

    /**
     * Closes the open sub menu; when {@code confirm} is set the current change is kept and logged.
     */
    private void closeSubMenu(boolean confirm, boolean checkLimit) {
        // A confirm with checkLimit on a locked item stops here for non-VIP users: the sub menu
        // stays open and nothing is recorded or logged. VIP users go through the free-limit check
        // and then close as usual.
        boolean isVip = VipManager.getInstance().isVip();
        if (confirm && checkLimit && hasVipLockedEffect(!isVip)) {
            if (!isVip) {
                return;
            }
            handleFreeLimit(FreeLimitDialog.checkAndShow(this));
        }
        rvFavoriteFilter.setVisibility(View.INVISIBLE);
        rvList.setVisibility(View.VISIBLE);
        // This is set on both confirm and cancel, before any branch runs.
        editing = true;
        ivFilterFavorite.setVisibility(View.GONE);
        ivAddLayer.setVisibility(View.VISIBLE);
        tabShowLayer.setVisibility(View.VISIBLE);
        if (cropMode && confirm) {
            CanvasSizeAdapter adapter = canvasSizeAdapter;
            if (adapter != null) {
                CanvasSize size = adapter.getSelected();
                // a custom size takes the cropped area
                if (size != null && size.id == -1) {
                    RectF croppedRect = cropCanvasView.getActualCropRect();
                    // The float rect is truncated by the int cast, so a 300.7 x 199.9 crop becomes
                    // 300 x 199. The rect itself is kept unrounded in cropRect.
                    size.width = (int) croppedRect.width();
                    size.height = (int) croppedRect.height();
                    size.cropRect = croppedRect;
                    // The size is applied before the recorder hears about it.
                    applyCanvasSize(size, 2);
                    LayerOperations.instance.changeCanvasSize(size);
                }
            }
        }
        // Runs for every close that gets past the limit check, whether confirmed or cancelled.
        LayerOperations.instance.finishOperation(confirm);
        // Cancelling while an exposure is pending reopens main tab 1, sub mode 7. The crop,
        // sticker and menu-reset branches below are then skipped.
        if (isExposurePending() && !confirm) {
            applyMenuState(1, 7);
            LayerOperations.instance.markSubStart();
        } else if (cropMode) {
            if (confirm) {
                Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u753b\u5e03\u5c3a\u5bf8",
                        "\u753b\u5e03\u786e\u5b9a");
            }
            // The crop overlay is hidden before crop mode is switched off.
            cropCanvasView.setVisibility(View.INVISIBLE);
            setCanvasSizeMode(false);
        } else if (processing) {
            closeStickerEdit();
            if (confirm) {
                // Each sticker layer is logged once. Its notStatistics flag is cleared afterwards,
                // so later confirms don't log it again.
                for (Layer layer : project.layers) {
                    if (layer instanceof ImageLayer) {
                        ImageLayer imageLayer = (ImageLayer) layer;
                        if (imageLayer.notStatistics) {
                            Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u8d34\u7eb8",
                                    "\u4f7f\u7528\u8d34\u7eb8" + imageLayer.stickerName);
                            imageLayer.notStatistics = false;
                        }
                    }
                }
                Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u8d34\u7eb8", "\u8d34\u7eb8\u786e\u5b9a");
            }
        } else {
            if (confirm) {
                LayerView currentView = layerView;
                if (currentView != null && currentView.getLayer() != null) {
                    Layer layer = layerView.getLayer();
                    // Only the listed tab/mode pairs log on confirm. An id of 0 on the blend,
                    // filter, effect, watercolor, sky filter or exposure counts as nothing chosen
                    // and is not logged.
                    int mainTab = this.mainTab;
                    if (mainTab == 0) {
                        int mode = subMode;
                        Blend blend;
                        if (mode == 2 && (blend = layer.blend) != null && blend.id != 0) {
                            Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u6df7\u5408",
                                    "\u4f7f\u7528\u666e\u901a");
                            Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u6df7\u5408",
                                    "\u6df7\u5408\u786e\u5b9a");
                        } else if (mode == 3) {
                            Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u65cb\u8f6c",
                                    "\u65cb\u8f6c\u786e\u5b9a");
                        } else if (mode == 5) {
                            Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u4e0d\u900f\u660e\u5ea6",
                                    "\u4e0d\u900f\u660e\u5ea6\u786e\u5b9a");
                        }
                    } else if (mainTab == 1) {
                        int mode = subMode;
                        Filter filter;
                        if (mode == 1 && (filter = layer.filter) != null && filter.id != 0) {
                            Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u6ee4\u955c",
                                    "\u4f7f\u7528\u6ee4\u955c" + layer.filter.tag);
                            Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u6ee4\u955c",
                                    "\u6ee4\u955c\u786e\u5b9a");
                            // The group event is logged only when the filter id maps to a known
                            // group.
                            FilterGroup group = ShopManager.getInstance().findFilterGroup(layer.filter.id);
                            if (group != null) {
                                Analytics.logEvent("\u666e\u901a\u6ee4\u955c", "\u786e\u5b9a", group.category);
                            }
                        } else {
                            Effect glitch;
                            if (mode == 2 && (glitch = layer.glitch) != null && glitch.id != 0) {
                                Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u7279\u6548",
                                        "\u4f7f\u7528\u7279\u6548" + layer.glitch.title);
                                Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u7279\u6548",
                                        "\u7279\u6548\u786e\u5b9a");
                            } else if (mode == 3 && layer.artStyle != null) {
                                Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u827a\u672f\u6ee4\u955c",
                                        "\u4f7f\u7528\u827a\u672f\u6ee4\u955c" + layer.artStyle.name);
                                Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u827a\u672f\u6ee4\u955c",
                                        "\u827a\u672f\u6ee4\u955c\u786e\u5b9a");
                            } else if (mode == 4) {
                                Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u8c03\u8282",
                                        "\u8c03\u8282\u786e\u5b9a");
                            } else {
                                Watercolor watercolor;
                                if (mode == 5 && (watercolor = layer.watercolor) != null && watercolor.id != 0) {
                                    Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u6c34\u5f69\u6ee4\u955c",
                                            "\u786e\u5b9a" + layer.watercolor.name);
                                    Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u6c34\u5f69\u6ee4\u955c",
                                            "\u786e\u5b9a");
                                } else {
                                    SkyFilter skyFilter;
                                    if (mode == 6 && (skyFilter = layer.skyFilter) != null && skyFilter.id != 0) {
                                        Analytics.logEvent("\u7f16\u8f91\u9875\u9762",
                                                "\u5929\u7a7a\u6ee4\u955c", "\u786e\u5b9a" + layer.skyFilter.title);
                                        Analytics.logEvent("\u7f16\u8f91\u9875\u9762",
                                                "\u5929\u7a7a\u6ee4\u955c", "\u786e\u5b9a");
                                    } else if (mode == 7) {
                                        Exposure exposure = layer.exposure;
                                        if (exposure != null && exposure.id != 0) {
                                            Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u53cc\u66dd",
                                                    "\u53cc\u66dd\u786e\u5b9a" + layer.exposure.name);
                                            Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u53cc\u66dd",
                                                    "\u53cc\u66dd\u786e\u5b9a");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Only this branch drops back to sub mode 0 of the current main tab.
            applyMenuState(this.mainTab, 0);
        }
        // This runs after every branch, including the exposure reopen.
        rvList.setSelected(false);
        refreshEditState();
    }

    private void showSubMenuView(View view) {
        // Returns early with no layer selected or when the view is already showing, so the events
        // below are logged once per opening.
        if (!hasSelectedLayer()) {
            return;
        }
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        RecyclerScrollUtils.animateHeight(view, 0, subMenu.getHeight());
        // Analytics covers only main tab 1, sub modes 1, 2, 3, 5, 6 and 7. Mode 4 and main tab 0
        // log nothing here.
        if (mainTab == 1) {
            int mode = subMode;
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        if (mode != 5) {
                            if (mode != 6) {
                                if (mode == 7) {
                                    Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u53cc\u66dd",
                                            "\u8bbe\u7f6e");
                                }
                            } else {
                                Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u5929\u7a7a\u6ee4\u955c",
                                        "\u8bbe\u7f6e");
                            }
                        } else {
                            Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u6c34\u5f69\u6ee4\u955c",
                                    "\u8bbe\u7f6e");
                        }
                    } else {
                        Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u827a\u672f\u6ee4\u955c",
                                "\u8bbe\u7f6e");
                    }
                } else {
                    Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u7279\u6548", "\u8bbe\u7f6e");
                }
            } else {
                Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u6ee4\u955c", "\u8bbe\u7f6e");
            }
        }
    }

    /**
     * When the list is already selected, this only reselects the current layer's art style.
     * Otherwise it first swaps the art style adapters into both lists. With no layer, null is
     * passed.
     */
    private void toggleArtStyleList() {
        boolean selected = rvList.isSelected();
        ArtStyle style = null;
        if (selected) {
            LayerView currentView = layerView;
            applyArtStyle(currentView != null && currentView.getLayer() != null ? layerView.getLayer().artStyle : style, 0);
        } else {
            rvGroups.setAdapter(artStyleGroupAdapter);
            // Old scroll listeners are cleared first, so repeated toggles don't stack listeners on
            // rvList.
            rvList.clearOnScrollListeners();
            rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                    super.onScrollStateChanged(view, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);
                    // While ivContrast is selected, scrolling leaves the group tabs alone.
                    if (EditActivity.this.ivContrast.isSelected()) {
                        return;
                    }
                    // keep the group tabs in step with the scrolled list
                    EditActivity.this.artStyleGroupAdapter.selectByPosition(RecyclerScrollUtils.findFirstVisiblePosition(view));
                    EditActivity activity = EditActivity.this;
                    RecyclerScrollUtils.scrollToCenter(activity.rvGroups, activity.artStyleGroupAdapter.getSelectedPosition(), true);
                }
            });
            rvList.setAdapter(artStyleListAdapter);
            LayerView currentView = layerView;
            applyArtStyle(currentView != null && currentView.getLayer() != null ? layerView.getLayer().artStyle : style, 0);
            // Posted so the group sync runs after the new adapter and selection are in place.
            rvList.postDelayed(() -> syncArtStyleGroupSelection(), 100L);
        }
    }

    private void syncAndContinue() {
        syncProject();
        // onProjectSynced runs on the UI thread 200 ms after syncProject returns.
        ThreadUtil.runOnUiDelayed(() -> onProjectSynced(), 200L);
    }

    /**
     * Any group other than index 0 scrolls the full list to that group's first filter.
     */
    private void onFilterGroupClick(FilterGroup group) {
        // the first group is the favorites list
        if (filterGroups.indexOf(group) != 0) {
            rvFavoriteFilter.setVisibility(View.INVISIBLE);
            rvList.setVisibility(View.VISIBLE);
            int position = 0;
            // The start offset is the sum of filter counts of all earlier groups, index 0
            // included. With sizes 5, 8, 12, the third group starts at 13. A group not found in
            // the loop yields the total count.
            for (FilterGroup filterGroup : filterGroups) {
                if (filterGroup == group) {
                    break;
                }
                position += filterGroup.filters.size();
            }
            ((LinearLayoutManager) rvList.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            RecyclerScrollUtils.scrollToCenter(rvGroups, filterGroupAdapter.getSelectedPosition(), true);
            return;
        }
        // An empty favorites list is handed to onFavoriteFiltersEmpty, and the visible list is
        // left unchanged.
        if (ResourceCache.instance.favoriteGroup.filters.size() == 0) {
            onFavoriteFiltersEmpty();
            return;
        }
        filterFavoriteAdapter.notifyDataSetChanged();
        rvFavoriteFilter.setVisibility(View.VISIBLE);
        rvList.setVisibility(View.INVISIBLE);
    }

    private void openStickersFromIntent(LoadingDialog dialog) {
        applyMenuState(3, 0);
        // The sticker group from the intent is applied 480 ms after switching to menu 3 on the UI
        // thread.
        ThreadUtil.runOnUiDelayed(() -> applyIntentStickerGroup(dialog), 480L);
    }

    /**
     * A null size skips layer.init. The layer is still fitted to the current canvas size.
     */
    private void applyImageToLayer(RectUtils.CanvasSize2 size, Layer layer, OperateImageBean bean, Layer sourceLayer, String path) {
        if (size != null) {
            layer.init(size);
        }
        RectUtils.CanvasSize2 currentSize = canvasSize;
        initLayer(layer, currentSize.width, currentSize.height, null, true);
        // Cleared after initLayer, so the layer carries no reshape vertexes.
        layer.reshapeVertexes = null;
        // Cache clearing runs off the UI thread, after the layer is already set up.
        ThreadUtil.runBackground(() -> clearImageCaches(bean, layer, sourceLayer));
    }

    private void setCurrentStep(EditStep step) {
        // This overwrites the slot at stepIndex. The array must already be long enough.
        operations[stepIndex] = step;
        Interactive interactive = this.interactive;
        // In tutorial 9, recording a step opens main tab 1, sub mode 0 and marks the tutorial step
        // finished.
        if (interactive != null && interactive.id == 9) {
            applyMenuState(1, 0);
            interactiveDialog.setNextEnabled(true);
        }
    }

    /**
     * The mask is built on the calling thread. Both bitmaps and the dialog are then handed to the
     * UI thread.
     */
    private void createMaskAndApply(Bitmap bitmap, String path, FeaturesProgressDialog dialog) {
        Bitmap mask = BitmapFilterUtils.createMask(bitmap);
        ThreadUtil.runOnUi(() -> applyTwoLayerResults(bitmap, path, mask, dialog));
    }

    private void openArtStyleMenu() {
        applyMenuState(1, 3);
    }

    private void onTutorialColorSplashStep() {
        startColorSplash(layerView);
        Analytics.logPage("\u7f16\u8f91\u9875\u9762",
                "\u4ea4\u4e92\u5f0f\u6559\u7a0b_\u6cfc\u8272_\u6b65\u9aa4\u4e8c_\u6cfc\u8272");
    }

    private void positionInteractiveDialog(ShowLayersDialog dialog) {
        // The x is right minus width, i.e. the left edge of tabOptions. The y is 200 dp below its
        // top. The width matches tabOptions, and -2 is WRAP_CONTENT for the height.
        interactiveDialog.setHighlightBounds(dialog.tabOptions.getRight() - dialog.tabOptions.getWidth(),
                dialog.tabOptions.getTop() + DensityUtils.dp2px(200.0F), dialog.tabOptions.getWidth(), -2);
    }

    private void onProjectLoadingDone(long startTime, LoadingSavingProjectDialog dialog) {
        long elapsed = System.currentTimeMillis() - startTime;
        // Each bucket's upper bound is inclusive, so exactly 1000 ms lands in the first and 1001
        // ms in the second.
        if (elapsed <= 1000L) {
            Analytics.sendEvent("\u5b8c\u6210loading_1\u79d2\u4ee5\u5185");
        } else if (elapsed <= 2000L) {
            Analytics.sendEvent("\u5b8c\u6210loading_1\u52302\u79d2");
        } else if (elapsed <= 3000L) {
            Analytics.sendEvent("\u5b8c\u6210loading_2\u52303\u79d2\u4ee5\u5185");
        } else if (elapsed <= 4000L) {
            Analytics.sendEvent("\u5b8c\u6210loading_3\u52304\u79d2\u4ee5\u5185");
        } else if (elapsed <= 5000L) {
            Analytics.sendEvent("\u5b8c\u6210loading_4\u52305\u79d2\u4ee5\u5185");
        } else {
            Analytics.sendEvent("\u5b8c\u6210loading_5\u79d2\u4ee5\u4e0a");
        }
        // The dialog is dismissed before checkSaveTrigger runs.
        dialog.dismiss();
        checkSaveTrigger();
    }

    private void refreshAdaptersOrPrompt() {
        // This reads as (!processing and bottomLayers hidden) or checkProjectLayers() false.
        // Otherwise the project layers are shown instead.
        if (!processing && bottomLayers.getVisibility() != View.VISIBLE || !checkProjectLayers()) {
            // Without full unlock or VIP, the adapters are never refreshed. At most a
            // remove/restore prompt is offered, and only when none is already open.
            if (!BillingManager.isFullyUnlocked() && !VipManager.getInstance().isVip()) {
                if (!confirmingPrompt && !VipManager.getInstance().isVip() && hasVipLockedEffect(false)) {
                    int mainTab = this.mainTab;
                    // Prompts exist only for main tab 0, sub mode 2 and main tab 1, sub mode 4.
                    // Other tabs return without showing anything.
                    if (mainTab == 0 && subMode == 2) {
                        String[] options = {getString(com.pic.master.R.string.Remove)};
                        OptionDialog dialog = new OptionDialog(this, options, null);
                        dialog.title(getString(com.pic.master.R.string.Remove_all_Pro_Blending)).show();
                        dialog.titleTextSize(15.0F);
                        dialog.setOnItemClickListener((parent, itemView, position, id) -> onRestoreDefaultBlend(dialog, parent, itemView, position, id));
                        // The flag is set once the dialog is shown. The dismiss listener is
                        // attached after that.
                        confirmingPrompt = true;
                        dialog.setOnDismissListener(dialogInterface -> onDialogDismissed(dialogInterface));
                    } else if (mainTab == 1 && subMode == 4) {
                        String[] options = {getString(com.pic.master.R.string.Restore)};
                        OptionDialog dialog = new OptionDialog(this, options, null);
                        dialog.title(getString(com.pic.master.R.string.Restore_all_Pro_adjustments)).show();
                        dialog.titleTextSize(15.0F);
                        dialog.setOnItemClickListener((parent, itemView, position, id) -> resetAdjustDefault(dialog, parent, itemView, position, id));
                        confirmingPrompt = true;
                        dialog.setOnDismissListener(dialogInterface -> onDialogDismiss(dialogInterface));
                    }
                }
                return;
            }
            // Each adapter is null-checked because any of them may still be unset. A missing one
            // is skipped without affecting the rest.
            RecyclerView.Adapter adapter = blendListAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            RecyclerView.Adapter filterAdapter = filterListAdapter;
            if (filterAdapter != null) {
                filterAdapter.notifyDataSetChanged();
            }
            RecyclerView.Adapter effectAdapter = effectListAdapter;
            if (effectAdapter != null) {
                effectAdapter.notifyDataSetChanged();
            }
            RecyclerView.Adapter artStyleAdapter = artStyleListAdapter;
            if (artStyleAdapter != null) {
                artStyleAdapter.notifyDataSetChanged();
            }
            RecyclerView.Adapter exposureListAdapter = exposureAdapter;
            if (exposureListAdapter != null) {
                exposureListAdapter.notifyDataSetChanged();
            }
            RecyclerView.Adapter watercolorListAdapter = watercolorAdapter;
            if (watercolorListAdapter != null) {
                watercolorListAdapter.notifyDataSetChanged();
            }
            RecyclerView.Adapter skyFilterAdapter = skyFilterListAdapter;
            if (skyFilterAdapter != null) {
                skyFilterAdapter.notifyDataSetChanged();
            }
            RadioGroup adjustMenu = this.adjustMenu;
            if (adjustMenu != null) {
                // The adjust menu is redrawn along with the lists.
                adjustMenu.invalidate();
            }
            return;
        }
        setLayersMode(true);
    }

    private void showFinishDialog(boolean useSelfPic
            , InteractiveFinishDialog.Callback cancelCallback
            , InteractiveFinishDialog.Callback finishCallback
            , InteractiveFinishDialog.Callback onQuaternaryFinish
            , InteractiveFinishDialog.Callback fourthTutorialFinish
            , InteractiveFinishDialog.Callback onFirstTutorialFinish) {
        // Any earlier finish dialog is closed first, so only one is shown at a time.
        if (interactiveFinishDialog != null) {
            interactiveFinishDialog.dismiss();
        }
        interactiveFinishDialog = new InteractiveFinishDialog(EditActivity.this, interactive, currentInteractive
                , useSelfPic
                , cancelCallback
                , finishCallback
                , onQuaternaryFinish, fourthTutorialFinish, onFirstTutorialFinish);
        interactiveFinishDialog.show();
        Analytics.logEvent("编辑页面", "交互式教程_" + interactive.getLcZhName() + "_完成教程");
    }

    private void showBlendMenu() {
        rvList.setAdapter(blendListAdapter);
        // With no selected layer, the original blend is shown.
        applyBlend(layerView != null && layerView.getLayer() != null ? layerView.getLayer().blend : Blend.original, 0);
        // The contrast button only belongs to the blend list opened from the tools tab.
        if (mainTab == 0 && subMode == 2) {
            ivContrast.setVisibility(View.VISIBLE);
        }
    }

    private void applyMenuState(int mainTab, int subMode) {
        // While a sticker job is running, every menu request is redirected to the sticker view
        // (tab 3, top level), so the menus cannot be switched until processing is cleared.
        if (processing) {
            subMode = 0;
            mainTab = 3;
        }

        //上次开启的菜单
        int oldMainTab = this.mainTab;
        int oldSubMode = this.subMode;

        this.mainTab = mainTab;
        this.subMode = subMode;

        resetMenuVisibility();

        // Sub mode 0 is the top level of a tab. Only there are the erase button and, for a project
        // with layers, the full preview button shown.
        if (this.subMode == 0) {
            if (this.mainTab != 3) {
                ivErase.setVisibility(View.VISIBLE);
            }

            if (project != null && !project.isEmptyLayer()) {
                btnFullPreview.setVisibility(View.VISIBLE);
            }
        }

        if (mainTab == 0) {
            if (subMode == 0) {
                toolsMenu.setVisibility(View.VISIBLE);
                bottomMenuRadioGroup.check(R.id.btnTools);
            } else if (subMode == 2) {
                tabTitle.setVisibility(View.VISIBLE);
                ivHelp.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.Blend);

                bottomMenu.setVisibility(View.GONE);
                subMenu.setVisibility(View.VISIBLE);
                groupMenu.setVisibility(View.VISIBLE);
                rvGroups.setVisibility(View.GONE);

                showBlendMenu();

                subSeekBar.setVisibility(View.VISIBLE);
                updateOpacitySeekBar();
            } else if (subMode == 3) {
                tabTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.Rotate);

                bottomMenu.setVisibility(View.GONE);
                subMenu.setVisibility(View.VISIBLE);
                rotateMenu.setVisibility(View.VISIBLE);
            } else if (subMode == 4) {
                tabTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.Reshape);

                bottomMenu.setVisibility(View.GONE);
                subMenu.setVisibility(View.VISIBLE);
                transformMenu.setVisibility(View.VISIBLE);
            } else if (subMode == 5) {
                tabTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.Opacity);

                bottomMenu.setVisibility(View.GONE);
                subMenu.setVisibility(View.VISIBLE);
                subSeekBar.setVisibility(View.VISIBLE);
                updateOpacitySeekBar();
            }
        } else if (mainTab == 1) {
            if (subMode == 0) {
                effectsMenu.setVisibility(View.VISIBLE);
                bottomMenuRadioGroup.check(R.id.btnEffects);
            } else if (subMode == 1) {
                tabTitle.setVisibility(View.VISIBLE);
                ivHelp.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.Filter);

                bottomMenu.setVisibility(View.GONE);
                subMenu.setVisibility(View.VISIBLE);
                groupMenu.setVisibility(View.VISIBLE);

                initFilterLists();
            } else if (subMode == 2) {
                tabTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.Glitch);

                bottomMenu.setVisibility(View.GONE);
                subMenu.setVisibility(View.VISIBLE);
                groupMenu.setVisibility(View.VISIBLE);

                setupRecyclers();
            } else if (subMode == 3) {
                tabTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.Art);

                bottomMenu.setVisibility(View.GONE);
                subMenu.setVisibility(View.VISIBLE);
                groupMenu.setVisibility(View.VISIBLE);

                toggleArtStyleList();
            } else if (subMode == 4) {
                tabTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.Adjust);

                bottomMenu.setVisibility(View.GONE);
                subMenu.setVisibility(View.VISIBLE);

                // The expand animation runs only when the adjust menu is not already showing, so
                // it does not play again.
                if (adjustMenu.getVisibility() != View.VISIBLE) {
                    RecyclerScrollUtils.animateHeight(adjustMenu, 0, DensityUtils.dp2px(50.0F));
                }
                refreshAdjustSeekBar();
            } else if (subMode == 5) {
                tabTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.Watercolor);

                bottomMenu.setVisibility(View.GONE);
                subMenu.setVisibility(View.VISIBLE);
                groupMenu.setVisibility(View.VISIBLE);
                rvGroups.setVisibility(View.GONE);

                initWatercolorList();
            } else if (subMode == 6) {
                tabTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.Magic_Sky);

                bottomMenu.setVisibility(View.GONE);
                subMenu.setVisibility(View.VISIBLE);
                groupMenu.setVisibility(View.VISIBLE);

                initSkyFilterLists();
            } else if (subMode == 7) {
                tabTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.Double_Exposure);

                bottomMenu.setVisibility(View.GONE);
                subMenu.setVisibility(View.VISIBLE);
                groupMenu.setVisibility(View.VISIBLE);
                rvGroups.setVisibility(View.GONE);

                refreshExposure();
            }
        } else if (mainTab == 3) {
            notifyStickerLayout();
            bottomFunction.setVisibility(View.INVISIBLE);

            // Tab 3 is never kept as the current state. The previous tab and sub mode are put
            // back, so when processing ends the menu state still names the menu that was open
            // before. Repeated calls while processing keep these same values.
            this.mainTab = oldMainTab;
            this.subMode = oldSubMode;

            tabTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.Stickers);

            bottomMenu.setVisibility(View.GONE);
            subMenu.setVisibility(View.INVISIBLE);
            groupMenu.setVisibility(View.INVISIBLE);

            // This is set after the sticker view is prepared, so the redirect above only applies
            // to later calls.
            processing = true;
        } else if (mainTab == 4) {
            if (subMode == 0) {
                styleMenu.setVisibility(View.VISIBLE);
                bottomMenuRadioGroup.check(R.id.btnStyle);
            }
        } else if (mainTab == 5) {
            if (subMode == 0) {
                portraitMenu.setVisibility(View.VISIBLE);
                bottomMenuRadioGroup.check(R.id.btnPortrait);
            }
        } else if (mainTab == 6) {
            if (subMode == 0) {
                fitMenu.setVisibility(View.VISIBLE);
            }
        }
    }

    private void processFeatureImage() {
        Bitmap bitmap = BitmapUtil.decode(feature.params.imagePath);
        // If the feature image cannot be decoded, the progress dialog is closed and no
        // segmentation starts.
        if (bitmap == null) {
            featuresProgressDialog.dismiss();
            return;
        }
        FaceDetectResult faceDetectResult = new FaceDetectResult();
        // Segmentation reports back through a callback, which saves the source bitmap together
        // with the mask and face result.
        SegmentEngine.getInstance().segment(bitmap, faceDetectResult, (maskBitmap, segmentFaceDetectResult, requestID) -> saveTempBitmap(bitmap, maskBitmap, segmentFaceDetectResult, requestID));
    }

    private void addImageLayer2(String imagePath) {
        // Each of these preconditions makes the call a silent no-op, so a missing project, view,
        // layer list or canvas adds nothing.
        if (project == null) {
            return;
        }
        if (layerView == null) {
            return;
        }
        if (project.layers == null) {
            return;
        }
        if (canvasSize == null) {
            return;
        }

        // The layer is placed at the current canvas size before the add step is recorded, so the
        // step captures its final placement.
        ImageLayer imageLayer = project.addImageLayer(imagePath);
        addLayerView(imageLayer, canvasSize.width, canvasSize.height, null, true);
        LayerOperations.instance.recordAddLayer(layerView);

        if (videoPlayer != null) {
            videoPlayer.requestRender();
            featuresProgressDialog.dismiss();
        }
    }

    private void dispatchImageOperation(OperateImageBean newImageBean, Layer imageLayer, int requestCode, Layer layer) {
        //清理缓存数据
        newImageBean.clearCacheImage();
        FileUtils.deleteFile(imageLayer.getEraserHandleImage(project.id));
        FileUtils.copyFile(
                imageLayer.getImagePath(project.id)
                , imageLayer.getCombineCropOriginalImage(project.id)
        );
        FileUtils.copyFile(
                imageLayer.getImagePath(project.id)
                , imageLayer.getEraserOriginalImage(project.id)
        );

        //原本的数据
        OperateImageBean oldImageBean = imageLayer.getImageBean(project.id);
        // 3010 and 3029 both replace the image. Any other code only refreshes the cached files and
        // adds no step.
        if (requestCode == 3010) {
            LayerOperations.instance.replaceImage(layerView, layer, newImageBean, oldImageBean);
        } else if (requestCode == 3011) {
            LayerOperations.instance.combineImage(layerView, layer, newImageBean, oldImageBean);
        } else if (requestCode == 3029) {
            LayerOperations.instance.replaceImage(layerView, layer, newImageBean, oldImageBean);
        } else if (requestCode == 3028) {
            LayerOperations.instance.replaceImageOfType(layerView, layer, newImageBean, oldImageBean, 38);
        }
    }

    private void resetAdjustDefault(OptionDialog confirmDialog, AdapterView<?> parent, View view, int position, long id) {
        //不记录数据
        LayerOperations.instance.setRecording(false);
        //恢复数据
        LayerOperations.instance.restore();
        //重置数据
        if (layerView != null && layerView.getLayer() != null) {
            Adjust adjust = layerView.getLayer().adjust;
            if (adjust != null) {
                adjust.removeVip();
            }
        }
        refreshAdjustSeekBar();

        confirmDialog.dismiss();

        Analytics.logSubEvent("编辑页面", "调节", "恢复默认");
    }

    //开了效果，加保护
    private void updateGlitchFilter(Layer imageLayer) {
        // A filter that fails to create or init is only logged, so the texture refresh below still
        // happens.
        try {
            if (imageLayer.glitch != null) {
                if (imageLayer.glitch.filter == null) {
                    imageLayer.glitch.filter = FilterFactory.getInstance().createFilter(imageLayer.glitch.name, 1.0F);
                }
                if (!imageLayer.glitch.filter.isInitialized()) {
                    imageLayer.glitch.filter.init();
                }
                imageLayer.glitch.filter.onOutputSizeChanged(videoTextureView.getWidth(), videoTextureView.getHeight());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //刷新图片数据
        imageLayer.isChangeTexture = true;
        if (videoPlayer != null) {
            videoPlayer.requestRender();
        }
    }

    private void showTutorialFinishDialog() {
        showFinishDialog(useSelfPic, cancelCallback, finishCallback, onQuaternaryFinish, fourthTutorialFinish, firstTutorialFinish);
    }

    private void openStyleMode() {
        showInteractiveTutorialStep(4, 0);
    }

    private void collapseTopBar() {
        postDeferredTask();
        // The album tab shrinks to its minimum height and the top bar hides but keeps its space.
        RecyclerScrollUtils.animateHeight(tabAlbum, 0, tabAlbum.getMinHeight());
        topBar.setVisibility(View.INVISIBLE);
    }

    private void showPressHint() {
        rlPressHint.setVisibility(View.VISIBLE);
        // The press hint switches to the hold hint after 2 seconds.
        ThreadUtil.runOnUiDelayed(this::switchToHoldHint, 2000L);
    }

    private void showCanvasSizeMenu() {
        rvList.setAdapter(canvasSizeAdapter);
        applyCanvasSize(project.canvasSize, 0);
    }

    private Project parseSharedProject(Intent shareIntent) {
        // This returns null when there is no stream, the path cannot be resolved or the file does
        // not exist. The project is marked dirty only when a project is created from the shared
        // file.
        Uri fileUri = shareIntent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (fileUri != null) {
            String filename = FileCopyUtil.getFilePath(this, fileUri);
            if (filename != null) {
                File file = new File(filename);
                if (file.exists()) {
                    Log.e("EditActivity", "ExtraShareFile:" + filename);
                    dirty = true;
                    return ProjectManager.getInstance().createProject(filename);
                }
            }
        }
        return null;
    }

    private void applyArtStyleToLayer(Layer imageLayer, boolean removeArtStyle, ArtStyle oldArtStyle, boolean fromOperation, Layer layer, ArtStyle newArtStyle, OperateImageBean oldImageBean) {
        selectLayerById(imageLayer.id);
        if (removeArtStyle) {
            initLayer(imageLayer, canvasSize.width, canvasSize.height, null, false);
        } else {
            // A layer with no previous style, or the original style, is set up again at full
            // canvas size instead of having its texture dropped.
            if (oldArtStyle == null || oldArtStyle.id == ArtStyle.original.id) {
                initLayer(imageLayer, canvasSize.width, canvasSize.height, null, true);
            } else if (imageLayer.textureId != -1) {
                // GL calls must run on the GL thread. The texture id is copied into the array
                // before the field is reset, so the deferred delete still gets the old id. -1
                // marks a layer with no texture.
                int[] textures = new int[1];
                textures[0] = imageLayer.textureId;
                videoTextureView.queueEvent(() -> GLES20.glDeleteTextures(1, textures, 0));
                imageLayer.textureId = -1;
            }
            applyArtStyle2(oldArtStyle);
        }
        // An undo step is recorded only for a new user change. Replaying an operation, or removing
        // a style, must not add one.
        if (!fromOperation && !removeArtStyle) {
            layer.artStyle = newArtStyle;
            LayerOperations.instance.recordArtStyleChange(layerView, layer, oldImageBean, imageLayer.getImageBean(project.id));
        }
    }

    private void scrollToEffectGroup(List<EffectGroup> groups, EffectGroup effectGroup) {
        // List positions start at 1, and the effects of every group before the target are added
        // on. Example: with group sizes 3 and 5, the second group starts at 1 + 3 = 4. A group not
        // in the list scrolls past all effects. The layout manager of rvList must be a
        // LinearLayoutManager for the cast to work.
        int target = 1;
        for (EffectGroup group : groups) {
            if (group == effectGroup) {
                break;
            }
            target += group.effects.size();
        }
        ((LinearLayoutManager) rvList.getLayoutManager()).scrollToPositionWithOffset(target, 0);

        //底部的组滚动到边上
        RecyclerScrollUtils.scrollToPosition(rvGroups, effectGroupAdapter.getSelectedPosition(),
                true);
    }

    private void onLoadingDone2(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();
        startShapeActivity();
    }

    private void commitImageOperation(OperateImageBean newImageBean, Layer imageLayer, Layer layer) {
        //清理缓存数据
        newImageBean.clearCacheImage();
        FileUtils.deleteFile(imageLayer.getEraserHandleImage(project.id));
        FileUtils.copyFile(
                imageLayer.getImagePath(project.id)
                , imageLayer.getCombineCropOriginalImage(project.id)
        );
        FileUtils.copyFile(
                imageLayer.getImagePath(project.id)
                , imageLayer.getEraserOriginalImage(project.id)
        );

        //原本的数据
        OperateImageBean oldImageBean = imageLayer.getImageBean(project.id);
        LayerOperations.instance.updateImage(layerView, layer, newImageBean, oldImageBean);
    }

    private void commitImageOperationWithHandle(OperateImageBean newImageBean, Layer imageLayer, Layer layer) {
        //清理缓存数据
        newImageBean.clearCacheImage();
        FileUtils.deleteFile(imageLayer.getEraserHandleImage(project.id));
        FileUtils.copyFile(
                imageLayer.getImagePath(project.id)
                , imageLayer.getCombineCropOriginalImage(project.id)
        );
        FileUtils.copyFile(
                imageLayer.getImagePath(project.id)
                , imageLayer.getEraserOriginalImage(project.id)
        );
        //原本的数据
        OperateImageBean oldImageBean = imageLayer.getImageBean(project.id);
        EditStep operation = LayerOperations.instance.updateImage(layerView, layer, newImageBean, oldImageBean);
        // A step is recorded only while a tutorial dialog exists, and it is posted to the UI
        // thread.
        if (interactiveDialog != null) {
            ThreadUtil.runOnUi(() -> setCurrentStep(operation));
        }
    }

    private boolean onSubSeekBarTouch(MotionEvent event) {
        // The next tutorial step is shown 100 ms after the finger lifts. The event is always
        // forwarded, so the seek bar still follows the touch.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            subSeekBar.postDelayed(this::showFeatureStep, 100L);
            Analytics.logEvent("编辑页面", "交互式教程_调整_步骤二_亮度_调节轴");
        }
        return subSeekBar.dispatchTouchEvent(event);
    }

    private void showInteractiveDialogAt(View targetView) {
        showInteractiveTutorialStep(1, 1);
        // The view's left edge minus the scroll offset gives its visible x. Example: left 300 and
        // scrollX 120 give 180.
        interactiveDialog.setHighlightBounds(targetView.getLeft() - effectsScrollView.getScrollX(), ViewGroup.LayoutParams.WRAP_CONTENT, targetView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void applyShowLayers(ShowLayersDialog showLayersDialog) {
        showLayersDialog.dismiss();

        // The first two tutorial steps are left out of the undo history. The array needs at least
        // two entries. With exactly two, nothing is added.
        LayerOperations.instance.applySteps(Arrays.copyOfRange(operations, 2, operations.length), false);
        showInteractiveTutorialStep(2, 0);
    }

    private void openShadowEditor(Layer imageLayer, LoadingDialog loadingDialog) {
        //进入阴影页
        Intent intent = new Intent(EditActivity.this, ShadowActivity.class);
        intent.putExtra("imagePath", imageLayer.getImagePath(project.id));
        intent.putExtra("projectId", project.id);
        intent.putExtra("projectImagePath", project.getImagePath());
        intent.putExtra("rect", new RectUtils.CanvasSize2(imageLayer.x, imageLayer.y, imageLayer.width, imageLayer.height));
        intent.putExtra("rotation", imageLayer.rotation);
        startActivityForResult(intent, 3006);

        loadingDialog.dismiss();
    }

    private void flashView(View interactiveHint) {
        interactiveHint.setVisibility(View.VISIBLE);
        // The hint is visible for 2 seconds, then hidden but still takes up layout space.
        ThreadUtil.runOnUiDelayed(() -> interactiveHint.setVisibility(View.INVISIBLE), 2000L);
    }

    //检查当前的Layer数量，把Visibility调整一下
    private void updateEditEyeVisibility() {
        if (project.layers != null && project.layers.size() > 1) {
            ivEditEye.setVisibility(View.VISIBLE);
        } else {
            ivEditEye.setVisibility(View.GONE);
        }
    }

    /**
     * Scans the overlay children in order and returns the first LayerView with a matching layer
     * id. Views without a layer are skipped, and the result is null if nothing matches.
     */
    private LayerView findLayerView(long layerId) {
        for (int i = 0; i < tabOverLayer.getChildCount(); i++) {
            View child = tabOverLayer.getChildAt(i);
            if (child instanceof LayerView) {
                LayerView layerView = (LayerView) child;
                Layer layer = layerView.getLayer();
                if (layer == null) continue;
                if (layer.id == layerId) {
                    return layerView;
                }
            }
        }
        return null;
    }

    private void finishWithCancel() {
        featuresProgressDialog.dismiss();
        setResult(RESULT_CANCELED);
        exitEditor();
    }

    /**
     * A null foreground only closes the progress dialog, and no layer is added.
     */
    private void applyCutout(Bitmap mattingBg, Bitmap mattingFg, FaceDetectResult faceDetectResult, int resultHashCode) {
        if (mattingFg == null) {
            featuresProgressDialog.dismiss();
            return;
        }

        // 抠图
        List<Path> paths = BitmapFilterUtils.findOutline(mattingFg);
        // A blank canvas with the background's size and config. The foreground paths are then
        // drawn on it in white.
        Bitmap backBitmap = Bitmap.createBitmap(mattingBg.getWidth(), mattingBg.getHeight(), mattingBg.getConfig());
        if (backBitmap == null || backBitmap.isRecycled()) {
            featuresProgressDialog.dismiss();
            return;
        }

        Bitmap resultBitmap = BitmapFilterUtils.drawPaths(backBitmap, paths, Color.WHITE);
        if (resultBitmap == null || resultBitmap.isRecycled()) {
            featuresProgressDialog.dismiss();
            return;
        }

        // The result goes to the ".temp" directory under a generated name, so repeated cutouts
        // don't overwrite each other.
        String resultPath = FileUtil.getDir(".temp") + FileUtil.newFileName() + ".png";

        BitmapUtil.saveBitmap(resultBitmap, resultPath);

        // Every bitmap is recycled once the PNG is written. From here on only the file path is
        // used.
        if (!backBitmap.isRecycled()) {
            backBitmap.recycle();
        }

        if (!resultBitmap.isRecycled()) {
            resultBitmap.recycle();
        }

        if (!mattingBg.isRecycled()) {
            mattingBg.recycle();
        }

        if (!mattingFg.isRecycled()) {
            mattingFg.recycle();
        }

        // The layer is added on the UI thread, which comes after all bitmap memory has been freed.
        ThreadUtil.runOnUi(() -> {
            addImageLayer2(resultPath);
        });
    }

    private void initNewLayer(Layer layer, int width, int height, float rotation, OperateImageBean imageBean, int saveIndex, Layer imageLayer, String handleImagePath) {
        // The id comes from the low 64 bits of a random UUID. Old reshape vertexes are dropped so
        // they don't carry over to the new size.
        layer.id = UUID.randomUUID().getLeastSignificantBits();
        layer.width = width;
        layer.height = height;
        layer.rotation = rotation;
        layer.isInitialized = true;
        layer.reshapeVertexes = null;
        initLayer(layer, canvasSize.width, canvasSize.height, null, true);

        // The image operation runs in the background only after the layer is initialized on the
        // calling thread.
        ThreadUtil.runBackground(() -> {
            dispatchImageOperation(imageBean, layer, saveIndex, imageLayer);
        });
    }

    private void onDialogDismiss(DialogInterface dialog) {
        confirmingPrompt = false;
    }

    private void applySavedImageToLayer(Layer layer, String savedImage, Bitmap normalBg, FeaturesProgressDialog progressDialog) {
        // Does nothing unless the project, its layers, the selected view and the canvas size are
        // all present.
        if (project == null || layerView == null || project.layers == null || canvasSize == null) return;

        selectLayerById(layer.id);
        addLayerFromPath(layer, savedImage, false);

        if (videoPlayer != null) {
            videoPlayer.requestRender();
        }

        if (normalBg != null && !normalBg.isRecycled()) {
            normalBg.recycle();
        }

        // If clearing one layer's cache throws, the rest are skipped, but the dialog is still
        // dismissed.
        try {
            for (int i = 0; i < project.layers.size(); i++) {
                Layer clearCacheLayer = project.layers.get(i);
                clearCacheLayer.clearCacheHandleImage(project.id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog.dismiss();
    }

    private void openTabAfter(int tabId) {
        // The tutorial moves to the step after the given tab id, starting again at sub-step 0.
        showInteractiveTutorialStep(tabId + 1, 0);
    }

    private void openSecondTab() {
        showInteractiveTutorialStep(2, 0);
    }

    /**
     * For non-VIP users only, this decides whether saving opens the VIP page instead of the result
     * ad. Each path can fire at most once, because it is gated by stored flags.
     */
    private void checkSaveTrigger() {

        boolean isVip = BillingManager.isVip() || VipManager.getInstance().isUnlocked();

        boolean canSave = false;

        if (!isVip) {
            long startTime = PrefsManager.getInstance().getPrefs().getLong("firstTimeForSaveTriggerVip", 0);
            long endTime = System.currentTimeMillis();

            // The first save records its timestamp. Later calls measure the day gap from that
            // value.
            if (startTime == 0) {
                PrefsManager.getInstance().getPrefs().putLong("firstTimeForSaveTriggerVip", endTime);
            }

            // Once the rating prompt has popped, the VIP page opens on the first save after it. It
            // then stays off, because saveTriggerVip is set to 1 below.
            if (PrefsManager.getInstance().getPrefs().getBoolean("havePopNonIncentiveRate", false)
                    && PrefsManager.getInstance().getPrefs().getInt("saveTriggerVip", 0) == 0) {
                canSave = true;
            } else {
                int diffInDays = DateUtils.daysBetween(startTime, endTime);

                // Otherwise it fires only when the gap is exactly 4 or 7 days. A per-day key such
                // as "haveSaveTriggerAfterDay_4" keeps each day from firing twice.
                if (diffInDays == 4 || diffInDays == 7) {
                    String daySaveVipShown = "haveSaveTriggerAfterDay_" + diffInDays;

                    boolean saveVipTriggerShown = PrefsManager.getInstance().getPrefs().getBoolean(daySaveVipShown, false);

                    if (!saveVipTriggerShown) {
                        PrefsManager.getInstance().getPrefs().putBoolean(daySaveVipShown, true);
                        canSave = true;
                    }
                }
            }
        }

        if (canSave) {
            PrefsManager.getInstance().getPrefs().putInt("saveTriggerVip", 1);

            VipActivity.start(EditActivity.this, true, -1, -2, null);

            Analytics.sendEvent("保存触发_进入内购页");

        } else {
            // VIP users and saves that don't trigger go through the result ad before
            // onApplyConfirmed.
            ResultAdHelper.show(rootView, this::onApplyConfirmed);
        }
    }

    private void showSaveGuide() {
        // The guide view is created once and sized to tabContent's size at that moment. Later
        // calls only replay it.
        if (saveGuideView == null) {
            saveGuideView = new AnimationHelper(this);
            saveGuideView.setAnimation("interactive/perfectme_save", 42, true);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.width = tabContent.getWidth();
            params.height = tabContent.getHeight();
            tabContent.addView(saveGuideView, params);
        }
        saveGuideView.play();
    }

    private void refreshExposure() {
        rvList.setAdapter(exposureAdapter);

        // With no selected layer, the original exposure is applied.
        Layer l = layerView != null ? layerView.getLayer() : null;

        applyExposure(l != null ? l.exposure : Exposure.original, 0);
    }

    private List<Layer> reverseLayers(List<Layer> layers) {
        // Reverses a copy, so the caller's list is left unchanged. A null input gives an empty
        // list.
        List<Layer> reverseLayers = new ArrayList<>();
        if (layers != null) {
            reverseLayers.addAll(layers);
            Collections.reverse(reverseLayers);
        }
        return reverseLayers;
    }

    private void replaceLayerImage(Layer layer, File hdFile, boolean overGray, ArtStyle overArtStyle, boolean baseGray, Layer baseLayer, ArtStyle baseArtStyle) {
        // The image bean is read before changeImage, and that earlier bean is what the art style
        // step receives.
        OperateImageBean imageBean = layer.getImageBean(project.id);
        layer.changeImage(hdFile.getAbsolutePath(), project.id, true, false);

        ThreadUtil.runOnUi(() -> {
            applyArtStyleToLayer(layer, overGray, overArtStyle, baseGray, baseLayer, baseArtStyle, imageBean);
        });
    }

    private boolean applyEffect(Effect effect) {
        // With no selected layer, nothing is applied and the method returns false.
        if (!hasSelectedLayer()) {
            return false;
        }

        applyGlitchEffect(effect, 1);


        ImageSwapper.instance.recordEffect(layerView);


        //统计
        Analytics.sendDetailEvent("编辑页面", "特效", "选择特效" + effect.title);

        return true;
    }

    private void onLoadingDismissed(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();

        showFirstTool();
    }

    private void initLayerWithCanvas(Layer layer, RectUtils.CanvasSize2 canvasSize, OperateImageBean imageBean, Layer imageLayer, String handleImagePath) {
        layer.init(canvasSize);
        // Sizing uses the activity's canvasSize field, while layer.init uses the canvasSize
        // parameter.
        initLayer(layer, this.canvasSize.width, this.canvasSize.height, null, true);
        layer.reshapeVertexes = null;

        ThreadUtil.runBackground(() -> {
            commitImageOperation(imageBean, layer, imageLayer);
        });
    }

    private void addNewLayer2(Layer layer, int width, int height, float rotation, OperateImageBean imageBean, Layer imageLayer, String handleImagePath) {
        // Sets up the new layer the same way as initNewLayer, but commits with the handle variant
        // and without a save index.
        layer.id = UUID.randomUUID().getLeastSignificantBits();
        layer.width = width;
        layer.height = height;
        layer.rotation = rotation;
        layer.isInitialized = true;
        layer.reshapeVertexes = null;
        initLayer(layer, canvasSize.width, canvasSize.height, null, true);

        ThreadUtil.runBackground(() -> {
            commitImageOperationWithHandle(imageBean, layer, imageLayer);
        });
    }

    private void applyLayerImage(Layer layer, ExposureFilterGroup filterGroup) {
        filterGroup.setTexture(GpuTextureUtils.loadTexture(BitmapUtil.decodeScaled(layer.getImagePath(project.id), layer.width,
                layer.height), -1, true), true);
    }

    private boolean dispatchSeekBarTouch(MotionEvent event) {
        return subSeekBar.dispatchTouchEvent(event);
    }

    private void showDispersionTutorial() {
        View layout = findViewById(R.id.btnDispersion);
        int layoutLeft = layout.getLeft();
        int screenCenter = DensityUtils.getScreenWidth() / 2;
        // Centers the button on screen. For example, left 600, width 100 and screen 1080 give 600
        // - 540 + 50 = 110.
        int scrollX = layoutLeft - screenCenter + layout.getWidth() / 2;
        effectsScrollView.smoothScrollTo(scrollX, 0);
        // The 300 ms delay lets the smooth scroll settle before the dialog is anchored to the
        // button.
        effectsScrollView.postDelayed(() -> showInteractiveDialogAt(layout), 300);

        Analytics.sendPageEvent("编辑页面", "交互式教程_分散_步骤二_工具");
    }

    private void onLayersDialogClose(ShowLayersDialog dialog) {
        showResetConfirmDialog(dialog::dismiss);
    }

    private void openStampEditor(String imagePath, LoadingDialog loadingDialog) {
        // The edited layer view is stored in shared editor state before StampActivity starts. The
        // result comes back under request code 3010.
        EditorState.instance.layerView = layerView;

        Intent intent = new Intent(this, StampActivity.class);
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("projectId", project.id);
        startActivityForResult(intent, 3010);
        loadingDialog.dismiss();
    }

    private void refreshEditor() {
        setLayerListVisible(false);
        ThreadUtil.runBackground(this::saveProjectHd);
    }

    /**
     * Shows step `step` of page `id` for the current interactive tutorial, where interactive.id
     * picks the tutorial. It does nothing when no tutorial is active. Any combination of tutorial,
     * page and step without a case below keeps only the default listeners.
     */
    private void showInteractiveTutorialStep(int id, int step) {
        if (interactive == null) {
            return;
        }
        // The dialog is created once and reused for every step, so each call overwrites the
        // listeners left by the previous one.
        if (interactiveDialog == null) {
            interactiveDialog = new InteractiveDialog(this, interactive);
        }
        // The page id is stored before setStep runs, so it is recorded even when the step fails to
        // initialise.
        stepIndex = id;
        // If setStep throws, only tutorial 1 at page 4 or later falls back to step (3, 2) and
        // returns early, so no listeners are registered and show() is not called on that path. The
        // fallback call is outside the try, so an exception from it reaches the caller. Every
        // other failure carries on to wire listeners and show the dialog.
        try {
            interactiveDialog.setStep(id, step, useSelfPic);
        } catch (Exception e) {
            String item = "交互式教程_" + interactive.id + "_" + id + "_" + step;
            Log.e("EditActivity", "init: 初始化失败", e);
            new Exception("开发记录logEx" + interactive.id + "_" + id + "_");
            // 步骤无法初始化时回退到第三步的第二个子步骤
            if (interactive.id == 1 && id >= 4) {
                interactiveDialog.setStep(3, 2, useSelfPic);
                return;
            }
        }
        // These defaults are registered on every call before the switch, and the switch only
        // replaces some of them. Their order matters: moving this block after the switch would
        // overwrite the per-step handlers set below.
        interactiveDialog.setTouchListener(tabOverLayer, this::dispatchToTabOverLayer);

        interactiveDialog.setOnCloseListener(this::clearLayerSelection);
        interactiveDialog.setOnTipsDismissListener(this::dismissTips);
        // The step-back and retry lambdas capture this call's page id.
        interactiveDialog.setOnStepBackListener(() -> showInteractiveDialog(id));
        interactiveDialog.setOnActionListener(() -> advanceStep(id));
        interactiveDialog.setOnRefreshListener(this::refreshAdjustState);
        interactiveDialog.setOnSwapListener(() -> LayerOperations.ImageSwapper.cancelSwap());
        interactiveDialog.setOnFinishListener(this::showTutorialFinishDialog);

        switch (interactive.id) {
            case 1:
                switch (id) {
                    case 0:
                        interactiveDialog.setOnActionListener(() -> openTabAfter(id));
                        break;
                    case 1:
                        setLayerListVisible(true);
                        // This step and the others that read project.layers.get(0) or get(1) need
                        // at least two layers in the project. Otherwise List.get throws
                        // IndexOutOfBoundsException.
                        setLayerViewActive(findLayerView(project.layers.get(0).id), true);
                        selectLayerById(project.layers.get(1).id);
                        interactiveDialog.setOnNextListener(this::showContainerHint);
                        break;
                    case 2:
                        switch (step) {
                            case 0:
                                setLayerViewActive(findLayerView(project.layers.get(0).id), true);
                                selectLayerById(project.layers.get(1).id);
                                // Scrolling the bottom menu back to 0 first makes
                                // btnTools.getLeft() equal to its on-screen x offset, which the
                                // highlight below relies on.
                                bottomMenu.scrollTo(0, 0);
                                View btnTools = findViewById(R.id.btnTools);
                                interactiveDialog.setHighlightBounds(btnTools.getLeft(), -2, btnTools.getWidth(), -2);
                                interactiveDialog.setOnNextListener(this::showToolsMenu);
                                interactiveDialog.setOnActionListener(this::enterMenuMode3);
                                break;
                            case 1:
                                interactiveDialog.setOnNextListener(this::onTutorialStrokeClick);
                                break;
                        }
                        break;
                    case 3:
                        switch (step) {
                            case 0:
                                selectLayerById(project.layers.get(0).id);
                                interactiveDialog.setOnNextListener(this::expandLayersForTutorial);
                                break;
                            case 2:
                                Analytics.logEvent("编辑页面", "交互式教程_多图层_步骤四_取消隐藏");
                                setLayerViewActive(findLayerView(project.layers.get(0).id), false);
                                setLayerHandleVisible(false);
                                interactiveDialog.setCanGoBack(true);
                                interactiveDialog.setOnActionListener(this::attachInteractiveDialog);
                                break;
                        }
                        break;
                }
                break;

            case 2:
                switch (id) {
                    case 0: {
                        // Image swapping is disabled for the art-style tutorial. The default swap
                        // listener cancels any pending swap.
                        LayerOperations.ImageSwapper.setSwapEnabled(false);
                        artStyleListAdapter.setSelected(ArtStyle.original);
                        View btnArt = findViewById(R.id.btnArt);
                        // This centres btnArt in the effects bar: scrollX = left - screenWidth / 2
                        // + width / 2. For example, left 900, width 120 and screen 1080 give 420.
                        // HorizontalScrollView clamps values outside its scroll range.
                        effectsScrollView.scrollTo(btnArt.getLeft() - DensityUtils.getScreenWidth() / 2 + btnArt.getWidth() / 2, 0);
                        break;
                    }
                    case 1:
                        switch (step) {
                            case 0:
                                View btnArt2 = findViewById(R.id.btnArt);
                                interactiveDialog.setHighlightBounds(btnArt2.getLeft(), -2, btnArt2.getWidth(), -2);
                                interactiveDialog.setOnNextListener(this::startArtTutorialStep);
                                interactiveDialog.setOnFinishListener(this::showInteractiveTutorial2);
                                interactiveDialog.setOnActionListener(this::hideContainer);
                                break;
                            case 3:
                                interactiveDialog.setOnNextListener(this::startFlowTutorial);
                                break;
                            case 7:
                                interactiveDialog.setOnNextListener(this::confirmArtStyle);
                                break;
                        }
                        break;
                }
                break;

            case 3: {
                switch (id) {
                    case 1:
                        switch (step) {
                            case 0:
                                // Only the sticker for the second layer stays selectable while the
                                // layer list and handles are hidden.
                                tabOverLayer.setOnlySelectableSticker(findLayerView(project.layers.get(1).id));
                                setLayerListVisible(false);
                                if (layerView != null) {
                                    setLayerViewActive(layerView, false);
                                    setLayerHandleVisible(false);
                                }
                                selectLayerView(null);
                                break;
                            case 1:
                                interactiveDialog.setOnActionListener(() -> goToNextLayerStep(id));
                                break;
                        }
                        break;
                    case 2:
                        switch (step) {
                            case 0:
                                setLayerListVisible(false);
                                if (layerView != null) {
                                    setLayerViewActive(layerView, false);
                                    setLayerHandleVisible(false);
                                }
                                interactiveDialog.setOnNextListener(this::startLayerTutorialStep);
                                break;
                            case 1:
                                // During the edit-mode step, drag and swipe are switched off
                                // together. Step (3, 1) switches both back on and leaves edit
                                // mode.
                                itemTouchCallback.setDragEnabled(false);
                                itemTouchCallback.setSwipeEnabled(false);
                                layerListAdapter.setEditable(false);
                                interactiveDialog.setTouchListener(rvListLayers, this::dispatchLayerListTouch);
                                break;
                        }
                        break;
                    case 3:
                        switch (step) {
                            case 0:
                                setLayerListVisible(true);
                                // The dialog is dismissed while the layers menu is opened against
                                // the list. The show() call at the end of this method displays it
                                // again.
                                interactiveDialog.dismiss();
                                // location[1] is the list's y on screen, and the layers menu uses
                                // it as its anchor.
                                int[] location = new int[2];
                                rvListLayers.getLocationOnScreen(location);
                                // 未选中图层时先选中图层
                                if (layerView == null) {
                                    selectLayerById(project.layers.get(1).id);
                                }
                                // layerView is checked again after the selection attempt because
                                // this code does not guarantee that selectLayerById sets it.
                                if (layerView != null) {
                                    setLayerViewActive(layerView, true);
                                    setLayerHandleVisible(true);
                                }
                                showLayersMenu(location[1], null);
                                break;
                            case 1:
                                itemTouchCallback.setDragEnabled(true);
                                itemTouchCallback.setSwipeEnabled(true);
                                layerListAdapter.setEditable(true);
                                interactiveDialog.setTouchListener(rvListLayers, this::dispatchToLayerList);
                                break;
                        }
                        break;
                    case 4:
                        if (step == 0) {
                            interactiveDialog.setOnNextListener(this::trackLayerTutorialStepFive);
                            interactiveDialog.setOnFinishListener(this::onInteractiveRetry);
                            interactiveDialog.setOnActionListener(this::refreshContainer);
                        }
                        break;
                }
                break;
            }

            case 4:
                switch (id) {
                    case 0:
                        interactiveDialog.setOnActionListener(() -> selectMenuItem(id));
                        break;
                    case 1:
                        switch (step) {
                            case 0:
                                applyMenuState(0, 0);
                                selectLayerById(project.layers.get(1).id);
                                interactiveDialog.setOnNextListener(this::trackCropStep);
                                break;
                            case 1:
                                interactiveDialog.setCanGoBack(true);
                                tabOverLayer.setStickerSelectable(true);
                                setLayerListVisible(false);
                                interactiveDialog.setOnActionListener(this::openStyleMode);
                                break;
                            case 2:
                                interactiveDialog.setOnNextListener(this::onCropStepDone);
                                break;
                        }
                        break;
                    case 2:
                        switch (step) {
                            case 0:
                                interactiveDialog.setOnNextListener(this::scrollToolsToEnd);
                                break;
                            case 1:
                                applyMenuState(0, 3);
                                setRotateSkewMode(false);
                                LayerOperations.ImageSwapper.commitSwap();
                                interactiveDialog.setTouchListener(bottomBar, this::dispatchBottomTouch);
                                break;
                            case 2:
                                interactiveDialog.setTouchListener(bottomBar, this::dispatchBottomTouch2);
                                interactiveDialog.setOnNextListener(this::enterMenuMode2);
                                break;
                            case 3:
                                interactiveDialog.setCanGoBack(true);
                                interactiveDialog.setOnActionListener(this::attachInteractiveDialogAgain);
                                break;
                        }
                        break;
                    case 4:
                        switch (step) {
                            case 0:
                                selectLayerById(project.layers.get(1).id);
                                interactiveDialog.setOnStepBackListener(this::onLayerStepBack);
                                interactiveDialog.setOnNextListener(this::showLayerStepHint);
                                break;
                            case 1: {
                                View btnOpacity = findViewById(R.id.btnOpacity);
                                // This centres the opacity button using the same left -
                                // screenWidth / 2 + width / 2 formula as the art button.
                                toolsScrollView.smoothScrollTo(btnOpacity.getLeft() - DensityUtils.getScreenWidth() / 2
                                        + btnOpacity.getWidth() / 2, 0);
                                // The 300 ms delay gives the smooth scroll time to move the button
                                // before the popup is positioned against it.
                                toolsScrollView.postDelayed(() -> positionToolPopup(btnOpacity), 300L);
                                Analytics.logEvent("编辑页面", "交互式教程_裁剪_步骤五_往左划");
                                // Tapping next here logs the tap and re-enters this method for
                                // step (4, 2), which replaces all listeners again.
                                interactiveDialog.setOnNextListener(new InteractiveDialog.Callback() {
                                    @Override
                                    public void onAction() {
                                        Analytics.logEvent("编辑页面", "交互式教程_裁剪_步骤五_点击不透明度");
                                        showInteractiveTutorialStep(4, 2);
                                    }
                                });
                                break;
                            }
                            case 2:
                                applyMenuState(0, 5);
                                interactiveDialog.setTouchListener(bottomBar, this::dispatchBottomBarTouch);
                                break;
                            case 3:
                                // The default close handler clears the layer selection. At this
                                // step it is replaced with a no-op, so closing keeps the current
                                // layer selected.
                                interactiveDialog.setOnCloseListener(() -> {});
                                interactiveDialog.setTouchListener(bottomBar, this::dispatchUnconsumedTouch);
                                interactiveDialog.setOnNextListener(this::showTutorialStepFive);
                                break;
                            case 4:
                                interactiveDialog.setFullScreen(true);
                                interactiveDialog.setCanGoBack(true);
                                interactiveDialog.setOnStepBackListener(this::undoLastStep);
                                interactiveDialog.setOnFinishListener(this::showInteractiveTutorial);
                                interactiveDialog.setOnActionListener(this::refreshContainer);
                                break;
                        }
                        break;
                }
                break;

            case 5:
                switch (id) {
                    case 0: {
                        if (step == 0) {
                            interactiveDialog.setOnActionListener(() -> jumpToStep(id));
                        }
                        break;
                    }
                    case 1: {
                        switch (step) {
                            case 0: {
                                setLayerListVisible(true);
                                if (useSelfPic) {
                                    selectLayerById(project.layers.get(1).id);
                                    tabOverLayer.setStickerSelectable(true);
                                    tabOverLayer.setOnlySelectableSticker(layerView);
                                } else {
                                    // Without the user's own picture, taps on the dialog's sticker
                                    // layer drive this step instead of direct sticker selection.
                                    interactiveDialog.touchLayer.setOnClickListener(this::onStickerTutorialStep);
                                }
                                break;
                            }
                            case 1: {
                                if (useSelfPic) {
                                    Analytics.logEvent("编辑页面", "交互式教程_橡皮擦_使用自己的图片_缩放贴纸");
                                }
                                tabOverLayer.setStickerSelectable(true);
                                tabOverLayer.setOnlySelectableSticker(layerView);
                                interactiveDialog.setOnNextListener(this::onStickerScaled);
                                break;
                            }
                            case 6: {
                                interactiveDialog.setFullScreen(true);
                                interactiveDialog.setCanGoBack(true);
                                interactiveDialog.setOnFinishListener(this::showSelectSelfPicDialog);
                                interactiveDialog.setOnActionListener(this::attachInteractiveDialogOnce);
                                break;
                            }
                        }
                        break;
                    }
                }
                break;

            case 6:
                switch (id) {
                    case 1:
                        switch (step) {
                            case 0:
                                selectLayerById(project.layers.get(0).id);
                                applyMenuState(1, 0);
                                View btnAdjust = findViewById(R.id.btnAdjust);
                                interactiveDialog.setHighlightBounds(btnAdjust.getLeft(), -2, btnAdjust.getWidth(), -2);
                                interactiveDialog.setOnNextListener(this::onAdjustTutorialStep);
                                break;
                            case 2:
                                adjustMenu.check(R.id.brightnessBtn);
                                Analytics.logEvent("编辑页面", "交互式教程_调整_步骤二_亮度");
                                interactiveDialog.setTouchListener(subSeekBar, this::onSubSeekBarTouch);
                                break;
                            case 3:
                                interactiveDialog.setTouchListener(subSeekBar, this::dispatchSeekBarTouch);
                                View contrastBtnView = findViewById(R.id.contrastBtn);
                                // The adjust tab can be scrolled, so its scroll offset is
                                // subtracted to get the on-screen x. For example, a left of 600
                                // with a scrollX of 200 highlights from x = 400.
                                interactiveDialog.setHighlightBounds(contrastBtnView.getLeft() - tabAdjust.getScrollX(), -2, contrastBtnView.getWidth(), -2);
                                interactiveDialog.setOnNextListener(this::openToolPanel);
                                break;
                            case 4:
                                adjustMenu.check(R.id.contrastBtn);
                                Analytics.logEvent("编辑页面", "交互式教程_调整_步骤二_对比度");
                                interactiveDialog.setTouchListener(subSeekBar, this::onSubSeekTouch);
                                break;
                        }
                        break;
                    case 2:
                        switch (step) {
                            case 0:
                                applyMenuState(1, 4);
                                interactiveDialog.setFullScreen(false);
                                // The options appear 2 seconds after the menu state is switched
                                // and the dialog leaves full screen.
                                tabContent.postDelayed(this::showInteractiveOptions, 2000L);
                                break;
                            case 1:
                                View saturationBtn = findViewById(R.id.saturationBtn);
                                int xOffset = saturationBtn.getLeft() - tabAdjust.getScrollX();
                                interactiveDialog.setHighlightBounds(xOffset, -2, saturationBtn.getWidth(), -2);
                                interactiveDialog.setOnNextListener(this::showContainerHint2);
                                break;
                            case 2:
                                adjustMenu.check(R.id.saturationBtn);
                                Analytics.logEvent("编辑页面", "交互式教程_调整_步骤三_饱和度");
                                interactiveDialog.setTouchListener(subSeekBar, this::dispatchSubSeekBarTouch2);
                                break;
                            case 3:
                                interactiveDialog.setTouchListener(subSeekBar, this::dispatchSubSeekTouch);
                                interactiveDialog.setOnNextListener(this::confirmAdjustStep);
                                break;
                            case 4:
                                interactiveDialog.setCanGoBack(true);
                                interactiveDialog.setOnFinishListener(this::showUseSelfPicFinish);
                                interactiveDialog.setOnActionListener(this::showInteractiveDialog);
                                break;
                        }
                        break;
                }
                break;

            case 7: {
                // This layer is read once for every page of tutorial 7, and the scale lambdas
                // registered below capture it. The project must therefore hold at least two
                // layers, or get(1) throws IndexOutOfBoundsException.
                Layer layer = project.layers.get(1);
                switch (id) {
                    case 0:
                        interactiveDialog.setOnActionListener(() -> showNextTutorialStep(id));
                        // 使用示例图片时把图层缩小到 90% 并保持居中
                        if (!useSelfPic) {
                            int width = layer.width;
                            int height = layer.height;
                            int newWidth = layer.width = (int) (width * 0.9F);
                            int newHeight = layer.height = (int) (height * 0.9F);
                            layer.x += (width - newWidth) * 0.5F;
                            layer.y += (height - newHeight) * 0.5F;
                            // The layer is marked initialized before layoutLayer runs. The layout
                            // uses canvasSize, which must be set before this tutorial reaches page
                            // 0.
                            layer.isInitialized = true;
                            RectUtils.CanvasSize2 size = canvasSize;
                            initLayer(layer, size.width, size.height, null, true);
                        }
                        break;
                    case 1:
                        switch (step) {
                            case 0:
                                applyMenuState(1, 0);
                                selectLayerById(project.layers.get(1).id);
                                interactiveDialog.setOnNextListener(() -> scaleLayerUp(layer));
                                break;
                            case 1:
                                Analytics.logEvent("编辑页面", "交互式教程_剪刀抠图_步骤二_工具");
                                applyMenuState(0, 0);
                                interactiveDialog.setOnNextListener(() -> applyCropScaleAdjust(layer));
                                break;
                            case 6:
                                interactiveDialog.setCanGoBack(true);
                                interactiveDialog.setFullScreen(true);
                                interactiveDialog.setOnFinishListener(this::showPrimaryFinishDialog);
                                interactiveDialog.setOnActionListener(this::showInteractiveGuide);
                                break;
                        }
                        break;
                }
                break;
            }

            case 8:
                if (id == 1) {
                    switch (step) {
                        case 0:
                            selectLayerById(project.layers.get(0).id);
                            View btnEffects = findViewById(R.id.btnEffects);
                            interactiveDialog.setHighlightBounds(btnEffects.getLeft(), -2, btnEffects.getWidth(), -2);
                            interactiveDialog.setOnNextListener(this::scrollToColorSplash);
                            interactiveDialog.setOnFinishListener(this::showSecondaryFinishDialog);
                            interactiveDialog.setOnActionListener(this::showContainerTip);
                            break;
                        case 1:
                            interactiveDialog.setOnNextListener(this::onTutorialColorSplashStep);
                            break;
                    }
                }
                break;

            case 9:
                if (id == 1) {
                    switch (step) {
                        case 0:
                            selectLayerById(project.layers.get(0).id);
                            View btnEffects = findViewById(R.id.btnEffects);
                            interactiveDialog.setHighlightBounds(btnEffects.getLeft(), -2, btnEffects.getWidth(), -2);
                            interactiveDialog.setOnNextListener(this::showDispersionTutorial);
                            interactiveDialog.setOnFinishListener(this::showTutorialFinishDialog);
                            interactiveDialog.setOnActionListener(this::refreshContainer);
                            break;
                        case 1:
                            interactiveDialog.setOnNextListener(this::logTutorialStep);
                            break;
                    }
                }
                break;

            case 10:
                switch (id) {
                    case 1:
                        if (step == 0) {
                            interactiveDialog.setOnNextListener(this::onTutorialImportImageClick);
                        }
                        break;
                    // On page 2 the border and icons are hidden for every step before the
                    // step-specific setup runs.
                    case 2:
                        if (layerView != null) {
                            layerView.setShowBorderAndIcon(false);
                        }
                        switch (step) {
                            case 0: {
                                View btnTools = findViewById(R.id.btnTools);
                                interactiveDialog.setHighlightBounds(btnTools.getLeft(), -2, btnTools.getWidth(), -2);
                                interactiveDialog.setOnNextListener(this::onMixToolsStep);
                                interactiveDialog.setOnActionListener(this::refreshContainer);
                                break;
                            }
                            case 1:
                                interactiveDialog.setOnNextListener(this::onMixClick);
                                break;
                            case 2:
                                interactiveDialog.setOnNextListener(this::startBlendTutorial);
                                break;
                            case 3:
                                interactiveDialog.setTouchListener(subSeekBar, this::onSeekBarTouch);
                                break;
                            case 4:
                                interactiveDialog.setTouchListener(subSeekBar, this::dispatchSubSeekBarTouch);
                                interactiveDialog.setOnNextListener(this::finishBlendTutorial);
                                break;
                        }
                        break;
                }
                break;

            case 11:
                switch (id) {
                    case 0:
                        interactiveDialog.setOnActionListener(this::applyDefaultMode);
                        break;
                    case 1: {
                        View btnDoodle = findViewById(R.id.btnDoodle);
                        interactiveDialog.setHighlightBounds(btnDoodle.getLeft(), -2, btnDoodle.getWidth(), -2);
                        interactiveDialog.setOnNextListener(this::onBrushTutorialStep);
                        interactiveDialog.setOnFinishListener(this::onInteractiveNext);
                        interactiveDialog.setOnActionListener(this::refreshContainer);
                        break;
                    }
                }
                break;

            default:
                break;
        }
        // Every path that gets past the fallback return ends by showing the dialog.
        interactiveDialog.show();
    }

    private void initFilterLists() {
        rvGroups.setAdapter(filterGroupAdapter);

        // Listeners are cleared first so that repeated setup does not stack scroll listeners.
        rvList.clearOnScrollListeners();
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps the group strip in sync with the first visible filter while the list
                // scrolls.
                int p = RecyclerScrollUtils.findFirstVisiblePosition(recyclerView);
                filterGroupAdapter.selectByFilterPosition(p);
                RecyclerScrollUtils.scrollToPosition(rvGroups, filterGroupAdapter.getSelectedPosition(), true);
            }
        });

        rvList.setAdapter(filterListAdapter);
        Filter filter;
        // A project-wide filter takes precedence over the selected layer's own filter. With no
        // layer, the original filter is used.
        if (project.adaptAllFilter != null) {
            filter = project.adaptAllFilter;
            btnFilterAdaptAll.setSelected(true);
        } else {
            filter = layerView != null && layerView.getLayer() != null ?
                    layerView.getLayer().filter : Filter.original;
            btnFilterAdaptAll.setSelected(false);
        }
        // Applying one filter to all layers only makes sense with more than one layer, and only on
        // tab 1 in sub-mode 1. INVISIBLE keeps the button's layout space.
        if (project.layers.size() > 1 && mainTab == 1 && subMode == 1) {
            btnFilterAdaptAll.setVisibility(View.VISIBLE);
        } else {
            btnFilterAdaptAll.setVisibility(View.INVISIBLE);
        }
        applyFilter(filter, 0);
    }

    @Nullable
    private Bitmap segmentForeground(Bitmap src, boolean sky) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // The native segmenter always writes into a fixed 320x320 mask. The next line scales
            // that mask back to the source size, so the result matches src whatever src's
            // dimensions are.
            Bitmap msk = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
            SegmentNative.segment(src, msk);
            bitmap = BitmapDetector.scaleMask(msk, src.getWidth(), src.getHeight());
            SegmentNative.release();

            if (sky) {
                //天空分割失败提示
                Bitmap finalBitmap = bitmap;
                ThreadUtil.runOnUi(() -> {
                    if (finalBitmap != null && !finalBitmap.isRecycled()) {
                        // If more than 95% of the sky mask is transparent, no sky is treated as
                        // found and the toast is shown.
                        if (BitmapUtil.emptyRatio(finalBitmap, true) > 0.95f) {
                            ToastUtil.show(R.string.Unable_detect_sky);
                        }
                    }
                });
            }

            bitmap = BitmapEffectUtils.featherEdges(bitmap, 5f, sky ? false : true);
            bitmap = BitmapEffectUtils.featherEdges(bitmap, 8f, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void applyFeatureResult(String path) {
        if (project == null || project.layers == null || canvasSize == null) {
            return;
        }
        // This requires feature.params.ls to hold at least two entries, and entry 1's idx to be a
        // valid index into project.layers.
        Layer base = project.layers.get(feature.params.ls.get(1).idx);
        selectLayerById(base.id);
        addLayerFromPath(base, path, false);
        if (videoPlayer != null) {
            videoPlayer.requestRender();
            featuresProgressDialog.dismiss();
        }
    }

    private void processBitmapBatch(Bitmap src, boolean glory, int maxCount, List maskList, float ratio) {
        if (glory) {
            // On the glory path, a ratio below 0.5 ends here with no detection run.
            if (ratio < 0.5f) {
                return;
            }
            // The masks are drawn onto a blank bitmap with src's size and config. A null result
            // stops the work and closes the progress dialog.
            Bitmap userBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
            userBitmap = BitmapMaskUtils.drawMasks(userBitmap, maskList);
            if (userBitmap == null) {
                featuresProgressDialog.dismiss();
                return;
            }

            Bitmap finalUserBitmap = userBitmap;
            SegmentEngine.getInstance().detect(src, new FaceDetectResult(), (bitmap, faceDetectResult, completedCount) -> {
                mergeBitmapsToTemp(finalUserBitmap, src, bitmap, faceDetectResult, completedCount);
            });
        }
        else {
            SegmentEngine.getInstance().detect(src, new FaceDetectResult(), (bitmap, faceDetectResult, completedCount) -> {
                applyCutout(src, bitmap, faceDetectResult, completedCount);
            });
        }
    }

    private void handleActivityResult2(int requestCode, int resultCode, Intent intent) {
        handleActivityResult(requestCode, resultCode, intent);
        // The pending task is dropped after the result is handled.
        pendingRunnable = null;
    }

    private void onApplyConfirmed(Boolean ok) {
        startResultShare();
    }

    private void saveAndComposeBitmap(Bitmap src, FeaturesProgressDialog featuresProgressDialog) {
        Log.e("EditActivity", "run: " + feature.feature);
        // The layer is read before the file work and captured in the posted task, so the layer
        // updated is the one selected when the save started.
        Layer layer = layerView.getLayer();
        String tmp = FileUtil.getDir(".temp") + FileUtil.newFileName() + ".png";
        BitmapUtil.saveBitmap(src, tmp);
        ThreadUtil.runOnUi(() -> applySavedImageToLayer(layer, tmp, src, featuresProgressDialog));
    }

    private void reportTutorialStep() {
        applyDefaultLayerEdit();

        Analytics.logEvent("编辑页面", "交互式教程_多图层_步骤二_点击橡皮擦");
    }

    private void scrollToolsToEnd() {
        // This scroll offset leaves 130dp of the menu's end off the right edge. For example, a
        // 2000px menu on a 1080px screen at density 3 gives 2000 - 1080 - 390 = 530. The second
        // tab opens 180ms later.
        int maxScroll = toolsMenu.getWidth() - MyApplication.screenWidth - DensityUtils.dp2px(130);
        toolsScrollView.scrollTo(maxScroll, 0);
        toolsScrollView.postDelayed(() -> openSecondTab(), 180);
    }

    private void applyFeatureLayer(FeatureLayer featureLayer, Layer layer, ResultCallback<String> callback) {
        featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true);
        featuresProgressDialog.setCancelCallback(this::cancelFeatureApply);
        featuresProgressDialog.show();
        FeatureUtils.loadBitmap(feature.params.imagePath, featuresProgressDialog, (bitmap, dialog) -> {
            onFeatureBitmapReady(featureLayer, layer, callback, bitmap, dialog);
        });
    }

    private void showLayersMenu(int anchorY, ShowSelectLayersDialog selectLayersDialog) {
        // The dialog sits 20dp below anchorY, in window coordinates without the status bar, and is
        // capped 40dp above the container's bottom. For example, 1500 + 60 - 72 = 1488 becomes
        // 1480 when the container is 1600px tall at density 3.
        int showLayerDialogY =
                anchorY
                        + DensityUtils.dp2px(20) - DensityUtils.getStatusBarHeight();
        int ylimit = container.getHeight() - DensityUtils.dp2px(40);
        if (showLayerDialogY > ylimit) {
            showLayerDialogY = ylimit;
        }
        ShowLayersDialog showLayersDialog = new ShowLayersDialog(this, layerView, rvListLayers, showLayerDialogY, new ShowLayersDialog.LayerActionListener() {
            @Override
            public void onLayerSelected(int layerIndex, int adapterIndex) {
                // Tapping the row that is already selected does nothing. An index past the last
                // layer closes the layer list instead.
                if (layerListAdapter.getSelectedPosition() == adapterIndex) {
                    return;
                }
                if (adapterIndex >= project.layers.size()) {
                    setLayerListVisible(false);
                    return;
                }
                layerListAdapter.setSelectedPosition(adapterIndex);
                Layer l = layerListAdapter.getSelectedLayer();
                if (l != null) {
                    selectLayerById(l.id);
                }
            }

            @Override
            public void onLayerOption(int type) {
                switch (type) {
                    case 0:
                        duplicateLayerFromView(layerView);
                        Analytics.logCategoryEvent("编辑页面", "展开图层", "复制图层");
                        break;
                    case 1:
                        openNewProject();
                        Analytics.logCategoryEvent("编辑页面", "展开图层", "替换图层");
                        break;
                    case 2:
                        // 合併图层
                        if (selectLayersDialog != null) {
                            selectLayersDialog.close();
                        }
                        layerListAdapter.setSelectMode(true);
                        Analytics.logCategoryEvent("编辑页面", "展开图层", "合并图层");
                        break;
                    case 3:
                        // 删除图层
                        LayerOperations.instance.recordDelete(layerView);
                        removeSticker(layerView);
                        Analytics.logCategoryEvent("编辑页面", "展开图层", "删除图层");
                        break;
                    case 4:
                        // With no layerView, this takes the unlock branch.
                        if (layerView != null && !layerView.isLocked()) {
                            setLayerLocked(layerView, true);
                            Analytics.logCategoryEvent("编辑页面", "展开图层", "锁定图层");
                        } else {
                            setLayerLocked(layerView, false);
                            Analytics.logCategoryEvent("编辑页面", "展开图层", "解锁图层");
                        }
                        break;
                    case 5:
                        editSelectedLayer();
                        Analytics.logCategoryEvent("编辑页面", "展开图层", "编辑图层");
                        break;
                    case 6:
                        // A missing view or layer is handled as hidden, so it takes the show
                        // branch.
                        if (layerView == null || layerView.getLayer() == null || layerView.getLayer().isHide) {
                            setLayerHidden(layerView, false);
                            setLayerHandleVisible(false);
                            Analytics.logCategoryEvent("编辑页面", "展开图层", "显示图层");
                        } else {
                            // During this tutorial step the layer fades from opacity 1.0 to 0 in
                            // tenths over one second and is then hidden. Opacity returns to 1
                            // after another second. The hide event is not logged on this path.
                            if (interactiveDialog != null
                                    && interactiveDialog.getInteractiveId() == 3
                                    && interactiveDialog.getStep() == 2
                                    && interactiveDialog.getSubStep() == 2
                            ) {
                                // fade the layer out before hiding it during the tutorial
                                RecyclerScrollUtils.animateInt(10, 0, animation -> {
                                    int alpha = (int) animation.getAnimatedValue();
                                    setOpacity(alpha / 10f);
                                    Log.e("EditActivity", "clickOption: " + (alpha));
                                }, new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        setLayerHidden(layerView, true);
                                        setLayerHandleVisible(true);
                                        rvListLayers.postDelayed(() -> {
                                            setOpacity(1);
                                        }, 1000);
                                    }
                                }).setDuration(1000);

                            } else {
                                setLayerHidden(layerView, true);
                                setLayerHandleVisible(true);
                                Analytics.logCategoryEvent("编辑页面", "展开图层", "隐藏图层");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        showLayersDialog.show();

        Analytics.logCategoryEvent("编辑页面", "展开图层", "功能选择");

        // Each tutorial stage and step pairs with its own follow-up. The 100ms delays run the
        // positioning after show() has been called.
        if (interactiveDialog != null && interactiveDialog.getInteractiveId() == 3 && stepIndex == 2) {
            interactiveDialog.dismiss();
            showInteractiveTutorialStep(2, 2);
            tabContent.postDelayed(() -> positionInteractiveDialog(showLayersDialog), 100);
        } else if (interactiveDialog != null && interactiveDialog.getInteractiveId() == 3 && stepIndex == 3) {
            tabContent.postDelayed(() -> showInteractiveForLayers(showLayersDialog), 100);
        } else if (interactiveDialog != null && interactiveDialog.getInteractiveId() == 1 && stepIndex == 3) {
            interactiveDialog.dismiss();
            showInteractiveTutorialStep(3, 1);
            tabContent.postDelayed(() -> showLayersTutorial(showLayersDialog), 100);

            interactiveDialog.setDoneAction(() -> applyShowLayers(showLayersDialog));
            interactiveDialog.setDiscardAction(() -> onLayersDialogClose(showLayersDialog));
            interactiveDialog.setHideAction(() -> showResetConfirmFromLayers(showLayersDialog));
        }
    }

    private void toggleFavoriteFilter(Filter tmp) {
        // A null argument means the filter currently selected in the list.
        if (tmp == null) {
            if (filterListAdapter == null) {
                return;
            }
            tmp = filterListAdapter.getSelectedFilter();
        }
        if (tmp == null) {
            return;
        }

        // The flag is flipped first and reverted if the favorites group is already full, so a
        // rejected add leaves the filter unchanged.
        tmp.isFavorite = !tmp.isFavorite;
        FilterGroup fg = ResourceCache.instance.favoriteGroup;
        if (tmp.isFavorite) {
            // Favorites are capped at ResourceCache.maxFavoriteCount. Hitting the cap only flashes
            // the limit hint.
            if (fg.filters.size() >= ResourceCache.maxFavoriteCount) {
                tmp.isFavorite = false;
                // 加急提示
                flashView(rlLimitHint);
                return;
            }

            boolean ifAdded = false;
            // Filters are compared by id so the same filter is never added twice. New favorites go
            // to the front.
            for (Filter f : fg.filters) {
                if (tmp.id == f.id) {
                    ifAdded = true;
                    break;
                }
            }
            if (!ifAdded) {
                fg.filters.add(0, tmp);
                // 加急提示
                flashView(rlAddHint);
            }
        } else {
            Filter r = null;
            // There is no break, so if the group held more than one entry with this id, only the
            // last match is removed.
            for (Filter f : fg.filters) {
                if (tmp.id == f.id) {
                    r = f;
                }
            }
            if (r != null) {
                fg.filters.remove(r);
            }

            // Once the last favorite is removed, the favorites list is hidden and the group
            // selection follows the selected filter in the full list.
            if (fg.filters.size() == 0) {
                // 切换到其他组
                filterGroupAdapter.selectByFilterPosition(filterListAdapter.getSelectedPosition());
                rvList.setVisibility(View.VISIBLE);
                rvFavoriteFilter.setVisibility(View.INVISIBLE);
            }
        }

        // Favorites are matched by id, not by reference, so the flag is copied onto every filter
        // in the main list that shares the id.
        for (Filter f : filters) {
            if (tmp.id == f.id) {
                f.isFavorite = tmp.isFavorite;
            }
        }
        // The heart icon only tracks a real, non-original filter, and only when the toggled filter
        // is the selected one.
        if (filterListAdapter.getSelectedFilter()!= null && filterListAdapter.getSelectedFilter().id != Filter.original.id) {
            if (tmp.id == filterListAdapter.getSelectedFilter().id) {
                ivFilterFavorite.setSelected(filterListAdapter.getSelectedFilter().isFavorite);
            }
        }

        // 收藏列表同步
        ResourceCache.instance.saveFavorites();
        filterFavoriteAdapter.refreshFavorite(tmp);
        filterListAdapter.notifyDataSetChanged();
    }

    private boolean initProjectOrExit() {
        // On failure the activity reports RESULT_CANCELED, and views and canvas are never set up.
        if (!loadProjectFromIntent()) {
            ToastUtil.show("Project error.");
            setResult(Activity.RESULT_CANCELED);
            exitEditor();
            return false;
        }
        setupViews();
        initVideo();
        return true;
    }

    private void cancelArtStyleApply(boolean[] completed, Layer layer, ApplyingDialog applyingDialog, boolean cancelled) {
        // The one-element array acts as a flag shared with other callbacks. It is set before
        // anything else so they see the apply as finished.
        completed[0] = true;
        // Reapplying the layer's stored art style restores the state from before the preview.
        applyArtStyle2(layer.artStyle);
        applyingDialog.dismiss();
        if (cancelled) {
            setResult(Activity.RESULT_CANCELED);
            exitEditor();
        }

        Analytics.logCategoryEvent("艺术滤镜", "应用", "取消");
    }

    private void applyHslColorIcon(HSLColorIcon colorIcon) {
        // Colour icon ids start at 1, so id 1 maps to index 0.
        selectedHslIndex = colorIcon.id - 1;
        sb_color_h.setColorRange(colorIcon.getColorStartH(), colorIcon.getColorEndH());
        sb_color_s.setColorRange(colorIcon.getColorStartS(), colorIcon.getColorEndS());
        sb_color_l.setColorRange(colorIcon.getColorStartL(), colorIcon.getColorEndL());

        // The seek bar ranges update even with no layer. HSL params are only pushed when the layer
        // has an adjust with hsl set.
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }
        Adjust adjust = layerView.getLayer().adjust;
        if (adjust == null) {
            return;
        }
        if (adjust.hsl == null) {
            return;
        }

        adjust.hsl.colorIcon = colorIcon;
        postHslUpdate(adjust.hsl.paramHSL);
    }

    private void onLoadingDismissed2(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();
        prepareSelectedLayer();
    }
    private static final String TAG = "EditActivity";

    private static final String ANALYTICS_TAG = "编辑页面";

    private static final int REQUEST_CODE_EDIT_TEXT = 3000;

    /**
     * The reshape fields are set, and isInitialized is cleared, before initLayer runs. The eraser
     * masks are then applied off the UI thread.
     */
    private void applyReshape(Layer layer, float[] vertexes, int[] reshapeCanvasSize,
                              RectUtils.CanvasSize2 rect, final float rotation, Rect now,
                              Layer last, OperateImageBean bean, LoadingDialog loadingDialog,
                              String tag) {
        layer.reshapeVertexes = vertexes;
        layer.reshapeCanvasSize = reshapeCanvasSize;
        layer.reshapeResultRect = rect;
        layer.isInitialized = false;
        layer.rotation = rotation;

        initLayer(layer, canvasSize.width, canvasSize.height, null, true);

        ThreadUtil.runBackground(() -> applyEraserMasks(
                layer, rect,
                vertexes, reshapeCanvasSize, now,
                last, bean, loadingDialog));
    }

    /**
     * The id is the low 64 bits of a random UUID. The layer is marked initialized with no reshape
     * vertexes, and its image caches are reset off the UI thread.
     */
    private void addNewLayer3(Layer newLayer, int w, int h, final float rotation, OperateImageBean bean, Layer operateLayer, String tag) {
        newLayer.id = UUID.randomUUID().getLeastSignificantBits();

        newLayer.width = w;
        newLayer.height = h;
        newLayer.rotation = rotation;
        newLayer.isInitialized = true;
        newLayer.reshapeVertexes = null;

        initLayer(newLayer, canvasSize.width, canvasSize.height, null, true);

        ThreadUtil.runBackground(() -> {
            discardLayerImage(bean, newLayer, operateLayer);
        });
    }


    /**
     * Closes the loading dialog first, then shows the bitmap in a focusable full-screen popup on a
     * black background. Opening and closing the preview are each logged.
     */
    private void showPreview(Bitmap bitmap) {
        dismissLoadingDialog();

        View popView = View.inflate(this, R.layout.popup_default, null);
        PhotoView photoView = popView.findViewById(R.id.photoView);
        photoView.setImageBitmap(bitmap);

        PopupWindow popupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(photoView);
        PreviewGestureListener gestureListener = new PreviewGestureListener(
                photoViewAttacher, this, popupWindow);
        photoViewAttacher.setOnDoubleTapListener(gestureListener);

        ColorDrawable dw = new ColorDrawable(Color.BLACK);
        popupWindow.setBackgroundDrawable(dw);

        PreviewZoomHelper.getInstance().attach(popupWindow.getContentView());
        popupWindow.setAnimationStyle(R.style.popup_anim_style);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        Analytics.logEvent("预览_点击");

        popupWindow.setOnDismissListener(() -> Analytics.logEvent("预览_退出"));
    }

    /**
     * Closes the progress dialog, sets RESULT_CANCELED and schedules a refresh. discardAndExitOnce
     * and discardAndExitTwice do the same.
     */
    private void discardAndExit() {
        featuresProgressDialog.dismiss();
        setResult(RESULT_CANCELED);
        exitEditor();
    }


    private void showInteractiveTutorial2() {
        showFinishDialog(useSelfPic, cancelCallback, finishCallback, () -> {
            onUseOwnImage();
        }, fourthTutorialFinish, firstTutorialFinish);
    }

    private void hideLayerDemo(ShowLayersDialog dialog) {
        dialog.clickHide();
        interactiveDialog.setInteractionEnabled(true);
        Analytics.logPageEvent(ANALYTICS_TAG, "交互式教程_图层相关_步骤三_隐藏demo图层");
    }

    /**
     * Replays the recorded steps from stepIndex - 1 to the end. For example, with 5 operations and
     * stepIndex 3, the steps at indexes 2, 3 and 4 are replayed. stepIndex must be between 1 and
     * operations.length + 1, or copyOfRange throws.
     */
    private void applyLayersFromIndex(ShowLayersDialog dialog) {
        dialog.dismiss();
        LayerOperations.instance.applySteps(
                Arrays.copyOfRange(operations, stepIndex - 1,
                        operations.length), false);
        showInteractiveTutorialStep(stepIndex - 1, 0);
    }

    /**
     * Resets every effect whose show state is nonzero back to its original value. It does this for
     * each layer in turn.
     */
    private void clearHiddenEffects(List<Layer> layers) {
        for (Layer layer : layers) {
            // Selects the layer before the apply calls below, since they are not passed the layer.
            selectLayerById(layer.id);

            Blend blend = layer.blend;
            if (blend != null) {
                int state = blend.getShowState();
                if (state != 0) {
                    applyBlend(Blend.original, 0);
                }
            }

            // adaptAllFilter belongs to the project, not the layer. Once it is nulled, later
            // iterations skip this check.
            Filter adaptAllFilter = project.adaptAllFilter;
            if (adaptAllFilter != null) {
                int state = adaptAllFilter.getShowState();
                if (state != 0) {
                    project.adaptAllFilter = null;
                }
            }

            Filter filter = layer.filter;
            if (filter != null) {
                int state = filter.getShowState();
                if (state != 0) {
                    applyFilter(Filter.original, 0);
                }
            }

            Effect glitch = layer.glitch;
            if (glitch != null) {
                int state = glitch.getShowState();
                if (state != 0) {
                    applyGlitchEffect(Effect.originalGlitch, 0);
                }
            }

            ArtStyle artStyle = layer.artStyle;
            if (artStyle != null) {
                int state = artStyle.getShowState();
                if (state != 0) {
                    applyArtStyle(ArtStyle.original);
                }
            }

            // Adjust is checked with haveVip instead of a show state. It is cleared on the layer
            // directly, not through an apply call.
            Adjust adjust = layer.adjust;
            if (adjust != null) {
                boolean state = adjust.haveVip();
                if (state) {
                    layer.adjust.removeVip();
                }
            }

            Watercolor watercolor = layer.watercolor;
            if (watercolor != null) {
                int state = watercolor.getShowState();
                if (state != 0) {
                    applyWatercolor(Watercolor.original, 0);
                }
            }

            SkyFilter skyFilter = layer.skyFilter;
            if (skyFilter != null) {
                int state = skyFilter.getShowState();
                if (state != 0) {
                    applySkyFilter(SkyFilter.original);
                }
            }

            Exposure exposure = layer.exposure;
            if (exposure != null) {
                int state = exposure.getShowState();
                if (state != 0) {
                    applyExposure(Exposure.original, 0);
                }
            }
        }
    }

    /**
     * The layer in lv must be a TextLayer, or the casts throw. It is also stored in
     * TextStyleClipboard before the editor starts. The result returns under
     * REQUEST_CODE_EDIT_TEXT.
     */
    private void openTextEditForModify(LayerView lv, LoadingDialog loadingDialog) {
        TextStyleClipboard.instance.copiedLayer = (TextLayer) lv.getLayer();

        Intent intent = new Intent(this, TextAdvanceActivity.class);
        intent.putExtra("isModify", true);
        intent.putExtra("text", ((TextLayer) lv.getLayer()).text);
        intent.putExtra("gravity", ((TextLayer) lv.getLayer()).gravity);
        intent.putExtra("projectId", project.id);
        intent.putExtra("projectImagePath", project.getImagePath());
        Layer layer = lv.getLayer();
        intent.putExtra("rect", new RectUtils.CanvasSize2(
                layer.x, layer.y,
                layer.width, layer.height));
        intent.putExtra("rotation", layer.rotation);
        startActivityForResult(intent, REQUEST_CODE_EDIT_TEXT);
        loadingDialog.dismiss();
    }

    private void initAdapters() {
        // Scale the limit with the available memory
        long availableMemory = MemoryUtil.getAvailableMemory();
        // Tiers are strict, in bytes, on 4, 2 and 1 GiB. For example, exactly 2147483648 bytes
        // falls to the 102400 tier. A reading of 0 or below leaves applyTimeKey unchanged.
        if (availableMemory > 4294967296L) {
            applyTimeKey = 360000;
        } else if (availableMemory > 2147483648L) {
            applyTimeKey = 200704;
        } else if (availableMemory > 1073741824L) {
            applyTimeKey = 102400;
        } else if (availableMemory > 0) {
            applyTimeKey = 60000;
        }
        List<ArtStyleGroup> artStyleGroups = new ArrayList<>(ShopManager.getInstance().getArtStyleGroups());
        // ArtStyle.original always comes first, followed by each group's styles in group order. A
        // style's list position is therefore one more than its offset across the groups.
        List<ArtStyle> artStyles0 = new ArrayList<>();
        artStyles0.add(ArtStyle.original);
        for (ArtStyleGroup artStyleGroup : artStyleGroups) {
            artStyles0.addAll(artStyleGroup.artStyles);
        }

        artStyleGroupAdapter = new ArtStyleGroupAdapter();
        artStyleGroupAdapter.setOnGroupSelectListener(group -> {
            scrollToArtStyleGroup(artStyleGroups, group);
        });
        artStyleGroupAdapter.setGroups(artStyleGroups);

        List<ArtStyle> artStyles = new ArrayList<>();
        artStyles.addAll(artStyles0);
        artStyleListAdapter = new ArtStyleListAdapter(this);
        artStyleListAdapter.setSelectListener(new ArtStyleListAdapter.ArtStyleSelectListener() {
            @Override
            public void onStyleClick(ArtStyle artStyle) {
                showSubMenuView(filterMenu);
            }

            @Override
            public boolean onStyleSelected(ArtStyle artStyle) {
                if (!hasSelectedLayer()) {
                    return false;
                }
                rvList.setSelected(true);
                applyArtStyle(artStyle);

                Analytics.logPageEventDetail(ANALYTICS_TAG, "艺术滤镜", "选择艺术滤镜" + artStyle.name);
                return true;
            }
        });
        artStyleListAdapter.setData(artStyles);
    }

    private void discardAndExitOnce() {
        featuresProgressDialog.dismiss();
        setResult(RESULT_CANCELED);
        exitEditor();
    }

    private void discardAndExitTwice() {
        featuresProgressDialog.dismiss();
        setResult(RESULT_CANCELED);
        exitEditor();
    }

    /**
     * The layer is added on the calling thread, and its motion is applied on the UI thread.
     */
    private void addImageLayerFromIntent(Intent data) {
        String path = data.getStringExtra("imagePath");
        Layer layer = project.addImageLayer(path);
        ThreadUtil.runOnUi(() -> applyInteractiveMotion(layer));
    }

    /**
     * A null bitmap only closes the dialog. Otherwise the file is saved on the calling thread
     * before the UI step runs.
     */
    private void saveFeatureBitmap(Bitmap bitmap, FeaturesProgressDialog dialog, String key) {
        if (bitmap == null) {
            dialog.dismiss();
            return;
        }
        BitmapUtil.saveBitmap(bitmap, key);

        ThreadUtil.runOnUi(() -> {
            finishFeatureApply(key, dialog, bitmap);
        });
    }

    private void showToolsMenu() {
        if (!hasSelectedLayer()) {
            return;
        }
        applyMenuState(0, 0);
        // Delayed 100 ms before scrolling, instead of scrolling straight after applyMenuState.
        toolsScrollView.postDelayed(() -> {
            scrollToolsToEnd();
        }, 100);
        Analytics.logPageEvent(ANALYTICS_TAG, "交互式教程_多图层_步骤三_工具");
    }

    /**
     * Forwards the touch to the bottom bar and then advances the tutorial whether or not the bar
     * consumed it. The bar's result is what is returned.
     */
    private boolean dispatchBottomTouch(MotionEvent event) {
        Log.e(TAG, "onUnConsume:1 ");
        boolean b = bottomBar.dispatchTouchEvent(event);
        showInteractiveTutorialStep(2, 2);
        return b;
    }

    /**
     * The HSL values are reset, recorded and applied only when the selected layer has an adjust
     * with hsl. The adapter and seek bar ranges are refreshed either way. The icon strings must
     * parse as colors, or parseColor throws.
     */
    private void resetHslColors() {
        if (layerView != null && layerView.getLayer() != null) {
            Layer layer = layerView.getLayer();
            if (layer.adjust != null && layer.adjust.hsl != null) {
                layer.adjust.hsl.resetHSL();
                // Recorded after resetHSL and before applyAdjust.
                EditHistory.instance.recordHslChange(layerView);
                applyAdjust(layer.adjust);

                postHslUpdate(layer.adjust.hsl.paramHSL);
            }
        }
        hslColorAdapter.setSelectedIndex(selectedHslIndex);
        HSLColorIcon hslColorIcon = (HSLColorIcon) ShopManager.getInstance().getHslColors().get(selectedHslIndex);
        sb_color_h.setColorRange(Color.parseColor(hslColorIcon.startH),
                Color.parseColor(hslColorIcon.endH));
        sb_color_s.setColorRange(Color.parseColor(hslColorIcon.startS),
                Color.parseColor(hslColorIcon.endS));
        sb_color_l.setColorRange(Color.parseColor(hslColorIcon.startL),
                Color.parseColor(hslColorIcon.endL));
    }

    /**
     * One dialog is created lazily and reused. Each call resets whether it can be dismissed.
     */
    private void showLoading(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    /**
     * Posted to hslMenu's queue, so the seek bars update on the UI thread after the current
     * frame's work.
     */
    private void postHslUpdate(@NonNull float[] paramHSL) {
        hslMenu.post(() -> setColorSeekBars(paramHSL));
    }


    /**
     * In select mode the button reads cancel and the merge button replaces the tab buttons.
     * Otherwise it reads Merge.
     */
    private void setLayerSelectMode(boolean selectMode) {
        if (selectMode) {
            btnLayersSelect.setSelected(true);
            btnLayersSelect.setText(R.string.cancel);
            tvLayersSelected.setVisibility(View.VISIBLE);
            tabLayersBtns.setVisibility(View.GONE);
            btnLayersMerge.setVisibility(View.VISIBLE);
            layerListAdapter2.setSelectMode(true);
        } else {
            btnLayersSelect.setSelected(false);
            btnLayersSelect.setText(R.string.Merge);
            tvLayersSelected.setVisibility(View.INVISIBLE);
            tabLayersBtns.setVisibility(View.VISIBLE);
            btnLayersMerge.setVisibility(View.GONE);
            layerListAdapter2.setSelectMode(false);
        }
    }

    /**
     * rlHide and rlHandle are always shown opposite to each other. Both layer lists are refreshed,
     * and the video frame is redrawn when a player exists.
     */
    private void setLayerHandleVisible(boolean visible) {
        rlHide.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        rlHandle.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        layerListAdapter.notifyDataSetChanged();
        layerListAdapter2.notifyDataSetChanged();
        if (videoPlayer != null) {
            videoPlayer.refresh();
        }
    }

    private void initBlendList() {
        List<Blend> blends = ShopManager.getInstance().getBlends();

        blendListAdapter = new BlendListAdapter();
        blendListAdapter.setOnBlendSelectListener(blend -> selectBlend(blend));
        blendListAdapter.setBlends(blends);
    }

    /**
     * Runs under syncLock so only one of these renders proceeds at a time. isCancel is a
     * one-element array so the caller can flag cancellation into this method. It is checked once
     * before loading the source bitmap and once after.
     */
    private void renderArtStyle(ArtStyle artStyle, boolean[] isCancel, Layer layer, ApplyingDialog applyingDialog,
                                boolean curImage, ArtStyle image) {
        synchronized (syncLock) {
            Log.e(TAG, artStyle.name + " isCancel[0]: " + isCancel[0]);
            if (isCancel[0]) {
                return;
            }

            Bitmap srcBitmap = BitmapUtil.decodeScaled(
                    layer.getArtStyleOriginalImage(project.id, true),
                    layer.width, layer.height);
            if (srcBitmap == null) {
                applyingDialog.dismiss();
                return;
            }
            // Cancelled while the source was loading. The resized copy has not been handed to
            // render yet, so it is recycled here.
            if (isCancel[0]) {
                srcBitmap.recycle();
                return;
            }
            Bitmap finalSrcBitmap = srcBitmap;
            artStyle.render(finalSrcBitmap, bitmap -> {
                onBitmapBlended(finalSrcBitmap, isCancel, artStyle, layer, curImage, image, applyingDialog, bitmap);
            });
        }
    }

    private void onLoadingDone3(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();
        startColorSplash(layerView);
    }

    /**
     * Clears the bean cache and deletes the eraser handle image. It then copies the current image
     * over both the combine-crop and eraser originals before committing. This variant takes the
     * image bean from layerView's layer.
     */
    private void applyOperateImage(OperateImageBean bean, Layer operateLayer, Layer processLayer) {
        bean.clearCacheImage();
        FileUtils.deleteFile(operateLayer.getEraserHandleImage(project.id));
        FileUtils.copyFile(operateLayer.getImagePath(project.id), operateLayer.getCombineCropOriginalImage(project.id));
        FileUtils.copyFile(operateLayer.getImagePath(project.id), operateLayer.getEraserOriginalImage(project.id));
        OperateImageBean operateImageBean = layerView.getLayer().getImageBean(project.id);
        LayerOperations.instance.recordImageChange(layerView, processLayer, bean, operateImageBean);
    }

    /**
     * Same file steps as applyOperateImage, but the image bean is taken from operateLayer. The
     * commit goes through commitOperateImageInner.
     */
    private void applyOperateImageInner(OperateImageBean bean, Layer operateLayer, Layer processLayer) {
        bean.clearCacheImage();
        FileUtils.deleteFile(operateLayer.getEraserHandleImage(project.id));
        FileUtils.copyFile(operateLayer.getImagePath(project.id), operateLayer.getCombineCropOriginalImage(project.id));
        FileUtils.copyFile(operateLayer.getImagePath(project.id), operateLayer.getEraserOriginalImage(project.id));
        OperateImageBean operateImageBean = operateLayer.getImageBean(project.id);
        LayerOperations.instance.recordImageChange(layerView, processLayer, bean, operateImageBean);
    }

    private void showPreviewAsync(Bitmap bitmap) {
        ThreadUtil.runOnUi(() -> showPreview(bitmap));
    }

    /**
     * Quietly ignored if the project or progress dialog is already gone. A failed result, or a
     * dialog the user has closed, cancels the screen with a toast.
     */
    private void onFeatureTemplateResult(boolean success, Object result) {
        if (project == null || featuresProgressDialog == null) {
            return;
        }
        if (!success || !featuresProgressDialog.isShowing()) {
            ToastUtil.show(R.string.Recognition_failed_try_later);
            setResult(RESULT_CANCELED);
            exitEditor();
            return;
        }
        try {
            // result must be a List<String> that runs parallel to feature.params.ls. Path i
            // belongs to feature layer i. A shorter list, or an idx outside project.layers, throws
            // and is handled in the catch.
            List<String> paths = (List<String>) result;
            for (int i = 0; i < feature.params.ls.size(); i++) {
                FeatureLayer featureLayer = feature.params.ls.get(i);
                Layer layer = project.layers.get(featureLayer.idx);
                selectLayerById(layer.id);
                String path = paths.get(i);
                addLayerFromImage(featureLayer, layer, path, true);
            }
            videoPlayer.refresh();
        } catch (Exception e) {
            featuresProgressDialog.dismiss();
            setResult(RESULT_CANCELED);
            exitEditor();
            Log.e(TAG, "setFeatureTemplate: ", e);
        }

        featuresProgressDialog.dismiss();
        applyFeatureCommands();
    }

    /**
     * Every event goes to subSeekBar. On ACTION_UP, the tutorial advance is also scheduled 100 ms
     * later.
     */
    private boolean onSubSeekTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            subSeekBar.postDelayed(() -> {
                onSeekBarTouchDone();
            }, 100);

            Analytics.logPageEvent(ANALYTICS_TAG, "交互式教程_调整_步骤二_对比度_调节轴");
        }
        return subSeekBar.dispatchTouchEvent(event);
    }

    private void onSeekBarTouchDone() {
        showInteractiveTutorialStep(1, 0);
        interactiveDialog.setInteractionEnabled(true);
    }

    private void showContainerHint() {
        interactiveDialog.showIn(container);
    }

    private void openTextInput(String text, int gravity, int sourceFlag, LoadingDialog loadingDialog) {
        Intent intent = new Intent(this, TextAdvanceActivity.class);
        intent.putExtra("text", text);
        intent.putExtra("gravity", gravity);
        intent.putExtra("projectId", project.id);
        intent.putExtra("sourceFlag", sourceFlag);
        intent.putExtra("projectImagePath", project.getImagePath());
        startActivityForResult(intent, REQUEST_CODE_EDIT_TEXT);
        loadingDialog.dismiss();
        Analytics.logPageEventDetail(ANALYTICS_TAG, "文字", "输入确定");
    }

    /**
     * Switches the rotate menu between its rotate and skew panels. Entering skew mode does nothing
     * if skew is already selected or there is no layer. In that case the tab selection is left as
     * it was too.
     */
    private void setRotateSkewMode(boolean skewMode) {
        if (skewMode) {
            if (tvSkew.isSelected()) {
                return;
            }
            if (layerView == null) {
                return;
            }
            Layer layer = layerView.getLayer();
            if (layer == null) {
                return;
            }
            // Captured only on entry to skew mode, because the early return above keeps a repeat
            // tap from overwriting it. The ruler and label restart at 0.
            baseRotation = layer.rotation;
            ruler.setCurrentItem(String.valueOf(0));
            skewNumber.setText(String.valueOf(0));
            rotateMenuRotate.setVisibility(View.GONE);
            rotateMenuSkew.setVisibility(View.VISIBLE);
        } else {
            rotateMenuRotate.setVisibility(View.VISIBLE);
            rotateMenuSkew.setVisibility(View.GONE);
        }

        tvRotate.setSelected(!skewMode);
        tvSkew.setSelected(skewMode);
    }
    private RectUtils.CanvasSize2 viewportRect, exportRect;

    private void setLayersMode(boolean open) {
        if (project == null || project.layers == null) {
            return;
        }

        if (open) {
            tabTitle.setVisibility(View.VISIBLE);
            ivHelp.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.Layers);

            ivAddLayer.setVisibility(View.INVISIBLE);
            tabShowLayer.setVisibility(View.INVISIBLE);

            bottomFunction.setVisibility(View.GONE);
            bottomLayers.setVisibility(View.VISIBLE);

            bottomLayersBar.setVisibility(View.VISIBLE);
            // With no layers, the add button replaces the empty list.
            if (project.layers.isEmpty()) {
                btnNewLayers.setVisibility(View.VISIBLE);
                rvLayers.setVisibility(View.INVISIBLE);
            } else {
                btnNewLayers.setVisibility(View.INVISIBLE);
                rvLayers.setVisibility(View.VISIBLE);
            }

            if (layerView != null && layerView.getLayer() != null) {
                Layer layer = layerView.getLayer();
                // Text and style layers get the Edit button; every other layer type gets Replace.
                if (layer instanceof TextLayer || layer instanceof StyleLayer) {
                    // A view with a running animation can keep drawing after it is set GONE, so
                    // the animation is cleared before hiding.
                    btnLayersReplace.clearAnimation();
                    btnLayersReplace.setVisibility(View.GONE);
                    btnLayersEdit.setVisibility(View.VISIBLE);
                } else {
                    btnLayersEdit.clearAnimation();
                    btnLayersReplace.setVisibility(View.VISIBLE);
                    btnLayersEdit.setVisibility(View.GONE);
                }
            }
            setLayerHandleVisible(false);
        } else {
            tabTitle.setVisibility(View.GONE);
            // The add-layer and show-layer icons stay hidden while mainTab is 1 and subMode is 7.
            if (!(mainTab == 1 && subMode == 7)) {
                ivAddLayer.setVisibility(View.VISIBLE);
                tabShowLayer.setVisibility(View.VISIBLE);
            }

            bottomFunction.setVisibility(View.VISIBLE);
            bottomLayers.setVisibility(View.GONE);
            bottomLayersBar.setVisibility(View.GONE);

            setLayerHandleVisible(layerView != null && layerView.getLayer() != null && layerView.getLayer().isHide);
        }
    }

    private void updateHighlightMenu(@NonNull Highlight highlight) {
        // Posted so the colours update on the UI thread after pending layout.
        highlightMenu.post(() -> {
            updateHighlightColors(highlight);
        });
    }

    private void setupCanvasSizeList() {
        canvasSizeAdapter = new CanvasSizeAdapter();

        // This is a copy, so the two inserts below leave ShopManager's list untouched.
        List<CanvasSize> sizeList = new ArrayList<>(ShopManager.getInstance().getCanvasSizes());

        //原始尺寸
        CanvasSize canvasSize = new CanvasSize(0, getString(R.string.Original), project.width, project.height, "canvassize_btn_original.png", 0, null);
        // Original sits at index 0 with id 0 and uses the project's own size.
        sizeList.add(0, canvasSize);

        //自定义尺寸
        CanvasSize canvasSize1 = new CanvasSize(-1, getString(R.string.Custom), 1000, 1000, "crop_btn_free.png", 0, null);
        // Custom sits at index 1 with id -1, and that id is what shows the crop view in
        // canvas-size mode. It starts at 1000 by 1000.
        sizeList.add(1, canvasSize1);

        canvasSizeAdapter.setSizes(sizeList);
        canvasSizeAdapter.setOnSelectListener(this::onCanvasSizeSelected);

        // A size the project already holds is kept; Original is only the default.
        if (project.canvasSize == null) {
            project.canvasSize = canvasSize;
        }
    }

    private void applyText(String imgPath) {
        applyMenuState(0, 2);

        if (project == null || layerView == null || layerView.getLayer() == null || canvasSize == null) {
            return;
        }

        Layer layer = layerView.getLayer();
        selectLayerById(layer.id);

        addLayerFromPath(layer, imgPath, true);

        if (videoPlayer != null) {
            videoPlayer.requestRender();
            featuresProgressDialog.dismiss();
        }
    }

    private void handleProgressResult(String path, Bitmap bitmap, boolean fromCaches, int startPoint, Bitmap bitmap2) {
        // Results that arrive after the dialog has been closed are dropped.
        if (featuresProgressDialog == null || !featuresProgressDialog.isShowing()) {
            return;
        }
        // A null result bitmap ends the job with no change.
        if (bitmap2 == null) {
            featuresProgressDialog.dismiss();
        } else {
            // The result is written to disk before the source bitmap is recycled and the result is
            // applied.
            BitmapUtil.saveBitmap(bitmap2, path);
            // The isRecycled check avoids recycling a bitmap twice.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            applyBitmapAsync(featuresProgressDialog, bitmap2);
        }
    }

    private void applyHighlightColor(ColorIconInfo iconInfo) {
        sb_color_highlight.setColors(iconInfo.getColorStartL(), iconInfo.getColorEndL());
        if (layerView == null || layerView.getLayer() == null)
            return;
        Layer layer = layerView.getLayer();
        if (layer.adjust != null) {
            // Only the tint matching the checked radio button, highlight or shadow, is replaced.
            switch (rgHighlight.getCheckedRadioButtonId()) {
                case R.id.btnHighlightTint:
                    layer.adjust.highlight.highlight = new ColorIconInfo(iconInfo);
                    break;
                case R.id.btnShadowTint:
                    layer.adjust.highlight.shadow = new ColorIconInfo(iconInfo);
                    break;
            }
            updateHighlightMenu(layer.adjust.highlight);
        }
        applyAdjust(layer.adjust);
        // Records the change so it can be undone.
        EditHistory.instance.recordHighlightShadowChange(layerView);
    }


    private void resetLayerImage(OperateImageBean operateImageBean, Layer resetLayer, Layer reshapeLayer) {
        // The order matters: drop cached images and the eraser handle, reset the crop and eraser
        // originals to the current image, then record the reset for undo.
        operateImageBean.clearCacheImage();
        FileUtils.deleteFile(resetLayer.getEraserHandleImage(project.id));

        FileUtils.copyFile(resetLayer.getImagePath(project.id), resetLayer.getCombineCropOriginalImage(project.id));
        FileUtils.copyFile(resetLayer.getImagePath(project.id),
                resetLayer.getEraserOriginalImage(project.id));
        OperateImageBean sourceBean = resetLayer.getImageBean(project.id);
        ImageSwapper.instance.addResetOperation(layerView, reshapeLayer, operateImageBean, sourceBean);
    }

    private void enterMenuMode3() {

        showInteractiveTutorialStep(3, 0);
    }


    // 未被消费的触摸事件交给底部栏处理
    private boolean dispatchBottomTouch2(MotionEvent event) {
        Log.e("EditActivity", "onUnConsume:2 ");
        return bottomBar.dispatchTouchEvent(event);
    }

    //设置画幅
    private void updateFrameRect(float frameRatio) {
        // Needs the container to be laid out; before layout, its width and height are 0.
        canvasSize = RectUtils.fitCenter(new RectUtils.SizeInfo(container.getWidth(), container.getHeight()), frameRatio);
        viewportRect = RectUtils.createViewport(canvasSize.width, canvasSize.height);

        if (videoSegment != null) {
            // The 1.0f forces float division, so 1920 by 1080 gives about 1.78 rather than 1.
            float segRatio = videoSegment.videoWidth * 1.0f / videoSegment.videoHeight;
            exportRect = RectUtils.getExportRect(canvasSize, frameRatio);
            RectUtils.CanvasSize2 cropRect = RectUtils.centerCrop(exportRect.width, exportRect.height, segRatio);

            // scaleM multiplies in place, so the matrix is reset first; without the reset, the
            // scale would compound on every call.
            Matrix.setIdentityM(videoSegment.texMatrix, 0);
            Matrix.scaleM(videoSegment.texMatrix, 0, cropRect.width / viewportRect.width, cropRect.height / viewportRect.height, 1.0f);
        }

        // Places tabContent exactly over the fitted canvas. The int casts drop fractional pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabContent.getLayoutParams();
        layoutParams.leftMargin = (int) canvasSize.x;
        layoutParams.topMargin = (int) canvasSize.y;
        layoutParams.width = (int) canvasSize.width;
        layoutParams.height = (int) canvasSize.height;
        tabContent.setLayoutParams(layoutParams);

    }

    private void setCanvasSizeMode(boolean open) {
        // Set first so refreshLayers, which checks cropMode, reopens this mode.
        cropMode = open;

        if (open) {
            resetMenuVisibility();

            tabTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.Canvas_Size);

            ivAddLayer.setVisibility(View.INVISIBLE);
            tabShowLayer.setVisibility(View.INVISIBLE);

            bottomMenu.setVisibility(View.GONE);
            subMenu.setVisibility(View.VISIBLE);
            groupMenu.setVisibility(View.VISIBLE);
            rvGroups.setVisibility(View.GONE);

            showCanvasSizeMenu();

            // The free crop frame appears only for the Custom size.
            if (project.canvasSize != null && project.canvasSize.id == -1) {
                cropCanvasView.setVisibility(View.VISIBLE);
            }
            setLayerHandleVisible(false);

        } else {
            // Closing restores the tab and sub-mode that were active before.
            applyMenuState(mainTab, subMode);

            if (!(mainTab == 1 && subMode == 7)) {
                ivAddLayer.setVisibility(View.VISIBLE);
                tabShowLayer.setVisibility(View.VISIBLE);
            }

            setLayerHandleVisible(layerView != null && layerView.getLayer() != null && layerView.getLayer().isHide);
        }
    }

    private void refreshLayers() {
        if (layerView != null && layerView.isCurrent()) {
            setLayerViewActive(layerView, true);
        } else {
            setLayerViewActive(layerView, false);
        }

        // The list height is 70dp per layer plus 30dp, capped at the container height minus 120dp.
        // For example, 3 layers need 240dp.
        int listHeightNeed = DensityUtils.dp2px(70.0f) * project.layers.size() + DensityUtils.dp2px(30.0f);
        int listHeightMax = container.getHeight() - DensityUtils.dp2px(120.0f);
        ViewGroup.LayoutParams layoutParams = rvListLayers.getLayoutParams();
        layoutParams.height = listHeightNeed > listHeightMax ? listHeightMax : listHeightNeed;
        rvListLayers.setLayoutParams(layoutParams);

        if (layerView == null || layerView.getLayer() == null) {
            ivShowLayer.setVisibility(View.INVISIBLE);
            layerListAdapter2.setSelectedLayer(layerView == null ? null : layerView.getLayer());
            layerListAdapter.setSelectedLayer(layerView == null ? null : layerView.getLayer());
        } else {
            // Glide rejects a destroyed activity. Returning here also skips the adapter selection
            // and the mode refresh below.
            if (isDestroyed() || isFinishing()) {
                return;
            }
            Glide.with(this).asBitmap().load(layerView.getLayer().getImagePath(project.id)).into(ivShowLayer);
            layerListAdapter2.setSelectedLayer(layerView.getLayer());
            layerListAdapter.setSelectedLayer(layerView.getLayer());
        }

        rvLayers.scrollToPosition(layerListAdapter2.getSelectedPosition());

        LinearLayoutManager layoutManager = (LinearLayoutManager) rvListLayers.getLayoutManager();
        if (layoutManager != null) {
            int firstPos = layoutManager.findFirstVisibleItemPosition();
            int lastPos = layoutManager.findLastVisibleItemPosition();

            int pos = layerListAdapter.getSelectedPosition();
            // The list scrolls only when the selected row is off screen, so it does not jump on
            // every refresh.
            if (pos < firstPos || pos > lastPos) {
                rvListLayers.scrollToPosition(pos);
            }
        }

        updateEditEyeVisibility();

        // The open layers panel wins over canvas-size mode. When neither is open, both are closed
        // so the normal menu is restored.
        if (bottomLayers.getVisibility() == View.VISIBLE) {
            setLayersMode(true);
        } else if (cropMode) {
            setCanvasSizeMode(true);
        } else {
            setLayersMode(false);
            setCanvasSizeMode(false);
        }

    }

    private boolean loadProjectFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SEND)) {
            // Clearing the action makes any later call with this same intent take the other branch
            // instead of importing the shared content again.
            intent.setAction(null);
            project = parseSharedProject(intent);

        } else {
            //拼图数据
            changeCount = intent.getIntExtra("fromCollageType", 0);
            customProjectId = intent.getIntExtra("fromTutorialType", 0);
            analysisCategory = intent.getStringExtra("analysisCategory");
            hasJustDownTemplate = intent.getBooleanExtra("hasJustDownTemplate", false);
            templateProject = (TemplateProject) intent.getSerializableExtra("templateProject");

            // 0 is the default when no interactive id was passed.
            int id = getIntent().getIntExtra("interactiveId", 0);
            interactive = InteractiveManager.getInstance().getInteractive(id);

            // A template takes precedence over an interactive tutorial, and both take precedence
            // over a stored project id.
            if (templateProject != null && templateProject.getTemplate() != null) {
                feature = (Feature) getIntent().getSerializableExtra("feature");

                if (feature != null && feature.params != null && feature.params.shouldResize) {

                    BitmapFactory.Options options = BitmapUtil.decodeBounds(feature.params.imagePath);
                    int originWidth = options.outWidth;
                    int originHeight = options.outHeight;

                    // A non-positive size means the bounds could not be read, so the template
                    // keeps its size and layout.
                    if (originWidth > 0 && originHeight > 0) {
                        int templateWidth = templateProject.getTemplate().width;
                        int templateHeight = templateProject.getTemplate().height;

                        RectUtils.CanvasSize2 canvasSize2 = RectUtils.centerCrop(templateWidth, templateHeight, originWidth * 1.0f / originHeight);
                        float scale = Math.max(canvasSize2.width / templateWidth, canvasSize2.height / templateHeight);

                        templateProject.getTemplate().width = canvasSize2.wInt();
                        templateProject.getTemplate().height = canvasSize2.hInt();

                        for (TemplateLayer templateLayer : templateProject.getTemplate().templateLayers) {
                            // Each template rect is {x, y, width, height}; it is scaled about its
                            // own centre, then shifted by the crop origin. For example, rect {100,
                            // 50, 200, 100} with scale 1.5 becomes 300 by 150, and x becomes 100 -
                            // 50 - crop x.
                            float rectW = templateLayer.rect[2] * scale;
                            float rectH = templateLayer.rect[3] * scale;

                            templateLayer.rect[0] = templateLayer.rect[0] - (rectW - templateLayer.rect[2]) / 2f - canvasSize2.x;
                            templateLayer.rect[1] = templateLayer.rect[1] - (rectH - templateLayer.rect[3]) / 2f - canvasSize2.y;
                            templateLayer.rect[2] = rectW;
                            templateLayer.rect[3] = rectH;
                        }
                    }

                }

                project = ProjectManager.getInstance().createFromTemplate(templateProject);

            } else if (interactive != null && interactive.getTemplate() != null) {
                project = ProjectManager.getInstance().createFromInteractive(interactive);
            } else {
                //加载工程
                long projectId = intent.getLongExtra("projectId", 0);
                // The id is removed after reading, so a later read of this intent gets the default
                // 0.
                intent.removeExtra("projectId");

                //拉取
                Project project = ProjectManager.getInstance().getProject(projectId);
                // Falls back to loadProject only when getProject returns nothing.
                if (project == null) {
                    project = ProjectManager.getInstance().loadProject(projectId);
                }

                if (project != null) {
                    this.project = project;
                }
            }
        }

        // False when there is no intent or no project could be built or found.
        return project != null;
    }

    private void finishArtStyleApply(boolean[] flag, Layer resetLayer, AutoApplyingDialog applyingDialog, boolean cancelled) {
        // A one-element array lets the caller observe completion from inside a callback.
        flag[0] = true;
        applyArtStyle2(resetLayer.artStyle);
        applyingDialog.dismiss();

        if (cancelled) {
            setResult(RESULT_CANCELED);
            this.exitEditor();
        }

        Analytics.trackAction("艺术滤镜", "应用", "取消");
    }

    private void finishLoading2(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();

        openBackground();
    }

    private void replaceLayerImage(Layer layer, OperateImageBean operateImageBean, Layer reshapeLayer, String sizeStr) {
        initLayer(layer, canvasSize.width, canvasSize.height, null, true);
        ThreadUtil.runBackground(() -> applyOperateImage(operateImageBean, layer, reshapeLayer));
    }


    private void initNewLayer2(Layer layer, int wInt, int hInt, float rotation, OperateImageBean operateImageBean, Layer reshapeLayer, String sizeStr) {
        // A random 64-bit id from the UUID's low bits.
        layer.id = UUID.randomUUID().getLeastSignificantBits();
        layer.width = wInt;
        layer.height = hInt;
        layer.rotation = rotation;
        layer.isInitialized = true;
        // Clears any reshape mesh so the new image is not warped.
        layer.reshapeVertexes = null;
        initLayer(layer, canvasSize.width, canvasSize.height, null, true);
        // The layer is set up on this thread first; the image work then runs in the background.
        ThreadUtil.runBackground(() -> applyOperateImageInner(operateImageBean, layer, reshapeLayer));
    }

    private void saveProjectHd() {
        if (videoPlayer == null || project == null) {
            return;
        }

        int w = videoTextureView.getWidth();
        int h = videoTextureView.getHeight();

        CanvasSize canvasSize = project.canvasSize;
        // The project's canvas size is used only without collage data; otherwise the export
        // matches the on-screen view.
        if (canvasSize != null && changeCount == 0) {
            w = canvasSize.width;
            h = canvasSize.height;
        }

        Logger.log("EditActivity", "saveProjectHd: " + w + " " + h);

        // The frame is rendered at w by h and passed to the preview.
        videoPlayer.captureFrame(w, h, bmp -> {
            showPreviewAsync(bmp);
        });
    }

    private void postDialogCallback(boolean success, Dialog dialog, Object result) {
        // The result is handled on the main thread.
        ThreadUtil.runOnUi(() -> {
            onFeatureTemplateResult(success, result);
        });
    }


    private void resetSkyFilter(Layer resetLayer) {
        resetLayer.skyFilter.filter = null;
        resetLayer.isChangeTexture = true;
        if (videoPlayer != null) {
            videoPlayer.requestRender();
        }
    }

    private void enterMenuMode2() {

        showInteractiveTutorialStep(2, 1);
    }

    private void logTutorialStep() {
        checkStickerLayer(layerView);
        Analytics.trackEvent("编辑页面", "交互式教程_分散_步骤二_分散");
    }

    private void dismissLayersDialog(ShowLayersDialog showLayersDialog) {
        showResetConfirmDialog(showLayersDialog::dismiss);
    }

    private void enableTouchContrast() {
        ivContrast.setSelected(false);
        ivContrast.setEnabled(true);
        Log.e("EditActivity", "touchContrast enable: " + true);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // These keys must match the ones used when the state is saved.
        canvasSize = (RectUtils.CanvasSize2) savedInstanceState.getSerializable("frameRect");
        viewportRect = (RectUtils.CanvasSize2) savedInstanceState.getSerializable("viewportF");
        exportRect = (RectUtils.CanvasSize2) savedInstanceState.getSerializable("exportRect");
        // Only a project already in ProjectManager is found here; there is no loadProject
        // fallback, so project can stay null.
        if (project == null) {
            long projectId = savedInstanceState.getLong("projectId");
            project = ProjectManager.getInstance().getProject(projectId);
        }
    }

    private void openNewProjectForResult() {
        Intent intent = new Intent(this, NewProjectActivity.class);
        intent.putExtra("projectId", project.id);
        if (layerView != null && layerView.getLayer() != null) {
            intent.putExtra("layerId", layerView.getLayer().id);
        }
        if (interactive != null) {
            intent.putExtra("interactiveId", interactive.id);
            intent.putExtra("stepIdx", stepIndex);
            intent.putExtra("isUseSelfPic", useSelfPic);
        }
        // Request code 2001 identifies this result in onActivityResult.
        startActivityForResult(intent, 2001);
    }
    private InteractiveFinishDialog.Callback nextFinishCallback = () -> onInteractiveFinished();

    /**
     * Layers are raised in list order, so the last matching layer in the list ends up on top.
     */
    private void bringLayersToFront(List<Layer> layers) {
        if (layers == null || layers.isEmpty()) {
            return;
        }
        for (Layer layer : layers) {
            // The inner loop starts over for each layer because bringToFront reorders the children
            // of tabOverLayer.
            for (int i = 0; i < tabOverLayer.getChildCount(); i++) {
                View child = tabOverLayer.getChildAt(i);
                // Children that are not layer views are skipped.
                if (!(child instanceof LayerView)) {
                    continue;
                }
                LayerView layerView = (LayerView) child;
                Layer childLayer = layerView.getLayer();
                if (layer != null && childLayer != null && childLayer.id == layer.id) {
                    // Layer ids are matched one to one, so the search stops at the first hit.
                    layerView.bringToFront();
                    break;
                }
            }
        }
    }

    private void setupExposureList() {
        // The shop list is copied first so that adding the two fixed entries does not change the
        // list ShopManager returns.
        List<Exposure> list = new ArrayList<>(ShopManager.getInstance().getExposures());

        // The original entry is always first and the custom entry always last: for 5 shop
        // exposures the adapter gets 7 items.
        list.add(0, Exposure.original);
        list.add(Exposure.custom);

        exposureAdapter = new ExposureAdapter();
        exposureAdapter.setCallback(new ExposureAdapter.Callback() {
            @Override
            public void onItemReclick(Exposure exposure) {
                // Tapping an already selected entry does nothing until a layer is selected.
                if (!hasSelectedLayer()) {
                    return;
                }
                // Tapping the custom entry again reopens the custom flow; any other entry opens
                // the filter menu.
                if (exposure.id == Exposure.custom.id) {
                    onCutoutFinished();
                    return;
                }
                showSubMenuView(filterMenu);
            }

            @Override
            public boolean onItemSelect(Exposure exposure) {
                // Returning false means the selection was not handled because there is no selected
                // layer.
                if (!hasSelectedLayer()) {
                    return false;
                }
                if (!packageReady(exposure, () -> onItemSelect(exposure))) {
                    return false;
                }
                if (exposure.id == Exposure.custom.id) {
                    //自定义曝光
                    onCutoutFinished();
                } else {
                    // Only preset exposures are recorded as an undo step here; the custom entry
                    // hands over to onCutoutFinished.
                    applyExposure(exposure, 1);
                    LayerOperations.INSTANCE.recordExposure(layerView);
                }
                Analytics.logLabeledEvent("编辑页面", "双曝", "选择双曝" + exposure.name);
                return true;
            }
        });
        exposureAdapter.setData(list);
    }

    private void saveFilteredBitmap(Bitmap bitmap, Bitmap eyeBmp, FaceDetectResult faceDetectResult, int type) {
        // The masked image goes to a unique file under .temp, so repeated runs never overwrite
        // each other.
        String subPath = FileUtil.getDir(".temp") + FileUtil.newFileName() + ".png";
        Bitmap bmp = BitmapMaskUtils.applyMask(eyeBmp, feature.params.name);

        // If the mask cannot be built, the progress dialog is closed and nothing is saved or
        // recycled.
        if (bmp == null) {
            featuresProgressDialog.dismiss();
            return;
        }
        BitmapUtil.saveBitmap(bmp, subPath);
        // Only the file path is used after this, so all three bitmaps are recycled before going
        // back to the UI thread.
        if (!bmp.isRecycled())
            bmp.recycle();

        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();

        if (eyeBmp != null && !eyeBmp.isRecycled())
            eyeBmp.recycle();

        // applyText touches views, so it is posted to the UI thread.
        ThreadUtil.runOnUi(() -> applyText(subPath));
    }

    private void processGloryImage(String imagePath) {
        Bitmap bitmap = BitmapUtil.decode(imagePath);
        // The callback gets the path and the decoded bitmap, so it can use or recycle the bitmap
        // once detection ends.
        FaceDetector.INSTANCE.detect(bitmap,
                (success, code, result) -> handleProgressResult(imagePath, bitmap, success, code, result));
    }

    private void onHighlightGroupChecked(RadioGroup group, int checkedId) {
        LayerView current = layerView;
        // The highlight menu is refreshed from the selected layer's adjust values; the checked
        // button is not read.
        if (current != null && current.getLayer() != null) {
            Adjust adjust = layerView.getLayer().adjust;
            if (adjust != null) {
                updateHighlightMenu(adjust.highlight);
            }
        }
    }

    private void applyFrameResult(Layer layer, RectUtils.CanvasSize2 size, Frame frame, Intent intent,
                                  OperateImageBean bean, Layer copyLayer, String path) {
        // The layer must be initialised for the canvas size before it is selected and placed.
        layer.init(size);
        selectLayerById(layer.id);
        RectUtils.CanvasSize2 canvas = canvasSize;
        initLayer(layer, canvas.width, canvas.height, null, true);
        // Reshape vertexes are cleared after placing so the new frame starts from an unreshaped
        // layer.
        layer.reshapeVertexes = null;
        layer.frame = frame;
        // Frame opacity is stored as a percent: 80 becomes 0.8.
        setOpacity(frame.opacity / 100.0F);
        // With no "rotation" extra, the layer rotation is set to 0.
        layerView.setLayerRotation(intent.getFloatExtra("rotation", 0.0F));
        // Reloading the layer image runs off the UI thread.
        ThreadUtil.runBackground(() -> resetLayerImage(bean, layer, copyLayer));
    }

    private void onTutorialStrokeClick() {
        prepareLayerEdit();
        Analytics.logEvent("\u7f16\u8f91\u9875\u9762",
                "\u4ea4\u4e92\u5f0f\u6559\u7a0b_\u591a\u56fe\u5c42_\u6b65\u9aa4\u4e09_\u70b9\u51fb\u63cf\u8fb9");
    }

    private void showTutorialTwoStepThree() {
        showInteractiveTutorialStep(2, 3);
    }

    private void prepareSelectedLayer() {
        LayerView current = layerView;
        if (current != null && current.getLayer() != null) {
            LoadingDialog dialog = new LoadingDialog(this);
            // The dialog cannot be dismissed by the user; onSelectedLayerPrepared receives it once
            // preloading ends.
            dialog.setCancelable(false);
            dialog.show();
            Layer layer = layerView.getLayer();
            ivEditEye.setSelected(false);
            VideoPlayer player = videoPlayer;
            if (player != null) {
                // The player's selection is cleared before the layer is pushed to it again.
                player.setSelectedLayer(null);
                player.releaseLayer(layer);
            }
            runAfterPreload(() -> openAgingEditor(layer, dialog));
        }
    }

    private void updateVipTag() {
        // The tag is shown only when the user is neither a subscriber nor unlocked.
        if (!BillingManager.isVip() && !VipManager.getInstance().isUnlocked()) {
            binding.vipTag.setVisibility(View.VISIBLE);
        } else {
            binding.vipTag.setVisibility(View.GONE);
        }
    }

    // Applies the feature the activity was opened with, then clears the layers' cached images.
    private void initFeature() {
        // A missing "feature" extra skips the switch, and only the layer cache clearing below
        // runs.
        Feature extraFeature = (Feature) getIntent().getSerializableExtra("feature");
        feature = extraFeature;
        // index is never moved inside the switch, so the loop below clears the cache of every
        // layer.
        int index = 0;
        if (extraFeature != null) {
            switch (extraFeature.feature) {
                case "looklike": {
                    ArrayList<String> paths = getIntent().getStringArrayListExtra("paths");
                    List<FeatureLayer> featureLayers = feature.params.ls;
                    // Paths are applied only when there is exactly one path per feature layer; the
                    // i-th path goes to the layer at index ls[i].idx.
                    if (featureLayers != null && paths != null && featureLayers.size() == paths.size()) {
                        for (int i = 0; i < paths.size(); i++) {
                            Layer layer = project.layers.get(feature.params.ls.get(i).idx);
                            selectLayerById(layer.id);
                            addLayerFromPath(layer, paths.get(i), true);
                        }
                    }
                    break;
                }
                case "exposure": {
                    // A package that is not here is fetched first; the feature starts again once it is in.
                    if (!packageReady(ShopManager.getInstance().getExposureById(feature.params.filterId), this::initFeature)) {
                        break;
                    }
                    applyExposure(ShopManager.getInstance().getExposureById(feature.params.filterId), 0);
                    applyMenuState(1, 7);
                    LayerOperations.INSTANCE.recordExposure(layerView);
                    break;
                }
                // Each long-running feature shows a cancellable progress dialog and does its work
                // on a background thread; cancelling calls that feature's own cancel method.
                case "portrait_city":
                    (featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true))
                            .setCancelCallback(() -> cancelAndExit());
                    featuresProgressDialog.show();
                    ThreadUtil.runBackground(() -> processPortraitCity());
                    break;
                case "sticker":
                    renderAllLayers();
                    applyMenuState(3, 0);
                    break;
                case "Glitch_RGB":
                    (featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true))
                            .setCancelCallback(() -> onFeatureCanceled());
                    featuresProgressDialog.show();
                    ThreadUtil.runBackground(() -> processGlitchRgb());
                    break;
                case "adjust": {
                    applyAdjust(new Adjust(feature.params));
                    applyMenuState(1, 4);
                    LayerOperations.INSTANCE.recordAdjustChange(layerView);
                    break;
                }
                case "doodle": {
                    renderAllLayers();
                    LoadingDialog dialog = new LoadingDialog(this);
                    dialog.show();
                    // The doodle tool opens 2000 ms after the layers are rendered, with the
                    // loading dialog shown meanwhile.
                    ThreadUtil.runOnUiDelayed(() -> dismissLoadingAndReset(dialog), 2000L);
                    break;
                }
                case "template":
                    applyFeatureTemplate();
                    break;
                case "bead_glass": {
                    (featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true))
                            .setCancelCallback(() -> dismissFeaturesAndCancel());
                    featuresProgressDialog.show();
                    // Requires at least one entry in params.ls; its idx picks the layer that
                    // receives the image.
                    Layer layer = project.layers.get(feature.params.ls.get(0).idx);
                    selectLayerById(layer.id);
                    addLayerFromPath(layer, feature.params.imagePath, false);
                    ThreadUtil.runBackground(() -> processBeadGlass());
                    break;
                }
                case "filter": {
                    Filter filter = ShopManager.getInstance().getFilterById(feature.params.filterId);
                    Feature.Params params = feature.params;
                    // The grain and intensity from the feature are written onto the filter object
                    // returned by ShopManager before it is applied.
                    filter.lutGrain = params.grain;
                    filter.lutPercent = params.intensity;
                    applyFilter(filter, 0);
                    applyMenuState(1, 1);
                    LayerOperations.INSTANCE.recordFilter(layerView);
                    break;
                }
                case "glitch": {
                    Effect effect = ShopManager.getInstance().getEffectById(feature.params.filterId);
                    effect.timePercent = feature.params.intensity;
                    applyGlitchEffect(effect, 0);
                    applyMenuState(1, 2);
                    LayerOperations.INSTANCE.recordEffect(layerView);
                    break;
                }
                case "dispersion": {
                    // Dispersion needs at least one layer; it always starts from the first layer.
                    if (project != null && project.layers.size() > 0) {
                        selectLayerById(project.layers.get(0).id);
                        checkStickerLayer(layerView);
                    }
                    break;
                }
                case "orange":
                    (featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true))
                            .setCancelCallback(() -> dismissFeaturesAndCancelAgain());
                    featuresProgressDialog.show();
                    ThreadUtil.runBackground(() -> processOrange());
                    break;
                case "sketch": {
                    (featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true))
                            .setCancelCallback(() -> dismissFeaturesAndCancelOnce());
                    featuresProgressDialog.show();
                    // The selected layer is read here, on the UI thread, before the background
                    // work starts; the same applies to filter4.
                    Layer layer = layerView.getLayer();
                    ThreadUtil.runBackground(() -> processSketch(layer));
                    break;
                }
                case "filter4": {
                    (featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true))
                            .setCancelCallback(() -> finishWithCancel());
                    featuresProgressDialog.show();
                    Layer layer = layerView.getLayer();
                    ThreadUtil.runBackground(() -> processFilter4(layer));
                    break;
                }
                case "art":
                    applyArtStyleDefault(!TextUtils.isEmpty(feature.params.name)
                                    ? ShopManager.getInstance().getArtByName(feature.params.name)
                                    : ShopManager.getInstance().getArtStyleById(feature.params.filterId),
                            false, false, true);
                    applyMenuState(1, 3);
                    break;
                case "blur": {
                    (featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true))
                            .setCancelCallback(() -> discardAndExitTwice());
                    featuresProgressDialog.show();
                    // The first layer is flagged for motion blur, and a copy of its image is added
                    // as a new layer that receives the blur.
                    Layer layer = project.layers.get(0);
                    layer.motionBlur = true;
                    Layer blurLayer = project.addImageLayer(layer.getImagePath(project.id));
                    RectUtils.CanvasSize2 canvas = canvasSize;
                    addLayerView(blurLayer, canvas.width, canvas.height, null, true);
                    // Adding the layer is recorded as its own step before the blur is applied.
                    LayerOperations.INSTANCE.recordAddLayer(layerView);
                    VideoPlayer player = videoPlayer;
                    // Without a player, the blur is never started and the progress dialog stays
                    // up.
                    if (player != null) {
                        player.requestRender();
                        processBlur(blurLayer.getImagePath(project.id), featuresProgressDialog);
                    }
                    break;
                }
                case "face":
                    (featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true))
                            .setCancelCallback(() -> dismissProgressAndCancel());
                    featuresProgressDialog.show();
                    ThreadUtil.runBackground(() -> processFace());
                    break;
                case "grid": {
                    (featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true))
                            .setCancelCallback(() -> cancelAndClose());
                    featuresProgressDialog.show();
                    Adjust adjust = new Adjust();
                    // The grid feature first applies a plain adjust with blur progress 80, then
                    // builds the grid image on a background thread.
                    adjust.blurProgress = 80;
                    applyAdjust(adjust);
                    String outputPath = FileUtil.getDir(".temp") + FileUtil.newFileName() + ".png";
                    ThreadUtil.runBackground(() -> processGrid(outputPath));
                    break;
                }
                case "text": {
                    renderAllLayers();
                    LoadingDialog dialog = new LoadingDialog(this);
                    dialog.show();
                    ThreadUtil.runOnUiDelayed(() -> onTextReady(dialog), 2000L);
                    break;
                }
                case "blend": {
                    ImageLayer layer = project.addImageLayer(feature.params.imagePath);
                    RectUtils.CanvasSize2 canvas = canvasSize;
                    addLayerView(layer, canvas.width, canvas.height, null, true);
                    // The added layer and the blend are recorded as two separate undo steps, in
                    // that order.
                    LayerOperations.INSTANCE.recordAddLayer(layerView);
                    applyBlend(ShopManager.getInstance().getBlendById(feature.params.filterId), 0);
                    applyMenuState(0, 2);
                    LayerOperations.INSTANCE.recordBlend(layerView);
                    break;
                }
                case "color":
                    (featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true))
                            .setCancelCallback(() -> discardAndExit2());
                    featuresProgressDialog.show();
                    ThreadUtil.runBackground(() -> processColor());
                    break;
                case "glory": {
                    (featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true))
                            .setCancelCallback(() -> cancelFeatureEdit());
                    featuresProgressDialog.show();
                    // The glory result goes onto a new layer that copies the first layer's image;
                    // face detection then runs on that copy's file.
                    Layer layer = project.addImageLayer(project.layers.get(0).getImagePath(project.id));
                    RectUtils.CanvasSize2 canvas = canvasSize;
                    addLayerView(layer, canvas.width, canvas.height, null, true);
                    LayerOperations.INSTANCE.recordAddLayer(layerView);
                    String imagePath = layer.getImagePath(project.id);
                    ThreadUtil.runBackground(() -> processGloryImage(imagePath));
                    break;
                }
                case "shear":
                    (featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true))
                            .setCancelCallback(() -> cancelAndFinish());
                    featuresProgressDialog.show();
                    ThreadUtil.runBackground(() -> saveLayerImageForEraser());
                    break;
                case "brushes": {
                    renderAllLayers();
                    LoadingDialog dialog = new LoadingDialog(this);
                    dialog.show();
                    ThreadUtil.runOnUiDelayed(() -> dismissAndReset(dialog), 2000L);
                    break;
                }
                case "wallpaper":
                    (featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true))
                            .setCancelCallback(() -> discardAndExitOnce());
                    featuresProgressDialog.show();
                    ThreadUtil.runBackground(() -> processWallpaper());
                    break;
                case "watercolor": {
                    Watercolor watercolor = ShopManager.getInstance().getWatercolorById(feature.params.filterId);
                    if (!packageReady(watercolor, this::initFeature)) {
                        break;
                    }
                    List<WatercolorFilter> filters = watercolor.getFilters();
                    // With no filters, the watercolor is not applied and the menu state is left
                    // unchanged.
                    if (filters == null) {
                        break;
                    }
                    for (WatercolorFilter filter : filters) {
                        if (filter.intensityable) {
                            filter.percent = feature.params.intensity;
                        }
                        // A filter that is both intensity-adjustable and scalable ends up with the
                        // scale value, since that assignment comes second.
                        if (filter.scaleable) {
                            filter.percent = feature.params.scale;
                        }
                    }
                    applyMenuState(1, 5);
                    // The watercolor is applied 1000 ms later on the UI thread, after the menu
                    // state change above.
                    ThreadUtil.runOnUiDelayed(() -> applyWatercolor(watercolor), 1000L);
                    break;
                }
                default:
                    break;
            }
        }
        // A failure while clearing caches is only logged, so opening the editor still continues.
        try {
            if (project != null) {
                for (; index < project.layers.size(); index++) {
                    project.layers.get(index).clearCacheHandleImage(project.id);
                }
            }
        } catch (Exception e) {
            Log.e("EditActivity", "initFeature: ", e);
        }
    }

    private void onArtStyleFailed(Layer layer, AutoApplyingDialog dialog) {
        applyArtStyle2(layer.artStyle);
        dialog.dismiss();
        new TipsDialog(this, getString(R.string.Oops),
                getString(R.string.Something_went_wrong), getString(R.string.Got_it))
                .show();
        Analytics.logLabeledEvent("\u7f16\u8f91\u9875\u9762", "\u827a\u672f\u6ee4\u955c", "\u7a0d\u540e\u91cd\u8bd5");
    }

    private void onLayerEditReady(LoadingDialog dialog) {
        dialog.dismiss();
        prepareLayerForEdit(layerView);
    }

    private void saveTutorialStep(EditStep step) {
        showInteractiveTutorialStep(stepIndex, 0);
        interactiveDialog.setNextEnabled(true);
        selectLayerView(null);
        operations[stepIndex] = step;
    }

    private void onTipsConfirmed(TipsDialog dialog) {
        dialog.dismiss();
        ProjectManager.getInstance().updateProject(project);
        exitEditor();
    }

    private void cancelFeatureApply() {
        featuresProgressDialog.dismiss();
        setResult(RESULT_CANCELED);
        exitEditor();
    }

    private void onApplyCommandsRequested(String path) {
        applyFeatureCommands();
    }

    private void bindSkySeekBars(boolean refresh, FilterOpConfig config, Layer layer, prilaren.com.pack.video.gpuimage.filter.SkyFilter filter) {
        // Sliders are reset from the config only when refreshing while the sky sub-menu (main tab
        // 1, sub-mode 6) is showing.
        if (refresh && mainTab == 1 && subMode == 6) {
            // Config values run from 0 to 1 and sliders from 0 to 100; the cast truncates, so
            // 0.357 shows as 35.
            skyPercentSeekBar.setProgress((int) (config.percent * 100.0F));
            skyPositionSeekBar.setProgress((int) (config.process * 100.0F));
        }
        skyPercentSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags change the filter, so the setProgress calls above do not feed
                // back into it.
                if (fromUser && layer != null) {
                    // The reverse mapping: progress 35 stores 0.35 in the config and sends it to
                    // the filter.
                    float percent = config.percent = progress / 100.0F;
                    filter.setIntensity(percent);
                    // The flag makes the layer texture update on the next render.
                    layer.isChangeTexture = true;
                    if (videoPlayer != null) {
                        videoPlayer.requestRender();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}

            // The step is recorded when the drag ends, so one drag becomes one undo step.
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                LayerOperations.INSTANCE.recordSkyFilter(layerView);
            }
        });
        skyPositionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && layer != null) {
                    float position = config.process = progress / 100.0F;
                    filter.setProcess(position);
                    layer.isChangeTexture = true;
                    if (videoPlayer != null) {
                        videoPlayer.requestRender();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                LayerOperations.INSTANCE.recordSkyFilter(layerView);
            }
        });
    }

    private void showTutorialTwoStepTwo() {
        showInteractiveTutorialStep(2, 2);
    }

    private void onTutorialImportImageClick() {
        openNewProjectForResult();
        Analytics.logEvent("\u7f16\u8f91\u9875\u9762",
                "\u4ea4\u4e92\u5f0f\u6559\u7a0b_\u6df7\u5408_\u6b65\u9aa4\u4e8c_\u5bfc\u5165\u56fe\u7247");
    }

    private void showLayersTutorial(ShowLayersDialog dialog) {
        // The highlight's left edge is computed as right minus width, and its top is 200 dp below
        // the options tab.
        interactiveDialog.setHighlightBounds(dialog.tabOptions.getRight() - dialog.tabOptions.getWidth(),
                dialog.tabOptions.getTop() + DensityUtils.dp2px(200.0F), dialog.tabOptions.getWidth(), -2);
        // Next, skip and dismiss each pass the same layers dialog to their own handler.
        interactiveDialog.setHideAction(() -> hideLayerDemo(dialog));
        interactiveDialog.setDoneAction(() -> applyLayersFromIndex(dialog));
        interactiveDialog.setDiscardAction(() -> dismissLayersDialog(dialog));
    }

    private void reapplyArtStyle() {
        rvList.setSelected(true);
        // Preview mode is switched on before the art style is applied again; enableTouchContrast
        // runs 500 ms later.
        videoPlayer.setArtStyleVisible(true, false);
        applyArtStyleDefault(layerView.getLayer().artStyle, false, true, false);
        ThreadUtil.runOnUiDelayed(() -> enableTouchContrast(), 500L);
    }

    private void openBackground() {
        LayerView current = layerView;
        if (current != null && current.getLayer() != null) {
            Layer layer = layerView.getLayer();
            Intent intent = new Intent(this, BackgroundActivity.class);
            intent.putExtra("imagePath", layer.getImagePath(project.id));
            // The result comes back to onActivityResult under request code 3026.
            startActivityForResult(intent, 3026);
            return;
        }
        // With no selected layer, a non-cancellable dialog is shown and the background screen
        // opens only after preloading ends.
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.setCancelable(false);
        dialog.show();
        runAfterPreload(() -> openBackgroundEditor(dialog));
    }
    private boolean preloadStarted;
    private SimpleItemTouchHelperCallback touchHelperCallback;

    /**
     * Does nothing unless a layer view with a layer is selected. The opacity fraction is scaled
     * onto 0..100, and the cast truncates, so 0.456 becomes 45.
     */
    private void updateOpacitySeekBar() {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }
        subSeekBar.setRange(0, 100);

        // The current bounds are captured before the swap and copied onto the new drawable, so it
        // keeps the same drawing area.
        Rect rect = subSeekBar.getProgressDrawable().getBounds();
        subSeekBar.setProgressDrawable(getDrawable(R.drawable.seekbar_horizontal));
        subSeekBar.getProgressDrawable().setBounds(rect);

        subSeekBar.setRangeProgress((int) (layerView.getLayer().opacityPercent * 100));

        // The contrast button is only shown here, for tab 0 and sub mode 5. It is never hidden in
        // this method.
        if (mainTab == 0 && subMode == 5) {
            ivContrast.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the first FeatureLayer is used here, and an empty list throws. Its idx indexes
     * project.layers. The callback passes the result on to applyFeatureLayers.
     */
    private void selectFeatureLayer(Feature feature) {
        FeatureLayer layer = feature.params.ls.get(0);
        Layer genLayer = project.layers.get(feature.params.ls.get(0).idx);
        applyFeatureLayer(layer, genLayer, s -> applyFeatureLayers(feature, s));
    }

    /**
     * If the image cannot be loaded, only the progress dialog is dismissed. Otherwise the
     * segmentation callback gets the original bitmap along with the mask and result.
     */
    private void runFeatureProcessing() {
        Bitmap bmp = BitmapUtil.decode(feature.params.imagePath);
        if (bmp == null) {
            featuresProgressDialog.dismiss();
            return;
        }
        FaceDetectResult face = new FaceDetectResult();
        SegmentEngine.getInstance().segment(bmp, face, (mask, result, code) -> saveFilteredBitmap(bmp, mask, result, code));
    }

    /**
     * RESULT_CANCELED is set before the refresh is scheduled.
     */
    private void dismissProgressAndCancel() {
        featuresProgressDialog.dismiss();
        setResult(RESULT_CANCELED);
        exitEditor();
    }

    private void cancelProgressAndClose() {
        featuresProgressDialog.dismiss();
        setResult(RESULT_CANCELED);
        exitEditor();
    }

    private void cancelAndClose() {
        featuresProgressDialog.dismiss();
        setResult(RESULT_CANCELED);
        exitEditor();
    }

    private void discardAndExit2() {
        featuresProgressDialog.dismiss();
        setResult(RESULT_CANCELED);
        exitEditor();
    }

    private void hideLayerList2() {
        layerListAdapter.setSelectMode(false);
    }

    /**
     * The player's selected layer is cleared before the order changes. With zero or one layer
     * nothing is reordered and select mode is left on.
     */
    private void reverseLayerList() {
        if (videoPlayer != null) {
            videoPlayer.setSelectedLayer(null);
        }
        List<Layer> layers = layerListAdapter.getItems();
        if (layers != null && layers.size() > 1) {
            setLayers(reverseLayers(layers), false);
            layerListAdapter.setSelectMode(false);
        }
    }

    /**
     * Walks the layers from last to first, and every layer is prepared. Replacement runs only for
     * index 0 when params.ls is null, otherwise for each index that containsLayerIdx accepts. Each
     * replacement runs on its own background task, so completion order is not fixed.
     */
    private void renderAllLayers() {
        for (int i = project.layers.size() - 1; i >= 0; i--) {
            Layer layer = project.layers.get(i);
            LayerOperations.instance.prepareLayer(layer);
            if ((feature.params.ls == null && i == 0) || feature.params.containsLayerIdx(i)){
                // Resolution adaptation is requested only when explicit feature layers are given.
                boolean adaptResolution = feature.params.ls != null;
                ThreadUtil.runBackground(() -> {
                    replaceLayerImage(layer, adaptResolution);
                });
            }
        }
    }

    /**
     * Returns early if the view is not bound. Shows the first kind, so an empty list throws.
     */
    private void updateAlbumKind(List<FileKind> designAlbumFiles) {
        if (tvAlbum == null) {
            return;
        }
        if (fileKindAdapter != null) {
            fileKindAdapter.setKinds(designAlbumFiles);
        }
        FileKind curKind = designAlbumFiles.get(0);
        tvAlbum.setText(curKind.getKindName());
        if (fileItemAdapter != null) {
            fileItemAdapter.setItems(curKind.getFileItems());
        }
    }

    /**
     * The favorites group is inserted at index 0, so it leads both the group list and the
     * flattened filter list.
     */
    private void initFilterLists2() {
        filterGroups = new ArrayList<>(ShopManager.getInstance().getFilterGroups());
        List<Filter> newFilters = new ArrayList<>();
        FilterGroup favoriteGroup = (FilterGroup) ShopManager.getInstance().getGroupsWithFavorites().get(0);
        filterGroups.add(0, favoriteGroup);
        for (FilterGroup filterGroup : filterGroups) {
            newFilters.addAll(filterGroup.filters);
        }
        filterGroupAdapter = new FilterGroupAdapter();
        filterGroupAdapter.setOnGroupClick(group -> onFilterGroupClick(group));
        filterGroupAdapter.setGroups(filterGroups);

        filters = new ArrayList<>();
        filters.addAll(newFilters);
        filterListAdapter = new FilterListAdapter();

        filterListAdapter.setListener(new FilterListAdapter.Listener() {
            @Override
            public void onSelect(Filter filter) {
                toggleFavoriteFilter(filter);
            }

            @Override
            public void onDownloadHint(Filter filter) {
                flashView(rlDownloadHint);
            }

            @Override
            public boolean canSelect(Filter filter) {
                return applyFilterSelection(filter);
            }

            @Override
            public void onShowMenu(Filter filter) {
                showSubMenuView(filterMenu);
            }
        });
        filterListAdapter.setFilters(filters);

        filterFavoriteAdapter = new FilterFavoriteAdapter();
        filterFavoriteAdapter.setListener(new FilterFavoriteAdapter.Listener() {
            @Override
            public void onSelect(Filter filter) {
                toggleFavoriteFilter(filter);
            }

            @Override
            public void onDownloadHint(Filter filter) {
                flashView(rlDownloadHint);
            }

            @Override
            public boolean canSelect(Filter filter) {
                return applyFilterSelection(filter);
            }

            @Override
            public void onShowMenu(Filter filter) {
                showSubMenuView(filterMenu);
            }
        });
        // If reading the cached favorite group throws, favorites are set to null. If the group is
        // null, setFavorites is not called at all.
        try {
            FilterGroup temFilterGroup = ResourceCache.instance.favoriteGroup;
            if (temFilterGroup != null) {
                filterFavoriteAdapter.setFavorites(temFilterGroup.filters);
            }
        } catch (Exception e) {
            filterFavoriteAdapter.setFavorites(null);
        }

        rvFavoriteFilter.setHasFixedSize(true);
        rvFavoriteFilter.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvFavoriteFilter.setAdapter(filterFavoriteAdapter);
    }

    /**
     * originalGlitch comes before every group's effects, so list positions are offset by one. The
     * first effect of the first group sits at position 1.
     */
    private void initEffectLists() {
        List<EffectGroup> effectGroups = new ArrayList<>(ShopManager.getInstance().getEffectGroups());
        List<Effect> effectList = new ArrayList<>();
        effectList.add(Effect.originalGlitch);
        for (EffectGroup effectGroup : effectGroups) {
            effectList.addAll(effectGroup.effects);
        }
        effectGroupAdapter = new EffectGroupAdapter();
        effectGroupAdapter.setOnGroupClick(group -> scrollToEffectGroup(effectGroups,group));
        effectGroupAdapter.setGroups(effectGroups);

        List<Effect> newFilters = new ArrayList<>();
        newFilters.addAll(effectList);
        effectListAdapter = new EffectListAdapter(this, 2);
        effectListAdapter.setOnEffectClick(effect -> applyEffect(effect));
        effectListAdapter.setEffects(newFilters);
    }

    /**
     * rvGroups and rvList are reused by other modes. Old scroll listeners are cleared first so
     * handlers do not pile up across switches. Scrolling keeps the selected group equal to the
     * first visible list position.
     */
    private void initSkyFilterLists() {
        rvGroups.setAdapter(skyFilterGroupAdapter);

        rvList.clearOnScrollListeners();
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int selectedGroup = RecyclerScrollUtils.findFirstVisiblePosition(recyclerView);
                skyFilterGroupAdapter.setSelectedPosition(selectedGroup);
                RecyclerScrollUtils.scrollToPosition(rvGroups,skyFilterGroupAdapter.getSelectedPosition(),true);
            }
        });
        rvList.setAdapter(skyFilterListAdapter);

        // Falls back to SkyFilter.original when no layer is selected.
        applySkyFilter(layerView != null && layerView.getLayer() != null ? layerView.getLayer().skyFilter : SkyFilter.original);
    }

    private void initWatercolorList() {
        rvList.setAdapter(watercolorAdapter);
        // Falls back to Watercolor.original when no layer is selected.
        applyWatercolor(layerView != null && layerView.getLayer() != null ? layerView.getLayer().watercolor : Watercolor.original,0);
    }

    /**
     * Ignores changes that did not come from the user. The seek bar moves only in tab 1, sub mode
     * 6, with the percent truncated after scaling by 100.
     */
    private void updateSkyIntensity(boolean fromUser, FilterOpConfig filterOpConfig) {
        if (!fromUser) return;

        if (mainTab == 1 && subMode == 6) {
            skyIntensitySeekBar.setProgress((int) (filterOpConfig.percent * 100));
        }
    }

    /**
     * The scroll target and the highlight both use half of the button's left offset. The -2 values
     * are passed through unchanged.
     */
    private void scrollToBlendTool() {
        View blendTool = findViewById(R.id.btnBlend);
        toolsScrollView.smoothScrollTo(blendTool.getLeft() / 2, 0);
        showInteractiveTutorialStep(2, 1);
        interactiveDialog.setHighlightBounds(blendTool.getLeft() / 2, -2, blendTool.getWidth(), -2);
    }

    private void showBlendTools() {
        showInteractiveTutorialStep(2, 3);
    }

    private void hideDemoLayers(ShowLayersDialog showLayersDialog) {
        showLayersDialog.clickHide();
        showInteractiveTutorialStep(3, 1);
        Analytics.logEvent("\u7f16\u8f91\u9875\u9762",
                "\u4ea4\u4e92\u5f0f\u6559\u7a0b_\u56fe\u5c42\u76f8\u5173_\u6b65\u9aa4\u56db_\u53d6\u6d88\u9690\u85cfdemo\u56fe\u5c42");
    }

    private void resetEditState2() {
        refreshAdaptersOrPrompt();

        setLayerListVisible(false);
        updatePremiumBanner();

        if (stickerEditLayout != null) {
            stickerEditLayout.reset();
        }
    }

    /**
     * Each preload gets its own latch. The task captures the local variable, so a later call that
     * replaces pendingLatch cannot make this task count down the newer latch.
     */
    private void preloadInBackground() {
        preloadStarted = true;
        CountDownLatch currentLatch = pendingLatch = new CountDownLatch(1);
        ThreadUtil.runBackground(() -> {
            saveProjectAndCountDown(currentLatch);
        });
    }

    private void runAfterPreload(Runnable action) {
        runDelayedAfterLatch(false, action);
    }

    /**
     * The latch current at call time is captured now and handed to saveProject after a 500 ms
     * delay. A preload started in between does not change which latch this call uses.
     */
    private void runDelayedAfterLatch(boolean cutProject, Runnable action) {
        CountDownLatch currentLatch = pendingLatch;
        ThreadUtil.runOnUiDelayed(() -> {
            saveProject(currentLatch, cutProject, action);
        }, 500L);
    }

    /**
     * onDestroyed is a one-element array, so the caller can flip the flag after this starts; it is
     * checked before each UI hand-off so nothing is posted once it is set. A null artStyle yields
     * a null bitmap and takes the failure path. Any exception is printed and swallowed, so then
     * neither the failure nor the apply path runs.
     */
    private void applyArtStyleAsync(ArtStyle artStyle, Layer layer, boolean[] onDestroyed, AutoApplyingDialog dialog,
            boolean preview, ArtStyle oldArtStyle, boolean recordTime, long startTime) {
        try {
            Bitmap bitmap;
            if (artStyle != null) {
                // The original image is read and scaled to the layer's width and height while
                // holding syncLock.
                synchronized (syncLock) {
                    bitmap = BitmapUtil.decodeScaled(layer.getArtStyleOriginalImage(project.id, true), layer.width, layer.height);
                }
            } else {
                bitmap = null;
            }
            if (bitmap == null) {
                if (!onDestroyed[0]) {
                    runOnUiThread(() -> onArtStyleFailed(layer, dialog));
                }
            } else if (!onDestroyed[0]) {
                saveArtStyleBitmap(artStyle, bitmap, layer, preview, oldArtStyle, dialog, onDestroyed);
                // 记录耗时
                if (recordTime) {
                    // Reached only with a non-null bitmap, which needs a non-null artStyle, so
                    // artStyle is never null here. The value is the elapsed milliseconds since
                    // startTime.
                    artStyle.putApplyTime(applyTimeKey, System.currentTimeMillis() - startTime);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addTutorialLayer(Layer layer) {
        selectLayerById(layer.id);
        initLayer(layer, canvasSize.width, canvasSize.height, null, true);
        InteractiveFinishDialog dialog = interactiveFinishDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        showInteractiveTutorialStep(1, 0);
    }

    /**
     * Needs at least one layer; otherwise the finish dialog is dismissed and the editor goes back.
     * The screen location is read after the menu expands, and the guide is placed 70 dp below the
     * top of the layer list.
     */
    private void expandLayersForTutorial() {
        if (project != null && project.layers != null && project.layers.size() != 0) {
            selectLayerById(project.layers.get(0).id);
            Analytics.logEvent("\u7f16\u8f91\u9875\u9762",
                    "\u4ea4\u4e92\u5f0f\u6559\u7a0b_\u591a\u56fe\u5c42_\u6b65\u9aa4\u56db_\u5c55\u5f00\u83dc\u5355");
            setLayerListVisible(true);
            int[] location = new int[2];
            rvListLayers.getLocationOnScreen(location);
            // Selection is retried when the first attempt left no layer view.
            if (layerView == null) {
                selectLayerById(project.layers.get(0).id);
            }
            LayerView current = layerView;
            if (current != null) {
                setLayerViewActive(current, true);
                setLayerHandleVisible(true);
            }
            showLayersMenu(location[1] + DensityUtils.dp2px(70.0F), null);
            return;
        }
        InteractiveFinishDialog dialog = interactiveFinishDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        onBackPressed();
    }

    private void showTutorialStageFour() {
        showInteractiveTutorialStep(4, 0);
    }

    private void startBlurActivity(LayerView view) {
        if (view != null && view.getLayer() != null) {
            Intent intent = new Intent(this, BlurActivity.class);
            intent.putExtra("imagePath", layerView.getLayer().getImagePath(project.id));
            intent.putExtra("projectId", project.id);
            // 3013 is the request code this result comes back with.
            startActivityForResult(intent, 3013);
        }
    }

    private void refreshEditorViews() {
        if (rootView == null) {
            return;
        }
        refreshCanvas();
        updateToolsState();
    }

    /**
     * Runs on a background thread. The new image is copied over both the combine-crop original and
     * the eraser original, so later tools start from the outline result. The tutorial hand-off is
     * posted to the main thread.
     */
    private void saveOutlineResult(OperateImageBean bean, Layer layer, Layer oldLayer) {
        bean.clearCacheImage();
        FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getCombineCropOriginalImage(project.id));
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getEraserOriginalImage(project.id));
        OperateImageBean imageBean = layer.getImageBean(project.id);
        EditStep step = LayerOperations.instance.recordImageChange(layerView, oldLayer, bean, imageBean);
        if (interactiveDialog != null) {
            ThreadUtil.runOnUi(() -> saveTutorialStep(step));
        }
    }

    private void cancelTutorialExit(TipsDialog dialog) {
        if (interactive != null) {
            Analytics.logEvent("\u7f16\u8f91\u9875\u9762",
                    "\u4ea4\u4e92\u5f0f\u6559\u7a0b_" + interactive.getLcZhName()
                            + (useSelfPic ? "_\u4f7f\u7528\u81ea\u5df1\u7684\u56fe\u7247" : "") + "_\u6b65\u9aa4"
                            + (stepIndex + 1) + "_\u9000\u51fa_\u53d6\u6d88");
        }
        dialog.dismiss();
    }

    private void addFeatureLayerResult(Layer layer, FeatureLayer featureLayer, String path) {
        selectLayerById(layer.id);
        addLayerFromImage(featureLayer, layer, path, true);
    }

    private void releaseAndReloadLayer(LayerView view) {
        if (view != null && videoPlayer != null) {
            videoPlayer.releaseLayer(view.getLayer());
        }
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        runAfterPreload(() -> reloadLayerView(view, dialog));
    }

    /**
     * Clears the same cached and derived images as saveOutlineResult. The undo step is skipped
     * only when the tutorial is running with the user's own picture.
     */
    private void saveEraserResult(OperateImageBean bean, Layer layer, Intent data, Layer oldLayer) {
        bean.clearCacheImage();
        FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getCombineCropOriginalImage(project.id));
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getEraserOriginalImage(project.id));
        if (!useSelfPic || interactive == null) {
            boolean useInteractivePic = data.getBooleanExtra("useInteractivePic", false);
            OperateImageBean imageBean = layer.getImageBean(project.id);
            LayerOperations.instance.createReplaceImageStep(layerView, oldLayer, bean, imageBean, useInteractivePic);
        }
    }

    private void showInteractiveDialog() {
        interactiveDialog.showIn(container);
    }

    private void executeTutorialSteps() {
        EditStep[] steps = operations;
        // the first step is skipped
        LayerOperations.instance.applySteps(Arrays.copyOfRange(steps, 1, steps.length), false);
        showInteractiveTutorialStep(1, 0);
    }

    /**
     * Returns silently when the session is not available. Tutorial extras are added only while a
     * tutorial is running.
     */
    private void startColorSplash(LayerView view) {
        if (view != null && view.getLayer() != null) {
            if (!SessionManager.getInstance().isAvailable()) {
                return;
            }
            Intent intent = new Intent(this, ColorSplashActivity.class);
            intent.putExtra("imagePath", layerView.getLayer().getImagePath(project.id));
            intent.putExtra("projectId", project.id);
            if (interactive != null) {
                intent.putExtra("interactiveId", interactive.id);
                intent.putExtra("stepIdx", stepIndex);
                intent.putExtra("isUseSelfPic", useSelfPic);
            }
            startActivityForResult(intent, 3019);
        }
    }

    /**
     * oldArtStyle is put back on oldLayer before the step is built, so the step holds the previous
     * style. Previews record no step.
     */
    private void onArtStyleApplied(Layer layer, ArtStyle style, boolean preview, Layer oldLayer, ArtStyle oldArtStyle,
            OperateImageBean bean, BaseDialog dialog, String path) {
        selectLayerById(layer.id);
        initLayer(layer, canvasSize.width, canvasSize.height, null, true);
        applyArtStyle2(style);
        if (!preview) {
            oldLayer.artStyle = oldArtStyle;
            LayerOperations.instance.recordArtStyleChange(layerView, oldLayer, bean, layer.getImageBean(project.id));
        }
        dialog.dismiss();
    }

    /**
     * The pending runnable runs only when the player exists, and render is requested right after
     * it. The dialog is dismissed either way.
     */
    private void runPendingAndDismiss(LoadingDialog dialog) {
        Runnable runnable = pendingRunnable;
        if (runnable != null && videoPlayer != null) {
            runnable.run();
            videoPlayer.requestRender();
        }
        dialog.dismiss();
    }

    /**
     * The layer gets a fresh random id, and its size grows by the padding on both sides. For
     * example, width 200 with padding 10 gives 220, and x moves left by 10 so the content stays in
     * place.
     */
    private void onOutlineApplied(Layer layer, int width, int padding, int height, float rotation, OperateImageBean bean,
            Layer oldLayer, String path) {
        layer.id = UUID.randomUUID().getLeastSignificantBits();
        // the layer grows by the padding on every side
        int doublePadding = padding * 2;
        layer.width = width + doublePadding;
        layer.height = height + doublePadding;
        layer.rotation = rotation;
        Log.e("EditActivity", "onActivityResult: " + padding + "," + width + "," + layer.width);
        layer.x -= padding;
        layer.y -= padding;
        layer.isInitialized = true;
        layer.reshapeVertexes = null;
        initLayer(layer, canvasSize.width, canvasSize.height, null, true);
        // The files are saved off the main thread only after the layer is already on the canvas.
        ThreadUtil.runBackground(() -> saveOutlineResult(bean, layer, oldLayer));
    }
    private InteractiveFinishDialog.Callback interactiveFinishCallback = () -> onInteractiveFinished();

    /**
     * Order matters here: the confirm listener runs and both dialogs close before onBackPressed
     * leaves the screen. The step number in the analytics label is 1-based (stepIndex + 1).
     */
    private void confirmExit(TipsDialog.Callback confirmListener, TipsDialog dialog) {
        if (interactive != null) {
            String event = "交互式教程_" + interactive.getLcZhName() + (useSelfPic ? "_使用自己的图片" : "") + "_步骤" + (stepIndex + 1) + "_退出_确定";
            Analytics.trackEvent("编辑页面", event);
        }
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
        dialog.dismiss();
        if (interactiveDialog != null) {
            interactiveDialog.dismiss();
        }
        onBackPressed();
    }

    private void finishFeatureSetup(Dialog dialog, Runnable onFinish,
                                    ResultCallback callback, String id) {
        // With no feature, only the dialog is closed; onFinish and the callback are skipped.
        if (feature == null) {
            dialog.dismiss();
            return;
        }
        if (onFinish != null) {
            onFinish.run();
        }

        // Shrinks the last layer to 70% and keeps it horizontally centred with its bottom edge
        // fixed. A 1000x800 layer at (0,0) becomes 700x560 at (150, 240).
        if (feature.project != null && feature.project.equals("FEATURES_00083")) {
            List<Layer> layers = project.layers;
            Layer li = layers.get(layers.size() - 1);
            int oldW = li.width;
            int oldH = li.height;
            float x = li.x;
            float y = li.y;
            li.width = (int) (oldW * 0.7f);
            li.height = (int) (oldH * 0.7f);
            li.x = x + ((oldW - li.width) / 2f);
            li.y = y + (oldH - li.height);
            li.isInitialized = true;
            initLayer(li, canvasSize.width, canvasSize.height, null, true);
        }
        // Stretches the first layer to cover the whole canvas.
        if (feature.project != null && feature.project.equals("FEATURES_00078")) {
            Layer layer = project.layers.get(0);
            layer.x = 0;
            layer.y = 0;
            layer.width = canvasSize.wInt();
            layer.height = canvasSize.hInt();
            layer.isInitialized = true;
            initLayer(layer, canvasSize.width, canvasSize.height, null, true);
        }

        if (callback != null) {
            callback.onResult(id);
        }
        // The player is reset after the layers are changed, so it picks up the new geometry.
        if (videoPlayer != null) {
            videoPlayer.reset();
        }
        dialog.dismiss();
    }

    private void syncSkyIntensity(boolean ok, FilterOpConfig config) {
        if (!ok) {
            return;
        }
        // The seek bar is only synced while tab 1, sub mode 6 is shown. A percent of 0.35 gives a
        // progress of 35.
        if (mainTab != 1 || subMode != 6) {
            return;
        }
        skyIntensitySeekBar.setProgress((int) (config.percent * 100));
    }

    private boolean dispatchSubSeekTouch(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Posted rather than run directly, so it runs after this touch has been dispatched to
            // the seek bar.
            subSeekBar.postDelayed(this::showBlendTools, 100);
            Analytics.trackEvent("编辑页面", "交互式教程_调整_步骤三_饱和度_调节轴");
        }
        // The event is forwarded, and the seek bar's own result is returned.
        return subSeekBar.dispatchTouchEvent(ev);
    }

    private void onMixToolsStep() {
        applyMenuState(0, 0);
        toolsScrollView.postDelayed(this::scrollToBlendTool, 100);
        Analytics.trackEvent("编辑页面", "交互式教程_混合_步骤三_工具");
    }

    private void discardLayersFromStep(ShowLayersDialog dialog) {
        dialog.dismiss();
        // Replays the operations from the previous step to the end. stepIndex must be at least 1,
        // or copyOfRange throws.
        LayerOperations.instance.applySteps(Arrays.copyOfRange(operations, this.stepIndex - 1, operations.length), false);
        showInteractiveTutorialStep(stepIndex - 1, 0);
    }

    private void runAfterDelay(Runnable action) {
        // The current latch is captured now, so the save 500 ms later uses this latch even if the
        // field has been replaced.
        CountDownLatch latch = pendingLatch;
        ThreadUtil.runOnUiDelayed(() -> saveProjectHd(latch, action), 500);
    }

    private void startCropActivity() {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }
        Layer layer = layerView.getLayer();
        String path = layerView.getLayer().getImagePath(project.id);

        //把图复制
        String newPath = layer.getCombineCropOriginalImage(project.id);
        File file = new File(newPath);
        // Copies are made only the first time. Later crops reuse the existing copy, and the eraser
        // original is written only in that same case.
        if (!file.exists()) {
            FileUtils.copyFile(path, newPath);
            FileUtils.copyFile(path, layer.getEraserOriginalImage(project.id));
        }

        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("imagePath", newPath);
        intent.putExtra("imageWidth", layer.originWidth);
        intent.putExtra("imageHeight", layer.originHeight);
        // Tutorial state goes with the intent only while a tutorial is running.
        if (interactive != null) {
            intent.putExtra("interactiveId", interactive.id);
            intent.putExtra("stepIdx", stepIndex);
            intent.putExtra("isUseSelfPic", useSelfPic);
        }
        startActivityForResult(intent, 3002);
    }

    /**
     * Sets up the H/S/L seek bars, which are channels 0, 1 and 2 of setHslValue, plus the colour
     * list.
     */
    private void initHslControls() {
        hslColorAdapter = new HSLColorAdapter();
        hslColorAdapter.setOnColorClick(this::applyHslColorIcon);

        sb_color_h.setOnMoveListener(new ColorSeekBar.OnMoveListener() {
            @Override
            public void onMove(float x, float percent) {
                // Moves within 8dp of an end are ignored once the label already shows that end's
                // limit (-100 or 100).
                if (x < DensityUtils.dp2px(8) && ("-100".equals(textHSL.getText().toString())) || (x > sb_color_h.getWidth() - DensityUtils.dp2px(8)
                        && "100".equals(textHSL.getText().toString()))) {
                    return;
                } else {
                    // Centres the 27dp-wide value label over the thumb, 22dp below the top of the
                    // bar's row.
                    hslNumber.setTranslationX(x + sb_color_h.getX() - DensityUtils.dp2px(27) / 2f);
                    hslNumber.setTranslationY(llSeekH.getY() + DensityUtils.dp2px(22));
                    // Maps percent 0..1 to -100..100, so 0.25 shows -50.
                    textHSL.setText(String.valueOf((int) (percent * 200 - 100)));
                    setHslValue(0, percent);
                }
            }

            @Override
            public void onStart() {
                hslNumber.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStop(float progress) {
                hslNumber.setVisibility(View.INVISIBLE);
                // One history entry is recorded per drag, when the drag ends, not for each move.
                EditHistory.instance.recordHslChange(layerView);
            }
        });
        sb_color_s.setOnMoveListener(new ColorSeekBar.OnMoveListener() {
            @Override
            public void onMove(float x, float percent) {
                if (x < DensityUtils.dp2px(8) && ("-100".equals(textHSL.getText().toString())) || (x > sb_color_h.getWidth() - DensityUtils.dp2px(8)
                        && "100".equals(textHSL.getText().toString()))) {
                    return;
                } else {
                    hslNumber.setTranslationX(x + sb_color_h.getX() - DensityUtils.dp2px(27) / 2f);
                    hslNumber.setTranslationY(llSeekS.getY() + DensityUtils.dp2px(22));
                    textHSL.setText(String.valueOf((int) (percent * 200 - 100)));
                    setHslValue(1, percent);
                }
            }

            @Override
            public void onStart() {
                hslNumber.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStop(float progress) {
                hslNumber.setVisibility(View.INVISIBLE);
                EditHistory.instance.recordHslChange(layerView);
            }
        });
        sb_color_l.setOnMoveListener(new ColorSeekBar.OnMoveListener() {
            @Override
            public void onMove(float x, float percent) {
                if (x < DensityUtils.dp2px(8) && ("-100".equals(textHSL.getText().toString())) || (x > sb_color_h.getWidth() - DensityUtils.dp2px(8)
                        && "100".equals(textHSL.getText().toString()))) {
                    return;
                } else {
                    hslNumber.setTranslationX(x + sb_color_h.getX() - DensityUtils.dp2px(27) / 2f);
                    hslNumber.setTranslationY(llSeekL.getY() + DensityUtils.dp2px(22));
                    textHSL.setText(String.valueOf((int) (percent * 200 - 100)));
                    setHslValue(2, percent);
                }
            }

            @Override
            public void onStart() {
                hslNumber.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStop(float progress) {
                hslNumber.setVisibility(View.INVISIBLE);
                EditHistory.instance.recordHslChange(layerView);
            }
        });
        ArrayList hslColors = new ArrayList<>(ShopManager.getInstance().getHslColors());
        hslColorAdapter.setData(hslColors);
        // Runs after the data is set, so the reset applies to the loaded colours.
        resetHslColors();

        View resetView = View.inflate(this, R.layout.item_hsl_reset, null);
        setupResetButton(resetView);

        rv_hsl.setHasFixedSize(true);
        rv_hsl.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The header must be added before the adapter is set.
        rv_hsl.addHeaderView(resetView);
        rv_hsl.setAdapter(hslColorAdapter);

        GravitySnapHelper gravitySnapHelper = new GravitySnapHelper(Gravity.CENTER, true);
        gravitySnapHelper.a(true);
        gravitySnapHelper.b(8);
        gravitySnapHelper.attachToRecyclerView(rv_hsl);
    }

    private void applyDualFilter(String pic1, String pic2) {
        if (project != null && layerView != null
                && project.layers != null && canvasSize != null) {
            // feature and its params must be set; this method checks only project, layerView,
            // layers and canvasSize. The indices come from feature.params.ls.
            Layer layer1 = project.layers.get(feature.params.ls.get(0).idx);
            selectLayerById(layer1.id);
            addLayerFromPath(layer1, pic1, false);

            Layer layer2 = project.layers.get(feature.params.ls.get(1).idx);
            selectLayerById(layer2.id);
            addLayerFromPath(layer2, pic2, false);

            Adjust adjust = new Adjust();
            adjust.contrastProgress = 20;
            adjust.saturationProgress = 25;
            adjust.tintProgress = 30;
            applyAdjust(adjust);

            // The art style is applied only when a video player exists.
            if (videoPlayer != null) {
                videoPlayer.reset();
                featuresProgressDialog.dismiss();
                if ("art".equals(feature.params.filterType)) {
                    ArtStyle artStyle = ShopManager.getInstance().getArtStyleById(feature.params.filterId);
                    artStyle.intensity = feature.params.intensity;
                    applyArtStyleDefault(artStyle, false, false, true);
                    applyMenuState(1, 3);
                }
            }
        }
    }

    private void hideShowLayerIcon() {
        if (ivShowLayer != null) {
            ivShowLayer.setVisibility(View.INVISIBLE);
        }
    }

    private void addNewLayer(Layer layer, Intent data, OperateImageBean imageBean, Layer oldLayer, String clonePath) {
        layer.showPlus = data.getBooleanExtra("showPlus", false);
        // A new id is created, so the added layer never shares the id of the layer it came from.
        final long id = UUID.randomUUID().getLeastSignificantBits();
        layer.id = id;
        layer.reshapeVertexes = null;

        // When the user's own picture is used in a tutorial, placement depends on the tutorial id.
        // Otherwise the layer is selected and initialised directly.
        if (useSelfPic && interactive != null) {
            if (interactive.id == 3) {
                layer.stickerScaleType = 3;
            } else if (interactive.id == 4) {
                // Caps the width at 40% of the screen and scales the height to match. On a 1080px
                // screen the cap is 432, so 864x600 becomes 432x300. Narrower layers are left as
                // they are.
                int maxWidth = (int) (MyApplication.screenWidth * 0.4f);
                int newWidth = layer.width;
                int newHeight = layer.height;
                if (newWidth > maxWidth) {
                    layer.width = maxWidth;
                    layer.height = (int) (newHeight * ((float) maxWidth / newWidth));
                    layer.isInitialized = true;
                    selectLayerById(id);
                    initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                }
            } else {
                CanvasSize size = new CanvasSize(0, getString(R.string.Original),
                        layer.width, layer.height, "resize_icon_original.png", 0, null);
                applyCanvasSize(size, 0);
            }
            // Selection and showing run 200 ms later in this branch.
            videoTextureView.postDelayed(() -> addTutorialLayer(layer), 200);
        } else {
            selectLayerById(id);
            initLayer(layer, canvasSize.width, canvasSize.height, null, true);
        }

        // The filter result is applied off the main thread.
        ThreadUtil.runBackground(() -> saveEraserResult(imageBean, layer, data, oldLayer));
    }

    private void showInteractiveTip() {
        int index0 = 0;
        boolean hasLight2 = false;
        // index0 ends as the 1-based position of style 100003 across all groups, or the total
        // style count if that style is absent.
        for (ArtStyleGroup group : artStyleGroupAdapter.getGroups()) {
            for (ArtStyle artStyle : group.artStyles) {
                index0++;
                if (artStyle.id == 100003) {
                    hasLight2 = true;
                    break;
                }
            }
            if (hasLight2) {
                break;
            }
        }
        int rvWidth = rvList.getWidth();
        // This is the number of 65dp items that fit in the list's width.
        int showCount = rvWidth / DensityUtils.dp2px(65);
        Logger.log("EditActivity", "showInteractiveDialog: showCount=" + showCount);
        int keyCount = showCount / 2;
        final int keyIndex = 1;
        int xOff;
        // If the item lies within the first half of the visible items, the offset is measured from
        // its position. Otherwise the list is scrolled, and the offset is half the visible width.
        if (index0 <= keyCount) {
            int tabWidth = DensityUtils.getScreenWidth() - DensityUtils.dp2px(65) * (index0 + 1);
            xOff = tabWidth;
        } else {
            rvList.smoothScrollToPosition(index0 + keyCount);
            xOff = DensityUtils.dp2px(65) * keyCount;
        }
        showInteractiveTutorialStep(keyIndex, 3);
        interactiveDialog.setHighlightBounds(xOff, -2, -2, -2);
    }

    private void showLayerStepHint() {
        showInteractiveTutorialStep(4, 1);
    }

    private void loadFileGroups() {
        List<FileKind> fileTypes = new ArrayList<>();
        List<FileItem> all = new ArrayList<>();

        List<FileKind> fileGroups = ProjectManager.getInstance().getFileKinds();
        for (FileKind type : fileGroups) {
            all.addAll(type.getFileItems());
        }
        // Newest first
        Collections.sort(all, (o1, o2) -> {
            try {
                return o2.getDate().compareTo(o1.getDate());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        });
        // The combined "All" group is always first, ahead of the individual kinds.
        fileTypes.add(new FileKind(getString(R.string.All), all));
        fileTypes.addAll(fileGroups);
        if (fileTypes.size() > 0) {
            // The UI update is posted to the main thread.
            ThreadUtil.runOnUi(() -> updateAlbumKind(fileTypes));
        }
    }

    private void scrollToAdjustTab(@IdRes int viewId) {
        View view = adjustMenu.findViewById(viewId);
        // Centres the tab. With a 1080px screen and a 200px tab at x=900, padding is 440 and
        // scrollX is 460.
        float padding = (MyApplication.screenWidth - view.getWidth()) / 2f;
        int scrollX = (int) (view.getX() - padding);
        tabAdjust.smoothScrollTo(scrollX, 0);
    }

    /**
     * This follows the same copy rule as startCropActivity, but passes no tutorial extras and uses
     * request code 3004.
     */
    private void startShapeActivity() {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }
        Layer layer = layerView.getLayer();
        String path = layerView.getLayer().getImagePath(project.id);

        //把图复制
        String newPath = layer.getCombineCropOriginalImage(project.id);
        File file = new File(newPath);
        if (!file.exists()) {
            FileUtils.copyFile(path, newPath);
            FileUtils.copyFile(path, layer.getEraserOriginalImage(project.id));
        }

        Intent intent = new Intent(this, ShapeActivity.class);
        intent.putExtra("imagePath", newPath);
        intent.putExtra("imageWidth", layer.originWidth);
        intent.putExtra("imageHeight", layer.originHeight);
        startActivityForResult(intent, 3004);
    }

    private void setupResetButton(View resetView) {
        // The header spans the full screen width and is 40dp high.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(MyApplication.screenWidth, DensityUtils.dp2px(40));
        resetView.setLayoutParams(lp);
        TextView btnReset = (TextView) resetView.findViewById(R.id.btnReset);

        String[] sheetItems = new String[]{getString(R.string.Reset)};

        OptionDialog actionSheetDialog = new OptionDialog(this, sheetItems, null);
        actionSheetDialog.itemTextColor(Color.RED);
        actionSheetDialog.title(getString(R.string.Reset_hsl));
        actionSheetDialog.titleTextSize(20);
        actionSheetDialog.itemHeight(DensityUtils.dp2px(40));

        // Each sheet item slides up from six times its own height over 250 ms.
        TranslateAnimation set = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 6f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(250);
        set.setStartOffset(0);

        // Items start 0.12 × 250 = 30 ms apart.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.12f);
        controller.setInterpolator(new DecelerateInterpolator());
        actionSheetDialog.layoutAnimation(controller);

        actionSheetDialog.setOnItemClickListener((parent, view, position, id) -> onHslResetClick(actionSheetDialog, parent, view, position, id));

        btnReset.setOnClickListener(v -> {
            actionSheetDialog.show();
            Analytics.trackEvent("编辑页面", "调节_HSL_重置");
        });
    }

    private void applyArtStyleImage(boolean[] cancelled, Layer layer, String imagePath, ArtStyle style, boolean recordHistory,
                                    ArtStyle previousStyle, BaseDialog dialog) {
        // cancelled is a one-element array so the caller can flip it after this work was
        // scheduled. A cancelled run does nothing.
        if (cancelled[0]) {
            return;
        }
        if (!isFinishing() && !isDestroyed()) {
            // The layer copy and old image bean are taken before changeImage, so the callback can
            // record the change with the state from before the swap.
            Layer layerCopy = new Layer();
            layerCopy.copyFromLayer(layer);
            OperateImageBean imageBean = layer.getImageBean(project.id);
            layer.changeImage(imagePath, project.id, true, false,
                    path -> onArtStyleApplied(layer, style, recordHistory, layerCopy, previousStyle, imageBean, dialog, path));
        }
    }

    private void applyRotatedLayerResult(Layer oldLayer, int width, int padding, int height, float rotation,
                                         OperateImageBean oldOperateImageBean, Layer oldLayerCopy, String newImagePath
    ) {
        // The layer gets a fresh random id after the image is replaced.
        oldLayer.id = UUID.randomUUID().getLeastSignificantBits();
        // The size grows by the padding on every side. width 800, height 600 and padding 20
        // give 840 x 640.
        oldLayer.width = width + padding * 2;
        oldLayer.height = height + padding * 2;
        oldLayer.rotation = rotation;

        Log.e("EditActivity", "onActivityResult: " + padding + "," + width + "," + oldLayer.width);

        // Moving x and y back by the padding keeps the content where it was on the canvas after
        // the layer grew.
        oldLayer.x -= padding;
        oldLayer.y -= padding;

        oldLayer.isInitialized = true;
        // Old reshape vertexes belong to the previous size, so they are dropped before
        // reinitialising.
        oldLayer.reshapeVertexes = null;
        initLayer(oldLayer, canvasSize.width, canvasSize.height, null, true);
        ThreadUtil.runBackground(() -> updateRotatedLayerImage(oldOperateImageBean, oldLayer, oldLayerCopy));
    }

    // 更新画布、裁剪图和擦除图，并记录图片替换
    private void updateRotatedLayerImage(OperateImageBean oldOperateImageBean, Layer layer, Layer oldLayerCopy) {
        oldOperateImageBean.clearCacheImage();
        // The old eraser work is dropped. The new image becomes the starting image for both crop
        // and eraser.
        FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getCombineCropOriginalImage(project.id));
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getEraserOriginalImage(project.id));
        OperateImageBean currentLayerImageBean = layer.getImageBean(project.id);
        // The undo record pairs the copy taken before the change with the bean for the new image.
        LayerOperations.INSTANCE.replaceImage(layerView, oldLayerCopy, oldOperateImageBean, currentLayerImageBean);
    }

    private void updateImageLayerImage(OperateImageBean oldOperateImageBean, ImageLayer layer, Layer oldLayerCopy) {
        // Same steps as for a rotated layer, but recorded as an image-layer replacement.
        oldOperateImageBean.clearCacheImage();
        FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getCombineCropOriginalImage(project.id));
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getEraserOriginalImage(project.id));
        OperateImageBean currentLayerImageBean = layer.getImageBean(project.id);
        LayerOperations.INSTANCE.recordImageChange(layerView, oldLayerCopy, oldOperateImageBean, currentLayerImageBean);
    }

    // 按特效图层的第三步处理结果图，保存后回到主线程
    private void processFeatureBitmap(Bitmap bitmap, FeatureLayer featureLayer, Layer layer, Dialog dialog, ResultCallback callback) {
        Runnable onApplied;
        String resultPath;
        if (bitmap != null) {
            if (featureLayer.needTrim()) {
                bitmap = BitmapUtil.trim(bitmap, null);
            }
            // Only the third step (index 2) changes the bitmap here, and only when there are at
            // least three steps. Shorter step lists keep the trimmed or raw bitmap as it is.
            if (featureLayer.steps.size() >= 3) {
                FeatureStep step = featureLayer.steps.get(2);
                if (step != null && "remould".equals(step.type) && step.params != null
                        && "DrippingFilter".equals(step.params.name)) {
                    bitmap = FeatureEffectUtils.applyDripping(bitmap, step.params.remouldParams.getDrippingMaskLocalPath(),
                            step.params.remouldParams.ratio);
                } else if (step != null && "fill".equals(step.type) && step.params != null
                        && !TextUtils.isEmpty(step.params.color)) {
                    bitmap = FeatureEffectUtils.fillColor(bitmap, step.params.color);
                } else if (step != null && "outline".equals(step.type) && step.params != null
                        && !TextUtils.isEmpty(step.params.color)) {
                    bitmap = FeatureEffectUtils.drawOutline(bitmap, step.params.getColorRgb());
                } else if (step != null && "mergeInLayer".equals(step.type)) {
                    // An inset of 0 leaves the bitmap unchanged, so no layer image is decoded in
                    // that case.
                    if (step.params != null && step.params.inset != 0.0F) {
                        bitmap = FeatureEffectUtils.mergeInLayer(BitmapFactory.decodeFile(layer.getImagePath(project.id)), bitmap,
                                step.params.inset);
                    }
                }
            }
            // A null from any step above ends with a null path and no apply action.
            // onFeatureProcessed always runs, so the dialog and callback are still handled.
            if (bitmap != null) {
                String path = FileUtil.newImagePath();
                BitmapUtil.saveBitmap(bitmap, path);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                // The lambda captures the saved path, not the bitmap, which has already been
                // recycled.
                onApplied = () -> addFeatureLayerResult(layer, featureLayer, path);
                resultPath = path;
            } else {
                onApplied = null;
                resultPath = null;
            }
        } else {
            onApplied = null;
            resultPath = null;
        }
        // Copies of the results, because a lambda can only capture effectively final locals.
        Runnable finalOnApplied = onApplied;
        String finalResultPath = resultPath;
        ThreadUtil.runOnUi(() -> finishFeatureSetup(dialog, finalOnApplied, callback, finalResultPath));
    }

    private void applyFeatureLayerImage(List featureLayers, int index, String imagePath) {
        Layer layer = project.layers.get(((FeatureLayer) featureLayers.get(index)).idx);
        selectLayerById(layer.id);
        addLayerFromPath(layer, imagePath, false);
    }

    private void bindIntensitySeekBar(LoadingDialog loadingDialog, Layer layer, List<FilterOpConfig> intensityConfigs, List<BitmapBlendFilter> lookupFilters, List<ExposureBlendFilter> exposureFilters) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        skyIntensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && layer != null) {
                    // Progress maps to a 0..1 percent, for example 50 gives 0.5. Only user moves
                    // apply it, so setProgress calls from code change nothing.
                    float size = progress / 100f;
                    for (FilterOpConfig filterOpConfig : intensityConfigs) {
                        filterOpConfig.percent = size;
                    }
                    for (BitmapBlendFilter filter : lookupFilters) {
                        filter.setIntensity(size);
                    }
                    for (ExposureBlendFilter filter : exposureFilters) {
                        filter.setIntensity(size);
                    }
                    // Marking the texture as changed makes the next render use the new percent.
                    layer.isChangeTexture = true;
                    if (videoPlayer != null) {
                        videoPlayer.requestRender();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // One filter change is recorded per drag, when the finger lifts, not for each
                // move.
                LayerOperations.INSTANCE.recordFilter(layerView);
            }
        });
    }

    private boolean dispatchSubSeekBarTouch2(MotionEvent ev) {
        return subSeekBar.dispatchTouchEvent(ev);
    }

    private void initInteractiveTutorial() {
        if (interactive == null || interactive.getSteps() == null) {
            return;
        }

        Analytics.sendEvent("编辑页面", "交互式教程_" + interactive.getLcZhName() + "_点击");
        InteractiveManager.getInstance().markUsed(interactive.id);
        currentInteractive = InteractiveManager.getInstance().getInteractive(interactive.id);

        // One slot for each tutorial step.
        operations = new EditStep[interactive.getSteps().size()];
        showInteractiveTutorialStep(0, 0);
        // Selection is cleared and stickers are made unselectable while the tutorial runs.
        selectLayerView(null);

        tabOverLayer.setStickerSelectable(false);
    }

    private void startArtTutorialStep() {
        Analytics.sendEvent("编辑页面", "交互式教程_" + interactive.getLcZhName() + "_步骤二_点击艺术");

        selectLayerById(project.layers.get(0).id);

        artStyleGroupAdapter.setSelectedPosition(0);
        applyMenuState(1, 3);

        rvList.postDelayed(() -> showInteractiveTip(), 100L);
    }

    private void confirmAdjustStep() {
        closeSubMenu(true, false);

        showInteractiveTutorialStep(2, 4);
        Analytics.sendEvent("编辑页面", "交互式教程_调整_步骤三_确定");
    }

    /**
     * The counter ends one past the index of the blend whose id is 2, or at the list size if none
     * matches. The scroll target adds one more: a match at index 3 gives 4, then scrolls to 5.
     */
    private void scrollToBlendItem() {
        int position = 0;
        for (Blend blend : blendListAdapter.getBlends()) {
            position++;
            if (blend.id == 2) {
                break;
            }
        }
        rvList.smoothScrollToPosition(position + 1);
        showInteractiveTutorialStep(2, 2);
    }

    private void showFirstTool() {
        applyLayerEdit(1);
    }

    private void onFeatureBitmapSaved(FeaturesProgressDialog show, String imagePath, Bitmap originalBitmap, Bitmap featureBitmap, FaceDetectResult task, int type) {
        // A dismissed dialog means the work was abandoned, so the result is dropped.
        if (show == null || !show.isShowing()) {
            return;
        }

        if (featureBitmap == null) {
            featuresProgressDialog.dismiss();
        } else {
            BitmapUtil.saveBitmap(featureBitmap, imagePath);
            if (!originalBitmap.isRecycled()) {
                originalBitmap.recycle();
            }

            String effectPath = FileUtil.getDir(".temp") + FileUtil.newFileName() + ".png";
            // The emboss path needs both params.ls and the emboss flag. Otherwise "glory" has its
            // own effect, and every other feature uses the plain path.
            if (feature.params != null && feature.params.ls != null && feature.params.emboss) {
                applyEffectAsync(show, featureBitmap, effectPath);
            } else {
                if ("glory".equals(feature.feature)) {
                    applyBitmapAsync(show, featureBitmap);
                } else {
                    applyBitmapAsync(show, featureBitmap, effectPath);
                }
            }
        }
    }

    // 生成着色蒙版图和描边图，保存后回到主线程
    private void createOutlineImages(Bitmap bitmap, Bitmap maskBitmap, FaceDetectResult task, int type) {
        String colorPath = FileUtil.getDir(".temp") + FileUtil.newFileName() + ".png";
        Bitmap colorBitmap = BitmapMaskUtils.colorize(maskBitmap, "#c1512a");
        if (colorBitmap == null) {
            featuresProgressDialog.dismiss();
            return;
        }
        BitmapUtil.saveBitmap(colorBitmap, colorPath);
        String outlinePath = FileUtil.getDir(".temp") + FileUtil.newFileName() + ".png";
        // Both outline widths scale with the mask width: a 1000 px mask gives a 10 px white
        // inner outline, then a 5 px opaque black outline drawn around that result.
        Bitmap innerOutline = BitmapFilterUtils.drawOutline(maskBitmap, BitmapFilterUtils.findOutline(maskBitmap),
                maskBitmap.getWidth() * 1.0F / 100.0F, Color.WHITE);
        if (innerOutline == null) {
            featuresProgressDialog.dismiss();
            return;
        }
        Bitmap outerOutline = BitmapFilterUtils.drawOutline(innerOutline, BitmapFilterUtils.findOutline(innerOutline),
                maskBitmap.getWidth() * 1.0F / 200.0F, Color.BLACK);
        if (outerOutline == null) {
            featuresProgressDialog.dismiss();
            return;
        }
        BitmapUtil.saveBitmap(outerOutline, outlinePath);
        // Every bitmap is recycled only after both files are saved, so only the two paths cross to
        // the UI thread.
        if (!colorBitmap.isRecycled()) {
            colorBitmap.recycle();
        }
        if (!outerOutline.isRecycled()) {
            outerOutline.recycle();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (!maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
        ThreadUtil.runOnUi(() -> applyDualFilter(colorPath, outlinePath));
    }

    private void dismissAndContinue(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();
        onUseOwnImage();
    }

    private void showContainerHint2() {
        interactiveDialog.showIn(container);
    }

    private void openAgingEditor(Layer currentLayer, LoadingDialog loadingDialog) {
        Intent intent = new Intent(this, AgingActivity.class);
        intent.putExtra("toolboxIndex", toolboxIndex);
        intent.putExtra("imagePath", currentLayer.getImagePath(project.id));
        intent.putExtra("projectId", project.id);
        intent.putExtra("projectImagePath", project.getImagePath());

        // The layer's rect and rotation go with the image, so the result can be matched to the
        // layer. It returns with request code 3011.
        RectUtils.CanvasSize2 rect = new RectUtils.CanvasSize2(currentLayer.x, currentLayer.y, currentLayer.width, currentLayer.height);
        intent.putExtra("rect", rect);
        intent.putExtra("rotation", currentLayer.rotation);
        startActivityForResult(intent, 3011);
        loadingDialog.dismiss();
    }

    private void openBackgroundEditor(LoadingDialog loadingDialog) {
        Intent intent = new Intent(this, BackgroundActivity.class);
        intent.putExtra("imagePath", project.getImagePath());
        startActivityForResult(intent, 3026);
        loadingDialog.dismiss();
    }

    private boolean selectStickerAt(float clickX, float clickY) {
        //防止被其他图遮挡
        for (int i = tabOverLayer.getChildCount() - 1; i >= 0; i--) {
            View childAt = tabOverLayer.getChildAt(i);
            if (!(childAt instanceof LayerView)) {
                continue;
            }

            LayerView operateImage = (LayerView) childAt;
            if (OkStickersLayout.isTouchInside(operateImage, clickX, clickY)) {
                //已经被选中了，再次点击时不切换
                if (operateImage.isCurrent()) {
                    return false;
                }

                if (!operateImage.isLocked() && operateImage.isSelectable() && operateImage.isEnabled()) {
                    selectLayerView(operateImage);
                    return true;
                }
            }
        }

        return false;
    }

    private void checkStickerLayer(LayerView view) {
        if (view != null && view.getLayer() != null) {
            Intent intent = new Intent(this, DispersionActivity.class).putExtra("projectId", project.id);
            intent.putExtra("imagePath", view.getLayer().getImagePath(project.id));
            if (interactive != null) intent.putExtra("interactiveId", interactive.id);
            startActivityForResult(intent, 3010);
        }
    }

    private void selectLayerById(long layerId) {
        selectLayerView(findLayerView(layerId));
    }

    private void selectLayerIfAlbumHidden(Layer layer, Layer otherLayer) {
        if (tabAlbum.getVisibility() == View.VISIBLE) {
            return;
        }
        selectLayerById(layer.id);
        refreshLayers();
    }

    private void syncArtStyleGroupSelection() {
        int position = artStyleListAdapter.getSelectedGroupPosition();
        artStyleGroupAdapter.setSelectedPosition(position);
        rvList.scrollToPosition(position);
    }

    private void positionToolPopup(View targetView) {
        // Subtracting the scroll offset gives the tool's visible x position inside the scroll
        // view.
        interactiveDialog.setHighlightBounds(targetView.getLeft() - toolsScrollView.getScrollX(), -2, targetView.getWidth(), -2);
    }

    private void finishLoading2() {
        initViews();
        initToolbar();
        handleToolboxIntent();
        handleNewPackType();

        openShopItem(getIntent().getIntExtra("shopId", 0));
        initFeature();
        initInteractiveTutorial();
        // Set only after all setup above has run.
        activityResultReady = true;

        // Refreshes the editor views 200 ms after setup.
        rootView.postDelayed(this::refreshEditorViews, 200);

        // When a pending task exists, a loading dialog covers the 2 s before runPendingAndDismiss
        // runs it.
        if (pendingRunnable != null) {
            LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show();

            rootView.postDelayed(() -> runPendingAndDismiss(loadingDialog), 2000);
        }
    }

    private void initHighlightPanel() {
        (colorIconAdapter = new ColorIconAdapter()).setOnItemClickListener(info -> applyHighlightColor(info));
        rgHighlight.setOnCheckedChangeListener((group, checkedId) -> onHighlightGroupChecked(group, checkedId));
        sb_color_highlight.setOnMoveListener(new ColorSeekBar.OnMoveListener() {
            @Override
            public void onStartMove(float x) {
                highlightNumber.setVisibility(View.INVISIBLE);
                // The state before the drag is recorded once at the start, so the whole drag
                // undoes as one step.
                LayerOperations.INSTANCE.prepareLayer(layerView.getLayer());
            }

            @Override
            public void onMove(float x, float progress) {
                // 已到两端时不再更新
                if (x < DensityUtils.dp2px(8.0F) && "-100".equals(textHighlight.getText().toString())
                        || x > sb_color_highlight.getWidth() - DensityUtils.dp2px(8.0F)
                        && "100".contentEquals(textHighlight.getText().toString())) {
                    return;
                }
                // The number follows the thumb's x, shifted left by half of 27dp.
                highlightNumber.setTranslationX(sb_color_highlight.getX() + x - DensityUtils.dp2px(27.0F) / 2.0F);
                highlightNumber.setTranslationY(llSeekHighlight.getY() + DensityUtils.dp2px(0.0F));
                // The label shows progress times 100, cut toward zero: 0.456 shows 45, and -1
                // shows -100.
                textHighlight.setText(String.valueOf((int) (100.0F * progress)));
                onHighlightProgressChanged(progress);
            }

            @Override
            public void onStopMove() {
                highlightNumber.setVisibility(View.VISIBLE);
            }
        });
        colorIconAdapter.setColorIcons(new ArrayList<>(Highlight.shadowsColors));
        rv_highlight.setHasFixedSize(true);
        rv_highlight.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_highlight.setAdapter(colorIconAdapter);
    }

    private void addStickerLayer(String layerImagePath) {
        // Nothing is added before the project, layer view and canvas size exist.
        if (project == null || layerView == null || project.layers == null || canvasSize == null) {
            return;
        }
        Layer newLayer = project.addImageLayer(layerImagePath);
        newLayer.stickerScaleType = 5;
        initLayer(newLayer, canvasSize.width, canvasSize.height, null, true);

        // The add is recorded before any texture handling, so undo covers the layer even when no
        // player exists.
        LayerOperations.INSTANCE.recordAddLayer(layerView);

        if (videoPlayer != null) {
            // The layer's GL texture is deleted on the GL thread, where GL calls must run. The id
            // is then reset to -1.
            if (newLayer.textureId != -1) {
                int[] delete = {newLayer.textureId};
                videoTextureView.queueEvent(() -> GLES20.glDeleteTextures(1, delete, 0));
                newLayer.textureId = -1;
            }
            featuresProgressDialog.dismiss();
        }
    }

    private void onLoadCompleted(Boolean ok) {
        // The result flag is ignored. Loading always finishes, posted to the UI thread.
        rootView.post(EditActivity.this::finishLoading2);
    }

    private void saveLayerImageCopy(String duplicateImagePath) {
        FileUtils.copyFile(layerView.getLayer().getImagePath(project.id), duplicateImagePath);
        // The layer is added on the UI thread only after the file copy returns.
        ThreadUtil.runOnUi(() -> addStickerLayer(duplicateImagePath));
    }

    private void onFeatureBitmapReady(FeatureLayer featureLayer, Layer layer, ResultCallback callback, Bitmap bitmap, Dialog dialog) {
        // The bitmap is processed only while the dialog is still showing and a project exists.
        // Otherwise nothing else holds it, so it is recycled here.
        if (dialog != null && dialog.isShowing() && project != null) {
            ThreadUtil.runBackground(() -> processFeatureBitmap(bitmap, featureLayer, layer, dialog, callback));
            return;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private void applyLayerImage(Layer oldLayer, String imagePath) {
        selectLayerById(oldLayer.id);
        addLayerFromPath(oldLayer, imagePath, false);
    }

    private void applySkyFilter(BaseFilter filter, Layer layer) {
        // The filter is initialised once, the first time it is used. Its output size always
        // follows the texture view.
        if (!filter.isInitialized()) {
            filter.init();
        }
        filter.onOutputSizeChanged(videoTextureView.getWidth(), videoTextureView.getHeight());
        layer.skyFilter.filter = filter;
        layer.isChangeTexture = true;
        VideoPlayer player = videoPlayer;
        if (player != null) {
            player.requestRender();
        }
    }

    /**
     * Scans overlay children from last to first (top-most first) and selects the first layer with
     * no frame. If more than one layer exists but all have frames, nothing changes.
     */
    private void selectLayerWithoutFrame() {
        if (project != null && project.layers != null) {
            if (project.layers.size() > 1) {
                for (int i = tabOverLayer.getChildCount() - 1; i >= 0; i--) {
                    if (tabOverLayer.getChildAt(i) instanceof LayerView) {
                        LayerView layerView = (LayerView) tabOverLayer.getChildAt(i);
                        Layer layer = layerView.getLayer();
                        if (layer != null && layer.frame == null) {
                            selectLayerView(layerView);
                            return;
                        }
                    }
                }
            } else {
                // With one layer or none, the current selection is cleared instead.
                layerView.setShowBorderAndIcon(false);
                layerView = null;
                refreshLayers();
            }
        }
    }

    private void openDoodleEditor(LayerView target) {
        if (target != null && videoPlayer != null) {
            // The layer is bound to the player before preloading; the loading dialog is passed on
            // so the launch step can close it.
            videoPlayer.releaseLayer(target.getLayer());
        }

        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        runAfterPreload(() -> openDoodleEditor(target, loadingDialog));
    }
    private void initLayerLists() {
        rvLayers.setHasFixedSize(true);
        rvLayers.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        layerListAdapter2 = new LayerListAdapter(project);
        layerListAdapter2.setListener(new LayerListAdapter.Listener() {
            @Override
            public void onLayerSelected(Layer layer) {
                selectLayerById(layer.id);
            }

            @Override
            public void onSelectionChanged(List<Layer> selectedList) {
                // The merge button needs at least two selected layers; zero selected shows the
                // prompt text instead of a count.
                if (selectedList.size() <= 0) {
                    tvLayersSelected.setText(R.string.Select_Layers_Merge);
                } else {
                    tvLayersSelected.setText(String.format(getString(R.string.Count_Layers_Selected), selectedList.size()));
                }
                if (selectedList.size() > 1) {
                    btnLayersMerge.setEnabled(true);
                } else {
                    btnLayersMerge.setEnabled(false);
                }
            }

            @Override
            public void onLayerClick(Layer layer, @NonNull int[] offsets) {

            }

            @Override
            public void onLayersReordered(List<Layer> fromList) {
                setLayers(fromList, false);
            }

        });
        layerListAdapter2.setLayers(project.layers);
        rvLayers.setAdapter(layerListAdapter2);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(layerListAdapter2));
        itemTouchHelper.attachToRecyclerView(rvLayers);

        // The vertical list shows the layers reversed (top layer first). Its reorder callback
        // reverses them back before setLayers, while the horizontal list above passes project
        // order straight through.
        rvListLayers.setHasFixedSize(true);
        rvListLayers.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        layerListAdapter = new LayerListAdapter(project);
        ShowSelectLayersDialog dialog = new ShowSelectLayersDialog(this, rootView, this::mergeSelectedLayers, this::hideLayerList2);
        layerListAdapter.setListener(new LayerListAdapter.Listener() {
            // The animator runs from 10 down to 0, so opacity goes 1.0, 0.9 ... 0.0.
            private void updateOpacity(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                setOpacity(value / 10.0f);
            }

            @Override
            public void onLayerSelected(Layer layer) {
                Logger.log("EditActivity", "onSelect: " + layer.id);
                selectLayerById(layer.id);
            }

            @Override
            public void onSelectionChanged(List<Layer> selectedList) {
                dialog.updateSelection(selectedList);
            }

            @Override
            public void onLayerClick(Layer layer, @NonNull int[] offsets) {
                // When checkProjectLayers is true the VIP page opens instead of the layer menu.
                if (checkProjectLayers()) {
                    VipActivity.start(EditActivity.this, true, 3, 0);
                } else {
                    closeStickerEdit();
                    showLayersMenu(offsets[1], dialog);
                    if (interactive != null && interactive.id == 3) {
                        Analytics.logEventWithDetail("编辑页面", "交互式教程_图层相关_步骤三_点击demo图层2");
                    }
                }
            }

            @Override
            public void onLayersReordered(List<Layer> fromList) {
                // During tutorial step 3, sub-step 3, the dialog is locked and drag and swipe are
                // turned off. The new order is applied only after the 1 s fade-out, and full
                // opacity comes back 1 s after that.
                if (interactiveDialog != null && interactiveDialog.getStep() == 3 && interactiveDialog.getSubStep() == 3) {
                    Analytics.logEventWithDetail("编辑页面", "交互式教程_图层相关_步骤四_更改图层顺序");
                    interactiveDialog.setInteractionEnabled(false);
                    itemTouchCallback.setDragEnabled(false);
                    itemTouchCallback.setSwipeEnabled(false);
                    RecyclerScrollUtils
                            .animateInt(10, 0, animation -> updateOpacity(animation), new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    setLayers(reverseLayers(fromList), false);
                                    rvListLayers.postDelayed(() -> applyFullOpacity(), 1000L);
                                }

                                private void applyFullOpacity() {
                                    setOpacity(1.0f);
                                }
                            }).setDuration(1000L);
                } else {
                    setLayers(reverseLayers(fromList), false);
                }
            }
        });
        rvListLayers.setAdapter(layerListAdapter);
        layerListAdapter.setLayers(reverseLayers(project.layers));
        // itemTouchCallback is assigned after the listener that uses it is created. That listener
        // only reads it when a drag reorders items, and by then it is set.
        itemTouchCallback = new SimpleItemTouchHelperCallback(layerListAdapter);
        ItemTouchHelper itemTouchHelper1 = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper1.attachToRecyclerView(rvListLayers);

        // The show-layer icon is hidden 3 s after the lists are set up.
        ivShowLayer.postDelayed(this::hideShowLayerIcon, 3000L);
    }
    private void runFeatureProcessing2() {
        // Needs exactly two entries in ls; any other count returns with no processing.
        if (feature.params == null || feature.params.ls == null || feature.params.ls.size() != 2) return;
        final Bitmap roundBitmap = BitmapUtil.decode(feature.params.imagePath);
        // An unreadable image ends processing and closes the progress dialog.
        if (roundBitmap == null) {
            featuresProgressDialog.dismiss();
            return;
        }

        final FaceDetectResult faceDetectResult = new FaceDetectResult();
        SegmentEngine.getInstance().segment(roundBitmap, faceDetectResult, (hslBitmap, faceDetectResult1, t) ->
                applyFaceDetection(roundBitmap, hslBitmap, faceDetectResult1, t));
    }

    /**
     * Each guide logs its close event at most once. If both flags are set in one call, only the
     * add-layer guide is marked.
     */
    private void handleLayerTips(boolean haveAddLayer, boolean haveSwitch, GuideBuilder tipHelper) {
        if (haveAddLayer && !addLayerGuideShown) {
            addLayerGuideShown = true;
            Analytics.logEvent("添加图层提示_关闭");
        } else if (haveSwitch && !layerListGuideShown) {
            layerListGuideShown = true;
            Analytics.logEvent("图层换顺序提示_关闭");
        }
        if (tipHelper.getGuideView() != null) {
            tipHelper.next();
        }
    }

    private void addStickerLayer(ImageLayer layer, StickerItem item, OperateImageBean operateImageBean, Layer currentLayer, String saveTo) {
        // A fresh id from the UUID's low 64 bits; rotation, reshape and init state are reset so
        // the sticker starts untransformed.
        layer.id = UUID.randomUUID().getLeastSignificantBits();
        layer.rotation = 0.0f;
        layer.stickerName = item.name;
        layer.stickerPro = false;
        layer.isInitialized = false;
        layer.stickerScaleType = 1;
        layer.reshapeVertexes = null;
        initLayer(layer, canvasSize.width, canvasSize.height, null, true);

        // Cache copies and the image swap run off the main thread.
        ThreadUtil.runBackground(() -> updateImageLayerImage(operateImageBean, layer, currentLayer));
    }

    private void onStickerClick() {
        // Ignores clicks that arrive while the activity is finishing or already destroyed.
        if (isDestroyed() || isFinishing()) return;
        Logger.log("EditActivity", "onClickSticker: 1");
        applyMenuState(3, 0);
    }

    private void flagLayersChanged() {
        // useSelfPic is set before openNewProject so it is in effect when the project opens.
        useSelfPic = true;
        openNewProject();
    }

    private boolean dispatchBottomBarTouch(MotionEvent event) {
        Log.e("EditActivity", "onUnConsume:1 ");
        // Whether the touch counts as consumed comes from the bottom bar. The tutorial step
        // advances on every event, but the analytics event is sent only on ACTION_UP.
        boolean touchEvent = bottomBar.dispatchTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Analytics.logEventWithDetail("编辑页面", "交互式教程_裁剪_步骤五_调不透明度");
        }
        showInteractiveTutorialStep(4, 3);
        return touchEvent;
    }

    /**
     * hsl holds three values (hue, saturation, lightness) per colour slot, so slot 2 reads entries
     * 6, 7 and 8. The array must have at least 3 * (selectedHslIndex + 1) entries.
     */
    private void setColorSeekBars(float[] hsl) {
        sb_color_h.setPercent(hsl[selectedHslIndex * 3]);
        sb_color_s.setPercent(hsl[selectedHslIndex * 3 + 1]);
        sb_color_l.setPercent(hsl[selectedHslIndex * 3 + 2]);
    }

    private void applyAdjust(Adjust adjust) {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }

        Layer layer = layerView.getLayer();
        // A copy is stored so later changes to the argument do not alter the layer; null resets to
        // default values.
        layer.adjust = adjust == null ? new Adjust() : new Adjust(adjust);
        if (layer.filter == null) {
            layer.filter = new Filter(Filter.original);
        }
        // Grain progress 0–100 maps to 0.0–1.0, e.g. 50 gives 0.5.
        layer.filter.lutGrain = layer.adjust.grainProgress / 100.0f;
        // Flags the texture for rebuild before the player refresh.
        layer.isChangeTexture = true;

        if (videoPlayer != null) {
            videoPlayer.refresh();
        }

        updateAdjustHints();
    }

    private void editSelectedLayer() {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }
        final Layer layer = layerView.getLayer();
        if (layer instanceof TextLayer) {
            openLayerEditor(layerView);
            // The template text-edit event is logged once, on the first text edit after a template
            // download.
            if (hasJustDownTemplate && templateProject != null) {
                hasJustDownTemplate = false;
                Analytics.logEventWithCategory("模板", "文字编辑", "");
            }
        } else if (layer instanceof StyleLayer) {
            StyleLayer.Type type = ((StyleLayer) layer).type;
            if (type == StyleLayer.Type.DOODLE) {
                openDoodleEditor(layerView);
            } else if (type == StyleLayer.Type.BRUSHES) {
                applyOperationWithLoading(layerView);
            } else if (type == StyleLayer.Type.MOSAIC) {
                applyEditOperate(layerView);
            } else if (type == StyleLayer.Type.FRAME) {
                prepareLayerForEdit(layerView);
            }
        }
    }

    private void emptyHook() {
    }

    private void processFeatureImage(String copyImageString, FeaturesProgressDialog progressDialog) {
        final Bitmap originalOutMaskedBitmap = BitmapUtil.decode(copyImageString);
        if (originalOutMaskedBitmap == null) {
            featuresProgressDialog.dismiss();
            return;
        }

        FaceDetectResult faceDetectResult = new FaceDetectResult();
        SegmentEngine.getInstance().segment(originalOutMaskedBitmap, faceDetectResult, (hslBitmap, faceDetectResult1, t) ->
                onFeatureBitmapSaved(progressDialog, copyImageString, originalOutMaskedBitmap, hslBitmap, faceDetectResult1, t));
    }

    private void cancelFeatureEdit() {
        featuresProgressDialog.dismiss();
        // A cancelled feature edit reports RESULT_CANCELED and still schedules a refresh.
        setResult(Activity.RESULT_CANCELED);
        exitEditor();
    }

    private void restoreCanvasState() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        // The float cast avoids integer division: 1080x1920 gives 0.5625, not 0.
        updateFrameRect(project.width / (float) project.height);
        // A stored canvas size is reapplied only when one exists.
        if (project.canvasSize != null) {
            applyCanvasSize(project.canvasSize, -1);
            showCanvasSizeMenu();
        }

        runAsyncCallback(this::onLoadCompleted);
    }

    private void clearLayerCaches(OperateImageBean operateImageBean, Layer layer, Layer currentLayer) {
        // Old cached images are cleared before the new ones are copied in for crop and erase.
        operateImageBean.clearCacheImage();

        FileUtils.deleteFile(layer.getEraserHandleImage(project.id));

        // cache image for crop use
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getCombineCropOriginalImage(project.id));

        // cache image for erase use
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getEraserOriginalImage(project.id));

        OperateImageBean newLayerOperateBean = layer.getImageBean(project.id);
        LayerOperations.INSTANCE.swapImage(layerView, currentLayer, operateImageBean, newLayerOperateBean);
    }

    private void restartWithInteractive(Interactive interactive) {
        // replaceExtras drops every earlier extra, so after recreate only interactiveId is left.
        getIntent().replaceExtras(new Bundle());
        getIntent().putExtra("interactiveId", interactive.id);
        recreate();
    }

    private void finishFeatureEdit(FeaturesProgressDialog dialog, boolean changeImage, Layer currentLayer, String copyImageString) {
        dialog.dismiss();
        if (changeImage) {
            selectLayerById(currentLayer.id);
            // The copied image goes into the current layer only when changeImage is set; the
            // second layer is still styled either way.
            addLayerFromPath(currentLayer, copyImageString, false);
        }

        // Assumes at least two layers and that ls entry 1 has a first step. The second layer is
        // selected before its art style is applied.
        selectLayerById(project.layers.get(1).id);
        int filterId = feature.params.ls.get(1).steps.get(0).params.filterId;
        applyArtStyleDefault(new ArtStyle(ShopManager.getInstance().getArtStyleById(filterId)), false, false, true);
        applyMenuState(1, 3);
        if (videoPlayer != null)
            videoPlayer.refresh();
    }

    /**
     * Builds the sky filter chain from the ops in list order, so the order of addToGroup calls is
     * the blend order. Only "sky" and "ps" are matched on op.type and the others on op.name, and a
     * "sky" type is checked first. UI updates are posted with runOnMainThread.
     */
    private void applyFilterOps(List<FilterOpConfig> ops, Layer currentLayer, int hasSkyIndex, prilaren.com.pack.video.gpuimage.FilterGroup filterGroup, boolean isFromBlendMode, LoadingDialog progressDialog) {
        final List<FilterOpConfig> intensityOps = new ArrayList<>();
        final List<BitmapBlendFilter> intensityFilters = new ArrayList<>();
        final List<ExposureBlendFilter> intensityFilters2 = new ArrayList<>();

        for (FilterOpConfig op : ops) {
            if (op.type.equalsIgnoreCase("sky")) {
                BaseFilter filter = new SkyBlendFilter();
                try {
                    Bitmap tempBitmap = BitmapUtil.decodeScaled(currentLayer.getImagePath(project.id), currentLayer.width, currentLayer.height);
                    // Only the first sky op (hasSkyIndex 1) shows progress and the "unable to
                    // detect sky" toast; later ones fail silently.
                    boolean showProgress = (hasSkyIndex == 1);
                    final Bitmap blurSkyBitmap = segmentForeground(tempBitmap, showProgress);
                    // segmentForeground may hand back the same bitmap it was given, so the source
                    // is recycled only when a different one came back.
                    if (blurSkyBitmap != tempBitmap && !tempBitmap.isRecycled()) {
                        tempBitmap.recycle();
                    }
                    if (blurSkyBitmap != null && !blurSkyBitmap.isRecycled()) {
                        filter.setInputBitmap(blurSkyBitmap);
                        filter.setRotation(Rotation.NORMAL, false, true);
                    } else {
                        if (showProgress) ToastUtil.show(R.string.Unable_detect_sky);
                        // Leaves the whole for loop, not just this op: this sky filter and every
                        // later op are never added. The seek bar binding and applySkyFilter below
                        // still run with what was added so far.
                        break;
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    System.gc();
                }
                filterGroup.addFilter(filter);
            } else if (op.name.equalsIgnoreCase("replace")) {
                ReplaceBlendFilter replaceFilter = new ReplaceBlendFilter();
                try {
                    Bitmap opBitmap = BitmapUtil.decode(currentLayer.skyFilter.getFileDir() + op.image);
                    // The replacement image is stretched to 1.25 times the layer width at the same
                    // height, e.g. 800x600 becomes 1000x600.
                    opBitmap = BitmapUtil.scale(opBitmap, (int) (currentLayer.width * 1.25), currentLayer.height);
                    replaceFilter.setInputBitmap(opBitmap);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    System.gc();
                }
                replaceFilter.setRotation(Rotation.NORMAL, false, !op.needRo);
                filterGroup.addFilter(replaceFilter);

                replaceFilter.setIntensity(op.percent);
                replaceFilter.setProcess(op.process);

                ThreadUtil.runOnUi(() -> bindSkySeekBars(isFromBlendMode, op, currentLayer, replaceFilter));

                // Every replace op also adds an exposure group fed with the layer's own image,
                // placed right after the replace filter.
                BaseFilter filter = new ExposureFilterGroup();
                Bitmap tempBitmap = BitmapUtil.decodeScaled(currentLayer.getImagePath(project.id), currentLayer.width, currentLayer.height);
                filter.setInputBitmap(tempBitmap);
                filter.setRotation(Rotation.NORMAL, false, true);
                filterGroup.addFilter(filter);
            } else if (op.name.equalsIgnoreCase("lookup")) {
                BitmapBlendFilter filter = new BitmapBlendFilter();
                try {
                    Bitmap opBitmap = BitmapFactory.decodeFile(currentLayer.skyFilter.getFileDir() + op.image);
                    filter.setInputBitmap(opBitmap);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    System.gc();
                }
                filter.setRotation(Rotation.NORMAL, false, true);
                filterGroup.addFilter(filter);
                filter.setIntensity(op.percent);

                ThreadUtil.runOnUi(() -> updateSkyIntensity(isFromBlendMode, op));

                // Lookup and "ps" ops are collected in step with their filters so
                // bindIntensitySeekBar can drive them together; sky and replace ops are not.
                intensityOps.add(op);
                intensityFilters.add(filter);
            } else if (op.type.equalsIgnoreCase("ps")) {
                ExposureBlendFilter filter = FilterFactory.getInstance().createFilter(op.name, op.percent);

                try {
                    Bitmap opBitmap = BitmapFactory.decodeFile(currentLayer.skyFilter.getFileDir() + op.image);
                    opBitmap = BitmapUtil.scale(opBitmap, currentLayer.width, currentLayer.height);
                    filter.setInputBitmap(opBitmap);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    System.gc();
                }
                filter.setRotation(Rotation.NORMAL, false, !op.needRo);
                filterGroup.addFilter(filter);
                filter.setIntensity(op.percent);

                ThreadUtil.runOnUi(() -> syncSkyIntensity(isFromBlendMode, op));

                intensityOps.add(op);
                intensityFilters2.add(filter);
            }
        }

        ThreadUtil.runOnUi(() -> bindIntensitySeekBar(progressDialog, currentLayer, intensityOps, intensityFilters, intensityFilters2));
        // The chain is applied only once the texture view is ready, never straight away.
        videoTextureView.queueEvent(() -> applySkyFilter(filterGroup, currentLayer));
    }

    private void refreshLayerPreview() {
        // Sets useSelfPic before openNewProject, as flagLayersChanged does.
        useSelfPic = true;
        openNewProject();
    }

    private void onMixClick() {
        applyMenuState(0, 2);
        // The scroll to the blend item runs 100 ms after the menu change instead of at once.
        rvList.postDelayed(this::scrollToBlendItem, 100L);
        Analytics.logEventWithDetail("编辑页面", "交互式教程_混合_步骤三_混合");
    }

    private void openBrushesEditor(LayerView target, LoadingDialog loadingDialog) {
        Intent intent = new Intent(this, BrushesActivity.class);
        intent.putExtra("projectId", project.id);
        if (target != null && target.getLayer() != null) {
            intent.putExtra("layerId", target.getLayer().id);
        }
        // Request code 2004 identifies the brushes result. layerId is sent only when the target
        // has a layer, and the loading dialog closes once the editor is launched.
        startActivityForResult(intent, 2004);
        loadingDialog.dismiss();
    }

    /**
     * 正常情况返回的结果码.
     */
    private static final int RESULT_OK = -1;


    private void showAlbumList(boolean show) {
        if (show) {
            tvAlbum.setSelected(true);
            rvFileKind.setVisibility(View.VISIBLE);
        } else {
            tvAlbum.setSelected(false);
            rvFileKind.setVisibility(View.GONE);
        }
    }

    private void applyDefaultLayerEdit() {
        applyLayerEdit(0);
    }

    private void handleNewPackType() {
        homePopupFlag = getIntent().getIntExtra("newPackType", 0);
        // A flag of 1 means the editor was opened from the home-page popup.
        if (homePopupFlag == 1) {//首页弹窗
            Analytics.sendEvent("首页弹窗_编辑");
            applyMenuState(1, 0);
            LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            // The loading dialog stays up for 2 seconds before dismissAndContinue runs.
            ThreadUtil.runOnUiDelayed(() -> dismissAndContinue(loadingDialog), 2000L);
        }
    }

    private void cancelAndFinish() {
        featuresProgressDialog.dismiss(); // 关闭进度条对话框
        // Cancel reports RESULT_CANCELED, unlike the normal exit, which reports RESULT_OK.
        setResult(RESULT_CANCELED);
        exitEditor();
    }


    private void initVideoPlayer(ResultCallback callback) {
        try {
            if (videoPlayer != null) {
                videoPlayer.setSegment(videoSegment);
                callback.onResult(true);
                return;
            }
            // If the constructor throws, videoPlayer stays null and the next call tries again. An
            // existing player only gets the new segment, because listener, viewport, export size
            // and project are set once at creation.
            videoPlayer = new VideoPlayer(videoSegment, videoTextureView);
            videoTextureView.initSurface();
        } catch (Exception e) {
            ToastUtil.show("Video init error.");
            callback.onResult(false);
            return;
        }
        videoPlayer.setListener(this);
        videoPlayer.setViewport(viewportRect);
        videoPlayer.setExportSize(exportRect);
        videoPlayer.setProject(project);

        callback.onResult(true);
    }

    private void replaceLayerImage(TextLayer layer, String originImagePath, Intent data, String imagePath, Layer operateLayer) {
        LayerOperations.instance.recordTextChange(layerView, layer, originImagePath, data.getStringExtra("imagePath"), imagePath, originImagePath);
        // Runs after replaceImage so the copies below take the replaced image: the old eraser
        // handle image is dropped and both the eraser and combine-crop originals restart from the
        // new image.
        FileUtils.deleteFile(operateLayer.getEraserHandleImage(project.id));
        FileUtils.copyFile(operateLayer.getImagePath(project.id), operateLayer.getEraserOriginalImage(project.id));
        FileUtils.copyFile(operateLayer.getImagePath(project.id), operateLayer.getCombineCropOriginalImage(project.id));
    }

    //点击底栏的sticker menu item
    private void showStickerPanel() {
        if (this.isDestroyed() || this.isFinishing()) {
            return;
        }
        Logger.log(TAG, "onClickSticker: 2");

        applyMenuState(3, 0);
    }

    private void showPrimaryFinishDialog() {
        showFinishDialog(useSelfPic, cancelCallback, finishCallback, () -> flagLayersChanged(), fourthTutorialFinish, firstTutorialFinish);
    }

    private void updateHighlightColors(Highlight highlight) {
        int checkedRadioButtonId = rgHighlight.getCheckedRadioButtonId();
        if (checkedRadioButtonId == R.id.btnHighlightTint) {
            // The adapter gets a copy, so changes made through it leave the shared static list
            // untouched.
            colorIconAdapter.setColorIcons(new ArrayList<>(Highlight.highlightColors));
            // With no tint chosen, nothing is selected and the bar is INVISIBLE, keeping its
            // layout space. If neither radio button is checked, nothing changes.
            if (highlight.highlight == null) {
                colorIconAdapter.setSelectedIndex(-1);
                sb_color_highlight.setVisibility(View.INVISIBLE);
            } else {
                colorIconAdapter.setSelectedColorIcon(highlight.highlight);
                sb_color_highlight.setVisibility(View.VISIBLE);
                sb_color_highlight.setColors(highlight.highlight.getColorStartL(), highlight.highlight.getColorEndL());
                // Progress is held as 0 to 100 and the seek bar takes a fraction, e.g. 50 becomes
                // 0.5f.
                sb_color_highlight.setPercent(highlight.highlight.getProgress() / 100.0f);
            }
        } else if (checkedRadioButtonId == R.id.btnShadowTint) {
            colorIconAdapter.setColorIcons(new ArrayList<>(Highlight.shadowsColors));
            if (highlight.shadow == null) {
                colorIconAdapter.setSelectedIndex(-1);
                sb_color_highlight.setVisibility(View.INVISIBLE);
            } else {
                colorIconAdapter.setSelectedColorIcon(highlight.shadow);
                sb_color_highlight.setVisibility(View.VISIBLE);
                sb_color_highlight.setColors(highlight.shadow.getColorStartL(), highlight.shadow.getColorEndL());
                sb_color_highlight.setPercent(highlight.shadow.getProgress() / 100.0f);
            }
        }
    }



    private void onCutoutFinished() {
        // The current LayerView is captured before finishOperation because layerView may be
        // replaced by it. If it is still the same view, exposure is reset; otherwise the new view
        // is selected.
        LayerView curLayerView = layerView;
        LayerOperations.instance.finishOperation(false);
        if (curLayerView == layerView) {
            applyExposure(Exposure.original, 1);
        } else {
            selectLayerView(curLayerView);
        }
        cutoutApplied = true;
        applyMenuState(0, 2);
        LayerOperations.instance.clearPending();
        int eraserTutorial = VipManager.getInstance().getCutoutTipCount();
        // The cutout guide is shown at most twice, for stored counts 0 and 1; the count is raised
        // before the guide starts.
        if (eraserTutorial < 2) {
            VipManager.getInstance().setCutoutTipCount(eraserTutorial + 1);
            startGuide();
        }
    }

    private void applyLayerEdit(int editType) {
        if (!hasSelectedLayer()) {
            return;
        }
        LoadingDialog saveLoadingDialog = new LoadingDialog(this);
        saveLoadingDialog.setCancelable(false);
        saveLoadingDialog.show();
        Layer operateLayer = layerView.getLayer();
        ivEditEye.setSelected(false);
        // The layer is released from the video player before its images are rewritten in the
        // background.
        if (videoPlayer != null) {
            videoPlayer.setSelectedLayer(null);
            videoPlayer.releaseLayer(operateLayer);
        }
        // The index is read on the main thread before the background work starts; it is -1 if the
        // layer is no longer in project.layers.
        int layerIndex = project.layers.indexOf(operateLayer);
        ThreadUtil.runBackground(() -> prepareEraserImages(operateLayer, layerIndex, editType, saveLoadingDialog));
    }


    private void showGuides() {
        // No guides during another edit mode or an interactive tutorial, or for a template project
        // opened without a feature.
        if (EditModeHelper.instance.getMode() != EditModeHelper.MODE_NORMAL || interactive != null) {
            return;
        }

        if (templateProject != null && feature == null) {
            return;
        }

        boolean needShowAddLayerGuide = !addLayerGuideShown &&
                ivAddLayer.getVisibility() == View.VISIBLE &&
                PrefsManager.getInstance().getPrefs()
                        .getBoolean("isShowNormalGuideAddLayer", true);


        // The reorder guide needs at least two layers, since reordering one layer has no effect.
        boolean needShowLayerListGuide = !layerListGuideShown &&
                rvListLayers.getVisibility() == View.VISIBLE &&
                project.layers.size() >= 2 &&
                PrefsManager.getInstance().getPrefs()
                        .getBoolean("isShowNormalGuideLayerList", true);

        if (!needShowAddLayerGuide && !needShowLayerListGuide) {
            return;
        }

        GuideBuilder guideBuilder = new GuideBuilder(this)
                .showStepsInTurn()
                .setBlockTouches(false)
                .setCancelable(true);

        // Both guides share one builder, so handleLayerTips receives both flags and sees which
        // ones were queued.
        guideBuilder.setOnTap(() -> handleLayerTips(needShowAddLayerGuide, needShowLayerListGuide, guideBuilder));

        if (needShowAddLayerGuide) {
            // Each flag is cleared as soon as its guide is queued, so each guide is shown once
            // across launches even if the user leaves before dismissing it.
            PrefsManager.getInstance().getPrefs()
                    .putBoolean("isShowNormalGuideAddLayer", false);
            guideBuilder.addStepAtId(R.id.ivAddLayer,
                    R.layout.dialog_normal_guide_add_layer,
                    new GuideShape(-ivAddLayer.getWidth()),
                    new GuideStyle());
            Analytics.sendEvent("添加图层提示_触发");
        }

        if (needShowLayerListGuide) {
            PrefsManager.getInstance().getPrefs()
                    .putBoolean("isShowNormalGuideLayerList", false);
            guideBuilder.addStepAtId(R.id.rvListLayers,
                    R.layout.dialog_normal_guide_layer_list,
                    new GuideShape(-rvListLayers.getWidth()),
                    new GuideStyle());
            Analytics.sendEvent("图层换顺序提示_触发");
        }

        guideBuilder.show();
    }

    private void onGuideMaterialChosen(ChoseGuideMaterialEvent event) {
        String selectedPath = event.getImagePath();
        if (selectedPath == null || isDestroyed() || isFinishing()) {
            return;
        }

        // Builds a result as if a picker returned imagePath, so guide materials go through the
        // same onActivityResult path under request code 2001 and RESULT_OK.
        Intent gallery = new Intent();
        gallery.putExtra("imagePath", selectedPath);
        onActivityResult(2001, RESULT_OK, gallery);
    }


    private void updateWatercolorList(List list) {
        watercolorAdapter.setItems(list);
    }

    private void initNewLayer(Layer layer, Intent data, int width, int height, float rotation, OperateImageBean originBean, Layer originLayer, String preCropStateJson) {
        layer.fillUseName = data.getStringExtra("fillUseName");
        // The id is the low 64 bits of a random UUID.
        layer.id = UUID.randomUUID().getLeastSignificantBits();
        layer.width = width;
        layer.height = height;
        layer.rotation = rotation;
        layer.isInitialized = true;
        // Reshape vertexes are dropped because the size and rotation set above replace the old
        // geometry.
        layer.reshapeVertexes = null;
        initLayer(layer, canvasSize.width, canvasSize.height, null, true);
        // Cache files of the original layer are cleared off the main thread after the new layer is
        // set up.
        ThreadUtil.runBackground(() -> clearLayerCaches(originBean, layer, originLayer));
    }

    /**
     * exit edit activity
     *
     * @param checkBackInteractive 是否拦截退回交互式教程功能的返回
     */
    private void exitEditor(boolean checkBackInteractive) {
        dismissLoadingDialog();
        // 检查是否需要跳转回交互教程
        if (checkBackInteractive && interactive == null) {
            int walkthroughCount = VipManager.getInstance().getExitTutorialCount();

            // The back-to-tutorial prompt appears only when the stored count is exactly 1; the
            // count is raised at once, so it appears at most once.
            if (walkthroughCount == 1) {
                MainActivity.showInteractiveTutorial(this, this::restartWithInteractive);
                VipManager.getInstance().setExitTutorialCount(walkthroughCount + 1);
                return;
            }
        }

        Analytics.sendLabeledEvent("编辑页面", "顶部栏", "后退回首页");

        if (!isFinishing() || !isDestroyed()) {
            setResult(RESULT_OK);
            exitEditor();
        }
    }

    private void runColorPick(FeaturesProgressDialog featuresProgressDialog) {
        if (feature == null) {
            return;
        }
        // Requires at least three layers: colour is picked from layer 0's image onto layer 2, and
        // the result is written to a new path rather than over layer 2's file.
        Layer tarLayer = project.layers.get(2);
        String ogImagePath = project.layers.get(0).getImagePath(project.id);
        String tarImagePath = tarLayer.getImagePath(project.id);
        String savePath = FileUtil.newImagePath();
        Log.e(TAG, "run: 开始取色");
        boolean succ = FeatureUtils.pickColor(ogImagePath, tarImagePath, savePath);
        Log.e(TAG, "run: 取色完毕" + succ);

        ThreadUtil.runOnUi(() -> finishFeatureEdit(featuresProgressDialog, succ, tarLayer, savePath));
    }

    private void releaseAfterSave(String savePath, Bitmap ogBitmap, Bitmap srcBitmap, FeaturesProgressDialog featuresProgressDialog) {
        Layer curLayer = layerView.getLayer();
        selectLayerById(curLayer.id);
        addLayerFromPath(curLayer, savePath, false);
        if (videoPlayer != null) {
            videoPlayer.refresh();
        }
        // feature must be non-null here; art-style results also reselect the style and open its
        // menu.
        if ("art".equals(feature.params.filterType)) {
            applyArtStyleDefault(ShopManager.getInstance().getArtStyleById(feature.params.filterId), false, false, true);
            applyMenuState(1, 3);
        }
        // 回收原始位图
        if (ogBitmap != null && !ogBitmap.isRecycled()) {
            ogBitmap.recycle();
        }
        // 回收原始位图
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            srcBitmap.recycle();
        }
        try {
            // A failure while clearing caches is only logged, so the progress dialog is still
            // dismissed.
            for (int index = 0; index < project.layers.size(); index++) {
                project.layers.get(index).clearCacheHandleImage(project.id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        featuresProgressDialog.dismiss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    private boolean dispatchUnconsumedTouch(MotionEvent event) {
        Log.e(TAG, "onUnConsume:1 ");
        // Only ACTION_UP is counted, so a whole gesture sends one analytics event.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Analytics.sendCategoryEvent("编辑页面",  "交互式教程_裁剪_步骤五_调不透明度");
        }
        // Touches not consumed here are passed on to the bottom bar.
        return bottomBar.dispatchTouchEvent(event);
    }

    // 展示交互式教程的结束弹窗
    private void showSecondaryFinishDialog() {
        showFinishDialog(useSelfPic, cancelCallback, finishCallback, () -> refreshLayerPreview(), fourthTutorialFinish, firstTutorialFinish);
    }

    private void startBlendTutorial() {
        applyBlend(ShopManager.getInstance().getBlendById(2), 0);
        showInteractiveTutorialStep(2, 3);

        // The save guide is posted 300 ms after the blend is applied.
        tabContent.postDelayed(() -> showSaveGuide(), 300L);
        Analytics.sendCategoryEvent("编辑页面",  "交互式教程_混合_步骤三_screen");
    }

    private void openDoodleEditor(LayerView curLayerView, LoadingDialog loadingDialog) {
        Intent intent = new Intent(EditActivity.this, DoodleBrushActivity.class);
        intent.putExtra("projectId", project.id);
        if (curLayerView != null && curLayerView.getLayer() != null) {
            intent.putExtra("layerId", curLayerView.getLayer().id);
        }
        if (interactive != null) {
            intent.putExtra("interactiveId", interactive.id);
            intent.putExtra("stepIdx", stepIndex);
            intent.putExtra("isUseSelfPic", useSelfPic);
        }
        // Request code 2003 identifies this result in onActivityResult; tutorial state is passed
        // on only while a tutorial is active.
        startActivityForResult(intent, 2003);
        loadingDialog.dismiss();
    }

    private void applyArtStyle2(ArtStyle artStyle) {
        applyArtStyle(artStyle, 1);
    }

    private void reloadLayerImage() {
        if (layerView == null ||layerView.getLayer() == null) {
            return;
        }
        LoadingDialog saveLoadingDialog = new LoadingDialog(this);
        saveLoadingDialog.setCancelable(false);
        saveLoadingDialog.show();
        Layer operateLayer = layerView.getLayer();
        ivEditEye.setSelected(false);
        if (videoPlayer != null) {
            videoPlayer.setSelectedLayer(null);
            videoPlayer.releaseLayer(operateLayer);
        }
        // The feather editor opens only after the preload finishes; the dialog cannot be cancelled
        // meanwhile.
        runAfterPreload(() -> openFeatherEditor(operateLayer, saveLoadingDialog));
    }

    public void openNeonEditor() {
        if (layerView == null || layerView.getLayer() == null)
            return;
        Layer layer = layerView.getLayer();
        Intent intent = new Intent(this, NeonActivity.class);
        intent.putExtra("imagePath", layer.getImagePath(project.id));
        intent.putExtra("projectId", project.id);
        startActivityForResult(intent, 3028);
        // Passing 0 for both animations switches off the transition.
        overridePendingTransition(0, 0);
    }

    public void startFeatureProcess(String imagePath, FeaturesProgressDialog dialog) {
        // Image processing runs in the background; the dialog is handed along so it can be closed
        // afterwards.
        ThreadUtil.runBackground(() -> processFeatureImage(imagePath, dialog));
    }

    public void pauseVideo() {
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }
    }

    public void finishEditorDirectly() {
        finishEditor(false);
    }

    public void finishEditor(boolean checkBackInteractive) {
        prepareExit();
        // The project is saved first; the editor exits only in the save callback.
        saveProject(null, true, () -> exitEditor(checkBackInteractive));
    }

    @Override
    public void onBackPressed() {
        // Back first closes a showing loading dialog and does nothing more.
        if (isLoadingDialogShowing()) {
            dismissLoadingDialog();
            return;
        }
        // Back is ignored while a sticker edit is still processing.
        if (processing && stickerEditLayout != null) {
            return;
        }

        if (ivEditEye.isSelected()) {
            toggleLayerVisibility();
        }

        // In a sub menu, back returns to the upper menu instead of leaving.
        if (subMode != 0) {
            updateMenuStateFlag(true);
        } else {
            // Discarding changes needs confirmation only when the editor was opened from the shop
            // and at least one change was made.
            if (changeCount > 0 && fromShop) {
                TipsDialog tipsDialog = new TipsDialog(this, null,
                        getString(R.string.give_up_all_modifications),
                        getString(R.string.cancel),
                        getString(R.string.ok));
                tipsDialog.setConfirmCallback(() -> {
                    onTipsConfirmed(tipsDialog);
                });
                tipsDialog.show();
            } else {
                finishEditor(true);
            }


        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each result is stored as pendingRunnable and runs right away only once
        // activityResultReady is true; until then it waits. Only one is held, so a later result
        // before readiness replaces an earlier one.
        pendingRunnable = () -> handleActivityResult2(requestCode, resultCode, data);
        Logger.log(TAG, "onActivityResult: 是否完成" + activityResultReady);
        if (activityResultReady) {//未就绪时等待之后再执行
            pendingRunnable.run();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void choseGuideMaterial(ChoseGuideMaterialEvent event) {
        // Handling is put off by 100 ms rather than done inside the event callback.
        ThreadUtil.runOnUiDelayed(() -> {
            onGuideMaterialChosen(event);
        }, 100L);
    }

    /**
     * 素材导入处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void choseMaterial(ChoseMaterialEvent event) {
        // The map is created on first use, even when the event carries no id.
        if (project.hasImported == null) {
            project.hasImported = new HashMap<>();
        }
        String materialId = event.getTutorial();
        if (materialId == null) {
            return;
        }
        Boolean imported = project.hasImported.get(materialId);

        // A material already marked as imported is ignored, so repeated events import it only
        // once.
        if (imported != null && imported) {
            return;
        }

        ThreadUtil.runOnUiDelayed(() -> importMaterials(event, materialId), 100L);
    }
    private int selectedIndex;

    // Routes toolbar, menu, layer and sub-panel button presses to their editors and the edit history.
    @OnClick({
            R.id.btnAdjust, R.id.btnAging, R.id.btnAnticlockwise, R.id.btnArt, R.id.btnBackground,
            R.id.btnClockwise, R.id.btnColorSplash, R.id.btnDispersion, R.id.btnDoodle, R.id.btnEffects,
            R.id.btnExposure, R.id.btnLayersAdd, R.id.btnOpacity, R.id.btnOutline, R.id.btnPerspective,
            R.id.btnPortrait, R.id.btnPortraitAbs, R.id.btnPortraitFace, R.id.btnPortraitLeg,
            R.id.btnPortraitReshape, R.id.btnPortraitSmooth, R.id.btnPortraitSpotHeal, R.id.btnPortraitTattoo,
            R.id.btnReshape, R.id.btnShadow, R.id.btnShape, R.id.btnSky, R.id.btnSkyFilterMenuDone,
            R.id.btnStamp, R.id.btnStickers, R.id.btnStyle, R.id.btnSubCancel, R.id.btnSubDone,
            R.id.btnText, R.id.btnTools, R.id.btnTransform, R.id.btnTransformMenuDone, R.id.btnVFlip,
            R.id.btnWatercolor, R.id.highlightBtn, R.id.highlightRedo, R.id.hslRedo, R.id.highlightUndo,
            R.id.hslUndo, R.id.hslBtn, R.id.ivAddLayer, R.id.ivLayersAdd, R.id.ivBack, R.id.ivEditEye,
            R.id.ivErase, R.id.ivFilterFavorite, R.id.ivFreeLimit, R.id.ivHelp, R.id.ivLayers,
            R.id.ivListLayers, R.id.ivNext, R.id.ivPurchase, R.id.ivRedo, R.id.ivResize, R.id.ivTutorials,
            R.id.ivUndo, R.id.tabAlbumCancel, R.id.tabAlbumDone, R.id.tvAlbum, R.id.tvRotate, R.id.tvSkew,
            R.id.btnBlend, R.id.btnBlur, R.id.btnBrushes, R.id.btnCrop, R.id.btnCutout, R.id.btnFeather,
            R.id.btnFill, R.id.btnFilterAdaptAll, R.id.btnFilterMenuDone, R.id.btnFilters, R.id.btnFit,
            R.id.btnFrame, R.id.btnFullPreview, R.id.btnGlitch, R.id.btnHFlip, R.id.btnHSLSubCancel,
            R.id.btnHSLSubDone, R.id.btnHide, R.id.btnHighlightSubCancel, R.id.btnHighlightSubDone,
            R.id.btnLayersDelete, R.id.btnLayersDone, R.id.btnLayersDuplicate, R.id.btnLayersEdit,
            R.id.btnLayersLock, R.id.btnLayersMerge, R.id.btnLayersReplace, R.id.btnLayersSelect,
            R.id.btnMosaic, R.id.btnNeon, R.id.btnRetouch, R.id.btnRotate
    })
    public void onClick(View v) {
        int id = v.getId();
        // A second tap inside the guard window is dropped entirely, including undo and redo, so
        // rapid taps never queue up.
        if (ClickGuard.isFastClick(v)) {
            return;
        }
        switch (id) {
            case R.id.btnHSLSubDone:
                toggleHslMenu(true);
                break;
            case R.id.btnHSLSubCancel:
                toggleHslMenu(false);
                break;
            case R.id.btnHighlightSubDone:
                closeHighlightMenu(true);
                break;
            case R.id.btnHighlightSubCancel:
                closeHighlightMenu(false);
                break;
            case R.id.hslUndo:
            case R.id.highlightUndo:
                // Undo here goes to EditHistory, while the top-bar undo goes to ImageSwapper. Both
                // pass subMode != 0, so changing subMode before an undo changes which path the
                // undo takes.
                EditHistory.instance.undo(subMode != 0);
                Analytics.sendLabelEvent("编辑页面", "撤销重做", "撤销");
                break;
            case R.id.hslRedo:
            case R.id.highlightRedo:
                // Redo takes no sub-mode flag, unlike undo.
                EditHistory.instance.redo();
                Analytics.sendLabelEvent("编辑页面", "撤销重做", "重做");
                break;
            case R.id.highlightBtn:
                // The menu slides in over 210dp. The bottom bar is made INVISIBLE rather than
                // GONE, so it keeps its layout space while the panel is shown.
                RecyclerScrollUtils.animateHeight(highlightMenu, 0, DensityUtils.dp2px(210.0F));
                bottomBar.setVisibility(View.INVISIBLE);

                // The panel is filled only when the selected layer has adjust data; otherwise it
                // shows whatever values it held before.
                if (layerView != null && layerView.getLayer() != null) {
                    Adjust adjust = layerView.getLayer().adjust;
                    if (adjust != null) {
                        updateHighlightMenu(adjust.highlight);
                    }
                }
                // Opening this panel drops any redo entries recorded before it, so redo inside the
                // panel can only replay steps made in the panel.
                EditHistory.instance.clearRedo();
                Analytics.sendActionEvent("编辑页面", "调节_色调分离");
                break;

            case R.id.hslBtn:
                RecyclerScrollUtils.animateHeight(hslMenu, 0, DensityUtils.dp2px(210.0F));
                bottomBar.setVisibility(View.INVISIBLE);
                if (layerView != null && layerView.getLayer() != null) {
                    Adjust adjust = layerView.getLayer().adjust;
                    // HSL values are posted only when both adjust and its hsl part exist.
                    if (adjust != null && adjust.hsl != null) {
                        postHslUpdate(adjust.hsl.paramHSL);
                    }
                }
                // Same rule as the highlight panel: entering the HSL panel clears pending redo
                // steps.
                EditHistory.instance.clearRedo();
                Analytics.sendActionEvent("编辑页面", "调节_HSL");
                break;
            case R.id.btnTransformMenuDone:
                transformMenu.setVisibility(View.INVISIBLE);
                // Returns to the current main tab with the sub mode reset to 0.
                applyMenuState(mainTab, 0);
                break;
            case R.id.btnSkyFilterMenuDone:
                animateHideView(skyFilterMenu);
                break;

            case R.id.btnAnticlockwise:
                // Tools that act on a layer return straight away when none is selected, so their
                // analytics events are not sent either.
                if (!hasSelectedLayer()) {
                    return;
                }
                // Rotation is relative to the layer's current angle, with no wrapping shown: 30
                // becomes -60 here and 120 on the clockwise button.
                layerView.setLayerRotation(layerView.getLayer().rotation - 90.0F);
                // Recorded after the change, so the history entry holds the post-rotation
                // transform.
                ImageSwapper.instance.recordTransform(layerView);
                break;
            case R.id.btnClockwise:
                if (!hasSelectedLayer()) {
                    return;
                }
                layerView.setLayerRotation(layerView.getLayer().rotation + 90.0F);
                ImageSwapper.instance.recordTransform(layerView);
                break;
            case R.id.btnHFlip:
                if (!hasSelectedLayer()) {
                    return;
                }
                // Flips invert the layer's current flag, so two taps return it to its original
                // orientation.
                layerView.setFlipHorizontal(!layerView.getLayer().isHFlip);
                ImageSwapper.instance.recordTransform(layerView);
                break;
            case R.id.btnVFlip:
                if (!hasSelectedLayer()) {
                    return;
                }
                layerView.setFlipVertical(!layerView.getLayer().isVFlip);
                ImageSwapper.instance.recordTransform(layerView);
                break;
            case R.id.btnFrame:
                prepareLayerForEdit(layerView);
                Analytics.sendLabelEvent("编辑页面", "边框", "点击");
                break;
            case R.id.btnShadow:
                if (!hasSelectedLayer()) {
                    return;
                }
                applyLayerChange();
                break;
            case R.id.btnShape:
                if (!hasSelectedLayer()) {
                    return;
                }
                startShapeActivity();
                break;

            case R.id.btnSubDone:
                updateMenuStateFlag(true);
                break;
            case R.id.btnSubCancel:
                updateMenuStateFlag(false);
                break;

            case R.id.btnBrushes:
                applyOperationWithLoading(null);
                break;
            case R.id.btnStamp:
                if (!hasSelectedLayer()) {
                    return;
                }
                processLayerAsync();
                break;

            case R.id.btnEffects:
                applyMenuState(1, 0);
                Analytics.sendEvent("底栏_效果_点击");
                break;
            case R.id.btnBackground:
                openBackground();
                break;
            case R.id.btnStyle:
                applyMenuState(4, 0);
                Analytics.sendEvent("底栏_涂鸦_点击");
                break;
            case R.id.btnPortrait:
                applyMenuState(5, 0);
                Analytics.sendEvent("底栏_人像_点击");
                break;
            case R.id.btnTools:
                applyMenuState(0, 0);
                Analytics.sendEvent("底栏_工具_点击");
                break;
            case R.id.btnFit:
                applyMenuState(6, 0);
                Analytics.sendEvent("底栏_套框_点击");
                break;

            case R.id.btnFeather:
                if (!hasSelectedLayer()) {
                    return;
                }
                // onFailure is empty, so a failed session check leaves the editor unchanged; the
                // tool starts only from onSuccess.
                SessionManager.getInstance().runWithCheck(this, new SessionManager.Callback() {
                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onSuccess() {
                        reloadLayerImage();
                    }
                });
                break;
            case R.id.btnOutline:
                if (!hasSelectedLayer()) {
                    return;
                }
                SessionManager.getInstance().runWithCheck(this, new SessionManager.Callback() {
                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onSuccess() {
                        prepareLayerEdit();
                    }
                });
                break;
            case R.id.btnMosaic:
                applyEditOperate(null);
                break;
            case R.id.btnFill:
                if (!hasSelectedLayer()) {
                    return;
                }
                reloadCurrentLayer();
                break;
            case R.id.btnGlitch:
                if (!hasSelectedLayer()) {
                    return;
                }
                // Effects-tab tools use main tab 1 with distinct sub modes: 1 filters, 2 glitch, 3
                // art, 4 adjust, 5 watercolor, 6 sky, 7 exposure. markSubStart is called after
                // entering each sub mode.
                applyMenuState(1, 2);
                ImageSwapper.instance.markSubStart();
                Analytics.sendLabelEvent("编辑页面", "特效", "点击次数");
                break;
            case R.id.btnPerspective:
                if (!hasSelectedLayer()) {
                    return;
                }
                openPerspectiveEditor();
                Analytics.sendLabelEvent("编辑页面", "变形", "选择透视");
                break;
            case R.id.btnFilters:
                if (!hasSelectedLayer()) {
                    return;
                }
                applyMenuState(1, 1);
                // The filters and neon entries also reset editing to false; the other effect tools
                // leave it as it is.
                editing = false;
                ImageSwapper.instance.markSubStart();
                Analytics.sendLabelEvent("编辑页面", "滤镜", "点击次数");
                break;

            case R.id.btnSky:
                if (!hasSelectedLayer()) {
                    return;
                }
                SessionManager.getInstance().runWithCheck(this, new SessionManager.Callback() {
                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onSuccess() {
                        applyMenuState(1, 6);
                        ImageSwapper.instance.markSubStart();
                        Analytics.sendLabelEvent("编辑页面", "天空滤镜", "点击次数");
                    }
                });
                break;
            case R.id.btnNeon:
                if (!hasSelectedLayer()) {
                    return;
                }
                // Neon opens its own editor after the menu switches to the effects tab with sub
                // mode 0.
                applyMenuState(1, 0);
                editing = false;
                ImageSwapper.instance.markSubStart();
                Analytics.sendLabelEvent("编辑页面", "霓虹", "点击次数");
                openNeonEditor();
                break;
            case R.id.btnWatercolor:
                if (!hasSelectedLayer()) {
                    return;
                }
                applyMenuState(1, 5);
                ImageSwapper.instance.markSubStart();
                Analytics.sendLabelEvent("编辑页面", "水彩滤镜", "点击次数");
                break;
            case R.id.btnAging:
                if (!hasSelectedLayer()) {
                    return;
                }
                SessionManager.getInstance().runWithCheck(this, new SessionManager.Callback() {
                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onSuccess() {
                        prepareSelectedLayer();
                    }
                });
                // This event is sent whether or not the session check succeeds, unlike the sky
                // filter, which reports only in onSuccess.
                Analytics.sendLabelEvent("编辑页面", "变老滤镜", "点击次数");
                break;
            case R.id.btnTransform:
                if (!hasSelectedLayer()) {
                    return;
                }
                // Layer tools under main tab 0: 2 blend, 3 rotate, 4 transform, 5 opacity.
                applyMenuState(0, 4);
                break;
            case R.id.btnRotate:
                if (!hasSelectedLayer()) {
                    return;
                }
                applyMenuState(0, 3);
                // Rotate always opens in rotate mode, not skew, regardless of the last choice.
                setRotateSkewMode(false);
                ImageSwapper.instance.markSubStart();
                Analytics.sendLabelEvent("编辑页面", "旋转", "点击次数");
                break;
            case R.id.tvRotate:
                if (!hasSelectedLayer()) {
                    return;
                }
                setRotateSkewMode(false);
                break;
            case R.id.tvSkew:
                if (!hasSelectedLayer()) {
                    return;
                }
                setRotateSkewMode(true);
                Analytics.sendLabelEvent("编辑页面", "旋转", "选择Skew");
                break;
            case R.id.btnOpacity:
                if (!hasSelectedLayer()) {
                    return;
                }
                applyMenuState(0, 5);
                ImageSwapper.instance.markSubStart();
                Analytics.sendLabelEvent("编辑页面", "不透明度", "点击次数");
                break;
            case R.id.btnBlend:
                if (!hasSelectedLayer()) {
                    return;
                }
                applyMenuState(0, 2);
                ImageSwapper.instance.markSubStart();
                Analytics.sendLabelEvent("编辑页面", "混合", "点击次数");
                break;
            case R.id.btnAdjust:
                if (!hasSelectedLayer()) {
                    return;
                }
                applyMenuState(1, 4);
                ImageSwapper.instance.markSubStart();
                Analytics.sendLabelEvent("编辑页面", "调节", "点击次数");
                break;
            case R.id.btnArt:
                if (!hasSelectedLayer()) {
                    return;
                }
                applyMenuState(1, 3);
                ImageSwapper.instance.markSubStart();
                Analytics.sendLabelEvent("编辑页面", "艺术滤镜", "点击次数");
                break;
            case R.id.btnExposure:
                if (!hasSelectedLayer()) {
                    return;
                }
                applyMenuState(1, 7);
                ImageSwapper.instance.markSubStart();
                Analytics.sendLabelEvent("编辑页面", "双曝", "点击次数");
                break;
            case R.id.btnFilterMenuDone:
                animateHideView(filterMenu);
                break;

            case R.id.btnPortraitFace:
                if (!hasSelectedLayer()) {
                    return;
                }
                openFaceEditor();
                break;
            case R.id.btnPortraitReshape:
                // Portrait tools open only when loadOriginalBitmap() returns true. Request codes
                // are 3022 for reshape and 3024 for spot heal, but 3025 is shared by tattoo, abs,
                // leg and smooth, so a 3025 result cannot tell which of those four was launched.
                if (!loadOriginalBitmap()) {
                    return;
                }
                Intent intent = new Intent(EditActivity.this, GLReshapeActivity.class);
                startActivityForResult(intent, 3022);
                break;
            case R.id.btnPortraitTattoo:
                if (!loadOriginalBitmap()) {
                    return;
                }
                Intent intentTattoo = new Intent(EditActivity.this, TattooActivity.class);
                startActivityForResult(intentTattoo, 3025);
                break;
            case R.id.btnPortraitAbs:
                if (!loadOriginalBitmap()) {
                    return;
                }
                Intent intentAbs = new Intent(EditActivity.this, AbsActivity.class);
                intentAbs.putExtra("type", 2);
                startActivityForResult(intentAbs, 3025);
                break;
            case R.id.btnPortraitSpotHeal:
                if (!loadOriginalBitmap()) {
                    return;
                }
                Intent intentSpotHeal = new Intent(EditActivity.this, CleanserActivity.class);
                startActivityForResult(intentSpotHeal, 3024);
                break;
            case R.id.btnPortraitLeg:
                if (!loadOriginalBitmap()) {
                    return;
                }
                Intent intentLeg = new Intent(EditActivity.this, LengthenActivity.class);
                startActivityForResult(intentLeg, 3025);
                break;
            case R.id.btnPortraitSmooth:
                if (!loadOriginalBitmap()) {
                    return;
                }
                Intent intentSmooth = new Intent(EditActivity.this, GLSmoothActivity.class);
                startActivityForResult(intentSmooth, 3025);
                break;

            case R.id.btnReshape:
                if (!hasSelectedLayer()) {
                    return;
                }
                openReshapeEditor();
                Analytics.sendLabelEvent("编辑页面", "变形", "点击次数");
                break;
            case R.id.btnCutout:
                if (!hasSelectedLayer()) {
                    return;
                }
                SessionManager.getInstance().runWithCheck(EditActivity.this, new SessionManager.Callback() {
                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onSuccess() {
                        showFirstTool();
                    }
                });
                break;

            case R.id.btnDoodle:
                openDoodleEditor(null);
                break;
            case R.id.btnCrop:
                if (!hasSelectedLayer()) {
                    return;
                }
                startCropActivity();
                break;
            case R.id.ivTutorials:
                Intent intentTutorials = new Intent(EditActivity.this, TutorialAdvanceActivity.class);
                intentTutorials.putExtra("fromEdit", true);
                startActivity(intentTutorials);
                Analytics.sendLabelEvent("编辑页面", "顶部栏", "教程");
                break;
            case R.id.ivHelp:
                startGuide();
                break;
            case R.id.ivUndo:
                ImageSwapper.instance.undo(subMode != 0);
                Analytics.sendLabelEvent("编辑页面", "撤销重做", "撤销");
                break;
            case R.id.ivRedo:
                ImageSwapper.instance.redo();
                Analytics.sendLabelEvent("编辑页面", "撤销重做", "重做");
                break;
            case R.id.ivErase:
                if (!hasSelectedLayer()) {
                    return;
                }
                applyDefaultLayerEdit();
                break;
            case R.id.ivEditEye:
                toggleLayerVisibility();
                break;
            case R.id.ivFilterFavorite:
                toggleFavoriteFilter(null);
                break;
            case R.id.ivLayers:
                setLayersMode(true);
                Analytics.sendLabelEvent("编辑页面", "顶部栏", "唤出图层");
                break;
            case R.id.ivListLayers:
                // The selected state of the list button tracks whether the layer list is open, and
                // tapping it flips that state.
                if (ivListLayers.isSelected()) {
                    setLayerListVisible(false);
                    Analytics.sendLabelEvent("编辑页面", "收起图层", "点击展开图层");
                } else {
                    setLayerListVisible(true);
                    Analytics.sendLabelEvent("编辑页面", "展开图层", "点击展开图层");
                }
                break;
            case R.id.btnText:
                Analytics.sendLabelEvent("编辑页面", "文字", "点击次数");
                openLayerEditor(null);
                break;
            case R.id.btnColorSplash:
                if (!hasSelectedLayer()) {
                    return;
                }
                startColorSplash(layerView);
                Analytics.sendLabelEvent("工具", "colorsplash", "点击");
                break;
            case R.id.btnBlur:
                if (!hasSelectedLayer()) {
                    return;
                }
                startBlurActivity(layerView);
                Analytics.sendLabelEvent("工具", "模糊", "点击次数");
                break;
            case R.id.btnRetouch:
                if (!hasSelectedLayer()) {
                    return;
                }
                openRetouch(layerView);
                Analytics.sendActionEvent("编辑页面", "工具_retouch");
                break;
            case R.id.btnStickers:
                Analytics.sendLabelEvent("编辑页面", "贴纸", "点击次数");
                showStickerLoading();
                break;
            case R.id.ivResize:
                setCanvasSizeMode(true);
                ImageSwapper.instance.markSubStart();
                Analytics.sendLabelEvent("编辑页面", "画布尺寸", "点击次数");
                break;
            case R.id.btnDispersion:
                if (!hasSelectedLayer()) {
                    return;
                }
                checkStickerLayer(layerView);
                Analytics.sendLabelEvent("工具", "分散", "点击");
                break;

            case R.id.btnLayersAdd:
                openNewProjectForResult();
                Analytics.sendLabelEvent("编辑页面", "图层", "添加图层");
                break;
            case R.id.ivAddLayer:
            case R.id.ivLayersAdd:
                openNewProjectForResult();
                break;
            case R.id.btnLayersEdit:
                // The hint animation is cleared before the layer check, so it stops even when no
                // layer is selected.
                btnLayersEdit.clearAnimation();
                if (!hasSelectedLayer()) {
                    return;
                }
                editSelectedLayer();
                Analytics.sendLabelEvent("编辑页面", "图层", "编辑图层");
                break;
            case R.id.btnLayersReplace:
                // As with edit, the animation stops before the selection check.
                btnLayersReplace.clearAnimation();
                if (!hasSelectedLayer()) {
                    return;
                }
                openNewProject();
                Analytics.sendLabelEvent("编辑页面", "图层", "替换图层");
                break;
            case R.id.btnLayersLock:
                if (!hasSelectedLayer()) {
                    return;
                }
                // Lock toggles against the view's current lock state.
                setLayerLocked(layerView, !layerView.isLocked());
                Analytics.sendLabelEvent("编辑页面", "图层", "上锁图层");
                break;
            case R.id.btnLayersMerge:
                // These resets run before the selection-size check, so even a refused merge clears
                // the eye toggle and the preview target.
                ivEditEye.setSelected(false);
                if (videoPlayer != null) {
                    videoPlayer.setSelectedLayer(null);
                }
                List<Layer> selectedLayers = layerListAdapter2.getSelectedLayers();
                // A merge needs at least two selected layers; null, empty or single selections
                // return without doing anything.
                if (selectedLayers == null || selectedLayers.size() <= 1) {
                    return;
                }
                // A copy is passed, so later changes to the adapter's selection do not alter the
                // layers being merged.
                startLoadingLayers(new ArrayList<>(selectedLayers));
                Analytics.sendLabelEvent("编辑页面", "图层", "图层合并");
                break;
            case R.id.btnLayersDuplicate:
                if (!hasSelectedLayer()) {
                    return;
                }
                duplicateLayerFromView(layerView);
                Analytics.sendLabelEvent("编辑页面", "图层", "复制图层");
                break;
            case R.id.btnLayersDelete:
                if (!hasSelectedLayer()) {
                    return;
                }
                // The delete is recorded while the layer is still attached, before removeSticker
                // detaches it, so the history entry can restore it.
                ImageSwapper.instance.recordDelete(layerView);
                removeSticker(layerView);
                Analytics.sendLabelEvent("编辑页面", "图层", "删除图层");
                break;
            case R.id.btnLayersSelect:
                setLayerSelectMode(!btnLayersSelect.isSelected());
                break;
            case R.id.btnLayersDone:
                // When checkProjectLayers() is true, the purchase page opens and layers mode stays
                // open. The edit is not saved until that check passes.
                if (checkProjectLayers()) {
                    VipActivity.launch(this, true, 3, 0);
                    return;
                }
                setLayersMode(false);
                Analytics.sendLabelEvent("编辑页面", "图层", "保存修改");
                break;
            case R.id.btnHide:
                // Unhides the current layer and hides this button again.
                setLayerHidden(layerView, false);
                showHideButton(false);
                Analytics.sendActionEvent("编辑页面", "取消隐藏");
                break;
            case R.id.btnFullPreview:
                refreshEditor();
                break;
            case R.id.ivFreeLimit:
                // The dialog is shown only if it is not already up, so repeated taps do not stack
                // dialogs.
                if (!FreeLimitDialog.isShowing(this)) {
                    FreeLimitDialog.show(this);
                }
                // A free-limit type of -1 is moved to 0 only on the first tap; any other value is
                // left as it is.
                if (VipManager.getInstance().getFreeLimitType() == -1) {
                    VipManager.getInstance().setFreeLimitType(0);
                }
                updateTranslateHint(true);
                Analytics.sendActionEvent("编辑页面", "限免_点击");
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivNext:
                saveAndReport();
                break;
            case R.id.ivPurchase:
                VipActivity.launch(this, false, -1, -1);
                Analytics.sendEvent("顶栏_内购页_点击");
                break;
            case R.id.btnFilterAdaptAll:
                Filter cur = null;
                // Tapping this toggles the button. Turning it on applies the currently selected
                // filter to all layers; turning it off passes null.
                if (btnFilterAdaptAll.isSelected()) {
                    btnFilterAdaptAll.setSelected(false);
                } else {
                    btnFilterAdaptAll.setSelected(true);
                    cur = filterListAdapter.getSelectedFilter();
                    Analytics.sendLabelEvent("图层编辑", "滤镜", "一键应用到所有图层");
                }
                setAdaptAllFilter(cur);
                // Both directions are recorded, so switching "apply to all" off can also be
                // undone.
                ImageSwapper.instance.recordFilterAll(layerView, cur);
                break;
            case R.id.tvAlbum:
                // The selected state of the album label tracks whether the album panel is open.
                if (!tvAlbum.isSelected()) {
                    showAlbumList(true);
                } else {
                    showAlbumList(false);
                }
                break;
            case R.id.tabAlbumCancel:
                restoreMainTabs();
                break;
            case R.id.tabAlbumDone:
                // Without a layer, done does nothing, and the album tab also stays open.
                LayerView lay = layerView;
                if (lay == null || lay.getLayer() == null) {
                    return;
                }
                String replacePath = layerView.getReplaceImage();
                if (replacePath != null) {
                    Intent data = new Intent();
                    data.putExtra("imagePath", replacePath);
                    data.putExtra("isRetainState", true);
                    data.putExtra("showPlus", false);
                    // Feeds the chosen replacement through this activity's own result path with
                    // request code 2002, as if a picker had returned it. The layer keeps its state
                    // ("isRetainState") and the plus hint stays off. Nothing is fed when the layer
                    // has no replacement path.
                    onActivityResult(2002, Activity.RESULT_OK, data);
                }
                // The tab closes whether or not a replacement image was chosen.
                restoreMainTabs();
                if (hasJustDownTemplate && templateProject != null) {
                    // The flag is cleared so the template "replace image" event is sent only for
                    // the first confirm after a template download.
                    hasJustDownTemplate = false;
                    Analytics.sendLabelEvent("模板", "更换图片", "确定");
                }
                break;
        }
    }

    @OnClick({R.id.tvTest1, R.id.tvTest2})
    public void onClickTest(View v) {
        if (v.getId() == R.id.tvTest1) {
            if (layerView == null || layerView.getLayer() == null) {
                return;
            }
            LoadingDialog dialog = new LoadingDialog(this);
            // The dialog cannot be cancelled, so it stays up until the background task dismisses
            // it.
            dialog.setCancelable(false);
            dialog.show();
            // The layer is read on the UI thread before the task starts, so the task keeps this
            // layer even if the view switches layers meanwhile.
            final Layer layer = layerView.getLayer();
            ThreadUtil.runBackground(() -> {
                runLayerDialogTask(layer, dialog);
            });
        } else if (v.getId() == R.id.tvTest2) {
            if (layerView == null || layerView.getLayer() == null) {
                return;
            }
            LoadingDialog dialog = new LoadingDialog(this);
            dialog.setCancelable(false);
            dialog.show();
            final Layer layer = layerView.getLayer();
            ThreadUtil.runBackground(() -> {
                processLayerAsync(layer, dialog);
            });
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ButterKnife.bind(this);
        activityResultReady = false;
        // Registered before the permission check, so the early return below still leaves a
        // registration that onDestroy removes.
        EventBus.getDefault().register(this);
        LayerOperations.INSTANCE.attachProject(null);

        PermissionUtil permissionChecker = new PermissionUtil(this);
        if (!permissionChecker.checkPermissions(PermissionUtil.PERMISSIONS, true)) {
            permissionChecker.showPermissionDialog(di -> {
                onInteractiveDialogDismissed(di);
            });
            // Only this branch sets the flag, and onCreate stops here, so project setup and
            // analytics are skipped until the page is rebuilt.
            dialogShowing = true;
            return;
        }

        restoreState(savedInstanceState);
        // The page cannot work without a project, so setup stops here when none is available.
        if (!initProjectOrExit()) return;

        //test debug
        findViewById(R.id.llTest).setVisibility(View.GONE);

        // 统计进入编辑页的总数
        Analytics.sendEvent("编辑页面", "进入", "进入总次数");
        Analytics.sendEvent("总次数", "进入编辑页", "");
        // Only ids 1 and 2 send an extra event. Any other id sends just the two totals above.
        if (customProjectId == 1) {
            Analytics.sendEvent(AcademyManager.INSTANCE.getCategoryName(), "P图学院", "编辑");
        } else if (customProjectId == 2) {
            Analytics.sendEvent("Features", "P图学院", "编辑");
        }

        // 几个入口的编辑页面次数
        switch (Analytics.shortcutType) {
            // Shortcut types other than 1 to 4 log nothing.
            case 1:
                Analytics.logEvent("长按应用_开始编辑_编辑");
                break;
            case 2:
                Analytics.logEvent("长按应用_使用橡皮擦_编辑");
                break;
            case 3:
                Analytics.logEvent("长按应用_贴纸商店_编辑");
                break;
            case 4:
                Analytics.logEvent("长按应用_Features模板_总编辑");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Resources are released while this activity is still registered, then it unregisters
        // before the framework teardown.
        releaseResources();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        // Playback is paused before the view, and both before the framework pause.
        pauseVideo();
        videoTextureView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // A share intent, whether from launch or delivered through onNewIntent, rebuilds the page
        // and skips the rest of resume. The rebuild is suppressed while the permission dialog from
        // onCreate is up, so that dialog is not torn down.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SEND)) {
            if (!dialogShowing)
                recreate();
            return;
        }

        // A progress dialog left open from before the pause is closed on return.
        if (featuresProgressDialog != null && featuresProgressDialog.isShowing()) {
            featuresProgressDialog.dismiss();
        }

        if (videoPlayer != null) {
            videoPlayer.resume();
        }
        if (interactiveDialog != null && interactiveDialog.getPlayerView() != null) {
            interactiveDialog.getPlayerView().resume();
        }
        resetEditState2();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key names differ from the field names. Any code restoring this bundle must use
        // "frameRect" and "viewportF" as written here.
        outState.putSerializable("frameRect", canvasSize);
        outState.putSerializable("viewportF", viewportRect);
        outState.putSerializable("exportRect", exportRect);
        // The project id is saved only when a project exists, so the restore side must handle a
        // missing key.
        if (project != null) {
            outState.putLong("projectId", project.id);
        }
    }

    @OnTouch({R.id.ivComplete, R.id.ivContrast, R.id.ivHint})
    boolean touchContrast(View view, MotionEvent event) {
        // The event is still consumed when there is no player or layer, so nothing else handles
        // this press.
        if (videoPlayer == null) {
            return true;
        }
        if (layerView == null || layerView.getLayer() == null) {
            return true;
        }
        final Layer layer = layerView.getLayer();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Tab and mode values without a case leave the display unchanged.
                if (mainTab == 0) {
                    switch (subMode) {
                        case 2: {
                            videoPlayer.setCanvasAdjustVisible(false);
                        }
                        break;
                        case 5: {
                            videoPlayer.setCanvasFilterVisible(false);
                        }
                        break;
                    }
                } else if (mainTab == 1) {
                    // Set on both DOWN and UP so each switch of the shown image marks the layer's
                    // texture as changed.
                    layer.isChangeTexture = true;
                    switch (subMode) {
                        case 1: {
                            videoPlayer.setCompareLayer(layer);
                        }
                        break;
                        case 2: {
                            videoPlayer.setLayerAdjustVisible(false);
                        }
                        break;
                        case 3: {
                            ArtStyle artStyle = layer.artStyle;
                            if (artStyle != null && artStyle.getType() == ArtType.Cartoon) {
                                videoPlayer.setArtStyleVisible(false, true);
                            } else if (!ivContrast.isSelected()) {
                                Log.e("EditActivity", "touchContrast enable: false");
                                ivContrast.setSelected(true);
                                rvList.setSelected(true);
                                videoPlayer.setArtStyleVisible(false, false);
                                applyArtStyleDefault(ArtStyle.original, false, true, false);
                            }
                        }
                        break;
                        case 4: {
                            videoPlayer.setLayerFilterVisible(false);
                        }
                        break;
                        case 5: {
                            videoPlayer.setLayerBlendVisible(false);
                        }
                        break;
                        case 6: {
                            videoPlayer.setLayerShadowVisible(false);
                        }
                        break;
                        case 7: {
                            videoPlayer.setLayerOutlineVisible(false);
                        }
                        break;
                    }
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                if (mainTab == 0) {
                    switch (subMode) {
                        case 2: {
                            videoPlayer.setCanvasAdjustVisible(true);
                        }
                        break;
                        case 5: {
                            videoPlayer.setCanvasFilterVisible(true);
                        }
                        break;
                    }
                } else if (mainTab == 1) {
                    layer.isChangeTexture = true;
                    switch (subMode) {
                        case 1: {
                            videoPlayer.setCompareLayer(null);
                        }
                        break;
                        case 2: {
                            videoPlayer.setLayerAdjustVisible(true);
                        }
                        break;
                        case 3: {
                            ArtStyle artStyle = layer.artStyle;
                            if (artStyle != null && artStyle.getType() == ArtType.Cartoon) {
                                videoPlayer.setArtStyleVisible(true, true);
                            } else if (ivContrast.isSelected()) {
                                // The button stays disabled until the delayed call runs, so
                                // repeated presses cannot queue more calls within the 500 ms.
                                ivContrast.setEnabled(false);
                                ThreadUtil.runOnUiDelayed(() -> {
                                    reapplyArtStyle();
                                }, 500L);
                            }
                        }
                        break;
                        case 4: {
                            videoPlayer.setLayerFilterVisible(true);
                        }
                        break;
                        case 5: {
                            videoPlayer.setLayerBlendVisible(true);
                        }
                        break;
                        case 6: {
                            videoPlayer.setLayerShadowVisible(true);
                        }
                        break;
                        case 7: {
                            videoPlayer.setLayerOutlineVisible(true);
                        }
                        break;
                    }
                }
            }
            break;
            default:
                break;
        }
        return true;
    }


    /**
     * Delivered on the main thread, so view state can be changed directly. Other event types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipState(BaseEvent event) {
        if (event.getEventType() == 1000) {
            resetEditState2();
        } else if (event.getEventType() == 1005) {
            if (stickerEditLayout != null) {
                stickerEditLayout.refreshStickers();
            }
        }
    }

    // The brushes counterpart of applyEditOperate (mosaic): editSelectedLayer and the layer icon
    // call it for BRUSHES layers, btnBrushes and the loading handlers with null.
    private void applyOperationWithLoading(LayerView layerView) {
        if (layerView != null && videoPlayer != null) {
            videoPlayer.releaseLayer(layerView.getLayer());
        }
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        runAfterPreload(() -> openBrushesEditor(layerView, dialog));
    }

    // ivListLayers is selected while the layer list is open (see its click handler), so showing
    // or hiding the list keeps the two in step.
    private void setLayerListVisible(boolean visible) {
        ivListLayers.setSelected(visible);
        rvListLayers.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // refreshLayers reads LayerView.isCurrent(); the tutorials switch a layer view on or off.
    private void setLayerViewActive(LayerView view, boolean active) {
        if (view != null) {
            view.setShowBorderAndIcon(active);
        }
    }

    // setupViews wires the adjust tabs; onAdjustChecked is the handler written for them.
    private void bindAdjustMenu() {
        adjustMenu.setOnCheckedChangeListener(this::onAdjustChecked);
    }

    // setupViews creates the album adapters; selectFileKind and onAlbumItemSelected are the
    // handlers written for them.
    private void initFileAdapters() {
        fileKindAdapter = new FileKindAdapter();
        fileKindAdapter.setOnKindSelectListener(this::selectFileKind);
        rvFileKind.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvFileKind.setAdapter(fileKindAdapter);
        fileItemAdapter = new FileItemAdapter();
        fileItemAdapter.setOnItemSelectListener(this::onAlbumItemSelected);
        rvFileItem.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvFileItem.setAdapter(fileItemAdapter);
    }

    // The glitch sub menu shows the effect lists, as the art sub menu shows its own adapters.
    private void setupRecyclers() {
        rvGroups.setAdapter(effectGroupAdapter);
        rvList.setAdapter(effectListAdapter);
    }

    // The portrait editors started after this get no image extra: they read the current bitmap
    // from com.welnolix.perfectme.data.EditManager (see AbsActivity). False keeps them closed.
    private boolean loadOriginalBitmap() {
        if (!hasSelectedLayer()) {
            return false;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(layerView.getLayer().getImagePath(project.id));
        if (bitmap == null) {
            return false;
        }
        com.welnolix.perfectme.data.EditManager.getInstance().setCurBitmap(bitmap);
        return true;
    }

    // btnStamp: the selected layer's image goes to the stamp editor once preloading is done.
    private void prepareEraserImage(Layer layer, LoadingDialog dialog) {
        String imagePath = layer.getImagePath(project.id);
        runAfterPreload(() -> openStampEditor(imagePath, dialog));
    }

    // The merge action of ShowSelectLayersDialog; the same steps as btnLayersMerge.
    private void mergeSelectedLayers() {
        List<Layer> layers = layerListAdapter.getSelectedLayers();
        if (layers == null || layers.size() <= 1) {
            return;
        }
        startLoadingLayers(new ArrayList<>(layers));
    }

    // releaseAndReloadLayer released the layer from the player; its texture is taken again.
    private void reloadLayerView(LayerView view, LoadingDialog dialog) {
        if (view != null && view.getLayer() != null) {
            view.getLayer().isChangeTexture = true;
        }
        if (videoPlayer != null) {
            videoPlayer.requestRender();
        }
        dialog.dismiss();
    }

    // A blank layer view is filled the way btnLayersReplace fills the selected layer.
    private void replaceBlankLayer(LayerView view, boolean fromTouch) {
        selectLayerView(view);
        openNewProject();
    }

    // The "text" feature: after the layers render, the text editor opens for a new text.
    private void onTextReady(LoadingDialog dialog) {
        dialog.dismiss();
        openLayerEditor(null);
    }

    // loadCurrentInteractive loads the tutorial once its download has succeeded.
    private void onDownloadStateChanged(DownloadState state) {
        if (state == DownloadState.SUCCESS) {
            finishLoading();
        }
    }

    // The cancel callback of the filter download dialog.
    private void onFilterDownloadCancel() {
        featuresProgressDialog.dismiss();
    }

    // Partner of resetIfNotSet: the first progress report marks the art style as applied.
    private void flagAndRefresh(boolean[] finish, float progress) {
        finish[0] = true;
        runOnUiThread(this::dismissLoadingDialog);
    }

    // The reset sheet of the HSL list, in the form of onRestoreDefaultBlend.
    private void onHslResetClick(OptionDialog dialog, AdapterView<?> parent, View view, int position, long id) {
        resetHslColors();
        dialog.dismiss();
    }

    // Installs the exposure group built by applyExposure, in the form of setWatercolorFilter.
    private void applyFilter(GPUImageFilterGroup filterGroup, Layer layer) {
        if (layer.exposure != null) {
            layer.exposure.filter = filterGroup;
        }
        layer.isChangeTexture = true;
        if (videoPlayer != null) {
            videoPlayer.requestRender();
        }
    }

    // A picked image added by addImageLayerFromIntent gets its view, as the 3026 result does.
    private void applyInteractiveMotion(Layer layer) {
        addLayerView(layer, canvasSize.width, canvasSize.height, null, true);
        ImageSwapper.instance.recordAddLayer(layer);
        dismissLoadingDialog();
    }

    // The background half of applyReshape: the image change is recorded and the dialog closed.
    private void applyEraserMasks(Layer layer, RectUtils.CanvasSize2 rect, float[] vertexes, int[] reshapeCanvasSize,
                                  Rect now, Layer last, OperateImageBean bean, LoadingDialog loadingDialog) {
        bean.clearCacheImage();
        ImageSwapper.instance.recordImageChange(layerView, last, bean, layer.getImageBean(project.id));
        runOnUiThread(loadingDialog::dismiss);
    }

    // saveFeatureBitmap saved the result; it goes onto the selected layer, as applyText does.
    private void finishFeatureApply(String path, FeaturesProgressDialog dialog, Bitmap bitmap) {
        if (layerView != null && layerView.getLayer() != null) {
            Layer layer = layerView.getLayer();
            selectLayerById(layer.id);
            addLayerFromPath(layer, path, true);
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        dialog.dismiss();
    }

    // The render callback of renderArtStyle; the result is saved as saveArtStyleBitmap does for
    // the other art-style path.
    private void onBitmapBlended(Bitmap srcBitmap, boolean[] isCancel, ArtStyle artStyle, Layer layer, boolean curImage,
                                 ArtStyle image, ApplyingDialog applyingDialog, Bitmap bitmap) {
        if (srcBitmap != null && srcBitmap != bitmap && !srcBitmap.isRecycled()) {
            srcBitmap.recycle();
        }
        if (isCancel[0]) {
            return;
        }
        saveArtStyleBitmap(artStyle, bitmap, layer, curImage, image, applyingDialog, isCancel);
    }

    // Tutorial steps with no written handler: each goes to the step that follows it.
    private void onCropStepDone() {
        showInteractiveTutorialStep(2, 0);
    }

    private void onStickerScaled() {
        showInteractiveTutorialStep(1, 2);
    }

    private void openToolPanel() {
        showInteractiveTutorialStep(1, 4);
    }

    private void showFeatureStep() {
        showInteractiveTutorialStep(1, 3);
    }

    // The same as the default step-back listener for page 4.
    private void onLayerStepBack() {
        showInteractiveDialog(4);
    }

    // The one-tap features that initFeature starts: Glitch_RGB and sketch hand on to their flows
    // (processFeatureImage, initFeatureLayer); each other computes its picture from the layer's
    // picture with plain pixel work off the main thread (processLayerPixels), and the result goes
    // into the project as applyFeatureBitmap puts it. recordFeatureChange records each change.
    private void processPortraitCity() {
        // The person that the segmentation finds stays in colour; the city around turns grey.
        processLayerPixels(layerView.getLayer(), (w, h, in, out) -> {
            Bitmap person = HumanSeg.getInstance().seg(Bitmap.createBitmap(in, w, h, Bitmap.Config.ARGB_8888),
                    Math.max(w, h)).getBitmap();
            person.getPixels(out, 0, w, 0, 0, w, h);
            for (int i = 0; i < in.length; i++) {
                int keep = Color.alpha(out[i]), grey = luminance(in[i]) * (255 - keep);
                out[i] = Color.argb(Color.alpha(in[i]), (Color.red(in[i]) * keep + grey) / 255,
                        (Color.green(in[i]) * keep + grey) / 255, (Color.blue(in[i]) * keep + grey) / 255);
            }
        });
    }

    // The person of the feature's picture, with the RGB glitch at the feature's intensity
    // (processFeatureImage).
    private void processGlitchRgb() {
        recordFeatureChange(layerView.getLayer(), featuresProgressDialog);
        processFeatureImage();
    }

    private void processBeadGlass() {
        // The picture seen through round beads, a twentieth of its short side wide: each bead has
        // the colour at its centre, the gaps between them are black.
        processLayerPixels(layerView.getLayer(), (w, h, in, out) -> {
            int size = Math.max(2, Math.min(w, h) / 20);
            for (int i = 0; i < in.length; i++) {
                int x = i % w, y = i / w;
                int cx = Math.min(w - 1, x / size * size + size / 2), cy = Math.min(h - 1, y / size * size + size / 2);
                out[i] = (x - cx) * (x - cx) + (y - cy) * (y - cy) <= size * size / 4 ? in[cy * w + cx] : Color.BLACK;
            }
        });
    }

    private void processOrange() {
        // The picture in shades of orange, by its brightness.
        processLayerPixels(layerView.getLayer(), (w, h, in, out) -> {
            for (int i = 0; i < in.length; i++) {
                int v = luminance(in[i]);
                out[i] = Color.argb(Color.alpha(in[i]), v, v * 165 / 255, 0);
            }
        });
    }

    // The picture's edges (initFeatureLayer).
    private void processSketch(Layer layer) {
        recordFeatureChange(layer, featuresProgressDialog);
        initFeatureLayer(layer);
    }

    private void processFilter4(Layer layer) {
        // The picture four times at half size, each under its own filter: as it is, grey,
        // inverted, and with red and blue swapped.
        processLayerPixels(layer, (w, h, in, out) -> {
            for (int i = 0; i < in.length; i++) {
                int x = i % w, y = i / w;
                int c = in[y * 2 % h * w + x * 2 % w], a = Color.alpha(c), v = luminance(c);
                switch ((y * 2 >= h ? 2 : 0) + (x * 2 >= w ? 1 : 0)) {
                    case 0:
                        out[i] = c;
                        break;
                    case 1:
                        out[i] = Color.argb(a, v, v, v);
                        break;
                    case 2:
                        out[i] = Color.argb(a, 255 - Color.red(c), 255 - Color.green(c), 255 - Color.blue(c));
                        break;
                    default:
                        out[i] = Color.argb(a, Color.blue(c), Color.green(c), Color.red(c));
                        break;
                }
            }
        });
    }

    private void processBlur(String imagePath, FeaturesProgressDialog dialog) {
        // The copy layer's picture smeared sideways: each pixel is the mean of the twentieth of
        // the width that follows it in its row.
        Layer layer = layerView.getLayer();
        String outputPath = FileUtil.getDir(".temp") + FileUtil.newFileName() + ".png";
        ThreadUtil.runBackground(() -> processLayerPixels(layer, imagePath, outputPath, dialog, (w, h, in, out) -> {
            int length = Math.max(2, w / 20);
            for (int i = 0; i < in.length; i++) {
                int row = i - i % w, a = 0, r = 0, g = 0, b = 0;
                for (int k = 0; k < length; k++) {
                    int c = in[row + Math.min(w - 1, i % w + k)];
                    a += Color.alpha(c);
                    r += Color.red(c);
                    g += Color.green(c);
                    b += Color.blue(c);
                }
                out[i] = Color.argb(a / length, r / length, g / length, b / length);
            }
        }));
    }

    private void processFace() {
        // The first face that the detector finds, in an oval as BitmapMaskUtils.createMask draws
        // a face; all else turns clear. No face is a failure.
        Layer layer = layerView.getLayer();
        Bitmap picture = layer == null ? null : BitmapUtil.decode(layer.getImagePath(project.id));
        FaceDetector.INSTANCE.detect(picture, (hasFace, faceCount, faces, confidence) -> {
            if (picture != null) {
                picture.recycle();
            }
            if (!hasFace) {
                applyFeatureBitmap(layer, null, null, featuresProgressDialog);
                return;
            }
            PointF[] points = faces.get(0).getClonePointList();
            float eyes = (float) Math.hypot(points[1].x - points[0].x, points[1].y - points[0].y);
            PointF mid = points[points.length - 1];
            processLayerPixels(layer, (w, h, in, out) -> {
                for (int i = 0; i < in.length; i++) {
                    float dx = (i % w - mid.x) / (eyes * 1.2f), dy = (i / w - mid.y - eyes * 0.4f) / (eyes * 1.6f);
                    out[i] = dx * dx + dy * dy <= 1 ? in[i] : Color.TRANSPARENT;
                }
            });
        });
    }

    private void processGrid(String outputPath) {
        // The picture cut into three by three by white lines, a hundredth of its short side
        // thick (at least a pixel).
        processLayerPixels(layerView.getLayer(), null, outputPath, featuresProgressDialog, (w, h, in, out) -> {
            int half = Math.max(1, Math.min(w, h) / 200);
            for (int i = 0; i < in.length; i++) {
                int x = i % w, y = i / w;
                boolean line = Math.abs(x - w / 3) < half || Math.abs(x - w * 2 / 3) < half
                        || Math.abs(y - h / 3) < half || Math.abs(y - h * 2 / 3) < half;
                out[i] = line ? Color.WHITE : in[i];
            }
        });
    }

    private void processColor() {
        // The picture's colours twice as strong: each channel twice as far from the brightness.
        processLayerPixels(layerView.getLayer(), (w, h, in, out) -> {
            for (int i = 0; i < in.length; i++) {
                int c = in[i], v = luminance(c);
                out[i] = Color.argb(Color.alpha(c), Math.max(0, Math.min(255, 2 * Color.red(c) - v)),
                        Math.max(0, Math.min(255, 2 * Color.green(c) - v)), Math.max(0, Math.min(255, 2 * Color.blue(c) - v)));
            }
        });
    }

    private void processWallpaper() {
        // The picture repeated three by three at a third of its size, as a wallpaper.
        processLayerPixels(layerView.getLayer(), (w, h, in, out) -> {
            for (int i = 0; i < in.length; i++) {
                out[i] = in[i / w * 3 % h * w + i % w * 3 % w];
            }
        });
    }

    private static int luminance(int color) {
        return (Color.red(color) * 3 + Color.green(color) * 6 + Color.blue(color)) / 10;
    }

    /** Fills a feature's result pixels (out) from its source's (in), both w x h. */
    private interface PixelWork {
        void apply(int w, int h, int[] in, int[] out);
    }

    private void processLayerPixels(Layer layer, PixelWork work) {
        processLayerPixels(layer, null, FileUtil.getDir(".temp") + FileUtil.newFileName() + ".png",
                featuresProgressDialog, work);
    }

    // The result of work on the picture at imagePath (null: the layer's picture) goes into layer,
    // saved at outputPath; a picture that can't be read is a failure.
    private void processLayerPixels(Layer layer, String imagePath, String outputPath, FeaturesProgressDialog dialog,
                                    PixelWork work) {
        Bitmap src = layer == null ? null : BitmapUtil.decode(imagePath != null ? imagePath : layer.getImagePath(project.id));
        Bitmap result = null;
        if (src != null) {
            int w = src.getWidth(), h = src.getHeight();
            int[] in = new int[w * h], out = new int[w * h];
            src.getPixels(in, 0, w, 0, 0, w, h);
            src.recycle();
            work.apply(w, h, in, out);
            result = Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
        }
        applyFeatureBitmap(layer, result, outputPath, dialog);
    }

    // A feature's result goes into layer as the glory result does (applySavedImageToLayer: the picture in,
    // the player renders, the dialog closes). No result shows the failure message; a result after
    // the dialog has closed is dropped.
    private void applyFeatureBitmap(Layer layer, Bitmap result, String path, FeaturesProgressDialog dialog) {
        if (result != null) {
            BitmapUtil.saveBitmap(result, path);
        }
        runOnUiThread(() -> {
            if (!dialog.isShowing()) {
                return;
            }
            if (result == null) {
                dialog.dismiss();
                ToastUtil.show(R.string.Recognition_failed_try_later);
                return;
            }
            recordFeatureChange(layer, dialog);
            applySavedImageToLayer(layer, path, result, dialog);
        });
    }

    // A feature is to change layer's picture and then close the dialog: once it is closed, the
    // change is recorded as an image change that undo takes back. A picture left as it was shows
    // the failure message, unless the editor is closing (the feature was cancelled).
    private void recordFeatureChange(Layer layer, FeaturesProgressDialog dialog) {
        Layer before = new ImageLayer();
        before.copyFromLayer(layer, true);
        OperateImageBean bean = layer.getImageBean(project.id);
        dialog.setOnDismissListener(d -> {
            if (!TextUtils.equals(layer.image, before.image)) {
                selectLayerById(layer.id);
                resetLayerImageCache(bean, layer, before);
            } else if (!isFinishing()) {
                ToastUtil.show(R.string.Recognition_failed_try_later);
            }
        });
    }

    // btnHide is shown while the selected layer is hidden.
    private void showHideButton(boolean show) {
        btnHide.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // onDestroy: the player stops calling back into this activity.
    private void releaseResources() {
        if (videoPlayer != null) {
            videoPlayer.setListener(null);
        }
    }

    // Empty: before the callback that calls this, finishFeatureSetup's onFinish.run() has run
    // addFeatureLayerResult, whose selectLayerById(layer.id) and
    // addLayerFromImage(featureLayer, layer, path, true) select the feature's layer and put its
    // picture in.
    private void beginFeatureLayer() {
    }

    // Empty: both callers run inside finishFeatureSetup's callback.onResult(id), after which its
    // videoPlayer.reset() renders the edited layers and dialog.dismiss() closes the progress.
    private void endLayerEdit() {
    }

    // A shown free-limit dialog counts as the free limit's first showing, as the ivFreeLimit tap's.
    private void handleFreeLimit(boolean shown) {
        if (shown && VipManager.getInstance().getFreeLimitType() == -1) {
            VipManager.getInstance().setFreeLimitType(0);
        }
    }

    // The move guide of a layer (a sticker too) is its alignment lines, which onDragging shows.
    private void hideStickerMoveGuide() {
        lineAssistHor.setVisibility(View.INVISIBLE);
        lineAssistVer.setVisibility(View.INVISIBLE);
        lineAssistCenter.setVisibility(View.INVISIBLE);
    }

    // Once the player is loaded: the undo recorder gets this screen's project and callbacks, and
    // each layer of the project gets its view.
    private void initViews() {
        initEditListeners();
        initAllLayers();
    }

    // The top bar's VIP tag shows the paid state the editor opens with.
    private void initToolbar() {
        updateVipTag();
    }

    // The layers bar's lock button reads for the newly selected layer (setLayersMode, which
    // refreshLayers runs next, sets the rest of the bar).
    private void updateLayerMenu(boolean show) {
        if (layerView != null) {
            setLayerLocked(layerView, layerView.isLocked());
        }
    }

    // The empty favourites tab does not stay selected: the tabs follow the list, which stays.
    private void onFavoriteFiltersEmpty() {
        filterGroupAdapter.selectByFilterPosition(RecyclerScrollUtils.findFirstVisiblePosition(rvList));
    }

    // Empty: onDragEnd, its caller, has recorded the move (LayerOperations.INSTANCE.recordPosition(
    // layerView, startPosition, new OperatePositionBean(current))), onDragging has rendered it
    // (videoPlayer.requestRender()) and onTouchUp, which follows, hides the alignment lines.
    private void onLayerMoved() {
    }

    private void syncProject() {
        ProjectManager.getInstance().updateProject(project);
    }

    // The app hears that the project was saved, as after saveProject.
    private void onProjectSynced() {
        EventBus.getDefault().post(new BaseEvent(1004));
    }

    // The loading dialog covers the exit save; exitEditor(boolean) dismisses it.
    private void prepareExit() {
        showLoading(false);
    }

    // The recorder's editor state follows the closed sub menu.
    private void refreshEditState() {
        refreshAdjustState();
    }

    private void refreshCanvas() {
        if (videoPlayer != null) {
            videoPlayer.requestRender();
        }
    }

    private void updateToolsState() {
        updateEditEyeVisibility();
    }

    // A cancelled feature: every step recorded since the editor opened with it is undone.
    private void restoreState() {
        LayerOperations.instance.reset(false);
    }

    // The paid state may have changed (event 1000): the VIP tag follows it.
    private void updatePremiumBanner() {
        updateVipTag();
    }

    // Empty: no view, string or member of the editor (activity_edit.xml, strings) is a translate
    // hint; the ivFreeLimit tap that calls this shows the free-limit dialog itself.
    private void updateTranslateHint(boolean show) {
    }

    // The list of the interactive tutorials, as exitEditor offers it; the one picked restarts the
    // editor with it.
    private void showInteractiveEntry() {
        MainActivity.showInteractiveTutorial(this, this::restartWithInteractive);
    }

    // Empty: InteractiveDialog's tvTip click listener hides the tip (tvTip.setVisibility(View.GONE))
    // before it calls this.
    private void dismissTips() {
    }
}
