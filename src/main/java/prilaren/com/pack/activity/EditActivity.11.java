package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.prilaren.utils.FileUtils;
import com.pic.master.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import prilaren.com.pack.adapter.LayerListAdapter;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.Brush;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.SkyFilter;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.feature.FeatureLayer;
import prilaren.com.pack.bean.feature.FeatureParams;
import prilaren.com.pack.bean.feature.FeatureStep;
import prilaren.com.pack.bean.feature.RemouldParams;
import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.StyleLayer;
import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.bean.template.Template;
import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.LoadingSavingProjectDialog;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.manager.AppSettings;
import prilaren.com.pack.manager.ChannelConfig;
import prilaren.com.pack.manager.TextStyleClipboard;
import prilaren.com.pack.resource.ShopManager;
import prilaren.com.pack.utils.BitmapBlender;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.BuildFlavor;
import prilaren.com.pack.utils.FileUtil;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.view.OkStickersLayout;
import prilaren.com.pack.view.StickerEditLayout;
import prilaren.com.pack.view.LayerView;

public class EditActivity extends Activity implements VideoPlayer.VideoPlayerListener {

    @BindView(R.id.container)
    ViewGroup container;
    //项目
    private Project project;
    private TemplateProject templateProject; // 记录模板
    private Feature feature; // 记录Feature

    // 视频播放器空间
    @BindView(R.id.videoTextureView)
    VideoTextureView videoTextureView;
    //视频播放管理器
    private VideoPlayer videoPlayer;

    //操作处理空间
    private LayerView layerView;
    //画布尺寸
    private RectUtils.CanvasSize2 canvasSize;

    // 图层列表
    @BindView(R.id.rvListLayers)
    RecyclerView rvListLayers;
    //图层列表适配器
    private LayerListAdapter layerListAdapter;

    @BindView(R.id.ivContrast)
    ImageView ivContrast;
    @BindView(R.id.ivEditEye)
    ImageView ivEditEye;

    private int toolboxIndex = 0;

    private int homePopupFlag;
    private int changeCount;
    private int customProjectId;
    private int haveUseToolboxDemo;
    private String analysisCategory;

    private void initLayer(Layer layer, float positionX, float positionY, Template template, boolean initMask) {
        setupLayer(layer, positionX, positionY, template, initMask, true);
    }

    private int mainTab = 0;
    private int subMode = 0;
    @BindView(R.id.bottomFunction)
    View bottomFunction;
    @BindView(R.id.tabTitle)
    View tabTitle;
    @BindView(R.id.tabOverLayer)
    OkStickersLayout tabOverLayer;

    private boolean processing = false;
    private LoadingDialog loadingDialog; // loading dialog

    private InteractiveDialog interactiveDialog; // 新手提示dialog

    private boolean cutoutApplied = false;

    private StickerEditLayout stickerEditLayout;

    private boolean dispatchToLayerList(MotionEvent event) {
        return rvListLayers.dispatchTouchEvent(event);
    }

    private boolean dispatchToTabOverLayer(MotionEvent event) {
        View child = tabOverLayer;
        ViewGroup parent = (ViewGroup) child.getParent();

        // These offsets move the event from the parent's coordinates into tabOverLayer's local
        // coordinates, including both views' scroll. For example, a parent at left 0 with no
        // scroll and a child at left 40 shift x by -40.
        float offsetX = parent.getScrollX() - parent.getLeft() + child.getScrollX() - child.getLeft();
        float offsetY = parent.getScrollY() - parent.getTop() + child.getScrollY() - child.getTop();
        event.offsetLocation(offsetX, offsetY);
        boolean dispatched = child.dispatchTouchEvent(event);
        // The shift is undone so the caller gets the event back with its original coordinates and
        // can keep dispatching it elsewhere.
        event.offsetLocation(-offsetX, -offsetY);

        return dispatched;
    }

    //在后台执行
    private void applyBitmapAsync(FeaturesProgressDialog dialog, Bitmap featuresGLCanvasBitmap) {
        ThreadUtil.runInBackground(() ->
                saveAndComposeBitmap(featuresGLCanvasBitmap, dialog)
        );
    }

    private void openReshapeEditor() {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }
        Layer layer = layerView.getLayer();
        // 拷贝原图
        String input = layer.getImagePath(project.id);
        String output = layer.getCombineCropOriginalImage(project.id);
        // The originals are copied only on the first reshape. Later edits keep the original copy
        // instead of overwriting it with an already reshaped image.
        if (!new File(output).exists()) {
            FileUtils.copyFile(input, output);
            FileUtils.copyFile(input, layer.getEraserOriginalImage(project.id));
        }
        Intent intent = new Intent(this, ReshapeActivity.class);
        intent.putExtra("imagePath", output);
        intent.putExtra("projectId", project.id);
        intent.putExtra("reshapeVertexes", layer.reshapeVertexes);
        intent.putExtra("reshapeCanvasSize", layer.reshapeCanvasSize);
        intent.putExtra("reshapeResultRect", layer.reshapeResultRect);
        intent.putExtra("imageWidth", layer.originWidth);
        intent.putExtra("imageHeight", layer.originHeight);
        startActivityForResult(intent, 3003);
    }

    private boolean isExposurePending() {
        if (!cutoutApplied) {
            return false;
        }

        // The flag is cleared on the first call whatever the result. A later call returns false
        // until a new cutout sets it again.
        cutoutApplied = false;
        if (layerView == null || layerView.getLayer() == null || layerView.getLayer().exposure == null) {
            return false;
        }
        return true;
    }

    private void finishLoading(LoadingDialog dialog) {
        dialog.dismiss();
        applyOperationWithLoading(null);
    }

    private boolean isLoadingDialogShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    private void addNewLayer(Layer newLayer, int newWidth, int newHeight, float newRotation, OperateImageBean operation, Layer oldLayer, String filePath) {
        // The id comes from the low 64 bits of a random UUID.
        newLayer.id = UUID.randomUUID().getLeastSignificantBits();
        newLayer.width = newWidth;
        newLayer.height = newHeight;
        newLayer.rotation = newRotation;
        newLayer.isInitialized = true;
        // Reshape vertices are cleared so the new image is not warped with the old layer's mesh.
        newLayer.reshapeVertexes = null;
        // The canvas width and height are passed as the position arguments.
        initLayer(newLayer, canvasSize.width, canvasSize.height, null, true);
        ThreadUtil.runInBackground(() ->
                resetLayerImageCache(operation, newLayer, oldLayer)
        );
    }

    private void resetIfNotSet(boolean[] showTemplateFuncList) {
        if (!showTemplateFuncList[0]) {
            dismissLoadingDialog();
        }
    }

    // 依次执行各图层的remould步骤，结果保存为新图片后在主线程替换
    private void applyRemouldSteps(FeaturesProgressDialog dialog) {
        // This runs off the main thread. Each layer's image is decoded once, and its remould
        // lookups are applied in step order, each one on top of the previous result.
        List ls = feature.params.ls;
        List tasks = new ArrayList<>();
        for (int i = 0; i < ls.size(); i++) {
            if (((FeatureLayer) ls.get(i)).steps != null) {
                List<FeatureStep> steps = ((FeatureLayer) ls.get(i)).steps;
                Layer layer = project.layers.get(((FeatureLayer) ls.get(i)).idx);
                Bitmap bitmap = null;
                for (int j = 0; j < steps.size(); j++) {
                    if (steps.get(j).type.equals("remould")) {
                        FeatureParams params = steps.get(j).params;
                        if (params != null) {
                            RemouldParams remouldParams = params.remouldParams;
                            if (remouldParams != null && !TextUtils.isEmpty(remouldParams.lookupImgName)) {
                                if (bitmap == null) {
                                    // The image is decoded with 2160 as the size limit. It is
                                    // decoded only on the first lookup step, and later steps reuse
                                    // the chained result.
                                    bitmap = BitmapUtil.decodeBitmap(layer.getImagePath(project.id), 2160.0F);
                                }
                                Bitmap lookupBitmap = BitmapFactory.decodeFile(params.remouldParams.getLookupImgLocalPath());
                                // Any failed decode stops the whole run. Tasks collected for
                                // earlier layers are never run, so none of their saved images
                                // replace anything.
                                if (bitmap == null || lookupBitmap == null) {
                                    dialog.dismiss();
                                    return;
                                }
                                Bitmap result = BitmapBlender.applyLookup(bitmap, lookupBitmap);
                                lookupBitmap.recycle();
                                // The source bitmap is recycled right after blending, and the
                                // result takes its place for the next step.
                                bitmap.recycle();
                                bitmap = result;
                            }
                        }
                    }
                }
                // Layers without a usable lookup step keep bitmap null and are not replaced.
                if (bitmap != null) {
                    String path = FileUtil.createImagePath();
                    FileUtil.saveBitmap(bitmap, path);
                    bitmap.recycle();
                    tasks.add((Runnable) () -> replaceLayerImage(layer, path));
                }
            }
        }
        // Layer images are only swapped on the main thread, after every layer has been processed.
        ThreadUtil.runOnMainThread(() -> runFeatureTasks(tasks, dialog));
    }

    private boolean isAnyLayerLockedPlaceholderUnused() {
        return false;
    }

    private void setOpacity(float v) {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }

        Layer layer = layerView.getLayer();
        // Setting the same opacity again returns early and skips a redraw.
        if (layer.opacityPercent == v) {
            return;
        }
        layer.opacityPercent = v;
        if (videoPlayer != null) {
            videoPlayer.requestRender();
        }
    }

    private void saveAndReport() {
        // The eye toggle is turned off before saving.
        if (ivEditEye.isSelected()) {
            toggleLayerVisibility();
        }

        // Saving stops here if any layer is locked. In that case the dialog is never shown and no
        // events are logged.
        if (isAnyLayerLocked(true, true)) {
            return;
        }

        LoadingSavingProjectDialog dialog = new LoadingSavingProjectDialog(this);
        dialog.show();
        long startApplyTime = System.currentTimeMillis();

        runAfterDelay(() ->
                logLoadingTime(startApplyTime, dialog)
        );

        if (homePopupFlag != 0) {
            Analytics.logEvent("首页弹窗_完成");
        }
        if (toolboxIndex > 0) {
            Analytics.logActionEvent(ChannelConfig.instance.getCategory(), "总", "完成");
            Analytics.logActionEvent(ChannelConfig.instance.getCategory(), ChannelConfig.getToolName(toolboxIndex), "完成");
            if (haveUseToolboxDemo > 0) {
                Analytics.logActionEvent("首页工具箱", ChannelConfig.getToolName(toolboxIndex), "模板照片_完成");
            }
        }
        if (changeCount == 1) {
            Analytics.logEvent(ChannelConfig.instance.getCategory() + "_拼图_完成");
        } else if (changeCount == 3) {
            Analytics.logEvent("模板_拼图_完成");
        }
        if (customProjectId == 1) {
            Analytics.logActionEvent(ChannelConfig.instance.getCategory(), "P图学院", "完成");
        } else if (customProjectId == 2) {
            Analytics.logActionEvent("Features", "P图学院", "完成");
            Analytics.logActionEvent("Features", "教程", "完成");
        }

        switch (Analytics.enterType) {
            case 1:
                Analytics.logEvent("长按应用_开始编辑_完成");
                break;
            case 2:
                Analytics.logEvent("长按应用_使用橡皮擦_完成");
                break;
            case 3:
                Analytics.logEvent("长按应用_贴纸商店_完成");
                break;
            case 4:
                Analytics.logEvent("长按应用_Features模板_总完成");
                break;
        }
        if(feature != null) {
            Analytics.logActionEvent("Features", feature.name, "完成");
            Analytics.logActionEvent("Features", "总完成", "");
            if(feature.haveUseFeatureDemo) {
                Analytics.logActionEvent("Features", feature.name, "模板照片_完成");
            }
            String fromTag = getIntent().getStringExtra("fromTag");
            if(fromTag != null) {
                Analytics.logEvent(fromTag + "_" + feature.name + "_保存");
            }
        } else if (templateProject != null) {
            if (BuildFlavor.getRegion() == 1 || BuildFlavor.getRegion() == 2) {
                Analytics.logActionEvent("中区", "Templates", templateProject.name + "_完成");
                Analytics.logActionEvent("中区", "Templates", "总完成");
            } else {
                Analytics.logActionEvent("美区", "Templates", templateProject.name + "_完成");
                Analytics.logActionEvent("美区", "Templates", "总完成");
            }
        } else if (analysisCategory != null) {
            Analytics.logActionEvent(analysisCategory, "进入完成页", "");
        }
        if (project != null && project.layers != null) {
            for (Layer layer : project.layers) {
                if (layer.filter != null && layer.filter.id != 0) {
                    Analytics.logActionEvent("编辑页面", "普通滤镜", "保存" + layer.filter.tag);
                }
                if (layer.glitch != null && layer.glitch.id != 0) {
                    Analytics.logActionEvent("编辑页面", "特效", "保存" + layer.glitch.title);
                }
                if (layer.artStyle != null) {
                    Analytics.logActionEvent("编辑页面", "艺术滤镜", "保存" + layer.artStyle.name);
                }
                if (layer.watercolor != null && layer.watercolor.id != 0) {
                    Analytics.logActionEvent("编辑页面", "水彩滤镜", "保存" + layer.watercolor.name);
                }
                if (layer.skyFilter != null && layer.skyFilter.id != 0) {
                    Analytics.logActionEvent("编辑页面", "天空滤镜", "保存" + layer.skyFilter.title);
                }
                if (layer.exposure != null && layer.exposure.id != 0) {
                    Analytics.logActionEvent("编辑页面", "双曝", "保存" + layer.exposure.name);
                }
                if (layer.exposure != null && layer.exposure.id != 0) {
                    Analytics.logActionEvent("编辑页面", "双曝", "保存" + layer.exposure.name);
                }
                if (layer.patternName != null) {
                    Analytics.logActionEvent("编辑页面", "Canvas背景", "保存" + layer.patternName);
                }
                if (layer instanceof ImageLayer) {
                    try {
                        ImageLayer imageLayer = (ImageLayer) layer;
                        Analytics.logPageEvent(
                                "编辑页面",
                                "贴纸_保存_" + AppSettings.instance.findStickerGroup(imageLayer.stickerName).getFirebaseCategory()
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (layer instanceof TextLayer) {
                    try {
                        TextLayer textLayer = (TextLayer) layer;
                        if (!TextUtils.isEmpty(textLayer.textFont)) {
                            // Quotes are removed and spaces become underscores, so "Open Sans" is
                            // logged as "Open_Sans".
                            Analytics.logPageEvent(
                                    "编辑页面",
                                    "字体_保存_" + textLayer.textFont.replace("'", "").replace(" ", "_")
                            );
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(layer.fillUseName)) {
                    Analytics.logPageEvent("编辑页面", "填充背景_保存_" + layer.fillUseName);
                }
                if (layer instanceof StyleLayer) {
                    StyleLayer styleLayer = (StyleLayer) layer;
                    if (styleLayer.type == StyleLayer.Type.BRUSHES) {
                        for (Integer id : styleLayer.useIds) {
                            // Null ids and ids with no matching brush are skipped instead of
                            // ending the loop.
                            if (id == null) {
                                continue;
                            }
                            Brush brush = ShopManager.getInstance().getBrushById(id);
                            if (brush == null) {
                                continue;
                            }
                            Analytics.logActionEvent("编辑页面", "笔刷", "保存" + brush.name);
                        }
                    }
                }
            }
        }
        // The layer count is put into a bucket: 25 layers log "21_30", 16 logs "16_20", 2 logs
        // "1_2" and an empty list logs "0".
        Analytics.logActionEvent("保存图层数",
                project.layers.size() > 30 ? "31以上" :
                        project.layers.size() > 20 ? "21_30" :
                                project.layers.size() >= 16 ? "16_20" :
                                        project.layers.size() >= 11 ? "11_15" :
                                                project.layers.size() >= 6 ? "6_10" :
                                                        project.layers.size() >= 3 ? "3_5" :
                                                                project.layers.size() >= 1 ? "1_2" :
                                                                        "0",
                "");
        for (int x = 0; x < project.layers.size(); x++) {
            Layer layer = project.layers.get(x);
            if (layer instanceof TextLayer) {
                if(((TextLayer) layer).importFontFromLocal) {
                    Analytics.logPageEvent(
                            "编辑页面",
                            "文字_自定义字体_保存自定义字体"
                    );
                }
            }
        }
    }

    private void closeStickerEdit() {
        // This does nothing if the sticker editor was never created.
        if (stickerEditLayout != null) {
            processing = false;
            stickerEditLayout.hide();
            bottomFunction.setVisibility(View.VISIBLE);
            tabTitle.setVisibility(View.INVISIBLE);
            applyMenuState(mainTab, subMode);
        }
    }

    private void onStickerTutorialStep(View clickView) {
        // This expects the project to have at least two layers. It selects the one at index 1.
        selectLayerById(project.layers.get(1).id);
        showTutorialStep(1, 1);

        Analytics.logPageEvent(
                "编辑页面",
                "交互式教程_橡皮擦_步骤二_图层列表选中贴纸"
        );
    }

    private void showContainerTip() {
        interactiveDialog.showIn(container);
    }

    private void onBrushTutorialStep() {
        openDoodleEditor(null);
        Analytics.logPageEvent(
                "编辑页面",
                "交互式教程_涂鸦_步骤二_涂鸦"
        );
    }

    private void openMosaicEditor(LayerView layerView, LoadingDialog loadingDialog) {
        Intent intent = new Intent(this, MosaicActivity.class);
        intent.putExtra("projectId", project.id);
        if (layerView != null && layerView.getLayer() != null) {
            // A layer id is sent only when a layer is selected. Otherwise MosaicActivity is
            // started with the project id alone.
            intent.putExtra("layerId", layerView.getLayer().id);
        }
        startActivityForResult(intent, 2006);
        // The loading dialog is dismissed right after the activity is started, not when it
        // returns.
        loadingDialog.dismiss();
    }

    private void setupLayer(Layer layer, float positionX, float positionY, Template template, boolean initMask, boolean showTemplateFuncList) {
        if (layer == null || layerView == null) {
            return;
        }
        if (layer instanceof TextLayer) {
            // A copied text style is used once. The clipboard is cleared after the style is
            // applied, so the next text layer initializes normally.
            if (TextStyleClipboard.instance.copiedTextLayer != null) {
                TextLayer textLayer = (TextLayer) layer;
                textLayer.init(positionX, positionY, false);
                textLayer.copyFromTextLayer(TextStyleClipboard.instance.copiedTextLayer);
                TextStyleClipboard.instance.copiedTextLayer = null;
            } else {
                // With no template, -1 is passed in place of the layer's index in the project.
                layer.init(positionX, positionY, template, template == null ? -1 : project.layers.indexOf(layer));
            }
        } else {
            layer.init(positionX, positionY, template, template == null ? -1 : project.layers.indexOf(layer));
        }
        // The old texture is deleted on the GL thread through queueGLEvent, because GL calls must
        // run where the context lives. Setting textureId to -1 marks the layer for a fresh upload.
        if (layer.textureId != -1) {
            int[] texture = new int[1];
            texture[0] = layer.textureId;
            videoTextureView.queueGLEvent(() -> GLES20.glDeleteTextures(1, texture, 0));
            layer.textureId = -1;
        }
        layerView.bindLayer(layer, positionX, positionY);
        layerView.setShowReplacePlus(newLayer ->
                showAlbumAndUpdate(
                        layer,
                        newLayer
                ));
        // While contrast view is selected, the layer list and mask preload are skipped.
        if (!ivContrast.isSelected()) {
            layerListAdapter.setData(reverseLayers(project.layers));
            refreshLayers();
            if (initMask) {
                preloadInBackground();
            }
        }
        if (showTemplateFuncList) {
            // The sky filter is reapplied only when the sky segmentation file exists on disk.
            // Exposure and art style are always reapplied, with -1 as the second argument.
            if (new File(SkyFilter.getSegSkyBinPath()).exists()) {
                applySkyFilter(layer.skyFilter, -1);
            }
            applyExposure(layer.exposure, -1);
            applyArtStyle(layer.artStyle, -1);
        }
    }

}
