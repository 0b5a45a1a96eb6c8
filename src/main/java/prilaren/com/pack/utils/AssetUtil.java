/*
 * Tells whether a path names a readable asset by opening it; try-with-resources closes the stream
 * at once.
 */
package prilaren.com.pack.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Asset lookups.
 */
public class AssetUtil {

    public static boolean exists(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
