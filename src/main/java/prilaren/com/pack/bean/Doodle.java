/*
 * A brush variant whose stamp bitmaps are recolored to the chosen brush color and whose thumbnails
 * always come from bundled assets. It reuses Brush's decoding and cache and rewrites the cached
 * list in place when the color changes.
 */
package prilaren.com.pack.bean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.ImageView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.pic.master.R;

import java.util.List;

public class Doodle extends Brush {
    /**
     * Color the cached bitmaps currently carry; it starts as 0xFFFFFFFF, so a first request for
     * that color returns the decoded bitmaps untinted.
     */
    @JsonIgnore
    public int brushColor = 0xFFFFFFFF;

    @Override
    @JsonIgnore
    public String getAssetDir() {
        return "doodles/";
    }

    @Override
    @JsonIgnore
    public List<Bitmap> getImageBitmaps(int brushColor) {
        imageBitmaps = super.getImageBitmaps(brushColor);

        // Retints only when the color differs from the last one. SRC_IN keeps each pixel's alpha
        // from the drawn stamp and takes the color from the paint, so the stamp shape stays and
        // only its color changes.
        if (brushColor != this.brushColor) {
            this.brushColor = brushColor;

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(brushColor);

            PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

            for (int i = 0; i < imageBitmaps.size(); i++) {
                Bitmap bitmap = imageBitmaps.get(i);
                Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(tinted);

                canvas.drawBitmap(bitmap, 0, 0, paint);
                paint.setXfermode(xfermode);
                canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
                // Clearing the mode lets the next iteration draw its source bitmap normally.
                paint.setXfermode(null);

                // The tinted copy replaces the cache entry, so a later retint starts from it.
                imageBitmaps.set(i, tinted);
            }
        }

        return imageBitmaps;
    }

    /**
     * Unlike Brush, this does no asset check and has no CDN fallback.
     */
    @Override
    @JsonIgnore
    public void loadThumbnail(ImageView iv) {
        String newThumb = "brushes/thumbnail/" + thumbnail;
        String path = "file:///android_asset/" + newThumb;
        Glide.with(iv).load(path).transition(GenericTransitionOptions.with(R.anim.slide_in_left)).into(iv);
    }
}
