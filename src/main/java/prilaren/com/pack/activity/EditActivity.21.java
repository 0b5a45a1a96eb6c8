package prilaren.com.pack.activity;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.BindView;
import com.prilaren.common.LockHolder;
import com.pic.master.R;
import java.util.List;
import prilaren.com.pack.adapter.ArtStyleListAdapter;
import prilaren.com.pack.adapter.EffectGroupAdapter;
import prilaren.com.pack.adapter.EffectListAdapter;
import prilaren.com.pack.adapter.ExposureAdapter;
import prilaren.com.pack.adapter.FileItemAdapter;
import prilaren.com.pack.adapter.LayerListAdapter;
import prilaren.com.pack.adapter.SimpleItemTouchHelperCallback;
import prilaren.com.pack.adapter.SkyFilterGroupAdapter;
import prilaren.com.pack.adapter.WatercolorAdapter;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.FilterGroup;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.command.LayerOperations;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.utils.DensityUtils;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.view.NumberSeekBar;
import prilaren.com.pack.view.OkStickersLayout;

/**
 * Editing screen for a Project that also acts as a VideoPlayer listener. It hosts the step-by-step
 * interactive tutorials.
 */
public class EditActivity extends Activity implements VideoPlayer.VideoPlayerListener {

    private Project project;
    private RectUtils.CanvasSize2 canvasSize;

    /**********************ui************************/
    @BindView(R.id.toolsScrollView)
    HorizontalScrollView toolsScrollView;
    @BindView(R.id.tabContent)
    RelativeLayout tabContent;
    @BindView(R.id.tabOverLayer)
    OkStickersLayout tabOverLayer;
    @BindView(R.id.subSeekBar)
    NumberSeekBar subSeekBar;
    /**bottomBar*/
    @BindView(R.id.bottomBar)
    View bottomBar;
    // 底部大菜单
    @BindView(R.id.bottomMenu)
    HorizontalScrollView bottomMenu;
    @BindView(R.id.tabAdjust)
    HorizontalScrollView tabAdjust;
    @BindView(R.id.effectsScrollView)
    HorizontalScrollView effectsScrollView;
    @BindView(R.id.adjustMenu)
    RadioGroup adjustMenu;
    @BindView(R.id.rvListLayers)
    RecyclerView rvListLayers;

    private SimpleItemTouchHelperCallback itemTouchCallback;

    private FileItemAdapter fileItemAdapter;
    private ArtStyleListAdapter artStyleAdapter;
    private LayerListAdapter layerListAdapter;
    private ExposureAdapter exposureAdapter;
    private WatercolorAdapter watercolorAdapter;
    private EffectGroupAdapter effectGroupAdapter;
    private EffectListAdapter effectListAdapter;
    private SkyFilterGroupAdapter skyFilterGroupAdapter;
    // 当前层view
    private LayerView layerView;
    // 交互式引导
    private Interactive interactive;
    private InteractiveDialog interactiveDialog;
    /**
     * Holds the page id of the most recently requested tutorial step, not the sub-step.
     */
    private int stepIndex;
    private boolean useSelfPic;
    private Feature feature;

    private int pendingId = -1;
    private List<FilterGroup> filterGroups;
    private List<Filter> filters;

    private final LockHolder syncLock = new LockHolder();

    private boolean dirty;
    private boolean changed;
    private int homePopupFlag;
    private int haveUseToolboxDemo;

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
        interactiveDialog.setOnStepBackListener(() -> returnToStep(id));
        interactiveDialog.setOnActionListener(() -> retryStep(id));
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
                                interactiveDialog.setOnNextListener(this::showLayerMenuTip);
                                break;
                        }
                        break;
                    case 3:
                        switch (step) {
                            case 0:
                                selectLayerById(project.layers.get(0).id);
                                interactiveDialog.setOnNextListener(this::showMenuAfterLayer);
                                break;
                            case 2:
                                Analytics.logEvent("编辑页面", "交互式教程_多图层_步骤四_取消隐藏");
                                setLayerViewActive(findLayerView(project.layers.get(0).id), false);
                                setLayerHandleVisible(false);
                                interactiveDialog.setCanGoBack(true);
                                interactiveDialog.setOnActionListener(this::updateInteractiveContainer);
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
                        artStyleAdapter.select(ArtStyle.original);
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
                                interactiveDialog.setOnNextListener(this::showInteractiveTutorial2);
                                interactiveDialog.setOnFinishListener(this::showFinishDialog);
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
                                interactiveDialog.setOnActionListener(() -> retryLayerStep(id));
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
                                interactiveDialog.setOnNextListener(this::showLayerDragTip);
                                break;
                            case 1:
                                // During the edit-mode step, drag and swipe are switched off
                                // together. Step (3, 1) switches both back on and leaves edit
                                // mode.
                                itemTouchCallback.setDragEnabled(false);
                                itemTouchCallback.setSwipeEnabled(false);
                                layerListAdapter.setEditMode(true);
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
                                layerListAdapter.setEditMode(false);
                                interactiveDialog.setTouchListener(rvListLayers, this::dispatchLayerListDragTouch);
                                break;
                        }
                        break;
                    case 4:
                        if (step == 0) {
                            interactiveDialog.setOnNextListener(this::trackLayerTutorialStepFive);
                            interactiveDialog.setOnFinishListener(this::showInteractiveRetry);
                            interactiveDialog.setOnActionListener(this::restartLayerTutorial);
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
                                interactiveDialog.setOnActionListener(this::openPanelStateThree);
                                break;
                        }
                        break;
                    case 4:
                        switch (step) {
                            case 0:
                                selectLayerById(project.layers.get(1).id);
                                interactiveDialog.setOnStepBackListener(this::onLayerStepBack);
                                interactiveDialog.setOnNextListener(this::showToolsScrollTip);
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
                                interactiveDialog.setTouchListener(bottomBar, this::onSeekBarTouch);
                                interactiveDialog.setOnNextListener(this::onOpacityAdjusted);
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
                                    interactiveDialog.okStickersLayoutGrand.setOnClickListener(this::onStickerTutorialStep);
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
                                interactiveDialog.setOnFinishListener(this::onStickerFinish);
                                interactiveDialog.setOnActionListener(this::onStickerRetry);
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
                                interactiveDialog.setOnNextListener(this::onSaturationAdjusted);
                                break;
                            case 4:
                                interactiveDialog.setCanGoBack(true);
                                interactiveDialog.setOnFinishListener(this::onAdjustFinish);
                                interactiveDialog.setOnActionListener(this::onAdjustRetry);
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
                        interactiveDialog.setOnActionListener(() -> jumpToCutoutStep(id));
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
                            layoutLayer(layer, size.width, size.height, null, true);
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
                                interactiveDialog.setOnFinishListener(this::onCutoutFinish);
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
                            interactiveDialog.setOnNextListener(this::showColorSplashGuide);
                            interactiveDialog.setOnFinishListener(this::onEffectsNext);
                            interactiveDialog.setOnActionListener(this::showInteractiveTutorialStepFinish);
                            break;
                        case 1:
                            interactiveDialog.setOnNextListener(this::logTutorialPaintStep);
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
                            interactiveDialog.setOnFinishListener(this::showBlendTutorialStep);
                            interactiveDialog.setOnActionListener(this::restartDispersionTutorial);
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
                            interactiveDialog.setOnNextListener(this::onMixIntroNext);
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
                                interactiveDialog.setOnActionListener(this::retryMixTutorial);
                                break;
                            }
                            case 1:
                                interactiveDialog.setOnNextListener(this::onMixClick);
                                break;
                            case 2:
                                interactiveDialog.setOnNextListener(this::startBlendTutorial);
                                break;
                            case 3:
                                interactiveDialog.setTouchListener(subSeekBar, this::dispatchBlendSeekTouch);
                                break;
                            case 4:
                                interactiveDialog.setTouchListener(subSeekBar, this::dispatchSubSeekBarTouch);
                                interactiveDialog.setOnNextListener(this::showBlendTutorialStepEnd);
                                break;
                        }
                        break;
                }
                break;

            case 11:
                switch (id) {
                    case 0:
                        interactiveDialog.setOnActionListener(this::startDoodleTutorial);
                        break;
                    case 1: {
                        View btnDoodle = findViewById(R.id.btnDoodle);
                        interactiveDialog.setHighlightBounds(btnDoodle.getLeft(), -2, btnDoodle.getWidth(), -2);
                        interactiveDialog.setOnNextListener(this::onBrushTutorialStep);
                        interactiveDialog.setOnFinishListener(this::onInteractiveNext);
                        interactiveDialog.setOnActionListener(this::retryDoodleTutorial);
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

}
