package prilaren.com.pack.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.prilaren.segment.SegmentEngine;
import com.prilaren.utils.FileUtils;
import com.prilaren.utils.Logger;
import com.pic.master.R;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import prilaren.com.pack.activity.vip.VipActivity;
import prilaren.com.pack.adapter.ArtStyleListAdapter;
import prilaren.com.pack.adapter.LayerListAdapter;
import prilaren.com.pack.adapter.SimpleItemTouchHelperCallback;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.FilterOpConfig;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.adjust.Adjust;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.StyleLayer;
import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.ShowSelectLayersDialog;
import prilaren.com.pack.command.LayerOperations;
import prilaren.com.pack.feature.text.StickerItem;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.interactive.InteractiveFinishDialog;
import prilaren.com.pack.manager.FilterFactory;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.utils.RecyclerScrollUtils;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.utils.ToastUtil;
import prilaren.com.pack.video.gpuimage.BitmapBlendFilter;
import prilaren.com.pack.video.gpuimage.BlendMode;
import prilaren.com.pack.video.gpuimage.FilterGroup;
import prilaren.com.pack.video.gpuimage.blend.ExposureBlendFilter;
import prilaren.com.pack.video.gpuimage.blend.ReplaceBlendFilter;
import prilaren.com.pack.video.gpuimage.blend.SkyBlendFilter;
import prilaren.com.pack.video.gpuimage.filter.BaseFilter;
import prilaren.com.pack.video.gpuimage.filter.ExposureFilterGroup;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.ColorPicker.ColorSeekBar;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.view.OkStickersLayout;

public class EditActivity extends Activity implements VideoPlayer.VideoPlayerListener {
    @BindView(R.id.rootView)
    ViewGroup rootView;
    @BindView(R.id.bottomBar)
    View bottomBar;
    @BindView(R.id.tvLayersSelected)
    TextView tvLayersSelected;
    @BindView(R.id.rvLayers)
    RecyclerView rvLayers;
    @BindView(R.id.btnLayersMerge)
    TextView btnLayersMerge;
    @BindView(R.id.ivShowLayer)
    ImageView ivShowLayer;
    @BindView(R.id.rvList)
    RecyclerView rvList;
    @BindView(R.id.sb_color_h)
    ColorSeekBar sb_color_h;
    @BindView(R.id.sb_color_l)
    ColorSeekBar sb_color_l;
    @BindView(R.id.sb_color_s)
    ColorSeekBar sb_color_s;

    private Project project;
    private int haveUseToolboxDemo;
    private TemplateProject templateProject;
    private Interactive interactive;
    private InteractiveDialog interactiveDialog;
    private Feature feature;
    private FeaturesProgressDialog featuresProgressDialog;
    private int selectedHslIndex;
    private boolean useSelfPic;
    private boolean hasJustDownTemplate;
    private RectUtils.CanvasSize2 canvasSize;
    private boolean addLayerGuideShown;
    private boolean layerListGuideShown;
    private ArtStyleListAdapter artStyleListAdapter;
    private LayerListAdapter layerListAdapter;
    @BindView(R.id.videoTextureView) VideoTextureView videoTextureView;
    @BindView(R.id.tabOverLayer) OkStickersLayout tabOverLayer;
    private VideoPlayer videoPlayer;
    private LayerView layerView;
    private InteractiveFinishDialog.Callback interactiveFinishCallback = () -> onInteractiveFinish();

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
                            selectOperateImage(layerView);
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
            videoPlayer.bindLayer(target.getLayer());
        }

        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        runAfterPreload(() -> launchDoodleEditor(target, loadingDialog));
    }

    private SimpleItemTouchHelperCallback itemTouchCallback;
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
                            .animateValue(10, 0, animation -> updateOpacity(animation), new AnimatorListenerAdapter() {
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

    private LayerListAdapter layerListAdapter2;
    @BindView(R.id.rvListLayers) RecyclerView rvListLayers;
    private void runFeatureProcessing2() {
        // Needs exactly two entries in ls; any other count returns with no processing.
        if (feature.params == null || feature.params.ls == null || feature.params.ls.size() != 2) return;
        final Bitmap roundBitmap = BitmapUtil.loadBitmap(feature.params.imagePath);
        // An unreadable image ends processing and closes the progress dialog.
        if (roundBitmap == null) {
            featuresProgressDialog.dismiss();
            return;
        }

        final SegmentEngine.FaceDetectResult faceDetectResult = new SegmentEngine.FaceDetectResult();
        SegmentEngine.getInstance().segment(roundBitmap, faceDetectResult, (hslBitmap, faceDetectResult1, t) ->
                processHighlightBitmap(roundBitmap, hslBitmap, faceDetectResult1, t));
    }

    /**
     * Each guide logs its close event at most once. If both flags are set in one call, only the
     * add-layer guide is marked.
     */
    private void handleLayerTips(boolean haveAddLayer, boolean haveSwitch, guide.highlight.core.GuideBuilder tipHelper) {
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
        ThreadUtil.runInBackground(() -> resetImageLayerCache(operateImageBean, layer, currentLayer));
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
        showTutorialStep(4, 3);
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
            openTextEditor(layerView);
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
        final Bitmap originalOutMaskedBitmap = BitmapUtil.loadBitmap(copyImageString);
        if (originalOutMaskedBitmap == null) {
            featuresProgressDialog.dismiss();
            return;
        }

        SegmentEngine.FaceDetectResult faceDetectResult = new SegmentEngine.FaceDetectResult();
        SegmentEngine.getInstance().segment(originalOutMaskedBitmap, faceDetectResult, (hslBitmap, faceDetectResult1, t) ->
                onFeatureBitmapSaved(progressDialog, copyImageString, originalOutMaskedBitmap, hslBitmap, faceDetectResult1, t));
    }

    private void cancelFeatureEdit() {
        featuresProgressDialog.dismiss();
        // A cancelled feature edit reports RESULT_CANCELED and still schedules a refresh.
        setResult(Activity.RESULT_CANCELED);
        scheduleRefresh();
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

        FileUtils.clearCache(layer.getEraserHandleImage(project.id));

        // cache image for crop use
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getCombineCropOriginalImage(project.id));

        // cache image for erase use
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getEraserOriginalImage(project.id));

        OperateImageBean newLayerOperateBean = layer.getImageBean(project.id);
        LayerOperations.ImageSwapper.swapImage(layerView, currentLayer, operateImageBean, newLayerOperateBean);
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
        applyArtStyle(new ArtStyle(ShopManager.getInstance().getFilterById(filterId)), false, false, true);
        applyMenuState(1, 3);
        if (videoPlayer != null)
            videoPlayer.refresh();
    }

    /**
     * Builds the sky filter chain from the ops in list order, so the order of addToGroup calls is
     * the blend order. Only "sky" and "ps" are matched on op.type and the others on op.name, and a
     * "sky" type is checked first. UI updates are posted with runOnMainThread.
     */
    private void applyFilterOps(List<FilterOpConfig> ops, Layer currentLayer, int hasSkyIndex, FilterGroup filterGroup, boolean isFromBlendMode, LoadingDialog progressDialog) {
        final List<FilterOpConfig> intensityOps = new ArrayList<>();
        final List<BitmapBlendFilter> intensityFilters = new ArrayList<>();
        final List<ExposureBlendFilter> intensityFilters2 = new ArrayList<>();

        for (FilterOpConfig op : ops) {
            if (op.type.equalsIgnoreCase("sky")) {
                BaseFilter filter = new SkyBlendFilter();
                try {
                    Bitmap tempBitmap = BitmapUtil.loadBitmapSized(currentLayer.getImagePath(project.id), currentLayer.width, currentLayer.height);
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
                        filter.configure(BlendMode.NORMAL, false, true);
                    } else {
                        if (showProgress) ToastUtil.showToast(R.string.Unable_detect_sky);
                        // Leaves the whole for loop, not just this op: this sky filter and every
                        // later op are never added. The seek bar binding and applySkyFilter below
                        // still run with what was added so far.
                        break;
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    System.gc();
                }
                filterGroup.addToGroup(filter);
            } else if (op.name.equalsIgnoreCase("replace")) {
                ReplaceBlendFilter replaceFilter = new ReplaceBlendFilter();
                try {
                    Bitmap opBitmap = BitmapUtil.loadBitmap(currentLayer.skyFilter.getFileDir() + op.image);
                    // The replacement image is stretched to 1.25 times the layer width at the same
                    // height, e.g. 800x600 becomes 1000x600.
                    opBitmap = BitmapUtil.scaleBitmap(opBitmap, (int) (currentLayer.width * 1.25), currentLayer.height);
                    replaceFilter.setInputBitmap(opBitmap);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    System.gc();
                }
                replaceFilter.configure(BlendMode.NORMAL, false, !op.needRo);
                filterGroup.addToGroup(replaceFilter);

                replaceFilter.setOpacityPercent(op.percent);
                replaceFilter.setProcessValue(op.process);

                ThreadUtil.runOnMainThread(() -> bindSkyControls(isFromBlendMode, op, currentLayer, replaceFilter));

                // Every replace op also adds an exposure group fed with the layer's own image,
                // placed right after the replace filter.
                BaseFilter filter = new ExposureFilterGroup();
                Bitmap tempBitmap = BitmapUtil.loadBitmapSized(currentLayer.getImagePath(project.id), currentLayer.width, currentLayer.height);
                filter.setInputBitmap(tempBitmap);
                filter.configure(BlendMode.NORMAL, false, true);
                filterGroup.addToGroup(filter);
            } else if (op.name.equalsIgnoreCase("lookup")) {
                BitmapBlendFilter filter = new BitmapBlendFilter();
                try {
                    Bitmap opBitmap = BitmapFactory.decodeFile(currentLayer.skyFilter.getFileDir() + op.image);
                    filter.setInputBitmap(opBitmap);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    System.gc();
                }
                filter.configure(BlendMode.NORMAL, false, true);
                filterGroup.addToGroup(filter);
                filter.setIntensity(op.percent);

                ThreadUtil.runOnMainThread(() -> updateSkyIntensity(isFromBlendMode, op));

                // Lookup and "ps" ops are collected in step with their filters so
                // bindIntensitySeekBar can drive them together; sky and replace ops are not.
                intensityOps.add(op);
                intensityFilters.add(filter);
            } else if (op.type.equalsIgnoreCase("ps")) {
                ExposureBlendFilter filter = FilterFactory.getInstance().createFilter(op.name, op.percent);

                try {
                    Bitmap opBitmap = BitmapFactory.decodeFile(currentLayer.skyFilter.getFileDir() + op.image);
                    opBitmap = BitmapUtil.scaleBitmap(opBitmap, currentLayer.width, currentLayer.height);
                    filter.setInputBitmap(opBitmap);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    System.gc();
                }
                filter.configure(BlendMode.NORMAL, false, !op.needRo);
                filterGroup.addToGroup(filter);
                filter.setOpacityPercent(op.percent);

                ThreadUtil.runOnMainThread(() -> syncSkyIntensity(isFromBlendMode, op));

                intensityOps.add(op);
                intensityFilters2.add(filter);
            }
        }

        ThreadUtil.runOnMainThread(() -> bindIntensitySeekBar(progressDialog, currentLayer, intensityOps, intensityFilters, intensityFilters2));
        // The chain is applied only once the texture view is ready, never straight away.
        videoTextureView.runWhenReady(() -> applySkyFilter(filterGroup, currentLayer));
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
}
