package com.garlevio.android.voicestorm.customviews;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * When loading the cover image fails, shows the live stream filler for live media,
 * otherwise sizes the image view like the video player.
 */
class FailedLoadFallbackTarget extends MediaView.DrawableTarget
{
    final MediaView mediaView;

    FailedLoadFallbackTarget(MediaView mediaView)
    {
        // DrawableTarget is an inner class, so its constructor needs the enclosing MediaView
        // instance.
        mediaView.super();
        this.mediaView = mediaView;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable)
    {
        super.onLoadFailed(errorDrawable);
        // Runs after the error image is set. Live media swaps in the filler; other media keeps the
        // error image in the player's box.
        if(mediaView.mediaInfo.isLive)
        {
            mediaView.setDefaultLiveStreamImage(mediaView.mediaInfo);
        }
        else
        {
            ViewGroup.LayoutParams layoutParams = mediaView.imageView.getLayoutParams();
            // The player's size was set from the media info in showNativeVideo, so the fallback
            // takes the same size.
            layoutParams.width = mediaView.videoPlayer.getLayoutParams().width;
            layoutParams.height = mediaView.videoPlayer.getLayoutParams().height;
            mediaView.imageView.setLayoutParams(layoutParams);
        }
    }
}
