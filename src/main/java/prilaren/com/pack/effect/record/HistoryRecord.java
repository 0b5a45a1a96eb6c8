package prilaren.com.pack.effect.record;

import android.graphics.PointF;

import prilaren.com.pack.opengl.core.FboRenderer;

/**
 * One mask step of an eraser (the mask texture and framebuffer before and after it); its Item is
 * one step of the dispersion effect.
 */
public class HistoryRecord {
    public int beforeTextureId;
    public int afterTextureId;
    public FboRenderer beforeFbo;
    public FboRenderer afterFbo;

    /**
     * A dispersion step: a tool value, a shard shape, a direction point or an eraser mask file,
     * each before and after.
     */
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
