package prilaren.com.pack.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import java.io.InputStream;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.feature.tool.FillItem;

/**
 * The shaders that paint the text fills (minimal: the managers issue completes it).
 */
public class FillManager {
    public static final FillManager instance = new FillManager();
    /** Width over which a gradient runs once before it mirrors. */
    private static final float GRADIENT_WIDTH = 200f;

    /** A horizontal gradient through the item's colours; null for null. */
    public Shader toGradientColor(FillItem item) {
        if (item == null || item.colors == null || item.colors.size() < 2) {
            return null;
        }
        int[] colors = new int[item.colors.size()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.parseColor(item.colors.get(i));
        }
        return new LinearGradient(0, 0, GRADIENT_WIDTH, 0, colors, null, Shader.TileMode.MIRROR);
    }

    /** The item's picture (assets/fills), repeated; null for null or a missing picture. */
    public Shader toTextureColor(FillItem item) {
        if (item == null) {
            return null;
        }
        try (InputStream in = MyApplication.appContext.getAssets().open("fills/" + item.image)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        } catch (Exception e) {
            return null;
        }
    }
}
