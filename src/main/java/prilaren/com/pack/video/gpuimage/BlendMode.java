package prilaren.com.pack.video.gpuimage;

/** How a layer is laid over what lies under it; QuadRenderer takes the ordinal. */
public enum BlendMode {
    NORMAL, MULTIPLY, SCREEN, ADD
}
