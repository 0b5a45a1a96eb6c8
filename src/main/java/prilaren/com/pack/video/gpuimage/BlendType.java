package prilaren.com.pack.video.gpuimage;

/** The kind of blend an art-style filter uses. */
public enum BlendType {
    NORMAL
}
