package prilaren.com.pack.activity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.welnolix.perfectme.activity.gledit.GLFaceGeneralActivity;
import com.prilaren.utils.FileUtils;
import com.pic.master.R;

import java.io.File;
import prilaren.com.pack.adapter.ArtStyleListAdapter;
import prilaren.com.pack.adapter.EffectListAdapter;
import prilaren.com.pack.adapter.FilterFavoriteAdapter;
import prilaren.com.pack.adapter.FilterGroupAdapter;
import prilaren.com.pack.adapter.FilterListAdapter;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.Exposure;
import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.PictureDemoFilterItem;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.adjust.Adjust;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.bean.template.Template;
import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.command.EditStep;
import prilaren.com.pack.command.ImageSwapper;
import prilaren.com.pack.feature.text.StickerItem;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.interactive.InteractiveFinishDialog;
import prilaren.com.pack.manager.AppSettings;
import prilaren.com.pack.manager.ChannelConfig;
import prilaren.com.pack.manager.DemoFilterItems;
import prilaren.com.pack.resource.ShopManager;
import prilaren.com.pack.utils.BitmapMaskUtils;
import prilaren.com.pack.utils.RecyclerScrollUtils;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.view.LayerView;

/**
 * 编辑图页面
 */
public class EditActivity extends Activity implements VideoPlayer.VideoPlayerListener {
    // Project和TemplateProject数据类
    private Project project;
    private Feature feature;
    private TemplateProject templateProject;

    @BindView(R.id.rvGroups)
    RecyclerView rvGroups;
    @BindView(R.id.rvList)
    RecyclerView rvList;
    @BindView(R.id.ivContrast)
    ImageView ivContrast;
    @BindView(R.id.ivFilterFavorite)
    ImageView ivFilterFavorite;
    @BindView(R.id.tvIntensity)
    TextView tvIntensity;
    @BindView(R.id.tvScaleGrain)
    TextView tvScaleGrain;
    @BindView(R.id.intensitySeekBar)
    SeekBar intensitySeekBar;
    @BindView(R.id.scaleSeekBar)
    SeekBar scaleSeekBar;

    @BindView(R.id.btnFilterAdaptAll)
    TextView btnFilterAdaptAll;
    @BindView(R.id.filterMenu)
    View filterMenu;

    private EffectListAdapter effectListAdapter;
    private FilterFavoriteAdapter filterFavoriteAdapter;
    private FilterGroupAdapter filterGroupAdapter;
    private FilterListAdapter filterListAdapter;
    private ArtStyleListAdapter artStyleListAdapter;

    private InteractiveDialog interactiveDialog;
    private InteractiveFinishDialog.Callback firstTutorialFinish = EditActivity.this::clearInteractive;
    private InteractiveFinishDialog.Callback finishCallback = EditActivity.this::finishInteractiveEdit;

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
        AppSettings.recentStickers.addSticker(stickerItem);

        ImageLayer imageLayer = project.addImageLayer(stickerItem.getImagePath());
        imageLayer.stickerName = stickerItem.name;
        imageLayer.stickerPro = false;
        imageLayer.notStatistics = true;
        imageLayer.stickerScaleType = 1;

        setupLayer(imageLayer, canvasSize.width, canvasSize.height,
                null, true);
        // Refreshing the swapper right after setupLayer lets it see the new layer.
        ImageSwapper.instance.refresh(layerView);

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
                    selectOperateImage(null);
                }
            }
            // The guide and layers mode are shown only when the template has layers. The guide is
            // posted 100 ms later.
            if (!templateProject.isLayerEmpty) {
                setLayersMode(true);
                ThreadUtil.postDelayed(this::showTemplateGuide, 100L);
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
        scheduleRefresh();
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
        EditStep resultStep = ImageSwapper.instance.createStep(layerView, operateLayer, originStateBean, resultBean);
        // 若是在相关的弹窗中
        if (interactiveDialog != null) {
            // Saving is posted instead of run inline, so it happens after the current call
            // returns.
            ThreadUtil.post(() -> saveStepResult(resultStep));
        }
    }

    private void runLayerDialogTask(Layer layer, LoadingDialog loading) {
        queueTask(() -> openNeonEditor(layer, loading));
    }
    private void startLayerTutorialStep() {
        // 展开图层列表
        setLayerListVisible(true);
        Analytics.logEventSimple("编辑页面", "交互式教程_图层相关_步骤三_展开图层");
        showTutorialStep(2, 1);
    }


    /**
     * Replaces the selected layer's image with the "imagePath" extra. The copy of the old layer
     * and its width, height and rotation are taken before changeImage runs, because the callback
     * needs the state from before the swap to build the undo step.
     */
    private void replaceLayerImage(Intent data, int presetHandleCount) {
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
            initNewLayer(layer, originWidth, originHeight, originRotation, originStateBean, presetHandleCount, operateLayer, newImagePath));
    }
    /**
     * A null filter means the original filter. The layer gets its own Filter built from the
     * argument, and the seek bars below change only the layer's copy.
     */
    private void applyFilter(Filter filter, int presetHandleCount) {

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
            RecyclerScrollUtils.scrollToSelected(rvList, filterListAdapter.getFilters(), presetHandleCount == 1 || presetHandleCount == 2);
        }

        if (filter.id == Filter.original.id) {
            if (adjustFilter) {
                ivContrast.setVisibility(View.GONE);
            }
            ivFilterFavorite.setVisibility(View.GONE);

            hideFilterMenu(filterMenu);
        } else if (adjustFilter) {
            ivContrast.setVisibility(View.VISIBLE);
            // 显示收藏按钮
            if (presetHandleCount != 2) {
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

            hideFilterMenu(filterMenu);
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
                    ImageSwapper.instance.recordFilterChange(layerView, layer.filter);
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
                    ImageSwapper.instance.recordFilterChange(layerView, layer.filter);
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
        applyArtStyleOptions(artStyle, false, false, false);
    }
    private FeaturesProgressDialog featuresProgressDialog;

    /**
     * Default values match the intent defaults in handleToolboxIntent: 0 for no toolbox entry and
     * -1 for no sub-item.
     */
    private int toolboxIndex = 0;
    private int pendingId = -1;
    private int haveUseToolboxDemo;
    private VideoPlayer videoPlayer;
    private LayerView layerView;
    private int mainTab = 0;
    private int subMode = 0;
    private RectUtils.CanvasSize canvasSize;
    /**
     * Set elsewhere. applyFilter reads it and clears it only when presetHandleCount is 2.
     */
    private boolean editing = false;
    private Runnable pendingRunnable;
    private boolean dialogShowing = false;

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
        Analytics.logEventWithLabel(ChannelConfig.instance.getMainChannel(), "总", "编辑");

        haveUseToolboxDemo = getIntent().getIntExtra("haveUseToolboxDemo", 0);
        if (haveUseToolboxDemo > 0) {
            // 用户有使用过首页演示功能
            Analytics.logEventWithLabel("首页工具箱", ChannelConfig.channelName(toolboxIndex), "模板照片_编辑");
        }
        Analytics.logEventWithLabel(ChannelConfig.instance.getMainChannel(), ChannelConfig.channelName(toolboxIndex), "编辑");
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
                ThreadUtil.postDelayed(() -> {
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
                ThreadUtil.postDelayed(() -> {
                    waitForLoading(dialog);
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
                ThreadUtil.postDelayed(() -> {
                    onEditMenuLoadingDone(dialog);
                }, 2000L);
            }
            break;
            case 7: {
                applyMenuState(1, 0);

                LoadingDialog dialog = new LoadingDialog(this);
                dialog.show();
                ThreadUtil.postDelayed(() -> {
                    onLoadingDismissed(dialog);
                }, 2000L);
            }
            break;
            case 8: {
                applyMenuState(1, 0);

                LoadingDialog dialog = new LoadingDialog(this);
                dialog.show();
                ThreadUtil.postDelayed(() -> {
                    onAdjustLoadingDismissed(dialog);
                }, 2000L);
            }
            break;
            case 14: {
                applyMenuState(1, 0);

                LoadingDialog dialog = new LoadingDialog(this);
                dialog.show();
                ThreadUtil.postDelayed(() -> {
                    onAdjustLoadingDone(dialog);
                }, 2000L);
            }
            break;
            case 16: {
                applyMenuState(6, 0);

                LoadingDialog dialog = new LoadingDialog(this);
                dialog.show();
                ThreadUtil.postDelayed(() -> {
                    finishToolLoading(dialog);
                }, 2000L);
            }
            break;
            case 17: {
                applyMenuState(6, 0);

                LoadingDialog dialog = new LoadingDialog(this);
                dialog.show();
                ThreadUtil.postDelayed(() -> {
                    finishLoadingDialog(dialog);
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
                PictureDemoFilterItem filterItem = (PictureDemoFilterItem) DemoFilterItems.instance.getEffectItems().get(pendingId);
                Feature.Params params = filterItem.params;

                applyGlitchEffect(ShopManager.getInstance().findEffect(params.filterId), 0);

                applyMenuState(1, 2);

                ImageSwapper.instance.recordLutChange(layerView);
            }
            break;
            case 9: {
                if (pendingId == -1) {
                    applyMenuState(1, 1);
                    return;
                }
                PictureDemoFilterItem filterItem = (PictureDemoFilterItem) DemoFilterItems.instance.getFilterItems().get(pendingId);
                Feature.Params params = filterItem.params;

                // The preset's grain and intensity are written onto the filter from the shop
                // before it is applied. The layer then gets its own copy inside applyFilter.
                Filter filter = ShopManager.getInstance().findFilter(params.filterId);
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
                Exposure exposure = (Exposure) ShopManager.getInstance().getExposures().get(0);
                applyExposure(exposure, 0);
                applyMenuState(1, 7);
                ImageSwapper.instance.recordExposure(layerView);
            }
            break;
            case 13: {
                LoadingDialog dialog = new LoadingDialog(this);
                dialog.show();
                ThreadUtil.postDelayed(() -> {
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
        BitmapMaskUtils.copyImage(project.getImagePath(), layerView.getLayer().getImagePath(project.id));
        Layer layer = layerView.getLayer();
        Adjust adjust = new Adjust();
        adjust.brightnessProgress = 70;
        applyAdjust(adjust);
        // The texture is released in a posted task, after the adjust above has been applied.
        ThreadUtil.post(() -> {
            releaseLayerTexture(layer);
        });
    }
}
