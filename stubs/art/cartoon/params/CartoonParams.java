package art.cartoon.params;

/**
 * Stand-in for the native cartoon engine's parameters (minimal; the GL issue writes the shared
 * stand-in): source and output sizes.
 */
public class CartoonParams {
    public int srcWidth;
    public int srcHeight;
    public int dstWidth;
    public int dstHeight;
}
