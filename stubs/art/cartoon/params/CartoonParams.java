package art.cartoon.params;

/** Stand-in (stubs/): the sizes a cartoon run reads from and renders at. */
public class CartoonParams {
    public int srcWidth;
    public int srcHeight;
    public int dstWidth;
    public int dstHeight;
}
