package artstyle.model;

/** Stand-in (stubs/): the input and output sizes of an art effect, in px. */
public class ArtImageSize {
    public int width;
    public int height;
    public int outputWidth;
    public int outputHeight;
}
