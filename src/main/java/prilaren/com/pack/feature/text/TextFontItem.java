package prilaren.com.pack.feature.text;

/**
 * A font of the text editor: built in (by name) or imported from a local file.
 * MINIMAL: only what the font lists and the text editor read.
 */
public class TextFontItem {
    public String name;
    public String importFontLocalPath;
    public boolean importFontFromLocal;
    /** 1: a pro font. */
    public int pro;
}
