package art.engine;

import prilaren.com.pack.gl.render.GpuRenderResult;

/**
 * Stand-in for the native cartoon engine, which this build does not have (minimal; the GL issue
 * writes the shared stand-in): render() leaves the result empty.
 */
public class CartoonEngine {

    public static CartoonEngine create(String name) {
        return new CartoonEngine();
    }

    public void prepare() {
    }

    public void render(int texture, int width, int height, GpuRenderResult result) {
    }

    public void release() {
    }
}
