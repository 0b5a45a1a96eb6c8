/*
 * Runs a sticker editor over the current photo. It shows the bitmap held by EditManager in a mesh
 * view and lists the stickers from DataManager categories whose typeId is 5. Users add, move,
 * rotate, fade and erase stickers through a MultiTagTouchView. The bottom-bar buttons switch that
 * view among modes 1 to 4 and show the matching sliders. A horizontal category menu and the
 * sticker list follow each other through ScrollBean position ranges. On done, each sticker's
 * transform is rebased onto the picture, and a worker thread draws the stickers into the result
 * bitmap, stores it in EditManager and closes the activity.
 */
package com.welnolix.perfectme.activity.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import lib.app.base.util.BitmapDetector;
import prilaren.com.pack.utils.BitmapUtil;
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
import com.welnolix.perfectme.view.touch.MultiTagTouchView;
import com.pic.master.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import prilaren.com.pack.dialog.LoadingDialog;

public class TattooActivity extends EditActivityBase {

    private RelativeLayout containerLayout;
    private TargetMeshView picture;
    private RelativeLayout stickerLayer;
    private TargetMeshView originPicture;
    public SeekBar opacityBar;
    public MySeekBar rotateBar;
    private SeekBar eraserBar;
    private View eraserDivider;
    private View undoButton;
    private View eraserButton;
    private View rotateButton;
    private View reshapeButton;
    private View rotateLabel;
    private ImageView eraserIcon;
    private RecyclerView stickerList;
    private BodyStickerAdapter stickerAdapter;
    private MultiTagTouchView touchView;
    private View mainBottomBar;
    private View subBottomBar;
    /**
     * Index 0 to 3 stands for the reshape, rotate, eraser and undo buttons assigned in initViews.
     * The same index is used in tabIconsDefault, tabIconsSelected and tabLabels, and selectTab
     * loops over exactly four entries.
     */
    private ImageView[] tabIcons = new ImageView[4];
    private int[] tabIconsDefault = new int[]{
            R.drawable.tab_icon_reshape_default,
            R.drawable.tab_icon_vertical_default,
            R.drawable.tab_icon_eraser_default,
            R.drawable.tab_icon_add_default
    };
    private int[] tabIconsSelected = new int[]{
            R.drawable.tab_icon_reshape_default,
            R.drawable.tab_icon_vertical_default,
            R.drawable.tab_icon_eraser_default,
            R.drawable.tab_icon_add_default
    };
    private TextView[] tabLabels = new TextView[4];
    private View addButton;
    /**
     * True while a sticker is being edited and the main bottom bar is hidden. enterStickerMode
     * sets it and exitStickerMode clears it, and both return early when it already has the target
     * value.
     */
    private boolean stickerMode = false;
    private LinearLayout tabList;
    private ArrayList<TextView> tabTextViews = new ArrayList<>();
    private ArrayList<View> tabViews = new ArrayList<>();
    private ArrayList<BodySticker> stickers = new ArrayList<>();
    /**
     * Holds one from/to range of sticker-list positions per category, in categoryIds order, and
     * each to equals the next from. For example, categories with 3 and 2 stickers give (0,3) and
     * (3,5).
     */
    private List<ScrollBean> scrollBeans = new ArrayList<>();
    private List<Integer> categoryIds = new ArrayList<>();
    private List<String> categoryNames = new ArrayList<>();
    /**
     * Taken from the intent with -1 as default; filterStickers treats -1 as showing every sticker.
     */
    private int selectedType = 0;
    /**
     * Set just before a menu-driven scroll so that the next onScrolled call only clears it and
     * does not re-select a menu entry from the scroll position.
     */
    private boolean ignoreScroll;
    private BodyMenuAdapter menuAdapter;
    /**
     * These two lists are passed to setMeshPoints of the layout's sticker view and of every
     * sticker added later, so all sticker views receive the same list objects.
     */
    public ArrayList<StickerMeshView.MeshPoint> meshPointsA = new ArrayList<>();
    public ArrayList<StickerMeshView.MeshPoint> meshPointsB = new ArrayList<>();
    public Bitmap placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);

    /**
     * Called only on the worker thread started by startExport. It draws each sticker view that has
     * a bitmap onto a canvas over the picture's result bitmap. The result becomes the current
     * bitmap, and a copy resized to the screen width becomes the detect bitmap.
     */
    private void exportStickers(final LoadingDialog export) {
        Bitmap res = picture.getResultBitmap(false);
        Canvas canvas = new Canvas(res);
        for(StickerMeshView stickerMeshView : touchView.stickerViews){
            if(stickerMeshView.bitmap != null){
                stickerMeshView.drawOnto(canvas,picture);
            }
        }
        EditManager.getInstance().setCurBitmap(res);
        EditManager.getInstance().setDetectBitmap(BitmapDetector.resize(res, ScreenUtil.DisplayInfo.getScreenWidth()));
        // Dismissing the dialog and finishing the activity are UI operations, so they are posted
        // back to the main thread.
        runOnUiThread(() -> finishExport(export));
    }

    private void finishExport(LoadingDialog export) {
        export.dismiss();
        finish();
    }

    private void reloadStickers() {
        filterStickers(selectedType);
    }

    /**
     * Mode 1 is the reshape tool. The rotate controls become INVISIBLE and keep their layout
     * space, while the eraser controls become GONE.
     */
    private void onReshapeClick(View v) {
        touchView.setMode(1);
        rotateBar.setVisibility(View.INVISIBLE);
        rotateLabel.setVisibility(View.INVISIBLE);
        eraserBar.setVisibility(View.GONE);
        eraserIcon.setVisibility(View.GONE);
        eraserDivider.setVisibility(View.GONE);
        undoButton.setVisibility(View.GONE);
        selectTab(0);
    }

    private void onRotateClick(View v) {
        // Returns early in rotate mode, so a repeat tap neither calls prepareRotate again nor
        // snaps the bar back to 50 in the middle of a rotation.
        if(touchView.mode == 2)return;
        if(touchView.selectedSticker != null){
            touchView.selectedSticker.prepareRotate();
        }
        touchView.setMode(2);
        selectTab(1);
        // 50 is the midpoint of the 0 to 100 rotate bar, which onValueChanged maps to 90 degrees.
        rotateBar.setProgress(50);
        rotateBar.setVisibility(View.VISIBLE);
        rotateLabel.setVisibility(View.VISIBLE);
        eraserBar.setVisibility(View.GONE);
        eraserIcon.setVisibility(View.GONE);
        eraserDivider.setVisibility(View.GONE);
        undoButton.setVisibility(View.GONE);
    }

    /**
     * Mode 3 is the eraser. It shows the size slider, its icon, the divider and the undo button,
     * and the undo button switches to mode 4.
     */
    private void onEraserClick(View v) {
        touchView.setMode(3);
        selectTab(2);
        rotateBar.setVisibility(View.GONE);
        rotateLabel.setVisibility(View.GONE);
        eraserBar.setVisibility(View.VISIBLE);
        eraserIcon.setVisibility(View.VISIBLE);
        eraserIcon.setImageResource(R.drawable.tab_icon_eraser_default);
        eraserDivider.setVisibility(View.VISIBLE);
        undoButton.setVisibility(View.VISIBLE);
    }

    /**
     * Mode 4 shares the erase history with mode 3 in refreshSliders, onUndo and onRedo.
     */
    private void onUndoClick(View v) {
        touchView.setMode(4);

        selectTab(3);
        eraserIcon.setImageResource(R.drawable.tab_icon_add_default);
    }

    @BindView(R.id.rv_menu)
    RecyclerView mRvMenu;
    @BindView(R.id.rl_edit)
    RelativeLayout mRlEdit;

    /**
     * Jumps the sticker list to the first item of category pos, with an offset of 0. With ranges
     * (0,3) and (3,5), pos 1 scrolls to position 3. ignoreScroll is set first so the resulting
     * onScrolled does not recompute the menu tab.
     */
    private void scrollToCategory(final LinearLayoutManager layoutManager, int pos) {
        ignoreScroll = true;
        layoutManager.scrollToPositionWithOffset(scrollBeans.get(pos).getFrom(), 0);
    }

    private void resetRotateBar(){
        rotateBar.setProgress(50);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tattoo);
        // Must follow setContentView and precede initViews, because initViews already uses the
        // bound mRvMenu and mRlEdit.
        ButterKnife.bind(this);
        selectedType = getIntent().getIntExtra("selectedType", -1);
        int selectedId = getIntent().getIntExtra("selectedId", -1);

        initViews();
        initCommonViews();

        Log.e("onCreate", "multiSticker");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases each sticker view. Any exception is swallowed so that
        // EditManager.releaseResource still runs.
        try {
            for(StickerMeshView stickerMeshView : touchView.stickerViews){
                stickerMeshView.release();
            }
        } catch (Exception e) {
        }
        EditManager.getInstance().releaseResource();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every item of the sticker list each time the activity returns to the foreground.
        stickerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Each time the window regains focus, sticker mode is left and the main bottom bar comes
        // back.
        if(hasFocus){
            exitStickerMode();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    // Shows the edit bar again one second after the last touch ended.
    @Override
    public void delayShowEditBar() {
        // The incremented counter is captured as a token. If onEditTouch or another call bumps
        // touchCounter within the second, the token goes stale and showEditBar does nothing.
        int times = ++touchCounter;
        new Handler(getMainLooper()).postDelayed(() -> showEditBar(times), 1000);
    }

    private void showEditBar(int times) {
        if (times == touchCounter) {
            mRlEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the menu category that best matches the visible sticker range. For ranges (0,3), (3,5)
     * and (5,9), with first=4 and last=7, the values are 100, 1 and 0, so category 2 wins because
     * it starts inside the visible range. When the list is at the top, category 0 is chosen
     * directly.
     */
    private void updateTabByScroll(int first, int last) {
        if(first == 0){
            scrollMenuTo(0);
            return ;
        }
        for(int i=0;i<scrollBeans.size();i++){
            ScrollBean scrollBean = scrollBeans.get(i);
            if(scrollBean.getFrom() <= first && scrollBean.getTo() >= first){
                scrollBean.setShowingIndex(first - scrollBean.getFrom());
            }else if(scrollBean.getFrom() > first && scrollBean.getFrom() <= last){
                scrollBean.setShowingIndex(0);
            }else{
                // 100 is a sentinel for a category that is not visible. The search below starts at
                // 100, so only visible categories can win, and the index stays 0 if none is
                // visible.
                scrollBean.setShowingIndex(100);
            }
        }

        int from = 100;
        int index = 0;
        for(int i=0;i<scrollBeans.size();i++){
            if(scrollBeans.get(i).getShowingIndex() < from){
                index = i;
                from = scrollBeans.get(i).getShowingIndex();
            }
        }
        scrollMenuTo(index);
    }

    /**
     * Shows the same current bitmap without stickers, for the press-and-hold compare button, and
     * registers it with the touch view.
     */
    private void initOriginView() {
        originPicture = (TargetMeshView)findViewById(R.id.pic_origin);
        originPicture.setBitmap(EditManager.getInstance().getCurBitmap());
        touchView.setOriginTargetMeshView(originPicture);
    }


    private void initViews() {
        containerLayout = findViewById(R.id.container);
        stickerLayer = findViewById(R.id.sticker_layer);
        picture = findViewById(R.id.picture);
        picture.setBitmap(EditManager.getInstance().getCurBitmap());
        StickerMeshView stickerView = findViewById(R.id.sticker_view);
        stickerView.setScaleLimits(2.5f,3f);
        touchView = findViewById(R.id.touch_view);
        touchView.initSticker(stickerView);
        stickerView.setMeshPoints(meshPointsA, meshPointsB, true);
        touchView.setTargetMeshView(picture);
        initOriginView();
        // Returns false so the touch view still handles the event itself. A finger down enters
        // sticker mode and hides the edit bar, and a finger up schedules the bar to reappear.
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    TattooActivity.this.enterStickerMode();
                    onEditTouch();
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    delayShowEditBar();
                }
                return false;
            }
        });
        // While pressed, the edited picture and sticker layer are hidden and the original shown,
        // and release restores them. Returning true consumes the gesture so that ACTION_UP reaches
        // this listener.
        findViewById(R.id.btn_origin).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    picture.setVisibility(View.GONE);
                    stickerLayer.setVisibility(View.GONE);
                    originPicture.setVisibility(View.VISIBLE);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    stickerLayer.setVisibility(View.VISIBLE);
                    picture.setVisibility(View.VISIBLE);
                    originPicture.setVisibility(View.GONE);
                }
                return true;
            }
        });

        opacityBar = (SeekBar) findViewById(R.id.opacity_bar);
        opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress is divided by 100, so 75 gives alpha 0.75, which matches the initial
                // 0.75 and the reset to 75 after a sticker is added.
                touchView.selectedSticker.setAlpha(i / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                enterStickerMode();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        rotateBar = findViewById(R.id.rotate_bar);
        rotateBar.setup(0, 100, 1, false, new MySeekBar.ValueChangeListener() {
            @Override
            public void onStartTracking(float progress) {

            }

            @Override
            public void onStopTracking(float progress) {
                // Releasing the thumb ends the rotation through finishTransform, with -1 for both
                // arguments.
                touchView.finishTransform(-1, -1);
            }

            @Override
            public void onValueChanged(float progress) {
                // Converts progress to radians around a 90 degree centre: 50 gives pi/2, about
                // 1.571, 0 gives 40 degrees, about 0.698, and 100 gives 140 degrees.
                float rotate = (progress - 50f + 90f)* (float)Math.PI/180;
                touchView.selectedSticker.setStickerRotation(rotate);
            }
        });
        eraserBar = findViewById(R.id.eraser_bar);
        // Starts the eraser slider at 30.
        eraserBar.setProgress(30);
        eraserBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The cast truncates i*0.7+50 before the division by 2.5. For example, 30 gives 71
                // and then 28.4, 0 gives 20, and 100 gives 48; BrushSizeConverter then turns the
                // value into the erase radius.
                touchView.setEraseRadius(BrushUtil.BrushSizeConverter.convert((int) (i * 0.7f + 50f)/2.5f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While dragging, the touch view draws a radius preview, and invalidate forces
                // that redraw.
                touchView.showRadius =true;
                touchView.invalidate();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                touchView.showRadius =false;
                touchView.invalidate();
            }
        });
        eraserIcon = findViewById(R.id.txt_eraser_bar);
        rotateLabel = findViewById(R.id.txt_rotate_bar);

        tabList = findViewById(R.id.tab_list);

        // Stickers are appended category by category, so each category's stickers are contiguous
        // in stickers, in categoryIds order. buildScrollBeans depends on that order to compute the
        // ranges.
        for(int i=0;i<DataManager.getInstance().categoryList.size();i++){
            BodyCategory category = DataManager.getInstance().categoryList.get(i);
            if(category.typeId == 5){
                for(BodySticker pip : DataManager.getInstance().stickers){
                    if(pip.type == category.id){
                        stickers.add(pip);
                    }
                }
                categoryNames.add(category.name);
                categoryIds.add(category.id);
            }
        }

        stickerList = findViewById(R.id.sticker_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false);
        stickerList.setLayoutManager(layoutManager);
        stickerAdapter = new BodyStickerAdapter(this, touchView);
        stickerList.setAdapter(stickerAdapter);

        // Filling the adapter is posted to the current thread's looper instead of running here, so
        // it happens after the rest of initViews and onCreate.
        new Handler().post(() -> TattooActivity.this.reloadStickers());

        mainBottomBar = findViewById(R.id.bottom_bar_main);
        subBottomBar = findViewById(R.id.bottom_bar_sub);
        reshapeButton = findViewById(R.id.btn_resharp);
        // Each of these four buttons must be an ImageView in the layout; otherwise these casts
        // throw ClassCastException.
        tabIcons[0] = (ImageView) reshapeButton;
        reshapeButton.setOnClickListener(this::onReshapeClick);
        rotateButton = findViewById(R.id.btn_rotate);
        tabIcons[1] = (ImageView) rotateButton;
        rotateButton.setOnClickListener(this::onRotateClick);
        eraserButton = findViewById(R.id.btn_eraser);
        tabIcons[2] = (ImageView) eraserButton;
        eraserButton.setOnClickListener(this::onEraserClick);
        eraserDivider = findViewById(R.id.divider_eraser);
        undoButton = findViewById(R.id.btn_eraser_undo);
        tabIcons[3] = (ImageView) undoButton;
        undoButton.setOnClickListener(this::onUndoClick);

        tabLabels[0] = findViewById(R.id.txt_resharp);
        tabLabels[1] = findViewById(R.id.txt_rotate);
        tabLabels[2] = findViewById(R.id.txt_eraser);
        tabLabels[3] = findViewById(R.id.txt_eraser);

        addButton = findViewById(R.id.btn_add);
        addButton.setOnClickListener(view -> {
        });

        // Starts with the selected sticker at 75% opacity, in reshape mode, with the first tab
        // highlighted.
        touchView.selectedSticker.setAlpha(0.75f);
        touchView.setMode(1);
        selectTab(0);

        // A scroll made by the user updates the selected menu category, while a scroll started by
        // scrollToCategory is skipped once through ignoreScroll.
        stickerList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (ignoreScroll) {
                    ignoreScroll = false;
                } else {
                    int firstItem = layoutManager.findFirstVisibleItemPosition();
                    int lastItem = layoutManager.findLastVisibleItemPosition();
                    updateTabByScroll(firstItem, lastItem);
                }
            }
        });

        // Must run after stickers and categoryIds are filled above, since the ranges are counted
        // from them.
        buildScrollBeans();


        mRvMenu.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Tapping a menu category scrolls the sticker list to that category's first item.
        menuAdapter = new BodyMenuAdapter(this, categoryNames, (pos) -> {
            scrollToCategory(layoutManager, pos);
        });
        mRvMenu.setAdapter(menuAdapter);
        touchView.multiStickers = true;
        // When the touch view fires this callback, the rotate bar returns to its 50 midpoint.
        touchView.setCallBack(()->{
            resetRotateBar();
        });
    }

    /**
     * Resets every other tab to its default drawable and grey text, highlights index in orange,
     * and then refreshes the undo and redo state. index must be between 0 and 3.
     */
    public void selectTab(int index) {
        for (int i = 0; i < 4; i++) {
            if (index != i) {
                tabIcons[i].setImageDrawable(getResources().getDrawable(tabIconsDefault[i]));
                tabLabels[i].setTextColor(Color.parseColor("#3f3f3f"));
            }
        }
        tabIcons[index].setImageDrawable(getResources().getDrawable(tabIconsSelected[index]));
        tabLabels[index].setTextColor(Color.parseColor("#ff6c00"));
        refreshSliders();
    }

    /**
     * -1 shows every sticker; any other value keeps only the stickers whose type equals it, in
     * their original order.
     */
    public void filterStickers(int subCategoryId) {
        if (subCategoryId == -1) {
            stickerAdapter.setData(stickers);
        } else {
            ArrayList<BodySticker> filteredStickers = new ArrayList<>();
            for (BodySticker sticker : stickers) {
                if (sticker.type == subCategoryId) {
                    filteredStickers.add(sticker);
                }
            }
            stickerAdapter.setData(filteredStickers);
        }
    }

    /**
     * Does nothing while the sticker adapter has not been created.
     */
    public void selectSticker(int id) {
        if (stickerAdapter != null) {
            stickerAdapter.select(id);
        }
    }

    /**
     * Marks pos as selected in the menu adapter, scrolls the menu to it and redraws every menu
     * item.
     */
    public void scrollMenuTo(int pos) {
        menuAdapter.selectedPosition = pos;
        mRvMenu.scrollToPosition(pos);
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * In erase modes 3 and 4, undo and redo follow the erase history of the first sticker view,
     * which onUndo and onRedo also use. Otherwise they follow the selected sticker's history, and
     * they stay unchanged when no sticker is selected.
     */
    public void refreshSliders() {
        if(touchView.mode == 3 || touchView.mode == 4){
            setUndoEnabled(touchView.stickerViews.get(0).canUndoErase());
            setRedoEnabled(touchView.stickerViews.get(0).canRedoErase());
        }else if(touchView.selectedSticker != null){
            setUndoEnabled(touchView.selectedSticker.canUndo());
            setRedoEnabled(touchView.selectedSticker.canRedo());
        }

    }

    /**
     * In sticker mode, cancel only leaves that mode, and a second cancel reaches the base
     * handling.
     */
    @Override
    public void onCancel() {
        if (stickerMode) {
            exitStickerMode();
        } else {
            super.onCancel();
        }
    }

    @Override
    public void onDone() {
        // Skips sticker views without a bitmap; the export runs either way.
        Iterator<StickerMeshView> iterator = touchView.stickerViews.iterator();
        while (iterator.hasNext() && iterator.next().bitmap == null) {
        }
        this.startExport();
    }

    /**
     * An erase undo goes through the first sticker view's history, after which every sticker view
     * is redrawn. Other modes undo the selected sticker's last change.
     */
    @Override
    protected void onUndo() {
        if(touchView.mode == 3 || touchView.mode == 4){
            touchView.stickerViews.get(0).undoErase();
            for(StickerMeshView stickerMeshView : touchView.stickerViews){
                stickerMeshView.invalidate();
            }
        }else{
            touchView.selectedSticker.undo();
            touchView.invalidate();
        }

    }

    /**
     * Mirrors onUndo, working forward through the same two histories.
     */
    @Override
    protected void onRedo() {
        if(touchView.mode == 3 || touchView.mode == 4){
            touchView.stickerViews.get(0).redoErase();
            for(StickerMeshView stickerMeshView : touchView.stickerViews){
                stickerMeshView.invalidate();
            }
        }else{
            touchView.selectedSticker.redo();
            touchView.invalidate();
        }
        touchView.invalidate();
    }

    /**
     * Inflates a sticker view into stickerLayer and places it relative to the selected sticker.
     * With the selected sticker at (0.5,0.4), the new one goes to (0.5,0.46). At (0.5,0.86), 0.91
     * reaches the 0.9 limit, so x moves to 0.6 and y to 0.34+0.06=0.40. An x above 0.9 wraps to
     * 0.2, and both weights are clamped to the range 0 to 1.
     */
    public void addStickerView(Bitmap stickerImage, boolean isPro, BodySticker bean) {
        StickerMeshView currentStickerMeshView = (StickerMeshView) LayoutInflater.from(this).inflate(
                R.layout.item_bodysticker_mesh_view, stickerLayer, false);
        currentStickerMeshView.setScaleLimits(2f,3f);
        currentStickerMeshView.setAlpha(0.8f);
        stickerLayer.addView(currentStickerMeshView);
       currentStickerMeshView.loadBitmap(stickerImage, 2, 2);
        currentStickerMeshView.setPro(true);
        currentStickerMeshView.sticker = bean;
        if (touchView.selectedSticker != null) {
            float weightX = touchView.selectedSticker.getWeightX();
            float weightY = touchView.selectedSticker.getWeightY();
            if (weightY + 0.05f >= 0.9f) {
                weightX += 0.1f;
                weightY = 0.34f;
                if (weightX > 0.9f) {
                    weightX = 0.2f;
                }
            }
            weightX = Math.max(Math.min(weightX, 1), 0);
            weightY = Math.max(0, Math.min(weightY + 0.06f, 1));
            touchView.addSticker(currentStickerMeshView, weightX, weightY);
        }else{
            // With no selected sticker, the first sticker is placed at weights (0.5, 0.4).
            touchView.addSticker(currentStickerMeshView, 0.5f, 0.4f);
        }
        currentStickerMeshView.setMeshPoints(meshPointsA, meshPointsB, true);
    }

    /**
     * Returns the editor to reshape mode with every tool slider hidden and the main bottom bar
     * shown.
     */
    public void exitStickerMode() {
        if(!stickerMode)return;
        touchView.setMode(1);
        selectTab(0);
        rotateLabel.setVisibility(View.INVISIBLE);
        rotateBar.setVisibility(View.INVISIBLE);
        eraserBar.setVisibility(View.GONE);
        eraserIcon.setVisibility(View.GONE);
        eraserDivider.setVisibility(View.GONE);
        undoButton.setVisibility(View.GONE);
        stickerMode = false;
        mainBottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Records edit slot 5 in EditManager, then rebases each sticker onto the picture. The
     * picture's pan is subtracted and the scale divided by the picture's scale before the picture
     * is reset to no pan and scale 1. For example, a sticker at x 120 and scale 1, over a picture
     * at x 20 and scale 2, becomes x 100 and scale 0.5.
     */
    public void startExport() {

        EditManager.getInstance().editedFunc[5] = 1;
        LoadingDialog export = new LoadingDialog(TattooActivity.this);
        export.show();
        for(StickerMeshView stickerMeshView : touchView.stickerViews){
            if(stickerMeshView.bitmap != null){
                stickerMeshView.setTransform(stickerMeshView.translateX - picture.translateX, stickerMeshView.translateY - picture.translateY, stickerMeshView.scale/ picture.scale);
            }
        }
        picture.setTranslate(0f,0f);
        picture.setScale(1f);
        // Composing and resizing the bitmap runs off the main thread while the loading dialog is
        // shown.
        new Thread(() -> exportStickers(export)).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 returns a picked sticker as type, id and pro extras. Null data returns before
        // the tool reset below.
        if (requestCode == 1) {
            if (data == null) {
                return;
            }
            int type = data.getIntExtra("type", 0);
            int id = data.getIntExtra("id", 0);
            boolean pro = data.getBooleanExtra("pro", false);

            // If the sticker lookup or the decode fails, nothing is added, but the tools are still
            // reset below.
            BodySticker bean = DataManager.getInstance().getSticker(id, type);
            if (bean != null) {
                Bitmap bitmap = BitmapUtil
                        .decode(this, bean.getImagePath());
                if (bitmap != null) {
                    addStickerView(bitmap, pro, bean);
                }
            }

            touchView.setMode(1);
            selectTab(0);
            rotateBar.setVisibility(View.INVISIBLE);
            rotateBar.setProgress(50);
            eraserBar.setVisibility(View.GONE);
            eraserIcon.setVisibility(View.GONE);
            eraserDivider.setVisibility(View.GONE);
            undoButton.setVisibility(View.GONE);
            opacityBar.setProgress(75);

        }
    }

    /**
     * Does nothing if sticker mode is already on or the selected sticker holds no sticker.
     */
    public void enterStickerMode() {
        if(stickerMode)return;
        if(!touchView.selectedSticker.hasSticker())return;
        stickerMode = true;
        mainBottomBar.setVisibility(View.GONE);
        rotateBar.setProgress(50);
    }

    /**
     * Hides the edit bar and bumps touchCounter, which makes any pending delayed showEditBar
     * stale.
     */
    public void onEditTouch() {
        mRlEdit.setVisibility(View.GONE);
        touchCounter++;
    }
    /**
     * Walks categoryIds and gives each category a range that starts where the previous one ended.
     * Counts of 3, 0 and 2 give (0,3), (3,3) and (3,5), so an empty category gets an empty range.
     */
    public void buildScrollBeans(){
        int start = 0;
        for(int i=0;i<=categoryIds.size() - 1;i++){
            ArrayList<BodySticker> list = new ArrayList<>();
            int type = categoryIds.get(i);
            for(BodySticker pip : stickers){
                if(pip.type == type){
                    list.add(pip);
                }
            }
            scrollBeans.add(new ScrollBean(start, start + list.size()));
            start = scrollBeans.get(scrollBeans.size() - 1).getTo();
        }
    }

}
