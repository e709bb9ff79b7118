package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that plays a video: tells its playback listeners when playback starts, pauses and ends,
 * and its reset listener when the player is released.
 */
public abstract class VideoPlayerView extends FrameLayout {
    /** Hears the playback of a video. */
    public interface PlaybackListener {
        void onPlaybackStarted();

        void onPlaybackPaused();

        void onPlaybackEnded();
    }

    /** Hears that the player was released and the view is back to its cover. */
    public interface OnResetListener {
        void onReset();
    }

    private final List<PlaybackListener> playbackListeners = new ArrayList<>();
    private OnResetListener onResetListener;

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlaybackListener(PlaybackListener listener) {
        if (listener != null && !playbackListeners.contains(listener)) {
            playbackListeners.add(listener);
        }
    }

    public void removePlaybackListener(PlaybackListener listener) {
        playbackListeners.remove(listener);
    }

    public void setOnResetListener(OnResetListener listener) {
        this.onResetListener = listener;
    }

    protected void notifyStarted() {
        for (PlaybackListener listener : new ArrayList<>(playbackListeners)) {
            listener.onPlaybackStarted();
        }
    }

    protected void notifyPaused() {
        for (PlaybackListener listener : new ArrayList<>(playbackListeners)) {
            listener.onPlaybackPaused();
        }
    }

    protected void notifyEnded() {
        for (PlaybackListener listener : new ArrayList<>(playbackListeners)) {
            listener.onPlaybackEnded();
        }
    }

    protected void notifyReset() {
        if (onResetListener != null) {
            onResetListener.onReset();
        }
    }
}
