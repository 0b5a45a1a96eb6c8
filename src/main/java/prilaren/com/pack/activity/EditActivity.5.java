package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.prilaren.hdl.humanseg.HumanSeg;
import com.prilaren.segment.LockHolder;
import com.prilaren.segment.SegmentEngine;
import com.pic.master.R;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import prilaren.com.pack.activity.vip.VipActivity;
import prilaren.com.pack.adapter.ArtStyleListAdapter;
import prilaren.com.pack.adapter.CanvasSizeAdapter;
import prilaren.com.pack.adapter.ColorIconAdapter;
import prilaren.com.pack.adapter.EffectListAdapter;
import prilaren.com.pack.adapter.ExposureAdapter;
import prilaren.com.pack.adapter.FileItemAdapter;
import prilaren.com.pack.adapter.FilterFavoriteAdapter;
import prilaren.com.pack.adapter.FilterListAdapter;
import prilaren.com.pack.adapter.SkyFilterGroupAdapter;
import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.Blend;
import prilaren.com.pack.bean.Effect;
import prilaren.com.pack.bean.Exposure;
import prilaren.com.pack.bean.ExposureFilter;
import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.SkyFilter;
import prilaren.com.pack.bean.SkyFilterGroup;
import prilaren.com.pack.bean.Watercolor;
import prilaren.com.pack.bean.adjust.Adjust;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.command.ImageSwapper;
import prilaren.com.pack.interactive.InteractiveFinishDialog;
import prilaren.com.pack.manager.BlendFilterManager;
import prilaren.com.pack.util.BitmapUtil;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.RecyclerScrollUtils;
import prilaren.com.pack.util.RectUtils;
import prilaren.com.pack.util.ThreadUtil;
import prilaren.com.pack.video.gpuimage.BitmapBlendFilter;
import prilaren.com.pack.video.gpuimage.GPUImageFilterGroup;
import prilaren.com.pack.video.gpuimage.GpuTextureUtils;
import prilaren.com.pack.video.gpuimage.Rotation;
import prilaren.com.pack.video.gpuimage.blend.ExposureBlendFilter;
import prilaren.com.pack.video.gpuimage.group.ExposureFilterGroup;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.view.NumberSeekBar;
import prilaren.com.pack.view.StickerEditLayout;

/**
 * 编辑
 */
public class EditActivity extends Activity implements VideoPlayer.VideoPlayerListener {

    @BindView(R.id.rootView)
    ViewGroup rootView; //图层显示

    @BindView(R.id.ivContrast)
    ImageView ivContrast;

    private FilterListAdapter filterListAdapter;

    @BindView(R.id.rvList)
    RecyclerView rvList;
    @BindView(R.id.rvGroups)
    RecyclerView rvGroups;
    @BindView(R.id.intensitySeekBar)
    SeekBar intensitySeekBar;
    @BindView(R.id.scaleSeekBar)
    SeekBar scaleSeekBar;
    @BindView(R.id.filterMenu)
    View filterMenu;
    @BindView(R.id.subSeekBar)
    NumberSeekBar subSeekBar;
    @BindView(R.id.tvIntensity)
    TextView tvIntensity;
    @BindView(R.id.tvScaleGrain)
    TextView tvScaleGrain;
    @BindView(R.id.videoTextureView)
    VideoTextureView videoTextureView;

    //视频播放器
    private VideoPlayer videoPlayer;

    private Project project;

    private StickerEditLayout stickerEditLayout;

    private LayerView layerView;

    private FileItemAdapter fileItemAdapter;
    private ColorIconAdapter colorIconAdapter;
    private FilterFavoriteAdapter filterFavoriteAdapter;

    private EffectListAdapter effectListAdapter;
    private ExposureAdapter exposureAdapter;
    private SkyFilterGroupAdapter skyFilterGroupAdapter;
    private ArtStyleListAdapter artStyleListAdapter;
    private CanvasSizeAdapter canvasSizeAdapter;

    //交互式编辑完成弹窗
    private InteractiveFinishDialog interactiveFinishDialog;

    private RectUtils.CanvasSize2 canvasSize;

    private Feature feature;
    //提取过程对话框
    private FeaturesProgressDialog featuresProgressDialog;

    private Runnable pendingRunnable;

    private final LockHolder syncLock = new LockHolder();

    private boolean segmentSynced;

    private boolean useSelfPic;

    // currently selected menu tab and sub menu
    private int mainTab = 0;
    private int subMode = 0;

    // true if a layer uses a locked effect of the current menu; optionally opens the VIP page
    private boolean hasVipLockedEffect(boolean showVip) {
        // Returns false when there is no project or layer list, and always for VIP users. The
        // first layer found with a locked item for the current tab and sub menu decides the
        // result.
        if (project != null && project.layers != null) {
            if (BillingManager.isVip())
                return false;
            for (int i = 0; i < project.layers.size(); i++) {
                Layer layer = project.layers.get(i);
                if (mainTab == 0 && subMode == 2 && layer.blend != null) {
                    Blend blend = layer.blend;
                    int showState = blend.getShowState();
                    if (showState != 0) {
                        if (showVip)
                            VipActivity.start(this, true, mainTab, subMode, showState, blend.name, blend.getShop(), null);
                        return true;
                    }
                } else if (mainTab == 1 && subMode == 1) {
                    // A project-wide filter takes precedence over each layer's own filter. While
                    // one is set, every loop pass checks that same filter.
                    Filter filter = project.adaptAllFilter;
                    if (filter == null)
                        filter = layer.filter;
                    if (filter != null) {
                        int showState = filter.getShowState();
                        if (showState != 0) {
                            if (showVip)
                                VipActivity.start(this, true, mainTab, subMode, showState, filter.tag, filter.getShop(), null);
                            return true;
                        }
                    }
                } else if (mainTab == 1 && subMode == 2) {
                    Effect glitch = layer.glitch;
                    if (glitch != null) {
                        int showState = glitch.getShowState();
                        if (showState != 0) {
                            if (showVip)
                                VipActivity.start(this, true, mainTab, subMode, showState, glitch.name, glitch.getShop(), null);
                            return true;
                        }
                    }
                } else if (mainTab == 1 && subMode == 3) {
                    ArtStyle artStyle = layer.artStyle;
                    if (artStyle != null) {
                        int showState = artStyle.getShowState();
                        if (showState != 0) {
                            if (showVip)
                                VipActivity.start(this, true, mainTab, subMode, showState, artStyle.displayName, artStyle.getShop(), null);
                            return true;
                        }
                    }
                } else if (mainTab == 1 && subMode == 4) {
                    Adjust adjust = layer.adjust;
                    if (adjust != null && adjust.haveVip()) {
                        if (showVip)
                            VipActivity.start(this, true, mainTab, subMode, 1, null, null, null);
                        return true;
                    }
                } else if (mainTab == 1 && subMode == 5) {
                    Watercolor watercolor = layer.watercolor;
                    if (watercolor != null) {
                        int showState = watercolor.getShowState();
                        if (showState != 0) {
                            if (showVip)
                                VipActivity.start(this, true, mainTab, subMode, showState, watercolor.name, watercolor.getShop(), null);
                            return true;
                        }
                    }
                } else if (mainTab == 1 && subMode == 6) {
                    SkyFilter skyFilter = layer.skyFilter;
                    if (skyFilter != null) {
                        int showState = skyFilter.getShowState();
                        if (showState != 0) {
                            if (showVip)
                                VipActivity.start(this, true, mainTab, subMode, showState, skyFilter.title, skyFilter.getShop(), null);
                            return true;
                        }
                    }
                } else if (mainTab == 1 && subMode == 7) {
                    Exposure exposure = layer.exposure;
                    if (exposure != null) {
                        int showState = exposure.getShowState();
                        if (showState != 0) {
                            if (showVip)
                                VipActivity.start(this, true, mainTab, subMode, showState, exposure.getLocalizedName(), exposure.getShop(), null);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean initHumanSeg() {
        try {
            // The flag is set before syncing, and both engines get the same lock and flag. If
            // either sync throws, the method returns false, but segmentSynced stays true.
            segmentSynced = true;
            SegmentEngine.getInstance().sync(syncLock, segmentSynced);
            HumanSeg.getInstance().sync(syncLock, segmentSynced);
            return segmentSynced;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private void applyEffectAsync(FeaturesProgressDialog progressDialog, Bitmap bmp, String imagePath) {
        ThreadUtil.runBackground(() -> processBitmapAsync(bmp, imagePath, progressDialog));
    }

    private void captureFrameAndProcess(List<Runnable> pendingTasks, LoadingDialog progressDialog) {
        if (videoTextureView == null)
            return;
        // The frame is grabbed before the player callback is removed. The bitmap is saved to a
        // temp file and recycled before the UI thread reads the file back, so only the path is
        // passed on.
        Bitmap curBmp = videoTextureView.getBitmap();
        if (videoPlayer != null) {
            videoPlayer.setCallback(null);
        }
        String imagePath = FileUtil.getDirPath(".temp") + FileUtil.newFileName();
        FileUtil.saveBitmap(curBmp, imagePath);
        if (curBmp != null && !curBmp.isRecycled())
            curBmp.recycle();

        ThreadUtil.runOnUi(() -> addLayerFromPath(pendingTasks, imagePath, progressDialog));
    }

    private void initNewLayer(Layer layer, int bmpWidth, int bmpHeight, float layerRotation, OperateImageBean copyOri,
                              Layer curLayer, Intent data, String imagePath) {

        // The id is the low 64 bits of a random UUID. It is random, but uniqueness is not checked.
        layer.id = UUID.randomUUID().getLeastSignificantBits();
        layer.width = bmpWidth;
        layer.height = bmpHeight;
        layer.rotation = layerRotation;
        layer.isInitialized = true;

        // The reshape from the previous layer is cleared before initLayer, so it is not copied
        // onto the new size.
        layer.reshapeVertexes = null; //去除上个图层的形变
        //初始化位置和控制点
        initLayer(layer, canvasSize.width, canvasSize.height, null, true);

        ThreadUtil.runBackground(() -> {
            prepareLayerImages(copyOri, layer, curLayer, data);
        });
    }

    private void saveProjectThen(Bitmap thumb, Runnable postAction) {
        // The project is saved on the calling thread, and postAction is posted to the UI thread
        // only after the save returns.
        project.saveProject(thumb, true);
        ThreadUtil.runOnUi(postAction);
    }

    private void runPendingTasks(List<Runnable> pendingTasks, List pendingOutlines, FeaturesProgressDialog myProgressDialog) {
        if (feature == null)
            return;

        // The queued tasks run on the calling thread, in order, before the outlines are prepared.
        // The list is cleared afterwards, so prepareOutlines receives the same list object, now
        // empty. With no feature, nothing runs and the tasks stay queued.
        for (int i = 0; i < pendingTasks.size(); i++)
            pendingTasks.get(i).run();
        pendingTasks.clear();

        ThreadUtil.runBackground(() -> {
            prepareOutlines(pendingOutlines, myProgressDialog, pendingTasks);
        });
    }

    private void enterEditMode() {
        // This flag stops scaleLayerUp from enlarging layers while the user's own picture is being
        // edited.
        useSelfPic = true;
        openNewProject();
    }

    private void scaleLayerUp(Layer layer) {
        if (!useSelfPic) {
            int width = layer.width;
            int height = layer.height;
            // Enlarges the layer by 1/0.9 and shifts it so it stays centered. Example: a width of
            // 900 becomes 1000, and x moves left by 50. Pictures the user opened are not rescaled,
            // but the edit is applied either way.
            layer.width = (int) (width / 0.9f);
            layer.height = (int) (height / 0.9f);
            layer.x -= (layer.width - width) / 2f;
            layer.y -= (layer.height - height) / 2f;
            layer.isInitialized = true;

            //重新初始化位置和控制点
            initLayer(layer, canvasSize.width, canvasSize.height, null, true);
        }

        applyLayerEdit(0);
    }

    private boolean onSubSeekBarTouch(MotionEvent event) {
        // Touches on this area are forwarded to the seek bar, so it can be dragged from outside
        // its bounds.
        return subSeekBar.dispatchTouchEvent(event);
    }

    private void openFeatherEditor(Layer layer, LoadingDialog loadingDialog) {
        Intent intent = new Intent(this, FeatherActivity.class);
        intent.putExtra("imagePath", layer.getImagePath(project.id));
        intent.putExtra("projectId", project.id);
        intent.putExtra("projectImagePath", project.getImagePath());
        intent.putExtra("rect", new RectUtils.CanvasSize2(layer.x, layer.y, layer.width, layer.height));
        intent.putExtra("rotation", layer.rotation);
        // The result comes back to onActivityResult under request code 3009. The loading dialog is
        // dismissed only after the editor has been launched.
        startActivityForResult(intent, 3009);
        loadingDialog.dismiss();
    }

    private boolean isAnyLayerLocked(boolean nonLocalTry, boolean showDialog) {
        // With no project there is nothing to export, so nothing counts as locked.
        if (project == null)
            return false;
        return checkVipForExport(nonLocalTry, showDialog, project.layers);
    }

    /**
     * 调色(过滤器)
     */
    private void applyExposure(Exposure exposure, int focusPos) {
        if (layerView == null || layerView.getLayer() == null)
            return;
        Layer layer = layerView.getLayer();

        // The old exposure is captured before it is replaced, and it is destroyed on the GL thread
        // because its resources belong to that context.
        final Exposure lastExposure = layer.exposure;
        videoTextureView.runOnGLThread(() -> {
            //在GL线程销毁上个资源
            if (lastExposure != null)
                lastExposure.destroy();
        });

        exposureAdapter.setSelected(exposure);

        // A copy is stored so that slider changes to filter.percent do not change the preset shown
        // in the list. Null selects Exposure.original.
        Exposure originalExposure = exposure == null ? Exposure.original : new Exposure(exposure);
        layer.exposure = originalExposure;

        List<ExposureFilter> filters = originalExposure.getFilters();
        // The sliders and contrast icon are only touched while the exposure menu is open, meaning
        // tab 1 with sub menu 7.
        boolean hasIntensity = mainTab == 1 && subMode == 7;
        if (focusPos != -1) {
            if (hasIntensity) {
                int need = 0;
                // Focus positions 1 and 2 scroll the list to the right; any other value scrolls to
                // the left.
                if (focusPos == 1 || focusPos == 2)
                    need = 1; //向右

                RecyclerScrollUtils.scrollToPosition(rvList, exposureAdapter.getSelectedPosition(), need == 1);
            }

            if (filters != null && !filters.isEmpty() && hasIntensity) {
                ivContrast.setVisibility(View.VISIBLE);

                Drawable drawable = getResources().getDrawable(R.drawable.art_icon_effect);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvIntensity.setCompoundDrawables(drawable, null, null, null);
                tvIntensity.setText("");

                drawable = getResources().getDrawable(R.drawable.art_icon_adjust);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvScaleGrain.setCompoundDrawables(drawable, null, null, null);
                tvScaleGrain.setText("");
            } else {
                ivContrast.setVisibility(View.GONE);
            }
        }

        // With no filters the group stays null, and applyFilter is then given null for this layer.
        GPUImageFilterGroup group = null;
        if (filters != null && !filters.isEmpty()) {
            group = new GPUImageFilterGroup();

            List<ExposureFilter> intensityFilters = new ArrayList<>();
            List<BitmapBlendFilter> intensityBitmapBlendFilters = new ArrayList<>();
            List<ExposureFilter> scaleFilters = new ArrayList<>();
            List<ExposureBlendFilter> scaleExposureBlendFilters = new ArrayList<>();

            for (ExposureFilter filter : filters) {
                switch (filter.type) {
                    case "Lookup": {
                        BitmapBlendFilter bitmapBlendFilter = new BitmapBlendFilter();
                        bitmapBlendFilter.setBitmap(BitmapFactory.decodeFile(originalExposure.getFileDir() + filter.image));
                        bitmapBlendFilter.setRotation(Rotation.NORMAL, false, true);
                        group.addFilter(bitmapBlendFilter);
                        bitmapBlendFilter.setIntensity(filter.percent);

                        if (filter.intensityable) {
                            intensityFilters.add(filter);
                            intensityBitmapBlendFilters.add(bitmapBlendFilter);
                            if (hasIntensity)
                                intensitySeekBar.setProgress((int) (filter.percent * 100));
                        }
                        break;
                    }

                    case "Blend": { //动态滤镜
                        ExposureBlendFilter blendFilter = BlendFilterManager.getInstance().createBlendFilter(filter.name, filter.maxPercent);
                        // The texture is decoded to the layer size with center crop and uploaded
                        // on the GL thread, because texture creation needs that context.
                        videoTextureView.runOnGLThread(() -> {
                            //切换贴图
                            int imgResId = GpuTextureUtils.loadTexture(BitmapUtil.decodeScaled(originalExposure.getFileDir() + filter.image, layer.width, layer.height, BitmapUtil.ScaleType.CENTER_CROP), -1, true);
                            blendFilter.setTexture(imgResId, true);
                        });
                        group.addFilter(blendFilter);

                        // Only intensity-adjustable blends have their intensity set here. Any
                        // other blend filter keeps its default intensity.
                        if (filter.intensityable) {
                            blendFilter.setIntensity(filter.percent);
                            scaleFilters.add(filter);
                            scaleExposureBlendFilters.add(blendFilter);
                            if (hasIntensity)
                                scaleSeekBar.setProgress((int) (filter.percent * 100));
                        }

                        break;
                    }
                }
            }

            //固定最顶部
            ExposureFilterGroup exposureFilterGroup = new ExposureFilterGroup();
            exposureFilterGroup.setRotation(Rotation.NORMAL, false, true);
            videoTextureView.runOnGLThread(() -> applyLayerImage(layer, exposureFilterGroup));
            group.addFilter(exposureFilterGroup);

            // Each call replaces the listener. The new one edits only the filters collected for
            // this exposure, so dragging never reaches filters from an earlier selection.
            intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser && layer != null) {
                        // This converts slider progress back to 0..1 and writes it both to the
                        // stored filter data and to the live GPU filters, so the saved state and
                        // the rendering stay the same.
                        float intensity = progress / 100f;

                        //将滤镜强度改变
                        for (ExposureFilter filter : intensityFilters) {
                            filter.percent = intensity;
                        }

                        //改变图层的滤镜强度
                        for (BitmapBlendFilter filter : intensityBitmapBlendFilters) {
                            filter.setIntensity(intensity);
                        }

                        layer.isChangeTexture = true;
                        if (videoPlayer != null) {
                            videoPlayer.requestRender();
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The layer state is recorded once when the drag ends, not on every progress
                    // step.
                    ImageSwapper.instance.saveState(layerView);
                }
            });

            scaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser && layer != null) {

                        float intensity = progress / 100f;

                        //将滤镜强度改变
                        for (ExposureFilter filter : scaleFilters) {
                            filter.percent = intensity;
                        }

                        //改变图层的滤镜强度
                        for (ExposureBlendFilter exposureBlendFilter : scaleExposureBlendFilters) {
                            exposureBlendFilter.setIntensity(intensity);
                        }

                        layer.isChangeTexture = true;
                        if (videoPlayer != null) {
                            videoPlayer.requestRender();
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    ImageSwapper.instance.saveState(layerView);
                }
            });
        } else {
            hideView(filterMenu);
        }

        GPUImageFilterGroup finalGroup = group;
        videoTextureView.runOnGLThread(() -> applyFilter(finalGroup, layer));
    }


    private void finishLoading() {
        // The finish dialog and layer list are closed first, and the restart waits until
        // preloading completes.
        if (interactiveFinishDialog != null)
            interactiveFinishDialog.dismiss();
        hideLayerList();
        runAfterPreload(() -> {
            restartInteractive();
        });
    }

    private void setAdaptAllFilter(Filter toneFilter) {
        // A copy is stored and null clears it. Every layer is flagged because this filter applies
        // to all layers.
        project.adaptAllFilter = toneFilter == null ? null : new Filter(toneFilter);
        for (Layer layer : project.layers) {
            layer.isChangeTexture = true;
        }
        if (videoPlayer != null) {
            videoPlayer.requestRender(); //刷新渲染
        }
    }

    private void runAfterLoading(Runnable postAction) {
        // Once the sticker layout exists, the action runs at once and on this thread. Otherwise a
        // blocking dialog is shown and the layout is built 32 ms later. startTime goes along so
        // the time elapsed since this call can be measured.
        if (stickerEditLayout != null) {
            if (postAction != null)
                postAction.run();
            return;
        }

        LoadingDialog myProgressDialog = new LoadingDialog(this);
        myProgressDialog.setCancelable(false);
        myProgressDialog.show();

        long startTime = System.currentTimeMillis();
        rootView.postDelayed(() -> initStickerLayout(startTime, myProgressDialog, postAction), 32);
    }

    private void processFeature() {
        // Params holding exactly two ls entries take the cropped-bitmap path; every other case
        // goes to the face mask. If the image cannot be decoded, the dialog is dismissed and
        // nothing is segmented. In the second branch, missing params return without touching the
        // dialog.
        if (feature.params != null && feature.params.ls != null && feature.params.ls.size() == 2) {
            Bitmap bmp = BitmapUtil.decodeFile(feature.params.imagePath);
            if (bmp == null) {
                featuresProgressDialog.dismiss();
                return;
            }

            //分割人体to抠图
            SegmentEngine.FaceDetectResult faceDetectResult = new SegmentEngine.FaceDetectResult();
            SegmentEngine.getInstance().segment(bmp, faceDetectResult, (resultBmp, result, code) -> {
                saveCroppedBitmap(bmp, resultBmp, result, code);
            });

        } else {
            if (feature.params == null)
                return;
            Bitmap bmp = BitmapUtil.decodeFile(feature.params.imagePath);
            if (bmp == null) {
                featuresProgressDialog.dismiss();
                return;
            }

            //分割人体to抠图
            SegmentEngine.FaceDetectResult faceDetectResult = new SegmentEngine.FaceDetectResult();
            SegmentEngine.getInstance().segment(bmp, faceDetectResult, (resultBmp, result, code) -> {
                processFaceMask(bmp, resultBmp, result, code);
            });
        }

    }

    /**
     * Finds the adapter position of the first sky filter in focusGroup. The count starts at 1
     * because the list holds one entry ahead of the first group's items, and it adds the size of
     * every group before the focus one. Example: groups of sizes 3 and 5 before the focus group
     * give 1 + 3 + 5 = 9. Groups are matched by identity, so if focusGroup is not in the list the
     * position ends past all groups.
     */
    private void scrollToSkyFilterGroup(List<SkyFilterGroup> groups, SkyFilterGroup focusGroup) {
        int firstPos = 1;
        for (SkyFilterGroup item : groups) {
            if (item == focusGroup)
                break;
            List<SkyFilter> list = item.skyFilters;
            firstPos += list.size();
        }
        ((LinearLayoutManager) rvList.getLayoutManager()).scrollToPositionWithOffset(firstPos, 0);

        RecyclerScrollUtils.scrollToPosition(rvGroups, skyFilterGroupAdapter.getSelectedPosition(), true);
    }

}
