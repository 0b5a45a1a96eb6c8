package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;
import com.prilaren.utils.FileUtils;
import com.prilaren.utils.Logger;
import com.prilaren.vision.face.FaceDetectResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import prilaren.com.pack.adapter.EffectListAdapter;
import prilaren.com.pack.adapter.SkyFilterGroupAdapter;
import prilaren.com.pack.adapter.SkyFilterListAdapter;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.FilterGroup;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.SkyFilter;
import prilaren.com.pack.bean.SkyFilterGroup;
import prilaren.com.pack.bean.Tutorial;
import prilaren.com.pack.bean.face.FaceInfoBean;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.feature.FeatureLayer;
import prilaren.com.pack.bean.feature.FeatureParams;
import prilaren.com.pack.bean.feature.FeatureStep;
import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.data.ShopManager;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.ProgressDialog;
import prilaren.com.pack.command.EditStep;
import prilaren.com.pack.command.LayerOperations;
import prilaren.com.pack.event.BaseEvent;
import prilaren.com.pack.event.CustomProjectEvent;
import prilaren.com.pack.event.FeatureProjectEvent;
import prilaren.com.pack.event.TemplateProjectEvent;
import prilaren.com.pack.event.ToolboxProjectEvent;
import prilaren.com.pack.feature.text.StickerItem;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.interactive.InteractiveFinishDialog;
import prilaren.com.pack.manager.AppSettings;
import prilaren.com.pack.manager.FaceDetector;
import prilaren.com.pack.manager.FeatureUtils;
import prilaren.com.pack.purchase.ProStatusManager;
import prilaren.com.pack.util.BitmapMaskUtils;
import prilaren.com.pack.util.BitmapUtil;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.RectUtils;
import prilaren.com.pack.util.ThreadUtil;
import prilaren.com.pack.video.gpuimage.ImageFilter;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.view.NumberSeekBar;
import prilaren.com.pack.vip.VipManager;
import org.greenrobot.eventbus.EventBus;

public class EditActivity extends Activity implements VideoPlayer.VideoPlayerListener {
    @BindView(com.pic.master.R.id.videoTextureView)
    VideoTextureView videoTextureView;

    private int changeCount;
    private boolean changed;

    private int haveUseToolboxDemo;

    private boolean dirty;
    private boolean fromShop;

    private int toolboxIndex = 0;
    private int customProjectId;

    private TemplateProject templateProject;
    private Feature feature;

    private int mainTab = 0;
    private int subMode = 0;

    private LayerView layerView;
    private VideoPlayer videoPlayer;

    private Project project;
    private RectUtils.CanvasSize2 canvasSize;
    private EditStep[] operations;

    private List<FilterGroup> filterGroups;
    private EffectListAdapter effectListAdapter;

    @BindView(com.pic.master.R.id.skyFilterMenu)
    View skyFilterMenu;
    @BindView(com.pic.master.R.id.subSeekBar)
    NumberSeekBar subSeekBar;

    private SkyFilterGroupAdapter skyFilterGroupAdapter;
    private SkyFilterListAdapter skyFilterListAdapter;

    private Interactive interactive;

    private InteractiveDialog interactiveDialog;

    private FeaturesProgressDialog featuresProgressDialog;
    private InteractiveFinishDialog.Callback finishCallback = () -> onInteractiveDone();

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

    private void openShopItem() {
        int shopId = getIntent().getIntExtra("shopId", 0);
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
                ThreadUtil.runDelayed(() -> dismissAndRefresh(dialog), 2000L);
                break;
            }
            case 9: {
                LoadingDialog dialog = new LoadingDialog(this);
                dialog.show();
                ThreadUtil.runDelayed(() -> dismissAndRefreshLayer(dialog), 2000L);
                break;
            }
            case 10:
                applyMenuState(0, 2);
                break;
            case 11: {
                LoadingDialog dialog = new LoadingDialog(this);
                dialog.show();
                ThreadUtil.runDelayed(() -> dismissAndReset(dialog), 2000L);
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
        initLayerBounds(layer, canvasSize.width, canvasSize.height, null, true);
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
        EditStep step = LayerOperations.INSTANCE.createImageReplaceStep(layerView, newLayer, operateImageBean, operateEraserImage);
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
        LayerOperations.INSTANCE.addSteps(operations, false);
        showTutorialStep(1, 0);
    }

    private void jumpToStep(int step) {
        showTutorialStep(step + 1, 0);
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

    private void prepareEraserImages(Layer layer, int type, int menuState, LoadingDialog dialog) {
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
        Runnable runnable = () -> openEraser(eraserPath, type, layer, menuState, dialog);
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
                if (ProStatusManager.getInstance().isStickerUnlocked(item)) {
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
                    applyArtStyle(style, false, false, true);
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
                        style = new ArtStyle(ShopManager.getInstance().getArtById(id));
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
                    applyArtStyle(style, false, false, true);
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
            videoPlayer.updateSelectedLayer(layerView.getLayer());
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

                applySkyFilter(skyFilter, 1);
                LayerOperations.INSTANCE.recordLayerChange(layerView);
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
                String path = FileUtil.getDirPath(".temp") + FileUtil.newFileName() + ".png";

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
                EditActivity.this.updateLayerImage(contentLayer, path, false);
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
        scheduleRefresh();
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
        ThreadUtil.runAsync(backgroundCall);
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

    private void setWatercolorFilter(ImageFilter filter, Layer layer) {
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
        showTutorialStep(1, 0);
        interactiveDialog.setNextEnabled(true);
    }
}
