/*
 * Robolectric tests for the single-purpose image editors: blur, feather, fill, background, frame,
 * colour splash, crop, brushes and new project. The shared static helpers write a generated PNG to
 * the cache directory and start the editor with imagePath and projectId extras. done then sets the
 * SeekBar and presses Done, and picture decodes the imagePath the editor hands back. Each test
 * checks chosen pixels of that output, or the extras returned with it, against the colours it
 * painted into the input.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.pic.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import prilaren.com.pack.bean.Frame;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.manager.ProjectManager;
import prilaren.com.pack.utils.RectUtils;

@RunWith(RobolectricTestRunner.class)
public class SubEditorsTest {

    /** A PNG of width x height whose pixel (x, y) is color.at(x, y). */
    public static String png(int width, int height, PixelAt color) throws Exception {
        // The bitmap is filled pixel by pixel from the callback and written as a PNG at quality
        // 100 into a temp file in the app's cache directory. Its path is the return value.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                bitmap.setPixel(x, y, color.at(x, y));
            }
        }
        File file = File.createTempFile("picture", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    public interface PixelAt {
        int at(int x, int y);
    }

    /**
     * Builds the activity through create, start and resume, so its views and listeners exist
     * before the test clicks anything.
     */
    public static Activity start(Class<? extends Activity> type, Intent extras) {
        return Robolectric.buildActivity(type, extras).setup().get();
    }

    /** Sets the SeekBar, presses Done and returns the result, which must be OK. */
    public static Intent done(Activity activity, int progress) {
        // Some editors have no seekBar in their layout. For them the progress argument is ignored
        // and only Done is pressed.
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
        activity.findViewById(R.id.btnDone).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Both a finishing activity and RESULT_OK are asserted, so a cancel or an early return
        // fails here and not at a later null result.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    public static Bitmap picture(Intent result) {
        return BitmapFactory.decodeFile(result.getStringExtra("imagePath"));
    }

    /**
     * Sends only ACTION_DOWN at the view's centre, taken from its current width and height. This
     * is a single tap point, not a stroke.
     */
    static void touchCentre(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    public static Intent imageExtras(String path) {
        // Every editor started through this helper gets project id 7.
        return new Intent().putExtra("imagePath", path).putExtra("projectId", 7L);
    }

    @Test
    public void blurMixesNeighbouringColours() throws Exception {
        // The picture is 20×10, red for x below 10 and blue from x = 10. Pixel (9, 5) sits on the
        // seam, so after a blur at progress 2 it holds both red and blue, while (0, 5), far from
        // the seam, stays pure red.
        String in = png(20, 10, (x, y) -> x < 10 ? 0xFFFF0000 : 0xFF0000FF);
        Bitmap out = picture(done(start(BlurActivity.class, imageExtras(in)), 2));
        int edge = out.getPixel(9, 5);
        assertTrue(((edge >> 16) & 0xFF) > 0 && (edge & 0xFF) > 0);
        assertEquals(0xFFFF0000, out.getPixel(0, 5));
    }

    @Test
    public void cancelReturnsCanceled() throws Exception {
        // The input is a fully transparent 4×4 picture. Cancel must finish with RESULT_CANCELED.
        Activity activity = start(BlurActivity.class, imageExtras(png(4, 4, (x, y) -> 0)));
        activity.findViewById(R.id.btnCancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void featherFadesTheEdgesOnly() throws Exception {
        // On a uniform opaque red 20×20 picture, feather at 4 lowers the corner's alpha below 128
        // but keeps its RGB red. The centre pixel (10, 10) stays fully opaque red.
        String in = png(20, 20, (x, y) -> 0xFFFF0000);
        Bitmap out = picture(done(start(FeatherActivity.class, imageExtras(in)), 4));
        assertTrue(out.getPixel(0, 0) >>> 24 < 128);
        assertEquals(0xFF0000, out.getPixel(0, 0) & 0xFFFFFF);
        assertEquals(0xFFFF0000, out.getPixel(10, 10));
    }

    @Test
    public void fillColoursTheTransparentPartAndNamesTheFill() throws Exception {
        // The left half, x below 5, is transparent and the right half is opaque blue. At progress
        // 120 the transparent pixel (0, 0) becomes opaque green and the opaque pixel (9, 0) keeps
        // its blue, and the result names the fill color.
        String in = png(10, 10, (x, y) -> x < 5 ? 0 : 0xFF0000FF);
        Intent result = done(start(FillActivity.class, imageExtras(in)), 120);
        assertEquals("color", result.getStringExtra("fillUseName"));
        assertEquals(0xFF00FF00, picture(result).getPixel(0, 0));
        assertEquals(0xFF0000FF, picture(result).getPixel(9, 0));
    }

    @Test
    public void backgroundIsAnOpaqueBlurAndTheScaleComesBack() throws Exception {
        String in = png(20, 20, (x, y) -> x < 10 ? 0 : 0xFFFF0000);
        // No projectId is passed here, only imagePath. Progress 10 must come back as scale 0.6.
        Intent result = done(start(BackgroundActivity.class, new Intent().putExtra("imagePath", in)), 10);
        assertEquals(0.6f, result.getFloatExtra("scale", 1f), 1e-6);
        Bitmap out = picture(result);
        int[] pixels = new int[400];
        out.getPixels(pixels, 0, 20, 0, 0, 20, 20);
        // All 400 output pixels must be fully opaque, even where the input was transparent.
        assertTrue(Arrays.stream(pixels).allMatch(c -> c >>> 24 == 255));
        // Neither input colour, transparent or red, has any green. A green channel strictly
        // between 0 and 255 at (9, 10), beside the seam, shows the output is a blended colour and
        // not a copy of either side.
        int green = (out.getPixel(9, 10) >> 8) & 0xFF;
        assertTrue(green > 0 && green < 255);
    }

    @Test
    public void frameDrawsABorderOfTheRectAndReturnsTheFrame() {
        // Worked case: rect at (5, 6) of size 30×20 and a thickness of 4 from the SeekBar. The
        // output is as wide as the rect, 30. Pixels 0..3 from the edge are the opaque white
        // border, so (3, 3) is white and (4, 4) is already the transparent inside.
        Intent extras = new Intent().putExtra("projectId", 7L).putExtra("projectImagePath", "/p.png")
                .putExtra("rect", new RectUtils.CanvasSize2(5, 6, 30, 20)).putExtra("fitCanvas", true);
        Intent result = done(start(FrameActivity.class, extras), 4);
        Frame frame = (Frame) result.getSerializableExtra("frame");
        assertEquals(4, frame.thickness);
        assertEquals(100, frame.opacity);
        assertTrue(frame.fitCanvas);
        assertEquals(5f, ((RectUtils.CanvasSize2) result.getSerializableExtra("rect")).x, 0f);
        Bitmap out = picture(result);
        assertEquals(30, out.getWidth());
        assertEquals(0xFFFFFFFF, out.getPixel(3, 3));
        assertEquals(0, out.getPixel(4, 4));
    }

    @Test
    public void colorSplashGreysAllButWhereItIsPainted() throws Exception {
        String in = png(10, 10, (x, y) -> 0xFFFF0000);
        // interactiveId 0 is passed with the image. The touch on ivImage marks where colour is
        // kept.
        Activity activity = start(ColorSplashActivity.class, imageExtras(in).putExtra("interactiveId", 0));
        touchCentre(activity.findViewById(R.id.ivImage));
        Bitmap out = picture(done(activity, 30));
        // The touched centre keeps its red, while the untouched corner (0, 0) becomes a grey with
        // equal channels.
        assertEquals(0xFFFF0000, out.getPixel(5, 5));
        assertEquals(0xFF4C4C4C, out.getPixel(0, 0));
    }

    @Test
    public void cropCutsTheWindowAndReturnsItAsFractions() throws Exception {
        // Each pixel stores its own coordinates: x in the green byte and y in the blue byte. The
        // output's top-left pixel therefore shows which source pixel the crop started at.
        String in = png(50, 40, (x, y) -> 0xFF000000 | x << 8 | y);
        // imageWidth and imageHeight are twice the file's 50×40 size. The returned cropRect is in
        // fractions, so it is checked against the file's own size.
        Intent extras = new Intent().putExtra("imagePath", in).putExtra("imageWidth", 100).putExtra("imageHeight", 80);
        Intent result = done(start(CropActivity.class, extras), 0);
        RectUtils.CanvasSize2 rect = (RectUtils.CanvasSize2) result.getSerializableExtra("cropRect");
        Bitmap out = picture(result);
        assertTrue(out.getWidth() < 50);
        // Example: a cropRect x of 0.2 means the crop starts at column round(0.2 × 50) = 10, so
        // pixel (0, 0) must hold 10 in its green byte. The crop width times 50 must equal the
        // output width.
        assertEquals(out.getWidth(), rect.width * 50, 0.01f);
        assertEquals(0xFF000000 | Math.round(rect.x * 50) << 8 | Math.round(rect.y * 40), out.getPixel(0, 0));
    }

    @Test
    public void brushesPaintDotsAndReturnThePaintedPart() {
        // The brushes editor works on a registered 40×30 project and not on an image path, so the
        // project is added to ProjectManager first.
        Project project = new Project(40, 30);
        ProjectManager.getInstance().addProject(project);
        Activity activity = start(BrushesActivity.class, new Intent().putExtra("projectId", project.id));
        // Touching the centre of the view puts a dot at about (20, 15).
        touchCentre(activity.findViewById(R.id.ivImage));
        Intent result = done(activity, 10);
        // A new stroke is not a modification, and brush id 1 is the only brush recorded.
        assertFalse(result.getBooleanExtra("isModify", true));
        assertEquals(Arrays.asList(1), result.getIntegerArrayListExtra("brushIds"));
        RectUtils.CanvasSize2 rect = (RectUtils.CanvasSize2) result.getSerializableExtra("rect");
        // The returned rect covers just the painted part: x 19 and width 3, so the dot spans x
        // 19..21 around the touch at 20. Pixel (1, 1) of the returned image is the dot's middle in
        // the brush colour.
        assertEquals(19f, rect.x, 0f);
        assertEquals(3f, rect.width, 0f);
        assertEquals(0xFFFFEB3B, picture(result).getPixel(1, 1));
    }

    @Test
    public void newProjectReturnsACopyOfThePickedPicture() throws Exception {
        Activity activity = start(NewProjectActivity.class, new Intent().putExtra("projectId", 7L));
        // On start the activity asks for a picture with ACTION_GET_CONTENT. The test answers that
        // request itself.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        Uri uri = Uri.parse("content://media/external/images/media/3");
        // A 6×4 PNG is served for a content Uri through the shadow content resolver, and that Uri
        // is returned as the picked result.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes.toByteArray()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The editor finishes with RESULT_OK, and its imagePath holds a decodable copy that is 6
        // wide.
        assertEquals(6, picture(shadowOf(activity).getResultIntent()).getWidth());
    }
}
