/*
 * Builds a Glide request for an ImageView from a url string: buildModel wraps the url in a
 * GlideUrl, buildOptions sets the cache choice, and load joins the two on Glide.with(imageView).
 */
package prilaren.com.pack.helper.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide requests for remote pictures, kept in the disk cache once fetched.
 */
public class ImageLoader {

    public static RequestBuilder<Drawable> load(ImageView imageView, String url) {
        return Glide.with(imageView).load(buildModel(url)).apply(buildOptions(url));
    }

    public static RequestOptions buildOptions(String url) {
        // DATA keeps the fetched source bytes on disk, not the decoded and resized result.
        return new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
    }

    public static Object buildModel(String url) {
        return new GlideUrl(url);
    }
}
