/*
 * Plays one video on the whole screen in an ExoPlayerView and reports back how it ended. Callers
 * pass the URL, MIME type and cookies built by createArguments, plus optional post and activity
 * ids that are used only for event tracking. onCreate wires the player, a listener that sets
 * RESULT_VIDEO_ENDED and finishes when playback ends, and an insets listener that lifts the
 * controls above the navigation bar, while control visibility shows or hides the system bars.
 * onPause and onResume pause and restart playback through resumePlaybackPending, and when the
 * activity is finishing onPause broadcasts ACTION_DESTROY_INTENT with the playing state and then
 * releases the player.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import api.SessionManager;
import com.garlevio.android.voicestorm.AlternativeDialogFragment;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.FullScreenChromeClient;
import com.garlevio.android.voicestorm.VideoPlayerEventListener;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.FullscreenBaseActivity;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.customviews.ExoPlayerView;
import com.garlevio.android.voicestorm.customviews.VideoPlayerView;
import com.garlevio.android.voicestorm.media.SelectTextTrackDialog;
import com.garlevio.android.voicestorm.media.VideoPlayer;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPostMedia;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.swkaleidoscope.R;

import util.CommonUtils;
import util.LocaleUtils;

import java.io.File;
import java.util.Locale;
import java.util.Map;

public class FullscreenVideoActivity extends FullscreenBaseActivity
  implements VideoPlayerEventListener.MediaViewListener, FullScreenChromeClient.FullScreenListener,
  ExoPlayerView.FullscreenListener, ExoPlayerView.PlaybackErrorListener
{
  /**
   * Cookies are turned into a serializable map so they can travel in the bundle; onCreate casts
   * them back to Map<String, String>.
   */
  public static Bundle createArguments(@NonNull DsApiPostMedia media)
  {
    return BundleBuilder.create().
      putString("com.garlevio.android.voicestorm.VideoUrl", media.url).
      putString("com.garlevio.android.voicestorm.VideoMime", media.mimeType).
      putSerializable("com.garlevio.android.voicestorm.VideoCookies", CommonUtils.toSerializableMap(media.cookies)).
      build();
  }

  public void showCaptionSelector(@NonNull VideoPlayer videoPlayer)
  {
    // Captions default to the app's locale and fall back to the device default when that is null.
    Locale locale = LocaleUtils.getLocale();
    if (locale == null)
      locale = Locale.getDefault();
    SelectTextTrackDialog.show(getSupportFragmentManager(), videoPlayer, locale);
  }

  @Override
  public void onMediaViewEvent(@NonNull VideoPlayerEventListener listener,
                               @NonNull DsApiEnums.MediaViewEventTypeEnum eventType)
  {
    Bundle args = getIntent().getExtras();
    if (args != null)
    {
      String postId = args.getString("com.garlevio.android.voicestorm.PostId");
      // Events are tracked only when the caller passed a non-empty post id.
      if (!TextUtils.isEmpty(postId))
      {
        DsApiEnums.UserActivityReasonEnum reason = HelperFragment.getEnumFromBundle(DsApiEnums.UserActivityReasonEnum.class, args, "com.garlevio.android.voicestorm.Reason");
        long activityId = args.getLong("com.garlevio.android.voicestorm.ActivityId", 0L);
        // The activity id is sent only when it is positive, so the default 0 for a missing extra
        // becomes null.
        VideoPlayerEventListener.trackEvent(eventType, postId, reason, 0L < activityId ? String.valueOf(activityId) : null);
      }
    }
  }

  @Override
  public void onPlaybackError(ExoPlaybackException error)
  {
    // The callback name matches onPlaybackErrorAlert below, which closes the screen once the alert
    // is answered, so the two names must change together.
    new AlternativeDialogFragment.Builder().setMessage(R.string.submit_video_error_playback).
      setPositiveButton(R.string.ok).
      setCallback(createCallback("onPlaybackErrorAlert")).
      show(getSupportFragmentManager());
  }

  /**
   * The action name is built from the class name and is broadcast only from onPause while the
   * activity is finishing.
   */
  public static final String ACTION_DESTROY_INTENT = "INTENT.ACTION_DESTROY." + FullscreenVideoActivity.class.getName();

  /** Results for the screen that opened this one: the video ended, or the member left fullscreen to watch it inline. */
  public static final int RESULT_VIDEO_ENDED = 1;
  public static final int RESULT_ORIENTATION_CHANGE = 2;

  /**
   * Set only when the lifecycle paused a playing video, so onResume never restarts a video that
   * the user had paused.
   */
  private boolean resumePlaybackPending;
  private ExoPlayerView playerView;
  private PlayerControlView playbackControlView;
  private VideoPlayerView.PlaybackListener playerListener;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle args = getIntent().getExtras();

    Uri videoUri = parseVideoUri(args);

    if (videoUri == null)
    {
      Log.d("FullscreenVideoActivity", "onCreate: no videoUri");
      finish();
      return;
    }

    // args is non-null here, because parseVideoUri returns null for null extras and the method has
    // already returned in that case.
    String mimeType = args.getString("com.garlevio.android.voicestorm.VideoMime");
    Map<String, String> cookies = (Map<String, String>) args.getSerializable("com.garlevio.android.voicestorm.VideoCookies");
    Log.d("FullscreenVideoActivity", "onCreate: mimeType: " + mimeType + ", cookies: "
            + (cookies == null ? "none" : cookies.size() + " entries") + ", videoUri: " + videoUri);
    // The exit-fullscreen control stays enabled unless the caller passes false.
    boolean fullScreenEnabled = args.getBoolean("BUNDLE_ENABLE_FULLSCREEN_EXIT", true);

    setSystemUiFlags(0);
    setContentView(R.layout.activity_fullscreen_video);
    playerView = findViewById(R.id.fullscreen_video);
    playerView.setFullscreenListener(this);
    playerView.setOnPlaybackErrorListener(this);

    // The anonymous subclass keeps the base tracking and adds the result code before closing.
    playerListener = new VideoPlayerEventListener(this)
    {
      @Override
      public void onPlaybackEnded()
      {
        super.onPlaybackEnded();
        setResult(RESULT_VIDEO_ENDED);
        FullscreenVideoActivity.this.finish();
      }
    };

    playerView.setPlaybackListener(playerListener);

    playbackControlView = playerView.getPlaybackControlView();
    // The controls start with no bottom padding; the insets listener raises it once insets arrive.
    setControlsBottomPadding(0);
    playbackControlView.addVisibilityListener(this::onControlsVisibilityChanged);

    ViewCompat.setOnApplyWindowInsetsListener(playerView.getExoPlayerView(), new OnApplyWindowInsetsListener()
    {
      @Override
      public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets)
      {
        // offset is the gap between the bottom of the outer view and the bottom of the inner
        // player view. With a 48px navigation bar and an offset of 0, bottomOffset is 48, so the
        // bar turns transparent and the controls get 48px padding. With an offset of 60,
        // bottomOffset is clamped to 0, so the bar keeps the translucent black 0xcc000000.
        int offset = playerView.getBottom() - playerView.getExoPlayerView().getBottom();
        int bottomOffset = Math.max(0, insets.getSystemWindowInsetBottom() - offset);

        // Apply offset to bottom insets, then set bottom to 0 for the next view
        WindowInsetsCompat insetsWithBottom = applyBottomInset(insets, bottomOffset);

        if (bottomOffset > 0) getWindow().setNavigationBarColor(Color.TRANSPARENT);
        else getWindow().setNavigationBarColor(0xcc000000);
        setControlsBottomPadding(bottomOffset);

        // The bottom inset is zeroed in the returned insets so later views do not pad for the
        // navigation bar a second time.
        return applyBottomInset(insetsWithBottom, 0);
      }
    });

    DsApiUser user = SessionManager.getInstance().getCurrentUser();
    if (user != null && !TextUtils.isEmpty(user.primaryLanguage))
    {
      String language = user.primaryLanguage;
      playerView.setPreferredLanguage(language);
    }

    playerView.setCaptionsChangeListener(this::showCaptionSelector);
    playerView.setFullscreenEnabled(fullScreenEnabled);
    playerView.loadVideo(videoUri, mimeType, cookies);
    playerView.play();
    playerView.setFullscreenController(true);
  }

  /**
   * Only the bottom padding of the control view's first child changes; the cast assumes that child
   * is a LinearLayout, and the other three paddings are kept.
   */
  private void setControlsBottomPadding(int padding)
  {
    if (playbackControlView != null)
    {
      LinearLayout linear = (LinearLayout) playbackControlView.getChildAt(0);
      if (linear != null)
      {
        linear.setPadding(linear.getPaddingLeft(), linear.getPaddingTop(), linear.getPaddingRight(), padding);
      }
    }
  }

  @CallbackKeep
  private void onPlaybackErrorAlert(int which)
  {
    finish();
  }

  private WindowInsetsCompat applyBottomInset(WindowInsetsCompat insets, int inset)
  {
    // replaceSystemWindowInsets returns new insets in which only the bottom system-window inset is
    // swapped.
    return insets.replaceSystemWindowInsets(new Rect(insets.getSystemWindowInsetLeft(),
            insets.getSystemWindowInsetTop(),
            insets.getSystemWindowInsetRight(),
            inset));
  }


  private static Uri parseVideoUri(Bundle args)
  {
    Uri videoUri = null;

    if (args != null)
    {
      // The parsing matches FullscreenImageActivity.parseImageUri: string, Uri, or a logged wrong
      // type, and a non-empty path under VideoPath wins over the URL.
      Object extra = args.get("com.garlevio.android.voicestorm.VideoUrl");
      if (extra instanceof String && !TextUtils.isEmpty((String) extra))
        videoUri = Uri.parse((String) extra);
      else if (extra instanceof Parcelable)
        videoUri = (Uri) extra;
      else if (extra != null)
        Log.e("FullscreenVideoActivity", "getVideoUri: URL argument wrong type: " + extra);

      String videoPath = args.getString("com.garlevio.android.voicestorm.VideoPath");
      if (!TextUtils.isEmpty(videoPath))
        videoUri = Uri.fromFile(new File(videoPath));
    }

    return videoUri;
  }

  private void onControlsVisibilityChanged(int visibility)
  {
    // The system bars follow the player controls, so they appear and disappear together.
    if (visibility == View.VISIBLE)
      showSystemUi();
    else
      hideSystemUi();
  }

  @Override
  public void onExitFullScreen(View exitTo)
  {
    // This result tells the opening screen to go on playing the video inline.
    setResult(RESULT_ORIENTATION_CHANGE);
    finish();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // The playing state is read and broadcast before release, while the player still holds it; the
    // listener is removed after release.
    if (isFinishing())
    {
      LocalBroadcastManager.getInstance(getThemedContext()).sendBroadcast(
              new Intent(ACTION_DESTROY_INTENT).putExtra("BUNDLE_IS_VIDEO_PLAYING", playerView.isPlaying()));
      if (playerView != null)
      {
        playerView.release();
        if (playerListener != null)
          playerView.removePlaybackListener(playerListener);
      }
    }
    else if (playerView.isPlaying())
    {
      // A pause that is not followed by finishing, such as the app going to the background, only
      // pauses and remembers to play again.
      resumePlaybackPending = true;
      playerView.pause();
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    if (resumePlaybackPending)
    {
      playerView.play();
      resumePlaybackPending = false;
    }
  }

  @Override
  public boolean acceptCustomView(View video)
  {
    // Custom views offered through the chrome client are always declined here.
    return false;
  }

  @Override
  public void onConfigurationChanged(Configuration configuration)
  {
    super.onConfigurationChanged(configuration);
    // After a configuration change the padding and the bar color are reset to their defaults until
    // the insets listener runs again.
    setControlsBottomPadding(0);
    getWindow().setNavigationBarColor(0xcc000000);
  }
}
