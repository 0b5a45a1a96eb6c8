package prilaren.com.pack.video.gpuimage;

/**
 * How a layer is blended onto the ones below (minimal here; the GL issue writes the full enum).
 */
public enum BlendMode {
    NORMAL
}
