/*
 * Reads the gradient and texture fills from a bundled JSON asset, finds them by name, and turns an
 * item into a Shader. A gradient becomes a mirrored horizontal LinearGradient, and a texture
 * becomes a repeating BitmapShader of its picture under the assets "fills" folder. Both getters,
 * and the finders through them, go through load, which parses the asset once.
 */
package prilaren.com.pack.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilaren.utils.FileUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.feature.tool.FillItem;

/**
 * The text fills of config/fills.json: gradients and textures (pictures in assets/fills), and the
 * shaders that paint them.
 */
public class FillManager {
    public static final FillManager instance = new FillManager();
    /** Width over which a gradient runs once before it mirrors. */
    private static final float GRADIENT_WIDTH = 200f;

    private List<FillItem> gradients;
    private List<FillItem> textures;

    /**
     * Synchronized and guarded by gradients, so parsing happens at most once. A failed read leaves
     * the lists empty and is not retried, and a missing "gradients" array stops the read before
     * any textures are added.
     */
    private synchronized void load() {
        if (gradients != null) {
            return;
        }
        gradients = new ArrayList<>();
        textures = new ArrayList<>();
        try {
            JSONObject json = JSON.parseObject(FileUtils.readToString(
                    MyApplication.appContext.getAssets().open("config/fills.json")));
            gradients.addAll(json.getJSONArray("gradients").toJavaList(FillItem.class));
            textures.addAll(json.getJSONArray("textures").toJavaList(FillItem.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<FillItem> getGradients() {
        load();
        return gradients;
    }

    public List<FillItem> getTextures() {
        load();
        return textures;
    }

    /**
     * A linear scan on each call that returns the first item with the name, or null when none
     * matches.
     */
    private static FillItem find(List<FillItem> items, String name) {
        for (FillItem item : items) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        return null;
    }

    public FillItem findGradient(String name) {
        return find(getGradients(), name);
    }

    public FillItem findTexture(String name) {
        return find(getTextures(), name);
    }

    /** A horizontal gradient through the item's colours; null for null. */
    public Shader toGradientColor(FillItem item) {
        // Fewer than two colours also gives null, since a LinearGradient needs at least two
        // colours.
        if (item == null || item.colors == null || item.colors.size() < 2) {
            return null;
        }
        int[] colors = new int[item.colors.size()];
        for (int i = 0; i < colors.length; i++) {
            // A colour string that Color.parseColor cannot read throws out of this method.
            colors[i] = Color.parseColor(item.colors.get(i));
        }
        // Null positions spread the colours evenly over 0 to 200 px. MIRROR then runs them back,
        // so x = 250 shows the colour at 150.
        return new LinearGradient(0, 0, GRADIENT_WIDTH, 0, colors, null, Shader.TileMode.MIRROR);
    }

    /** The item's picture, repeated; null for null or a missing picture. */
    public Shader toTextureColor(FillItem item) {
        if (item == null) {
            return null;
        }
        // Try-with-resources closes the asset stream. Any open or decode failure gives null, and
        // the picture is decoded again on every call.
        try (InputStream in = MyApplication.appContext.getAssets().open("fills/" + item.image)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        } catch (Exception e) {
            return null;
        }
    }
}
