/*
 * Runs the dispersion editing screen. It decodes the chosen photo, segments the person on a
 * background task, inpaints the image and adds an edge, then draws a shard-scatter effect with
 * OpenGL on a VideoTextureView. Start-up is a chain of delayed steps: onCreate posts
 * loadImageSize, which schedules startSegmentation; that task queues the GL set-up and then binds
 * the controls, which queue onSurfaceAvailable and, a second later, onSurfaceReady. The float
 * array touchParams is the shared state: the seek bar, pinch, drag and undo/redo handlers write it
 * and request a render, and onDrawFrame draws through renderers that were handed it. Applying
 * reads the rendered frame back into a PNG and either returns it as the result or opens the eraser
 * screen; the brush and eraser screens report back through onActivityResult.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prilaren.hdl.humanseg.HumanSeg;
import com.prilaren.hdl.inpaint.Inpaint;
import com.prilaren.utils.Logger;
import com.pic.master.R;

import common.res.image.util.ResourceBitmaps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.CanvasSize;
import prilaren.com.pack.bean.dispersion.ShapeBean;
import prilaren.com.pack.dialog.ApplyingDialog;
import prilaren.com.pack.effect.dispersion.GlState;
import prilaren.com.pack.effect.dispersion.image.GlImageUtils;
import prilaren.com.pack.effect.dispersion.renderer.ColorRenderer;
import prilaren.com.pack.effect.dispersion.renderer.LineRenderer;
import prilaren.com.pack.effect.dispersion.renderer.PointRenderer;
import prilaren.com.pack.effect.dispersion.renderer.ShardRenderer;
import prilaren.com.pack.render.filter.PaintRenderer;
import prilaren.com.pack.effect.filter.ShardDrawer;
import prilaren.com.pack.effect.record.HistoryRecord;
import prilaren.com.pack.history.HistoryManager;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.interactive.InteractiveManager;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.manager.TaskRunner;
import prilaren.com.pack.opengl.core.FboRenderer;
import prilaren.com.pack.opengl.core.FinalRenderer;
import prilaren.com.pack.opengl.core.FrameBuffer;
import prilaren.com.pack.opengl.core.FrameInfo;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.DensityUtils;
import prilaren.com.pack.utils.FileUtil;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.utils.ToastUtil;
import prilaren.com.pack.video.gpuimage.GlBuffers;
import prilaren.com.pack.video.gpuimage.GpuTextureUtils;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.CircleView;
import prilaren.com.pack.view.TouchEventDispersionView;

/**
 * Registered as its own surface view's renderer in onCreate, so the view calls onGLSurfaceCreated,
 * onDrawFrame and onGLSurfaceChanged.
 */
public class DispersionActivity extends Activity implements VideoTextureView.FrameListener {

    /**
     * Tab markers for the four tools. Their order gives the tool index 0 to 3 that toolIndex,
     * toolNames and touchParams share.
     */
    @BindViews({R.id.shardsSelect, R.id.stretchSelect, R.id.sizeSelect, R.id.fadeSelect})
    List<ImageView> ivList = new ArrayList<>();
    /**
     * Tool labels in the same order. A selected label marks the active tool, and onClick uses it
     * to ignore repeat taps.
     */
    @BindViews({R.id.shardsTextView, R.id.stretchTextView, R.id.sizeTextView, R.id.fadeTextView})
    List<TextView> tvList = new ArrayList<>();
    /**
     * One selection marker per shard shape, indexed like shapes and shardTextures.
     */
    @BindViews({R.id.shardSelect1, R.id.shardSelect2, R.id.shardSelect3, R.id.shardSelect4, R.id.shardSelect5})
    List<ImageView> shardSelectLists;

    /**
     * Seek-bar titles, indexed by toolIndex.
     */
    private List<Integer> toolNames = Arrays.asList(R.string.Shards, R.string.Stretch, R.string.Size, R.string.Fade);

    /**
     * Each shard shape pairs a drawable with a point size factor. applyPointSize multiplies that
     * factor in, so the last two shapes draw at twice the point size of the first three.
     */
    private List<ShapeBean> shapes = Arrays.asList(
            new ShapeBean(R.drawable.disperse_0, 1f),
            new ShapeBean(R.drawable.disperse_1, 1f),
            new ShapeBean(R.drawable.disperse_2, 1f),
            new ShapeBean(R.drawable.disperse_3, 2f),
            new ShapeBean(R.drawable.disperse_4, 2f));

    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.tabContent)
    FrameLayout tabContent;
    @BindView(R.id.smallCircle)
    CircleView smallCircle;
    @BindView(R.id.bigCircle)
    CircleView bigCircle;
    @BindView(R.id.touchPointView)
    TouchEventDispersionView touchPointView;
    @BindView(R.id.surfaceView)
    VideoTextureView surfaceView;
    @BindView(R.id.tvProgress)
    TextView tvProgress;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.seekContainer)
    View seekContainer;
    @BindView(R.id.doneBtn)
    ImageView doneBtn;
    @BindView(R.id.shardsContainer)
    View shardsContainer;
    @BindView(R.id.tvSeek)
    TextView tvSeek;
    @BindView(R.id.ivSmartSwitch)
    ImageView ivSmartSwitch;

    @BindView(R.id.mainContainer)
    RelativeLayout mainContainer;

    /**
     * Scaled between minScale and 1 to show the stretch value; see onScale for the mapping.
     */
    @BindView(R.id.bigHelpView)
    View bigHelpView;

    /**
     * Active tool, 0 to 3. Seek-bar changes write touchParams[toolIndex].
     */
    private int toolIndex;
    /**
     * Seek-bar value of the active tool, 0 to 100.
     */
    private int progress;

    private long projectId;
    private String imagePath, maskPath;
    private Bitmap sourceBitmap;
    private SurfaceTexture surfaceTexture;

    /**
     * All three are built in loadImageSize by the same fitCenter call on the image aspect ratio,
     * so they hold equal rectangles; each is null until then.
     */
    private RectUtils.CanvasSize2 displaySize, canvasSize, layoutSize;
    private ApplyingDialog applyingDialog;

    private FrameBuffer frameBuffer;
    private FboRenderer blurFilter, colorFilter, blendFilter;
    private FinalRenderer finalRenderer;

    private HistoryManager historyManager;

    private ColorRenderer colorRenderer;
    private PointRenderer pointRenderer;
    private LineRenderer lineRenderer;
    private ShardRenderer shardRenderer;
    private PaintRenderer shardProgram;
    private ShardDrawer shardDrawer;

    /**
     * GL texture ids. maskTexture is reused on re-upload because its old id is passed back to
     * loadTexture.
     */
    private int sourceTexture, maskTexture;
    /**
     * One texture per entry of shapes, built once in initGlResources.
     */
    private int[] shardTextures;
    /**
     * Current eraser image. It is sent to the eraser screen and becomes the old value of the next
     * eraser history step.
     */
    private String eraserPath;

    private InteractiveDialog interactiveDialog;
    private Interactive interactive;

    private PointF touchPoint;
    /**
     * prevToolIndex and prevProgress are the baseline of the next parameter history step: the tool
     * and value before the current change.
     */
    private int prevToolIndex;
    private int prevProgress;
    /**
     * Set last in initGlResources; until then onDrawFrame draws nothing.
     */
    private boolean rendererReady = false;
    /**
     * Raised by startApplying and cleared by saveBitmap, so only one rendered frame is read back
     * per apply.
     */
    private boolean isApplying = false;
    /**
     * Chooses what happens to the captured frame: true returns it as the result (done button,
     * tutorial), false opens the eraser screen.
     */
    private boolean isFinishAfterApply = false;

    private Inpaint inpainter = new Inpaint();
    /**
     * Indices 0 to 3 hold the four tool values in 0..1 (progress / 100). Indices 4 and 5 hold the
     * control point in normalized device coordinates: x runs from -1 at the left edge to 1 at the
     * right, and y from -1 at the bottom to 1 at the top.
     */
    private float[] touchParams = new float[6];
    private int shardIndex = 0;
    /**
     * Set to 0 when the intent flags the user's own picture and to 1 otherwise, but only when a
     * tutorial is found; without one it stays 0. It is forwarded to createEdge, and at 1
     * onSurfaceReady moves the control point to the left.
     */
    private int isSelfPicStep = 0;

    /**
     * Smallest bigHelpView scale, which stands for stretch 0. It is static, so every instance
     * shares the last computed value.
     */
    private static float minScale;

    private void redrawSurface() {
        surfaceView.requestRender(surfaceTexture);
    }

    /**
     * Lays tabContent over the fitted image rectangle and starts both circles 40 dp in from its
     * bottom-right corner. Returns at once if the activity is closing, since it is posted from the
     * background task.
     */
    private void layoutViews() {
        if (isDestroyed() || isFinishing()) {
            return;
        }

        RelativeLayout.LayoutParams tabLayoutParams = (RelativeLayout.LayoutParams) tabContent.getLayoutParams();
        tabLayoutParams.leftMargin = layoutSize.xInt();
        tabLayoutParams.topMargin = layoutSize.yInt();
        tabLayoutParams.width = layoutSize.wInt();
        tabLayoutParams.height = layoutSize.hInt();
        tabContent.setLayoutParams(tabLayoutParams);

        bigCircle.setRadius(DensityUtils.dp2px(40));
        smallCircle.setRadius(DensityUtils.dp2px(15));
        setCirclePosition(layoutSize.width - DensityUtils.dp2px(40), layoutSize.height - DensityUtils.dp2px(40));
        touchPoint = new PointF(layoutSize.width - DensityUtils.dp2px(40), layoutSize.height - DensityUtils.dp2px(40));

        smallCircle.setVisibility(View.VISIBLE);
        bigCircle.setVisibility(View.VISIBLE);
        smallCircle.setAlpha(0.5f);
        bigCircle.setAlpha(0.5f);

        // 最小30dp
        minScale = (float) DensityUtils.dp2px(30) / bigHelpView.getWidth();
        // A zero help-view width gives infinity, or NaN when the dp value is also zero, and the
        // fallback keeps the scale finite. For example, 90 px over 300 px gives 0.3.
        if (Float.isNaN(minScale) || Float.isInfinite(minScale)) {
            minScale = 0.33f;
        }
        bigHelpView.setScaleX(minScale);
        bigHelpView.setScaleY(minScale);

        // The dialog's close button was hidden in onCreate and is shown again once layout has run.
        if (applyingDialog != null && applyingDialog.isShowing()) applyingDialog.setCloseVisibility(View.VISIBLE);
    }

    /**
     * Centres both circles on (x, y) by offsetting each by half its size. size / 2 is integer
     * division, so an 81 px circle at x 200 gets a left margin of 200 - 40 = 160.
     */
    private void setCirclePosition(float x, float y) {
        int smallSize = smallCircle.size, bigSize = bigCircle.size;
        FrameLayout.LayoutParams circle1Params = new FrameLayout.LayoutParams(smallSize, smallSize);
        circle1Params.leftMargin = (int) (x - smallSize / 2);
        circle1Params.topMargin = (int) (y - smallSize / 2);
        smallCircle.setLayoutParams(circle1Params);
        FrameLayout.LayoutParams circle2Params = new FrameLayout.LayoutParams(bigSize, bigSize);
        circle2Params.leftMargin = (int) (x - bigSize / 2);
        circle2Params.topMargin = (int) (y - bigSize / 2);
        bigCircle.setLayoutParams(circle2Params);
    }

    /**
     * Runs on a background thread scheduled by loadImageSize. The photo is decoded with
     * CanvasSize.MAX_SIZE as its limit; this bitmap later becomes the source texture and sets the
     * frame size in onDrawFrame. A failed decode ends the activity with a memory message.
     */
    private void startSegmentation() {
        this.sourceBitmap = BitmapUtil.decodeScaled(imagePath, CanvasSize.MAX_SIZE);
        if (sourceBitmap == null) {
            showMemoryError();
            return;
        }

        Log.e("DispersionActivity", "resize: " + sourceBitmap.getWidth() + ", " + sourceBitmap.getHeight() + " / " + canvasSize.width + ", " + canvasSize.height + " / " + layoutSize.width + ", " + layoutSize.height);
        // canvasSize and layoutSize already exist here, so the views can be laid out while
        // segmentation runs.
        ThreadUtil.runOnUi(() -> layoutViews());

        TaskRunner.execute(new TaskRunner.Task() {

            @Override
            public void run() {
                // Checked again because the task runs later, possibly after the screen has started
                // closing.
                if (isDestroyed() || isFinishing() || sourceBitmap == null) {
                    return;
                }

                // When scale returns the same object, a mutable copy is taken. inpaint and
                // applyEdge then write into the copy, and sourceBitmap keeps its original pixels
                // for the source texture.
                Bitmap inBitmap = BitmapUtil.scale(sourceBitmap, (int) canvasSize.width, (int) canvasSize.height);
                if (inBitmap == sourceBitmap) {
                    inBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                }

                long t0 = System.currentTimeMillis();
                // On failure, onSegmentFailed sends the user to the brush screen to draw a mask by
                // hand.
                HumanSeg.Output segOutput = HumanSeg.getInstance().seg(inBitmap, 640);
                if (segOutput.isSuccess()) {
                    // erode is applied to the segmentation bitmap before convertMask reads it.
                    // That bitmap is then recycled, so processedMask1 is the only full-size mask
                    // kept.
                    inpainter.erode(segOutput.getBitmap(), 9);
                    Bitmap processedMask1 = GlImageUtils.convertMask(segOutput.getBitmap(), null);
                    segOutput.getBitmap().recycle();

                    // The edge is built from a copy 360 px wide. For example, a 720 px mask is
                    // scaled by 0.5 and createEdge gets 360 / 8 = 45. The small copy is recycled
                    // right after.
                    Bitmap processedMask2 = GlImageUtils.scale(processedMask1, 360f / processedMask1.getWidth());
                    Bitmap outerEdge = GlImageUtils.createEdge(processedMask2, processedMask2.getWidth() / 8, isSelfPicStep);
                    processedMask2.recycle();

                    // inpaint works on inBitmap with the full-size mask first, and applyEdge then
                    // applies the edge to that same bitmap.
                    inpainter.inpaint(inBitmap, processedMask1);
                    GlImageUtils.applyEdge(inBitmap, outerEdge);

                    Log.e("DispersionActivity", String.format("预处理时间： %.2f秒, %d", (System.currentTimeMillis() - t0) / 1000f, segOutput.getSegCount()));
                    // This must happen before loadGl: initGlResources returns early while GlState
                    // is not ready, and initRenderers reads the mask from GlState.
                    GlState.setBitmaps(inBitmap, processedMask1, outerEdge);
                    GlState.setReady(true);

                    // Queued on the surface view so the GL calls in initGlResources run in its
                    // queue rather than on this background thread.
                    surfaceView.queueEvent(() -> loadGl());
                } else {
                    onSegmentFailed();
                }
            }

            private void loadGl() {
                try {
                    // A failure is only logged and bindUi still runs. onGLSurfaceCreated calls
                    // initGlResources again whenever it runs while rendererReady is false.
                    initGlResources();
                } catch (Exception e) {
                    Logger.d("DispersionActivity", "onSuccess: " + e);
                }
                ThreadUtil.runOnUi(() -> bindUi());
            }

            // The controls are bound only after the GL set-up attempt, on the UI thread.
            private void bindUi() {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                bindControls();
            }
        });
    }

    /**
     * Marking GlState not ready has two effects later. A canceled child result then finishes this
     * screen, and a brush result takes the full set-up path in onMaskResult. The UI then opens the
     * brush screen.
     */
    private void onSegmentFailed() {
        GlState.setReady(false);
        ThreadUtil.runOnUi(() -> onApplyFailed());
    }

    private void moveCirclesTo(PointF point) {
        setCirclePosition(point.x, point.y);
    }

    /**
     * Start-up animation. Every 50 ms it raises the stretch value touchParams[1] by 0.01 and
     * redraws, and it stops once the value reaches 0.2; from 0 that is about 20 ticks, or one
     * second. The helper view, circle and seek bar follow only while the stretch tool is active.
     * Nothing happens before the SurfaceTexture exists.
     */
    private void animateProgress() {
        if (surfaceView == null || surfaceTexture == null) return;

        touchParams[1] += 0.01f;
        if (toolIndex == 1) {
            // This is the inverse of onScale's mapping. With minScale 0.3 and value 0.2 it gives
            // 0.3 + 0.7 * 0.2 = 0.44, and the big circle radius becomes 40 + 0.2 * 60 = 52 dp.
            float scale = minScale + (1 - minScale) * touchParams[1];
            bigHelpView.setScaleX(scale);
            bigHelpView.setScaleY(scale);
            bigCircle.setRadius((int) (DensityUtils.dp2px(40) + touchParams[1] * DensityUtils.dp2px(60)));
            // Re-centring on the small circle's current centre keeps the resized big circle around
            // the same point.
            setCirclePosition(smallCircle.getLeft() + smallCircle.getWidth() / 2f, smallCircle.getTop() + smallCircle.getHeight() / 2f);
            prevProgress = (int) (touchParams[1] * 100);
            progress = prevProgress;
            seekBar.setProgress(progress);
            tvProgress.setText(String.valueOf(progress));
        }
        surfaceView.requestRender(surfaceTexture);
        if (touchParams[1] < 0.2f) {
            scheduleAnimation();
        }
    }

    /**
     * Switches tabs by view identity: the position of ivTab in ivList picks the label, the title
     * and the panel (the shard picker for 0, the seek bar otherwise). The seek bar is reloaded
     * from touchParams, so each tool keeps its own value; for example, 0.5 shows as 50. It also
     * resets prevProgress, the baseline of the next history step.
     */
    private void selectTool(ImageView ivTab) {
        for (int i = 0; i < ivList.size(); i++) {
            ivList.get(i).setVisibility(View.INVISIBLE);
            tvList.get(i).setSelected(false);
        }
        ivTab.setVisibility(View.VISIBLE);
        int index = ivList.indexOf(ivTab);
        if (index == 0) {
            shardsContainer.setVisibility(View.VISIBLE);
            seekContainer.setVisibility(View.INVISIBLE);
        } else {
            shardsContainer.setVisibility(View.INVISIBLE);
            seekContainer.setVisibility(View.VISIBLE);
        }
        TextView tv = tvList.get(index);
        tvSeek.setText(toolNames.get(index));
        toolIndex = index;
        tv.setSelected(true);

        prevProgress = (int) (touchParams[index] * 100);
        progress = prevProgress;
        tvProgress.setText(String.valueOf(progress));
        seekBar.setProgress(prevProgress);
    }

    /**
     * Returns without change when the shard is already chosen or the renderers are not built yet.
     * With save true the old and new index go into history. restoreShard passes false, so
     * replaying undo or redo adds no steps.
     */
    private void selectShard(int index, boolean save) {
        if (shardIndex == index) return;
        if (pointRenderer == null) return;

        // Every marker is hidden and deselected first, then only the chosen one is shown.
        for (int i = 0; i < shardSelectLists.size(); i++) {
            shardSelectLists.get(i).setVisibility(View.INVISIBLE);
            shardSelectLists.get(i).setSelected(false);
        }
        int prev = shardIndex;
        if (save) {
            historyManager.addShardStep(prev, index);
        }
        shardSelectLists.get(index).setVisibility(View.VISIBLE);
        // applyPointSize reads only the shape passed in, so calling it before shardIndex changes
        // is fine.
        applyPointSize(shapes.get(index));
        shardIndex = index;

        pointRenderer.setShardIndex(shardIndex);
        lineRenderer.setShardIndex(shardIndex);
        shardRenderer.setShardIndex(shardIndex);
        Log.e("DispersionActivity", "changeShard: " + shardIndex);
        surfaceView.queueEvent(() -> redraw());
    }

    /**
     * Applies a value from undo or redo. It writes touchParams, updates the stretch helper for
     * tool 1, and selectTool switches to that tool and shows the value. The baseline moves too, so
     * the next seek-bar step starts from the replayed value.
     */
    private void onParamChanged(int toolIndex, int progress) {
        prevToolIndex = toolIndex;
        prevProgress = progress;
        touchParams[toolIndex] = (float) (progress / 100.0);
        if (toolIndex == 1) {
            float scale = minScale + (1 - minScale) * touchParams[1];
            bigHelpView.setScaleX(scale);
            bigHelpView.setScaleY(scale);
            bigCircle.setRadius((int) (DensityUtils.dp2px(40) + touchParams[1] * DensityUtils.dp2px(60)));
            setCirclePosition(smallCircle.getLeft() + smallCircle.getWidth() / 2f, smallCircle.getTop() + smallCircle.getHeight() / 2f);
        }
        selectTool(ivList.get(toolIndex));
        surfaceView.queueEvent(() -> redrawAfterHistory());
    }

    /**
     * Request code 101 marks the result as a new mask in onActivityResult.
     */
    private void openBrush() {
        Intent intent = new Intent(this, DispersionReMaskActivity.class);
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("maskPath", maskPath);
        intent.putExtra("projectId", projectId);
        startActivityForResult(intent, 101);
    }

    /**
     * Used by eraser results and eraser undo/redo. A null path removes the eraser texture in
     * loadEraserTexture.
     */
    private void onEraserPath(@Nullable String path) {
        this.eraserPath = path;
        surfaceView.queueEvent(() -> loadEraserTexture(path));
    }

    /**
     * Called from onDrawFrame with the read-back frame. isApplying is cleared first so later
     * frames do not save again. A null read-back shows the memory toast and re-enables done.
     * Otherwise the PNG gets a new name in the .temp directory, the bitmap is recycled, and
     * onEraseResult continues on the UI thread.
     */
    private void saveBitmap(Bitmap bitmap) {
        isApplying = false;

        if (bitmap == null) {
            ThreadUtil.runOnUi(() -> {
                showMemoryToast();
                doneBtn.setEnabled(true);
            });
            return;
        }

        String targetPath = FileUtil.getDir(".temp") + FileUtil.newFileName() + ".png";
        BitmapUtil.saveBitmap(bitmap, targetPath);
        if (!bitmap.isRecycled()) bitmap.recycle();

        ThreadUtil.runOnUi(() -> onEraseResult(targetPath));
    }

    /**
     * Replays a control point from point history; a null point is ignored. The circles move,
     * touchPoint is updated, and the point is converted to normalized coordinates for the
     * renderers.
     */
    private void onPointMoved(PointF target) {
        if (target == null) {
            return;
        }
        moveCirclesTo(target);

        touchPoint = new PointF(target.x, target.y);
        // x 270 on a 1080 px wide view gives 270 / 1080 * 2 - 1 = -0.5. y is flipped, so y 0 at
        // the top gives 1.
        touchParams[4] = target.x / surfaceView.getWidth() * 2.0f - 1.0f;
        touchParams[5] = (surfaceView.getHeight() - target.y) / surfaceView.getHeight() * 2.0f - 1.0f;
        surfaceView.queueEvent(() -> redrawAfterMove());
    }

    /**
     * Pinch handler. The pinch delta is added to bigHelpView's scale, which is clamped to
     * [minScale, 1] and mapped back to the stretch value. The seek bar follows only when stretch
     * is the active tool.
     */
    private void onScale(float scale) {
        scale = bigHelpView.getScaleX() + scale;
        Log.e("DispersionActivity", "onScale: " + scale);
        if (scale < minScale) scale = minScale;
        if (scale > 1f) scale = 1f;
        bigHelpView.setScaleX(scale);
        bigHelpView.setScaleY(scale);

        // With minScale 0.25 and scale 0.625 this gives (0.625 - 0.25) / 0.75 = 0.5, and the big
        // circle radius becomes 40 + 0.5 * 60 = 70 dp.
        touchParams[1] = (scale - minScale) / (1 - minScale);
        bigCircle.setRadius((int) (DensityUtils.dp2px(40) + touchParams[1] * DensityUtils.dp2px(60)));
        setCirclePosition(smallCircle.getLeft() + smallCircle.getWidth() / 2f, smallCircle.getTop() + smallCircle.getHeight() / 2f);
        if (toolIndex == 1) {
            seekBar.setProgress((int) (touchParams[1] * 100));
            tvProgress.setText(String.valueOf((int) (touchParams[1] * 100)));
        }

        surfaceView.queueEvent(() -> redrawSurface());
    }

    /**
     * Undo or redo of a shard step: switches to the shards tab and selects without recording. If
     * the index equals the current shard, selectShard does nothing and only the queued render
     * runs.
     */
    private void restoreShard(int index) {
        selectTool(ivList.get(0));
        selectShard(index, false);
        surfaceView.queueEvent(() -> redrawAfterModeChange());
    }

    /**
     * Deletes the mask texture and releases the four effect renderers. Each field is nulled, so
     * later null checks see the renderer as gone.
     */
    private void releaseEffects() {
        maskTexture = GpuTextureUtils.deleteTexture(maskTexture);
        if (pointRenderer != null) {
            pointRenderer.release();
            pointRenderer = null;
        }
        if (lineRenderer != null) {
            lineRenderer.release();
            lineRenderer = null;
        }
        if (shardRenderer != null) {
            shardRenderer.release();
            shardRenderer = null;
        }
        if (colorRenderer != null) {
            colorRenderer.release();
            colorRenderer = null;
        }
    }

    private void showMemoryError() {
        runOnUiThread(() -> finishWithMemoryError());
    }

    /**
     * Uploads the current GlState mask, builds any missing renderer, and hands each renderer the
     * same touchParams array. After this, the seek bar and touch handlers only write into that
     * array and request a render. It runs at first set-up and again after a new mask arrives.
     */
    private void initRenderers() {
        Bitmap bitmapMask = BitmapUtil.toArgb(GlState.getMask());
        // The last argument is true only when toArgb returned a separate bitmap instead of
        // the GlState mask.
        maskTexture = GpuTextureUtils.loadTexture(bitmapMask, maskTexture, bitmapMask != GlState.getMask());

        if (pointRenderer == null) pointRenderer = new PointRenderer();
        if (lineRenderer == null) lineRenderer = new LineRenderer();
        if (shardRenderer == null) shardRenderer = new ShardRenderer();
        if (colorRenderer == null) colorRenderer = new ColorRenderer();

        // A setParams failure is printed and skipped, so the mask upload still stands.
        try {
            pointRenderer.setParams(touchParams);
            lineRenderer.setParams(touchParams);
            shardRenderer.setParams(touchParams);
            colorRenderer.setParams(touchParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads tutorial extras. Without a matching interactive nothing else is set. The dialog is
     * built only for interactive 9 at step 1; it is shown later from onSurfaceReady, and its touch
     * forwarding is installed when it appears.
     */
    private void readIntentArgs() {
        int interactiveId = getIntent().getIntExtra("interactiveId", 0);
        int step = getIntent().getIntExtra("stepIdx", 0);
        boolean isSelf = getIntent().getBooleanExtra("isUseSelfPic", false);

        interactive = InteractiveManager.getInstance().getInteractive(interactiveId);
        if (interactive == null) {
            return;
        }
        isSelfPicStep = isSelf ? 0 : 1;

        if (interactive.id == 9 && step == 1) {
            interactiveDialog = new InteractiveDialog(this, interactive);
            interactiveDialog.setStep(step, 2, isSelf);
            interactiveDialog.setOnShowListener(dialogInterface -> {
                bindTutorialTouch(step, isSelf, dialogInterface);
            });
        }
    }

    /**
     * Starts a capture: done is disabled, isApplying is raised, and the requested render reads the
     * frame back in onDrawFrame. An earlier dialog is dismissed before the new one replaces it.
     */
    private void startApplying() {
        doneBtn.setEnabled(false);
        isApplying = true;
        if (applyingDialog != null) applyingDialog.dismiss();
        applyingDialog = new ApplyingDialog(this, getString(R.string.Applying));
        applyingDialog.show();
        // The close button stays hidden while applying, and the dialog cannot
        // be cancelled.
        applyingDialog.setCloseVisibility(View.INVISIBLE);
        applyingDialog.setCancelable(false);

        surfaceView.requestRender(surfaceTexture);
    }

    /**
     * Pinch, drag and lift act only while the direction switch is selected. Translate and rotate
     * are left unhandled.
     */
    private void bindTouchListeners() {
        touchPointView.gestureListener = new TouchEventDispersionView.GestureListener() {

            @Override
            public int onTranslate(float deltaX, float deltaY) {
                return 0;
            }

            @Override
            public void onGestureStart() {
                // Stores the stretch value at gesture start as the pinch's undo baseline.
                prevProgress = (int) (touchParams[1] * 100);
            }

            @Override
            public void onGestureEnd() {
                smallCircle.setAlpha(0.5f);
                bigCircle.setAlpha(0.5f);
                // The baseline goes back to the current tool's value for its next seek-bar step.
                int pinchStart = prevProgress;
                // The baseline goes back to the active tool's value after the pinch value has been
                // read into pinchStart.
                prevProgress = (int) (touchParams[toolIndex] * 100);
                if (!ivSmartSwitch.isSelected()) {
                    return;
                }
                // Records the pinch as a stretch (tool 1) step from its start value to the current
                // one, for example 20 to 45.
                historyManager.addParamStep(prevToolIndex, pinchStart, 1, (int) (touchParams[1] * 100));
            }


            @Override
            public void onPinch(float scale) {
                if (ivSmartSwitch.isSelected()) {
                    onScale(scale);
                }
            }

            @Override
            public boolean onRotate(float angle) {
                return false;
            }
        };
        touchPointView.touchListener = new TouchEventDispersionView.TouchListener() {
            @Override
            public void onTouchMove(PointF point) {
                if (!ivSmartSwitch.isSelected()) {
                    return;
                }
                // The conversion is the same as in onPointMoved. No history is recorded while
                // dragging; the step is added on touch up.
                touchParams[4] = point.x / surfaceView.getWidth() * 2.0f - 1.0f;
                touchParams[5] = (surfaceView.getHeight() - point.y) / surfaceView.getHeight() * 2.0f - 1.0f;
                moveCirclesTo(point);
                surfaceView.requestRender(surfaceTexture);
            }

            @Override
            public void onTouchDown(PointF point) {
                smallCircle.setAlpha(1f);
                bigCircle.setAlpha(1f);
            }

            @Override
            public void onTouchUp(PointF point) {
                if (!ivSmartSwitch.isSelected()) {
                    return;
                }
                smallCircle.setAlpha(0.5f);
                bigCircle.setAlpha(0.5f);
                // The step runs from the last committed point to the lift point. touchPoint then
                // becomes the start of the next step.
                historyManager.addPointStep(touchPoint, new PointF(point.x, point.y));
                touchPoint = new PointF(point.x, point.y);
                surfaceView.requestRender(surfaceTexture);
            }
        };
    }

    /**
     * Starting values: shards 0, stretch 0, size 0.5, fade 1, and the control point at x 1 (right
     * edge) and y 0 (vertical centre).
     */
    private void resetParams() {
        touchParams[0] = 0f;
        touchParams[1] = 0f;
        touchParams[2] = 0.5f;
        touchParams[3] = 1f;
        touchParams[4] = 1.0f;
        touchParams[5] = 0.0f;
    }

    /**
     * Wires the seek bar, the four history listeners and the touch handlers, and queues
     * onSurfaceAvailable 48 ms later on the surface view. It runs on the UI thread after GL
     * set-up, either from the segmentation task or from onMaskResult.
     */
    private void bindControls() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from selectTool, onScale and the animation arrive with
                // fromUser false and are ignored.
                if (!fromUser) return;
                DispersionActivity.this.progress = progress;
                touchParams[toolIndex] = (float) (DispersionActivity.this.progress / 100.0);
                tvProgress.setText(String.valueOf(DispersionActivity.this.progress));

                if (toolIndex == 1) {
                    float scale = minScale + (1 - minScale) * touchParams[1];
                    bigHelpView.setScaleX(scale);
                    bigHelpView.setScaleY(scale);
                    bigCircle.setRadius((int) (DensityUtils.dp2px(40) + touchParams[1] * DensityUtils.dp2px(60)));
                    setCirclePosition(smallCircle.getLeft() + smallCircle.getWidth() / 2f, smallCircle.getTop() + smallCircle.getHeight() / 2f);
                }
                surfaceView.queueEvent(() -> redrawSurface());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the value is committed and one history step is recorded, from the
                // baseline to this value. For example, dragging size from 50 to 80 records tool 2
                // going 50 to 80. The baseline then moves to the new value.
                touchParams[toolIndex] = (float) (DispersionActivity.this.progress / 100.0);
                surfaceView.queueEvent(() -> redraw());

                historyManager.addParamStep(prevToolIndex, prevProgress, toolIndex, progress);
                prevToolIndex = toolIndex;
                prevProgress = progress;
            }
        });

        // Each listener sends a record's old value on undo and its new value on redo. Parameters
        // replay through onParamChanged.
        historyManager.paramListener = new HistoryManager.Listener() {
            @Override
            public void onUndo(HistoryRecord.Item historyOperationItem) {
                onParamChanged(historyOperationItem.toolIndex, historyOperationItem.prevProgress);
            }

            @Override
            public void onRedo(HistoryRecord.Item historyOperationItem) {
                onParamChanged(historyOperationItem.toolIndex, historyOperationItem.progress);
            }
        };

        // Eraser steps replay the old or new eraser path.
        historyManager.eraserListener = new HistoryManager.Listener() {
            @Override
            public void onUndo(HistoryRecord.Item m) {
                onEraserPath(m.prevEraserPath);
            }

            @Override
            public void onRedo(HistoryRecord.Item m) {
                onEraserPath(m.eraserPath);
            }
        };

        // Shard steps replay the old or new shard index without adding history.
        historyManager.shardListener = new HistoryManager.Listener() {
            @Override
            public void onUndo(HistoryRecord.Item historyOperationItem) {
                restoreShard(historyOperationItem.prevShard);
            }

            @Override
            public void onRedo(HistoryRecord.Item historyOperationItem) {
                restoreShard(historyOperationItem.shard);
            }
        };

        // Point steps replay the old or new control point.
        historyManager.pointListener = new HistoryManager.Listener() {
            @Override
            public void onUndo(HistoryRecord.Item m) {
                onPointMoved(m.prevPoint);
            }

            @Override
            public void onRedo(HistoryRecord.Item m) {
                onPointMoved(m.point);
            }
        };

        // onSurfaceAvailable returns without effect while displaySize is still null.
        surfaceView.queueEventDelayed(() -> onSurfaceAvailable(), 48);

        RelativeLayout.LayoutParams doubleCircleContainerParam = new RelativeLayout.LayoutParams((int) (canvasSize.width * 0.4f), (int) (canvasSize.width * 0.4f));
        doubleCircleContainerParam.addRule(RelativeLayout.CENTER_IN_PARENT);

        bindTouchListeners();
    }

    /**
     * Reads only the image bounds and fits the aspect ratio centred in container's current size.
     * Segmentation is then scheduled 160 ms later on a background thread.
     */
    private void loadImageSize() {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, op);
        float ratio = (float) op.outWidth / op.outHeight;
        // When the rotation is not a multiple of 180 the sides swap. For example, a 4000x3000 file
        // rotated by 90 gives a ratio of 0.75 instead of 1.33.
        if (BitmapUtil.readRotation(imagePath) % 180 != 0) {
            ratio = (float) op.outHeight / op.outWidth;
        }
        RectUtils.SizeInfo container = new RectUtils.SizeInfo(this.container.getWidth(), this.container.getHeight());
        canvasSize = RectUtils.fitCenter(container, ratio);
        layoutSize = RectUtils.fitCenter(container, ratio);
        displaySize = RectUtils.fitCenter(container, ratio);
        Log.e("DispersionActivity", "resize: " + displaySize);

        ThreadUtil.runBackgroundDelayed(() -> startSegmentation(), 160);
    }

    /**
     * The segmentation failure path; cancelling the loading dialog outside a tutorial also lands
     * here. It closes the dialog and sends the user to the brush screen with a message.
     */
    private void onApplyFailed() {
        if (applyingDialog != null && applyingDialog.isShowing()) applyingDialog.dismiss();
        openBrush();
        ToastUtil.showWithDuration(R.string.Unable_apply_Dispersion_effect, Toast.LENGTH_LONG);
    }

    /**
     * Needs the GL context, so it is reached from the queued loadGl, from onGLSurfaceCreated and
     * from onMaskResult. It returns early while GlState holds no segmentation result. Each
     * renderer, the frame buffer and the shard textures are created only when missing, so repeat
     * calls are cheap.
     */
    private void initGlResources() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (!GlState.isReady()) {
            return;
        }

        // The point size range is queried only for the log.
        float[] range = new float[2];
        GLES20.glGetFloatv(GLES20.GL_ALIASED_POINT_SIZE_RANGE, range, 0);
        Log.d("DispersionActivity", String.format("point size range: %f, %f", range[0], range[1]));

        GlImageUtils.init();
        initRenderers();

        if (shardProgram == null) shardProgram = new PaintRenderer();
        if (shardDrawer == null) shardDrawer = new ShardDrawer();
        // One texture is built per shape, and the point size is set for shape 0. A failed ARGB
        // conversion ends the activity and leaves rendererReady false.
        if (shardTextures == null) {
            shardTextures = new int[shapes.size()];
            for (int i = 0; i < shapes.size(); i++) {
                Bitmap shard = ResourceBitmaps.decode(this, shapes.get(i).resId);
                Bitmap shardBitmap = BitmapUtil.toArgb(shard);
                if (shardBitmap == null) {
                    showMemoryError();
                    return;
                }
                shardTextures[i] = GpuTextureUtils.loadTexture(shardBitmap, -1);
            }
            applyPointSize(shapes.get(0));
        }
        if (frameBuffer == null) frameBuffer = new FrameBuffer(3);
        if (finalRenderer == null) finalRenderer = new FinalRenderer();
        if (blurFilter == null) blurFilter = new FboRenderer();
        if (colorFilter == null) colorFilter = new FboRenderer();
        if (blendFilter == null) blendFilter = new FboRenderer();

        // Set last so onDrawFrame starts drawing only after every resource above exists.
        rendererReady = true;
        surfaceView.requestRender(surfaceTexture);
    }

    /**
     * Point size follows the ratio of source width to view width, times the shape factor. Nothing
     * happens before the source bitmap exists, and exceptions from renderers not built yet are
     * printed.
     */
    private void applyPointSize(ShapeBean shape) {
        if (sourceBitmap == null || surfaceView == null) return;
        // A 1080 px source on a 540 px view gives 2, and shape 3 (factor 2) makes it 4.
        float factor = sourceBitmap.getWidth() / (float) surfaceView.getWidth();
        try {
            pointRenderer.setPointSize(factor * shape.pointSizeFactor);
            lineRenderer.setPointSize(factor * shape.pointSizeFactor);
            shardRenderer.setPointSize(factor * shape.pointSizeFactor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void redraw() {
        surfaceView.requestRender(surfaceTexture);
    }

    private void scheduleAnimation() {
        ThreadUtil.runOnUiDelayed(() -> animateProgress(), 50);
    }

    private void redrawAfterHistory() {
        surfaceView.requestRender(surfaceTexture);
    }

    /**
     * Uploads the eraser mask into historyManager.eraserTexture, reusing its id.
     */
    private void loadEraserTexture(String texturePath) {
        if (texturePath != null) {
            Bitmap eraseBitmap = BitmapUtil.decode(texturePath);
            historyManager.eraserTexture = GpuTextureUtils.loadTexture(BitmapUtil.toArgb(eraseBitmap), historyManager.eraserTexture, true);
        } else {
            // A null path deletes the texture and stores -1, which onDrawFrame treats as no eraser
            // pass.
            if (historyManager.eraserTexture != -1) {
                GLES20.glDeleteTextures(1, new int[]{historyManager.eraserTexture}, 0);
                historyManager.eraserTexture = -1;
            }
        }
        // The shard paint program is reset to mode 0 in both cases.
        if (shardProgram != null) {
            shardProgram.reset();
            shardProgram.setMode(0);
        }
        surfaceView.requestRender(surfaceTexture);
    }

    private void redrawAfterMove() {
        surfaceView.requestRender(surfaceTexture);
    }

    private void redrawAfterModeChange() {
        surfaceView.requestRender(surfaceTexture);
    }

    /**
     * Closes the screen as canceled after showing a memory message.
     */
    private void finishWithMemoryError() {
        if (applyingDialog != null) applyingDialog.dismiss();
        ToastUtil.show(R.string.MemoryLimited);
        setResult(RESULT_CANCELED);
        finish();
    }

    private boolean dispatchMainTouch(MotionEvent event) {
        return mainContainer.dispatchTouchEvent(event);
    }

    /**
     * The tutorial's next button applies the effect and returns it as the result, as done does.
     */
    private void onTutorialConfirmed() {
        interactiveDialog.dismiss();
        isFinishAfterApply = true;
        startApplying();
        Analytics.logEvent("编辑页面", "交互式教程_分散_步骤二_确定");
    }

    /**
     * Calls setStep again with 3 as its second argument, and forwards the dialog's touches to
     * mainContainer unchanged.
     */
    private void showTutorialStep(int step, boolean isSelf) {
        interactiveDialog.setStep(step, 3, isSelf);
        interactiveDialog.setTouchListener(mainContainer, event -> dispatchMainTouch(event));
        interactiveDialog.setOnNextListener(() -> onTutorialConfirmed());
    }

    /**
     * While the tutorial is shown, a press hides the guide and tip, and a lift shows the next step
     * 100 ms later. Every event still goes to mainContainer, so the controls underneath keep
     * working.
     */
    private boolean onTutorialTouch(int step, boolean isSelf, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            interactiveDialog.setGuideVisible(false);
            interactiveDialog.setTipVisible(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            container.postDelayed(() -> showTutorialStep(step, isSelf), 100);
            Analytics.logEvent("编辑页面", "交互式教程_分散_步骤二_控件");
        }
        return mainContainer.dispatchTouchEvent(event);
    }

    private void bindTutorialTouch(int step, boolean isSelf, DialogInterface dialogInterface) {
        interactiveDialog.setTouchListener(mainContainer, event -> onTutorialTouch(step, isSelf, event));
    }

    /**
     * Uploads the source photo as sourceTexture and wraps it in the SurfaceTexture that every
     * requestRender targets, then reports the display size to the view. It does nothing before
     * loadImageSize has run or when the ARGB conversion fails. onSurfaceReady follows one second
     * later.
     */
    private void onSurfaceAvailable() {
        if (displaySize == null) return;
        Bitmap bitmapSource = BitmapUtil.toArgb(sourceBitmap);
        if (bitmapSource == null) return;
        // The last argument is true only when toArgb returned a separate bitmap instead of
        // sourceBitmap.
        sourceTexture = GpuTextureUtils.loadTexture(bitmapSource, -1, bitmapSource != sourceBitmap);

        surfaceTexture = new SurfaceTexture(sourceTexture);
        surfaceView.onSurfaceTextureSizeChanged(surfaceTexture, displaySize.wInt(), displaySize.hInt());
        surfaceView.requestRender(surfaceTexture);
        ThreadUtil.runOnUiDelayed(() -> onSurfaceReady(), 1000);
    }

    /**
     * Ends loading: dismisses the dialog, starts the stretch animation, and shows the tutorial
     * dialog if one was built.
     */
    private void onSurfaceReady() {
        surfaceView.requestRender(surfaceTexture);
        if (applyingDialog != null) applyingDialog.dismiss();

        // At step 1 the control point moves to 40 dp from the left edge at mid height, with the
        // same coordinate conversion as onPointMoved.
        if (isSelfPicStep == 1) {
            PointF point = new PointF(DensityUtils.dp2px(40), layoutSize.height / 2f);
            touchPoint = new PointF(point.x, point.y);
            touchParams[4] = point.x / surfaceView.getWidth() * 2.0f - 1.0f;
            touchParams[5] = (surfaceView.getHeight() - point.y) / surfaceView.getHeight() * 2.0f - 1.0f;
            moveCirclesTo(point);
        }

        scheduleAnimation();
        if (interactiveDialog != null) {
            interactiveDialog.show();
        }
    }

    /**
     * Runs on the surface view queue after the brush screen returns a mask. If segmentation had
     * failed, GlState is marked ready, the full set-up runs, and the controls are bound on the UI
     * thread for the first time. Otherwise only the mask texture and renderers are refreshed.
     */
    private void onMaskResult() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (!GlState.isReady()) {
            GlState.setReady(true);
            initGlResources();
            ThreadUtil.runOnUi(this::bindControls);
        } else {
            float[] range = new float[2];
            GLES20.glGetFloatv(GLES20.GL_ALIASED_POINT_SIZE_RANGE, range, 0);

            GlImageUtils.init();
            initRenderers();
            surfaceView.requestRender(surfaceTexture);
        }
    }

    private void showMemoryToast() {
        if (applyingDialog != null) applyingDialog.dismiss();
        Toast.makeText(this, R.string.MemoryLimited, Toast.LENGTH_SHORT).show();
    }

    /**
     * With isFinishAfterApply the PNG path is returned as the result and the screen closes.
     * Otherwise the eraser screen opens with request code 0, the project image and any current
     * eraser path.
     */
    private void onEraseResult(String targetPath) {
        if (applyingDialog != null) applyingDialog.dismiss();

        if (isFinishAfterApply) {
            Intent intent = new Intent(this, DispersionActivity.class);
            intent.putExtra("imagePath", targetPath);
            setResult(RESULT_OK, intent);
            finish();
            Analytics.logEvent("工具", "分散", "确定");
        } else {
            Intent intent = new Intent(this, DispersionEraserActivity.class);
            intent.putExtra("imagePath", targetPath);
            intent.putExtra("projectImagePath", imagePath);
            intent.putExtra("projectId", projectId);
            if (eraserPath != null) {
                intent.putExtra("eraserPath", eraserPath);
            }
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Builds the GL resources if an earlier attempt has not completed.
     */
    @Override
    public void onGLSurfaceCreated(FrameInfo frameInfo) {
        if (!rendererReady) initGlResources();
    }

    /**
     * Renders into frameBuffer at the source bitmap size, in three passes: colour plus points with
     * the current shard into textureDot, lines into textureLine, and the shard pass combining
     * both. The result is then drawn to the view at the view's own size. A pending apply reads the
     * frame back here.
     */
    @Override
    public void onDrawFrame(SurfaceTexture surfaceTexture) {
        if (!rendererReady) return;

        int wSource = sourceBitmap.getWidth(), hSource = sourceBitmap.getHeight();
        frameBuffer.bind(wSource, hSource);
        GLES20.glViewport(0, 0, wSource, hSource);
        // colorRenderer and pointRenderer draw into the same bound target, so the points land on
        // the coloured source.
        colorRenderer.render(sourceTexture, wSource, hSource);

        pointRenderer.setInvertMask(false);
        pointRenderer.draw(maskTexture, shardTextures[shardIndex], wSource, hSource);
        frameBuffer.unbind();
        int textureDot = frameBuffer.getTexture();

        frameBuffer.bind(wSource, hSource);
        GLES20.glViewport(0, 0, wSource, hSource);
        lineRenderer.draw(sourceTexture, shardTextures[shardIndex], wSource, hSource);
        frameBuffer.unbind();
        int textureLine = frameBuffer.getTexture();

        frameBuffer.bind(wSource, hSource);
        GLES20.glViewport(0, 0, wSource, hSource);
        shardRenderer.draw(textureDot, textureLine, wSource, hSource);

        // With an eraser texture, an extra pass blends the source, the shard result and the eraser
        // mask. The capture for the eraser screen is taken before this pass, so it excludes
        // earlier erasing. The done capture is taken after it and includes the erasing.
        if (historyManager.eraserTexture != -1) {
            if (isApplying && !isFinishAfterApply) {
                saveBitmap(frameBuffer.readBitmap(true));
            }
            frameBuffer.unbind();
            int textureFade = frameBuffer.getTexture();

            frameBuffer.bind(wSource, hSource);
            GLES20.glViewport(0, 0, wSource, hSource);
            shardDrawer.draw(sourceTexture, textureFade, historyManager.eraserTexture, GlBuffers.VERTEX_BUFFER, GlBuffers.TEXTURE_BUFFER, GlBuffers.TEXTURE_BUFFER);

            if (isApplying && isFinishAfterApply) {
                saveBitmap(frameBuffer.readBitmap(true));
            }
        } else if (isApplying) {
            saveBitmap(frameBuffer.readBitmap(true));
        }
        frameBuffer.unbind();
        int textureResult = frameBuffer.getTexture();

        // The viewport switches from source size to view size for the final draw.
        GLES20.glViewport(0, 0, surfaceView.getWidth(), surfaceView.getHeight());
        finalRenderer.draw(null, null, null, null, textureResult);
    }

    @Override
    public void onGLSurfaceChanged(int width, int height) {
        Log.e("DispersionActivity", "onGLSurfaceChanged: " + width + " " + height);
        surfaceView.requestRender(surfaceTexture);
    }

    /**
     * Any return re-enables done.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        doneBtn.setEnabled(true);
        //返回
        if (resultCode != Activity.RESULT_OK) {
            // A canceled result only redraws when segmentation data exists; otherwise the screen
            // closes, since there is nothing to show.
            if (GlState.isReady()) {
                surfaceView.requestRender(surfaceTexture);
            } else {
                finish();
            }
            return;
        }
        // Request 101 is the brush screen. The mask is refreshed only when GlState holds an image.
        if (requestCode == 101) {
            this.maskPath = data.getStringExtra("maskPath");
            if(GlState.getImage() != null) {
                surfaceView.queueEvent(this::onMaskResult);
            }
        } else {
            // Any other code is the eraser result. It is recorded from the old to the new path
            // before loading.
            String targetPath = data.getStringExtra("eraserPath");
            historyManager.addEraserStep(eraserPath, targetPath);
            onEraserPath(targetPath);
        }
    }

    /**
     * Tool tabs ignore taps on the tool already selected, and shard buttons record history. The
     * direction switch turns drag and pinch on and off, and hides the circles when off.
     */
    @OnClick({R.id.backBtn, R.id.shardsBtn, R.id.stretchBtn, R.id.sizeBtn, R.id.fadeBtn, R.id.shardBtn1, R.id.shardBtn2, R.id.shardBtn3, R.id.shardBtn4, R.id.shardBtn5, R.id.doneBtn, R.id.ivRedo, R.id.ivUndo, R.id.ivSmartSwitch, R.id.ivHelp, R.id.ivErase, R.id.brushBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;

            case R.id.brushBtn:
                openBrush();
                Analytics.logEvent("编辑页面", "工具_分散_笔刷");
                break;

            case R.id.shardsBtn:
                if (tvList.get(0).isSelected()) return;
                selectTool(ivList.get(0));
                Analytics.logEvent("编辑页面", "工具_分散_碎片");
                break;

            case R.id.stretchBtn:
                if (tvList.get(1).isSelected()) return;
                selectTool(ivList.get(1));
                Analytics.logEvent("编辑页面", "工具_分散_拉伸");
                break;

            case R.id.sizeBtn:
                if (tvList.get(2).isSelected()) return;
                selectTool(ivList.get(2));
                Analytics.logEvent("编辑页面", "工具_分散_尺寸");
                break;

            case R.id.fadeBtn:
                if (tvList.get(3).isSelected()) return;
                selectTool(ivList.get(3));
                Analytics.logEvent("编辑页面", "工具_分散_透明度");
                break;

            case R.id.shardBtn1:
                selectShard(0, true);
                Analytics.logEvent("编辑页面", "工具_分散_碎片_shard1");
                break;

            case R.id.shardBtn2:
                selectShard(1, true);
                Analytics.logEvent("编辑页面", "工具_分散_碎片_shard2");
                break;

            case R.id.shardBtn3:
                selectShard(2, true);
                Analytics.logEvent("编辑页面", "工具_分散_碎片_shard3");
                break;

            case R.id.shardBtn4:
                selectShard(3, true);
                Analytics.logEvent("编辑页面", "工具_分散_碎片_shard4");
                break;

            case R.id.shardBtn5:
                selectShard(4, true);
                Analytics.logEvent("编辑页面", "工具_分散_碎片_shard5");
                break;

            case R.id.ivHelp:
                Intent intent = new Intent(this, GuideActivity.class);
                intent.putExtra("tutorial", ShopManager.getInstance().getTutorial(7));
                startActivity(intent);
                Analytics.logEvent("教程", "功能页面", "");
                break;

            // done and ivErase both call startApplying; only isFinishAfterApply differs.
            case R.id.doneBtn:
                isFinishAfterApply = true;
                startApplying();
                break;

            case R.id.ivErase:
                isFinishAfterApply = false;
                startApplying();
                break;

            case R.id.ivUndo:
                historyManager.undo();
                break;

            case R.id.ivRedo:
                historyManager.redo();
                break;

            case R.id.ivSmartSwitch:
                // This reads the state before the toggle below, so selected here means the switch
                // is being turned off.
                if (ivSmartSwitch.isSelected()) {
                    smallCircle.setVisibility(View.INVISIBLE);
                    bigCircle.setVisibility(View.INVISIBLE);
                } else {
                    smallCircle.setVisibility(View.VISIBLE);
                    bigCircle.setVisibility(View.VISIBLE);
                }
                ivSmartSwitch.setSelected(!ivSmartSwitch.isSelected());
                Analytics.logEvent("编辑页面", "工具_分散_方向");
                break;
        }
    }

    /**
     * Sets the initial state before loading: parameters reset, direction switch on, and the
     * stretch tab active with prevToolIndex 1 as the history baseline.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispersion);
        ButterKnife.bind(this);

        // The shared history is cleared in onDestroy.
        historyManager = HistoryManager.instance;

        resetParams();
        ivSmartSwitch.setSelected(true);
        prevToolIndex = 1;
        // selectTool loads the seek bar from the reset stretch value, 0.
        selectTool(ivList.get(1));
        ivList.get(1).setSelected(true);

        surfaceView.setRenderer(this);
        imagePath = getIntent().getStringExtra("imagePath");
        maskPath = getIntent().getStringExtra("maskPath");
        projectId = getIntent().getLongExtra("projectId", 0);

        readIntentArgs();

        // The close button stays hidden until layoutViews runs. Cancelling finishes the screen
        // during a tutorial and otherwise goes to the brush screen.
        applyingDialog = new ApplyingDialog(this, getString(R.string.Applying));
        applyingDialog.show();
        applyingDialog.setCancelCallback(new ApplyingDialog.CancelListener() {
            @Override
            public void onCancel() {
                if (applyingDialog != null) {
                    applyingDialog.dismiss();
                }
                if (interactive != null) {
                    finish();
                } else {
                    onSegmentFailed();
                }
            }
        });
        applyingDialog.setCloseVisibility(View.INVISIBLE);

        // loadImageSize reads container's size when this posted call runs.
        tabContent.postDelayed(() -> loadImageSize(), 48);
    }

    /**
     * Releases the bitmaps, the shared history and GlState, then every texture and renderer. Each
     * release is null-guarded for a screen closed before set-up finished.
     */
    @Override
    protected void onDestroy() {
        if (applyingDialog != null) applyingDialog.dismiss();
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) sourceBitmap.recycle();

        HistoryManager.instance.clear();
        GlState.release();
        releaseEffects();

        sourceTexture = GpuTextureUtils.deleteTexture(sourceTexture);
        shardTextures = GpuTextureUtils.deleteTextures(shardTextures);

        if (frameBuffer != null) frameBuffer.release();
        if (finalRenderer != null) finalRenderer.release();

        if (blurFilter != null) blurFilter.release();
        if (colorFilter != null) colorFilter.release();
        if (blendFilter != null) blendFilter.release();
        if (shardProgram != null) shardProgram.release();
        if (shardDrawer != null) shardDrawer.release();

        if (surfaceView != null) {
            surfaceView.release();
        }

        super.onDestroy();
    }

}
