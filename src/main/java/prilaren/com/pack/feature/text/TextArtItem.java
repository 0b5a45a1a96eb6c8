package prilaren.com.pack.feature.text;

/**
 * A word-art style: pictures above (header), below (footer) and behind (bottom) the text; insets
 * are the bottom picture's margins (left, top, right, bottom) as fractions of its size.
 */
public class TextArtItem {
    public String name;
    public String header;
    public String footer;
    public String bottom;
    public float[] insets;

    /** Null when the style has no margins. */
    public float[] bottomInsets() {
        return insets;
    }
}
