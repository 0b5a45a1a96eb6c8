/*
 * Runs a VideoPlayer on a VideoTextureView while GLES20 is shadowed by RecordingGles, which hands
 * out ids and records each glDrawArrays as a Draw. Each Draw holds the texture on unit 0, the MVP
 * matrix set since the last draw, the opacity uniform and the blend source. The frame helper waits
 * until the queued GL work is done, clears the record, runs one change and waits for the next
 * frame callback. The tests then check which textures were drawn, in what order, where and how,
 * for layer visibility, selection, release, merge, effect passes and filter and adjust passes.
 */
package prilaren.com.pack.video.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import artstyle.core.effect.ArtEffect;
import artstyle.model.ArtImageSize;
import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.Blend;
import prilaren.com.pack.bean.Effect;
import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.adjust.Adjust;
import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.video.gpuimage.BlendMode;
import prilaren.com.pack.video.gpuimage.GpuFilter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoPlayerTest.RecordingGles.class)
public class VideoPlayerTest {

    /** Each draw: the texture on unit 0, the placement matrix (null for an effect pass) and opacity. */
    static class Draw {
        /**
         * Texture bound to unit 0 when the draw was issued.
         */
        int texture;
        /**
         * Null when no MVP matrix was set since the previous draw, which marks an offscreen pass.
         */
        float[] mvp;
        float opacity;
        /**
         * Source factor from the last glBlendFunc call.
         */
        int blendSource;
    }

    /** GLES20 that hands out ids and records the draws. */
    @Implements(GLES20.class)
    public static class RecordingGles {
        /**
         * Draws and uniforms are written on the thread that runs the view's queued events while
         * the test thread reads them, hence the copy-on-write lists.
         */
        static final List<Draw> draws = new CopyOnWriteArrayList<>();
        static final List<String> uniforms = new CopyOnWriteArrayList<>();
        /**
         * One counter serves textures, framebuffers, shaders and programs, so no two ids are ever
         * equal and comparing texture ids is meaningful.
         */
        static int ids;
        /**
         * Texture unit, 0-based, from the last glActiveTexture call.
         */
        static int unit;
        static int texture0;
        static float[] mvp;
        static float opacity;
        static int blendSource;

        @Implementation
        protected static void glGenTextures(int n, int[] out, int offset) {
            for (int i = 0; i < n; i++) {
                out[offset + i] = ++ids;
            }
        }

        @Implementation
        protected static void glGenFramebuffers(int n, int[] out, int offset) {
            glGenTextures(n, out, offset);
        }

        @Implementation
        protected static int glCreateShader(int type) {
            return ++ids;
        }

        @Implementation
        protected static int glCreateProgram() {
            return ++ids;
        }

        @Implementation
        protected static void glGetShaderiv(int shader, int name, int[] out, int offset) {
            // Reporting 1 (GL_TRUE) for every query makes each compile and link status check pass.
            out[offset] = 1;
        }

        @Implementation
        protected static void glGetProgramiv(int program, int name, int[] out, int offset) {
            out[offset] = 1;
        }

        @Implementation
        protected static void glActiveTexture(int texture) {
            // GL_TEXTURE0 + n becomes n.
            unit = texture - GLES20.GL_TEXTURE0;
        }

        @Implementation
        protected static void glBindTexture(int target, int texture) {
            // Only unit 0 is tracked, because the drawn layer or pass input is read from there.
            if (unit == 0) {
                texture0 = texture;
            }
        }

        @Implementation
        protected static int glGetUniformLocation(int program, String name) {
            // The location is the index of the name in uniforms, added on first request, so the
            // value setters below can tell which uniform they are setting.
            if (!uniforms.contains(name)) {
                uniforms.add(name);
            }
            return uniforms.indexOf(name);
        }

        @Implementation
        protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
            if (uniforms.get(location).equals("uMVPMatrix")) {
                // A copy, so a later change to the caller's array does not alter what was
                // recorded.
                mvp = value.clone();
            }
        }

        @Implementation
        protected static void glUniform1f(int location, float value) {
            if (uniforms.get(location).equals("opacity")) {
                opacity = value;
            }
        }

        @Implementation
        protected static void glBlendFunc(int source, int destination) {
            blendSource = source;
        }

        @Implementation
        protected static void glDrawArrays(int mode, int first, int count) {
            Draw draw = new Draw();
            draw.texture = texture0;
            draw.mvp = mvp;
            draw.opacity = opacity;
            draw.blendSource = blendSource;
            draws.add(draw);
            // The matrix is reset after each draw, so a draw with no new matrix records null.
            // Opacity and blend source are not reset and carry over to later draws.
            mvp = null;
        }
    }

    private VideoTextureView view;
    private VideoPlayer player;
    private Project project;

    @Before
    public void setUp() throws Exception {
        // The recording state is static, so it is cleared before each test.
        RecordingGles.draws.clear();
        RecordingGles.mvp = null;
        view = new VideoTextureView(RuntimeEnvironment.getApplication());
        player = new VideoPlayer(new VideoSegment(0), view);
        project = new Project();
        project.id = 7;
        project.layers = new ArrayList<>();
        player.setProject(project);
        // A 100 × 200 canvas, on which all placement checks below are based.
        player.setViewport(new RectUtils.CanvasSize2(0, 0, 100, 200));
        drain();
    }

    @After
    public void tearDown() {
        // Releases the view's GL resources after each test.
        view.release();
    }

    private Layer addLayer(float x, float y, int w, int h) throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "layer.png");
        // A 4 × 4 transparent PNG. Every call rewrites the same file, yet each layer gets its own
        // texture.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", png);
        Layer layer = new ImageLayer(project.id, png.getPath());
        layer.x = x;
        layer.y = y;
        layer.width = w;
        layer.height = h;
        project.layers.add(layer);
        return layer;
    }

    /** Waits until the GL work queued so far has run. */
    private void drain() throws Exception {
        CountDownLatch idle = new CountDownLatch(1);
        // Events run in the order queued, so when this countdown runs, all earlier GL work has
        // finished. The 5 s limit fails the test instead of letting it hang.
        view.queueEvent(idle::countDown);
        assertTrue(idle.await(5, TimeUnit.SECONDS));
    }

    /** Lets queued GL work finish, then runs change and returns the draws of the one frame it asks for. */
    private List<Draw> frame(Runnable change) throws Exception {
        drain();
        // Clearing after drain drops draws from earlier frames, and the listener is set before
        // change so the frame it asks for is not missed.
        RecordingGles.draws.clear();
        CountDownLatch drawn = new CountDownLatch(1);
        player.setFrameListener(new VideoTextureView.FrameListener() {
            @Override
            public void onDrawFrame(SurfaceTexture surfaceTexture) {
                drawn.countDown();
            }
        });
        change.run();
        assertTrue(drawn.await(5, TimeUnit.SECONDS));
        // A copy, so later clearing does not empty the list that was returned.
        return new ArrayList<>(RecordingGles.draws);
    }

    private List<Integer> textures(List<Draw> draws) {
        List<Integer> textures = new ArrayList<>();
        for (Draw draw : draws) {
            textures.add(draw.texture);
        }
        return textures;
    }

    /** Where the placement puts a corner of the unit quad, in GL's -1..1. */
    private static float[] at(float[] m, float x, float y) {
        // Applies a column-major 4 × 4 matrix to (x, y, 0, 1) and keeps x and y, ignoring w. An
        // identity matrix maps (-1, -1) to (-1, -1).
        return new float[]{m[0] * x + m[4] * y + m[12], m[1] * x + m[5] * y + m[13]};
    }

    @Test
    public void shownLayersAreDrawnBottomFirstAtTheirPlaceOpacityBlendAndFlip() throws Exception {
        Layer bottom = addLayer(0, 0, 100, 200);
        // Hidden, so it must not appear in the draws.
        addLayer(0, 0, 10, 10).isHide = true;
        Layer top = addLayer(10, 20, 40, 60);
        top.isHFlip = true;
        top.rotation = 90;
        top.opacityPercent = 0.5f;
        top.blend = new Blend(2, "Multiply", BlendMode.MULTIPLY, "Multiply.png", 0);

        List<Draw> draws = frame(player::requestRender);
        // Bottom first, hidden layer skipped. textureId is set once the layer has been uploaded.
        assertEquals(List.of(bottom.textureId, top.textureId), textures(draws));
        assertNotEquals(-1, bottom.textureId);
        // A full-canvas layer maps quad corner (-1, -1) to GL (-1, 1), so the quad's (-1, -1) is
        // the picture's top-left and y is flipped.
        assertArrayEquals(new float[]{-1f, 1f}, at(draws.get(0).mvp, -1, -1), 1e-5f);
        assertArrayEquals(new float[]{1f, -1f}, at(draws.get(0).mvp, 1, 1), 1e-5f);
        // Centre (30, 50) of 100 x 200; the picture's top-left, mirrored then turned a quarter
        // clockwise, lands at canvas (60, 70).
        assertArrayEquals(new float[]{-0.4f, 0.5f}, at(draws.get(1).mvp, 0, 0), 1e-5f);
        // Canvas to GL here is x / 50 − 1 and 1 − y / 100, so (60, 70) becomes (0.2, 0.3) and the
        // centre (30, 50) becomes (-0.4, 0.5).
        assertArrayEquals(new float[]{0.2f, 0.3f}, at(draws.get(1).mvp, -1, -1), 1e-5f);
        assertEquals(0.5f, draws.get(1).opacity, 0f);
        // A normal layer blends with source GL_ONE, while Multiply uses GL_DST_COLOR, which
        // multiplies by what is already drawn.
        assertEquals(GLES20.GL_ONE, draws.get(0).blendSource);
        assertEquals(GLES20.GL_DST_COLOR, draws.get(1).blendSource);
    }

    @Test
    public void eyeEditorAndMergeChooseTheLayersAndTheEditedOneIsReleased() throws Exception {
        Layer bottom = addLayer(0, 0, 100, 200);
        Layer top = addLayer(10, 20, 40, 60);
        // The first frame uploads both layers, so their textureId values are set before the checks
        // below.
        frame(player::requestRender);

        player.setSelectedLayer(top);
        // With a layer selected, only that layer is drawn.
        assertEquals(List.of(top.textureId), textures(frame(player::requestRender)));

        player.setSelectedLayer(null);
        // Releasing a layer frees its texture (textureId -1) and leaves it out of the frame.
        player.releaseLayer(bottom);
        assertEquals(List.of(top.textureId), textures(frame(player::requestRender)));
        assertEquals(-1, bottom.textureId);

        // resume uploads the released layer again with a new texture, and both layers are drawn
        // once more.
        player.resume();
        List<Integer> shown = textures(frame(player::requestRender));
        assertNotEquals(-1, bottom.textureId);
        assertEquals(List.of(bottom.textureId, top.textureId), shown);

        // A merge's layers are drawn alone for one frame only.
        assertEquals(List.of(bottom.textureId), textures(frame(() -> player.prepareLayers(List.of(bottom)))));
        // The next ordinary frame draws both layers again.
        assertEquals(List.of(bottom.textureId, top.textureId), textures(frame(player::requestRender)));
    }

    @Test
    public void effectsRunOnceIntoAKeptTextureUntilTheLayerChanges() throws Exception {
        Layer layer = addLayer(0, 0, 100, 200);
        ArtImageSize size = new ArtImageSize();
        size.outputWidth = 4;
        size.outputHeight = 4;
        // Output size 4 × 4 for the art effect, which reads the layer's image path.
        ArtEffect effect = new ArtEffect(size, layer.getImagePath(project.id));
        layer.artStyle = new ArtStyle();
        layer.artStyle.artEffect = effect;
        layer.glitch = new Effect();
        layer.glitch.filter = new GpuFilter();

        // The first frame runs the pending effect and clears its dirtyFlag. It makes two draws: an
        // offscreen pass sampling the art effect's texture with no MVP, then the placed draw of a
        // third texture that is neither the layer's nor the effect's.
        List<Draw> draws = frame(player::requestRender);
        assertEquals(0, effect.dirtyFlag);
        assertEquals(2, draws.size());
        assertEquals(effect.textureId, draws.get(0).texture);
        assertNull(draws.get(0).mvp);
        int result = draws.get(1).texture;
        assertTrue(result != layer.textureId && result != effect.textureId);

        // Unchanged, the next frame draws only the kept result, without running the pass again.
        assertEquals(List.of(result), textures(frame(player::requestRender)));
        // Marking the texture changed makes the pass run again, so there are two draws.
        layer.isChangeTexture = true;
        assertEquals(2, frame(player::requestRender).size());

        // With the adjust display off, the pass is skipped and the art effect's texture is drawn
        // directly.
        player.setLayerAdjustVisible(false);
        layer.isChangeTexture = true;
        assertEquals(List.of(effect.textureId), textures(frame(player::requestRender)));

        // A compare layer shows the original layer texture, without the effects.
        player.setCompareLayer(layer);
        assertEquals(List.of(layer.textureId), textures(frame(player::requestRender)));
    }

    @Test
    public void theFilterThatAppliesAndANonNeutralAdjustEachAddAPassUntilHidden() throws Exception {
        Layer layer = addLayer(0, 0, 100, 200);
        Filter retro = new Filter();
        retro.id = 1;
        retro.lutImage = "retro1.png";
        layer.filter = retro;
        layer.adjust = new Adjust();
        // the project's Normal filter for all layers stands over the layer's own; a neutral adjust is no pass
        project.adaptAllFilter = new Filter(Filter.original);
        // One draw, the layer's own texture: the Normal filter set for all layers means no filter
        // pass, and a neutral adjust means no adjust pass.
        List<Integer> plain = textures(frame(player::requestRender));
        assertEquals(List.of(layer.textureId), plain);

        project.adaptAllFilter = null;
        layer.adjust.contrastProgress = 40;
        // Contrast 40 is not neutral, and isChangeTexture makes the passes run again. Three draws:
        // a filter pass, an adjust pass and the placed draw.
        layer.isChangeTexture = true;
        assertEquals(3, frame(player::requestRender).size());

        // the adjust's hold-to-compare drops only its pass
        assertEquals(2, frame(() -> player.setLayerFilterVisible(false)).size());

        layer.filter = new Filter(Filter.original);
        project.adaptAllFilter = retro;
        layer.isChangeTexture = true;
        // The project's all-layers filter is now retro over the layer's Normal one, and filter
        // visibility is still off from the step above. Two draws are expected.
        assertEquals(2, frame(player::requestRender).size());
    }
}
