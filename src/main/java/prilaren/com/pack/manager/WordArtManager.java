package prilaren.com.pack.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;

import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.feature.text.TextArtItem;
import prilaren.com.pack.utils.FileUtil;
import prilaren.com.pack.view.StrokeShadowTextView;

/**
 * The word-art styles of config/word_arts.json and their pictures (downloaded into the wordart
 * folder), coloured like the text.
 */
public class WordArtManager {
    public static final WordArtManager instance = new WordArtManager();

    private List<TextArtItem> arts;

    public synchronized List<TextArtItem> getArts() {
        if (arts == null) {
            arts = new ArrayList<>();
            try {
                arts.addAll(Arrays.asList(JsonUtil.readValue(FileUtils.readToString(
                        MyApplication.appContext.getAssets().open("config/word_arts.json")), TextArtItem[].class)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return arts;
    }

    public TextArtItem findArt(String name) {
        for (TextArtItem item : getArts()) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        return null;
    }

    /** Puts the style's pictures on the text; they are drawn at the next render. */
    public void applyArt(TextArtItem item, StrokeShadowTextView view) {
        view.wordartName = item.name;
        view.headerImageName = item.header;
        view.footerImageName = item.footer;
        view.bottomImageName = item.bottom;
        view.headerBitmap = view.footerBitmap = view.bottomBitmap = null;
        view.wordartDirty = true;
    }

    /** Takes the word art off; with resetFont the text also goes back to the default font. */
    public void clearArt(StrokeShadowTextView view, boolean resetFont) {
        view.wordartName = null;
        view.headerImageName = view.footerImageName = view.bottomImageName = null;
        view.headerBitmap = view.footerBitmap = view.bottomBitmap = null;
        view.wordartDirty = true;
        if (resetFont) {
            view.textFont = null;
            view.typeface = Typeface.DEFAULT;
            view.setTypeface(Typeface.DEFAULT);
        }
    }

    /** 1: pictures above or below the text, 2: a picture behind it, 0: none. */
    public int getArtType(StrokeShadowTextView view) {
        if (view.bottomImageName != null && !view.bottomImageName.isEmpty()) {
            return 2;
        }
        boolean header = view.headerImageName != null && !view.headerImageName.isEmpty();
        boolean footer = view.footerImageName != null && !view.footerImageName.isEmpty();
        return header || footer ? 1 : 0;
    }

    /** The picture scaled to width and coloured argb; null when it is not there. */
    public Bitmap renderArt(String imageName, int width, int argb) {
        Bitmap source = BitmapFactory.decodeFile(FileUtil.getDir("wordart") + imageName);
        if (source == null || width <= 0) {
            return null;
        }
        int height = Math.max(1, Math.round(width * source.getHeight() / (float) source.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        if (scaled != source) {
            source.recycle();
        }
        return paint(scaled, argb, null);
    }

    /**
     * A new bitmap of the picture's shape painted with shader, or coloured argb without one. part
     * (0 header, 1 footer, 2 behind) is where the picture goes.
     */
    public Bitmap decorate(Bitmap bitmap, int part, int argb, Shader shader) {
        return paint(bitmap, argb, shader);
    }

    private static Bitmap paint(Bitmap shape, int argb, Shader shader) {
        Bitmap result = Bitmap.createBitmap(shape.getWidth(), shape.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (shader == null) {
            paint.setColorFilter(new PorterDuffColorFilter(argb, PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(shape, 0, 0, paint);
        } else {
            canvas.drawBitmap(shape, 0, 0, null);
            paint.setShader(shader);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawRect(0, 0, shape.getWidth(), shape.getHeight(), paint);
        }
        return result;
    }
}
