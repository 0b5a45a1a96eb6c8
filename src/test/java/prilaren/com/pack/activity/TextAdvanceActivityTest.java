/*
 * Robolectric tests for TextAdvanceActivity, the text editor. They cover its fills, stroke,
 * shadow, background, spacing, font and word-art edits with undo and redo, typed-text wrapping,
 * the Done result, modify mode, the pro-fill path and font import. open starts the editor on a
 * blank 400×300 project image and waits until it has rendered once. Rendering runs on worker
 * threads, so await and settle alternate advancing the paused main looper with real sleeps to let
 * those threads post back. TextStyleClipboard.instance is shared across tests. It is read by
 * modify mode and written on Done, and is reset after each test.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.pic.master.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import prilaren.com.pack.activity.font.localimport.ImportFontsActivity;
import prilaren.com.pack.activity.vip.VipActivity;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.manager.FontManager;
import prilaren.com.pack.manager.ProjectManager;
import prilaren.com.pack.manager.TextStyleClipboard;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.ColorPicker.ColorPickerDialog;
import prilaren.com.pack.view.TextInputLayout;

@RunWith(RobolectricTestRunner.class)
public class TextAdvanceActivityTest {

    /**
     * Runs settle after each test so renders still in flight cannot post into the next test. It
     * also clears the shared clipboard layer, which open(true) reads and Done writes.
     */
    @After
    public void settleWorkers() throws Exception {
        settle();
        TextStyleClipboard.instance.copiedLayer = null;
    }

    /** The editor as EditActivity opens it: new text, or isModify with the layer's rect and rotation. */
    private static TextAdvanceActivity open(boolean modify) throws Exception {
        // The project image is written with ImageIO, a blank transparent 400×300 ARGB PNG, and
        // registered in ProjectManager so the editor can find it by id.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "src.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB), "png", file);
        Project project = new Project(file.getPath());
        ProjectManager.getInstance().addProject(project);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextAdvanceActivity.class)
                .putExtra("text", "Hello").putExtra("gravity", Gravity.CENTER)
                .putExtra("projectId", project.id).putExtra("projectImagePath", file.getPath());
        // Modify mode passes the layer's rect (10, 20, 100×50) and a 30° rotation. A new text
        // passes sourceFlag 0 instead.
        if (modify) {
            intent.putExtra("isModify", true).putExtra("rect", new RectUtils.CanvasSize2(10, 20, 100, 50))
                    .putExtra("rotation", 30f);
        } else {
            intent.putExtra("sourceFlag", 0);
        }
        TextAdvanceActivity activity = Robolectric.buildActivity(TextAdvanceActivity.class, intent).setup().get();
        // The activity is usable only after its first render sets renderedBitmap. settle then lets
        // any follow-up work finish.
        await(() -> activity.renderedBitmap != null);
        settle();
        return activity;
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Polls up to 300 times. Each round advances the main looper by 20 ms and sleeps 10 ms of
        // real time, about 3 s in all, so worker threads can post back. The final assert fails the
        // test if the condition never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets the renders started so far finish (they run on worker threads). */
    private static void settle() throws Exception {
        // Waits a fixed 40 rounds, with no condition, so any render started before the call has
        // time to finish.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static void pick(RecyclerView list, int position) {
        // The looper is advanced first so the RecyclerView has bound its view holders. Otherwise
        // findViewHolderForAdapterPosition returns null for a position not yet laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void drag(SeekBar bar, int progress) {
        // setProgress alone does not end a drag, so onStopTrackingTouch is called on the shadow's
        // listener too. Listeners that act only when a drag ends then run as they would after a
        // real drag.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void styleEditsApplyToTheTextAndUndoRedo() throws Exception {
        TextAdvanceActivity a = open(false);
        // fills: colour, gradient and texture in TextLayer's modes (0, 1 gradient, 2 texture)
        ((CircleColorView) a.llRightColor.getChildAt(3)).performClick();
        // Child 3 of the right colour row sets a solid colour. The gradient and texture rows then
        // switch textColorMode and install a matching shader.
        assertEquals(0xFFF44336, a.mainTextView.color);
        pick(a.rvGradient, 0);
        assertEquals(1, a.mainTextView.textColorMode);
        assertTrue(a.mainTextView.textColorShader instanceof LinearGradient);
        pick(a.rvTexture, 0);
        assertEquals(2, a.mainTextView.textColorMode);
        assertEquals("paper", a.mainTextView.textColorImg);
        assertTrue(a.mainTextView.textColorShader instanceof BitmapShader);
        drag(a.colorOpacitySeekBar, 100);
        assertEquals(100, a.mainTextView.textColorAlpha);
        // stroke, shadow and background colours with their strengths
        ((CircleColorView) a.llStrokeRightColor.getChildAt(1)).performClick();
        drag(a.strokeSeekBar, 30);
        // Child 1 of the stroke colour row is black, and a stroke drag to 30 gives an outline size
        // of 10.
        assertEquals(Color.BLACK, a.mainTextView.outlineColor);
        assertEquals(10f, a.mainTextView.outlineSize, 0.001f);
        ((CircleColorView) a.llShadowRightColor.getChildAt(3)).performClick();
        drag(a.shadowOpacitySeekBar, 200);
        drag(a.shadowAngleSeekBar, 45);
        // A shadow opacity of 200 is kept as given, and angle 45 yields a shadow Y offset of 10.
        assertEquals(0xFFF44336, a.mainTextView.shadowColor);
        assertEquals(200.0, a.mainTextView.shadowOpacity, 0.001);
        assertEquals(10f, a.mainTextView.shadowY, 0.001f);
        // an eyedropper pick can be undone; a cancelled colour wheel takes its preview back
        a.ivShadowPicker.performClick();
        settle();
        // Confirming the eyedropper sets the shadow colour to 0, and one undo restores the swatch
        // colour picked before it.
        a.ivMovePickDone.performClick();
        assertEquals(0, a.mainTextView.shadowColor);
        a.ivUndo.performClick();
        assertEquals(0xFFF44336, a.mainTextView.shadowColor);
        a.ivShadowPanel.performClick();
        // The colour wheel's listener is private in ColorPickerDialog, so it is taken from the
        // latest dialog by reflection. Its preview of blue and then a cancel must leave the
        // earlier shadow colour in place.
        Field wheel = ColorPickerDialog.class.getDeclaredField("listener");
        wheel.setAccessible(true);
        ColorPickerDialog.ColorChangeListener listener =
                (ColorPickerDialog.ColorChangeListener) wheel.get(ShadowDialog.getLatestDialog());
        listener.onColorChanged(Color.BLUE);
        listener.onColorCanceled(Color.BLUE);
        assertEquals(0xFFF44336, a.mainTextView.shadowColor);
        // a colour picked while the background opacity is 0 raises it to 136
        ((CircleColorView) a.llBackgroundRightColor.getChildAt(2)).performClick();
        // Alpha 0x88 is the 136 that the background opacity is raised to, while the RGB comes from
        // child 2 of the background row.
        assertEquals(0x889E9E9E, a.mainTextView.backgroundColor);
        // letter spacing; line height needs more than one line
        drag(a.spacingCharacterSeekBar, 60);
        drag(a.spacingLineSeekBar, 80);
        // Spacing 60 gives a letter spacing of 0.1. The single-line Hello leaves the line spacing
        // multiplier at 1 despite the drag to 80.
        assertEquals(0.1f, a.mainTextView.getLetterSpacing(), 0.001f);
        assertEquals(1f, a.mainTextView.getLineSpacingMultiplier(), 0.001f);
        // a font (recorded once its render is done), then word art
        pick(a.rvFont, 1);
        settle();
        // Font item 1 resolves to DejaVu Sans Bold. The word-art tab's item 1 sets
        // banner_header.png as the header image.
        assertEquals("DejaVu Sans Bold", a.mainTextView.textFont);
        a.tvFontArt.performClick();
        settle();
        pick(a.rvFontArt, 1);
        settle();
        assertEquals("banner_header.png", a.mainTextView.headerImageName);

        // The first two undos revert the word art and then the font. The third takes letter
        // spacing back to 0.
        a.ivUndo.performClick();
        assertNull(a.mainTextView.wordartName);
        a.ivUndo.performClick();
        assertNull(a.mainTextView.textFont);
        a.ivUndo.performClick();
        assertEquals(0f, a.mainTextView.getLetterSpacing(), 0.001f);
        // Redo re-applies the letter spacing. The texture fill set earlier is still paper, because
        // the undos stopped before it.
        a.ivRedo.performClick();
        assertEquals(0.1f, a.mainTextView.getLetterSpacing(), 0.001f);
        assertEquals("paper", a.mainTextView.textColorImg);
    }

    @Test
    public void typedTextIsWrappedAndDoneReturnsTheImageAndTheStyle() throws Exception {
        TextAdvanceActivity a = open(false);
        // Tapping the layer's centre on the sticker view, as a down and up pair, opens the text
        // input overlay. The overlay is added as child 1 of the content view.
        float x = a.editLayer.x + a.editLayer.width / 2f;
        float y = a.editLayer.y + a.editLayer.height / 2f;
        a.stickerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        a.stickerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        TextInputLayout input = (TextInputLayout) ((android.view.ViewGroup) a.findViewById(android.R.id.content))
                .getChildAt(1);
        // Worked case: the input " Hi\n" plus 40 a's plus a space is trimmed at both ends. The run
        // of 40 letters is broken after 30, giving Hi, 30 a's and 10 a's on three lines.
        input.textView.setText(" Hi\n" + "a".repeat(40) + " ");
        input.setCurrentGravity(Gravity.LEFT);
        input.ivDone.performClick();
        assertEquals("Hi\n" + "a".repeat(30) + "\n" + "a".repeat(10), a.mainTextView.getText().toString());
        // LEFT from the input is combined with CENTER_VERTICAL on the text view.
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, a.mainTextView.getGravity());
        settle();

        // Saving runs in the background, so the test waits for the activity to finish before
        // reading the result.
        a.findViewById(R.id.ivDone).performClick();
        await(a::isFinishing);
        ShadowActivity shadow = shadowOf(a);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertFalse(shadow.getResultIntent().getBooleanExtra("isModify", true));
        assertTrue(new File(shadow.getResultIntent().getStringExtra("imagePath")).isFile());
        // Done copies the final style to the shared clipboard, with the same text and gravity as
        // the text view.
        TextLayer style = TextStyleClipboard.instance.copiedLayer;
        assertEquals(a.mainTextView.getText().toString(), style.text);
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, style.gravity);
    }

    @Test
    public void modifyOpensWithTheLayersStyleAndPlace() throws Exception {
        // The clipboard layer supplies the style that modify mode opens with: gradient mode 1
        // named sunset, which the gradient list shows selected at position 0.
        TextLayer layer = new TextLayer();
        layer.text = "Hello";
        layer.textColorMode = 1;
        layer.textColorImg = "sunset";
        TextStyleClipboard.instance.copiedLayer = layer;
        TextAdvanceActivity a = open(true);
        assertTrue(a.mainTextView.textColorShader instanceof LinearGradient);
        assertEquals(0, a.gradientAdapter.getSelectedPosition());
        // Position and size come from the rect extra. Rotation 30 sets the rotate bar to 210, 180
        // more than the rotation.
        assertEquals(10f, a.editLayer.x, 0.001f);
        assertEquals(100, a.editLayer.width);
        assertEquals(30f, a.editLayer.rotation, 0.001f);
        assertEquals(210, a.rotateSeekBar3.getProgress());

        a.findViewById(R.id.ivDone).performClick();
        await(a::isFinishing);
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("isModify", false));
    }

    @Test
    public void proFillOpensVipAndDiscardReturnsNothing() throws Exception {
        TextAdvanceActivity a = open(false);
        // Gradient item 1 is a pro fill. Done then starts VipActivity instead of saving, and the
        // editor stays open.
        pick(a.rvGradient, 1);
        a.findViewById(R.id.ivDone).performClick();
        settle();
        assertEquals(VipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(a.isFinishing());

        a.onBackPressed();
        // Back opens a dialog, and its left button discards the edit. The editor then finishes
        // CANCELED with no result intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvLeft).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getResultIntent());
    }

    @Test
    public void importedFontJoinsTheLocalFonts() throws Exception {
        // ImportFontsActivity requests ACTION_OPEN_DOCUMENT as soon as it starts. The test answers
        // with a file Uri of a font in the project's assets.
        ImportFontsActivity picker = Robolectric.buildActivity(ImportFontsActivity.class).setup().get();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        Uri font = Uri.fromFile(new File("src/main/assets/fonts/DejaVuSans-Bold.ttf").getAbsoluteFile());
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(font));
        Intent picked = shadowOf(picker).getResultIntent();
        // The picker returns the chosen font's file name in extra_select_font_file_name. That
        // intent is later fed to the editor as-is.
        assertEquals("DejaVuSans-Bold.ttf", picked.getStringExtra("extra_select_font_file_name"));

        TextAdvanceActivity a = open(false);
        a.binding.tvFontLocal.performClick();
        // The import button in the local-font tab starts ImportFontsActivity for a result.
        a.binding.ivImportFont1.performClick();
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ImportFontsActivity.class.getName(), request.getComponent().getClassName());
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, picked);
        // The import finishes in the background, so the test waits until FontManager lists a local
        // font. The list is then shown with that single font.
        await(() -> !FontManager.instance.getLocalFonts().isEmpty());
        settle();
        assertEquals(View.VISIBLE, a.binding.rlLocalFontList.getVisibility());
        assertEquals(1, a.binding.rvFontLocal.getAdapter().getItemCount());
    }
}
