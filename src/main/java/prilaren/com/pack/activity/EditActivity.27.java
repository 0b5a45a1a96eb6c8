package prilaren.com.pack.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.prilaren.utils.FileUtils;
import com.prilaren.utils.Logger;
import com.pic.master.R;
import com.sea.snaprecycleview.GravitySnapHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.adapter.ArtStyleGroupAdapter;
import prilaren.com.pack.adapter.ArtStyleListAdapter;
import prilaren.com.pack.adapter.HSLColorAdapter;
import prilaren.com.pack.adapter.WatercolorAdapter;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.analytics.ResultCallback;
import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.ArtStyleGroup;
import prilaren.com.pack.bean.CanvasSize;
import prilaren.com.pack.bean.FileItem;
import prilaren.com.pack.bean.FileKind;
import prilaren.com.pack.bean.FilterGroup;
import prilaren.com.pack.bean.FilterOpConfig;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.adjust.Adjust;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.command.EditHistory;
import prilaren.com.pack.command.EditStep;
import prilaren.com.pack.command.LayerOperations;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.ShowLayersDialog;
import prilaren.com.pack.dialog.TipsDialog;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.interactive.InteractiveFinishDialog;
import prilaren.com.pack.manager.ProjectManager;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.util.DensityUtils;
import prilaren.com.pack.util.RectUtils;
import prilaren.com.pack.util.ThreadUtil;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.ColorPicker.ColorSeekBar;
import prilaren.com.pack.view.NumberSeekBar;
import prilaren.com.pack.view.WrapRecycleView.WrapRecyclerView;
import prilaren.com.pack.view.LayerView;

public class EditActivity extends Activity implements VideoPlayer.VideoPlayerListener {
    @BindView(R.id.tabAdjust)
    HorizontalScrollView tabAdjust;
    @BindView(R.id.adjustMenu)
    RadioGroup adjustMenu;
    @BindView(R.id.rvList)
    RecyclerView rvList;
    @BindView(R.id.videoTextureView)
    VideoTextureView videoTextureView;
    @BindView(R.id.rv_hsl)
    WrapRecyclerView rv_hsl;
    @BindView(R.id.sb_color_h)
    ColorSeekBar sb_color_h;
    @BindView(R.id.sb_color_s)
    ColorSeekBar sb_color_s;
    @BindView(R.id.sb_color_l)
    ColorSeekBar sb_color_l;
    @BindView(R.id.hslNumber)
    RelativeLayout hslNumber;
    @BindView(R.id.ivShowLayer)
    ImageView ivShowLayer;
    @BindView(R.id.skyIntensitySeekBar)
    SeekBar skyIntensitySeekBar;
    @BindView(R.id.subSeekBar)
    NumberSeekBar subSeekBar;
    @BindView(R.id.textHSL)
    TextView textHSL;
    @BindView(R.id.toolsScrollView)
    HorizontalScrollView toolsScrollView;

    @BindView(R.id.llSeekH)
    View llSeekH;
    @BindView(R.id.llSeekL)
    View llSeekL;
    @BindView(R.id.llSeekS)
    View llSeekS;
    private LayerView layerView;
    private WatercolorAdapter watercolorAdapter;
    private HSLColorAdapter hslColorAdapter;
    private Project project;
    private RectUtils.CanvasSize2 canvasSize;
    private ArtStyleListAdapter artStyleListAdapter;
    private ArtStyleGroupAdapter artStyleGroupAdapter;
    private int mainTab = 0;
    private int subMode = 0;
    private VideoPlayer videoPlayer;
    private CountDownLatch pendingLatch;
    private InteractiveDialog interactiveDialog;
    private Feature feature;
    private List<FilterGroup> filterGroups;
    private boolean useSelfPic;
    private FeaturesProgressDialog featuresProgressDialog;
    private int stepIndex;
    private EditStep[] operations;
    private Interactive interactive;
    private InteractiveFinishDialog.Callback interactiveFinishCallback = () -> onInteractiveFinished();

    /**
     * Order matters here: the confirm listener runs and both dialogs close before onBackPressed
     * leaves the screen. The step number in the analytics label is 1-based (stepIndex + 1).
     */
    private void confirmExit(TipsDialog.Callback confirmListener, TipsDialog dialog) {
        if (interactive != null) {
            String event = "交互式教程_" + interactive.getLcZhName() + (useSelfPic ? "_使用自己的图片" : "") + "_步骤" + (stepIndex + 1) + "_退出_确定";
            Analytics.trackEvent("编辑页面", event);
        }
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
        dialog.dismiss();
        if (interactiveDialog != null) {
            interactiveDialog.dismiss();
        }
        onBackPressed();
    }

    private void finishFeatureSetup(Dialog dialog, Runnable onFinish,
                                    ResultCallback callback, String id) {
        // With no feature, only the dialog is closed; onFinish and the callback are skipped.
        if (feature == null) {
            dialog.dismiss();
            return;
        }
        if (onFinish != null) {
            onFinish.run();
        }

        // Shrinks the last layer to 70% and keeps it horizontally centred with its bottom edge
        // fixed. A 1000x800 layer at (0,0) becomes 700x560 at (150, 240).
        if (feature.project != null && feature.project.equals("FEATURES_00083")) {
            List<Layer> layers = project.layers;
            Layer li = layers.get(layers.size() - 1);
            int oldW = li.width;
            int oldH = li.height;
            float x = li.x;
            float y = li.y;
            li.width = (int) (oldW * 0.7f);
            li.height = (int) (oldH * 0.7f);
            li.x = x + ((oldW - li.width) / 2f);
            li.y = y + (oldH - li.height);
            li.isInitialized = true;
            initLayer(li, canvasSize.width, canvasSize.height, null, true);
        }
        // Stretches the first layer to cover the whole canvas.
        if (feature.project != null && feature.project.equals("FEATURES_00078")) {
            Layer layer = project.layers.get(0);
            layer.x = 0;
            layer.y = 0;
            layer.width = canvasSize.wInt();
            layer.height = canvasSize.hInt();
            layer.isInitialized = true;
            initLayer(layer, canvasSize.width, canvasSize.height, null, true);
        }

        if (callback != null) {
            callback.onResult(id);
        }
        // The player is reset after the layers are changed, so it picks up the new geometry.
        if (videoPlayer != null) {
            videoPlayer.reset();
        }
        dialog.dismiss();
    }

    private void dismissProgressAndCancel() {
        featuresProgressDialog.dismiss();
        // 0 is Activity.RESULT_CANCELED.
        setResult(0);
        scheduleRefresh();
    }

    private void syncSkyIntensity(boolean ok, FilterOpConfig config) {
        if (!ok) {
            return;
        }
        // The seek bar is only synced while tab 1, sub mode 6 is shown. A percent of 0.35 gives a
        // progress of 35.
        if (mainTab != 1 || subMode != 6) {
            return;
        }
        skyIntensitySeekBar.setProgress((int) (config.percent * 100));
    }

    private boolean dispatchSubSeekTouch(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Posted rather than run directly, so it runs after this touch has been dispatched to
            // the seek bar.
            subSeekBar.postDelayed(this::showBlendTools, 100);
            Analytics.trackEvent("编辑页面", "交互式教程_调整_步骤三_饱和度_调节轴");
        }
        // The event is forwarded, and the seek bar's own result is returned.
        return subSeekBar.dispatchTouchEvent(ev);
    }

    private void onMixToolsStep() {
        applyMenuState(0, 0);
        toolsScrollView.postDelayed(this::scrollToBlendTool, 100);
        Analytics.trackEvent("编辑页面", "交互式教程_混合_步骤三_工具");
    }

    private void discardLayersFromStep(ShowLayersDialog dialog) {
        dialog.dismiss();
        // Replays the operations from the previous step to the end. stepIndex must be at least 1,
        // or copyOfRange throws.
        LayerOperations.instance.applySteps(Arrays.copyOfRange(operations, this.stepIndex - 1, operations.length), false);
        showTutorialStep(stepIndex - 1, 0);
    }

    private void runAfterDelay(Runnable action) {
        // The current latch is captured now, so the save 500 ms later uses this latch even if the
        // field has been replaced.
        CountDownLatch latch = pendingLatch;
        ThreadUtil.runDelayed(() -> saveProjectHd(latch, action), 500);
    }

    private void startCropActivity() {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }
        Layer layer = layerView.getLayer();
        String path = layerView.getLayer().getImagePath(project.id);

        //把图复制
        String newPath = layer.getCombineCropOriginalImage(project.id);
        File file = new File(newPath);
        // Copies are made only the first time. Later crops reuse the existing copy, and the eraser
        // original is written only in that same case.
        if (!file.exists()) {
            FileUtils.copyFile(path, newPath);
            FileUtils.copyFile(path, layer.getEraserOriginalImage(project.id));
        }

        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("imagePath", newPath);
        intent.putExtra("imageWidth", layer.originWidth);
        intent.putExtra("imageHeight", layer.originHeight);
        // Tutorial state goes with the intent only while a tutorial is running.
        if (interactive != null) {
            intent.putExtra("interactiveId", interactive.id);
            intent.putExtra("stepIdx", stepIndex);
            intent.putExtra("isUseSelfPic", useSelfPic);
        }
        startActivityForResult(intent, 3002);
    }

    /**
     * Sets up the H/S/L seek bars, which are channels 0, 1 and 2 of setHslValue, plus the colour
     * list.
     */
    private void initHslControls() {
        hslColorAdapter = new HSLColorAdapter();
        hslColorAdapter.setOnColorClick(this::applyHslColorIcon);

        sb_color_h.setOnMoveListener(new ColorSeekBar.OnMoveListener() {
            @Override
            public void onMove(float x, float percent) {
                // Moves within 8dp of an end are ignored once the label already shows that end's
                // limit (-100 or 100).
                if (x < DensityUtils.dp(8) && ("-100".equals(textHSL.getText().toString())) || (x > sb_color_h.getWidth() - DensityUtils.dp(8)
                        && "100".equals(textHSL.getText().toString()))) {
                    return;
                } else {
                    // Centres the 27dp-wide value label over the thumb, 22dp below the top of the
                    // bar's row.
                    hslNumber.setTranslationX(x + sb_color_h.getX() - DensityUtils.dp(27) / 2f);
                    hslNumber.setTranslationY(llSeekH.getY() + DensityUtils.dp(22));
                    // Maps percent 0..1 to -100..100, so 0.25 shows -50.
                    textHSL.setText(String.valueOf((int) (percent * 200 - 100)));
                    setHslValue(0, percent);
                }
            }

            @Override
            public void onStart() {
                hslNumber.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStop(float progress) {
                hslNumber.setVisibility(View.INVISIBLE);
                // One history entry is recorded per drag, when the drag ends, not for each move.
                EditHistory.instance.recordHslChange(layerView);
            }
        });
        sb_color_s.setOnMoveListener(new ColorSeekBar.OnMoveListener() {
            @Override
            public void onMove(float x, float percent) {
                if (x < DensityUtils.dp(8) && ("-100".equals(textHSL.getText().toString())) || (x > sb_color_h.getWidth() - DensityUtils.dp(8)
                        && "100".equals(textHSL.getText().toString()))) {
                    return;
                } else {
                    hslNumber.setTranslationX(x + sb_color_h.getX() - DensityUtils.dp(27) / 2f);
                    hslNumber.setTranslationY(llSeekS.getY() + DensityUtils.dp(22));
                    textHSL.setText(String.valueOf((int) (percent * 200 - 100)));
                    setHslValue(1, percent);
                }
            }

            @Override
            public void onStart() {
                hslNumber.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStop(float progress) {
                hslNumber.setVisibility(View.INVISIBLE);
                EditHistory.instance.recordHslChange(layerView);
            }
        });
        sb_color_l.setOnMoveListener(new ColorSeekBar.OnMoveListener() {
            @Override
            public void onMove(float x, float percent) {
                if (x < DensityUtils.dp(8) && ("-100".equals(textHSL.getText().toString())) || (x > sb_color_h.getWidth() - DensityUtils.dp(8)
                        && "100".equals(textHSL.getText().toString()))) {
                    return;
                } else {
                    hslNumber.setTranslationX(x + sb_color_h.getX() - DensityUtils.dp(27) / 2f);
                    hslNumber.setTranslationY(llSeekL.getY() + DensityUtils.dp(22));
                    textHSL.setText(String.valueOf((int) (percent * 200 - 100)));
                    setHslValue(2, percent);
                }
            }

            @Override
            public void onStart() {
                hslNumber.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStop(float progress) {
                hslNumber.setVisibility(View.INVISIBLE);
                EditHistory.instance.recordHslChange(layerView);
            }
        });
        ArrayList hslColors = new ArrayList<>(ShopManager.getInstance().getHslColors());
        hslColorAdapter.setData(hslColors);
        // Runs after the data is set, so the reset applies to the loaded colours.
        resetHslColors();

        View resetView = View.inflate(this, R.layout.item_hsl_reset, null);
        setupResetButton(resetView);

        rv_hsl.setHasFixedSize(true);
        rv_hsl.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The header must be added before the adapter is set.
        rv_hsl.addHeaderView(resetView);
        rv_hsl.setAdapter(hslColorAdapter);

        GravitySnapHelper gravitySnapHelper = new GravitySnapHelper(Gravity.CENTER, true);
        gravitySnapHelper.a(true);
        gravitySnapHelper.b(8);
        gravitySnapHelper.attachToRecyclerView(rv_hsl);
    }

    private void applyDualFilter(String pic1, String pic2) {
        if (project != null && layerView != null
                && project.layers != null && canvasSize != null) {
            // feature and its params must be set; this method checks only project, layerView,
            // layers and canvasSize. The indices come from feature.params.ls.
            Layer layer1 = project.layers.get(feature.params.ls.get(0).idx);
            selectLayerById(layer1.id);
            addLayerFromPath(layer1, pic1, false);

            Layer layer2 = project.layers.get(feature.params.ls.get(1).idx);
            selectLayerById(layer2.id);
            addLayerFromPath(layer2, pic2, false);

            Adjust adjust = new Adjust();
            adjust.contrastProgress = 20;
            adjust.saturationProgress = 25;
            adjust.tintProgress = 30;
            applyAdjust(adjust);

            // The art style is applied only when a video player exists.
            if (videoPlayer != null) {
                videoPlayer.reset();
                featuresProgressDialog.dismiss();
                if ("art".equals(feature.params.filterType)) {
                    ArtStyle artStyle = ShopManager.getInstance().getArtStyle(feature.params.filterId);
                    artStyle.intensity = feature.params.intensity;
                    applyArtStyle(artStyle, false, false, true);
                    applyMenuState(1, 3);
                }
            }
        }
    }

    private void hideShowLayerIcon() {
        if (ivShowLayer != null) {
            ivShowLayer.setVisibility(View.INVISIBLE);
        }
    }

    private void addNewLayer(Layer layer, Intent data, OperateImageBean imageBean, Layer oldLayer, String clonePath) {
        layer.showPlus = data.getBooleanExtra("showPlus", false);
        // A new id is created, so the added layer never shares the id of the layer it came from.
        final long id = UUID.randomUUID().getLeastSignificantBits();
        layer.id = id;
        layer.reshapeVertexes = null;

        // When the user's own picture is used in a tutorial, placement depends on the tutorial id.
        // Otherwise the layer is selected and initialised directly.
        if (useSelfPic && interactive != null) {
            if (interactive.id == 3) {
                layer.stickerScaleType = 3;
            } else if (interactive.id == 4) {
                // Caps the width at 40% of the screen and scales the height to match. On a 1080px
                // screen the cap is 432, so 864x600 becomes 432x300. Narrower layers are left as
                // they are.
                int maxWidth = (int) (MyApplication.screenWidth * 0.4f);
                int newWidth = layer.width;
                int newHeight = layer.height;
                if (newWidth > maxWidth) {
                    layer.width = maxWidth;
                    layer.height = (int) (newHeight * ((float) maxWidth / newWidth));
                    layer.isInitialized = true;
                    selectLayerById(id);
                    initLayer(layer, canvasSize.width, canvasSize.height, null, true);
                }
            } else {
                CanvasSize size = new CanvasSize(0, getString(R.string.Original),
                        layer.width, layer.height, "resize_icon_original.png", 0, null);
                applyCanvasSize(size, 0);
            }
            // Selection and showing run 200 ms later in this branch.
            videoTextureView.postDelayed(() -> selectLayerAndShow(layer), 200);
        } else {
            selectLayerById(id);
            initLayer(layer, canvasSize.width, canvasSize.height, null, true);
        }

        // The filter result is applied off the main thread.
        ThreadUtil.runAsync(() -> applyIntentFilterResult(imageBean, layer, data, oldLayer));
    }

    private void showInteractiveTip() {
        int index0 = 0;
        boolean hasLight2 = false;
        // index0 ends as the 1-based position of style 100003 across all groups, or the total
        // style count if that style is absent.
        for (ArtStyleGroup group : artStyleGroupAdapter.getGroups()) {
            for (ArtStyle artStyle : group.artStyles) {
                index0++;
                if (artStyle.id == 100003) {
                    hasLight2 = true;
                    break;
                }
            }
            if (hasLight2) {
                break;
            }
        }
        int rvWidth = rvList.getWidth();
        // This is the number of 65dp items that fit in the list's width.
        int showCount = rvWidth / DensityUtils.dp(65);
        Logger.info("EditActivity", "showInteractiveDialog: showCount=" + showCount);
        int keyCount = showCount / 2;
        final int keyIndex = 1;
        int xOff;
        // If the item lies within the first half of the visible items, the offset is measured from
        // its position. Otherwise the list is scrolled, and the offset is half the visible width.
        if (index0 <= keyCount) {
            int tabWidth = DensityUtils.screenWidth() - DensityUtils.dp(65) * (index0 + 1);
            xOff = tabWidth;
        } else {
            rvList.smoothScrollToPosition(index0 + keyCount);
            xOff = DensityUtils.dp(65) * keyCount;
        }
        showTutorialStep(keyIndex, 3);
        interactiveDialog.showAt(-2, -2, xOff, -2, -2, -2);
    }

    private void showLayerStepHint() {
        showTutorialStep(4, 1);
    }

    private void loadFileGroups() {
        List<FileKind> fileTypes = new ArrayList<>();
        List<FileItem> all = new ArrayList<>();

        List<FileKind> fileGroups = ProjectManager.getInstance().getFileKinds();
        for (FileKind type : fileGroups) {
            all.addAll(type.getFileItems());
        }
        // Newest first
        Collections.sort(all, (o1, o2) -> {
            try {
                return o2.getDate().compareTo(o1.getDate());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        });
        // The combined "All" group is always first, ahead of the individual kinds.
        fileTypes.add(new FileKind(getString(R.string.All), all));
        fileTypes.addAll(fileGroups);
        if (fileTypes.size() > 0) {
            // The UI update is posted to the main thread.
            ThreadUtil.runOnMain(() -> updateAlbumKind(fileTypes));
        }
    }

    private void scrollToAdjustTab(@IdRes int viewId) {
        View view = adjustMenu.findViewById(viewId);
        // Centres the tab. With a 1080px screen and a 200px tab at x=900, padding is 440 and
        // scrollX is 460.
        float padding = (MyApplication.screenWidth - view.getWidth()) / 2f;
        int scrollX = (int) (view.getX() - padding);
        tabAdjust.smoothScrollTo(scrollX, 0);
    }

    /**
     * This follows the same copy rule as startCropActivity, but passes no tutorial extras and uses
     * request code 3004.
     */
    private void startShapeActivity() {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }
        Layer layer = layerView.getLayer();
        String path = layerView.getLayer().getImagePath(project.id);

        //把图复制
        String newPath = layer.getCombineCropOriginalImage(project.id);
        File file = new File(newPath);
        if (!file.exists()) {
            FileUtils.copyFile(path, newPath);
            FileUtils.copyFile(path, layer.getEraserOriginalImage(project.id));
        }

        Intent intent = new Intent(this, ShapeActivity.class);
        intent.putExtra("imagePath", newPath);
        intent.putExtra("imageWidth", layer.originWidth);
        intent.putExtra("imageHeight", layer.originHeight);
        startActivityForResult(intent, 3004);
    }

    private void setupResetButton(View resetView) {
        // The header spans the full screen width and is 40dp high.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(MyApplication.screenWidth, DensityUtils.dp(40));
        resetView.setLayoutParams(lp);
        TextView btnReset = (TextView) resetView.findViewById(R.id.btnReset);

        String[] sheetItems = new String[]{getString(R.string.Reset)};

        common.ui.widget.dialog.OptionDialog actionSheetDialog = new common.ui.widget.dialog.OptionDialog(this, sheetItems, null);
        actionSheetDialog.itemTextColor(Color.RED);
        actionSheetDialog.title(getString(R.string.Reset_hsl));
        actionSheetDialog.titleTextSize(20);
        actionSheetDialog.itemHeight(DensityUtils.dp(40));

        // Each sheet item slides up from six times its own height over 250 ms.
        TranslateAnimation set = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 6f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(250);
        set.setStartOffset(0);

        // Items start 0.12 × 250 = 30 ms apart.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.12f);
        controller.setInterpolator(new DecelerateInterpolator());
        actionSheetDialog.layoutAnimation(controller);

        actionSheetDialog.setOnItemClickListener((parent, view, position, id) -> onHslResetClick(actionSheetDialog, parent, view, position, id));

        btnReset.setOnClickListener(v -> {
            actionSheetDialog.show();
            Analytics.trackEvent("编辑页面", "调节_HSL_重置");
        });
    }
}
