package artstyle.core;

import android.content.Context;

import artstyle.core.effect.ArtEffect;
import artstyle.model.ArtImageSize;

/** Stand-in (stubs/) for the art-style model loader: every style gets the plain ArtEffect look. */
public class ArtEffectFactory {
    /** Null when the image cannot be found. */
    public static ArtEffect create(String name, Context context, ArtImageSize size, String imagePath) {
        if (imagePath == null || !new java.io.File(imagePath).exists()) {
            return null;
        }
        return new ArtEffect(size, imagePath);
    }
}
