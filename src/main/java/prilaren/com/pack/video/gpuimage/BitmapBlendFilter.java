package prilaren.com.pack.video.gpuimage;

/** Lays a bitmap (a light leak, a glow) over the input at an intensity. */
public class BitmapBlendFilter extends BaseFilter {
}
