package prilaren.com.pack.activity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.prilaren.utils.FileUtils;
import com.pic.master.R;

import java.io.File;
import java.util.List;
import java.util.UUID;
import prilaren.com.pack.adapter.ArtStyleGroupAdapter;
import prilaren.com.pack.adapter.ArtStyleListAdapter;
import prilaren.com.pack.adapter.EffectListAdapter;
import prilaren.com.pack.adapter.FileItemAdapter;
import prilaren.com.pack.adapter.FilterListAdapter;
import prilaren.com.pack.adapter.WatercolorAdapter;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.ArtType;
import prilaren.com.pack.bean.Effect;
import prilaren.com.pack.bean.FileKind;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.Watercolor;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.dialog.ApplyingDialog;
import prilaren.com.pack.dialog.AutoApplyingDialog;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.TipsDialog;
import prilaren.com.pack.dialog.TipsSheetDialog;
import prilaren.com.pack.command.EditStep;
import prilaren.com.pack.command.LayerOperations;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.interactive.InteractiveFinishDialog;
import prilaren.com.pack.util.BitmapMaskUtils;
import prilaren.com.pack.util.BitmapUtil;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.RecyclerUtil;
import prilaren.com.pack.util.RectUtils;
import prilaren.com.pack.util.ThreadUtil;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.view.NumberSeekBar;
import prilaren.com.pack.view.LayerView;

/**
 * 图片的主编辑界面
 */
public class EditActivity extends Activity implements VideoPlayer.VideoPlayerListener {
    private static int applyTimeKey = 102400;

    @BindView(R.id.tabContent)
    RelativeLayout tabContent;
    @BindView(R.id.rvGroups)
    RecyclerView rvGroups;
    @BindView(R.id.rvList)
    RecyclerView rvList;
    @BindView(R.id.subSeekBar)
    NumberSeekBar subSeekBar;
    @BindView(R.id.adjustMenu)
    RadioGroup adjustMenu;
    @BindView(R.id.filterMenu)
    View filterMenu;
    @BindView(R.id.progressSeekBar)
    NumberSeekBar progressSeekBar;
    @BindView(R.id.videoTextureView)
    VideoTextureView videoTextureView;
    @BindView(R.id.tvAlbum)
    TextView tvAlbum;
    @BindView(R.id.ivContrast)
    ImageView ivContrast;
    @BindView(R.id.rlPressHint)
    RelativeLayout rlPressHint;
    @BindView(R.id.rlHoldHint)
    RelativeLayout rlHoldHint;

    private LayerView layerView;
    private FilterListAdapter filterListAdapter;
    private InteractiveDialog interactiveDialog;

    private Project project;
    private Interactive interactive;

    private boolean useSelfPic;
    private int stepIndex;
    private EditStep[] operations;

    private VideoPlayer videoPlayer;
    private ArtStyleGroupAdapter artStyleGroupAdapter;
    private ArtStyleListAdapter artStyleListAdapter;
    private WatercolorAdapter watercolorAdapter;

    private EffectListAdapter effectListAdapter;
    private FileItemAdapter fileItemAdapter;
    private FeaturesProgressDialog featuresProgressDialog;

    private InteractiveFinishDialog.Callback firstTutorialFinish = () -> clearInteractive();

    private InteractiveFinishDialog.Callback cancelCallback = () -> dismissFinishDialogAndExit();

    private InteractiveFinishDialog.Callback finishCallback = () -> onFinishRequested();

    private InteractiveFinishDialog.Callback editCallback = () -> markInteractiveEdited();

    private InteractiveFinishDialog.Callback fourthTutorialFinish = () -> dismissInteractiveFinish();

    private int mainTab = 0;
    private int subMode = 0;

    private Feature feature;

    private void setupViews() {
        emptyHook();

        initLayerLists();
        initBlendList();
        setupCanvasSizeList();
        initFilterLists2();
        initEffectLists();
        initHumanSeg();
        initSkyFilters();
        initAdapters();

        setupExposureList();

        setupWatercolorList();
        bindAdjustMenu();
        initFileAdapters();

        setupRuler();
        initHslControls();
        initHighlightControls();

        applyMenuState(1, 0);

        rvGroups.setHasFixedSize(true);
        rvGroups.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvList.setHasFixedSize(true);
        rvList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        progressSeekBar.setShowProgressNum(false);

        subSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user write into the layer, so setting the bar from code to
                // show a layer's stored values never feeds back as an edit; with no layer selected
                // there is nothing to change.
                if (!fromUser || layerView == null || layerView.getLayer() == null) {
                    return;
                }

                Layer layer = layerView.getLayer();
                // The pair mainTab and subMode picks what the bar drives: opacity on tab 0 in mode
                // 2 or 5, adjustments on tab 1 in mode 4; any other pair is ignored.
                switch (mainTab) {
                    case 0:  // 不透明度编辑
                        if (subMode == 2 || subMode == 5) {
                            // The range value is read as a percent, so 75 gives an opacity of
                            // 0.75.
                            setOpacity(subSeekBar.getRangeProgress() / 100f);
                        }
                        break;
                    case 1: // 调整编辑
                        if (subMode == 4) {
                            // The checked button picks which adjust field takes the raw range
                            // value; with no match no field changes, but the adjustment is still
                            // applied.
                            switch (adjustMenu.getCheckedRadioButtonId()) {
                                case R.id.ambianceBtn:
                                    layer.adjust.ambianceProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.contrastBtn:
                                    layer.adjust.contrastProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.sharpenBtn:
                                    layer.adjust.sharpenProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.vignetteBtn:
                                    layer.adjust.vignetteProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.grainBtn:
                                    layer.adjust.grainProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.fadeBtn:
                                    layer.adjust.fadeProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.glowBtn:
                                    layer.adjust.glowProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.blurBtn:
                                    layer.adjust.blurProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.shadowsBtn:
                                    layer.adjust.shadowsProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.highlightsBtn:
                                    layer.adjust.highlightsProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.saturationBtn:
                                    layer.adjust.saturationProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.vibranceBtn:
                                    layer.adjust.vibranceProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.hueBtn:
                                    layer.adjust.hueProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.tempBtn:
                                    layer.adjust.tempProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.tintBtn:
                                    layer.adjust.tintProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.exposureBtn:
                                    layer.adjust.exposureProgress = subSeekBar.getRangeProgress();
                                    break;
                                case R.id.brightnessBtn:
                                    layer.adjust.brightnessProgress = subSeekBar.getRangeProgress();
                                    break;
                            }

                            // The adjustment is applied on every change so the preview follows the
                            // finger, while the undo step is recorded once on release in
                            // onStopTrackingTouch, so one drag gives one step.
                            applyAdjust(layer.adjust);
                        }
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hasSelectedLayer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Uses the same tab and mode tests as onProgressChanged, so a step is recorded
                // only for the property the bar was driving.
                switch (mainTab) {
                    case 0:  // 不透明度编辑
                        if (subMode == 2 || subMode == 5) {
                            LayerOperations.ImageSwapper.addOpacityOperation(layerView);
                        }
                        break;
                    case 1:
                        if (subMode == 4) {
                            EditStep adjustStep = LayerOperations.ImageSwapper.addAdjustOperation(layerView);
                            // In tutorial 6 the adjust step made at sub-step 2 of step 1 or step 2
                            // is kept in operations[1] or operations[2], so operations needs at
                            // least three slots here.
                            if (interactiveDialog != null && interactiveDialog.getInteractiveId() == 6) {
                                switch (interactiveDialog.getStep()) {
                                    case 1:
                                        if (interactiveDialog.getSubStep() == 2) {
                                            operations[1] = adjustStep;
                                        }
                                        break;
                                    case 2:
                                        if (interactiveDialog.getSubStep() == 2) {
                                            operations[2] = adjustStep;
                                        }
                                        break;
                                }
                            }

                        }
                        break;
                }
            }
        });
    }

    private void showLeaveConfirm(TipsDialog.Callback callback) {
        TipsDialog tipsDialog = new TipsDialog(this, null,
            getString(R.string.Options_irrevocable_sure_leave),
            getString(R.string.cancel), getString(R.string.Leave));
        tipsDialog.setCancelCallback(() -> trackTutorialExit(tipsDialog));
        tipsDialog.setConfirmCallback(() -> confirmExit(callback, tipsDialog));
        tipsDialog.show();
    }

    private void applyWatercolor(final Watercolor watercolor) {
        // Source 0 marks a call from code, while a pick from the list passes 1.
        applyWatercolor(watercolor, 0);
        LayerOperations.ImageSwapper.addWatercolorOperation(layerView);
    }

    private void setupWatercolorList() {
        watercolorAdapter = new WatercolorAdapter();
        watercolorAdapter.setListener(new WatercolorAdapter.WatercolorListener() {
            @Override
            public boolean onSelect(final Watercolor watercolor) {
                // Returns false without applying anything when no layer is selected.
                if (!hasSelectedLayer()) {
                    return false;
                }

                applyWatercolor(watercolor, 1);

                LayerOperations.ImageSwapper.addWatercolorOperation(layerView);
                Analytics.logGroupEvent("编辑页面", "水彩滤镜","选择水彩滤镜" + watercolor.name);
                return true;
            }

            @Override
            public void onOpenMenu(Watercolor watercolor) {
                showSubMenuView(filterMenu);
            }
        });
        // The list is loaded off the UI thread.
        ThreadUtil.runBackground(EditActivity.this::loadWatercolorList);
    }

    private void applyArtStyle(ArtStyle artStyle, boolean fresh, boolean replace, boolean queue, boolean commandless) {
        LayerView layerview = layerView;
        if (layerview == null || layerview.getLayer() == null) {
            return;
        }

        Layer cur = layerView.getLayer();
        ArtStyle old = cur.artStyle;
        videoTextureView.runOnRenderThread(new Runnable() {
            @Override
            public void run() {
                // The previous style is released only when neither replace nor commandless is set;
                // both of those paths keep it.
                if (!commandless) {
                    if (!replace && old != null) {
                        old.destroy();
                    }
                }
            }
        });

        ThreadUtil.runBackground(() -> this.ensureOriginalImages(cur));

        // Cartoon styles skip the cached style file and always start from the layer's original
        // image.
        if (artStyle != null && artStyle.getType() == ArtType.Cartoon) {
            if (!useSelfPic) {
                // In tutorial 2 with the tutorial picture, a result is built and fed to
                // onActivityResult with request code 2002, the same code openNewProject uses, as
                // if NewProjectActivity had returned the tutorial's dst.jpg.
                if (interactive != null && interactive.id == 2) {
                    rvList.setSelected(true);
                    Intent data = new Intent();
                    data.putExtra("imagePath", interactive.getFileAssetsDir() + "dst.jpg");
                    data.putExtra("isRetainState", true);
                    data.putExtra("showPlus", false);
                    data.putExtra("useInteractivePic", true);
                    onActivityResult(2002, Activity.RESULT_OK, data);
                    applyArtStyle2(artStyle);
                    return;
                }
            }
            File file = new File(cur.getArtStyleOriginalImage(project.id, true));
            ThreadUtil.runBackground(() -> replaceLayerImage(cur, file, replace, artStyle, fresh));
            return;
        }

        //0为Original风格
        File file;
        // A rendered style is cached as temp dir + style name + "-" + original file name, so style
        // "Oil" on "a.jpg" becomes "Oil-a.jpg".
        if (artStyle != null && artStyle.id != 0) {
            file = new File(Layer.getArtStyleTempDir() + artStyle.name + "-" + cur.artStyleOriginalImage);
        } else {
            file = new File(cur.getArtStyleOriginalImage(project.id, true));
        }

        // A cached render is reused; commandless calls stop here, and otherwise the layer is
        // snapshotted before the background replace so the step can restore it.
        if (file.exists()) {
            if (commandless) {
                return;
            }
            Layer lastStyleBean = new Layer();
            lastStyleBean.copyFromLayer(cur);
            ThreadUtil.runBackground(() -> replaceLayerImage(cur, file, replace, artStyle, fresh, lastStyleBean, old));
        } else {
            //如果已经存在则不再重新复制文件
            if (commandless && artStyle != null && artStyle.id != ArtStyle.original.id && artStyle.getType() != ArtType.Cartoon) {
                BitmapUtil.copyFile(cur.getImagePath(project.id), file.getAbsolutePath());
            }

            // With no cached file, replace and commandless calls never start a render.
            if (replace) {
                return;
            } else if (commandless) {
                return;
            }

            // Cartoon_1 and Cartoon_2 use a dialog with no fixed duration; other styles use an
            // auto dialog timed by the style's apply time.
            if (artStyle != null && (artStyle.getType() == ArtType.Cartoon_1 || artStyle.getType() == ArtType.Cartoon_2)) {
                // A one-element array gives the dialog callback and the background task one
                // shared, writable flag from inside lambdas.
                boolean[] renderSuccess = new boolean[]{false};

                ApplyingDialog applyingDialog = new ApplyingDialog(this,
                    getString(queue ? R.string.Applying : R.string.Applying_Art_Filter));

                applyingDialog.setCancelCallback(() -> cancelArtStyleApply(renderSuccess, cur, applyingDialog, queue));
                applyingDialog.show();

                ThreadUtil.runBackground(() -> renderArtStyle(artStyle, renderSuccess, cur, applyingDialog, fresh, old));
            } else {
                // The default duration is 4000 ms; a negative apply time sets isDelayOver and
                // keeps 4000, otherwise the style's own value is used.
                long time = 4000L;
                boolean isDelayOver = false;
                if (artStyle != null) {
                    long applyTime = artStyle.getApplyTime(applyTimeKey);
                    if (applyTime < 0) {
                        isDelayOver = true;
                    } else {
                        time = applyTime;
                    }
                }

                boolean[] renderSuccess = new boolean[]{false};

                AutoApplyingDialog autoApplyingDialog = new AutoApplyingDialog(this,
                    getString(queue ? R.string.Applying : R.string.Applying_Art_Filter), time);

                Layer finalCur = cur;
                autoApplyingDialog.setCancelCallback(() -> finishArtStyleApply(renderSuccess, finalCur, autoApplyingDialog, queue));
                autoApplyingDialog.show();

                // Taken after the dialog is shown so the background task can measure time from
                // that point.
                long startTime = System.currentTimeMillis();

                boolean finalIsDelayOver = isDelayOver;
                Layer finalCur1 = cur;
                ThreadUtil.runBackground(() -> applyArtStyleAsync(artStyle, finalCur1, renderSuccess, autoApplyingDialog, fresh, old, finalIsDelayOver, startTime));
            }
        }
    }

    // 复制原图缓存并记录一次图片替换操作
    private void resetLayerImageCache(OperateImageBean bean, Layer layer, Layer previousLayer) {
        // The current image is copied into the crop and eraser originals before the step is
        // recorded, so those tools start from the new image rather than an old cache.
        bean.clearCacheImage();
        FileUtils.deleteFile(layer.getEraserHandleImage(project.id));
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getCombineCropOriginalImage(project.id));
        FileUtils.copyFile(layer.getImagePath(project.id), layer.getEraserOriginalImage(project.id));
        OperateImageBean imageBean = layer.getImageBean(project.id);
        LayerOperations.ImageSwapper.addImageOperation(layerView, previousLayer, bean, imageBean);
    }

    private void cancelAndRestore(boolean[] cancelled, int which) {
        // The flag is set before restoring, so work still running can see the cancel.
        cancelled[0] = true;
        restoreState();
    }

    // 依次执行等待中的任务后关闭进度弹窗
    private void runPendingTasks(List pendingTasks, FeaturesProgressDialog dialog) {
        // With no feature the pending tasks stay queued and the dialog stays open.
        if (feature == null) {
            return;
        }
        // Size is read on every pass, so tasks added while the list runs also run, in order, and
        // the list is cleared only after all have run.
        for (int i = 0; i < pendingTasks.size(); i++) {
            ((Runnable) pendingTasks.get(i)).run();
        }
        pendingTasks.clear();
        String featureProject = feature.project;
        // This feature also selects the first layer, so the project must have at least one layer,
        // and playback resumes if a player exists.
        if (featureProject != null && featureProject.equals("FEATURES_00081")) {
            selectLayer(project.layers.get(0).id);
            layerView.refresh(true);
            VideoPlayer player = videoPlayer;
            if (player != null) {
                player.play();
            }
        }
        dialog.dismiss();
    }

    /**
     * Any decode or edge failure closes the progress dialog and leaves the layer unchanged.
     */
    private void initFeatureLayer(Layer layer) {
        Bitmap image = BitmapUtil.decodeFile(layer.getImagePath(project.id));
        if (image == null) {
            featuresProgressDialog.dismiss();
            return;
        }

        Bitmap edged = BitmapMaskUtils.createEdgeBitmap(image);

        if (edged == null) {
            featuresProgressDialog.dismiss();
            return;
        }
        Log.e("EditActivity", "initFeature: " + edged);

        String path = FileUtil.getDirPath(".temp") + FileUtil.generateFileName() + ".png";
        BitmapUtil.saveBitmap(edged, path);
        layer.changeImage(path, project.id, false, true);
        // The layer gets a fresh random id after its image is swapped.
        layer.id = UUID.randomUUID().getLeastSignificantBits();

        Layer copy = layer;
        // Work that touches views is posted to the UI thread; the edge bitmap is recycled after
        // saving, since only its file path is used from here on.
        ThreadUtil.runOnUi(() -> applyFeatureLayer(copy));

        if (!edged.isRecycled()) {
            edged.recycle();
        }
    }

    private void openNewProject() {
        Intent intent = new Intent(this, NewProjectActivity.class);
        intent.putExtra("projectId", project.id);

        // Tutorial state goes along only while a tutorial is running.
        if (interactive != null) {
            intent.putExtra("interactiveId", interactive.id);
            intent.putExtra("stepIdx", stepIndex);
            intent.putExtra("isUseSelfPic", useSelfPic);
        }

        startActivityForResult(intent, 2002);
    }

    private void applyGlitchEffect(Effect effect, int source) {
        LayerView layerView = this.layerView;
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }

        Layer layer = this.layerView.getLayer();
        videoTextureView.runOnRenderThread(() -> {
            Effect glitch = layer.glitch;
            if (glitch != null) {
                glitch.destroy();
            }
        });

        Effect glitch;
        // A null effect selects the original glitch.
        if (effect == null) {
            glitch = Effect.originalGlitch;
        } else {
            glitch = new Effect(effect);
        }
        layer.glitch = glitch;
        effectListAdapter.setSelectedEffect(glitch);

        // 当前是否显示特效列表
        boolean showingEffects = mainTab == 1 && subMode == 2;
        if (showingEffects) {
            // Animates the scroll only for source 1 or 2.
            RecyclerUtil.scrollToPosition(rvList, effectListAdapter.getSelectedPosition(), source == 1 || source == 2);
        }

        if (glitch != null && glitch.id != Effect.originalGlitch.id && showingEffects) {
            ivContrast.setVisibility(View.VISIBLE);
            // Constant effects hide the time bar; others show timePercent as a percent, so 0.35
            // shows 35.
            if (glitch.isConstant) {
                progressSeekBar.setVisibility(View.INVISIBLE);
            } else {
                progressSeekBar.setVisibility(View.VISIBLE);
                progressSeekBar.setProgress((int) (layer.glitch.timePercent * 100.0F));
            }
        } else if (showingEffects) {
            // INVISIBLE keeps the bar's space in the layout, so the list does not shift.
            ivContrast.setVisibility(View.GONE);
            progressSeekBar.setVisibility(View.INVISIBLE);
        }

        // Preparation is queued on the render thread after the new glitch is set on the layer.
        videoTextureView.runOnRenderThread(() -> prepareGlitch(layer));
    }

    private void showInteractiveOptions() {
        showFinishDialog(useSelfPic, cancelCallback, finishCallback, () -> continueEditing()
            , fourthTutorialFinish, firstTutorialFinish);
    }

    private void openFourthTab() {
        applyMenuState(4, 0);
        // Posted 100 ms later so it runs after the menu switch to tab 4 has been handled.
        tabContent.postDelayed(() -> onFourthTabOpened(), 100L);
    }

    private void openFrameEditor(Layer layer, LayerView layerView, boolean isModify, LoadingDialog loadingDialog) {
        Intent intent = new Intent(this, FrameActivity.class);
        intent.putExtra("imagePath", layer.getImagePath(project.id));
        intent.putExtra("projectId", project.id);
        intent.putExtra("layerId", layer.id);
        intent.putExtra("projectImagePath", project.getImagePath());
        intent.putExtra("rect", new RectUtils.CanvasSize2(layer.x, layer.y, layer.width, layer.height));
        intent.putExtra("frame",layerView.getLayer().frame);
        intent.putExtra("isModify", isModify);
        intent.putExtra("rotation", layer.rotation);
        // The loading dialog closes once the frame editor has been started.
        startActivityForResult(intent, 3018);
        loadingDialog.dismiss();
    }

    private void switchToHoldHint() {
        rlPressHint.setVisibility(View.INVISIBLE);
        rlHoldHint.setVisibility(View.VISIBLE);
        // The hold hint hides itself after 2000 ms.
        ThreadUtil.runOnUiDelayed(this::hideHoldHint, 2000L);
    }

    private void advanceStep(int currentStep) {
        showTutorialStep(currentStep + 1, 0);
    }

    private void selectFileKind(FileKind kind) {
        tvAlbum.setText(kind.getKindName());
        fileItemAdapter.setData(kind.getFileItems());
        setAlbumListVisible(false);
    }

    private void openStickerManager(View v) {
        Intent i = new Intent();
        i.setClass(EditActivity.this, StickerManagerActivity.class);
        startActivityForResult(i, 3027);
    }

    private void showRemoveFeaturesDialog(TipsSheetDialog finalTipsDialog, List usedFeatures) {
        Analytics.logEvent("编辑页面", "导出_限免功能_移除");
        TipsSheetDialog tipsDialog = new TipsSheetDialog(this,
            getString(R.string.Remove_Advanced_Features),
            getString(R.string.Remove_Advanced_Features_tips),
            getString(R.string.Remove),
            getString(R.string.cancel),
            false);
        tipsDialog.setConfirmCallback(() -> onExportUnlockConfirmed(finalTipsDialog, tipsDialog, usedFeatures));
        // Cancel closes only this sheet; the export sheet stays open.
        tipsDialog.setCancelCallback(() -> {
            Analytics.logEvent("编辑页面", "导出_限免功能_移除_取消");
            tipsDialog.dismiss();
        });
        tipsDialog.show();
    }

    private void onFeatureLoaded(LoadingDialog loadingDialog, EditStep step) {
        loadingDialog.dismiss();
        interactiveDialog.setNextEnabled(true);
        // stepIndex must lie inside operations, and interactiveDialog must be set when this runs.
        operations[stepIndex] = step;
        // Tutorials 5 and 7 both go on to sub-step 6 of step 1.
        if (interactive != null && interactive.id == 5) {
            showTutorialStep(1, 6);
        } else if (interactive != null && interactive.id == 7) {
            showTutorialStep(1, 6);
        }
    }

    private void processLayerAsync(Layer layer, LoadingDialog loadingDialog) {
        runAfterPreload(() -> processLayer(layer, loadingDialog));
    }
}
