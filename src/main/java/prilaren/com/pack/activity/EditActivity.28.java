package prilaren.com.pack.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.prilaren.process.task.ProcessTask;
import com.prilaren.utils.FileUtils;
import com.pic.master.R;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import prilaren.com.pack.adapter.ArtStyleGroupAdapter;
import prilaren.com.pack.adapter.ArtStyleListAdapter;
import prilaren.com.pack.adapter.BlendListAdapter;
import prilaren.com.pack.adapter.ColorIconAdapter;
import prilaren.com.pack.adapter.EffectListAdapter;
import prilaren.com.pack.adapter.FilterFavoriteAdapter;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.analytics.ResultCallback;
import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.Blend;
import prilaren.com.pack.bean.FilterOpConfig;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.adjust.Highlight;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.feature.FeatureLayer;
import prilaren.com.pack.bean.feature.FeatureStep;
import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.dialog.ArtStyleDialog;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.command.EditStep;
import prilaren.com.pack.edit.command.HighlightOperations;
import prilaren.com.pack.command.LayerOperations;
import prilaren.com.pack.effect.FeatureEffectUtils;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.interactive.InteractiveManager;
import prilaren.com.pack.util.BitmapMaskUtils;
import prilaren.com.pack.util.BitmapUtil;
import prilaren.com.pack.util.DensityUtil;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.OutlineUtils;
import prilaren.com.pack.util.RectUtils;
import prilaren.com.pack.util.ThreadUtil;
import prilaren.com.pack.video.gpuimage.BaseFilter;
import prilaren.com.pack.video.gpuimage.BitmapBlendFilter;
import prilaren.com.pack.video.gpuimage.blend.ExposureBlendFilter;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.ColorPicker.ColorSeekBar;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.view.NumberSeekBar;
import prilaren.com.pack.view.OkStickersLayout;
import prilaren.com.pack.view.ScaleRelativeLayout;
import prilaren.com.pack.view.WrapRecycleView.WrapRecyclerView;

public class EditActivity extends Activity implements VideoPlayer.VideoPlayerListener {

    private ArtStyleGroupAdapter artStyleGroupAdapter;

    private ArtStyleListAdapter artStyleListAdapter;

    private EffectListAdapter effectListAdapter;

    private BlendListAdapter blendListAdapter;

    private Project project;

    private boolean changed;

    private LayerView layerView;

    private VideoPlayer videoPlayer;

    private RectUtils.CanvasSize2 canvasSize;

    private FeaturesProgressDialog featuresProgressDialog;

    private Runnable pendingRunnable;

    @BindView(R.id.container)
    ViewGroup container;

    @BindView(R.id.rootView)
    ViewGroup rootView;

    @BindView(R.id.videoTextureView)
    VideoTextureView videoTextureView;

    @BindView(R.id.toolsScrollView)
    HorizontalScrollView toolsScrollView;

    @BindView(R.id.rvList)
    RecyclerView rvList;

    @BindView(R.id.subSeekBar)
    NumberSeekBar subSeekBar;

    @BindView(R.id.skyIntensitySeekBar)
    SeekBar skyIntensitySeekBar;

    @BindView(R.id.tabAlbum)
    ScaleRelativeLayout tabAlbum;

    @BindView(R.id.tabOverLayer)
    OkStickersLayout tabOverLayer;

    @BindView(R.id.rgHighlight)
    RadioGroup rgHighlight;

    @BindView(R.id.textHighlight)
    TextView textHighlight;

    @BindView(R.id.rv_highlight)
    WrapRecyclerView rv_highlight;

    @BindView(R.id.highlightNumber)
    RelativeLayout highlightNumber;

    @BindView(R.id.sb_color_highlight)
    ColorSeekBar sb_color_highlight;

    @BindView(R.id.llSeekHighlight)
    View llSeekHighlight;

    private ColorIconAdapter colorIconAdapter;

    private FilterFavoriteAdapter filterFavoriteAdapter;

    private Feature feature;

    private EditStep[] operations;

    private Interactive interactive;

    private Interactive currentInteractive;

    private InteractiveDialog interactiveDialog;

    private int toolboxIndex = 0;

    private boolean activityResultReady = false;

    private void applyArtStyleImage(boolean[] cancelled, Layer layer, String imagePath, ArtStyle style, boolean recordHistory,
                                    ArtStyle previousStyle, ArtStyleDialog dialog) {
        // cancelled is a one-element array so the caller can flip it after this work was
        // scheduled. A cancelled run does nothing.
        if (cancelled[0]) {
            return;
        }
        if (!isFinishing() && !isDestroyed()) {
            // The layer copy and old image bean are taken before changeImage, so the callback can
            // record the change with the state from before the swap.
            Layer layerCopy = new Layer();
            layerCopy.copyFromLayer(layer);
            OperateImageBean imageBean = layer.getImageBean(project.id);
            layer.changeImage(imagePath, project.id, true, false,
                    path -> onArtStyleImageChanged(layer, style, recordHistory, layerCopy, previousStyle, imageBean, dialog, path));
        }
    }

    private void applyRotatedLayerResult(Layer oldLayer, int maxSide, int padding, int bitmapWith, float rotation,
                                         OperateImageBean oldOperateImageBean, Layer oldLayerCopy, String newImagePath
    ) {
        // The layer gets a fresh random id after the image is replaced.
        oldLayer.id = UUID.randomUUID().getLeastSignificantBits();
        // The size grows by the padding on every side. maxSide 800, bitmapWith 600 and padding 20
        // give 840 x 640.
        oldLayer.width = maxSide + padding * 2;
        oldLayer.height = bitmapWith + padding * 2;
        oldLayer.rotation = rotation;

        Log.e("EditActivity", "onActivityResult: " + padding + "," + maxSide + "," + oldLayer.width);

        // Moving x and y back by the padding keeps the content where it was on the canvas after
        // the layer grew.
        oldLayer.x -= padding;
        oldLayer.y -= padding;

        oldLayer.isInitialized = true;
        // Old reshape vertexes belong to the previous size, so they are dropped before
        // reinitialising.
        oldLayer.reshapeVertexes = null;
        reinitLayer(oldLayer, canvasSize.width, canvasSize.height, null, true);
        ThreadUtil.runInBackground(() -> updateRotatedLayerImage(oldOperateImageBean, oldLayer, oldLayerCopy));
    }

    // 更新画布、裁剪图和擦除图，并记录图片替换
    private void updateRotatedLayerImage(OperateImageBean oldOperateImageBean, Layer layer, Layer oldLayerCopy) {
        oldOperateImageBean.clearCacheImage();
        // The old eraser work is dropped. The new image becomes the starting image for both crop
        // and eraser.
        FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getCombineCropOriginalImage(project.id));
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getEraserOriginalImage(project.id));
        OperateImageBean currentLayerImageBean = layer.getImageBean(project.id);
        // The undo record pairs the copy taken before the change with the bean for the new image.
        LayerOperations.INSTANCE.recordImageReplace(layerView, oldLayerCopy, oldOperateImageBean, currentLayerImageBean);
    }

    private void updateImageLayerImage(OperateImageBean oldOperateImageBean, ImageLayer layer, Layer oldLayerCopy) {
        // Same steps as for a rotated layer, but recorded as an image-layer replacement.
        oldOperateImageBean.clearCacheImage();
        FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getCombineCropOriginalImage(project.id));
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getEraserOriginalImage(project.id));
        OperateImageBean currentLayerImageBean = layer.getImageBean(project.id);
        LayerOperations.INSTANCE.recordImageLayerReplace(layerView, oldLayerCopy, oldOperateImageBean, currentLayerImageBean);
    }

    // 按特效图层的第三步处理结果图，保存后回到主线程
    private void processFeatureBitmap(Bitmap bitmap, FeatureLayer featureLayer, Layer layer, Dialog dialog, ResultCallback callback) {
        Runnable onApplied;
        String resultPath;
        if (bitmap != null) {
            if (featureLayer.needTrim()) {
                bitmap = BitmapUtil.trim(bitmap, null);
            }
            // Only the third step (index 2) changes the bitmap here, and only when there are at
            // least three steps. Shorter step lists keep the trimmed or raw bitmap as it is.
            if (featureLayer.steps.size() >= 3) {
                FeatureStep step = featureLayer.steps.get(2);
                if (step != null && "remould".equals(step.type) && step.params != null
                        && "DrippingFilter".equals(step.params.name)) {
                    bitmap = FeatureEffectUtils.applyDripping(bitmap, step.params.remouldParams.getDrippingMaskLocalPath(),
                            step.params.remouldParams.ratio);
                } else if (step != null && "fill".equals(step.type) && step.params != null
                        && !TextUtils.isEmpty(step.params.color)) {
                    bitmap = FeatureEffectUtils.fillColor(bitmap, step.params.color);
                } else if (step != null && "outline".equals(step.type) && step.params != null
                        && !TextUtils.isEmpty(step.params.color)) {
                    bitmap = FeatureEffectUtils.drawOutline(bitmap, step.params.getColorRgb());
                } else if (step != null && "mergeInLayer".equals(step.type)) {
                    // An inset of 0 leaves the bitmap unchanged, so no layer image is decoded in
                    // that case.
                    if (step.params != null && step.params.inset != 0.0F) {
                        bitmap = FeatureEffectUtils.mergeInLayer(BitmapFactory.decodeFile(layer.getImagePath(project.id)), bitmap,
                                step.params.inset);
                    }
                }
            }
            // A null from any step above ends with a null path and no apply action.
            // onFeatureProcessed always runs, so the dialog and callback are still handled.
            if (bitmap != null) {
                String path = FileUtil.newImagePath();
                BitmapUtil.saveBitmap(bitmap, path);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                // The lambda captures the saved path, not the bitmap, which has already been
                // recycled.
                onApplied = () -> applyFeatureLayerResult(layer, featureLayer, path);
                resultPath = path;
            } else {
                onApplied = null;
                resultPath = null;
            }
        } else {
            onApplied = null;
            resultPath = null;
        }
        // Copies of the results, because a lambda can only capture effectively final locals.
        Runnable finalOnApplied = onApplied;
        String finalResultPath = resultPath;
        ThreadUtil.runOnUi(() -> onFeatureProcessed(dialog, finalOnApplied, callback, finalResultPath));
    }

    private void applyFeatureLayerImage(List featureLayers, int index, String imagePath) {
        Layer layer = project.layers.get(((FeatureLayer) featureLayers.get(index)).idx);
        selectLayerById(layer.id);
        addLayerFromPath(layer, imagePath, false);
    }

    private void bindIntensitySeekBar(LoadingDialog loadingDialog, Layer sky, List<FilterOpConfig> faceBlendConfigs, List<BitmapBlendFilter> glowFilters, List<ExposureBlendFilter> exposureFilters) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        skyIntensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && sky != null) {
                    // Progress maps to a 0..1 percent, for example 50 gives 0.5. Only user moves
                    // apply it, so setProgress calls from code change nothing.
                    float size = progress / 100f;
                    for (FilterOpConfig filterOpConfig : faceBlendConfigs) {
                        filterOpConfig.percent = size;
                    }
                    for (BitmapBlendFilter filter : glowFilters) {
                        filter.setPercent(size);
                    }
                    for (ExposureBlendFilter filter : exposureFilters) {
                        filter.setPercent(size);
                    }
                    // Marking the texture as changed makes the next render use the new percent.
                    sky.isChangeTexture = true;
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
                // One filter change is recorded per drag, when the finger lifts, not for each
                // move.
                LayerOperations.INSTANCE.recordFilterChange(layerView);
            }
        });
    }

    private boolean dispatchSubSeekBarTouch2(MotionEvent ev) {
        return subSeekBar.dispatchTouchEvent(ev);
    }

    private void initInteractiveTutorial() {
        if (interactive == null || interactive.getSteps() == null) {
            return;
        }

        Analytics.sendEvent("编辑页面", "交互式教程_" + interactive.getLcZhName() + "_点击");
        InteractiveManager.getInstance().markUsed(interactive.id);
        currentInteractive = InteractiveManager.getInstance().getInteractive(interactive.id);

        // One slot for each tutorial step.
        operations = new EditStep[interactive.getSteps().size()];
        showTutorialStep(0, 0);
        // Selection is cleared and stickers are made unselectable while the tutorial runs.
        selectOperateImage(null);

        tabOverLayer.setStickerSelectable(false);
    }

    private void startArtTutorialStep() {
        Analytics.sendEvent("编辑页面", "交互式教程_" + interactive.getLcZhName() + "_步骤二_点击艺术");

        selectLayerById(project.layers.get(0).id);

        artStyleGroupAdapter.setSelectedPosition(0);
        applyMenuState(1, 3);

        rvList.postDelayed(() -> showInteractiveTip(), 100L);
    }

    private void confirmAdjustStep() {
        closeSubMenu(true, false);

        showTutorialStep(2, 4);
        Analytics.sendEvent("编辑页面", "交互式教程_调整_步骤三_确定");
    }

    /**
     * The counter ends one past the index of the blend whose id is 2, or at the list size if none
     * matches. The scroll target adds one more: a match at index 3 gives 4, then scrolls to 5.
     */
    private void scrollToBlendItem() {
        int position = 0;
        for (Blend blend : blendListAdapter.getBlends()) {
            position++;
            if (blend.id == 2) {
                break;
            }
        }
        rvList.smoothScrollToPosition(position + 1);
        showTutorialStep(2, 2);
    }

    private void showFirstTool() {
        applyLayerEdit(1);
    }

    private void onFeatureBitmapSaved(FeaturesProgressDialog show, String imagePath, Bitmap originalBitmap, Bitmap featureBitmap, ProcessTask task, int type) {
        // A dismissed dialog means the work was abandoned, so the result is dropped.
        if (show == null || !show.isShowing()) {
            return;
        }

        if (featureBitmap == null) {
            featuresProgressDialog.dismiss();
        } else {
            BitmapUtil.saveBitmap(featureBitmap, imagePath);
            if (!originalBitmap.isRecycled()) {
                originalBitmap.recycle();
            }

            String effectPath = FileUtil.getDirPath(".temp") + FileUtil.generateName() + ".png";
            // The emboss path needs both params.ls and the emboss flag. Otherwise "glory" has its
            // own effect, and every other feature uses the plain path.
            if (feature.params != null && feature.params.ls != null && feature.params.emboss) {
                applyEffectAsync(show, featureBitmap, effectPath);
            } else {
                if ("glory".equals(feature.feature)) {
                    applyGloryEffectAsync(show, featureBitmap);
                } else {
                    applyBitmapAsync(show, featureBitmap, effectPath);
                }
            }
        }
    }

    // 生成着色蒙版图和描边图，保存后回到主线程
    private void createOutlineImages(Bitmap bitmap, Bitmap maskBitmap, ProcessTask task, int type) {
        String colorPath = FileUtil.getDirPath(".temp") + FileUtil.generateName() + ".png";
        Bitmap colorBitmap = BitmapMaskUtils.colorize(maskBitmap, "#c1512a");
        if (colorBitmap == null) {
            featuresProgressDialog.dismiss();
            return;
        }
        BitmapUtil.saveBitmap(colorBitmap, colorPath);
        String outlinePath = FileUtil.getDirPath(".temp") + FileUtil.generateName() + ".png";
        // Both outline widths scale with the mask width: a 1000 px mask gives a 10 px white (-1)
        // inner outline, then a 5 px opaque black (-16777216) outline drawn around that result.
        Bitmap innerOutline = OutlineUtils.drawOutline(maskBitmap, OutlineUtils.detectEdges(maskBitmap),
                maskBitmap.getWidth() * 1.0F / 100.0F, -1);
        if (innerOutline == null) {
            featuresProgressDialog.dismiss();
            return;
        }
        Bitmap outerOutline = OutlineUtils.drawOutline(innerOutline, OutlineUtils.detectEdges(innerOutline),
                maskBitmap.getWidth() * 1.0F / 200.0F, -16777216);
        if (outerOutline == null) {
            featuresProgressDialog.dismiss();
            return;
        }
        BitmapUtil.saveBitmap(outerOutline, outlinePath);
        // Every bitmap is recycled only after both files are saved, so only the two paths cross to
        // the UI thread.
        if (!colorBitmap.isRecycled()) {
            colorBitmap.recycle();
        }
        if (!outerOutline.isRecycled()) {
            outerOutline.recycle();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (!maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
        ThreadUtil.runOnUi(() -> onOutlinesSaved(colorPath, outlinePath));
    }

    private void dismissAndContinue(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();
        continueEditing();
    }

    private void showContainerHint2() {
        interactiveDialog.showIn(container);
    }

    private void openAgingEditor(Layer currentLayer, LoadingDialog loadingDialog) {
        Intent intent = new Intent(this, AgingActivity.class);
        intent.putExtra("toolboxIndex", toolboxIndex);
        intent.putExtra("imagePath", currentLayer.getImagePath(project.id));
        intent.putExtra("projectId", project.id);
        intent.putExtra("projectImagePath", project.getImagePath());

        // The layer's rect and rotation go with the image, so the result can be matched to the
        // layer. It returns with request code 3011.
        RectUtils.CanvasSize2 rect = new RectUtils.CanvasSize2(currentLayer.x, currentLayer.y, currentLayer.width, currentLayer.height);
        intent.putExtra("rect", rect);
        intent.putExtra("rotation", currentLayer.rotation);
        startActivityForResult(intent, 3011);
        loadingDialog.dismiss();
    }

    private void openBackgroundEditor(LoadingDialog loadingDialog) {
        Intent intent = new Intent(this, BackgroundActivity.class);
        intent.putExtra("imagePath", project.getImagePath());
        startActivityForResult(intent, 3026);
        loadingDialog.dismiss();
    }

    private boolean selectStickerAt(float clickX, float clickY) {
        //防止被其他图遮挡
        for (int i = tabOverLayer.getChildCount() - 1; i >= 0; i--) {
            View childAt = tabOverLayer.getChildAt(i);
            if (!(childAt instanceof LayerView)) {
                continue;
            }

            LayerView operateImage = (LayerView) childAt;
            if (OkStickersLayout.isTouchInside(operateImage, clickX, clickY)) {
                //已经被选中了，再次点击时不切换
                if (operateImage.isCurrent()) {
                    return false;
                }

                if (!operateImage.isLocked() && operateImage.isSelectable() && operateImage.isEnabled()) {
                    selectOperateImage(operateImage);
                    return true;
                }
            }
        }

        return false;
    }

    private void checkStickerLayer(LayerView view) {
        if (view != null && view.getLayer() == null) {
        }
    }

    private void selectLayerById(long layerId) {
        selectOperateImage(findLayerViewById(layerId));
    }

    private void selectLayerIfAlbumHidden(Layer layer, Layer otherLayer) {
        if (tabAlbum.getVisibility() == View.VISIBLE) {
            return;
        }
        selectLayerById(layer.id);
        updateLayerPanel();
    }

    private void syncArtStyleGroupSelection() {
        int position = artStyleListAdapter.getSelectedGroupPosition();
        artStyleGroupAdapter.setSelectedPosition(position);
        rvList.scrollToPosition(position);
    }

    private void positionToolPopup(View targetView) {
        // Subtracting the scroll offset gives the tool's visible x position inside the scroll
        // view.
        interactiveDialog.setHighlightBounds(targetView.getLeft() - toolsScrollView.getScrollX(), -2, targetView.getWidth(), -2);
    }

    private void finishLoading2() {
        initViews();
        initToolbar();
        handleToolboxIntent();
        handleNewPackType();

        openShopItem();
        initFeature();
        initInteractiveTutorial();
        // Set only after all setup above has run.
        activityResultReady = true;

        // Refreshes the editor views 200 ms after setup.
        rootView.postDelayed(this::refreshEditorViews, 200);

        // When a pending task exists, a loading dialog covers the 2 s before finishLoadingTask
        // runs it.
        if (pendingRunnable != null) {
            LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show();

            rootView.postDelayed(() -> finishLoadingTask(loadingDialog), 2000);
        }
    }

    private void initHighlightPanel() {
        (colorIconAdapter = new ColorIconAdapter()).setOnItemClickListener(info -> applyHighlightColor(info));
        rgHighlight.setOnCheckedChangeListener((group, checkedId) -> syncHighlightFromLayer(group, checkedId));
        sb_color_highlight.setOnMoveListener(new ColorSeekBar.OnMoveListener() {
            @Override
            public void onStartMove(float x) {
                highlightNumber.setVisibility(View.INVISIBLE);
                // The state before the drag is recorded once at the start, so the whole drag
                // undoes as one step.
                HighlightOperations.INSTANCE.recordBefore(layerView);
            }

            @Override
            public void onMove(float x, float progress) {
                // 已到两端时不再更新
                if (x < DensityUtil.dp2px(8.0F) && "-100".equals(textHighlight.getText().toString())
                        || x > sb_color_highlight.getWidth() - DensityUtil.dp2px(8.0F)
                        && "100".contentEquals(textHighlight.getText().toString())) {
                    return;
                }
                // The number follows the thumb's x, shifted left by half of 27dp.
                highlightNumber.setTranslationX(sb_color_highlight.getX() + x - DensityUtil.dp2px(27.0F) / 2.0F);
                highlightNumber.setTranslationY(llSeekHighlight.getY() + DensityUtil.dp2px(0.0F));
                // The label shows progress times 100, cut toward zero: 0.456 shows 45, and -1
                // shows -100.
                textHighlight.setText(String.valueOf((int) (100.0F * progress)));
                setHighlightProgress(progress);
            }

            @Override
            public void onStopMove() {
                highlightNumber.setVisibility(View.VISIBLE);
            }
        });
        colorIconAdapter.setData(new ArrayList<>(Highlight.shadowsColors));
        rv_highlight.setHasFixedSize(true);
        rv_highlight.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_highlight.setAdapter(colorIconAdapter);
    }

    private void addStickerLayer(String layerImagePath) {
        // Nothing is added before the project, layer view and canvas size exist.
        if (project == null || layerView == null || project.layers == null || canvasSize == null) {
            return;
        }
        Layer newLayer = project.addImageLayer(layerImagePath);
        newLayer.stickerScaleType = 5;
        initLayer(newLayer, canvasSize.width, canvasSize.height, null, true);

        // The add is recorded before any texture handling, so undo covers the layer even when no
        // player exists.
        LayerOperations.INSTANCE.recordAddLayer(layerView);

        if (videoPlayer != null) {
            // The layer's GL texture is deleted on the GL thread, where GL calls must run. The id
            // is then reset to -1.
            if (newLayer.textureId != -1) {
                int[] delete = {newLayer.textureId};
                videoTextureView.queueOnGLThread(() -> GLES20.glDeleteTextures(1, delete, 0));
                newLayer.textureId = -1;
            }
            featuresProgressDialog.dismiss();
        }
    }

    private void onLoadCompleted(Boolean ok) {
        // The result flag is ignored. Loading always finishes, posted to the UI thread.
        rootView.post(EditActivity.this::finishLoading2);
    }

    private void saveLayerImageCopy(String duplicateImagePath) {
        BitmapMaskUtils.copyImage(layerView.getLayer().getImagePath(project.id), duplicateImagePath);
        // The layer is added on the UI thread only after the file copy returns.
        ThreadUtil.runOnUi(() -> addStickerLayer(duplicateImagePath));
    }

    private void onFeatureBitmapReady(FeatureLayer featureLayer, Layer layer, ResultCallback callback, Bitmap bitmap, Dialog dialog) {
        // The bitmap is processed only while the dialog is still showing and a project exists.
        // Otherwise nothing else holds it, so it is recycled here.
        if (dialog != null && dialog.isShowing() && project != null) {
            ThreadUtil.runInBackground(() -> processFeatureBitmap(bitmap, featureLayer, layer, dialog, callback));
            return;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private void applyLayerImage(Layer oldLayer, String imagePath) {
        selectLayerById(oldLayer.id);
        addLayerFromPath(oldLayer, imagePath, false);
    }

    private void applySkyFilter(BaseFilter filter, Layer layer) {
        // The filter is initialised once, the first time it is used. Its output size always
        // follows the texture view.
        if (!filter.isInitialized()) {
            filter.init();
        }
        filter.setOutputSize(videoTextureView.getWidth(), videoTextureView.getHeight());
        layer.skyFilter.filter = filter;
        layer.isChangeTexture = true;
        VideoPlayer player = videoPlayer;
        if (player != null) {
            player.requestRender();
        }
    }
}
