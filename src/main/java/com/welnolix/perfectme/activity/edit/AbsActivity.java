/*
 * Lets the user place a body sticker over the current photo, shape, rotate or erase it, preview
 * the blended result and write that blend back into EditManager. Stickers and menu categories are
 * loaded only when editType is 2, and the scrollBeans ranges keep the category menu in step with
 * the horizontal sticker list. Touches and sliders act on touchView, which drives stickerView over
 * targetMeshView. confirmEdit blends a preview on a background thread and applyResult shows it on
 * the UI thread, while showEditViews returns to editing. The shared applying flag tells every
 * handler which of the two states is active, and clickDone saves on a background thread before
 * finishing.
 */
package com.welnolix.perfectme.activity.edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import prilaren.com.pack.utils.BitmapBlender;
import lib.app.base.util.BitmapDetector;
import lib.app.base.util.BrushUtil;
import lib.app.base.util.ScreenUtil;

import com.welnolix.perfectme.adapter.BodyMenuAdapter;
import com.welnolix.perfectme.adapter.BodyStickerAdapter;
import com.welnolix.perfectme.bean.ScrollBean;
import com.welnolix.perfectme.data.BodyCategory;
import com.welnolix.perfectme.data.BodySticker;
import com.welnolix.perfectme.data.DataManager;
import com.welnolix.perfectme.data.EditManager;
import com.welnolix.perfectme.view.mesh.StickerMeshView;
import com.welnolix.perfectme.view.mesh.TargetMeshView;
import com.welnolix.perfectme.view.seekbar.MySeekBar;
import com.welnolix.perfectme.view.touch.SingleTagTouchView;
import com.pic.master.R;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.dialog.LoadingDialog;

public class AbsActivity extends EditActivityBase {
    @BindView(R.id.rv_menu)
    RecyclerView mRvMenu;
    @BindView(R.id.iv_origin)
    ImageView mIvOrigin;

    /**
     * Read from the intent extra "type" with a default of 1; it indexes EditManager.editedFunc and
     * decides isSpecialType.
     */
    private int editType;
    private TargetMeshView targetMeshView;
    private StickerMeshView stickerView;
    private SingleTagTouchView touchView;

    private View mainBar;
    private View subBar;

    private RelativeLayout container;
    private RecyclerView stickerList;
    private BodyStickerAdapter stickerAdapter;
    private BodyMenuAdapter menuAdapter;

    private SeekBar opacitySeekBar;
    private MySeekBar rotateSeekBar;
    private SeekBar eraserSeekBar;
    private View rotateBarLabel;
    private ImageView eraserBarLabel;

    private View reshapeButton;
    private View rotateButton;
    private View eraserButton;
    private View eraserUndoButton;
    private View eraserDivider;
    /**
     * Index 0 to 3 stands for the reshape, rotate, eraser and eraser-undo buttons; selectTab
     * indexes this array, both drawable arrays and tabLabels in parallel, so each needs four
     * entries.
     */
    private ImageView[] tabIcons = new ImageView[4];
    private int[] tabIconsNormal = {R.drawable.portrait_btn_reshape, R.drawable.tab_icon_vertical_default,
            R.drawable.tab_icon_eraser_default, R.drawable.tab_icon_add_default};
    private int[] tabIconsSelected = {R.drawable.tab_icon_reshape_default, R.drawable.tab_icon_vertical_default,
            R.drawable.tab_icon_eraser_default, R.drawable.tab_icon_add_default};
    private TextView[] tabLabels = new TextView[4];

    private ImageView magicButton;
    /**
     * Set once slideOutBodyMenu has moved the main bar off screen; exitBodyMode clears it, and
     * clickBack checks it to choose between the two.
     */
    private boolean bodyModeActive = false;
    private List<Integer> categoryIds = new ArrayList<>();
    private List<String> categoryNames = new ArrayList<>();
    private ArrayList<BodySticker> stickerItems = new ArrayList<>();
    /**
     * True while a composed preview is shown and the sticker and touch overlays are hidden;
     * showEditViews clears it, and several handlers only return to editing while it is set.
     */
    private boolean applying = false;
    /**
     * confirmEdit returns at once while this is true; only showFirstEditHint sets it to false.
     */
    private boolean firstEdit = true;
    private ObjectAnimator magicAnimator = null;
    /**
     * -1 makes filterStickers show every collected sticker; no other value is assigned in this
     * class.
     */
    private int selectedCategoryId = -1;
    /**
     * One-shot flag so the scroll caused by a menu tap does not recompute the menu selection in
     * onScrolled.
     */
    private boolean scrollFromMenu;
    /**
     * One range per entry of categoryIds, in the same order, giving the adapter positions of that
     * category's stickers.
     */
    private List<ScrollBean> scrollBeans = new ArrayList<>();

    /**
     * Only editType 2 loads any categories, and the same result picks the blend mode passed to
     * BitmapBlender.blend.
     */
    private boolean isSpecialType() {
        return editType == 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abs);

        ButterKnife.bind(this);

        editType = getIntent().getIntExtra("type", 1);
        // Base-class views come first; later code uses originMeshView and saveDialog, which this
        // class never assigns.
        initBaseViews();
        initViews();
    }

    @OnClick(R.id.btn_help)
    public void clickHelp() {
    }

    /**
     * Wires every view and listener, fills the sticker and category lists from DataManager, and
     * leaves the screen in reshape mode (touch mode 1) with the rotate bar centred at 50.
     */
    @SuppressLint("ClickableViewAccessibility")
    @SuppressWarnings("unchecked")
    private void initViews() {
        container = findViewById(R.id.container);
        container.setOnClickListener(v -> onContainerClick(v));

        targetMeshView = findViewById(R.id.picture);
        targetMeshView.setBitmap(EditManager.getInstance().getCurBitmap());

        stickerView = findViewById(R.id.sticker_view);
        stickerView.setScaleLimits(3.5F, 4);

        touchView = findViewById(R.id.touch_view);
        touchView.bindStickerView(stickerView, 0.5F, 0.6F);
        touchView.setTargetMeshView(targetMeshView);

        // Returning false lets touchView still handle the event itself; the listener only leaves
        // the preview on ACTION_DOWN and refreshes undo/redo state on ACTION_UP.
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    slideOutBodyMenu();
                    showEditViews();
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    updateSliderValues();
                }

                return false;
            }
        });

        opacitySeekBar = findViewById(R.id.opacity_bar);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress is divided by 100, so 50 gives half opacity on both the sticker and its
                // touch overlay.
                stickerView.setAlpha(i / 100f);
                touchView.setAlpha(i / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                slideOutBodyMenu();
                showEditViews();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Letting go of the opacity slider composes a new preview.
                confirmEdit();
            }
        });

        rotateSeekBar = findViewById(R.id.rotate_bar);
        rotateSeekBar.setup(0, 100, 1, false, new MySeekBar.ValueChangeListener() {
            @Override
            public void onStartTracking(float curValue) {
                touchView.setTouchPoint(-1, -1);
            }

            @Override
            public void onStopTracking(float curValue) {
            }

            @Override
            public void onValueChanged(float curValue) {
                // progress 50 is the unrotated position; the sticker's base angle is 90 degrees
                float angle = (curValue - 50.0f + 90.0f) * (float) Math.PI / 180.0f;
                // For example, progress 50 gives 90 degrees (about 1.571 rad) and 0 gives 40
                // degrees (about 0.698 rad).
                stickerView.setStickerRotation(angle);

                showEditViews();
            }
        });

        // Press-and-hold compare: while pressed only originMeshView shows. Returning true consumes
        // the touch, including before the views exist.
        mIvOrigin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (originMeshView == null || stickerView == null) {
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    originMeshView.setVisibility(View.VISIBLE);
                    touchView.setVisibility(View.INVISIBLE);
                    stickerView.setVisibility(View.INVISIBLE);
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // During a preview touchView keeps its hidden state and the sticker stays
                    // hidden, so the compare does not bring the overlays back over the blended
                    // image.
                    touchView.setVisibility(applying ? touchView.getVisibility() : View.VISIBLE);
                    stickerView.setVisibility(applying ? View.INVISIBLE : View.VISIBLE);
                    originMeshView.setVisibility(View.INVISIBLE);
                }

                return true;
            }
        });

        eraserSeekBar = findViewById(R.id.eraser_bar);
        // Set before the listener is attached, so this initial value does not call
        // onProgressChanged and does not set the erase radius.
        eraserSeekBar.setProgress(30);
        eraserSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                // The brush preview shows only while the slider is dragged; invalidate redraws
                // without it.
                touchView.showBrushPreview = false;

                touchView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                touchView.showBrushPreview = true;
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int value, boolean arg2) {
                // Progress is remapped to 50 + 0.7 × progress and then divided by 2.5: progress 30
                // gives 71 and then 28.4, and progress 0 gives 20.
                value = (int) (50 + value * 0.7f);
                touchView.setEraseRadius(BrushUtil.BrushSizeConverter.convert(value / 2.5f));
            }
        });

        rotateBarLabel = findViewById(R.id.txt_rotate_bar);
        eraserBarLabel = findViewById(R.id.txt_eraser_bar);

        // Categories are visited in categoryList order and each one's stickers are appended
        // together, so every category forms one contiguous run in stickerItems; buildScrollBeans
        // and updateScrollIndex rely on that layout.
        for (int i = 0; i < DataManager.getInstance().categoryList.size(); i++) {
            BodyCategory category = DataManager.getInstance().categoryList.get(i);
            if (isSpecialType() && category.typeId == 2) {
                for (BodySticker sticker : DataManager.getInstance().stickers) {
                    if (sticker.type == category.id) {
                        stickerItems.add(sticker);
                    }
                }
                categoryNames.add(category.name);
                categoryIds.add(category.id);
            }
        }

        stickerList = findViewById(R.id.sticker_list);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        stickerList.setLayoutManager(manager);
        stickerAdapter = new BodyStickerAdapter(this, touchView);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnTouchListener((v, event) -> onListTouch(v, event));

        stickerList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Skips exactly one callback after scrollToCategory, so the menu item the user
                // tapped stays selected.
                if (scrollFromMenu) {
                    scrollFromMenu = false;
                    return;
                }

                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();

                updateScrollIndex(firstVisibleItemPosition, lastVisibleItemPosition);
            }
        });

        // Must run after stickerItems and categoryIds are filled, because it derives the ranges
        // from them.
        buildScrollBeans();

        // After 300 ms the adapter is loaded; with selectedCategoryId at -1 that means every
        // collected sticker.
        stickerList.postDelayed(() -> refreshStickerFilter(), 300);

        mRvMenu.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Tapping a category scrolls the sticker list to that category's first sticker.
        menuAdapter = new BodyMenuAdapter(this, categoryNames, position -> {
            scrollToCategory(manager, position);
        });
        mRvMenu.setAdapter(menuAdapter);

        mainBar = findViewById(R.id.bottom_bar_main);
        subBar = findViewById(R.id.bottom_bar_sub);

        reshapeButton = findViewById(R.id.btn_resharp);
        // The layout must provide ImageViews for these buttons, because the casts would otherwise
        // throw.
        tabIcons[0] = (ImageView) reshapeButton;
        reshapeButton.setOnClickListener(v -> onReshapeClick(v));

        rotateButton = findViewById(R.id.btn_rotate);
        tabIcons[1] = (ImageView) rotateButton;
        rotateButton.setOnClickListener(v -> onRotateClick(v));

        eraserButton = findViewById(R.id.btn_eraser);
        tabIcons[2] = (ImageView) eraserButton;
        eraserButton.setOnClickListener(v -> onEraserClick(v));

        eraserDivider = findViewById(R.id.divider_eraser);
        eraserUndoButton = findViewById(R.id.btn_eraser_undo);
        tabIcons[3] = (ImageView) eraserUndoButton;
        eraserUndoButton.setOnClickListener(v -> onEraserUndoClick(v));

        tabLabels[0] = findViewById(R.id.txt_resharp);
        tabLabels[1] = findViewById(R.id.txt_rotate);
        tabLabels[2] = findViewById(R.id.txt_eraser);
        tabLabels[3] = findViewById(R.id.txt_eraser);

        magicButton = findViewById(R.id.btn_magic);
        magicButton.setVisibility(View.GONE);
        magicButton.setOnClickListener(v -> onMagicClick(v));

        touchView.stickerMeshView.setAlpha(0.5f);

        // selectTab also calls showEditViews and updateSliderValues, so undo/redo state is set up
        // here.
        selectTab(0);

        // Touch modes used here: 1 reshape, 2 rotate, 3 erase, 4 restore erased parts.
        touchView.setMode(1);

        rotateSeekBar.setProgress(50);

        touchView.callbackEnabled = true;
        // Whenever touchView fires its callback, the rotate bar snaps back to 50.
        touchView.setCallBack(() -> resetRotateBar());
    }

    /**
     * Starts the final save. It hides the overlays, shows saveDialog, marks this edit type in
     * editedFunc and shows originMeshView in place of the target. It then moves the sticker into
     * the target's unzoomed frame and runs saveEdit on a worker thread, which finishes the
     * activity.
     */
    public void applyAndExit() {
        touchView.setIsHide(true);
        touchView.invalidate();

        LoadingDialog loadingDialog = saveDialog;
        loadingDialog.show();

        EditManager.getInstance().editedFunc[editType] = 1;

        // If a preview is showing, the origin view takes the blended bitmap, so the user keeps
        // seeing it while saving.
        if (applying) {
            originMeshView.bitmap = targetMeshView.bitmap;
        }

        targetMeshView.setVisibility(View.INVISIBLE);
        originMeshView.setVisibility(View.VISIBLE);
        targetMeshView.bitmap = EditManager.getInstance().getCurBitmap();

        // Converts to the frame where the target has translate 0 and scale 1, as set next. For
        // example, a sticker at x 120, scale 3 over a target at x 20, scale 2 becomes x 100, scale
        // 1.5.
        stickerView.setTransform(stickerView.translateX - targetMeshView.translateX,
                stickerView.translateY - targetMeshView.translateY, stickerView.scale / targetMeshView.scale);
        targetMeshView.setTranslate(0, 0);
        targetMeshView.setScale(1);
        applying = false;

        // Blending a full-size bitmap runs off the UI thread; saveEdit returns to it through
        // finishOnUiThread.
        new Thread(() -> saveEdit()).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stickerView.release();
        EditManager.getInstance().releaseResource();
    }

    @Override
    public void onResume() {
        super.onResume();
        stickerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        stickerAdapter.notifyDataSetChanged();
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Runs once per body-mode session, and only when a sticker exists. It recentres the rotate bar
     * and slides the main bar left by the screen width over 300 ms, then marks it GONE.
     */
    public void slideOutBodyMenu() {
        if (!bodyModeActive && touchView.stickerMeshView.hasSticker()) {
            bodyModeActive = true;
            rotateSeekBar.setProgress(50);
            ObjectAnimator animator = ObjectAnimator.ofFloat(mainBar, "translationX", 0.0f,
                    -ScreenUtil.DisplayInfo.getDisplayMetrics().widthPixels);
            animator.setDuration(300);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mainBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Reverses slideOutBodyMenu. It returns to reshape mode, hides the rotate and eraser controls
     * and slides the sub bar right. When that ends it shows the main bar and snaps both bars'
     * translationX back to 0 with zero-length animators.
     */
    public void exitBodyMode() {
        if (!bodyModeActive) {
            return;
        }
        bodyModeActive = false;
        showEditViews();
        touchView.setMode(1);
        selectTab(0);
        rotateBarLabel.setVisibility(View.INVISIBLE);
        rotateSeekBar.setVisibility(View.INVISIBLE);
        eraserDivider.setVisibility(View.GONE);
        eraserSeekBar.setVisibility(View.GONE);
        eraserBarLabel.setVisibility(View.GONE);
        eraserUndoButton.setVisibility(View.GONE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(subBar, "translationX", 0,
                ScreenUtil.DisplayInfo.getDisplayMetrics().widthPixels);
        animator.setDuration(300);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mainBar.setVisibility(View.VISIBLE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(mainBar, "translationX", 0.0f, 0);
                animator.setDuration(0);
                animator.start();

                animator = ObjectAnimator.ofFloat(subBar, "translationX", 0.0f, 0);
                animator.setDuration(0);
                animator.start();
            }
        });
    }

    @Override
    public void clickBack() {
        // The first back press only leaves body mode, and a later one goes to the base class.
        if (bodyModeActive) {
            exitBodyMode();
        } else {
            isSpecialType();
            super.clickBack();
        }
    }

    @Override
    public void clickDone() {
        applyAndExit();
    }

    @Override
    protected void clickUndo() {
        showEditViews();

        // Erase and restore modes use the erase history; other modes undo sticker transforms.
        if (touchView.touchMode == 3 || touchView.touchMode == 4) {
            stickerView.undoErase();
        } else {
            stickerView.undo();
            touchView.invalidate();
        }
        touchView.invalidate();
    }

    @Override
    protected void clickRedo() {
        // During a preview, redo only returns to editing and does not step the history.
        if (applying) {
            showEditViews();
            return;
        }

        if (touchView.touchMode == 3 || touchView.touchMode == 4) {
            stickerView.redoErase();
        } else {
            stickerView.redo();
            touchView.invalidate();
        }
    }

    /**
     * Gives every other tab the normal icon and grey text and the chosen tab the selected icon and
     * orange text. index must be 0 to 3.
     */
    @SuppressWarnings("WeakerAccess")
    public void selectTab(int index) {
        showEditViews();

        for (int i = 0; i < 4; i++) {
            if (index != i) {
                tabIcons[i].setImageDrawable(getResources().getDrawable(tabIconsNormal[i]));
                tabLabels[i].setTextColor(Color.parseColor("#3f3f3f"));
            }
        }
        tabIcons[index].setImageDrawable(getResources().getDrawable(tabIconsSelected[index]));
        tabLabels[index].setTextColor(Color.parseColor("#ff6c00"));

        updateSliderValues();
    }

    /**
     * -1 shows all stickers; any other id keeps only stickers whose type equals it, in their
     * stored order.
     */
    public void filterStickers(int catId) {
        if (catId == -1) {
            stickerAdapter.setData(stickerItems);
        } else {
            ArrayList<BodySticker> catStickers = new ArrayList<>();
            for (BodySticker sticker : stickerItems) {
                if (sticker.type == catId) {
                    catStickers.add(sticker);
                }
            }
            stickerAdapter.setData(catStickers);
        }
    }

    /**
     * Marks the menu position, scrolls the menu to it and redraws every item to move the
     * highlight.
     */
    @SuppressWarnings("WeakerAccess")
    public void selectMenuItem(int idx) {
        menuAdapter.selectedPosition = idx;
        mRvMenu.scrollToPosition(idx);
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Enables undo and redo from the history that matches the current touch mode.
     */
    @SuppressWarnings("WeakerAccess")
    public void updateSliderValues() {
        if (touchView.touchMode == 3 || touchView.touchMode == 4) {
            setUndoEnabled(stickerView.canUndoErase());
            setRedoEnabled(stickerView.canRedoErase());
        } else {
            setUndoEnabled(stickerView.canUndo());
            setRedoEnabled(stickerView.canRedo());
        }
    }

    private void onContainerClick(View v) {
        showEditViews();
    }

    private boolean onListTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            showEditViews();
        }
        return false;
    }

    private void refreshStickerFilter() {
        filterStickers(selectedCategoryId);
    }

    /**
     * Puts the category's first sticker at the left edge; for a bean (3,5) that is adapter
     * position 3 with offset 0.
     */
    private void scrollToCategory(LinearLayoutManager manager, int position) {
        scrollFromMenu = true;

        ScrollBean bean = scrollBeans.get(position);
        int offset = bean.getFrom();

        manager.scrollToPositionWithOffset(offset, 0);
    }

    private void onReshapeClick(View v) {
        touchView.setMode(1);
        rotateBarLabel.setVisibility(View.INVISIBLE);
        rotateSeekBar.setVisibility(View.INVISIBLE);
        eraserSeekBar.setVisibility(View.GONE);
        eraserBarLabel.setVisibility(View.GONE);
        eraserDivider.setVisibility(View.GONE);
        eraserUndoButton.setVisibility(View.GONE);
        selectTab(0);
    }

    /**
     * Ignored when already in rotate mode, so prepareRotate and the bar reset happen only on
     * entering it.
     */
    private void onRotateClick(View v) {
        if (touchView.touchMode == 2) {
            return;
        }

        stickerView.prepareRotate();
        touchView.setMode(2);
        rotateSeekBar.setProgress(50);
        rotateBarLabel.setVisibility(View.VISIBLE);
        rotateSeekBar.setVisibility(View.VISIBLE);
        eraserSeekBar.setVisibility(View.GONE);
        eraserBarLabel.setVisibility(View.GONE);
        eraserDivider.setVisibility(View.GONE);
        eraserUndoButton.setVisibility(View.GONE);
        selectTab(1);
    }

    private void onEraserClick(View v) {
        touchView.setMode(3);
        rotateBarLabel.setVisibility(View.GONE);
        rotateSeekBar.setVisibility(View.GONE);
        eraserSeekBar.setVisibility(View.VISIBLE);
        eraserBarLabel.setImageResource(R.drawable.tab_icon_eraser_default);
        eraserBarLabel.setVisibility(View.VISIBLE);
        eraserDivider.setVisibility(View.VISIBLE);
        eraserUndoButton.setVisibility(View.VISIBLE);
        selectTab(2);
    }

    /**
     * Keeps the eraser controls visible but switches to restoring erased areas, and the label
     * shows the add icon.
     */
    private void onEraserUndoClick(View v) {
        touchView.setMode(4);
        eraserBarLabel.setImageResource(R.drawable.tab_icon_add_default);
        selectTab(3);
    }

    /**
     * Composes a preview the same way as releasing the opacity slider.
     */
    private void onMagicClick(View v) {
        confirmEdit();

        isSpecialType();
    }

    private void resetRotateBar() {
        rotateSeekBar.setProgress(50);
    }

    /**
     * Does nothing if already running. Seven keyframes split each 1000 ms cycle into six steps of
     * about 167 ms, so the button tilts to 15 and -15 degrees in the first half-second and rests
     * for the rest of the cycle, repeating forever.
     */
    private void startMagicAnimation() {
        if (magicAnimator != null) {
            return;
        }

        magicAnimator = ObjectAnimator.ofFloat(magicButton, "rotation", 0, 15, -15, 0, 0, 0, 0);
        magicAnimator.setDuration(1000);
        magicAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        magicAnimator.start();
    }

    private void stopMagicAnimation() {
        if (magicAnimator != null) {
            magicAnimator.cancel();
            magicAnimator = null;
        }
    }

    /**
     * Chooses the menu item for the visible sticker range. A category containing the first visible
     * item scores its offset into its range, one starting inside the view scores 0 and the rest
     * score 100. The lowest score wins, the earliest on ties and index 0 if all score 100. With
     * beans (0,3),(3,5),(5,9) and items 4 to 7 visible, the scores are 100, 1 and 0, so item 2 is
     * chosen.
     */
    private void updateScrollIndex(int firstVisibleIndex, int lastVisibleIndex) {
        if (firstVisibleIndex == 0) {
            selectMenuItem(0);
            return;
        }

        // 100 marks a category that is not on screen
        for (int i = 0; i < scrollBeans.size(); i++) {
            ScrollBean bean = scrollBeans.get(i);

            if (bean.getFrom() <= firstVisibleIndex && bean.getTo() >= firstVisibleIndex) {
                int index = firstVisibleIndex - bean.getFrom();
                bean.setShowingIndex(index);
            } else if (bean.getFrom() > firstVisibleIndex && bean.getFrom() <= lastVisibleIndex) {
                bean.setShowingIndex(0);
            } else {
                bean.setShowingIndex(100);
            }
        }

        int minShowingIndex = 100;
        int minListIndex = 0;

        for (int i = 0; i < scrollBeans.size(); i++) {
            if (scrollBeans.get(i).getShowingIndex() < minShowingIndex) {
                minShowingIndex = scrollBeans.get(i).getShowingIndex();
                minListIndex = i;
            }
        }

        selectMenuItem(minListIndex);
    }

    /**
     * Builds a preview of the blend. It does nothing before the first-edit hint, and during a
     * preview it only returns to editing.
     */
    private void confirmEdit() {
        if (firstEdit) {
            return;
        }

        if (applying) {
            showEditViews();
            return;
        }

        applying = true;

        stopMagicAnimation();

        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        float oldX = stickerView.translateX;
        float oldY = stickerView.translateY;
        float oldZoom = stickerView.scale;
        // Snapshots taken before setTransform so that applyResult can restore the sticker's
        // translation, scale and vertices once the preview is shown.
        float[] oldPoints = stickerView.verts.clone();

        if (stickerView.verts != null) {
            stickerView.setTransform(stickerView.translateX - targetMeshView.translateX,
                    stickerView.translateY - targetMeshView.translateY, stickerView.scale / targetMeshView.scale);
        }

        // composeResult reads the views on a worker thread and hands the bitmap back through
        // runOnUiThread.
        new Thread(() -> composeResult(oldX, oldY, oldZoom, oldPoints, loadingDialog)).start();
    }

    /**
     * Leaves the preview, which does nothing unless applying. It puts the unblended bitmap back,
     * restarts the magic animation, shows the overlays and refreshes undo/redo.
     */
    private void showEditViews() {
        if (!applying) {
            return;
        }

        applying = false;
        targetMeshView.bitmap = EditManager.getInstance().getCurBitmap();
        startMagicAnimation();
        targetMeshView.invalidate();
        stickerView.setVisibility(View.VISIBLE);
        touchView.setVisibility(View.VISIBLE);
        updateSliderValues();
    }

    /**
     * Runs on the UI thread. It shows the blended bitmap with the overlays hidden, aligns the
     * target with originMeshView's pan and zoom, then restores the sticker state saved in
     * confirmEdit.
     */
    private void applyResult(Bitmap bitmap, float oldX, float oldY, float oldZoom, float[] oldPoints, LoadingDialog loadingDialog) {
        targetMeshView.setBitmap(bitmap);
        stickerView.setVisibility(View.INVISIBLE);
        touchView.setVisibility(View.INVISIBLE);

        targetMeshView.setTranslate(originMeshView.translateX, originMeshView.translateY);
        targetMeshView.setScale(originMeshView.scale);

        stickerView.translateX = oldX;
        stickerView.translateY = oldY;
        stickerView.scale = oldZoom;
        stickerView.verts = oldPoints;
        loadingDialog.dismiss();
    }

    private void dismissAndFinish() {
        saveDialog.dismiss();
        finish();
    }

    private void finishOnUiThread() {
        runOnUiThread(() -> dismissAndFinish());
    }

    /**
     * Crops the sticker render by the target's offset on every side, scales it to the current
     * bitmap's size and blends it. For example, a 1080×1600 view with offsets 0 and 200 yields a
     * 1080×1200 crop.
     */
    private void composeResult(float oldX, float oldY, float oldZoom, float[] oldPoints, LoadingDialog loadingDialog) {
        Bitmap curBitmap = EditManager.getInstance().getCurBitmap();
        Bitmap stickerBitmap = stickerView.getStickerBitmap();

        Bitmap stickerCroped = Bitmap.createBitmap(stickerBitmap, targetMeshView.offsetX, targetMeshView.offsetY,
                targetMeshView.getWidth() - targetMeshView.offsetX * 2,
                targetMeshView.getHeight() - targetMeshView.offsetY * 2);
        Bitmap stickerScaled =
                Bitmap.createScaledBitmap(stickerCroped, curBitmap.getWidth(), curBitmap.getHeight(), true);
        Bitmap newBitmap =
                BitmapBlender.blend(curBitmap, stickerScaled, isSpecialType());

        runOnUiThread(() -> applyResult(newBitmap, oldX, oldY, oldZoom, oldPoints, loadingDialog));
    }

    /**
     * Blends the sticker, rendered on the target, over the target's result bitmap. The result
     * becomes both the current bitmap and a detection bitmap resized to the screen's maximum size.
     * The activity finishes on either branch.
     */
    private void saveEdit() {
        Bitmap curBitmap = targetMeshView.getResultBitmap(false);

        if (stickerView.verts != null && curBitmap != null) {
            Bitmap stickerRes = Bitmap.createBitmap(curBitmap.getWidth(), curBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(stickerRes);
            Bitmap stickerBitmap = stickerView.renderOnTarget(targetMeshView);
            canvas.drawBitmap(stickerBitmap, 0, 0, null);

            Bitmap newBitmap = BitmapBlender.blend(curBitmap, stickerRes, isSpecialType());
            EditManager.getInstance().setCurBitmap(newBitmap);
            EditManager.getInstance().setDetectBitmap(BitmapDetector.resize(newBitmap, ScreenUtil.DisplayInfo.getMaxSize()));

            finishOnUiThread();
        } else {
            finishOnUiThread();
        }
    }

    /**
     * During a preview this only returns to editing. Otherwise it runs once: it clears firstEdit
     * so confirmEdit can work, starts the magic animation and stores first_edit as false in the
     * MachoData preferences.
     */
    public void showFirstEditHint() {
        if (applying) {
            this.showEditViews();
        } else if (firstEdit) {
            firstEdit = false;
            startMagicAnimation();
            SharedPreferences sp = this.getSharedPreferences("MachoData", Context.MODE_PRIVATE);
            boolean editFirst = sp.getBoolean("first_edit", true);
            if (editFirst && !isFinishing()) {
                isDestroyed();
            }

            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("first_edit", false);
            editor.apply();
        }
    }

    /**
     * Appends one contiguous range per category. For sizes 3, 2 and 4 it builds (0,3), (3,5),
     * (5,9), and an empty category gives an empty range such as (5,5).
     */
    public void buildScrollBeans() {
        int from = 0;

        for (int i = 0; i <= categoryIds.size() - 1; i++) {
            ArrayList<BodySticker> catStickers = new ArrayList<>();
            for (BodySticker sticker : stickerItems) {
                if (sticker.type == categoryIds.get(i)) {
                    catStickers.add(sticker);
                }
            }
            int categorySize = catStickers.size();

            scrollBeans.add(new ScrollBean(from, from + categorySize));

            from = scrollBeans.get(scrollBeans.size() - 1).getTo();
        }
    }
}
