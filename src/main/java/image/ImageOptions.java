package image;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide options the app's image loads share.
 */
public final class ImageOptions {
    private ImageOptions() {
    }

    /** Small icons: kept whole (fit inside), cached, no fade. */
    public static RequestOptions iconOptions() {
        return new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate();
    }
}
