package prilaren.com.pack.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.edmodo.cropper.CropImageView;
import java.util.List;
import prilaren.com.pack.adapter.ArtStyleGroupAdapter;
import prilaren.com.pack.adapter.ArtStyleListAdapter;
import prilaren.com.pack.adapter.BlendListAdapter;
import prilaren.com.pack.adapter.CanvasSizeAdapter;
import prilaren.com.pack.adapter.EffectListAdapter;
import prilaren.com.pack.adapter.ExposureAdapter;
import prilaren.com.pack.adapter.FilterFavoriteAdapter;
import prilaren.com.pack.adapter.FilterGroupAdapter;
import prilaren.com.pack.adapter.FilterListAdapter;
import prilaren.com.pack.adapter.SkyFilterListAdapter;
import prilaren.com.pack.adapter.WatercolorAdapter;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.Blend;
import prilaren.com.pack.bean.CanvasSize;
import prilaren.com.pack.bean.Effect;
import prilaren.com.pack.bean.Exposure;
import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.FilterGroup;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.SkyFilter;
import prilaren.com.pack.bean.Watercolor;
import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.LoadingSavingProjectDialog;
import prilaren.com.pack.dialog.ShowLayersDialog;
import prilaren.com.pack.dialog.freelimit.FreeLimitDialog;
import prilaren.com.pack.edit.history.EditRecorder;
import prilaren.com.pack.command.EditStep;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.resource.ResourceCache;
import prilaren.com.pack.shop.ShopManager;
import prilaren.com.pack.util.BitmapMaskUtils;
import prilaren.com.pack.util.DensityUtils;
import prilaren.com.pack.util.RecyclerScrollUtils;
import prilaren.com.pack.util.SizeUtils;
import prilaren.com.pack.util.ThreadUtil;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.vip.VipManager;

/**
 * Editing screen for a project's layers; also receives video player callbacks.
 */
public class EditActivity extends Activity implements VideoPlayer.VideoPlayerListener {
    private CanvasSizeAdapter canvasSizeAdapter;
    private BlendListAdapter blendListAdapter;
    private FilterListAdapter filterListAdapter;
    private FilterFavoriteAdapter filterFavoriteAdapter;
    private FilterGroupAdapter filterGroupAdapter;
    private EffectListAdapter effectListAdapter;
    private ExposureAdapter exposureAdapter;
    private WatercolorAdapter watercolorAdapter;
    private List<FilterGroup> filterGroups;
    private SkyFilterListAdapter skyFilterListAdapter;
    private ArtStyleListAdapter artStyleListAdapter;
    private ArtStyleGroupAdapter artStyleGroupAdapter;
    @BindView(com.pic.master.R.id.adjustMenu)
    RadioGroup adjustMenu;
    @BindView(com.pic.master.R.id.bottomLayers)
    View bottomLayers;
    @BindView(com.pic.master.R.id.cropCanvasView)
    CropImageView cropCanvasView;
    private Interactive interactive;
    private InteractiveDialog interactiveDialog;
    @BindView(com.pic.master.R.id.ivAddLayer)
    ImageView ivAddLayer;
    @BindView(com.pic.master.R.id.ivContrast)
    ImageView ivContrast;
    @BindView(com.pic.master.R.id.ivFilterFavorite)
    ImageView ivFilterFavorite;
    /**
     * Index into operations that setCurrentStep writes to; it must stay within the array bounds.
     */
    private int stepIndex;
    private EditStep[] operations;
    private Project project;
    @BindView(com.pic.master.R.id.rvFavoriteFilter)
    RecyclerView rvFavoriteFilter;
    @BindView(com.pic.master.R.id.rvGroups)
    RecyclerView rvGroups;
    @BindView(com.pic.master.R.id.rvList)
    RecyclerView rvList;
    private SizeUtils.Size canvasSize;
    @BindView(com.pic.master.R.id.subMenu)
    View subMenu;
    @BindView(com.pic.master.R.id.tabShowLayer)
    View tabShowLayer;
    private LayerView layerView;
    /**
     * Set while a prompt from refreshAdaptersOrPrompt is open, so a second one isn't stacked on
     * top.
     */
    private boolean confirmingPrompt;
    private int mainTab = 0; // 当前主选项卡序号
    private int subMode = 0; // 当前子选项卡序号
    private boolean processing = false;
    private boolean cropMode = false;
    private boolean editing = false;

    /**
     * Closes the open sub menu; when {@code confirm} is set the current change is kept and logged.
     */
    private void closeSubMenu(boolean confirm, boolean checkLimit) {
        // A confirm with checkLimit on a locked item stops here for non-VIP users: the sub menu
        // stays open and nothing is recorded or logged. VIP users go through the free-limit check
        // and then close as usual.
        boolean isVip = VipManager.getInstance().isVip();
        if (confirm && checkLimit && isLockedByVip(!isVip)) {
            if (!isVip) {
                return;
            }
            handleFreeLimit(FreeLimitDialog.checkAndShow(this));
        }
        rvFavoriteFilter.setVisibility(View.INVISIBLE);
        rvList.setVisibility(View.VISIBLE);
        // This is set on both confirm and cancel, before any branch runs.
        editing = true;
        ivFilterFavorite.setVisibility(View.GONE);
        ivAddLayer.setVisibility(View.VISIBLE);
        tabShowLayer.setVisibility(View.VISIBLE);
        if (cropMode && confirm) {
            CanvasSizeAdapter adapter = canvasSizeAdapter;
            if (adapter != null) {
                CanvasSize size = adapter.getSelected();
                // a custom size takes the cropped area
                if (size != null && size.id == -1) {
                    RectF croppedRect = cropCanvasView.getCroppedRect();
                    // The float rect is truncated by the int cast, so a 300.7 x 199.9 crop becomes
                    // 300 x 199. The rect itself is kept unrounded in cropRect.
                    size.width = (int) croppedRect.width();
                    size.height = (int) croppedRect.height();
                    size.cropRect = croppedRect;
                    // The size is applied before the recorder hears about it.
                    applyCanvasSize(size, 2);
                    EditRecorder.instance.onCanvasSizeChanged(size);
                }
            }
        }
        // Runs for every close that gets past the limit check, whether confirmed or cancelled.
        EditRecorder.instance.onSubMenuClosed(confirm);
        // Cancelling while an exposure is pending reopens main tab 1, sub mode 7. The crop,
        // sticker and menu-reset branches below are then skipped.
        if (isExposurePending() && !confirm) {
            updateMenu(1, 7);
            EditRecorder.instance.onExposureReopened();
        } else if (cropMode) {
            if (confirm) {
                Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u753b\u5e03\u5c3a\u5bf8",
                        "\u753b\u5e03\u786e\u5b9a");
            }
            // The crop overlay is hidden before crop mode is switched off.
            cropCanvasView.setVisibility(View.INVISIBLE);
            setCropMode(false);
        } else if (processing) {
            closeStickerEdit();
            if (confirm) {
                // Each sticker layer is logged once. Its notStatistics flag is cleared afterwards,
                // so later confirms don't log it again.
                for (Layer layer : project.layers) {
                    if (layer instanceof ImageLayer) {
                        ImageLayer imageLayer = (ImageLayer) layer;
                        if (imageLayer.notStatistics) {
                            Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u8d34\u7eb8",
                                    "\u4f7f\u7528\u8d34\u7eb8" + imageLayer.stickerName);
                            imageLayer.notStatistics = false;
                        }
                    }
                }
                Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u8d34\u7eb8", "\u8d34\u7eb8\u786e\u5b9a");
            }
        } else {
            if (confirm) {
                LayerView currentView = layerView;
                if (currentView != null && currentView.getLayer() != null) {
                    Layer layer = layerView.getLayer();
                    // Only the listed tab/mode pairs log on confirm. An id of 0 on the blend,
                    // filter, effect, watercolor, sky filter or exposure counts as nothing chosen
                    // and is not logged.
                    int mainTab = this.mainTab;
                    if (mainTab == 0) {
                        int mode = subMode;
                        Blend blend;
                        if (mode == 2 && (blend = layer.blend) != null && blend.id != 0) {
                            Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u6df7\u5408",
                                    "\u4f7f\u7528\u666e\u901a");
                            Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u6df7\u5408",
                                    "\u6df7\u5408\u786e\u5b9a");
                        } else if (mode == 3) {
                            Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u65cb\u8f6c",
                                    "\u65cb\u8f6c\u786e\u5b9a");
                        } else if (mode == 5) {
                            Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u4e0d\u900f\u660e\u5ea6",
                                    "\u4e0d\u900f\u660e\u5ea6\u786e\u5b9a");
                        }
                    } else if (mainTab == 1) {
                        int mode = subMode;
                        Filter filter;
                        if (mode == 1 && (filter = layer.filter) != null && filter.id != 0) {
                            Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u6ee4\u955c",
                                    "\u4f7f\u7528\u6ee4\u955c" + layer.filter.tag);
                            Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u6ee4\u955c",
                                    "\u6ee4\u955c\u786e\u5b9a");
                            // The group event is logged only when the filter id maps to a known
                            // group.
                            FilterGroup group = ShopManager.getInstance().findFilterGroup(layer.filter.id);
                            if (group != null) {
                                Analytics.logEvent("\u666e\u901a\u6ee4\u955c", "\u786e\u5b9a", group.category);
                            }
                        } else {
                            Effect glitch;
                            if (mode == 2 && (glitch = layer.glitch) != null && glitch.id != 0) {
                                Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u7279\u6548",
                                        "\u4f7f\u7528\u7279\u6548" + layer.glitch.title);
                                Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u7279\u6548",
                                        "\u7279\u6548\u786e\u5b9a");
                            } else if (mode == 3 && layer.artStyle != null) {
                                Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u827a\u672f\u6ee4\u955c",
                                        "\u4f7f\u7528\u827a\u672f\u6ee4\u955c" + layer.artStyle.name);
                                Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u827a\u672f\u6ee4\u955c",
                                        "\u827a\u672f\u6ee4\u955c\u786e\u5b9a");
                            } else if (mode == 4) {
                                Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u8c03\u8282",
                                        "\u8c03\u8282\u786e\u5b9a");
                            } else {
                                Watercolor watercolor;
                                if (mode == 5 && (watercolor = layer.watercolor) != null && watercolor.id != 0) {
                                    Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u6c34\u5f69\u6ee4\u955c",
                                            "\u786e\u5b9a" + layer.watercolor.name);
                                    Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u6c34\u5f69\u6ee4\u955c",
                                            "\u786e\u5b9a");
                                } else {
                                    SkyFilter skyFilter;
                                    if (mode == 6 && (skyFilter = layer.skyFilter) != null && skyFilter.id != 0) {
                                        Analytics.logEvent("\u7f16\u8f91\u9875\u9762",
                                                "\u5929\u7a7a\u6ee4\u955c", "\u786e\u5b9a" + layer.skyFilter.title);
                                        Analytics.logEvent("\u7f16\u8f91\u9875\u9762",
                                                "\u5929\u7a7a\u6ee4\u955c", "\u786e\u5b9a");
                                    } else if (mode == 7) {
                                        Exposure exposure = layer.exposure;
                                        if (exposure != null && exposure.id != 0) {
                                            Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u53cc\u66dd",
                                                    "\u53cc\u66dd\u786e\u5b9a" + layer.exposure.name);
                                            Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u53cc\u66dd",
                                                    "\u53cc\u66dd\u786e\u5b9a");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Only this branch drops back to sub mode 0 of the current main tab.
            updateMenu(this.mainTab, 0);
        }
        // This runs after every branch, including the exposure reopen.
        rvList.setSelected(false);
        refreshEditState();
    }

    private void showSubMenuView(View view) {
        // Returns early with no layer selected or when the view is already showing, so the events
        // below are logged once per opening.
        if (!hasSelectedLayer()) {
            return;
        }
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        RecyclerScrollUtils.showWithAnimation(view, 0, subMenu.getHeight());
        // Analytics covers only main tab 1, sub modes 1, 2, 3, 5, 6 and 7. Mode 4 and main tab 0
        // log nothing here.
        if (mainTab == 1) {
            int mode = subMode;
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        if (mode != 5) {
                            if (mode != 6) {
                                if (mode == 7) {
                                    Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u53cc\u66dd",
                                            "\u8bbe\u7f6e");
                                }
                            } else {
                                Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u5929\u7a7a\u6ee4\u955c",
                                        "\u8bbe\u7f6e");
                            }
                        } else {
                            Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u6c34\u5f69\u6ee4\u955c",
                                    "\u8bbe\u7f6e");
                        }
                    } else {
                        Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u827a\u672f\u6ee4\u955c",
                                "\u8bbe\u7f6e");
                    }
                } else {
                    Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u7279\u6548", "\u8bbe\u7f6e");
                }
            } else {
                Analytics.logEvent("\u7f16\u8f91\u9875\u9762", "\u6ee4\u955c", "\u8bbe\u7f6e");
            }
        }
    }

    /**
     * When the list is already selected, this only reselects the current layer's art style.
     * Otherwise it first swaps the art style adapters into both lists. With no layer, null is
     * passed.
     */
    private void toggleArtStyleList() {
        boolean selected = rvList.isSelected();
        ArtStyle style = null;
        if (selected) {
            LayerView currentView = layerView;
            selectArtStyle(currentView != null && currentView.getLayer() != null ? layerView.getLayer().artStyle : style, 0);
        } else {
            rvGroups.setAdapter(artStyleGroupAdapter);
            // Old scroll listeners are cleared first, so repeated toggles don't stack listeners on
            // rvList.
            rvList.clearOnScrollListeners();
            rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                    super.onScrollStateChanged(view, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);
                    // While ivContrast is selected, scrolling leaves the group tabs alone.
                    if (EditActivity.this.ivContrast.isSelected()) {
                        return;
                    }
                    // keep the group tabs in step with the scrolled list
                    EditActivity.this.artStyleGroupAdapter.selectByPosition(RecyclerScrollUtils.findFirstVisiblePosition(view));
                    EditActivity activity = EditActivity.this;
                    RecyclerScrollUtils.scrollToCenter(activity.rvGroups, activity.artStyleGroupAdapter.getSelectedPosition(), true);
                }
            });
            rvList.setAdapter(artStyleListAdapter);
            LayerView currentView = layerView;
            selectArtStyle(currentView != null && currentView.getLayer() != null ? layerView.getLayer().artStyle : style, 0);
            // Posted so the group sync runs after the new adapter and selection are in place.
            rvList.postDelayed(() -> syncArtStyleGroups(), 100L);
        }
    }

    private void syncAndContinue() {
        syncProject();
        // onProjectSynced runs on the UI thread 200 ms after syncProject returns.
        ThreadUtil.runOnUiDelayed(() -> onProjectSynced(), 200L);
    }

    /**
     * Any group other than index 0 scrolls the full list to that group's first filter.
     */
    private void onFilterGroupClick(FilterGroup group) {
        // the first group is the favorites list
        if (filterGroups.indexOf(group) != 0) {
            rvFavoriteFilter.setVisibility(View.INVISIBLE);
            rvList.setVisibility(View.VISIBLE);
            int position = 0;
            // The start offset is the sum of filter counts of all earlier groups, index 0
            // included. With sizes 5, 8, 12, the third group starts at 13. A group not found in
            // the loop yields the total count.
            for (FilterGroup filterGroup : filterGroups) {
                if (filterGroup == group) {
                    break;
                }
                position += filterGroup.filters.size();
            }
            ((LinearLayoutManager) rvList.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            RecyclerScrollUtils.scrollToCenter(rvGroups, filterGroupAdapter.getSelectedPosition(), true);
            return;
        }
        // An empty favorites list is handed to onFavoriteFiltersEmpty, and the visible list is
        // left unchanged.
        if (ResourceCache.instance.favoriteGroup.filters.size() == 0) {
            onFavoriteFiltersEmpty();
            return;
        }
        filterFavoriteAdapter.notifyDataSetChanged();
        rvFavoriteFilter.setVisibility(View.VISIBLE);
        rvList.setVisibility(View.INVISIBLE);
    }

    private void openStickersFromIntent(LoadingDialog dialog) {
        updateMenu(3, 0);
        // The sticker group from the intent is applied 480 ms after switching to menu 3 on the UI
        // thread.
        ThreadUtil.runOnUiDelayed(() -> applyIntentStickerGroup(dialog), 480L);
    }

    /**
     * A null size skips layer.init. The layer is still fitted to the current canvas size.
     */
    private void applyImageToLayer(SizeUtils.Size size, Layer layer, OperateImageBean bean, Layer sourceLayer, String path) {
        if (size != null) {
            layer.init(size);
        }
        SizeUtils.Size currentSize = canvasSize;
        initLayer(layer, currentSize.width, currentSize.height, null, true);
        // Cleared after initLayer, so the layer carries no reshape vertexes.
        layer.reshapeVertexes = null;
        // Cache clearing runs off the UI thread, after the layer is already set up.
        ThreadUtil.runInBackground(() -> clearImageCaches(bean, layer, sourceLayer));
    }

    private void setCurrentStep(EditStep step) {
        // This overwrites the slot at stepIndex. The array must already be long enough.
        operations[stepIndex] = step;
        Interactive interactive = this.interactive;
        // In tutorial 9, recording a step opens main tab 1, sub mode 0 and marks the tutorial step
        // finished.
        if (interactive != null && interactive.id == 9) {
            openMenu(1, 0);
            interactiveDialog.setNextEnabled(true);
        }
    }

    /**
     * The mask is built on the calling thread. Both bitmaps and the dialog are then handed to the
     * UI thread.
     */
    private void createMaskAndApply(Bitmap bitmap, String path, FeaturesProgressDialog dialog) {
        Bitmap mask = BitmapMaskUtils.createMask(bitmap);
        ThreadUtil.runOnUi(() -> applyTwoLayerResults(bitmap, path, mask, dialog));
    }

    private void openArtStyleMenu() {
        openMenu(1, 3);
    }

    private void onTutorialColorSplashStep() {
        openColorSplashEditor(layerView);
        Analytics.logPage("\u7f16\u8f91\u9875\u9762",
                "\u4ea4\u4e92\u5f0f\u6559\u7a0b_\u6cfc\u8272_\u6b65\u9aa4\u4e8c_\u6cfc\u8272");
    }

    private void positionInteractiveDialog(ShowLayersDialog dialog) {
        // The x is right minus width, i.e. the left edge of tabOptions. The y is 200 dp below its
        // top. The width matches tabOptions, and -2 is WRAP_CONTENT for the height.
        interactiveDialog.setHighlightBounds(dialog.tabOptions.getRight() - dialog.tabOptions.getWidth(),
                dialog.tabOptions.getTop() + DensityUtils.dp2px(200.0F), dialog.tabOptions.getWidth(), -2);
    }

    private void onProjectLoadingDone(long startTime, LoadingSavingProjectDialog dialog) {
        long elapsed = System.currentTimeMillis() - startTime;
        // Each bucket's upper bound is inclusive, so exactly 1000 ms lands in the first and 1001
        // ms in the second.
        if (elapsed <= 1000L) {
            Analytics.sendEvent("\u5b8c\u6210loading_1\u79d2\u4ee5\u5185");
        } else if (elapsed <= 2000L) {
            Analytics.sendEvent("\u5b8c\u6210loading_1\u52302\u79d2");
        } else if (elapsed <= 3000L) {
            Analytics.sendEvent("\u5b8c\u6210loading_2\u52303\u79d2\u4ee5\u5185");
        } else if (elapsed <= 4000L) {
            Analytics.sendEvent("\u5b8c\u6210loading_3\u52304\u79d2\u4ee5\u5185");
        } else if (elapsed <= 5000L) {
            Analytics.sendEvent("\u5b8c\u6210loading_4\u52305\u79d2\u4ee5\u5185");
        } else {
            Analytics.sendEvent("\u5b8c\u6210loading_5\u79d2\u4ee5\u4e0a");
        }
        // The dialog is dismissed before onLoadingFinished runs.
        dialog.dismiss();
        onLoadingFinished();
    }

    private void refreshAdaptersOrPrompt() {
        // This reads as (!processing and bottomLayers hidden) or checkProjectLayers() false.
        // Otherwise the project layers are shown instead.
        if (!processing && bottomLayers.getVisibility() != View.VISIBLE || !checkProjectLayers()) {
            // Without full unlock or VIP, the adapters are never refreshed. At most a
            // remove/restore prompt is offered, and only when none is already open.
            if (!BillingManager.isFullyUnlocked() && !VipManager.getInstance().isVip()) {
                if (!confirmingPrompt && !VipManager.getInstance().isVip() && isLockedByVip(false)) {
                    int mainTab = this.mainTab;
                    // Prompts exist only for main tab 0, sub mode 2 and main tab 1, sub mode 4.
                    // Other tabs return without showing anything.
                    if (mainTab == 0 && subMode == 2) {
                        String[] options = {getString(com.pic.master.R.string.Remove)};
                        common.ui.widget.dialog.OptionDialog dialog = new common.ui.widget.dialog.OptionDialog(this, options, null);
                        dialog.title(getString(com.pic.master.R.string.Remove_all_Pro_Blending)).show();
                        dialog.titleTextSize(15.0F);
                        dialog.setOnItemClickListener((parent, itemView, position, id) -> onRestoreDefaultBlend(dialog, parent, itemView, position, id));
                        // The flag is set once the dialog is shown. The dismiss listener is
                        // attached after that.
                        confirmingPrompt = true;
                        dialog.setOnDismissListener(dialogInterface -> onDialogDismissed(dialogInterface));
                    } else if (mainTab == 1 && subMode == 4) {
                        String[] options = {getString(com.pic.master.R.string.Restore)};
                        common.ui.widget.dialog.OptionDialog dialog = new common.ui.widget.dialog.OptionDialog(this, options, null);
                        dialog.title(getString(com.pic.master.R.string.Restore_all_Pro_adjustments)).show();
                        dialog.titleTextSize(15.0F);
                        dialog.setOnItemClickListener((parent, itemView, position, id) -> resetAdjustDefault(dialog, parent, itemView, position, id));
                        confirmingPrompt = true;
                        dialog.setOnDismissListener(dialogInterface -> onDialogDismiss(dialogInterface));
                    }
                }
                return;
            }
            // Each adapter is null-checked because any of them may still be unset. A missing one
            // is skipped without affecting the rest.
            RecyclerView.Adapter adapter = blendListAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            RecyclerView.Adapter filterAdapter = filterListAdapter;
            if (filterAdapter != null) {
                filterAdapter.notifyDataSetChanged();
            }
            RecyclerView.Adapter effectAdapter = effectListAdapter;
            if (effectAdapter != null) {
                effectAdapter.notifyDataSetChanged();
            }
            RecyclerView.Adapter artStyleAdapter = artStyleListAdapter;
            if (artStyleAdapter != null) {
                artStyleAdapter.notifyDataSetChanged();
            }
            RecyclerView.Adapter exposureListAdapter = exposureAdapter;
            if (exposureListAdapter != null) {
                exposureListAdapter.notifyDataSetChanged();
            }
            RecyclerView.Adapter watercolorListAdapter = watercolorAdapter;
            if (watercolorListAdapter != null) {
                watercolorListAdapter.notifyDataSetChanged();
            }
            RecyclerView.Adapter skyFilterAdapter = skyFilterListAdapter;
            if (skyFilterAdapter != null) {
                skyFilterAdapter.notifyDataSetChanged();
            }
            RadioGroup adjustMenu = this.adjustMenu;
            if (adjustMenu != null) {
                // The adjust menu is redrawn along with the lists.
                adjustMenu.invalidate();
            }
            return;
        }
        showProjectLayers();
    }
}
