package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import artstyle.core.ArtEffectFactory;
import artstyle.core.ArtEffectParams;
import artstyle.core.effect.ArtEffect;
import artstyle.model.ArtImageSize;
import butterknife.BindView;
import com.edmodo.cropper.CropImageView;
import com.prilaren.matting.LockHolder;
import com.prilaren.matting.SegmentEngine;
import com.prilaren.utils.FileUtils;
import com.pic.master.R;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.adapter.CanvasSizeAdapter;
import prilaren.com.pack.adapter.EffectListAdapter;
import prilaren.com.pack.adapter.SkyFilterListAdapter;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.CanvasSize;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.SkyFilter;
import prilaren.com.pack.bean.adjust.Adjust;
import prilaren.com.pack.bean.adjust.ColorIconInfo;
import prilaren.com.pack.bean.adjust.Highlight;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.feature.FeatureLayer;
import prilaren.com.pack.bean.feature.FeatureParams;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.TipsDialog;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveFinishDialog;
import prilaren.com.pack.manager.ResourceManager;
import prilaren.com.pack.operate.command.EditManager;
import prilaren.com.pack.command.EditStep;
import prilaren.com.pack.operate.command.HighlightEditor;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.DisplayUtil;
import prilaren.com.pack.utils.DownloadHelper;
import prilaren.com.pack.utils.MathUtil;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.utils.ToastUtil;
import prilaren.com.pack.utils.ViewUtil;
import prilaren.com.pack.video.gpuimage.FilterGroup;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.view.NumberSeekBar;
import prilaren.com.pack.view.StickerEditLayout;
import prilaren.com.pack.view.WrapRecycleView.WrapRecyclerView;

/**
 * Main edit screen. It also receives callbacks from the video player that renders the canvas.
 */
public class EditActivity extends Activity
        implements VideoPlayer.Callback {

    private final LockHolder syncLock = new LockHolder();
    @BindView(R.id.cropCanvasView)
    CropImageView cropCanvasView;
    @BindView(R.id.rvList)
    RecyclerView rvList;
    @BindView(R.id.btnLayersReplace)
    View btnLayersReplace;
    @BindView(R.id.btnLayersEdit)
    View btnLayersEdit;
    @BindView(R.id.progressSeekBar)
    NumberSeekBar progressSeekBar;
    @BindView(R.id.highlightMenu)
    RelativeLayout highlightMenu;
    @BindView(R.id.rgHighlight)
    RadioGroup rgHighlight;
    @BindView(R.id.rv_highlight)
    WrapRecyclerView rv_highlight;
    @BindView(R.id.skyFilterMenu)
    View skyFilterMenu;
    @BindView(R.id.videoTextureView)
    VideoTextureView videoTextureView;
    @BindView(R.id.bottomBar)
    View bottomBar;
    @BindView(R.id.ivContrast)
    ImageView ivContrast;

    private LayerView layerView;

    private VideoPlayer videoPlayer;//视频播放器

    private MathUtil.Rect canvasRect;//渲染区域

    private int mainTab = 0;
    private int subMode = 0;

    private SkyFilterListAdapter skyFilterListAdapter;

    private CanvasSizeAdapter canvasSizeAdapter;
    private EffectListAdapter effectListAdapter;

    private FeaturesProgressDialog featuresProgressDialog;
    private Feature feature;

    private Project project;
    private boolean useSelfPic;//使用自己的图片
    @BindView(R.id.effectsScrollView)
    HorizontalScrollView effectsScrollView;
    private int stepIndex;
    private EditStep[] operations;

    private Interactive currentInteractive;//找到下载好的交互式入口
    private Interactive interactive;//当前选择手动教程
    private InteractiveFinishDialog.Callback firstTutorialFinish = () -> {
        clearInteractive();
    };

    private InteractiveFinishDialog.Callback cancelCallback = () -> {
        dismissFinishDialogAndExit();
    };
    private InteractiveFinishDialog.Callback finishCallback = () -> {
        finishInteractiveStep();
    };
    private InteractiveFinishDialog.Callback fourthTutorialFinish = () -> {
        dismissInteractiveFinish();
    };

    private StickerEditLayout stickerEditLayout;

    /**
     * A width above zero rebuilds the effect at the on-screen size. Zero or less reuses the
     * layer's existing effect. Every early return dismisses the loading dialog on the UI thread,
     * so this can be called from a background thread.
     */
    private void applyArtStyle(Layer layer, int width) {
        if (layer.artStyle == null) {
            runOnUiThread(this::dismissLoadingDialog);
            return;
        }

        ArtEffect effect;
        if (width > 0) {
            // The old effect is destroyed before a new one is created in its place.
            layer.artStyle.destroy();

            ArtImageSize size = new ArtImageSize();
            // The fitted rect's width and height are truncated to ints and used for both input and
            // output size, so the effect works at display resolution.
            MathUtil.Rect rect =
                    MathUtil.fitCenter(videoTextureView.getWidth(), videoTextureView.getHeight(),
                            layer.width, layer.height);
            float dw = rect.width;
            float dh = rect.height;
            size.width = (int) dw;
            size.height = (int) dh;
            size.outputWidth = (int) dw;
            size.outputHeight = (int) dh;
            effect = ArtEffectFactory.create(layer.artStyle.name, MyApplication.appContext,
                    size, layer.getArtStyleOriginalImage(project.id, true));
        } else {
            effect = layer.artStyle.artEffect;
        }
        // The factory may return null, or the layer's art style may be gone by now. Either way
        // nothing is applied.
        if (effect == null || layer.artStyle == null) {
            runOnUiThread(this::dismissLoadingDialog);
            return;
        }
        layer.artStyle.artEffect = effect;
        ArtEffectParams params = effect.getParams();

        // -1 means the value was never set: take the effect's default, capping abstractness at 0.5
        if (layer.artStyle.abstractness == -1) {
            layer.artStyle.abstractness = params.getFloat("abstractness");
            if (layer.artStyle.abstractness > 0.5f) {
                layer.artStyle.abstractness = 0.5f;
            }
        } else {
            params.setFloat("abstractness", layer.artStyle.abstractness);
        }
        // Same -1 rule as abstractness, but the effect's default outline is kept without a cap.
        if (layer.artStyle.outline == -1) {
            layer.artStyle.outline = params.getFloat("outline");
        } else {
            params.setFloat("outline", layer.artStyle.outline);
        }

        effect.setParams(params);
        effect.setIntensity(layer.artStyle.intensity);
        // The effect starts with no texture, and the layer is flagged so its texture is taken
        // again.
        effect.textureId = -1;
        layer.isChangeTexture = true;

        // A one-element array lets the progress listener and the delayed check share one mutable
        // flag.
        final boolean[] finish = {false};
        effect.setOnProgressListener(progress -> flagAndRefresh(finish, progress));

        // The flag is checked 5 seconds later, whether or not progress has arrived.
        progressSeekBar.postDelayed(() -> resetIfNotSet(finish), 5000L);

        if (videoPlayer != null) {
            videoPlayer.requestRender();
        }
        // The lambda needs an effectively final copy of the reassigned local.
        ArtEffect finalEffect = effect;
        runOnUiThread(() -> showArtStyleControls(layer, finalEffect, params));
    }

    private void onFeatureImageLoaded(boolean[] done, Layer layer, FeatureParams params, String path) {
        // The flag is set first, so a pending check sees the load as done.
        done[0] = true;
        beginFeatureLayer();
        applyFeatureParams(layer, params);
        endLayerEdit();
    }

    private void onResetClick() {
        showResetDialog(null);
    }

    private void onUseOwnImage() {
        useSelfPic = true;
        chooseOwnImage();
    }

    private void scrollToColorSplash() {
        View view = findViewById(R.id.btnColorSplash);
        // Scrolls so the button's centre lands at the screen centre. Left 900, width 120, screen
        // 1080 gives 900 - 540 + 60 = 420.
        effectsScrollView.smoothScrollTo(view.getLeft() - DisplayUtil.getScreenWidth() / 2 + view.getWidth() / 2, 0);
        // The guide appears 300 ms later, after the smooth scroll has had time to move.
        effectsScrollView.postDelayed(() -> showColorSplashGuide(view), 300L);
        Analytics.logEvent("\u7f16\u8f91\u9875\u9762",
                "\u4ea4\u4e92\u5f0f\u6559\u7a0b_\u6cfc\u8272_\u6b65\u9aa4\u4e8c_\u70b9\u51fb\u5de5\u5177");
    }

    private void onInteractiveNext() {
        showFinishDialog(useSelfPic, cancelCallback, finishCallback, this::onLayerRefreshRequested,
                fourthTutorialFinish, firstTutorialFinish);
    }

    private void openOutlineActivity(Layer layer, LoadingDialog dialog) {
        Intent intent = new Intent(this, OutlineActivity.class);
        intent.putExtra("imagePath", layer.getImagePath(project.id));
        intent.putExtra("projectId", project.id);
        intent.putExtra("projectImagePath", project.getImagePath());
        intent.putExtra("rect", new MathUtil.Rect(layer.x, layer.y, layer.width, layer.height));
        intent.putExtra("rotation", layer.rotation);
        // A local copy makes the null check and the reads see the same tutorial.
        Interactive current = interactive;
        if (current != null) {
            // Tutorial extras are sent only while a tutorial is active.
            intent.putExtra("interactiveId", current.id);
            intent.putExtra("stepIdx", stepIndex);
            intent.putExtra("isUseSelfPic", useSelfPic);
        }
        // The result comes back under request code 3005.
        startActivityForResult(intent, 3005);
        dialog.dismiss();
    }

    private void closeHighlightMenu(boolean apply) {
        // Cancel restores the layer's highlight values, and apply commits them. Both happen before
        // the editor is finished.
        if (!apply) {
            if (layerView != null && layerView.getLayer() != null) {
                Adjust adjust = layerView.getLayer().adjust;
                if (adjust != null) {
                    restoreHighlight(adjust.highlight);
                }
            }
        } else {
            EditManager.instance.commitHighlight(layerView);
        }
        HighlightEditor.instance.finish(apply);
        refreshToolbar();
        ViewUtil.animateMenu(highlightMenu, highlightMenu.getHeight(), 0);
        bottomBar.setVisibility(View.VISIBLE);
        rv_highlight.smoothScrollToPosition(0);
    }

    /**
     * Width acts as a mode. -1 leaves the menu and contrast icon alone. Values above zero show a
     * loading dialog. 1 and 2 change how the list scrolls.
     */
    private void applySkyFilter(SkyFilter sf, int width) {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }

        if (!ResourceManager.getInstance().isReady()) {
            return;
        }
        Layer layer = layerView.getLayer();
        // The old filter is captured before the field is replaced, then destroyed on the GL
        // thread.
        SkyFilter old = layer.skyFilter;
        videoTextureView.runOnGlThread(() -> {
            if (old != null) {
                old.destroy();
            }
        });
        // Null selects the original filter. Otherwise the layer gets a new SkyFilter built from sf
        // rather than the list's own instance.
        layer.skyFilter = sf == null ? SkyFilter.original : new SkyFilter(sf);

        skyFilterListAdapter.setSelected(sf);

        // The list is scrolled and the contrast icon changed only in main tab 1, sub mode 6.
        boolean selectedInitial = mainTab == 1 && subMode == 6;
        if (selectedInitial) {
            ViewUtil.scrollToCenter(rvList,
                    skyFilterListAdapter.getSelectedPosition(),
                    width == 1 || width == 2);
        }

        List ops = layer.skyFilter.getOps();
        // Null or empty ops means no filtering. The layer is reset on the GL thread and no
        // background work starts.
        boolean unFilter = ops == null || ops.isEmpty();
        boolean pauseVideo = width != -1;
        if (pauseVideo && selectedInitial) {
            if (unFilter) {
                ivContrast.setVisibility(View.GONE);
            } else {
                ivContrast.setVisibility(View.VISIBLE);
            }
        }
        if (unFilter) {
            if (pauseVideo) {
                showMenuView(skyFilterMenu);
            }
            videoTextureView.runOnGlThread(() -> resetSkyFilter(layer));
            return;
        }
        LoadingDialog loadingDialog = null;
        FilterGroup filterGroup = new FilterGroup();
        boolean setFilterChain = pauseVideo;

        // Width 0 applies the filter without a loading dialog.
        if (width > 0) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        }

        LoadingDialog finalLoadingDialog = loadingDialog;
        ThreadUtil.runBackground(() -> {
            applyFilterOps(ops, layer, width, filterGroup, setFilterChain, finalLoadingDialog);
        });
    }

    private void processLayerAsync() {
        if (layerView == null || layerView.getLayer() == null) return;

        LoadingDialog loadingDialog = new LoadingDialog(this);
        // The dialog cannot be dismissed while the background work runs.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        // The layer is read once here, so a later selection change does not switch the layer being
        // processed.
        Layer layer = layerView.getLayer();
        ThreadUtil.runBackground(() -> {
            prepareEraserImage(layer, loadingDialog);
        });
    }

    private void onHighlightProgressChanged(float progress) {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }
        Layer layer = layerView.getLayer();
        Adjust adjust = layer.adjust;
        if (adjust == null) {
            return;
        }
        Highlight highlight = adjust.highlight;
        // Only the highlight and shadow tints take the value, scaled to 0..100 (0.35 becomes 35).
        // Any other checked button still reapplies the adjust unchanged.
        int checkedId = rgHighlight.getCheckedRadioButtonId();
        if (checkedId != R.id.btnHighlightTint) {
            if (checkedId == R.id.btnShadowTint) {
                ColorIconInfo shadow = highlight.shadow;
                if (shadow != null) {
                    shadow.setProgress(progress * 100.0F);
                }
            }
        } else {
            ColorIconInfo highlightInfo = highlight.highlight;
            if (highlightInfo != null) {
                highlightInfo.setProgress(progress * 100.0F);
            }
        }
        applyAdjust(layer.adjust);
    }

    private void onCanvasSizeSelected(CanvasSize canvasSize) {
        // id -1 is the custom size entry: the user crops the canvas by hand
        if (canvasSize.id == -1) {
            // Editing is unlocked before the crop begins.
            EditManager.instance.setLocked(false);
            EditManager.instance.beginCanvasCrop();
            project.canvasSize = canvasSize;
            canvasSizeAdapter.setSelected(canvasSize);
            cropCanvasView.setVisibility(View.VISIBLE);
            Analytics.logEventWithValue("\u7f16\u8f91\u9875\u9762", "\u753b\u5e03\u5c3a\u5bf8", "\u81ea\u5b9a\u4e49");
        } else {
            // Preset sizes hide the cropper and apply directly.
            cropCanvasView.setVisibility(View.INVISIBLE);
            applyCanvasSize(canvasSize, 3);
            EditManager.instance.changeCanvasSize(canvasSize);
        }
    }

    private void segmentFeatureImage() {
        Bitmap bitmap = BitmapUtil.decodeFile(feature.params.imagePath);
        // An unreadable image ends the flow by closing the progress dialog.
        if (bitmap == null) {
            featuresProgressDialog.dismiss();
            return;
        }
        SegmentEngine.SegmentInfo info = new SegmentEngine.SegmentInfo();
        SegmentEngine.getInstance().segment(bitmap, info,
                (result, resultInfo, code) -> onSegmentFinished(bitmap, result, resultInfo, code));
    }

    private void onInteractiveCheck(Boolean shown) {
        // The entry is offered only when nothing else is shown and the tutorial download
        // succeeded.
        if (!shown) {
            if (currentInteractive != null
                    && currentInteractive.downloadState == DownloadHelper.DownloadState.SUCCESS) {
                showInteractiveEntry();
            }
        }
    }

    private void onResetConfirm(TipsDialog.Callback callback, TipsDialog dialog) {
        if (interactive != null) {
            Analytics.logEvent("\u7f16\u8f91\u9875\u9762",
                    new StringBuilder().append("\u4ea4\u4e92\u5f0f\u6559\u7a0b_").append(interactive.getLcZhName())
                    .append(useSelfPic ? "_\u4f7f\u7528\u81ea\u5df1\u7684\u56fe\u7247" : "").append("_\u6b65\u9aa4")
                    .append(stepIndex + 1).append("_\u91cd\u7f6e_\u786e\u5b9a").toString());
        }
        if (callback != null) {
            callback.onConfirm();
        }
        dialog.dismiss();
        if (useSelfPic) {
            // with the user's own picture the first step (adding the background) is skipped
            EditManager.instance.resetSteps(Arrays.copyOfRange(operations, 1, operations.length), false);
            showTutorialStep(1, 0);
        } else {
            EditManager.instance.reset(false);
            showTutorialStep(0, 0);
        }
    }

    private void onInteractiveRetry() {
        showFinishDialog(useSelfPic, cancelCallback, finishCallback, this::markUsingOwnImage,
                fourthTutorialFinish, firstTutorialFinish);
    }

    private void resetAndRefresh() {
        resetEditState();
        refreshLayerViews();
    }

    private void selectLayerView(LayerView view) {
        LayerView current = layerView;
        // Reselecting the current view does nothing. Otherwise the old border is hidden before the
        // new one is shown.
        if (view == current) {
            return;
        }
        if (current != null) {
            current.setShowBorderAndIcon(false);
        }
        if (view != null) {
            view.setShowBorderAndIcon(true);
        }
        layerView = view;
        updateLayerMenu(false);
        refreshLayerPanel();
    }

    private void notifyStickerLayout() {
        StickerEditLayout layout = stickerEditLayout;
        if (layout != null) {
            layout.runAfterLayout(new Runnable() {
                @Override
                public void run() {
                    // The callback may run after the screen is gone, so it checks first.
                    if (!EditActivity.this.isDestroyed() && !EditActivity.this.isFinishing()) {
                        EditActivity.this.onStickerLayoutReady();
                    }
                }
            });
        } else {
            // the layout is not created yet: try again once it is
            waitForStickerLayout(new Runnable() {
                @Override
                public void run() {
                    if (!EditActivity.this.isDestroyed() && !EditActivity.this.isFinishing()) {
                        // Retries from the top, so the layout is checked again once it exists.
                        EditActivity.this.notifyStickerLayout();
                    }
                }
            });
        }
    }

    private boolean hasSelectedLayer() {
        if (layerView == null || layerView.getLayer() == null) {
            ToastUtil.show(R.string.select_layer_first);
            return false;
        }
        return true;
    }

    /**
     * Applies only the entries between the first and the last. A size of 5 covers indices 1 to 3,
     * and a size of 2 or less applies none. Each entry's idx indexes project.layers.
     */
    private void applyFeatureLayers(Feature feature, String path) {
        for (int i = 1; i < feature.params.ls.size() - 1; i++) {
            FeatureLayer featureLayer = feature.params.ls.get(i);
            Layer layer = project.layers.get(featureLayer.idx);
            selectedLayerById(layer.id);
            applyFeatureLayer(featureLayer, layer, path, false);
            endLayerEdit();
        }
        List<Layer> layers = project.layers;
        // Ends with the last layer selected. Fails if the project has no layers.
        selectedLayerById(layers.get(layers.size() - 1).id);
    }

    private void highlightLayerButton(boolean edit) {
        ViewUtil.highlightView(edit ? btnLayersEdit : btnLayersReplace);
    }

    private void replaceLayerImage(OperateImageBean bean, Layer layer, Layer targetLayer) {
        // The cached image and the eraser handle image are dropped. The current image is then
        // copied as both the crop original and the eraser original before the replacement is
        // recorded.
        bean.clearCacheImage();
        FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getCombineCropOriginalImage(project.id));
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getEraserOriginalImage(project.id));
        OperateImageBean imageBean = layer.getImageBean(project.id);
        EditManager.instance.replaceImage(layerView, targetLayer, bean, imageBean);
    }

    private void addLayerFromImage(Layer layer, int layerWidth, int layerHeight,
                                   float layerRotation, OperateImageBean targetImageBean,
                                   Layer targetBgLayer, String path) {
        // The id is the low 64 bits of a random UUID.
        layer.id = UUID.randomUUID().getLeastSignificantBits();
        layer.width = layerWidth;
        layer.height = layerHeight;
        layer.rotation = layerRotation;
        layer.isInitialized = true;
        // Cleared reshape vertexes make initLayer lay the layer out afresh.
        layer.reshapeVertexes = null;

        // The layer is initialised against the canvas size before the background swap starts.
        initLayer(layer, canvasRect.width, canvasRect.height, null, true);

        ThreadUtil.runBackground(() -> {
            prepareLayerSwap(targetImageBean, layer, targetBgLayer);
        });
    }
}
