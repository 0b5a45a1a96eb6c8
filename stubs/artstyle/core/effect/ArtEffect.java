package artstyle.core.effect;

/**
 * Stand-in for the native style-transfer engine, which this build does not have (minimal; the GL
 * issue writes the shared stand-in). It holds no resources.
 */
public class ArtEffect {

    public void destroy() {
    }
}
