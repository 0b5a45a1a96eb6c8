package prilaren.com.pack.activity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.prilaren.utils.FileUtils;
import com.prilaren.utils.Logger;
import com.pic.master.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import prilaren.com.pack.activity.neon.NeonActivity;
import prilaren.com.pack.adapter.ColorIconAdapter;
import prilaren.com.pack.adapter.WatercolorAdapter;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.analytics.ResultCallback;
import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.Exposure;
import prilaren.com.pack.bean.FilterGroup;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.adjust.Highlight;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.config.ShopManager;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.TipsDialog;
import prilaren.com.pack.command.LayerOperations;
import prilaren.com.pack.event.ChoseGuideMaterialEvent;
import prilaren.com.pack.event.ChoseMaterialEvent;
import prilaren.com.pack.feature.EditModeHelper;
import prilaren.com.pack.feature.FeatureUtils;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveFinishDialog;
import prilaren.com.pack.manager.VipManager;
import prilaren.com.pack.utils.FileUtil;
import prilaren.com.pack.utils.PrefsHolder;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.utils.ToastUtil;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.video.player.VideoSegment;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.ColorPicker.ColorSeekBar;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.view.StickerEditLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditActivity extends Activity implements VideoPlayer.VideoPlayerListener {

    private static final String TAG = "EditActivity";

    /**
     * 正常情况返回的结果码.
     */
    private static final int RESULT_OK = -1;

    @BindView(R.id.tabContent)
    RelativeLayout tabContent;

    @BindView(R.id.ivEditEye)
    ImageView ivEditEye;

    @BindView(R.id.ivAddLayer)
    ImageView ivAddLayer;
    @BindView(R.id.rvFileKind)
    RecyclerView rvFileKind;

    @BindView(R.id.videoTextureView)
    VideoTextureView videoTextureView;


    @BindView(R.id.tvAlbum)
    TextView tvAlbum;

    @BindView(R.id.bottomBar)
    View bottomBar;
    @BindView(R.id.rvListLayers)
    RecyclerView rvListLayers;
    private boolean layerListGuideShown;

    private boolean useSelfPic; //当进入二级教程时,是否使用的上一级生成的图
    private Interactive interactive; //当前使用的交互式教程
    private int stepIndex;//在交互式教程中的什么步骤


    private boolean addLayerGuideShown;

    private  int subMode = 0;
    //从首页弹窗进入时为1
    private int homePopupFlag;

    //子编辑染色
    private ColorIconAdapter colorIconAdapter;


    /**
     * 正在处理中
     */
    private boolean processing = false;

    private boolean cutoutApplied = false;

    @BindView(R.id.rgHighlight)
    RadioGroup rgHighlight;

    @BindView(R.id.sb_color_highlight)
    ColorSeekBar sb_color_highlight;


    private int changeCount;
    private FeaturesProgressDialog featuresProgressDialog;

    private boolean fromShop;
    /**
     * 当前的Feature
     */
    private Feature feature;

    /**
     * 为true时onActivityResult的结果立即处理
     */
    private boolean activityResultReady = false;
    private Runnable pendingRunnable;

    private InteractiveFinishDialog.Callback firstTutorialFinish = () -> {
        clearInteractive();
    };

    private InteractiveFinishDialog.Callback cancelCallback = () -> {
        dismissFinishDialogAndExit();
    };

    private InteractiveFinishDialog.Callback finishCallback = () -> {
        finishInteractiveStep();
    };

    private InteractiveFinishDialog.Callback fourthTutorialFinish = () -> {
        dismissInteractiveFinish();
    };


    private Project project;
    private TemplateProject templateProject;
    private List<FilterGroup> filterGroups;

    private LayerView layerView;
    private RectUtils.CanvasSize2 canvasSize;
    private RectUtils.CanvasSize2 viewportRect;
    private VideoPlayer videoPlayer;
    private VideoSegment videoSegment;
    private StickerEditLayout stickerEditLayout;
    private WatercolorAdapter watercolorAdapter;

    private RectUtils.CanvasSize2 exportRect;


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
            // The loading dialog stays up for 2 seconds before finishLoadingDialog2 runs.
            ThreadUtil.runOnMainDelayed(() -> finishLoadingDialog2(loadingDialog), 2000L);
        }
    }

    private void cancelAndFinish() {
        featuresProgressDialog.dismiss(); // 关闭进度条对话框
        // Cancel reports RESULT_CANCELED, unlike the normal exit, which reports RESULT_OK.
        setResult(RESULT_CANCELED);
        scheduleRefresh();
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
        LayerOperations.instance.replaceImage(layerView, layer, originImagePath, data.getStringExtra("imagePath"), imagePath, originImagePath);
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
            selectOperateImage(curLayerView);
        }
        cutoutApplied = true;
        applyMenuState(0, 2);
        LayerOperations.instance.resetOperation();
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
        ThreadUtil.runOnBackground(() -> prepareEraserImages(operateLayer, layerIndex, editType, saveLoadingDialog));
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
                PrefsHolder.PrefsManager.getInstance().getPrefs()
                        .getBoolean("isShowNormalGuideAddLayer", true);


        // The reorder guide needs at least two layers, since reordering one layer has no effect.
        boolean needShowLayerListGuide = !layerListGuideShown &&
                rvListLayers.getVisibility() == View.VISIBLE &&
                project.layers.size() >= 2 &&
                PrefsHolder.PrefsManager.getInstance().getPrefs()
                        .getBoolean("isShowNormalGuideLayerList", true);

        if (!needShowAddLayerGuide && !needShowLayerListGuide) {
            return;
        }

        guide.highlight.core.GuideBuilder guideBuilder = new guide.highlight.core.GuideBuilder(this)
                .showStepsInTurn()
                .setBlockTouches(false)
                .setCancelable(true);

        // Both guides share one builder, so handleLayerTips receives both flags and sees which
        // ones were queued.
        guideBuilder.setOnTap(() -> handleLayerTips(needShowAddLayerGuide, needShowLayerListGuide, guideBuilder));

        if (needShowAddLayerGuide) {
            // Each flag is cleared as soon as its guide is queued, so each guide is shown once
            // across launches even if the user leaves before dismissing it.
            PrefsHolder.PrefsManager.getInstance().getPrefs()
                    .putBoolean("isShowNormalGuideAddLayer", false);
            guideBuilder.addStepAtId(R.id.ivAddLayer,
                    R.layout.dialog_normal_guide_add_layer,
                    new guide.highlight.core.position.GuideShape(-ivAddLayer.getWidth()),
                    new guide.highlight.core.style.GuideStyle());
            Analytics.sendEvent("添加图层提示_触发");
        }

        if (needShowLayerListGuide) {
            PrefsHolder.PrefsManager.getInstance().getPrefs()
                    .putBoolean("isShowNormalGuideLayerList", false);
            guideBuilder.addStepAtId(R.id.rvListLayers,
                    R.layout.dialog_normal_guide_layer_list,
                    new guide.highlight.core.position.GuideShape(-rvListLayers.getWidth()),
                    new guide.highlight.core.style.GuideStyle());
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
        ThreadUtil.runOnBackground(() -> clearLayerCaches(originBean, layer, originLayer));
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
            scheduleRefresh();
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

        ThreadUtil.runOnMain(() -> finishFeatureEdit(featuresProgressDialog, succ, tarLayer, savePath));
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
            selectArtStyle(ShopManager.getInstance().getArtStyleById(feature.params.filterId), false, false, true);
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
        applyBlend(ShopManager.getInstance().getBlend(2), 0);
        showTutorialStep(2, 3);

        // The save guide is posted 300 ms after the blend is applied.
        tabContent.postDelayed(() -> showSaveGuide(), 300L);
        Analytics.sendCategoryEvent("编辑页面",  "交互式教程_混合_步骤三_screen");
    }

    private void openDoodleEditor(LayerView curLayerView, LoadingDialog loadingDialog) {
        Intent intent = new Intent(EditActivity.this, DoodleActivity.class);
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
        ThreadUtil.runOnBackground(() -> processFeatureImage(imagePath, dialog));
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
        saveProjectThen(true, () -> exitEditor(checkBackInteractive));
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
        ThreadUtil.runOnMainDelayed(() -> {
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

        ThreadUtil.runOnMainDelayed(() -> importMaterials(event, materialId), 100L);
    }
}
