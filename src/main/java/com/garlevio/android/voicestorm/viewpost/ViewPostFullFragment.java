/*
 * Shows one post in full: it loads the post by the ID in its arguments, fills the title, banners,
 * body, polls, categories, view count, documents, discussion header and translation views, and
 * sets up inline or fullscreen media. All the bind methods read the shared post field, and
 * onPostUpdated swaps in a newer copy and runs them again. The media state built in onCreateView
 * is then used by the click, fullscreen-video and activity-result handlers. Links tapped in the
 * HTML body go to an in-app deep link, an intent, or a custom tab, and view tracking runs between
 * onStart and onStop.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;

import com.garlevio.android.voicestorm.FullScreenChromeClient;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.PostMediaBinder;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.PostUtils;
import com.garlevio.android.voicestorm.SwipeBackTouchListener;
import com.garlevio.android.voicestorm.VideoPlayerEventListener;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.activity.PostTaskFragment;
import com.garlevio.android.voicestorm.analytics.DocumentDownloadTrack;
import com.garlevio.android.voicestorm.customviews.CustomWebView;
import com.garlevio.android.voicestorm.customviews.DiscussionHeaderView;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.customviews.ExoPlayerView;
import com.garlevio.android.voicestorm.customviews.MediaView;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.android.voicestorm.customviews.TranslateView;
import com.garlevio.android.voicestorm.feed.QuickPollEventHandler;
import com.garlevio.android.voicestorm.feed.QuickPollView;
import com.garlevio.android.voicestorm.imagequickpoll.ImageQuickPollView;
import com.garlevio.android.voicestorm.imagequickpoll.PollOptionGroupView;
import com.garlevio.android.voicestorm.media.SelectTextTrackDialog;
import com.garlevio.android.voicestorm.media.VideoPlayer;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostMedia;
import com.garlevio.dscore.ui.components.ImagePager;
import com.swkaleidoscope.R;

import api.ResponseUtils;
import colors.ColorHex;
import poll.SurveyUtils;
import quickpoll.ImageQuickPollViewModel;
import livestream.LiveStreamLauncher;
import tracking.Analytics;
import tracking.PostViewTracker;
import deeplink.DeepLink;
import deeplink.DeepLinkParser;
import util.ActivityHelper;
import util.BitmapUtils;
import util.CustomTabsHelper;
import util.DateFormatter;
import util.IntentFactory;
import util.StringUtils;
import util.ViewUtils;
import util.WebViewHelper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ViewPostFullFragment extends QuickPollEventHandler implements DocumentsView.DocumentsListener, FullScreenChromeClient.FullScreenListener, VideoPlayerEventListener.MediaViewListener, ExoPlayerView.FullscreenListener, ExoPlayerView.CaptionsChangeListener, ErrorMessages.PagerItemListener, View.OnClickListener, TranslateView.TranslateListener, PollOptionGroupView.PollOptionImageClickListener {

  public static final String FRAGMENT_TAG = ViewPostFullFragment.class.getName() + ".FRAGMENT_TAG";

  private static final String TAG = "ViewPostFullFragment";

  /**
   * Request code for the fullscreen video activity; onActivityResult handles this code itself and
   * passes every other code to the live stream launcher or the superclass.
   */
  private static final int REQUEST_FULLSCREEN_VIDEO = 7319;

  protected TextView titleView;
  protected TextView subtitleView;
  protected TextView authorView;
  protected TextView categoriesView;
  protected TextView viewCountView;
  protected ViewGroup webContentContainer;
  protected CustomWebView webView;
  protected TextView bodyView;
  protected QuickPollView quickPollView;
  protected ImageQuickPollView imageQuickPollView;
  protected TextView pointsBannerView;
  protected TextView streamBannerView;
  protected TextView liveStreamBadgeView;
  protected MediaView mediaView;
  protected DiscussionHeaderView discussionHeaderView;
  protected TranslateView translateView;
  protected DocumentsView documentsView;
  protected NestedScrollView scrollView;

  private DsApiPost post;
  /**
   * True when the post has native video; only then are the playing flag saved and the player
   * listener set.
   */
  private boolean hasNativeMedia;
  /**
   * Restored from saved state, or from the activity's intent extras on a fresh start; if it is
   * true for a native video, onCreateView resumes playback.
   */
  private boolean nativeVideoPlaying;
  /**
   * Read only from the intent on a fresh start; onViewCreated launches the live stream at once
   * when it is set.
   */
  private boolean openLiveStream;
  /**
   * Built in onCreateView after bindPost; onClick, isLandscapeMedia and restoreInlineVideo read
   * it, so they need the view to have been created.
   */
  private MediaInfo mediaState;
  /**
   * Holds only a helper whose service bind worked; createCustomTabHelper replaces it, and onStop
   * unbinds and clears it.
   */
  private CustomTabsHelper customTabHelper;
  /**
   * Created lazily by getPostTracker; use that method, not the field, so the launcher exists.
   */
  private LiveStreamLauncher postTracker;

  /**
   * activityId is unboxed into putLong, so a null value throws NullPointerException. Reason is
   * stored as a string and read back as an enum by getEnumFromBundle.
   */
  public static ViewPostFullFragment newInstance(String postId, Long activityId, String reason) {
    ViewPostFullFragment f = new ViewPostFullFragment();
    Bundle args = new Bundle();
    args.putString("com.garlevio.android.voicestorm.PostId", postId);
    args.putLong("com.garlevio.android.voicestorm.ActivityId", activityId);
    args.putString("com.garlevio.android.voicestorm.Reason", reason);
    f.setArguments(args);
    return f;
  }

  protected DsApiPost loadPost(String postId) {
    return PostRepository.getPost(postId);
  }

  public void bindAuthor() {
    if (!TextUtils.isEmpty(post.author.author)) {
      authorView.setVisibility(View.VISIBLE);
      authorView.setText(getString(R.string.view_post_full_by_author, post.author.author));
    } else {
      authorView.setVisibility(View.GONE);
    }
  }

  public void bindContent() {
    // The WebView path needs both a WebView and non-empty HTML content; otherwise the plain body
    // text is shown, or hidden when it is empty.
    if (webView == null || TextUtils.isEmpty(post.content)) {
      ViewUtils.hideViews(webContentContainer, webView);
      String body = PostUtils.getBodyText(post);
      ViewUtils.setTextOrGone(bodyView, body);
    } else {
      String body = PostUtils.buildContentHtml(post);
      webView.setVisibility(View.VISIBLE);
      webContentContainer.setVisibility(View.VISIBLE);
      webView.getSettings().setJavaScriptEnabled(true);
      webView.getSettings().setDefaultTextEncodingName("utf-8");
      // The style block goes before the body so its rules apply, and empty em pairs are removed
      // from the HTML first.
      WebViewHelper.loadHtml(webView, buildStyleHtml() + body.replace("<em></em>", ""));
      webView.setWebViewClient(new PostLinkWebViewClient());
      bodyView.setVisibility(View.GONE);
    }
  }

  public void bindDiscussionHeader() {
    discussionHeaderView.setVisibility(View.VISIBLE);
    discussionHeaderView.setHorizontalMarginsForTopBorder(0);
    // The host activity must implement DiscussionHeaderView.Callback, or this cast throws.
    discussionHeaderView.setCallback((DiscussionHeaderView.Callback) getActivity());
    discussionHeaderView.setPost(post, true);
  }

  public void bindDocuments() {
    // A null list and an empty list are treated alike: the documents section is hidden.
    if ((post.documents == null) || (post.documents.size() == 0)) {
      documentsView.setVisibility(View.GONE);
    } else {
      documentsView.setDocuments(post.documents);
      documentsView.setEventListener(this);
      documentsView.setVisibility(View.VISIBLE);
    }
  }

  public void bindImageQuickPoll() {
    if (imageQuickPollView != null) {
      if (SurveyUtils.isImageQuickPoll(post)) {
        imageQuickPollView.bind(post);
        imageQuickPollView.setVisibility(View.VISIBLE);
        imageQuickPollView.setOnItemPollOptionImageClickLister(this);
        imageQuickPollView.setListener(this);
        // bindPost calls bindTitle first, so this hides a title that was just shown; the poll view
        // takes the title's place.
        titleView.setVisibility(View.GONE);
      } else {
        imageQuickPollView.setVisibility(View.GONE);
      }
    }
  }

  public void bindBanners() {
    ViewUtils.setTextOrGone(streamBannerView, PostUtils.getStreamBannerText(getContext(), post));
    ViewUtils.setTextOrGone(liveStreamBadgeView, PostUtils.getLiveStreamBadgeText(getContext(), post));
  }

  @Override
  public void onDocumentClick(DocumentsView docView, DsApiDocumentInfo doc) {
    // A document not downloaded yet is downloaded. One already downloaded is opened and records
    // an organic download event here.
    if (!DocumentsView.openIfDownloaded(getContext(), doc)) {
      PostTaskFragment.getOrAddInstance(getFragmentManager()).downloadDocument(doc);
    } else {
      DocumentDownloadTrack track = new DocumentDownloadTrack(doc.id, DsApiEnums.UserActivityReasonEnum.Organic, null);
      Analytics.INSTANCE.track(track);
    }
  }

  @Override
  public void onDocumentsRendered(DocumentsView docView) {

  }

  public void bindPointsBanner() {
    // The banner needs both a sharable post and a positive point value; zero or negative points
    // hide it.
    if (post.sharable && (post.sharePoints > 0)) {
      pointsBannerView.setText(getContext().getString(R.string.post_share_points, post.sharePoints));
      pointsBannerView.setVisibility(View.VISIBLE);
    } else {
      pointsBannerView.setVisibility(View.GONE);
    }
  }

  public void bindTitle() {
    titleView.setVisibility(View.VISIBLE);
    titleView.setText(PostUtils.getTitleText(post));
  }

  public void bindQuickPoll() {
    if (quickPollView != null) {
      // Image quick polls are left out here, so at most one of the two poll views is visible for a
      // post.
      if (SurveyUtils.isQuickPoll(post) && !SurveyUtils.isImageQuickPoll(post)) {
        quickPollView.setVisibility(View.VISIBLE);
        quickPollView.setPost(post);
        quickPollView.setListener(this);
        titleView.setVisibility(View.GONE);
      } else {
        quickPollView.setVisibility(View.GONE);
      }
    }
  }

  public void bindSubtitle() {
    if (!TextUtils.isEmpty(post.tagLine)) {
      subtitleView.setVisibility(View.VISIBLE);
      subtitleView.setText(post.tagLine);
    } else {
      subtitleView.setVisibility(View.GONE);
    }
  }

  private void bindCategories() {
    // Names are joined with ", " in list order, e.g. "News" and "HR" give "News, HR". With no
    // categories the text is set to null, which leaves the view empty but visible.
    String categoriesText = null;
    if (post.categories != null && post.categories.size() != 0) {
      categoriesText = post.categories.get(0).name;
      for (int i = 1; i < post.categories.size(); i++) {
        categoriesText += ", " + post.categories.get(i).name;
      }
    }
    categoriesView.setText(categoriesText);
  }

  public void bindViewCount() {
    if (post.statistics.viewedCount > 0) {
      viewCountView.setVisibility(View.VISIBLE);
      long n = post.statistics.viewedCount;
      // The long count is cast to int only to pick the plural form; the number shown comes from
      // formatCount on the full long, and the leading ", " is added in front of the text.
      viewCountView.setText(", " + getContext().getResources().getQuantityString(R.plurals.post_views_count, (int) n, StringUtils.formatCount(n)));

    } else {
      viewCountView.setVisibility(View.GONE);
    }
  }

  /**
   * Order matters: bindTitle must come before the two poll binds, which may hide the title again.
   */
  private void bindPost() {
    bindBanners();
    bindPointsBanner();
    bindTitle();
    bindSubtitle();
    bindAuthor();
    bindContent();
    bindQuickPoll();
    bindImageQuickPoll();
    bindCategories();
    bindViewCount();
    bindDocuments();
    bindDiscussionHeader();
    translateView.bind(post, this);
  }

  @Override
  public void onPostUpdated(@Nullable DsApiPost post) {
    // The store's copy is the one its likes go to (a list loaded again may have replaced ours).
    if (post != null) this.post = post;
    bindPost();
  }

  @Override
  public void onRefresh(DsApiPost post) {
    // The translation view changed the post's text: it shows again.
    onPostUpdated(post);
  }

  @Override
  public void onMediaViewEvent(VideoPlayerEventListener listener, DsApiEnums.MediaViewEventTypeEnum eventType) {
    if (isActive()) {
      // The reason and activity ID come from the fragment arguments set by newInstance; an
      // activity ID of 0 or less is sent as null.
      DsApiEnums.UserActivityReasonEnum reason = HelperFragment.getEnumFromBundle(DsApiEnums.UserActivityReasonEnum.class, getArgs(), "com.garlevio.android.voicestorm.Reason");
      Long activityId = getArgs().getLong("com.garlevio.android.voicestorm.ActivityId", 0);
      String activityIdString = activityId > 0 ? String.valueOf(activityId) : null;
      VideoPlayerEventListener.trackEvent(eventType, post.postId, reason, activityIdString);
    }
  }

  @Override
  public void openImageGallery() {
    // The gallery fragment is added over R.id.container and pushed on the back stack, so Back
    // removes it and shows this post again.
    getFragmentManager().beginTransaction()
      .add(R.id.container, ViewPostImageGalleryFragment.create(post.postId), ViewPostImageGalleryFragment.TAG)
      .addToBackStack(ViewPostImageGalleryFragment.TAG)
      .commit();
  }

  @Override
  public void onPollOptionImageClick(PollOptionGroupView pollView, long optionId, int position) {
    if (getHostActivity() == null) return;
    ImageQuickPollViewModel viewModel = pollView.getImageQuickPollViewModel();
    if (viewModel == null) return;
    // Images are sized for the host screen width, and the pager opens at the tapped option's
    // position.
    ImagePager.Companion.show(getParentFragmentManager(), viewModel.getImages(getHostActivity().getScreenWidth()), position);
  }

  @Override
  public boolean acceptCustomView(View view) {
    return MediaView.openFullscreen(getActivity(), mediaView, view, post.postId);
  }

  @Override
  public void onExitFullScreen(View exitedView) {
  }

  private boolean isLandscapeMedia() {
    DisplayMetrics display = StringUtils.getDisplayMetrics(getContext());
    // Both ratios must be above 1. Example: a 1920x1080 screen (1.78) and 1280x720 media (1.78)
    // give true; a 1080x1920 portrait screen (0.56) gives false. A zero media height gives
    // Infinity (counted as landscape) or NaN (not counted) under float division.
    float screenRatio = display.widthPixels / (float) display.heightPixels;
    DsApiPostMedia media = mediaState.media;
    float mediaRatio = media.width / (float) media.height;
    return (1 < screenRatio && 1 < mediaRatio);
  }

  private void openFullscreenVideo() {
    // Starts from a copy of this fragment's arguments, sets the post ID, and adds the media
    // arguments the fullscreen activity needs.
    Bundle bundle = BundleBuilder.from(getArguments())
      .putString("com.garlevio.android.voicestorm.PostId", post.postId)
      .putAll(FullscreenVideoActivity.createArguments(mediaState.media))
      .build();
    Intent intent = new Intent(getContext(), FullscreenVideoActivity.class);
    intent.putExtras(bundle);
    startActivityForResult(intent, REQUEST_FULLSCREEN_VIDEO);
  }

  /**
   * Reloads the video into the inline media view; nothing happens when the post has no video.
   */
  private void restoreInlineVideo() {
    if (mediaState.hasVideo()) {
      mediaView.loadVideoMedia(mediaState.media);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.d(TAG, "onActivityResult: requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data);

    if (REQUEST_FULLSCREEN_VIDEO == requestCode) {
      // Only the fullscreen activity's orientation-change result (back to inline) reloads the
      // video inline.
      switch (resultCode) {
        case Activity.RESULT_CANCELED:
          Log.d(TAG, "onActivityResult: REQUEST_FULLSCREEN_VIDEO: Activity.RESULT_CANCELED");
          break;
        case FullscreenVideoActivity.RESULT_VIDEO_ENDED:
          Log.d(TAG, "onActivityResult: REQUEST_FULLSCREEN_VIDEO: FullscreenVideoActivity.RESULT_VIDEO_ENDED");
          break;

        case FullscreenVideoActivity.RESULT_ORIENTATION_CHANGE:
          Log.d(TAG, "onActivityResult: REQUEST_FULLSCREEN_VIDEO: FullscreenVideoActivity.RESULT_ORIENTATION_CHANGE");
          restoreInlineVideo();
          break;

        default:
          Log.d(TAG, "onActivityResult: REQUEST_FULLSCREEN_VIDEO: default: " + resultCode);

      }
    } else if (postTracker != null) {
      // The live stream launcher sees the result first; the superclass then gets the result in
      // both outcomes.
      if (!postTracker.handleActivityResult(requestCode, resultCode, data)) {
        Log.d(TAG, "onActivityResult: " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
      } else
        super.onActivityResult(requestCode, resultCode, data);
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    }

    // A live stream post opens the stream. Otherwise a tap opens the image fullscreen, but only
    // when there is no video and image info exists.
    if (post.isLiveStream) {
      showLiveStream();
    } else if (!mediaState.hasVideo()) {
      if (mediaState.hasImageInfo()) {
        FullscreenImageActivity.launch(getHostActivity(), mediaState.imageInfo.url);
      }
    }

  }

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);

    setHasOptionsMenu(true);

    // Saved state wins over intent extras; the saved flag is read only when the key is present,
    // that is, only when the post had native media at save time.
    if (savedState != null) {
      if (savedState.containsKey(SAVE_NATIVE_VIDEO_PLAYING)) {
        nativeVideoPlaying = savedState.getBoolean(SAVE_NATIVE_VIDEO_PLAYING);
      }
    } else {
      Bundle arguments = getActivity().getIntent().getExtras();
      if (arguments != null) {
        nativeVideoPlaying = arguments.getBoolean(SAVE_NATIVE_VIDEO_PLAYING);
        openLiveStream = getHostActivity().getIntent().getBooleanExtra("com.garlevio.android.voicestorm.OpenLiveStream", false);
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    setContentView(inflater.inflate(R.layout.fragment_view_post_full, container, false));
    swipeRefreshLayout.setEnabled(false);

    // Nothing below runs when the post is not in the repository; the fragment then has no view,
    // and the other callbacks that read post or mediaState need this path to have finished.
    post = loadPost(getArgs().getString("com.garlevio.android.voicestorm.PostId"));
    if (post == null) return null;
    checkPostIds(Collections.singletonList(post));

    scrollView = findViewInRoot(R.id.scroll_view);

    webContentContainer = findViewInRoot(R.id.post_web_content_container);
    webView = WebViewHelper.createWebView(webContentContainer);
    bodyView = findViewInRoot(R.id.post_body);
    quickPollView = findViewInRoot(R.id.post_quick_poll);
    imageQuickPollView = findViewInRoot(R.id.image_quick_poll);

    titleView = findViewInRoot(R.id.post_title);
    subtitleView = findViewInRoot(R.id.post_subtitle);

    authorView = findViewInRoot(R.id.post_author);

    categoriesView = findViewInRoot(R.id.post_categories);

    viewCountView = findViewInRoot(R.id.post_view_count);
    pointsBannerView = findViewInRoot(R.id.post_points_banner);
    streamBannerView = findViewInRoot(R.id.post_stream_banner);
    liveStreamBadgeView = findViewInRoot(R.id.live_stream_badge);

    documentsView = findViewInRoot(R.id.documents_view);
    discussionHeaderView = findViewInRoot(R.id.post_discussion_header_view);
    translateView = findViewInRoot(R.id.post_translation_view);

    mediaView = findViewInRoot(R.id.post_media_container);
    // All views must be found before this call, since each bind method writes to them directly.
    bindPost();
    showMessage(null, false);
    ImageButton lock = findViewInRoot(R.id.post_lock);
    // The lock icon appears only for posts that cannot be shared.
    lock.setVisibility(post.sharable ? View.GONE : View.VISIBLE);

    TextView publishDateView = findViewInRoot(R.id.post_publish_date);
    // Social posts are dated by their start date, other posts by their publish date.
    publishDateView.setText(DateFormatter.formatPublishDate(getContext(), (post.isSocialPost ? post.startDate : post.publishDate).getTime()));

    mediaState = new MediaInfo();
    mediaState.containerWidth = getHostActivity().estimateViewWidth(mediaView, container);
    hasNativeMedia = PostMediaBinder.MediaTypeChecks.isNativeVideo(post);
    mediaState.imageInfo = ResponseUtils.getImageInfo(post, mediaState.containerWidth);

    // When valid video media is found, the image info is fetched again for the media's own width,
    // and its size is then forced to the media's width and height so the preview matches the
    // player.
    final boolean isMediaValid = PostMediaBinder.hasVideoMedia(post, mediaState.containerWidth, mediaState);
    if (isMediaValid) {
      mediaState.imageInfo = ResponseUtils.getImageInfo(post, mediaState.media.width);
      if (hasNativeMedia) {
        mediaView.setPlayerListener(new VideoPlayerEventListener(this));
      }
      if ((mediaState.imageInfo != null) && (mediaState.media.width > 0)) {
        mediaState.imageInfo.width = mediaState.media.width;
        mediaState.imageInfo.height = mediaState.media.height;
      }
    } else {
      List<DsApiImageInfo> gallery = post.imageGallery;
      // Only a gallery of two or more images is shown as a gallery, sized to the screen width and
      // half the screen height; image info and media are cleared so the media view shows the
      // gallery alone.
      if (gallery != null && gallery.size() > 1) {
        mediaState.galleryImages = ResponseUtils.getGalleryImages(
          post.imageGallery,
          getResources().getDisplayMetrics().widthPixels,
          getResources().getDisplayMetrics().heightPixels / 2
        );
        mediaState.imageInfo = null;
        mediaState.media = null;
      } else {
        mediaState.imageInfo = ResponseUtils.getImageInfo(post, mediaState.containerWidth);
      }
    }
    mediaView.bindMediaInfo(mediaState);

    mediaView.setOnClickListener(this);
    mediaView.setFullScreenListener(this);
    mediaView.setCaptionsChangeListener(this);
    mediaView.setGalleryListener(this);

    // Fullscreen media gets full width and the height computed into mediaState.mediaHeight.
    if (mediaState.isFullScreenMedia()) {
      RelativeLayout.LayoutParams mediaParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        mediaState.mediaHeight
      );
      mediaView.setLayoutParams(mediaParams);
    }

    // Playback resumes after recreation: landscape media on a landscape screen goes to the
    // fullscreen activity, and anything else reloads inline.
    if (hasNativeMedia && nativeVideoPlaying) {
      if (isLandscapeMedia()) {
        openFullscreenVideo();
      } else {
        restoreInlineVideo();
      }
    }

    RelativeLayout.LayoutParams pointsViewParams = null;
    if (pointsBannerView != null) {
      pointsViewParams = (RelativeLayout.LayoutParams) pointsBannerView.getLayoutParams();
    }

    boolean isVideoPost = isVideoPost();
    // Stats sit over the media for video posts and for fullscreen media.
    boolean viewsOverlay = post.getPostType() == DsApiEnums.ArticleTypeEnum.Video
      || mediaState.isFullScreenMedia();

    PostView.applyTextLayout(
      getContext(),
      pointsBannerView,
      pointsViewParams,
      isVideoPost,
      mediaState.hasTranslucentBanner(),
      viewsOverlay
    );

    scrollView.performClick();
    // A swipe-back gesture on the scroll area acts like the Back button.
    scrollView.setOnTouchListener(new SwipeBackTouchListener(getContext()) {
      @Override
      public boolean onSwipeBack() {
        getActivity().onBackPressed();
        return true;
      }
    });
    return getRootView();
  }

  /**
   * Returns true for every post, so applyTextLayout always gets true for this argument.
   */
  private boolean isVideoPost() {
    return true;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (mediaView != null) {
      // Releases the media view's player and content when the view hierarchy goes away.
      mediaView.resetView();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pause and resume send display hints to the media view so playback can react when the screen
    // is hidden or shown.
    setPlaybackVisibility(View.INVISIBLE);
  }

  @Override
  public void onRefresh() {
    super.onRefresh();
    // Swipe refresh is disabled in onCreateView; this still stops any refresh indicator.
    swipeRefreshLayout.setRefreshing(false);
  }

  @Override
  public void onResume() {
    super.onResume();
    setPlaybackVisibility(View.VISIBLE);
  }

  private static final String SAVE_NATIVE_VIDEO_PLAYING = "BUNDLE_NATIVE_VIDEO_PLAYING";

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);

    if (hasNativeMedia) {
      // Records whether the native video was playing so onCreate and onCreateView can resume it.
      outState.putBoolean(SAVE_NATIVE_VIDEO_PLAYING, mediaView.isVideoPlaying());
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Tracking starts with the same reason and activity-ID rule as the media events; onStop stops
    // it for the same post.
    PostViewTracker.getInstance().startTracking(post,
      HelperFragment.getEnumFromBundle(DsApiEnums.UserActivityReasonEnum.class, getArgs(), "com.garlevio.android.voicestorm.Reason"),
      getArgs().getLong("com.garlevio.android.voicestorm.ActivityId") > 0 ? String.valueOf(getArgs().getLong("com.garlevio.android.voicestorm.ActivityId")) : null);
  }

  @Override
  public void onStop() {
    Log.d(TAG, "onStop: ");
    // The custom tab service is unbound before super.onStop and the field cleared, so the next
    // link tap binds again.
    if (customTabHelper != null) {
      customTabHelper.unbindService(getContext());
      customTabHelper = null;
    }

    super.onStop();
    PostViewTracker.getInstance().stopTracking(post);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Only a ViewPostFullActivity host gets to run its pending intent actions on this fragment.
    if (getHostActivity() instanceof ViewPostFullActivity) {
      final ViewPostFullActivity hostActivity = (ViewPostFullActivity) getHostActivity();
      hostActivity.handleIntentActions(this);
    }

    if (openLiveStream) {
      getPostTracker().launch(post);
    }
  }

  private class PostLinkWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      // Returning false lets the WebView load the URL itself.
      if ((request.getUrl() == null)) return false;

      final String requestUrl = request.getUrl().toString();
      final DeepLink link = DeepLinkParser.parse(request.getUrl());
      // Links to another full post open a new activity, carrying over the current intent's reason
      // and activity ID (-1 when absent).
      if (link != null && link.getTarget() == ActivityNavigator.ActivityTarget.ViewPostFull) {
        final Intent currentIntent = getHostActivity().getIntent();
        BundleBuilder extras = link.getExtras()
          .putString("com.garlevio.android.voicestorm.Reason", currentIntent.getStringExtra("com.garlevio.android.voicestorm.Reason"))
          .putLong("com.garlevio.android.voicestorm.ActivityId", currentIntent.getLongExtra("com.garlevio.android.voicestorm.ActivityId", -1));
        ActivityNavigator.start(view.getContext(), link.getTarget(), extras.build());
        return true;
      } else if (IntentFactory.canHandle(requestUrl)) {
        Intent intent = IntentFactory.createIntent(getContext(), requestUrl);
        if (intent != null) {
          // The intent is limited to browsable handlers: any explicit component and selector are
          // cleared and the URI permission grant flags are removed.
          intent.addCategory(Intent.CATEGORY_BROWSABLE);
          intent.setComponent(null);
          intent.setSelector(null);
          intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        }
        startActivity(intent);
        return true;
      } else {

        // Other URLs open in a custom tab styled with the app's accent color; if the service
        // cannot be bound, the WebView loads the URL itself.
        CustomTabsHelper customTabHelper = createCustomTabHelper(getContext());
        if (customTabHelper != null) {
          CustomTabsIntent customTabsIntent = customTabHelper.newIntentBuilder()
            .setToolbarColor(VoiceStormApp.getAccentColor())
            .setCloseButtonIcon(BitmapUtils.getBitmap(getContext(), R.drawable.ic_arrow_back))
            .build();

          customTabHelper.openUrl(getContext(), customTabsIntent, requestUrl);
          return true;
        } else {
          return false;
        }
      }

    }
  }

  private CustomTabsHelper createCustomTabHelper(Context context) {
    // Any earlier helper is unbound first, so at most one helper stays bound through this method.
    if (customTabHelper != null) {
      customTabHelper.unbindService(context);
    }
    CustomTabsHelper customTabsHelper = new CustomTabsHelper(null);
    final boolean isBoundService = customTabsHelper.bindService(context);
    if (isBoundService) {
      Log.d(TAG, "createCustomTabHelper: context: " + context);
      customTabHelper = customTabsHelper;
    } else {
      customTabHelper = null;
    }
    // Returns null when binding failed, which the caller treats as no custom tab available.
    return customTabHelper;
  }

  @Override
  public void onCaptionsChangeRequest(@NonNull VideoPlayer player) {
    FragmentManager mgr = getFragmentManager();
    if (mgr != null) {
      Locale appLocale = ActivityHelper.getCurrentLocale();
      // Falls back to the device default when the app has no locale set; with no fragment manager,
      // no dialog is shown.
      if (appLocale == null) appLocale = Locale.getDefault();
      SelectTextTrackDialog.show(mgr, player, appLocale);
    }
  }

  private void setPlaybackVisibility(int visibility) {
    if (mediaView != null) {
      mediaView.dispatchDisplayHint(visibility);
    }
  }

  private String buildStyleHtml() {
    StringBuilder style = new StringBuilder();
    style.append("<style>");
    style.append(StringUtils.readRawResource("style", getContext()));
    style.append("</style>");
    // Only the exact text "color : #07e;", spacing included, is replaced with the app accent
    // color; any other spelling in the raw style resource is left as it is.
    return style.toString().replace("color : #07e;", "color : " + ColorHex.toHex(VoiceStormApp.getAccentColor()) + "; ");
  }

  private void showLiveStream() {
    getPostTracker().launch(post);
  }

  private LiveStreamLauncher getPostTracker() {
    // The launcher is made on first use with the host activity and reused for live stream launches
    // and activity results.
    if (this.postTracker == null) {
      this.postTracker = new LiveStreamLauncher(getHostActivity());
    }
    return postTracker;
  }
}
