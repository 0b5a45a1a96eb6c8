/*
 * Checks that TangentBilateralFilter creates its GL program lazily. programId stays 0 after the
 * size and sigma are set, becomes positive on the first draw, and is reset to 0 by release().
 */
package lib.gl.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import image.filter.artstyle.TangentBilateralFilter;
import prilaren.com.pack.video.gpuimage.GlBuffers;

@RunWith(RobolectricTestRunner.class)
public class GlFilterBaseTest {

    @Test
    public void tangentFilterBuildsItsProgramFromTheAssetOnFirstDrawAndReleasesIt() {
        TangentBilateralFilter filter = new TangentBilateralFilter();
        filter.setSize(64, 48);
        filter.setSigmaRange(0.2f);
        assertEquals(0, filter.programId);
        filter.draw(1, -1, GlBuffers.VERTEX_BUFFER, GlBuffers.TEXTURE_BUFFER);
        assertTrue(filter.programId > 0);
        filter.release();
        assertEquals(0, filter.programId);
    }
}
