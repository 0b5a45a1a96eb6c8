package prilaren.com.pack.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import com.pic.master.R;

import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.view.ReshapeView;

/**
 * Reshapes a layer's picture by a 3 x 3 mesh: its points are dragged on the picture and the
 * picture follows them, cell by cell. The mesh comes back as "reshapeVertexes" (x, y pairs row by
 * row, in the pixels of a "reshapeCanvasSize" canvas), with the bounds of the reshaped picture as
 * "frameRect"; a mesh the editor sends back is taken up again.
 */
public class ReshapeActivity extends PictureToolActivity {
    private static final int SIDE = 3;

    @Override
    int getLayoutId() {
        return R.layout.activity_reshape;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        points = getIntent().getFloatArrayExtra("reshapeVertexes");
        if (points == null) {
            points = grid(source.getWidth(), source.getHeight());
        }
        refresh();
    }

    @Override
    Bitmap render() {
        return warp(source, points);
    }

    @Override
    void putExtras(Intent data) {
        Rect bounds = ReshapeView.toRect(points);
        data.putExtra("reshapeVertexes", points.clone());
        data.putExtra("reshapeCanvasSize", new int[]{source.getWidth(), source.getHeight()});
        data.putExtra("frameRect", new RectUtils.CanvasSize2(bounds.left, bounds.top, bounds.width(), bounds.height()));
    }

    /** The mesh points evenly over a w x h picture. */
    private static float[] grid(int w, int h) {
        float[] grid = new float[SIDE * SIDE * 2];
        for (int i = 0; i < SIDE * SIDE; i++) {
            grid[2 * i] = i % SIDE * w / (SIDE - 1f);
            grid[2 * i + 1] = i / SIDE * h / (SIDE - 1f);
        }
        return grid;
    }

    /** The picture with each mesh cell, as two triangles, moved onto the cell of the points. */
    static Bitmap warp(Bitmap src, float[] mesh) {
        int w = src.getWidth();
        int h = src.getHeight();
        float[] from = grid(w, h);
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int row = 0; row < SIDE - 1; row++) {
            for (int col = 0; col < SIDE - 1; col++) {
                int topLeft = row * SIDE + col;
                int bottomLeft = topLeft + SIDE;
                warpTriangle(in, out, w, h, from, mesh, topLeft, topLeft + 1, bottomLeft + 1);
                warpTriangle(in, out, w, h, from, mesh, topLeft, bottomLeft + 1, bottomLeft);
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    /** Fills the triangle i, j, k of the mesh from the same triangle of the even grid. */
    private static void warpTriangle(int[] in, int[] out, int w, int h, float[] from, float[] to,
                                     int i, int j, int k) {
        float x0 = to[2 * i], y0 = to[2 * i + 1], x1 = to[2 * j], y1 = to[2 * j + 1];
        float x2 = to[2 * k], y2 = to[2 * k + 1];
        float den = (y1 - y2) * (x0 - x2) + (x2 - x1) * (y0 - y2);
        if (den == 0) {
            return;
        }
        int left = Math.max(0, (int) Math.min(x0, Math.min(x1, x2)));
        int right = Math.min(w - 1, (int) Math.max(x0, Math.max(x1, x2)));
        int top = Math.max(0, (int) Math.min(y0, Math.min(y1, y2)));
        int bottom = Math.min(h - 1, (int) Math.max(y0, Math.max(y1, y2)));
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                float px = x + 0.5f;
                float py = y + 0.5f;
                // barycentric weights of the pixel centre
                float l0 = ((y1 - y2) * (px - x2) + (x2 - x1) * (py - y2)) / den;
                float l1 = ((y2 - y0) * (px - x2) + (x0 - x2) * (py - y2)) / den;
                float l2 = 1 - l0 - l1;
                if (l0 < -1e-4f || l1 < -1e-4f || l2 < -1e-4f) {
                    continue;
                }
                int sx = (int) (l0 * from[2 * i] + l1 * from[2 * j] + l2 * from[2 * k]);
                int sy = (int) (l0 * from[2 * i + 1] + l1 * from[2 * j + 1] + l2 * from[2 * k + 1]);
                out[y * w + x] = in[Math.min(h - 1, Math.max(0, sy)) * w + Math.min(w - 1, Math.max(0, sx))];
            }
        }
    }
}
