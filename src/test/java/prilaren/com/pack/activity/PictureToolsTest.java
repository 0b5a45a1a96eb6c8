/*
 * Robolectric tests start each picture tool with a generated PNG written to the app cache, plus
 * the extras the editor sends. Each test presses Done, decodes the returned imagePath and checks
 * chosen pixels and extras. picture() maps every pixel into a 40 x 40 design space before filling,
 * so one fill function serves both 8 x 8 and 40 x 40 pictures. Tools that take touch input are
 * driven by calling onImageTouch directly with picture coordinates.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.pic.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.IntBinaryOperator;

import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.RectUtils;

/**
 * The editor's picture tools: started with the extras the editor sends, Done returns the extras
 * its result handler reads and a picture changed as the tool's name says.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureToolsTest {
    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;
    /**
     * A red square covering design x and y 10 to 29 on a transparent background.
     */
    private static final IntBinaryOperator RED_SQUARE = (x, y) -> x >= 10 && x < 30 && y >= 10 && y < 30 ? RED : 0;
    /**
     * Left half red and right half blue, split at design x 20.
     */
    private static final IntBinaryOperator RED_BLUE = (x, y) -> x < 20 ? RED : BLUE;

    /** An intent carrying a w x h picture, filled by fill(x, y), as "imagePath". */
    private static Intent picture(int w, int h, IntBinaryOperator fill) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Coordinates are scaled to 0..39 before filling. On an 8-pixel picture, x 3
                // becomes 3 * 40 / 8 = 15, so RED_BLUE turns blue from pixel 4.
                bitmap.setPixel(x, y, fill.applyAsInt(x * 40 / w, y * 40 / h));
            }
        }
        // Every call writes the same in.png in the cache directory.
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.png").getPath();
        BitmapUtil.saveBitmap(bitmap, path);
        return new Intent().putExtra("imagePath", path).putExtra("projectId", 1L);
    }

    private static <T extends PictureToolActivity> T start(Class<T> tool, Intent intent) {
        // setup() runs create, start and resume, so the tool's views exist when the test reaches
        // for them.
        return Robolectric.buildActivity(tool, intent).setup().get();
    }

    private static Intent done(Activity tool) {
        tool.findViewById(R.id.btnDone).performClick();
        // The result is read right after the click with no looper idling, so these tools must set
        // it during the click itself.
        assertEquals(Activity.RESULT_OK, shadowOf(tool).getResultCode());
        return shadowOf(tool).getResultIntent();
    }

    private static Bitmap returned(Intent data) {
        return BitmapFactory.decodeFile(data.getStringExtra("imagePath"));
    }

    @Test
    public void outlineSurroundsTheShapeAndGrowsTheLayerByItsWidth() {
        OutlineActivity outline = start(OutlineActivity.class, picture(40, 40, RED_SQUARE)
                .putExtra("rect", new RectUtils.CanvasSize2(5, 5, 80, 80)).putExtra("rotation", 0f));
        ((SeekBar) outline.findViewById(R.id.seekBar)).setProgress(50);
        Intent data = done(outline);
        // width 2 pixels of the 40-pixel picture, 4 units of the 80-unit layer
        assertEquals(4, data.getIntExtra("outline", 0));
        Bitmap result = returned(data);
        // The picture grows by the 2-pixel width on each side, 40 + 2 * 2 = 44. The square's edge
        // moves from 10 to 12, so x 11 is white outline and x 9 stays transparent.
        assertEquals(44, result.getWidth());
        assertEquals(RED, result.getPixel(22, 22));
        assertEquals(0xFFFFFFFF, result.getPixel(11, 22));
        assertEquals(0, result.getPixel(9, 22));
    }

    @Test
    public void shadowFallsRightAndDownAndGrowsTheLayerByItsDistance() {
        ShadowActivity shadow = start(ShadowActivity.class, picture(40, 40, RED_SQUARE)
                .putExtra("rect", new RectUtils.CanvasSize2(0, 0, 40, 40)).putExtra("rotation", 0f));
        ((SeekBar) shadow.findViewById(R.id.seekBar)).setProgress(50);
        Intent data = done(shadow);
        // With a 40-unit layer over a 40-pixel picture, the 2 units reported match 2 pixels.
        assertEquals(2, data.getIntExtra("outline", 0));
        Bitmap result = returned(data);
        // Red at 12,12 and shadow at 33,33 fit a square shifted by 2 with a shadow 2 pixels right
        // and down. 0x7F000000 is black at about half alpha.
        assertEquals(RED, result.getPixel(12, 12));
        assertEquals(0x7F000000, result.getPixel(33, 33));
        assertEquals(0, result.getPixel(11, 33));
    }

    @Test
    public void perspectiveMapsThePictureIntoTheDraggedCorners() {
        Intent intent = picture(8, 8, (x, y) -> RED).putExtra("imageWidth", 8).putExtra("imageHeight", 8);
        PerspectiveActivity perspective = start(PerspectiveActivity.class, intent);
        // Dragging from 0,0 to 4,0 moves the top-left corner right. The top-left pixel then falls
        // outside the mapped shape, while the bottom-left and top-right corners stay red.
        perspective.onImageTouch(MotionEvent.ACTION_DOWN, 0, 0);
        perspective.onImageTouch(MotionEvent.ACTION_UP, 4, 0);
        Bitmap result = returned(done(perspective));
        assertEquals(0, result.getPixel(0, 0));
        assertEquals(RED, result.getPixel(0, 7));
        assertEquals(RED, result.getPixel(7, 0));

        // A second instance on the same intent checks that Cancel gives RESULT_CANCELED.
        PerspectiveActivity cancelled = start(PerspectiveActivity.class, intent);
        cancelled.findViewById(R.id.btnCancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }

    @Test
    public void reshapeMovesThePictureWithItsMeshAndReturnsTheMesh() {
        ReshapeActivity reshape = start(ReshapeActivity.class, picture(8, 8, RED_BLUE)
                .putExtra("imageWidth", 8).putExtra("imageHeight", 8));
        // Drags the mesh point at the centre, 4,4, to 6,4.
        reshape.onImageTouch(MotionEvent.ACTION_DOWN, 4, 4);
        reshape.onImageTouch(MotionEvent.ACTION_UP, 6, 4);
        Intent data = done(reshape);
        // Index 8 of the vertex array holds the moved point's x, now 6. The canvas size and the
        // frame width stay at the picture's 8.
        assertEquals(6f, data.getFloatArrayExtra("reshapeVertexes")[8], 0f);
        assertArrayEquals(new int[]{8, 8}, data.getIntArrayExtra("reshapeCanvasSize"));
        RectUtils.CanvasSize2 frame = (RectUtils.CanvasSize2) data.getSerializableExtra("frameRect");
        assertEquals(8f, frame.width, 0f);
        Bitmap result = returned(data);
        // Pixel 5,4 was blue (design x 25) and is now red, because red was pushed right. 7,4 stays
        // blue, and so does 5,0 on row 0, which the drag barely moves.
        assertEquals(RED, result.getPixel(5, 4));
        assertEquals(BLUE, result.getPixel(7, 4));
        assertEquals(BLUE, result.getPixel(5, 0));
    }

    @Test
    public void shapeKeepsOnlyWhatLiesInsideThePickedShape() {
        ShapeActivity shape = start(ShapeActivity.class, picture(8, 8, (x, y) -> RED)
                .putExtra("imageWidth", 8).putExtra("imageHeight", 8));
        // The default shape still covers 1,1 of the 8 x 8 picture. The diamond cuts that corner
        // off but keeps the centre.
        Bitmap oval = returned(done(shape));
        assertEquals(RED, oval.getPixel(1, 1));

        // Restarting with the first instance's intent reuses the same picture and extras.
        shape = start(ShapeActivity.class, shape.getIntent());
        shape.findViewById(R.id.rbDiamond).performClick();
        Bitmap diamond = returned(done(shape));
        assertEquals(0, diamond.getPixel(1, 1));
        assertEquals(RED, diamond.getPixel(4, 4));
    }

    @Test
    public void stampCopiesFromThePickedSourceWhereItPaints() {
        StampActivity stamp = start(StampActivity.class, picture(40, 40, RED_BLUE));
        // An UP event picks the source point 5,10 in the red half. The DOWN at 30,10 then paints
        // pixels copied from there.
        stamp.onImageTouch(MotionEvent.ACTION_UP, 5, 10);
        stamp.onImageTouch(MotionEvent.ACTION_DOWN, 30, 10);
        Bitmap result = returned(done(stamp));
        // The copy reaches pixel 32 but not 33 on row 10, and it does not reach row 20.
        assertEquals(RED, result.getPixel(30, 10));
        assertEquals(RED, result.getPixel(32, 10));
        assertEquals(BLUE, result.getPixel(33, 10));
        assertEquals(BLUE, result.getPixel(30, 20));
    }
}
