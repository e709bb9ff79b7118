package com.garlevio.android.voicestorm;

import androidx.annotation.NonNull;

import com.garlevio.android.voicestorm.analytics.PostMediaViewed;
import com.garlevio.android.voicestorm.customviews.VideoPlayerView;
import com.garlevio.dsapi.v1.type.DsApiEnums;

import tracking.Analytics;

/**
 * Turns a video's playback (play, pause, end) into media-view events for its listener, which
 * tracks them for the post.
 */
public class VideoPlayerEventListener implements VideoPlayerView.PlaybackListener {
    /** Hears the media-view events of a video. */
    public interface MediaViewListener {
        void onMediaViewEvent(@NonNull VideoPlayerEventListener listener, @NonNull DsApiEnums.MediaViewEventTypeEnum eventType);
    }

    private final MediaViewListener listener;

    public VideoPlayerEventListener(MediaViewListener listener) {
        this.listener = listener;
    }

    /** Tracks a media-view event of the post's video. */
    public static void trackEvent(DsApiEnums.MediaViewEventTypeEnum eventType, String postId,
                                  DsApiEnums.UserActivityReasonEnum reason, String activityId) {
        Analytics.INSTANCE.track(new PostMediaViewed(postId, eventType,
                reason != null ? reason : DsApiEnums.UserActivityReasonEnum.Unknown, activityId));
    }

    @Override
    public void onPlaybackStarted() {
        listener.onMediaViewEvent(this, DsApiEnums.MediaViewEventTypeEnum.Play);
    }

    @Override
    public void onPlaybackPaused() {
        listener.onMediaViewEvent(this, DsApiEnums.MediaViewEventTypeEnum.Pause);
    }

    @Override
    public void onPlaybackEnded() {
        listener.onMediaViewEvent(this, DsApiEnums.MediaViewEventTypeEnum.Complete);
    }
}
