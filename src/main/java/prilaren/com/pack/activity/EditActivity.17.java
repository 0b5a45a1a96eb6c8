package prilaren.com.pack.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.prilaren.detect.result.FaceDetectResult;
import com.prilaren.utils.FileUtils;
import com.pic.master.R;

import java.io.File;
import java.util.UUID;
import prilaren.com.pack.adapter.ArtStyleListAdapter;
import prilaren.com.pack.adapter.FilterListAdapter;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.ShowLayersDialog;
import prilaren.com.pack.command.ImageSwapper;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.interactive.InteractiveFinishDialog;
import prilaren.com.pack.utils.BitmapFilterUtils;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.DensityUtils;
import prilaren.com.pack.utils.FileUtil;
import prilaren.com.pack.utils.RecyclerScrollUtils;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.utils.ToastUtil;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.view.NumberSeekBar;
import prilaren.com.pack.view.StickerEditLayout;

public class EditActivity extends Activity implements VideoPlayer.VideoPlayerListener {
    private LayerView layerView;
    private VideoPlayer videoPlayer;

    private RectUtils.CanvasSize2 canvasSize;
    private FilterListAdapter filterListAdapter;
    private int mainTab = 0;
    private int subMode = 0;
    private StickerEditLayout stickerEditLayout;
    private ArtStyleListAdapter artStyleListAdapter;
    private boolean confirmingPrompt;
    private FeaturesProgressDialog featuresProgressDialog;
    private Feature feature;
    private InteractiveDialog interactiveDialog;
    private InteractiveFinishDialog interactiveFinishDialog;
    private Project project;

    @BindView(R.id.tvIntensity)
    TextView tvIntensity;
    @BindView(R.id.ivHelp)
    View ivHelp;
    @BindView(R.id.adjustMenu)
    RadioGroup adjustMenu;
    @BindView(R.id.bottomMenu)
    HorizontalScrollView bottomMenu;
    @BindView(R.id.btnFilterAdaptAll)
    TextView btnFilterAdaptAll;
    @BindView(R.id.btnFullPreview)
    View btnFullPreview;
    @BindView(R.id.container)
    ViewGroup container;
    @BindView(R.id.effectsMenu)
    View effectsMenu;
    @BindView(R.id.fitMenu)
    View fitMenu;
    @BindView(R.id.groupMenu)
    View groupMenu;
    @BindView(R.id.intensitySeekBar)
    SeekBar intensitySeekBar;
    @BindView(R.id.ivContrast)
    ImageView ivContrast;
    @BindView(R.id.ivErase)
    ImageView ivErase;
    @BindView(R.id.ivFilterFavorite)
    ImageView ivFilterFavorite;
    @BindView(R.id.portraitMenu)
    LinearLayout portraitMenu;
    @BindView(R.id.progressSeekBar)
    NumberSeekBar progressSeekBar;
    @BindView(R.id.rotateMenu)
    View rotateMenu;
    @BindView(R.id.rvGroups)
    RecyclerView rvGroups;
    @BindView(R.id.rvList)
    RecyclerView rvList;
    @BindView(R.id.styleMenu)
    View styleMenu;
    @BindView(R.id.subMenu)
    View subMenu;
    @BindView(R.id.subSeekBar)
    NumberSeekBar subSeekBar;
    @BindView(R.id.tabTitle)
    View tabTitle;
    @BindView(R.id.toolsMenu)
    View toolsMenu;

    private void applyIntentStickerGroup(LoadingDialog loadingDialog) {
        // The loading dialog closes first, whether or not a sticker group is opened.
        loadingDialog.dismiss();
        // The extra is optional. Null or empty leaves the sticker layout as it is.
        String stickerGroup = getIntent().getStringExtra("stickerGroup");
        if (stickerEditLayout != null && !TextUtils.isEmpty(stickerGroup)) {
            stickerEditLayout.showStickerGroup(stickerGroup);
        }
    }

    private void clearImageCaches(OperateImageBean beforeImageBean, Layer backupLayer, Layer redoLayer) {
        beforeImageBean.clearCacheImage();
        // clear history bitmaps
        FileUtils.deleteFile(backupLayer.getEraserHandleImage(project.id));
        // The crop and eraser tools start from copies of the current image, so they work on the
        // new image rather than the one before this change.
        FileUtils.copyFile(backupLayer.getImagePath(project.id), backupLayer.getCombineCropOriginalImage(project.id));
        FileUtils.copyFile(backupLayer.getImagePath(project.id), backupLayer.getEraserOriginalImage(project.id));

        // Read only after the copies above, so the undo record holds the final state.
        // beforeImageBean must have been captured before the layer changed.
        OperateImageBean afterImageBean = backupLayer.getImageBean(project.id);

        ImageSwapper.instance.recordImageChange(layerView, redoLayer, beforeImageBean, afterImageBean);
    }

    private void initNewLayer(Layer layer, int imageWidth, int imageHeight, float imageRotation, OperateImageBean beforeImageBean, Layer backupLayer, String path) {
        // Uses the low 64 bits of a random UUID as the new layer id.
        layer.id = UUID.randomUUID().getLeastSignificantBits();
        layer.width = imageWidth;
        layer.height = imageHeight;
        layer.rotation = imageRotation;
        layer.isInitialized = true;
        // Drops any reshape from the previous image, since its vertices no longer match the new
        // dimensions.
        layer.reshapeVertexes = null;

        initLayer(layer, canvasSize.width, canvasSize.height, null, true);
        // The swap and undo recording run off the UI thread, after the layer is set up here.
        ThreadUtil.runInBackground(() -> finishImageSwap(beforeImageBean, layer, backupLayer));
    }

    private void applyTwoLayerResults(Bitmap serviceOutputBitmap, String operationId, Bitmap secondaryBitmap, FeaturesProgressDialog featuresProgressDialog) {
        if (project == null || layerView == null) {
            return;
        }

        if (project.layers == null || canvasSize == null || videoPlayer == null) {
            return;
        }

        // step 1: replace the image of the second-to-last layer
        int size = feature.params.ls.size();
        int layerIdx = size - 2;

        Layer layer = project.layers.get(feature.params.ls.get(layerIdx).idx);
        selectLayerById(layer.id);

        // Both bitmaps are written to the same operationId path. addLayerFromPath must finish with
        // the first file before the second save overwrites it, so these steps stay in this order.
        BitmapUtil.saveBitmap(serviceOutputBitmap, operationId);
        addLayerFromPath(layer, operationId, false);
        videoPlayer.refresh();

        // step 2: replace the image of the last layer
        layerIdx++;
        layer = project.layers.get(feature.params.ls.get(layerIdx).idx);
        selectLayerById(layer.id);

        BitmapUtil.saveBitmap(secondaryBitmap, operationId);
        addLayerFromPath(layer, operationId, false);
        videoPlayer.refresh();

        // Both bitmaps are recycled after use, so callers must not touch them once this returns.
        featuresProgressDialog.dismiss();

        if (!serviceOutputBitmap.isRecycled()) {
            serviceOutputBitmap.recycle();
        }
        if (!secondaryBitmap.isRecycled()) {
            secondaryBitmap.recycle();
        }
        // A failure on one layer stops the loop for the remaining layers but does not escape this
        // method.
        try {
            for (int i = 0; i < project.layers.size(); i++) {
                project.layers.get(i).clearCacheHandleImage(project.id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onFilterDownloadResult(Layer layer0, Filter filter, boolean downloaded, Dialog dialog) {
        // The filter is applied only if the progress dialog is still showing. Every other case,
        // including a download that succeeds after the dialog has closed, goes to the
        // network-error branch.
        if (downloaded && featuresProgressDialog.isShowing()) {
            featuresProgressDialog.dismiss();
            if (layer0 != null) {
                selectLayerById(layer0.id);

            }
            applyFilter(filter, 0);
            ImageSwapper.instance.recordFilterApplied(layerView);
            applyMenuState(1, 1);
            // auto scroll to selected;
            rvList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rvList.scrollToPosition(filterListAdapter.getSelectedPosition());
                }
            }, 10000L);
        } else {
            ToastUtil.show(R.string.Network_error_Please_try_again);
            dialog.dismiss();
            setResult(RESULT_CANCELED);
            scheduleRefresh();
        }

    }

    private void refreshAdjustState() {
        // Any open sub mode (non-zero) marks the state as needing a save.
        boolean needSave = subMode != 0;
        ImageSwapper.instance.updateState(needSave, true, false, true);
    }

    private void onAdjustTutorialStep() {
        applyMenuState(1, 4);
        showTutorialStep(1, 2);
        Analytics.sendEvent("编辑页面", "交互式教程_调整_步骤二_调整");
    }

    private void showInteractiveGuide() {
        interactiveDialog.showIn(container);
    }

    private void showInteractiveForLayers(ShowLayersDialog layersDialog) {
        interactiveDialog.setHighlightBounds(
                layersDialog.tabOptions.getRight() - layersDialog.tabOptions.getWidth(),
                layersDialog.tabOptions.getTop() + DensityUtils.dp2px(200.0F),
                layersDialog.tabOptions.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        interactiveDialog.setHideAction(() -> hideDemoLayers(layersDialog));
        interactiveDialog.setDiscardAction(() -> discardLayersFromStep(layersDialog));
        interactiveDialog.setDoneAction(() -> onLayersDialogDone(layersDialog));
    }

    private void setPlayerLayer(ImageLayer imageLayer) {
        if (videoPlayer != null) {
            videoPlayer.setImageLayer(imageLayer);
        }
    }

    private void updateMenuStateFlag(boolean flag) {
        closeSubMenu(flag, true);
    }

    private void resetMenuVisibility() {
        tabTitle.setVisibility(View.GONE);
        ivHelp.setVisibility(View.GONE);
        bottomMenu.setVisibility(View.VISIBLE);
        toolsMenu.setVisibility(View.GONE);
        effectsMenu.setVisibility(View.GONE);
        rotateMenu.setVisibility(View.GONE);
        styleMenu.setVisibility(View.GONE);
        groupMenu.setVisibility(View.GONE);
        subSeekBar.setVisibility(View.GONE);
        rvGroups.setVisibility(View.VISIBLE);
        ivContrast.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the seek bar's space in the layout.
        progressSeekBar.setVisibility(View.INVISIBLE);
        btnFilterAdaptAll.setVisibility(View.INVISIBLE);
        portraitMenu.setVisibility(View.GONE);

        fitMenu.setVisibility(View.GONE);
        btnFullPreview.setVisibility(View.GONE);
        ivErase.setVisibility(View.GONE);
        ivFilterFavorite.setVisibility(View.GONE);

        // With main tab 1 and sub mode 4, the adjust menu and sub menu stay visible.
        boolean multiSelectAdjust = mainTab == 1 && subMode == 4;

        // Collapses with a height animation only when both menus are already visible. Visibility
        // changes in onAnimationEnd so the views stay laid out until the collapse finishes.
        if (subMenu.getVisibility() == View.VISIBLE && adjustMenu.getVisibility() == View.VISIBLE && !multiSelectAdjust) {
            RecyclerScrollUtils.animateHeight(adjustMenu, adjustMenu.getHeight(), 0, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    adjustMenu.setVisibility(View.GONE);
                    subMenu.setVisibility(View.GONE);
                }
            });
        } else {
            boolean layerAdjustMode = multiSelectAdjust;
            if (!layerAdjustMode) {
                adjustMenu.setVisibility(View.GONE);
                subMenu.setVisibility(View.GONE);
            }
        }
        intensitySeekBar.setVisibility(View.VISIBLE);
        tvIntensity.setVisibility(View.VISIBLE);
        progressSeekBar.setVisibility(View.INVISIBLE);
    }

    private void postDeferredTask() {
        ThreadUtil.runInBackground(() -> {
            loadFileGroups();
        });
    }

    private void duplicateLayerFromView(LayerView fromLayerView) {
        if (fromLayerView == null || fromLayerView.getLayer() == null) return;

        Layer fromLayer = fromLayerView.getLayer();
        Layer duplicateLayer = fromLayer.duplicateLayer(project.id);

        // The copy joins the project before it is initialised against the canvas size. The undo
        // record is made afterwards.
        project.addLayer(duplicateLayer);
        initDuplicatedLayer(duplicateLayer, canvasSize.width, canvasSize.height, null, true);
        ImageSwapper.instance.recordDuplicate(layerView);
    }

    private void replaceLayerImage(Layer targetLayer, File sourceFile, boolean forceClearStyle, ArtStyle artStyle, boolean allowInpaint) {
        // Captured before changeImage so the previous image can still be restored.
        OperateImageBean beforeImage = targetLayer.getImageBean(project.id);
        targetLayer.changeImage(sourceFile.getAbsolutePath(), project.id, false, true);

        // Art-style handling touches views, so it runs on the UI thread.
        ThreadUtil.runOnUiThread(() -> {
            replaceLayerArtStyle(targetLayer, forceClearStyle, artStyle, allowInpaint, beforeImage);
        });
    }

    private void saveTempBitmap(Bitmap face, Bitmap hair, FaceDetectResult rectF, int what) {
        // newFileName gives each temp PNG its own name inside the ".temp" cache directory.
        String path = FileUtil.getCacheDir(".temp") + FileUtil.newFileName() + ".png";

        Bitmap result = hair;
        // Only the hair bitmap is saved; face is recycled unused. Both inputs are recycled, so
        // callers must not reuse them.
        BitmapUtil.saveBitmap(result, path);

        if (face != null && !face.isRecycled()) {
            face.recycle();
        }

        if (hair != null && !hair.isRecycled()) {
            hair.recycle();
        }

        ThreadUtil.runOnUiThread(() -> {
            applyRgbEffect(path);
        });
    }

    private void mergeBitmapsToTemp(Bitmap faceBitmap, Bitmap hairMask, Bitmap hairyFaceBitmap, FaceDetectResult rectF, int what) {

        Bitmap hairyFaceMask = BitmapFilterUtils.createMask(hairyFaceBitmap);

        // Applies the mask built from hairyFaceBitmap to faceBitmap, with Color.WHITE passed as
        // the fill.
        Bitmap addFaceBmp = BitmapFilterUtils.applyMask(faceBitmap, hairyFaceMask, Color.WHITE);

        // If the masked bitmap cannot be made, the progress dialog is closed and no layer is
        // added.
        if (addFaceBmp == null || addFaceBmp.isRecycled()) {
            featuresProgressDialog.dismiss();
            return;
        }

        String path = FileUtil.getCacheDir(".temp") + FileUtil.newFileName() + ".png";

        Bitmap result = addFaceBmp;
        BitmapUtil.saveBitmap(result, path);

        // All inputs are recycled after the save, so the caller must not use them again.
        if (faceBitmap != null && !faceBitmap.isRecycled()) {
            faceBitmap.recycle();
        }

        if (addFaceBmp != null && !addFaceBmp.isRecycled()) {
            addFaceBmp.recycle();
        }

        if (hairMask != null && !hairMask.isRecycled()) {
            hairMask.recycle();
        }
        if (hairyFaceBitmap != null && !hairyFaceBitmap.isRecycled()) {
            hairyFaceBitmap.recycle();
        }

        ThreadUtil.runOnUiThread(() -> {
            addImageLayer(path);
        });
    }

    private void dismissInteractiveFinish() {
        if (interactiveFinishDialog != null) {
            interactiveFinishDialog.dismiss();
        }
        // Guide mode is switched off before the tutorial step resets to 0, 0.
        ImageSwapper.instance.setGuideMode(false);
        showTutorialStep(0, 0);
    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        // Clears the flag on every dismissal, whichever way the dialog was closed.
        confirmingPrompt = false;
    }

    private void trackCropStep() {
        Analytics.sendEvent("编辑页面", "交互式教程_裁剪_步骤二_点击裁剪");
        startCropActivity();
    }
}
