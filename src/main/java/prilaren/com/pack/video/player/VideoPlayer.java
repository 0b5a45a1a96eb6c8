package prilaren.com.pack.video.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import artstyle.core.effect.ArtEffect;
import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.opengl.core.FboRenderer;
import prilaren.com.pack.opengl.renderer.QuadRenderer;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.video.gpuimage.GlBuffers;
import prilaren.com.pack.video.gpuimage.GpuFilter;
import prilaren.com.pack.video.gpuimage.GpuTextureUtils;
import prilaren.com.pack.video.gpuimage.filter.AdjustFilter;
import prilaren.com.pack.video.gpuimage.filter.LookupFilter;

/**
 * Renders the editor's canvas on a VideoTextureView's GL thread, on request: the project's layers
 * from the first (bottom) to the last, each its picture's texture placed by its geometry (x, y its
 * top-left, width and height in viewport units, rotation in degrees clockwise about its centre,
 * flips) at its opacity and blend. The layer's effects that hold GPU work (art style, glitch,
 * watercolor, sky and double-exposure filters, then its colour filter's lookup table and its
 * adjust values) run over its picture offscreen, at its size on the export canvas, and the result
 * is kept until the layer's isChangeTexture is set or the effects shown change. Captures render
 * the same canvas offscreen at a given size.
 */
public class VideoPlayer implements VideoTextureView.FrameListener {

    /** What the editor implements to be told about the player; every method is optional. */
    public interface VideoPlayerListener {
    }

    /** Receives a captured frame, on the GL thread (null when it could not be read). */
    public interface FrameCallback {
        void onFrame(Bitmap bitmap);
    }

    /** The unit quad (y down) in the corner order in which GlBuffers.TEXTURE_BUFFER samples a picture. */
    private static final FloatBuffer QUAD = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder())
            .asFloatBuffer().put(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});

    /**
     * A layer's effect result: the passes and input it was made from, at its size; and the
     * layer's own lookup pass (with the table it was made for) and adjust pass.
     */
    private static class Effects {
        final FboRenderer fbo = new FboRenderer();
        List<GpuFilter> passes;
        int input;
        int width;
        int height;
        LookupFilter lookup;
        String lookupImage;
        AdjustFilter adjust;

        void release() {
            fbo.release();
            if (lookup != null) {
                lookup.release();
            }
            if (adjust != null) {
                adjust.release();
            }
        }
    }

    private final VideoTextureView view;
    private VideoSegment segment;
    private VideoPlayerListener listener;
    private VideoTextureView.FrameListener frameListener;
    private boolean playing = true;
    private int width;
    private int height;
    private volatile Project project;
    private volatile RectUtils.CanvasSize2 viewport;
    private volatile RectUtils.CanvasSize2 exportSize;
    private volatile List<Layer> preparedLayers;
    private volatile Layer selectedLayer;
    private volatile Layer editingLayer;
    private volatile Layer compareLayer;
    private volatile boolean canvasAdjustVisible = true, canvasFilterVisible = true, glitchVisible = true,
            artStyleVisible = true, adjustVisible = true, layerBlendVisible = true,
            layerShadowVisible = true, layerOutlineVisible = true;
    private final QuadRenderer quad = new QuadRenderer();
    /** GL thread only. */
    private final Map<Layer, Effects> effects = new HashMap<>();

    public VideoPlayer(VideoSegment segment, VideoTextureView view) {
        if (segment == null || view == null) {
            throw new IllegalArgumentException("no segment or view");
        }
        this.segment = segment;
        this.view = view;
        view.setRenderer(this);
    }

    public void setSegment(VideoSegment segment) {
        this.segment = segment;
        requestRender();
    }

    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    /** An extra callback after each frame is drawn (null: none). */
    public void setFrameListener(VideoTextureView.FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    public void setProject(Project project) {
        this.project = project;
        requestRender();
    }

    /** The canvas size the layers' geometry is given in; it fills the drawing. */
    public void setViewport(RectUtils.CanvasSize2 viewport) {
        this.viewport = viewport;
        requestRender();
    }

    /** The saved canvas size: layers' effects run at their size on it. */
    public void setExportSize(RectUtils.CanvasSize2 exportSize) {
        this.exportSize = exportSize;
        requestRender();
    }

    /** The next frame draws only these layers (the view keeps it for a merge to read back). */
    public void prepareLayers(List<Layer> layers) {
        preparedLayers = layers == null ? null : new ArrayList<>(layers);
        requestRender();
    }

    /** Only this layer is drawn (the editor's eye); null draws them all. */
    public void setSelectedLayer(Layer layer) {
        selectedLayer = layer;
        requestRender();
    }

    /**
     * The layer handed to an editor, which shows it over the canvas: it is left out of the frames
     * (so the saved canvas is what lies beneath it) and its textures are freed, as its picture is
     * about to be rewritten, until releaseLayer(null), resume() or reset().
     */
    public void releaseLayer(Layer layer) {
        editingLayer = layer;
        if (layer != null) {
            view.queueEvent(() -> release(layer));
        }
        requestRender();
    }

    /**
     * This layer is drawn as its plain picture, with no effect pass (hold to compare in the
     * effects tab's Filter menu); null: none.
     */
    public void setCompareLayer(Layer layer) {
        compareLayer = layer;
        requestRender();
    }

    /** Blend modes of the layers (tools tab, Blend). */
    public void setCanvasAdjustVisible(boolean visible) {
        canvasAdjustVisible = visible;
        requestRender();
    }

    /** Opacity of the layers (tools tab, Opacity); hidden, they are drawn opaque. */
    public void setCanvasFilterVisible(boolean visible) {
        canvasFilterVisible = visible;
        requestRender();
    }

    /** The glitch filter of the layers (effects tab, Glitch). */
    public void setLayerAdjustVisible(boolean visible) {
        glitchVisible = visible;
        requestRender();
    }

    /** The art style of the layers (art effect and its filter); render draws at once. */
    public void setArtStyleVisible(boolean visible, boolean render) {
        artStyleVisible = visible;
        if (render) {
            requestRender();
        }
    }

    /** The adjust pass of the layers (effects tab, Adjust). */
    public void setLayerFilterVisible(boolean visible) {
        adjustVisible = visible;
        requestRender();
    }

    /** The watercolor filter of the layers (effects tab, Watercolor). */
    public void setLayerBlendVisible(boolean visible) {
        layerBlendVisible = visible;
        requestRender();
    }

    /** The sky filter of the layers (effects tab, Magic Sky). */
    public void setLayerShadowVisible(boolean visible) {
        layerShadowVisible = visible;
        requestRender();
    }

    /** The double-exposure filter of the layers (effects tab, Double Exposure). */
    public void setLayerOutlineVisible(boolean visible) {
        layerOutlineVisible = visible;
        requestRender();
    }

    public void requestRender() {
        if (playing) {
            view.requestRender(null);
        }
    }

    /** Draws again with what changed since the last frame. */
    public void refresh() {
        requestRender();
    }

    /** Back to the first state: playing, every layer and effect shown. */
    public void reset() {
        playing = true;
        preparedLayers = null;
        selectedLayer = editingLayer = compareLayer = null;
        canvasAdjustVisible = canvasFilterVisible = glitchVisible = artStyleVisible = true;
        adjustVisible = layerBlendVisible = layerShadowVisible = layerOutlineVisible = true;
        requestRender();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        playing = false;
        view.pause();
    }

    /** Back from an editor (or the background): the editing layer shows again. */
    public void resume() {
        playing = true;
        editingLayer = null;
        view.resume();
        requestRender();
    }

    /** Renders the canvas at w x h offscreen and hands the bitmap to the callback (GL thread). */
    public void captureFrame(int w, int h, FrameCallback callback) {
        view.queueEvent(() -> {
            FboRenderer target = new FboRenderer();
            drawCanvas(w, h, target, null);
            Bitmap bitmap;
            try {
                bitmap = GlBuffers.createBitmap(w, h, false);
            } catch (OutOfMemoryError e) {
                bitmap = null;
            }
            target.unbindFrameBuffer();
            target.release();
            callback.onFrame(bitmap);
        });
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onDrawFrame(SurfaceTexture surfaceTexture) {
        List<Layer> only = preparedLayers;
        preparedLayers = null;
        drawCanvas(width > 0 ? width : view.getWidth(), height > 0 ? height : view.getHeight(), null, only);
        VideoTextureView.FrameListener l = frameListener;
        if (l != null) {
            l.onDrawFrame(surfaceTexture);
        }
    }

    /** Draws the shown layers into target (null: the view), each effect result made first. */
    private void drawCanvas(int w, int h, FboRenderer target, List<Layer> only) {
        Project p = project;
        List<Layer> all = p == null || p.layers == null ? new ArrayList<>() : new ArrayList<>(p.layers);
        for (Iterator<Map.Entry<Layer, Effects>> it = effects.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Layer, Effects> entry = it.next();
            if (!all.contains(entry.getKey())) {
                entry.getValue().release();
                it.remove();
            }
        }
        List<Layer> shown = new ArrayList<>();
        Layer solo = selectedLayer;
        Layer editing = editingLayer;
        for (Layer layer : all) {
            if (!layer.isHide && layer != editing && (solo == null || layer == solo)
                    && (only == null || only.contains(layer))) {
                shown.add(layer);
            }
        }
        RectUtils.CanvasSize2 vp = viewport;
        float vw = vp != null ? vp.width : w;
        float vh = vp != null ? vp.height : h;
        int[] textures = new int[shown.size()];
        for (int i = 0; i < textures.length; i++) {
            textures[i] = layerTexture(shown.get(i), p, vw);
        }
        if (target != null) {
            target.bindFrameBuffer(w, h);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        GLES20.glViewport(0, 0, w, h);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        for (int i = 0; i < textures.length; i++) {
            Layer layer = shown.get(i);
            int blend = canvasAdjustVisible && layer.blend != null && layer.blend.blendMode != null
                    ? layer.blend.blendMode.ordinal() : 0;
            quad.draw(placement(layer, vw, vh, target != null), null, QUAD, null, textures[i], -1,
                    canvasFilterVisible ? layer.opacityPercent : 1f, -1f, blend, true);
        }
    }

    /**
     * The texture to draw for the layer: its picture (loaded when textureId is -1) or the art
     * effect's, run through the layer's shown GPU filters when it has any.
     */
    private int layerTexture(Layer layer, Project p, float vw) {
        if (layer.textureId == -1 && layer.image != null) {
            layer.textureId = GpuTextureUtils.loadTexture(BitmapFactory.decodeFile(layer.getImagePath(p.id)), -1, true);
        }
        int input = layer.textureId;
        List<GpuFilter> passes = new ArrayList<>();
        if (layer != compareLayer) {
            ArtStyle art = layer.artStyle;
            if (art != null && artStyleVisible) {
                ArtEffect effect = art.artEffect;
                if (effect != null && (effect.textureId == -1 || effect.dirtyFlag == -1)) {
                    effect.render();
                    layer.isChangeTexture = true;
                }
                if (effect != null && effect.textureId != -1) {
                    input = effect.textureId;
                }
                addPass(passes, art.filter);
            }
            addPass(passes, layer.glitch != null && glitchVisible ? layer.glitch.filter : null);
            addPass(passes, layer.watercolor != null && layerBlendVisible ? layer.watercolor.filter : null);
            addPass(passes, layer.skyFilter != null && layerShadowVisible ? layer.skyFilter.filter : null);
            addPass(passes, layer.exposure != null && layerOutlineVisible ? layer.exposure.filter : null);
            // the project's filter for all layers, when set, stands in for the layer's own
            Filter filter = p.adaptAllFilter != null ? p.adaptAllFilter : layer.filter;
            if (filter != null && filter.id != Filter.original.id) {
                addPass(passes, lookup(layer, filter));
            }
            if (layer.adjust != null && adjustVisible && !AdjustFilter.isNeutral(layer.adjust)) {
                Effects own = effectsOf(layer);
                if (own.adjust == null) {
                    own.adjust = new AdjustFilter();
                }
                own.adjust.setAdjust(layer.adjust);
                passes.add(own.adjust);
            }
        }
        Effects result = effects.get(layer);
        if (passes.isEmpty() || input == -1) {
            if (result != null) {
                result.release();
                effects.remove(layer);
            }
            layer.isChangeTexture = false;
            return input;
        }
        RectUtils.CanvasSize2 export = exportSize;
        float scale = export != null && vw > 0 ? export.width / vw : 1f;
        int pw = Math.max(1, Math.round(layer.width * scale));
        int ph = Math.max(1, Math.round(layer.height * scale));
        if (result == null) {
            result = effectsOf(layer);
        } else if (!layer.isChangeTexture && passes.equals(result.passes) && input == result.input
                && pw == result.width && ph == result.height) {
            return result.fbo.getTextureId();
        }
        result.passes = passes;
        result.input = input;
        result.width = pw;
        result.height = ph;
        GLES20.glViewport(0, 0, pw, ph);
        for (GpuFilter filter : passes) {
            result.fbo.bindFrameBuffer(pw, ph);
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            filter.onOutputSizeChanged(pw, ph);
            filter.draw(input, null, null);
            input = result.fbo.getTextureId();
        }
        result.fbo.unbindFrameBuffer();
        layer.isChangeTexture = false;
        return input;
    }

    private Effects effectsOf(Layer layer) {
        Effects result = effects.get(layer);
        if (result == null) {
            result = new Effects();
            effects.put(layer, result);
        }
        return result;
    }

    /**
     * The layer's lookup pass for the filter at its lutPercent; made again, when the layer has
     * changed, for another table. The table is the downloaded file, else the asset.
     */
    private LookupFilter lookup(Layer layer, Filter filter) {
        Effects result = effectsOf(layer);
        if (result.lookup == null || layer.isChangeTexture && !Objects.equals(filter.lutImage, result.lookupImage)) {
            if (result.lookup != null) {
                result.lookup.release();
            }
            // no table: the pass leaves the picture as it is
            Bitmap table = new File(filter.getImagePath()).isFile() ? BitmapUtil.decode(filter.getImagePath())
                    : BitmapUtil.decode(view.getContext(), filter.getImageAsset());
            result.lookup = new LookupFilter();
            result.lookup.setInputBitmap(table);
            result.lookupImage = table == null ? null : filter.lutImage;
        }
        result.lookup.setIntensity(filter.lutPercent);
        return result.lookup;
    }

    private static void addPass(List<GpuFilter> passes, GpuFilter filter) {
        if (filter != null) {
            passes.add(filter);
        }
    }

    /**
     * Maps QUAD onto the layer's place on a vw x vh canvas that fills the target: offscreen with
     * the canvas's top at GL's first row (as the texture keeps a picture), on screen upright.
     */
    private static float[] placement(Layer layer, float vw, float vh, boolean offscreen) {
        double radians = Math.toRadians(layer.rotation);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        float hx = (layer.isHFlip ? -layer.width : layer.width) / 2f;
        float hy = (layer.isVFlip ? -layer.height : layer.height) / 2f;
        float sx = 2f / vw;
        float sy = offscreen ? 2f / vh : -2f / vh;
        float[] m = new float[16];
        m[0] = sx * cos * hx;
        m[1] = sy * sin * hx;
        m[4] = -sx * sin * hy;
        m[5] = sy * cos * hy;
        m[10] = 1f;
        m[12] = sx * (layer.x + layer.width / 2f) - 1f;
        m[13] = sy * (layer.y + layer.height / 2f) + (offscreen ? -1f : 1f);
        m[15] = 1f;
        return m;
    }

    /** Frees the layer's picture texture and effect result (GL thread). */
    private void release(Layer layer) {
        layer.textureId = GpuTextureUtils.deleteTexture(layer.textureId);
        Effects result = effects.remove(layer);
        if (result != null) {
            result.release();
        }
    }
}
