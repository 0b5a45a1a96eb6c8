package prilaren.com.pack.activity;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.bumptech.glide.Glide;
import com.edmodo.cropper.CropImageView;
import com.prilaren.utils.FileUtils;
import com.prilaren.utils.Logger;
import com.pic.master.R;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import prilaren.com.pack.adapter.CanvasSizeAdapter;
import prilaren.com.pack.adapter.LayerListAdapter;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.CanvasSize;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.adjust.ColorIconInfo;
import prilaren.com.pack.bean.adjust.Highlight;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.StyleLayer;
import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.bean.template.TemplateLayer;
import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.dialog.AutoApplyingDialog;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.ShowLayersDialog;
import prilaren.com.pack.command.EditHistory;
import prilaren.com.pack.command.ImageSwapper;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveManager;
import prilaren.com.pack.manager.ProjectManager;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.DensityUtils;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.utils.ThreadHelper;
import prilaren.com.pack.video.player.VideoSegment;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.view.ColorPicker.ColorSeekBar;
import prilaren.com.pack.view.LayerView;

public class EditActivity extends Activity implements VideoPlayer.VideoPlayerListener {
    @BindView(R.id.container)
    ViewGroup container;

    @BindView(R.id.tabContent)
    RelativeLayout tabContent;

    @BindView(R.id.tabTitle)
    View tabTitle;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.ivHelp)
    View ivHelp;

    @BindView(R.id.ivAddLayer)
    ImageView ivAddLayer;

    @BindView(R.id.tabShowLayer)
    View tabShowLayer;

    @BindView(R.id.ivContrast)
    ImageView ivContrast;

    @BindView(R.id.ivShowLayer)
    ImageView ivShowLayer;

    @BindView(R.id.bottomBar)
    View bottomBar;

    //主菜单模式
    @BindView(R.id.bottomMenu)
    HorizontalScrollView bottomMenu;

    //子菜单模式
    @BindView(R.id.bottomFunction)
    View bottomFunction;

    //multi groups
    @BindView(R.id.groupMenu)
    View groupMenu;

    @BindView(R.id.subMenu)
    View subMenu;

    @BindView(R.id.rvGroups)
    RecyclerView rvGroups;


    @BindView(R.id.bottomLayersBar)
    View bottomLayersBar;

    //Bottom Layers Edit
    @BindView(R.id.bottomLayers)
    View bottomLayers;

    @BindView(R.id.rvLayers)
    RecyclerView rvLayers;

    @BindView(R.id.btnLayersAdd)
    View btnNewLayers;

    @BindView(R.id.btnLayersReplace)
    View btnLayersReplace;

    @BindView(R.id.btnLayersEdit)
    View btnLayersEdit;


    @BindView(R.id.rvListLayers)
    RecyclerView rvListLayers;


    private LayerListAdapter layerListAdapter;
    private LayerListAdapter layerListAdapter2;
    private CanvasSizeAdapter canvasSizeAdapter;

    //video texture view.
    @BindView(R.id.videoTextureView)
    VideoTextureView videoTextureView;

    //crop
    @BindView(R.id.cropCanvasView)
    CropImageView cropCanvasView;

    private Project project;
    private boolean cropMode = false;
    private int mainTab = 0;
    private int subMode = 0;
    private RectUtils.CanvasSize2 canvasSize;
    private RectUtils.CanvasSize2 viewportRect, exportRect;

    /**
     * 视频播放
     */
    private VideoPlayer videoPlayer;
    private LayerView layerView;
    private VideoSegment videoSegment;

    @BindView(R.id.rgHighlight)
    RadioGroup rgHighlight;

    @BindView(R.id.highlightMenu)
    RelativeLayout highlightMenu;

    @BindView(R.id.sb_color_highlight)
    ColorSeekBar sb_color_highlight;


    private FeaturesProgressDialog featuresProgressDialog;

    //交互式模版相关

    private TemplateProject templateProject;
    private boolean hasJustDownTemplate;
    //分类分析
    private String analysisCategory;
    private int customProjectId;
    private Interactive interactive;
    //当前引导步骤
    private int stepIndex;
    private boolean useSelfPic;

    //拼图相关

    private int changeCount;

    private Feature feature;

    private void setLayersMode(boolean open) {
        if (project == null || project.layers == null) {
            return;
        }

        if (open) {
            tabTitle.setVisibility(View.VISIBLE);
            ivHelp.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.Layers);

            ivAddLayer.setVisibility(View.INVISIBLE);
            tabShowLayer.setVisibility(View.INVISIBLE);

            bottomFunction.setVisibility(View.GONE);
            bottomLayers.setVisibility(View.VISIBLE);

            bottomLayersBar.setVisibility(View.VISIBLE);
            // With no layers, the add button replaces the empty list.
            if (project.layers.isEmpty()) {
                btnNewLayers.setVisibility(View.VISIBLE);
                rvLayers.setVisibility(View.INVISIBLE);
            } else {
                btnNewLayers.setVisibility(View.INVISIBLE);
                rvLayers.setVisibility(View.VISIBLE);
            }

            if (layerView != null && layerView.getLayer() != null) {
                Layer layer = layerView.getLayer();
                // Text and style layers get the Edit button; every other layer type gets Replace.
                if (layer instanceof TextLayer || layer instanceof StyleLayer) {
                    // A view with a running animation can keep drawing after it is set GONE, so
                    // the animation is cleared before hiding.
                    btnLayersReplace.clearAnimation();
                    btnLayersReplace.setVisibility(View.GONE);
                    btnLayersEdit.setVisibility(View.VISIBLE);
                } else {
                    btnLayersEdit.clearAnimation();
                    btnLayersReplace.setVisibility(View.VISIBLE);
                    btnLayersEdit.setVisibility(View.GONE);
                }
            }
            setLayerHandleVisible(false);
        } else {
            tabTitle.setVisibility(View.GONE);
            // The add-layer and show-layer icons stay hidden while mainTab is 1 and subMode is 7.
            if (!(mainTab == 1 && subMode == 7)) {
                ivAddLayer.setVisibility(View.VISIBLE);
                tabShowLayer.setVisibility(View.VISIBLE);
            }

            bottomFunction.setVisibility(View.VISIBLE);
            bottomLayers.setVisibility(View.GONE);
            bottomLayersBar.setVisibility(View.GONE);

            setLayerHandleVisible(layerView != null && layerView.getLayer() != null && layerView.getLayer().isHide);
        }
    }

    private void updateHighlightMenu(@NonNull Highlight highlight) {
        // Posted so the colours update on the UI thread after pending layout.
        highlightMenu.post(() -> {
            updateHighlightColors(highlight);
        });
    }

    private void setupCanvasSizeList() {
        canvasSizeAdapter = new CanvasSizeAdapter();

        // This is a copy, so the two inserts below leave ShopManager's list untouched.
        List<CanvasSize> sizeList = new ArrayList<>(ShopManager.getInstance().getCanvasSizes());

        //原始尺寸
        CanvasSize canvasSize = new CanvasSize(0, getString(R.string.Original), project.width, project.height, "canvassize_btn_original.png", 0, null);
        // Original sits at index 0 with id 0 and uses the project's own size.
        sizeList.add(0, canvasSize);

        //自定义尺寸
        CanvasSize canvasSize1 = new CanvasSize(-1, getString(R.string.Custom), 1000, 1000, "crop_btn_free.png", 0, null);
        // Custom sits at index 1 with id -1, and that id is what shows the crop view in
        // canvas-size mode. It starts at 1000 by 1000.
        sizeList.add(1, canvasSize1);

        canvasSizeAdapter.setSizes(sizeList);
        canvasSizeAdapter.setOnSelectListener(this::applyCanvasSize);

        // A size the project already holds is kept; Original is only the default.
        if (project.canvasSize == null) {
            project.canvasSize = canvasSize;
        }
    }

    private void applyText(String imgPath) {
        applyMenuState(0, 2);

        if (project == null || layerView == null || layerView.getLayer() == null || canvasSize == null) {
            return;
        }

        Layer layer = layerView.getLayer();
        selectLayerById(layer.id);

        addLayerFromPath(layer, imgPath, true);

        if (videoPlayer != null) {
            videoPlayer.requestRender();
            featuresProgressDialog.dismiss();
        }
    }

    private void handleProgressResult(String path, Bitmap bitmap, boolean fromCaches, int startPoint, Bitmap bitmap2) {
        // Results that arrive after the dialog has been closed are dropped.
        if (featuresProgressDialog == null || !featuresProgressDialog.isShowing()) {
            return;
        }
        // A null result bitmap ends the job with no change.
        if (bitmap2 == null) {
            featuresProgressDialog.dismiss();
        } else {
            // The result is written to disk before the source bitmap is recycled and the result is
            // applied.
            BitmapUtil.saveBitmap(bitmap2, path);
            // The isRecycled check avoids recycling a bitmap twice.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            applyBitmapAsync(featuresProgressDialog, bitmap2);
        }
    }

    private void applyHighlightColor(ColorIconInfo iconInfo) {
        sb_color_highlight.setColors(iconInfo.getColorStartL(), iconInfo.getColorEndL());
        if (layerView == null || layerView.getLayer() == null)
            return;
        Layer layer = layerView.getLayer();
        if (layer.adjust != null) {
            // Only the tint matching the checked radio button, highlight or shadow, is replaced.
            switch (rgHighlight.getCheckedRadioButtonId()) {
                case R.id.btnHighlightTint:
                    layer.adjust.highlight.highlight = new ColorIconInfo(iconInfo);
                    break;
                case R.id.btnShadowTint:
                    layer.adjust.highlight.shadow = new ColorIconInfo(iconInfo);
                    break;
            }
            updateHighlightMenu(layer.adjust.highlight);
        }
        applyAdjust(layer.adjust);
        // Records the change so it can be undone.
        EditHistory.instance.record(layerView);
    }


    private void resetLayerImage(OperateImageBean operateImageBean, Layer resetLayer, Layer reshapeLayer) {
        // The order matters: drop cached images and the eraser handle, reset the crop and eraser
        // originals to the current image, then record the reset for undo.
        operateImageBean.clearCacheImage();
        FileUtils.deleteFile(resetLayer.getEraserHandleImage(project.id));

        FileUtils.copyFile(resetLayer.getImagePath(project.id), resetLayer.getCombineCropOriginalImage(project.id));
        FileUtils.copyFile(resetLayer.getImagePath(project.id),
                resetLayer.getEraserOriginalImage(project.id));
        OperateImageBean sourceBean = resetLayer.getImageBean(project.id);
        ImageSwapper.instance.addResetOperation(layerView, reshapeLayer, operateImageBean, sourceBean);
    }

    private void enterMenuMode3() {

        showTutorialStep(3, 0);
    }


    // 未被消费的触摸事件交给底部栏处理
    private boolean dispatchBottomTouch2(MotionEvent event) {
        Log.e("EditActivity", "onUnConsume:2 ");
        return bottomBar.dispatchTouchEvent(event);
    }

    //设置画幅
    private void updateFrameRect(float frameRatio) {
        // Needs the container to be laid out; before layout, its width and height are 0.
        canvasSize = RectUtils.fitInside(new RectUtils.SizeInfo(container.getWidth(), container.getHeight()), frameRatio);
        viewportRect = RectUtils.createViewport(canvasSize.width, canvasSize.height);

        if (videoSegment != null) {
            // The 1.0f forces float division, so 1920 by 1080 gives about 1.78 rather than 1.
            float segRatio = videoSegment.videoWidth * 1.0f / videoSegment.videoHeight;
            exportRect = RectUtils.getExportRect(canvasSize, frameRatio);
            RectUtils.CanvasSize2 cropRect = RectUtils.centerCrop(exportRect.width, exportRect.height, segRatio);

            // scaleM multiplies in place, so the matrix is reset first; without the reset, the
            // scale would compound on every call.
            Matrix.setIdentityM(videoSegment.texMatrix, 0);
            Matrix.scaleM(videoSegment.texMatrix, 0, cropRect.width / viewportRect.width, cropRect.height / viewportRect.height, 1.0f);
        }

        // Places tabContent exactly over the fitted canvas. The int casts drop fractional pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabContent.getLayoutParams();
        layoutParams.leftMargin = (int) canvasSize.x;
        layoutParams.topMargin = (int) canvasSize.y;
        layoutParams.width = (int) canvasSize.width;
        layoutParams.height = (int) canvasSize.height;
        tabContent.setLayoutParams(layoutParams);

    }

    private void setCanvasSizeMode(boolean open) {
        // Set first so refreshLayers, which checks cropMode, reopens this mode.
        cropMode = open;

        if (open) {
            resetMenuVisibility();

            tabTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.Canvas_Size);

            ivAddLayer.setVisibility(View.INVISIBLE);
            tabShowLayer.setVisibility(View.INVISIBLE);

            bottomMenu.setVisibility(View.GONE);
            subMenu.setVisibility(View.VISIBLE);
            groupMenu.setVisibility(View.VISIBLE);
            rvGroups.setVisibility(View.GONE);

            showCanvasSizeMenu();

            // The free crop frame appears only for the Custom size.
            if (project.canvasSize != null && project.canvasSize.id == -1) {
                cropCanvasView.setVisibility(View.VISIBLE);
            }
            setLayerHandleVisible(false);

        } else {
            // Closing restores the tab and sub-mode that were active before.
            applyMenuState(mainTab, subMode);

            if (!(mainTab == 1 && subMode == 7)) {
                ivAddLayer.setVisibility(View.VISIBLE);
                tabShowLayer.setVisibility(View.VISIBLE);
            }

            setLayerHandleVisible(layerView != null && layerView.getLayer() != null && layerView.getLayer().isHide);
        }
    }

    private void refreshLayers() {
        if (layerView != null && layerView.isActive()) {
            updateLayerState(layerView, true);
        } else {
            updateLayerState(layerView, false);
        }

        // The list height is 70dp per layer plus 30dp, capped at the container height minus 120dp.
        // For example, 3 layers need 240dp.
        int listHeightNeed = DensityUtils.dp2px(70.0f) * project.layers.size() + DensityUtils.dp2px(30.0f);
        int listHeightMax = container.getHeight() - DensityUtils.dp2px(120.0f);
        ViewGroup.LayoutParams layoutParams = rvListLayers.getLayoutParams();
        layoutParams.height = listHeightNeed > listHeightMax ? listHeightMax : listHeightNeed;
        rvListLayers.setLayoutParams(layoutParams);

        if (layerView == null || layerView.getLayer() == null) {
            ivShowLayer.setVisibility(View.INVISIBLE);
            layerListAdapter2.setSelectedLayer(layerView == null ? null : layerView.getLayer());
            layerListAdapter.setSelectedLayer(layerView == null ? null : layerView.getLayer());
        } else {
            // Glide rejects a destroyed activity. Returning here also skips the adapter selection
            // and the mode refresh below.
            if (isDestroyed() || isFinishing()) {
                return;
            }
            Glide.with(this).l().load(layerView.getLayer().getImagePath(project.id)).into(ivShowLayer);
            layerListAdapter2.setSelectedLayer(layerView.getLayer());
            layerListAdapter.setSelectedLayer(layerView.getLayer());
        }

        rvLayers.scrollToPosition(layerListAdapter2.getSelectedPosition());

        LinearLayoutManager layoutManager = (LinearLayoutManager) rvListLayers.getLayoutManager();
        if (layoutManager != null) {
            int firstPos = layoutManager.findFirstVisibleItemPosition();
            int lastPos = layoutManager.findLastVisibleItemPosition();

            int pos = layerListAdapter.getSelectedPosition();
            // The list scrolls only when the selected row is off screen, so it does not jump on
            // every refresh.
            if (pos < firstPos || pos > lastPos) {
                rvListLayers.scrollToPosition(pos);
            }
        }

        updateEditEyeVisibility();

        // The open layers panel wins over canvas-size mode. When neither is open, both are closed
        // so the normal menu is restored.
        if (bottomLayers.getVisibility() == View.VISIBLE) {
            setLayersMode(true);
        } else if (cropMode) {
            setCanvasSizeMode(true);
        } else {
            setLayersMode(false);
            setCanvasSizeMode(false);
        }

    }

    private boolean loadProjectFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SEND)) {
            // Clearing the action makes any later call with this same intent take the other branch
            // instead of importing the shared content again.
            intent.setAction(null);
            project = parseSharedProject(intent);

        } else {
            //拼图数据
            changeCount = intent.getIntExtra("fromCollageType", 0);
            customProjectId = intent.getIntExtra("fromTutorialType", 0);
            analysisCategory = intent.getStringExtra("analysisCategory");
            hasJustDownTemplate = intent.getBooleanExtra("hasJustDownTemplate", false);
            templateProject = (TemplateProject) intent.getSerializableExtra("templateProject");

            // 0 is the default when no interactive id was passed.
            int id = getIntent().getIntExtra("interactiveId", 0);
            interactive = InteractiveManager.getInstance().getInteractive(id);

            // A template takes precedence over an interactive tutorial, and both take precedence
            // over a stored project id.
            if (templateProject != null && templateProject.getTemplate() != null) {
                feature = (Feature) getIntent().getSerializableExtra("feature");

                if (feature != null && feature.params != null && feature.params.shouldResize) {

                    BitmapFactory.Options options = BitmapUtil.decodeBounds(feature.params.imagePath);
                    int originWidth = options.outWidth;
                    int originHeight = options.outHeight;

                    // A non-positive size means the bounds could not be read, so the template
                    // keeps its size and layout.
                    if (originWidth > 0 && originHeight > 0) {
                        int newWidthOld = templateProject.getTemplate().width;
                        int newHeightOld = templateProject.getTemplate().height;

                        RectUtils.CanvasSize2 canvasSize2 = RectUtils.centerCrop(newWidthOld, newHeightOld, originWidth * 1.0f / originHeight);
                        float scale = Math.max(canvasSize2.width / newHeightOld, canvasSize2.height / newHeightOld);

                        templateProject.getTemplate().width = canvasSize2.wInt();
                        templateProject.getTemplate().height = canvasSize2.hInt();

                        for (TemplateLayer templateLayer : templateProject.getTemplate().templateLayers) {
                            // Each template rect is {x, y, width, height}; it is scaled about its
                            // own centre, then shifted by the crop origin. For example, rect {100,
                            // 50, 200, 100} with scale 1.5 becomes 300 by 150, and x becomes 100 -
                            // 50 - crop x.
                            float rectW = templateLayer.rect[2] * scale;
                            float rectH = templateLayer.rect[3] * scale;

                            templateLayer.rect[0] = templateLayer.rect[0] - (rectW - templateLayer.rect[2]) / 2f - canvasSize2.x;
                            templateLayer.rect[1] = templateLayer.rect[1] - (rectH - templateLayer.rect[3]) / 2f - canvasSize2.y;
                            templateLayer.rect[2] = rectW;
                            templateLayer.rect[3] = rectH;
                        }
                    }

                }

                project = ProjectManager.getInstance().createFromTemplate(templateProject);

            } else if (interactive != null && interactive.getTemplate() != null) {
                project = ProjectManager.getInstance().createFromInteractive(interactive);
            } else {
                //加载工程
                long projectId = intent.getLongExtra("projectId", 0);
                // The id is removed after reading, so a later read of this intent gets the default
                // 0.
                intent.removeExtra("projectId");

                //拉取
                Project project = ProjectManager.getInstance().getProject(projectId);
                // Falls back to loadProject only when getProject returns nothing.
                if (project == null) {
                    project = ProjectManager.getInstance().loadProject(projectId);
                }

                if (project != null) {
                    this.project = project;
                }
            }
        }

        // False when there is no intent or no project could be built or found.
        return project != null;
    }

    private void finishArtStyleApply(boolean[] flag, Layer resetLayer, AutoApplyingDialog applyingDialog, boolean cancelled) {
        // A one-element array lets the caller observe completion from inside a callback.
        flag[0] = true;
        applyArtStyle2(resetLayer.artStyle);
        applyingDialog.dismiss();

        if (cancelled) {
            setResult(RESULT_CANCELED);
            this.scheduleRefresh();
        }

        Analytics.trackAction("艺术滤镜", "应用", "取消");
    }

    private void finishLoading2(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();

        openBackgroundEditor();
    }

    private void replaceLayerImage(Layer layer, OperateImageBean operateImageBean, Layer reshapeLayer, String sizeStr) {
        initLayer(layer, canvasSize.width, canvasSize.height, null, true);
        ThreadHelper.execute(() -> applyOperateImage(operateImageBean, layer, reshapeLayer));
    }


    private void initNewLayer2(Layer layer, int wInt, int hInt, float rotation, OperateImageBean operateImageBean, Layer reshapeLayer, String sizeStr) {
        // A random 64-bit id from the UUID's low bits.
        layer.id = UUID.randomUUID().getLeastSignificantBits();
        layer.width = wInt;
        layer.height = hInt;
        layer.rotation = rotation;
        layer.isInitialized = true;
        // Clears any reshape mesh so the new image is not warped.
        layer.reshapeVertexes = null;
        initLayer(layer, canvasSize.width, canvasSize.height, null, true);
        // The layer is set up on this thread first; the image work then runs in the background.
        ThreadHelper.execute(() -> applyOperateImageInner(operateImageBean, layer, reshapeLayer));
    }

    private void saveProjectHd() {
        if (videoPlayer == null || project == null) {
            return;
        }

        int w = videoTextureView.getWidth();
        int h = videoTextureView.getHeight();

        CanvasSize canvasSize = project.canvasSize;
        // The project's canvas size is used only without collage data; otherwise the export
        // matches the on-screen view.
        if (canvasSize != null && changeCount == 0) {
            w = canvasSize.width;
            h = canvasSize.height;
        }

        Logger.log("EditActivity", "saveProjectHd: " + w + " " + h);

        // The frame is rendered at w by h and passed to the preview.
        videoPlayer.exportFrame(w, h, bmp -> {
            showPreviewAsync(bmp);
        });
    }

    private void postDialogCallback(boolean isError, Dialog dialog, Object result) {
        // The result is handled on the main thread.
        ThreadHelper.post(() -> {
            onFeatureTemplateResult(isError, result);
        });
    }


    private void resetSkyFilter(Layer resetLayer) {
        resetLayer.skyFilter.filter = null;
        resetLayer.isChangeTexture = true;
        if (videoPlayer != null) {
            videoPlayer.requestRender();
        }
    }

    private void enterMenuMode2() {

        showTutorialStep(2, 1);
    }

    private void logTutorialStep() {
        checkStickerLayer(layerView);
        Analytics.trackEvent("编辑页面", "交互式教程_分散_步骤二_分散");
    }

    private void dismissLayersDialog(ShowLayersDialog showLayersDialog) {
        showTipsDialog(showLayersDialog::dismiss);
    }

    private void enableTouchContrast() {
        ivContrast.setSelected(false);
        ivContrast.setEnabled(true);
        Log.e("EditActivity", "touchContrast enable: " + true);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // These keys must match the ones used when the state is saved.
        canvasSize = (RectUtils.CanvasSize2) savedInstanceState.getSerializable("frameRect");
        viewportRect = (RectUtils.CanvasSize2) savedInstanceState.getSerializable("viewportF");
        exportRect = (RectUtils.CanvasSize2) savedInstanceState.getSerializable("exportRect");
        // Only a project already in ProjectManager is found here; there is no loadProject
        // fallback, so project can stay null.
        if (project == null) {
            long projectId = savedInstanceState.getLong("projectId");
            project = ProjectManager.getInstance().getProject(projectId);
        }
    }

    private void openNewProjectForResult() {
        Intent intent = new Intent(this, NewProjectActivity.class);
        intent.putExtra("projectId", project.id);
        if (layerView != null && layerView.getLayer() != null) {
            intent.putExtra("layerId", layerView.getLayer().id);
        }
        if (interactive != null) {
            intent.putExtra("interactiveId", interactive.id);
            intent.putExtra("stepIdx", stepIndex);
            intent.putExtra("isUseSelfPic", useSelfPic);
        }
        // Request code 2001 identifies this result in onActivityResult.
        startActivityForResult(intent, 2001);
    }

}
