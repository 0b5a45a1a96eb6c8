/*
 * Feeds small hand-made bitmaps to GlImageUtils and reads pixel alphas back. One test shows that
 * createEdge builds a band outside the mask, either fading or solid, and the other that
 * convertMask moves a grey segmentation level into alpha.
 */
package prilaren.com.pack.effect.dispersion.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlImageUtilsTest {

    @Test
    public void edgeIsTheBandOutsideTheMaskUpToItsWidth() {
        // A 20 × 1 mask whose pixels 0 to 4 are white and the rest transparent.
        Bitmap mask = Bitmap.createBitmap(20, 1, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 5; x++) {
            mask.setPixel(x, 0, Color.WHITE);
        }
        // Width 4: pixel 4 lies inside the mask and stays at 0, the band runs over pixels 5 to 8,
        // fading from 255 outward, and pixel 9 is beyond it.
        Bitmap faded = GlImageUtils.createEdge(mask, 4, 0);
        assertEquals(0, Color.alpha(faded.getPixel(4, 0)));
        assertEquals(255, Color.alpha(faded.getPixel(5, 0)));
        assertTrue(Color.alpha(faded.getPixel(8, 0)) < Color.alpha(faded.getPixel(6, 0)));
        assertEquals(0, Color.alpha(faded.getPixel(9, 0)));
        // With 1 as the third argument, the band keeps full alpha up to its far end at pixel 8.
        Bitmap solid = GlImageUtils.createEdge(mask, 4, 1);
        assertEquals(255, Color.alpha(solid.getPixel(8, 0)));
    }

    @Test
    public void convertMaskPutsTheSegmentationLevelInAlpha() {
        Bitmap seg = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        // A grey of 200 should give alpha 200, and black should give alpha 0.
        seg.setPixel(0, 0, Color.rgb(200, 200, 200));
        seg.setPixel(1, 0, Color.BLACK);
        Bitmap mask = GlImageUtils.convertMask(seg, null);
        assertEquals(200, Color.alpha(mask.getPixel(0, 0)));
        assertEquals(0, Color.alpha(mask.getPixel(1, 0)));
    }
}
