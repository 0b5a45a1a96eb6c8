package prilaren.com.pack.activity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.prilaren.sync.LockHolder;
import com.prilaren.utils.FileUtils;
import com.pic.master.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import prilaren.com.pack.adapter.ArtStyleGroupAdapter;
import prilaren.com.pack.adapter.ArtStyleListAdapter;
import prilaren.com.pack.adapter.BlendListAdapter;
import prilaren.com.pack.adapter.HSLColorAdapter;
import prilaren.com.pack.adapter.LayerListAdapter;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.ArtStyleGroup;
import prilaren.com.pack.bean.Blend;
import prilaren.com.pack.bean.Effect;
import prilaren.com.pack.bean.Exposure;
import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.FilterGroup;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.SkyFilter;
import prilaren.com.pack.bean.Watercolor;
import prilaren.com.pack.bean.adjust.Adjust;
import prilaren.com.pack.bean.adjust.HSLColorIcon;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.feature.FeatureLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.dialog.ApplyingDialog;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.ShowLayersDialog;
import prilaren.com.pack.command.EditHistory;
import prilaren.com.pack.command.EditStep;
import prilaren.com.pack.command.LayerOperations;
import prilaren.com.pack.helper.TextStyleClipboard;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.interactive.InteractiveFinishDialog;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.MemoryUtil;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.utils.ToastUtil;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.view.ColorPicker.ColorSeekBar;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.view.NumberSeekBar;
import prilaren.com.pack.view.preview.PreviewGestureListener;
import prilaren.com.pack.view.preview.PreviewZoomHelper;
import prilaren.com.pack.view.ruler.ScrollRulerLayout;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class EditActivity extends Activity implements VideoPlayer.VideoPlayerListener {
    private static final String TAG = "EditActivity";

    private static final String ANALYTICS_TAG = "编辑页面";
    /**
     * Static, so the value set by initAdapters is shared by every instance and kept across them.
     * 102400 is the default until that runs.
     */
    private static int applyTimeKey = 102400;

    private static final int REQUEST_CODE_EDIT_TEXT = 3000;

    private float baseRotation;

    /**
     * The monitor that serializes renderArtStyle.
     */
    private final LockHolder syncLock = new LockHolder();
    private InteractiveFinishDialog.Callback firstTutorialFinish = () -> {
        clearInteractive();
    };
    private InteractiveFinishDialog.Callback cancelCallback = () -> {
        dismissFinishDialogAndExit();
    };
    private InteractiveFinishDialog.Callback finishCallback = () -> {
        finishInteractive();
    };
    private InteractiveFinishDialog.Callback fourthTutorialFinish = () -> {
        dismissInteractiveFinish();
    };

    /**
     * The reshape fields are set, and isInitialized is cleared, before initLayer runs. The eraser
     * masks are then applied off the UI thread.
     */
    private void applyReshape(Layer layer, float[] vertexes, int[] reshapeCanvasSize,
                              RectUtils.CanvasSize2 rect, final float rotation, Rect now,
                              Layer last, OperateImageBean bean, LoadingDialog loadingDialog,
                              String tag) {
        layer.reshapeVertexes = vertexes;
        layer.reshapeCanvasSize = reshapeCanvasSize;
        layer.reshapeResultRect = rect;
        layer.isInitialized = false;
        layer.rotation = rotation;

        initLayer(layer, canvasSize.width, canvasSize.height, null, true);

        ThreadUtil.runAsync(() -> applyEraserMasks(
                layer, rect,
                vertexes, reshapeCanvasSize, now,
                last, bean, loadingDialog));
    }

    /**
     * The id is the low 64 bits of a random UUID. The layer is marked initialized with no reshape
     * vertexes, and its image caches are reset off the UI thread.
     */
    private void addNewLayer3(Layer newLayer, int w, int h, final float rotation, OperateImageBean bean, Layer operateLayer, String tag) {
        newLayer.id = UUID.randomUUID().getLeastSignificantBits();

        newLayer.width = w;
        newLayer.height = h;
        newLayer.rotation = rotation;
        newLayer.isInitialized = true;
        newLayer.reshapeVertexes = null;

        initLayer(newLayer, canvasSize.width, canvasSize.height, null, true);

        ThreadUtil.runAsync(() -> {
            resetImageCaches(bean, newLayer, operateLayer);
        });
    }


    /**
     * Closes the loading dialog first, then shows the bitmap in a focusable full-screen popup on a
     * black background. Opening and closing the preview are each logged.
     */
    private void showPreview(Bitmap bitmap) {
        dismissLoadingDialog();

        View popView = View.inflate(this, R.layout.popup_default, null);
        PhotoView photoView = popView.findViewById(R.id.photoView);
        photoView.setImageBitmap(bitmap);

        PopupWindow popupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(photoView);
        PreviewGestureListener gestureListener = new PreviewGestureListener(
                photoViewAttacher, this, popupWindow);
        photoViewAttacher.V(gestureListener);

        ColorDrawable dw = new ColorDrawable(Color.BLACK);
        popupWindow.setBackgroundDrawable(dw);

        PreviewZoomHelper.getInstance().attach(popupWindow.getContentView());
        popupWindow.setAnimationStyle(R.style.popup_anim_style);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        Analytics.logEvent("预览_点击");

        popupWindow.setOnDismissListener(() -> Analytics.logEvent("预览_退出"));
    }

    /**
     * Closes the progress dialog, sets RESULT_CANCELED and schedules a refresh. discardAndExitOnce
     * and discardAndExitTwice do the same.
     */
    private void discardAndExit() {
        featuresProgressDialog.dismiss();
        setResult(RESULT_CANCELED);
        scheduleRefresh();
    }


    private void showInteractiveTutorial2() {
        showFinishDialog(useSelfPic, cancelCallback, finishCallback, () -> {
            enterLayerMode();
        }, fourthTutorialFinish, firstTutorialFinish);
    }

    private void hideLayerDemo(ShowLayersDialog dialog) {
        dialog.clickHide();
        interactiveDialog.setInteractionEnabled(true);
        Analytics.logPageEvent(ANALYTICS_TAG, "交互式教程_图层相关_步骤三_隐藏demo图层");
    }

    /**
     * Replays the recorded steps from stepIndex - 1 to the end. For example, with 5 operations and
     * stepIndex 3, the steps at indexes 2, 3 and 4 are replayed. stepIndex must be between 1 and
     * operations.length + 1, or copyOfRange throws.
     */
    private void applyLayersFromIndex(ShowLayersDialog dialog) {
        dialog.dismiss();
        LayerOperations.instance.restoreSteps(
                Arrays.copyOfRange(operations, stepIndex - 1,
                        operations.length), false);
        showTutorialStep(stepIndex - 1, 0);
    }

    /**
     * Resets every effect whose show state is nonzero back to its original value. It does this for
     * each layer in turn.
     */
    private void clearHiddenEffects(List<Layer> layers) {
        for (Layer layer : layers) {
            // Selects the layer before the apply calls below, since they are not passed the layer.
            selectLayerById(layer.id);

            Blend blend = layer.blend;
            if (blend != null) {
                int state = blend.getShowState();
                if (state != 0) {
                    applyBlend(Blend.original, 0);
                }
            }

            // adaptAllFilter belongs to the project, not the layer. Once it is nulled, later
            // iterations skip this check.
            Filter adaptAllFilter = project.adaptAllFilter;
            if (adaptAllFilter != null) {
                int state = adaptAllFilter.getShowState();
                if (state != 0) {
                    project.adaptAllFilter = null;
                }
            }

            Filter filter = layer.filter;
            if (filter != null) {
                int state = filter.getShowState();
                if (state != 0) {
                    applyFilter(Filter.original, 0);
                }
            }

            Effect glitch = layer.glitch;
            if (glitch != null) {
                int state = glitch.getShowState();
                if (state != 0) {
                    applyGlitchEffect(Effect.originalGlitch, 0);
                }
            }

            ArtStyle artStyle = layer.artStyle;
            if (artStyle != null) {
                int state = artStyle.getShowState();
                if (state != 0) {
                    applyArtStyle(ArtStyle.original);
                }
            }

            // Adjust is checked with haveVip instead of a show state. It is cleared on the layer
            // directly, not through an apply call.
            Adjust adjust = layer.adjust;
            if (adjust != null) {
                boolean state = adjust.haveVip();
                if (state) {
                    layer.adjust.removeVip();
                }
            }

            Watercolor watercolor = layer.watercolor;
            if (watercolor != null) {
                int state = watercolor.getShowState();
                if (state != 0) {
                    applyWatercolor(Watercolor.original, 0);
                }
            }

            SkyFilter skyFilter = layer.skyFilter;
            if (skyFilter != null) {
                int state = skyFilter.getShowState();
                if (state != 0) {
                    applySkyFilter(SkyFilter.original);
                }
            }

            Exposure exposure = layer.exposure;
            if (exposure != null) {
                int state = exposure.getShowState();
                if (state != 0) {
                    applyExposure(Exposure.original, 0);
                }
            }
        }
    }

    /**
     * The layer in lv must be a TextLayer, or the casts throw. It is also stored in
     * TextStyleClipboard before the editor starts. The result returns under
     * REQUEST_CODE_EDIT_TEXT.
     */
    private void openTextEditForModify(LayerView lv, LoadingDialog loadingDialog) {
        TextStyleClipboard.state.layer = (TextLayer) lv.getLayer();

        Intent intent = new Intent(this, TextAdvanceActivity.class);
        intent.putExtra("isModify", true);
        intent.putExtra("text", ((TextLayer) lv.getLayer()).text);
        intent.putExtra("gravity", ((TextLayer) lv.getLayer()).gravity);
        intent.putExtra("projectId", project.id);
        intent.putExtra("projectImagePath", project.getImagePath());
        Layer layer = lv.getLayer();
        intent.putExtra("rect", new RectUtils.CanvasSize2(
                layer.x, layer.y,
                layer.width, layer.height));
        intent.putExtra("rotation", layer.rotation);
        startActivityForResult(intent, REQUEST_CODE_EDIT_TEXT);
        loadingDialog.dismiss();
    }

    private LoadingDialog loadingDialog;

    private Project project;

    private VideoPlayer videoPlayer;

    private RectUtils.CanvasSize2 canvasSize;

    @BindView(R.id.container)
    ViewGroup container;

    @BindView(R.id.bottomBar)
    View bottomBar;
    @BindView(R.id.toolsScrollView)
    HorizontalScrollView toolsScrollView;
    @BindView(R.id.tabLayersBtns)
    View tabLayersBtns;

    @BindView(R.id.hslMenu)
    RelativeLayout hslMenu;
    @BindView(R.id.subSeekBar)
    NumberSeekBar subSeekBar;

    /**
     * 滤镜菜单
     */
    @BindView(R.id.filterMenu)
    View filterMenu;
    @BindView(R.id.rvList)
    RecyclerView rvList;

    @BindView(R.id.rotateMenuRotate)
    View rotateMenuRotate;
    @BindView(R.id.rotateMenuSkew)
    View rotateMenuSkew;
    @BindView(R.id.ruler)
    ScrollRulerLayout ruler;
    @BindView(R.id.skewNumber)
    TextView skewNumber;

    @BindView(R.id.tvRotate)
    TextView tvRotate;
    @BindView(R.id.tvSkew)
    TextView tvSkew;

    @BindView(R.id.btnLayersSelect)
    TextView btnLayersSelect;
    @BindView(R.id.tvLayersSelected)
    TextView tvLayersSelected;

    @BindView(R.id.btnLayersMerge)
    TextView btnLayersMerge;

    @BindView(R.id.rlHandle)
    RelativeLayout rlHandle;

    @BindView(R.id.rlHide)
    RelativeLayout rlHide;

    private InteractiveDialog interactiveDialog;

    private LayerView layerView;

    private LayerListAdapter layerListAdapter;

    private LayerListAdapter layerListAdapter2;

    private ArtStyleListAdapter artStyleListAdapter;

    private ArtStyleGroupAdapter artStyleGroupAdapter;

    private BlendListAdapter blendListAdapter;

    private HSLColorAdapter hslColorAdapter;

    private List<FilterGroup> filterGroups;

    @BindView(R.id.sb_color_h)
    ColorSeekBar sb_color_h;
    @BindView(R.id.sb_color_s)
    ColorSeekBar sb_color_s;
    @BindView(R.id.sb_color_l)
    ColorSeekBar sb_color_l;

    private int selectedHslIndex;

    private FeaturesProgressDialog featuresProgressDialog;
    private Feature feature;

    private int stepIndex;
    private EditStep[] operations;
    private boolean useSelfPic;

    private void initAdapters() {
        // Scale the limit with the available memory
        long availableMemory = MemoryUtil.getAvailableMemory();
        // Tiers are strict, in bytes, on 4, 2 and 1 GiB. For example, exactly 2147483648 bytes
        // falls to the 102400 tier. A reading of 0 or below leaves applyTimeKey unchanged.
        if (availableMemory > 4294967296L) {
            applyTimeKey = 360000;
        } else if (availableMemory > 2147483648L) {
            applyTimeKey = 200704;
        } else if (availableMemory > 1073741824L) {
            applyTimeKey = 102400;
        } else if (availableMemory > 0) {
            applyTimeKey = 60000;
        }
        List<ArtStyleGroup> artStyleGroups = new ArrayList<>(ShopManager.getInstance().getArtStyleGroups());
        // ArtStyle.original always comes first, followed by each group's styles in group order. A
        // style's list position is therefore one more than its offset across the groups.
        List<ArtStyle> artStyles0 = new ArrayList<>();
        artStyles0.add(ArtStyle.original);
        for (ArtStyleGroup artStyleGroup : artStyleGroups) {
            artStyles0.addAll(artStyleGroup.artStyles);
        }

        artStyleGroupAdapter = new ArtStyleGroupAdapter();
        artStyleGroupAdapter.setOnGroupSelectListener(group -> {
            scrollToArtStyleGroup(artStyleGroups, group);
        });
        artStyleGroupAdapter.setGroups(artStyleGroups);

        List<ArtStyle> artStyles = new ArrayList<>();
        artStyles.addAll(artStyles0);
        artStyleListAdapter = new ArtStyleListAdapter(this);
        artStyleListAdapter.setSelectListener(new ArtStyleListAdapter.ArtStyleSelectListener() {
            @Override
            public void onStyleClick(ArtStyle artStyle) {
                showSubMenuView(filterMenu);
            }

            @Override
            public boolean onStyleSelected(ArtStyle artStyle) {
                if (!hasSelectedLayer()) {
                    return false;
                }
                rvList.setSelected(true);
                applyArtStyle(artStyle);

                Analytics.logPageEventDetail(ANALYTICS_TAG, "艺术滤镜", "选择艺术滤镜" + artStyle.name);
                return true;
            }
        });
        artStyleListAdapter.setData(artStyles);
    }

    private void discardAndExitOnce() {
        featuresProgressDialog.dismiss();
        setResult(RESULT_CANCELED);
        scheduleRefresh();
    }

    private void discardAndExitTwice() {
        featuresProgressDialog.dismiss();
        setResult(RESULT_CANCELED);
        scheduleRefresh();
    }

    /**
     * The layer is added on the calling thread, and its motion is applied on the UI thread.
     */
    private void addImageLayerFromIntent(Intent data) {
        String path = data.getStringExtra("imagePath");
        Layer layer = project.addImageLayer(path);
        ThreadUtil.runOnUi(() -> applyInteractiveMotion(layer));
    }

    /**
     * A null bitmap only closes the dialog. Otherwise the file is saved on the calling thread
     * before the UI step runs.
     */
    private void saveFeatureBitmap(Bitmap bitmap, FeaturesProgressDialog dialog, String key) {
        if (bitmap == null) {
            dialog.dismiss();
            return;
        }
        BitmapUtil.saveBitmap(bitmap, key);

        ThreadUtil.runOnUi(() -> {
            finishFeatureApply(key, dialog, bitmap);
        });
    }

    private void showToolsMenu() {
        if (!hasSelectedLayer()) {
            return;
        }
        applyMenuState(0, 0);
        // Delayed 100 ms before scrolling, instead of scrolling straight after applyMenuState.
        toolsScrollView.postDelayed(() -> {
            scrollToTools();
        }, 100);
        Analytics.logPageEvent(ANALYTICS_TAG, "交互式教程_多图层_步骤三_工具");
    }

    /**
     * Forwards the touch to the bottom bar and then advances the tutorial whether or not the bar
     * consumed it. The bar's result is what is returned.
     */
    private boolean dispatchBottomTouch(MotionEvent event) {
        Log.e(TAG, "onUnConsume:1 ");
        boolean b = bottomBar.dispatchTouchEvent(event);
        showTutorialStep(2, 2);
        return b;
    }

    /**
     * The HSL values are reset, recorded and applied only when the selected layer has an adjust
     * with hsl. The adapter and seek bar ranges are refreshed either way. The icon strings must
     * parse as colors, or parseColor throws.
     */
    private void resetHslColors() {
        if (layerView != null && layerView.getLayer() != null) {
            Layer layer = layerView.getLayer();
            if (layer.adjust != null && layer.adjust.hsl != null) {
                layer.adjust.hsl.resetHSL();
                // Recorded after resetHSL and before applyAdjust.
                EditHistory.instance.recordHslChange(layerView);
                applyAdjust(layer.adjust);

                postHslUpdate(layer.adjust.hsl.paramHSL);
            }
        }
        hslColorAdapter.setSelectedIndex(selectedHslIndex);
        HSLColorIcon hslColorIcon = (HSLColorIcon) ShopManager.getInstance().getHslIcons().get(selectedHslIndex);
        sb_color_h.setColorRange(Color.parseColor(hslColorIcon.startH),
                Color.parseColor(hslColorIcon.endH));
        sb_color_s.setColorRange(Color.parseColor(hslColorIcon.startS),
                Color.parseColor(hslColorIcon.endS));
        sb_color_l.setColorRange(Color.parseColor(hslColorIcon.startL),
                Color.parseColor(hslColorIcon.endL));
    }

    /**
     * One dialog is created lazily and reused. Each call resets whether it can be dismissed.
     */
    private void showLoading(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    /**
     * Posted to hslMenu's queue, so the seek bars update on the UI thread after the current
     * frame's work.
     */
    private void postHslUpdate(@NonNull float[] paramHSL) {
        hslMenu.post(() -> setColorSeekBars(paramHSL));
    }


    /**
     * In select mode the button reads cancel and the merge button replaces the tab buttons.
     * Otherwise it reads Merge.
     */
    private void setLayerSelectMode(boolean selectMode) {
        if (selectMode) {
            btnLayersSelect.setSelected(true);
            btnLayersSelect.setText(R.string.cancel);
            tvLayersSelected.setVisibility(View.VISIBLE);
            tabLayersBtns.setVisibility(View.GONE);
            btnLayersMerge.setVisibility(View.VISIBLE);
            layerListAdapter2.setSelectMode(true);
        } else {
            btnLayersSelect.setSelected(false);
            btnLayersSelect.setText(R.string.Merge);
            tvLayersSelected.setVisibility(View.INVISIBLE);
            tabLayersBtns.setVisibility(View.VISIBLE);
            btnLayersMerge.setVisibility(View.GONE);
            layerListAdapter2.setSelectMode(false);
        }
    }

    /**
     * rlHide and rlHandle are always shown opposite to each other. Both layer lists are refreshed,
     * and the video frame is redrawn when a player exists.
     */
    private void setLayerHandleVisible(boolean visible) {
        rlHide.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        rlHandle.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        layerListAdapter.notifyDataSetChanged();
        layerListAdapter2.notifyDataSetChanged();
        if (videoPlayer != null) {
            videoPlayer.refreshFrame();
        }
    }

    private void initBlendList() {
        List<Blend> blends = ShopManager.getInstance().getBlends();

        blendListAdapter = new BlendListAdapter();
        blendListAdapter.setOnBlendSelectListener(blend -> onBlendSelected(blend));
        blendListAdapter.setBlends(blends);
    }

    /**
     * Runs under syncLock so only one of these renders proceeds at a time. isCancel is a
     * one-element array so the caller can flag cancellation into this method. It is checked once
     * before loading the source bitmap and once after.
     */
    private void renderArtStyle(ArtStyle artStyle, boolean[] isCancel, Layer layer, ApplyingDialog applyingDialog,
                                boolean curImage, ArtStyle image) {
        synchronized (syncLock) {
            Log.e(TAG, artStyle.name + " isCancel[0]: " + isCancel[0]);
            if (isCancel[0]) {
                return;
            }

            Bitmap srcBitmap = BitmapUtil.resizeBitmap(
                    layer.getArtStyleOriginalImage(project.id, true),
                    layer.width, layer.height);
            if (srcBitmap == null) {
                applyingDialog.dismiss();
                return;
            }
            // Cancelled while the source was loading. The resized copy has not been handed to
            // render yet, so it is recycled here.
            if (isCancel[0]) {
                srcBitmap.recycle();
                return;
            }
            Bitmap finalSrcBitmap = srcBitmap;
            artStyle.render(finalSrcBitmap, bitmap -> {
                onBitmapBlended(finalSrcBitmap, isCancel, artStyle, layer, curImage, image, applyingDialog, bitmap);
            });
        }
    }

    private void onLoadingDone3(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();
        openColorSplashEditor(layerView);
    }

    /**
     * Clears the bean cache and deletes the eraser handle image. It then copies the current image
     * over both the combine-crop and eraser originals before committing. This variant takes the
     * image bean from layerView's layer.
     */
    private void applyOperateImage(OperateImageBean bean, Layer operateLayer, Layer processLayer) {
        bean.clearCacheImage();
        FileUtils.deleteFile(operateLayer.getEraserHandleImage(project.id));
        FileUtils.copyFile(operateLayer.getImagePath(project.id), operateLayer.getCombineCropOriginalImage(project.id));
        FileUtils.copyFile(operateLayer.getImagePath(project.id), operateLayer.getEraserOriginalImage(project.id));
        OperateImageBean operateImageBean = layerView.getLayer().getImageBean(project.id);
        LayerOperations.instance.commitOperateImage(layerView, processLayer, bean, operateImageBean);
    }

    /**
     * Same file steps as applyOperateImage, but the image bean is taken from operateLayer. The
     * commit goes through commitOperateImageInner.
     */
    private void applyOperateImageInner(OperateImageBean bean, Layer operateLayer, Layer processLayer) {
        bean.clearCacheImage();
        FileUtils.deleteFile(operateLayer.getEraserHandleImage(project.id));
        FileUtils.copyFile(operateLayer.getImagePath(project.id), operateLayer.getCombineCropOriginalImage(project.id));
        FileUtils.copyFile(operateLayer.getImagePath(project.id), operateLayer.getEraserOriginalImage(project.id));
        OperateImageBean operateImageBean = operateLayer.getImageBean(project.id);
        LayerOperations.instance.commitOperateImageInner(layerView, processLayer, bean, operateImageBean);
    }

    private void showPreviewAsync(Bitmap bitmap) {
        ThreadUtil.runOnUi(() -> showPreview(bitmap));
    }

    /**
     * Quietly ignored if the project or progress dialog is already gone. A failed result, or a
     * dialog the user has closed, cancels the screen with a toast.
     */
    private void onFeatureTemplateResult(boolean success, Object result) {
        if (project == null || featuresProgressDialog == null) {
            return;
        }
        if (!success || !featuresProgressDialog.isShowing()) {
            ToastUtil.show(R.string.Recognition_failed_try_later);
            setResult(RESULT_CANCELED);
            scheduleRefresh();
            return;
        }
        try {
            // result must be a List<String> that runs parallel to feature.params.ls. Path i
            // belongs to feature layer i. A shorter list, or an idx outside project.layers, throws
            // and is handled in the catch.
            List<String> paths = (List<String>) result;
            for (int i = 0; i < feature.params.ls.size(); i++) {
                FeatureLayer featureLayer = feature.params.ls.get(i);
                Layer layer = project.layers.get(featureLayer.idx);
                selectLayerById(layer.id);
                String path = paths.get(i);
                addLayerFromImage(featureLayer, layer, path, true);
            }
            videoPlayer.refreshFrame();
        } catch (Exception e) {
            featuresProgressDialog.dismiss();
            setResult(RESULT_CANCELED);
            scheduleRefresh();
            Log.e(TAG, "setFeatureTemplate: ", e);
        }

        featuresProgressDialog.dismiss();
        applyFeatureCommands();
    }

    /**
     * Every event goes to subSeekBar. On ACTION_UP, the tutorial advance is also scheduled 100 ms
     * later.
     */
    private boolean onSubSeekTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            subSeekBar.postDelayed(() -> {
                onSeekBarTouchDone();
            }, 100);

            Analytics.logPageEvent(ANALYTICS_TAG, "交互式教程_调整_步骤二_对比度_调节轴");
        }
        return subSeekBar.dispatchTouchEvent(event);
    }

    private void onSeekBarTouchDone() {
        showTutorialStep(1, 0);
        interactiveDialog.setInteractionEnabled(true);
    }

    private void showContainerHint() {
        interactiveDialog.showIn(container);
    }

    private void openTextInput(String text, int gravity, int sourceFlag, LoadingDialog loadingDialog) {
        Intent intent = new Intent(this, TextAdvanceActivity.class);
        intent.putExtra("text", text);
        intent.putExtra("gravity", gravity);
        intent.putExtra("projectId", project.id);
        intent.putExtra("sourceFlag", sourceFlag);
        intent.putExtra("projectImagePath", project.getImagePath());
        startActivityForResult(intent, REQUEST_CODE_EDIT_TEXT);
        loadingDialog.dismiss();
        Analytics.logPageEventDetail(ANALYTICS_TAG, "文字", "输入确定");
    }

    /**
     * Switches the rotate menu between its rotate and skew panels. Entering skew mode does nothing
     * if skew is already selected or there is no layer. In that case the tab selection is left as
     * it was too.
     */
    private void setRotateSkewMode(boolean skewMode) {
        if (skewMode) {
            if (tvSkew.isSelected()) {
                return;
            }
            if (layerView == null) {
                return;
            }
            Layer layer = layerView.getLayer();
            if (layer == null) {
                return;
            }
            // Captured only on entry to skew mode, because the early return above keeps a repeat
            // tap from overwriting it. The ruler and label restart at 0.
            baseRotation = layer.rotation;
            ruler.setCurrentItem(String.valueOf(0));
            skewNumber.setText(String.valueOf(0));
            rotateMenuRotate.setVisibility(View.GONE);
            rotateMenuSkew.setVisibility(View.VISIBLE);
        } else {
            rotateMenuRotate.setVisibility(View.VISIBLE);
            rotateMenuSkew.setVisibility(View.GONE);
        }

        tvRotate.setSelected(!skewMode);
        tvSkew.setSelected(skewMode);
    }
}
