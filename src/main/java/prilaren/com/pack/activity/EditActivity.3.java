package prilaren.com.pack.activity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.prilaren.segment.SegmentEngine;
import com.prilaren.utils.FileUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import prilaren.com.pack.adapter.ArtStyleListAdapter;
import prilaren.com.pack.adapter.BlendListAdapter;
import prilaren.com.pack.adapter.CanvasSizeAdapter;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.analytics.ResultCallback;
import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.ArtType;
import prilaren.com.pack.bean.Blend;
import prilaren.com.pack.bean.CanvasSize;
import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.FilterGroup;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.TutorialAdvance;
import prilaren.com.pack.bean.Watercolor;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.databinding.ActivityEditBinding;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.ProgressDialog;
import prilaren.com.pack.event.ChoseMaterialEvent;
import prilaren.com.pack.command.EditStep;
import prilaren.com.pack.command.LayerOperations;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.interactive.InteractiveFinishDialog;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.state.EditorState;
import prilaren.com.pack.util.BitmapFilterUtils;
import prilaren.com.pack.util.BitmapMaskUtils;
import prilaren.com.pack.util.BitmapUtil;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.RecyclerScrollUtils;
import prilaren.com.pack.util.RectUtils;
import prilaren.com.pack.util.ThreadUtil;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.view.OkStickersLayout;
import prilaren.com.pack.view.ShapeMaskView;
import prilaren.com.pack.view.SkewHelperView;
import prilaren.com.pack.view.ruler.RulerListener;
import prilaren.com.pack.view.ruler.ScrollRulerLayout;

public class EditActivity extends Activity implements VideoPlayer.VideoPlayerListener {

    private CanvasSizeAdapter canvasSizeAdapter;
    private BlendListAdapter blendListAdapter;
    private FeaturesProgressDialog featuresProgressDialog;
    private ActivityEditBinding binding;
    private List<FilterGroup> filterGroups;
    private List<Filter> filters;
    private ArtStyleListAdapter artStyleListAdapter;
    private Feature feature;
    @BindView(com.pic.master.R.id.container)
    ViewGroup container;
    private Interactive interactive;
    @BindView(com.pic.master.R.id.filterMenu)
    View filterMenu;
    private InteractiveDialog interactiveDialog;
    @BindView(com.pic.master.R.id.ivContrast)
    ImageView ivContrast;
    @BindView(com.pic.master.R.id.ivEditEye)
    ImageView ivEditEye;
    private int stepIndex;
    private EditStep[] operations;
    private boolean useSelfPic;
    private Project project;
    private VideoPlayer videoPlayer;
    @BindView(com.pic.master.R.id.ruler)
    ScrollRulerLayout ruler;
    @BindView(com.pic.master.R.id.rvList)
    RecyclerView rvList;
    private RectUtils.CanvasSize2 canvasSize;
    @BindView(com.pic.master.R.id.shapeMaskView)
    ShapeMaskView shapeMaskView;
    @BindView(com.pic.master.R.id.skewHelperView)
    SkewHelperView skewHelperView;
    @BindView(com.pic.master.R.id.skewNumber)
    TextView skewNumber;
    @BindView(com.pic.master.R.id.tabContent)
    RelativeLayout tabContent;
    @BindView(com.pic.master.R.id.tabOverLayer)
    OkStickersLayout tabOverLayer;
    @BindView(com.pic.master.R.id.toolsScrollView)
    HorizontalScrollView toolsScrollView;
    private LayerView layerView;
    private LayerView frameSourceView;
    @BindView(com.pic.master.R.id.videoTextureView)
    VideoTextureView videoTextureView;
    private float baseRotation;
    private int mainTab = 0;
    private int subMode = 0;
    private InteractiveFinishDialog.Callback firstTutorialFinish = () -> {
        clearInteractive();
    };

    private void fillTwoLayers(String maskPath, String originPath) {
        if (project == null || layerView == null || project.layers == null || canvasSize == null) {
            return;
        }
        // The first layer listed in the feature params gets the mask image and the second gets the
        // original. Both indices must exist in project.layers.
        Layer bg = project.layers.get(feature.params.ls.get(0).idx);
        selectLayerById(bg.id);
        addLayerFromPath(bg, maskPath, false);

        Layer content = project.layers.get(feature.params.ls.get(1).idx);
        selectLayerById(content.id);
        addLayerFromPath(content, originPath, false);
        // x moves by a tenth of the old width before the width shrinks to four fifths, so the
        // horizontal center stays put. Example: width 500 at x=0 becomes width 400 at x=50, center
        // still 250. Reordering these lines would move the center.
        content.x = content.x + content.width / 10.0f;
        content.y = canvasSize.height / 5.0f;
        content.width = content.width / 5 * 4;
        content.height = content.height / 5 * 4;
        initLayer(content, canvasSize.width, canvasSize.height, null, true);
        // The progress dialog is dismissed only when a player exists.
        if (videoPlayer != null) {
            videoPlayer.requestRender();
            featuresProgressDialog.dismiss();
        }
    }

    private void addImageLayerFromPath(String imagePath) {
        if (project == null || layerView == null || layerView.getLayer() == null || canvasSize == null || videoPlayer == null) {
            return;
        }
        Layer selectedLayer = layerView.getLayer();
        // -1 marks a layer with no GL texture, so nothing is deleted for it.
        if (selectedLayer.textureId != -1) {
            // The id is copied into an array before textureId is reset to -1, so the deferred
            // GL-thread delete still sees the old id.
            int[] id = {selectedLayer.textureId};
            videoTextureView.runOnGLThread(() -> {
                GLES20.glDeleteTextures(1, id, 0);
            });
            selectedLayer.textureId = -1;
        }
        videoPlayer.requestRender();
        ImageLayer imageLayer = project.addImageLayer(imagePath);
        initImageLayer(imageLayer, canvasSize.width, canvasSize.height, null, true);
        LayerOperations.ImageSwapper.recordAddLayer(layerView);
        videoPlayer.requestRender();
        featuresProgressDialog.dismiss();
    }

    private void dismissAndRefresh(LoadingDialog dialog) {
        dialog.dismiss();
        startShapeActivity();
    }

    private void finishTextLayerEdit(Layer selectedLayer, TextLayer imageLayer, Intent imageData, String imageCategory, String imagePath) {
        initLayer(selectedLayer, canvasSize.width, canvasSize.height, null, true);
        ThreadUtil.runBackground(() -> {
            replaceLayerImage(imageLayer, imagePath, imageData, imageCategory, selectedLayer);
        });
    }

    private void refreshLater() {
        runAfterLoading(() -> showStickerPanel());
    }

    private void hideContainer() {
        interactiveDialog.hideIn(container);
    }

    private void startLoadingLayers(List<Layer> layers) {
        if (checkVipForExport(true, false, layers)) {
            return;
        }
        if (videoPlayer != null) {
            videoPlayer.prepareLayers(layers);
        }
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        // The capture starts 100 ms after the layers are handed to the player. A VIP check that
        // returns true stops everything before any dialog is shown.
        ThreadUtil.runBackgroundDelayed(() -> {
            captureFrameAndProcess(layers, dialog);
        }, 100);
    }

    private void applyArtStyle(ArtStyle artStyle, int saveHistory) {
        rvList.setSelected(false);
        if (layerView != null && layerView.getLayer() != null) {
            boolean inMain = mainTab == 1 && subMode == 3;
            if (inMain) {
                if (artStyle != null && artStyle.id != ArtStyle.original.id) {
                    ivContrast.setVisibility(View.VISIBLE);
                } else {
                    ivContrast.setVisibility(View.GONE);
                    hideView(filterMenu);
                }
            }
            // While the contrast toggle is selected, the menu visibility is still updated, but the
            // style selection and the layer are left untouched.
            if (ivContrast.isSelected()) {
                return;
            }
            artStyleListAdapter.setSelected(artStyle);
            if (inMain)
                RecyclerScrollUtils.scrollToCenter(rvList, artStyleListAdapter.getSelectedPosition(), saveHistory == 1 || saveHistory == 2);
            Layer layer = layerView.getLayer();
            // saveHistory above 0 stores a copy on the layer, or the original when null. With 0,
            // the layer's existing style is only re-rendered. The values 1 and 2 also make the
            // list scroll animate.
            if (saveHistory > 0) {
                layer.artStyle = artStyle == null ? ArtStyle.original : new ArtStyle(artStyle);
            }
            if (layer.artStyle != null && layer.artStyle.id != ArtStyle.original.id) {
                // Cartoon styles hide the layer list while other styles show loading. Both render
                // on the GL thread.
                if (layer.artStyle.getType() == ArtType.Cartoon) {
                    if (saveHistory > 0) {
                        hideLayerList();
                    }
                    videoTextureView.runOnGLThread(() -> renderCartoonStyle(layer, saveHistory));
                } else {
                    if (saveHistory > 0) {
                        showLoading(false);
                    }
                    videoTextureView.runOnGLThread(() -> applyStyleToLayer(layer));
                }
            }
        }
    }

    private void reloadCurrentLayer() {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }
        // The layer is deselected and released from the player before the fill screen opens. The
        // dialog cannot be cancelled, so it stays until openFillActivity runs.
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.setCancelable(false);
        dialog.show();
        Layer layer = layerView.getLayer();
        ivEditEye.setSelected(false);
        if (videoPlayer != null) {
            videoPlayer.setSelectedLayer(null);
            videoPlayer.releaseLayer(layer);
        }
        runAfterPreload(() -> {
            openFillActivity(layer, dialog);
        });
    }

    private void runAsyncCallback(ResultCallback<Boolean> iResultCallback) {
        ThreadUtil.runBackground(() -> {
            initVideoPlayer(iResultCallback);
        });
    }

    private void importMaterials(ChoseMaterialEvent dialog, String key) {
        // hasImported is set even when there is nothing to import. Each path is fed through
        // onActivityResult with request 2001 as if the user picked it. A null path or a closing
        // activity stops the loop and skips showing the layer list.
        List<TutorialAdvance.Material> materialList = dialog.getMaterials();
        project.hasImported.put(key, true);

        if (materialList == null || materialList.size() == 0) {
            return;
        }
        for (TutorialAdvance.Material material : materialList) {
            String path = material.getFilePath();
            if (path == null || isDestroyed() || isFinishing()) {
                return;
            }
            Intent data = new Intent();
            data.putExtra("imagePath", path);
            onActivityResult(2001, RESULT_OK, data);
        }
        setLayerListVisible(true);
    }

    private void loadWatercolorList() {
        // A copy is made so inserting the original entry at index 0 leaves the shop's list
        // unchanged.
        List<Watercolor> watercolors = new ArrayList<>(ShopManager.getInstance().getWatercolors());
        watercolors.add(0, Watercolor.original);
        ThreadUtil.runOnUi(() -> updateWatercolorList(watercolors));
    }

    private void handleImagePicked(Intent data, EditStep editStep) {
        createCustomSticker(data.getStringExtra("imagePath"));
        if (interactive == null) {
            return;
        }
        // The tutorial step is stored only while an interactive tutorial is running.
        operations[stepIndex] = editStep;
        showTutorialStep(1, 6);
    }

    private void saveProjectAndCountDown(CountDownLatch countDown) {
        if (project != null) {
            project.saveProjectInfo();
        }
        // The latch is counted down even without a project so a waiting thread is never left
        // blocked.
        countDown.countDown();
    }

    /**
     * Tasks run synchronously on the calling thread and are then cleared so they cannot run twice.
     * For the four listed projects, the dialog stays open and is handed to the background color
     * pick. Otherwise the first layer is selected, so project.layers must not be empty.
     */
    private void runFeatureTasks(List<Runnable> task, FeaturesProgressDialog featuresProgressDialog) {
        if (feature == null) {
            return;
        }
        if (feature.project != null &&
                (feature.project.equals("FEATURES_00108")
                        || feature.project.equals("FEATURES_00109")
                        || feature.project.equals("FEATURES_00128")
                        || feature.project.equals("FEATURES_00129"))) {
            for (int i = 0; i < task.size(); i++) {
                Runnable runnable = task.get(i);
                runnable.run();
            }
            task.clear();
            ThreadUtil.runBackground(() -> {
                runColorPick(featuresProgressDialog);
            });
        } else {
            for (int i = 0; i < task.size(); i++) {
                Runnable runnable = task.get(i);
                runnable.run();
            }
            task.clear();
            featuresProgressDialog.dismiss();
            selectLayerById(project.layers.get(0).id);
            applyFeatureCommands();
            if (videoPlayer != null) {
                videoPlayer.requestRender();
            }
        }
    }

    private void processWatercolorBitmap(Bitmap bitmap, String temp, FeaturesProgressDialog loadingDialog) {
        // The outline thickness is one fiftieth of the bitmap width, so a 1000 px bitmap gets a 20
        // px outline. Color.parseColor throws IllegalArgumentException on a malformed color
        // string.
        Bitmap bitmap1 = BitmapFilterUtils.drawOutline(bitmap, BitmapFilterUtils.findOutline(bitmap), bitmap.getWidth() * 1.0f / 50, Color.parseColor(feature.params.color));
        BitmapUtil.saveBitmap(bitmap1, temp);
        ThreadUtil.runOnUi(() -> {
            releaseAfterSave(temp, bitmap, bitmap1, loadingDialog);
        });
    }

    private void showTutorialStepFive() {
        updateMenuStateFlag(true);
        toolsScrollView.fullScroll(View.FOCUS_LEFT);
        showTutorialStep(4, 4);
        Analytics.logEvent("编辑页面", "交互式教程_裁剪_步骤五_应用不透明度");
    }

    private void hideContainerTutorial() {
        interactiveDialog.hideIn(container);
    }

    private void advanceTutorialStep() {
        showTutorialStep(2, 4);
    }

    private void openEraser(String layerPath, int layerId, Layer selectLayer, int selectLayerZo, LoadingDialog dialog) {
        EditorState.Holder.layerView = layerView;
        Intent intent = new Intent(this, EraserActivity.class);
        intent.putExtra("imagePath", layerPath);
        intent.putExtra("projectId", project.id);
        intent.putExtra("projectImagePath", project.getImagePath());
        intent.putExtra("layerIndex", layerId);
        intent.putExtra("rect", new RectUtils.CanvasSize2(selectLayer.x, selectLayer.y, selectLayer.width, selectLayer.height));
        intent.putExtra("rotation", selectLayer.rotation);
        // Tutorial extras are added only during an interactive tutorial. The result comes back
        // with request code 3001.
        intent.putExtra("eraserFrom", selectLayerZo);
        if (interactive != null) {
            intent.putExtra("interactiveId", interactive.id);
            intent.putExtra("stepIdx", stepIndex);
            intent.putExtra("isUseSelfPic", useSelfPic);
        }
        startActivityForResult(intent, 3001);
        dialog.dismiss();
    }

    public static boolean hasProjectLayers(Project project) {
        if (project == null) {
            return false;
        }
        return hasVipContent(project, project.layers);
    }

    private void applyBlend(Blend blend, int saveHistory) {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }
        Layer layer = layerView.getLayer();
        if (blend == null) {
            blend = Blend.original;
        }
        blendListAdapter.setSelected(blend);
        if (mainTab == 0 && subMode == 2) {
            RecyclerScrollUtils.scrollToCenter(rvList, blendListAdapter.getSelectedPosition(), saveHistory == 1 || saveHistory == 2);
        }
        // A null blend falls back to the original. isChangeTexture is set so the layer's texture
        // is rebuilt on the next render.
        layer.blend = blend;
        layer.isChangeTexture = true;
        if (videoPlayer != null) {
            videoPlayer.requestRender();
        }
    }

    private void prepareLayerForEdit(LayerView lv) {
        // When the selected layer belongs to a frame, the parent layer named by frame.layer is
        // edited instead. If that parent is not found, the selected layer is used.
        boolean isFromFrame = lv != null && lv.getLayer() != null && lv.getLayer().frame != null;
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.setCancelable(false);
        dialog.show();
        if (lv == null || lv.getLayer() == null) {
            runAfterPreload(() -> {
                openFrameEditorWithoutLayer(dialog);
            });
            return;
        }
        Layer selectedLayer = lv.getLayer();
        ivEditEye.setSelected(false);
        Layer frameLayer = selectedLayer;
        // The frame's own view is remembered and its layer released before the editor opens.
        if (isFromFrame && selectedLayer != null && selectedLayer.frame != null) {
            frameSourceView = lv;
            if (videoPlayer != null) {
                videoPlayer.releaseLayer(selectedLayer);
            }
            Layer parentLayer = project.getLayerById(selectedLayer.frame.layer);
            if (parentLayer != null) {
                frameLayer = parentLayer;
            }
        }
        Layer finalFrameLayer = frameLayer;
        runAfterPreload(() -> {
            openFrameEditor(finalFrameLayer, lv, isFromFrame, dialog);
        });
    }

    private void setupRuler() {
        ruler.setScrollSelected(new RulerListener() {
            @Override
            public void onSelected(String selectedValue) {
                if (selectedValue == null) {
                    return;
                }
                if (!hasSelectedLayer())
                    return;
                // Ruler values are offsets from baseRotation within -45 to 45. A non-numeric value
                // throws NumberFormatException. An unchanged rotation returns early so no
                // duplicate rotate step is recorded.
                float v = Float.parseFloat(selectedValue);
                if (v > 45 || v < -45) {
                    return;
                }
                if (baseRotation + v == layerView.getLayer().rotation) {
                    return;
                }
                layerView.setLayerRotation(baseRotation + v);
                skewNumber.setText(selectedValue);
                LayerOperations.ImageSwapper.recordRotate(layerView);
            }

            @Override
            public void onTouchChanged(boolean isTouch) {
                skewHelperView.setVisibility(isTouch ? View.VISIBLE : View.GONE);
            }
        });
        ruler.setRange(-45, 45, 1);
        ruler.setCurrentItem(String.valueOf(0));
    }

    /**
     * The unmasked bitmap is saved as photoA and the masked one as photoB before any bitmap is
     * recycled. Recycling first would leave nothing to save. Either null bitmap dismisses the
     * dialog and adds no layers.
     */
    private void saveCroppedBitmap(Bitmap segBitmap, Bitmap bitmap, SegmentEngine.FaceDetectResult result, int direction) {
        if (bitmap == null) {
            featuresProgressDialog.dismiss();
            return;
        }
        String photoA = FileUtil.getDir(".temp") + FileUtil.getTimeName() + ".png";
        BitmapUtil.saveBitmap(bitmap, photoA);
        String photoB = FileUtil.getDir(".temp") + FileUtil.getTimeName() + ".png";
        Bitmap newBitmap = BitmapMaskUtils.applyMask(bitmap, feature.params.name);
        if (newBitmap == null) {
            featuresProgressDialog.dismiss();
            return;
        }
        BitmapUtil.saveBitmap(newBitmap, photoB);
        if (!newBitmap.isRecycled()) {
            newBitmap.recycle();
        }
        if (segBitmap != null && !segBitmap.isRecycled()) {
            segBitmap.recycle();
        }
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // photoB, the masked image, becomes the background and photoA the foreground content.
        ThreadUtil.runOnUi(() -> {
            fillTwoLayers(photoB, photoA);
        });
    }

    private void saveLayerImageForEraser() {
        String path = FileUtil.getDir(".temp") + FileUtil.getTimeName() + ".png";
        BitmapMaskUtils.convertImage(layerView.getLayer().getImagePath(project.id), path);
        ThreadUtil.runOnUi(() -> {
            addImageLayerFromPath(path);
        });
    }

    private void dismissAndRefreshLayer(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();
        refreshLayerView(layerView, 1);
    }

    /**
     * The handle image is deleted and the current result is copied over both the eraser original
     * and the combine-crop original. This makes later eraser or crop edits start from this result.
     * The before and after beans are then recorded as one undoable change.
     */
    private void recordImageOperation(Layer selectLayer, OperateImageBean operateImageBean, Layer selectLayerC) {
        String afterHandle = selectLayer.getImagePath(project.id);
        String eraserHandle = selectLayer.getEraserHandleImage(project.id);
        String eraserOriginal = selectLayer.getEraserOriginalImage(project.id);
        String combineCrop = selectLayer.getCombineCropOriginalImage(project.id);
        operateImageBean.clearCacheImage();
        FileUtils.deleteFile(eraserHandle);
        FileUtils.copyFile(afterHandle, eraserOriginal);
        FileUtils.copyFile(afterHandle, combineCrop);
        OperateImageBean operateImageBeanAfter = new OperateImageBean(selectLayer.id, afterHandle, null, eraserOriginal, combineCrop);
        LayerOperations.ImageSwapper.recordImageChange(layerView, selectLayerC, operateImageBean, operateImageBeanAfter);
    }

    /**
     * A dialog that exists but is no longer showing stops here and nothing is refreshed. A null
     * dialog still leads to the delayed refresh.
     */
    private void dismissProgressThenRun(ProgressDialog progressDialog) {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                return;
            }
            progressDialog.dismiss();
        }
        ThreadUtil.runOnUiDelayed(() -> {
            refreshLater();
        }, 32);
    }

    private void startFlowTutorial() {
        selectArtStyle(ShopManager.getInstance().getArtStyle(100003));
        Analytics.logEvent("编辑页面", "交互式教程_" + interactive.getLcZhName() + "_步骤二_点击Flow2");
        showTutorialStep(1, 7);
        tabContent.postDelayed(() -> {
            showSaveGuide();
        }, 300);
    }

    private boolean checkProjectLayers() {
        return hasProStickers(project);
    }

    private void applyCanvasSize(CanvasSize canvasSize, int saveHistory) {
        // Null means the original size, built from the project dimensions. Any other value is
        // copied before it is stored in the project.
        if (canvasSize == null) {
            canvasSize = new CanvasSize(0, getString(com.pic.master.R.string.Original), project.width, project.height,
                    "resize_icon_original.png", 0, null);
        } else {
            canvasSize = new CanvasSize(canvasSize);
        }

        // Captured before updateFrameRect so updateUI below is true only when this.canvasSize
        // differs after that call. The parameter canvasSize shadows the field, so "this." always
        // means the canvas rect and the bare name means the chosen CanvasSize.
        float oldWidth = this.canvasSize.width;
        float oldHeight = this.canvasSize.height;
        RectF oldCropRect = (project.canvasSize == null) ? null : project.canvasSize.cropRect;

        project.canvasSize = canvasSize;
        shapeMaskView.setShapeType(canvasSize.shapeType);
        canvasSizeAdapter.setSelected(canvasSize);
        RecyclerScrollUtils.scrollToCenter(rvList, canvasSizeAdapter.getSelectedPosition(), saveHistory > 0);
        updateFrameRect(1f * canvasSize.width / canvasSize.height);
        boolean updateUI = this.canvasSize.width != oldWidth || this.canvasSize.height != oldHeight;

        // modify size of layers
        for (int i = 0; i < tabOverLayer.getChildCount(); i++) {
            View child = tabOverLayer.getChildAt(i);
            if (child instanceof LayerView) {
                LayerView layerView = (LayerView) child;
                Layer layer = layerView.getLayer();

                // saveHistory 2 means going from the original canvas to a cropped one, and 1 means
                // the reverse. Either branch runs only when the canvas rect actually changed.
                if (updateUI && canvasSize.cropRect != null && saveHistory == 2) {
                    // from original to crop
                    float scaleRatio = Math.max(this.canvasSize.width / canvasSize.cropRect.width(), this.canvasSize.height / canvasSize.cropRect.height());
                    // Worked example: with this.canvasSize 1000x800 and a 500x400 crop rect at
                    // left 100, top 50, scaleRatio is 2, so a layer at x=300 moves to (300-100)*2
                    // = 400 and doubles in size. Using the larger of the two ratios lets the crop
                    // rect cover the whole canvas.
                    layer.width *= scaleRatio;
                    layer.height *= scaleRatio;
                    layer.x = (layer.x - canvasSize.cropRect.left) * scaleRatio;
                    layer.y = (layer.y - canvasSize.cropRect.top) * scaleRatio;
                } else if (updateUI && oldCropRect != null && saveHistory == 1) {
                    // from crop to original
                    float scaleRatio = Math.max(oldWidth / oldCropRect.width(), oldHeight / oldCropRect.height());
                    // Reverses the crop branch using the old canvas size and the old crop rect.
                    // Width and height are truncated to int here only. Round trips can therefore
                    // lose a fraction of a pixel.
                    layer.width = (int) (layer.width / scaleRatio);
                    layer.height = (int) (layer.height / scaleRatio);
                    layer.x = layer.x / scaleRatio + oldCropRect.left;
                    layer.y = layer.y / scaleRatio + oldCropRect.top;
                } else {
                    // keep layers centered on the resized canvas
                    layer.x += (this.canvasSize.width - oldWidth) / 2;
                    layer.y += (this.canvasSize.height - oldHeight) / 2;
                }

                layerView.updateLayout(layer, this.canvasSize.width, this.canvasSize.height);
            }
        }
    }

}
