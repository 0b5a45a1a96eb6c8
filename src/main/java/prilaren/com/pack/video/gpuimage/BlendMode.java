package prilaren.com.pack.video.gpuimage;

/** How a filter lays its second input over its first. */
public enum BlendMode {
    NORMAL
}
