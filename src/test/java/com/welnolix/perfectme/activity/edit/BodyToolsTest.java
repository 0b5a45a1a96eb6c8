package com.welnolix.perfectme.activity.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.pic.master.R;
import com.welnolix.perfectme.activity.gledit.GLFaceGeneralActivity;
import com.welnolix.perfectme.activity.gledit.GLReshapeActivity;
import com.welnolix.perfectme.activity.gledit.GLSmoothActivity;
import com.welnolix.perfectme.data.EditManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.IntBinaryOperator;

import prilaren.com.pack.utils.BitmapUtil;

/**
 * The portrait tools the photo editor starts: each changes the picture as its name says and done
 * returns it as "imagePath" (with "aspect"); back returns nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BodyToolsTest {
    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;

    private static Bitmap picture(int w, int h, IntBinaryOperator fill) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                bitmap.setPixel(x, y, fill.applyAsInt(x, y));
            }
        }
        return bitmap;
    }

    /** The tool opened on the picture as the editor opens it: through EditManager, or as "imagePath". */
    private static <T extends BodyToolActivity> T open(Class<T> tool, Bitmap bitmap, boolean asExtra) {
        Intent intent = new Intent();
        if (asExtra) {
            String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png").getPath();
            BitmapUtil.saveBitmap(bitmap, path);
            intent.putExtra("imagePath", path).putExtra("imageWidth", bitmap.getWidth()).putExtra("imageHeight", bitmap.getHeight());
        } else {
            EditManager.getInstance().setCurBitmap(bitmap);
        }
        return Robolectric.buildActivity(tool, intent).setup().get();
    }

    private static Bitmap done(Activity tool) {
        tool.findViewById(R.id.btn_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tool).getResultCode());
        Intent data = shadowOf(tool).getResultIntent();
        Bitmap result = BitmapFactory.decodeFile(data.getStringExtra("imagePath"));
        assertEquals(result.getWidth() / (float) result.getHeight(), data.getFloatExtra("aspect", 0), 1e-4);
        return result;
    }

    @Test
    public void lengthenStretchesTheBandAndCleanserBlursTheBrushedSpot() {
        // rows 0..4 red, 5..9 blue: the band is rows 5..9, stretched to twice its height
        LengthenActivity lengthen = open(LengthenActivity.class, picture(4, 10, (x, y) -> y < 5 ? RED : BLUE), false);
        ((SeekBar) lengthen.findViewById(R.id.amount_bar)).setProgress(100);
        Bitmap longer = done(lengthen);
        assertEquals(14, longer.getHeight());
        assertEquals(RED, longer.getPixel(0, 4));
        assertEquals(BLUE, longer.getPixel(0, 13));

        // a white picture with a black spot, brushed over the spot
        CleanserActivity cleanser = open(CleanserActivity.class,
                picture(60, 60, (x, y) -> x / 2 == 15 && y / 2 == 15 ? Color.BLACK : Color.WHITE), false);
        cleanser.onPictureTouch(MotionEvent.ACTION_DOWN, 30, 30);
        Bitmap clean = done(cleanser);
        assertTrue(Color.red(clean.getPixel(30, 30)) > 200);
        assertEquals(Color.WHITE, clean.getPixel(10, 10));

        CleanserActivity cancelled = open(CleanserActivity.class, picture(4, 4, (x, y) -> RED), false);
        cancelled.findViewById(R.id.btn_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }

    @Test
    public void smoothSoftensEdgesReshapePushesAlongTheDragFaceSlimsTheFace() {
        IntBinaryOperator halves = (x, y) -> x < 20 ? RED : BLUE;
        // half-way (the bar starts at 50) toward a 3 x 3 box blur: the pixel beside the edge takes a sixth of blue
        Bitmap smooth = done(open(GLSmoothActivity.class, picture(40, 40, halves), false));
        assertEquals(Color.rgb(213, 0, 43), smooth.getPixel(19, 5));
        assertEquals(RED, smooth.getPixel(10, 5));

        BodyToolActivity reshape = open(GLReshapeActivity.class, picture(40, 40, halves), false);
        reshape.amountBar.setProgress(100);
        reshape.onPictureTouch(MotionEvent.ACTION_DOWN, 20, 20);
        reshape.onPictureTouch(MotionEvent.ACTION_MOVE, 26, 20);
        Bitmap pushed = done(reshape);
        assertEquals(RED, pushed.getPixel(22, 20));
        assertEquals(BLUE, pushed.getPixel(22, 0));

        // a red face (x 13..26) on blue: slimmed (bar at its end), its edge moves in
        BodyToolActivity face = open(GLFaceGeneralActivity.class,
                picture(40, 40, (x, y) -> x >= 13 && x < 27 ? RED : BLUE), true);
        face.amountBar.setProgress(100);
        Bitmap slim = done(face);
        assertEquals(RED, slim.getPixel(20, 16));
        assertEquals(BLUE, slim.getPixel(26, 16));
        assertEquals(RED, slim.getPixel(26, 39));
    }
}
