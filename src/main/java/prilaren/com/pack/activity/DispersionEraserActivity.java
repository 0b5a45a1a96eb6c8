/*
 * Lets the user paint a mask over an image with an OpenGL brush (erase, restore or reverse), then
 * saves that mask and a composite preview and returns both file paths to the caller. onCreate
 * reads the intent extras and shows a loading dialog. loadImageSizes fits both images to the
 * container. resizeBitmaps decodes them on a background thread, prepares EraserManager and waits
 * on a latch for onSurfaceCreated. initViews then lays out the views and queues startPreview on
 * the GL thread, which uploads the textures. UI callbacks set flags (singleFingerDown,
 * singleFingerUp, reversing, saving) and queue work on the GL thread; onDrawFrame consumes those
 * flags, draws the brush into an FBO whose texture becomes the new mask, pushes history records
 * into EraserManager and draws the result to screen. Undo and redo go through EraserManager
 * listeners that swap the mask texture and the current FBO.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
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

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.pic.master.R;

import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.dialog.BaseDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.render.filter.BrushRenderer;
import prilaren.com.pack.render.filter.PaintRenderer;
import prilaren.com.pack.effect.filter.ShardDrawer;
import prilaren.com.pack.effect.record.HistoryRecord;
import prilaren.com.pack.eraser.EraserManager;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.opengl.core.FboRenderer;
import prilaren.com.pack.opengl.core.FrameInfo;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.DensityUtils;
import prilaren.com.pack.utils.FileUtil;
import prilaren.com.pack.utils.prefs.PrefsManager;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.video.gpuimage.GlBuffers;
import prilaren.com.pack.video.gpuimage.GpuTextureUtils;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.MyImageView;
import prilaren.com.pack.view.TouchEventView;

/**
 * Acts as the renderer of surfaceView, so onSurfaceCreated, onSurfaceChanged and onDrawFrame run
 * on the GL thread while the click, touch and seek bar callbacks run on the UI thread.
 */
public class DispersionEraserActivity extends Activity implements VideoTextureView.FrameListener {
    @BindView(R.id.backBtn)
    ImageView backBtn;
    @BindView(R.id.doneBtn)
    ImageView doneBtn;
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.tabContent)
    FrameLayout tabContent;
    @BindView(R.id.imageView)
    MyImageView imageView;
    @BindView(R.id.surfaceView)
    VideoTextureView surfaceView;
    @BindView(R.id.eraseBtn)
    ImageView eraseBtn;
    @BindView(R.id.eraseTextView)
    TextView eraseTextView;
    @BindView(R.id.restoreBtn)
    ImageView restoreBtn;
    @BindView(R.id.restoreTextView)
    TextView restoreTextView;
    @BindView(R.id.reverseBtn)
    ImageView reverseBtn;
    @BindView(R.id.reverseTextView)
    TextView reverseTextView;
    @BindView(R.id.ivCompare)
    ImageView ivCompare;
    @BindView(R.id.ivSmartSwitch)
    ImageView ivSmartSwitch;
    @BindView(R.id.mainContainer)
    RelativeLayout mainContainer;
    @BindView(R.id.touchPointView)
    TouchEventView touchPointView;
    @BindView(R.id.radiusView)
    CircleColorView radiusView;
    @BindView(R.id.offsetBigView)
    CircleColorView offsetBigView;
    @BindView(R.id.offsetSmallView)
    CircleColorView offsetSmallView;
    @BindView(R.id.radiusSeekBar)
    SeekBar radiusSeekBar;
    @BindView(R.id.offsetSeekBar)
    SeekBar offsetSeekBar;
    @BindView(R.id.radiusContainer)
    RelativeLayout radiusContainer;
    @BindView(R.id.topLayout)
    RelativeLayout topLayout;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.settingContainer)
    RelativeLayout settingContainer;
    @BindView(R.id.opacitySeekBar)
    SeekBar opacitySeekBar;
    @BindView(R.id.hardnessSeekBar)
    SeekBar hardnessSeekBar;

    /**
     * Parallel lists filled in onCreate in erase, restore, reverse order; selectTab relies on a
     * button and its label sharing the same index.
     */
    List<ImageView> eraseButtons = new ArrayList<>();
    List<TextView> eraseTexts = new ArrayList<>();

    LoadingDialog initDialog;
    /**
     * Gate for onDrawFrame, which draws nothing until onPreviewReady sets this one second after
     * startPreview.
     */
    boolean previewReady = false;

    Bitmap imageBitmap;
    RectUtils.CanvasSize2 projectSize;
    RectUtils.CanvasSize2 imageSize;
    /**
     * Computed with the same container and ratio as projectSize, so both hold the same rectangle;
     * used for touch mapping and for the surface size passed in startPreview.
     */
    RectUtils.CanvasSize2 displaySize;
    Bitmap projectBitmap;
    String projectImagePath;

    /**
     * The GL objects below are created in onSurfaceCreated. undoLayer is the FBO each frame draws
     * the mask into, and its texture becomes the current mask. redoLayer is only a scratch target
     * for the reverse pass.
     */
    PaintRenderer glRenderer;
    ShardDrawer glDrawer;
    BrushRenderer glBlender;
    FboRenderer redoLayer;
    FboRenderer undoLayer;
    /**
     * Recreated on every call to setGLParamsOnGLThread and passed to each requestRender call.
     */
    SurfaceTexture surfaceTexture;
    PointF firstTouchPoint;
    PointF lastTouchPoint;
    /**
     * Vertical pixel gap between the finger and the brush, set by offsetSeekBar; mapTouchPoint
     * subtracts it and updateOffsetViews lifts the big circle by it.
     */
    float offsetY;

    /**
     * Both flags are set on the UI or GL thread and cleared by the frame that handles them:
     * reversing in onDrawFrame, saving in saveResult.
     */
    boolean reversing = false;
    boolean saving = false;
    Bitmap maskBitmap = null;
    LoadingDialog saveDialog;

    /**
     * singleFingerDown asks the next frame to snapshot the mask before a stroke; singleFingerUp
     * asks it to record the finished stroke in history.
     */
    boolean singleFingerDown = false;
    boolean singleFingerUp = false;
    String imagePath;
    private String eraserPath;
    long projectId;
    float rotation;
    /**
     * Count of one: onSurfaceCreated counts it down, and resizeBitmaps waits on it for up to 8
     * seconds before building the views.
     */
    private CountDownLatch glReadyLatch = new CountDownLatch(1);
    /**
     * Holds -1 until startPreview uploads projectBitmap; onDestroy stores the value returned by
     * deleteTexture.
     */
    int textureId = -1;
    int layerIndex;
    int hardnessProgress;

    /**
     * Undo and redo only call EraserManager; the visible change comes back through the history
     * listeners set in setupListeners.
     */
    @OnClick({R.id.reverseBtn, R.id.restoreBtn, R.id.eraseBtn, R.id.backBtn, R.id.doneBtn, R.id.ivUndo, R.id.ivRedo, R.id.ivSmartSwitch, R.id.ivSettingDone, R.id.eraseSettingBtn, R.id.ivHelp})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.doneBtn:
                onDoneClicked();
                break;
            case R.id.backBtn:
                finish();
                break;
            case R.id.ivUndo:
                EraserManager.instance.undo();
                break;
            case R.id.ivRedo:
                EraserManager.instance.redo();
                break;
            case R.id.eraseBtn:
                onEraseClicked();
                break;
            case R.id.restoreBtn:
                onRestoreClicked();
                break;
            case R.id.reverseBtn:
                onReverseClicked();
                break;
            case R.id.ivSmartSwitch:
                ivSmartSwitch.setSelected(!ivSmartSwitch.isSelected());
                PrefsManager.getInstance().getCommonPrefs().getBoolean("EraserSmartSwitch", true);
                // Stores the toggled state so that initViews restores it next time; the default is
                // true.
                PrefsManager.getInstance().getCommonPrefs().putBoolean("EraserSmartSwitch", ivSmartSwitch.isSelected());
                // glRenderer is touched only on the GL thread, so the new mode is queued there
                // instead of being set here.
                surfaceView.queueEvent(this::syncSmartSwitch);
                break;
            case R.id.ivSettingDone:
                settingContainer.setVisibility(View.GONE);
                break;
            case R.id.eraseSettingBtn:
                settingContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.ivHelp:
                Intent intent = new Intent(this, GuideActivity.class);
                intent.putExtra("tutorial", ShopManager.getInstance().getTutorial(7));
                this.startActivity(intent);
                Analytics.logEvent("教程", "功能页面", "");
                break;
        }
    }

    /**
     * Runs on the GL thread; smart mode is 1 when the switch is selected and 0 otherwise.
     */
    private void syncSmartSwitch() {
        glRenderer.setSmartMode(ivSmartSwitch.isSelected() ? 1 : 0);
    }

    /**
     * Unlike erase and restore, this does not call selectTab, so the selected tab and the
     * renderer's mode stay as they were.
     */
    private void onReverseClicked() {
        surfaceView.queueEvent(this::reverseMode);
    }

    private void onRestoreClicked() {
        selectTab(restoreBtn);
        surfaceView.queueEvent(this::restoreMode);
    }

    private void onEraseClicked() {
        selectTab(eraseBtn);
        surfaceView.queueEvent(this::eraseMode);
    }

    /**
     * The button is disabled and the dialog is made non-cancelable so that only one save runs at a
     * time. Setting saving makes the frame requested by refreshSurface capture and save the
     * result; the error paths enable the button again.
     */
    private void onDoneClicked() {
        doneBtn.setEnabled(false);
        saving = true;
        saveDialog = new LoadingDialog(DispersionEraserActivity.this);
        this.saveDialog.show();
        this.saveDialog.setCancelable(false);
        surfaceView.queueEvent(this::refreshSurface);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispersion_eraser);
        ButterKnife.bind(this);
        // Resets EraserManager with no image before anything loads; resizeBitmaps fills it in
        // later.
        EraserManager.instance.init(null, -1);
        eraseButtons.add(eraseBtn);
        eraseButtons.add(restoreBtn);
        eraseButtons.add(reverseBtn);
        eraseTexts.add(eraseTextView);
        eraseTexts.add(restoreTextView);
        eraseTexts.add(reverseTextView);
        // The erase tab starts selected, which matches mode 0 set by setGLParamsOnGLThread on the
        // first preview.
        selectTab(eraseBtn);
        surfaceView.setOpaque(false);
        // Registers this activity as the frame listener, so the GL callbacks below are driven by
        // surfaceView.
        surfaceView.setRenderer(this);

        imagePath = getIntent().getStringExtra("imagePath");
        projectImagePath = getIntent().getStringExtra("projectImagePath");
        projectId = getIntent().getLongExtra("projectId", 0);
        eraserPath = getIntent().getStringExtra("eraserPath");
        rotation = getIntent().getFloatExtra("rotation", 0);
        // Read with a default of 1 when the extra is absent.
        layerIndex = getIntent().getIntExtra("layerIndex", 1);
        radiusContainer.setVisibility(View.INVISIBLE);
        radiusView.color = 0xff4b61fb;
        radiusView.drawStroke = false;
        offsetBigView.color = 0xee4b61fb;
        offsetSmallView.color = 0xff4b61fb;
        offsetBigView.drawStroke = false;
        offsetSmallView.drawStroke = false;
        // Run after a short delay on the UI thread because loadImageSizes reads the container's
        // laid-out width and height.
        tabContent.postDelayed(this::loadImageSizes, 48L);
        initDialog = new LoadingDialog(DispersionEraserActivity.this);
        initDialog.show();
    }

    private void loadImageSizes() {
        // inJustDecodeBounds fills only outWidth and outHeight, without allocating pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        float imageRatio = options.outWidth / (float) options.outHeight;
        // A rotation of 90 or 270 swaps the sides. For example, a 4000x3000 file rotated 90 gives
        // a ratio of 0.75 instead of 1.333.
        if (BitmapUtil.readRotation(imagePath) % 180 != 0) {
            imageRatio = options.outHeight / (float) options.outWidth;
        }
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(projectImagePath, options);
        float ratio = options.outWidth / (float) options.outHeight;
        if (BitmapUtil.readRotation(projectImagePath) % 180 != 0) {
            ratio = options.outHeight / (float) options.outWidth;
        }

        RectUtils.SizeInfo containerSize = new RectUtils.SizeInfo(container.getWidth(), container.getHeight());
        imageSize = RectUtils.fitCenter(containerSize, imageRatio);
        projectSize = RectUtils.fitCenter(containerSize, ratio);
        displaySize = RectUtils.fitCenter(containerSize, ratio);
        // Full decoding runs on a background thread 160 ms later, keeping it off the UI thread.
        ThreadUtil.runBackgroundDelayed(this::resizeBitmaps, 160L);
    }

    /**
     * Runs on a background thread. Each failure path (a bitmap that failed to decode, a missing or
     * zero-width mask, a latch timeout, an interrupt) ends in postLoadError, which closes the
     * screen.
     */
    private void resizeBitmaps() {
        imageBitmap = BitmapUtil.decodeScaled(imagePath, (int) imageSize.width, (int) imageSize.height);
        projectBitmap = BitmapUtil.decodeScaled(projectImagePath, (int) projectSize.width, (int) projectSize.height);
        if (imageBitmap != null && projectBitmap != null) {
            Log.e("DispersionEraser", "resize: " + imageBitmap.getWidth() + ", " + imageBitmap.getHeight() + " / " + projectBitmap.getWidth() + ", " + projectBitmap.getHeight()
            + " / " + imageSize.width + ", " + imageSize.height + " / " + projectSize.width + ", " + projectSize.height);
            // An eraserPath extra means an earlier mask exists, so it is decoded and reused.
            // Otherwise EraserManager.init receives the image and the project id.
            if (eraserPath != null) {
                EraserManager.instance.imageBitmap = imageBitmap;
                EraserManager.instance.maskBitmap = BitmapUtil.decode(eraserPath);
            } else {
                EraserManager.instance.init(imageBitmap, projectId);
            }
            if (EraserManager.instance.maskBitmap != null && EraserManager.instance.maskBitmap.getWidth() != 0) {
                try {
                    // Wait for the GL surface to be created before building the views
                    if (!this.glReadyLatch.await(8L, TimeUnit.SECONDS)) {
                        this.postLoadError();;
                        return;
                    }
                } catch (InterruptedException e) {
                    this.postLoadError();
                    return;
                }
                // initViews changes views, so it is posted to the UI thread.
                ThreadUtil.runOnUi(this::initViews);
            } else {
                this.postLoadError();
            }
        } else {
            this.postLoadError();
        }
    }

    private void initViews() {
        RelativeLayout.LayoutParams lpp = (RelativeLayout.LayoutParams) tabContent.getLayoutParams();
        // tabContent is placed on the projectSize rectangle, so the image view and the surface
        // inside it sit exactly over the fitted project image.
        lpp.leftMargin = projectSize.xInt();
        lpp.topMargin = projectSize.yInt();
        lpp.width = projectSize.wInt();
        lpp.height = projectSize.hInt();
        tabContent.setLayoutParams(lpp);
        imageView.setImageBitmap(imageBitmap);
        ivSmartSwitch.setSelected(PrefsManager.getInstance().getCommonPrefs().getBoolean("EraserSmartSwitch", true));
        Log.e("DispersionEraser", "initSubviews: 修改了backImageView的锚点");
        // The radius preview container is a square whose side is 40% of the fitted image width,
        // centred in its parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (imageSize.width * 0.4f), (int) (imageSize.width * 0.4f));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        radiusContainer.setLayoutParams(params);
        radiusContainer.postInvalidate();
        // The brush circle starts at 7.5% of the image width; for a 1000 px wide image that is 75
        // px.
        radiusView.setRadius((int) (imageSize.width * 0.075));
        offsetBigView.setRadius((int) (imageSize.width * 0.075));
        offsetSmallView.setRadius(DensityUtils.dp2px(3));
        // The cursor starts at the centre of the fitted image.
        float offsetX = imageSize.width / 2;
        float offsetY = imageSize.height / 2;
        updateOffsetViews(offsetX, offsetY);
        // startPreview needs the GL context, so it is queued on the GL thread; the listeners are
        // attached only after the layout above is in place.
        surfaceView.queueEventDelayed(this::startPreview, 48L);
        setupListeners();
    }

    /**
     * Runs on the GL thread. The mask starts as the original mask texture itself, which is the
     * state an undo of the first record returns to.
     */
    private void startPreview() {
        textureId = GpuTextureUtils.loadTexture(projectBitmap, -1, false);
        EraserManager.instance.imageTextureId = GpuTextureUtils.loadTexture(EraserManager.instance.imageBitmap, -1, false);
        EraserManager.instance.originMaskTextureId = GpuTextureUtils.loadTexture(EraserManager.instance.maskBitmap, -1, false);
        EraserManager.instance.maskTextureId = EraserManager.instance.originMaskTextureId;
        Log.e("DispersionEraser", "initSubviews:1 surfaceView" + Thread.currentThread());
        // Must follow the uploads, because the new SurfaceTexture is built on imageTextureId.
        setGLParamsOnGLThread(true);
        // Tells the view its drawing size is displaySize before the first render is requested.
        surfaceView.onSurfaceTextureSizeChanged(surfaceTexture, displaySize.wInt(), displaySize.hInt());
        surfaceView.requestRender(surfaceTexture);
        // Frames are ignored until onPreviewReady, which also closes the loading dialog.
        ThreadUtil.runOnUiDelayed(this::onPreviewReady, 1000L);
    }

    /**
     * Closes the loading dialog, shows a memory warning and finishes with RESULT_CANCELED.
     */
    private void showLoadError() {
        BaseDialog dialog = this.initDialog;
        if (dialog != null) {
            this.initDialog.dismiss();
        }

        Toast.makeText(this, R.string.MemoryLimited, Toast.LENGTH_LONG).show();
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

    private void onPreviewReady() {
        this.previewReady = true;
        this.surfaceView.requestRender(this.surfaceTexture);
        initDialog.dismiss();
    }

    /**
     * Lets the background thread and the latch paths report a failure, since showLoadError touches
     * UI.
     */
    private void postLoadError() {
        this.runOnUiThread(() -> {
            this.showLoadError();
        });
    }

    @Override
    public void onSurfaceCreated(FrameInfo info) {
        Log.e("DispersionEraser", "onGLSurfaceCreated: ");
        boolean reload = glRenderer != null;
        glRenderer = new PaintRenderer();
        glDrawer = new ShardDrawer();
        glBlender = new BrushRenderer();
        undoLayer = new FboRenderer();
        redoLayer = new FboRenderer();
        if (reload)
            setGLParamsOnGLThread(false);
        // Counted down only while still pending, so a recreated surface does not affect the latch.
        if (this.glReadyLatch != null && this.glReadyLatch.getCount() > 0L) {
            this.glReadyLatch.countDown();
        }
    }

    /**
     * Must run on the GL thread, and creates a new SurfaceTexture on each call. With firstTime true (first
     * preview), the brush radius defaults to 7.5% of image width, matching radiusView in
     * initViews. With firstTime false (GL surface recreated), radius, scale and mode are rebuilt from the
     * current seek bar, zoom and tab.
     */
    private void setGLParamsOnGLThread(boolean firstTime) {
        Log.e("DispersionEraser", "setGLParamsOnGLThread: " + firstTime);
        if (surfaceTexture != null)
            surfaceTexture.release();
        // Bound to the image texture and passed to every later requestRender call.
        surfaceTexture = new SurfaceTexture(EraserManager.instance.imageTextureId);
        glRenderer.clearPoints();
        glRenderer.setOpacity(1);
        glRenderer.setHardness(.7f);
        // The renderer receives the surface's width divided by its height.
        glRenderer.setAspectRatio((float) surfaceView.getWidth() / surfaceView.getHeight());
        glRenderer.setSmartMode(ivSmartSwitch.isSelected() ? 1 : 0);
        if (firstTime) {
            glRenderer.setRadius(imageSize.width * .075f / surfaceView.getWidth());
            glRenderer.setMode(0);
        } else {
            // For example, at progress 45 the ratio is 45/800 + 0.01 = 0.06625; with a 1000 px
            // image on a 1000 px surface the radius is 0.06625 of the surface width.
            glRenderer.setRadius((radiusSeekBar.getProgress() / 800f + .01f) * imageSize.width / surfaceView.getWidth());
            glRenderer.setScale(surfaceView.getScaleX());
            // Mode is 1 (restore) whenever the erase tab is not selected.
            glRenderer.setMode(!eraseBtn.isSelected() ? 1 : 0);
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        Log.e("DispersionEraser", "onGLSurfaceChanged: " + width + ", " + height);
    }

    @Override
    public void onDrawFrame(SurfaceTexture texture) {
        // Skips everything until the textures and parameters from startPreview are in place.
        if (!previewReady) {
            return;
        }
        // The mask FBOs are the decoded image size times EraserManager.scale; captureGlFrame reads
        // back the same size.
        int w = (int) (imageBitmap.getWidth() * EraserManager.instance.scale);
        int h = (int) (imageBitmap.getHeight() * EraserManager.instance.scale);
        // For a reverse, the current mask is kept as the before state, then run through glBlender
        // into redoLayer, whose texture becomes the mask that the brush pass reads below.
        if (reversing) {
            Log.e("DispersionEraser", "onDrawFrame: reverse");
            EraserManager.instance.lastMaskTextureId = EraserManager.instance.maskTextureId;
            redoLayer.bindFrameBuffer(w, h);
            GLES20.glViewport(0, 0, w, h);
            glBlender.draw(EraserManager.instance.maskTextureId, GlBuffers.VERTEX_BUFFER, GlBuffers.TEXTURE_BUFFER);
            redoLayer.unbindFrameBuffer();
            EraserManager.instance.maskTextureId = redoLayer.getTextureId();
            // The FBO holding the before state goes to history, and a fresh FBO receives this
            // frame so the before state is not overwritten.
            EraserManager.instance.lastMaskFbo = undoLayer;
            undoLayer = new FboRenderer();
        }
        Log.e("DispersionEraser", "onDrawFrame: " + "fbW=" + w + ", fbH=" + h + ", " + singleFingerDown + ", " + singleFingerUp);
        // First frame of a stroke: the current mask texture and its FBO are kept as the before
        // state, and a new FBO takes the stroke. Without this, undo would have nothing to return
        // to.
        if (singleFingerDown) {
            Log.e("DispersionEraser", "onDrawFrame: " + this.singleFingerUp);
            singleFingerDown = false;
            EraserManager.instance.lastMaskTextureId = EraserManager.instance.maskTextureId;
            EraserManager.instance.lastMaskFbo = undoLayer;
            undoLayer = new FboRenderer();
        }
        // The brush pass reads the image and the current mask and writes the updated mask into
        // undoLayer.
        undoLayer.bindFrameBuffer(w, h);
        GLES20.glViewport(0, 0, w, h);
        glRenderer.draw(EraserManager.instance.imageTextureId, EraserManager.instance.maskTextureId, GlBuffers.VERTEX_BUFFER, GlBuffers.TEXTURE_BUFFER, GlBuffers.TEXTURE_BUFFER);
        Bitmap bitmap = null;
        // Copied once so that the capture here and saveResult below both happen in the same frame.
        boolean save = saving;
        if (save) {
            // Captured while undoLayer is still bound, so glReadPixels reads the mask FBO rather
            // than the screen.
            bitmap = captureGlFrame();
        }
        undoLayer.unbindFrameBuffer();
        // From now on the mask is what this frame wrote, and the next frame reads it as input.
        EraserManager.instance.maskTextureId = undoLayer.getTextureId();
        // End of a stroke: the before and after FBOs and textures are stored as an erase record in
        // mode 0 and as a restore record otherwise.
        if (singleFingerUp) {
            if (glRenderer.mode == 0)
                EraserManager.instance.addEraseRecord(EraserManager.instance.lastMaskFbo, undoLayer, EraserManager.instance.lastMaskTextureId, EraserManager.instance.maskTextureId);
            else
                EraserManager.instance.addRestoreRecord(EraserManager.instance.lastMaskFbo, undoLayer, EraserManager.instance.lastMaskTextureId, EraserManager.instance.maskTextureId);
            singleFingerUp = false;
        }
        if (reversing) {
            // redoLayer's texture was only this frame's brush input, so it is released and
            // replaced once the record holds the new undoLayer.
            EraserManager.instance.addReverseRecord(EraserManager.instance.lastMaskFbo, undoLayer, EraserManager.instance.lastMaskTextureId, EraserManager.instance.maskTextureId);
            redoLayer.release();
            redoLayer = new FboRenderer();
            reversing = false;
        }
        Log.e("DispersionEraser", "onDrawFrame: " + EraserManager.instance.maskTextureId + ", surfaceViewW =" + surfaceView.getWidth() + ", H =" + surfaceView.getHeight());
        // The composite is drawn at the full surface size, combining the project texture, the
        // image and the current mask.
        GLES20.glViewport(0, 0, surfaceView.getWidth(), surfaceView.getHeight());
        glDrawer.draw(textureId, EraserManager.instance.imageTextureId, EraserManager.instance.maskTextureId, GlBuffers.VERTEX_BUFFER, GlBuffers.TEXTURE_BUFFER, GlBuffers.TEXTURE_BUFFER);
        // Saving follows the screen draw because saveResult reads the displayed composite with
        // captureScreen.
        if (save) {
            saveResult(bitmap);
        }
    }

    /**
     * Runs on the GL thread from onDrawFrame and clears saving first, so a failure does not save
     * again on the next frame.
     */
    private void saveResult(Bitmap bitmap) {
        saving = false;
        if (bitmap == null) {
            ThreadUtil.runOnUi(this::showSaveError);
            return;
        }
        // The mask from captureGlFrame is written to the temp folder under a new name ending in
        // -eraser.png.
        String maskPath = FileUtil.getDir(".temp") + FileUtil.newFileName() + "-eraser.png";
        BitmapUtil.saveBitmap(bitmap, maskPath);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Reads the composite just drawn to the surface; it also becomes the top layer of the
        // preview below.
        bitmap = captureScreen();
        maskBitmap = bitmap;
        if (maskBitmap == null) {
            ThreadUtil.runOnUi(this::showMemoryError);
            return;
        }
        // The preview takes the screen capture's size, with projectBitmap drawn at the origin and
        // the capture drawn over it.
        Bitmap combineBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), maskBitmap.getConfig());
        Canvas canvas = new Canvas(combineBitmap);
        canvas.drawBitmap(projectBitmap, 0, 0, null);
        canvas.drawBitmap(maskBitmap, 0, 0, null);
        String previewPath = FileUtil.getDir(".temp") + FileUtil.newFileName() + ".png";
        BitmapUtil.saveBitmap(combineBitmap, previewPath);
        if (!maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
        if (!combineBitmap.isRecycled()) {
            combineBitmap.recycle();
        }
        // Finishing touches the UI, so it is posted there along with both paths.
        ThreadUtil.runOnUi(() -> finishWithResult(maskPath, previewPath));
    }

    /**
     * Closes the save dialog and enables the done button again so the user can retry.
     */
    private void showMemoryError() {
        if (saveDialog != null) {
            saveDialog.dismiss();
        }
        doneBtn.setEnabled(true);
        Toast.makeText(this, R.string.MemoryLimited, Toast.LENGTH_SHORT).show();
    }

    private void showSaveError() {
        if (saveDialog != null) {
            saveDialog.dismiss();
        }
        doneBtn.setEnabled(true);
        Toast.makeText(this, R.string.MemoryLimited, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns RESULT_OK with the mask path as eraserPath and the composite path as imagePath.
     */
    private void finishWithResult(String maskPath, String previewPath) {
        if (saveDialog != null) {
            saveDialog.dismiss();
        }
        Intent intent = new Intent(this, DispersionActivity.class);
        intent.putExtra("eraserPath", maskPath);
        intent.putExtra("imagePath", previewPath);
        setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    /**
     * Runs on the GL thread; the requested frame sees saving and performs the save.
     */
    private void refreshSurface() {
        surfaceView.requestRender(surfaceTexture);
    }

    private Bitmap captureScreen() {
        int w = surfaceView.getWidth();
        int h = surfaceView.getHeight();
        // Holds four bytes per RGBA pixel; for example, a 1080x1440 surface needs 6,220,800 bytes.
        ByteBuffer buf = ByteBuffer.allocateDirect(w * h * 4);
        buf.position(0);
        // glReadPixels starts at the bottom-left corner, which is why the rows are turned over
        // below.
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(buf);
        Bitmap rotated = BitmapUtil.rotate(bmp, 180);
        Bitmap mirrored = BitmapUtil.mirror(rotated);
        // The intermediate bitmap is recycled only when mirror returned a different bitmap.
        // Otherwise it is the one returned.
        if (rotated != mirrored && !rotated.isRecycled()) {
            rotated.recycle();
        }
        return mirrored;
    }

    /**
     * Reads the bound mask FBO at its own size, then scales it to the surface size so it matches
     * the screen capture in saveResult.
     */
    private Bitmap captureGlFrame() {
        int w = (int) (imageBitmap.getWidth() * EraserManager.instance.scale);
        int h = (int) (imageBitmap.getHeight() * EraserManager.instance.scale);
        ByteBuffer buf = ByteBuffer.allocateDirect(w * h * 4);
        buf.position(0);
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        Bitmap origin = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        origin.copyPixelsFromBuffer(buf);
        Bitmap scaledBitmap = BitmapUtil.scale(origin, surfaceView.getWidth(), surfaceView.getHeight());
        scaledBitmap = BitmapUtil.flip(scaledBitmap, true);
        Bitmap resizeBitmap = BitmapUtil.mirror(scaledBitmap);
        // As in captureScreen, the intermediate is recycled only when mirror returned a new
        // bitmap.
        if (scaledBitmap != resizeBitmap && !scaledBitmap.isRecycled()) {
            scaledBitmap.recycle();
        }
        scaledBitmap = resizeBitmap;
        return scaledBitmap;
    }

    /**
     * The small dot is centred on (x, y) and the big circle sits offsetY higher. For example, with
     * x=200, y=300, a 150 px circle and offsetY 40, the circle's left is 125 and its top is
     * 300-75-40=185.
     */
    private void updateOffsetViews(float x, float y) {
        float scale = this.offsetY;
        int size = DensityUtils.dp2px(3) * 2;
        int bigSize = offsetBigView.diameter;
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(size, size);
        p.leftMargin = (int) (x - size / 2);
        p.topMargin = (int) (y - size / 2);
        offsetSmallView.setLayoutParams(p);
        p = new FrameLayout.LayoutParams(bigSize, bigSize);
        p.leftMargin = (int) (x - bigSize / 2);
        p.topMargin = (int) (y - bigSize / 2 - scale);
        offsetBigView.setLayoutParams(p);
    }

    private void setupListeners() {
        touchPointView.gestureListener = new TouchEventView.GestureListener() {
            @Override
            public boolean onRotate(float delta) {
                return false;
            }

            @Override
            public void onDoubleDown() {
                offsetSmallView.setVisibility(View.INVISIBLE);
                offsetBigView.setVisibility(View.INVISIBLE);
                Log.e("DispersionEraser", "onDoubleDown isSingleFingerDown:" + singleFingerDown + " isSingleFingerUp:" + singleFingerUp);
                // Once the first frame of a stroke has run, both flags are false, and the second
                // finger rolls the mask back to the snapshot, dropping the partial stroke. While a
                // flag is still pending, the mask is left unchanged.
                boolean apply = !singleFingerDown && !singleFingerUp;
                surfaceView.queueEvent(() -> {
                    if (apply) {
                        EraserManager.instance.maskTextureId = EraserManager.instance.lastMaskTextureId;
                    }
                    glRenderer.clearPoints();
                    surfaceView.requestRender(surfaceTexture);
                });
            }

            @Override
            public void onDoubleUp() {
                offsetSmallView.setVisibility(View.INVISIBLE);
                offsetBigView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onScale(float scale) {
                setZoom(scale);
            }

            @Override
            public int onMove(float dx, float dy) {
                // Returns how alignToCenter snapped the drag: 0 for none, 1 for x, 2 for y.
                return alignToCenter(dx, dy);
            }
        };

        touchPointView.dragListener = new TouchEventView.DragListener() {
            @Override
            public void onSingleDown(PointF pt) {
                offsetSmallView.setVisibility(View.VISIBLE);
                offsetBigView.setVisibility(View.VISIBLE);
                firstTouchPoint = pt;
                lastTouchPoint = pt;
                // Consumed by the next onDrawFrame, which snapshots the mask before the first
                // point is drawn.
                singleFingerDown = true;
                updateOffsetViews(pt.x, pt.y);
                surfaceView.queueEvent(() -> {
                    // Points are mapped and added on the GL thread, where the renderer lives.
                    glRenderer.addPoint(mapTouchPoint(pt));
                    surfaceView.requestRender(surfaceTexture);
                });
            }

            @Override
            public void onSingleUp(PointF pt) {
                offsetSmallView.setVisibility(View.INVISIBLE);
                offsetBigView.setVisibility(View.INVISIBLE);
                // The frame requested below records the stroke in history; points are cleared
                // first so the stroke stops growing.
                singleFingerUp = true;
                surfaceView.queueEvent(() -> {
                    glRenderer.clearPoints();
                    surfaceView.requestRender(surfaceTexture);
                });
            }

            @Override
            public void onSingleMove(PointF pt) {
                lastTouchPoint = pt;
                updateOffsetViews(pt.x, pt.y);
                surfaceView.queueEvent(() -> {
                    glRenderer.addPoint(mapTouchPoint(pt));
                    surfaceView.requestRender(surfaceTexture);
                });
            }
        };

        // Starts at progress 45, which gives a ratio of 45/800 + 0.01 = 0.06625 once the user
        // moves it.
        radiusSeekBar.setProgress(45);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                // Progress 0 still gives a 1% radius. For example, progress 45 on a 1000 px wide
                // image gives a 66 px circle.
                float ratio = progress / 800f + .01f;
                radiusView.setRadius((int) (imageSize.width * ratio));
                offsetBigView.setRadius((int) (imageSize.width * ratio));
                // Re-centres the circles on the small dot's current centre so they grow around the
                // same point.
                updateOffsetViews(offsetSmallView.getLeft() + offsetSmallView.getWidth() / 2f, offsetSmallView.getTop() + offsetSmallView.getHeight() / 2f);
                // Expressed as a fraction of the surface width, as setGLParamsOnGLThread does.
                float radius = imageSize.width * ratio / surfaceView.getWidth();
                surfaceView.queueEvent(() -> {
                    glRenderer.setRadius(radius);
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                offsetSmallView.setVisibility(View.VISIBLE);
                offsetBigView.setVisibility(View.VISIBLE);
                Log.e("DispersionEraser", "onStartTrackingTouch: ");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                offsetSmallView.setVisibility(View.INVISIBLE);
                offsetBigView.setVisibility(View.INVISIBLE);
                Log.e("DispersionEraser", "onStopTrackingTouch: ");
                surfaceView.queueEvent(() -> {
                    // Restores mode from the tab on release: 1 unless erase is selected.
                    glRenderer.setMode(!eraseBtn.isSelected() ? 1 : 0);
                });
            }
        });

        offsetSeekBar.setProgress(0);
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                // The offset grows to 20% of the image height at progress 100. For example, a 1200
                // px high image at progress 50 gives 120 px.
                offsetY = imageSize.height * (progress / 100f * 0.2f);
                updateOffsetViews(offsetSmallView.getLeft() + offsetSmallView.getWidth() / 2f, offsetSmallView.getTop() + offsetSmallView.getHeight() / 2f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                offsetSmallView.setVisibility(View.VISIBLE);
                offsetBigView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                offsetSmallView.setVisibility(View.INVISIBLE);
                offsetBigView.setVisibility(View.INVISIBLE);
            }
        });
        ivCompare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While the button is held, the original image view is shown for comparison;
                // returning true keeps the following move and up events coming here.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE)
                    imageView.setVisibility(View.VISIBLE);
                else imageView.setVisibility(View.INVISIBLE);
                return true;
            }
        });
        // The erase, restore and reverse listeners act alike: on the GL thread they make the
        // record's texture the mask and its FBO the next draw target.
        EraserManager.instance.eraseListener = new EraserManager.HistoryListener() {
            @Override
            public void onRedo(HistoryRecord rec) {
                surfaceView.queueEvent(() -> {
                    EraserManager.instance.maskTextureId = rec.afterTextureId;
                    undoLayer = rec.afterFbo;
                    surfaceView.requestRender(surfaceTexture);
                });
            }

            @Override
            public void onUndo(HistoryRecord rec) {
                surfaceView.queueEvent(() -> {
                    EraserManager.instance.maskTextureId = rec.beforeTextureId;
                    Log.e("DispersionEraser", "onUndo: " + rec.beforeTextureId);
                    undoLayer = rec.beforeFbo;
                    // A record's before FBO can be null, and a fresh FBO keeps onDrawFrame with a
                    // target to bind.
                    if (undoLayer == null)
                        undoLayer = new FboRenderer();

                    surfaceView.requestRender(surfaceTexture);
                });
            }
        };

        EraserManager.instance.restoreListener = new EraserManager.HistoryListener() {
            @Override
            public void onRedo(HistoryRecord rec) {
                surfaceView.queueEvent(() -> {
                    EraserManager.instance.maskTextureId = rec.afterTextureId;
                    undoLayer = rec.afterFbo;
                    surfaceView.requestRender(surfaceTexture);
                });
            }

            @Override
            public void onUndo(HistoryRecord rec) {
                Log.e("DispersionEraser", "onUndo: " + rec.beforeTextureId + "," + rec.afterTextureId);
                surfaceView.queueEvent(() -> {
                    EraserManager.instance.maskTextureId = rec.beforeTextureId;
                    undoLayer = rec.beforeFbo;
                    if (undoLayer == null)
                        undoLayer = new FboRenderer();
                    surfaceView.requestRender(surfaceTexture);
                });
            }
        };
        EraserManager.instance.reverseListener = new EraserManager.HistoryListener() {
            @Override
            public void onRedo(HistoryRecord rec) {
                surfaceView.queueEvent(() -> {
                    EraserManager.instance.maskTextureId = rec.afterTextureId;
                    undoLayer = rec.afterFbo;
                    surfaceView.requestRender(surfaceTexture);
                });
            }

            @Override
            public void onUndo(HistoryRecord rec) {
                surfaceView.queueEvent(() -> {
                    EraserManager.instance.maskTextureId = rec.beforeTextureId;
                    undoLayer = rec.beforeFbo;
                    if (undoLayer == null)
                        undoLayer = new FboRenderer();
                    surfaceView.requestRender(surfaceTexture);
                });
            }
        };

        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 0–100 maps to opacity 0–1; the change is shown right away by a new
                // render.
                float opacity = i / 100f;
                surfaceView.queueEvent(() -> {
                    glRenderer.setOpacity(opacity);
                    surfaceView.requestRender(surfaceTexture);
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 0–100 maps to hardness 0–1, as with opacity.
                float hardness = i / 100f;
                surfaceView.queueEvent(() -> {
                    glRenderer.setHardness(hardness);
                    surfaceView.requestRender(surfaceTexture);
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hardnessProgress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    // Maps a touch point in view coordinates to normalized surface coordinates
    private PointF mapTouchPoint(PointF pt) {
        PointF ret = new PointF(pt.x, pt.y);
        // The constant converts degrees to radians, with the sign turned over to undo the view's
        // rotation.
        double rad = surfaceView.getRotation() * -0.017453292519943295;
        // Pulling the point up by offsetY makes the brush land above the finger, where the big
        // circle is drawn.
        ret.y -= offsetY;
        ret.x -= displaySize.width / 2;
        ret.y -= displaySize.height / 2;
        ret.x -= surfaceView.getTranslationX();
        ret.y -= surfaceView.getTranslationY();
        float x1 = ret.x;
        float y1 = ret.y;
        // After the origin moves to the display centre and the drag translation is removed, the
        // point is rotated back by the view's rotation.
        ret.x = (float) (x1 * Math.cos(rad) - y1 * Math.sin(rad));
        ret.y = (float) (x1 * Math.sin(rad) + y1 * Math.cos(rad));
        ret.x += displaySize.width * surfaceView.getScaleX() / 2;
        ret.y += displaySize.height * surfaceView.getScaleY() / 2;
        // Dividing by the scaled display size gives 0–1 coordinates. For example, a 1000x800
        // display at scale 1 with no offset, rotation or translation maps (250,200) to
        // (-250,-200), then (250,200), then (0.25,0.25).
        ret.x = ret.x / displaySize.width / surfaceView.getScaleX();
        ret.y = ret.y / displaySize.height / surfaceView.getScaleY();
        return ret;
    }

    private void setZoom(float zoom) {
        // The shortest zoom makes the shorter side 30 dp; for example, 90 px on a 1080 px side
        // gives about 0.083.
        float minScale = (float) DensityUtils.dp2px(30) / (surfaceView.getWidth() > surfaceView.getHeight() ? surfaceView.getHeight() : surfaceView.getWidth());
        touchPointView.minScale = minScale;
        if (zoom < minScale)
            zoom = minScale;
        // NaN passes the minimum check because comparisons with NaN are false, so it is caught
        // here and reset to 1.
        if (Float.isNaN(zoom) || Float.isInfinite(zoom) || zoom <= 0.f)
            zoom = 1.f;
        // The surface and the image view are scaled together so the mask stays over the image; the
        // GL renderer gets the same scale on its thread.
        surfaceView.setScaleX(zoom);
        surfaceView.setScaleY(zoom);
        imageView.setScaleX(zoom);
        imageView.setScaleY(zoom);
        surfaceView.queueEvent(this::syncScale);
    }

    private void syncScale() {
        glRenderer.setScale(surfaceView.getScaleX());
    }

    /**
     * Moves both views by the drag and snaps a centre to tabContent's centre when it comes within
     * 10 dp. When both axes snap, the result is 2.
     */
    private int alignToCenter(float dx, float dy) {
        int align = 0;
        float newTx = surfaceView.getTranslationX() + dx;
        float newTy = surfaceView.getTranslationY() + dy;
        float xx = tabContent.getWidth() / 2f;
        float yy = tabContent.getHeight() / 2f;
        float distance = DensityUtils.dp2px(10);
        float centerX = surfaceView.getLeft() + surfaceView.getWidth() / 2f + newTx;
        float centerY = surfaceView.getTop() + surfaceView.getHeight() / 2f + newTy;
        if (Math.abs(centerX - xx) < distance) {
            newTx = xx - surfaceView.getWidth() / 2f - surfaceView.getLeft();
            align = 1;
        }
        if (Math.abs(centerY - yy) < distance) {
            newTy = yy - surfaceView.getHeight() / 2f - surfaceView.getTop();
            align = 2;
        }
        imageView.setTranslationX(newTx);
        imageView.setTranslationY(newTy);
        surfaceView.setTranslationX(newTx);
        surfaceView.setTranslationY(newTy);
        return align;
    }

    /**
     * The view must be one of eraseButtons, or indexOf returns -1 and the get call fails.
     */
    private void selectTab(ImageView view) {
        for (int i = 0; i < eraseButtons.size(); i++) {
            eraseButtons.get(i).setSelected(false);
            eraseTexts.get(i).setSelected(false);
            eraseTexts.get(i).setTextColor(0xffffffff);
        }
        view.setSelected(true);
        TextView textView = eraseTexts.get(eraseButtons.indexOf(view));
        textView.setSelected(true);
        textView.setTextColor(0xff4061fa);
    }

    /**
     * Runs on the GL thread; clearing points keeps a stroke in progress from carrying over into
     * the new mode.
     */
    private void eraseMode() {
        glRenderer.clearPoints();
        glRenderer.setMode(0);
    }

    private void restoreMode() {
        glRenderer.clearPoints();
        Log.e("DispersionEraser", "onClick: mode=1");
        glRenderer.setMode(1);
    }

    /**
     * Only raises the flag and asks for a frame; onDrawFrame does the reverse pass and records it.
     */
    private void reverseMode() {
        glRenderer.clearPoints();
        reversing = true;
        surfaceView.requestRender(surfaceTexture);
    }

    @Override
    protected void onDestroy() {
        if (imageView != null)
            imageView.setImageBitmap(null);
        if (projectBitmap != null && !projectBitmap.isRecycled())
            projectBitmap.recycle();
        if (imageBitmap != null && !imageBitmap.isRecycled())
            imageBitmap.recycle();
        EraserManager.instance.release();
        if (surfaceTexture != null)
            surfaceTexture.release();
        if (undoLayer != null)
            undoLayer.release();
        if (redoLayer != null)
            redoLayer.release();
        if (glRenderer != null)
            glRenderer.release();
        if (glDrawer != null)
            glDrawer.release();
        if (glBlender != null)
            glBlender.release();
        textureId = GpuTextureUtils.deleteTexture(textureId);
        if (surfaceView != null)
            surfaceView.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (surfaceView != null) {
            if (surfaceTexture != null) {
                // Asks for a new frame on return, so the surface shows the current mask again.
                surfaceView.requestRender(surfaceTexture);
            }
        }
    }

    @Override
    public void onBackPressed() {
    }
}
