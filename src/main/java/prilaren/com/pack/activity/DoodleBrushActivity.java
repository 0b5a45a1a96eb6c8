package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.pic.master.R;

import java.util.ArrayList;
import java.util.List;

import common.effect.particle.Particle;
import common.ui.widget.dialog.OptionDialog;
import prilaren.com.pack.activity.vip.VipActivity;
import prilaren.com.pack.adapter.BrushListAdapter;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.Brush;
import prilaren.com.pack.bean.DoodleGroup;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.manager.ColorPresets;
import prilaren.com.pack.manager.RecentColorStore;
import prilaren.com.pack.vip.VipManager;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.TipsDialog;
import prilaren.com.pack.manager.ProjectManager;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.DensityUtils;
import prilaren.com.pack.utils.FileUtil;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.utils.ToastUtil;
import prilaren.com.pack.view.BrushShowView;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.ColorPicker.ColorPickerDialog;
import prilaren.com.pack.view.ColorPickerOverlay;
import prilaren.com.pack.view.DoodleBrushView;

/**
 * Lets the user paint over a project's image with shop brushes, colours, a size slider and an
 * eraser. On done it captures and trims the doodle view, writes it to a temp file and returns the
 * path and placement rect to the caller; back returns RESULT_CANCELED instead.
 */
public class DoodleBrushActivity extends Activity {

    @BindView(R.id.mainContainer)
    RelativeLayout mainContainer;
    @BindView(R.id.ivEditEye)
    View ivEditEye;
    @BindView(R.id.ivImage)
    ImageView ivImage;
    @BindView(R.id.animation_view)
    LottieAnimationView animationView;
    @BindView(R.id.tabContent)
    RelativeLayout tabContent;
    @BindView(R.id.brushShowView)
    BrushShowView brushShowView;
    @BindView(R.id.brushContainer)
    RelativeLayout brushContainer;
    @BindView(R.id.doodleBrushView)
    DoodleBrushView doodleBrushView;
    @BindView(R.id.tabColor)
    View tabColor;
    @BindView(R.id.tabScale)
    View tabScale;
    @BindView(R.id.rvList)
    RecyclerView rvList;
    @BindView(R.id.llLeftColor)
    LinearLayout llLeftColor;
    @BindView(R.id.ivPicker)
    ImageView ivPicker;
    @BindView(R.id.ivPanel)
    ImageView ivPanel;
    @BindView(R.id.btnDone)
    View btnDone;
    @BindView(R.id.ivUndo)
    View ivUndo;
    @BindView(R.id.ivRedo)
    View ivRedo;
    @BindView(R.id.llRightColor)
    LinearLayout llRightColor;
    @BindView(R.id.ivErase)
    View ivErase;
    @BindView(R.id.rlEraserMenu)
    View rlEraserMenu;
    @BindView(R.id.btnCancel)
    View btnCancel;
    @BindView(R.id.radiusContainer)
    RelativeLayout radiusContainer;
    @BindView(R.id.radiusView)
    CircleColorView radiusView;
    @BindView(R.id.rlPickerHint)
    RelativeLayout rlPickerHint;
    @BindView(R.id.seekBarEraser)
    SeekBar seekBarEraser;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.tabLottie)
    View tabLottie;
    @BindView(R.id.tabBrushSetting)
    RadioGroup tabBrushSetting;

    /**
     * Side length in pixels for every swatch's LayoutParams, copied from CircleColorView.size in
     * onCreate before initBrushViews uses it.
     */
    int colorViewSize;
    /**
     * Filled from ColorPresets in initBrushViews; each entry becomes one swatch in llRightColor,
     * and the first one starts out drawn as selected.
     */
    int[] presetColors; // 预置颜色

    /**
     * Set only when Glide delivers the project image; while null, every colour sample falls back
     * to white.
     */
    private Bitmap sourceBitmap;
    /**
     * Becomes true once a layer bitmap is preloaded into the doodle view; sent back as "isModify"
     * on both the cancel and the success paths.
     */
    private boolean isModified;
    private Project project;
    /**
     * Non-null only when the intent carried a layerId that the project resolves; its bitmap and
     * transform are then preloaded into the doodle view.
     */
    private Layer layer;
    private BrushListAdapter brushAdapter;
    /**
     * The one swatch made by the eyedropper, kept so the next pick can remove it before adding its
     * own.
     */
    private CircleColorView pickedColorView;


    /**
     * Acts only on RESULT_OK with request code 2000. A user who is now VIP gets a success tip and
     * a refreshed brush list; anyone else is offered the removal of all pro brushes from the
     * drawing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case 2000:
                    if (BillingManager.isVip()){
                        TipsDialog dialog = new TipsDialog(this, null, getString(R.string.unlock_successfully), getString(R.string.ok));
                        dialog.show();

                        if (brushAdapter != null){
                            brushAdapter.notifyDataSetChanged();
                        }
                    }else {
                        String[] strs = {getString(R.string.Remove)};
                        OptionDialog removeBrushDialog = new OptionDialog(this, strs, null);
                        removeBrushDialog.title(getString(R.string.Remove_all_Pro_brushes)).show();
                        removeBrushDialog.titleTextSize(15f);
                        // The tapped position is ignored, so any option in the dialog runs the
                        // removal.
                        removeBrushDialog.setOnItemClickListener((parent, view, position, id) -> {
                            onRemoveBrushConfirmed(removeBrushDialog, parent, view, position, id);
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Always reports RESULT_CANCELED but still carries isModify. Besides the back key, it is
     * reached from ivBack, from ivDone when nothing can be undone, and from saveDoodle when
     * trimming yields nothing.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("isModify", isModified);
        setResult(RESULT_CANCELED, intent);

        finish();
    }

    @OnClick({R.id.ivBack, R.id.ivDone, R.id.ivEditEye, R.id.ivErase, R.id.ivUndo, R.id.ivRedo})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // In erase mode back and done act as the eraser menu's cancel and done buttons,
                // whose listeners are set when erase mode is entered.
                if (ivErase.isSelected()){
                    btnCancel.callOnClick();
                }else {
                    onBackPressed();
                }
                break;
            case R.id.ivDone:
                if (ivErase.isSelected()){
                    btnDone.callOnClick();
                }else {
                    // Nothing to undo means no stroke exists, so the activity leaves without
                    // capturing or saving.
                    if (!doodleBrushView.canUndo()){
                        onBackPressed();
                        return;
                    }

                    // Particles are checked in order. The first pro particle, for a non-VIP user,
                    // whose brush showState is neither 0 nor 4 opens VipActivity and returns, so
                    // nothing is saved; pro particles with showState 0 or 4 pass, and a usage
                    // event is logged for each particle passed.
                    List<Particle> particles = doodleBrushView.getParticles();
                    for (Particle particle : particles) {
                        Brush brush = particle.getBrush();

                        if (particle.isPro() && !BillingManager.isVip()) {
                            int showState = brush.getShowState();
                            if (showState != 0 && showState != 4) {
                                VipActivity.startForResult(DoodleBrushActivity.this, true, 4, 2, showState, brush.name, brush.getShop(), null);
                                return;
                            }
                        }
                        Analytics.logEvent("编辑页面", "笔刷", "使用笔刷" + brush.name);
                    }

                    // Reached only when the loop finished without sending the user to VipActivity.
                    saveDoodleInBackground();
                    Analytics.logEvent("编辑页面", "涂鸦", "涂鸦确定");

                }
                break;
            case R.id.ivEditEye:
                toggleEditEye();
                break;
            case R.id.ivErase:
                // Entering erase mode binds btnCancel and btnDone again each time and syncs
                // seekBarEraser to the view's eraser progress; leaving syncs the brush seekBar
                // back to the view's scale progress.
                ivErase.setSelected(!ivErase.isSelected());
                if (ivErase.isSelected()) {

                    doodleBrushView.setEraser(true);
                    // This setProgress can fire the eraser listener, which also resizes radiusView
                    // to the new eraser size.
                    seekBarEraser.setProgress(doodleBrushView.getEraserSizeProgress());
                    rlEraserMenu.setVisibility(View.VISIBLE);


                    btnCancel.setOnClickListener(this::cancelEraser);
                    btnDone.setOnClickListener(this::confirmEraser);
                } else {
                    doodleBrushView.setEraser(false);
                    seekBar.setProgress(doodleBrushView.getScaleProgress());
                    rlEraserMenu.setVisibility(View.GONE);
                }
                break;
            case R.id.ivUndo:
                // The enabled state of the undo and redo buttons comes from updateUndoRedoState,
                // which initBrushViews gives the view as its callback.
                doodleBrushView.undo();
                break;
            case R.id.ivRedo:
                doodleBrushView.redo();
                break;
        }
    }

    /**
     * Leaves erase mode: clears the eraser flag and the erase button, re-syncs the brush seekBar
     * from the view and hides the eraser menu.
     */
    private void cancelEraser(View v) {
        doodleBrushView.setEraser(false);
        ivErase.setSelected(false);

        seekBar.setProgress(doodleBrushView.getScaleProgress());
        rlEraserMenu.setVisibility(View.GONE);
    }

    /**
     * Runs the same steps as cancelEraser, in the same order.
     */
    private void confirmEraser(View v) {
        doodleBrushView.setEraser(false);
        ivErase.setSelected(false);

        seekBar.setProgress(doodleBrushView.getScaleProgress());
        rlEraserMenu.setVisibility(View.GONE);
    }

    /**
     * Binds views, resolves the project and finishes early if none is found, so nothing later
     * touches a null project. The image load is asynchronous, while initAll runs at once, so
     * brushes and colours work before the base bitmap arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doodle_brush);
        ButterKnife.bind(this);

        Analytics.logEvent("编辑页面", "涂鸦", "点击次数");

        colorViewSize = prilaren.com.pack.view.CircleColorView.size;

        // -1 marks an absent id; with no projectId the project stays null and the error path below
        // finishes the activity.
        long projectId = getIntent().getLongExtra("projectId", -1L);
        if (projectId != -1L) {
            project = ProjectManager.getInstance().getProject(projectId);
        }
        if (project == null) {
            ToastUtil.show("Project error.");
            finish();
            return;
        }

        // 传入图层 id 则直接编辑图层
        long layerId = getIntent().getLongExtra("layerId", -1L);
        if (layerId != -1L) {
            layer = project.getLayerById(layerId);
        }

        // The signature is built from project.editTime, so a different edit time gives a different
        // cache key and an older cached decode of the same path is not reused.
        Glide.with(this)
                .asBitmap()
                .load(project.getImagePath())
                .apply(new RequestOptions()
                        .dontAnimate()
                        .signature(new ObjectKey(project.editTime)))
                .listener(new RequestListener<Bitmap>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        Log.e("GlideException", "" + model);
                        // Returning false leaves Glide's own failure handling for ivImage in
                        // place.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // The same bitmap that ivImage shows is kept for colour sampling, and the
                        // layer is decoded only here, after the base image has arrived.
                        sourceBitmap = resource;
                        if (layer != null) {
                            // The layer file is read from its path within this project, and its x,
                            // y, width, height and rotation are passed so the view can place the
                            // layer bitmap as stored.
                            Bitmap layerBitmap = BitmapFactory.decodeFile(layer.getImagePath(projectId));
                            doodleBrushView.loadLayerBitmap(layerBitmap, layer.x, layer.y, layer.width, layer.height, layer.rotation);

                            isModified = true;
                        }

                        // Returning false lets Glide set the bitmap into ivImage as usual.
                        return false;
                    }
                })
                .into(ivImage);
        initAll();
    }

    private void saveDoodleInBackground() {
        // The dialog is shown before capture and handed to saveDoodle, which dismisses it.
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        // The view is captured on the UI thread; trimming and writing the file run off it, and the
        // loading dialog is dismissed through runOnUI afterwards.
        Bitmap captured = BitmapUtil.captureView(doodleBrushView);
        ThreadUtil.runBackground(() -> saveDoodle(dialog, captured));
    }


    /**
     * Trims the captured bitmap to its drawn content and writes it under the ".temp" directory
     * with a new file name, then finishes with its path. A null trim result is treated as an empty
     * drawing and leaves through the cancel path instead.
     */
    private void saveDoodle(LoadingDialog dialog, Bitmap doodle) {
        RectUtils.CanvasSize2 canvasSize = new RectUtils.CanvasSize2();
        // canvasSize is filled by BitmapUtil.trim and returned to the caller as "rect", so the caller
        // can place the trimmed image.
        doodle = BitmapUtil.trim(doodle, canvasSize);
        if (doodle != null) {
            String imagePath = FileUtil.getDir(".temp") + FileUtil.newFileName();


            BitmapUtil.saveBitmap(doodle, imagePath);
            finishWithResult(imagePath, canvasSize);
        } else {
            onBackPressed();
        }

        ThreadUtil.runOnUi(dialog::dismiss);
        // Recycled after it is written, since only the file path leaves this activity.
        if (doodle != null && !doodle.isRecycled()) doodle.recycle();
    }

    /**
     * rect goes into the intent as an extra, so CanvasSize2 must match one of Intent.putExtra's
     * Parcelable or Serializable overloads. With a null project no result is set and the activity
     * stays open.
     */
    private void finishWithResult(String doodlePath, RectUtils.CanvasSize2 rect) {
        if (project != null) {
            Intent intent = new Intent();
            intent.putExtra("isModify", isModified);
            intent.putExtra("imagePath", doodlePath);
            intent.putExtra("rect", rect);

            setResult(Activity.RESULT_OK, intent);

            finish();
        }
    }


    private void initAll() {
        initLottieTab();

        initBrushViews();
    }

    /**
     * Shows the animated promo tab while VipManager says to show it. Tapping it clears that flag,
     * so later calls of this method keep the tab hidden.
     */
    private void initLottieTab() {
        if (VipManager.getInstance().isShowLottieTab()) {
            animationView.playAnimation();
            tabLottie.setVisibility(View.VISIBLE);
            tabLottie.setOnClickListener(this::onLottieTabClick);
        } else {
            tabLottie.setVisibility(View.INVISIBLE);
            animationView.cancelAnimation();
        }
    }

    private void onLottieTabClick(View v) {
        VipManager.getInstance().setShowLottieTab(false);
        tabLottie.setVisibility(View.INVISIBLE);
        animationView.cancelAnimation();
    }

    /**
     * Builds the brush list, the colour rows, both seek bars and the picker buttons; the colour
     * listener made here is shared by preset, picked and dialog swatches.
     */
    private void initBrushViews() {
        // 预设颜色
        presetColors = ColorPresets.INSTANCE.getColors();

        rvList.setHasFixedSize(true);
        rvList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        brushAdapter =  new BrushListAdapter();
        brushAdapter.setCallback(new BrushListAdapter.Callback() {
            @Override
            public void onBrushClicked(Brush brush) {

            }

            @Override
            public void onBrushSelected(Brush brush) {
                doodleBrushView.setBrush(brush);
            }
        });
        // Copies the first doodle group's brushes into a new list for the adapter; both that group
        // and at least one brush must exist, or get(0) throws.
        List<Brush> brushList = new ArrayList<>(ShopManager.getInstance().getDoodleGroups().get(0).doodles);
        brushAdapter.setBrushes(brushList);
        rvList.setAdapter(brushAdapter);

        // 状态信息
        Brush brush = brushList.get(0);
        // The first brush becomes the view's brush, the preview's brush and the adapter's
        // selection, so all three start out agreeing.
        doodleBrushView.setBrush(brush);
        brushShowView.showBrush(brush, doodleBrushView.getPenColor());
        brushAdapter.setSelectedBrush(brush);


        // Both start disabled because the drawing starts with no strokes.
        ivUndo.setEnabled(false);
        ivRedo.setEnabled(false);
        doodleBrushView.setCallback(this::updateUndoRedoState);

        tabBrushSetting.setOnCheckedChangeListener(this::onBrushTabChecked);

        // 颜色 tab
        CircleColorView.OnColorSelectListener colorListener = new CircleColorView.OnColorSelectListener() {
            @Override
            public void onColorSelected(prilaren.com.pack.view.CircleColorView colorView) {
                // 清除其他状态
                for (int i = 2; i < llLeftColor.getChildCount() - 1; i++) {
                    prilaren.com.pack.view.CircleColorView cv = (prilaren.com.pack.view.CircleColorView) llLeftColor.getChildAt(i);
                    if (cv.selected) {
                        cv.selected = false;
                        cv.invalidate();
                    }
                }
                for (int i = 0; i < llRightColor.getChildCount(); i++) {
                    prilaren.com.pack.view.CircleColorView cv = (prilaren.com.pack.view.CircleColorView) llRightColor.getChildAt(i);
                    if (cv.selected) {
                        cv.selected = false;
                        cv.invalidate();
                    }
                }
                colorView.selected = true;
                colorView.invalidate();

                // 设置颜色
                doodleBrushView.setPenColor(colorView.color);
            }
        };

        // Preset swatches go into the right row with a 4dp gap; only the first is marked selected.
        for (int i = 0; i < presetColors.length; i++) {
            prilaren.com.pack.view.CircleColorView colorView = new prilaren.com.pack.view.CircleColorView(this);
            colorView.color = presetColors[i];
            colorView.selected = (i == 0);
            colorView.listener = colorListener;

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(colorViewSize, colorViewSize);
            llp.rightMargin = DensityUtils.dp2px(4);
            llRightColor.addView(colorView, llp);
        }

        // 拖动条
        seekBarEraser.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean b) {
                doodleBrushView.setEraserSizeProgress(value);
                radiusView.setSize(doodleBrushView.getEraserSize());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                radiusContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                radiusContainer.setVisibility(View.INVISIBLE);
            }
        });
        // Each change goes to both the drawing view and the preview; the preview is redrawn with
        // the current brush and colour when a drag starts.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean b) {
                doodleBrushView.setScaleProgress(value);
                brushShowView.setScaleProgress(value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                brushContainer.setVisibility(View.VISIBLE);
                brushShowView.showBrush(doodleBrushView.getBrush(), doodleBrushView.getPenColor());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                brushContainer.setVisibility(View.INVISIBLE);
            }
        });
        // Set after the listener is attached, so a change to 50 reaches both the view and the
        // preview.
        seekBar.setProgress(50);

        brushContainer.setVisibility(View.INVISIBLE);
        radiusContainer.setVisibility(View.INVISIBLE);

        // The radius preview is a white, unselected circle sized to the current eraser size.
        radiusView.color = Color.WHITE;
        radiusView.selected = false;
        radiusView.setSize(doodleBrushView.getEraserSize());

        brushShowView.setDensityProgress(0);
        brushShowView.setRadiusProgress(0);

        // 吸色器
        ivPicker.setOnClickListener(v -> showColorPicker(colorListener, v));

        // 取色盘
        ivPanel.setOnClickListener(v -> showColorDialog(colorListener, v));
    }



    /**
     * Given to doodleBrushView as its callback; it reads canUndo and canRedo back from the view.
     */
    private void updateUndoRedoState() {
        ivUndo.setEnabled(doodleBrushView.canUndo());
        ivRedo.setEnabled(doodleBrushView.canRedo());
    }

    /**
     * Each of the three tabs shows exactly one of the colour row, the brush list and the scale
     * panel; any other id changes nothing.
     */
    private void onBrushTabChecked(RadioGroup group, int checkId) {
        switch (checkId) {
            case R.id.rbBrushStripe:
                tabColor.setVisibility(View.GONE);
                rvList.setVisibility(View.VISIBLE);
                tabScale.setVisibility(View.GONE);
                break;
            case R.id.rbBrushColor:
                tabColor.setVisibility(View.VISIBLE);
                rvList.setVisibility(View.GONE);
                tabScale.setVisibility(View.GONE);
                break;
            case R.id.rbBrushScale:
                tabColor.setVisibility(View.GONE);
                rvList.setVisibility(View.GONE);
                tabScale.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * INVISIBLE rather than GONE hides the base image but keeps its layout, so only the doodle
     * shows while the eye is selected.
     */
    private void toggleEditEye() {
        if (ivEditEye.isSelected()) {
            ivEditEye.setSelected(false);
            ivImage.setVisibility(View.VISIBLE);
        } else {
            ivEditEye.setSelected(true);
            ivImage.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Maps a fraction of the source size to a pixel, clamped into range, and returns white with no
     * bitmap. Example: width 1000 and x 1.0 gives 1000, clamped to 999; x -0.02 gives -20, clamped
     * to 0.
     */
    private int getPixelColor(PointF pickerPercent) {
        int pixel = Color.WHITE;

        if (sourceBitmap != null) {
            int alignWidth = (int) (sourceBitmap.getWidth() * pickerPercent.x);
            alignWidth = alignWidth < 0 ? 0 : alignWidth;
            alignWidth = alignWidth >= sourceBitmap.getWidth() ? sourceBitmap.getWidth() - 1 : alignWidth;
            int alignHeight = (int) (sourceBitmap.getHeight() * pickerPercent.y);
            alignHeight = alignHeight < 0 ? 0 : alignHeight;
            alignHeight = alignHeight >= sourceBitmap.getHeight() ? sourceBitmap.getHeight() - 1 : alignHeight;
            pixel = sourceBitmap.getPixel(alignWidth, alignHeight);
        }
        return pixel;
    }


    /**
     * Lays a picker overlay over tabContent at its current size, shows the hint and hides the
     * erase button until the pick ends. Start and move only recolour the overlay, while end
     * applies the colour and adds a swatch.
     */
    private void showColorPicker(CircleColorView.OnColorSelectListener listener, View v) {
        rlPickerHint.setVisibility(View.VISIBLE);
        ivErase.setVisibility(View.INVISIBLE);

        ColorPickerOverlay overlay = new ColorPickerOverlay(this);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(tabContent.getWidth(), tabContent.getHeight());
        tabContent.addView(overlay, rlp);
        overlay.moveListener = new ColorPickerOverlay.PickerMoveListener() {
            @Override
            public void onPickerStart(Point pickerLocation, PointF pickerPercent) {
                int pixel = getPixelColor(pickerPercent);
                overlay.setPickerColor(pixel);
            }

            @Override
            public void onPickerEnd(Point pickerLocation, PointF pickerPercent) {
                // The overlay is removed before anything else at pick end, so it is gone even
                // while the new swatch is set up.
                tabContent.removeView(overlay);
                int pixel = getPixelColor(pickerPercent);
                // 设置画笔颜色
                doodleBrushView.setPenColor(pixel);

                rlPickerHint.setVisibility(View.GONE);
                ivErase.setVisibility(View.VISIBLE);

                // The earlier picked swatch, if still shown, is removed first, so this picker
                // keeps a single picked swatch.
                if (pickedColorView != null) {
                    llLeftColor.removeView(pickedColorView);
                }
                // The new swatch goes in at index 2, the start of the range the colour listener
                // clears. Its listener is set before callOnClick so the click can reach the
                // selection logic.
                pickedColorView = new prilaren.com.pack.view.CircleColorView(DoodleBrushActivity.this);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(colorViewSize, colorViewSize);
                pickedColorView.setLayoutParams(llp);
                pickedColorView.color = pixel;
                llLeftColor.addView(pickedColorView, 2);
                pickedColorView.listener = listener;
                pickedColorView.callOnClick();
            }

            @Override
            public void onPickerMove(Point pickerLocation, PointF pickerPercent) {
                int pixel = getPixelColor(pickerPercent);
                overlay.setPickerColor(pixel);
            }
        };

        // Posted so it runs after layout; before that the overlay's width and height are still 0.
        tabContent.post(() -> initPickerPosition(overlay));
    }

    /**
     * Centres the magnifier in the overlay and colours it from the source bitmap's centre pixel,
     * for example (400, 300) for an 800 by 600 bitmap, with white when no bitmap is loaded.
     */
    private void initPickerPosition(ColorPickerOverlay overlay) {
        // 设置放大镜的初始位置
        overlay.pickerCenter = new Point(overlay.getWidth() / 2, overlay.getHeight() / 2);

        // 设置放大镜初始颜色
        int color = Color.WHITE;
        if (sourceBitmap != null) {
            color = sourceBitmap.getPixel(sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2);
        }
        overlay.setPickerColor(color);
    }


    /**
     * The dialog opens on the current pen colour with an alpha control; only a confirmed colour
     * does anything.
     */
    private void showColorDialog(prilaren.com.pack.view.CircleColorView.OnColorSelectListener listener, View v) {
        int color = doodleBrushView.getPenColor();
        ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(this, color)
                .setShowAlpha(true)
                .setShowHex(false)
                .setListener(new ColorPickerDialog.ColorChangeListener() {
                    @Override
                    public void onColorChanged(int pixel) {

                    }

                    @Override
                    public void onColorConfirmed(int pixel) {
                        // With 8 children in the left row, the child at index 6, the swatch
                        // furthest from the insert point, is removed before a new one goes in at
                        // index 2, so the row never grows past 8.
                        if (llLeftColor.getChildCount() == 8) {
                            llLeftColor.removeViewAt(6);
                        }
                        prilaren.com.pack.view.CircleColorView colorView = new prilaren.com.pack.view.CircleColorView(DoodleBrushActivity.this);
                        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(colorViewSize, colorViewSize);
                        llp.rightMargin = DensityUtils.dp2px(5);
                        colorView.setLayoutParams(llp);
                        colorView.color = pixel;
                        llLeftColor.addView(colorView, 2);
                        colorView.listener = listener;
                        colorView.callOnClick();
                        // 保存最近颜色
                        RecentColorStore.getInstance().add(pixel);
                    }

                    @Override
                    public void onColorCancelled(int pixel) {

                    }
                });
        ColorPickerDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The dialog's item arguments are not used; any confirmation strips the pro brushes from the
     * drawing, closes the dialog and logs the event.
     */
    private void onRemoveBrushConfirmed(final OptionDialog removeBrushDialog, AdapterView<?> parent, View view, int position, long id) {
        doodleBrushView.removeProBrushes();

        removeBrushDialog.dismiss();
        Analytics.logEvent("编辑页面", "涂鸦", "移除付费涂鸦");
    }

    @Override
    protected void onDestroy() {
        // The view is released before super.onDestroy; it is bound in onCreate before any early
        // finish, so this runs on that path too.
        doodleBrushView.release();

        super.onDestroy();
        System.gc();
    }

}
