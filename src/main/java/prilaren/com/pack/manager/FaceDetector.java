package prilaren.com.pack.manager;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.bean.face.FaceInfoBean;
import prilaren.com.pack.utils.ThreadUtil;

/**
 * Finds faces in a picture with the platform's face detector, on a background thread.
 */
public class FaceDetector {
    public static final FaceDetector instance = new FaceDetector();
    public static final FaceDetector INSTANCE = instance;

    private static final int MAX_FACES = 5;

    /**
     * Told on the background thread: whether a face was found, how many, the faces (best first)
     * and the best confidence (0..1).
     */
    public interface FaceDetectListener {
        void onFaceDetected(boolean hasFace, int faceCount, List<FaceInfoBean> faces, float confidence);
    }

    /**
     * Told on the background thread with the picture of the first face found (null when none):
     * never from a cache, starting at landmark 0.
     */
    public interface FaceResultListener {
        void onResult(boolean fromCaches, int startPoint, Bitmap result);
    }

    /** Crops the picture to its first face's square (twice the eye distance around the face's middle). */
    public void detect(Bitmap bitmap, FaceResultListener listener) {
        detect(bitmap, (hasFace, faceCount, faces, confidence) -> {
            Bitmap result = null;
            if (hasFace) {
                PointF[] p = faces.get(0).getClonePointList();
                float half = Math.abs(p[1].x - p[0].x) * 2;
                int left = (int) Math.max(0, p[2].x - half);
                int top = (int) Math.max(0, p[2].y - half);
                int right = (int) Math.min(bitmap.getWidth(), p[2].x + half);
                int bottom = (int) Math.min(bitmap.getHeight(), p[2].y + half);
                if (right > left && bottom > top) {
                    result = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
                }
            }
            listener.onResult(false, 0, result);
        });
    }

    public void detect(Bitmap bitmap, FaceDetectListener listener) {
        ThreadUtil.runBackground(() -> {
            List<FaceInfoBean> faces = new ArrayList<>();
            try {
                if (bitmap != null && !bitmap.isRecycled()) {
                    faces = find(bitmap);
                }
            } catch (Throwable e) {
                // No detector on this device (or no memory): reported as no face.
                e.printStackTrace();
            }
            float best = faces.isEmpty() ? 0f : faces.get(0).confidence;
            listener.onFaceDetected(!faces.isEmpty(), faces.size(), faces, best);
        });
    }

    private static List<FaceInfoBean> find(Bitmap bitmap) {
        // The detector reads RGB_565 pictures of even width.
        int width = bitmap.getWidth() & ~1;
        Bitmap rgb = Bitmap.createBitmap(width, bitmap.getHeight(), Bitmap.Config.RGB_565);
        new android.graphics.Canvas(rgb).drawBitmap(bitmap, 0, 0, null);
        android.media.FaceDetector.Face[] found = new android.media.FaceDetector.Face[MAX_FACES];
        int count = new android.media.FaceDetector(width, rgb.getHeight(), MAX_FACES).findFaces(rgb, found);
        rgb.recycle();
        List<FaceInfoBean> faces = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            PointF mid = new PointF();
            found[i].getMidPoint(mid);
            float half = found[i].eyesDistance() / 2;
            faces.add(new FaceInfoBean(new PointF[]{new PointF(mid.x - half, mid.y), new PointF(mid.x + half, mid.y), mid},
                    found[i].confidence()));
        }
        faces.sort((a, b) -> Float.compare(b.confidence, a.confidence));
        return faces;
    }
}
