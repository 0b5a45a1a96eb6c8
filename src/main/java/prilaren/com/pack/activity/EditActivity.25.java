package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.prilaren.segment.face.FaceDetectResult;
import com.pic.master.R;
import java.util.ArrayList;
import java.util.List;
import prilaren.com.pack.adapter.EffectListAdapter;
import prilaren.com.pack.adapter.ExposureAdapter;
import prilaren.com.pack.adapter.FileItemAdapter;
import prilaren.com.pack.adapter.FilterGroupAdapter;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.Effect;
import prilaren.com.pack.bean.Exposure;
import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.FilterGroup;
import prilaren.com.pack.bean.FilterOpConfig;
import prilaren.com.pack.bean.Frame;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.Watercolor;
import prilaren.com.pack.bean.WatercolorFilter;
import prilaren.com.pack.bean.adjust.Adjust;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.feature.FeatureLayer;
import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.databinding.ActivityEditBinding;
import prilaren.com.pack.detect.FaceDetector;
import prilaren.com.pack.dialog.AutoApplyingDialog;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.ShowLayersDialog;
import prilaren.com.pack.dialog.TipsDialog;
import prilaren.com.pack.command.EditStep;
import prilaren.com.pack.command.LayerOperations;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.interactive.InteractiveFinishDialog;
import prilaren.com.pack.manager.ProjectManager;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.utils.BitmapMaskUtils;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.DensityUtils;
import prilaren.com.pack.utils.FileUtil;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.video.gpuimage.filter.SkyFilter;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.view.OkStickersLayout;
import prilaren.com.pack.vip.VipManager;

/**
 * Editing screen: hosts the layer views over the video preview, the tool menus and the undo step
 * list, and applies any feature passed in through the intent.
 */
public class EditActivity extends Activity implements VideoPlayer.VideoPlayerListener {

    private ActivityEditBinding binding;
    private VideoPlayer videoPlayer;
    private RectUtils.CanvasSize2 canvasSize;

    @BindView(R.id.rvList)
    RecyclerView rvList;

    private FileItemAdapter fileItemAdapter;
    private EffectListAdapter effectListAdapter;
    private ExposureAdapter exposureAdapter;
    private FilterGroupAdapter filterGroupAdapter;
    private List<FilterGroup> filterGroups;
    private int subMode = 0;

    @BindView(R.id.filterMenu)
    View filterMenu;

    @BindView(R.id.skyPercentSeekBar)
    SeekBar skyPercentSeekBar;
    @BindView(R.id.skyPositionSeekBar)
    SeekBar skyPositionSeekBar;

    @BindView(R.id.ivEditEye)
    ImageView ivEditEye;

    @BindView(R.id.tabOverLayer)
    OkStickersLayout tabOverLayer;


    //步骤流
    private EditStep[] operations;
    //当前步骤位置
    private int stepIndex;

    private FeaturesProgressDialog featuresProgressDialog;
    private boolean changed;
    private Feature feature;
    private Project project;
    private LayerView layerView;
    private int mainTab = 0;
    private InteractiveDialog interactiveDialog;

    private InteractiveFinishDialog.Callback finishCallback = () -> onInteractiveFinish();
    private InteractiveFinishDialog.Callback nextFinishCallback = () -> onInteractiveFinishNext();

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
        String subPath = FileUtil.getPath(".temp") + FileUtil.getUniqueName() + ".png";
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
        Bitmap bitmap = BitmapUtil.decodeFile(imagePath);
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
        placeLayer(layer, canvas.width, canvas.height, null, true);
        // Reshape vertexes are cleared after placing so the new frame starts from an unreshaped
        // layer.
        layer.reshapeVertexes = null;
        layer.frame = frame;
        // Frame opacity is stored as a percent: 80 becomes 0.8.
        setOpacity(frame.opacity / 100.0F);
        // With no "rotation" extra, the layer rotation is set to 0.
        layerView.setLayerRotation(intent.getFloatExtra("rotation", 0.0F));
        // Reloading the layer image runs off the UI thread.
        ThreadUtil.runInBackground(() -> resetLayerImage(bean, layer, copyLayer));
    }

    private void onTutorialStrokeClick() {
        openStrokeMenu();
        Analytics.logEvent("\u7f16\u8f91\u9875\u9762",
                "\u4ea4\u4e92\u5f0f\u6559\u7a0b_\u591a\u56fe\u5c42_\u6b65\u9aa4\u4e09_\u70b9\u51fb\u63cf\u8fb9");
    }

    private void showTutorialTwoStepThree() {
        showTutorialStep(2, 3);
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
                player.updateLayer(layer);
            }
            runAfterPreload(() -> onSelectedLayerPrepared(layer, dialog));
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
                    applyExposure(ShopManager.getInstance().getExposureById(feature.params.filterId), 0);
                    applyMenuState(1, 7);
                    LayerOperations.INSTANCE.recordExposure(layerView);
                    break;
                }
                // Each long-running feature shows a cancellable progress dialog and does its work
                // on a background thread; cancelling calls that feature's own cancel method.
                case "portrait_city":
                    (featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true))
                            .setCancelCallback(() -> cancelPortraitCity());
                    featuresProgressDialog.show();
                    ThreadUtil.runInBackground(() -> processPortraitCity());
                    break;
                case "sticker":
                    renderAllLayers();
                    applyMenuState(3, 0);
                    break;
                case "Glitch_RGB":
                    (featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true))
                            .setCancelCallback(() -> cancelGlitchRgb());
                    featuresProgressDialog.show();
                    ThreadUtil.runInBackground(() -> processGlitchRgb());
                    break;
                case "adjust": {
                    applyAdjust(new Adjust(feature.params));
                    applyMenuState(1, 4);
                    LayerOperations.INSTANCE.recordAdjust(layerView);
                    break;
                }
                case "doodle": {
                    renderAllLayers();
                    LoadingDialog dialog = new LoadingDialog(this);
                    dialog.show();
                    // The doodle tool opens 2000 ms after the layers are rendered, with the
                    // loading dialog shown meanwhile.
                    ThreadUtil.runOnUiDelayed(() -> onDoodleReady(dialog), 2000L);
                    break;
                }
                case "template":
                    applyFeatureTemplate();
                    break;
                case "bead_glass": {
                    (featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true))
                            .setCancelCallback(() -> cancelBeadGlass());
                    featuresProgressDialog.show();
                    // Requires at least one entry in params.ls; its idx picks the layer that
                    // receives the image.
                    Layer layer = project.layers.get(feature.params.ls.get(0).idx);
                    selectLayerById(layer.id);
                    addLayerFromPath(layer, feature.params.imagePath, false);
                    ThreadUtil.runInBackground(() -> processBeadGlass());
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
                        startDispersion(layerView);
                    }
                    break;
                }
                case "orange":
                    (featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true))
                            .setCancelCallback(() -> cancelOrange());
                    featuresProgressDialog.show();
                    ThreadUtil.runInBackground(() -> processOrange());
                    break;
                case "sketch": {
                    (featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true))
                            .setCancelCallback(() -> cancelSketch());
                    featuresProgressDialog.show();
                    // The selected layer is read here, on the UI thread, before the background
                    // work starts; the same applies to filter4.
                    Layer layer = layerView.getLayer();
                    ThreadUtil.runInBackground(() -> processSketch(layer));
                    break;
                }
                case "filter4": {
                    (featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true))
                            .setCancelCallback(() -> cancelFilter4());
                    featuresProgressDialog.show();
                    Layer layer = layerView.getLayer();
                    ThreadUtil.runInBackground(() -> processFilter4(layer));
                    break;
                }
                case "art":
                    applyArtStyleOptions(!TextUtils.isEmpty(feature.params.name)
                                    ? ShopManager.getInstance().getArtStyleByName(feature.params.name)
                                    : ShopManager.getInstance().getArtStyleById(feature.params.filterId),
                            false, false, true);
                    applyMenuState(1, 3);
                    break;
                case "blur": {
                    (featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true))
                            .setCancelCallback(() -> cancelBlur());
                    featuresProgressDialog.show();
                    // The first layer is flagged for motion blur, and a copy of its image is added
                    // as a new layer that receives the blur.
                    Layer layer = project.layers.get(0);
                    layer.motionBlur = true;
                    Layer blurLayer = project.addImageLayer(layer.getImagePath(project.id));
                    RectUtils.CanvasSize2 canvas = canvasSize;
                    setupLayer(blurLayer, canvas.width, canvas.height, null, true);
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
                            .setCancelCallback(() -> cancelFace());
                    featuresProgressDialog.show();
                    ThreadUtil.runInBackground(() -> processFace());
                    break;
                case "grid": {
                    (featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true))
                            .setCancelCallback(() -> cancelGrid());
                    featuresProgressDialog.show();
                    Adjust adjust = new Adjust();
                    // The grid feature first applies a plain adjust with blur progress 80, then
                    // builds the grid image on a background thread.
                    adjust.blurProgress = 80;
                    applyAdjust(adjust);
                    String outputPath = FileUtil.getPath(".temp") + FileUtil.getUniqueName() + ".png";
                    ThreadUtil.runInBackground(() -> processGrid(outputPath));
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
                    setupLayer(layer, canvas.width, canvas.height, null, true);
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
                            .setCancelCallback(() -> cancelColor());
                    featuresProgressDialog.show();
                    ThreadUtil.runInBackground(() -> processColor());
                    break;
                case "glory": {
                    (featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true))
                            .setCancelCallback(() -> cancelGlory());
                    featuresProgressDialog.show();
                    // The glory result goes onto a new layer that copies the first layer's image;
                    // face detection then runs on that copy's file.
                    Layer layer = project.addImageLayer(project.layers.get(0).getImagePath(project.id));
                    RectUtils.CanvasSize2 canvas = canvasSize;
                    setupLayer(layer, canvas.width, canvas.height, null, true);
                    LayerOperations.INSTANCE.recordAddLayer(layerView);
                    String imagePath = layer.getImagePath(project.id);
                    ThreadUtil.runInBackground(() -> processGloryImage(imagePath));
                    break;
                }
                case "shear":
                    (featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true))
                            .setCancelCallback(() -> cancelShear());
                    featuresProgressDialog.show();
                    ThreadUtil.runInBackground(() -> saveLayerImageForEraser());
                    break;
                case "brushes": {
                    renderAllLayers();
                    LoadingDialog dialog = new LoadingDialog(this);
                    dialog.show();
                    ThreadUtil.runOnUiDelayed(() -> onBrushesReady(dialog), 2000L);
                    break;
                }
                case "wallpaper":
                    (featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true))
                            .setCancelCallback(() -> discardAndExitOnce());
                    featuresProgressDialog.show();
                    ThreadUtil.runInBackground(() -> processWallpaper());
                    break;
                case "watercolor": {
                    Watercolor watercolor = ShopManager.getInstance().getWatercolorById(feature.params.filterId);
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
        restoreArtStyle(layer.artStyle);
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
        showTutorialStep(stepIndex, 0);
        interactiveDialog.setNextEnabled(true);
        selectOperateImage(null);
        operations[stepIndex] = step;
    }

    private void onTipsConfirmed(TipsDialog dialog) {
        dialog.dismiss();
        ProjectManager.getInstance().updateProject(project);
        scheduleRefresh();
    }

    private void cancelFeatureApply() {
        featuresProgressDialog.dismiss();
        setResult(RESULT_CANCELED);
        scheduleRefresh();
    }

    private void onApplyCommandsRequested(String path) {
        applyFeatureCommands();
    }

    private void bindSkySeekBars(boolean refresh, FilterOpConfig config, Layer layer, SkyFilter filter) {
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
                    filter.setPercent(percent);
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
        showTutorialStep(2, 2);
    }

    private void onTutorialImportImageClick() {
        importBlendImage();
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
        // Preview mode is switched on before the art style is applied again; onArtStyleReapplied
        // runs 500 ms later.
        videoPlayer.setPreviewMode(true, false);
        applyArtStyleOptions(layerView.getLayer().artStyle, false, true, false);
        ThreadUtil.runOnUiDelayed(() -> onArtStyleReapplied(), 500L);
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
        runAfterPreload(() -> openBackgroundAfterPreload(dialog));
    }
}
