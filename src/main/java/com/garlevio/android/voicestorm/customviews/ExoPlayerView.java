/*
 * Wraps an ExoPlayer PlayerView in a frame with two overlay buttons, captions at top start and
 * fullscreen at top end. loadVideo discards any earlier player, builds a new player and track
 * selector with the stored language and any cookies as a request header, and prepares the video;
 * the player's listener turns playback changes into the notify calls of VideoPlayerView and shows
 * the captions button only while text tracks exist. release frees the player and resets the view,
 * and the track methods act on the current selector, so calls made before loadVideo are stored or
 * ignored.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garlevio.android.voicestorm.FullScreenChromeClient;
import com.garlevio.android.voicestorm.media.VideoPlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.swkaleidoscope.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays a video with ExoPlayer: the player is made when a video is loaded and freed by release().
 * Its controls carry a captions button (when the video has text tracks) and a fullscreen button.
 */
public class ExoPlayerView extends VideoPlayerView implements VideoPlayer {
    /** Hears that the viewer asked to change the captions. */
    public interface CaptionsChangeListener {
        /**
         * Called with this view when the captions button is tapped; the listener can then read
         * getTextTrackLanguages and call selectTextTrack.
         */
        void onCaptionsChangeRequest(@NonNull VideoPlayer player);
    }

    /** Hears the player's fullscreen button: entering (acceptCustomView) and leaving fullscreen. */
    public interface FullscreenListener extends FullScreenChromeClient.FullScreenListener {
    }

    /** Hears that a video could not be played. */
    public interface PlaybackErrorListener {
        void onPlaybackError(ExoPlaybackException error);
    }

    private final PlayerView playerView;
    private final TextView captionsButton;
    private final TextView fullscreenButton;
    /**
     * Null before loadVideo and after release; the methods that use it check for null first.
     */
    private ExoPlayer player;
    private DefaultTrackSelector trackSelector;
    /**
     * Kept so that each new track selector built by loadVideo gets the same language.
     */
    private String preferredLanguage;
    private CaptionsChangeListener captionsChangeListener;
    private FullScreenChromeClient.FullScreenListener fullscreenListener;
    private PlaybackErrorListener playbackErrorListener;
    /**
     * Decides what the fullscreen button does: leave fullscreen when true, enter it when false.
     */
    private boolean fullscreenController;

    public ExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        playerView = new PlayerView(context);
        addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        captionsButton = createControlButton(context, R.string.captions_button, Gravity.TOP | Gravity.START);
        // Hidden until the loaded video reports text tracks.
        captionsButton.setVisibility(GONE);
        captionsButton.setOnClickListener(v -> {
            if (captionsChangeListener != null) {
                captionsChangeListener.onCaptionsChangeRequest(this);
            }
        });
        fullscreenButton = createControlButton(context, R.string.video_fullscreen_enter, Gravity.TOP | Gravity.END);
        fullscreenButton.setOnClickListener(v -> onFullscreenClick());
    }

    private TextView createControlButton(Context context, int textRes, int gravity) {
        TextView button = new TextView(context);
        button.setText(textRes);
        button.setTextColor(0xffffffff);
        button.setBackgroundColor(0x99000000);
        // 8dp in pixels, rounded, e.g. 24 px at density 3.
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    private void onFullscreenClick() {
        if (fullscreenListener == null) {
            return;
        }
        // The flag from setFullscreenController picks the call, and this view passes itself in
        // either case.
        if (fullscreenController) {
            fullscreenListener.onExitFullScreen(this);
        } else {
            fullscreenListener.acceptCustomView(this);
        }
    }

    public void setPreferredLanguage(String language) {
        this.preferredLanguage = language;
        // A null language, or no selector yet, only stores the value; loadVideo applies it once
        // its selector exists.
        if (trackSelector != null && language != null) {
            trackSelector.setParameters(trackSelector.buildUponParameters()
                    .setPreferredAudioLanguage(language)
                    .setPreferredTextLanguage(language));
        }
    }

    /** Loads the video (with its cookies sent along) into a new player, ready to play. */
    public void loadVideo(Uri uri, String mimeType, Map<String, String> cookies) {
        // Any earlier player is freed first, without notifyReset, so only one player exists at a
        // time.
        releasePlayer();
        Context context = getContext();
        trackSelector = new DefaultTrackSelector(context);
        // Reapplies the stored language to the fresh selector.
        setPreferredLanguage(preferredLanguage);
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory();
        // Cookies become one Cookie header sent on every HTTP request of the player, e.g. {a=1,
        // b=2} gives "a=1; b=2" in the map's iteration order.
        if (cookies != null && !cookies.isEmpty()) {
            StringBuilder cookie = new StringBuilder();
            for (Map.Entry<String, String> entry : cookies.entrySet()) {
                if (cookie.length() > 0) {
                    cookie.append("; ");
                }
                cookie.append(entry.getKey()).append('=').append(entry.getValue());
            }
            Map<String, String> headers = new HashMap<>();
            headers.put("Cookie", cookie.toString());
            httpFactory.setDefaultRequestProperties(headers);
        }
        player = new ExoPlayer.Builder(context)
                .setTrackSelector(trackSelector)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(new DefaultDataSource.Factory(context, httpFactory)))
                .build();
        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // A stop at the end of the video is left to onPlaybackStateChanged, which reports
                // it as ended, so it is not also reported as a pause.
                if (isPlaying) {
                    notifyStarted();
                } else if (player != null && player.getPlaybackState() != Player.STATE_ENDED) {
                    notifyPaused();
                }
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (playbackState == Player.STATE_ENDED) {
                    notifyEnded();
                }
            }

            @Override
            public void onTracksChanged(@NonNull Tracks tracks) {
                // Recomputed on each track change, so a video without captions keeps the button
                // hidden.
                captionsButton.setVisibility(getTextTrackLanguages().isEmpty() ? GONE : VISIBLE);
            }

            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                // Only ExoPlaybackException errors reach the listener; other PlaybackException
                // kinds are not passed on.
                if (playbackErrorListener != null && error instanceof ExoPlaybackException) {
                    playbackErrorListener.onPlaybackError((ExoPlaybackException) error);
                }
            }
        });
        MediaItem.Builder item = new MediaItem.Builder().setUri(uri);
        // Without a MIME type, the media source factory infers the format itself.
        if (mimeType != null) {
            item.setMimeType(mimeType);
        }
        player.setMediaItem(item.build());
        // prepare starts loading, but playback waits for play.
        player.prepare();
        playerView.setPlayer(player);
    }

    public void play() {
        if (player != null) {
            player.play();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Resuming is the same as playing from the current position.
     */
    public void resume() {
        play();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Frees the player; the view goes back to its cover. */
    public void release() {
        // notifyReset runs only when a player existed, so releasing twice resets once.
        if (player != null) {
            releasePlayer();
            notifyReset();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // The view is detached before the player is freed, and the captions button is hidden
            // since its tracks go with the player.
            playerView.setPlayer(null);
            player.release();
            player = null;
            captionsButton.setVisibility(GONE);
        }
    }

    @Override
    public List<String> getTextTrackLanguages() {
        List<String> languages = new ArrayList<>();
        if (player == null) {
            return languages;
        }
        // Collects the languages of all text tracks of the current media, skipping tracks without
        // a language and duplicates, in the order first seen; empty with no player.
        for (Tracks.Group group : player.getCurrentTracks().getGroups()) {
            if (group.getType() != C.TRACK_TYPE_TEXT) {
                continue;
            }
            for (int i = 0; i < group.length; i++) {
                String language = group.getTrackFormat(i).language;
                if (language != null && !languages.contains(language)) {
                    languages.add(language);
                }
            }
        }
        return languages;
    }

    @Override
    public void selectTextTrack(String language) {
        // Ignored before the first loadVideo.
        if (trackSelector == null) {
            return;
        }
        // A null language turns text tracks off; any other value turns them on and prefers that
        // language.
        trackSelector.setParameters(trackSelector.buildUponParameters()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, language == null)
                .setPreferredTextLanguage(language));
    }

    public void setCaptionsChangeListener(CaptionsChangeListener listener) {
        this.captionsChangeListener = listener;
    }

    public void setFullscreenListener(FullScreenChromeClient.FullScreenListener listener) {
        this.fullscreenListener = listener;
    }

    public void setOnPlaybackErrorListener(PlaybackErrorListener listener) {
        this.playbackErrorListener = listener;
    }

    /** True while this player is the fullscreen one: its button then leaves fullscreen. */
    public void setFullscreenController(boolean fullscreen) {
        this.fullscreenController = fullscreen;
        // The button label follows the flag so it shows the action a tap will take.
        fullscreenButton.setText(fullscreen ? R.string.video_fullscreen_exit : R.string.video_fullscreen_enter);
    }

    public void setFullscreenEnabled(boolean enabled) {
        fullscreenButton.setVisibility(enabled ? VISIBLE : GONE);
    }

    public PlayerControlView getPlaybackControlView() {
        // Looks up the control view by the library's exo_controller id inside the player view; the
        // result is null if the layout has none.
        return playerView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_controller);
    }

    public PlayerView getExoPlayerView() {
        return playerView;
    }
}
