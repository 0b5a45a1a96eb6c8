package common.effect.particle;

import android.graphics.Bitmap;

import prilaren.com.pack.bean.Brush;

/**
 * One stamp of a brush on a doodle: the stamp picture, centred at (x, y), size px wide and turned
 * by angle degrees.
 */
public class Particle {
    public final Brush brush;
    public final Bitmap bitmap;
    public final float x;
    public final float y;
    public final float size;
    public final float angle;

    public Particle(Brush brush, Bitmap bitmap, float x, float y, float size, float angle) {
        this.brush = brush;
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
        this.size = size;
        this.angle = angle;
    }

    public Brush getBrush() {
        return brush;
    }

    /** A stamp of a brush that is not free. */
    public boolean isPro() {
        return brush != null && brush.state != 0;
    }
}
