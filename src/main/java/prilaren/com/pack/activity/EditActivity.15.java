package prilaren.com.pack.activity;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import com.prilaren.utils.FileUtils;
import java.util.ArrayList;
import java.util.Arrays;
import prilaren.com.pack.adapter.ArtStyleListAdapter;
import prilaren.com.pack.adapter.BlendListAdapter;
import prilaren.com.pack.adapter.ColorIconAdapter;
import prilaren.com.pack.adapter.EffectListAdapter;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.bean.template.Template;
import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.ShowLayersDialog;
import prilaren.com.pack.dialog.TipsDialog;
import prilaren.com.pack.edit.command.EditOperationManager;
import prilaren.com.pack.command.EditStep;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.interactive.InteractiveFinishDialog;
import prilaren.com.pack.manager.BlendFilterFactory;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.DownloadHelper;
import prilaren.com.pack.utils.RecyclerScrollUtils;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.video.gpuimage.BlendType;
import prilaren.com.pack.video.gpuimage.FilterGroup;
import prilaren.com.pack.video.gpuimage.blend.ExposureBlendFilter;
import prilaren.com.pack.video.gpuimage.effect.GrainFilter;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.view.NumberSeekBar;
import prilaren.com.pack.view.ScaleRelativeLayout;
import prilaren.com.pack.view.StickerEditLayout;
import prilaren.com.pack.view.LayerView;

public class EditActivity extends Activity implements VideoPlayer.VideoPlayerListener
{
    private Project project;
    private VideoPlayer videoPlayer;
    private int changeCount;
    private TemplateProject templateProject;
    private Interactive interactive;
    private boolean useSelfPic;

    private Runnable pendingRunnable;
    @BindView(com.pic.master.R.id.container)
    ViewGroup container;
    @BindView(com.pic.master.R.id.videoTextureView)
    VideoTextureView videoTextureView;
    @BindView(com.pic.master.R.id.btnLayersLock)
    TextView btnLayerLock;
    @BindView(com.pic.master.R.id.scaleSeekBar)
    SeekBar scaleSeekBar;
    @BindView(com.pic.master.R.id.intensitySeekBar)
    SeekBar intensitySeekBar;
    @BindView(com.pic.master.R.id.tvIntensity)
    TextView tvIntensity;
    @BindView(com.pic.master.R.id.tvScaleGrain)
    TextView tvScaleGrain;
    @BindView(com.pic.master.R.id.ivContrast)
    ImageView ivContrast;
    @BindView(com.pic.master.R.id.topBar)
    View topBar;
    @BindView(com.pic.master.R.id.tabAlbum)
    ScaleRelativeLayout tabAlbum;
    @BindView(com.pic.master.R.id.progressSeekBar)
    NumberSeekBar progressSeekBar;
    @BindView(com.pic.master.R.id.btnFilterAdaptAll)
    TextView btnFilterAdaptAll;
    @BindView(com.pic.master.R.id.ivAddLayer)
    ImageView ivAddLayer;
    @BindView(com.pic.master.R.id.subMenu)
    View subMenu;
    @BindView(com.pic.master.R.id.tabShowLayer)
    View tabShowLayer;

    private RectUtils.CanvasSize canvasSize;

    private Interactive currentInteractive;
    private InteractiveDialog interactiveDialog;

    private LayerView layerView;

    private StickerEditLayout stickerEditLayout;

    private FeaturesProgressDialog featuresProgressDialog;

    private EditStep[] editSteps;

    private boolean dirty;
    private boolean confirmingPrompt;

    private int mainTab = 0;
    private int subMode = 0;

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
                    EditOperationManager.instance.swapImage(layerView, layerView.getLayer(), layer.getImageBean(project.id), layer.getImageBean(project.id));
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
                    EditOperationManager.instance.swapImage(layerView, layerView.getLayer(), layer.getImageBean(project.id), layer.getImageBean(project.id));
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
                    EditOperationManager.instance.swapImage(layerView, layerView.getLayer(), layer.getImageBean(project.id), layer.getImageBean(project.id));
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
            FilterGroup filterGroup = new FilterGroup();
            ExposureBlendFilter blendFilter = BlendFilterFactory.getInstance().createFilter("normal", 1.0F);
            Bitmap bitmap = layer.getArtStyleOriginalImage(project.id, true);
            // The blend bitmap is scaled to the layer's own width and height before it becomes the
            // filter texture.
            bitmap = BitmapUtil.scaleBitmap(bitmap, layer.width, layer.height);
            blendFilter.setBitmap(bitmap, true);
            blendFilter.setBlendType(BlendType.NORMAL, false, true);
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

    private BlendListAdapter blendListAdapter;
    private EffectListAdapter effectListAdapter;
    private ColorIconAdapter colorIconAdapter;
    private ArtStyleListAdapter artStyleListAdapter;

    private InteractiveFinishDialog.Callback firstTutorialFinish = this::clearInteractive;
    private InteractiveFinishDialog.Callback cancelCallback = this::dismissFinishDialogAndExit;
    private InteractiveFinishDialog.Callback finishCallback = this::loadCurrentInteractive;
    private InteractiveFinishDialog.Callback fourthTutorialFinish = this::dismissInteractiveFinish;


    private void onFeatureNameChanged(String featureName) {
        applyFeatureCommands();
    }

    private void showInteractiveDialog(int type) {
        try {
            EditOperationManager manager = EditOperationManager.instance;
            // type is 1-based: type 1 restores every step from index 0 to the end. A type greater
            // than editSteps.length + 1, or less than 1, makes copyOfRange throw. A null editSteps
            // also throws. Either failure is only logged.
            int stepIndex = type - 1;
            manager.restoreSteps(Arrays.copyOfRange(editSteps, stepIndex, editSteps.length), false);
            showTutorialStep(stepIndex, 0);
        } catch (Exception e) {
            Log.e("EditActivity", "showInteractiveDialog: ", e);
        }
    }

    private void showSelectSelfPicDialog() {
        showFinishDialog(useSelfPic, cancelCallback, finishCallback, () -> selectSelfPic(), fourthTutorialFinish, firstTutorialFinish);
    }

    private void useSelfPicAndOpenNew() {
        useSelfPic = true;
        openNewProject();
    }

    private void attachInteractiveDialog() {
        interactiveDialog.showIn(container);
    }

    private void onStickerOptionClicked(common.ui.widget.dialog.OptionDialog bottomDialog, AdapterView adapterView, View view, int i, long l) {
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
            addLayerToCanvas(layer, canvasSize.width, canvasSize.height, t, false);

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
            videoPlayer.setEditingLayer(null);
        }
        RecyclerScrollUtils.animateHeight(tabAlbum, tabAlbum.getMinHeight(), 0);
        topBar.setVisibility(View.VISIBLE);
        if (layerView != null) {
            layerView.updateSelectState(false, false, null);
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
        EditOperationManager manager = EditOperationManager.instance;
        manager.swapImage(layerView, layerView.getLayer(), targetImageBean, originLayer.getImageBean(project.id));
    }

    private void dismissFeaturesAndCancel() {
        featuresProgressDialog.dismiss();
        setResult(RESULT_CANCELED);
        scheduleRefresh();
    }

    private void dismissFeaturesAndCancelAgain() {
        featuresProgressDialog.dismiss();
        setResult(RESULT_CANCELED);
        scheduleRefresh();
    }

    private void loadCurrentInteractive() {
        Interactive step = currentInteractive;
        if (step == null) {
            return;
        }
        // Only a successful download skips straight to loading. Any other state starts or retries
        // the download and reports through onDownloadStateChanged.
        if (step.downloadState != DownloadHelper.DownloadState.SUCCESS) {
            step.downloadAndLoading(EditActivity.this, (state) -> onDownloadStateChanged(state));
        } else {
            finishLoading();
        }
    }

    private void showStickerShapeGuide() {
        if (stickerEditLayout == null)
            return;

        new guide.highlight.core.GuideBuilder(this)
                .setCancelable(true)
                .addStepAtView(stickerEditLayout.ivStoreSetting,
                        com.pic.master.R.layout.sticker_shape_guide_2,
                        new guide.highlight.core.position.GuideShape(),
                        new guide.highlight.core.style.GuideAnimation())
                .show();
    }

    private void attachInteractiveDialogAgain() {
        interactiveDialog.showIn(container);
    }

    private void showResetConfirmDialog(TipsDialog.Callback onSure) {
        TipsDialog tipsDialog = new TipsDialog(EditActivity.this, null, getString(com.pic.master.R.string.Options_irrevocable_sure_return), getString(com.pic.master.R.string.cancel), getString(com.pic.master.R.string.Reset));
        tipsDialog.setCancelCallback(() -> reportTutorialResetCancel(tipsDialog));
        tipsDialog.setConfirmCallback(() -> onResetConfirmed(onSure, tipsDialog));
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
                videoPlayer.setEditingLayer(lv.getLayer());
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
        EditOperationManager.instance.recordReplace(layer, select, imageBean, imageBean1);
    }

    private void dismissLoadingAndApply(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();
        applyLayerEditDefault();
    }

    private void reloadLayerAsync(Layer layer, RectUtils.CanvasSize canvasSize, OperateImageBean imageBean, Layer originLayer, String filePath) {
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
        EditOperationManager.instance.discardImage(layerView, target, imageBean, targetImageBean);
    }

    private void dismissFeaturesAndCancelOnce() {
        featuresProgressDialog.dismiss();
        setResult(RESULT_CANCELED);
        scheduleRefresh();
    }


    private void showNextTutorialStep(int type) {
        // The tutorial advances one type past the given one, always starting from position 0.
        showTutorialStep(type + 1, 0);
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
        if (!isAdaptAll && !hasSelectLayer()) {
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
            EditOperationManager.instance.recordFilterForAll(layerView, filter);
        } else {
            EditOperationManager.instance.recordFilter(layerView);
        }
        Analytics.sendEvent("编辑页面", "滤镜", "选择滤镜" + filter.tag);
        return true;
    }

    private void processWatercolorInBackground(FeaturesProgressDialog dialog, Bitmap layerBitmap, String path) {
        ThreadUtil.runBackground(() -> {
            processWatercolorBitmap(layerBitmap, path, dialog);
        });
    }
}
