/*
 * Fills a share preview view with the post's title and images, hiding the image view when the post
 * has none; it is a static helper that cannot be instantiated.
 */
package com.garlevio.android.voicestorm.sharepost;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.swkaleidoscope.R;

/**
 * The post being shared, shown above the share texts: its image and title.
 */
public final class CommentItemBinder {
    private CommentItemBinder() {
    }

    public static void bindPostPreview(View preview, DsApiPost post) {
        ((TextView) preview.findViewById(R.id.share_post_preview_title)).setText(post.title);
        ImageView image = preview.findViewById(R.id.share_post_preview_image);
        // Hidden for a null or empty image list; loadImage is still called in both cases.
        image.setVisibility(post.images == null || post.images.isEmpty() ? View.GONE : View.VISIBLE);
        BindingAdapters.loadImage(image, post.images, null, null, 0, false, null, 4);
    }
}
