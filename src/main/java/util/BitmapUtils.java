package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * Starts loading a thumbnail of each image into the image cache; answers each one's progress
     * (0 until its thumbnail is ready, then 1), filled in as they arrive.
     */
    public static java.util.List<Float> loadThumbnails(java.util.List<android.net.Uri> uris, int width, int height, Context context) {
        java.util.List<Float> progress = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
        for (int i = 0; i < uris.size(); i++) {
            progress.add(0f);
            final int index = i;
            com.bumptech.glide.Glide.with(context.getApplicationContext()).load(uris.get(i))
                    .into(new com.bumptech.glide.request.target.CustomTarget<Drawable>(Math.max(1, width), Math.max(1, height)) {
                        @Override
                        public void onResourceReady(@androidx.annotation.NonNull Drawable resource,
                                                    com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                            progress.set(index, 1f);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }
        return progress;
    }

    /** The drawable as a bitmap: its own for a bitmap drawable, else drawn at its size; null for none. */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** The drawable resource as a bitmap (a vector drawn at its size); null for none. */
    public static Bitmap getBitmap(Context context, int drawableRes) {
        return drawableToBitmap(androidx.core.content.ContextCompat.getDrawable(context, drawableRes));
    }
}
