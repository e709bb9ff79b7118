package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;

import api.ResponseUtils;

/**
 * A post's image, small, in the carousel of posts.
 */
public class PostImageThumbnail extends AppCompatImageView {
    public PostImageThumbnail(Context context) {
        super(context);
    }

    public PostImageThumbnail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostImageThumbnail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the post's image in the rendition best for this view's width; none when it has none. */
    public void setPost(DsApiPost post) {
        int width = getWidth() > 0 ? getWidth() : getLayoutParams() != null && getLayoutParams().width > 0
                ? getLayoutParams().width : getResources().getDisplayMetrics().widthPixels;
        DsApiImageInfo image = ResponseUtils.getImageInfo(post, width);
        if (image == null) {
            Glide.with(this).clear(this);
            setImageDrawable(null);
            return;
        }
        Glide.with(this).load(image.url).centerCrop().into(this);
    }
}
