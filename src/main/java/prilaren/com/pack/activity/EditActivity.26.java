package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.prilaren.segment.LockHolder;
import com.prilaren.segment.SegmentEngine;
import com.prilaren.utils.FileUtils;
import com.pic.master.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import prilaren.com.pack.adapter.ColorIconAdapter;
import prilaren.com.pack.adapter.EffectGroupAdapter;
import prilaren.com.pack.adapter.EffectListAdapter;
import prilaren.com.pack.adapter.FileItemAdapter;
import prilaren.com.pack.adapter.FileKindAdapter;
import prilaren.com.pack.adapter.FilterFavoriteAdapter;
import prilaren.com.pack.adapter.FilterGroupAdapter;
import prilaren.com.pack.adapter.FilterListAdapter;
import prilaren.com.pack.adapter.LayerListAdapter;
import prilaren.com.pack.adapter.SimpleItemTouchHelperCallback;
import prilaren.com.pack.adapter.SkyFilterGroupAdapter;
import prilaren.com.pack.adapter.SkyFilterListAdapter;
import prilaren.com.pack.adapter.WatercolorAdapter;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.Effect;
import prilaren.com.pack.bean.EffectGroup;
import prilaren.com.pack.bean.FileKind;
import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.FilterGroup;
import prilaren.com.pack.bean.FilterOpConfig;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.SkyFilter;
import prilaren.com.pack.bean.Watercolor;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.feature.FeatureLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.dialog.AutoApplyingDialog;
import prilaren.com.pack.dialog.BaseDialog;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.ShowLayersDialog;
import prilaren.com.pack.dialog.TipsDialog;
import prilaren.com.pack.command.EditStep;
import prilaren.com.pack.command.LayerOperations;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.interactive.InteractiveFinishDialog;
import prilaren.com.pack.manager.ResourceCache;
import prilaren.com.pack.manager.SessionManager;
import prilaren.com.pack.shop.ShopManager;
import prilaren.com.pack.util.BitmapUtil;
import prilaren.com.pack.util.DensityUtil;
import prilaren.com.pack.util.RecyclerScrollUtils;
import prilaren.com.pack.util.RectUtils;
import prilaren.com.pack.util.ThreadUtil;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.view.NumberSeekBar;
import prilaren.com.pack.view.StickerEditLayout;

public class EditActivity extends Activity implements VideoPlayer.VideoPlayerListener {

    /**
     * Key for recording art-style apply times; 100 * 1024 is 102400. It is static and not final,
     * so every instance shares it.
     */
    private static int applyTimeKey = 100 * 1024;

    @BindView(R.id.container)
    ViewGroup container;
    @BindView(R.id.rootView)
    ViewGroup rootView;
    @BindView(R.id.tvAlbum)
    TextView tvAlbum;
    @BindView(R.id.subSeekBar)
    NumberSeekBar subSeekBar;
    @BindView(R.id.skyIntensitySeekBar)
    SeekBar skyIntensitySeekBar;

    @BindView(R.id.toolsScrollView)
    HorizontalScrollView toolsScrollView;
    @BindView(R.id.rvGroups)
    RecyclerView rvGroups;
    @BindView(R.id.rvList)
    RecyclerView rvList;
    @BindView(R.id.rvFavoriteFilter)
    RecyclerView rvFavoriteFilter;
    @BindView(R.id.rvListLayers)
    RecyclerView rvListLayers;
    @BindView(R.id.ivContrast)
    ImageView ivContrast;
    @BindView(R.id.filterMenu)
    View filterMenu;
    @BindView(R.id.rlDownloadHint)
    RelativeLayout rlDownloadHint;

    /**
     * Serializes the loading of a layer's art-style original image across concurrent applies.
     */
    private final LockHolder syncLock = new LockHolder();

    private int mainTab = 0;
    private int subMode = 0;
    private InteractiveDialog interactiveDialog;
    private InteractiveFinishDialog interactiveFinishDialog;
    private InteractiveFinishDialog.Callback cancelCallback = () -> dismissFinishDialogAndExit();
    private boolean useSelfPic;
    private Interactive interactive;
    private int stepIndex;
    private Feature feature;

    private StickerEditLayout stickerEditLayout;
    private ColorIconAdapter colorIconAdapter;
    private CountDownLatch pendingLatch;
    private Runnable pendingRunnable;
    private EditStep[] tutorialSteps;
    private Project project;
    private VideoPlayer videoPlayer;
    private RectUtils.Size canvasSize;
    private LayerView layerView;
    private FileItemAdapter fileItemAdapter;
    private FileKindAdapter fileKindAdapter;
    private boolean preloadStarted;
    private LayerListAdapter layerListAdapter;
    private SimpleItemTouchHelperCallback touchHelperCallback;

    /**
     * Does nothing unless a layer view with a layer is selected. The opacity fraction is scaled
     * onto 0..100, and the cast truncates, so 0.456 becomes 45.
     */
    private void updateOpacitySeekBar() {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }
        subSeekBar.setRange(0, 100);

        // The current bounds are captured before the swap and copied onto the new drawable, so it
        // keeps the same drawing area.
        Rect rect = subSeekBar.getProgressDrawable().getBounds();
        subSeekBar.setProgressDrawable(getDrawable(R.drawable.seekbar_horizontal));
        subSeekBar.getProgressDrawable().setBounds(rect);

        subSeekBar.setRangeProgress((int) (layerView.getLayer().opacityPercent * 100));

        // The contrast button is only shown here, for tab 0 and sub mode 5. It is never hidden in
        // this method.
        if (mainTab == 0 && subMode == 5) {
            ivContrast.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the first FeatureLayer is used here, and an empty list throws. Its idx indexes
     * project.layers. The callback passes the result on to applyFeatureLayers.
     */
    private void selectFeatureLayer(Feature feature) {
        FeatureLayer layer = feature.params.ls.get(0);
        Layer genLayer = project.layers.get(feature.params.ls.get(0).idx);
        applyFeatureLayer(layer, genLayer, s -> applyFeatureLayers(feature, s));
    }

    /**
     * If the image cannot be loaded, only the progress dialog is dismissed. Otherwise the
     * segmentation callback gets the original bitmap along with the mask and result.
     */
    private void runFeatureProcessing() {
        Bitmap bmp = BitmapUtil.load(feature.params.imagePath);
        if (bmp == null) {
            featuresProgressDialog.dismiss();
            return;
        }
        SegmentEngine.FaceDetectResult face = new SegmentEngine.FaceDetectResult();
        SegmentEngine.instance().segment(bmp, face, (mask, result, code) -> saveFilteredBitmap(bmp, mask, result, code));
    }

    private FeaturesProgressDialog featuresProgressDialog;

    /**
     * RESULT_CANCELED is set before the refresh is scheduled.
     */
    private void dismissProgressAndCancel() {
        featuresProgressDialog.dismiss();
        setResult(RESULT_CANCELED);
        scheduleRefresh();
    }

    private void cancelProgressAndClose() {
        featuresProgressDialog.dismiss();
        setResult(RESULT_CANCELED);
        scheduleRefresh();
    }

    private void cancelAndClose() {
        featuresProgressDialog.dismiss();
        setResult(RESULT_CANCELED);
        scheduleRefresh();
    }

    private void discardAndExit2() {
        featuresProgressDialog.dismiss();
        setResult(RESULT_CANCELED);
        scheduleRefresh();
    }

    private void hideLayerList2() {
        layerListAdapter.setSelectMode(false);
    }

    /**
     * The player's selected layer is cleared before the order changes. With zero or one layer
     * nothing is reordered and select mode is left on.
     */
    private void reverseLayerList() {
        if (videoPlayer != null) {
            videoPlayer.setSelectedLayer(null);
        }
        List<Layer> layers = layerListAdapter.getItems();
        if (layers != null && layers.size() > 1) {
            applyLayerOrder(reverseLayers(layers));
            layerListAdapter.setSelectMode(false);
        }
    }

    /**
     * Walks the layers from last to first, and every layer is prepared. Replacement runs only for
     * index 0 when params.ls is null, otherwise for each index that containsLayerIdx accepts. Each
     * replacement runs on its own background task, so completion order is not fixed.
     */
    private void renderAllLayers() {
        for (int i = project.layers.size() - 1; i >= 0; i--) {
            Layer layer = project.layers.get(i);
            LayerOperations.instance.prepareLayer(layer);
            if ((feature.params.ls == null && i == 0) || feature.params.containsLayerIdx(i)){
                // Resolution adaptation is requested only when explicit feature layers are given.
                boolean adaptResolution = feature.params.ls != null;
                ThreadUtil.runAsync(() -> {
                    replaceLayerImage(layer, adaptResolution);
                });
            }
        }
    }

    /**
     * Returns early if the view is not bound. Shows the first kind, so an empty list throws.
     */
    private void updateAlbumKind(List<FileKind> designAlbumFiles) {
        if (tvAlbum == null) {
            return;
        }
        if (fileKindAdapter != null) {
            fileKindAdapter.setKinds(designAlbumFiles);
        }
        FileKind curKind = designAlbumFiles.get(0);
        tvAlbum.setText(curKind.getKindName());
        if (fileItemAdapter != null) {
            fileItemAdapter.setItems(curKind.getFileItems());
        }
    }

    private List<Filter> filters;
    private FilterListAdapter filterListAdapter;

    private List<FilterGroup> filterGroups;
    private FilterGroupAdapter filterGroupAdapter;
    private FilterFavoriteAdapter filterFavoriteAdapter;
    private WatercolorAdapter watercolorAdapter;

    /**
     * The favorites group is inserted at index 0, so it leads both the group list and the
     * flattened filter list.
     */
    private void initFilterLists2() {
        filterGroups = new ArrayList<>(ShopManager.getInstance().getFilterGroups());
        List<Filter> newFilters = new ArrayList<>();
        FilterGroup favoriteGroup = (FilterGroup) ShopManager.getInstance().getGroupsWithFavorites().get(0);
        filterGroups.add(0, favoriteGroup);
        for (FilterGroup filterGroup : filterGroups) {
            newFilters.addAll(filterGroup.filters);
        }
        filterGroupAdapter = new FilterGroupAdapter();
        filterGroupAdapter.setOnGroupClick(group -> scrollToFilterGroup(group));
        filterGroupAdapter.setGroups(filterGroups);

        filters = new ArrayList<>();
        filters.addAll(newFilters);
        filterListAdapter = new FilterListAdapter();

        filterListAdapter.setListener(new FilterListAdapter.Listener() {
            @Override
            public void onSelect(Filter filter) {
                toggleFavoriteFilter(filter);
            }

            @Override
            public void onDownloadHint(Filter filter) {
                flashView(rlDownloadHint);
            }

            @Override
            public boolean canSelect(Filter filter) {
                return canApplyFilter(filter);
            }

            @Override
            public void onShowMenu(Filter filter) {
                showSubMenuView(filterMenu);
            }
        });
        filterListAdapter.setFilters(filters);

        filterFavoriteAdapter = new FilterFavoriteAdapter();
        filterFavoriteAdapter.setListener(new FilterFavoriteAdapter.Listener() {
            @Override
            public void onSelect(Filter filter) {
                toggleFavoriteFilter(filter);
            }

            @Override
            public void onDownloadHint(Filter filter) {
                flashView(rlDownloadHint);
            }

            @Override
            public boolean canSelect(Filter filter) {
                return canApplyFilter(filter);
            }

            @Override
            public void onShowMenu(Filter filter) {
                showSubMenuView(filterMenu);
            }
        });
        // If reading the cached favorite group throws, favorites are set to null. If the group is
        // null, setFavorites is not called at all.
        try {
            FilterGroup temFilterGroup = ResourceCache.cache.favoriteGroup;
            if (temFilterGroup != null) {
                filterFavoriteAdapter.setFavorites(temFilterGroup.filters);
            }
        } catch (Exception e) {
            filterFavoriteAdapter.setFavorites(null);
        }

        rvFavoriteFilter.setHasFixedSize(true);
        rvFavoriteFilter.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvFavoriteFilter.setAdapter(filterFavoriteAdapter);
    }

    private EffectListAdapter effectListAdapter;
    private EffectGroupAdapter effectGroupAdapter;

    /**
     * originalGlitch comes before every group's effects, so list positions are offset by one. The
     * first effect of the first group sits at position 1.
     */
    private void initEffectLists() {
        List<EffectGroup> effectGroups = new ArrayList<>(ShopManager.getInstance().getEffectGroups());
        List<Effect> effectList = new ArrayList<>();
        effectList.add(Effect.originalGlitch);
        for (EffectGroup effectGroup : effectGroups) {
            effectList.addAll(effectGroup.effects);
        }
        effectGroupAdapter = new EffectGroupAdapter();
        effectGroupAdapter.setOnGroupClick(group -> scrollToEffectGroup(effectGroups,group));
        effectGroupAdapter.setGroups(effectGroups);

        List<Effect> newFilters = new ArrayList<>();
        newFilters.addAll(effectList);
        effectListAdapter = new EffectListAdapter(this, 2);
        effectListAdapter.setOnEffectClick(effect -> applyEffect(effect));
        effectListAdapter.setEffects(newFilters);
    }

    private SkyFilterGroupAdapter skyFilterGroupAdapter;
    private SkyFilterListAdapter skyFilterListAdapter;

    /**
     * rvGroups and rvList are reused by other modes. Old scroll listeners are cleared first so
     * handlers do not pile up across switches. Scrolling keeps the selected group equal to the
     * first visible list position.
     */
    private void initSkyFilterLists() {
        rvGroups.setAdapter(skyFilterGroupAdapter);

        rvList.clearOnScrollListeners();
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int selectedGroup = RecyclerScrollUtils.getFirstVisiblePosition(recyclerView);
                skyFilterGroupAdapter.setSelectedPosition(selectedGroup);
                RecyclerScrollUtils.scrollToPosition(rvGroups,skyFilterGroupAdapter.getSelectedPosition(),true);
            }
        });
        rvList.setAdapter(skyFilterListAdapter);

        // Falls back to SkyFilter.original when no layer is selected.
        applySkyFilter(layerView != null && layerView.getLayer() != null ? layerView.getLayer().skyFilter : SkyFilter.original);
    }

    private void initWatercolorList() {
        rvList.setAdapter(watercolorAdapter);
        // Falls back to Watercolor.original when no layer is selected.
        applyWatercolor(layerView != null && layerView.getLayer() != null ? layerView.getLayer().watercolor : Watercolor.original,0);
    }

    /**
     * Ignores changes that did not come from the user. The seek bar moves only in tab 1, sub mode
     * 6, with the percent truncated after scaling by 100.
     */
    private void updateSkyIntensity(boolean fromUser, FilterOpConfig filterOpConfig) {
        if (!fromUser) return;

        if (mainTab == 1 && subMode == 6) {
            skyIntensitySeekBar.setProgress((int) (filterOpConfig.percent * 100));
        }
    }

    /**
     * The scroll target and the highlight both use half of the button's left offset. The -2 values
     * are passed through unchanged.
     */
    private void scrollToBlendTool() {
        View blendTool = findViewById(R.id.btnBlend);
        toolsScrollView.smoothScrollTo(blendTool.getLeft() / 2, 0);
        showTutorialStep(2, 1);
        interactiveDialog.setHighlightBounds(blendTool.getLeft() / 2, -2, blendTool.getWidth(), -2);
    }

    private void showBlendTools() {
        showTutorialStep(2, 3);
    }

    private void hideDemoLayers(ShowLayersDialog showLayersDialog) {
        showLayersDialog.clickHide();
        showTutorialStep(3, 1);
        Analytics.logEvent("\u7f16\u8f91\u9875\u9762",
                "\u4ea4\u4e92\u5f0f\u6559\u7a0b_\u56fe\u5c42\u76f8\u5173_\u6b65\u9aa4\u56db_\u53d6\u6d88\u9690\u85cfdemo\u56fe\u5c42");
    }

    private void resetEditState2() {
        refreshAdaptersOrPrompt();

        setLayerListVisible(false);
        updatePremiumBanner();

        if (stickerEditLayout != null) {
            stickerEditLayout.setSelectionListener(null);
            stickerEditLayout.reset();
        }
    }

    /**
     * Each preload gets its own latch. The task captures the local variable, so a later call that
     * replaces pendingLatch cannot make this task count down the newer latch.
     */
    private void preloadInBackground() {
        preloadStarted = true;
        CountDownLatch currentLatch = pendingLatch = new CountDownLatch(1);
        ThreadUtil.runAsync(() -> {
            saveProjectAndCountDown(currentLatch);
        });
    }

    private void runAfterPreload(Runnable action) {
        runDelayedAfterLatch(false, action);
    }

    /**
     * The latch current at call time is captured now and handed to saveProject after a 500 ms
     * delay. A preload started in between does not change which latch this call uses.
     */
    private void runDelayedAfterLatch(boolean cutProject, Runnable action) {
        CountDownLatch currentLatch = pendingLatch;
        ThreadUtil.runDelayed(() -> {
            saveProject(currentLatch, cutProject, action);
        }, 500L);
    }

    /**
     * onDestroyed is a one-element array, so the caller can flip the flag after this starts; it is
     * checked before each UI hand-off so nothing is posted once it is set. A null artStyle yields
     * a null bitmap and takes the failure path. Any exception is printed and swallowed, so then
     * neither the failure nor the apply path runs.
     */
    private void applyArtStyleAsync(ArtStyle artStyle, Layer layer, boolean[] onDestroyed, AutoApplyingDialog dialog,
            boolean preview, ArtStyle oldArtStyle, boolean recordTime, long startTime) {
        try {
            Bitmap bitmap;
            if (artStyle != null) {
                // The original image is read and scaled to the layer's width and height while
                // holding syncLock.
                synchronized (syncLock) {
                    bitmap = BitmapUtil.scaled(layer.getArtStyleOriginalImage(project.id, true), layer.width, layer.height);
                }
            } else {
                bitmap = null;
            }
            if (bitmap == null) {
                if (!onDestroyed[0]) {
                    runOnUiThread(() -> onArtStyleFailed(layer, dialog));
                }
            } else if (!onDestroyed[0]) {
                applyArtStyleToLayer(artStyle, bitmap, layer, preview, oldArtStyle, dialog, onDestroyed);
                // 记录耗时
                if (recordTime) {
                    // Reached only with a non-null bitmap, which needs a non-null artStyle, so
                    // artStyle is never null here. The value is the elapsed milliseconds since
                    // startTime.
                    artStyle.putApplyTime(applyTimeKey, System.currentTimeMillis() - startTime);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addTutorialLayer(Layer layer) {
        selectLayerById(layer.id);
        addLayerToCanvas(layer, canvasSize.width, canvasSize.height, null, true);
        InteractiveFinishDialog dialog = interactiveFinishDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        showTutorialStep(1, 0);
    }

    /**
     * Needs at least one layer; otherwise the finish dialog is dismissed and the editor goes back.
     * The screen location is read after the menu expands, and the guide is placed 70 dp below the
     * top of the layer list.
     */
    private void expandLayersForTutorial() {
        if (project != null && project.layers != null && project.layers.size() != 0) {
            selectLayerById(project.layers.get(0).id);
            Analytics.logEvent("\u7f16\u8f91\u9875\u9762",
                    "\u4ea4\u4e92\u5f0f\u6559\u7a0b_\u591a\u56fe\u5c42_\u6b65\u9aa4\u56db_\u5c55\u5f00\u83dc\u5355");
            expandLayerMenu(true);
            int[] location = new int[2];
            rvListLayers.getLocationOnScreen(location);
            // Selection is retried when the first attempt left no layer view.
            if (layerView == null) {
                selectLayerById(project.layers.get(0).id);
            }
            LayerView current = layerView;
            if (current != null) {
                setCurrentLayerView(current, true);
                setLayerHandleVisible(true);
            }
            showLayerSelectGuide(location[1] + DensityUtil.dp2px(70.0F), null);
            return;
        }
        InteractiveFinishDialog dialog = interactiveFinishDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        onBackPressed();
    }

    private void showTutorialStageFour() {
        showTutorialStep(4, 0);
    }

    private void startBlurActivity(LayerView view) {
        if (view != null && view.getLayer() != null) {
            Intent intent = new Intent(this, BlurActivity.class);
            intent.putExtra("imagePath", layerView.getLayer().getImagePath(project.id));
            intent.putExtra("projectId", project.id);
            // 3013 is the request code this result comes back with.
            startActivityForResult(intent, 3013);
        }
    }

    private void refreshEditor() {
        if (rootView == null) {
            return;
        }
        refreshCanvas();
        updateToolsState();
    }

    /**
     * Runs on a background thread. The new image is copied over both the combine-crop original and
     * the eraser original, so later tools start from the outline result. The tutorial hand-off is
     * posted to the main thread.
     */
    private void saveOutlineResult(OperateImageBean bean, Layer layer, Layer oldLayer) {
        bean.clearCacheImage();
        FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getCombineCropOriginalImage(project.id));
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getEraserOriginalImage(project.id));
        OperateImageBean imageBean = layer.getImageBean(project.id);
        EditStep step = LayerOperations.instance.createImageStep(layerView, oldLayer, bean, imageBean);
        if (interactiveDialog != null) {
            ThreadUtil.runOnMain(() -> onTutorialStepCreated(step));
        }
    }

    private void cancelTutorialExit(TipsDialog dialog) {
        if (interactive != null) {
            Analytics.logEvent("\u7f16\u8f91\u9875\u9762",
                    "\u4ea4\u4e92\u5f0f\u6559\u7a0b_" + interactive.getLcZhName()
                            + (useSelfPic ? "_\u4f7f\u7528\u81ea\u5df1\u7684\u56fe\u7247" : "") + "_\u6b65\u9aa4"
                            + (stepIndex + 1) + "_\u9000\u51fa_\u53d6\u6d88");
        }
        dialog.dismiss();
    }

    private void addFeatureLayerResult(Layer layer, FeatureLayer featureLayer, String path) {
        selectLayerById(layer.id);
        addLayerFromImage(featureLayer, layer, path, true);
    }

    private void releaseAndReloadLayer(LayerView view) {
        if (view != null && videoPlayer != null) {
            videoPlayer.releaseLayer(view.getLayer());
        }
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        runAfterPreload(() -> reloadLayerView(view, dialog));
    }

    /**
     * Clears the same cached and derived images as saveOutlineResult. The undo step is skipped
     * only when the tutorial is running with the user's own picture.
     */
    private void saveEraserResult(OperateImageBean bean, Layer layer, Intent data, Layer oldLayer) {
        bean.clearCacheImage();
        FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getCombineCropOriginalImage(project.id));
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getEraserOriginalImage(project.id));
        if (!useSelfPic || interactive == null) {
            boolean useInteractivePic = data.getBooleanExtra("useInteractivePic", false);
            OperateImageBean imageBean = layer.getImageBean(project.id);
            LayerOperations.instance.createReplaceImageStep(layerView, oldLayer, bean, imageBean, useInteractivePic);
        }
    }

    private void showInteractiveDialog() {
        interactiveDialog.showIn(container);
    }

    private void executeTutorialSteps() {
        EditStep[] steps = tutorialSteps;
        // the first step is skipped
        LayerOperations.instance.executeSteps(Arrays.copyOfRange(steps, 1, steps.length), false);
        showTutorialStep(1, 0);
    }

    /**
     * Returns silently when the session is not available. Tutorial extras are added only while a
     * tutorial is running.
     */
    private void startColorSplash(LayerView view) {
        if (view != null && view.getLayer() != null) {
            if (!SessionManager.getInstance().isAvailable()) {
                return;
            }
            Intent intent = new Intent(this, ColorSplashActivity.class);
            intent.putExtra("imagePath", layerView.getLayer().getImagePath(project.id));
            intent.putExtra("projectId", project.id);
            if (interactive != null) {
                intent.putExtra("interactiveId", interactive.id);
                intent.putExtra("stepIdx", stepIndex);
                intent.putExtra("isUseSelfPic", useSelfPic);
            }
            startActivityForResult(intent, 3019);
        }
    }

    /**
     * oldArtStyle is put back on oldLayer before the step is built, so the step holds the previous
     * style. Previews record no step.
     */
    private void onArtStyleApplied(Layer layer, ArtStyle style, boolean preview, Layer oldLayer, ArtStyle oldArtStyle,
            OperateImageBean bean, BaseDialog dialog, String path) {
        selectLayerById(layer.id);
        addLayerToCanvas(layer, canvasSize.width, canvasSize.height, null, true);
        selectArtStyle(style);
        if (!preview) {
            oldLayer.artStyle = oldArtStyle;
            LayerOperations.instance.createArtStyleStep(layerView, oldLayer, bean, layer.getImageBean(project.id));
        }
        dialog.dismiss();
    }

    /**
     * The pending runnable runs only when the player exists, and render is requested right after
     * it. The dialog is dismissed either way.
     */
    private void runPendingAndDismiss(LoadingDialog dialog) {
        Runnable runnable = pendingRunnable;
        if (runnable != null && videoPlayer != null) {
            runnable.run();
            videoPlayer.requestRender();
        }
        dialog.dismiss();
    }

    /**
     * The layer gets a fresh random id, and its size grows by the padding on both sides. For
     * example, width 200 with padding 10 gives 220, and x moves left by 10 so the content stays in
     * place.
     */
    private void onOutlineApplied(Layer layer, int width, int padding, int height, float rotation, OperateImageBean bean,
            Layer oldLayer, String path) {
        layer.id = UUID.randomUUID().getLeastSignificantBits();
        // the layer grows by the padding on every side
        int doublePadding = padding * 2;
        layer.width = width + doublePadding;
        layer.height = height + doublePadding;
        layer.rotation = rotation;
        Log.e("EditActivity", "onActivityResult: " + padding + "," + width + "," + layer.width);
        layer.x -= padding;
        layer.y -= padding;
        layer.isInitialized = true;
        layer.reshapeVertexes = null;
        addLayerToCanvas(layer, canvasSize.width, canvasSize.height, null, true);
        // The files are saved off the main thread only after the layer is already on the canvas.
        ThreadUtil.runAsync(() -> saveOutlineResult(bean, layer, oldLayer));
    }
}
