/*
 * Lets the user erase, restore and invert parts of one layer image over its project background,
 * then returns the edited result to the caller. Startup runs in stages. initViews reads the intent
 * and posts loadImageSizes, which fits both images into the container. onSizeLoaded then decodes
 * the bitmaps on a background thread and waits on surfaceReadyLatch until onGLSurfaceCreated has
 * run. initSubviews lays out the views and queues initGlResources, and onSurfaceInitialized
 * finally sets initDone. UI handlers queue GL work with surfaceView.queueEvent and request
 * renders, while onDrawFrame redraws the mask, records undo steps in the shared
 * EditorState.instance and captures frames for save, auto segmentation and cutout.
 */
package prilaren.com.pack.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.prilaren.segment.SegmentEngine;
import com.prilaren.segment.face.FaceDetectResult;
import com.prilaren.utils.Logger;
import com.pic.master.R;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.face.FaceInfoBean;
import prilaren.com.pack.vip.VipManager;
import prilaren.com.pack.databinding.ActivityEraserBinding;
import prilaren.com.pack.dialog.AutoApplyingDialog;
import prilaren.com.pack.dialog.AutoModeSelectDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.TipsLeftRightDialog;
import prilaren.com.pack.opengl.core.FboRenderer;
import prilaren.com.pack.opengl.core.FrameInfo;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.interactive.InteractiveManager;
import prilaren.com.pack.manager.CutoutSession;
import prilaren.com.pack.manager.EditorState;
import prilaren.com.pack.manager.FaceDetector;
import prilaren.com.pack.render.command.mask.MaskStep;
import prilaren.com.pack.render.filter.BrushRenderer;
import prilaren.com.pack.render.filter.OverlayRenderer;
import prilaren.com.pack.render.filter.PaintRenderer;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.DensityUtils;
import prilaren.com.pack.utils.FileUtil;
import prilaren.com.pack.utils.MatrixUtil;
import prilaren.com.pack.utils.PointUtil;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.utils.ToastUtil;
import prilaren.com.pack.utils.prefs.PrefsManager;
import prilaren.com.pack.video.gpuimage.GlBuffers;
import prilaren.com.pack.video.gpuimage.GpuTextureUtils;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.MyImageView;
import prilaren.com.pack.view.OkStickersLayoutGrand;
import prilaren.com.pack.view.TouchEraserView;
import prilaren.com.pack.view.anim.AnimationHelper;
import prilaren.com.pack.view.magnifier.MagnifierLayout;

/**
 * As a VideoTextureView.FrameListener registered through setRenderer(this), the activity receives
 * onGLSurfaceCreated, onGLSurfaceChanged and onDrawFrame from surfaceView. Its GL calls are
 * reached from those callbacks or from events queued with queueEvent, never directly from a UI
 * handler.
 */
public class EraserActivity extends Activity implements VideoTextureView.FrameListener {
    private static final String TAG = "EraserActivity";
    /**
     * View binding inflated in onCreate; it reaches views that have no ButterKnife field, such as
     * matrixImageView, restoreImageView and the slider control groups.
     */
    ActivityEraserBinding binding;

    // 状态
    private Interactive interactive;
    /**
     * From the layerIndex extra, default 1; a value below 1 hides the eye button that toggles the
     * background.
     */
    int layerIndex;
    long projectId;
    String projectImagePath;
    String imagePath;
    /**
     * From the eraserFrom extra: 1 starts the cutout capture as soon as the surface is ready, and
     * only 0 lets the auto hint animate.
     */
    int eraserFrom;
    /**
     * Vertical gap in pixels between the finger and the point the brush acts on: 0.2 × (offset
     * progress / 100) × imageRect.height. For example, progress 50 on a 1200 px tall fit gives 120
     * px. convertToSurface, convertToBackground, updateOffsetViews and updateMagnifierPosition all
     * subtract it, so the brush works above the finger.
     */
    float offsetDistance;
    /**
     * Layer rectangle from the rect extra, relative to projectRect's origin (initSubviews adds
     * projectRect's x and y to place the surface). Its width and height are what convertToSurface
     * normalises by.
     */
    RectUtils.CanvasSize2 cropRect;
    /**
     * Layer image fitted into the container by fitCenter. Its width sets the brush radius, and its
     * height sets the offset distance.
     */
    RectUtils.CanvasSize2 imageRect;
    /**
     * Background image fitted into the same container; its origin is the reference point both
     * touch conversions subtract first.
     */
    RectUtils.CanvasSize2 projectRect;
    /**
     * Layer rotation in degrees from the intent. It is applied to the surface and restore views
     * and to drawMatrix, and rotated back out in convertToSurface.
     */
    float rotation;
    // 载入的图纸
    Bitmap sourceBitmap;
    /**
     * Both bitmaps are decoded in onSizeLoaded at the fitted sizes and recycled in onDestroy.
     * sourceBitmap's size times EditorState.scale sets the mask framebuffer size in onDrawFrame
     * and readGlFrame.
     */
    Bitmap projectBitmap;

    /**
     * Tutorial step from the stepIdx extra; passed to InteractiveDialog.setStep and forwarded to
     * CutoutActivity. The id 5 tutorial forces it to 1.
     */
    private int stepIdx;

    /**
     * Set on the first move of a stroke, not on touch down; commitDoubleDown only measures its
     * distance to lastTouchPoint for the log.
     */
    private PointF touchDownPoint;
    /**
     * Updated on every move, including the move that starts the stroke.
     */
    private PointF lastTouchPoint;

    /**
     * Its measured size, read in loadImageSizes, is the area both the layer and the background are
     * fitted into.
     */
    @BindView(R.id.container)
    RelativeLayout container;

    /**
     * Shows projectBitmap behind the layer. applyZoom, applyTranslation and resetTransforms change
     * it together with the surface so the two stay aligned.
     */
    @BindView(R.id.backImageView)
    prilaren.com.pack.view.MyImageView backImageView;

    @BindView(R.id.backBtn)
    ImageView backBtn;
    @BindView(R.id.doneBtn)
    ImageView doneBtn;

    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.topLayout)
    RelativeLayout topLayout;
    @BindView(R.id.menuContainer1)
    RelativeLayout menuContainer1;
    @BindView(R.id.menuContainer2)
    LinearLayout menuContainer2;

    @BindView(R.id.ivAutoHint)
    ImageView ivAutoHint;

    @BindView(R.id.magnifierLayout)
    MagnifierLayout magnifierLayout;

    @BindView(R.id.animation_view)
    LottieAnimationView animationView;
    @BindView(R.id.tabLottie)
    View tabLottie;

    /**
     * GL view that draws the composited layer via onDrawFrame. Its scale, translation and rotation
     * carry the user's zoom, pan and the layer rotation, and convertToSurface inverts them.
     */
    @BindView(R.id.surfaceView)
    VideoTextureView surfaceView;
    /**
     * Receives finger input and reports it through the single-touch and double-touch listeners
     * installed in setupTouchListeners.
     */
    @BindView(R.id.touchPointView)
    TouchEraserView touchPointView;
    @BindView(R.id.mainContainer)
    RelativeLayout mainContainer;
    @BindView(R.id.tabContent)
    FrameLayout tabContent;

    @BindView(R.id.eraseTextView)
    TextView eraseTextView;
    @BindView(R.id.restoreTextView)
    TextView restoreTextView;
    @BindView(R.id.reverseTextView)
    TextView reverseTextView;

    @BindView(R.id.eraseBtn)
    ImageView eraseBtn;
    @BindView(R.id.restoreBtn)
    ImageView restoreBtn;
    @BindView(R.id.reverseBtn)
    ImageView reverseBtn;

    /**
     * Parallel to modeLabels and filled in initViews: index 0 erase, 1 restore, 2 reverse.
     * selectModeButton relies on a button and its label sharing an index.
     */
    List<ImageView> modeButtons = new ArrayList<>();
    List<TextView> modeLabels = new ArrayList<>();

    @BindView(R.id.adjustHint)
    TextView adjustHint;

    /**
     * Rows of the four sliders. Each panel button in onClick hides all of them before showing its
     * own control group.
     */
    @BindViews({R.id.rlRadius, R.id.rlOffset, R.id.rlHardness, R.id.rlOpacity})
    List<RelativeLayout> seekBarList;

    @BindView(R.id.radiusSeekBar)
    SeekBar radiusSeekBar;
    @BindView(R.id.offsetSeekBar)
    SeekBar offsetSeekBar;
    @BindView(R.id.opacitySeekBar)
    SeekBar opacitySeekBar;
    @BindView(R.id.hardnessSeekBar)
    SeekBar hardnessSeekBar;

    @BindView(R.id.eraserCloseBtn)
    ImageView eraserCloseBtn;

    /**
     * Small filled dot drawn centred on the finger.
     */
    @BindView(R.id.offsetSmallView)
    prilaren.com.pack.view.CircleColorView offsetSmallView;
    /**
     * Ring whose radius follows the brush size and whose centre sits offsetDistance above the
     * finger, previewing where the brush acts.
     */
    @BindView(R.id.offsetBigView)
    prilaren.com.pack.view.CircleColorView offsetBigView;

    @BindView(R.id.ivCompare)
    ImageView ivCompare;
    @BindView(R.id.ivEditEye)
    ImageView ivEditEye;
    /**
     * Its selected state is the smart flag (1 or 0) given to eraseRenderer. It is restored from
     * and stored to the EraserSmartSwitch preference.
     */
    @BindView(R.id.ivSmartSwitch)
    ImageView ivSmartSwitch;


    /**
     * Set in onSurfaceInitialized. Until then onDrawFrame returns at once, so nothing is drawn
     * before textures and brush parameters exist.
     */
    boolean initDone = false;
    /**
     * Latches of the current stroke. onTouchMove replaces it only when there is none or the
     * previous stroke has been committed.
     */
    RenderSync renderSync;
    /**
     * Set on the render thread by applyReverseMode. The next onDrawFrame inverts the mask through
     * blurRenderer, pushes a reverse step and clears it.
     */
    boolean reversePending = false;
    /**
     * Set by startSaveProcess. The next onDrawFrame reads the mask back and hands it to
     * saveEraserResult, which clears the flag.
     */
    boolean savePending = false;
    /**
     * Created in initViews and counted down in onGLSurfaceCreated. onSizeLoaded waits up to 8
     * seconds on it before posting initSubviews, and closes the screen on timeout.
     */
    private CountDownLatch surfaceReadyLatch;

    /**
     * loadingDialog covers startup until onSurfaceInitialized. The others cover auto segmentation,
     * saving and cutout capture. The capture handlers check whether their dialog is still showing
     * to decide whether a result is still wanted.
     */
    LoadingDialog loadingDialog;
    AutoApplyingDialog autoApplyingDialog;
    LoadingDialog savingDialog;
    LoadingDialog cutoutLoadingDialog;

    // OpenGL相关
    FboRenderer maskFbo;
    /**
     * maskFbo (declared just above) is the target the mask is drawn into. A new FboRenderer
     * replaces it at each stroke start, reverse or applied result, and the old one becomes
     * EditorState.prevFbo for undo. reverseFbo is the invert pass target and is also replaced
     * after each use, because its texture becomes the mask.
     */
    FboRenderer reverseFbo;
    /**
     * Paints brush points into the mask. Mode 0 erases and 1 restores, and onDrawFrame reads that
     * mode to choose between an erase and a restore history step.
     */
    PaintRenderer eraseRenderer;
    /**
     * Opacity and hardness are stored on the render thread, so setupGlParams can reapply them to
     * the renderer built for a new surface.
     */
    float brushOpacity = 1.f;
    float brushHardness = 0.7f;
    /**
     * Draws source and mask to the screen as the last pass of each frame; that on-screen image is
     * what captureSurfaceBitmap reads.
     */
    OverlayRenderer restoreRenderer;
    /**
     * Used only by the reverse pass, drawing the current mask into reverseFbo.
     */
    BrushRenderer blurRenderer;

    /**
     * Made in setupGlParams from the source texture id and passed to every requestRender call.
     * onResume renders only once it exists.
     */
    SurfaceTexture surfaceTexture;

    // 0: none
    // 1: auto
    // 2: cutout
    int glMode = 0;

    // 算法执行结果
    Bitmap resultBitmap = null;

    /**
     * Set by drawTouch when a stroke begins. The next onDrawFrame releases the stroke's touchLatch
     * and moves drawing into a fresh FBO, keeping the pre-stroke mask for undo.
     */
    boolean needRender = false;
    /**
     * Marks the current stroke for commit. It is set after a lift in onTouchUp and when a second
     * finger lands in commitDoubleDown. onDrawFrame then pushes the history step and releases
     * doubleTapLatch.
     */
    boolean doubleTapPending = false;

    // 保证GLSurface初始化完成才能进行下一步操作
    private void onSurfaceInitialized() {
        // Runs on the UI thread one second after initGlResources succeeded. Setting initDone first
        // lets the render requested next actually draw.
        initDone = true;
        surfaceView.requestRender(surfaceTexture);

        // Tutorials start with a larger brush: progress 50 gives 50/800 + 0.01 = 0.0725 of the
        // image width, instead of the default 0.035.
        if (interactive != null)
            applyRadius(50);

        loadingDialog.dismiss();

        // autoState 1 means a confident face result arrived before this point. Any other value is
        // fixed at 2, and since onFaceDetected accepts a face only while the state is still
        // unknown, a later result can no longer turn the hint on.
        if (autoState == 1) {
            animateAutoHint();
        } else {
            autoState = 2;
        }

        // Opened with eraserFrom 1, the screen goes straight into a cutout capture once rendering
        // works.
        if (eraserFrom == 1) {
            startCutout();
        }
    }

    /**
     * Pushes brush settings into eraseRenderer on the render thread, at first init and again when
     * onGLSurfaceCreated runs for a new surface. The radius is a fraction of the surface width.
     * The first time it is 0.035 × imageRect.width / surface width, which matches the radius bar's
     * default of 20 (20/800 + 0.01 = 0.035). Later calls rebuild it from the current progress and
     * also restore the zoom scale and the selected mode.
     */
    private void setupGlParams(boolean firstTime) {
        Log.e(TAG, "setGLParamsOnGLThread: " + firstTime);
        // The new SurfaceTexture wraps the current source texture id and serves as the handle
        // every requestRender call passes.
        this.surfaceTexture = new SurfaceTexture(EditorState.instance.sourceTexture);
        eraseRenderer.clearPoints();
        eraseRenderer.setOpacity(brushOpacity);
        eraseRenderer.setHardness(brushHardness);

        float aspectRatio = surfaceView.getWidth() / (float) surfaceView.getHeight();
        eraseRenderer.setAspectRatio(aspectRatio);
        eraseRenderer.setSmartMode(ivSmartSwitch.isSelected() ? 1 : 0);

        if (firstTime) {
            eraseRenderer.setRadius(0.035f * imageRect.width / surfaceView.getWidth());
            eraseRenderer.setMode(0);
        } else {
            // Example: progress 100 gives 0.135; on a 1000 px wide fit shown in an 800 px surface
            // that is 135 / 800 ≈ 0.169.
            float progress = radiusSeekBar.getProgress() / 800.f + 0.01f;
            float dx = progress * imageRect.width;
            eraseRenderer.setRadius(dx / surfaceView.getWidth());
            eraseRenderer.setScale(surfaceView.getScaleX());
            eraseRenderer.setMode(eraseBtn.isSelected() ? 0 : 1);
        }

    }

    /**
     * Latches released in onDrawFrame once a stroke has been drawn and once it has been committed.
     */
    private static class RenderSync {
        long createdAt = System.currentTimeMillis();
        /**
         * Released by onDrawFrame on the first frame after drawTouch, once the stroke exists in
         * the mask. Later moves and the commit both wait for it.
         */
        public CountDownLatch touchLatch = new CountDownLatch(1);
        /**
         * Released by onDrawFrame after the stroke's history step is pushed. onTouchMove starts a
         * new stroke only once this is at zero.
         */
        public CountDownLatch doubleTapLatch = new CountDownLatch(1);

        public boolean isTouchDrawn() {
            return touchLatch.getCount() == 0;
        }

        public boolean isDoubleDrawn() {
            return doubleTapLatch.getCount() == 0;
        }
    }

    /**
     * True from onTouchDown until the first move starts a stroke. At onTouchUp, false therefore
     * means a stroke was begun and must be committed, while true means a touch with no stroke.
     * onTouchMove sets it back to true when a stroke cannot start yet.
     */
    boolean touching = false;

    /**
     * 1 for scene and 0 for portrait segmentation; chosen in showAutoModeDialog and read by
     * processAutoMask.
     */
    int autoMode;
    /**
     * Next tutorial step. It runs on each touch lift, on the reverse button, or after an auto or
     * cutout result is applied. Some of the runnables null it themselves so they run only once.
     */
    Runnable pendingAction;

    /**
     * Reads the currently bound framebuffer at the mask size (source size × EditorState.scale), so
     * onDrawFrame calls it while maskFbo is still bound. For example, a 1000×800 source at scale 2
     * needs a 2000×1600×4 = 12.8 MB direct buffer. The pixels are scaled to the surface view's
     * size and reoriented by BitmapUtil.flip and mirror. An allocation Error returns null, which
     * saveEraserResult reports as a failed save.
     */
    private Bitmap readGlFrame() {
        int fbW = (int) (sourceBitmap.getWidth() * EditorState.instance.scale);
        int fbH = (int) (sourceBitmap.getHeight() * EditorState.instance.scale);

        int bufferSize = fbW * fbH * 4;
        try {
            ByteBuffer buffer = ByteBuffer.allocateDirect(bufferSize);
            buffer.position(0);

            // 渲染结果回显
            GLES20.glReadPixels(0, 0, fbW, fbH,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);

            Bitmap frameBitmap = Bitmap.createBitmap(fbW, fbH, Bitmap.Config.ARGB_8888);
            frameBitmap.copyPixelsFromBuffer(buffer);
            buffer.clear();

            Bitmap bitmap = BitmapUtil.scale(frameBitmap, surfaceView.getWidth(), surfaceView.getHeight());
            Bitmap croppedBitmap = BitmapUtil.flip(bitmap, true);
            Bitmap flipped = BitmapUtil.mirror(croppedBitmap);

            // flip and mirror may hand back their input, so the intermediate is recycled only when
            // a separate bitmap was made.
            if (croppedBitmap != flipped && !croppedBitmap.isRecycled()) {
                croppedBitmap.recycle();
            }

            return flipped;
        } catch (Error error) {
            return null; // 内存溢出
        }
    }

    /**
     * Disables the done button against a second save, sets savePending and shows a non-cancelable
     * dialog. The render queued next makes onDrawFrame write both images, and finishWithResult
     * closes the screen; if saving fails, onSaveFailed or onSaveError re-enables the button.
     */
    final void startSaveProcess() {
        doneBtn.setEnabled(false);
        savePending = true;

        savingDialog = new LoadingDialog(this);
        savingDialog.show();
        savingDialog.setCancelable(false);

        surfaceView.queueEvent(this::renderSaveFrame);

        Analytics.logEvent("编辑页面", "橡皮擦", "橡皮擦确定");
    }

    /**
     * Render thread: glMode 1 makes the next onDrawFrame capture the screen and pass it to
     * processAutoMask.
     */
    private void setAutoModeGl() {
        glMode = 1;
        surfaceView.requestRender(surfaceTexture);
    }

    final void startAutoApply() {
        Analytics.logEvent("编辑页面", "橡皮擦", "智能");

        // 显示自动处理对话框
        autoApplyingDialog = new AutoApplyingDialog(this, getString(R.string.Auto_processing), 8000L, 90L);
        // The dialog cannot be dismissed by back or outside touches. Its cancel callback dismisses
        // it, and processAutoMask and the segmentation callbacks check isShowing, so a cancelled
        // run discards its result.
        autoApplyingDialog.setCancelable(false);
        autoApplyingDialog.show();
        autoApplyingDialog.setCancelCallback(this::cancelAutoApply);

        // 执行自动处理
        surfaceView.queueEvent(this::setAutoModeGl);
    }

    /**
     * Path of the preset cutout image inside the tutorial's asset directory. setupAutoStep decodes
     * it instead of running segmentation.
     */
    private String getAutoCutoutPath(Interactive interactive, int internalId) {
        String intPath = interactive.getFileAssetsDir() + "抠图.png";
        if (internalId == 1) {
            return interactive.getFileAssetsDir() + "抠图.png";
        }
        return intPath;
    }

    // 检测到人脸时, 弹跳显示智能按钮的提示
    private void animateAutoHint() {
        // Shown only when a face was detected (autoState 1) and the screen was not opened for
        // cutout (eraserFrom 0); otherwise the hint stays hidden.
        if (autoState == 1 && eraserFrom == 0) {
            ivAutoHint.setVisibility(View.VISIBLE);
            float originalY = ivAutoHint.getTranslationY();
            float deltaY = DensityUtils.dp2px(20f);

            // Keyframes move the hint up 20 dp and back, twice, over 2 seconds; the end listener
            // then hides it.
            ObjectAnimator translationY = ObjectAnimator.ofFloat(
                    ivAutoHint, "translationY", originalY, originalY - deltaY, originalY, originalY - deltaY, originalY);

            translationY.setDuration(2000);
            translationY.start();
            translationY.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ivAutoHint.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            ivAutoHint.setVisibility(View.GONE);
        }
    }

    /**
     * Render-thread part of resetTransforms: after the views return to scale 1, the brush is told
     * the same scale.
     */
    private void updateScaleGl() {
        if (eraseRenderer != null && surfaceView != null) {
            eraseRenderer.setScale(surfaceView.getScaleX());
        }
    }

    /**
     * Render thread: applies the switch state that onClick toggled.
     */
    private void updateSmartModeGl() {
        eraseRenderer.setSmartMode(ivSmartSwitch.isSelected() ? 1 : 0);
    }

    // 切换到消除
    private void switchToErase() {
        // Button state changes on the UI thread; the renderer's mode change is queued because
        // eraseRenderer is used on the render thread.
        selectModeButton(eraseBtn);
        surfaceView.queueEvent(this::applyEraseMode);
        Analytics.logEvent("编辑页面", "橡皮擦", "擦除");
    }

    // 切换到恢复
    final void switchToRestore() {

        // Selecting restore also shows the faint source overlay (see selectModeButton).
        selectModeButton(restoreBtn);
        surfaceView.queueEvent(this::applyRestoreMode);
        Analytics.logEvent("编辑页面", "橡皮擦", "恢复");

    }

    // 切换到反转
    private void switchToReverse() {

        // Reverse is a one-off action, not a brush mode, so the highlighted mode button stays as
        // it was.
        surfaceView.queueEvent(this::applyReverseMode);
        Analytics.logEvent("编辑页面", "橡皮擦", "反转");
    }

    /**
     * Moves the three stacked views by the same pan, so the source overlay, the GL surface and the
     * background stay aligned. convertToSurface and convertToBackground read these translations
     * back. It always returns 0.
     */
    private int applyTranslation(float tx, float ty) {
        binding.restoreImageView.setTranslationX(tx);
        binding.restoreImageView.setTranslationY(ty);
        surfaceView.setTranslationX(tx);
        surfaceView.setTranslationY(ty);
        backImageView.setTranslationX(tx);
        backImageView.setTranslationY(ty);
        return 0;
    }

    /**
     * Resets every button and label to unselected white, then highlights the chosen button and the
     * label at the same index. The faint source overlay (restoreImageView) is visible only in
     * restore mode.
     */
    private void selectModeButton(ImageView selectedBtn) {
        for (int i = 0; i < modeButtons.size(); i++) {
            modeButtons.get(i).setSelected(false);
            modeLabels.get(i).setSelected(false);
            modeLabels.get(i).setTextColor(0xFFFFFFFF);
        }
        selectedBtn.setSelected(true);
        int index = modeButtons.indexOf(selectedBtn);
        modeLabels.get(index).setSelected(true);
        modeLabels.get(index).setTextColor(0xFF4061FA);

        if (selectedBtn == restoreBtn) {
            binding.restoreImageView.setVisibility(View.VISIBLE);
        } else {
            binding.restoreImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows a non-cancelable dialog and sets glMode 2 on the render thread. The next frame is
     * captured and sent to onCutoutResult.
     */
    private void startCutout() {
        Analytics.logEvent("编辑页面", "橡皮擦_剪刀抠图_点击");

        cutoutLoadingDialog = new LoadingDialog(this);
        cutoutLoadingDialog.setCancelable(false);
        cutoutLoadingDialog.show();

        surfaceView.queueEvent(this::setCutoutModeGl);
    }

    private void setCutoutModeGl() {
        glMode = 2;
        surfaceView.requestRender(surfaceTexture);
    }

    /**
     * Cutout tutorial (id 7). It starts a capture at once and stores the next step in
     * pendingAction. onAutoMaskApplied runs that step after CutoutActivity returns, moving the
     * dialog to step 3. That step's next button starts another cutout and replaces pendingAction
     * with the final step, which closes the dialog and saves.
     */
    private void startCutoutTutorial(InteractiveDialog interactiveDialog, Interactive interactive) {
        startCutout();
        pendingAction = () -> {
            interactiveDialog.setStep(stepIdx, 3, useSelfPic);
            interactiveDialog.setOnNextListener(() -> {
                startCutout();
                // While the dialog covers the screen, touches it does not consume are dispatched
                // to mainContainer, so the user can still act on the editor beneath.
                interactiveDialog.setTouchListener(mainContainer, new InteractiveDialog.OnUnConsumeListener() {
                    @Override
                    public boolean onUnConsume(MotionEvent event) {
                        boolean flag = mainContainer.dispatchTouchEvent(event);
                        Log.e(TAG, "onUnConsume: " + event.getX() + ", " + event.getY() + "/" + flag);
                        return flag;
                    }
                });

                pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        // 这里是抠图结束后的引导
                        interactiveDialog.dismiss();
                        startSaveProcess();
                        Analytics.logEvent("编辑页面", "交互式教程_多图层_步骤三_点击抠图确定");
                    }
                };
            });
        };
    }

    /**
     * Render thread, after CutoutActivity returns. It uploads the cutout bitmap as a texture and
     * makes it the mask. The old mask FBO and texture move into EditorState's previous slots and
     * an erase step is pushed, so undo brings back the pre-cutout mask. In the cutout tutorial it
     * then runs the pending step on the UI thread.
     */
    private void onAutoMaskApplied(Bitmap bitmap) {

        try {
            int texId = GpuTextureUtils.loadTexture(bitmap, -1, true);
            EditorState state = EditorState.instance;
            state.prevFbo = maskFbo;
            maskFbo = new FboRenderer();
            // Chained assignment: prevMaskTexture and bak both receive the outgoing mask id before
            // it is replaced.
            int bak = state.prevMaskTexture = state.maskTexture;
            state.maskTexture = texId;
            state.pushEraseStep(state.prevFbo, maskFbo, bak, texId);

            surfaceView.requestRender(surfaceTexture);

            if (interactive != null) {
                if (interactive.id == 7) {
                    if (pendingAction != null) {
                        ThreadUtil.runOnUi(this::runPendingAction);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onAutoSuccess: ", e);
        }
    }

    /**
     * Same mask swap as onAutoMaskApplied, used for segmentation results. Afterwards
     * pendingCallback runs on the UI thread and advances a tutorial only if a step is pending.
     */
    private void onAutoResultApplied(Bitmap bitmap) {

        try {
            int texId = GpuTextureUtils.loadTexture(bitmap, -1, true);
            EditorState state = EditorState.instance;
            state.prevFbo = maskFbo;
            maskFbo = new FboRenderer();
            int bak = state.prevMaskTexture = state.maskTexture;
            state.maskTexture = texId;
            state.pushEraseStep(state.prevFbo, maskFbo, bak, texId);

            surfaceView.requestRender(surfaceTexture);

            ThreadUtil.runOnUi(this::pendingCallback);
        } catch (Exception e) {
            Log.e(TAG, "onAutoSuccess: ", e);
        }
    }

    boolean useSelfPic = false; // 是否使用自拍照

    /**
     * Installs the stroke state machine, pinch zoom, the four sliders, the compare button and the
     * three EditorState history listeners. It is called from initSubviews, after imageRect and
     * both bitmaps exist, because these handlers read them.
     */
    private void setupTouchListeners() {
        touchPointView.doubleTouchListener = new TouchEraserView.OnDoubleTouchListener() {
            @Override
            public void onDoubleDown() {
                // A second finger ends drawing. The magnifier hides, and once the current stroke's
                // first frame exists, its commit is queued. The wait runs on a background thread
                // so the UI thread does not block on the latch.
                if (magnifierLayout.getVisibility() == View.VISIBLE) {
                    magnifierLayout.setVisibility(View.INVISIBLE);
                }
                ThreadUtil.runBackground(() -> {
                    try {
                        if (renderSync != null) {
                            renderSync.touchLatch.await();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    runOnUiThread(() -> {
                        // touching true here means a finger went down without moving, so there is
                        // no stroke to commit.
                        if (!touching) {
                            surfaceView.queueEvent(this::commitDoubleDown);
                        }
                    });
                });

            }

            // Render thread: the same commit that follows a lift in onTouchUp. len is only logged;
            // both points come from onTouchMove.
            private void commitDoubleDown() {
                double len = Math.pow(
                        Math.pow(touchDownPoint.x - lastTouchPoint.x, 2) + Math.pow(touchDownPoint.y - lastTouchPoint.y, 2)
                        , 0.5);
                Log.e(TAG, "onDoubleDown: " + touchDownPoint.toString() + lastTouchPoint.toString() + len);

                doubleTapPending = true;
                eraseRenderer.clearPoints();
                surfaceView.requestRender(surfaceTexture);
            }

            @Override
            public void onDoubleUp() {
                // Clearing the anchors makes the next pinch start from its own first finger
                // positions.
                Logger.log(TAG, "onDoubleUp: !!!");
                menuContainer1.setVisibility(View.VISIBLE);
                magnifierLayout.setVisibility(View.INVISIBLE);

                setAnchors(null, null);
            }

            PointF anchorA, anchorB;

            public void setAnchors(PointF a, PointF b) {
                this.anchorA = a;
                this.anchorB = b;
            }

            @Override
            public TouchEraserView.AffineResult onDoubleAffine(float tdx, float tdy,
                                                               float ddx, float ddy,
                                                               PointF p1, PointF p2) {

                // Pinch step, compared with the fingers of the previous call. ratio is the change
                // in finger distance and the midpoint shift is the pan: fingers 100 px apart
                // moving to 110 px give ratio 1.1. On the first call of a pinch the anchors are
                // the current fingers, so ratio is 1 and the shift is 0.
                if (anchorA == null) {
                    setAnchors(p1, p2);
                }

                double len = PointUtil.distance(p1, p2);
                double intialLen = PointUtil.distance(anchorA, anchorB);
                float ratio = (float) (len / intialLen);
                PointF af = PointUtil.midpoint(anchorA, anchorB);
                PointF cur = PointUtil.midpoint(p1, p2);

                // 缩放超出范围时不再继续向外缩放
                boolean shouldScale = true;

                // The zoom read back by MatrixUtil.decompose from baseMatrix and drawMatrix is
                // capped: beyond 20× only shrinking is allowed and below 0.1× only growing.
                // Panning is still applied in both cases.
                MatrixUtil.Transform rectInfo = MatrixUtil.decompose(
                        baseMatrix, drawMatrix, sourceBitmap.getWidth(), sourceBitmap.getHeight()
                );

                if (rectInfo != null) {
                    if (rectInfo.scale > 20 || rectInfo.scale < 0.1) {
                        if (rectInfo.scale > 20 && ratio > 1) {
                            shouldScale = false;
                        }
                        if (rectInfo.scale < 0.1 && ratio < 1) {
                            shouldScale = false;
                        }
                        Logger.log(TAG, "onDoubleAffine: " + "不能再缩放了" + rectInfo.scale);
                    }
                }

                {
                    if (shouldScale) {
                        // Scaling about the previous midpoint and then translating by the
                        // midpoint's movement keeps the content under the fingers following them.
                        drawMatrix.postScale(ratio, ratio, af.x, af.y);
                    }
                    drawMatrix.postTranslate(cur.x - af.x, cur.y - af.y);

                    binding.matrixImageView.setImageMatrix(drawMatrix);
                }

                // The views are not handed drawMatrix itself. The scale and translation decomposed
                // from it are applied to the surface, restore and background views, which thus
                // follow the matrix image that is otherwise shown only while compare is held.
                rectInfo = MatrixUtil.decompose(
                        baseMatrix, drawMatrix, sourceBitmap.getWidth(), sourceBitmap.getHeight()
                );

                if (rectInfo != null) {
                    applyZoom((float) rectInfo.scale);
                    applyTranslation((float) rectInfo.translateX, (float) rectInfo.translateY);
                }

                // The current fingers become the anchors for the next increment.
                setAnchors(p1, p2);

                return new TouchEraserView.AffineResult();
            }
        };

        touchPointView.singleTouchListener = new TouchEraserView.OnSingleTouchListener() {

            @Override
            public void onTouchDown(PointF fingerTouchPoint) {
                // A touch starts as "not yet a stroke". The ring and dot appear at the finger, and
                // drawing waits for the first move.
                touching = true;
                Logger.log(TAG, "onTouchEvent: Down=" + fingerTouchPoint.x + ", " + fingerTouchPoint.y);

                setOffsetViewsHidden(false);
                updateOffsetViews(fingerTouchPoint.x, fingerTouchPoint.y);
                updateMagnifierPosition(fingerTouchPoint);
            }

            @Override
            public void onTouchUp(PointF position) {

                magnifierLayout.setVisibility(View.INVISIBLE);
                menuContainer1.setVisibility(View.VISIBLE);

                // Any pending tutorial step runs on each lift.
                if (pendingAction != null) {
                    pendingAction.run();
                }

                // Waits on a background thread for the stroke's first frame. It then goes to the
                // UI thread only to queue GL work, so the UI thread never blocks on the latch.
                // touching is still true when no move came, so no stroke was started.
                if (!touching) ThreadUtil.runBackground(() -> {
                    try {
                        renderSync.touchLatch.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    runOnUiThread(() -> {
                        surfaceView.queueEvent(() -> {
                            doubleTapPending = true;
                            eraseRenderer.clearPoints();
                            surfaceView.requestRender(surfaceTexture);
                        });
                    });
                });

                // In tutorial id 5 a lift is logged as an erase or a restore, depending on the
                // selected mode.
                if (interactive != null) {
                    if (interactive.id == 5) {
                        if (eraseBtn.isSelected()) {
                            Analytics.logEvent("编辑页面", "交互式教程_橡皮擦_步骤二_擦除贴纸");
                        } else {
                            Analytics.logEvent("编辑页面", "交互式教程_橡皮擦_步骤二_恢复擦除");
                        }
                    }
                }
            }

            @Override
            public void onTouchMove(PointF position) {
                // The first move after a touch down starts the stroke; later moves only add
                // points.
                if (touching) {
                    touching = false;
                    if (menuContainer1.getVisibility() == View.VISIBLE) {
                        menuContainer1.setVisibility(View.INVISIBLE);
                    }
                    if (MagnifierLayout.enabled && magnifierLayout.getVisibility() != View.VISIBLE) {
                        magnifierLayout.setVisibility(View.VISIBLE);
                    }
                    setOffsetViewsHidden(false);
                    // The stroke's start is this first moved position, not the touch-down
                    // position.
                    touchDownPoint = position;
                    lastTouchPoint = position;
                    updateOffsetViews(position.x, position.y);
                    updateMagnifierPosition(position);

                    // A new stroke starts only when none exists or the previous one is committed.
                    // While a commit is still pending, the start waits for a later move rather than
                    // mixing into the old stroke.
                    if (renderSync == null || renderSync.isDoubleDrawn()) {
                        renderSync = new RenderSync();
                        surfaceView.queueEvent(() -> {
                            drawTouch(position);
                        });
                    } else {
                        touching = true;
                        return;
                    }
                }

                Logger.log(TAG, "onTouchEvent: Move=" + position.x + ", " + position.y);
                lastTouchPoint = position;
                updateOffsetViews(position.x, position.y);
                updateMagnifierPosition(position);

                // Points are added only once the stroke's first frame exists and before it is
                // committed, so they never join a finished stroke or race its first point.
                if (renderSync != null && renderSync.isTouchDrawn() && !renderSync.isDoubleDrawn()) {
                    surfaceView.queueEvent(() -> {
                        moveTouch(position);
                    });
                }
            }
        };

        // Default 20 equals the 0.035 width fraction used by setupGlParams(true) and initSubviews.
        radiusSeekBar.setProgress(20);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (adjustHint.getVisibility() != View.VISIBLE) {
                    adjustHint.setVisibility(View.VISIBLE);
                }
                adjustHint.setText(getString(R.string.Size) + ":" + seekBar.getProgress());

                // Brush radius as a fraction of image width, progress/800 + 0.01: progress 0 gives
                // 0.01, 20 gives 0.035 and 80 gives 0.11.
                float ratio01 = progress / 800.f + 0.01f;
                offsetBigView.setRadius((int) (ratio01 * imageRect.width));
                if (magnifierLayout != null) {
                    float fator = MagnifierLayout.zoomFactor;
                    // Above half of the bar, the magnifier ring is sized with factor 1 instead of
                    // MagnifierLayout.zoomFactor. applyRadius, initSubviews and drawTouch use the
                    // same rule.
                    if (radiusSeekBar.getProgress() > radiusSeekBar.getMax() / 2) {
                        fator = 1;
                    }
                    magnifierLayout.setOffsetBigViewRadius((int) (fator * imageRect.width * ratio01));
                }
                // Re-centres the ring on the dot's current centre, so the resized ring stays in
                // place.
                updateOffsetViews(offsetSmallView.getLeft() + offsetSmallView.getWidth() / 2,
                        offsetSmallView.getTop() + offsetSmallView.getHeight() / 2);

                float dx = ratio01 * imageRect.width;
                // The renderer radius is relative to the surface width: a 1000 px fit in an 800 px
                // surface at progress 20 gives 35 / 800 ≈ 0.044.
                float ratio = dx / surfaceView.getWidth();
                surfaceView.queueEvent(() -> {
                    eraseRenderer.setRadius(ratio);
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.e(TAG, "v-onProgressChange: " + seekBar.getProgress());
                setOffsetViewsHidden(false);
                adjustHint.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e(TAG, "v-onStopTrackingTouch: ");
                // Reapplies the selected mode to the renderer when the drag ends.
                surfaceView.queueEvent(() -> eraseRenderer.setMode(eraseBtn.isSelected() ? 0 : 1));
                adjustHint.setVisibility(View.GONE);
            }
        });

        offsetSeekBar.setProgress(0);
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (adjustHint.getVisibility() != View.VISIBLE) {
                    adjustHint.setVisibility(View.VISIBLE);
                }
                adjustHint.setText(getString(R.string.Offset) + ":" + seekBar.getProgress());

                // Offset as a share of image height: progress 25 gives 0.05 × height and progress
                // 100 gives 0.2 × height.
                float dy = 0.2f * (seekBar.getProgress() / 100.f);
                offsetDistance = dy * imageRect.height;

                updateOffsetViews(offsetSmallView.getLeft() + offsetSmallView.getWidth() / 2,
                        offsetSmallView.getTop() + offsetSmallView.getHeight() / 2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setOffsetViewsHidden(false);
                offsetBigView.postInvalidate();
                adjustHint.setVisibility(View.VISIBLE);

                Analytics.logEvent("橡皮擦", "偏移", "点击");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                adjustHint.setVisibility(View.GONE);
            }
        });

        // While held, shows the unedited source under the current zoom (matrixImageView) and hides
        // the restore overlay. On release or cancel it hides it again and brings the overlay back
        // only if the binding's restoreButton is selected. Returning true keeps the whole gesture
        // on this view.
        ivCompare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    binding.matrixImageView.setVisibility(View.VISIBLE);
                    binding.restoreImageView.setVisibility(View.INVISIBLE);
                } else {
                    binding.matrixImageView.setVisibility(View.INVISIBLE);
                    if (binding.restoreButton.isSelected()) {
                        binding.restoreImageView.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }
        });

        // These listeners run their work on the render thread. Redo and undo make the step's
        // texture the current mask and its FBO the draw target, then render. When a step recorded
        // no previous FBO, undo creates a fresh one so onDrawFrame still has a target to bind.
        EditorState.instance.eraseHistoryListener = new EditorState.HistoryListener() {
            @Override
            public void onRedo(MaskStep cmd) {
                surfaceView.queueEvent(() -> {
                    EditorState.instance.maskTexture = cmd.redoTexture;
                    maskFbo = cmd.redoFbo;
                    surfaceView.requestRender(surfaceTexture);
                });
            }

            @Override
            public void onUndo(MaskStep cmd) {
                surfaceView.queueEvent(() -> {
                    EditorState.instance.maskTexture = cmd.undoTexture;
                    Log.e(TAG, "onUndo: " + cmd.undoTexture);
                    maskFbo = cmd.undoFbo;
                    if (maskFbo == null) {
                        maskFbo = new FboRenderer();
                    }
                    surfaceView.requestRender(surfaceTexture);
                });
            }
        };

        // Same texture and FBO swap for restore steps.
        EditorState.instance.restoreHistoryListener = new EditorState.HistoryListener() {
            @Override
            public void onRedo(MaskStep cmd) {
                surfaceView.queueEvent(() -> {
                    EditorState.instance.maskTexture = cmd.redoTexture;
                    maskFbo = cmd.redoFbo;
                    surfaceView.requestRender(surfaceTexture);
                });
            }

            @Override
            public void onUndo(MaskStep cmd) {
                Log.e(TAG, "onUndo: " + cmd.undoTexture + "," + cmd.redoTexture);
                surfaceView.queueEvent(() -> {
                    EditorState.instance.maskTexture = cmd.undoTexture;
                    maskFbo = cmd.undoFbo;
                    if (maskFbo == null) {
                        maskFbo = new FboRenderer();
                    }
                    surfaceView.requestRender(surfaceTexture);
                });
            }
        };

        // Same texture and FBO swap for reverse steps.
        EditorState.instance.reverseHistoryListener = new EditorState.HistoryListener() {
            @Override
            public void onRedo(MaskStep cmd) {
                surfaceView.queueEvent(() -> {
                    EditorState.instance.maskTexture = cmd.redoTexture;
                    maskFbo = cmd.redoFbo;
                    surfaceView.requestRender(surfaceTexture);
                });
            }

            @Override
            public void onUndo(MaskStep cmd) {
                surfaceView.queueEvent(() -> {
                    EditorState.instance.maskTexture = cmd.undoTexture;
                    maskFbo = cmd.undoFbo;
                    if (maskFbo == null) {
                        maskFbo = new FboRenderer();
                    }
                    surfaceView.requestRender(surfaceTexture);
                });
            }
        };

        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags count, so progress set from code does not reach the renderer.
                if (!fromUser) return;

                if (adjustHint.getVisibility() != View.VISIBLE) {
                    adjustHint.setVisibility(View.VISIBLE);
                }
                adjustHint.setText(getString(R.string.Opacity) + ":" + seekBar.getProgress());

                // The 0..100 slider maps to 0..1, and easeOpacity then lifts the low end.
                float opacity = seekBar.getProgress() / 100.0f;
                float eased = easeOpacity(opacity, 0.3f, 0.2f);

                offsetBigView.setOpacity(eased);
                if (magnifierLayout != null) {
                    magnifierLayout.getOffsetBigView().setOpacity(eased);
                }

                // Stored and applied on the render thread, where setupGlParams reads brushOpacity
                // back for a new surface.
                surfaceView.queueEvent(() -> {
                    brushOpacity = eased;
                    eraseRenderer.setOpacity(eased);
                    surfaceView.requestRender(surfaceTexture);
                });
            }

            // 低于阈值时用三次曲线平滑映射到 [minValue, threshold]
            private float easeOpacity(float opacity, float threshold, float minValue) {
                // Above the threshold the value passes through unchanged.
                if (opacity > threshold) {
                    return opacity;
                }
                // With threshold 0.3 and minimum 0.2, t = 0 gives 0.2 and t = 1 gives 0.3, with
                // slope 1 in opacity, so the curve meets the identity smoothly. For example,
                // opacity 0.15 (t = 0.5) gives 0.1 × 0.125 + 0 × 0.25 + 0.2 = 0.2125.
                float t = opacity / threshold;
                return ((minValue * 2.0f - threshold) * t + (2.0f * threshold - 3.0f * minValue)) * t * t + minValue;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Analytics.logEvent("橡皮擦", "不透明度", "点击");
                setOffsetViewsHidden(false);
                adjustHint.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                adjustHint.setVisibility(View.GONE);
            }
        });


        hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Like opacity, only user drags count; hardness is the slider over 100 with no
                // easing, previewed on both rings.
                if (!fromUser) return;

                if (adjustHint.getVisibility() != View.VISIBLE) {
                    adjustHint.setVisibility(View.VISIBLE);
                }

                adjustHint.setText(getString(R.string.Hardness) + ":" + seekBar.getProgress());

                float hardness = seekBar.getProgress() / 100.0f;
                offsetBigView.setHardness(hardness);
                if (magnifierLayout != null) {

                    magnifierLayout.getOffsetBigView().setHardness(hardness);
                }
                surfaceView.queueEvent(() -> {
                    brushHardness = hardness;
                    eraseRenderer.setHardness(hardness);
                    surfaceView.requestRender(surfaceTexture);
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setOffsetViewsHidden(false);
                Analytics.logEvent("橡皮擦", "硬度", "点击");
                adjustHint.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                adjustHint.setVisibility(View.GONE);
            }


        });
    }

    /**
     * Reads the tutorial extras into interactive, stepIdx and useSelfPic. For ids 1, 5 and 7 it
     * opens the InteractiveDialog at the first step and chains later steps through the dialog's
     * next listeners and pendingAction. Without a known tutorial it only offers the tutorial tab,
     * which setTutorialTabVisible limits by a stored count. It runs in initViews before the images
     * load, so the chained steps act later on user input.
     */
    private void handleInteractive() {
        int interactiveId = getIntent().getIntExtra("interactiveId", 0);
        stepIdx = getIntent().getIntExtra("stepIdx", 0);
        useSelfPic = getIntent().getBooleanExtra("isUseSelfPic", false);
        Interactive interactive = InteractiveManager.getInstance().getInteractive(interactiveId);
        if (interactive == null) {
            // 打开Tab
            setTutorialTabVisible(true, false);
            return;
        }
        this.interactive = interactive;
        // Auto tutorial (id 1): only step 1 opens a dialog here. Closing it leaves the screen, and
        // next goes to setupAutoStep.
        if (interactive.id == 1) {
            if (stepIdx == 1) {
                InteractiveDialog interactiveDialog = new InteractiveDialog(this, interactive);
                interactiveDialog.setStep(stepIdx, 1, useSelfPic);
                interactiveDialog.setOnCloseListener(() -> {
                    finishTutorial(interactiveDialog);
                });
                interactiveDialog.setOnNextListener(() -> setupAutoStep(interactiveDialog, interactive, interactiveId));
                interactiveDialog.show();
            }
        }
        // Eraser tutorial (id 5): step 2 shows at once with touches passed through. The first lift
        // runs pendingAction, which clears itself and shows step 3. That step's next shows step 4,
        // whose next button does nothing.
        if (interactive.id == 5) {
            setTutorialTabVisible(true, true);

            InteractiveDialog interactiveDialog = new InteractiveDialog(this, interactive);
            interactiveDialog.setStep(1, 2, useSelfPic);
            stepIdx = 1;

            interactiveDialog.show();
            interactiveDialog.setTouchListener(mainContainer, new InteractiveDialog.OnUnConsumeListener() {
                @Override
                public boolean onUnConsume(MotionEvent event) {
                    boolean flag = mainContainer.dispatchTouchEvent(event);
                    Log.e(TAG, "onUnConsume: " + event.getX() + ", " + event.getY() + "/" + flag);
                    return flag;
                }
            });
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    pendingAction = null;
                    interactiveDialog.setStep(stepIdx, 3, useSelfPic);
                    interactiveDialog.setTouchListener(mainContainer, new InteractiveDialog.OnUnConsumeListener() {
                        @Override
                        public boolean onUnConsume(MotionEvent event) {
                            boolean flag = mainContainer.dispatchTouchEvent(event);
                            Log.e(TAG, "onUnConsume:0 " + event.getX() + ", " + event.getY() + "/" + flag);
                            return flag;
                        }
                    });

                    interactiveDialog.setOnNextListener(() -> {
                        interactiveDialog.setStep(stepIdx, 4, useSelfPic);
                        interactiveDialog.setTouchListener(mainContainer, new InteractiveDialog.OnUnConsumeListener() {
                            @Override
                            public boolean onUnConsume(MotionEvent event) {
                                boolean flag = mainContainer.dispatchTouchEvent(event);
                                Log.e(TAG, "onUnConsume:1 " + event.getX() + ", " + event.getY() + "/" + flag);
                                return flag;
                            }
                        });

                        interactiveDialog.setOnNextListener(() -> {
                        });
                    });
                }
            };
        }

        // Cutout tutorial (id 7) opens at step 1; next runs startCutoutTutorial.
        if (interactive.id == 7) {
            InteractiveDialog interactiveDialog = new InteractiveDialog(this, interactive);
            interactiveDialog.setStep(1, 1, useSelfPic);
            interactiveDialog.show();
            interactiveDialog.setOnNextListener(() -> {
                startCutoutTutorial(interactiveDialog, interactive);
            });
        }
    }

    /**
     * With the user's own photo, the real auto flow runs, and pendingAction moves the tutorial on
     * once the result is applied through pendingCallback. Otherwise a preset cutout image is
     * decoded off the UI thread at the source bitmap's size and handed to onAutoLoaded on the
     * render thread.
     */
    private void setupAutoStep(InteractiveDialog interactiveDialog, Interactive interactive, int interactiveId) {
        pendingAction = null;
        if (useSelfPic) {
            long st = System.currentTimeMillis();
            ImageView button = findViewById(R.id.autoBtn);
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    onTutorialNext(interactiveDialog);
                }
            };

            showAutoModeDialog();
        } else {
            LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            loadingDialog.setCancelable(false);
            long st = System.currentTimeMillis();
            ThreadUtil.runBackground(() -> {
                String autoCutoutPath = getAutoCutoutPath(interactive, interactiveId);
                Bitmap cutoutBitmap = BitmapUtil.decodeScaled(autoCutoutPath, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                surfaceView.queueEvent(() -> {
                    onAutoLoaded(cutoutBitmap, st, loadingDialog, interactiveDialog);
                });
            });
        }

        Analytics.logEvent("编辑页面", "交互式教程_多图层_步骤二_点击Auto");
    }

    /**
     * Posted from onAutoMaskApplied, which has already checked that pendingAction is non-null.
     */
    private void runPendingAction() {
        pendingAction.run();
    }

    /**
     * Render thread. It uploads the preset image and makes it the source texture, then keeps the
     * loading dialog up for at least 1.5 s from autoStartAt. Back on the UI thread it plays the
     * save animation over tabContent and moves the dialog to step 2, whose next button saves.
     */
    private void onAutoLoaded(Bitmap autoBitmap,
                              long autoStartAt,
                              LoadingDialog loadingDialog,
                              InteractiveDialog interactiveDialog) {
        try {
            int texId = GpuTextureUtils.loadTexture(autoBitmap,
                    -1, true);
            EditorState.instance.sourceTexture = texId;
            long consumedTime = System.currentTimeMillis() - autoStartAt;

            // 至少等待 1.5 秒
            long delay = 1500L;
            // Example: 400 ms of loading leaves a 1100 ms delay; 2000 ms leaves 1 ms.
            if (consumedTime > delay) {
                delay = 1;
            } else {
                delay = delay - consumedTime;
            }

            ThreadUtil.runOnUiDelayed(() -> {
                surfaceView.requestRender(surfaceTexture);
                loadingDialog.dismiss();
                {
                    AnimationHelper animHelper;
                    // 开启特效
                    animHelper = new AnimationHelper(this);
                    animHelper.setAnimation("interactive/perfectme_save", 42, true);

                    ViewGroup.LayoutParams layoutParams;
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // 这里手动设置
                    layoutParams.width = tabContent.getWidth();
                    layoutParams.height = tabContent.getHeight();
                    tabContent.addView(animHelper, layoutParams);

                    animHelper.play();
                    interactiveDialog.setStep(stepIdx, 2, useSelfPic);
                    interactiveDialog.setOnNextListener(() -> {
                        onSaveTutorialDone(interactiveDialog);
                    });
                }

            }, delay);
        } catch (Exception e) {
            Log.e(TAG, "onAutoSuccess: ", e);
            ThreadUtil.runOnUi(loadingDialog::dismiss);
        }
    }

    /**
     * Last step of the preset auto tutorial: closes the dialog and runs the normal save.
     */
    private void onSaveTutorialDone(InteractiveDialog interactiveDialog) {
        interactiveDialog.dismiss();
        startSaveProcess();
        Analytics.logEvent("编辑页面", "交互式教程_多图层_步骤二_点击橡皮擦确定");
    }

    /**
     * Reached through pendingAction after a self-photo auto result; the animation and dialog
     * changes are posted to the UI thread.
     */
    private void onTutorialNext(InteractiveDialog interactiveDialog) {
        ThreadUtil.runOnUi(() -> {
            showSaveAnimation(interactiveDialog);
        });
    }

    /**
     * Adds the animation view sized to tabContent's current size, shows the tab and moves the
     * dialog to step 3. The next lift runs pendingAction, which clears itself and shows step 4;
     * that step's next closes the dialog and saves.
     */
    private void showSaveAnimation(InteractiveDialog interactiveDialog) {
        AnimationHelper animHelper;
        // 开启特效
        animHelper = new AnimationHelper(this);
        animHelper.setAnimation("interactive/perfectme_save", 42, true);

        ViewGroup.LayoutParams layoutParams;
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 这里手动设置
        layoutParams.width = tabContent.getWidth();
        layoutParams.height = tabContent.getHeight();
        tabContent.addView(animHelper, layoutParams);

        animHelper.play();
        setTutorialTabVisible(true, true);
        interactiveDialog.setStep(stepIdx, 3, useSelfPic);
        interactiveDialog.setTouchListener(mainContainer, new InteractiveDialog.OnUnConsumeListener() {
            @Override
            public boolean onUnConsume(MotionEvent event) {
                boolean flag = mainContainer.dispatchTouchEvent(event);
                Log.e(TAG, "onUnConsume:0 " + event.getX() + ", " + event.getY() + "/" + flag);
                return flag;
            }
        });
        pendingAction = new Runnable() {
            @Override
            public void run() {
                pendingAction = null;
                interactiveDialog.setStep(stepIdx, 4, useSelfPic);
                interactiveDialog.setTouchListener(mainContainer, new InteractiveDialog.OnUnConsumeListener() {
                    @Override
                    public boolean onUnConsume(MotionEvent event) {
                        boolean flag = mainContainer.dispatchTouchEvent(event);
                        Log.e(TAG, "onUnConsume:1 " + event.getX() + ", " + event.getY() + "/" + flag);
                        return flag;
                    }
                });

                interactiveDialog.setOnNextListener(() -> {
                    interactiveDialog.dismiss();
                    startSaveProcess();
                    Analytics.logEvent("编辑页面", "交互式教程_多图层_步骤三_点击橡皮擦确定");

                });
            }
        };
    }

    /**
     * Closing the tutorial dialog leaves the editor as well.
     */
    private void finishTutorial(InteractiveDialog interactiveDialog) {
        interactiveDialog.dismiss();
        finish();
    }

    /**
     * Click handler of the acknowledge text; hides the whole restore hint.
     */
    private void hideRestoreTip(View view) {
        binding.restoreHintLayout.setVisibility(View.GONE);
    }

    /**
     * Called 2 s after the restore hint appears. Only then is the acknowledge text shown and
     * wired, and it is the only way the hint closes.
     */
    private void showEraseTip() {
        if (binding != null) {
            binding.restoreKnowTextView.setVisibility(View.VISIBLE);

            binding.restoreKnowTextView.setOnClickListener(this::hideRestoreTip);
        }
    }

    /**
     * drawMatrix maps sourceBitmap onto the screen at the current zoom and pan, and baseMatrix
     * holds its value before any pinch. Both are set in initSubviews, and resetTransforms copies
     * base back into draw. centerPoint is the surface centre in screen coordinates, the pivot of
     * the initial scale and rotation.
     */
    Matrix baseMatrix = new Matrix();
    Matrix drawMatrix = new Matrix();
    PointF centerPoint = new PointF();

    /**
     * Applies one uniform scale to the surface, background and restore views, then tells the
     * renderer. Values under 0.1 are raised to 0.1. NaN passes that clamp, since comparisons with
     * it are false, so NaN, infinity and non-positive values are caught by the next check and
     * become 1.
     */
    private void applyZoom(float scale) {
        touchPointView.minScale = 0.1f;
        scale = scale < 0.1f ? 0.1f : scale;


        if (Float.isNaN(scale) || Float.isInfinite(scale) || scale <= 0) {
            scale = 1;
        }

        surfaceView.setScaleX(scale);
        surfaceView.setScaleY(scale);
        backImageView.setScaleX(scale);
        backImageView.setScaleY(scale);
        binding.restoreImageView.setScaleX(scale);
        binding.restoreImageView.setScaleY(scale);

        surfaceView.queueEvent(this::refreshScaleGl);
    }

    private void updateRadiusGl(float ratioW) {
        eraseRenderer.setRadius(ratioW);
    }

    /**
     * Does from code what dragging the radius bar does. Progress 50 gives 0.0725 of the image
     * width, both for the rings and for the renderer.
     */
    private void applyRadius(int progress) {
        radiusSeekBar.setProgress(progress);
        float ratio01 = progress / 800.f + 0.01f;
        offsetBigView.setRadius((int) (imageRect.width * ratio01));
        if (magnifierLayout != null) {
            float fator = MagnifierLayout.zoomFactor;
            if (radiusSeekBar.getProgress() > radiusSeekBar.getMax() / 2) {
                fator = 1;
            }
            magnifierLayout.setOffsetBigViewRadius((int) (fator * imageRect.width * ratio01));
        }
        updateOffsetViews(offsetSmallView.getLeft() + offsetSmallView.getWidth() / 2,
                offsetSmallView.getTop() + offsetSmallView.getHeight() / 2);

        float ratio = imageRect.width * ratio01 / surfaceView.getWidth();
        surfaceView.queueEvent(() -> updateRadiusGl(ratio));
    }

    private void setOffsetViewsHidden(boolean hide) {
        if (hide) {
            offsetBigView.setVisibility(View.INVISIBLE);
            offsetSmallView.setVisibility(View.INVISIBLE);
        } else {
            offsetBigView.setVisibility(View.VISIBLE);
            offsetSmallView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * UI thread, after the bitmaps are decoded and the GL surface exists. It places the background
     * at projectRect and the surface and restore overlay at cropRect offset by projectRect. It
     * builds the matrix that maps sourceBitmap onto that rectangle and sets rotation and pivots.
     * Finally it queues initGlResources 48 ms later and installs the touch handlers.
     */
    private void initSubviews() {
        binding.debugTextView.setVisibility(View.GONE);


        // Loading can finish after the user has left; nothing is laid out then.
        if (isDestroyed() || isFinishing()) {
            return;
        }

        FrameLayout.LayoutParams backParams = (FrameLayout.LayoutParams) backImageView.getLayoutParams();
        backParams.leftMargin = projectRect.xInt();
        backParams.topMargin = projectRect.yInt();
        backParams.width = projectRect.wInt();
        backParams.height = projectRect.hInt();
        backImageView.setLayoutParams(backParams);

        binding.restoreImageView.setImageBitmap(sourceBitmap);
        // The restore overlay shows the original source at 30% alpha as a guide.
        binding.restoreImageView.setAlpha(0.3f);
        backImageView.setImageBitmap(projectBitmap);
        binding.matrixImageView.setImageBitmap(sourceBitmap);

        // 初始化智能按钮
        ivSmartSwitch.setSelected(PrefsManager.getInstance()
                .getCommonPrefs()
                .getBoolean("EraserSmartSwitch", true));

        // cropRect is relative to the project image, so projectRect's origin is added: a project
        // at (40, 200) and a crop at (100, 150) put the surface at (140, 350).
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cropRect.wInt(), cropRect.hInt());
        params.leftMargin = cropRect.xInt() + projectRect.xInt();
        params.topMargin = cropRect.yInt() + projectRect.yInt();
        surfaceView.setLayoutParams(params);
        binding.restoreImageView.setLayoutParams(params);

        PointF sourceBitmapCenter = new PointF(sourceBitmap.getWidth() / 2.f,
                sourceBitmap.getHeight() / 2.f);
        PointF sourceParamsCenter = new PointF(params.leftMargin + params.width / 2.f,
                params.topMargin + params.height / 2.f);

        centerPoint.set(sourceParamsCenter);
        {
            // Centre the bitmap on the surface rect, scale each axis to fill it, then rotate by
            // the layer rotation about the same centre. For example, a 1000×800 bitmap in a
            // 500×400 rect is scaled by 0.5 on both axes. The result is the no-zoom state saved in
            // baseMatrix.
            drawMatrix.postTranslate(sourceParamsCenter.x - sourceBitmapCenter.x,
                    sourceParamsCenter.y - sourceBitmapCenter.y);
            float ratioX = params.width / (float) (sourceBitmap.getWidth());
            float ratioY = params.height / (float) (sourceBitmap.getHeight());
            drawMatrix.postScale(ratioX, ratioY, centerPoint.x, centerPoint.y);
            drawMatrix.postRotate(rotation, centerPoint.x, centerPoint.y);
            binding.matrixImageView.setImageMatrix(drawMatrix);

            baseMatrix.set(drawMatrix);
        }

        surfaceView.setRotation(rotation);
        binding.restoreImageView.setRotation(rotation);
        // The background pivot at the crop centre, in its own coordinates, is the same screen
        // point as the surface view's default centre pivot, so zooming both views keeps them
        // aligned. convertToBackground inverts this pivot.
        backImageView.setPivotX(cropRect.width / 2.f + cropRect.x);
        backImageView.setPivotY(cropRect.height / 2.f + cropRect.y);
        Log.e(TAG, "initSubviews: " + "修改了backImageView的锚点");
        // Initial ring radius of 0.035 × image width, matching the radius bar's default of 20.
        offsetBigView.setRadius((int) (imageRect.width * 0.035));
        offsetSmallView.setRadius(DensityUtils.dp2px(3.f));

        if (magnifierLayout != null) {
            float fator = MagnifierLayout.zoomFactor;
            if (radiusSeekBar.getProgress() > radiusSeekBar.getMax() / 2) {
                fator = 1;
            }

            magnifierLayout.setOffsetBigViewRadius((int) (fator * imageRect.width * 0.035));
        }

        // The ring and dot start at the centre of tabContent.
        updateOffsetViews(tabContent.getWidth() / 2.f, tabContent.getHeight() / 2.f);
        // Runs on the render thread after a short delay; its outcome leads either to onLoadFailed
        // or to onSurfaceInitialized.
        surfaceView.queueEventDelayed(this::initGlResources, 48);

        setupTouchListeners();
    }

    /**
     * Render thread. It uploads EditorState's source and mask bitmaps as textures, and -1 from
     * either means failure. On success it sets brush parameters, sizes the surface to cropRect and
     * renders. When the magnifier is enabled it also gives the magnifier filters the image, view
     * and background aspect ratios plus the rotation. Finally it schedules onSurfaceInitialized
     * one second later.
     */
    private void initGlResources() {
        EditorState.instance.sourceTexture = GpuTextureUtils.loadTexture(
                EditorState.instance.sourceBitmap,
                -1,
                false);
        EditorState.instance.originMaskTexture = GpuTextureUtils.loadTexture(
                EditorState.instance.maskBitmap,
                -1,
                false);
        // The original mask texture is also the starting current and previous mask, so the first
        // undo step has a valid previous texture.
        EditorState.instance.prevMaskTexture = EditorState.instance.maskTexture = EditorState.instance.originMaskTexture;

        if (EditorState.instance.sourceTexture == -1 ||
                EditorState.instance.originMaskTexture == -1) {
            onLoadFailed();
        } else {
            Log.e(TAG, "initSubviews:1 surfaceView" + Thread.currentThread());
            setupGlParams(true);
            surfaceView.onSurfaceTextureSizeChanged(surfaceTexture, cropRect.wInt(), cropRect.hInt());
            surfaceView.requestRender(surfaceTexture);

            if (MagnifierLayout.enabled) {
                magnifierLayout.setBackgroundImageOnGL(projectBitmap);
                float rot = surfaceView.getRotation();
                float srcRatio = sourceBitmap.getWidth() / (float) sourceBitmap.getHeight();
                float dstRatio = surfaceView.getWidth() / (float) surfaceView.getHeight();
                float bgRatio = projectBitmap.getWidth() / (float) projectBitmap.getHeight();
                magnifierLayout.getRotateMagnifierFilter().setImageRatio(srcRatio);
                magnifierLayout.getRotateMagnifierFilter().setViewRatio(dstRatio);
                magnifierLayout.getRotateMagnifierFilter().setRotation(rot);

                magnifierLayout.getShowMagnifierFilter().setImageRatio(srcRatio);
                magnifierLayout.getShowMagnifierFilter().setBackgroundRatio(bgRatio);
                magnifierLayout.getShowMagnifierFilter().setViewRatio((magnifierLayout.getWidth() / (float) magnifierLayout.getHeight()));

            }

            ThreadUtil.runOnUiDelayed(this::onSurfaceInitialized, 1000L);
        }
    }

    /**
     * Background thread. In a normal session it first runs face detection on a copy at most 200 px
     * wide, to decide whether to suggest auto mode. It then decodes the layer and project images
     * at their fitted sizes, loads EditorState, and waits on surfaceReadyLatch before posting
     * initSubviews. A failed decode, a missing mask or the 8 s timeout all end in onLoadFailed.
     */
    private void onSizeLoaded() {
        if (getIntent().getIntExtra("interactiveId", 0) == 0) {
            float cutoutShortSize = imageRect.width;
            // The copy's width is min(imageRect.width, 200), and its height keeps the ratio: a
            // 900×1200 fit gives 200×266.
            if (200 > cutoutShortSize) {
                cutoutShortSize = imageRect.width;
            } else {
                cutoutShortSize = 200;
            }
            float ratio = imageRect.height / imageRect.width;

            int cutoutWidth = (int) cutoutShortSize;
            int cutoutHeight = (int) (cutoutWidth * ratio);

            Bitmap cutoutBitmap = BitmapUtil.decodeScaled(imagePath, cutoutWidth, cutoutHeight);

            long st = System.currentTimeMillis();
            FaceDetector.instance.detect(cutoutBitmap, new FaceDetector.FaceDetectListener() {
                @Override
                public void onFaceDetected(boolean success, int faceCount, List<FaceInfoBean> faces, float probability) {
                    // Only a confident result (probability over 0.8) while the state is still
                    // unknown turns the hint on; anything else sets the state to 2.
                    if (success && probability > 0.8 && autoState == AUTO_STATE_UNKNOWN) {
                        autoState = 1;
                    } else {
                        autoState = 2;
                    }
                    Log.e(TAG, "onFaceDetectListener: " + (System.currentTimeMillis() - st) + " / probability =" + probability);
                }
            });

        }

        sourceBitmap = BitmapUtil.decodeScaled(imagePath, (int) imageRect.width, (int) imageRect.height);
        projectBitmap = BitmapUtil.decodeScaled(projectImagePath, (int) projectRect.width, (int) projectRect.height);

        if (sourceBitmap == null || projectBitmap == null) {
            onLoadFailed();
        } else {
            Log.e(TAG, "resize: " + sourceBitmap.getWidth() + ", " + sourceBitmap.getHeight() +
                    " / " + projectBitmap.getWidth() + ", " + projectBitmap.getHeight() +
                    " / " + imageRect.width + ", " + imageRect.height +
                    " / " + projectRect.width + ", " + projectRect.height);
            EditorState.instance.load(sourceBitmap, projectId);

            // A mask with zero width counts as missing.
            if (EditorState.instance.maskBitmap != null &&
                    EditorState.instance.maskBitmap.getWidth() != 0) {

                try {

                    Logger.log(TAG, "resizeImage: 开始等待" + System.currentTimeMillis());
                    // Blocks this background thread, not the UI thread, until onGLSurfaceCreated
                    // has run.
                    if (surfaceReadyLatch.await(8, TimeUnit.SECONDS)) {
                        Logger.log(TAG, "resizeImage: 结束等待" + System.currentTimeMillis());
                        ThreadUtil.runOnUi(this::initSubviews);
                    } else {
                        onLoadFailed();
                    }

                } catch (InterruptedException e) {
                    onLoadFailed();
                }
            } else {
                onLoadFailed();
            }
        }
    }

    /**
     * Reads only the bounds of both files to get their aspect ratios. Width and height are swapped
     * when BitmapUtil.readRotation reports 90 or 270 degrees: a 3000×4000 file rotated 90 gives a
     * ratio of 4000/3000 ≈ 1.33. Both are fitted into the container's measured size, and a null
     * fit ends in onLoadFailed.
     */
    private void loadImageSizes() {
        BitmapFactory.Options image = new BitmapFactory.Options();
        image.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, image);
        float imageRatio = image.outWidth / (image.outHeight + 0f);
        int degree = BitmapUtil.readRotation(imagePath);

        if (degree % 180 != 0) {
            imageRatio = image.outHeight / (image.outWidth + 0f);
        }


        BitmapFactory.Options project = new BitmapFactory.Options();
        project.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(projectImagePath, project);
        float projectRatio = project.outWidth / (project.outHeight + 0f);

        RectUtils.SizeInfo containerSize = new RectUtils.SizeInfo(container.getWidth(), container.getHeight());
        this.imageRect = RectUtils.fitCenter(containerSize, imageRatio);
        this.projectRect = RectUtils.fitCenter(containerSize, projectRatio);

        if (this.imageRect == null || this.projectRect == null) {
            onLoadFailed();
        } else {
            // Decoding continues on a background thread 160 ms later.
            ThreadUtil.runBackgroundDelayed(this::onSizeLoaded, 160L);
        }
    }

    /**
     * autoState values: 0 unknown, 1 face found (show the hint), 2 decided against.
     */
    private static final int AUTO_STATE_UNKNOWN = 0;

    int autoState = AUTO_STATE_UNKNOWN;

    /**
     * Which path produced the last applied auto result: 1 and 2 portrait, 3 and 4 scene, split by
     * the engine's resultType 0 versus 1 or 2. It is read only for the analytics event logged when
     * done is pressed.
     */
    int resultType;
    /**
     * Token of the latest segmentation request. Callbacks carrying another task are ignored, so an
     * older request cannot overwrite a newer one.
     */
    FaceDetectResult currentTask;

    /**
     * Render thread: clearing the points first keeps a leftover stroke from being drawn in the new
     * mode.
     */
    private void applyRestoreMode() {
        eraseRenderer.clearPoints();

        int mode = 1;
        Log.e(TAG, "onClick: mode=" + mode);
        eraseRenderer.setMode(mode);
    }

    /**
     * Render thread: the render requested here reads the flag and performs the invert.
     */
    private void applyReverseMode() {
        eraseRenderer.clearPoints();
        reversePending = true;

        surfaceView.requestRender(surfaceTexture);
    }

    private void applyEraseMode() {
        eraseRenderer.clearPoints();
        eraseRenderer.setMode(0);
    }

    /**
     * Advances a tutorial only when a step is pending.
     */
    private void pendingCallback() {
        if (pendingAction != null) {
            pendingAction.run();
        }
    }

    /**
     * Render thread, from onDrawFrame with the captured screen. glMode is reset first so only one
     * frame is captured. A null capture reports a memory error, a cancelled dialog drops the
     * result, and a fully transparent capture counts as empty. Scene mode passes a scaled source
     * plus a clipped capture to segmentScene, and portrait mode passes the capture to
     * segmentPortrait. Both callbacks apply the mask through applyResultBitmap.
     */
    private void processAutoMask(Bitmap bmp) {
        glMode = 0;
        if (bmp == null) {
            ThreadUtil.runOnUi(this::onAutoMemoryError);
            return;
        }

        if (autoApplyingDialog != null && autoApplyingDialog.isShowing()) {
            if (BitmapUtil.isTransparent(bmp)) {
                ThreadUtil.runOnUi(() -> onAutoResultEmpty(bmp));
                return;
            }

            currentTask = new FaceDetectResult();
            if (autoMode == 1) {
                // Scaled to the capture's size so both scene inputs have the same dimensions.
                Bitmap npBitmap = Bitmap.createScaledBitmap(
                        sourceBitmap, bmp.getWidth(),
                        bmp.getHeight(),
                        false);

                // 先新建个Bitmap
                Bitmap maskBitmao0 = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);

                if (npBitmap == null || maskBitmao0 == null) {
                    ThreadUtil.runOnUi(() -> onAutoFailed(bmp));
                    return;
                }
                // 将结果裁成圆角矩形遮罩
                if (bmp.getWidth() > 40 && bmp.getHeight() > 40) {
                    Canvas canvas = new Canvas(maskBitmao0);
                    Paint paint = new Paint();
                    paint.setColor(Color.RED);
                    // Captures over 40 px per side are clipped: a red rounded rect from (5, 5) to
                    // (width − 10, height − 10) with radii 20 and 15 is drawn, and SRC_IN then
                    // keeps capture pixels only inside it. For 1080×1920 that is (5, 5) to (1070,
                    // 1910). Smaller captures are used unclipped.
                    RectF rectF = new RectF(5, 5, bmp.getWidth() - 10, bmp.getHeight() - 10);
                    canvas.drawRoundRect(rectF, 20, 15, paint);

                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(bmp, 0, 0, paint);
                } else {
                    maskBitmao0 = bmp;
                }

                // Once a clipped copy replaces it, the original capture is recycled.
                if (maskBitmao0 != bmp) {
                    if (!bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }

                Bitmap maskInput = maskBitmao0;
                SegmentEngine.getInstance().segmentScene(npBitmap, maskInput, currentTask, new SegmentEngine.Callback() {
                    @Override
                    public void onFinish(Bitmap newMaskBitmap, FaceDetectResult task, int resultType) {
                        Log.e(TAG, "onFinish: 0");

                        // A stale request, since the token has changed.
                        if (currentTask != task) {
                            return;
                        }

                        ThreadUtil.runOnUi(() -> {
                            // Cancelled while the engine was working.
                            if (autoApplyingDialog == null || !autoApplyingDialog.isShowing()) {
                                Log.e(TAG, "onFinish: 1");
                                return;
                            }

                            Log.e(TAG, "onFinish: 2");
                            autoApplyingDialog.dismiss();
                            // The clipped input is recycled only after the result has arrived.
                            if (maskInput != null && !maskInput.isRecycled()) {
                                maskInput.recycle();
                            }
                            if (newMaskBitmap == null || newMaskBitmap.isRecycled()) {
                                ToastUtil.show(R.string.Failed_to_detect_Please_try_again_later);
                                return;
                            }

                            Log.e(TAG, "onFinish: 3");
                            applyResultBitmap(newMaskBitmap);

                            // Scene results: engine result 0 maps to 3, and 1 or 2 to 4.
                            if (resultType == 0) {
                                Analytics.logEvent("编辑页面", "橡皮擦_智能_景物_抠图");
                                EraserActivity.this.resultType = 3;
                            } else if (resultType == 1 || resultType == 2) {
                                Analytics.logEvent("编辑页面", "橡皮擦_智能_景物_离线SDK");
                                EraserActivity.this.resultType = 4;
                            }
                        });
                    }
                });
            } else {

                // Portrait path: the capture itself is the input, and the dialog is handed to the
                // engine along with it.
                SegmentEngine.getInstance().segmentPortrait(
                        bmp, autoApplyingDialog, 0, currentTask, new SegmentEngine.Callback() {
                            @Override
                            public void onFinish(Bitmap newMaskBitmap, FaceDetectResult task, int resultType) {

                                ThreadUtil.runOnUi(() -> {
                                    Log.e(TAG, "onFinish: 0");
                                    if (autoApplyingDialog == null || !autoApplyingDialog.isShowing()) {
                                        Log.e(TAG, "onFinish: 1");
                                        return;
                                    }

                                    // Stale request, checked after the dialog so a cancelled run
                                    // returns first.
                                    if (currentTask != task) {
                                        Log.e(TAG, "onFinish: 2");
                                        return;
                                    }

                                    Log.e(TAG, "onFinish: 3");
                                    autoApplyingDialog.dismiss();
                                    if (!bmp.isRecycled()) {
                                        bmp.recycle();
                                    }

                                    if (newMaskBitmap == null || newMaskBitmap.isRecycled()) {
                                        ToastUtil.show(R.string.Failed_to_detect_Please_try_again_later);
                                        return;
                                    }

                                    applyResultBitmap(newMaskBitmap);

                                    if (resultType == 0) {
                                        Analytics.logEvent("编辑页面", "橡皮擦_智能_人像_百度");
                                        EraserActivity.this.resultType = 1;
                                    } else if (resultType == 1 || resultType == 2) {
                                        Analytics.logEvent("编辑页面", "橡皮擦_智能_人像_离线SDK");
                                        EraserActivity.this.resultType = 2;
                                    }
                                });

                            }
                        });
            }
        }
    }

    // 自动处理因为内存溢出而异常
    private void onAutoMemoryError() {
        if (autoApplyingDialog != null && autoApplyingDialog.isShowing()) {
            autoApplyingDialog.dismiss();
        }
        ToastUtil.show(R.string.MemoryLimited);
    }

    // 自动处理失败
    private void onAutoFailed(Bitmap cutoutBitmap) {
        if (autoApplyingDialog != null && autoApplyingDialog.isShowing()) {
            autoApplyingDialog.dismiss();
        }
        if (cutoutBitmap == null || cutoutBitmap.isRecycled()) {
            return;
        }
        cutoutBitmap.recycle();
    }

    // 自动处理成功但是结果为空
    private void onAutoResultEmpty(Bitmap autoBitmap) {
        if (autoApplyingDialog != null && autoApplyingDialog.isShowing()) {
            autoApplyingDialog.dismiss();
        }
        if (autoBitmap == null || autoBitmap.isRecycled()) {
            return;
        }
        autoBitmap.recycle();
    }

    /**
     * Render thread, with the frame captured for glMode 2. glMode is reset first, and a null
     * capture reports a memory error.
     */
    private void onCutoutResult(Bitmap captureSurfaceBitmap) {
        glMode = 0;
        if (captureSurfaceBitmap == null) {
            ThreadUtil.runOnUi(EraserActivity.this::onProcessingMemoryError);
            return;
        }

        // The result is used only while the cutout dialog is showing: a transparent frame fails,
        // otherwise CutoutActivity opens on the UI thread.
        if (cutoutLoadingDialog != null && cutoutLoadingDialog.isShowing()) {
            if (BitmapUtil.isTransparent(captureSurfaceBitmap)) {
                ThreadUtil.runOnUi(() -> onCutoutFailed(captureSurfaceBitmap));
            } else {
                ThreadUtil.runOnUi(() -> openCutoutActivity(captureSurfaceBitmap));
            }
        }
    }

    /**
     * Rechecks on the UI thread that the screen is alive and the dialog still up before starting
     * CutoutActivity.
     */
    private void openCutoutActivity(Bitmap cutoutBitmap) {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (cutoutLoadingDialog == null) {
            return;
        }

        if (!cutoutLoadingDialog.isShowing()) {
            return;
        }

        cutoutLoadingDialog.dismiss();
        Intent intent = new Intent(EraserActivity.this, CutoutActivity.class);
        // The bitmap travels through the CutoutSession singleton instead of the intent;
        // onActivityResult recycles it on return.
        CutoutSession.getInstance().inputBitmap = cutoutBitmap;
        if (interactive != null) {
            intent.putExtra("interactiveId", interactive.id);
            intent.putExtra("stepIdx", EraserActivity.this.stepIdx);
            intent.putExtra("isUseSelfPic", useSelfPic);
        }
        // Request code 3008 is the one onActivityResult handles.
        startActivityForResult(intent, 3008);

    }

    private void onProcessingMemoryError() {
        if (cutoutLoadingDialog != null && cutoutLoadingDialog.isShowing()) {
            cutoutLoadingDialog.dismiss();
        }
        ToastUtil.show(R.string.MemoryLimited);
    }

    private void onCutoutFailed(Bitmap cutoutBitmap) {
        if (cutoutLoadingDialog != null && cutoutLoadingDialog.isShowing()) {
            cutoutLoadingDialog.dismiss();
        }
        if (cutoutBitmap != null && !cutoutBitmap.isRecycled()) {
            cutoutBitmap.recycle();
        }

        ToastUtil.show(R.string.Something_went_wrong);
    }

    /**
     * Scene sets autoMode 1 and portrait sets 0; both dismiss the chooser and start
     * startAutoApply.
     */
    private void showAutoModeDialog() {
        AutoModeSelectDialog autoDialog = AutoModeSelectDialog.create(this);
        autoDialog.show();
        autoDialog.listener = new AutoModeSelectDialog.OnModeSelectListener() {

            @Override
            public void onSceneSelected(AutoModeSelectDialog dlg) {
                dlg.dismiss();
                autoMode = 1;
                startAutoApply();

                Analytics.logEvent("编辑页面", "橡皮擦_智能_景物_点击");
            }

            @Override
            public void onPortraitSelected(AutoModeSelectDialog dlg) {
                dlg.dismiss();
                autoMode = 0;
                startAutoApply();

                Analytics.logEvent("编辑页面", "橡皮擦_智能_人像_点击");
            }
        };
    }

    /**
     * UI-side entry for a segmentation result; the texture upload and history push happen on the
     * render thread in onAutoResultApplied.
     */
    final void applyResultBitmap(Bitmap autoBitmap) {
        if (surfaceView == null) {
            return;
        }
        surfaceView.queueEvent(() -> onAutoResultApplied(autoBitmap));
    }

    /**
     * A missing or recycled cutout shows a memory toast and leaves the mask unchanged.
     */
    private void onCutoutReturn(Bitmap cutoutBitmap) {
        if (surfaceView == null) {
            return;
        }

        if (cutoutBitmap == null || cutoutBitmap.isRecycled()) {
            ToastUtil.show(R.string.Memory_Insufficient);
            return;
        }
        surfaceView.queueEvent(() -> onAutoMaskApplied(cutoutBitmap));
    }

    /**
     * The mask frame could not be read; the done button is enabled again so the user can retry.
     */
    private void onSaveFailed() {
        doneBtn.setEnabled(true);
        if (savingDialog != null) {
            savingDialog.dismiss();
        }

        Toast.makeText(this, R.string.MemoryLimited, Toast.LENGTH_SHORT).show();
    }

    /**
     * Render thread: the frame this requests sees savePending and saves.
     */
    private void renderSaveFrame() {
        surfaceView.requestRender(surfaceTexture);
    }

    /**
     * The screen capture failed after the mask file was written; saveEraserResult has already
     * deleted that file.
     */
    private void onSaveError() {
        doneBtn.setEnabled(true);
        if (savingDialog != null) {
            savingDialog.dismiss();
        }

        Toast.makeText(this, R.string.MemoryLimited, Toast.LENGTH_SHORT).show();
    }

    /**
     * Common end of every load failure: the user is told memory ran out and the caller receives
     * RESULT_CANCELED.
     */
    private void finishWithMemoryError() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }

        Toast.makeText(this, R.string.MemoryLimited, Toast.LENGTH_LONG).show();

        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Dismissing the dialog is the cancel signal; processAutoMask and both engine callbacks check
     * isShowing and drop the result.
     */
    private void cancelAutoApply() {
        Analytics.logEvent("橡皮擦", "应用", "取消");
        Analytics.logEvent("橡皮擦", "智能", "取消");
        if (autoApplyingDialog != null) {
            autoApplyingDialog.dismiss();
        }
    }

    /**
     * Shows the animated tutorial tab, which hides itself at animation end or on click.
     */
    final void setTutorialTabVisible(boolean visible, boolean outside) {
        if (!visible) {
            tabLottie.setVisibility(View.INVISIBLE);
            animationView.cancelAnimation();
        } else {
            int count = VipManager.getInstance().getEraserTabShowCount();
            // With outside false, the tab shows only while the stored count is below 2, so the
            // first two normal sessions show it and later ones do not. With outside true the limit
            // is skipped.
            if (!outside && count >= 2) {
                return;
            }
            // The count rises only outside a tutorial.
            if (interactive == null) {
                count++;
                VipManager.getInstance().setEraserTabShowCount(count);
            }

            animationView.playAnimation();
            tabLottie.setVisibility(View.VISIBLE);
            animationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    tabLottie.setVisibility(View.INVISIBLE);
                    animationView.cancelAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            tabLottie.setOnClickListener(this::onTutorialClick);
        }
    }

    /**
     * Clicking the tab stores that it should not be shown and hides it.
     */
    private void onTutorialClick(View view) {
        VipManager.getInstance().setShowEraserTab(false);
        tabLottie.setVisibility(View.INVISIBLE);
        animationView.cancelAnimation();
    }

    /**
     * Called from background and render threads as well, so the UI work is posted to the UI
     * thread.
     */
    private void onLoadFailed() {
        runOnUiThread(this::finishWithMemoryError);
    }

    /**
     * ButterKnife binds after setContentView so it finds the inflated views before initViews uses
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityEraserBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // butterknife依赖注入
        ButterKnife.bind(this);

        initViews();
    }

    /**
     * Runs one second after a panel button to hide the value hint again; the offset, hardness and
     * opacity variants do the same.
     */
    private void hideAdjustHint() {
        if (adjustHint != null) {
            adjustHint.setVisibility(View.INVISIBLE);
        }
    }

    private void hideOffsetHint() {
        if (adjustHint != null) {
            adjustHint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Render thread, queued from onDestroy. It frees EditorState, the surface texture, both FBOs,
     * the three renderers, the magnifier's GL objects and finally the view's own resources. A
     * Throwable stops the remaining releases and is only printed.
     */
    private void releaseGlResources() {
        try {
            EditorState.instance.release();

            if (surfaceTexture != null) {
                surfaceTexture.release();
            }

            if (maskFbo != null) {
                maskFbo.release();
            }

            if (reverseFbo != null) {
                reverseFbo.release();
            }

            if (eraseRenderer != null) {
                eraseRenderer.release();
            }

            if (restoreRenderer != null) {
                restoreRenderer.release();
            }
            if (blurRenderer != null) {
                blurRenderer.release();
            }

            if (magnifierLayout != null) {
                magnifierLayout.releaseGL();
            }

            if (surfaceView != null) {
                surfaceView.release();
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    private void hideHardnessHint() {
        if (adjustHint != null) {
            adjustHint.setVisibility(View.INVISIBLE);
        }
    }

    private void hideOpacityHint() {
        if (adjustHint != null) {
            adjustHint.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bitmaps are detached from the image views before they are recycled, so the views do not
        // draw a recycled bitmap.
        if (backImageView != null) {
            backImageView.setImageBitmap(null);
        }
        if (binding.matrixImageView != null) {
            binding.matrixImageView.setImageBitmap(null);
        }
        {
            if (projectBitmap != null && !projectBitmap.isRecycled()) {
                projectBitmap.recycle();
            }
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }
        }

        // GL objects are released on the render thread through the view's queue.
        if (surfaceView != null) {
            surfaceView.queueEvent(this::releaseGlResources);
        }
    }

    /**
     * Redraws on return to the screen once setupGlParams has created the surface texture.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (surfaceView != null) {
            SurfaceTexture texture = this.surfaceTexture;
            if (texture != null) {
                surfaceView.requestRender(texture);
            }
        }
    }

    /**
     * UI thread, from onCreate. It resets EditorState, sets up the mode lists and the surface
     * renderer, reads the intent, and styles the ring and dot. Loading starts with a 48 ms post,
     * since loadImageSizes reads the container's measured size. The loading dialog stays up until
     * onSurfaceInitialized or a load failure.
     */
    private void initViews() {
        this.surfaceReadyLatch = new CountDownLatch(1);
        // Clears the shared editor state before this session loads its own.
        EditorState.instance.load(null, -1);
        setTutorialTabVisible(false, false);
        modeButtons.add(eraseBtn);
        modeButtons.add(restoreBtn);
        modeButtons.add(reverseBtn);
        modeLabels.add(eraseTextView);
        modeLabels.add(restoreTextView);
        modeLabels.add(reverseTextView);
        selectModeButton(eraseBtn);
        surfaceView.setOpaque(false);
        // Makes this activity the frame listener that receives onGLSurfaceCreated and onDrawFrame.
        surfaceView.setRenderer(this);
        magnifierLayout.setOtherSurfaceView(surfaceView);

        this.imagePath = getIntent().getStringExtra("imagePath");
        this.eraserFrom = getIntent().getIntExtra("eraserFrom", 0);
        this.projectImagePath = getIntent().getStringExtra("projectImagePath");
        this.projectId = getIntent().getLongExtra("projectId", 0);
        this.cropRect = (RectUtils.CanvasSize2) getIntent().getSerializableExtra("rect");
        this.rotation = getIntent().getFloatExtra("rotation", 0);
        this.layerIndex = getIntent().getIntExtra("layerIndex", 1);
        ivEditEye.setVisibility(layerIndex < 1 ? View.GONE : View.VISIBLE);

        offsetSmallView.fillColor = 0xAA6246FE;
        offsetSmallView.drawBorder = false;
        offsetSmallView.setVisibility(View.INVISIBLE);

        offsetBigView.fillColor = 0x00FFFFFF;
        offsetBigView.strokeColor = 0xAA6246FE;
        offsetBigView.strokeWidth = DensityUtils.dp2px(3f);
        offsetBigView.setVisibility(View.INVISIBLE);
        adjustHint.setVisibility(View.GONE);

        Analytics.logEvent("编辑页面", "橡皮擦", "点击总次数");

        // loadImageSizes needs the container's measured size, so it runs after layout.
        tabContent.postDelayed(this::loadImageSizes, 48);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        handleInteractive();

        ivAutoHint.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivAutoHint.getLayoutParams();
        // Places the auto hint 10% of the screen width minus 8 dp from the end edge.
        layoutParams.setMarginEnd((int) (0.1f * MyApplication.screenWidth) - DensityUtils.dp2px(8));

        // One second later the auto hint animates if face detection has already succeeded.
        ThreadUtil.runOnUiDelayed(this::onInteractiveReady, 1000);

        // Logged only: free here is max − total + free, the memory the heap can still give.
        Runtime runtime = Runtime.getRuntime();
        long free = runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory();
        Log.e(TAG, "onCreate: total=" + runtime.maxMemory() / (1024 * 1024) + "MB" +
                ", unlocated=" + (runtime.maxMemory() - runtime.totalMemory()) / (1024 * 1024) + "MB" +
                ", free=" + free / (1024 * 1024) + "MB");
    }

    private void onInteractiveReady() {

        animateAutoHint();
    }

    /**
     * Empty override: the system back key does nothing, and the screen is left through the back
     * button with its discard prompt.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Single ButterKnife click handler for the toolbar, mode, slider-panel and help buttons.
     */
    @OnClick({R.id.backBtn, R.id.reverseBtn, R.id.eraseBtn, R.id.restoreBtn,
            R.id.ivRedo, R.id.ivUndo, R.id.cutoutBtn, R.id.autoBtn,
            R.id.opacityBtn, R.id.offsetBtn, R.id.doneBtn,
            R.id.hardnessBtn, R.id.eraserCloseBtn, R.id.sizeBtn,
            R.id.ivSmartSwitch, R.id.ivHelp, R.id.ivEditEye})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivHelp:
                Intent intent = new Intent(this, GuideActivity.class);
                intent.putExtra("tutorial", ShopManager.getInstance().getTutorials().get(4));
                startActivity(intent);
                Analytics.logEvent("教程", "功能页面", "");

                break;
            // Toggles the switch, stores its new state and passes the flag to the renderer on the
            // render thread.
            case R.id.ivSmartSwitch:
                view.setSelected(!view.isSelected());
                PrefsManager.getInstance().getCommonPrefs().getBoolean("EraserSmartSwitch", true);
                PrefsManager.getInstance().getCommonPrefs().putBoolean("EraserSmartSwitch", view.isSelected());
                surfaceView.queueEvent(this::updateSmartModeGl);
                break;
            // The eye button hides the background so the layer can be seen alone.
            case R.id.ivEditEye:
                view.setSelected(!view.isSelected());
                backImageView.setVisibility(view.isSelected() ? View.INVISIBLE : View.VISIBLE);
                break;
            case R.id.backBtn:

                // With nothing on the undo stack the screen closes at once; otherwise the user
                // confirms discarding.
                if (EditorState.instance.undoStack == null || EditorState.instance.undoStack.size() == 0) {
                    finish();
                } else {
                    TipsLeftRightDialog tipsLeftRightDialog = TipsLeftRightDialog.create(this);
                    tipsLeftRightDialog.show();
                    tipsLeftRightDialog.setContent(getString(R.string.Do_you_want_to_give_up),
                            getString(R.string.ok),
                            getString(R.string.cancel));
                    tipsLeftRightDialog.listener = new TipsLeftRightDialog.ActionListener() {
                        @Override
                        public void onConfirm() {
                            tipsLeftRightDialog.dismiss();
                            Analytics.logEvent("编辑页面", "橡皮擦_剪刀抠图_退出_确定");
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            Analytics.logEvent("编辑页面", "橡皮擦_剪刀抠图_退出_返回");
                            tipsLeftRightDialog.dismiss();
                        }
                    };
                }
                break;
            case R.id.doneBtn:
                startSaveProcess();
                // After save starts, the analytics event is chosen by which auto path produced the
                // result.
                if (resultType == 1) {
                    Analytics.logEvent("编辑页面", "橡皮擦_智能_人像_百度_确定");
                } else if (resultType == 2) {
                    Analytics.logEvent("编辑页面", "橡皮擦_智能_人像_离线SDK_确定");
                } else if (resultType == 3) {
                    Analytics.logEvent("编辑页面", "橡皮擦_智能_景物_抠图_确定");
                } else if (resultType == 4) {
                    Analytics.logEvent("编辑页面", "橡皮擦_智能_景物_离线SDK_确定");
                }
                break;
            case R.id.restoreBtn:
                // On the first restore press only, the hint is shown and remembered, and its
                // acknowledge text appears 2 s later.
                if (!PrefsManager.getInstance()
                        .getCommonPrefs()
                        .getBoolean("sp.hasShowEraserRestoreHint", false)) {
                    binding.restoreHintLayout.setVisibility(View.VISIBLE);

                    binding.restoreKnowTextView.setVisibility(View.INVISIBLE);
                    PrefsManager.getInstance().getCommonPrefs().putBoolean("sp.hasShowEraserRestoreHint", true);
                    ThreadUtil.runOnUiDelayed(() -> showEraseTip(), 2000);
                }
                switchToRestore();
                break;
            // Reverse also advances a pending tutorial step.
            case R.id.reverseBtn:
                switchToReverse();
                if (pendingAction != null) {
                    pendingAction.run();
                }
                break;
            case R.id.eraseBtn:
                switchToErase();
                break;
            case R.id.cutoutBtn:
                startCutout();
                break;
            case R.id.autoBtn:
                showAutoModeDialog();
                break;
            case R.id.ivRedo:

                Analytics.logEvent("编辑页面", "橡皮擦", "重做");
                EditorState.instance.redo();
                break;
            case R.id.ivUndo:
                Analytics.logEvent("编辑页面", "橡皮擦", "撤销");
                EditorState.instance.undo();
                break;
            case R.id.opacityBtn:
                // Each panel button hides all four slider rows, shows its own group, and shows its
                // value for one second.
                for (int i = 0; i < seekBarList.size(); i++) {
                    seekBarList.get(i).setVisibility(View.GONE);
                }

                binding.opacityControls.setVisibility(View.VISIBLE);
                adjustHint.setVisibility(View.VISIBLE);
                adjustHint.setText(getString(R.string.Opacity) + ":" + opacitySeekBar.getProgress());
                ThreadUtil.runOnUiDelayed(() -> this.hideOpacityHint(), 1000L);
                break;
            case R.id.offsetBtn:
                for (int i = 0; i < seekBarList.size(); i++) {
                    seekBarList.get(i).setVisibility(View.GONE);
                }

                binding.offsetControls.setVisibility(View.VISIBLE);
                adjustHint.setVisibility(View.VISIBLE);
                adjustHint.setText(getString(R.string.Offset) + ":" + offsetSeekBar.getProgress());
                ThreadUtil.runOnUiDelayed(() -> this.hideOffsetHint(), 1000L);
                break;
            case R.id.hardnessBtn:
                for (int i = 0; i < seekBarList.size(); i++) {
                    seekBarList.get(i).setVisibility(View.GONE);
                }

                binding.hardnessControls.setVisibility(View.VISIBLE);
                adjustHint.setVisibility(View.VISIBLE);
                adjustHint.setText(getString(R.string.Hardness) + ":" + hardnessSeekBar.getProgress());
                ThreadUtil.runOnUiDelayed(() -> this.hideHardnessHint(), 1000L);
                break;
            case R.id.sizeBtn:
                for (int i = 0; i < seekBarList.size(); i++) {
                    seekBarList.get(i).setVisibility(View.GONE);
                }

                binding.radiusControls.setVisibility(View.VISIBLE);
                adjustHint.setVisibility(View.VISIBLE);
                adjustHint.setText(getString(R.string.Size) + ":" + radiusSeekBar.getProgress());
                ThreadUtil.runOnUiDelayed(() -> hideAdjustHint(), 1000L);
                break;
            // Toggles the slider panel; the close button's selected state marks it as closed.
            case R.id.eraserCloseBtn:
                if (menuContainer2.getVisibility() == View.VISIBLE) {
                    menuContainer2.setVisibility(View.INVISIBLE);
                    eraserCloseBtn.setSelected(true);
                } else {
                    eraserCloseBtn.setSelected(false);
                    menuContainer2.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Places the 6 dp dot centred on (x, y) and the ring centred offsetDistance above it.
     */
    private void updateOffsetViews(float x, float y) {
        float d = offsetDistance;
        int size = 2 * DensityUtils.dp2px(3f);
        int bigSize = offsetBigView.viewSize;

        FrameLayout.LayoutParams smallLp = new FrameLayout.LayoutParams(size, size);
        smallLp.leftMargin = (int) (x - size / 2.0f);
        smallLp.topMargin = (int) (y - size / 2.0f);
        this.offsetSmallView.setLayoutParams(smallLp);

        FrameLayout.LayoutParams bigLp = new FrameLayout.LayoutParams(bigSize, bigSize);
        bigLp.leftMargin = (int) (x - bigSize / 2);
        // Example: x 300, y 500, offset 120 and a 100 px ring put the ring's top-left at (250,
        // 330).
        bigLp.topMargin = (int) (y - bigSize / 2 - d);
        this.offsetBigView.setLayoutParams(bigLp);
    }

    /**
     * When the raised brush point is inside the top-left 160 dp
     * square, the magnifier moves to the bottom; otherwise it sits at the top.
     */
    private void updateMagnifierPosition(PointF pointF) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) magnifierLayout.getLayoutParams();
        int dp160 = DensityUtils.dp2px(160f);

        float currentY = pointF.y - this.offsetDistance;
        if (pointF.x < dp160 && currentY < dp160) {
            int dp15 = DensityUtils.dp2px(15f);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.bottomMargin = dp15;
        } else {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            int dp152 = DensityUtils.dp2px(15f);
            layoutParams.topMargin = dp152;
        }

        magnifierLayout.setLayoutParams(layoutParams);
    }

    /**
     * Render thread, the first point of a stroke. needRender makes this frame start a fresh mask
     * FBO and release touchLatch. With the magnifier enabled, its centre, mode and radius are set
     * as well. GL textures run bottom-up, so the centre's y becomes 1 − y.
     */
    private void drawTouch(PointF pointF) {

        needRender = true;

        PointF surfacePoint = convertToSurface(pointF);
        eraseRenderer.addPoint(surfacePoint);
        surfaceView.requestRender(surfaceTexture);

        if (MagnifierLayout.enabled) {
            float fator = MagnifierLayout.zoomFactor;
            if (radiusSeekBar.getProgress() > radiusSeekBar.getMax() / 2) {
                fator = 1;
            }
            float srcR = sourceBitmap.getWidth() / (float) sourceBitmap.getHeight();
            float resultR = projectBitmap.getWidth() / (float) projectBitmap.getHeight();

            magnifierLayout.getRotateMagnifierFilter().setCenter(new PointF(surfacePoint.x, 1 - surfacePoint.y));
            magnifierLayout.getRotateMagnifierFilter().setAlpha(0.3f);
            magnifierLayout.getRotateMagnifierFilter().setMode(restoreBtn.isSelected() ? 1 : 0);

            // The magnifier radius is 100 dp divided by the factor, taken as a fraction of the
            // surface width, or of its height when the source is wider than tall, and then divided
            // by the view scale. The background radius is worked out the same way from the
            // background view.
            float radius = DensityUtils.dp2px(100f) / fator;
            float ratio = radius / surfaceView.getWidth() / surfaceView.getScaleX();
            float bgRatio = radius / backImageView.getWidth() / backImageView.getScaleX();
            if (srcR > 1) {
                ratio = radius / surfaceView.getHeight() / surfaceView.getScaleY();
            }
            if (resultR > 1) {
                bgRatio = radius / backImageView.getHeight() / backImageView.getScaleY();
            }
            magnifierLayout.getShowMagnifierFilter().setRadius(ratio);
            magnifierLayout.getShowMagnifierFilter().setBackgroundRadius(bgRatio);

            magnifierLayout.getShowMagnifierFilter().setCenter(new PointF(surfacePoint.x, 1 - surfacePoint.y));
            magnifierLayout.getShowMagnifierFilter().setBackgroundCenter(convertToBackground(pointF));
        }
    }

    /**
     * Turns a screen touch into normalised background texture coordinates. The background view
     * maps local points as screen = pivot + (local − pivot) × scale + translation. Solving for
     * local × scale gives screen − pivot − translation + pivot × scale, which is then divided by
     * the scaled projectRect size. Example: at scale 1 with no pan or offset, a touch at the
     * centre of projectRect gives (0.5, 0.5).
     */
    private PointF convertToBackground(PointF pointF) {
        PointF background = new PointF(pointF.x, pointF.y);
        background.x -= projectRect.x;
        background.y -= projectRect.y;

        background.y -= offsetDistance;
        Logger.log(TAG, "coordinateBackgroundConvert: " + background.x + "/" + background.y);

        // 将中心点转移到坐标原点
        background.x -= backImageView.getPivotX();
        background.y -= backImageView.getPivotY();

        background.x = background.x - backImageView.getTranslationX();
        background.y = background.y - backImageView.getTranslationY();

        background.x += backImageView.getPivotX() * backImageView.getScaleX();
        background.y += backImageView.getPivotY() * backImageView.getScaleY();

        float vertexX = background.x / (projectRect.width * backImageView.getScaleX());
        float vertexY = background.y / (projectRect.height * backImageView.getScaleY());

        background.x = vertexX;
        // y is flipped because GL texture coordinates start at the bottom.
        background.y = 1 - vertexY;

        Logger.log(TAG, "coordinateBgConvert: " + background.x + "/" + background.y + " / " + vertexX + "/" + vertexY);

        return background;
    }

    /**
     * Render thread: adds one point to the current stroke and updates the magnifier centres and
     * rotation.
     */
    private void moveTouch(PointF point) {
        PointF surfacePoint = convertToSurface(point);
        // This result is discarded; the call only logs.
        convertToBackground(point);
        eraseRenderer.addPoint(surfacePoint);
        surfaceView.requestRender(surfaceTexture);
        if (MagnifierLayout.enabled) {
            magnifierLayout.getRotateMagnifierFilter().setCenter(new PointF(surfacePoint.x, 1 - surfacePoint.y));
            magnifierLayout.getShowMagnifierFilter().setRotation(surfaceView.getRotation());
            magnifierLayout.getShowMagnifierFilter().setCenter(new PointF(surfacePoint.x, 1 - surfacePoint.y));
            magnifierLayout.getShowMagnifierFilter().setBackgroundCenter(convertToBackground(point));
        }
    }

    /**
     * Maps a screen touch to normalised 0..1 coordinates in the unrotated, unscaled layer, as
     * eraseRenderer expects. The point is moved into project space, raised by offsetDistance, made
     * relative to the crop centre, stripped of the pan and rotated back by the view rotation. It
     * is then shifted by half the scaled size and divided by that size.
     */
    private PointF convertToSurface(PointF pointF) {
        PointF surfacePoint = new PointF(pointF.x, pointF.y);
        surfacePoint.x -= this.projectRect.xInt();
        surfacePoint.y -= this.projectRect.yInt();
        surfacePoint.y -= this.offsetDistance;
        surfacePoint.x -= this.cropRect.x + this.cropRect.width / 2.0f;
        surfacePoint.y -= this.cropRect.y + this.cropRect.height / 2.0f;
        surfacePoint.x = surfacePoint.x - surfaceView.getTranslationX();
        surfacePoint.y = surfacePoint.y - surfaceView.getTranslationY();


        float originX = surfacePoint.x;
        float originY = surfacePoint.y;

        // 反向旋转回未旋转的坐标系
        double angle = surfaceView.getRotation() * -0.017453292519943295;
        // The multiplier is −π/180, turning the view's degrees into radians for the inverse
        // rotation.
        double cosVal = Math.cos(angle);
        double sinVal = Math.sin(angle);
        surfacePoint.x = (float) (originX * cosVal - originY * sinVal);
        surfacePoint.y = (float) (originX * sinVal + originY * cosVal);

        // Example: a touch at the crop centre with no offset, pan or rotation gives (0.5, 0.5); a
        // touch a quarter of the scaled width right of centre gives x 0.75.
        surfacePoint.x += this.cropRect.width * surfaceView.getScaleX() / 2.0;
        surfacePoint.y += this.cropRect.height * surfaceView.getScaleY() / 2.0;

        surfacePoint.x = surfacePoint.x / this.cropRect.width / surfaceView.getScaleX();
        surfacePoint.y = surfacePoint.y / this.cropRect.height / surfaceView.getScaleY();
        return surfacePoint;
    }

    /**
     * Render thread, on each new GL surface. All renderers and FBOs are built anew. If a renderer
     * existed before, the surface is a recreated one and setupGlParams(false) restores the brush
     * settings. The first call releases surfaceReadyLatch, which onSizeLoaded is waiting on.
     */
    @Override
    public void onGLSurfaceCreated(FrameInfo frameInfo) {
        Log.e(TAG, "onGLSurfaceCreated: ");
        boolean isNonNull = false;
        if (eraseRenderer != null) {
            isNonNull = true;
        }
        eraseRenderer = new PaintRenderer();
        restoreRenderer = new OverlayRenderer();
        blurRenderer = new BrushRenderer();
        maskFbo = new FboRenderer();
        reverseFbo = new FboRenderer();
        magnifierLayout.initGL(frameInfo);

        if (isNonNull) {
            setupGlParams(false);
        }

        if (surfaceReadyLatch != null && surfaceReadyLatch.getCount() > 0) {
            surfaceReadyLatch.countDown();
        }
    }

    /**
     * Per-frame pipeline on the render thread, once initDone is set. It runs an optional reverse
     * pass, stroke-start bookkeeping, the brush pass into maskFbo, the read-back for save, the
     * history push for a committed stroke or reverse, the magnifier pass and the screen pass, then
     * save and capture handling. readGlFrame must run while maskFbo is bound, and the captures
     * read the screen only after restoreRenderer has drawn it.
     */
    @Override
    public void onDrawFrame(SurfaceTexture st) {
        if (!initDone) {
            return;
        }

        EditorState state = EditorState.instance;
        // The mask framebuffer is the source size times EditorState.scale: 1000×800 at scale 2
        // gives 2000×1600.
        int fbW = (int) (sourceBitmap.getWidth() * state.scale);
        int fbH = (int) (sourceBitmap.getHeight() * state.scale);

        // Reverse pass: the current mask is drawn through blurRenderer into reverseFbo, whose
        // texture then becomes the mask.
        if (reversePending) {
            Logger.log(TAG, "onDrawFrame: reverse");
            state.prevMaskTexture = state.maskTexture;
            {
                reverseFbo.bindFrameBuffer(fbW, fbH);
                GLES20.glViewport(0, 0, fbW, fbH);
                blurRenderer.draw(state.maskTexture,
                        GlBuffers.VERTEX_BUFFER, GlBuffers.TEXTURE_BUFFER
                );
                reverseFbo.unbindFrameBuffer();
                state.maskTexture = reverseFbo.getTextureId();
                // The used reverseFbo now owns the current mask texture, so the next invert draws
                // into a new one.
                reverseFbo = new FboRenderer();
            }

            state.prevFbo = maskFbo;
            maskFbo = new FboRenderer();
        }

        Logger.log(TAG, "onDrawFrame: fbW=" + fbW + ", fbH=" + fbH +
                ", " + needRender + ", " + doubleTapPending +
                ", " + state.scale);

        // First frame of a stroke: touchLatch is released so moves and the commit may follow, and
        // the pre-stroke mask and FBO are kept for undo.
        if (needRender) {
            Logger.log(TAG, "onDrawFrame: " + doubleTapPending);
            needRender = false;

            if (renderSync != null) {
                renderSync.touchLatch.countDown();
            }

            state.prevMaskTexture = state.maskTexture;
            state.prevFbo = maskFbo;
            maskFbo = new FboRenderer();
        }

        // Brush pass: eraseRenderer combines source, current mask and the stroke points into
        // maskFbo.
        maskFbo.bindFrameBuffer(fbW, fbH);
        GLES20.glViewport(0, 0, fbW, fbH);
        eraseRenderer.draw(state.sourceTexture, state.maskTexture,
                GlBuffers.VERTEX_BUFFER, GlBuffers.TEXTURE_BUFFER, GlBuffers.TEXTURE_BUFFER
        );

        Bitmap glFrame = null;
        // The save flag is read once, so the read-back and saveEraserResult belong to the same
        // frame.
        boolean save = savePending;
        if (save) {
            glFrame = readGlFrame();
        }

        maskFbo.unbindFrameBuffer();
        // The texture just drawn becomes the mask for the screen pass and the next frame.
        state.maskTexture = maskFbo.getTextureId();

        // Stroke commit: mode 0 records an erase step and any other mode a restore step, each from
        // the kept pre-stroke state to the new one. Releasing doubleTapLatch then lets onTouchMove
        // start the next stroke.
        if (doubleTapPending) {
            if (eraseRenderer.mode == 0) {
                EditorState.instance.pushEraseStep(state.prevFbo, maskFbo, state.prevMaskTexture, state.maskTexture);
            } else {
                EditorState.instance.pushRestoreStep(state.prevFbo, maskFbo, state.prevMaskTexture, state.maskTexture);
            }
            doubleTapPending = false;

            if (renderSync != null) {
                renderSync.doubleTapLatch.countDown();
            }
        }

        // Reverse commit, using the state kept at the top of this frame.
        if (reversePending) {
            EditorState.instance.pushReverseStep(state.prevFbo, maskFbo, state.prevMaskTexture, state.maskTexture);
            reversePending = false;
        }

        Logger.log(TAG, "onDrawFrame: " + state.maskTexture + ", surfaceViewW =" + surfaceView.getWidth() + ", H =" + surfaceView.getHeight());
        // Magnifier pass into its own buffer at the surface size; the magnifier view is asked to
        // redraw through a queued event.
        if (MagnifierLayout.enabled) {
            int fbW2 = surfaceView.getWidth();
            int fbH2 = surfaceView.getHeight();
            magnifierLayout.getShowMagnifyBuffer().bind(fbW2, fbH2);
            GLES20.glViewport(0, 0, fbW2, fbH2);
            magnifierLayout.getRotateMagnifierFilter().draw(state.sourceTexture, state.maskTexture,
                    GlBuffers.VERTEX_BUFFER, GlBuffers.TEXTURE_BUFFER, GlBuffers.TEXTURE_BUFFER);

            magnifierLayout.getShowMagnifyBuffer().unbind();
            surfaceView.queueEvent(this::refreshMagnifier);
        }

        {
            // Screen pass: the viewport returns to the surface view size and restoreRenderer draws
            // the result to the screen.
            fbW = surfaceView.getWidth();
            fbH = surfaceView.getHeight();
            GLES20.glViewport(0, 0, fbW, fbH);
            restoreRenderer.draw(state.sourceTexture, state.maskTexture,
                    GlBuffers.VERTEX_BUFFER, GlBuffers.TEXTURE_BUFFER, GlBuffers.TEXTURE_BUFFER);
        }

        if (save) {
            saveEraserResult(glFrame);
        }

        // glMode 1 and 2 capture the just-drawn screen. processAutoMask and onCutoutResult set
        // glMode back to 0, so each request captures one frame.
        if (glMode == 1) {
            Bitmap captureSurfaceBitmap = captureSurfaceBitmap();
            processAutoMask(captureSurfaceBitmap);
        } else if (glMode == 2) {
            Bitmap captureSurfaceBitmap = captureSurfaceBitmap();
            onCutoutResult(captureSurfaceBitmap);
        }
    }

    /**
     * Size changes are only logged; sizes are taken from the views when needed.
     */
    @Override
    public void onGLSurfaceChanged(int width, int height) {
        Log.e(TAG, "onGLSurfaceChanged: " + width + ", " + height);
    }

    /**
     * Render thread, after the screen pass. It writes two PNGs to the temp directory: the mask
     * read-back with the -eraser suffix and the composited screen capture. Both paths then go to
     * finishWithResult on the UI thread. savePending is cleared first so later frames do not save
     * again.
     */
    private void saveEraserResult(Bitmap glFrame) {
        savePending = false;
        if (glFrame == null) {
            ThreadUtil.runOnUi(EraserActivity.this::onSaveFailed);
            return;
        }

        String tempDir = FileUtil.getDir(".temp");
        String path = tempDir + FileUtil.newFileName() + "-eraser.png";
        BitmapUtil.saveBitmap(glFrame, path);

        if (!glFrame.isRecycled()) {
            glFrame.recycle();
        }

        // If the screen capture fails, the mask file already written is deleted before the error
        // is shown.
        resultBitmap = captureSurfaceBitmap();
        if (resultBitmap == null) {
            new File(path).delete();
            ThreadUtil.runOnUi(EraserActivity.this::onSaveError);
            return;
        }

        tempDir = FileUtil.getDir(".temp");
        String resultPath = tempDir + FileUtil.newFileName() + ".png";
        BitmapUtil.saveBitmap(resultBitmap, resultPath);
        if (!resultBitmap.isRecycled()) {
            resultBitmap.recycle();
        }
        ThreadUtil.runOnUi(() -> {
            finishWithResult(path, resultPath);
        });
    }

    /**
     * Reads the screen framebuffer at the surface view's size, so it must run after the screen
     * pass. An allocation Error returns null, and each of its three callers turns that into a
     * memory message.
     */
    private Bitmap captureSurfaceBitmap() {
        {
            int fbWidth = surfaceView.getWidth();
            int fbHeight = surfaceView.getHeight();
            int bufferSize = fbWidth * fbHeight * 4;

            try {
                ByteBuffer buffer = ByteBuffer.allocateDirect(bufferSize);
                buffer.position(0);

                // 渲染结果回显
                GLES20.glReadPixels(0, 0,
                        fbWidth,
                        fbHeight,
                        GLES20.GL_RGBA,
                        GLES20.GL_UNSIGNED_BYTE,
                        buffer
                );

                Bitmap frameBitmap = Bitmap.createBitmap(fbWidth, fbHeight, Bitmap.Config.ARGB_8888);
                frameBitmap.copyPixelsFromBuffer(buffer);

                // glReadPixels fills rows from the bottom up; rotate by 180 and mirror reorient
                // the copy for bitmap use.
                Bitmap bitmap = BitmapUtil.rotate(frameBitmap, 180);
                Bitmap croppedBitmap = BitmapUtil.mirror(bitmap);

                if (bitmap != croppedBitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                return croppedBitmap;
            } catch (Error error) {
                return null;
            }
        }
    }

    /**
     * Returns zoom and pan to the starting state. drawMatrix goes back to baseMatrix, all three
     * views return to scale 1 with no translation, and the touch view's scale is reset. The
     * renderer's scale is updated on the render thread. onActivityResult calls this before
     * applying a cutout.
     */
    private void resetTransforms() {
        drawMatrix.set(baseMatrix);
        binding.matrixImageView.setImageMatrix(baseMatrix);
        binding.restoreImageView.setTranslationX(0);
        binding.restoreImageView.setTranslationY(0);
        surfaceView.setTranslationX(0);
        surfaceView.setTranslationY(0);
        backImageView.setTranslationX(0);
        backImageView.setTranslationY(0);

        surfaceView.setScaleX(1);
        surfaceView.setScaleY(1);
        backImageView.setScaleX(1);
        backImageView.setScaleY(1);
        binding.restoreImageView.setScaleX(1);
        binding.restoreImageView.setScaleY(1);
        touchPointView.currentScale = 1;
        surfaceView.queueEvent(this::updateScaleGl);
    }

    /**
     * Returns RESULT_OK with the mask file as eraserPath, the composited image as imagePath, the
     * layer's on-screen rect and its rotation. The intent only carries data back to the caller.
     */
    private void finishWithResult(String path, String imagePath) {
        if (savingDialog != null) {
            savingDialog.dismiss();
        }

        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("eraserPath", path);
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("resultRect", computeSurfaceRect());
        intent.putExtra("rotation", surfaceView.getRotation());

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * On-screen rect of the zoomed and panned surface. Both sides are multiplied by scaleX, since
     * applyZoom sets X and Y alike, and the rect is centred on the view centre plus its
     * translation. Example: left 100, width 400, pan x 20 and scale 1.5 give a centre of 320,
     * width 600 and left 20.
     */
    private RectUtils.CanvasSize2 computeSurfaceRect() {
        float scaleX = surfaceView.getScaleX();

        float layerViewW = surfaceView.getWidth() * scaleX;
        float layerViewH = surfaceView.getHeight() * scaleX;

        float tranX = surfaceView.getTranslationX();
        float tranY = surfaceView.getTranslationY();

        float pivotX = surfaceView.getLeft() + tranX + surfaceView.getWidth() / 2;
        float pivotY = surfaceView.getTop() + tranY + surfaceView.getHeight() / 2;

        float left = pivotX - layerViewW / 2;
        float top = pivotY - layerViewH / 2;

        return new RectUtils.CanvasSize2(left, top, layerViewW, layerViewH);
    }

    /**
     * Render thread: asks the magnifier to redraw after its buffer was filled.
     */
    private void refreshMagnifier() {
        if (magnifierLayout != null) {
            magnifierLayout.requestRender();
        }
    }

    /**
     * Render-thread part of applyZoom: the brush needs the current view scale.
     */
    private void refreshScaleGl() {
        if (eraseRenderer != null && surfaceView != null) {
            eraseRenderer.setScale(surfaceView.getScaleX());
        }
    }


    /**
     * Only request 3008, from CutoutActivity, is handled here; other codes go to super. A
     * cancelled cutout leaves the mask as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3008) {
            if (resultCode == RESULT_OK) {
                resetTransforms();

                // On success the view transform is reset and the cutout input is recycled unless
                // it is also the result. The result bitmap then goes to onCutoutReturn to become
                // the new mask.
                CutoutSession cutoutSession = CutoutSession.getInstance();
                if (cutoutSession.inputBitmap != null &&
                        cutoutSession.inputBitmap != cutoutSession.resultBitmap &&
                        !cutoutSession.inputBitmap.isRecycled()) {
                    cutoutSession.inputBitmap.recycle();
                }
                Analytics.logEvent("编辑页面", "橡皮擦_剪刀抠图_确定");
                onCutoutReturn(CutoutSession.getInstance().resultBitmap);
            }
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
