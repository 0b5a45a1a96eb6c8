package prilaren.com.pack.video.gpuimage;

/** A single-input image filter (a watercolor look) installed on a layer. */
public class ImageFilter extends GpuFilter {
}
