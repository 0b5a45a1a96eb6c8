package prilaren.com.pack.activity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import com.prilaren.utils.FileUtils;
import com.prilaren.utils.Logger;
import com.pic.master.R;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.Frame;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.StyleLayer;
import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.databinding.ActivityEditBinding;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.TipsDialog;
import prilaren.com.pack.dialog.TipsSheetDialog;
import prilaren.com.pack.command.EditStep;
import prilaren.com.pack.command.ImageSwapper;
import prilaren.com.pack.feature.text.StickerItem;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.manager.AppSettings;
import prilaren.com.pack.manager.CutoutManager;
import prilaren.com.pack.manager.TextStyleClipboard;
import prilaren.com.pack.purchase.PurchaseManager;
import prilaren.com.pack.utils.BitmapUtils;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.utils.ToastUtils;
import prilaren.com.pack.utils.prefs.PrefsManager;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.view.ReshapeView;
import prilaren.com.pack.view.StickerEditLayout;

/**
 * 编辑界面
 */
public class EditActivity extends Activity implements VideoPlayer.VideoPlayerListener {
    @BindView(R.id.container)
    ViewGroup container;
    @BindView(R.id.ivEditEye)
    ImageView ivEditEye;
    @BindView(R.id.rlHoldHint)
    RelativeLayout rlHoldHint;
    @BindView(R.id.videoTextureView)
    VideoTextureView videoTextureView;

    private VideoPlayer videoPlayer;

    private Project project;
    private boolean useSelfPic;

    private Interactive interactive;
    private InteractiveDialog interactiveDialog;

    /**
     * Index into operations at which the interactive step snapshot is stored.
     */
    private int stepIndex;
    private EditStep[] operations;
    private RectUtils.CanvasSize2 canvasSize;
    private LayerView layerView;
    private LayerView frameSourceView;
    private int changeCount;

    private StickerEditLayout stickerEditLayout;
    private ActivityEditBinding binding;
    private boolean stateFlag = false;

    /**
     * Both sheets are dismissed before the hidden effects are cleared.
     */
    private void onExportUnlockConfirmed(TipsSheetDialog tipsSheetDialog, TipsSheetDialog exportRestrictDialog, List hiddenLayers) {
        Analytics.logEvent("编辑页面", "导出_限免功能_移除_确定");
        tipsSheetDialog.dismiss();
        exportRestrictDialog.dismiss();
        clearHiddenEffects(hiddenLayers);
    }

    /**
     * Gives the layer a fresh random id and the passed geometry, and runs initLayer on the calling
     * thread. Then it updates the operate image in the background.
     */
    private void initNewImageLayer(Layer layer, int width, int height, float rotation, OperateImageBean imageBean, Layer originLayer, String imagePath) {
        // The id is the low 64 bits of a random UUID, so collisions are unlikely but not excluded.
        layer.id = UUID.randomUUID().getLeastSignificantBits();
        layer.width = width;
        layer.height = height;
        layer.rotation = rotation;
        layer.isInitialized = true;
        // Cleared so the new image does not carry the previous reshape vertexes.
        layer.reshapeVertexes = null;
        initLayer(layer, canvasSize.width, canvasSize.height, null, true);
        ThreadUtil.runInBackground(() -> {
            updateOperateImage(imageBean, layer, originLayer);
        });
    }

    /**
     * Does nothing, and never runs r, when there is no player or no project.
     */
    private void saveProjectHd(CountDownLatch latch, Runnable r) {
        if (videoPlayer == null || project == null) {
            return;
        }
        // Waits at most 10 seconds for the latch, then captures anyway. The timeout result is
        // ignored and an interrupt is only logged. This blocks the calling thread for that time.
        if (latch != null) {
            try {
                latch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        int videoTextureViewWidth = videoTextureView.getWidth();
        int videoTextureViewHeight = videoTextureView.getHeight();
        // An unedited project (changeCount 0) that has a stored canvas size is captured at that
        // size instead of the view's current size.
        if (project.canvasSize != null && changeCount == 0) {
            videoTextureViewWidth = project.canvasSize.width;
            videoTextureViewHeight = project.canvasSize.height;
        }
        Logger.log("EditActivity", "saveProjectHd: " + videoTextureViewWidth + " " + videoTextureViewHeight);
        videoPlayer.captureFrame(videoTextureViewWidth, videoTextureViewHeight, bitmap -> runWithBitmap(r, bitmap));
    }

    private void resetLayerImage(Layer layer, String newImagePath) {
        selectLayerById(layer.id);
        addLayerFromPath(layer, newImagePath, false);
    }

    private void hideHoldHint() {
        rlHoldHint.setVisibility(View.INVISIBLE);
    }

    private void refreshContainer() {
        interactiveDialog.showIn(container);
    }

    /**
     * useSelfPic is set before the new project opens. The 2002 result reads it to decide which
     * layer to select.
     */
    private void markInteractiveEdited() {
        useSelfPic = true;
        openNewProject();
    }

    private void applyDefaultMode() {
        showTutorialStep(1, 0);
    }

    /**
     * The canvas size goes out as a new CanvasSize2 built from canvasSize. The result comes back
     * under request code 3018, and the loading dialog is dismissed only after the launch.
     */
    private void openFrameEditor(LoadingDialog exportLoading) {
        Intent frameCutout = new Intent(EditActivity.this, FrameActivity.class);
        frameCutout.putExtra("projectId", project.id);
        frameCutout.putExtra("projectImagePath", project.getImagePath());
        frameCutout.putExtra("rect", new RectUtils.CanvasSize2(canvasSize));
        frameCutout.putExtra("fitCanvas", true);
        startActivityForResult(frameCutout, 3018);
        exportLoading.dismiss();
    }

    private void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results that arrive while the activity is finishing or destroyed, or before a project
        // exists, are dropped without touching any view.
        if (isFinishing() || isDestroyed() || project == null) {
            return;
        }
        // A cancelled or failed result, whatever the request code, drops the copied text style and
        // detaches both player listeners before leaving.
        if (resultCode != RESULT_OK) {
            TextStyleClipboard.instance.style = null;
            if (videoPlayer != null) {
                videoPlayer.setListener(null);
                videoPlayer.setFrameListener(null);
            }
            return;
        }
        // Only RESULT_OK gets past the check above, and RESULT_OK is -1, so the logged result code
        // is always the same.
        Logger.log("EditActivity", "onActivityResult: req=" + requestCode + ", resultCode=-1");
        switch (requestCode) {
            case 2000:
                // A stored 1 marks a save that was waiting on this result. It is set to 2 so the
                // save resumes only once, and this path skips the unlock message and
                // refreshVipState.
                if (PrefsManager.getInstance().getPrefs().getInt("saveTriggerVip", 0) == 1) {
                    PrefsManager.getInstance().getPrefs().putInt("saveTriggerVip", 2);
                    continueSave();
                    break;
                }
                if (PurchaseManager.isVip()) {
                    new TipsDialog(this, null, getString(R.string.unlock_successfully),
                            getString(R.string.ok)).show();
                }
                refreshVipState();
                break;
            case 2001:
                showLoadingDialog();
                // The loading dialog is shown on the UI thread before the picked image is
                // processed in the background.
                ThreadUtil.runInBackground(() -> processPickedImage(intent));
                break;
            case 2002: {
                if (useSelfPic && interactive != null) {
                    ImageSwapper.instance.setInteractiveMode(false);
                    int id = interactive.id;
                    // Interactive ids 4 and 7 select the second project layer and all others the
                    // first. For those ids project.layers must hold at least two entries, or get
                    // throws.
                    if (id == 4 || id == 7) {
                        selectLayerById(project.layers.get(1).id);
                    } else {
                        selectLayerById(project.layers.get(0).id);
                    }
                }
                if (layerView != null && layerView.getLayer() != null) {
                    Layer lastLayer = layerView.getLayer();
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    Layer originLayer = new ImageLayer();
                    originLayer.copyFromLayer(lastLayer, true);
                    // A missing extra means false.
                    boolean isRetainState = intent.getBooleanExtra("isRetainState", false);
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, isRetainState,
                            filePath -> onReplaceImageChanged(lastLayer, intent, target, originLayer, filePath));
                }
                break;
            }
            case 2003: {
                if (videoPlayer != null) {
                    videoPlayer.setListener(null);
                }
                boolean isModified = intent.getBooleanExtra("isModify", false);
                RectUtils.CanvasSize2 cutoutRect = (RectUtils.CanvasSize2) intent.getSerializableExtra("rect");
                // Without a rect no layer is added. A modified result instead restores layerView
                // through ImageSwapper and removes the sticker.
                if (cutoutRect == null) {
                    if (isModified) {
                        ImageSwapper.instance.restore(layerView);
                        removeSticker(layerView);
                    }
                    return;
                }
                if (isModified && layerView != null && layerView.getLayer() != null) {
                    Layer lastLayer = layerView.getLayer();
                    Layer originLayer = new Layer();
                    originLayer.copyFromLayer(lastLayer, true);
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> onDoodleChanged(lastLayer, cutoutRect, target, originLayer, filePath));
                    break;
                }
                // If the eye toggle is selected, it is toggled back before a new layer is added.
                // The brush, mosaic and frame add paths do the same.
                if (ivEditEye.isSelected()) {
                    toggleLayerVisibility();
                }
                Layer newLayer = project.addStyleLayer(intent.getStringExtra("imagePath"), StyleLayer.Type.DOODLE);
                newLayer.init(cutoutRect);
                addLayerView(newLayer, canvasSize.width, canvasSize.height, null, true);
                EditStep step = ImageSwapper.instance.snapshot(layerView);
                // The snapshot becomes the current interactive step only when an interactive
                // dialog exists. Type 11 also clears the current selection first.
                if (interactiveDialog != null) {
                    if (interactiveDialog.getInteractiveId() == 11) {
                        selectOperateImage(null);
                    }
                    interactiveDialog.setNextEnabled(true);
                    operations[stepIndex] = step;
                }
                break;
            }
            case 2004: {
                if (videoPlayer != null) {
                    videoPlayer.setListener(null);
                }
                boolean isModified = intent.getBooleanExtra("isModify", false);
                RectUtils.CanvasSize2 cutoutRect = (RectUtils.CanvasSize2) intent.getSerializableExtra("rect");
                ArrayList<Integer> brushIds = intent.getIntegerArrayListExtra("brushIds");
                if (cutoutRect == null) {
                    if (isModified) {
                        ImageSwapper.instance.restore(layerView);
                        removeSticker(layerView);
                    }
                    return;
                }
                Layer layer;
                if (isModified && layerView != null && layerView.getLayer() != null) {
                    layer = layerView.getLayer();
                    Layer originLayer = new Layer();
                    originLayer.copyFromLayer(layer);
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(layer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = layer.getImageBean(project.id);
                    layer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> onBrushesChanged(layer, cutoutRect, target, originLayer, filePath));
                } else {
                    if (ivEditEye.isSelected()) {
                        toggleLayerVisibility();
                    }
                    layer = project.addStyleLayer(intent.getStringExtra("imagePath"), StyleLayer.Type.BRUSHES);
                    layer.init(cutoutRect);
                    addLayerView(layer, canvasSize.width, canvasSize.height, null, true);
                    ImageSwapper.instance.snapshot(layerView);
                }
                // Brush ids are added only when the layer is a brush style layer. In the modify
                // branch the selected layer may be another type, and then they are ignored. This
                // runs right after changeImage is called, not inside its callback.
                if (layer instanceof StyleLayer) {
                    StyleLayer styleLayer = (StyleLayer) layer;
                    if (styleLayer.type == StyleLayer.Type.BRUSHES) {
                        styleLayer.useIds.addAll(brushIds);
                    }
                }
                break;
            }
            case 2005: {
                if (stickerEditLayout != null) {
                    stickerEditLayout.selectGroup(null);
                }
                if (layerView != null && layerView.getLayer() != null) {
                    StickerItem item = AppSettings.instance.findSticker(intent.getStringExtra("stickerName"));
                    // An unknown sticker name leaves the sticker group deselected and changes
                    // nothing else.
                    if (item == null) {
                        return;
                    }
                    // The cast assumes the selected layer is an ImageLayer. Any other layer type
                    // throws ClassCastException here.
                    ImageLayer imageLayer = (ImageLayer) layerView.getLayer();
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(imageLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = imageLayer.getImageBean(project.id);
                    Layer originLayer = new ImageLayer();
                    originLayer.copyFromLayer(imageLayer, true);
                    imageLayer.changeImage(item.getImagePath(), project.id, false, false,
                            filePath -> addStickerLayer(imageLayer, item, target, originLayer, filePath));
                }
                break;
            }
            case 2006: {
                if (videoPlayer != null) {
                    videoPlayer.setListener(null);
                }
                boolean isModified = intent.getBooleanExtra("isModify", false);
                RectUtils.CanvasSize2 cutoutRect = (RectUtils.CanvasSize2) intent.getSerializableExtra("rect");
                if (isModified && layerView != null && layerView.getLayer() != null) {
                    Layer lastLayer = layerView.getLayer();
                    Layer originLayer = new Layer();
                    originLayer.copyFromLayer(lastLayer);
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> initLayerAndReshape(cutoutRect, lastLayer, target, originLayer, filePath));
                    break;
                }
                if (ivEditEye.isSelected()) {
                    toggleLayerVisibility();
                }
                Layer newLayer = project.addStyleLayer(intent.getStringExtra("imagePath"), StyleLayer.Type.MOSAIC);
                // Unlike doodle and brush results, a mosaic result without a rect still adds a
                // layer; only init is skipped.
                if (cutoutRect != null) {
                    newLayer.init(cutoutRect);
                }
                addLayerView(newLayer, canvasSize.width, canvasSize.height, null, true);
                ImageSwapper.instance.snapshot(layerView);
                break;
            }
            case 3000: {
                if (intent.getBooleanExtra("isModify", false) && layerView != null && layerView.getLayer() != null) {
                    if (videoPlayer != null) {
                        videoPlayer.setListener(null);
                    }
                    Layer lastLayer = layerView.getLayer();
                    // A modify result on a non-text layer does nothing beyond detaching the player
                    // listener above.
                    if (!(lastLayer instanceof TextLayer)) {
                        break;
                    }
                    // The copy is taken before the clipboard style is applied, so originLayer
                    // keeps the text layer's previous style.
                    TextLayer originLayer = new TextLayer();
                    TextLayer textLayer = (TextLayer) lastLayer;
                    originLayer.copyFromTextLayer(textLayer);
                    textLayer.copyFromTextLayer(TextStyleClipboard.instance.style);
                    // The eraser handle path is read before changeImage and passed to the callback
                    // as the pre-change value.
                    String oriEraser = lastLayer.getEraserHandleImage(project.id);
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            tmp2 -> finishTextLayerEdit(lastLayer, originLayer, intent, oriEraser, tmp2));
                    break;
                }
                // A new text layer uses the returned image both as its source and as
                // currentImagePath.
                TextLayer layer = project.addTextLayer(intent.getStringExtra("imagePath"));
                layer.currentImagePath = intent.getStringExtra("imagePath");
                addLayerView(layer, canvasSize.width, canvasSize.height, null, true);
                ImageSwapper.instance.snapshot(layerView);
                break;
            }
            case 3001: {
                if (layerView != null && layerView.getLayer() != null) {
                    LoadingDialog loadingDialog = new LoadingDialog(this);
                    // Not cancelable, so the dialog stays up until code dismisses it. The dialog
                    // is handed to the callback.
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                    if (videoPlayer != null) {
                        videoPlayer.setFrameListener(null);
                    }
                    Layer lastLayer = layerView.getLayer();
                    Layer originLayer = new Layer();
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    // originLayer is reassigned in the TextLayer branch, so it is not effectively
                    // final and the lambda cannot capture it. This second local is what the
                    // callback receives.
                    Layer originCopy = originLayer;
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    String eraserOriginalImage = lastLayer.getEraserOriginalImage(project.id);
                    String combineCropOriginalImage = lastLayer.getCombineCropOriginalImage(project.id);
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    String eraserPath = intent.getStringExtra("eraserPath");
                    String imagePath = intent.getStringExtra("imagePath");
                    RectUtils.CanvasSize2 resultRect = (RectUtils.CanvasSize2) intent.getSerializableExtra("resultRect");
                    // Geometry is read into locals before changeImage, so the callback gets the
                    // values the layer had before the change, whatever changeImage does to the
                    // layer meanwhile.
                    float rotation = lastLayer.rotation;
                    int width = lastLayer.width;
                    int height = lastLayer.height;
                    float x = lastLayer.x;
                    float y = lastLayer.y;
                    lastLayer.changeImage(imagePath, project.id, false, false,
                            filePath -> onEraserChanged(lastLayer, rotation, x, y, width, height,
                                    combineCropOriginalImage, eraserPath, eraserOriginalImage,
                                    imagePath, originCopy, target, loadingDialog, filePath));
                }
                break;
            }
            case 3002: {
                if (layerView != null && layerView.getLayer() != null) {
                    Layer lastLayer = layerView.getLayer();
                    Layer originLayer = new Layer();
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    RectUtils.CanvasSize2 resultRect = (RectUtils.CanvasSize2) intent.getSerializableExtra("cropRect");
                    // Crop results pass originWidth and originHeight, not the current width and
                    // height that the other branches pass on.
                    int width = lastLayer.originWidth, height = lastLayer.originHeight;
                    float rotation = lastLayer.rotation;
                    // Same reason as in the eraser branch: originLayer is reassigned above, so
                    // only this copy can be captured by the lambda.
                    Layer originCopy = originLayer;
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> onCropChanged(lastLayer, originCopy, resultRect, width, height, rotation, target, filePath));
                }
                break;
            }
            case 3003: {
                if (layerView != null && layerView.getLayer() != null) {
                    LoadingDialog loadingDialog = new LoadingDialog(this);
                    loadingDialog.show();
                    Layer lastLayer = layerView.getLayer();
                    // Assigned exactly once in each branch, so it stays effectively final and the
                    // lambda below captures it without a copy.
                    Layer originLayer;
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer = new ImageLayer();
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    float[] vertexes = intent.getFloatArrayExtra("reshapeVertexes");
                    int[] resultSize = intent.getIntArrayExtra("reshapeCanvasSize");
                    RectUtils.CanvasSize2 frameRect = (RectUtils.CanvasSize2) intent.getSerializableExtra("frameRect");
                    // The view rect is derived from the returned vertexes before changeImage and
                    // handed to the callback along with them.
                    Rect viewRect = ReshapeView.toRect(vertexes);
                    float rotation = lastLayer.rotation;
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> applyReshape(lastLayer, vertexes, resultSize, frameRect,
                                    rotation, viewRect, originLayer, target, loadingDialog, filePath));
                }
                break;
            }
            case 3004: {
                if (layerView != null && layerView.getLayer() != null) {
                    Layer lastLayer = layerView.getLayer();
                    Layer originLayer = new Layer();
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    // As above, the lambda captures this copy because originLayer itself is
                    // reassigned.
                    Layer originCopy = originLayer;
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> onLayerImageReplaced(lastLayer, target, originCopy, filePath));
                }
                break;
            }
            case 3005: {
                if (layerView != null && layerView.getLayer() != null) {
                    if (videoPlayer != null) {
                        videoPlayer.setFrameListener(null);
                    }
                    Layer lastLayer = layerView.getLayer();
                    // The "outline" extra is read into alpha and is 0 when absent.
                    int alpha = intent.getIntExtra("outline", 0);
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    Layer originLayer;
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer = new ImageLayer();
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    int width = lastLayer.width, height = lastLayer.height;
                    float rotation = lastLayer.rotation;
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> addCopiedLayer(lastLayer, width, alpha, height, rotation, target, originLayer, filePath));
                }
                break;
            }
            case 3006: {
                if (layerView != null && layerView.getLayer() != null) {
                    if (videoPlayer != null) {
                        videoPlayer.setFrameListener(null);
                    }
                    Layer lastLayer = layerView.getLayer();
                    int alpha = intent.getIntExtra("outline", 0);
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    Layer originLayer;
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer = new ImageLayer();
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    int width = lastLayer.width, height = lastLayer.height;
                    float rotation = lastLayer.rotation;
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> applyRotatedLayerResult(lastLayer, width, alpha, height, rotation, target, originLayer, filePath));
                }
                break;
            }
            case 3007: {
                if (layerView != null && layerView.getLayer() != null) {
                    if (videoPlayer != null) {
                        videoPlayer.setFrameListener(null);
                    }
                    Layer lastLayer = layerView.getLayer();
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    Layer originLayer;
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer = new ImageLayer();
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    int width = lastLayer.width, height = lastLayer.height;
                    float rotation = lastLayer.rotation;
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> initNewLayer(lastLayer, intent, width, height, rotation, target, originLayer, filePath));
                }
                break;
            }
            case 3008: {
                if (layerView != null && layerView.getLayer() != null) {
                    if (videoPlayer != null) {
                        videoPlayer.setFrameListener(null);
                    }
                    Layer lastLayer = layerView.getLayer();
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    Layer originLayer;
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer = new ImageLayer();
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    int width = lastLayer.width, height = lastLayer.height;
                    float rotation = lastLayer.rotation;
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> onImageAdjusted(lastLayer, width, height, rotation, target, originLayer, intent, filePath));
                }
                break;
            }
            case 3009: {
                if (layerView != null && layerView.getLayer() != null) {
                    if (videoPlayer != null) {
                        videoPlayer.setFrameListener(null);
                    }
                    Layer lastLayer = layerView.getLayer();
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    Layer originLayer;
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer = new ImageLayer();
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    int width = lastLayer.width, height = lastLayer.height;
                    float rotation = lastLayer.rotation;
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> initNewImageLayer(lastLayer, width, height, rotation, target, originLayer, filePath));
                }
                break;
            }
            // The request code is forwarded; the four add-image codes share handleAddImageResult.
            case 3010:
                handleAddImageResult(intent, 3010);
                break;
            case 3011:
                handleAddImageResult(intent, 3011);
                break;
            case 3012:
                if (stickerEditLayout != null) {
                    String groupName = intent.getStringExtra("stickerGroupName");
                    stickerEditLayout.rvStickerContainer.setVisibility(View.VISIBLE);
                    stickerEditLayout.ivExpand.setSelected(false);
                    stickerEditLayout.selectGroup(groupName);
                }
                break;
            case 3013: {
                if (layerView != null && layerView.getLayer() != null) {
                    if (videoPlayer != null) {
                        videoPlayer.setFrameListener(null);
                    }
                    Layer lastLayer = layerView.getLayer();
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    Layer originLayer;
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer = new ImageLayer();
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    int width = lastLayer.width, height = lastLayer.height;
                    float rotation = lastLayer.rotation;
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> onImageFiltered(lastLayer, width, height, rotation, target, originLayer, filePath));
                }
                break;
            }
            case 3014: {
                String imagePath = intent.getStringExtra("imagePath");
                Analytics.logSubEvent("贴纸", "自定义", "开始裁剪");
                try {
                    // The decoded bitmap reaches the cutout screen through the CutoutManager
                    // singleton, not through the intent. Throwable is caught so that an
                    // OutOfMemoryError while decoding shows the memory toast instead of crashing.
                    CutoutManager.getInstance().bitmap = BitmapUtils.loadBitmap(imagePath, 2048.0F);
                    Intent cutoutIntent = new Intent(this, CutoutActivity.class);
                    cutoutIntent.putExtra("fromType", 1);
                    startActivityForResult(cutoutIntent, 3015);
                } catch (Throwable e) {
                    ToastUtils.show(R.string.MemoryLimited);
                }
                break;
            }
            case 3015:
                Analytics.logSubEvent("贴纸", "自定义", "确认裁剪");
                // This is the result of the cutout screen started from the 3014 branch. Its image
                // becomes a custom sticker.
                addSticker(createCustomSticker(intent.getStringExtra("imagePath")));
                break;
            case 3016:
                if (stickerEditLayout != null) {
                    stickerEditLayout.refreshStickers();
                }
                break;
            case 3017: {
                if (layerView != null && layerView.getLayer() != null) {
                    if (videoPlayer != null) {
                        videoPlayer.setFrameListener(null);
                    }
                    Layer lastLayer = layerView.getLayer();
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    Layer originLayer;
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer = new ImageLayer();
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    int width = lastLayer.width, height = lastLayer.height;
                    float rotation = lastLayer.rotation;
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> onImageBlended(lastLayer, width, height, rotation, target, originLayer, filePath));
                }
                break;
            }
            case 3018: {
                if (videoPlayer != null) {
                    videoPlayer.setFrameListener(null);
                }
                boolean isModified = intent.getBooleanExtra("isModify", false);
                RectUtils.CanvasSize2 rect = (RectUtils.CanvasSize2) intent.getSerializableExtra("rect");
                Frame frame = (Frame) intent.getSerializableExtra("frame");
                // Without a frame nothing changes, apart from the frame listener already cleared
                // above.
                if (frame == null) {
                    break;
                }
                // A missing rect means the frame covers the whole canvas from the origin; a 1080
                // by 1920 canvas gives (0, 0, 1080, 1920).
                RectUtils.CanvasSize2 frameRect = rect == null
                        ? new RectUtils.CanvasSize2(0.0F, 0.0F, canvasSize.width, canvasSize.height) : rect;
                // The update path selects frameSourceView first because the following lines read
                // the layer from layerView, not from frameSourceView.
                if (isModified && frameSourceView != null && frameSourceView.getLayer() != null) { // update
                    selectOperateImage(frameSourceView);
                    Layer lastLayer = layerView.getLayer();
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    Layer originLayer = new Layer();
                    originLayer.copyFromLayer(lastLayer);
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> applyFrameToLayer(lastLayer, frameRect, frame, intent, target, originLayer, filePath));
                } else { // add
                    if (ivEditEye.isSelected()) {
                        toggleLayerVisibility();
                    }
                    Layer newLayer = project.addStyleLayer(intent.getStringExtra("imagePath"), StyleLayer.Type.FRAME);
                    newLayer.init(frameRect);
                    newLayer.frame = frame;
                    addLayerView(newLayer, canvasSize.width, canvasSize.height, null, true);
                    // Frame opacity is divided by 100, so a stored 80 is applied as 0.8.
                    setOpacity(newLayer.frame.opacity / 100f);
                    layerView.setLayerRotation(intent.getFloatExtra("rotation", 0f));
                    ImageSwapper.instance.snapshot(layerView);
                }
                // Runs after both the update and the add path.
                selectLayerWithoutFrame();
                break;
            }
            case 3019: {
                if (layerView != null && layerView.getLayer() != null) {
                    if (videoPlayer != null) {
                        videoPlayer.setFrameListener(null);
                    }
                    Layer lastLayer = layerView.getLayer();
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    Layer originLayer;
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer = new ImageLayer();
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    int width = lastLayer.width, height = lastLayer.height;
                    float rotation = lastLayer.rotation;
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> onImageStyled(lastLayer, width, height, rotation, target, originLayer, filePath));
                }
                break;
            }
            case 3020: {
                if (layerView != null && layerView.getLayer() != null) {
                    Layer lastLayer = layerView.getLayer();
                    Layer originLayer;
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer = new ImageLayer();
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    // This branch always passes true as the fourth argument to changeImage. The
                    // replace result takes it from the intent, and every other branch passes
                    // false.
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, true,
                            filePath -> replaceLayerImage(lastLayer, target, originLayer, filePath));
                }
                break;
            }
            case 3021: {
                if (layerView != null && layerView.getLayer() != null) {
                    if (videoPlayer != null) {
                        videoPlayer.setFrameListener(null);
                    }
                    Layer lastLayer = layerView.getLayer();
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    Layer originLayer;
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer = new ImageLayer();
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    int width = lastLayer.width, height = lastLayer.height;
                    float rotation = lastLayer.rotation;
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> onImageRetouched(lastLayer, width, height, rotation, target, originLayer, filePath));
                }
                break;
            }
            // Three request codes share exactly the same handling.
            case 3022:
            case 3023:
            case 3024: {
                if (layerView != null && layerView.getLayer() != null) {
                    if (videoPlayer != null) {
                        videoPlayer.setFrameListener(null);
                    }
                    Layer lastLayer = layerView.getLayer();
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    Layer originLayer;
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer = new ImageLayer();
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    int width = lastLayer.width, height = lastLayer.height;
                    float rotation = lastLayer.rotation;
                    lastLayer.changeImage(intent.getStringExtra("imagePath"), project.id, false, false,
                            filePath -> onImageShaped(lastLayer, width, height, rotation, target, originLayer, filePath));
                }
                break;
            }
            case 3025: {
                if (layerView != null && layerView.getLayer() != null) {
                    if (videoPlayer != null) {
                        videoPlayer.setFrameListener(null);
                    }
                    Layer lastLayer = layerView.getLayer();
                    // 将现有的artStylePath删除
                    FileUtils.deleteFile(lastLayer.getArtStyleOriginalImage(project.id, false));
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    Layer originLayer;
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer = new ImageLayer();
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    float aspect = intent.getFloatExtra("aspect", 1.0F);
                    int width = lastLayer.width;
                    float rotation = lastLayer.rotation;
                    String imagePath = intent.getStringExtra("imagePath");
                    long projectId = project.id;
                    // Height follows from width and the returned aspect: width 600 and aspect 1.5
                    // give 400. A missing aspect means 1.0, so height equals width. The int cast
                    // truncates.
                    int newHeight = (int) (width / aspect);
                    lastLayer.changeImage(imagePath, projectId, false, false,
                            filePath -> onAspectChanged(lastLayer, width, newHeight, rotation, target, originLayer, filePath));
                }
                break;
            }
            case 3026: {
                if (videoPlayer != null) {
                    videoPlayer.setFrameListener(null);
                }
                String imagePath = intent.getStringExtra("imagePath");
                float scale = intent.getFloatExtra("scale", 1.0F);
                int width = canvasSize.wInt();
                int height = canvasSize.hInt();
                // Defaults when no layer is selected: the new layer fills the canvas at the
                // origin, unrotated, and goes in at index 0.
                int index = 0;
                float x = 0.0F;
                float y;
                float rotation;
                if (layerView != null && layerView.getLayer() != null) {
                    Layer lastLayer = layerView.getLayer();
                    OperateImageBean target = lastLayer.getImageBean(project.id);
                    Layer originLayer;
                    if (lastLayer instanceof TextLayer) {
                        TextLayer textCopy = new TextLayer();
                        originLayer = textCopy;
                        textCopy.copyFromTextLayer((TextLayer) lastLayer, true);
                    } else {
                        originLayer = new Layer();
                        originLayer.copyFromLayer(lastLayer, true);
                    }
                    // indexOf returns -1 when the selected layer is not in project.layers. The
                    // clamp turns that into 0, so addLayer always gets a valid index.
                    index = Math.max(project.layers.indexOf(lastLayer), 0);
                    rotation = lastLayer.rotation;
                    width = lastLayer.width;
                    height = lastLayer.height;
                    x = lastLayer.x;
                    y = lastLayer.y;
                    // Worked example of the centring: width 400 and scale 0.5 give scaledWidth
                    // 200, so x moves right by (400 - 200) / 2 = 100 and the midpoint stays where
                    // it was. The int casts truncate, so odd sizes lose a fraction of a pixel.
                    int scaledWidth = lastLayer.width = (int) (width * scale);
                    int scaledHeight = lastLayer.height = (int) (height * scale);
                    // keep the scaled layer centred on its old position
                    lastLayer.x = (width - scaledWidth) / 2.0F + x;
                    lastLayer.y = (height - scaledHeight) / 2.0F + y;
                    lastLayer.isInitialized = true;
                    // target was read before the resize and scaledTarget only after initLayer, so
                    // the recorded change pairs the layer's old and new image state. Reading
                    // either one at the other moment would record the wrong state.
                    initLayer(lastLayer, canvasSize.width, canvasSize.height, null, true);
                    OperateImageBean scaledTarget = lastLayer.getImageBean(project.id);
                    ImageSwapper.instance.recordImageChange(layerView, originLayer, target, scaledTarget);
                } else {
                    y = 0.0F;
                    rotation = 0.0F;
                }
                // The new layer is inserted at the selected layer's index, or at 0 when nothing is
                // selected.
                Layer newLayer = new ImageLayer(project.id, imagePath);
                project.addLayer(newLayer, index);
                addLayerView(newLayer, canvasSize.width, canvasSize.height, null, true);
                ImageSwapper.instance.recordLayerAdded(newLayer);
                // Geometry is assigned after addLayerView, so initLayer runs again to apply it.
                newLayer.width = width;
                newLayer.height = height;
                newLayer.x = x;
                newLayer.y = y;
                newLayer.rotation = rotation;
                initLayer(newLayer, canvasSize.width, canvasSize.height, null, true);
                break;
            }
            case 3027:
                if (stickerEditLayout != null) {
                    // Unlike 3012, the gallery tab is clicked before the returned group is
                    // selected.
                    stickerEditLayout.tvGallery.callOnClick();
                    String groupName = intent.getStringExtra("stickerGroupName");
                    stickerEditLayout.rvStickerContainer.setVisibility(View.VISIBLE);
                    stickerEditLayout.ivExpand.setSelected(false);
                    stickerEditLayout.selectGroup(groupName);
                }
                break;
            case 3028:
                handleAddImageResult(intent, 3028);
                break;
            case 3029:
                handleAddImageResult(intent, 3029);
                break;
            default:
                break;
        }
    }
}
