package prilaren.com.pack.activity;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.prilaren.ai.face.FaceDetectResult;
import com.pic.master.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import prilaren.com.pack.activity.vip.VipActivity;
import prilaren.com.pack.adapter.ExposureAdapter;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.analytics.ResultAdHelper;
import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.Effect;
import prilaren.com.pack.bean.Exposure;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.command.ImageSwapper;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.ShowLayersDialog;
import prilaren.com.pack.editor.EditorState;
import prilaren.com.pack.manager.VipManager;
import prilaren.com.pack.util.BitmapFilterUtils;
import prilaren.com.pack.util.BitmapUtil;
import prilaren.com.pack.util.DateUtils;
import prilaren.com.pack.util.DensityUtils;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.PrefsHolder;
import prilaren.com.pack.util.RectUtils;
import prilaren.com.pack.util.ThreadUtil;
import prilaren.com.pack.video.gpuimage.GpuTextureUtils;
import prilaren.com.pack.video.gpuimage.filter.ExposureFilterGroup;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.view.NumberSeekBar;
import prilaren.com.pack.view.OkStickersLayout;
import prilaren.com.pack.view.anim.AnimationHelper;

public class EditActivity extends Activity implements VideoPlayer.VideoPlayerListener {
    @BindView(R.id.rootView)
    ViewGroup rootView;
    @BindView(R.id.tabOverLayer)
    OkStickersLayout tabOverLayer;
    @BindView(R.id.subSeekBar)
    NumberSeekBar subSeekBar;
    @BindView(R.id.tabContent)
    RelativeLayout tabContent;
    @BindView(R.id.rvList)
    RecyclerView rvList;
    @BindView(R.id.effectsScrollView)
    HorizontalScrollView effectsScrollView;

    private Project project;
    private LayerView layerView;

    private FeaturesProgressDialog featuresProgressDialog;
    private RectUtils.CanvasSize2 canvasSize;
    private VideoPlayer videoPlayer;
    private AnimationHelper saveGuideView; //保存指引view

    private ExposureAdapter exposureAdapter;
    private boolean confirmingPrompt;

    /**
     * Scans the overlay children in order and returns the first LayerView with a matching layer
     * id. Views without a layer are skipped, and the result is null if nothing matches.
     */
    private LayerView findLayerView(long layerId) {
        for (int i = 0; i < tabOverLayer.getChildCount(); i++) {
            View child = tabOverLayer.getChildAt(i);
            if (child instanceof LayerView) {
                LayerView layerView = (LayerView) child;
                Layer layer = layerView.getLayer();
                if (layer == null) continue;
                if (layer.id == layerId) {
                    return layerView;
                }
            }
        }
        return null;
    }

    private void finishWithCancel() {
        featuresProgressDialog.dismiss();
        setResult(RESULT_CANCELED);
        exitEditor();
    }

    /**
     * A null foreground only closes the progress dialog, and no layer is added.
     */
    private void applyCutout(Bitmap mattingBg, Bitmap mattingFg, FaceDetectResult faceDetectResult, int resultHashCode) {
        if (mattingFg == null) {
            featuresProgressDialog.dismiss();
            return;
        }

        // 抠图
        List<Path> paths = BitmapFilterUtils.extractPaths(mattingFg);
        // A blank canvas with the background's size and config. The foreground paths are then
        // drawn on it in white.
        Bitmap backBitmap = Bitmap.createBitmap(mattingBg.getWidth(), mattingBg.getHeight(), mattingBg.getConfig());
        if (backBitmap == null || backBitmap.isRecycled()) {
            featuresProgressDialog.dismiss();
            return;
        }

        Bitmap resultBitmap = BitmapFilterUtils.drawPaths(backBitmap, paths, Color.WHITE);
        if (resultBitmap == null || resultBitmap.isRecycled()) {
            featuresProgressDialog.dismiss();
            return;
        }

        // The result goes to the ".temp" directory under a generated name, so repeated cutouts
        // don't overwrite each other.
        String resultPath = FileUtil.getDirPath(".temp") + FileUtil.generateName() + ".png";

        BitmapUtil.saveBitmap(resultBitmap, resultPath);

        // Every bitmap is recycled once the PNG is written. From here on only the file path is
        // used.
        if (!backBitmap.isRecycled()) {
            backBitmap.recycle();
        }

        if (!resultBitmap.isRecycled()) {
            resultBitmap.recycle();
        }

        if (!mattingBg.isRecycled()) {
            mattingBg.recycle();
        }

        if (!mattingFg.isRecycled()) {
            mattingFg.recycle();
        }

        // The layer is added on the UI thread, which comes after all bitmap memory has been freed.
        ThreadUtil.runOnUi(() -> {
            addImageLayer2(resultPath);
        });
    }

    private void initNewLayer(Layer layer, int width, int height, float rotation, OperateImageBean imageBean, int saveIndex, Layer imageLayer, String handleImagePath) {
        // The id comes from the low 64 bits of a random UUID. Old reshape vertexes are dropped so
        // they don't carry over to the new size.
        layer.id = UUID.randomUUID().getLeastSignificantBits();
        layer.width = width;
        layer.height = height;
        layer.rotation = rotation;
        layer.isInitialized = true;
        layer.reshapeVertexes = null;
        initLayer(layer, canvasSize.width, canvasSize.height, null, true);

        // The image operation runs in the background only after the layer is initialized on the
        // calling thread.
        ThreadUtil.runBackground(() -> {
            dispatchImageOperation(imageBean, layer, saveIndex, imageLayer);
        });
    }

    private void onDialogDismiss(DialogInterface dialog) {
        confirmingPrompt = false;
    }

    private void removeLayer(Layer layer, String savedImage, Bitmap normalBg, FeaturesProgressDialog progressDialog) {
        // Does nothing unless the project, its layers, the selected view and the canvas size are
        // all present.
        if (project == null || layerView == null || project.layers == null || canvasSize == null) return;

        selectLayerById(layer.id);
        addLayerFromPath(layer, savedImage, false);

        if (videoPlayer != null) {
            videoPlayer.requestRender();
        }

        if (normalBg != null && !normalBg.isRecycled()) {
            normalBg.recycle();
        }

        // If clearing one layer's cache throws, the rest are skipped, but the dialog is still
        // dismissed.
        try {
            for (int i = 0; i < project.layers.size(); i++) {
                Layer clearCacheLayer = project.layers.get(i);
                clearCacheLayer.clearCacheHandleImage(project.id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog.dismiss();
    }

    private void openTabAfter(int tabId) {
        // The tutorial moves to the step after the given tab id, starting again at sub-step 0.
        showTutorialStep(tabId + 1, 0);
    }

    private void openSecondTab() {
        showTutorialStep(2, 0);
    }

    /**
     * For non-VIP users only, this decides whether saving opens the VIP page instead of the result
     * ad. Each path can fire at most once, because it is gated by stored flags.
     */
    private void checkSaveTrigger() {

        boolean isVip = BillingManager.isVipPurchased() || VipManager.getInstance().isUnlocked();

        boolean canSave = false;

        if (!isVip) {
            long startTime = PrefsHolder.PrefsManager.getInstance().getPrefs().getLong("firstTimeForSaveTriggerVip", 0);
            long endTime = System.currentTimeMillis();

            // The first save records its timestamp. Later calls measure the day gap from that
            // value.
            if (startTime == 0) {
                PrefsHolder.PrefsManager.getInstance().getPrefs().putLong("firstTimeForSaveTriggerVip", endTime);
            }

            // Once the rating prompt has popped, the VIP page opens on the first save after it. It
            // then stays off, because saveTriggerVip is set to 1 below.
            if (PrefsHolder.PrefsManager.getInstance().getPrefs().getBoolean("havePopNonIncentiveRate", false)
                    && PrefsHolder.PrefsManager.getInstance().getPrefs().getInt("saveTriggerVip", 0) == 0) {
                canSave = true;
            } else {
                int diffInDays = DateUtils.daysBetween(startTime, endTime);

                // Otherwise it fires only when the gap is exactly 4 or 7 days. A per-day key such
                // as "haveSaveTriggerAfterDay_4" keeps each day from firing twice.
                if (diffInDays == 4 || diffInDays == 7) {
                    String daySaveVipShown = "haveSaveTriggerAfterDay_" + diffInDays;

                    boolean saveVipTriggerShown = PrefsHolder.PrefsManager.getInstance().getPrefs().getBoolean(daySaveVipShown, false);

                    if (!saveVipTriggerShown) {
                        PrefsHolder.PrefsManager.getInstance().getPrefs().putBoolean(daySaveVipShown, true);
                        canSave = true;
                    }
                }
            }
        }

        if (canSave) {
            PrefsHolder.PrefsManager.getInstance().getPrefs().putInt("saveTriggerVip", 1);

            VipActivity.start(EditActivity.this, true, -1, -2, null);

            Analytics.sendEvent("保存触发_进入内购页");

        } else {
            // VIP users and saves that don't trigger go through the result ad before
            // onApplyConfirmed.
            ResultAdHelper.show(rootView, this::onApplyConfirmed);
        }
    }

    private void showSaveGuide() {
        // The guide view is created once and sized to tabContent's size at that moment. Later
        // calls only replay it.
        if (saveGuideView == null) {
            saveGuideView = new AnimationHelper(this);
            saveGuideView.load("interactive/perfectme_save", 42, true);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
            params.width = tabContent.getWidth();
            params.height = tabContent.getHeight();
            tabContent.addView(saveGuideView, params);
        }
        saveGuideView.play();
    }

    private void refreshExposure() {
        rvList.setAdapter(exposureAdapter);

        // With no selected layer, the original exposure is applied.
        Layer l = layerView != null ? layerView.getLayer() : null;

        applyExposure(l != null ? l.exposure : Exposure.original, 0);
    }

    private List<Layer> reverseLayers(List<Layer> layers) {
        // Reverses a copy, so the caller's list is left unchanged. A null input gives an empty
        // list.
        List<Layer> reverseLayers = new ArrayList<>();
        if (layers != null) {
            reverseLayers.addAll(layers);
            Collections.reverse(reverseLayers);
        }
        return reverseLayers;
    }

    private void replaceLayerImage(Layer layer, File hdFile, boolean overGray, ArtStyle overArtStyle, boolean baseGray, Layer baseLayer, ArtStyle baseArtStyle) {
        // The image bean is read before changeImage, and that earlier bean is what the art style
        // step receives.
        OperateImageBean imageBean = layer.getImageBean(project.id);
        layer.changeImage(hdFile.getAbsolutePath(), project.id, true, false);

        ThreadUtil.runOnUi(() -> {
            applyArtStyleToLayer(layer, overGray, overArtStyle, baseGray, baseLayer, baseArtStyle, imageBean);
        });
    }

    private boolean applyEffect(Effect effect) {
        // With no selected layer, nothing is applied and the method returns false.
        if (!hasSelectedLayer()) {
            return false;
        }

        applyGlitchEffect(effect, 1);


        ImageSwapper.instance.update(layerView);


        //统计
        Analytics.sendDetailEvent("编辑页面", "特效", "选择特效" + effect.title);

        return true;
    }

    private void onLoadingDismissed(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();

        showFirstTool();
    }

    private void initLayerWithCanvas(Layer layer, RectUtils.CanvasSize2 canvasSize, OperateImageBean imageBean, Layer imageLayer, String handleImagePath) {
        layer.init(canvasSize);
        // Sizing uses the activity's canvasSize field, while layer.init uses the canvasSize
        // parameter.
        initLayer(layer, this.canvasSize.width, this.canvasSize.height, null, true);
        layer.reshapeVertexes = null;

        ThreadUtil.runBackground(() -> {
            commitImageOperation(imageBean, layer, imageLayer);
        });
    }

    private void addNewLayer2(Layer layer, int width, int height, float rotation, OperateImageBean imageBean, Layer imageLayer, String handleImagePath) {
        // Sets up the new layer the same way as initNewLayer, but commits with the handle variant
        // and without a save index.
        layer.id = UUID.randomUUID().getLeastSignificantBits();
        layer.width = width;
        layer.height = height;
        layer.rotation = rotation;
        layer.isInitialized = true;
        layer.reshapeVertexes = null;
        initLayer(layer, canvasSize.width, canvasSize.height, null, true);

        ThreadUtil.runBackground(() -> {
            commitImageOperationWithHandle(imageBean, layer, imageLayer);
        });
    }

    private void applyLayerImage(Layer layer, ExposureFilterGroup filterGroup) {
        filterGroup.setTexture(GpuTextureUtils.loadTexture(BitmapUtil.decodeBitmap(layer.getImagePath(project.id), layer.width,
                layer.height), -1, true), true);
    }

    private boolean dispatchSeekBarTouch(MotionEvent event) {
        return subSeekBar.dispatchTouchEvent(event);
    }

    private void showDispersionTutorial() {
        View layout = findViewById(R.id.btnDispersion);
        int layoutLeft = layout.getLeft();
        int screenCenter = DensityUtils.getScreenWidth() / 2;
        // Centers the button on screen. For example, left 600, width 100 and screen 1080 give 600
        // - 540 + 50 = 110.
        int scrollX = layoutLeft - screenCenter + layout.getWidth() / 2;
        effectsScrollView.smoothScrollTo(scrollX, 0);
        // The 300 ms delay lets the smooth scroll settle before the dialog is anchored to the
        // button.
        effectsScrollView.postDelayed(() -> showInteractiveDialogAt(layout), 300);

        Analytics.sendPageEvent("编辑页面", "交互式教程_分散_步骤二_工具");
    }

    private void onLayersDialogClose(ShowLayersDialog dialog) {
        showTipsDialog(dialog::dismiss);
    }

    private void openStampEditor(String imagePath, LoadingDialog loadingDialog) {
        // The edited layer view is stored in shared editor state before StampActivity starts. The
        // result comes back under request code 3010.
        EditorState.instance.editingLayerView = layerView;

        Intent intent = new Intent(this, StampActivity.class);
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("projectId", project.id);
        startActivityForResult(intent, 3010);
        loadingDialog.dismiss();
    }

    private void refreshEditor() {
        hideLayerList();
        ThreadUtil.runBackground(this::saveProjectHd);
    }
}
