package prilaren.com.pack.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.prilaren.jni.segment.SegmentNative;
import com.prilaren.segment.LockHolder;
import com.prilaren.segment.SegmentEngine;
import com.pic.master.R;
import java.util.List;

import image.segment.mask.util.BitmapDetector;
import prilaren.com.pack.MyApplication;
import prilaren.com.pack.adapter.FilterFavoriteAdapter;
import prilaren.com.pack.adapter.FilterGroupAdapter;
import prilaren.com.pack.adapter.FilterListAdapter;
import prilaren.com.pack.adapter.LayerListAdapter;
import prilaren.com.pack.adapter.WatercolorAdapter;
import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.FilterGroup;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.adjust.Adjust;
import prilaren.com.pack.bean.adjust.HSLColorIcon;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.feature.FeatureLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.dialog.ApplyingDialog;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.ShowLayersDialog;
import prilaren.com.pack.dialog.ShowSelectLayersDialog;
import prilaren.com.pack.command.LayerOperations;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.analytics.ResultCallback;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.manager.FeatureUtils;
import prilaren.com.pack.manager.ResourceCache;
import prilaren.com.pack.utils.BitmapEffectUtils;
import prilaren.com.pack.utils.BitmapMaskUtils;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.DensityUtils;
import prilaren.com.pack.utils.FileUtil;
import prilaren.com.pack.utils.RecyclerScrollUtils;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.utils.ToastUtil;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.view.ColorPicker.ColorSeekBar;
import prilaren.com.pack.view.LayerView;

public class EditActivity extends Activity
        implements VideoPlayer.VideoPlayerListener {

    private VideoPlayer videoPlayer;

    private final LockHolder syncLock = new LockHolder();

    private int mainTab = 0;

    private int subMode = 0;

    private FilterListAdapter filterListAdapter;
    private WatercolorAdapter watercolorAdapter;

    private LayerListAdapter layerListAdapter;
    private FilterFavoriteAdapter filterFavoriteAdapter;

    private Runnable pendingRunnable;

    private int stepIndex;
    private InteractiveDialog interactiveDialog;

    private void initFilterLists() {
        rvGroups.setAdapter(filterGroupAdapter);

        // Listeners are cleared first so that repeated setup does not stack scroll listeners.
        rvList.clearOnScrollListeners();
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps the group strip in sync with the first visible filter while the list
                // scrolls.
                int p = RecyclerScrollUtils.getFirstVisiblePosition(recyclerView);
                filterGroupAdapter.selectByFilterPosition(p);
                RecyclerScrollUtils.scrollToPosition(rvGroups, filterGroupAdapter.getSelectedPosition(), true);
            }
        });

        rvList.setAdapter(filterListAdapter);
        Filter filter;
        // A project-wide filter takes precedence over the selected layer's own filter. With no
        // layer, the original filter is used.
        if (project.adaptAllFilter != null) {
            filter = project.adaptAllFilter;
            btnFilterAdaptAll.setSelected(true);
        } else {
            filter = layerView != null && layerView.getLayer() != null ?
                    layerView.getLayer().filter : Filter.original;
            btnFilterAdaptAll.setSelected(false);
        }
        // Applying one filter to all layers only makes sense with more than one layer, and only on
        // tab 1 in sub-mode 1. INVISIBLE keeps the button's layout space.
        if (project.layers.size() > 1 && mainTab == 1 && subMode == 1) {
            btnFilterAdaptAll.setVisibility(View.VISIBLE);
        } else {
            btnFilterAdaptAll.setVisibility(View.INVISIBLE);
        }
        applyFilter(filter, 0);
    }

    private Project project;

    @Nullable
    private Bitmap segmentForeground(Bitmap src, boolean sky) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // The native segmenter always writes into a fixed 320x320 mask. The next line scales
            // that mask back to the source size, so the result matches src whatever src's
            // dimensions are.
            Bitmap msk = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
            SegmentNative.segment(src, msk);
            bitmap = BitmapDetector.scaleMask(msk, src.getWidth(), src.getHeight());
            SegmentNative.release();

            if (sky) {
                //天空分割失败提示
                Bitmap finalBitmap = bitmap;
                ThreadUtil.runOnUiThread(() -> {
                    if (finalBitmap != null && !finalBitmap.isRecycled()) {
                        // If more than 95% of the sky mask is transparent, no sky is treated as
                        // found and the toast is shown.
                        if (BitmapUtil.getTransparentRatio(finalBitmap, true) > 0.95f) {
                            ToastUtil.showToast(R.string.Unable_detect_sky);
                        }
                    }
                });
            }

            bitmap = BitmapEffectUtils.featherEdges(bitmap, 5f, sky ? false : true);
            bitmap = BitmapEffectUtils.blurEdges(bitmap, 8f, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private LayerView layerView;

    private void applyFeatureResult(String path) {
        if (project == null || project.layers == null || canvasSize == null) {
            return;
        }
        // This requires feature.params.ls to hold at least two entries, and entry 1's idx to be a
        // valid index into project.layers.
        Layer base = project.layers.get(feature.params.ls.get(1).idx);
        selectLayerById(base.id);
        addLayerFromPath(base, path, false);
        if (videoPlayer != null) {
            videoPlayer.requestRender();
            featuresProgressDialog.dismiss();
        }
    }

    @BindView(R.id.toolsScrollView)
    HorizontalScrollView toolsScrollView;
    private List<Filter> filters;
    private List<FilterGroup> filterGroups;
    private Feature feature;

    private FilterGroupAdapter filterGroupAdapter;
    private int selectedHslIndex;
    private FeaturesProgressDialog featuresProgressDialog;

    private void processBitmapBatch(Bitmap src, boolean glory, int maxCount, List maskList, float ratio) {
        if (glory) {
            // On the glory path, a ratio below 0.5 ends here with no detection run.
            if (ratio < 0.5f) {
                return;
            }
            // The masks are drawn onto a blank bitmap with src's size and config. A null result
            // stops the work and closes the progress dialog.
            Bitmap userBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
            userBitmap = BitmapMaskUtils.drawMasks(userBitmap, maskList);
            if (userBitmap == null) {
                featuresProgressDialog.dismiss();
                return;
            }

            Bitmap finalUserBitmap = userBitmap;
            SegmentEngine.getInstance().detect(src, new SegmentEngine.FaceDetectResult(), (bitmap, faceDetectResult, completedCount) -> {
                mergeBitmapsToTemp(finalUserBitmap, src, bitmap, faceDetectResult, completedCount);
            });
        }
        else {
            SegmentEngine.getInstance().detect(src, new SegmentEngine.FaceDetectResult(), (bitmap, faceDetectResult, completedCount) -> {
                applyCutout(src, bitmap, faceDetectResult, completedCount);
            });
        }
    }

    private void handleActivityResult2(int requestCode, int resultCode, Intent intent) {
        handleActivityResult(requestCode, resultCode, intent);
        // The pending task is dropped after the result is handled.
        pendingRunnable = null;
    }

    private void onApplyConfirmed(Boolean ok) {
        startResultShare();
    }

    private RectUtils.CanvasSize2 canvasSize;

    private void saveAndComposeBitmap(Bitmap src, FeaturesProgressDialog featuresProgressDialog) {
        Log.e("EditActivity", "run: " + feature.feature);
        // The layer is read before the file work and captured in the posted task, so the layer
        // removed is the one selected when the save started.
        Layer layer = layerView.getLayer();
        String tmp = FileUtil.getDirPath(".temp") + FileUtil.generateFileName() + ".png";
        BitmapMaskUtils.saveBitmap(src, feature.glory, tmp);
        ThreadUtil.postToUiThread(() -> removeLayer(layer, tmp, src, featuresProgressDialog));
    }

    private void reportTutorialStep() {
        applyLayerEditDefault();

        Analytics.logEvent("编辑页面", "交互式教程_多图层_步骤二_点击橡皮擦");
    }

    private void scrollToolsToEnd() {
        // This scroll offset leaves 130dp of the menu's end off the right edge. For example, a
        // 2000px menu on a 1080px screen at density 3 gives 2000 - 1080 - 390 = 530. The second
        // tab opens 180ms later.
        int maxScroll = toolsMenu.getWidth() - MyApplication.screenWidth - DensityUtils.dp2px(130);
        toolsScrollView.scrollTo(maxScroll, 0);
        toolsScrollView.postDelayed(() -> openSecondTab(), 180);
    }

    @BindView(R.id.tabContent)
    RelativeLayout tabContent;
    @BindView(R.id.container)
    ViewGroup container;

    private void applyFeatureLayer(FeatureLayer featureLayer, Layer layer, ResultCallback<String> callback) {
        featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true);
        featuresProgressDialog.setCancelListener(this::cancelFeatureApply);
        featuresProgressDialog.show();
        FeatureUtils.loadBitmap(feature.params.imagePath, featuresProgressDialog, (bitmap, dialog) -> {
            processFeatureBitmap(featureLayer, layer, callback, bitmap, dialog);
        });
    }

    private void showLayersMenu(int addTopX, ShowSelectLayersDialog selectLayersDialog) {
        // The dialog sits 20dp below addTopX, in window coordinates without the status bar, and is
        // capped 40dp above the container's bottom. For example, 1500 + 60 - 72 = 1488 becomes
        // 1480 when the container is 1600px tall at density 3.
        int showLayerDialogY =
                addTopX
                        + DensityUtils.dp2px(20) - DensityUtils.getStatusBarHeight();
        int ylimit = container.getHeight() - DensityUtils.dp2px(40);
        if (showLayerDialogY > ylimit) {
            showLayerDialogY = ylimit;
        }
        ShowLayersDialog showLayersDialog = new ShowLayersDialog(this, layerView, rvListLayers, showLayerDialogY, new ShowLayersDialog.LayerActionListener() {
            @Override
            public void onLayerSelected(int layerIndex, int adapterIndex) {
                // Tapping the row that is already selected does nothing. An index past the last
                // layer closes the layer list instead.
                if (layerListAdapter.getSelectedPosition() == adapterIndex) {
                    return;
                }
                if (adapterIndex >= project.layers.size()) {
                    setLayerListVisible(false);
                    return;
                }
                layerListAdapter.setSelectedPosition(adapterIndex);
                Layer l = layerListAdapter.getSelectedLayer();
                if (l != null) {
                    selectLayerById(l.id);
                }
            }

            @Override
            public void onLayerOption(int type) {
                switch (type) {
                    case 0:
                        duplicateLayerFromView(layerView);
                        Analytics.logCategoryEvent("编辑页面", "展开图层", "复制图层");
                        break;
                    case 1:
                        replaceLayer();
                        Analytics.logCategoryEvent("编辑页面", "展开图层", "替换图层");
                        break;
                    case 2:
                        // 合併图层
                        if (selectLayersDialog != null) {
                            selectLayersDialog.close();
                        }
                        layerListAdapter.setMergeMode(true);
                        Analytics.logCategoryEvent("编辑页面", "展开图层", "合并图层");
                        break;
                    case 3:
                        // 删除图层
                        LayerOperations.instance.recordLayerDelete(layerView);
                        removeSticker(layerView);
                        Analytics.logCategoryEvent("编辑页面", "展开图层", "删除图层");
                        break;
                    case 4:
                        // With no layerView, this takes the unlock branch.
                        if (layerView != null && !layerView.isLocked()) {
                            setLayerLocked(layerView, true);
                            Analytics.logCategoryEvent("编辑页面", "展开图层", "锁定图层");
                        } else {
                            setLayerLocked(layerView, false);
                            Analytics.logCategoryEvent("编辑页面", "展开图层", "解锁图层");
                        }
                        break;
                    case 5:
                        editSelectedLayer();
                        Analytics.logCategoryEvent("编辑页面", "展开图层", "编辑图层");
                        break;
                    case 6:
                        // A missing view or layer is handled as hidden, so it takes the show
                        // branch.
                        if (layerView == null || layerView.getLayer() == null || layerView.getLayer().isHide) {
                            setLayerHidden(layerView, false);
                            setLayerHandleVisible(false);
                            Analytics.logCategoryEvent("编辑页面", "展开图层", "显示图层");
                        } else {
                            // During this tutorial step the layer fades from opacity 1.0 to 0 in
                            // tenths over one second and is then hidden. Opacity returns to 1
                            // after another second. The hide event is not logged on this path.
                            if (interactiveDialog != null
                                    && interactiveDialog.getInteractiveId() == 3
                                    && interactiveDialog.getStep() == 2
                                    && interactiveDialog.getSubStep() == 2
                            ) {
                                // fade the layer out before hiding it during the tutorial
                                RecyclerScrollUtils.animateInt(10, 0, animation -> {
                                    int alpha = (int) animation.getAnimatedValue();
                                    setOpacity(alpha / 10f);
                                    Log.e("EditActivity", "clickOption: " + (alpha));
                                }, new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        setLayerHidden(layerView, true);
                                        setLayerHandleVisible(true);
                                        rvListLayers.postDelayed(() -> {
                                            setOpacity(1);
                                        }, 1000);
                                    }
                                }).setDuration(1000);

                            } else {
                                setLayerHidden(layerView, true);
                                setLayerHandleVisible(true);
                                Analytics.logCategoryEvent("编辑页面", "展开图层", "隐藏图层");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        showLayersDialog.show();

        Analytics.logCategoryEvent("编辑页面", "展开图层", "功能选择");

        // Each tutorial stage and step pairs with its own follow-up. The 100ms delays run the
        // positioning after show() has been called.
        if (interactiveDialog != null && interactiveDialog.getInteractiveId() == 3 && stepIndex == 2) {
            interactiveDialog.dismiss();
            showTutorialStep(2, 2);
            tabContent.postDelayed(() -> positionLayersDialog(showLayersDialog), 100);
        } else if (interactiveDialog != null && interactiveDialog.getInteractiveId() == 3 && stepIndex == 3) {
            tabContent.postDelayed(() -> showInteractiveForLayers(showLayersDialog), 100);
        } else if (interactiveDialog != null && interactiveDialog.getInteractiveId() == 1 && stepIndex == 3) {
            interactiveDialog.dismiss();
            showTutorialStep(3, 1);
            tabContent.postDelayed(() -> positionLayersTab(showLayersDialog), 100);

            interactiveDialog.setDoneAction(() -> applyShowLayers(showLayersDialog));
            interactiveDialog.setDiscardAction(() -> onLayersDialogClose(showLayersDialog));
            interactiveDialog.setHideAction(() -> closeLayersDialog(showLayersDialog));
        }
    }

    private void toggleFavoriteFilter(Filter tmp) {
        // A null argument means the filter currently selected in the list.
        if (tmp == null) {
            if (filterListAdapter == null) {
                return;
            }
            tmp = filterListAdapter.getSelectedFilter();
        }
        if (tmp == null) {
            return;
        }

        // The flag is flipped first and reverted if the favorites group is already full, so a
        // rejected add leaves the filter unchanged.
        tmp.isFavorite = !tmp.isFavorite;
        FilterGroup fg = ResourceCache.instance.favoriteGroup;
        if (tmp.isFavorite) {
            // Favorites are capped at ResourceCache.maxFavoriteCount. Hitting the cap only flashes
            // the limit hint.
            if (fg.filters.size() >= ResourceCache.maxFavoriteCount) {
                tmp.isFavorite = false;
                // 加急提示
                flashView(rlLimitHint);
                return;
            }

            boolean ifAdded = false;
            // Filters are compared by id so the same filter is never added twice. New favorites go
            // to the front.
            for (Filter f : fg.filters) {
                if (tmp.id == f.id) {
                    ifAdded = true;
                    break;
                }
            }
            if (!ifAdded) {
                fg.filters.add(0, tmp);
                // 加急提示
                flashView(rlAddHint);
            }
        } else {
            Filter r = null;
            // There is no break, so if the group held more than one entry with this id, only the
            // last match is removed.
            for (Filter f : fg.filters) {
                if (tmp.id == f.id) {
                    r = f;
                }
            }
            if (r != null) {
                fg.filters.remove(r);
            }

            // Once the last favorite is removed, the favorites list is hidden and the group
            // selection follows the selected filter in the full list.
            if (fg.filters.size() == 0) {
                // 切换到其他组
                filterGroupAdapter.selectByFilterPosition(filterListAdapter.getSelectedPosition());
                rvList.setVisibility(View.VISIBLE);
                rvFavoriteFilter.setVisibility(View.INVISIBLE);
            }
        }

        // Favorites are matched by id, not by reference, so the flag is copied onto every filter
        // in the main list that shares the id.
        for (Filter f : filters) {
            if (tmp.id == f.id) {
                f.isFavorite = tmp.isFavorite;
            }
        }
        // The heart icon only tracks a real, non-original filter, and only when the toggled filter
        // is the selected one.
        if (filterListAdapter.getSelectedFilter()!= null && filterListAdapter.getSelectedFilter().id != Filter.original.id) {
            if (tmp.id == filterListAdapter.getSelectedFilter().id) {
                ivFilterFavorite.setSelected(filterListAdapter.getSelectedFilter().isFavorite);
            }
        }

        // 收藏列表同步
        ResourceCache.instance.saveFavorites();
        filterFavoriteAdapter.refreshFavorite(tmp);
        filterListAdapter.notifyDataSetChanged();
    }

    private boolean initProjectOrExit() {
        // On failure the activity reports RESULT_CANCELED, and views and canvas are never set up.
        if (!loadProjectFromIntent()) {
            ToastUtil.showMessage("Project error.");
            setResult(Activity.RESULT_CANCELED);
            scheduleRefresh();
            return false;
        }
        setupViews();
        initCanvas();
        return true;
    }

    @BindView(R.id.toolsMenu)
    View toolsMenu;

    private void cancelArtStyleApply(boolean[] completed, Layer layer, ApplyingDialog applyingDialog, boolean cancelled) {
        // The one-element array acts as a flag shared with other callbacks. It is set before
        // anything else so they see the apply as finished.
        completed[0] = true;
        // Reapplying the layer's stored art style restores the state from before the preview.
        applyArtStyle2(layer.artStyle);
        applyingDialog.dismiss();
        if (cancelled) {
            setResult(Activity.RESULT_CANCELED);
            scheduleRefresh();
        }

        Analytics.logCategoryEvent("艺术滤镜", "应用", "取消");
    }

    private void applyHslColorIcon(HSLColorIcon colorIcon) {
        // Colour icon ids start at 1, so id 1 maps to index 0.
        selectedHslIndex = colorIcon.id - 1;
        sb_color_h.setColorRange(colorIcon.getColorStartH(), colorIcon.getColorEndH());
        sb_color_s.setColorRange(colorIcon.getColorStartS(), colorIcon.getColorEndS());
        sb_color_l.setColorRange(colorIcon.getColorStartL(), colorIcon.getColorEndL());

        // The seek bar ranges update even with no layer. HSL params are only pushed when the layer
        // has an adjust with hsl set.
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }
        Adjust adjust = layerView.getLayer().adjust;
        if (adjust == null) {
            return;
        }
        if (adjust.hsl == null) {
            return;
        }

        adjust.hsl.colorIcon = colorIcon;
        postHslUpdate(adjust.hsl.paramHSL);
    }

    private void onLoadingDismissed2(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();
        prepareLayerForExport();
    }

    @BindView(R.id.sb_color_h)
    ColorSeekBar sb_color_h;
    @BindView(R.id.sb_color_s)
    ColorSeekBar sb_color_s;
    @BindView(R.id.sb_color_l)
    ColorSeekBar sb_color_l;

    @BindView(R.id.rvListLayers)
    RecyclerView rvListLayers;

    @BindView(R.id.btnFilterAdaptAll)
    TextView btnFilterAdaptAll;

    @BindView(R.id.rlLimitHint)
    RelativeLayout rlLimitHint;
    @BindView(R.id.rlAddHint)
    RelativeLayout rlAddHint;
    @BindView(R.id.ivFilterFavorite)
    ImageView ivFilterFavorite;

    @BindView(R.id.rvFavoriteFilter)
    RecyclerView rvFavoriteFilter;
    @BindView(R.id.rvGroups)
    RecyclerView rvGroups;
    @BindView(R.id.rvList)
    RecyclerView rvList;
}
