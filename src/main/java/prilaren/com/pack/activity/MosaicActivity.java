/*
 * Lets the user paint or erase a mosaic over a project image and returns the result to the caller.
 * onCreate resolves the project and an optional layer from intent extras, finishes if the project
 * is missing, posts loadImage, and sets up the VIP lottie tab, the size seek bar and undo/redo
 * state. loadImage sizes ivImage to fit the container and feeds the decoded bitmap, plus any layer
 * mask, into MosaicView. Done captures, trims and saves the MosaicView on a worker thread, then
 * returns the path and trimmed rect; cancel or back returns RESULT_CANCELED with the isModify
 * flag.
 */
package prilaren.com.pack.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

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

import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.vip.VipManager;
import prilaren.com.pack.manager.ProjectManager;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.FileUtil;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.utils.RectUtils.CanvasSize2;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.utils.ToastUtil;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.MosaicView;

public class MosaicActivity extends Activity {
    @BindView(R.id.mainContainer)
    RelativeLayout mainContainer;
    @BindView(R.id.container)
    View container;
    @BindView(R.id.tabLottie)
    View tabLottie;
    @BindView(R.id.animation_view)
    LottieAnimationView animationView;
    @BindView(R.id.ivImage)
    ImageView ivImage;
    @BindView(R.id.radiusView)
    CircleColorView radiusView;
    @BindView(R.id.ivErase)
    View ivErase;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.radiusContainer)
    RelativeLayout radiusContainer;
    @BindView(R.id.ivUndo)
    View ivUndo;
    @BindView(R.id.ivRedo)
    View ivRedo;
    @BindView(R.id.rlEraserMenu)
    View rlEraserMenu;
    //编辑数据
    private Project project;
    /**
     * Null when no layerId extra was given or the project has no layer with that id; loadImage
     * then starts without a mask.
     */
    private Layer layer;
    //编辑结果
    private boolean isModified;
    @BindView(R.id.tabContent)
    RelativeLayout tabContent;
    @BindView(R.id.mosaicView)
    MosaicView mosaicView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mosaic);
        ButterKnife.bind(this);

        Analytics.logEvent("编辑页面", "马赛克", "点击次数");

        //projectId
        long projectId = getIntent().getLongExtra("projectId", -1);
        // -1 is the default for an absent extra, so no lookup is made, project stays null and the
        // activity finishes below.
        if (projectId != -1) {
            project = ProjectManager.getInstance().getProject(projectId);
        }
        if (project == null) {
            ToastUtil.show("Project error.");
            finish();
            // Returning here skips initViews, so the views are never set up for a missing project.
            return;
        }
        //layerId
        long layerId = getIntent().getLongExtra("layerId", -1);
        if (layerId != -1) {
            layer = project.getLayerById(layerId);
        }
        // Posted so loadImage runs after layout, when the container's width and height hold their
        // laid-out values for fitting.
        container.post(() -> loadImage(projectId));

        initViews();
    }

    private void initViews() {
        setupLottie();
        setupSeekBar();

        ivUndo.setEnabled(false);
        ivRedo.setEnabled(false);

        // MosaicView invokes this callback, which refreshes both buttons from canUndo and canRedo;
        // both start disabled until it first fires.
        mosaicView.setCallback(() -> updateUndoRedo());
    }

    private void setupLottie() {
        // Only VIP users see the lottie tab, and it hides itself when the animation ends; for
        // everyone else it is hidden at once.
        if (VipManager.getInstance().isVip()) {
            animationView.playAnimation();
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
            tabLottie.setVisibility(View.VISIBLE);
            tabLottie.setOnClickListener(this::onLottieClick);
        } else {
            tabLottie.setVisibility(View.INVISIBLE);
            animationView.cancelAnimation();
        }
    }

    private void setupSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The single seek bar drives the size for the current mode, and the preview circle
                // shows getPenSize or getEraserSize rather than the raw progress.
                if (mosaicView.getMode() == MosaicView.Mode.DRAW) {
                    mosaicView.setPenSizeProgress(progress);
                    radiusView.setSize(mosaicView.getPenSize());
                } else {
                    mosaicView.setEraserSizeProgress(progress);
                    radiusView.setSize(mosaicView.getEraserSize());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The size preview is visible only while the thumb is being dragged.
                radiusContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                radiusContainer.setVisibility(View.INVISIBLE);
            }
        });
        // Setting 50 goes through onProgressChanged and applies that progress to whichever mode
        // MosaicView is in; the preview is then hidden and drawn as a borderless white circle.
        seekBar.setProgress(50);
        radiusContainer.setVisibility(View.INVISIBLE);
        radiusView.color = Color.WHITE;
        radiusView.showBorder = false;
        radiusView.setSize(mosaicView.getPenSize());
    }

    private void onLottieClick(View view) {
        // Tapping the tab calls setLottieTipShown(false) and dismisses the tab the same way the
        // end of the animation does.
        VipManager.getInstance().setLottieTipShown(false);

        tabLottie.setVisibility(View.INVISIBLE);
        animationView.cancelAnimation();
    }

    @OnClick({R.id.btnCancel, R.id.btnDone, R.id.ivErase, R.id.btnEraserDone, R.id.ivUndo, R.id.ivRedo})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                onBackPressed();
                break;
            case R.id.btnDone:
                // Saving runs on a worker thread behind a loading dialog, and the activity
                // finishes from there.
                showLoadingAndSave();

                Analytics.logEvent("编辑页面", "马赛克", "马赛克确定");
                break;
            case R.id.btnEraserDone:
                // Leaving eraser mode restores the pen's stored progress on the seek bar, which
                // also re-applies the pen size through the listener.
                mosaicView.setMode(MosaicView.Mode.DRAW);
                ivErase.setSelected(false);
                seekBar.setProgress(mosaicView.getPenSizeProgress());
                rlEraserMenu.setVisibility(View.GONE);
                break;
            case R.id.ivErase:
                // ivErase toggles: its selected state picks the mode, the seek bar switches to
                // that mode's stored progress, and the eraser menu is visible only in eraser mode.
                ivErase.setSelected(!ivErase.isSelected());
                if (ivErase.isSelected()) {
                    mosaicView.setMode(MosaicView.Mode.ERASER);
                    seekBar.setProgress(mosaicView.getEraserSizeProgress());
                    rlEraserMenu.setVisibility(View.VISIBLE);
                } else {
                    mosaicView.setMode(MosaicView.Mode.DRAW);
                    seekBar.setProgress(mosaicView.getPenSizeProgress());
                    rlEraserMenu.setVisibility(View.GONE);
                }
                break;
            case R.id.ivUndo:
                mosaicView.undo();
                break;
            case R.id.ivRedo:
                mosaicView.redo();
                break;
        }
    }

    private void showLoadingAndSave() {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        ThreadUtil.runBackground(() -> saveImage(loadingDialog));
    }

    /**
     * This runs on a worker thread via ThreadUtil.runBackground. rect goes through BitmapUtil.trim and is
     * then returned as the result's rect extra.
     */
    private void saveImage(LoadingDialog loadingDialog) {
        CanvasSize2 rect = new CanvasSize2();
        Bitmap bitmap = BitmapUtil.captureView(mosaicView);
        // A null result from trim means there is nothing to save, so the cancel path runs instead.
        bitmap = BitmapUtil.trim(bitmap, rect);
        if (bitmap != null) {
            String path = FileUtil.getDir(".temp") + FileUtil.newFileName();
            BitmapUtil.saveBitmap(bitmap, path);
            returnResult(path, rect);
        } else {
            onBackPressed();
        }
        // The dialog is dismissed on the UI thread whichever branch ran.
        ThreadUtil.runOnUi(loadingDialog::dismiss);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private void updateUndoRedo() {
        ivUndo.setEnabled(mosaicView.canUndo());
        ivRedo.setEnabled(mosaicView.canRedo());
    }

    private void loadImage(long projectId) {
        String path = project.getImagePath();
        // Only the bounds are decoded to get the aspect ratio; for example, a 4000x3000 image
        // gives 1.333, which fitCenter uses to size ivImage inside the container.
        BitmapFactory.Options options = BitmapUtil.decodeBounds(path);
        float ratio = (float) options.outWidth / options.outHeight;

        // A layer means an existing mosaic is being edited, and this flag goes back in both the OK
        // and the cancel results.
        isModified = layer != null;

        CanvasSize2 newSize = RectUtils.fitCenter(new RectUtils.SizeInfo(container.getWidth(), container.getHeight()), ratio);
        ViewGroup.LayoutParams params = ivImage.getLayoutParams();
        params.width = (int) newSize.width;
        params.height = (int) newSize.height;
        ivImage.setLayoutParams(params);

        Glide.with(this)
                .asBitmap()
                .load(path)
                .apply(new RequestOptions().dontAnimate().signature(new ObjectKey(project.editTime)))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        Log.e("GlideException", model + "");
                        // Returning false lets Glide continue its normal failure handling; the
                        // error is only logged.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // With a layer, its mask bitmap and placement (x, y, width, height,
                        // rotation) go into MosaicView together with the fitted view size;
                        // otherwise only the image and that size are passed.
                        if (layer != null) {
                            Bitmap maskBmp = BitmapFactory.decodeFile(layer.getImagePath(projectId));
                            mosaicView.setImageWithLayer(resource,
                                    maskBmp, layer.x, layer.y, layer.width, layer.height, layer.rotation, (int) newSize.width, (int) newSize.height);
                        } else {
                            mosaicView.setImage(resource, (int) newSize.width, (int) newSize.height);
                        }
                        // false lets Glide also set the bitmap into ivImage.
                        return false;
                    }
                })
                .into(ivImage);
    }

    private void returnResult(String path, CanvasSize2 rect) {
        if (project != null) {
            Intent intent = new Intent();
            intent.putExtra("imagePath", path);
            intent.putExtra("isModify", isModified);
            intent.putExtra("rect", rect);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel result still carries isModify, so the caller knows whether a layer was being
        // edited.
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("isModify", isModified);
        setResult(RESULT_CANCELED, intent);

        finish();
    }

    @Override
    protected void onDestroy() {
        mosaicView.release();
        super.onDestroy();
    }
}
