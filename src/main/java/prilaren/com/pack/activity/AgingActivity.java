/*
 * Shows a face-aging editor: the incoming image is decoded to fit a layout rectangle and uploaded
 * as a GL texture. Once face detection accepts a face, the image is warped by landmark filters
 * together with a chosen aging overlay and blended in two intensity passes. Startup is a chain:
 * onCreate posts decodeImageSizes, which computes fit rectangles and hands decoding to a
 * background thread; loadBitmaps waits on textureLatch until onSurfaceCreated has built the
 * filters, then layoutPreview sizes the views and queues startPreview on the GL thread, which
 * schedules detectFace a second later. List clicks, seek bars and undo/redo all push state into
 * the AgingManager singleton and request a new frame. Saving only raises a flag; the next
 * onFrameAvailable reads the frame back, writes it to a file and returns the path through
 * setResult.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pic.master.R;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import prilaren.com.pack.adapter.AgingListAdapter;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.face.AgingItem;
import prilaren.com.pack.bean.face.FaceInfoBean;
import prilaren.com.pack.editor.command.aging.SelectionState;
import prilaren.com.pack.dialog.FaceDetectDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.feature.tool.IntensityFilter;
import prilaren.com.pack.feature.tool.LandmarkFilter;
import prilaren.com.pack.manager.AgingManager;
import prilaren.com.pack.manager.FaceDetector;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.FileUtil;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.utils.ToastUtil;
import prilaren.com.pack.utils.download.DownloadState;
import prilaren.com.pack.opengl.core.FboRenderer;
import prilaren.com.pack.opengl.core.FrameInfo;
import prilaren.com.pack.opengl.renderer.QuadRenderer;
import prilaren.com.pack.video.gpuimage.GlBuffers;
import prilaren.com.pack.video.gpuimage.GpuTextureUtils;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.MyImageView;

public class AgingActivity extends Activity implements VideoTextureView.FrameListener {
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.backImageView)
    MyImageView backImageView;
    @BindView(R.id.ivEditEye)
    ImageView ivEditEye;
    @BindView(R.id.imageView)
    MyImageView imageView;
    @BindView(R.id.ivCompare)
    ImageView ivCompare;
    @BindView(R.id.tabContent)
    FrameLayout tabContent;
    @BindView(R.id.textureView)
    VideoTextureView textureView;
    @BindView(R.id.rlSetting)
    RelativeLayout rlSetting;
    long projectId;
    String imagePath;
    String projectImagePath;
    /**
     * Box taken from the "rect" extra; the texture view and the before-image both use it, and
     * sourceBitmap is decoded to its size.
     */
    RectUtils.CanvasSize2 layoutRect;
    float rotationDegrees;
    Bitmap sourceBitmap;
    Bitmap backBitmap;
    RectUtils.CanvasSize2 sourceFitRect;
    /**
     * Fit of the project image inside container; it places tabContent and sets the decode size of
     * backBitmap.
     */
    RectUtils.CanvasSize2 projectFitRect;
    @BindView(R.id.topLayout)
    RelativeLayout topLayout;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivDone)
    ImageView ivDone;
    @BindView(R.id.mainContainer)
    RelativeLayout mainContainer;
    @BindView(R.id.rvList)
    RecyclerView rvList;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.scaleSeekBar)
    SeekBar scaleSeekBar;
    @BindView(R.id.intensitySeekBar)
    SeekBar intensitySeekBar;

    /**
     * Gates onFrameAvailable. It is set on the UI thread once detection finishes or is cancelled,
     * so no GL frame is drawn before then while imageView shows the plain source bitmap.
     */
    boolean textureReady = false;
    /**
     * Texture of sourceBitmap, created in startPreview; surfaceTexture is also built on this id.
     */
    int sourceTextureId;

    // Released once the GL objects have been created on the render thread
    private CountDownLatch textureLatch = new CountDownLatch(1);

    SurfaceTexture surfaceTexture;
    /**
     * -1 until an aging item's bitmap is uploaded; the current id is handed back to loadTexture on
     * each reload.
     */
    int effectTextureId;
    /**
     * Raised by startSaving on the UI thread, read in onFrameAvailable and cleared in saveBitmap
     * on the GL thread.
     */
    boolean saving = false;
    FaceDetectDialog faceDetectDialog;
    /**
     * True only after a detection with score of 0.5 or more; it gates list clicks, the settings
     * panel and whether Done saves or just closes.
     */
    boolean faceDetected = false;
    float faceScore = 0f;
    AgingListAdapter agingAdapter;

    /**
     * Callers such as loadBitmaps run off the UI thread, so the dialog and toast work is posted to
     * it.
     */
    private void showMemoryErrorOnUi() {
        runOnUiThread(() -> showMemoryErrorAndFinish());
    }

    // Reads the current GL frame back into a bitmap; returns null when out of memory
    private Bitmap captureTextureBitmap() {
        int width  = textureView.getWidth();
        int height = textureView.getHeight();
        // RGBA at one byte per channel gives four bytes a pixel, e.g. a 1080x1440 view needs
        // 6,220,800 bytes.
        int size   = width * height * 4;
        try {
            ByteBuffer buf = ByteBuffer.allocateDirect(size);
            buf.position(0);
            // Reads whatever framebuffer is bound, which after onFrameAvailable's last pass is the
            // on-screen one, and needs the GL context current, so this is only called from the
            // render callback.
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);

            Bitmap raw = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            raw.copyPixelsFromBuffer(buf);

            // glReadPixels returns rows starting at the bottom of the view, which is why the raw
            // bitmap is reoriented before it is returned.
            Bitmap rotated = BitmapUtil.rotate(raw, 180);
            Bitmap flip = BitmapUtil.flip(rotated, false);
            // flip may hand back the same object it was given, so the intermediate bitmap
            // is recycled only when it differs from the one being returned.
            if (rotated != flip && !rotated.isRecycled()) {
                rotated.recycle();
            }
            buf.clear();
            return flip;
        } catch (Error e) {
            return null;
        }
    }

    /**
     * Builds the horizontal effect list with a "Normal" entry at position 0 and wires the sliders
     * and undo/redo. Each user change is recorded with AgingManager.apply as a before/after pair
     * of item, scale and intensity.
     */
    private void initControls() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvList.setLayoutManager(layoutManager);
        agingAdapter = new AgingListAdapter();
        rvList.setAdapter(agingAdapter);
        List<AgingItem> items = new ArrayList<>();
        items.addAll(AgingManager.getInstance().getItems());
        // The "Normal" entry has no vertices, so picking it takes the clear-selection branch
        // below.
        AgingItem none = new AgingItem();
        none.name = getString(R.string.Normal);
        none.preview = "original.png";
        none.pro = false;
        none.downloadState = DownloadState.SUCCESS;
        items.add(0, none);
        agingAdapter.setItems(items);
        agingAdapter.setOnItemClickListener(new AgingListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AgingItem item, int position) {
                // Nothing can be applied until a face has been accepted.
                if (!faceDetected) {
                    ToastUtil.show(R.string.Unable_to_detect_facial);
                    return;
                }
                // Tapping the already selected item toggles the settings panel instead of
                // reapplying it.
                if (selectedItem == item) {
                    rlSetting.setVisibility(rlSetting.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                } else {
                    // Progress is divided by 100, so 60 becomes 0.6. Switching items leaves the
                    // sliders alone, so the same values are recorded as both old and new.
                    float scaleA = scaleSeekBar.getProgress() / 100f;
                    float intensityA = intensitySeekBar.getProgress() / 100f;
                    // An item without vertices records a switch to no effect, so onFrameAvailable
                    // draws the untouched source.
                    if (TextUtils.isEmpty(item.vertices)) {
                        AgingManager.getInstance().apply(selectedItem, null, scaleA, intensityA, scaleA, intensityA);
                        selectedItem = null;
                        textureView.requestRender(surfaceTexture);
                    } else {
                        AgingManager.getInstance().apply(selectedItem, item, scaleA, intensityA, scaleA, intensityA);
                        selectedItem = item;
                        // Texture upload must happen on the GL thread, so it is queued there;
                        // applyEffect then pushes the item's landmarks and requests a frame.
                        textureView.queueEvent(() -> {
                            Bitmap bitmap = AgingManager.getInstance().getBitmap(item);
                            effectTextureId = GpuTextureUtils.loadTexture(bitmap, effectTextureId, true);
                            applyEffect();
                        });
                    }
                }
            }
        });
        scaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires when undo/redo call setProgress. The scale bar sets both blend passes
                // to half its fraction, so progress 80 gives 0.4.
                textureView.queueEvent(() -> {
                    float intensityBBase = progress / 100f;
                    // With no item selected the slider value is kept but nothing is redrawn.
                    if (selectedItem == null) return;
                    firstPassFilter.setIntensity(intensityBBase * .5f);
                    secondPassFilter.setIntensity(intensityBBase * .5f);
                    textureView.requestRender(surfaceTexture);
                });

            }
            private float scaleStart;
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The value at touch start lets onStopTrackingTouch record one undo step per drag
                // instead of one per progress tick.
                scaleStart = seekBar.getProgress() / 100f;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                float intensityA = intensitySeekBar.getProgress() / 100f;
                AgingManager.getInstance().apply(selectedItem, selectedItem, scaleStart, intensityA, seekBar.getProgress() / 100f, intensityA);
            }
        });
        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // applyEffect reads the intensity bar itself, so only a redraw on the GL thread is
                // queued.
                textureView.queueEvent(() -> applyEffect());
            }

            private float intensityStart;
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                intensityStart = seekBar.getProgress() / 100f;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                float scaleA = scaleSeekBar.getProgress() / 100f;
                AgingManager.getInstance().apply(selectedItem, selectedItem, scaleA, intensityStart, scaleA, seekBar.getProgress() / 100f);
            }
        });
        // Undo restores the B side of a SelectionState and redo the A side. A null item returns to
        // "Normal", the same item on both sides means only slider values changed, and different
        // items mean the overlay texture must be reloaded.
        AgingManager.getInstance().selectionListener = new AgingManager.SelectionListener() {
            @Override
            public void onUndo(SelectionState state) {
                if (state.itemB == null) {
                    selectedItem = null;
                    agingAdapter.selectPosition(0);
                    textureView.requestRender(surfaceTexture);
                } else if (state.itemA == state.itemB) {
                    float scaleB = state.scaleB;
                    float intensityB = state.intensityB;
                    scaleSeekBar.setProgress((int)(scaleB * 100.0));
                    intensitySeekBar.setProgress((int)(intensityB * 100.0));
                    firstPassFilter.setIntensity(scaleB * .5f);
                    secondPassFilter.setIntensity(scaleB * .5f);
                    applyEffect();
                } else {
                    selectedItem = state.itemB;
                    agingAdapter.select(selectedItem);
                    // The overlay bitmap changes, so its texture is reloaded on the GL thread
                    // before the landmarks are pushed.
                    textureView.queueEvent(() -> {
                        Bitmap bitmap = AgingManager.getInstance().getBitmap(selectedItem);
                        effectTextureId = GpuTextureUtils.loadTexture(bitmap, effectTextureId, true);
                        applyEffect();
                    });
                }
            }
            @Override
            public void onRedo(SelectionState state) {
                // Mirrors onUndo using itemA, scaleA and intensityA.
                if (state.itemA == null) {
                    selectedItem = null;
                    agingAdapter.selectPosition(0);
                    textureView.requestRender(surfaceTexture);
                } else if (state.itemA == state.itemB) {
                    float scaleA = state.scaleA;
                    float intensityA = state.intensityA;
                    scaleSeekBar.setProgress((int)(scaleA * 100.0));
                    intensitySeekBar.setProgress((int)(intensityA * 100.0));
                    firstPassFilter.setIntensity(scaleA * .5f);
                    secondPassFilter.setIntensity(scaleA * .5f);
                    applyEffect();
                } else {
                    selectedItem = state.itemA;
                    agingAdapter.select(state.itemA);
                    textureView.queueEvent(() -> {
                        Bitmap bitmap = AgingManager.getInstance().getBitmap(selectedItem);
                        effectTextureId = GpuTextureUtils.loadTexture(bitmap, effectTextureId, true);
                        applyEffect();
                    });
                }
            }
        };
    }

    /**
     * Null means "Normal"; read on both the UI and GL threads.
     */
    AgingItem selectedItem;

    /**
     * Runs on the UI thread after both bitmaps are decoded and the GL objects exist.
     */
    private void layoutPreview() {
        // While the compare button is held, the untouched source image covers the rendered result;
        // any other action hides it again.
        ivCompare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
                return true;
            }
        });
        // The project image fills tabContent at its own fit rectangle.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabContent.getLayoutParams();
        layoutParams.leftMargin = projectFitRect.xInt();
        layoutParams.topMargin = projectFitRect.yInt();
        layoutParams.width = projectFitRect.wInt();
        layoutParams.height = projectFitRect.hInt();
        tabContent.setLayoutParams(layoutParams);
        backImageView.setImageBitmap(backBitmap);
        imageView.setImageBitmap(sourceBitmap);

        // The texture view and imageView share one LayoutParams and the same rotation, so the
        // before-image sits exactly over the rendered frame.
        FrameLayout.LayoutParams targetLayout = new FrameLayout.LayoutParams(layoutRect.wInt(), layoutRect.hInt());
        targetLayout.leftMargin = layoutRect.xInt();
        targetLayout.topMargin = layoutRect.yInt();
        textureView.setLayoutParams(targetLayout);
        textureView.setRotation(rotationDegrees);
        imageView.setLayoutParams(targetLayout);
        imageView.setRotation(rotationDegrees);
        imageView.setVisibility(View.VISIBLE);

        // startPreview creates GL textures, so it must run on the render thread.
        textureView.queueEvent(() -> startPreview());
    }

    /**
     * Used when bitmaps cannot be decoded or the GL surface never appears; the activity closes
     * with RESULT_CANCELED.
     */
    private void showMemoryErrorAndFinish() {
        if (faceDetectDialog != null) faceDetectDialog.dismiss();
        Toast.makeText(this, R.string.MemoryLimited, Toast.LENGTH_LONG).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Created in onSurfaceCreated on the GL thread and null before it; the latch makes
     * startPreview wait until they exist.
     */
    IntensityFilter firstPassFilter;
    IntensityFilter secondPassFilter;
    LandmarkFilter agingLayerFilter;
    LandmarkFilter agingLayerFilterB;
    QuadRenderer drawQuadRenderer;
    FboRenderer offscreenFbo1;
    FboRenderer offscreenFbo2;
    FboRenderer offscreenFbo3;

    /**
     * Draws one frame, then runs the detector on sourceBitmap; the result is posted to the UI
     * thread.
     */
    private void detectFace() {
        textureView.requestRender(surfaceTexture);
        FaceDetector.instance.detect(sourceBitmap, new FaceDetector.FaceDetectListener() {
            @Override
            public void onFaceDetected(boolean success, int code, List<FaceInfoBean> faceInfoList, float score) {
                ThreadUtil.runOnUi(() -> {
                    // The user may already have cancelled detection
                    if (!faceDetectDialog.isShowing()) return;

                    faceDetectDialog.dismiss();
                    // The GL view replaces the placeholder image whatever the outcome, so a failed
                    // detection still shows the plain source.
                    textureReady = true;
                    imageView.setVisibility(View.INVISIBLE);
                    textureView.requestRender(surfaceTexture);

                    if (success) {
                        // A score under 0.5, e.g. 0.42, only shows a toast and leaves faceDetected
                        // false.
                        if (score < 0.5) {
                            ToastUtil.show(R.string.Unable_to_detect_facial);
                        } else {
                            faceScore = score;
                            faceDetected = true;
                            // Landmarks are passed with the decoded bitmap's size, so they match
                            // the texture rather than the original file.
                            AgingManager.getInstance().setFaceData(faceInfoList, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                        }
                    } else {
                        // Code 1 is reported as a network error; any other failure gets the
                        // generic message.
                        if (code == 1) {
                            ToastUtil.show(R.string.Network_error_Please_try_again);
                        } else {
                            ToastUtil.show(R.string.Unable_to_detect_facial);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on the GL thread. In this class the SurfaceTexture serves only as the handle passed to
     * the texture view's render and size calls.
     */
    private void startPreview() {
        sourceTextureId = GpuTextureUtils.loadTexture(sourceBitmap, -1, false);
        effectTextureId = -1;
        surfaceTexture = new SurfaceTexture(sourceTextureId);

        firstPassFilter.setTextureUnit(0);
        // 0.5 is what the scale bar gives at progress 100 (100 / 100 × 0.5).
        firstPassFilter.setIntensity(0.5f);
        secondPassFilter.setTextureUnit(1);
        secondPassFilter.setIntensity(0.5f);

        textureView.onSurfaceTextureSizeChanged(surfaceTexture, layoutRect.wInt(), layoutRect.hInt());
        textureView.requestRender(surfaceTexture);
        // Detection starts about one second after the first frame is requested and runs from the
        // UI thread.
        ThreadUtil.runOnUiDelayed(() -> detectFace(), 1000L);
    }

    @Override
    public void onSurfaceCreated(FrameInfo frameInfo) {
        firstPassFilter = new IntensityFilter();
        secondPassFilter = new IntensityFilter();
        agingLayerFilter = new LandmarkFilter();
        agingLayerFilterB = new LandmarkFilter();

        offscreenFbo1 = new FboRenderer();
        offscreenFbo2 = new FboRenderer();
        offscreenFbo3 = new FboRenderer();
        drawQuadRenderer = new QuadRenderer();

        if (textureLatch != null && textureLatch.getCount() > 0) {
            textureLatch.countDown();
        }
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (!textureReady) return;

        // No effect selected: draw the source texture as is
        if (selectedItem == null) {
            GLES20.glViewport(0, 0, textureView.getWidth(), textureView.getHeight());
            // No effect selected, so when saving, the decoded source bitmap is written directly
            // without reading pixels back.
            drawQuadRenderer.draw(null, null, GlBuffers.screenCoords, null, sourceTextureId, -1, -1f, -1f, 0, true);
            if (saving) {
                saveBitmap(sourceBitmap);
            }
            return;
        }

        // Warp the effect texture and the source texture offscreen, blend them, then draw to screen
        offscreenFbo1.bindFrameBuffer(textureView.getWidth(), textureView.getHeight());
        GLES20.glViewport(0, 0, textureView.getWidth(), textureView.getHeight());
        // FBO1 receives the overlay warped by agingLayerFilterB (update flag true); FBO2 receives
        // the source warped by agingLayerFilter (flag false).
        agingLayerFilterB.draw(effectTextureId);
        offscreenFbo1.unbindFrameBuffer();
        int agingTex1 = offscreenFbo1.getTextureId();

        offscreenFbo2.bindFrameBuffer(textureView.getWidth(), textureView.getHeight());
        GLES20.glViewport(0, 0, textureView.getWidth(), textureView.getHeight());
        agingLayerFilter.draw(sourceTextureId);
        offscreenFbo2.unbindFrameBuffer();
        int agingTex2 = offscreenFbo2.getTextureId();
        Log.e("AgingActivity", "onDrawFrame: " + sourceTextureId + "/" + effectTextureId + "/" + agingTex1 + "/" + agingTex2);

        // First pass blends the warped source with the warped overlay into FBO3 on unit 0. The
        // second pass blends that result with the overlay again straight to the screen on unit 1.
        // Both passes use half the scale bar's fraction.
        offscreenFbo3.bindFrameBuffer(textureView.getWidth(), textureView.getHeight());
        GLES20.glViewport(0, 0, textureView.getWidth(), textureView.getHeight());
        firstPassFilter.setTextureUnit(0);
        firstPassFilter.apply(agingTex2, agingTex1, GlBuffers.VERTEX_BUFFER);
        offscreenFbo3.unbindFrameBuffer();
        int agingTex3 = offscreenFbo3.getTextureId();

        secondPassFilter.setTextureUnit(1);
        GLES20.glViewport(0, 0, textureView.getWidth(), textureView.getHeight());
        secondPassFilter.apply(agingTex3, agingTex1, GlBuffers.screenCoords);

        // Pixels are read only after the final on-screen draw, so the saved image matches what the
        // view shows.
        if (saving) {
            Bitmap bitmap = captureTextureBitmap();
            saveBitmap(bitmap);
        }
    }

    /**
     * Re-enables Done so the user can try saving again after memory was short.
     */
    private void handleSaveMemoryError() {
        if (loadingDialog != null) loadingDialog.dismiss();
        Toast.makeText(this, R.string.MemoryLimited, Toast.LENGTH_SHORT).show();
        System.gc();
        ivDone.setEnabled(true);
    }

    /**
     * The analytics event is logged only when the "toolboxIndex" extra is 0 or absent; the output
     * path goes back to the caller with RESULT_OK.
     */
    private void finishWithImage(String outputPath) {
        if (loadingDialog != null) loadingDialog.dismiss();
        if (getIntent().getIntExtra("toolboxIndex", 0) == 0)  {
            Analytics.logEvent("编辑页面", "变老滤镜", "变老确定");
        }
        Intent data = new Intent(this, EditActivity.class);
        data.putExtra("imagePath", outputPath);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    LoadingDialog loadingDialog;

    /**
     * Runs on the GL thread. The flag is cleared first so a later frame cannot save a second time;
     * the bitmap is recycled once written, and closing is posted to the UI thread.
     */
    private void saveBitmap(Bitmap resultBitmap) {
        saving = false;
        if (resultBitmap == null) {
            ThreadUtil.runOnUi(() -> handleSaveMemoryError());
            return;
        }
        String outputPath = FileUtil.newImagePath();
        BitmapUtil.saveBitmap(resultBitmap, outputPath);
        resultBitmap.recycle();
        System.gc();
        ThreadUtil.runOnUi(() -> finishWithImage(outputPath));
    }

    /**
     * Runs on a background thread. Both images are decoded only to their on-screen sizes, and a
     * null from either is reported as a memory error.
     */
    private void loadBitmaps() {
        backBitmap = BitmapUtil.decodeScaled(projectImagePath, (int) projectFitRect.width, (int) projectFitRect.height);
        sourceBitmap = BitmapUtil.decodeScaled(imagePath, layoutRect.wInt(), layoutRect.hInt());
        if (sourceBitmap == null || backBitmap == null) {
            showMemoryErrorOnUi();
            return;
        }
        Log.e("AgingActivity", "resize: " + sourceBitmap.getWidth() + "/" + sourceBitmap.getHeight());
        try {
            // Wait for the GL thread before laying out the preview
            if (!textureLatch.await(8, TimeUnit.SECONDS)) {
                showMemoryErrorOnUi();
            } else {
                ThreadUtil.runOnUi(() -> layoutPreview());
            }
        } catch (InterruptedException e) {
            showMemoryErrorOnUi();
        }
    }

    /**
     * Done is disabled and the dialog made non-cancelable so only one save runs; the requested
     * frame does the actual saving.
     */
    private void startSaving() {
        ivDone.setEnabled(false);
        saving = true;

        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        loadingDialog.setCancelable(false);

        textureView.requestRender(surfaceTexture);
    }

    /**
     * Bounds-only decoding reads the image sizes without allocating pixels. It also reads
     * container's size, so it must run after layout, which is why onCreate posts it with a delay.
     */
    private void decodeImageSizes() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int w = options.outWidth;
        int h = options.outHeight;
        float imageRatio = (float) w / h;
        int rotation = BitmapUtil.readRotation(imagePath);
        // A 90 or 270 degree rotation swaps the ratio: a 3000x4000 file tagged 90 gives 4000 /
        // 3000 ≈ 1.33 instead of 0.75.
        if (rotation % 180 != 0) {
            imageRatio = (float) h / w;
        }

        BitmapFactory.Options options1 = new BitmapFactory.Options();
        options1.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(projectImagePath, options1);
        int w1 = options1.outWidth;
        int h1 = options1.outHeight;
        float projectRatio = (float) w1 / h1;

        RectUtils.SizeInfo info = new RectUtils.SizeInfo(container.getWidth(), container.getHeight());
        sourceFitRect = RectUtils.fitCenter(info, imageRatio);
        projectFitRect = RectUtils.fitCenter(info, projectRatio);

        ThreadUtil.runBackground(() -> loadBitmaps());
    }

    @OnClick({2131232572, 2131231328, 2131231366, 2131231466, 2131231467, 2131231370, 2131231361, 2131231443,
            2131231492})
    public void onViewClicked(View view) {
        // Done without an accepted face just closes, setting no result; the eye button hides the
        // project background and marks itself selected while it is hidden.
        switch (view.getId()) {
            case R.id.ivSetting:
                if (!faceDetected) {
                    ToastUtil.show(R.string.Unable_to_detect_facial);
                } else {
                    rlSetting.setVisibility(rlSetting.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                }
                break;
            case R.id.ivSettingDone:
                rlSetting.setVisibility(rlSetting.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                break;
            case R.id.ivEditEye:
                backImageView.setVisibility(backImageView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                ivEditEye.setSelected(backImageView.getVisibility() == View.VISIBLE ? false : true);
                break;
            case R.id.ivUndo:
                AgingManager.getInstance().undo();
                break;
            case R.id.ivRedo:
                AgingManager.getInstance().redo();
                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivDone:
                if (!faceDetected) {
                    finish();
                } else {
                    startSaving();
                }
                break;
        }
    }

    // Back is disabled on this screen
    @Override
    public void onBackPressed() {

    }

    /**
     * Reads the paths, the "rect" box and the rotation from the intent, makes this activity the
     * texture view's renderer, and shows the detection dialog at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aging);
        ButterKnife.bind(this);
        projectId = getIntent().getLongExtra("projectId", 0);
        imagePath = getIntent().getStringExtra("imagePath");
        projectImagePath = getIntent().getStringExtra("projectImagePath");
        layoutRect = (RectUtils.CanvasSize2) getIntent().getSerializableExtra("rect");
        rotationDegrees = getIntent().getFloatExtra("rotation", 0);

        textureView.setOpaque(false);
        textureView.setRenderer(this);

        textureView.postDelayed(() -> decodeImageSizes(), 48);

        faceDetectDialog = new FaceDetectDialog(this, getString(R.string.Face_Detecting));
        faceDetectDialog.show();
        // Cancelling leaves faceDetected false so effects stay disabled, but still lets the plain
        // source be drawn.
        faceDetectDialog.setCancelListener(new FaceDetectDialog.CancelListener() {
            @Override
            public void onCancel() {
                faceDetected = false;
                faceDetectDialog.dismiss();
                textureReady = true;
                textureView.requestRender(surfaceTexture);
            }
        });

        initControls();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageView != null) {
            imageView.setImageBitmap(null);
        }
        if (backImageView != null) {
            backImageView.setImageBitmap(null);
        }
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        if (backBitmap != null && !backBitmap.isRecycled()) {
            backBitmap.recycle();
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        if (firstPassFilter != null) {
            firstPassFilter.release();
        }
        if (agingLayerFilterB != null) {
            agingLayerFilterB.release();
        }
        if (agingLayerFilter != null) {
            agingLayerFilter.release();
        }
        if (drawQuadRenderer != null) {
            drawQuadRenderer.release();
        }
        if (secondPassFilter != null) {
            secondPassFilter.release();
        }
        if (offscreenFbo1 != null) {
            offscreenFbo1.release();
        }
        if (offscreenFbo2 != null) {
            offscreenFbo2.release();
        }
        if (offscreenFbo3 != null) {
            offscreenFbo3.release();
        }
        AgingManager.getInstance().release();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * surfaceTexture exists only after startPreview, so earlier resumes request nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (textureView != null && surfaceTexture != null) {
            textureView.requestRender(surfaceTexture);
        }
    }

    /**
     * Pushes the selected item's landmarks, the intensity bar's fraction and the manager's
     * strength into both landmark filters, then requests a frame. The overlay filter gets flag
     * true and the source filter false.
     */
    private void applyEffect() {
        float intensityB = intensitySeekBar.getProgress() / 100f;
        if (selectedItem == null) return;
        PointF[] points = AgingManager.getInstance().getLandmarks(selectedItem);
        agingLayerFilterB.update(intensityB, AgingManager.getInstance().getStrength(), points, true);
        agingLayerFilter.update(intensityB, AgingManager.getInstance().getStrength(), points, false);
        textureView.requestRender(surfaceTexture);
    }
}
