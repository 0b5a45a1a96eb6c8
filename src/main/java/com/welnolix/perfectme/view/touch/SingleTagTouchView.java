package com.welnolix.perfectme.view.touch;

import android.content.Context;
import android.util.AttributeSet;

import com.welnolix.perfectme.view.mesh.StickerMeshView;

import java.util.Collections;
import java.util.List;

/**
 * The touch layer of a screen with one body sticker (modes as in {@link TagTouchView}).
 */
public class SingleTagTouchView extends TagTouchView {
    public StickerMeshView stickerMeshView;
    public int touchMode = 1;
    /** Shows the eraser size in the middle while its bar moves. */
    public boolean showBrushPreview;
    /** Whether the callback runs after a grid point was dragged. */
    public boolean callbackEnabled;
    private boolean hide;

    public SingleTagTouchView(Context context) {
        this(context, null);
    }

    public SingleTagTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Edits sticker, whose picture goes with its centre at (weightX, weightY) of the view. */
    public void bindStickerView(StickerMeshView sticker, float weightX, float weightY) {
        stickerMeshView = sticker;
        sticker.setWeight(weightX, weightY);
    }

    public void setMode(int mode) {
        touchMode = mode;
        invalidate();
    }

    /** Where the brush ring is drawn; -1 hides it. */
    public void setTouchPoint(float x, float y) {
        touchX = x;
        touchY = y;
        invalidate();
    }

    /** Hides the grid points and the brush. */
    public void setIsHide(boolean hide) {
        this.hide = hide;
        invalidate();
    }

    @Override
    void endChange(boolean reshaped) {
        super.endChange(reshaped && callbackEnabled);
    }

    @Override
    StickerMeshView sticker() {
        return stickerMeshView;
    }

    @Override
    StickerMeshView eraseOwner() {
        return stickerMeshView;
    }

    @Override
    List<StickerMeshView> stickers() {
        return stickerMeshView == null ? Collections.emptyList() : Collections.singletonList(stickerMeshView);
    }

    @Override
    int mode() {
        return touchMode;
    }

    @Override
    boolean brushShown() {
        return showBrushPreview;
    }

    @Override
    boolean hidden() {
        return hide;
    }
}
