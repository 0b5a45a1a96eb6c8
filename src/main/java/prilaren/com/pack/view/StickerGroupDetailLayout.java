package prilaren.com.pack.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pic.master.R;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.feature.text.StickerGroup;
import prilaren.com.pack.feature.text.StickerItem;
import prilaren.com.pack.utils.download.DownloadState;

/**
 * A page over the screen with a sticker group's stickers and its download (or use) button, whose
 * background vProgress fills with the download.
 */
public class StickerGroupDetailLayout extends FrameLayout {
    public View llDownload;
    public View ivBack;
    public View vProgress;
    public TextView tvPrice;
    /** 1 once the group can be used. */
    public int status;

    private TextView tvTitle;
    private LinearLayout llStickers;
    private Runnable onClose;
    private boolean closing;

    public StickerGroupDetailLayout(Context context) {
        super(context);
    }

    public StickerGroupDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A new page, added over root. */
    public static StickerGroupDetailLayout create(Activity activity, ViewGroup root) {
        StickerGroupDetailLayout layout = (StickerGroupDetailLayout) LayoutInflater.from(activity)
                .inflate(R.layout.view_sticker_group_detail, root, false);
        layout.setVisibility(INVISIBLE);
        root.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        llDownload = findViewById(R.id.llDownload);
        ivBack = findViewById(R.id.ivBack);
        vProgress = findViewById(R.id.vProgress);
        tvPrice = findViewById(R.id.tvPrice);
        tvTitle = findViewById(R.id.tvTitle);
        llStickers = findViewById(R.id.llStickers);
        ivBack.setOnClickListener(v -> close());
        vProgress.setPivotX(0);
    }

    /** Shows group; with mode 1 the download (or use, once downloaded) button is offered. */
    public void setGroup(StickerGroup group, int mode) {
        tvTitle.setText(group.name);
        status = group.downloadState == DownloadState.SUCCESS ? 1 : 0;
        tvPrice.setText(status == 1 ? R.string.sticker_use : R.string.sticker_download);
        llDownload.setVisibility(mode == 1 ? VISIBLE : GONE);
        llStickers.removeAllViews();
        List<View> cells = new ArrayList<>();
        for (StickerItem item : group.stickers) {
            cells.add(StickerEditLayout.imageCell(getContext(), item, null));
        }
        StickerEditLayout.addGrid(llStickers, cells);
    }

    /** Slides the page in from the right. */
    public void show() {
        setVisibility(VISIBLE);
        setTranslationX(getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels);
        animate().translationX(0).setDuration(200).start();
    }

    /** The group is taken into use: the page closes. */
    public void useSticker() {
        close();
    }

    /** Fills the button's background to progress (0..1). */
    public void setProgress(float progress) {
        vProgress.setVisibility(VISIBLE);
        vProgress.setScaleX(Math.max(0, Math.min(1, progress)));
    }

    /** Closes the page; r runs once it is gone. */
    public void setOnCloseListener(Runnable r) {
        onClose = r;
        close();
    }

    private void close() {
        if (closing) {
            return;
        }
        closing = true;
        animate().translationX(getWidth()).setDuration(200).withEndAction(() -> {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            if (onClose != null) {
                onClose.run();
            }
        }).start();
    }
}
