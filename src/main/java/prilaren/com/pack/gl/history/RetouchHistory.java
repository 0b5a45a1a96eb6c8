package prilaren.com.pack.gl.history;

import android.graphics.Bitmap;

import prilaren.com.pack.opengl.core.FboRenderer;

/**
 * The retouch screen's undo history entries.
 */
public class RetouchHistory {

    /**
     * One retouch step: the mask and image textures (with their framebuffers and mask bitmaps)
     * that undo and redo bring back. type 3 switches between inpaint results, type 6 applies a
     * restore; goVisibility and altered are the Go button's state before the step.
     */
    public static class HistoryItem {
        public int type;
        public int undoMaskTexture;
        public int redoMaskTexture;
        public int undoImageTexture;
        public int redoImageTexture;
        public FboRenderer undoFrameBuffer;
        public FboRenderer redoFrameBuffer;
        public Bitmap undoMaskBitmap;
        public Bitmap redoMaskBitmap;
        public int goVisibility;
        public boolean altered;
    }
}
