package prilaren.com.pack.manager;

import android.graphics.Typeface;

import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.feature.text.TextFontItem;

/**
 * The text editor's fonts: the bundled ones of config/fonts.json and the font files the user
 * imported into the local font folder.
 */
public class FontManager {
    public static final FontManager instance = new FontManager();

    private List<TextFontItem> fonts;

    /** The folder of imported fonts, ending with "/". */
    public static String getLocalFontDir() {
        File dir = new File(MyApplication.appContext.getFilesDir(), "fonts");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public synchronized List<TextFontItem> getFonts() {
        if (fonts == null) {
            fonts = new ArrayList<>();
            try {
                fonts.addAll(Arrays.asList(JsonUtil.readValue(FileUtils.readToString(
                        MyApplication.appContext.getAssets().open("config/fonts.json")), TextFontItem[].class)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fonts;
    }

    /** The bundled font of that name, or null. */
    public TextFontItem getFontItem(String name) {
        for (TextFontItem item : getFonts()) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        return null;
    }

    /** The imported fonts, newest first. */
    public List<TextFontItem> getLocalFonts() {
        File[] files = new File(getLocalFontDir()).listFiles(File::isFile);
        List<TextFontItem> items = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                items.add(localItem(file));
            }
        }
        return items;
    }

    private static TextFontItem localItem(File file) {
        TextFontItem item = new TextFontItem();
        item.name = file.getName();
        item.importFontFromLocal = true;
        item.importFontLocalPath = file.getAbsolutePath();
        return item;
    }

    /** The imported font at path, or null when the file is gone. */
    public TextFontItem getLocalFontItem(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return localItem(new File(path));
    }

    /** Takes the font file at path into the local font folder (it may already be there). */
    public void addLocalFont(String path) {
        File file = new File(path);
        File target = new File(getLocalFontDir(), file.getName());
        if (!file.getAbsoluteFile().equals(target.getAbsoluteFile())) {
            FileUtils.copyFile(file, target);
        }
    }

    public void removeLocalFont(TextFontItem item) {
        if (item != null && item.importFontLocalPath != null) {
            new File(item.importFontLocalPath).delete();
        }
    }

    /** Whether fonts can be imported. */
    public boolean isFontFeatureOn() {
        return true;
    }

    /** The font's typeface; the default one for null, the default font or a file that fails. */
    public Typeface createTypeface(TextFontItem item) {
        try {
            if (item != null && item.importFontFromLocal) {
                return Typeface.createFromFile(item.importFontLocalPath);
            }
            if (item != null && item.file != null) {
                return Typeface.createFromAsset(MyApplication.appContext.getAssets(), "fonts/" + item.file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Typeface.DEFAULT;
    }
}
