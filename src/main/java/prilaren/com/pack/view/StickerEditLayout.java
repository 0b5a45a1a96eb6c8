package prilaren.com.pack.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pic.master.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.feature.text.StickerGroup;
import prilaren.com.pack.feature.text.StickerItem;
import prilaren.com.pack.manager.AppSettings;
import prilaren.com.pack.manager.StickerManager;
import prilaren.com.pack.utils.download.DownloadState;

/**
 * The editor's sticker panel, at the bottom of the screen: a bar (expand, store, manage, done), a
 * row of tabs (the gallery of the user's own stickers, then the sticker groups) and the stickers
 * of the tab chosen. A group not yet downloaded is offered through listener.onGroupClick; its
 * stickers can be picked once it is. Above the panel touches pass through to the canvas.
 */
public class StickerEditLayout extends FrameLayout {
    static final int COLUMNS = 5;

    public interface StickerEditListener {
        void onStickerSelected(StickerItem item);

        void onGroupClick(StickerGroup group);

        void onCustomAdjust();

        void onAddImage();
    }

    public View ivDone;
    public View ivStore;
    public View ivStoreSetting;
    public View redPointView;
    public View ivExpand;
    public View tvGallery;
    public View rvStickerContainer;
    public StickerEditListener listener;

    private View panel;
    private LinearLayout llGroups;
    private LinearLayout llStickers;
    private final List<StickerGroup> groups = new ArrayList<>();
    /** The group whose stickers are shown; null for the gallery. */
    private StickerGroup shown;

    public StickerEditLayout(Context context) {
        super(context);
    }

    public StickerEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A new panel for root (the caller adds it). */
    public static StickerEditLayout create(Activity activity, ViewGroup root) {
        return (StickerEditLayout) LayoutInflater.from(activity).inflate(R.layout.view_sticker_edit, root, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        panel = findViewById(R.id.stickerPanel);
        ivDone = findViewById(R.id.ivDone);
        ivStore = findViewById(R.id.ivStore);
        ivStoreSetting = findViewById(R.id.ivStoreSetting);
        redPointView = findViewById(R.id.redPointView);
        ivExpand = findViewById(R.id.ivExpand);
        tvGallery = findViewById(R.id.tvGallery);
        rvStickerContainer = findViewById(R.id.rvStickerContainer);
        llGroups = findViewById(R.id.llGroups);
        llStickers = findViewById(R.id.llStickers);
        ivExpand.setOnClickListener(v -> {
            // Selected: the stickers are folded away.
            ivExpand.setSelected(!ivExpand.isSelected());
            rvStickerContainer.setVisibility(ivExpand.isSelected() ? GONE : VISIBLE);
        });
        tvGallery.setOnClickListener(v -> select(null));
        refreshStickers();
    }

    /** Reads the groups and the user's stickers again, keeping the tab shown. */
    public void refreshStickers() {
        groups.clear();
        groups.addAll(AppSettings.INSTANCE.getStickerGroups());
        while (llGroups.getChildCount() > 1) {
            llGroups.removeViewAt(1);
        }
        for (StickerGroup group : groups) {
            TextView tab = new TextView(getContext());
            tab.setText(group.name);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColorStateList(R.color.sticker_tab, null));
            tab.setPadding(tvGallery.getPaddingLeft(), 0, tvGallery.getPaddingRight(), 0);
            tab.setTag(group);
            tab.setOnClickListener(v -> {
                select(group);
                if (group.downloadState != DownloadState.SUCCESS && listener != null) {
                    listener.onGroupClick(group);
                }
            });
            llGroups.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        select(shown == null ? null : find(shown.name));
    }

    /** Reads the stickers again and shows the group of that name; null or an unknown name keeps the tab shown. */
    public void showStickerGroup(String name) {
        refreshStickers();
        StickerGroup group = find(name);
        if (group != null) {
            select(group);
        }
    }

    /** Back to the gallery tab with the stickers unfolded. */
    public void reset() {
        ivExpand.setSelected(false);
        rvStickerContainer.setVisibility(VISIBLE);
        select(null);
    }

    /** Slides the panel down out of sight. */
    public void hide() {
        animate().translationY(panel.getHeight() > 0 ? panel.getHeight()
                : getResources().getDimension(R.dimen.sticker_panel_height)).setDuration(200).start();
    }

    /** Runs r once the panel has been laid out (at once if it has). */
    public void runAfterLayout(Runnable r) {
        if (isLaidOut()) {
            r.run();
            return;
        }
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                r.run();
            }
        });
    }

    private StickerGroup find(String name) {
        for (StickerGroup group : groups) {
            if (group.name != null && group.name.equals(name)) {
                return group;
            }
        }
        return null;
    }

    private void select(StickerGroup group) {
        shown = group;
        for (int i = 0; i < llGroups.getChildCount(); i++) {
            View tab = llGroups.getChildAt(i);
            tab.setSelected(tab.getTag() == group);
        }
        llStickers.removeAllViews();
        List<View> cells = new ArrayList<>();
        if (group == null) {
            cells.add(textCell(R.string.sticker_add_image, v -> {
                if (listener != null) {
                    listener.onAddImage();
                }
            }));
            cells.add(textCell(R.string.sticker_custom_adjust, v -> {
                if (listener != null) {
                    listener.onCustomAdjust();
                }
            }));
        }
        List<StickerItem> items = group == null ? StickerManager.instance.getStickers() : group.stickers;
        boolean ready = group == null || group.downloadState == DownloadState.SUCCESS;
        for (StickerItem item : items) {
            cells.add(imageCell(getContext(), item, !ready ? null : v -> {
                if (listener != null) {
                    listener.onStickerSelected(item);
                }
            }));
        }
        addGrid(llStickers, cells);
    }

    private View textCell(int text, OnClickListener click) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(getResources().getColor(R.color.sticker_text, null));
        cell.setBackgroundResource(R.drawable.sticker_cell);
        cell.setOnClickListener(click);
        return cell;
    }

    /** A cell showing the sticker's picture; click may be null. */
    static View imageCell(Context context, StickerItem item, OnClickListener click) {
        ImageView cell = new ImageView(context);
        cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cell.setBackgroundResource(R.drawable.sticker_cell);
        int pad = Math.round(6 * context.getResources().getDisplayMetrics().density);
        cell.setPadding(pad, pad, pad, pad);
        File file = new File(item.getImagePath());
        if (file.isFile()) {
            Glide.with(context).load(file).into(cell);
        }
        cell.setOnClickListener(click);
        cell.setClickable(click != null);
        return cell;
    }

    /** Lays the cells into grid in rows of COLUMNS. */
    static void addGrid(LinearLayout grid, List<View> cells) {
        int height = grid.getResources().getDimensionPixelSize(R.dimen.sticker_cell_height);
        int margin = Math.round(2 * grid.getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < cells.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(grid.getContext());
                row.setWeightSum(COLUMNS);
                grid.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(margin, margin, margin, margin);
            row.addView(cells.get(i), params);
        }
    }
}
