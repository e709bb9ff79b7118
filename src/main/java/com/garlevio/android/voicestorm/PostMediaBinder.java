package com.garlevio.android.voicestorm;

import android.text.TextUtils;

import com.garlevio.android.voicestorm.viewpost.MediaInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostMedia;

/**
 * Decides which video a post's media view plays: a native video (ExoPlayer) or a web page with the
 * video embedded, and fills a MediaInfo for it.
 */
public final class PostMediaBinder {
    private PostMediaBinder() {
    }

    /** The kinds of a post's media, by MIME type. */
    public static final class MediaTypeChecks {
        private MediaTypeChecks() {
        }

        /** A video the app plays itself: a video file or an HLS stream. */
        public static boolean isVideo(DsApiPostMedia media) {
            if (media == null || TextUtils.isEmpty(media.url) || media.mimeType == null) {
                return false;
            }
            return media.mimeType.toLowerCase().startsWith("video/")
                    || "application/x-mpegURL".equalsIgnoreCase(media.mimeType)
                    || "application/vnd.apple.mpegurl".equalsIgnoreCase(media.mimeType);
        }

        /** A video that plays in a web page (an embed such as YouTube's). */
        public static boolean isEmbeddable(DsApiPostMedia media) {
            return media != null && !TextUtils.isEmpty(media.url) && "text/html".equalsIgnoreCase(media.mimeType);
        }

        public static boolean isNativeVideo(DsApiPost post) {
            return post != null && isVideo(post.media);
        }
    }

    /**
     * Fills the media info with the post's video, when it has one, for a view of the given width:
     * the video, its web page, and whether it is a live stream (and has ended).
     */
    public static boolean hasVideoMedia(DsApiPost post, int width, MediaInfo mediaInfo) {
        mediaInfo.containerWidth = width;
        DsApiPostMedia media = post.media;
        if (!MediaTypeChecks.isVideo(media) && !MediaTypeChecks.isEmbeddable(media)) {
            return false;
        }
        mediaInfo.media = media;
        mediaInfo.isLive = post.isLiveStream;
        mediaInfo.isLiveEnded = post.isLiveStream && post.getLiveStreamState() != DsApiEnums.LiveStreamStateEnum.Running;
        mediaInfo.webPageUrl = MediaTypeChecks.isEmbeddable(media) ? media.url : null;
        String provider = PostUtils.getProviderKey(post.provider);
        mediaInfo.isYoutube = DsApiEnums.ChannelTypeEnum.YouTube.name().equals(provider)
                || (media.url != null && media.url.contains("youtube."));
        // LinkedIn's embedded player carries a cookie banner over the video.
        mediaInfo.removeCookieBanner = MediaTypeChecks.isEmbeddable(media) && media.url.contains("linkedin.com");
        return true;
    }

    /** LinkedIn takes a link, not an uploaded video: posts whose media is a native video can't go there. */
    public static boolean blocksLinkedInShare(DsApiPost post) {
        return MediaTypeChecks.isNativeVideo(post);
    }
}
