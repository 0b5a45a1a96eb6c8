package prilaren.com.pack.feature.text;

/**
 * A font of the text editor: a bundled one (file in assets/fonts, none for the default) or one
 * the user imported (importFontLocalPath). pro 1 needs the fonts pack.
 */
public class TextFontItem {
    public String name;
    public String file;
    public int pro;
    public boolean importFontFromLocal;
    public String importFontLocalPath;
}
