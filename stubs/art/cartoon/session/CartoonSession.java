package art.cartoon.session;

/**
 * Stand-in for the native cartoon engine's session, which this build does not have (minimal; the
 * GL issue writes the shared stand-in). It holds no resources.
 */
public class CartoonSession {

    public void init(int width, int height) {
    }

    public void release() {
    }
}
