package prilaren.com.pack.feature.text;

/**
 * A word art style of the text editor. MINIMAL: only what the word art list reads.
 */
public class TextArtItem {
    public String name;
}
