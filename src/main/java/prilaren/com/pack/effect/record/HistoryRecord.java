package prilaren.com.pack.effect.record;

import android.graphics.PointF;

import prilaren.com.pack.opengl.core.FboRenderer;

/**
 * One undo step of a mask editor: the mask texture (and the framebuffer that holds it) before and
 * after the step. Item is one step of the dispersion screen's settings.
 */
public class HistoryRecord {
    public int beforeTextureId;
    public int afterTextureId;
    /** Null for the first step, whose "before" is the original mask texture. */
    public FboRenderer beforeFbo;
    public FboRenderer afterFbo;

    /** A dispersion step: a tool's value, the shard shape, the direction point or the eraser mask. */
    public static class Item {
        public int toolIndex;
        public int prevProgress;
        public int progress;
        public String prevEraserPath;
        public String eraserPath;
        public int prevShard;
        public int shard;
        public PointF prevPoint;
        public PointF point;
    }
}
