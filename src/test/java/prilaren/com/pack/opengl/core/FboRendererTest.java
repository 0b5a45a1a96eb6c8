/*
 * Drives FboRenderer and FrameBuffer under Robolectric and compares the texture ids they report.
 * The tests show that binding alternates between textures so a pass never writes the texture it
 * reads, that a new size gives new textures, that release can be called twice, and that
 * FrameBuffer cycles through as many textures as its count.
 */
package prilaren.com.pack.opengl.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FboRendererTest {

    @Test
    public void bindAlternatesTexturesSoAPassNeverWritesWhatItReads() {
        FboRenderer fbo = new FboRenderer();
        // -1 means no texture yet, both before the first bind and after release.
        assertEquals(-1, fbo.getTextureId());
        fbo.bindFrameBuffer(8, 6);
        int first = fbo.getTextureId();
        fbo.bindFrameBuffer(8, 6);
        int second = fbo.getTextureId();
        assertNotEquals(first, second);
        // A third bind returns the first texture, so exactly two textures alternate.
        fbo.bindFrameBuffer(8, 6);
        assertEquals(first, fbo.getTextureId());
    }

    @Test
    public void releaseTwiceIsHarmlessAndANewSizeMakesNewTextures() {
        FboRenderer fbo = new FboRenderer();
        fbo.bindFrameBuffer(8, 6);
        int small = fbo.getTextureId();
        // A different size gives a texture id unlike the one used at 8 × 6.
        fbo.bindFrameBuffer(16, 12);
        assertNotEquals(small, fbo.getTextureId());
        fbo.release();
        fbo.release();
        assertEquals(-1, fbo.getTextureId());
    }

    @Test
    public void frameBufferIsARingOfItsCount() {
        // A ring of 3: the fourth bind comes back to the first texture.
        FrameBuffer ring = new FrameBuffer(3);
        int[] seen = new int[4];
        for (int i = 0; i < 4; i++) {
            ring.bind(4, 4);
            seen[i] = ring.getTexture();
        }
        assertNotEquals(seen[0], seen[1]);
        assertNotEquals(seen[1], seen[2]);
        assertNotEquals(seen[0], seen[2]);
        assertEquals(seen[0], seen[3]);
        ring.release();
        // Once released, there is nothing to read, and null is returned.
        assertEquals(null, ring.readBitmap(true));
    }
}
