/*
 * Robolectric tests that feed a small generated PNG through two image editor activities and check
 * single pixels of the bitmap they produce. The png helper maps each (x, y) to an ARGB int. The
 * test image goes to the activity through imageExtras and start, done is called with a count, and
 * picture reads the output back as a Bitmap.
 */
package prilaren.com.pack.activity.neon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static prilaren.com.pack.activity.SubEditorsTest.done;
import static prilaren.com.pack.activity.SubEditorsTest.imageExtras;
import static prilaren.com.pack.activity.SubEditorsTest.picture;
import static prilaren.com.pack.activity.SubEditorsTest.png;
import static prilaren.com.pack.activity.SubEditorsTest.start;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NeonEditorsTest {

    @Test
    public void neonGlowsAlongTheShapesEdge() throws Exception {
        // An opaque red 8 by 8 square covers x and y in [6, 14) on a transparent 20 by 20 image.
        String in = png(20, 20, (x, y) -> x >= 6 && x < 14 && y >= 6 && y < 14 ? 0xFFFF0000 : 0);
        Bitmap out = picture(done(start(NeonActivity.class, imageExtras(in)), 3));
        int glow = out.getPixel(5, 10);
        // Pixel (5, 10) is one column left of the square. Alpha comes from the unsigned shift (0
        // to 255), so the glow must be partly visible, have blue above 200 and have no red at all.
        assertTrue(glow >>> 24 > 0 && (glow & 0xFF) > 200 && (glow >> 16 & 0xFF) == 0);
        assertEquals(0, out.getPixel(0, 0));
        assertEquals(0xFFFF0000, out.getPixel(10, 10));
    }

    @Test
    public void dongganDrawsAMotionTrailBesideTheSubject() throws Exception {
        // Only column x = 10 is opaque red in a 20 by 5 image.
        String in = png(20, 5, (x, y) -> x == 10 ? 0xFFFF0000 : 0);
        Bitmap out = picture(done(start(DongganActivity.class, imageExtras(in)), 4));
        // Three pixels right of the subject must have some alpha, the subject pixel must be less
        // than fully opaque, and the far-left edge must stay fully transparent.
        assertTrue(out.getPixel(13, 2) >>> 24 > 0);
        assertTrue(out.getPixel(10, 2) >>> 24 < 255);
        assertEquals(0, out.getPixel(0, 2));
    }
}
