package prilaren.com.pack.activity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import butterknife.BindView;
import com.alibaba.fastjson.JSON;
import com.prilaren.utils.FileUtils;
import com.pic.master.R;
import guide.highlight.core.GuideBuilder;
import guide.highlight.core.position.GuidePositioner;
import guide.highlight.core.position.GuideShape;
import guide.highlight.core.style.GuideAnimation;
import guide.highlight.core.style.GuideStyle;
import java.util.ArrayList;
import java.util.List;
import prilaren.com.pack.activity.neon.NeonActivity;
import prilaren.com.pack.activity.vip.VipActivity;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.Effect;
import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.adjust.Adjust;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.feature.FeatureLayer;
import prilaren.com.pack.bean.feature.FeatureParams;
import prilaren.com.pack.bean.feature.FeatureStep;
import prilaren.com.pack.bean.feature.RemouldParams;
import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.databinding.ActivityEditBinding;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.TipsSheetDialog;
import prilaren.com.pack.command.EditStep;
import prilaren.com.pack.command.ImageSwapper;
import prilaren.com.pack.feature.text.StickerItem;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.interactive.InteractiveFinishDialog;
import prilaren.com.pack.manager.EditorState;
import prilaren.com.pack.manager.FeatureUtils;
import prilaren.com.pack.manager.StickerManager;
import prilaren.com.pack.resource.ShopManager;
import prilaren.com.pack.utils.DensityUtils;
import prilaren.com.pack.utils.FileUtil;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.video.gpuimage.filter.ExposureBlendFilter;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.view.StickerEditLayout;
import prilaren.com.pack.vip.VipManager;

public class EditActivity extends Activity implements VideoPlayer.VideoPlayerListener {

    private ActivityEditBinding binding;
    private StickerEditLayout stickerEditLayout;
    private FeaturesProgressDialog featuresProgressDialog;

    private int stepIndex;

    private Feature feature;
    private Project project;
    private LayerView layerView;
    private RectUtils.Box canvasSize;
    private VideoPlayer videoPlayer;
    private Interactive interactive;
    private InteractiveDialog interactiveDialog;


    @BindView(R.id.videoTextureView)
    VideoTextureView videoTextureView;
    @BindView(R.id.ivEditEye)
    ImageView ivEditEye;

    private boolean useSelfPic;

    private EditStep[] operations;

    private InteractiveFinishDialog.Callback firstTutorialFinish = this::clearInteractive;
    private InteractiveFinishDialog.Callback cancelCallback = this::dismissFinishDialogAndExit;
    private InteractiveFinishDialog.Callback finishCallback = this::finishInteractiveTutorial;
    private InteractiveFinishDialog.Callback fourthTutorialFinish = this::dismissInteractiveFinish;

    private void saveStepResult(EditStep operation) {
        interactiveDialog.setNextEnabled(true);
        // operations must be long enough for the current stepIndex.
        this.operations[stepIndex] = operation;

        if (interactive != null && interactive.id == 4) {
            showTutorialStep(1, 1);
        }
    }

    private void openNeonEditor(Layer layer, LoadingDialog loadingDialog) {
        // The current layer view is stored in the shared EditorState before the neon screen
        // starts.
        EditorState.instance.layerView = layerView;

        Intent toNeon = new Intent(EditActivity.this, NeonActivity.class);
        toNeon.putExtra("imagePath", layer.getImagePath(project.id));
        toNeon.putExtra("projectId", project.id);
        // The result returns to this activity's onActivityResult with request code 3028.
        startActivityForResult(toNeon, 3028);
        loadingDialog.dismiss();
    }

    private void releaseLayerTextures(List<ExposureBlendFilter> playerFilters, Layer layer) {
        for (ExposureBlendFilter filter : playerFilters) {
            filter.release();
        }
        // After the filters are released, this flag makes the layer texture be rebuilt, and
        // refresh() redraws with it.
        layer.isChangeTexture = true;
        if (videoPlayer != null) {
            videoPlayer.refresh();
        }
    }

    private void goToNextLayerStep(int stepIndex) {
        // Requires at least two layers in the project; the second one is selected.
        selectLayerById(project.layers.get(1).id);
        showTutorialStep(stepIndex + 1, 0);
    }

    private boolean checkVipForExport(boolean isSub, boolean showTipsDialog, List<Layer> exportLayers) {
        boolean isVip = hasVipContent(project, exportLayers);
        if (isVip && isSub) {
            if (showTipsDialog) {
                Analytics.logEvent("编辑页面", "导出_限免功能");
                TipsSheetDialog dialog = new TipsSheetDialog(this, getString(R.string.Advanced_Features),
                        getString(R.string.Advanced_Features_tips), getString(R.string.Upgrade_to_Pro),
                        getString(R.string.Remove_Advanced_Features));
                dialog.setConfirmCallback(() -> onUpgradeVipClick(dialog));
                dialog.setCancelCallback(() -> showRemoveFeaturesDialog(dialog, exportLayers));
                dialog.show();
            } else {
                VipActivity.start(this, true);
            }
        }
        // Returns whether paid content exists even when isSub is false and no dialog or VIP screen
        // is shown.
        return isVip;
    }

    // commands 第一项为 layerIndexN，第二项为操作类型，其余为参数
    private void applyScriptCommands() {
        if (feature.commands == null) {
            return;
        }
        // The list size selects the command form. Size 2 is "layerIndexN","blend" or
        // "adjust",<json params>, and both tests run. Size 3 is layer, "filter", filter name. Size
        // 4 is layer, "glitch", effect name, timePercent. Size 1 is a layer only.
        if (feature.commands.size() == 2) {
            if (feature.commands.get(1).equals("blend")) {
                // "layerIndex2" becomes "2" and selects project.layers.get(2). A non-numeric
                // suffix or an index past the layer count throws here; only the size-1 form
                // catches it.
                int layerIdx = Integer.parseInt(feature.commands.get(0).replace("layerIndex", ""));
                selectLayerById(project.layers.get(layerIdx).id);
                applyMenuState(0, 2);
            }

            if (feature.commands.get(0).equals("adjust")) {
                // In this form item 0 is the type and item 1 is a JSON object mapped onto
                // Feature.Params.
                Feature.Params adjustParams = JSON.parseObject(feature.commands.get(1)).toJavaObject(Feature.Params.class);
                Adjust adjust = new Adjust(adjustParams);
                applyAdjust(adjust);
            }
        } else if (feature.commands != null && feature.commands.size() == 3) {
            if (feature.commands.get(1).equals("filter")) {
                int layerIdx = Integer.parseInt(feature.commands.get(0).replace("layerIndex", ""));
                Layer layer = project.layers.get(layerIdx);
                String filterName = feature.commands.get(2);
                if (filterName != null) {
                    applyLayerFilter(layer, ShopManager.getInstance().getFilter(filterName));
                }
            }
        } else if (feature.commands != null && feature.commands.size() == 4) {
            if (feature.commands.get(1).equals("glitch")) {
                int layerIdx = Integer.parseInt(feature.commands.get(0).replace("layerIndex", ""));
                Layer layer = project.layers.get(layerIdx);
                selectLayerById(layer.id);
                Effect effect = new Effect(ShopManager.getInstance().getEffect(feature.commands.get(2)));
                // The fourth item must parse as a float.
                effect.timePercent = Float.parseFloat(feature.commands.get(3));
                applyGlitchEffect(effect, 0);
                applyMenuState(1, 2);
            }
        } else if (feature.commands != null && feature.commands.size() == 1) {
            try {
                int layerIdx = Integer.parseInt(feature.commands.get(0).replace("layerIndex", ""));
                selectLayerById(project.layers.get(layerIdx).id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void prepareLayerEdit() {
        if (!hasSelectedLayer()) {
            return;
        }
        // Not cancelable. The dialog is passed on so the editor it opens can dismiss it after
        // launching.
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        Layer layer = layerView.getLayer();

        ivEditEye.setSelected(false);
        if (videoPlayer != null) {
            // Clears the selection highlight and marks this layer as the one being edited before
            // preloading.
            videoPlayer.setSelectedLayer(null);
            videoPlayer.setCurrentLayer(layer);
        }

        runAfterPreload(() -> {
            openOutlineEditor(layer, loadingDialog);
        });
    }

    private StickerItem createCustomSticker(String path) {
        String stickerName = "sticker_custom_" + FileUtil.newName() + ".png";
        StickerItem item = new StickerItem(stickerName);

        // The file is copied into the sticker's own path before the item is registered, so the
        // registered item points at an existing image.
        FileUtils.copyFile(path, item.getImagePath());

        StickerManager.instance.add(item);

        // The sticker panel is refreshed only if it has been created.
        if (stickerEditLayout != null) {
            stickerEditLayout.refreshStickers();
        }

        return item;
    }


    private void showTemplateGuide() {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }
        boolean isTextLayer = layerView.getLayer() instanceof TextLayer;
        boolean isImageLayer = layerView.getLayer() instanceof ImageLayer;
        // Only text and image layers get this guide.
        if (!isTextLayer && !isImageLayer) {
            return;
        }
        int guideCount = VipManager.getInstance().getGuideCount();
        if (guideCount >= 5) {
            return;
        }
        // The count is raised before the guide is shown, so a cancelled guide still uses up one of
        // the five showings.
        VipManager.getInstance().setGuideCount(guideCount + 1);

        GuideBuilder guideBuilder = new GuideBuilder(this)
                .setCancelable(true)
                .setOnStart(() -> setLayerButtonsVisible(isTextLayer));
        // The first step points to the edit button for text and to the replace button for images.
        if (isTextLayer) {
            guideBuilder.addStepAtId(R.id.btnLayersEdit, R.layout.dialog_guide_template_1_1, new GuideShape(), new GuideStyle());
        } else {
            guideBuilder.addStepAtId(R.id.btnLayersReplace, R.layout.dialog_guide_template_1_2,  new GuideShape(), new GuideStyle());
        }

        guideBuilder.addStepAtView(layerView,
                isTextLayer ? R.layout.dialog_guide_template_2_1 : R.layout.dialog_guide_template_2_2,
                new GuidePositioner() {
                    @Override
                    public void calculatePosition(float componentW, float componentH, RectF targetRect, GuideBuilder.Position layoutPosition) {
                        int sw = DensityUtils.getScreenWidth();

                        int guideWidth = DensityUtils.dp(250.0F);

                        // Centres the guide on the target and then clamps it to the screen. With a
                        // target at left 100 and width 200 and a 750 px guide, left = 100 - (750 -
                        // 200) / 2 = -175, which is clamped to 0.
                        float left = targetRect.left - (guideWidth - targetRect.width()) / 2;
                        if (left < 0) {
                            left = 0;
                        }
                        // If the guide would run past the right screen edge, its right edge is
                        // aligned to the screen instead. This takes priority over the left clamp
                        // above.
                        if (left + guideWidth > sw) {
                            layoutPosition.left = sw - guideWidth;
                        } else {
                            layoutPosition.left = left;
                        }
                        if (false) {
                            layoutPosition.bottom = targetRect.top + targetRect.height() + offset;
                        } else {
                            layoutPosition.top = componentH + targetRect.height() + offset;
                        }
                    }
                }, new GuideAnimation())
                .show();
    }

    private void releaseLayerTexture(Layer layer) {
        if (project == null || layerView == null || project.layers == null || canvasSize == null || videoPlayer == null) {
            return;
        }

        if (layer.textureId != -1) {
            final int[] texturesToDelete = new int[] { layer.textureId };

            // Texture deletion is queued on the GL thread, where the GL context lives. The id is
            // copied into a final array for the lambda.
            videoTextureView.runOnGLThread(() -> {
                GLES20.glDeleteTextures(1, texturesToDelete, 0);
            });

            // Cleared at once on this thread so the same id is never queued for deletion twice,
            // even before the GL task runs.
            layer.textureId = -1;
        }

        videoPlayer.refresh();
        // featuresProgressDialog must already exist when this point is reached.
        featuresProgressDialog.dismiss();
    }

    private void onUpgradeVipClick(TipsSheetDialog dialog) {
        Analytics.logEvent("编辑页面", "导出_限免功能_升级");
        dialog.dismiss();
        VipActivity.start(EditActivity.this, true);
    }

    private void updateOperateImage(OperateImageBean imageBean, Layer layer, Layer copyLayer) {
        imageBean.clearCacheImage();

        // The old eraser handle image belongs to the previous picture and is removed.
        FileUtils.deleteFile(layer.getEraserHandleImage(project.id));

        // The current image becomes the starting point for both later crop and eraser edits.
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getCombineCropOriginalImage(project.id));
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getEraserOriginalImage(project.id));

        OperateImageBean curBean = layer.getImageBean(project.id);
        // The previous bean and the current one are both handed to the swapper so the change can
        // be switched back.
        ImageSwapper.instance.swap(layerView, copyLayer, imageBean, curBean);
    }

    private void runWithBitmap(Runnable runnable, Bitmap bitmap) {
        // Saving runs off the UI thread.
        ThreadUtil.runAsync(() -> {
            saveProjectThen(bitmap, runnable);
        });
    }

    private void prepareRemouldTasks(List<FeatureLayer> ls, FeaturesProgressDialog dialog) {
        List<Runnable> tasks = new ArrayList<>();
        if (feature == null) {
            return;
        }
        for (int i = 0; i < ls.size(); i++) {
            FeatureLayer l = ls.get(i);
            if (l.steps != null) {
                List<FeatureStep> steps = l.steps;
                for (int j = 0; j < steps.size(); j++) {
                    FeatureStep step = steps.get(j);
                    // Each remould step with params and a source image adds one task, so a single
                    // layer can add several.
                    if (step.type.equals("remould")) {
                        FeatureParams params = step.params;
                        if (params == null) {
                            continue;
                        }
                        RemouldParams remouldParams = params.remouldParams;
                        if (remouldParams == null || TextUtils.isEmpty(remouldParams.sourceImgName)) {
                            continue;
                        }
                        Log.e("EditActivity", "run: remould-clip:" + feature.params.imagePath);
                        // The clipping runs here, on the background thread, before any task is
                        // run.
                        String imagePath = FeatureUtils.clipRemouldImage(feature.params.imagePath, remouldParams.getSourceImgLocalPath());
                        // Copied into a final local so the lambda keeps this layer's index.
                        int index = i;
                        tasks.add(() -> applyFeatureToLayer(ls, index, imagePath));
                    }
                }
            }
        }
        // The collected tasks start 200 ms later, together with the layer list and the progress
        // dialog.
        ThreadUtil.runAsyncDelayed(() -> runPendingTasks(tasks, ls, dialog), 200L);
    }

    private void showInteractiveTutorial() {
        showFinishDialog(useSelfPic, cancelCallback, finishCallback, () -> enterEditMode(), fourthTutorialFinish, firstTutorialFinish);
    }

    private void applyCropScaleAdjust(Layer copyLayer) {
        Analytics.logEvent("编辑页面", "交互式教程_剪刀抠图_步骤二_剪刀抠图");
        showFirstTool();
        if (!useSelfPic) {
            // Enlarges the layer by 1/0.9 around its centre. For a width of 900, the new width is
            // 1000 and x moves left by 50. This applies only to the bundled picture, not the
            // user's own.
            int w = copyLayer.width;
            int h = copyLayer.height;
            int newW = copyLayer.width = (int) (w / 0.9f);
            int newH = copyLayer.height = (int) (h / 0.9f);
            copyLayer.x -= (newW - w) / 2.0f;
            copyLayer.y -= (newH - h) / 2.0f;

            // Marked initialised before initLayer so the adjusted size and position are kept.
            copyLayer.isInitialized = true;

            initLayer(copyLayer, canvasSize.width, canvasSize.height, null, true);
        }
    }

    private void finishBlendTutorial() {
        // The sub menu is closed before tutorial step 2 is shown.
        closeSubMenu(true, false);
        showTutorialStep(2, 0);

        interactiveDialog.setNextEnabled(true);

        Analytics.logEvent("编辑页面", "交互式教程_混合_步骤三_确定");
    }

    private void openFillActivity(Layer layer, LoadingDialog loadingDialog) {
        Intent toFill = new Intent(EditActivity.this, FillActivity.class);
        toFill.putExtra("imagePath", layer.getImagePath(project.id));
        toFill.putExtra("projectId", project.id);
        toFill.putExtra("projectImagePath", project.getImagePath());
        // Position and size go as one box; rotation is passed separately.
        toFill.putExtra("rect", new RectUtils.Box(layer.x, layer.y, layer.width, layer.height));
        toFill.putExtra("rotation", layer.rotation);
        startActivityForResult(toFill, 3007);
        loadingDialog.dismiss();
    }

    static public boolean hasVipContent(Project project, List<Layer> exportLayers) {
        // Null input, a full unlock or an active VIP all mean nothing needs paying for. An empty
        // layer list returns true only through pro stickers.
        if (project == null || exportLayers == null) {
            return false;
        }
        if (BillingManager.isFullyUnlocked()) {
            return false;
        }
        if (VipManager.getInstance().isVip()) {
            return false;
        }
        // Pro stickers alone are enough. Otherwise the first layer with any paid item ends the
        // scan. A show state other than 0 counts as paid, and adjust is judged by haveVip().
        boolean ret = false;
        if (hasProStickers(project)) {
            ret = true;
        }
        if (!ret) {
            for (Layer layer : exportLayers) {
                if (layer.blend != null) {
                    if (layer.blend.getShowState() != 0) {
                        ret = true;
                        break;
                    }
                }
                // A project-wide filter (adaptAllFilter) replaces the per-layer filter check. It
                // is tested inside the loop, so it only counts when exportLayers has at least one
                // layer.
                if (project.adaptAllFilter == null) {
                    if (layer.filter != null) {
                        if (layer.filter.getShowState() != 0) {
                            ret = true;
                            break;
                        }
                    }
                }
                if (project.adaptAllFilter != null) {
                    Filter filter = project.adaptAllFilter;
                    if (filter != null) {
                        if (filter.getShowState() != 0) {
                            ret = true;
                            break;
                        }
                    }
                }
                if (layer.glitch != null) {
                    if (layer.glitch.getShowState() != 0) {
                        ret = true;
                        break;
                    }
                }
                if (layer.artStyle != null) {
                    if (layer.artStyle.getShowState() != 0) {
                        ret = true;
                        break;
                    }
                }
                if (layer.adjust != null) {
                    if (layer.adjust.haveVip()) {
                        ret = true;
                        break;
                    }
                }
                if (layer.watercolor != null) {
                    if (layer.watercolor.getShowState() != 0) {
                        ret = true;
                        break;
                    }
                }
                if (layer.skyFilter != null) {
                    if (layer.skyFilter.getShowState() != 0) {
                        ret = true;
                        break;
                    }
                }
                if (layer.exposure != null) {
                    if (layer.exposure.getShowState() != 0) {
                        ret = true;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    private void applyFeatureTemplate() {
        // Type 1 features are applied entirely by runFeatureTask, and nothing below runs for them.
        if (FeatureUtils.getFeatureType(feature) == 1) {
            featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true);
            featuresProgressDialog.show();
            featuresProgressDialog.setCancelListener(this::discardAndExit);

            FeatureUtils.runFeatureTask(feature, featuresProgressDialog, (success, dialog, params) -> postDialogCallback(success, dialog, params));

            return;
        }

        FeatureLayer fl = null;
        Layer layer;
        if (feature.params.ls != null) {
            // This project is driven by its last feature layer; all others use the first. fl.idx
            // indexes project.layers.
            if ("FEATURES_00135".equals(feature.project)) {
                fl = feature.params.ls.get(feature.params.ls.size() - 1);
            } else {
                fl = feature.params.ls.get(0);
            }
            layer = project.layers.get(fl.idx);
        } else {
            layer = project.layers.get(0);
        }

        // This project finishes inside the image callback and skips everything below.
        if ("FEATURES_00078".equals(feature.project)) {
            applyFeatureLayer(fl, layer, result -> onFeatureImageSelected(result));
            return;
        }

        selectLayerById(layer.id);

        // Layers whose steps include a portrait step get their image later, through the portrait
        // path.
        if (fl == null || !fl.havePortraitStep()) {
            addLayerFromImage(fl, layer, feature.params.imagePath, fl != null && fl.useLayerState);
        }

        if ("FEATURES_00135".equals(feature.project)) {
            selectFeatureLayer(feature);
            return;
        }

        int featureKind = FeatureUtils.getFeatureKind(feature);
        if (featureKind == 0) {
            // With three layers and emboss set, the middle layer receives the image and the
            // material task.
            if (feature.params.ls != null && feature.params.ls.size() == 3 && feature.params.emboss) {
                layer = project.layers.get(feature.params.ls.get(1).idx);

                selectLayerById(layer.id);

                addLayerFromPath(layer, feature.params.imagePath, false);

                featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true);
                featuresProgressDialog.setCancelListener(this::cancelProgressAndClose);
                featuresProgressDialog.show();

                runMaterialTask(layer.getImagePath(project.id), featuresProgressDialog);
            }
        }

        // filterId 0 means no filter. Art-type filters are not applied here.
        if (feature.params.filterId != 0 && !"art".equals(feature.params.filterType)) {
            Filter filter = new Filter(ShopManager.getInstance().getFilterById(feature.params.filterId));
            filter.lutGrain = feature.params.grain;
            filter.lutPercent = feature.params.intensity;
            applyFilter(filter, 0);
        }

        if (feature.params.portrait) {
            if (feature.params.ls != null) {
                layer = project.layers.get(feature.params.ls.get(0).idx);
            } else {
                layer = project.layers.get(0);
            }

            selectLayerById(layer.id);

            addLayerFromPath(layer, feature.params.imagePath, false);

            featuresProgressDialog = new FeaturesProgressDialog(this, getString(R.string.Applying), true);
            featuresProgressDialog.setCancelListener(this::cancelPortraitAndClose);
            featuresProgressDialog.show();
            runMaterialTask(layer.getImagePath(project.id), featuresProgressDialog);
        }

        // remould 类型模板
        if (featureKind == 1) {
            FeaturesProgressDialog pd = new FeaturesProgressDialog(this, getString(R.string.Applying), true);
            pd.show();
            List<FeatureLayer> finalFl = feature.params.ls;
            ThreadUtil.runAsync(() -> this.prepareRemouldTasks(finalFl, pd));
            return;
        }

        if (featureKind == 3) {
            if (feature == null) {
                return;
            }
            FeaturesProgressDialog pd = new FeaturesProgressDialog(this, getString(R.string.Applying), true);
            pd.show();
            ThreadUtil.runAsync(() -> applyFeatureRemoulds(pd));

            return;
        }

        // 传给人像回调的标记，为 true 时不再执行 commands
        final boolean[] isApplied = {false};
        if (feature.params.ls != null && feature.params.ls.size() == 2) {
            FeatureLayer fl1 = feature.params.ls.get(0);
            if (fl1.steps != null) {
                FeatureParams fp = fl1.getFilterParams();
                applyFeatureFilter(layer, fp);
            }

            FeatureLayer fl2 = feature.params.ls.get(1);
            // steps must be non-empty because only its first step is inspected.
            if (fl2.steps != null && fl2.steps.get(0).type.equals("portrait")) {
                Layer finalLayer2 = project.layers.get(fl2.idx);
                applyFeatureLayer(fl2, finalLayer2, result -> applyFilterLayer(fl2, finalLayer2, result));
            }
        } else if (feature.params.ls != null && feature.params.ls.size() == 1) {
            FeatureLayer fl1 = feature.params.ls.get(0);
            Layer finalLayer2 = project.layers.get(fl1.idx);
            FeatureParams fp = fl1.getFilterParams();
            if (fl1.steps != null && fl1.steps.get(0).type.equals("portrait")) {
                applyFeatureLayer(fl1, finalLayer2, result -> finishFeatureStep(isApplied, finalLayer2, fp, result));
            } else {
                applyFeatureFilter(finalLayer2, fp);
            }

        }
        // For these projects, the first layer whose first step is portrait is used, falling back
        // to index 0. This branch needs ls to be non-null, and commands are not run here.
        if ("FEATURES_00093".equals(feature.project) || "FEATURES_00095".equals(feature.project)
                || "FEATURES_00099".equals(feature.project) ||  "FEATURES_00101".equals(feature.project)) {
            int index = 0;
            for (int i = 0; i < feature.params.ls.size(); i++) {
                if (feature.params.ls.get(i).steps != null && feature.params.ls.get(i).steps.get(0).type != null && feature.params.ls.get(i).steps.get(0).type.equals("portrait")) {
                    index = i;
                    break;
                }
            }
            FeatureLayer fl1 = feature.params.ls.get(index);
            applyFeatureLayer(fl1, project.layers.get(fl1.idx), result -> applyFeatureMaterial(result));
        } else {
            if (!isApplied[0]) {
                applyScriptCommands();
            }
        }
    }

}
