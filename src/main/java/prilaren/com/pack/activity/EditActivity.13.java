package prilaren.com.pack.activity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import com.prilaren.face.model.FaceDetectResult;
import com.prilaren.utils.FileUtils;
import com.prilaren.utils.Logger;
import com.pic.master.R;

import java.io.File;
import java.util.List;
import java.util.Locale;
import prilaren.com.pack.activity.vip.VipActivity;
import prilaren.com.pack.adapter.ArtStyleListAdapter;
import prilaren.com.pack.adapter.EffectListAdapter;
import prilaren.com.pack.adapter.SimpleItemTouchHelperCallback;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.FilterGroup;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.SkyFilter;
import prilaren.com.pack.bean.adjust.Adjust;
import prilaren.com.pack.bean.face.FaceInfoBean;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.TipsDialog;
import prilaren.com.pack.dialog.freelimit.FreeLimitDialog;
import prilaren.com.pack.command.EditHistory;
import prilaren.com.pack.command.EditStep;
import prilaren.com.pack.command.LayerOperations;
import prilaren.com.pack.event.BaseEvent;
import prilaren.com.pack.feature.text.StickerGroup;
import prilaren.com.pack.feature.text.StickerItem;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.interactive.InteractiveFinishDialog;
import prilaren.com.pack.manager.AppSettings;
import prilaren.com.pack.manager.FaceDetector;
import prilaren.com.pack.pro.ProStatusManager;
import prilaren.com.pack.utils.BitmapFilterUtils;
import prilaren.com.pack.utils.BitmapMaskUtils;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.DensityUtils;
import prilaren.com.pack.utils.DownloadHelper;
import prilaren.com.pack.utils.FileUtil;
import prilaren.com.pack.utils.RecyclerScrollUtils;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.utils.ToastUtil;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.view.StickerEditLayout;
import prilaren.com.pack.view.StickerGroupDetailLayout;
import prilaren.com.pack.view.WrapRecycleView.WrapRecyclerView;
import prilaren.com.pack.vip.VipManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑页面
 */
public class EditActivity extends Activity implements VideoPlayer.VideoPlayerListener {
    @BindView(R.id.rootView)
    ViewGroup rootView;
    @BindView(R.id.hslMenu)
    RelativeLayout hslMenu;
    @BindView(R.id.rv_hsl)
    WrapRecyclerView rv_hsl;
    @BindView(R.id.bottomBar)
    View bottomBar;
    @BindView(R.id.ivEditEye)
    ImageView ivEditEye;

    private Project project;               //  项目数据
    private RectUtils.CanvasSize2 canvasSize; //  画布尺寸
    private LayerView layerView;          //  选中的图层

    private VideoPlayer videoPlayer;        //  播放器

    private boolean dialogShowing = false;
    private int selectedHslIndex;
    private StickerEditLayout stickerEditLayout;
    //交互式教程
    private Feature feature;
    private FeaturesProgressDialog featuresProgressDialog;
    private Interactive interactive;
    private boolean useSelfPic;
    private InteractiveDialog interactiveDialog;
    private int stepIndex;
    private int haveUseToolboxDemo;
    private InteractiveFinishDialog interactiveFinishDialog;
    private ArtStyleListAdapter artStyleAdapter;
    private List<FilterGroup> filterGroups;
    private EffectListAdapter effectListAdapter;
    
    private SimpleItemTouchHelperCallback itemTouchCallback;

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
            public void onFaceDetected(boolean hasFace, int numFaces, List<FaceInfoBean> faces, float threshold) {
                if (hasFace) {
                    // Faces found with a threshold under 0.5 are not used. The progress dialog is
                    // closed and no layer is changed.
                    if (threshold < 0.5f) {
                        featuresProgressDialog.dismiss();
                        return;
                    }

                    if (feature.params == null || feature.params.ls == null || feature.params.ls.size() < 2) {
                        featuresProgressDialog.dismiss();
                        return;
                    }
                    //第一个mask
                    final String maskUrl = FileUtil.pathIn(".temp") + FileUtil.newFileName() + ".png";
                    Bitmap faceEraseBmp = BitmapMaskUtils.createMask(facesBitmap, faces, false);
                    if (faceEraseBmp == null) {
                        featuresProgressDialog.dismiss();
                        return;
                    }

                    //第二个mask
                    final String facesMaskUrl = FileUtil.pathIn(".temp") + FileUtil.newFileName() + ".png";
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
                    BitmapUtil.save(facesMaskBmp, facesMaskUrl);
                    BitmapUtil.save(facesCroppedBmp, maskUrl);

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
                    // Layer updates run through runAsync with the two saved paths. The first layer
                    // gets the tinted face-erased image and the second gets the face mask.
                    ThreadUtil.runAsync(() -> applyTwoFaces(maskUrl, facesMaskUrl));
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
                    String facesCroppedPath = FileUtil.pathIn(".temp") + FileUtil.newFileName() + ".png";
                    BitmapUtil.save(facesBitmap, facesCroppedPath);
                    if (rgb != null && !rgb.isRecycled()) {
                        rgb.recycle();
                    }
                    if (facesBitmap != null && !facesBitmap.isRecycled()) {
                        facesBitmap.recycle();
                    }
                    ThreadUtil.runAsync(() -> applyOneFace(facesCroppedPath));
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
            LayerOperations.instance.begin(layerView);
        }

        EditHistory.instance.flush(show);
        updateAdjustHints();

        // The menu slides from its own height to 0 whichever way show is set.
        RecyclerScrollUtils.slide(hslMenu, hslMenu.getHeight(), 0);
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
            videoPlayer.load(layer);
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
            FileUtils.copy(layer.getImagePath(project.id), path);
            FileUtils.copy(layer.getImagePath(project.id), layer.getEraserOriginalImage(project.id));
        }
    }

    private void onLoadingDone(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();
        refreshLayerView(layerView);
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
                    if (group.downloadState != DownloadHelper.DownloadState.ING) {
                        if (group.downloadState == DownloadHelper.DownloadState.SUCCESS) {
                            detailLayout.useSticker();
                            EditActivity.this.stickerEditLayout.setSelectedGroup(null);
                            Analytics.logEvent("贴纸", group.getFirebaseCategory(), "_详情页_使用");
                        } else {
                            Analytics.logEvent("贴纸", group.getFirebaseCategory(), "_详情页_下载");
                            detailLayout.tvPrice.setText(R.string.Downloading);
                            // The state is set to ING before the download starts, so a second tap
                            // during the request is turned away.
                            group.downloadState = DownloadHelper.DownloadState.ING;
                            detailLayout.setProgress(0f);
                            AppSettings.instance.download(group, new AppSettings.StickerDownloadListener() {
                                @Override
                                public void onDownloadResult(boolean success) {
                                    ThreadUtil.runAsync(() -> {
                                        // The state is updated to SUCCESS or FAIL before any view
                                        // work, so the group's state reflects the result.
                                        group.downloadState = success ?
                                                DownloadHelper.DownloadState.SUCCESS : DownloadHelper.DownloadState.FAIL;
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
                                    ThreadUtil.runAsync(() -> {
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
                                EditActivity.this.stickerEditLayout.setSelectedGroup(null);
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
            float distance = DensityUtils.dp(320);
            // The layout starts shifted 320 dp down from its laid-out position.
            stickerEditLayout.setTranslationY(distance);
            // 保证加载弹窗至少显示 1 秒
            long delay = costTime > 1000 ? 1 : 1000 - costTime;

            ThreadUtil.runDelayed(() -> removeLoadingAndRun(loadingDialog, onSuccess), delay);

        }
    }


    private void applyLayerParams(Layer layer, float rotation, float x, float y, int
            contentW, int contentH, String originalPath, String erasePath, String
                                          handlePath, String combinePath, Layer newLayer, OperateImageBean newLayerBean, LoadingDialog loadingDialog, String cropOriginalPath) {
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

        ThreadUtil.runOnMain(() -> applyEraserResult(originalPath,
                erasePath, layer,
                handlePath, combinePath,
                newLayer,
                newLayerBean,
                loadingDialog
        ));

    }

    private void prepareLayerSwap(OperateImageBean oldBean, Layer oldLayer, Layer newLayer) {
        // The old bean's cached image is cleared before its files are deleted and re-copied from
        // the current image.
        oldBean.clearCacheImage();
        FileUtils.delete(oldLayer.getEraserHandleImage(project.id));
        FileUtils.copy(oldLayer.getImagePath(project.id),
                oldLayer.getCombineCropOriginalImage(project.id));
        FileUtils.copy(oldLayer.getImagePath(project.id),
                oldLayer.getEraserOriginalImage(project.id));

        OperateImageBean newBean = oldLayer.getImageBean(project.id);

        EditStep step = LayerOperations.instance.createSwap(layerView, newLayer, oldBean, newBean);
        // The swap step is only pushed while the interactive dialog exists. Otherwise it is
        // created but not pushed.
        if (interactiveDialog != null) {
            ThreadUtil.runAsync(() -> pushOperation(step));
        }
    }
}
