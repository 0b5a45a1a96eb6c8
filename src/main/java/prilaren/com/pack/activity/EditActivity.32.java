package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import com.pic.master.R;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.ArtType;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.databinding.ActivityEditBinding;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.event.BaseEvent;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.interactive.InteractiveFinishDialog;
import prilaren.com.pack.manager.AcademyManager;
import prilaren.com.pack.manager.EditManager;
import prilaren.com.pack.utils.MathUtil;
import prilaren.com.pack.utils.PermissionUtil;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.video.player.VideoPlayer;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.view.StickerEditLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditActivity extends Activity implements VideoPlayer.Callback {

    private ActivityEditBinding binding;

    @BindView(R.id.videoTextureView)
    VideoTextureView videoTextureView;

    @BindView(R.id.ivContrast)
    ImageView ivContrast;

    @BindView(R.id.rvList)
    RecyclerView rvList;

    private InteractiveDialog interactiveDialog;

    private MathUtil.Rect canvasSize;
    private MathUtil.Rect viewportRect;
    private MathUtil.Rect exportRect;

    private VideoPlayer videoPlayer;

    private Project project;
    //项目编号
    private int customProjectId;

    private LayerView layerView;
    private StickerEditLayout stickerEditLayout;
    private FeaturesProgressDialog featuresProgressDialog;

    private int mainTab = 0;
    private int subMode = 0;
    private boolean activityResultReady = false;

    private InteractiveFinishDialog.Callback finishCallback = () -> {
        onInteractiveFinished();
    };

    // onCreate 中已弹出对话框，返回时不再重建页面
    private boolean dialogShowing = false;

    @OnClick({R.id.tvTest1, R.id.tvTest2})
    public void onClickTest(View v) {
        if (v.getId() == R.id.tvTest1) {
            if (layerView == null || layerView.getLayer() == null) {
                return;
            }
            LoadingDialog dialog = new LoadingDialog(this);
            // The dialog cannot be cancelled, so it stays up until the background task dismisses
            // it.
            dialog.setCancelable(false);
            dialog.show();
            // The layer is read on the UI thread before the task starts, so the task keeps this
            // layer even if the view switches layers meanwhile.
            final Layer layer = layerView.getLayer();
            ThreadUtil.runBackground(() -> {
                runLayerDialogTask(layer, dialog);
            });
        } else if (v.getId() == R.id.tvTest2) {
            if (layerView == null || layerView.getLayer() == null) {
                return;
            }
            LoadingDialog dialog = new LoadingDialog(this);
            dialog.setCancelable(false);
            dialog.show();
            final Layer layer = layerView.getLayer();
            ThreadUtil.runBackground(() -> {
                processLayerAsync(layer, dialog);
            });
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ButterKnife.bind(this);
        activityResultReady = false;
        // Registered before the permission check, so the early return below still leaves a
        // registration that onDestroy removes.
        EventBus.getDefault().register(this);
        EditManager.getInstance().init();

        PermissionUtil permissionChecker = new PermissionUtil(this);
        if (!permissionChecker.checkPermissions(PermissionUtil.PERMISSIONS, true)) {
            permissionChecker.showPermissionDialog(di -> {
                onInteractiveDialogDismissed(di);
            });
            // Only this branch sets the flag, and onCreate stops here, so project setup and
            // analytics are skipped until the page is rebuilt.
            dialogShowing = true;
            return;
        }

        restoreState(savedInstanceState);
        // The page cannot work without a project, so setup stops here when none is available.
        if (!initProjectOrExit()) return;

        //test debug
        findViewById(R.id.llTest).setVisibility(View.GONE);

        // 统计进入编辑页的总数
        Analytics.sendEvent("编辑页面", "进入", "进入总次数");
        Analytics.sendEvent("总次数", "进入编辑页", "");
        // Only ids 1 and 2 send an extra event. Any other id sends just the two totals above.
        if (customProjectId == 1) {
            Analytics.sendEvent(AcademyManager.INSTANCE.getCategoryName(), "P图学院", "编辑");
        } else if (customProjectId == 2) {
            Analytics.sendEvent("Features", "P图学院", "编辑");
        }

        // 几个入口的编辑页面次数
        switch (Analytics.shortcutType) {
            // Shortcut types other than 1 to 4 log nothing.
            case 1:
                Analytics.logEvent("长按应用_开始编辑_编辑");
                break;
            case 2:
                Analytics.logEvent("长按应用_使用橡皮擦_编辑");
                break;
            case 3:
                Analytics.logEvent("长按应用_贴纸商店_编辑");
                break;
            case 4:
                Analytics.logEvent("长按应用_Features模板_总编辑");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Resources are released while this activity is still registered, then it unregisters
        // before the framework teardown.
        releaseResources();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        // Playback is paused before the view, and both before the framework pause.
        pauseVideoIfPlaying();
        videoTextureView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // A share intent, whether from launch or delivered through onNewIntent, rebuilds the page
        // and skips the rest of resume. The rebuild is suppressed while the permission dialog from
        // onCreate is up, so that dialog is not torn down.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SEND)) {
            if (!dialogShowing)
                recreate();
            return;
        }

        // A progress dialog left open from before the pause is closed on return.
        if (featuresProgressDialog != null && featuresProgressDialog.isShowing()) {
            featuresProgressDialog.dismiss();
        }

        if (videoPlayer != null) {
            videoPlayer.resume();
        }
        if (interactiveDialog != null && interactiveDialog.getPlayerView() != null) {
            interactiveDialog.getPlayerView().resume();
        }
        resetEditState2();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key names differ from the field names. Any code restoring this bundle must use
        // "frameRect" and "viewportF" as written here.
        outState.putSerializable("frameRect", canvasSize);
        outState.putSerializable("viewportF", viewportRect);
        outState.putSerializable("exportRect", exportRect);
        // The project id is saved only when a project exists, so the restore side must handle a
        // missing key.
        if (project != null) {
            outState.putLong("projectId", project.id);
        }
    }

    @OnTouch({R.id.ivComplete, R.id.ivContrast, R.id.ivHint})
    boolean touchContrast(View view, MotionEvent event) {
        // The event is still consumed when there is no player or layer, so nothing else handles
        // this press.
        if (videoPlayer == null) {
            return true;
        }
        if (layerView == null || layerView.getLayer() == null) {
            return true;
        }
        final Layer layer = layerView.getLayer();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Tab and mode values without a case leave the display unchanged.
                if (mainTab == 0) {
                    switch (subMode) {
                        case 2: {
                            videoPlayer.setCanvasAdjustVisible(false);
                        }
                        break;
                        case 5: {
                            videoPlayer.setCanvasFilterVisible(false);
                        }
                        break;
                    }
                } else if (mainTab == 1) {
                    // Set on both DOWN and UP so each switch of the shown image marks the layer's
                    // texture as changed.
                    layer.isChangeTexture = true;
                    switch (subMode) {
                        case 1: {
                            videoPlayer.setCompareLayer(layer);
                        }
                        break;
                        case 2: {
                            videoPlayer.setLayerAdjustVisible(false);
                        }
                        break;
                        case 3: {
                            ArtStyle artStyle = layer.artStyle;
                            if (artStyle != null && artStyle.getType() == ArtType.Cartoon) {
                                videoPlayer.setArtStyleVisible(false, true);
                            } else if (!ivContrast.isSelected()) {
                                Log.e("EditActivity", "touchContrast enable: false");
                                ivContrast.setSelected(true);
                                rvList.setSelected(true);
                                videoPlayer.setArtStyleVisible(false, false);
                                applyArtStyle(ArtStyle.original, false, true, false);
                            }
                        }
                        break;
                        case 4: {
                            videoPlayer.setLayerFilterVisible(false);
                        }
                        break;
                        case 5: {
                            videoPlayer.setLayerBlendVisible(false);
                        }
                        break;
                        case 6: {
                            videoPlayer.setLayerShadowVisible(false);
                        }
                        break;
                        case 7: {
                            videoPlayer.setLayerOutlineVisible(false);
                        }
                        break;
                    }
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                if (mainTab == 0) {
                    switch (subMode) {
                        case 2: {
                            videoPlayer.setCanvasAdjustVisible(true);
                        }
                        break;
                        case 5: {
                            videoPlayer.setCanvasFilterVisible(true);
                        }
                        break;
                    }
                } else if (mainTab == 1) {
                    layer.isChangeTexture = true;
                    switch (subMode) {
                        case 1: {
                            videoPlayer.setCompareLayer(null);
                        }
                        break;
                        case 2: {
                            videoPlayer.setLayerAdjustVisible(true);
                        }
                        break;
                        case 3: {
                            ArtStyle artStyle = layer.artStyle;
                            if (artStyle != null && artStyle.getType() == ArtType.Cartoon) {
                                videoPlayer.setArtStyleVisible(true, true);
                            } else if (ivContrast.isSelected()) {
                                // The button stays disabled until the delayed call runs, so
                                // repeated presses cannot queue more calls within the 500 ms.
                                ivContrast.setEnabled(false);
                                ThreadUtil.runUiDelayed(() -> {
                                    enterLayerEditMode();
                                }, 500L);
                            }
                        }
                        break;
                        case 4: {
                            videoPlayer.setLayerFilterVisible(true);
                        }
                        break;
                        case 5: {
                            videoPlayer.setLayerBlendVisible(true);
                        }
                        break;
                        case 6: {
                            videoPlayer.setLayerShadowVisible(true);
                        }
                        break;
                        case 7: {
                            videoPlayer.setLayerOutlineVisible(true);
                        }
                        break;
                    }
                }
            }
            break;
            default:
                break;
        }
        return true;
    }


    /**
     * Delivered on the main thread, so view state can be changed directly. Other event types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipState(BaseEvent event) {
        if (event.getEventType() == 1000) {
            resetEditState2();
        } else if (event.getEventType() == 1005) {
            if (stickerEditLayout != null) {
                stickerEditLayout.setLayer(null);
            }
        }
    }


}
