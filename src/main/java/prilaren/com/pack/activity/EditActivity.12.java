package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import art.style.engine.core.ArtEffectParams;
import art.style.engine.core.effect.ArtEffect;
import butterknife.BindView;
import com.prilaren.utils.FileUtils;
import com.pic.master.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import prilaren.com.pack.adapter.ArtStyleGroupAdapter;
import prilaren.com.pack.adapter.ArtStyleListAdapter;
import prilaren.com.pack.adapter.EffectListAdapter;
import prilaren.com.pack.adapter.LayerListAdapter;
import prilaren.com.pack.adapter.SimpleItemTouchHelperCallback;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.ArtStyleGroup;
import prilaren.com.pack.bean.Blend;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.adjust.Adjust;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.feature.FeatureLayer;
import prilaren.com.pack.bean.feature.FeatureParams;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.ProgressDialog;
import prilaren.com.pack.command.EditStep;
import prilaren.com.pack.command.LayerOperations;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.interactive.InteractiveFinishDialog;
import prilaren.com.pack.manager.AppSettings;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.utils.RecyclerScrollUtils;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.view.NumberSeekBar;
import prilaren.com.pack.view.OkStickersLayout;
import prilaren.com.pack.view.StickerEditLayout;

public class EditActivity extends Activity implements VideoPlayer.VideoPlayerListener {

    private StickerEditLayout stickerEditLayout;
    private FeaturesProgressDialog featuresProgressDialog;
    private EffectListAdapter effectListAdapter;
    private ArtStyleListAdapter artStyleListAdapter;
    private ArtStyleGroupAdapter artStyleGroupAdapter;
    private int homePopupFlag;
    private int changeCount;
    private int customProjectId;
    private int haveUseToolboxDemo;
    private Feature feature;
    private TemplateProject templateProject;
    private String analysisCategory;
    @BindView(R.id.effectsScrollView)
    HorizontalScrollView effectsScrollView;
    private Interactive interactive;
    private Interactive currentInteractive;
    private InteractiveDialog interactiveDialog;
    private InteractiveFinishDialog interactiveFinishDialog;
    @BindView(R.id.intensitySeekBar)
    SeekBar intensitySeekBar;
    @BindView(R.id.ivEditEye)
    ImageView ivEditEye;
    private int stepIndex;
    private EditStep[] operations;
    private boolean useSelfPic;
    private Project project;
    @BindView(R.id.progressSeekBar)
    NumberSeekBar progressSeekBar;
    private VideoPlayer videoPlayer;
    @BindView(R.id.rootView)
    ViewGroup rootView;
    @BindView(R.id.rvGroups)
    RecyclerView rvGroups;
    @BindView(R.id.rvList)
    RecyclerView rvList;
    private RectUtils.CanvasSize2 canvasSize;
    @BindView(R.id.scaleSeekBar)
    SeekBar scaleSeekBar;
    @BindView(R.id.tabOverLayer)
    OkStickersLayout tabOverLayer;
    @BindView(R.id.tvIntensity)
    TextView tvIntensity;
    @BindView(R.id.tvScaleGrain)
    TextView tvScaleGrain;
    private LayerView layerView;
    private boolean fromShop;
    private LayerListAdapter layerListAdapter;
    private LayerListAdapter layerListAdapter2;
    private SimpleItemTouchHelperCallback itemTouchHelperCallback;
    private int toolboxIndex = 0;
    /**
     * 当前主要操作模式
     */
    private int mainTab = 0;
    /**
     * 当前主要操作模式下,次要操作模式
     */
    private int subMode = 0;
    private boolean dialogShowing = false;

    // 滚动到所选分组的第一个艺术风格
    private void scrollToArtStyleGroup(List<ArtStyleGroup> groups, ArtStyleGroup group) {
        // Offset of the group's first style in the flat rvList: the total size of every group
        // before it. With group sizes 3, 5, 2 and the third group chosen, position is 8. If the
        // group is not in the list, position ends at the full count.
        int position = 0;
        for (ArtStyleGroup item : groups) {
            if (item == group) {
                break;
            }
            position += item.artStyles.size();
        }
        ((LinearLayoutManager) rvList.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // Keeps the group strip in step with the list, using the adapter's current selection.
        RecyclerScrollUtils.scrollToPosition(rvGroups, artStyleGroupAdapter.getSelectedIndex(), true);
    }

    private void onFeatureCanceled() {
        featuresProgressDialog.dismiss();
        // 0 is RESULT_CANCELED.
        setResult(0);
        exitEdit();
    }

    private void exitInteractive() {
        interactive = null;
        currentInteractive = null;
        if (interactiveDialog != null) {
            interactiveDialog.dismiss();
            interactiveDialog = null;
        }
        if (interactiveFinishDialog != null) {
            interactiveFinishDialog.dismiss();
            interactiveFinishDialog = null;
        }
        tabOverLayer.setStickerCanDelete(true);
        tabOverLayer.setStickerSelectable(true);
        itemTouchHelperCallback.setLongPressDragEnabled(true);
        itemTouchHelperCallback.setItemViewSwipeEnabled(true);
        layerListAdapter.setEditable(true);
        // Cleared so a recreate does not start the tutorial again.
        getIntent().putExtra("interactiveId", 0);
    }

    private void onDialogDismiss(DialogInterface dialogInterface) {
        dialogShowing = false;
    }

    private void trackLayerTutorialStepFive() {
        // 打开图片加号
        openNewProjectForResult();
        Analytics.event("编辑页面", "交互式教程_图层相关_步骤五_点击加号");
    }

    private void setLayers(List<Layer> layers, boolean poster) {
        // Copy of the old list taken before project.layers is replaced, so the step built below
        // can hold both the old and the new order.
        ArrayList<Layer> backupLayers = new ArrayList<>(project.layers);
        project.layers = layers;

        layerListAdapter2.setData(layers);
        layerListAdapter.setData(reverseLayers(layers));

        // Runs after both adapters have the new data, so views are reordered to match the list.
        bringLayersToFront(layers);

        refreshLayers();
        if (null != videoPlayer) {
            videoPlayer.refresh();
        }
        preloadInBackground();

        // Poster loads build no step. Otherwise the step is kept only while the tutorial dialog is
        // on tab 3, sub step 3, and it goes into slot 3.
        if (!poster) {
            EditStep editStep = LayerOperations.imageSwapper.buildLayersStep(backupLayers, layers);
            if (interactiveDialog != null && interactiveDialog.getStep() == 3 && interactiveDialog.getSubStep() == 3) {
                operations[3] = editStep;
            }
        }
    }


    private void applyBitmapAsync(FeaturesProgressDialog pd, Bitmap bitmap, String savePath) {
        ThreadUtil.runInBackground(() -> {
            saveFeatureBitmap(bitmap, pd, savePath);
        });
    }

    private void startResultShare() {
        if (project == null) {
            return;
        }

        Intent intent = new Intent(this, ResultShareActivity.class);
        intent.putExtra("newPackType", homePopupFlag);
        intent.putExtra("fromCollageType", changeCount);
        intent.putExtra("fromTutorialType", customProjectId);
        intent.putExtra("toolboxIndex", toolboxIndex);
        intent.putExtra("haveUseToolboxDemo", haveUseToolboxDemo);
        intent.putExtra("projectId", project.id);
        if (feature != null) {
            intent.putExtra("featureName", feature.name);
            intent.putExtra("haveUseFeatureDemo", feature.haveUseFeatureDemo);
        }
        if (null != templateProject) {
            intent.putExtra("templateProjectName", templateProject.name);
        }
        if (null != analysisCategory) {
            intent.putExtra("analysisCategory", analysisCategory);
        }
        startActivity(intent);

        // Reset only after the share screen has been launched. The early return above leaves it as
        // it was.
        fromShop = false;
    }

    synchronized private void addLayerFromImage(@Nullable FeatureLayer fLayer, Layer layer, String imagePath, boolean containAspect) {

        // 统一替换id
        long newId = UUID.randomUUID().getLeastSignificantBits();
        LayerOperations.imageSwapper.updateLayerId(layer.id, newId);
        layer.id = newId;

        // 本地描述资源图 按保持比用填充
        if (fLayer != null && containAspect && fLayer.aspectFill) {
            BitmapFactory.Options op = BitmapUtil.readBounds(imagePath);
            int imgW = op.outWidth;
            int imgH = op.outHeight;
            // Ratio of the stored image, as width over height. A 1920x1080 image gives about 1.78.
            RectUtils.CanvasSize2 size2 = RectUtils.aspectFill(layer.width, layer.height, (float) imgW / imgH);
            // The fitted rect is placed relative to the layer, so the layer's position is added to
            // it.
            size2.x += layer.x;
            size2.y += layer.y;

            layer.changeImage(imagePath, project.id, false, false);
            layer.init(size2);
        }
        // 本地描述资源图 按保持比用适应
        else if (fLayer != null && containAspect && fLayer.aspectFit) {
            BitmapFactory.Options op = BitmapUtil.readBounds(imagePath);
            int imgW = op.outWidth;
            int imgH = op.outHeight;
            RectUtils.CanvasSize2 size2 = RectUtils.aspectFit(layer.width, layer.height, (float) imgW / imgH);
            size2.x += layer.x;
            size2.y += layer.y;

            layer.changeImage(imagePath, project.id, false, false);
            layer.init(size2);
        }
        // 描述资源图 适应起点
        else if (fLayer != null && containAspect && fLayer.aspectFitStart) {
            BitmapFactory.Options op = BitmapUtil.readBounds(imagePath);
            int imgW = op.outWidth;
            int imgH = op.outHeight;
            RectUtils.CanvasSize2 size2 = RectUtils.aspectFit(layer.width, layer.height, (float) imgW / imgH);
            // Fit start keeps the fitted size but pins it to the layer's top left, dropping any
            // offset the fit produced.
            size2.x = layer.x;
            size2.y = layer.y;

            layer.changeImage(imagePath, project.id, false, false);
            layer.init(size2);
        }
        // 本地描述资源图 按区块适应
        else if (fLayer != null && fLayer.aspectFit) {
            layer.stickerScaleType = 4;
            layer.changeImage(imagePath, project.id, false, false);
        }
        // 本地描述资源图 按原始比例
        else if (fLayer != null && fLayer.aspectOrigin) {
            layer.stickerScaleType = 0;
            layer.changeImage(imagePath, project.id, false, false);
        }
        // 显示图层 按区块填充
        else {
            layer.stickerScaleType = 3;
            layer.changeImage(imagePath, project.id, false, false);
        }
        // Runs after the image and size are set on the layer, so it starts from the new image.
        initLayer(layer, canvasSize.width, canvasSize.height, null, true);

        // 初始化位置
        if (fLayer != null) {
            FeatureParams translate = fLayer.getStepTranslateParams();
            if (translate != null) {
                LayerView newLayerView = findLayerView(layer.id);
                // Skipped without error when no view exists for the new id.
                if (newLayerView != null) {
                    // Translate params are fractions of the layer size. With x 0.5, width 200 and
                    // layer.x 10, tranX is 110.
                    float tranX = layer.x + translate.x * layer.width;
                    float tranY = layer.y + translate.y * layer.height;
                    newLayerView.setTranslation(tranX, tranY);
                }
            }
            FeatureParams adjustParams = fLayer.getAdjustParams();
            if (adjustParams != null) {
                // The adjust is applied through the normal path, not written straight onto the
                // layer.
                applyAdjust(new Adjust(adjustParams));
            }
        }
    }

    private void dismissLoadingAndReset(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();
        openDoodleEditor(null);
    }

    private void removeLoadingAndRun(LoadingDialog loadingDialog, Runnable runnable) {
        // Once the activity is going away, the view isn't removed and the runnable never runs.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        rootView.removeView(stickerEditLayout);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // Posted, so the runnable runs on a later pass of the UI loop, after the removal and
        // dismiss above.
        rootView.post(() -> {
            if (runnable != null) {
                runnable.run();
            }
        });
    }

    private void applyEraserResult(String layerImagePath,
                                   String orig,
                                   Layer layer,
                                   String eo,
                                   String co,
                                   Layer clayer,
                                   OperateImageBean clayerSwap,
                                   LoadingDialog dialog) {

        // 重置状态
        FileUtils.deleteFile(layerImagePath);
        new File(orig).renameTo(new File(layer.getEraserHandleImage(project.id)));
        new File(eo).renameTo(new File(layer.getEraserOriginalImage(project.id)));

        FileUtils.copyFile(co, layer.getCombineCropOriginalImage(project.id));

        // 应用结果
        OperateImageBean clayerSwap2 = new OperateImageBean(layer.id, co, layer.getEraserHandleImage(project.id), layer.getEraserOriginalImage(project.id), layer.getCombineCropOriginalImage(project.id));
        EditStep editStep = LayerOperations.imageSwapper.buildEraserStep(layerView, clayer, clayerSwap, clayerSwap2);

        // Dialog work is posted to the UI thread because this may be called from a background
        // thread. The tutorial path hands the step on through onFeatureLoaded.
        if (interactiveDialog != null) {
            ThreadUtil.runOnUiThread(() -> onFeatureLoaded(dialog, editStep));
        } else {
            ThreadUtil.runOnUiThread(() -> dialog.dismiss());
        }
    }

    private void pushOperation(EditStep editStep) {
        // Overwrites the slot at stepIndex. The index is not advanced here.
        operations[stepIndex] = editStep;
        // Only tutorial id 8 moves on to step (1, 0) and enables its Next button.
        if (interactive != null && interactive.id == 8) {
            showTutorialStep(1, 0);
            interactiveDialog.setNextEnabled(true);
        }
    }

    private void showArtStyleControls(Layer clayer, ArtEffect artEffect, ArtEffectParams artEffectParams) {
        if (clayer.isHide || clayer.artStyle == null) {
            dismissLoadingDialog();
            return;
        }
        if (mainTab == 1 && subMode == 3) {
            intensitySeekBar.setVisibility(View.VISIBLE);
            tvIntensity.setVisibility(View.VISIBLE);
            progressSeekBar.setVisibility(View.VISIBLE);
        }

        progressSeekBar.setEnabled(true);
        intensitySeekBar.setEnabled(true);
        scaleSeekBar.setEnabled(true);

        // Slider is inverted: intensity 0.3 shows as 70. The int cast truncates.
        progressSeekBar.setProgress((int) ((1.0f - clayer.artStyle.intensity) * 100));
        // Outline spans 0 to 2 across the full slider, so outline 1.0 shows as 50.
        intensitySeekBar.setProgress((int) (clayer.artStyle.outline / 2.0f * 100));
        // Abstractness spans 0 to 0.5, so 0.25 shows as 50.
        scaleSeekBar.setProgress((int) (clayer.artStyle.abstractness * 2.0f * 100));

        tvIntensity.setCompoundDrawables(null, null, null, null);
        tvIntensity.setText(R.string.Art_Outline);

        tvScaleGrain.setCompoundDrawables(null, null, null, null);
        tvScaleGrain.setText(R.string.Art_Abstract);

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The listener fires after the drag ends, when the selection may have changed, so
                // both the view and the captured layer are checked again.
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }
                if (clayer == null || clayer.artStyle == null) {
                    return;
                }
                // Inverse of the mapping above: progress 70 gives intensity 0.3.
                float value = 1.0f - seekBar.getProgress() / 100.0f;
                artEffect.setIntensity(value);
                artEffect.dirtyFlag = -1;
                clayer.artStyle.intensity = value;

                clayer.isChangeTexture = true;

                // All three sliders stay disabled until the effect reports a change, so a new drag
                // can't start while the last value is still being applied.
                intensitySeekBar.setEnabled(false);
                scaleSeekBar.setEnabled(false);
                progressSeekBar.setEnabled(false);
                artEffect.setOnChangeListener(progress -> {
                    intensitySeekBar.setEnabled(true);
                    scaleSeekBar.setEnabled(true);
                    progressSeekBar.setEnabled(true);
                });

                if (null != videoPlayer) {
                    videoPlayer.refresh();
                }

                LayerOperations.imageSwapper.recordArtStyleChange(layerView, layerView.getLayer(), clayer.getImageBean(project.id), clayer.getImageBean(project.id));
            }
        });
        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }
                if (clayer == null || clayer.artStyle == null) {
                    return;
                }
                // Progress 50 gives outline 1.0, the inverse of the mapping above.
                float value = seekBar.getProgress() * 2 / 100.0f;
                artEffectParams.put("outline", value);
                artEffect.setParams(artEffectParams);
                artEffect.dirtyFlag = -1;

                clayer.artStyle.outline = value;
                clayer.isChangeTexture = true;

                intensitySeekBar.setEnabled(false);
                scaleSeekBar.setEnabled(false);
                progressSeekBar.setEnabled(false);

                artEffect.setOnChangeListener(progress -> {
                    intensitySeekBar.setEnabled(true);
                    scaleSeekBar.setEnabled(true);
                    progressSeekBar.setEnabled(true);
                });

                if (null != videoPlayer) {
                    videoPlayer.refresh();
                }

                LayerOperations.imageSwapper.recordArtStyleChange(layerView, layerView.getLayer(), clayer.getImageBean(project.id), clayer.getImageBean(project.id));
            }
        });
        scaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (layerView == null || layerView.getLayer() == null) {
                    return;
                }
                if (clayer == null || clayer.artStyle == null) {
                    return;
                }
                // Progress 50 gives abstractness 0.25.
                float value = seekBar.getProgress() / 2.0f / 100.0f;
                artEffectParams.put("abstractness", value);
                artEffect.setParams(artEffectParams);
                artEffect.dirtyFlag = -1;

                clayer.artStyle.abstractness = value;
                clayer.isChangeTexture = true;

                intensitySeekBar.setEnabled(false);
                scaleSeekBar.setEnabled(false);
                progressSeekBar.setEnabled(false);

                artEffect.setOnChangeListener(progress -> {
                    intensitySeekBar.setEnabled(true);
                    scaleSeekBar.setEnabled(true);
                    progressSeekBar.setEnabled(true);
                });

                if (null != videoPlayer) {
                    videoPlayer.refresh();
                }

                LayerOperations.imageSwapper.recordArtStyleChange(layerView, layerView.getLayer(), clayer.getImageBean(project.id), clayer.getImageBean(project.id));
            }
        });
    }

    private void applyFilterLayer(FeatureLayer fLayer, Layer layer, String orig) {
        FeatureParams params = fLayer.getFilterParams();
        applyFilterParams(layer, params);

        applyFeatureCommands();
    }

    private void clearLayerSelection() {
        showLeaveConfirm(null);
    }

    // 点击橡皮擦拖动引导
    private void trackEraserTutorialStep() {
        Analytics.event("编辑页面", "交互式教程_橡皮擦_步骤二_点击橡皮擦");
        applyLayerEditDefault();
    }

    private void showInteractiveAtView(View child) {
        showTutorialStep(1, 1);

        // Subtracting the scroll offset turns the child's position in the content into its
        // position on screen.
        interactiveDialog.setHighlightBounds(child.getLeft() - effectsScrollView.getScrollX(), -2, child.getWidth(), -2);
    }

    private void onLayerRefreshRequested() {
        useSelfPic = true;
        openNewProject();
    }

    private void restartInteractive() {
        dismissLoadingDialog();
        // The id is stored in the intent so the recreated activity starts this tutorial again.
        // exitInteractive stores 0 so a later recreate does not.
        getIntent().putExtra("interactiveId", currentInteractive.id);
        recreate();
    }

    private void showStickerLoading() {
        // Pro users go straight on. Others see the loading dialog and wait 2 seconds before the
        // engine check.
        if (AppSettings.settings.proUnlocked) {
            runAfterLoading(() -> onStickerClick());
        } else {
            ProgressDialog progressDialog = new ProgressDialog(this, getString(R.string.Loading_Stickers));
            progressDialog.show();
            ThreadUtil.runDelayed(() -> waitForEngine(progressDialog), 2000L);
        }
    }

    private void toggleLayerVisibility() {
        hasSelectedLayer();
        // Selects only when the eye is off and a layer is selected. Every other case clears the
        // selection in the player.
        if (!ivEditEye.isSelected() && layerView != null && layerView.getLayer() != null) {
            ivEditEye.setSelected(true);
            Layer clayer = layerView.getLayer();
            if (videoPlayer != null) {
                videoPlayer.setSelectedLayer(clayer);
            }
        } else {
            ivEditEye.setSelected(false);
            if (videoPlayer != null) {
                videoPlayer.setSelectedLayer(null);
            }
        }
    }

    private void openRetouch(LayerView clayer) {
        if (clayer != null && clayer.getLayer() != null) {
            Intent retouchIntent = new Intent(this, RetouchActivity.class);
            retouchIntent.putExtra("imagePath", layerView.getLayer().getImagePath(project.id));
            retouchIntent.putExtra("projectId", project.id);
            // Request code 3021 must match the one checked when the retouch result comes back.
            startActivityForResult(retouchIntent, 3021);
        }
    }

    private void addLayerFromPath(Layer layer, String path, boolean containAspect) {
        addLayerFromImage(null, layer, path, containAspect);
    }

    private boolean selectBlend(Blend blend) {
        if (!hasSelectedLayer()) {
            return false;
        }

        // Applies the blend and records it even when the warnings below are shown.
        applyBlend(blend, 1);
        LayerOperations.imageSwapper.recordBlendChange(layerView);
        if (project.layers != null) {
            // With one layer or none there is nothing to blend with.
            if (project.layers.size() <= 1) {
                Toast toast = Toast.makeText(this, R.string.Tap_add_layer_blending, Toast.LENGTH_SHORT);
                toast.show();
            } else if (layerView != null && layerView.getLayer() != null && layerView.getLayer().id == project.layers.get(0).id) {
                Toast.makeText(this, R.string.Drag_layer_up_blending, Toast.LENGTH_SHORT).show();
            }
        }
        Analytics.eventWithValue("编辑页面", "混合", "选择普通");
        return true;
    }

}
