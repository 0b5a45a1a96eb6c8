package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.prilaren.utils.FileUtils;
import com.prilaren.utils.Logger;
import com.pic.master.R;

import java.io.File;
import java.util.List;
import java.util.UUID;
import prilaren.com.pack.activity.neon.DongganActivity;
import prilaren.com.pack.adapter.EffectListAdapter;
import prilaren.com.pack.adapter.FilterFavoriteAdapter;
import prilaren.com.pack.adapter.LayerListAdapter;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.FileItem;
import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.OperatePositionBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.feature.FeatureParams;
import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.StyleLayer;
import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.bean.template.Template;
import prilaren.com.pack.dialog.BaseDialog;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.command.EditStep;
import prilaren.com.pack.command.LayerOperations;
import prilaren.com.pack.helper.AppSettings;
import prilaren.com.pack.helper.EditorState;
import prilaren.com.pack.helper.FeatureUtils;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.interactive.InteractiveFinishDialog;
import prilaren.com.pack.manager.PathManager;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.util.BitmapUtil;
import prilaren.com.pack.util.DensityUtils;
import prilaren.com.pack.util.RecyclerScrollUtils;
import prilaren.com.pack.util.RectUtils;
import prilaren.com.pack.util.ThreadUtil;
import prilaren.com.pack.util.ToastUtil;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.video.player.VideoSegment;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.view.OkStickersLayout;
import prilaren.com.pack.view.ScaleRelativeLayout;
import prilaren.com.pack.view.StickerEditLayout;
import prilaren.com.pack.view.ruler.ScrollRulerLayout;

public class EditActivity extends Activity implements VideoPlayer.VideoPlayerListener {

    @BindView(R.id.ivAddLayer)
    ImageView ivAddLayer;

    @BindView(R.id.ivListLayers)
    ImageView ivListLayers;

    @BindView(R.id.ivShowLayer)
    ImageView ivShowLayer;

    @BindView(R.id.videoTextureView)
    VideoTextureView videoTextureView;

    //水平辅助线 中心辅助线 垂直辅助线
    @BindView(R.id.lineAssistHor)
    View lineAssistHor;
    @BindView(R.id.lineAssistCenter)
    View lineAssistCenter;
    @BindView(R.id.lineAssistVer)
    View lineAssistVer;

    @BindView(R.id.ruler)
    ScrollRulerLayout ruler;

    @BindView(R.id.skewNumber)
    TextView skewNumber;

    //图片选择页面
    @BindView(R.id.tabAlbum)
    ScaleRelativeLayout tabAlbum;

    //图层列表
    @BindView(R.id.rvListLayers)
    RecyclerView rvListLayers;
    private LayerListAdapter layerListAdapter;
    private LayerListAdapter layerListAdapter2;

    //图片选择页面-确定按钮
    @BindView(R.id.tabAlbumDone)
    View tabAlbumDone;

    @BindView(R.id.tabShowLayer)
    View tabShowLayer;

    // 图片编辑主页面容器
    @BindView(R.id.tabOverLayer)
    OkStickersLayout tabOverLayer;

    //当前选中图层容器控件
    private LayerView layerView;
    private Project project;

    public boolean skipStickerPrompt = false;

    private int skewScale;

    private FeaturesProgressDialog featuresProgressDialog;

    private FilterFavoriteAdapter filterFavoriteAdapter;
    private EffectListAdapter effectListAdapter;
    private List<Filter> filters;

    private Interactive interactive;
    private InteractiveDialog interactiveDialog;
    private EditStep[] interactiveSteps;
    private boolean interactiveStepPending;

    // 拖动结束时记录的图层旋转角度
    private float startRotation;

    private RectUtils.CanvasSize2 canvasSize;

    // video
    private VideoPlayer videoPlayer;
    private VideoSegment videoSegment;

    private boolean confirmingPrompt;

    private void openStickerStore(StickerEditLayout layout, View iconView) {
        Analytics.sendEventWithLabel("编辑页面", "贴纸", "商店");
        Intent intent = new Intent();
        intent.setClass(this, StickerStoreActivity.class);
        // The store result comes back under request code 3012. Opening the store marks it as
        // viewed and hides the red point.
        startActivityForResult(intent, 3012);
        AppSettings.INSTANCE.markStickerStoreViewed();
        layout.redPointView.setVisibility(View.INVISIBLE);
    }

    private void applyFilterDownload(Layer layer, Filter filter) {
        // No download happens for a null filter or for the original filter.
        if (filter != null && filter.id != Filter.original.id) {
            (featuresProgressDialog = new FeaturesProgressDialog(this)).show();
            featuresProgressDialog.setCancelListener(() -> onFilterDownloadCancel());
            FeatureUtils.downloadFilter(filter, Boolean.FALSE, featuresProgressDialog,
                    (success, dialog) -> onFilterDownloaded(layer, filter, success, dialog));
        }
    }

    private void showRemoveStickerMenu() {
        // This flag is set once the menu is shown. While it stays true, the menu is not opened
        // again.
        if(confirmingPrompt){
            return; //确保只弹一次
        }
        // This flag is set before opening the sticker image editor. It skips the next prompt only
        // once and is then cleared.
        if (skipStickerPrompt) {
            skipStickerPrompt = false;
            return;
        }
        String[] strings = new String[]{getString(R.string.Remove)};
        common.ui.widget.dialog.OptionDialog menu = new common.ui.widget.dialog.OptionDialog(this,strings,null);
        menu.title(getString(R.string.Remove_all_Pro_Stickers));
        menu.titleTextSize(20f);
        menu.itemHeight(DensityUtils.dp2px(40f));
        //animation
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 6f, Animation.RELATIVE_TO_SELF, 0f);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(250);
        anim.setStartOffset(0);
        LayoutAnimationController controller = new LayoutAnimationController(anim, 0.12f);
        controller.setInterpolator(new DecelerateInterpolator());
        menu.layoutAnimation(controller);
        menu.show();
        confirmingPrompt = true;

        menu.setOnItemClickListener((adapterView, view, i, l) -> onStickerMenuItemClick(menu,adapterView,view,i,l));
        menu.setOnDismissListener(dialog -> onStickerMenuDismissed(dialog));
    }

    private void saveArtStyleBitmap(ArtStyle artStyle, Bitmap resultBmp, Layer _layer,
                                    boolean force, ArtStyle preStyle,
                                    BaseDialog baseDialog,
                                    boolean[] changed) {
        // The same temp file name is overwritten on every call. The bitmap is recycled after
        // saving, so it must not be used afterwards.
        String savePath = PathManager.getInstance().getTempDir() + "artstyle.png";
        BitmapUtil.saveBitmap(resultBmp, savePath);
        if (resultBmp != null && !resultBmp.isRecycled()) {
            resultBmp.recycle();
        }
        // The copy is named after the art style and the layer's original image, as
        // "name-original".
        String strokePng = Layer.getArtStyleTempDir() + artStyle.name+"-"+_layer.artStyleOriginalImage;
        BitmapUtil.copyFile(savePath, strokePng);
        // The layer image is replaced on the UI thread, because this method may run off it.
        runOnUiThread(() -> replaceImageWithStyle(changed,_layer,savePath,artStyle,force,preStyle,baseDialog));
    }

    private void initVideo() {
            VideoSegment segment = null;
            try {
                // If the segment cannot be built, the result is set to RESULT_CANCELED and the
                // rest of the setup is skipped.
                segment = new VideoSegment(0);
            } catch (Exception e) {
                Log.e("EditActivity", "initVideo: ", e);
                ToastUtil.show("Init error.");
                setResult(RESULT_CANCELED);
                scheduleRefresh();
                return;
            }
            videoSegment = segment;


            hideLayerList();

            // Restoring the canvas waits 100 ms after the layer list is hidden.
            videoTextureView.postDelayed(() -> restoreCanvasState(), 100);
    }

    private void onAlbumItemSelected(FileItem fileItem, List filteredData, int position) {
        // An album pick with no selected layer is ignored.
        if (layerView == null) {
            return;
        }

        tabAlbumDone.setEnabled(true);
        layerView.setReplaceImage(true, true, fileItem.getFilePath());

        // After a pick, the album panel collapses to its minimum height so the image can be moved
        // and scaled.
        RecyclerScrollUtils.animateHeight(tabAlbum, tabAlbum.getHeight(), tabAlbum.getMinHeight());
        ToastUtil.showRes(R.string.Move_and_Scale);
    }

    private void resetLayerToCanvas(Layer layer) {
        if(project==null || layerView==null){
            return;
        }
        if(project.layers==null){
            return;
        }
        // Nothing is reset until the project, its layers, a selected view and the canvas size all
        // exist.
        if(canvasSize==null) return;
        initLayer(layer,canvasSize.width,canvasSize.height,null, true);

        if(videoPlayer!=null){
            videoPlayer.requestRender();
            featuresProgressDialog.dismiss();
        }
    }

    private void placeNewLayer(Layer layer, Layer originalLayer, RectUtils.CanvasSize2 canvasSize2, int originCropW, int originCropH, float rotation,
                               OperateImageBean operateImageBean, String originalImagePath) {
        // Each placed layer gets a fresh random long id, which may be negative.
        layer.id = UUID.randomUUID().getLeastSignificantBits();

        //x y
        layer.x = originalLayer.x + originalLayer.width * canvasSize2.x;
        layer.y = originalLayer.y + originalLayer.height * canvasSize2.y;

        //原图的宽高
        layer.originWidth = (int) (originCropW * canvasSize2.width);
        layer.originHeight = (int) (originCropH * canvasSize2.height);
        //创建出来的图层大小
        layer.width = (int) (originalLayer.width * canvasSize2.width);
        // Height comes from the new width and the aspect ratio of the scaled source size, cut to
        // an int. For example, originWidth 400 and originHeight 200 give a ratio of 2.0, so a
        // width of 300 gives a height of 150.
        layer.height = (int) (layer.width / ((float) layer.originWidth / layer.originHeight));

        //旋转角度
        layer.rotation = rotation;

        // The layer is marked initialized and its reshape vertexes are dropped before initLayer
        // receives it.
        layer.isInitialized = true;
        layer.reshapeVertexes = null;
        initLayer(layer, canvasSize.width, canvasSize.height, null, true);

        // Image files are reset on a background thread once the layer is placed.
        ThreadUtil.runInBackground(() -> resetLayerImages(layer, operateImageBean, originalLayer));
    }

    private void openNeonEditor(Layer layer, LoadingDialog dialog) {
        // The selected view is stored in the shared EditorState before the neon editor opens. Its
        // result comes back under request code 3029.
        EditorState.INSTANCE.currentLayerView = layerView;
        Intent activityIntent = new Intent(this, DongganActivity.class);
        activityIntent.putExtra("imagePath", layer.getImagePath(project.id));
        activityIntent.putExtra("projectId", project.id);
        startActivityForResult(activityIntent,3029);
        dialog.dismiss();
    }

    private boolean dispatchLayerListTouch(MotionEvent ev) {
        // Touches are forwarded directly to the layer list.
        return rvListLayers.dispatchTouchEvent(ev);
    }

    private void addLayerView(Layer layer, float canvasWidth, float canvasHeight, Template template, boolean isNewLayer) {
        // Only the newest view shows its border and icons, because layerView always points at the
        // view made last.
        if (layerView != null) {
            layerView.setShowBorderAndIcon(false);
        }
        layerView = new LayerView(this);
        layerView.setOperationListener(new LayerView.OperationListener() {
            private void hideShowLayerIcon() {
                if (ivShowLayer != null) {
                    ivShowLayer.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onEditClick(LayerView view) {
                super.onEditClick(view);
                if (interactive != null) {
                    return;
                }
                editSelectedImageLayer();
            }

            @Override
            public void onDeleteClick(LayerView view) {
                if (view != null && view.getLayer() != null && !view.isBlank()) {
                    // Deleting is blocked during tutorial 4. Blank views and views without a layer
                    // are never deleted.
                    if (interactive != null && interactive.id == 4) {
                        return;
                    }
                    // The layer is taken out of both adapters, and the delete is recorded while
                    // the view is still in place. Only then is the view removed.
                    layerListAdapter2.removeLayer(view.getLayer());
                    layerListAdapter.removeLayer(view.getLayer());
                    LayerOperations.INSTANCE.recordDelete(view);
                    removeLayerView(view);
                }
            }

            @Override
            public void onActionClick(LayerView view) {
                super.onActionClick(view);
                // Blank views are replaced. Text and style layers open their editor. Stickers are
                // flipped horizontally and the flip is recorded. Other image layers do nothing
                // here.
                if (view.isBlank()) {
                    replaceBlankLayer(view, false);
                } else if (view.getLayer() != null) {
                    Layer current = view.getLayer();
                    if (current instanceof TextLayer) {
                        editTextLayer(view);
                    } else if (current instanceof StyleLayer) {
                        StyleLayer.Type type = ((StyleLayer) current).type;
                        if (type == StyleLayer.Type.DOODLE) {
                            editDoodleLayer(view);
                        } else if (type == StyleLayer.Type.BRUSHES) {
                            editBrushLayer(view);
                        } else if (type == StyleLayer.Type.MOSAIC) {
                            editMosaicLayer(view);
                        } else if (type == StyleLayer.Type.FRAME) {
                            editFrameLayer(view);
                        }
                    } else if (current instanceof ImageLayer && !TextUtils.isEmpty(current.stickerName)) {
                        // 贴纸图层：水平翻转
                        view.setHFlip(!view.getLayer().isHFlip);
                        LayerOperations.INSTANCE.recordFlip(view);
                        Analytics.sendEvent("\u7f16\u8f91\u9875\u9762", "\u8d34\u7eb8\u56fe\u5c42_\u7ffb\u8f6c");
                    }
                }
            }

            @Override
            public void onLayerTouch(LayerView view, float touchX, float touchY) {
                super.onLayerTouch(view, touchX, touchY);
                // A touch on the layer that is already selected checks the icons first. A touch on
                // any other layer selects it, and if the list is closed, ivShowLayer is shown for
                // 2 seconds.
                if (layerView == view) {
                    if (handleIconTap(touchX, touchY)) {
                        return;
                    }
                    if (view.getLayer() instanceof TextLayer) {
                        editTextLayer(view);
                    } else if (view.getLayer() instanceof StyleLayer
                            && ((StyleLayer) view.getLayer()).type == StyleLayer.Type.FRAME) {
                        editFrameLayer(view);
                    }
                } else {
                    if (!ivListLayers.isSelected()) {
                        ivShowLayer.setVisibility(View.VISIBLE);
                        ivShowLayer.postDelayed(() -> hideShowLayerIcon(), 2000L);
                    }
                    selectLayerView(view);
                }
                // In tutorial 3, step 1, sub-step 0, a tap records a position step whose start and
                // end are the same position. It is stored in interactiveSteps[1] and the tutorial
                // moves on.
                if (interactiveDialog != null && interactiveDialog.getInteractiveId() == 3 && interactiveDialog.getStep() == 1
                        && interactiveDialog.getSubStep() == 0) {
                    EditStep step = LayerOperations.INSTANCE.recordPosition(view, new OperatePositionBean(view.getLayer()),
                            new OperatePositionBean(view.getLayer()));
                    interactiveSteps[1] = step;
                    updateInteractiveStep(1, 1);
                    Analytics.sendEvent("\u7f16\u8f91\u9875\u9762",
                            "\u4ea4\u4e92\u5f0f\u6559\u7a0b_\u56fe\u5c42\u76f8\u5173_\u6b65\u9aa4\u4e8c_\u70b9\u51fbdemo\u56fe\u5c42");
                }
            }
        });
        layerView.setTouchCallback(new LayerView.TouchCallback() {
            // Captured on drag start and used on drag end as the "before" state of the recorded
            // move.
            private OperatePositionBean startPosition;

            @Override
            public void onDragging(Layer current, boolean alignHorizontal, boolean alignVertical) {
                if (videoPlayer != null) {
                    videoPlayer.requestRender();
                }
                if (alignHorizontal) {
                    lineAssistHor.setVisibility(View.VISIBLE);
                } else {
                    lineAssistHor.setVisibility(View.INVISIBLE);
                }
                if (alignVertical) {
                    lineAssistVer.setVisibility(View.VISIBLE);
                } else {
                    lineAssistVer.setVisibility(View.INVISIBLE);
                }
                // The center guide shows only when both horizontal and vertical alignment hold.
                if (alignVertical && alignHorizontal) {
                    lineAssistCenter.setVisibility(View.VISIBLE);
                } else {
                    lineAssistCenter.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onDragEnd(Layer current) {
                Logger.log("EditActivity", "onDragEnd: " + current.width + "/" + current.height);
                LayerOperations.INSTANCE.recordPosition(layerView, startPosition, new OperatePositionBean(current));
                onLayerMoved();
                if (interactive != null && interactive.id == 3) {
                    Analytics.sendEvent("\u7f16\u8f91\u9875\u9762",
                            "\u4ea4\u4e92\u5f0f\u6559\u7a0b_\u56fe\u5c42\u76f8\u5173_\u6b65\u9aa4\u4e8c_\u79fb\u52a8demo\u56fe\u5c42");
                }
                // Tutorial 5 selects the second project layer after a move while a step is
                // pending, so at least two layers must exist.
                if (interactive != null && interactive.id == 5 && interactiveStepPending) {
                    selectLayerById(project.layers.get(1).id);
                    updateInteractiveStep(1, 1);
                }
            }

            @Override
            public void onDragStart(Layer current) {
                if (videoPlayer != null) {
                    videoPlayer.requestRender();
                }
                startPosition = new OperatePositionBean(current);
            }

            @Override
            public void onTouchUp(Layer current) {
                if (videoPlayer != null) {
                    videoPlayer.requestRender();
                }
                lineAssistHor.setVisibility(View.INVISIBLE);
                lineAssistVer.setVisibility(View.INVISIBLE);
                lineAssistCenter.setVisibility(View.INVISIBLE);
                if (layerView != null && layerView.getLayer() != null) {
                    // On touch up, the current rotation becomes the new startRotation, and the
                    // ruler and skew readout both return to 0.
                    startRotation = layerView.getLayer().rotation;
                    ruler.setCurrentItem(String.valueOf(0));
                    skewNumber.setText(String.valueOf(0));
                }
            }

            @Override
            public void onZoomEnd(Layer current) {
                Logger.log("EditActivity", "onZoomEnd: " + current.width + "/" + current.height);
                if (interactive != null && interactive.id == 3) {
                    Analytics.sendEvent("\u7f16\u8f91\u9875\u9762",
                            "\u4ea4\u4e92\u5f0f\u6559\u7a0b_\u56fe\u5c42\u76f8\u5173_\u6b65\u9aa4\u4e8c_\u653e\u7f29demo\u56fe\u5c42");
                }
                if (interactiveDialog != null && interactiveDialog.getInteractiveId() == 3 && interactiveDialog.getStep() == 1
                        && interactiveDialog.getSubStep() == 1) {
                    interactiveDialog.setNextEnabled(true);
                }
                // Same tutorial 5 rule as on drag end: after a zoom, select the second layer and
                // advance the step.
                if (interactive != null && interactive.id == 5 && interactiveStepPending) {
                    selectLayerById(project.layers.get(1).id);
                    updateInteractiveStep(1, 1);
                }
            }
        });
        // The view is placed at the layer's index in project.layers, clamped to the current child
        // count. With 3 children and index 5 it goes in at 3. If the layer is not in the list,
        // indexOf gives -1, and addView then appends it at the end.
        tabOverLayer.addView(layerView, Math.min(tabOverLayer.getChildCount(), project.layers.indexOf(layer)));
        initLayer(layer, canvasWidth, canvasHeight, template, isNewLayer);

        // Outside tutorials, the layer list opens by itself when there is more than one layer, the
        // list toggle is off, and the new layer is not a sticker.
        if(interactive==null){
            List<Layer> layers = project.layers;
            if (layers != null && layers.size() > 1 && !ivListLayers.isSelected() && TextUtils.isEmpty(layer.stickerName)) {
                setLayerListVisible(true);
            }
        }

        // Layers cannot be deleted while a tutorial runs.
        if(interactive!=null){
            layerView.setCanDelete(false);
        }

        // The layer's saved filter, glitch, watercolor and art style are applied again whenever
        // its view is built.
        setRotateSkewMode(false);
        applyFilter(layer.filter, -1);
        applyGlitchEffect(layer.glitch, -1);
        applyWatercolor(layer.watercolor, -1);
        applyArtStyle(layer.artStyle, true, false, false, true);
    }

    private void applyFeatureParams(Layer layer, FeatureParams bean) {
        if (bean == null) {
            return;
        }
        String name = bean.name;
        // The filter is looked up by name, and its intensity becomes lutPercent before the
        // download starts.
        Filter filter = ShopManager.getInstance().getFilter(name);
        filter.lutPercent = bean.intensity;
        applyFilterDownload(layer, filter);
    }


    /**
     * 只支持编辑ImageLayer
     */
    private void editSelectedImageLayer() {
        // Only a selected ImageLayer can be edited.
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }
        if (!(layerView.getLayer() instanceof ImageLayer)) {
            return;
        }

        ImageLayer imageLayer = (ImageLayer) layerView.getLayer();

        final String path = imageLayer.getCombineCropOriginalImage(project.id);
        File file = new File(path);
        // If the combined crop original file does not exist yet, it is seeded from the current
        // layer image.
        if (!file.exists()) {
            FileUtils.copyFile(imageLayer.getImagePath(project.id), path);
        }

        // Stickers open the sticker image editor with request code 2005 instead of entering
        // replace mode.
        if (imageLayer.isSticker()) {
            Intent intent = new Intent(this, StickerImageActivity.class);
            intent.putExtra("projectId", project.id);
            intent.putExtra("stickerName", imageLayer.stickerName);
            startActivityForResult(intent, 2005);
            skipStickerPrompt = true;
            return;
        }

        // In replace mode, the add-layer button and the layer tab are hidden.
        if (ivAddLayer.getVisibility() == View.VISIBLE) {
            ivAddLayer.setSelected(true);
            ivAddLayer.setVisibility(View.INVISIBLE);
            tabShowLayer.setVisibility(View.INVISIBLE);
        }

        collapseTopBar();

        tabAlbumDone.setEnabled(false);
        closeStickerEdit();
        layerView.setReplaceImage(true, false, imageLayer.getImagePath(project.id));
        // The player layer is set 100 ms later, after replace mode has started.
        ThreadUtil.runOnUiDelayed(() -> setPlayerLayer(imageLayer), 100L);
    }

    private InteractiveFinishDialog.Callback cancelCallback = () -> dismissFinishDialogAndExit();
    private InteractiveFinishDialog.Callback finishCallback = () -> finishEditing();
    private InteractiveFinishDialog.Callback onQuaternaryFinish = () -> resetFilters();
    /**
     * The default path always passes false as the last argument.
     */
    private void applyArtStyleDefault(ArtStyle style, boolean replaceShape, boolean isShape, boolean isWatercolor) {
        applyArtStyle(style, replaceShape, isShape, isWatercolor, false);
    }
}
