package prilaren.com.pack.activity;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welnolix.perfectme.activity.edit.AbsActivity;
import com.welnolix.perfectme.activity.edit.CleanserActivity;
import com.welnolix.perfectme.activity.edit.LengthenActivity;
import com.welnolix.perfectme.activity.edit.TattooActivity;
import com.welnolix.perfectme.activity.gledit.GLReshapeActivity;
import com.welnolix.perfectme.activity.gledit.GLSmoothActivity;
import com.prilaren.common.LockHolder;
import com.pic.master.R;
import java.util.ArrayList;
import java.util.List;
import prilaren.com.pack.activity.vip.VipActivity;
import prilaren.com.pack.adapter.ArtStyleListAdapter;
import prilaren.com.pack.adapter.FileItemAdapter;
import prilaren.com.pack.adapter.FilterListAdapter;
import prilaren.com.pack.adapter.LayerListAdapter;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.adjust.Adjust;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.dialog.freelimit.FreeLimitDialog;
import prilaren.com.pack.command.EditHistory;
import prilaren.com.pack.command.ImageSwapper;
import prilaren.com.pack.helper.SessionManager;
import prilaren.com.pack.helper.click.ClickGuard;
import prilaren.com.pack.utils.DensityUtils;
import prilaren.com.pack.utils.RecyclerScrollUtils;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.vip.VipManager;

/**
 * Main editing screen: it holds the layer views, the sub-menus and the adapters, and it listens to
 * the video player.
 */
public class EditActivity extends Activity implements VideoPlayer.VideoPlayerListener {
    private FilterListAdapter filterListAdapter;
    private Runnable pendingRunnable;
    private List<Filter> filters;
    private ArtStyleListAdapter artStyleListAdapter;
    private int selectedIndex;
    private boolean dirty;
    private boolean hasJustDownTemplate;
    private Feature feature;
    @BindView(R.id.bottomBar)
    View bottomBar;
    @BindView(R.id.btnFilterAdaptAll)
    TextView btnFilterAdaptAll;
    @BindView(R.id.btnFullPreview)
    View btnFullPreview;
    @BindView(R.id.btnHide)
    TextView btnHide;
    @BindView(R.id.btnLayersEdit)
    View btnLayersEdit;
    @BindView(R.id.btnLayersMerge)
    TextView btnLayersMerge;
    @BindView(R.id.btnLayersReplace)
    View btnLayersReplace;
    @BindView(R.id.btnLayersSelect)
    TextView btnLayersSelect;
    private TemplateProject templateProject;
    @BindView(R.id.filterMenu)
    View filterMenu;
    @BindView(R.id.highlightMenu)
    RelativeLayout highlightMenu;
    @BindView(R.id.hslMenu)
    RelativeLayout hslMenu;
    @BindView(R.id.ivAddLayer)
    ImageView ivAddLayer;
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
    @BindView(R.id.ivTutorials)
    ImageView ivTutorials;
    private VideoPlayer videoPlayer;
    @BindView(R.id.skyFilterMenu)
    View skyFilterMenu;
    @BindView(R.id.tabAlbumDone)
    View tabAlbumDone;
    @BindView(R.id.transformMenu)
    View transformMenu;
    @BindView(R.id.tvAlbum)
    TextView tvAlbum;
    @BindView(R.id.tvRotate)
    TextView tvRotate;
    @BindView(R.id.tvSkew)
    TextView tvSkew;
    private LayerView layerView;
    private FileItemAdapter fileItemAdapter;
    private LayerListAdapter layerListAdapter;
    private final LockHolder syncLock = new LockHolder();
    /**
     * -1 is the starting value of pendingId.
     */
    private int pendingId = -1;
    private int mainTab = 0;
    private int subMode = 0;
    /**
     * mainTab and subMode start at 0, which is the state applyMenuState(0, 0) restores for the
     * tools tab.
     */
    private boolean editing = false;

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
                setHighlightMode(true);
                break;
            case R.id.btnHighlightSubCancel:
                setHighlightMode(false);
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
                RecyclerScrollUtils.slideIn(highlightMenu, 0, DensityUtils.dp2px(210.0F));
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
                RecyclerScrollUtils.slideIn(hslMenu, 0, DensityUtils.dp2px(210.0F));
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
                hideSubMenu(skyFilterMenu);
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
                layerView.setHFlip(!layerView.getLayer().isHFlip);
                ImageSwapper.instance.recordTransform(layerView);
                break;
            case R.id.btnVFlip:
                if (!hasSelectedLayer()) {
                    return;
                }
                layerView.setVFlip(!layerView.getLayer().isVFlip);
                ImageSwapper.instance.recordTransform(layerView);
                break;
            case R.id.btnFrame:
                openFrameEditor(layerView);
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
                openBackgroundEditor();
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
                openMosaicEditor(null);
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
                        prepareLayerForExport();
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
                hideSubMenu(filterMenu);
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
                applyLayerEditDefault();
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
                openTextEditor(null);
                break;
            case R.id.btnColorSplash:
                if (!hasSelectedLayer()) {
                    return;
                }
                openColorSplashEditor(layerView);
                Analytics.sendLabelEvent("工具", "colorsplash", "点击");
                break;
            case R.id.btnBlur:
                if (!hasSelectedLayer()) {
                    return;
                }
                openBlurEditor(layerView);
                Analytics.sendLabelEvent("工具", "模糊", "点击次数");
                break;
            case R.id.btnRetouch:
                if (!hasSelectedLayer()) {
                    return;
                }
                openRetouchEditor(layerView);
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
                replaceSelectedLayer();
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
                    videoPlayer.setPreviewTarget(null);
                }
                List<LayerView> layerViews = layerListAdapter.getSelectedLayers();
                // A merge needs at least two selected layers; null, empty or single selections
                // return without doing anything.
                if (layerViews == null || layerViews.size() <= 1) {
                    return;
                }
                // A copy is passed, so later changes to the adapter's selection do not alter the
                // layers being merged.
                startLoadingLayers(new ArrayList<>(layerViews));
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
                ImageSwapper.instance.recordDeleteLayer(layerView);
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
                    setAlbumPanelVisible(true);
                } else {
                    setAlbumPanelVisible(false);
                }
                break;
            case R.id.tabAlbumCancel:
                hideAlbumTab();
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
                hideAlbumTab();
                if (hasJustDownTemplate && templateProject != null) {
                    // The flag is cleared so the template "replace image" event is sent only for
                    // the first confirm after a template download.
                    hasJustDownTemplate = false;
                    Analytics.sendLabelEvent("模板", "更换图片", "确定");
                }
                break;
        }
    }

}
