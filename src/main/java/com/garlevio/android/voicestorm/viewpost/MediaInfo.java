package com.garlevio.android.voicestorm.viewpost;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPostMedia;

import java.util.List;

/**
 * What a MediaView shows for a post: a single image, an image gallery, or a video (native or a
 * web page) with its cover image, and the box it is laid out in.
 */
public class MediaInfo {
    /** The single image, or the cover image of a video. */
    public DsApiImageInfo imageInfo;
    /** The video; null for image media. */
    public DsApiPostMedia media;
    /** The gallery's images, already fitted to the container. */
    public List<DsApiImageInfo> galleryImages;
    public boolean isLive;
    public boolean isLiveEnded;
    /** The page a web video plays in. */
    public String webPageUrl;
    public boolean removeCookieBanner;
    public boolean isYoutube;
    /** The width the media is laid out in; kept across reset(). */
    public int containerWidth;
    /** The tallest the media may be; kept across reset(). */
    public int maxHeight;
    /** The height applyLayoutParams gave the video box. */
    public int mediaHeight;
    public int index;

    public MediaInfo() {
    }

    public MediaInfo(DsApiImageInfo imageInfo, DsApiPostMedia media, List<DsApiImageInfo> galleryImages) {
        this.imageInfo = imageInfo;
        this.media = media;
        this.galleryImages = galleryImages;
    }

    public boolean hasImageInfo() {
        return imageInfo != null && !TextUtils.isEmpty(imageInfo.url);
    }

    public boolean hasImageGallery() {
        return galleryImages != null && !galleryImages.isEmpty();
    }

    public boolean hasVideo() {
        return media != null && !TextUtils.isEmpty(media.url);
    }

    /** Anything to show: an image, a gallery, a video or a live stream. */
    public boolean hasMedia() {
        return hasImageInfo() || hasImageGallery() || hasVideo() || isLive;
    }

    public boolean isPlayable() {
        return hasVideo();
    }

    public boolean isValid() {
        return hasMedia();
    }

    /**
     * Sizes the video box: the container's width and the video's aspect ratio (16:9 when the video
     * has no size), no taller than maxHeight.
     */
    public void applyLayoutParams(ViewGroup.LayoutParams layoutParams) {
        int width = containerWidth > 0 ? containerWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        int height;
        int basis = containerWidth > 0 ? containerWidth : 0;
        if (media != null && media.width > 0 && media.height > 0) {
            height = Math.round((float) basis * media.height / media.width);
        } else {
            height = basis * 9 / 16;
        }
        if (maxHeight > 0 && height > maxHeight) {
            height = maxHeight;
        }
        mediaHeight = height;
        layoutParams.width = width;
        layoutParams.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** Clears what was bound for the last post; the container's width and max height stay. */
    public void reset() {
        imageInfo = null;
        media = null;
        galleryImages = null;
        isLive = false;
        isLiveEnded = false;
        webPageUrl = null;
        removeCookieBanner = false;
        isYoutube = false;
        mediaHeight = 0;
        index = 0;
    }

    /** Video and live media fill the card's width at the height applyLayoutParams gave them. */
    public boolean isFullScreenMedia() {
        return (hasVideo() || isLive) && mediaHeight > 0;
    }

    /** A single image carries the points banner over itself, on a translucent background. */
    public boolean hasTranslucentBanner() {
        return hasImageInfo() && !hasVideo() && !hasImageGallery();
    }
}
