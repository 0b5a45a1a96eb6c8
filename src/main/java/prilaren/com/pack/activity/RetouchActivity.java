package prilaren.com.pack.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.prilaren.hdl.inpaint.Inpaint;
import com.pic.master.R;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.render.filter.BrushRenderer;
import prilaren.com.pack.render.filter.OverlayRenderer;
import prilaren.com.pack.render.filter.PaintRenderer;
import prilaren.com.pack.gl.history.RetouchHistory;
import prilaren.com.pack.vip.VipManager;
import prilaren.com.pack.opengl.core.FboRenderer;
import prilaren.com.pack.opengl.core.FrameInfo;
import prilaren.com.pack.retouch.RetouchState;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.DensityUtils;
import prilaren.com.pack.utils.FileUtil;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.utils.ToastUtil;
import prilaren.com.pack.utils.prefs.PrefsManager;
import prilaren.com.pack.video.gpuimage.GlBuffers;
import prilaren.com.pack.video.gpuimage.GpuTextureUtils;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.CircleGradientColorView;
import prilaren.com.pack.view.MyImageView;
import prilaren.com.pack.view.TouchEventView;

/**
 * Acts as surfaceView's FrameListener, so onGLSurfaceCreated and onDrawFrame below run on surface
 * 1's GL thread; surface 2 uses the separate surfaceCallback2 object instead.
 */
public class RetouchActivity extends Activity implements VideoTextureView.FrameListener {

    @BindView(R.id.container)
    RelativeLayout container;

    /**
     * imageView and backImageView both show originalBitmap; backImageView is also drawn under GL
     * captures, and imageView is shown only while ivCompare is held.
     */
    @BindView(R.id.imageView)
    MyImageView imageView;
    @BindView(R.id.backImageView)
    MyImageView backImageView;
    @BindView(R.id.removalSelect)
    ImageView removalSelect;
    @BindView(R.id.quickSelect)
    ImageView quickSelect;
    @BindView(R.id.quickBtn)
    ImageView quickBtn;
    @BindView(R.id.removalBtn)
    ImageView removalBtn;
    @BindView(R.id.removalTextView)
    TextView removalTextView;
    @BindView(R.id.quickTextView)
    TextView quickTextView;
    @BindView(R.id.radiusView)
    CircleColorView radiusView;
    @BindView(R.id.radiusContainer)
    RelativeLayout radiusContainer;
    @BindView(R.id.radiusSeekBar)
    SeekBar radiusSeekBar;
    @BindView(R.id.offsetSeekBar)
    SeekBar offsetSeekBar;
    @BindView(R.id.doneBtn)
    ImageView doneBtn;
    @BindView(R.id.rlHint)
    RelativeLayout rlHint;
    /**
     * Surface 1, the restore layer; surfaceView2 below is surface 2, the removal layer, and both
     * share size, scale and translation.
     */
    @BindView(R.id.surfaceView)
    VideoTextureView surfaceView;
    @BindView(R.id.mainContainer)
    RelativeLayout mainContainer;
    @BindView(R.id.ivCompare)
    ImageView ivCompare;
    @BindView(R.id.tabContent)
    FrameLayout tabContent;
    /**
     * Source of all stroke, pinch and drag events; its listeners are installed in
     * setupTouchListeners.
     */
    @BindView(R.id.touchPointView)
    TouchEventView touchPointView;
    /**
     * The small dot marks the finger, and the big gradient circle marks where the brush paints,
     * offsetY above the finger.
     */
    @BindView(R.id.offsetSmallView)
    CircleColorView offsetSmallView;
    @BindView(R.id.offsetBigView)
    CircleGradientColorView offsetBigView;
    @BindView(R.id.tabLottie)
    View tabLottie;
    @BindView(R.id.animation_view)
    LottieAnimationView animationView;
    @BindView(R.id.surfaceView2)
    VideoTextureView surfaceView2;
    @BindView(R.id.restoreBtn)
    ImageView restoreBtn;
    @BindView(R.id.restoreSelect)
    ImageView restoreSelect;
    @BindView(R.id.restoreTextView)
    TextView restoreTextView;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.backBtn)
    ImageView backBtn;
    @BindView(R.id.topLayout)
    RelativeLayout topLayout;
    @BindView(R.id.btnGo)
    TextView btnGo;

    /**
     * Path from the launching intent, read by calculateSizes for the image shape and by loadImages
     * for decoding.
     */
    String imagePath;
    long projectId;

    /**
     * All three come from the same fitCenter call in calculateSizes, so they start equal;
     * previewSize sizes brush and markers, frameSize places tabContent and sets decode size,
     * baseSize sizes the GL surfaces and maps touches.
     */
    RectUtils.CanvasSize2 previewSize;
    RectUtils.CanvasSize2 frameSize;
    RectUtils.CanvasSize2 baseSize;

    /**
     * sourceBitmap and originalBitmap are two separate decodes of the same file at frameSize;
     * sourceBitmap goes to RetouchState and sets framebuffer sizes through frameScale,
     * originalBitmap is what the image views show.
     */
    Bitmap sourceBitmap;
    Bitmap originalBitmap;
    /**
     * Mutable current image: copied as the base of every inpaint run, used as the alpha shape in
     * maskWithAlpha, and replaced by the restore composite in onMaskCaptured.
     */
    Bitmap workingBitmap;

    /**
     * Latest removal mask flattened onto opaque white by onMaskCaptured; switchInpaintResult
     * reuses it, and alter undo or redo replaces it with a copy of the stored one.
     */
    Bitmap paintMaskBitmap;
    /**
     * The paintMaskBitmap in effect before the latest removal inpaint, handed over without a copy;
     * the alter history entry gets a copy of it.
     */
    Bitmap undoBitmap;
    /**
     * Copy of RetouchState.maskBitmap2 taken at load and never drawn on; uploaded again whenever
     * surface 2's removal mask must go back to its start.
     */
    Bitmap overlayBitmap;
    /**
     * Copy of RetouchState.maskBitmap taken at load; onRestoreResult uploads it again to restart
     * the restore mask after baking.
     */
    Bitmap quickMaskBitmap;
    /**
     * Created in setupGl1 on surface 1's GL thread and passed to every requestRender for that
     * surface.
     */
    SurfaceTexture previewTexture;
    /**
     * Image texture id just before the latest onInpaintResult or onRestoreResult; the alter
     * history entry written on surface 2 reads it, so it must be set before pendingComposite is
     * handled.
     */
    int prevTextureId;
    PaintRenderer renderer1;
    OverlayRenderer overlay1;
    BrushRenderer brushRenderer1;
    /**
     * Offscreen target of surface 1's mask; its texture becomes the next mask. A new one replaces
     * it when a stroke starts, so the previous one stays usable by history.
     */
    FboRenderer frameBuffer1;
    FboRenderer frameBuffer2;
    /**
     * Turned on by the UI thread one second after initPreview1; until then onDrawFrame returns at
     * once, so no frame runs before textures and brush settings exist.
     */
    boolean previewReady1 = false;

    /**
     * Blocking dialog for Go, Alter, mode switches and Done; the dismiss helpers further down
     * close it and re-enable doneBtn.
     */
    LoadingDialog dialog;

    /**
     * Set when leaving restore mode through selectQuick or selectRemoval; onRestoreResult then
     * records one history entry for the baked restore layer and clears it.
     */
    boolean needsRefresh;
    /**
     * Picks which fill switchInpaintResult asks Inpaint for; a removal Go sets it true, and each
     * Alter run and each alter or type-3 image history step toggles it.
     */
    boolean inpaintFlipped;
    /**
     * Tool state: restoreMode sends strokes to surface 1; otherwise strokes go to surface 2, where
     * quickMode runs inpaint on release and the removal tool waits for Go.
     */
    boolean restoreMode;
    boolean quickMode;
    Inpaint inpaint;
    /**
     * Set by startInpaint; the next surface 1 frame reads back its framebuffer and passes it to
     * onMaskCaptured with isRemoval false, which clears the flag once the capture is not null.
     */
    boolean maskRequested = false;
    /**
     * Set by onDone; every surface 1 frame calls saveAndFinish while it is true, and saveAndFinish
     * clears it only after a capture succeeds.
     */
    boolean eraseRequested = false;
    /**
     * Set after the restore bake when pendingDone is true; the next surface 2 frame reads back the
     * removal mask and hands it to onMaskCaptured with isRemoval true, which clears it.
     */
    boolean compareMode = false;
    /**
     * The argument of startInpaint: true chains the restore bake into an inpaint run, false only
     * bakes the restore layer.
     */
    boolean pendingDone = false;
    /**
     * Raised on touch down; the next frame of the matching surface saves the current mask and
     * framebuffer as RetouchState's last pair and moves to a new framebuffer. A move lowers it, so
     * a frame that runs only after the first move takes no snapshot.
     */
    boolean touchStarted1 = false;
    boolean touchStarted2 = false;
    /**
     * Set on touch up in restore mode; the next surface 1 frame adds a restore history entry going
     * from the saved last pair to the current framebuffer and mask.
     */
    boolean pendingRecord = false;
    /**
     * Set by onInpaintMaskReset after a non-quick inpaint; the next surface 2 frame writes the
     * alter history entry and clears it.
     */
    boolean pendingComposite = false;
    /**
     * Points of the stroke's down event and latest move; onDoubleDown measures the distance
     * between them, and releasing a seek bar moves the markers back to touchLast.
     */
    private PointF touchFirst;
    private PointF touchLast;

    /**
     * Vertical gap in pixels between finger and brush: the big marker is drawn this far above the
     * finger and toTexturePoint subtracts it, so painting lands under the big marker.
     */
    float offsetY;

    /**
     * Surface 2 objects, mirroring the surface 1 fields above and used only on surface 2's GL
     * thread through surfaceCallback2.
     */
    SurfaceTexture previewTexture2;
    PaintRenderer renderer2;
    OverlayRenderer overlay2;
    BrushRenderer brushRenderer2;
    FboRenderer frameBuffer3;
    FboRenderer frameBuffer4;
    /**
     * Counted down by surface 1's onGLSurfaceCreated; loadImages waits on it for up to 8 seconds
     * and treats a timeout as a load failure. Surface 2 has no such wait.
     */
    private CountDownLatch initLatch = new CountDownLatch(1);
    /**
     * Parallel lists in the order removal, quick, restore; highlightSelected relies on that order,
     * with index 0 being the removal tab.
     */
    List<ImageView> selectViews = new ArrayList<>();
    List<TextView> selectLabels = new ArrayList<>();
    /**
     * btnGo visibility read on touch up before the button is changed, and stored with the next
     * removal history entry so undo can put it back.
     */
    int btnGoVisibility;
    /**
     * Surface 2 counterpart of pendingRecord: set on touch up in removal mode and used up by the
     * next surface 2 frame for a removal history entry.
     */
    boolean pendingRecord2 = false;
    /**
     * Set when a new stroke begins while Alter was available; passed with that stroke's removal
     * history entry and then cleared.
     */
    boolean keepOffset;
    /**
     * True after a removal inpaint; btnGo then runs startAlter instead of a new inpaint, and the
     * next surface 2 stroke clears it.
     */
    boolean canAlter;

    /**
     * Binds views, seeds RetouchState, wires both GL surfaces and schedules calculateSizes; the
     * loading dialog stays up until a preview reports ready or loading fails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_retouch);
        ButterKnife.bind(this);

        // Called with nulls here; loadImages calls init again once the decoded bitmaps exist.
        RetouchState.instance.init(null, null);
        inpaint = new Inpaint();

        selectViews.add(removalSelect);
        selectViews.add(quickSelect);
        selectViews.add(restoreSelect);
        selectLabels.add(removalTextView);
        selectLabels.add(quickTextView);
        selectLabels.add(restoreTextView);
        // Removal is the starting tool, matching restoreMode and quickMode both starting false.
        highlightSelected(removalSelect);

        surfaceView.setOpaque(false);

        surfaceView.setRenderer(this);
        surfaceView2.setOpaque(false);
        surfaceView2.setRenderer(surfaceCallback2);

        imagePath = getIntent().getStringExtra("imagePath");
        projectId = getIntent().getLongExtra("projectId", 0);

        radiusContainer.setVisibility(View.INVISIBLE);
        radiusView.circleColor = 0xFF4B61FB;
        radiusView.showStroke = false;

        offsetSmallView.circleColor = 0xAA6246FE;
        offsetSmallView.showStroke = false;
        offsetSmallView.setVisibility(View.INVISIBLE);

        // calculateSizes reads the container's width and height, so it is posted after a delay
        // rather than called while the layout has not been measured.
        tabContent.postDelayed(this::calculateSizes, 48);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }


    /**
     * Recycles each bitmap this activity holds and releases RetouchState, both surfaces and their
     * GL objects; the null checks cover a destroy before loading or GL creation finished.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
        }
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        if (workingBitmap != null && !workingBitmap.isRecycled()) {
            workingBitmap.recycle();
        }
        if (paintMaskBitmap != null && !paintMaskBitmap.isRecycled()) {
            paintMaskBitmap.recycle();
        }
        if (undoBitmap != null && !undoBitmap.isRecycled()) {
            undoBitmap.recycle();
        }
        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            overlayBitmap.recycle();
        }
        if (quickMaskBitmap != null && !quickMaskBitmap.isRecycled()) {
            quickMaskBitmap.recycle();
        }
        RetouchState.instance.release();
        if (surfaceView != null) {
            surfaceView.release();
        }
        if (previewTexture != null) {
            previewTexture.release();
        }
        if (frameBuffer1 != null) {
            frameBuffer1.release();
        }
        if (frameBuffer2 != null) {
            frameBuffer2.release();
        }
        if (renderer1 != null) {
            renderer1.release();
        }
        if (overlay1 != null) {
            overlay1.release();
        }
        if (brushRenderer1 != null) {
            brushRenderer1.release();
        }

        if (surfaceView2 != null) {
            surfaceView2.release();
        }
        if (previewTexture2 != null) {
            previewTexture2.release();
        }
        if (frameBuffer3 != null) {
            frameBuffer3.release();
        }
        if (frameBuffer4 != null) {
            frameBuffer4.release();
        }
        if (renderer2 != null) {
            renderer2.release();
        }
        if (overlay2 != null) {
            overlay2.release();
        }
        if (brushRenderer2 != null) {
            brushRenderer2.release();
        }
    }

    /**
     * Redraws surface 1 once previewTexture exists; before setupGl1 has run there is nothing to
     * request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (surfaceView != null && previewTexture != null)
            surfaceView.requestRender(previewTexture);
    }

    LoadingDialog loadingDialog;

    /**
     * Works out the on-screen image rectangle from the file header alone, then starts loading.
     * Example: a 4000x3000 file with a stored rotation of 90 gives ratio 3000/4000 = 0.75 instead
     * of 1.33, so the fit uses the upright shape.
     */
    private void calculateSizes() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
        // allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        float ratio = (float) options.outWidth / options.outHeight;
        int orientation = BitmapUtil.readRotation(imagePath) % 180;
        if (orientation != 0) {
            ratio = (float) options.outHeight / options.outWidth;
        }

        RectUtils.SizeInfo containerSize = new RectUtils.SizeInfo(container.getWidth(), container.getHeight());
        previewSize = RectUtils.fitCenter(containerSize, ratio);
        frameSize = RectUtils.fitCenter(containerSize, ratio);
        baseSize = RectUtils.fitCenter(containerSize, ratio);

        ThreadUtil.runBackgroundDelayed(this::loadImages, 160);
    }

    /**
     * Background thread: decodes the bitmaps, seeds RetouchState, waits for surface 1's GL
     * context, then continues on the UI thread in applyLayout. Each failure goes through
     * postMemoryError, which finishes the activity with RESULT_CANCELED.
     */
    private void loadImages() {
        sourceBitmap = BitmapUtil.decodeScaled(imagePath, (int) frameSize.width, (int) frameSize.height);
        originalBitmap = BitmapUtil.decodeScaled(imagePath, (int) frameSize.width, (int) frameSize.height);
        if (sourceBitmap == null || originalBitmap == null) {
            postMemoryError();
            return;
        }
        // A mutable copy, so later steps can draw into or replace workingBitmap without touching
        // sourceBitmap.
        workingBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        // Starting restore mask at preview size, filled with one translucent colour and passed to
        // RetouchState.init together with sourceBitmap.
        Bitmap emptyMask = Bitmap.createBitmap((int) previewSize.width, (int) previewSize.height, Bitmap.Config.ARGB_8888);
        new Canvas(emptyMask).drawARGB(0x40, 0x00, 0x00, 0xff);

        Log.e("RetouchActivity", "resize: " + sourceBitmap.getWidth() + ", " + sourceBitmap.getHeight() + " / "
                + originalBitmap.getWidth() + ", " + originalBitmap.getHeight() + " / "
                + previewSize.width + ", " + previewSize.height + " / "
                + frameSize.width + ", " + frameSize.height);

        RetouchState.instance.init(sourceBitmap, emptyMask);
        // These copies are never drawn on; they are uploaded again whenever a mask has to return
        // to its starting state.
        overlayBitmap = RetouchState.instance.maskBitmap2.copy(RetouchState.instance.maskBitmap2.getConfig(), true);
        quickMaskBitmap = RetouchState.instance.maskBitmap.copy(RetouchState.instance.maskBitmap.getConfig(), true);

        // A null or zero-width mask after init counts as a load failure.
        if (!(RetouchState.instance.maskBitmap == null || RetouchState.instance.maskBitmap.getWidth() == 0)) {
            try {
                // wait until the GL surface has been created
                if (!initLatch.await(8, TimeUnit.SECONDS)) {
                    // 超时处理
                    postMemoryError();
                    return;
                }
                // View layout and GL queueing continue on the UI thread.
                ThreadUtil.runOnUi(this::applyLayout);
            } catch (InterruptedException e) {
                postMemoryError();
            }
        } else {
            postMemoryError();
        }
    }

    /**
     * UI thread: places tabContent at frameSize, shows the original image, sizes the brush preview
     * and markers, queues texture setup on both GL threads and installs the touch handlers.
     */
    private void applyLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabContent.getLayoutParams();
        params.leftMargin = frameSize.xInt();
        params.topMargin = frameSize.yInt();
        params.width = frameSize.wInt();
        params.height = frameSize.hInt();
        tabContent.setLayoutParams(params);

        backImageView.setImageBitmap(originalBitmap);
        imageView.setImageBitmap(originalBitmap);

        // The radius preview box is a square of 40% of preview width, e.g. 400x400 on a 1000 px
        // wide preview.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int) (this.previewSize.width * 0.4f), (int) (this.previewSize.width * 0.4f));
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        radiusContainer.setLayoutParams(params1);
        radiusContainer.postInvalidate();

        setupTabAnimation();

        // 0.05375 equals the seek bar formula at its starting progress 35 (35/800 + 0.01), so the
        // preview circle matches the brush before the bar is touched; on a 1000 px preview that is
        // 53 px.
        radiusView.setRadius((int) (this.previewSize.width * 0.05375));
        offsetBigView.setRadius((int) (this.previewSize.width * 0.05375));
        offsetSmallView.setRadius(DensityUtils.dp2px(3));
        updateOffsetViews(this.previewSize.width / 2, this.previewSize.height / 2);

        // initPreview1 needs renderer1, which exists because loadImages waited for surface 1's
        // onGLSurfaceCreated.
        surfaceView.queueEventDelayed(this::initPreview1, 48);
        surfaceView2.queueEventDelayed(this::initPreview2, 48);

        setupTouchListeners();
    }

    /**
     * Plays the tab hint only while the stored counter is below 2, so it shows on at most two
     * visits; the counter is raised before playing, and the hint hides at animation end or on tap.
     */
    private void setupTabAnimation() {
        int count = VipManager.getInstance().getRetouchTipCount();
        if (count >= 2)
            return;
        VipManager.getInstance().setRetouchTipCount(count + 1);
        animationView.playAnimation();
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tabLottie.setVisibility(View.INVISIBLE);
                animationView.cancelAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        tabLottie.setVisibility(View.VISIBLE);
        tabLottie.setOnClickListener(this::onTabLottieClick);
    }

    /**
     * Clearing isFirstRetouchGo keeps onInpaintResult from calling this again; the hint hides
     * after 3 seconds.
     */
    private void showHint() {
        PrefsManager.getInstance().getCommonPrefs().putBoolean("isFirstRetouchGo", false);
        rlHint.setVisibility(View.VISIBLE);
        ThreadUtil.runOnUiDelayed(this::hideHint, 3000);
    }

    private void hideHint() {
        rlHint.setVisibility(View.INVISIBLE);
    }

    boolean previewReady2 = false;

    /**
     * Surface 2's GL thread: uploads imageBitmap2 and maskBitmap2, keeps the mask also as
     * initMaskTexture2, applies brush settings, sizes the surface to baseSize and asks for a
     * frame; actual drawing waits for onPreviewReady2 a second later.
     */
    private void initPreview2() {
        RetouchState.instance.imageTexture2 = GpuTextureUtils.loadTexture(RetouchState.instance.imageBitmap2, -1, false);
        RetouchState.instance.initMaskTexture2 = GpuTextureUtils.loadTexture(RetouchState.instance.maskBitmap2, -1, false);
        RetouchState.instance.maskTexture2 = RetouchState.instance.initMaskTexture2;

        Log.e("RetouchActivity", "initSubviews:1 surfaceView" + Thread.currentThread());
        setupGl2(true);

        surfaceView2.onSurfaceTextureSizeChanged(previewTexture2, baseSize.wInt(), baseSize.hInt());
        surfaceView2.requestRender(previewTexture2);

        ThreadUtil.runOnUiDelayed(this::onPreviewReady2, 1000);
    }

    /**
     * Both ready callbacks dismiss the same loadingDialog, so it closes at the first of them.
     */
    private void onPreviewReady2() {
        previewReady2 = true;
        surfaceView2.requestRender(previewTexture2);
        loadingDialog.dismiss();
    }

    /**
     * Surface 1's counterpart of initPreview2, uploading imageBitmap and maskBitmap and using
     * setupGl1.
     */
    private void initPreview1() {
        RetouchState.instance.imageTexture = GpuTextureUtils.loadTexture(RetouchState.instance.imageBitmap, -1, false);
        RetouchState.instance.initMaskTexture = GpuTextureUtils.loadTexture(RetouchState.instance.maskBitmap, -1, false);
        RetouchState.instance.maskTexture = RetouchState.instance.initMaskTexture;

        Log.e("RetouchActivity", "initSubviews:1 surfaceView" + Thread.currentThread());
        setupGl1(true);

        surfaceView.onSurfaceTextureSizeChanged(previewTexture, baseSize.wInt(), baseSize.hInt());
        surfaceView.requestRender(previewTexture);

        ThreadUtil.runOnUiDelayed(this::onPreviewReady1, 1000);
    }

    private void onPreviewReady1() {
        previewReady1 = true;
        surfaceView.requestRender(previewTexture);
        loadingDialog.dismiss();
    }

    private void onTabLottieClick(View v) {
        tabLottie.setVisibility(View.INVISIBLE);
        animationView.cancelAnimation();
    }

    /**
     * Connects touchPointView gestures and both seek bars to the renderers, and installs the four
     * RetouchState history listeners. Painting runs on GL threads through queueEvent, while tool
     * flags and buttons change on the UI thread.
     */
    private void setupTouchListeners() {
        touchPointView.gestureListener = new TouchEventView.GestureListener() {
            @Override
            public boolean onRotate(float angle) {
                return false;
            }

            // Returns applyTranslation's result: 0 for no snap, 1 for a horizontal snap, 2 for a
            // vertical snap.
            @Override
            public int onMove(float offsetX, float offsetY) {
                return RetouchActivity.this.applyTranslation(offsetX, offsetY);
            }

            @Override
            public void onScale(float scale) {
                RetouchActivity.this.applyScale(scale);
            }

            // A second finger cancels painting: markers hide and the active surface drops the
            // stroke's points.
            @Override
            public void onDoubleDown() {
                offsetSmallView.setVisibility(View.INVISIBLE);
                offsetBigView.setVisibility(View.INVISIBLE);
                if (restoreMode)
                    surfaceView.queueEvent(() -> {
                        // Straight-line distance the first finger travelled; e.g. (100,100) to
                        // (106,108) gives sqrt(36 + 64) = 10 px.
                        double offset = Math.pow(
                                Math.pow(touchFirst.x - touchLast.x, 2) +
                                        Math.pow(touchFirst.y - touchLast.y, 2), 0.5);
                        Log.e("RetouchActivity", "onDoubleDown: " + touchFirst.toString() + touchLast.toString() + offset);
                        // a touch that barely moved keeps the previous mask
                        if (offset < DensityUtils.dp2px(10) && !touchStarted1) {
                            RetouchState.instance.maskTexture = RetouchState.instance.lastMaskTexture;
                        }
                        touchStarted1 = false;
                        renderer1.clearPoints();
                        surfaceView.requestRender(previewTexture);
                    });
                else
                    surfaceView2.queueEvent(() -> {
                        double offset = Math.pow(
                                Math.pow(touchFirst.x - touchLast.x, 2) +
                                        Math.pow(touchFirst.y - touchLast.y, 2), 0.5);
                        Log.e("RetouchActivity", "onDoubleDown: " + touchFirst.toString() + touchLast.toString() + offset);
                        if (offset < DensityUtils.dp2px(10) && !touchStarted2) {
                            RetouchState.instance.maskTexture2 = RetouchState.instance.lastMaskTexture2;
                        }
                        touchStarted2 = false;
                        renderer2.clearPoints();
                        surfaceView2.requestRender(previewTexture2);
                    });
            }

            @Override
            public void onDoubleUp() {
                offsetSmallView.setVisibility(View.INVISIBLE);
                offsetBigView.setVisibility(View.INVISIBLE);
            }
        };

        touchPointView.dragListener = new TouchEventView.DragListener() {

            // Ends a stroke: flags history on the active surface, then either runs inpaint at once
            // in quick mode or shows Go in removal mode and clears stroke points on both surfaces.
            @Override
            public void onTouchUp(PointF pointF) {
                offsetSmallView.setVisibility(View.INVISIBLE);
                offsetBigView.setVisibility(View.INVISIBLE);

                if (restoreMode) {
                    touchStarted1 = false;
                    pendingRecord = true;
                } else if (!quickMode) {
                    touchStarted2 = false;
                    pendingRecord2 = true;
                }
                // Read before btnGo is shown below, so the removal history holds the visibility
                // from before this stroke.
                btnGoVisibility = btnGo.getVisibility();
                if (quickMode) {
                    // Quick mode has no Go step: releasing the finger bakes the restore layer and
                    // then runs inpaint on the quick stroke.
                    startInpaint(true);
                } else {
                    if (!restoreMode) {
                        btnGo.setVisibility(View.VISIBLE);
                    }
                    surfaceView.queueEvent(() -> {
                        renderer1.clearPoints();
                        surfaceView.requestRender(previewTexture);
                    });
                    surfaceView2.queueEvent(() -> {
                        renderer2.clearPoints();
                        surfaceView2.requestRender(previewTexture2);
                    });
                }
            }

            // Starts a stroke on surface 1 in restore mode, otherwise on surface 2, where removal
            // and quick strokes both go.
            @Override
            public void onTouchDown(PointF pointF) {
                offsetSmallView.setVisibility(View.VISIBLE);
                offsetBigView.setVisibility(View.VISIBLE);
                touchFirst = pointF;
                touchLast = pointF;
                if (restoreMode) {
                    touchStarted1 = true;
                } else {
                    touchStarted2 = true;
                }
                updateOffsetViews(pointF.x, pointF.y);
                if (restoreMode) {
                    surfaceView.queueEvent(() -> {
                        renderer1.addPoint(toTexturePoint(pointF));
                        surfaceView.requestRender(previewTexture);
                    });
                } else {
                    // A new stroke after an inpaint ends the Alter option; keepOffset records that
                    // Alter was on so the history entry carries it.
                    if (canAlter) {
                        keepOffset = true;
                    }
                    canAlter = false;
                    btnGo.setText(R.string.Go);
                    surfaceView2.queueEvent(() -> {
                        renderer2.addPoint(toTexturePoint(pointF));
                        surfaceView2.requestRender(previewTexture2);
                    });
                }
            }

            // Extends the stroke on the same surface that onTouchDown chose.
            @Override
            public void onTouchMove(PointF pointF) {
                touchLast = pointF;
                if (restoreMode) {
                    touchStarted1 = false;
                } else if (!quickMode) {
                    touchStarted2 = false;
                }
                updateOffsetViews(pointF.x, pointF.y);
                if (restoreMode)
                    surfaceView.queueEvent(() -> {
                        renderer1.addPoint(toTexturePoint(pointF));
                        surfaceView.requestRender(previewTexture);
                    });
                else
                    surfaceView2.queueEvent(() -> {
                        renderer2.addPoint(toTexturePoint(pointF));
                        surfaceView2.requestRender(previewTexture2);
                    });
            }
        };

        // Holding ivCompare shows imageView with the original bitmap, and any other action, such
        // as up or cancel, hides it; returning true keeps the gesture on this view.
        ivCompare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        imageView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        imageView.setVisibility(View.INVISIBLE);
                }
                return true;
            }
        });

        radiusSeekBar.setProgress(35);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) return;
                // Maps progress to a fraction of preview width starting at 0.01; progress 100
                // gives 0.135, which is 135 px on a 1000 px preview.
                float radius = progress / 800.0f + 0.01f;
                radiusView.setRadius((int) (RetouchActivity.this.previewSize.width * radius));
                offsetBigView.setRadius((int) (RetouchActivity.this.previewSize.width * radius));
                RetouchActivity.this.updateOffsetViews(RetouchActivity.this.previewSize.width / 2, RetouchActivity.this.previewSize.height / 2);

                // The renderers take the radius as a fraction of the GL view's width, so the pixel
                // radius is divided by it; when preview and surface widths are equal this is just
                // the fraction above.
                float brushRadius = RetouchActivity.this.previewSize.width * radius / surfaceView.getWidth();
                surfaceView.queueEvent(() -> {
                    renderer1.setRadius(brushRadius);
                });
                surfaceView2.queueEvent(() -> {
                    renderer2.setRadius(brushRadius);
                });

            }

            // The markers show centred while the bar is dragged and go back to the last touch on
            // release.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.e("RetouchActivity", "onStartTrackingTouch: ");
                offsetSmallView.setVisibility(View.VISIBLE);
                offsetBigView.setVisibility(View.VISIBLE);
                RetouchActivity.this.updateOffsetViews(RetouchActivity.this.previewSize.width / 2, RetouchActivity.this.previewSize.height / 2);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("RetouchActivity", "onStopTrackingTouch: ");
                offsetBigView.setVisibility(View.INVISIBLE);
                offsetSmallView.setVisibility(View.INVISIBLE);
                if (touchLast != null) {
                    RetouchActivity.this.updateOffsetViews(touchLast.x, touchLast.y);
                }
            }
        });

        offsetSeekBar.setProgress(0);
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) return;
                // Up to 20% of preview height; at progress 50 on an 800 px tall preview that is
                // 0.5 * 0.2 * 800 = 80 px.
                offsetY = progress / 100f * 0.2f * previewSize.height;
                updateOffsetViews(RetouchActivity.this.previewSize.width / 2, RetouchActivity.this.previewSize.height / 2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                offsetSmallView.setVisibility(View.VISIBLE);
                offsetBigView.setVisibility(View.VISIBLE);
                offsetBigView.postInvalidate();
                RetouchActivity.this.updateOffsetViews(RetouchActivity.this.previewSize.width / 2, RetouchActivity.this.previewSize.height / 2);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                offsetSmallView.setVisibility(View.INVISIBLE);
                offsetBigView.setVisibility(View.INVISIBLE);
                if (touchLast != null) {
                    RetouchActivity.this.updateOffsetViews(touchLast.x, touchLast.y);
                }
            }
        });

        // Applies a restore-stroke history item on surface 1: the mask texture and framebuffer
        // switch to the stored side, and the UI switches to the restore tool. Type 6 items also
        // swap the image texture and call RetouchState redo or undo once more.
        RetouchState.instance.restoreListener = new RetouchState.RetouchListener() {
            @Override
            public void onRedo(RetouchHistory.HistoryItem item) {
                ToastUtil.showDebug(item.undoMaskTexture + " " + item.redoMaskTexture);
                surfaceView.queueEvent(() -> {
                    RetouchState.instance.maskTexture = item.redoMaskTexture;
                    if (item.type == 6) {
                        RetouchState.instance.imageTexture = item.redoImageTexture;
                    }
                    frameBuffer1 = item.redoFrameBuffer;
                    surfaceView.requestRender(previewTexture);
                });
                if (item.type == 6) {
                    RetouchState.instance.redo();
                }
                quickMode = false;
                restoreMode = true;
                highlightSelected(restoreSelect);
            }

            @Override
            public void onUndo(RetouchHistory.HistoryItem item) {
                Log.e("RetouchActivity", "onUndo: " + item.undoMaskTexture + "," + item.redoMaskTexture);
                ToastUtil.showDebug(item.undoMaskTexture + " " + item.redoMaskTexture);
                surfaceView.queueEvent(() -> {
                    RetouchState.instance.maskTexture = item.undoMaskTexture;
                    if (item.type == 6) {
                        RetouchState.instance.imageTexture = item.undoImageTexture;
                    }
                    frameBuffer1 = item.undoFrameBuffer;
                    // An undo item may hold no framebuffer; a new one keeps onDrawFrame from
                    // binding null.
                    if (frameBuffer1 == null) {
                        frameBuffer1 = new FboRenderer();
                    }
                    surfaceView.requestRender(previewTexture);
                });
                if (item.type == 6) {
                    RetouchState.instance.undo();
                }
                quickMode = false;
                restoreMode = true;
                highlightSelected(restoreSelect);
            }
        };

        // Applies removal-stroke items on surface 2 and switches to the removal tool; undo also
        // restores the Go label and the visibility saved with the item.
        RetouchState.instance.removalListener = new RetouchState.RetouchListener() {
            @Override
            public void onRedo(RetouchHistory.HistoryItem item) {
                ToastUtil.showDebug(item.undoMaskTexture + " " + item.redoMaskTexture);
                surfaceView2.queueEvent(() -> {
                    RetouchState.instance.maskTexture2 = item.redoMaskTexture;
                    frameBuffer3 = item.redoFrameBuffer;
                    surfaceView2.requestRender(previewTexture2);
                });
                quickMode = false;
                restoreMode = false;
                btnGo.setText(R.string.Go);
                btnGo.setVisibility(View.VISIBLE);
                highlightSelected(removalSelect);
            }

            @Override
            public void onUndo(RetouchHistory.HistoryItem item) {
                Log.e("RetouchActivity", "onUndo: " + item.undoMaskTexture + "," + item.redoMaskTexture);
                ToastUtil.showDebug(item.undoMaskTexture + " " + item.redoMaskTexture);
                surfaceView2.queueEvent(() -> {
                    RetouchState.instance.maskTexture2 = item.undoMaskTexture;
                    frameBuffer3 = item.undoFrameBuffer;
                    if (frameBuffer3 == null) {
                        frameBuffer3 = new FboRenderer();
                    }
                    surfaceView2.requestRender(previewTexture2);
                });
                quickMode = false;
                restoreMode = false;
                if (item.altered) {
                    btnGo.setText(R.string.Alter);
                } else {
                    btnGo.setText(R.string.Go);
                }
                btnGo.setVisibility(item.goVisibility);
                highlightSelected(removalSelect);
            }
        };

        // Applies an inpaint-result item: surface 2 gets the stored removal mask and framebuffer,
        // surface 1 the stored image texture, and paintMaskBitmap becomes a copy of the stored
        // mask so a later Alter uses the mask of the image shown.
        RetouchState.instance.alterListener = new RetouchState.RetouchListener() {
            @Override
            public void onRedo(RetouchHistory.HistoryItem item) {
                ToastUtil.showDebug(item.redoMaskTexture + " " + item.redoImageTexture);
                surfaceView2.queueEvent(() -> {
                    RetouchState.instance.maskTexture2 = item.redoMaskTexture;
                    frameBuffer3 = item.redoFrameBuffer;
                    surfaceView2.requestRender(previewTexture2);
                });
                surfaceView.queueEvent(() -> {
                    RetouchState.instance.imageTexture = item.redoImageTexture;
                    surfaceView.requestRender(previewTexture);
                });

                // The item keeps its own bitmap; a copy is taken so recycling paintMaskBitmap
                // later cannot recycle the stored one.
                if (item.redoMaskBitmap != null && !item.redoMaskBitmap.isRecycled()) {
                    if (paintMaskBitmap != null && !paintMaskBitmap.isRecycled()) {
                        paintMaskBitmap.recycle();
                    }
                    paintMaskBitmap = item.redoMaskBitmap.copy(item.redoMaskBitmap.getConfig(), true);
                }

                btnGo.setVisibility(View.VISIBLE);
                btnGo.setText(R.string.Alter);
                canAlter = true;
                inpaintFlipped = !inpaintFlipped;
                quickMode = false;
                restoreMode = false;
                highlightSelected(removalSelect);
            }

            @Override
            public void onUndo(RetouchHistory.HistoryItem item) {
                Log.e("RetouchActivity", "onUndo: " + item.undoMaskTexture + "," + item.redoMaskTexture);
                ToastUtil.showDebug(item.undoMaskTexture + " " + item.redoImageTexture);
                surfaceView2.queueEvent(() -> {
                    RetouchState.instance.maskTexture2 = item.undoMaskTexture;
                    frameBuffer3 = item.undoFrameBuffer;
                    if (frameBuffer3 == null) {
                        frameBuffer3 = new FboRenderer();
                    }
                    surfaceView2.requestRender(previewTexture2);
                });
                surfaceView.queueEvent(() -> {
                    RetouchState.instance.imageTexture = item.undoImageTexture;
                    surfaceView.requestRender(previewTexture);
                });

                if (item.undoMaskBitmap != null && !item.undoMaskBitmap.isRecycled()) {
                    if (paintMaskBitmap != null && !paintMaskBitmap.isRecycled()) {
                        paintMaskBitmap.recycle();
                    }
                    paintMaskBitmap = item.undoMaskBitmap.copy(item.undoMaskBitmap.getConfig(), true);
                }

                btnGo.setVisibility(View.VISIBLE);
                btnGo.setText(R.string.Go);
                canAlter = false;
                inpaintFlipped = !inpaintFlipped;
                quickMode = false;
                restoreMode = false;
                highlightSelected(removalSelect);
            }
        };

        // Applies image-texture items on surface 1; type 3 items return to the removal tool with
        // Alter shown, others to the quick tool.
        RetouchState.instance.imageListener = new RetouchState.RetouchListener() {
            @Override
            public void onRedo(RetouchHistory.HistoryItem item) {
                ToastUtil.showDebug(item.undoImageTexture + " " + item.redoImageTexture);
                surfaceView.queueEvent(() -> {
                    RetouchState.instance.imageTexture = item.redoImageTexture;
                    surfaceView.requestRender(previewTexture);
                });

                if (item.type == 3) {
                    inpaintFlipped = !inpaintFlipped;
                    quickMode = false;
                    restoreMode = false;
                    btnGo.setText(R.string.Alter);
                    btnGo.setVisibility(View.VISIBLE);
                    highlightSelected(removalSelect);
                } else {
                    quickMode = true;
                    restoreMode = false;
                    highlightSelected(quickSelect);
                }
            }

            @Override
            public void onUndo(RetouchHistory.HistoryItem item) {
                Log.e("RetouchActivity", "onUndo: " + item.undoImageTexture + "," + item.redoImageTexture);
                ToastUtil.showDebug(item.undoImageTexture + " " + item.redoImageTexture);
                surfaceView.queueEvent(() -> {
                    RetouchState.instance.imageTexture = item.undoImageTexture;
                    surfaceView.requestRender(previewTexture);
                });

                if (item.type == 3) {
                    inpaintFlipped = !inpaintFlipped;
                    quickMode = false;
                    restoreMode = false;
                    btnGo.setText(R.string.Alter);
                    btnGo.setVisibility(View.VISIBLE);
                    highlightSelected(removalSelect);
                } else {
                    quickMode = true;
                    restoreMode = false;
                    highlightSelected(quickSelect);
                }
            }
        };

    }

    /**
     * Marks one tab as selected and clears the others. The argument must be one of selectViews,
     * since its index picks the label; any tab other than removal, index 0, also hides btnGo.
     */
    private void highlightSelected(ImageView selected) {
        for (int i = 0; i < selectViews.size(); i++) {
            selectViews.get(i).setVisibility(View.INVISIBLE);
            selectViews.get(i).setSelected(false);
            selectLabels.get(i).setSelected(false);
            selectLabels.get(i).setTextColor(0xffffffff);
        }
        selected.setVisibility(View.VISIBLE);
        selected.setSelected(true);
        int index = selectViews.indexOf(selected);
        if (index != 0) {
            btnGo.setVisibility(View.INVISIBLE);
        }
        TextView textView = selectLabels.get(index);
        textView.setSelected(true);
        textView.setTextColor(0xFF4061FA);
    }

    /**
     * Clamps the pinch scale so the shorter side of the surface stays at least 30 dp on screen,
     * then applies it to both GL views and both image views and to the renderers. Example: 30 dp
     * is 90 px at density 3, and a 900x1200 surface gives minScale 0.1.
     */
    private void applyScale(float scale) {
        float minScale = (float) DensityUtils.dp2px(30) / (surfaceView.getWidth() > surfaceView.getHeight() ? surfaceView.getHeight() : surfaceView.getWidth());
        touchPointView.minScale = minScale;
        if (scale < minScale) {
            scale = minScale;
        }
        // NaN fails the comparison above and passes through, so it is caught here and reset to 1.
        if (Float.isNaN(scale) || Float.isInfinite(scale) || scale <= 0) {
            scale = 1.0f;
        }
        surfaceView.setScaleX(scale);
        surfaceView.setScaleY(scale);
        surfaceView2.setScaleX(scale);
        surfaceView2.setScaleY(scale);
        Log.e("RetouchActivity", "onScale: " + surfaceView.getX() + " " + surfaceView.getWidth());
        backImageView.setScaleX(scale);
        backImageView.setScaleY(scale);
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);

        // The renderers read the scale back from the views, so this is queued after setScaleX.
        surfaceView.queueEvent(() -> {
            applyScaleToRenderer1();
        });
        surfaceView2.queueEvent(() -> {
            applyScaleToRenderer2();
        });
    }

    private void applyScaleToRenderer1() {
        renderer1.setScale(surfaceView.getScaleX());
    }

    private void applyScaleToRenderer2() {
        renderer2.setScale(surfaceView2.getScaleX());
    }

    /**
     * Moves all four stacked views by the drag delta and snaps the surface centre to tabContent's
     * centre within 10 dp on each axis. Returns 0, 1 for a horizontal snap or 2 for a vertical
     * snap; when both snap, 2 is returned.
     */
    private int applyTranslation(float offsetX, float offsetY) {
        float x = surfaceView.getTranslationX() + offsetX;
        float y = surfaceView.getTranslationY() + offsetY;
        int ret = 0;
        int centerX = tabContent.getWidth() / 2;
        int centerY = tabContent.getHeight() / 2;

        int threDis = DensityUtils.dp2px(10);

        // snap to the center of the container when close enough
        if (Math.abs(
                surfaceView.getLeft() + surfaceView.getWidth() / 2 +
                        x - centerX) < threDis) {
            // Translation that puts the surface centre exactly on the container centre.
            x = centerX - surfaceView.getWidth() / 2 - surfaceView.getLeft();
            ret = 1;
        }

        if (Math.abs(
                surfaceView.getTop() + surfaceView.getHeight() / 2 +
                        y - centerY) < threDis) {
            y = centerY - surfaceView.getHeight() / 2 - surfaceView.getTop();
            ret = 2;
        }
        surfaceView.setTranslationX(x);
        surfaceView.setTranslationY(y);
        surfaceView2.setTranslationX(x);
        surfaceView2.setTranslationY(y);
        backImageView.setTranslationX(x);
        backImageView.setTranslationY(y);
        imageView.setTranslationX(x);
        imageView.setTranslationY(y);
        return ret;
    }

    /**
     * Converts a touch point of the view into normalized texture coordinates.
     */
    private PointF toTexturePoint(PointF pointF) {
        PointF nP = new PointF(pointF.x, pointF.y);
        // The factor is -π/180: degrees to radians with the sign flipped, so the point is turned
        // back against the view's rotation.
        double cos = Math.cos(surfaceView.getRotation() * -0.017453292519943295);
        double sin = Math.sin(surfaceView.getRotation() * -0.017453292519943295);
        // offsetY comes off first, so the point under the big marker is painted rather than the
        // one under the finger.
        nP.y -= offsetY;
        // Makes the point relative to the translated surface centre, so rotation turns about that
        // centre.
        nP.x -= baseSize.width / 2;
        nP.y -= baseSize.height / 2;
        nP.x -= surfaceView.getTranslationX();
        nP.y -= surfaceView.getTranslationY();
        double x = nP.x;
        double y = nP.y;
        nP.x = (float) (cos * x - sin * y);
        nP.y = (float) (sin * x + cos * y);
        // Shifts back by half the scaled size and divides by it, mapping the surface to 0..1.
        // Example: baseSize 1000x800, scale 1, no translation or offset: (500,400) becomes
        // (0.5,0.5) and (250,200) becomes (0.25,0.25).
        nP.x += baseSize.width * surfaceView.getScaleX() / 2.0;
        nP.y += baseSize.height * surfaceView.getScaleY() / 2.0;
        nP.x /= baseSize.width;
        nP.x /= surfaceView.getScaleX();
        nP.y /= baseSize.height;
        nP.y /= surfaceView.getScaleY();
        return nP;
    }

    /**
     * Centres the small dot, two times 3 dp across, on (x, y) and the big brush circle offsetY
     * above it. Example: diameter 100, x 300, y 500, offsetY 80 puts the big circle's top-left at
     * (250, 370).
     */
    private void updateOffsetViews(float x, float y) {
        float offsetY = this.offsetY;
        int s2 = offsetBigView.diameter;
        int s1 = DensityUtils.dp2px(3) * 2;
        FrameLayout.LayoutParams param;
        float offset;

        param = new FrameLayout.LayoutParams(s1, s1);
        offset = s1 / 2;
        param.leftMargin = (int) (x - offset);
        param.topMargin = (int) (y - offset);
        offsetSmallView.setLayoutParams(param);

        param = new FrameLayout.LayoutParams(s2, s2);
        offset = s2 / 2;
        param.leftMargin = (int) (x - offset);
        param.topMargin = (int) (y - offset - offsetY);
        offsetBigView.setLayoutParams(param);
    }

    /**
     * btnGo runs Alter when it is available, otherwise labels itself Alter and starts a full Go
     * run that bakes the restore layer and then runs inpaint.
     */
    @OnClick({R.id.ivUndo, R.id.ivRedo, R.id.btnGo, R.id.backBtn, R.id.doneBtn,
            R.id.quickBtn, R.id.restoreBtn, R.id.removalBtn, R.id.ivHelp})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivHelp:
                Intent intent = new Intent(this, GuideActivity.class);
                intent.putExtra("tutorial", ShopManager.getInstance().getTutorial(12));
                startActivity(intent);
                Analytics.logEvent("教程", "功能页面", "");
                break;
            case R.id.ivUndo:
                RetouchState.instance.undo();
                break;
            case R.id.ivRedo:
                RetouchState.instance.redo();
                break;
            case R.id.backBtn:
                finish();
                break;
            case R.id.btnGo:
                if (canAlter) {
                    startAlter();
                    Analytics.logEvent("编辑页面", "工具_retouch_移除物体_切换");
                } else {
                    btnGo.setText(R.string.Alter);
                    startInpaint(true);
                    Analytics.logEvent("编辑页面", "工具_retouch_移除物体_go");
                }
                break;
            case R.id.restoreBtn:
                selectRestore();
                Analytics.logEvent("编辑页面", "工具_retouch_恢复");
                break;
            case R.id.quickBtn:
                selectQuick();
                Analytics.logEvent("编辑页面", "工具_retouch_快速擦除");
                break;
            case R.id.removalBtn:
                selectRemoval();
                Analytics.logEvent("编辑页面", "工具_retouch_移除物体");
                break;
            case R.id.doneBtn:
                onDone();
                break;
        }
    }

    /**
     * Disables Done, shows a non-cancelable dialog and sets eraseRequested, so the next surface 1
     * frame runs saveAndFinish.
     */
    private void onDone() {
        doneBtn.setEnabled(false);
        dialog = new LoadingDialog(this);
        dialog.show();
        dialog.setCancelable(false);
        eraseRequested = true;
        surfaceView.queueEvent(() -> {
            requestDoneCapture();
        });
    }

    /**
     * Forces a surface 1 frame with no stroke points left, so onDrawFrame sees the request flag.
     */
    private void requestDoneCapture() {
        renderer1.clearPoints();
        surfaceView.requestRender(previewTexture);
    }

    /**
     * Runs on the GL thread that captured: surface 2 passes the removal mask with isRemoval true,
     * surface 1 the restore framebuffer with false, and synchronized covers both threads. Removal
     * runs inpaint and loads the result; restore bakes the visible screen into the image and may
     * chain into a removal capture.
     */
    private synchronized void onMaskCaptured(Bitmap maskBitmap, boolean isRemoval) {
        Log.e("RetouchActivity", "onDone: ");
        if (maskBitmap == null) {
            ThreadUtil.runOnUi(this::onMaskCaptureFailed);
            return;
        }
        if (isRemoval) {
            compareMode = false;
            float progress = BitmapUtil.emptyRatio(maskBitmap, false);
            Log.e("RetouchActivity", "onDone: " + progress);
            // A ratio of 1 or more stops here, closes the dialog and re-enables Done.
            if (progress >= 1f) {
                ThreadUtil.runOnUi(this::dismissEditDialog);
                return;
            }
            canAlter = true;
            if (undoBitmap != null && !undoBitmap.isRecycled()) {
                undoBitmap.recycle();
            }
            // Ownership moves to undoBitmap without a copy; pendingComposite later puts a copy
            // into the alter history.
            undoBitmap = paintMaskBitmap;

            // Flattens the mask onto opaque white: SRC_ATOP over a fully opaque destination keeps
            // alpha at 255, so painted pixels blend over white and unpainted ones stay white.
            paintMaskBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), maskBitmap.getConfig());
            Canvas maskCanvas = new Canvas(paintMaskBitmap);
            maskCanvas.drawARGB(0xff, 0xff, 0xff, 0xff);
            Paint canvasPaint = new Paint();
            canvasPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            maskCanvas.drawBitmap(maskBitmap, 0, 0, canvasPaint);

            // Inpaint works on copies, so workingBitmap and paintMaskBitmap stay usable for Alter.
            Bitmap base = workingBitmap.copy(workingBitmap.getConfig(), true);
            Bitmap mask = paintMaskBitmap.copy(paintMaskBitmap.getConfig(), true);
            if (base == null || mask == null) {
                ThreadUtil.runOnUi(this::resetInpaintDialog);
                return;
            }

            if (quickMode) {
                Log.e("RetouchActivity", "onDone: inpaint1 " + base.isRecycled() + base.isMutable() + mask.isRecycled() + mask.isMutable());
                inpaint.inpaint(base, mask);
                Log.e("RetouchActivity", "onDone: inpaint2");
            } else {
                // A removal Go leaves inpaintFlipped true, so the first Alter asks for the flipped
                // fill.
                inpaintFlipped = true;
                inpaint.inpaint(base, mask);
                Log.e("RetouchActivity", "onDone: inpaint3");
                Log.e("RetouchActivity", "onDone: inpaint4");
            }
            mask.recycle();

            // maskWithAlpha recycles base and keeps its pixels only where workingBitmap has alpha.
            Bitmap newBitmap = maskWithAlpha(base, workingBitmap);

            // Surface 1 first updates imageTexture and prevTextureId; only then is surface 2 asked
            // to reset its mask and set pendingComposite, so the alter history entry written there
            // reads the new ids.
            surfaceView.queueEvent(() -> {
                onInpaintResult(newBitmap);
                surfaceView2.queueEvent(() -> {
                    onInpaintMaskReset();
                });
            });

            if (!maskBitmap.isRecycled())
                maskBitmap.recycle();
            ThreadUtil.runOnUi(this::completeDoneDialog);
        } else {
            // Restore branch on surface 1's thread: the overlay has just been drawn, so
            // captureRotatedSurface reads the screen image.
            maskRequested = false;
            Bitmap bitmap = captureRotatedSurface();
            Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Canvas canvas = new Canvas(result);
            // backImageView is drawn underneath, so transparent parts of the GL output show the
            // original image.
            backImageView.draw(canvas);
            canvas.drawBitmap(bitmap, 0, 0, null);
            bitmap.recycle();

            // workingBitmap becomes the composite at the capture's size, so later inpaint runs
            // start from the restored image.
            workingBitmap.recycle();
            workingBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), maskBitmap.getConfig());
            Bitmap bTemp = BitmapUtil.scale(result.copy(result.getConfig(), true), maskBitmap.getWidth(), maskBitmap.getHeight());
            Canvas canvas2 = new Canvas(workingBitmap);
            canvas2.drawBitmap(bTemp, 0, 0, null);
            bTemp.recycle();
            if (!maskBitmap.isRecycled())
                maskBitmap.recycle();

            surfaceView.queueEvent(() -> {
                onRestoreResult(result);
            });
            // With pendingDone, compareMode makes the next surface 2 frame capture the removal
            // mask, and in removal mode touchStarted2 also makes that frame snapshot the mask for
            // history; the dialog stays open for the removal branch to close.
            if (pendingDone) {
                pendingDone = false;
                compareMode = true;
                if (!quickMode) touchStarted2 = true;
                surfaceView2.queueEvent(() -> {
                    clearRenderer2Points();
                });
            } else
                ThreadUtil.runOnUi(this::finishMaskDialog);
        }
    }

    /**
     * Surface 2 GL thread: drops stroke points and draws, so the frame that does the compare
     * capture runs.
     */
    private void clearRenderer2Points() {
        renderer2.clearPoints();
        surfaceView2.requestRender(previewTexture2);
    }

    /**
     * Surface 1 GL thread: uploads the inpaint result as the new image texture, keeping the old id
     * in prevTextureId. Quick mode records history here, while removal mode leaves it to
     * pendingComposite on surface 2 and shows the first-run hint.
     */
    private void onInpaintResult(Bitmap bitmap) {
        prevTextureId = RetouchState.instance.imageTexture;
        int newTexture = RetouchState.instance.imageTexture = GpuTextureUtils.loadTexture(bitmap, -1, true);
        if (quickMode) {
            RetouchState.instance.addQuickHistory(prevTextureId, newTexture);
        } else if (PrefsManager.getInstance().getCommonPrefs().getBoolean("isFirstRetouchGo", true)) {
            ThreadUtil.runOnUi(this::showHint);
        }
        surfaceView.requestRender(previewTexture);
    }

    /**
     * Surface 2 GL thread: clears drawn removal strokes by uploading overlayBitmap again.
     */
    private void onInpaintMaskReset() {
        if (!quickMode) {
            pendingComposite = true;
        }
        RetouchState.instance.maskTexture2 = GpuTextureUtils.loadTexture(overlayBitmap, -1, false);
        surfaceView2.requestRender(previewTexture2);
    }

    /**
     * Surface 1 GL thread: the history call reads the old image id as its first argument before
     * the second argument's assignment replaces it, so one entry holds both ids.
     */
    private void applyImageTexture(Bitmap tBitmap) {
        RetouchState.instance.addSwitchHistory(RetouchState.instance.imageTexture,
                RetouchState.instance.imageTexture = GpuTextureUtils.loadTexture(tBitmap, -1, true));
        surfaceView.requestRender(previewTexture);
    }

    /**
     * Shows a non-cancelable dialog and runs switchInpaintResult on a background thread.
     */
    private void startAlter() {
        dialog = new LoadingDialog(this);
        dialog.show();
        dialog.setCancelable(false);
        ThreadUtil.runBackground(this::switchInpaintResult);
    }

    /**
     * Background thread: reruns inpaint on the current workingBitmap with the saved
     * paintMaskBitmap, hands the masked result to surface 1, and toggles inpaintFlipped so the
     * next Alter gives the other fill.
     */
    private void switchInpaintResult() {
        Bitmap base = workingBitmap.copy(workingBitmap.getConfig(), true);
        Bitmap mask = paintMaskBitmap.copy(paintMaskBitmap.getConfig(), true);
        if (base == null || mask == null) {
            ThreadUtil.runOnUi(this::resetDoneDialog);
            return;
        }

        if (!inpaintFlipped) {
            Log.e("RetouchActivity", "onDone: inpaint5");
            Log.e("RetouchActivity", "onDone: inpaint6");
        } else {
            Log.e("RetouchActivity", "onDone: inpaint7");
            Log.e("RetouchActivity", "onDone: inpaint8");
        }
        // Flipped (as Go leaves it) gives the other fill of the hole; not flipped, Go's own.
        inpaint.inpaint(base, mask, inpaintFlipped);
        mask.recycle();

        Bitmap newBitmap = maskWithAlpha(base, workingBitmap);

        surfaceView.queueEvent(() -> {
            applyImageTexture(newBitmap);
        });

        inpaintFlipped = !inpaintFlipped;
        ThreadUtil.runOnUi(this::closeDoneDialog);
    }

    /**
     * This and the five helpers below share one body, dismissing the dialog if any and re-enabling
     * Done; they differ only in which path posts them.
     */
    private void closeDoneDialog() {
        if (dialog != null)
            dialog.dismiss();
        doneBtn.setEnabled(true);
    }

    private void completeDoneDialog() {
        if (dialog != null)
            dialog.dismiss();
        doneBtn.setEnabled(true);
    }

    private void resetDoneDialog() {
        if (dialog != null)
            dialog.dismiss();
        doneBtn.setEnabled(true);
    }

    private void resetInpaintDialog() {
        if (dialog != null)
            dialog.dismiss();
        doneBtn.setEnabled(true);
    }

    private void finishMaskDialog() {
        if (dialog != null)
            dialog.dismiss();
        doneBtn.setEnabled(true);
    }

    private void dismissEditDialog() {
        if (dialog != null)
            dialog.dismiss();
        doneBtn.setEnabled(true);
    }

    /**
     * Draws circle, then base with SRC_IN, so the result keeps base's colours only where circle
     * has alpha, scaled by that alpha. Recycles base; the result has base's size and config.
     */
    private Bitmap maskWithAlpha(Bitmap base, Bitmap circle) {
        Bitmap bBitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), base.getConfig());
        Canvas canvas = new Canvas(bBitmap);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(circle, 0, 0, null);
        canvas.drawBitmap(base, 0, 0, paint);
        base.recycle();

        return bBitmap;
    }

    /**
     * Leaving restore mode bakes the restore layer first through startInpaint(false) and marks it
     * for history; otherwise surface 2's mask is reset. restoreMode is cleared only at the end,
     * after the branch has read it.
     */
    private void selectQuick() {
        if (quickSelect.isSelected()) return;
        quickMode = true;
        highlightSelected(quickSelect);
        if (restoreMode) {
            surfaceView.queueEvent(() -> {
                markRestoreRedrawForQuick();
            });
            needsRefresh = true;
            startInpaint(false);
        } else {
            surfaceView2.queueEvent(() -> {
                resetRemovalMaskForQuick();
            });
        }
        restoreMode = false;
    }

    /**
     * touchStarted1 makes the next frame snapshot the current restore mask and framebuffer, which
     * onRestoreResult then stores as the undo side.
     */
    private void markRestoreRedrawForQuick() {
        touchStarted1 = true;
        surfaceView.requestRender(previewTexture);
    }

    private void resetRemovalMaskForQuick() {
        RetouchState.instance.maskTexture2 = GpuTextureUtils.loadTexture(overlayBitmap, -1, false);
        surfaceView2.requestRender(previewTexture2);
    }

    /**
     * Same steps as selectQuick, with quickMode false and the Go label reset.
     */
    private void selectRemoval() {
        if (removalSelect.isSelected()) return;
        btnGo.setText(R.string.Go);
        quickMode = false;
        highlightSelected(removalSelect);
        if (restoreMode) {
            surfaceView.queueEvent(() -> {
                markRestoreRedraw();
            });
            needsRefresh = true;
            startInpaint(false);
        } else {
            surfaceView2.queueEvent(() -> {
                resetRemovalMaskForRemoval();
            });
        }
        restoreMode = false;
    }

    private void markRestoreRedraw() {
        touchStarted1 = true;
        surfaceView.requestRender(previewTexture);
    }

    private void resetRemovalMaskForRemoval() {
        RetouchState.instance.maskTexture2 = GpuTextureUtils.loadTexture(overlayBitmap, -1, false);
        surfaceView2.requestRender(previewTexture2);
    }

    /**
     * Uploads overlayBitmap again for surface 2, like the two helpers above.
     */
    private void resetRemovalMaskForRestore() {
        RetouchState.instance.maskTexture2 = GpuTextureUtils.loadTexture(overlayBitmap, -1, false);
        surfaceView2.requestRender(previewTexture2);
    }

    /**
     * Switching to restore drops unfinished removal strokes by resetting surface 2's mask; no
     * capture is needed.
     */
    private void selectRestore() {
        if (restoreSelect.isSelected()) return;
        quickMode = false;
        surfaceView2.queueEvent(() -> {
            resetRemovalMaskForRestore();
        });
        restoreMode = true;
        highlightSelected(restoreSelect);
    }

    /**
     * Shows the blocking dialog and sets maskRequested, so the next surface 1 frame captures the
     * restore layer; b becomes pendingDone and decides whether an inpaint follows.
     */
    private void startInpaint(boolean b) {
        doneBtn.setEnabled(false);
        dialog = new LoadingDialog(this);
        dialog.show();
        dialog.setCancelable(false);
        pendingDone = b;
        maskRequested = true;
        surfaceView.queueEvent(() -> {
            requestMaskCapture();
        });
    }

    private void requestMaskCapture() {
        renderer1.clearPoints();
        surfaceView.requestRender(previewTexture);
    }

    /**
     * Must run on a GL thread while a frame-size framebuffer is bound. It reads width x height
     * RGBA at 4 bytes per pixel, e.g. 3,200,000 bytes for 1000x800, scales to the surface view's
     * size, then flips and mirrors.
     */
    private Bitmap captureFrameBuffer() {
        int width = (int) (sourceBitmap.getWidth() * RetouchState.instance.frameScale);
        int height = (int) (sourceBitmap.getHeight() * RetouchState.instance.frameScale);
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4);
        buffer.position(0);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        Bitmap source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        source.copyPixelsFromBuffer(buffer);
        Bitmap mBitmap = BitmapUtil.flip(BitmapUtil.scale(source, surfaceView.getWidth(), surfaceView.getHeight()), true);
        Bitmap rReturn = BitmapUtil.mirror(mBitmap);
        // mirror may return its input. The intermediate is recycled only when it was replaced.
        if (mBitmap != rReturn && !mBitmap.isRecycled())
            mBitmap.recycle();
        return rReturn;
    }

    /**
     * Reads the surface view's full area from the current framebuffer, which on surface 1 after
     * unbinding holds the drawn overlay, then rotates it by 180 and mirrors it.
     */
    private Bitmap captureRotatedSurface() {
        int weight = surfaceView.getWidth();
        int height = surfaceView.getHeight();
        ByteBuffer buffer = ByteBuffer.allocateDirect(weight * height * 4);
        buffer.position(0);
        GLES20.glReadPixels(0, 0, weight, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        Bitmap source = Bitmap.createBitmap(weight, height, Bitmap.Config.ARGB_8888);
        source.copyPixelsFromBuffer(buffer);
        Bitmap mBitmap = BitmapUtil.rotate(source, 180);
        Bitmap rReturn = BitmapUtil.mirror(mBitmap);
        if (mBitmap != rReturn && !mBitmap.isRecycled())
            mBitmap.recycle();
        return rReturn;
    }

    /**
     * Unlike the dialog helpers above, Done stays disabled, and eraseRequested is still set, so
     * later frames try the save again.
     */
    private void onSaveCaptureFailed() {
        if (dialog != null) {
            dialog.dismiss();
        }
        Toast.makeText(this, R.string.MemoryLimited, Toast.LENGTH_SHORT).show();
    }

    /**
     * May be called from any thread; the failure is handled on the UI thread.
     */
    private void postMemoryError() {
        runOnUiThread(this::showLoadFailed);
    }

    private void showLoadFailed() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        Toast.makeText(this, R.string.MemoryLimited, Toast.LENGTH_LONG).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * The flag that led to the capture is still set, so the next frame of that surface captures
     * again.
     */
    private void onMaskCaptureFailed() {
        if (dialog != null) {
            dialog.dismiss();
        }
        Toast.makeText(this, R.string.MemoryLimited, Toast.LENGTH_SHORT).show();
    }

    /**
     * Surface 1 GL thread: the baked image becomes imageTexture, and the restore mask restarts
     * from quickMaskBitmap, also stored as initMaskTexture. With needsRefresh, one history entry
     * covers image ids, framebuffers and masks before and after.
     */
    private void onRestoreResult(Bitmap result) {
        prevTextureId = RetouchState.instance.imageTexture;
        RetouchState.instance.imageTexture = GpuTextureUtils.loadTexture(result, -1, true);
        RetouchState.instance.maskTexture = RetouchState.instance.initMaskTexture = GpuTextureUtils.loadTexture(quickMaskBitmap, -1, false);
        if (needsRefresh) {
            needsRefresh = false;
            RetouchState.instance.addRestoreApplyHistory(
                    prevTextureId, RetouchState.instance.imageTexture,
                    RetouchState.instance.lastFrameBuffer, new FboRenderer(), RetouchState.instance.lastMaskTexture, RetouchState.instance.maskTexture
            );
        }
        surfaceView.requestRender(previewTexture);
    }

    /**
     * Surface 1's GL thread: creates new renderers and framebuffers; on a later creation, when
     * renderer1 already exists, it reruns setupGl1 with the current seek bar and scale. The first
     * call releases loadImages through initLatch.
     */
    @Override
    public void onGLSurfaceCreated(FrameInfo frameInfo) {
        Log.e("RetouchActivity", "onGLSurfaceCreated: ");
        boolean isRecreate = renderer1 != null;
        renderer1 = new PaintRenderer();
        overlay1 = new OverlayRenderer();
        brushRenderer1 = new BrushRenderer();
        frameBuffer1 = new FboRenderer();
        frameBuffer2 = new FboRenderer();
        if (isRecreate) {
            setupGl1(false);
        }
        if (initLatch != null && initLatch.getCount() > 0) {
            initLatch.countDown(); // 标记初始化完成
        }
    }

    /**
     * Each surface 1 frame takes the stroke-start snapshot, draws strokes into frameBuffer1 at
     * frame size, may read it back, makes its texture the new mask, may add history, draws the
     * overlay to screen, then handles the capture and the save. The read-back must come before
     * unbind and the save after the overlay.
     */
    @Override
    public void onDrawFrame(SurfaceTexture surfaceTexture) {
        // Ensure preview is ready
        if (!previewReady1) return;

        // Framebuffer size is the source size times frameScale; e.g. 1000x800 at 0.5 is 500x400.
        int widthFrame = (int) (sourceBitmap.getWidth() * RetouchState.instance.frameScale);
        int heightFrame = (int) (sourceBitmap.getHeight() * RetouchState.instance.frameScale);

        Log.e("RetouchActivity", "onDrawFrame: fbW=" + widthFrame + ", fbH=" + heightFrame
                + ", " + touchStarted1 + ", " + pendingRecord);

        // Keeps the pre-stroke mask and framebuffer for undo and draws the stroke into a new
        // framebuffer.
        if (touchStarted1) {
            RetouchState.instance.lastMaskTexture = RetouchState.instance.maskTexture;
            RetouchState.instance.lastFrameBuffer = frameBuffer1;
            touchStarted1 = false;
            frameBuffer1 = new FboRenderer();
        }

        frameBuffer1.bindFrameBuffer(widthFrame, heightFrame);
        GLES20.glViewport(0, 0, widthFrame, heightFrame);
        renderer1.draw(RetouchState.instance.imageTexture, RetouchState.instance.maskTexture,
                GlBuffers.VERTEX_BUFFER, GlBuffers.TEXTURE_BUFFER, GlBuffers.TEXTURE_BUFFER);

        Bitmap previewBitmap = null;
        // maskRequested is cleared inside onMaskCaptured on success; the local ties the read-back
        // and the hand-off to the same value.
        boolean capture = maskRequested;
        if (capture) {
            previewBitmap = captureFrameBuffer();
        }

        frameBuffer1.unbindFrameBuffer();
        // This frame's output is the next frame's input mask, so points added by strokes build up.
        RetouchState.instance.maskTexture = frameBuffer1.getTextureId();

        if (pendingRecord) {
            pendingRecord = false;
            RetouchState.instance.addRestoreHistory(
                    RetouchState.instance.lastFrameBuffer, frameBuffer1, RetouchState.instance.lastMaskTexture, RetouchState.instance.maskTexture
            );
        }

        Log.e("RetouchActivity", "onDrawFrame: " + RetouchState.instance.maskTexture
                + ", surfaceViewW =" + surfaceView.getWidth()
                + ", H =" + surfaceView.getHeight());

        GLES20.glViewport(0, 0, surfaceView.getWidth(), surfaceView.getHeight());
        overlay1.draw(RetouchState.instance.imageTexture, RetouchState.instance.maskTexture,
                GlBuffers.VERTEX_BUFFER, GlBuffers.TEXTURE_BUFFER, GlBuffers.TEXTURE_BUFFER);

        // Called after the overlay draw, so captureRotatedSurface in the restore branch reads the
        // finished screen.
        if (capture) {
            onMaskCaptured(previewBitmap, false);
        }

        if (eraseRequested) {
            saveAndFinish();
        }
    }

    /**
     * Surface 1 GL thread: composites backImageView under the screen capture, writes it as PNG
     * into the .temp dir under a new name ending in -eraser.png, and returns that path to the
     * caller with RESULT_OK.
     */
    private void saveAndFinish() {
        Bitmap bitmap = captureRotatedSurface();
        if (bitmap == null) {
            ThreadUtil.runOnUi(this::onSaveCaptureFailed);
            return;
        }
        eraseRequested = false;
        String savePath = FileUtil.getDir(".temp") + FileUtil.newFileName() + "-eraser.png";
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        backImageView.draw(canvas);
        canvas.drawBitmap(bitmap, 0, 0, null);
        BitmapUtil.saveBitmap(resultBitmap, savePath);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (!resultBitmap.isRecycled()) {
            resultBitmap.recycle();
        }
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("imagePath", savePath);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    public void onGLSurfaceChanged(int width, int height) {
        Log.e("RetouchActivity", "onGLSurfaceChanged: " + width + ", " + height);
    }

    // 第二个预览

    private void setupGl2(boolean isInit) {
        // Surface 2's brush setup on its GL thread: a new previewTexture2 on imageTexture2, fixed
        // opacity, hardness and style, and aspect ratio from the view size. The first setup uses
        // the starting radius, later ones follow the seek bar and the current scale.
        Log.e("RetouchActivity", "setGLParamsOnGLThread: " + isInit);
        previewTexture2 = new SurfaceTexture(RetouchState.instance.imageTexture2);
        renderer2.clearPoints();
        renderer2.setOpacity(1f);
        renderer2.setHardness(0.7f);
        // Width over height of the view, e.g. 1000x800 gives 1.25.
        float ratio = (float) surfaceView2.getWidth() / surfaceView2.getHeight();
        renderer2.setAspectRatio(ratio);
        renderer2.setStyle(0);
        if (isInit) {
            // On first setup the radius is 0.05375 of preview width. Later setups follow the seek
            // bar and current scale.
            renderer2.setRadius(0.05375f * previewSize.width / surfaceView.getWidth());
            renderer2.setMode(1);
        } else {
            float radius = radiusSeekBar.getProgress() / 800.0f + 0.01f;
            renderer2.setRadius(radius * previewSize.width / surfaceView2.getWidth());
            renderer2.setScale(surfaceView2.getScaleX());
            renderer2.setMode(1);
        }
    }

    /**
     * GL callbacks of surface 2, the removal layer; like onGLSurfaceCreated and onDrawFrame above,
     * but without the latch and with removal history, alter history and the compare capture.
     */
    private VideoTextureView.FrameListener surfaceCallback2 = new VideoTextureView.FrameListener() {
        @Override
        public void onGLSurfaceCreated(FrameInfo frameInfo) {
            Log.e("RetouchActivity", "onGLSurfaceCreated: ");
            boolean isRecreate = renderer2 != null;
            renderer2 = new PaintRenderer();
            overlay2 = new OverlayRenderer();
            brushRenderer2 = new BrushRenderer();
            frameBuffer3 = new FboRenderer();
            frameBuffer4 = new FboRenderer();
            if (isRecreate) {
                setupGl2(false);
            }
        }

        @Override
        public void onDrawFrame(SurfaceTexture surfaceTexture) {
            if (!previewReady2) {
                return;
            }
            RetouchState state = RetouchState.instance;
            int widthFrame = (int) (sourceBitmap.getWidth() * state.frameScale);
            int heightFrame = (int) (sourceBitmap.getHeight() * state.frameScale);

            if (touchStarted2) {
                RetouchState.instance.lastMaskTexture2 = RetouchState.instance.maskTexture2;
                RetouchState.instance.lastFrameBuffer2 = frameBuffer3;
                touchStarted2 = false;
                frameBuffer3 = new FboRenderer();
            }

            frameBuffer3.bindFrameBuffer(widthFrame, heightFrame);
            GLES20.glViewport(0, 0, widthFrame, heightFrame);
            renderer2.draw(RetouchState.instance.imageTexture2, RetouchState.instance.maskTexture2,
                    GlBuffers.VERTEX_BUFFER, GlBuffers.TEXTURE_BUFFER, GlBuffers.TEXTURE_BUFFER);

            Bitmap rReturn = null;
            // Local copy of compareMode, which onMaskCaptured clears on success.
            boolean capture = compareMode;
            if (capture) {
                rReturn = captureFrameBuffer();
            }

            frameBuffer3.unbindFrameBuffer();
            RetouchState.instance.maskTexture2 = frameBuffer3.getTextureId();

            // Records the finished stroke with the saved Go visibility and keepOffset, then clears
            // both flags.
            if (pendingRecord2) {
                RetouchState.instance.addRemovalHistory(
                        RetouchState.instance.lastFrameBuffer2, frameBuffer3, RetouchState.instance.lastMaskTexture2,
                        RetouchState.instance.maskTexture2, btnGoVisibility, keepOffset
                );
                keepOffset = false;
                pendingRecord2 = false;
            }

            // Writes the alter entry for the inpaint just applied: undoBitmap as the old mask
            // (null when none) and paintMaskBitmap as the new one, prevTextureId to imageTexture,
            // and the removal framebuffers and masks; copies keep the entry apart from later
            // recycling.
            if (pendingComposite) {
                Bitmap base = RetouchActivity.this.undoBitmap != null &&
                        !RetouchActivity.this.undoBitmap.isRecycled()
                        ? undoBitmap.copy(undoBitmap.getConfig(), true) : null;
                Bitmap mask = paintMaskBitmap.copy(paintMaskBitmap.getConfig(), true);


                state.addAlterHistory(
                        base, mask, prevTextureId, RetouchState.instance.imageTexture,
                        RetouchState.instance.lastFrameBuffer2, frameBuffer3, RetouchState.instance.lastMaskTexture2, RetouchState.instance.maskTexture2
                );
                pendingComposite = false;
            }

            GLES20.glViewport(0, 0, surfaceView2.getWidth(), surfaceView2.getHeight());
            overlay2.draw(RetouchState.instance.imageTexture2, RetouchState.instance.maskTexture2,
                    GlBuffers.VERTEX_BUFFER, GlBuffers.TEXTURE_BUFFER, GlBuffers.TEXTURE_BUFFER);

            // onMaskCaptured runs inpaint on this GL thread, so this frame returns only after
            // inpaint finishes.
            if (capture) {
                onMaskCaptured(rReturn, true);
            }
        }

        @Override
        public void onGLSurfaceChanged(int width, int height) {
        }
    };

    /**
     * Surface 1's brush setup, the same as setupGl2 except for mode 0, surfaceView sizes and
     * previewTexture built on imageTexture.
     */
    private void setupGl1(boolean isInit) {
        Log.e("RetouchActivity", "setGLParamsOnGLThread: " + isInit);
        previewTexture = new SurfaceTexture(RetouchState.instance.imageTexture);
        renderer1.clearPoints();
        renderer1.setOpacity(1f);
        renderer1.setHardness(0.7f);
        float ratio1 = (float) surfaceView.getWidth() / surfaceView.getHeight();
        renderer1.setAspectRatio(ratio1);
        renderer1.setStyle(0);

        float impaintInit = 0.05375f;
        if (isInit) {
            renderer1.setRadius(impaintInit * previewSize.width / surfaceView.getWidth());
            renderer1.setMode(0);
        } else {
            float radius = radiusSeekBar.getProgress() / 800.0f + 0.01f;
            renderer1.setRadius(radius * previewSize.width / surfaceView.getWidth());
            renderer1.setScale(surfaceView.getScaleX());
            renderer1.setMode(0);
        }
    }
}
