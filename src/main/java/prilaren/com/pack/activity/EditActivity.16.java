package prilaren.com.pack.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.pic.master.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import prilaren.com.pack.adapter.ArtStyleGroupAdapter;
import prilaren.com.pack.adapter.ArtStyleListAdapter;
import prilaren.com.pack.adapter.CanvasSizeAdapter;
import prilaren.com.pack.adapter.ColorIconAdapter;
import prilaren.com.pack.adapter.EffectListAdapter;
import prilaren.com.pack.adapter.FilterFavoriteAdapter;
import prilaren.com.pack.adapter.HSLColorAdapter;
import prilaren.com.pack.adapter.LayerListAdapter;
import prilaren.com.pack.adapter.SimpleItemTouchHelperCallback;
import prilaren.com.pack.adapter.WatercolorAdapter;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.Blend;
import prilaren.com.pack.bean.Effect;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.Watercolor;
import prilaren.com.pack.bean.WatercolorFilter;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.command.EditStep;
import prilaren.com.pack.command.LayerOperations;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.interactive.InteractiveFinishDialog;
import prilaren.com.pack.manager.FilterFactory;
import prilaren.com.pack.manager.PathManager;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.PrefsHolder;
import prilaren.com.pack.utils.RecyclerScrollUtils;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.video.gpuimage.BitmapBlendFilter;
import prilaren.com.pack.video.gpuimage.BlendMode;
import prilaren.com.pack.video.gpuimage.GPUImageFilterGroup;
import prilaren.com.pack.video.gpuimage.blend.ExposureBlendFilter;
import prilaren.com.pack.video.gpuimage.filter.ScaleFilter;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.view.NumberSeekBar;
import prilaren.com.pack.view.OkStickersLayout;
import prilaren.com.pack.view.StickerEditLayout;
import prilaren.com.pack.view.VipRadioButton;

public class EditActivity extends Activity
        implements VideoPlayer.VideoPlayerListener {

    @BindView(R.id.rvLayers)
    RecyclerView rvLayers;
    @BindView(R.id.videoTextureView)
    VideoTextureView videoTextureView;
    @BindView(R.id.rvList)
    RecyclerView rvList;
    @BindView(R.id.ivContrast)
    ImageView ivContrast;
    @BindView(R.id.adjustMenu)
    RadioGroup adjustMenu;
    @BindView(R.id.subSeekBar)
    NumberSeekBar subSeekBar;
    @BindView(R.id.tvIntensity)
    TextView tvIntensity;
    @BindView(R.id.tvScaleGrain)
    TextView tvScaleGrain;
    @BindView(R.id.filterMenu)
    View filterMenu;
    @BindView(R.id.scaleSeekBar)
    SeekBar scaleSeekBar;
    @BindView(R.id.intensitySeekBar)
    SeekBar intensitySeekBar;
    @BindView(R.id.tabOverLayer)
    OkStickersLayout tabOverLayer;
    @BindView(R.id.btnLayersAdd)
    View btnNewLayers;
    @BindView(R.id.ivEditEye)
    ImageView ivEditEye;

    private Project project;
    private Feature feature;
    private RectUtils.CanvasSize2 canvasSize;

    private int mainTab = 0;
    private int subMode = 0;
    private LayerView layerView;
    private LayerListAdapter layerListAdapter;
    private CanvasSizeAdapter canvasSizeAdapter;
    private ColorIconAdapter colorIconAdapter;
    private FilterFavoriteAdapter filterFavoriteAdapter;
    private EffectListAdapter effectListAdapter;
    private WatercolorAdapter watercolorAdapter;
    private ArtStyleListAdapter artStyleListAdapter;
    private ArtStyleGroupAdapter artStyleGroupAdapter;
    private HSLColorAdapter hslColorAdapter;
    private VideoPlayer videoPlayer;
    private SimpleItemTouchHelperCallback itemTouchCallback;
    private LoadingDialog loadingDialog;
    private StickerEditLayout stickerEditLayout;

    private InteractiveFinishDialog interactiveFinishDialog;
    private EditStep[] operations;
    private boolean interactiveFinished;

    private FeaturesProgressDialog featuresProgressDialog;

    private void selectMenuItem(int position) {
        // Tutorial steps are one-based, so menu position 0 shows step 1.
        showTutorialStep(position + 1, 0);
    }

    private void onInteractiveFinished() {
        if (interactiveFinishDialog != null) {
            interactiveFinishDialog.dismiss();
        }
        interactiveFinished = true;
        // replay the recorded steps, skipping the first one
        LayerOperations.instance.applySteps(Arrays.copyOfRange(operations, 1, operations.length), false);
        showTutorialStep(1, 0);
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
        placeLayer(layer, canvasSize.width, canvasSize.height, null, true);
        LayerOperations.instance.swapLayer(layerView);
        if (videoPlayer != null) {
            videoPlayer.refresh();
            featuresProgressDialog.dismiss();
        }
    }

    private void showStickerMoveGuide() {
        // The move guide is shown at most once. If the first sticker guide is still pending, the
        // move guide is marked as done and skipped.
        if (PrefsHolder.PrefsManager.getInstance().getPrefs().getBoolean("sp.stickermanager.first.guide", true)) {
            PrefsHolder.PrefsManager.getInstance().getPrefs().putBoolean("sp.stickermanager.first.guide.move", true);
            return;
        }
        if (PrefsHolder.PrefsManager.getInstance().getPrefs().getBoolean("sp.stickermanager.first.guide.move", false))
            return;
        PrefsHolder.PrefsManager.getInstance().getPrefs().putBoolean("sp.stickermanager.first.guide.move", true);
        stickerEditLayout.postDelayed(() -> {
            hideStickerMoveGuide();
        }, 160);
    }

    private void applyWatercolor(Watercolor watercolor, int from) {
        if (layerView == null || layerView.getLayer() == null) return;
        Layer layer = layerView.getLayer();

        // GL-side cleanup goes through queueEvent so it runs on the render thread, not the UI
        // thread.
        videoTextureView.queueEvent(() -> {
            if (layer.watercolor != null) {
                layer.watercolor.destroy();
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
                        blendFilter.setBitmap(bitmap);
                        blendFilter.setBlendMode(BlendMode.NORMAL, false, true);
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
                        ExposureBlendFilter blendFilter = FilterFactory.getInstance().create(filter.name, filter.maxPercent);
                        // Blend images are loaded scaled to the layer size, while Lookup images
                        // are decoded at full size. BitmapFactory.decodeFile returns null if the
                        // file cannot be read.
                        Bitmap bitmap = BitmapUtil.loadScaled(layer.watercolor.getFileDir() + filter.image, layer.width, layer.height);
                        blendFilter.setBitmap(bitmap);
                        blendFilter.setBlendMode(BlendMode.NORMAL, false, true);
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
                    LayerOperations.instance.commitLayer(layerView);
                }
            });
            scaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                private void refreshScaleFilters(List<ExposureBlendFilter> blendFilters, Layer layer) {
                    Iterator<ExposureBlendFilter> blendFilterIterator = blendFilters.iterator();
                    while (blendFilterIterator.hasNext()) {
                        blendFilterIterator.next().recycle();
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
                    LayerOperations.instance.commitLayer(layerView);
                }
            });
        } else {
            hideView(filterMenu);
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
            ThreadUtil.runInBackground(() -> {
                applyOperateImage(bean, layer);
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

    private void onRestoreDefaultBlend(common.ui.widget.dialog.OptionDialog dialog, AdapterView<?> parent, View view, int position, long id) {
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
            Bitmap bitmap = BitmapUtil.loadBitmapLimited(path, renderLimit);
            // The float cast keeps the ratio fractional: a layer of 800 x 600 gives 1.333, where
            // integer division would give 1.
            RectUtils.CanvasSize2 size = RectUtils.fitRect(bitmap.getWidth(), bitmap.getHeight(), (float) layer.width / layer.height);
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
        ThreadUtil.runOnMain(() -> restoreLayerFromCopy(layer, copyLayer, oib));
    }

}
