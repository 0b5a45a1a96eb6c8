package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.prilaren.segment.SegmentEngine;
import com.prilaren.utils.FileUtils;
import com.pic.master.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import prilaren.com.pack.adapter.BlendListAdapter;
import prilaren.com.pack.adapter.CanvasSizeAdapter;
import prilaren.com.pack.adapter.EffectGroupAdapter;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.Blend;
import prilaren.com.pack.bean.EffectGroup;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.adjust.Adjust;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.ShowLayersDialog;
import prilaren.com.pack.command.EditStep;
import prilaren.com.pack.command.LayerOperations;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.interactive.InteractiveFinishDialog;
import prilaren.com.pack.manager.FilterFactory;
import prilaren.com.pack.manager.ProjectManager;
import prilaren.com.pack.util.BitmapUtil;
import prilaren.com.pack.util.DensityUtils;
import prilaren.com.pack.util.FileCopyUtil;
import prilaren.com.pack.util.RecyclerScrollUtils;
import prilaren.com.pack.util.RectUtils;
import prilaren.com.pack.util.ThreadUtil;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.view.NumberSeekBar;
import prilaren.com.pack.view.ScaleRelativeLayout;

public class EditActivity extends Activity implements
        VideoPlayer.VideoPlayerListener {

    @BindView(R.id.videoTextureView)
    VideoTextureView videoTextureView;

    @BindView(R.id.ivEditEye)
    ImageView ivEditEye;

    @BindView(R.id.btnFullPreview)
    View btnFullPreview;

    @BindView(R.id.tabAlbum)
    ScaleRelativeLayout tabAlbum;

    @BindView(R.id.topBar)
    View topBar;

    @BindView(R.id.bottomFunction)
    View bottomFunction;

    @BindView(R.id.bottomMenu)
    HorizontalScrollView bottomMenu;

    @BindView(R.id.subMenu)
    View subMenu;

    @BindView(R.id.tabTitle)
    View tabTitle;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.ivHelp)
    View ivHelp;

    @BindView(R.id.bottomMenuRadioGroup)
    RadioGroup bottomMenuRadioGroup;

    @BindView(R.id.groupMenu)
    View groupMenu;

    @BindView(R.id.rvGroups)
    RecyclerView rvGroups;

    @BindView(R.id.rvList)
    RecyclerView rvList;

    @BindView(R.id.toolsMenu)
    View toolsMenu;

    @BindView(R.id.effectsMenu)
    View effectsMenu;

    @BindView(R.id.effectsScrollView)
    HorizontalScrollView effectsScrollView;

    @BindView(R.id.ivErase)
    ImageView ivErase;

    @BindView(R.id.ivContrast)
    ImageView ivContrast;

    @BindView(R.id.portraitMenu)
    LinearLayout portraitMenu;

    @BindView(R.id.styleMenu)
    View styleMenu;

    @BindView(R.id.adjustMenu)
    RadioGroup adjustMenu;

    @BindView(R.id.subSeekBar)
    NumberSeekBar subSeekBar;

    @BindView(R.id.transformMenu)
    View transformMenu;

    @BindView(R.id.rotateMenu)
    View rotateMenu;

    @BindView(R.id.fitMenu)
    View fitMenu;

    @BindView(R.id.rlPressHint)
    RelativeLayout rlPressHint;

    private boolean dirty;

    //主工具面板模式
    private int mainTab = 0;
    //副面板模式
    private int subMode = 0;
    //画布比例
    private RectUtils.CanvasSize2 canvasSize;
    //layer编辑处理
    private LayerView layerView;

    private Project project;
    //资源处理
    private CanvasSizeAdapter canvasSizeAdapter;
    private BlendListAdapter blendListAdapter;
    private EffectGroupAdapter effectGroupAdapter;

    private VideoPlayer videoPlayer;

    private boolean processing = false;

    private Interactive interactive;
    private Interactive currentInteractive;
    private InteractiveDialog interactiveDialog;
    private InteractiveFinishDialog interactiveFinishDialog;
    private EditStep[] operations;
    private FeaturesProgressDialog featuresProgressDialog;
    private Feature feature;
    private boolean useSelfPic;

    private InteractiveFinishDialog.Callback firstTutorialFinish = () -> clearInteractive();

    private InteractiveFinishDialog.Callback cancelCallback = () -> dismissFinishDialogAndExit();

    private InteractiveFinishDialog.Callback finishCallback = () -> finishInteractive();

    private InteractiveFinishDialog.Callback onQuaternaryFinish = () -> resetFilters();

    private InteractiveFinishDialog.Callback fourthTutorialFinish = () -> dismissInteractiveFinish();

    private void showFinishDialog(boolean useSelfPic
            , InteractiveFinishDialog.Callback cancelCallback
            , InteractiveFinishDialog.Callback finishCallback
            , InteractiveFinishDialog.Callback onQuaternaryFinish
            , InteractiveFinishDialog.Callback fourthTutorialFinish
            , InteractiveFinishDialog.Callback onFirstTutorialFinish) {
        // Any earlier finish dialog is closed first, so only one is shown at a time.
        if (interactiveFinishDialog != null) {
            interactiveFinishDialog.dismiss();
        }
        interactiveFinishDialog = new InteractiveFinishDialog(EditActivity.this, interactive, currentInteractive
                , useSelfPic
                , cancelCallback
                , finishCallback
                , onQuaternaryFinish, fourthTutorialFinish, onFirstTutorialFinish);
        interactiveFinishDialog.show();
        Analytics.logEvent("编辑页面", "交互式教程_" + interactive.getLcZhName() + "_完成教程");
    }

    private void showBlendMenu() {
        rvList.setAdapter(blendListAdapter);
        // With no selected layer, the original blend is shown.
        applyBlend(layerView != null && layerView.getLayer() != null ? layerView.getLayer().blend : Blend.original, 0);
        // The contrast button only belongs to the blend list opened from the tools tab.
        if (mainTab == 0 && subMode == 2) {
            ivContrast.setVisibility(View.VISIBLE);
        }
    }

    private void applyMenuState(int mainTab, int subMode) {
        // While a sticker job is running, every menu request is redirected to the sticker view
        // (tab 3, top level), so the menus cannot be switched until processing is cleared.
        if (processing) {
            subMode = 0;
            mainTab = 3;
        }

        //上次开启的菜单
        int oldMainTab = this.mainTab;
        int oldSubMode = this.subMode;

        this.mainTab = mainTab;
        this.subMode = subMode;

        resetMenuVisibility();

        // Sub mode 0 is the top level of a tab. Only there are the erase button and, for a project
        // with layers, the full preview button shown.
        if (this.subMode == 0) {
            if (this.mainTab != 3) {
                ivErase.setVisibility(View.VISIBLE);
            }

            if (project != null && !project.isEmptyLayer()) {
                btnFullPreview.setVisibility(View.VISIBLE);
            }
        }

        if (mainTab == 0) {
            if (subMode == 0) {
                toolsMenu.setVisibility(View.VISIBLE);
                bottomMenuRadioGroup.check(R.id.btnTools);
            } else if (subMode == 2) {
                tabTitle.setVisibility(View.VISIBLE);
                ivHelp.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.Blend);

                bottomMenu.setVisibility(View.GONE);
                subMenu.setVisibility(View.VISIBLE);
                groupMenu.setVisibility(View.VISIBLE);
                rvGroups.setVisibility(View.GONE);

                showBlendMenu();

                subSeekBar.setVisibility(View.VISIBLE);
                updateOpacitySeekBar();
            } else if (subMode == 3) {
                tabTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.Rotate);

                bottomMenu.setVisibility(View.GONE);
                subMenu.setVisibility(View.VISIBLE);
                rotateMenu.setVisibility(View.VISIBLE);
            } else if (subMode == 4) {
                tabTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.Reshape);

                bottomMenu.setVisibility(View.GONE);
                subMenu.setVisibility(View.VISIBLE);
                transformMenu.setVisibility(View.VISIBLE);
            } else if (subMode == 5) {
                tabTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.Opacity);

                bottomMenu.setVisibility(View.GONE);
                subMenu.setVisibility(View.VISIBLE);
                subSeekBar.setVisibility(View.VISIBLE);
                updateOpacitySeekBar();
            }
        } else if (mainTab == 1) {
            if (subMode == 0) {
                effectsMenu.setVisibility(View.VISIBLE);
                bottomMenuRadioGroup.check(R.id.btnEffects);
            } else if (subMode == 1) {
                tabTitle.setVisibility(View.VISIBLE);
                ivHelp.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.Filter);

                bottomMenu.setVisibility(View.GONE);
                subMenu.setVisibility(View.VISIBLE);
                groupMenu.setVisibility(View.VISIBLE);

                initFilterLists();
            } else if (subMode == 2) {
                tabTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.Glitch);

                bottomMenu.setVisibility(View.GONE);
                subMenu.setVisibility(View.VISIBLE);
                groupMenu.setVisibility(View.VISIBLE);

                setupRecyclers();
            } else if (subMode == 3) {
                tabTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.Art);

                bottomMenu.setVisibility(View.GONE);
                subMenu.setVisibility(View.VISIBLE);
                groupMenu.setVisibility(View.VISIBLE);

                toggleArtStyleList();
            } else if (subMode == 4) {
                tabTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.Adjust);

                bottomMenu.setVisibility(View.GONE);
                subMenu.setVisibility(View.VISIBLE);

                // The expand animation runs only when the adjust menu is not already showing, so
                // it does not play again.
                if (adjustMenu.getVisibility() != View.VISIBLE) {
                    RecyclerScrollUtils.expandView(adjustMenu, 0, DensityUtils.dp2px(50.0F));
                }
                refreshAdjustSeekBar();
            } else if (subMode == 5) {
                tabTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.Watercolor);

                bottomMenu.setVisibility(View.GONE);
                subMenu.setVisibility(View.VISIBLE);
                groupMenu.setVisibility(View.VISIBLE);
                rvGroups.setVisibility(View.GONE);

                initWatercolorList();
            } else if (subMode == 6) {
                tabTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.Magic_Sky);

                bottomMenu.setVisibility(View.GONE);
                subMenu.setVisibility(View.VISIBLE);
                groupMenu.setVisibility(View.VISIBLE);

                initSkyFilterLists();
            } else if (subMode == 7) {
                tabTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.Double_Exposure);

                bottomMenu.setVisibility(View.GONE);
                subMenu.setVisibility(View.VISIBLE);
                groupMenu.setVisibility(View.VISIBLE);
                rvGroups.setVisibility(View.GONE);

                refreshExposure();
            }
        } else if (mainTab == 3) {
            runAfterStickerReady();
            bottomFunction.setVisibility(View.INVISIBLE);

            // Tab 3 is never kept as the current state. The previous tab and sub mode are put
            // back, so when processing ends the menu state still names the menu that was open
            // before. Repeated calls while processing keep these same values.
            this.mainTab = oldMainTab;
            this.subMode = oldSubMode;

            tabTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.Stickers);

            bottomMenu.setVisibility(View.GONE);
            subMenu.setVisibility(View.INVISIBLE);
            groupMenu.setVisibility(View.INVISIBLE);

            // This is set after the sticker view is prepared, so the redirect above only applies
            // to later calls.
            processing = true;
        } else if (mainTab == 4) {
            if (subMode == 0) {
                styleMenu.setVisibility(View.VISIBLE);
                bottomMenuRadioGroup.check(R.id.btnStyle);
            }
        } else if (mainTab == 5) {
            if (subMode == 0) {
                portraitMenu.setVisibility(View.VISIBLE);
                bottomMenuRadioGroup.check(R.id.btnPortrait);
            }
        } else if (mainTab == 6) {
            if (subMode == 0) {
                fitMenu.setVisibility(View.VISIBLE);
            }
        }
    }

    private void processFeatureImage() {
        Bitmap bitmap = BitmapUtil.decodeFile(feature.params.imagePath);
        // If the feature image cannot be decoded, the progress dialog is closed and no
        // segmentation starts.
        if (bitmap == null) {
            featuresProgressDialog.dismiss();
            return;
        }
        SegmentEngine.FaceDetectResult faceDetectResult = new SegmentEngine.FaceDetectResult();
        // Segmentation reports back through a callback, which saves the source bitmap together
        // with the mask and face result.
        SegmentEngine.getInstance().segment(bitmap, faceDetectResult, (maskBitmap, segmentFaceDetectResult, requestID) -> saveTempBitmap(bitmap, maskBitmap, segmentFaceDetectResult, requestID));
    }

    private void addImageLayer2(String imagePath) {
        // Each of these preconditions makes the call a silent no-op, so a missing project, view,
        // layer list or canvas adds nothing.
        if (project == null) {
            return;
        }
        if (layerView == null) {
            return;
        }
        if (project.layers == null) {
            return;
        }
        if (canvasSize == null) {
            return;
        }

        // The layer is placed at the current canvas size before the add step is recorded, so the
        // step captures its final placement.
        ImageLayer imageLayer = project.addImageLayer(imagePath);
        placeLayer(imageLayer, canvasSize.width, canvasSize.height, null, true);
        LayerOperations.instance.addLayer(layerView);

        if (videoPlayer != null) {
            videoPlayer.requestRender();
            featuresProgressDialog.dismiss();
        }
    }

    private void dispatchImageOperation(OperateImageBean newImageBean, Layer imageLayer, int requestCode, Layer layer) {
        //清理缓存数据
        newImageBean.clearCacheImage();
        FileUtils.deleteFile(imageLayer.getEraserHandleImage(project.id));
        FileUtils.copyFile(
                imageLayer.getImagePath(project.id)
                , imageLayer.getCombineCropOriginalImage(project.id)
        );
        FileUtils.copyFile(
                imageLayer.getImagePath(project.id)
                , imageLayer.getEraserOriginalImage(project.id)
        );

        //原本的数据
        OperateImageBean oldImageBean = imageLayer.getImageBean(project.id);
        // 3010 and 3029 both replace the image. Any other code only refreshes the cached files and
        // adds no step.
        if (requestCode == 3010) {
            LayerOperations.instance.replaceImage(layerView, layer, newImageBean, oldImageBean);
        } else if (requestCode == 3011) {
            LayerOperations.instance.combineImage(layerView, layer, newImageBean, oldImageBean);
        } else if (requestCode == 3029) {
            LayerOperations.instance.replaceImage(layerView, layer, newImageBean, oldImageBean);
        } else if (requestCode == 3028) {
            LayerOperations.instance.replaceImageOfType(layerView, layer, newImageBean, oldImageBean, 38);
        }
    }

    private void resetAdjustDefault(common.ui.widget.dialog.OptionDialog confirmDialog, AdapterView<?> parent, View view, int position, long id) {
        //不记录数据
        LayerOperations.instance.setRecordEnabled(false);
        //恢复数据
        LayerOperations.instance.restore();
        //重置数据
        if (layerView != null && layerView.getLayer() != null) {
            Adjust adjust = layerView.getLayer().adjust;
            if (adjust != null) {
                adjust.removeVip();
            }
        }
        refreshAdjustSeekBar();

        confirmDialog.dismiss();

        Analytics.logSubEvent("编辑页面", "调节", "恢复默认");
    }

    //开了效果，加保护
    private void updateGlitchFilter(Layer imageLayer) {
        // A filter that fails to create or init is only logged, so the texture refresh below still
        // happens.
        try {
            if (imageLayer.glitch != null) {
                if (imageLayer.glitch.filter == null) {
                    imageLayer.glitch.filter = FilterFactory.createFilter(imageLayer.glitch.name);
                }
                if (!imageLayer.glitch.filter.isInited()) {
                    imageLayer.glitch.filter.init();
                }
                imageLayer.glitch.filter.setViewSize(videoTextureView.getWidth(), videoTextureView.getHeight());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //刷新图片数据
        imageLayer.isChangeTexture = true;
        if (videoPlayer != null) {
            videoPlayer.requestRender();
        }
    }

    private void showTutorialFinishDialog() {
        showFinishDialog(useSelfPic, cancelCallback, finishCallback, onQuaternaryFinish, fourthTutorialFinish, firstTutorialFinish);
    }

    private void openStyleMode() {
        showTutorialStep(4, 0);
    }

    private void collapseTopBar() {
        postDeferredTask();
        // The album tab shrinks to its minimum height and the top bar hides but keeps its space.
        RecyclerScrollUtils.expandView(tabAlbum, 0, tabAlbum.getMinHeight());
        topBar.setVisibility(View.INVISIBLE);
    }

    private void showPressHint() {
        rlPressHint.setVisibility(View.VISIBLE);
        // The press hint switches to the hold hint after 2 seconds.
        ThreadUtil.runOnUiDelayed(this::switchToHoldHint, 2000L);
    }

    private void showCanvasSizeMenu() {
        rvList.setAdapter(canvasSizeAdapter);
        applyCanvasSize(project.canvasSize, 0);
    }

    private Project parseSharedProject(Intent shareIntent) {
        // This returns null when there is no stream, the path cannot be resolved or the file does
        // not exist. The project is marked dirty only when a project is created from the shared
        // file.
        Uri fileUri = shareIntent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (fileUri != null) {
            String filename = FileCopyUtil.getFilePath(this, fileUri);
            if (filename != null) {
                File file = new File(filename);
                if (file.exists()) {
                    Log.e("EditActivity", "ExtraShareFile:" + filename);
                    dirty = true;
                    return ProjectManager.getInstance().createProject(filename);
                }
            }
        }
        return null;
    }

    private void applyArtStyleToLayer(Layer imageLayer, boolean removeArtStyle, ArtStyle oldArtStyle, boolean fromOperation, Layer layer, ArtStyle newArtStyle, OperateImageBean oldImageBean) {
        selectLayerById(imageLayer.id);
        if (removeArtStyle) {
            initLayer(imageLayer, canvasSize.width, canvasSize.height, null, false);
        } else {
            // A layer with no previous style, or the original style, is set up again at full
            // canvas size instead of having its texture dropped.
            if (oldArtStyle == null || oldArtStyle.id == ArtStyle.original.id) {
                initLayer(imageLayer, canvasSize.width, canvasSize.height, null, true);
            } else if (imageLayer.textureId != -1) {
                // GL calls must run on the GL thread. The texture id is copied into the array
                // before the field is reset, so the deferred delete still gets the old id. -1
                // marks a layer with no texture.
                int[] textures = new int[1];
                textures[0] = imageLayer.textureId;
                videoTextureView.runOnGLThread(() -> GLES20.glDeleteTextures(1, textures, 0));
                imageLayer.textureId = -1;
            }
            applyArtStyle2(oldArtStyle);
        }
        // An undo step is recorded only for a new user change. Replaying an operation, or removing
        // a style, must not add one.
        if (!fromOperation && !removeArtStyle) {
            layer.artStyle = newArtStyle;
            LayerOperations.instance.changeArtStyle(layerView, layer, oldImageBean, imageLayer.getImageBean(project.id));
        }
    }

    private void scrollToEffectGroup(List<EffectGroup> groups, EffectGroup effectGroup) {
        // List positions start at 1, and the effects of every group before the target are added
        // on. Example: with group sizes 3 and 5, the second group starts at 1 + 3 = 4. A group not
        // in the list scrolls past all effects. The layout manager of rvList must be a
        // LinearLayoutManager for the cast to work.
        int target = 1;
        for (EffectGroup group : groups) {
            if (group == effectGroup) {
                break;
            }
            target += group.effects.size();
        }
        ((LinearLayoutManager) rvList.getLayoutManager()).scrollToPositionWithOffset(target, 0);

        //底部的组滚动到边上
        RecyclerScrollUtils.smoothScrollTo(rvGroups, effectGroupAdapter.getSelectedPosition(),
                true);
    }

    private void onLoadingDone2(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();
        startShapeActivity();
    }

    private void commitImageOperation(OperateImageBean newImageBean, Layer imageLayer, Layer layer) {
        //清理缓存数据
        newImageBean.clearCacheImage();
        FileUtils.deleteFile(imageLayer.getEraserHandleImage(project.id));
        FileUtils.copyFile(
                imageLayer.getImagePath(project.id)
                , imageLayer.getCombineCropOriginalImage(project.id)
        );
        FileUtils.copyFile(
                imageLayer.getImagePath(project.id)
                , imageLayer.getEraserOriginalImage(project.id)
        );

        //原本的数据
        OperateImageBean oldImageBean = imageLayer.getImageBean(project.id);
        LayerOperations.instance.updateImage(layerView, layer, newImageBean, oldImageBean);
    }

    private void commitImageOperationWithHandle(OperateImageBean newImageBean, Layer imageLayer, Layer layer) {
        //清理缓存数据
        newImageBean.clearCacheImage();
        FileUtils.deleteFile(imageLayer.getEraserHandleImage(project.id));
        FileUtils.copyFile(
                imageLayer.getImagePath(project.id)
                , imageLayer.getCombineCropOriginalImage(project.id)
        );
        FileUtils.copyFile(
                imageLayer.getImagePath(project.id)
                , imageLayer.getEraserOriginalImage(project.id)
        );
        //原本的数据
        OperateImageBean oldImageBean = imageLayer.getImageBean(project.id);
        EditStep operation = LayerOperations.instance.updateImageAndGetStep(layerView, layer, newImageBean, oldImageBean);
        // A step is recorded only while a tutorial dialog exists, and it is posted to the UI
        // thread.
        if (interactiveDialog != null) {
            ThreadUtil.runOnUi(() -> recordOperation(operation));
        }
    }

    private boolean onSubSeekBarTouch(MotionEvent event) {
        // The next tutorial step is shown 100 ms after the finger lifts. The event is always
        // forwarded, so the seek bar still follows the touch.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            subSeekBar.postDelayed(this::showFeatureStep, 100L);
            Analytics.logEvent("编辑页面", "交互式教程_调整_步骤二_亮度_调节轴");
        }
        return subSeekBar.dispatchTouchEvent(event);
    }

    private void showInteractiveDialogAt(View targetView) {
        showTutorialStep(1, 1);
        // The view's left edge minus the scroll offset gives its visible x. Example: left 300 and
        // scrollX 120 give 180.
        interactiveDialog.setHighlightBounds(targetView.getLeft() - effectsScrollView.getScrollX(), ViewGroup.LayoutParams.WRAP_CONTENT, targetView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void applyShowLayers(ShowLayersDialog showLayersDialog) {
        showLayersDialog.dismiss();

        // The first two tutorial steps are left out of the undo history. The array needs at least
        // two entries. With exactly two, nothing is added.
        LayerOperations.instance.addSteps(Arrays.copyOfRange(operations, 2, operations.length), false);
        showTutorialStep(2, 0);
    }

    private void openShadowEditor(Layer imageLayer, LoadingDialog loadingDialog) {
        //进入阴影页
        Intent intent = new Intent(EditActivity.this, ShadowActivity.class);
        intent.putExtra("imagePath", imageLayer.getImagePath(project.id));
        intent.putExtra("projectId", project.id);
        intent.putExtra("projectImagePath", project.getImagePath());
        intent.putExtra("rect", new RectUtils.CanvasSize2(imageLayer.x, imageLayer.y, imageLayer.width, imageLayer.height));
        intent.putExtra("rotation", imageLayer.rotation);
        startActivityForResult(intent, 3006);

        loadingDialog.dismiss();
    }

    private void flashView(View interactiveHint) {
        interactiveHint.setVisibility(View.VISIBLE);
        // The hint is visible for 2 seconds, then hidden but still takes up layout space.
        ThreadUtil.runOnUiDelayed(() -> interactiveHint.setVisibility(View.INVISIBLE), 2000L);
    }

    //检查当前的Layer数量，把Visibility调整一下
    private void updateEditEyeVisibility() {
        if (project.layers != null && project.layers.size() > 1) {
            ivEditEye.setVisibility(View.VISIBLE);
        } else {
            ivEditEye.setVisibility(View.GONE);
        }
    }
}
