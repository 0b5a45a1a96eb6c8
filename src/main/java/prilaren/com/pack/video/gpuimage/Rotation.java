package prilaren.com.pack.video.gpuimage;

/** The turn of a filter's second input against its first. */
public enum Rotation {
    NORMAL
}
