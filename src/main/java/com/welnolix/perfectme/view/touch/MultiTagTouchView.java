package com.welnolix.perfectme.view.touch;

import android.content.Context;
import android.util.AttributeSet;

import com.welnolix.perfectme.view.mesh.StickerMeshView;
import com.welnolix.perfectme.view.mesh.TargetMeshView;

import java.util.ArrayList;
import java.util.List;

/**
 * The touch layer of a screen with several body stickers (modes as in {@link TagTouchView}). With
 * multiStickers a finger on another sticker selects it. All stickers share the first one's erase
 * strokes.
 */
public class MultiTagTouchView extends TagTouchView {
    public List<StickerMeshView> stickerViews = new ArrayList<>();
    public StickerMeshView selectedSticker;
    public int mode = 1;
    /** Shows the eraser size in the middle while its bar moves. */
    public boolean showRadius;
    public boolean multiStickers;
    private TargetMeshView originTargetMeshView;

    public MultiTagTouchView(Context context) {
        this(context, null);
    }

    public MultiTagTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The first sticker: it is selected and keeps the erase strokes. */
    public void initSticker(StickerMeshView sticker) {
        stickerViews.add(0, sticker);
        selectedSticker = sticker;
    }

    /** Adds and selects a sticker with its centre at (weightX, weightY) of the view. */
    public void addSticker(StickerMeshView sticker, float weightX, float weightY) {
        sticker.setWeight(weightX, weightY);
        if (targetMeshView != null) {
            sticker.setTransform(targetMeshView.translateX, targetMeshView.translateY, targetMeshView.scale);
        }
        if (!stickerViews.isEmpty()) {
            sticker.shareErase(stickerViews.get(0));
        }
        stickerViews.add(sticker);
        selectedSticker = sticker;
        invalidate();
    }

    /** The untouched photo shown for comparison; it is zoomed with the others. */
    public void setOriginTargetMeshView(TargetMeshView origin) {
        originTargetMeshView = origin;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /** Ends the selected sticker's change and puts the brush ring at (x, y); -1 hides it. */
    public void finishTransform(int x, int y) {
        if (selectedSticker != null) {
            selectedSticker.commitChange();
        }
        touchX = x;
        touchY = y;
        invalidate();
    }

    @Override
    void onFingerDown(float x, float y) {
        if (!multiStickers || mode == 3 || mode == 4) {
            return;
        }
        for (int i = stickerViews.size() - 1; i >= 0; i--) {
            StickerMeshView s = stickerViews.get(i);
            if (s.hasSticker() && s.contains(x, y)) {
                if (s != selectedSticker) {
                    finishTransform(-1, -1);
                    selectedSticker = s;
                }
                return;
            }
        }
    }

    @Override
    void onZoom(float tx, float ty, float scale) {
        if (originTargetMeshView != null) {
            originTargetMeshView.setTranslate(tx, ty);
            originTargetMeshView.setScale(scale);
        }
    }

    @Override
    StickerMeshView sticker() {
        return selectedSticker;
    }

    @Override
    StickerMeshView eraseOwner() {
        return stickerViews.isEmpty() ? selectedSticker : stickerViews.get(0);
    }

    @Override
    List<StickerMeshView> stickers() {
        return stickerViews;
    }

    @Override
    int mode() {
        return mode;
    }

    @Override
    boolean brushShown() {
        return showRadius;
    }

    @Override
    boolean hidden() {
        return false;
    }
}
