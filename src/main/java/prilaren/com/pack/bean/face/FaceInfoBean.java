package prilaren.com.pack.bean.face;

import android.graphics.PointF;

/**
 * One face found in a picture: its landmark points in the picture's pixels (left eye, right eye,
 * the point between the eyes) and the detector's confidence.
 */
public class FaceInfoBean {
    private final PointF[] points;
    public final float confidence;

    public FaceInfoBean(PointF[] points, float confidence) {
        this.points = points;
        this.confidence = confidence;
    }

    /** A copy of the landmark points, safe to change. */
    public PointF[] getClonePointList() {
        PointF[] copy = new PointF[points.length];
        for (int i = 0; i < points.length; i++) {
            copy[i] = new PointF(points[i].x, points[i].y);
        }
        return copy;
    }
}
