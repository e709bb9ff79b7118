/*
 * Shows one piece of post media in a single frame, choosing among a fitted single image, a
 * swipeable image gallery, a native video player and an embedded web page, and hiding the other
 * child views. bindMediaInfo is the main entry point: it stores the MediaInfo and calls one show
 * method, which records a bit-flag displayMode, lays out the cover image and loads it with Glide.
 * A tap on a cover image then starts playback inline, through playVideo for native video or
 * onWebCoverClick for web video. The displayMode, the fullscreenInProgress flag and the
 * resumeOnDisplay flag are shared state, read later by fullscreen, detach and display-hint
 * handling to pause or resume the right player. resetView releases the player, resets the web page
 * and restores defaults so the view can be bound again.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.FullScreenChromeClient;
import com.garlevio.android.voicestorm.PostMediaBinder;
import com.garlevio.android.voicestorm.viewpost.FullscreenVideoActivity;
import com.garlevio.android.voicestorm.viewpost.FullscreenWebViewActivity;
import com.garlevio.android.voicestorm.viewpost.ErrorMessages;
import com.garlevio.android.voicestorm.viewpost.GalleryAdapter;
import com.garlevio.android.voicestorm.viewpost.MediaInfo;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPostMedia;
import com.swkaleidoscope.R;

import api.AppSession;
import api.SessionManager;

import util.StringUtils;
import util.ViewUtils;
import util.WebViewHelper;

import java.util.List;

/**
 * A view for displaying media.<br/>
 * The media can be a single image, a gallery of images, a native video (ExoPlayerView), or a web video (WebView).<br/>
 * For videos a cover image is shown first; tapping it starts playback.
 * <p/>
 * Call {@link #resetView()} to release the ExoPlayer and reset the WebView before reusing the view.
 * <p/>
 * Supports animated images.
 */
public class MediaView extends MaxHeightFrameLayout implements View.OnClickListener, View.OnLongClickListener, FullScreenChromeClient.FullScreenListener
{
    /**
     * Set by bindMediaInfo and read by most show and click methods; it is package-visible so
     * FailedLoadFallbackTarget can check isLive and call back into this view.
     */
    MediaInfo mediaInfo;
    /**
     * True while a listener has accepted a custom fullscreen view; onDisplayHint checks it so that
     * hiding the inline view for fullscreen does not pause the media.
     */
    private boolean fullscreenInProgress = false;
    ForegroundImageView imageView;
    private CustomWebView webView;
    ExoPlayerView videoPlayer;
    private FrameLayout galleryContainer;
    private ViewPager imagePager;
    private ImageButton swipeLeftButton;
    private ImageButton swipeRightButton;
    private ScrollingPagerIndicator pagerIndicator;
    private FullScreenChromeClient fullscreenChromeClient;
    private View.OnClickListener clickListener;
    private OnLongClickListener longClickListener;
    private FullScreenChromeClient.FullScreenListener fullscreenListener;
    /**
     * Bit flags rather than plain values: 1 single image, 3 native video, 5 web video, 8 gallery,
     * 0 none. Bit 2 therefore means native video and bit 4 means web video; both video modes also
     * carry bit 1.
     */
    private int displayMode;
    /**
     * Set only when onDisplayHint paused media because the view was hidden, so media the user had
     * not been playing is not started when the view reappears.
     */
    private boolean resumeOnDisplay;
    private boolean allowInlineVideo;
    /**
     * Starts from the android:clickable XML attribute and becomes true once setOnClickListener is
     * called; when false and no listener is set, taps are passed on to the parent view.
     */
    private boolean clickable;

    public MediaView(@NonNull Context context)
    {
        super(context);
        initView(context, null, 0);
    }

    public MediaView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public MediaView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        // Indices 1 and 2 below are positions in R.styleable.MediaView; both flags default to true
        // when the attribute is absent.
        TypedArray attributes =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.MediaView, defStyleAttr, 0);
        // Xml Attributes from View
        if(attrs != null)
        {
            // Boolean.valueOf gives false for a missing attribute (null) and for any text other
            // than "true", ignoring case.
            clickable = Boolean.valueOf(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "clickable"));
        }
        boolean allowVideo = attributes.getBoolean(2, true); // allow native video
        allowInlineVideo = attributes.getBoolean(1, true); // allow inline
        attributes.recycle();

        // The layout must be inflated before the findViewById calls below, which take their child
        // views from it.
        LayoutInflater.from(context).inflate(R.layout.view_media, this, true);
        imageView = findViewById(R.id.view_media_image);

        // With allowVideo false, webView, fullscreenChromeClient and videoPlayer stay null; the
        // methods that check these for null simply skip the video work.
        if(allowVideo)
        {
            // The helper can return null, so the id and chrome client are set only when a WebView
            // was actually created.
            webView = WebViewHelper.createWebView(this);
            if(webView != null)
            {
                webView.setId(R.id.view_media_web_video);
                fullscreenChromeClient = new FullScreenChromeClient();

                WebViewClient webViewClient = new WebViewClient()
                {
                    @Override
                    public void onPageFinished(WebView view, String url)
                    {
                        super.onPageFinished(view, url);
                    }
                };
            }
        }

        if(allowVideo)
        {
            // The player is built in code rather than inflated and is added after the layout's
            // children, so it is drawn above them.
            videoPlayer = new ExoPlayerView(context, attrs, defStyleAttr);
            videoPlayer.setId(R.id.view_media_native_video);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            videoPlayer.setLayoutParams(layoutParams);
            // The gravity is changed on the same params object passed to setLayoutParams, so the
            // centring still applies.
            layoutParams.gravity = Gravity.CENTER;
            addView(videoPlayer);
        }

        imagePager = findViewById(R.id.view_media_image_viewer);
        galleryContainer = findViewById(R.id.view_media_image_gallery_container);
        swipeLeftButton = findViewById(R.id.view_media_swipe_left);
        swipeRightButton = findViewById(R.id.view_media_swipe_right);
        pagerIndicator = findViewById(R.id.view_media_image_viewer_indicator);

        // reset all views to their defaults
        setToDefaults();

        if(isInEditMode())
        {
            setBackgroundResource(R.drawable.ic_images);
        }
        else
        {
            setBackgroundResource(R.color.white);
        }
    }

    /**
     * Opens the media of the given view fullscreen: a web video in a fullscreen WebView activity,
     * a native video in the fullscreen video activity.
     */
    public static boolean openFullscreen(Context context, MediaView mediaView, View playerView, String postId)
    {
        // Bit 4 is set only by the web video mode (5), so this is checked first; the orientation
        // is landscape when the media is wider than tall, for example 1920 by 1080, and follows
        // the sensor otherwise.
        if((mediaView.getDisplayMode() & 4) != 0)
        {
            FullscreenWebViewActivity.start(context, mediaView.webView, playerView,
                    mediaView.getMediaInfo().media.width > mediaView.getMediaInfo().media.height
                            ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                            : ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            return true;
        }
        // Bit 2 is set only by the native mode (3); in that case playerView is cast to
        // ExoPlayerView when the receiver fires, so callers must pass the player view.
        if((mediaView.getDisplayMode() & 2) != 0)
        {
            Bundle bundle = BundleBuilder.create()
                    .putString("com.garlevio.android.voicestorm.PostId", postId)
                    .putAll(FullscreenVideoActivity.createArguments(mediaView.getMediaInfo().media))
                    .build();
            Intent intent = new Intent(context, FullscreenVideoActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
            // restore the inline player once the fullscreen activity closes
            LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context receiverContext, Intent resultIntent)
                {
                    LocalBroadcastManager.getInstance(receiverContext).unregisterReceiver(this);
                    ((ExoPlayerView)playerView).setFullscreenController(false);
                    mediaView.onExitFullScreen(playerView);
                    if(resultIntent.getBooleanExtra("BUNDLE_IS_VIDEO_PLAYING", false))
                    {
                        mediaView.resumeVideo();
                    }
                }
            }, new IntentFilter(FullscreenVideoActivity.ACTION_DESTROY_INTENT));
        }
        // Returns true in every case, including when neither video bit is set and nothing is
        // started.
        return true;
    }

    public int getDisplayMode()
    {
        return displayMode;
    }

    public boolean isFullScreen()
    {
        return fullscreenInProgress;
    }

    private boolean hasImageInfo()
    {
        return mediaInfo.hasImageInfo();
    }

    private boolean hasCoverImage()
    {
        // Despite its name this returns whether the media has a gallery, which bindMediaInfo uses
        // to pick the gallery display.
        return mediaInfo.hasImageGallery();
    }

    private boolean canPlayInline()
    {
        // True only for video media of a video type, unless inline video is disallowed and the
        // media is embeddable; in that case bindMediaInfo falls back to showWebVideo through
        // hasVideoMedia.
        return mediaInfo.hasVideo() &&
               PostMediaBinder.MediaTypeChecks.isVideo(mediaInfo.media) &&
               !(!allowInlineVideo &&
                 PostMediaBinder.MediaTypeChecks.isEmbeddable(mediaInfo.media));
    }

    private boolean hasVideoMedia()
    {
        return mediaInfo.hasVideo();
    }

    public boolean isVideoPlaying()
    {
        return videoPlayer.isPlaying();
    }

    public void resumeVideo()
    {
        videoPlayer.resume();
    }

    public void resetView()
    {
        // The web page is reset only when a URL has been loaded; the player is released whenever
        // one exists.
        if(webView!= null && !TextUtils.isEmpty(webView.getUrl()))
        {
            WebViewHelper.resetWebView(webView);
        }
        if(videoPlayer != null)
        {
            videoPlayer.release();
        }
        setToDefaults();
    }

    public void loadVideoMedia(DsApiPostMedia dsApiPostMedia)
    {
        // The signed-in user's primary language is preferred; without a user the app's default
        // interface language is used. playVideo picks the language the same way.
        String preferredLanguage;
        if(SessionManager.getInstance().getCurrentUser() != null)
        {
            preferredLanguage = SessionManager.getInstance().getCurrentUser().primaryLanguage;
        }
        else
        {
            preferredLanguage = AppSession.getInstance().getSettings().defaultInterfaceLanguage;
        }
        videoPlayer.setPreferredLanguage(preferredLanguage);
        // Loads the given media rather than mediaInfo and starts playback at once, without the
        // cover-image step that playVideo goes through.
        videoPlayer.loadVideo(Uri.parse(dsApiPostMedia.url), dsApiPostMedia.mimeType, dsApiPostMedia.cookies);
        videoPlayer.setVisibility(View.VISIBLE);
        videoPlayer.play();
    }

    private static Size computeFittedSize(int width, int height, int screenWidth, int maxHeight)
    {
        // Scales for fitting the width to the screen and the height to the maximum height, each
        // computed by the StringUtils helper.
        float widthScale = StringUtils.computeScale(screenWidth, width);
        float heightScale = StringUtils.computeScale(maxHeight, height);
        // The height scale is used only when it is more than about 5 percent below the width
        // scale. For example, with widthScale 1.0 and heightScale 0.9, 0.945 is below 1.0, so 0.9
        // is used and an 800 by 1200 image becomes 720 by 1080. With heightScale 0.97, 1.0185 is
        // not below 1.0, so the width scale 1.0 is used.
        float shrinkScale = heightScale * 1.05 < widthScale ? heightScale : widthScale;
        int targetWidth = Math.round(width * shrinkScale);
        int targetHeight = Math.round(height * shrinkScale);
        return new Size(targetWidth, targetHeight);
    }

    private void showWebVideo()
    {
        // Without a WebView, displayMode stays at 0 (none) and nothing is shown.
        if(webView == null)
        {
            return;
        }
        displayMode = 5; // web video
        // The maximum height is stored in mediaInfo before applyLayoutParams, which sizes the
        // WebView from it.
        mediaInfo.maxHeight = getMaxHeight();
        mediaInfo.applyLayoutParams(webView.getLayoutParams());
        webView.setVisibility(View.VISIBLE);
        ViewUtils.hideViews(imageView, videoPlayer, galleryContainer);
        webView.setWebViewClient(new WebPageFinishedClient());
        webView.setWebChromeClient(fullscreenChromeClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // For this case the client set above is replaced, so the page fixes from
        // WebPageFinishedClient do not run. Instead, after each page load a script removes the
        // page element with that id. The media URL is loaded at once and no cover image is shown.
        if(mediaInfo.removeCookieBanner)
        {
            webView.setWebViewClient(new WebViewClient()
                    {
                        /** Removes the cookie banner once the page has rendered.
                         *
                         * @param view WebView instance
                         * @param url current load url
                         */
                        @Override
                        public void onPageFinished(WebView view, String url)
                        {
                            view.loadUrl("javascript:(function() {" +
                                    "var cookieBanner = document.getElementById('artdeco-global-alert-container');if (typeof(cookieBanner) != 'undefined' && cookieBanner != null) {cookieBanner.parentNode.removeChild(cookieBanner);}" +
                                    "})()");
                        }
                    });
            webView.loadUrl(mediaInfo.media.url);
            return;
        }
        // Otherwise a cover image stands in for the page: the fitted size is used both for the
        // view's params and as the Glide override, so the decoded image matches the view. The
        // WebView is hidden and nothing is loaded until the cover is tapped.
        if(hasImageInfo())
        {
            Size size = computeFittedSize(mediaInfo.imageInfo.width, mediaInfo.imageInfo.height,
                    mediaInfo.containerWidth, getMaxHeight());
            // Non-positive sizes, for example from missing image dimensions, keep the view's
            // previous layout params.
            if(size.getWidth() > 0 && size.getHeight() > 0)
            {
                imageView.setLayoutParams(new FrameLayout.LayoutParams(size.getWidth(), size.getHeight(),
                        Gravity.CENTER));
            }
            Glide.with(this)
                   .load(mediaInfo.imageInfo.url)
                   .apply(new RequestOptions().override(size.getWidth(), size.getHeight()))
                   .into(new DrawableTarget());
        }
        else
        {
            setDefaultCoverImageForVideo(imageView);
        }
        // The overlay icon marks YouTube media separately from other web video.
        if(mediaInfo.isYoutube)
        {
            imageView.setForegroundResource(R.drawable.ic_youtube);
        }
        else
        {
            imageView.setForegroundResource(R.drawable.ic_play_circle);
        }
        imageView.setOnClickListener(this::onWebCoverClick);
        // The WebView was made visible above for layout; it is hidden again until onWebCoverClick
        // loads the page.
        webView.setVisibility(View.GONE);
    }

    /**
     * Applies page fixes once a page has finished loading.
     */
    public static class WebPageFinishedClient extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            ViewUtils.applyPageFixes(view);
        }
    }

    /**
     * Shows the image alone, without any foreground icon, at the fitted size; a null or empty URL
     * hides the whole MediaView instead.
     */
    private void loadImage(int screenWidth, @NonNull DsApiImageInfo dsApiImageInfo)
    {
        if(!TextUtils.isEmpty(dsApiImageInfo.url))
        {
            setVisibility(View.VISIBLE);
            ViewUtils.hideViews(webView, videoPlayer, galleryContainer);
            imageView.setForeground(null);
            Size size = computeFittedSize(dsApiImageInfo.width, dsApiImageInfo.height, screenWidth,
                    getMaxHeight());
            if(size.getWidth() > 0 && size.getHeight() > 0)
            {
                imageView.setLayoutParams(new FrameLayout.LayoutParams(size.getWidth(), size.getHeight(),
                        Gravity.CENTER));
            }
            Glide.with(this)
                   .load(dsApiImageInfo.url)
                   .apply(new RequestOptions().override(size.getWidth(), size.getHeight()))
                   .into(new DrawableTarget());
        }
        else
        {
            setVisibility(View.GONE);
        }
    }

    public void setDefaultCoverImageForVideo(ForegroundImageView imageView)
    {
        // A flat light-grey fill stands in for the missing cover image.
        ColorDrawable colorDrawable = new ColorDrawable(0xFff8f8f8);
        imageView.setImageDrawable(colorDrawable);
        imageView.setForegroundResource(R.drawable.ic_play_circle);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams(); // aspect ratio
        layoutParams.width = mediaInfo.containerWidth;
        // Gives the cover a 4:3 shape at the container width; for example, a width of 1080 gives a
        // height of 810.
        layoutParams.height = (layoutParams.width * 3) / 4;
        imageView.setLayoutParams(layoutParams);
        imageView.setVisibility(View.VISIBLE);
    }

    private void playVideo()
    {
        // When the player resets, the cover image is shown again, since it is made invisible below
        // while the video plays.
        videoPlayer.setOnResetListener(new VideoPlayerView.OnResetListener()
        {
            @Override
            public void onReset()
            {
                imageView.setVisibility(View.VISIBLE);
            }
        });
        ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams(); // aspect ratio
        // A height below 1 covers 0 and the negative WRAP_CONTENT and MATCH_PARENT values; in
        // those cases the player takes its size from the cover image.
        if(layoutParams.height < 1)
        {
            ViewUtils.matchSize(imageView, videoPlayer);
        }
        String preferredLanguage;
        if(SessionManager.getInstance().getCurrentUser() != null)
        {
            preferredLanguage = SessionManager.getInstance().getCurrentUser().primaryLanguage;
        }
        else
        {
            preferredLanguage = AppSession.getInstance().getSettings().defaultInterfaceLanguage;
        }
        videoPlayer.setPreferredLanguage(preferredLanguage);
        videoPlayer.loadVideo(Uri.parse(mediaInfo.media.url), mediaInfo.media.mimeType, mediaInfo.media.cookies);
        // INVISIBLE rather than GONE keeps the cover's place in the layout while the player is
        // shown.
        imageView.setVisibility(View.INVISIBLE);
        videoPlayer.setVisibility(View.VISIBLE);
        // The click goes through the handler setToDefaults registered on the player, so onClick
        // starts playback for the native video id and also forwards the click.
        videoPlayer.performClick();
    }

    public MediaInfo getMediaInfo()
    {
        return mediaInfo;
    }

    public void setGalleryListener(ErrorMessages.PagerItemListener listener)
    {
        // The listener is applied only when a gallery adapter already exists, so this has effect
        // only after showImageGallery has run.
        if(imagePager != null && imagePager.getAdapter() != null)
        {
            ((GalleryAdapter)imagePager.getAdapter()).setListener(listener);
        }
    }

    public void setPlayerListener(VideoPlayerView.PlaybackListener listener)
    {
        if(videoPlayer != null)
        {
            videoPlayer.setPlaybackListener(listener);
        }
    }

    private void showSingleImage()
    {
        displayMode = 1; // single image
        loadImage(mediaInfo.containerWidth, mediaInfo.imageInfo);
        // Live media gets the live-stream overlay drawn over the loaded image.
        if(mediaInfo.isLive)
        {
            imageView.setForegroundResource(R.drawable.ic_live_stream_overlay);
        }
    }

    private void showImageGallery(List<DsApiImageInfo> imageList, List<Uri> uriList)
    {
        displayMode = 8; // image gallery
        setVisibility(View.VISIBLE);
        ViewUtils.hideViews(imageView, webView, videoPlayer);
        GalleryAdapter galleryAdapter = new GalleryAdapter(getContext());
        int count = 0;
        // A list of image infos takes precedence over local URIs; with both null the adapter stays
        // empty and the page count is 0.
        if(imageList != null)
        {
            galleryAdapter.setImages(imageList);
            count = imageList.size();
        }
        else if(uriList != null)
        {
            galleryAdapter.setUris(uriList);
            count = uriList.size();
        }
        imagePager.setAdapter(galleryAdapter);
        pagerIndicator.attachViewPager(imagePager);
        ViewUtils.setupGalleryControls(galleryContainer, imagePager,
                swipeLeftButton, swipeRightButton,
                pagerIndicator);
        // The count is copied into a final local so the anonymous listener below can read it.
        final int pageCount = count; // for the listener
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Arrow buttons follow the page being scrolled: on the first page only the right
                // arrow shows, and only when there is more than one page. On the last page only
                // the left arrow shows, and on any page in between both show.
                if(position == 0)
                {
                    swipeLeftButton.setVisibility(View.GONE);
                    if(pageCount > 1)
                    {
                        swipeRightButton.setVisibility(View.VISIBLE);
                    }
                }
                else if(position == pageCount - 1)
                {
                    swipeLeftButton.setVisibility(View.VISIBLE);
                    swipeRightButton.setVisibility(View.GONE);
                }
                else
                {
                    swipeLeftButton.setVisibility(View.VISIBLE);
                    swipeRightButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position)
            {
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
        swipeLeftButton.setOnClickListener(v -> scrollPagerLeft(v));
        swipeRightButton.setOnClickListener(v -> scrollPagerRight(v));
    }

    private void scrollPagerLeft(View v)
    {
        // arrowScroll moves one page in the given direction, as a focus-left or focus-right key
        // press would.
        imagePager.arrowScroll(View.FOCUS_LEFT);
    }

    private void scrollPagerRight(View v)
    {
        imagePager.arrowScroll(View.FOCUS_RIGHT);
    }

    /**
     * Shows the cover image of a native video, or a default cover when there is none.
     * Tapping the cover starts playback.
     */
    private void showNativeVideo()
    {
        if(videoPlayer == null)
        {
            return;
        }
        displayMode = 3; // native video
        // A transparent background lets the cover image or player sit over the parent's background
        // rather than the default fill.
        setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        if(mediaInfo.isLive && !mediaInfo.isLiveEnded)
        {
            // The live overlay is used only while the stream is running; an ended stream gets the
            // play icon like ordinary video.
            imageView.setForegroundResource(R.drawable.ic_live_stream_overlay);
        }
        else
        {
            imageView.setForegroundResource(R.drawable.ic_play_circle);
        }
        videoPlayer.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
        mediaInfo.maxHeight = getMaxHeight();
        // The player is made visible while its layout params are sized from mediaInfo, then hidden
        // again in each branch below so that only the cover shows until it is tapped.
        mediaInfo.applyLayoutParams(layoutParams);
        videoPlayer.setVisibility(View.VISIBLE);
        ViewUtils.hideViews(imageView, webView, galleryContainer);

        if(hasImageInfo())
        {
            Size size = computeFittedSize(mediaInfo.imageInfo.width, mediaInfo.imageInfo.height,
                    mediaInfo.containerWidth, getMaxHeight());
            if(size.getWidth() > 0 && size.getHeight() > 0)
            {
                imageView.setLayoutParams(new FrameLayout.LayoutParams(size.getWidth(), size.getHeight(),
                        Gravity.CENTER));
            }
            // FailedLoadFallbackTarget handles a failed cover load by showing the live-stream
            // filler for live media, or by giving the cover the player's size otherwise.
            Glide.with(this)
                   .load(mediaInfo.imageInfo.url)
                   .apply(new RequestOptions().override(size.getWidth(), size.getHeight()))
                   .into(new FailedLoadFallbackTarget(this));
            imageView.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.GONE);
            // For embeddable media the cover keeps the default click handler from setToDefaults,
            // which forwards the tap rather than starting playback.
            if(!PostMediaBinder.MediaTypeChecks.isEmbeddable(mediaInfo.media))
            {
                imageView.setOnClickListener(v -> onImageClick(v));
            }
        }
        else
        {
            videoPlayer.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // A live stream without a cover image gets the filler image and no playback click; any
            // other video gets the grey 4:3 cover, which starts playback when tapped.
            if(mediaInfo.isLive)
            {
                setDefaultLiveStreamImage(mediaInfo);
            }
            else
            {
                setDefaultCoverImageForVideo(imageView);
                imageView.setOnClickListener(v -> onCoverClick(v));
            }
        }
    }

    public boolean bindMediaInfo(MediaInfo mediaInfo)
    {
        this.mediaInfo = mediaInfo;
        // Reset first so a stale mode from an earlier binding never survives; each show method
        // sets its own mode.
        displayMode = 0; // none
        if(mediaInfo != null && mediaInfo.isValid())
        {
            // The order sets precedence: inline-playable video, then other video as a web page,
            // then gallery, then single image, then the live-stream filler. A valid MediaInfo
            // matching none of these stays visible with mode 0.
            if(canPlayInline())
            {
                showNativeVideo();
            }
            else if(hasVideoMedia())
            {
                showWebVideo();
            }
            else if(hasCoverImage())
            {
                showImageGallery(mediaInfo.galleryImages, null);
            }
            else if(hasImageInfo())
            {
                showSingleImage();
            }
            else if(mediaInfo.isLive)
            {
                setDefaultLiveStreamImage(mediaInfo);
            }
            setVisibility(View.VISIBLE);
            return true;
        }
        else
        {
            displayMode = 0; // none
            // Null or invalid media hides every child and the view itself and returns false, so
            // callers can tell whether anything is shown.
            ViewUtils.hideViews(imageView, webView, videoPlayer, galleryContainer);
            setVisibility(View.GONE);
            return false;
        }
    }

    @Override
    public boolean acceptCustomView(View customView)
    {
        if(fullscreenListener != null)
        {
            // Whether fullscreen actually began is left to the outside listener; without one,
            // fullscreen is refused.
            fullscreenInProgress = fullscreenListener.acceptCustomView(customView);
        }
        else
        {
            fullscreenInProgress = false;
        }
        return fullscreenInProgress;
    }

    @Override
    public void onClick(View v)
    {
        // Clicks from the child views and from this view all arrive here; only the native player's
        // own click also starts playback.
        if(v.getId() == R.id.view_media_native_video)
        {
            videoPlayer.play();
        }
        // A registered listener takes the click; otherwise, unless the view was marked clickable,
        // the click is passed to the parent so taps on the media reach the containing item.
        if(clickListener != null)
        {
            clickListener.onClick(v);
        }
        else if(!clickable && getParent() instanceof View)
        {
            ((View)getParent()).performClick();
        }
    }

    /**
     * Pauses a playing native video when the view is detached.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Bit 2 appears only in the native video mode, so detaching a web video or image does
        // nothing here.
        if((getDisplayMode() & 2) != 0) // native video
        {
            if(videoPlayer.isPlaying())
            {
                videoPlayer.pause();
            }
        }
    }

    /**
     * Pauses playing media when the view is hidden and resumes it when the view is shown again.
     *
     * @param displayHint displayHint status.
     */
    @Override
    protected void onDisplayHint(int displayHint)
    {
        super.onDisplayHint(displayHint);
        // Resumes only media this method paused earlier, checking the web bit before the native
        // bit to match the mode that was active.
        if(displayHint == View.VISIBLE && resumeOnDisplay)  // must have been visible when paused
        {
            if((getDisplayMode() & 4) != 0) // web video
            {
                webView.onResume();
            }
            else if((getDisplayMode() & 2) != 0) // native video
            {
                videoPlayer.play();
            }
            resumeOnDisplay = false;
        }
        else if(displayHint != View.VISIBLE && !fullscreenInProgress) // must have previously been
        // visible
        {
            // A web video is always paused and flagged, but a native video only when it was
            // playing, so a native video stopped by the user stays stopped.
            if((getDisplayMode() & 4) != 0 && mediaInfo.hasVideo())
            {
                webView.onPause();
                resumeOnDisplay = true;
            }
            else if((getDisplayMode() & 2) != 0 && videoPlayer.isPlaying())
            {
                videoPlayer.pause();
                resumeOnDisplay = true;
            }
        }
    }

    @Override
    public void onExitFullScreen(View fullscreenView)
    {
        // The flag is cleared only when a listener is registered, and that listener receives the
        // view leaving fullscreen.
        if(fullscreenListener != null)
        {
            fullscreenListener.onExitFullScreen(fullscreenView);
            fullscreenInProgress = false;
        }
    }

    @Override
    public boolean onLongClick(View v)
    {
        // Long presses are consumed only when a listener exists and it returns true.
        return longClickListener != null && longClickListener.onLongClick(v);
    }


    public void setCaptionsChangeListener(ExoPlayerView.CaptionsChangeListener listener)
    {
        if(videoPlayer != null)
        {
            videoPlayer.setCaptionsChangeListener(listener);
        }
    }

    private void onCoverClick(View v)
    {
        playVideo();
    }

    private void onImageClick(View v)
    {
        playVideo();
    }

    private void onWebCoverClick(View v)
    {
        // The same size fallback as in playVideo: an unset or negative height takes the cover
        // image's size before the page loads.
        if(webView.getLayoutParams().height < 1)
        {
            ViewUtils.matchSize(imageView, webView);
        }
        // Loads mediaInfo.webPageUrl here, while the cookie-banner case in showWebVideo loads
        // mediaInfo.media.url.
        webView.loadWebUrl(mediaInfo.webPageUrl);
        imageView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * The Glide target used by most image loads; it writes straight into imageView and makes it
     * visible on both success and failure.
     */
    public class DrawableTarget extends SimpleTarget<Drawable>
    {
        @Override
        public void onResourceReady(@NonNull Drawable drawable,
                      @Nullable Transition<? super Drawable> transition)
        {
            // The null check covers a load that finishes while imageView is not set.
            if(imageView != null)
            {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(drawable);
                // Animated drawables such as GIFs need start() to play once shown.
                if(drawable instanceof Animatable)
                {
                    ((Animatable)drawable).start();
                }
            }
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable)
        {
            if(imageView != null)
            {
                // A failed load shows a fixed error image instead of leaving the view empty.
                imageView.setImageResource(R.drawable.error_author_view);
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setDefaultLiveStreamImage(MediaInfo mediaInfo)
    {
        imageView.setVisibility(View.VISIBLE);
        // The filler's intrinsic size is fitted to the container width and maximum height the same
        // way as loaded images.
        Drawable drawable = getResources().getDrawable(R.drawable.live_stream_filler, null);
        imageView.setImageDrawable(drawable);
        Size size = computeFittedSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                mediaInfo.containerWidth, getMaxHeight());
        if(size.getWidth() > 0 && size.getHeight() > 0)
        {
            imageView.setLayoutParams(new FrameLayout.LayoutParams(size.getWidth(), size.getHeight(),
                    Gravity.CENTER));
        }
        // The play icon marks an ended live stream as replayable; a running one gets no
        // foreground.
        if(mediaInfo.isLive && mediaInfo.isLiveEnded)
        {
            imageView.setForegroundResource(R.drawable.ic_play_circle);
        }
        else
        {
            imageView.setForeground(null);
        }
    }

    public void setForegroundIcon()
    {
        if(imageView != null)
        {
            imageView.setVisibility(View.VISIBLE);
            imageView.setForegroundResource(R.drawable.ic_play_circle);
        }
    }

    public void setFullScreenListener(FullScreenChromeClient.FullScreenListener listener)
    {
        this.fullscreenListener = listener;
        // This view, not the given listener, is registered with the chrome client and the player,
        // so it sees every fullscreen change, tracks fullscreenInProgress and then forwards to the
        // listener.
        if(fullscreenChromeClient != null)
        {
            fullscreenChromeClient.setFullScreenListener(this);
        }
        if(videoPlayer != null)
        {
            videoPlayer.setFullscreenListener(this);
        }
    }

    public void setImageGallery(List<Uri> localUris)
    {
        showImageGallery(null, localUris);
    }

    public void setImageInfo(DsApiImageInfo dsApiImageInfo)
    {
        if(dsApiImageInfo != null)
        {
            // A single image is wrapped in a MediaInfo and shown through the normal binding path;
            // a null argument changes nothing.
            bindMediaInfo(new MediaInfo(dsApiImageInfo, null, null));
        }
    }

    public void setImageUri(Uri uri)
    {
        if(uri != null)
        {
            setVisibility(View.VISIBLE);
            ViewUtils.hideViews(webView, videoPlayer, galleryContainer);
            imageView.setForeground(null);
            // Local URIs have no known dimensions, so the image fills the width and takes its own
            // height, and Glide gets no size override.
            imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                   ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                   Gravity.CENTER));
            Glide.with(this)
                   .load(uri)
                   .into(new DrawableTarget());
        }
        else
        {
            setVisibility(View.GONE);
        }
    }

    /**
     * @param mediaInfo MediaInfo
     */
    public void setMediaInfo(MediaInfo mediaInfo)
    {
        if(mediaInfo != null)
        {
            bindMediaInfo(mediaInfo);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener)
    {
        // The listener is stored rather than passed to super; the view's own click handler stays
        // as set in setToDefaults, and onClick forwards to this listener.
        clickListener = listener;
        clickable = true;
    }

    /**
     * @param listener generic touch listener.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener listener)
    {
        // The image view usually handles taps itself, so the listener is put on it as well as on
        // this view.
        imageView.setOnTouchListener(listener);
        super.setOnTouchListener(listener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener longClickListener)
    {
        this.longClickListener = longClickListener;
    }

    public void setToDefaults()
    {
        // The black background is applied only when none exists; initView then replaces it with
        // white, and later resets keep whatever background is set.
        if(getBackground() == null)
        {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
        }

        if(imageView != null)
        {
            imageView.setImageBitmap(null);
            imageView.setForeground(null);
            imageView.setVisibility(View.GONE);
            // Child clicks and long presses are routed to this view's onClick and onLongClick,
            // which decide whether to play, forward or pass to the parent.
            imageView.setOnClickListener(this);
            imageView.setOnLongClickListener(this);
            imageView.setFocusable(true);
        }
        if(webView != null)
        {
            webView.setVisibility(View.GONE);
            webView.setOnTouchListener(null);
            // Clearing the clients stops page-finished scripts and fullscreen callbacks from an
            // earlier binding acting on the next one.
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
        }
        if(videoPlayer != null)
        {
            videoPlayer.setVisibility(View.GONE);
            videoPlayer.setOnClickListener(this);
        }
        if(galleryContainer != null)
        {
            galleryContainer.setVisibility(View.GONE);
            imagePager.setOnTouchListener(null);
            galleryContainer.setOnClickListener(this);
        }
        // super is called here because the overridden setOnClickListener only stores a listener
        // and does not register one.
        super.setOnClickListener(this);
    }

    public void setVideoUri(Uri uri)
    {
        if(uri != null)
        {
            setVisibility(View.VISIBLE);
            ViewUtils.hideViews(webView, videoPlayer, galleryContainer);
            imageView.setForegroundResource(R.drawable.ic_play_circle);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // A video picked on the device has no known size, so its thumbnail uses fixed
            // submit-image dimensions with the play icon over it.
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.submit_image_long);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.submit_image_short);
            imageView.setLayoutParams(layoutParams);
            Glide.with(this).load(uri).into(new DrawableTarget());
        }
        else
        {
            setVisibility(View.GONE);
        }
    }
}
