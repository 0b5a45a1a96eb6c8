/*
 * Runs a list of GPU filters one after another. Init and size changes go first to the group's own
 * program and then to each member. Draw passes each member's output texture on as the next one's
 * input. Intermediate passes render into a single shared FboRenderer target, and only the last
 * pass renders into the framebuffer that was bound on entry.
 */
package prilaren.com.pack.video.gpuimage;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.opengl.core.FboRenderer;

/**
 * A chain of filters: each draws the previous one's output, through an offscreen target, and the
 * last draws into the framebuffer bound when the group is drawn.
 */
public class FilterGroup extends BaseFilter {
    private final List<GpuFilter> filters = new ArrayList<>();
    private final FboRenderer target = new FboRenderer();

    public void addFilter(GpuFilter filter) {
        filters.add(filter);
    }

    @Override
    public void init() {
        super.init();
        for (GpuFilter filter : filters) {
            filter.init();
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        for (GpuFilter filter : filters) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void draw(int texture, FloatBuffer vertex, FloatBuffer texCoord) {
        // With no members, the group draws as a plain BaseFilter.
        if (filters.isEmpty()) {
            super.draw(texture, vertex, texCoord);
            return;
        }
        int[] bound = new int[1];
        // Saved first because intermediate passes rebind the framebuffer; the last pass restores
        // it.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, bound, 0);
        int input = texture;
        for (int i = 0; i < filters.size(); i++) {
            GpuFilter filter = filters.get(i);
            if (i == filters.size() - 1) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, bound[0]);
                filter.draw(input, vertex, texCoord);
            } else {
                target.bindFrameBuffer(outputWidth, outputHeight);
                // Intermediate passes get null buffers, and only the last pass gets the caller's
                // vertex and texture coordinates. Example with two filters: A draws into the
                // target, then B reads the target's texture and draws into the saved framebuffer.
                filter.draw(input, null, null);
                input = target.getTextureId();
            }
        }
    }

    @Override
    public void release() {
        for (GpuFilter filter : filters) {
            filter.release();
        }
        target.release();
        super.release();
    }
}
