/*
 * Shows a manager's report for one broadcast: the id comes from the fragment arguments, the
 * details are read from PostRepository or fetched through BroadcastComposeTaskFragment, and
 * bindBroadcastDetails writes the title, sender, attached post or images, documents and recipient
 * count rows into the data-binding layout. onBroadcastDetails and refreshBroadcastDetails are
 * reached by name through fragmentCallback, so their names and the strings passed must match.
 * While the view exists, the fragment observes the first post so that live-stream state changes
 * re-render the post actions. onDestroyView unregisters that observer. Tapping the attachment
 * opens the post or launches a live stream, and openStats leads to the stats screen only when
 * recipients exist.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.BindingAdapter;

import app.binding.ManagerBroadcastReportBinding;
import app.binding.RowTextBinding;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.FullScreenChromeClient;
import com.garlevio.android.voicestorm.PostMediaBinder;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.PostUtils;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.viewpost.FullscreenImageActivity;
import com.garlevio.android.voicestorm.activity.PostTaskFragment;
import com.garlevio.android.voicestorm.activity.ProgressFragment;
import com.garlevio.android.voicestorm.analytics.DocumentDownloadTrack;
import com.garlevio.android.voicestorm.customviews.AuthorView;
import com.garlevio.android.voicestorm.customviews.BroadcastDetailView;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.customviews.MediaView;
import com.garlevio.android.voicestorm.viewpost.FullscreenWebViewActivity;
import com.garlevio.android.voicestorm.viewpost.MediaInfo;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiBroadcastDetails;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;

import util.AvatarLoader;
import util.DateFormatter;
import util.StringUtils;
import util.ViewUtils;

import api.AppSession;
import api.ResponseUtils;

import java.util.Date;
import java.util.List;

import livestream.LiveStreamLauncher;

import tracking.Analytics;

public class ManagerBroadcastReportFragment extends ProgressFragment implements DocumentsView.DocumentsListener, PostRepository.BroadcastListener {
    /**
     * Fragment tag built from the fully qualified class name, so it cannot collide with tags built
     * the same way for other classes.
     */
    public static final String BROADCAST_REPORT_FRAGMENT_TAG = ManagerBroadcastReportFragment.class.getName() + ".FRAGMENT_TAG";

    // DataBinding references
    private ManagerBroadcastReportBinding binding;

    /**
     * Set on each bindBroadcastDetails pass; openStats does nothing while it is false.
     */
    private boolean hasRecipients;
    /**
     * Created only when a live-stream post is tapped; kept so onActivityResult can route the
     * launcher's result back to it.
     */
    private LiveStreamLauncher liveStreamLauncher;

    /**
     * A null user or a non-positive id counts as invalid; for such a sender bindSender shows the
     * default avatar and disables the profile click.
     */
    private static boolean isInvalidUser(DsApiUserOverview user) {
        return (user == null || user.userId <= 0);
    }

    public static String formatDisplayText(String text) {
        return StringUtils.toDisplayText(text);
    }

    /**
     * A null value leaves whatever text the view already shows, rather than clearing it.
     */
    @BindingAdapter("html")
    public static void setHtmlText(TextView textView, String html) {
        if (html != null)
            textView.setText(StringUtils.formatText(html));
    }

    @BindingAdapter("broadcastPriorityIcon")
    public static void bindPriorityIcon(final @NonNull ImageView view, final @Nullable DsApiEnums.UserNotificationPriorityEnum priority) {
        // Null and Normal priorities hide the icon; the ternary below never calls priority.name()
        // in those cases, so a null priority is safe there.
        final boolean display = (priority != null && priority != DsApiEnums.UserNotificationPriorityEnum.Normal);
        view.setVisibility((display ? View.VISIBLE : View.GONE));
        // The drawable is looked up by name as "ic_priority_" plus the lowercase enum name, so a
        // value named Urgent would need a drawable named ic_priority_urgent. Resource 0 clears the
        // image when the icon is hidden.
        view.setImageResource((display ? StringUtils.getResourceId(VoiceStormApp.getInstance(), "ic_priority_" + priority.name().toLowerCase(), "drawable") : 0));
    }


    private void bindEventDate(DsApiPost post) {
        // Layout variants without the month and day views skip event-date binding entirely.
        if (binding.attachment.livestreamScheduledMonth == null || binding.attachment.livestreamScheduledDay == null)
            return;

        if (post == null || post.eventStartDate == null) {
            binding.attachment.livestreamScheduledDate.setVisibility(View.GONE);
            return;
        }

        // The short date is split on spaces: the first token goes to the month view and the second
        // to the day view. If the formatter returned "Mar 5", the month view would show "Mar" and
        // the day view "5".
        final String[] formattedDate = DateFormatter.DateTimeFormat.formatShortDate(post.eventStartDate).split(" ");
        ViewUtils.setText(binding.attachment.livestreamScheduledMonth, formattedDate[0]);
        binding.attachment.livestreamScheduledMonth.setTextColor(VoiceStormApp.getAccentColor());
        ViewUtils.setText(binding.attachment.livestreamScheduledDay, formattedDate[1]);
        binding.attachment.livestreamScheduledDate.setVisibility(View.VISIBLE);
    }

    /**
     * Null dates become an empty string instead of failing the formatter.
     */
    public static CharSequence formatDate(Date date) {
        if (date == null)
            return "";
        return DateFormatter.formatDateTime(VoiceStormApp.getInstance(), date.getTime());
    }

    // local vars
    private long broadcastId;

    /**
     * Time of the last details request, used by onRefresh to throttle pull-to-refresh.
     */
    private long lastRefreshTime;

    @CallbackKeep
    private void refreshBroadcastDetails() {
        // The timestamp is taken before the request, so a failed request still starts the
        // one-minute throttle window.
        lastRefreshTime = System.currentTimeMillis();
        // The response comes back by name to onBroadcastDetails; @CallbackKeep on that method
        // keeps it reachable for this lookup.
        BroadcastComposeTaskFragment.obtain(getFragmentManager()).getManagerBroadcast(broadcastId,
                fragmentCallback("onBroadcastDetails"));
    }

    @Override
    public void onRefresh() {
        // A pull within one minute of the last request only stops the spinner. For example, a
        // request at 0 s followed by a pull at 30 s is ignored, while a pull at 61 s fetches
        // again.
        if (System.currentTimeMillis() - lastRefreshTime < DateUtils.MINUTE_IN_MILLIS)
            binding.swipeRefresh.setRefreshing(false);
        else
            refreshBroadcastDetails();
    }

    @CallbackKeep
    private void onBroadcastDetails(DsApiResponse<DsApiBroadcastDetails> res) {
        // On success the result is stored first, and then bindBroadcastDetails reads it back from
        // the repository, so the screen shows the repository's copy.
        if (ResponseUtils.isSuccess(res)) {
            PostRepository.storeBroadcastDetails(res.result);
            bindBroadcastDetails();
        } else {
            // The callback named refreshBroadcastDetails is passed as the retry action for the
            // error handling.
            handleApiErrors(true, null, fragmentCallback("refreshBroadcastDetails"), res.error);
        }

        // The spinner is stopped on both success and failure.
        binding.swipeRefresh.setRefreshing(false);
    }

    /**
     * These observer and listener callbacks are left empty; only live-stream state changes cause a
     * rebind.
     */
    public void onPostLoaded(@NonNull DsApiPost post) {
    }

    public void onPostRemoved(@NonNull DsApiPost post) {
    }

    @Override
    public void onSurveyResults(@NonNull DsApiPost post, @NonNull DsApiSurveyResults results) {
    }

    @Override
    public void onDocumentsRendered(DocumentsView view) {
    }

    @Override
    public void onLiveStreamStateChanged(@NonNull DsApiPost post, @NonNull DsApiEnums.LiveStreamStateEnum state) {
        // Refreshes the publish date, live badge and watch-live button for the new state.
        bindPostActions(post);
    }

    public void onPostAction(@NonNull DsApiPost post, int actionType, Object... data) {
    }

    @Override
    public void onResponse(DsApiResponse response, int requestCode, Object requestObject) {
    }

    public void onDataEmpty() {
    }

    @Override   // Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The live-stream launcher gets the first chance to consume the result. It is passed to
        // super only when no launcher exists or the launcher does not handle it.
        if (liveStreamLauncher == null || !liveStreamLauncher.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    private void dispatchDisplayHint(int hint) {
        // no view is created when the broadcast id is missing
        if (binding != null)
            binding.attachment.broadcastAttachmentMedia.dispatchDisplayHint(hint);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument yields 0, which makes onCreateView return no view at all.
        broadcastId = getArgs().getLong("com.garlevio.android.voicestorm.BroadcastId", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // With no view there is no binding; dispatchDisplayHint checks for this, so onPause and
        // onResume stay harmless.
        if (broadcastId == 0)
            return null;

        // create the binding
        binding = ManagerBroadcastReportBinding.inflate(inflater, container, false);
        // Exposes this fragment to layout binding expressions, so they can call its public
        // methods.
        binding.setFragment(this);

        // grab the data
        if (PostRepository.needsRefresh(broadcastId)) {
            // The spinner is shown by hand because this load was not started by a swipe gesture.
            binding.swipeRefresh.setRefreshing(true);
            refreshBroadcastDetails();
        } else {
            bindBroadcastDetails();
        }

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the post's callbacks once the view, and with it the binding, is gone.
        DsApiBroadcastDetails details = PostRepository.getBroadcastDetails(broadcastId);
        // Only the first post is ever registered in bindBroadcastDetails, so only that post is
        // checked here. The hasObserver test skips the unregister when registration never
        // happened.
        if (details != null && details.posts != null && !details.posts.isEmpty()
                && PostRepository.getPostObservable(details.posts.get(0).postId).hasObserver(this)) {
            PostRepository.getPostObservable(details.posts.get(0).postId).unregisterObserver(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells the attached media view it is hidden while the fragment is paused.
        dispatchDisplayHint(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the media view it is visible again on resume.
        dispatchDisplayHint(View.VISIBLE);
    }

    /**
     * Binds everything from the cached details and does nothing if the repository has none. It can
     * run more than once, on create and after each refresh, so each step resets the state it owns.
     */
    private void bindBroadcastDetails() {
        DsApiBroadcastDetails details = PostRepository.getBroadcastDetails(broadcastId);

        if (details != null) {
            // Title and date
            binding.setDetails(details);

            // Sender line
            binding.setSender(details.senderInfo);

            // sent date
            binding.setSentDate(details.sentDate);

            // Sender avatar
            bindSender(details.senderInfo);

            // Detail flags for this broadcast; an empty array counts as having no recipients
            // below.
            int[] detailsList = BroadcastDetailFlags.getDetailFlags(details);

            // Both a positive total and at least one flag are needed. For example, a total of 12
            // with no flags gives false, which leads to the zero-recipient row and a hidden stats
            // button.
            hasRecipients = (0 < details.recipients.total && detailsList.length > 0);
            boolean haspost = details.posts != null && !details.posts.isEmpty();
            // Only the first post of the broadcast is shown and observed.
            final DsApiPost post = !haspost ? null : details.posts.get(0);
            if (haspost) {
                binding.attachment.broadcastAttachmentTitle.setText(post.title);
                // Media is sized for the host screen width.
                final MediaInfo mediaInfo = new MediaInfo();
                mediaInfo.containerWidth = getHostActivity().getScreenWidth();
                mediaInfo.imageInfo = ResponseUtils.getImageInfo(post, getHostActivity().getScreenWidth());
                PostMediaBinder.hasVideoMedia(post, getHostActivity().getScreenWidth(), mediaInfo);
                if (PostUtils.hasImageGallery(post)) {
                    // A gallery replaces the single image. Its images are sized to the full
                    // display width and half the display height, imageInfo is cleared, and the
                    // media view height comes from mediaInfo.mediaHeight.
                    mediaInfo.galleryImages = ResponseUtils.getGalleryImages(post.imageGallery, (getResources().getDisplayMetrics().widthPixels), (getResources().getDisplayMetrics().heightPixels) / 2);
                    mediaInfo.imageInfo = null;
                    binding.attachment.broadcastAttachmentMedia.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mediaInfo.mediaHeight));
                }
                binding.attachment.broadcastAttachmentMedia.setMediaInfo(mediaInfo);

                // The social-provider flag drives both attachment text lines.
                boolean isprovider = PostUtils.isSocialProvider(post.provider);
                BroadcastDetailView.setBroadcastAttachmentLine1(binding.attachment, isprovider);

                BroadcastDetailView.setBroadcastAttachmentLine2(binding.attachment, isprovider);

                // post author
                ((AuthorView) binding.attachment.getRoot().findViewById(com.swkaleidoscope.R.id.author_view)).setAuthor(post.author, post.provider);

                // full screen media view
                binding.attachment.broadcastAttachmentMedia.setFullScreenListener(new FullScreenChromeClient.FullScreenListener() {
                    @Override
                    public boolean acceptCustomView(View view) {
                        // Hands the full-screen web content to MediaView for this post; returning
                        // true claims the custom view.
                        MediaView.openFullscreen(getContext(), binding.attachment.broadcastAttachmentMedia, view, post.postId);
                        return true;
                    }

                    @Override
                    public void onExitFullScreen(View view) {
                        FullscreenWebViewActivity.closeFullscreen();
                    }
                });
                bindPostActions(post);
                bindEventDate(post);
                // The hasObserver check prevents a second registration when details are bound
                // again after a refresh.
                PostRepository.PostObservable observable = PostRepository.getPostObservable(post.postId);
                if (observable != null && !observable.hasObserver(this)) {
                    observable.registerObserver(this);
                }

                // The same handler serves both the whole attachment layout and the media view, so
                // a tap on either goes through onMediaClicked.
                View.OnClickListener clickListener = view -> onMediaClicked(mediaInfo, post, view);
                binding.attachment.attachmentLayout.setOnClickListener(clickListener);
                binding.attachment.broadcastAttachmentMedia.setOnClickListener(clickListener);
            }
            // Broadcast images replace any post media set above: the image chosen for the screen
            // width is shown, and zoom is enabled on its url.
            if (details.images != null && !details.images.isEmpty()) {
                binding.attachment.broadcastAttachmentMedia.setMediaInfo(new MediaInfo(ResponseUtils.getImageForWidth(details.images, getHostActivity().getScreenWidth()),
                        null, null));
                FullscreenImageActivity.enableZoom(binding.attachment.broadcastAttachmentMedia, binding.attachment.broadcastAttachmentMedia.getMediaInfo().imageInfo.url);
            }
            // The attachment block is hidden only when there is neither a post nor an image.
            if ((details.posts == null || details.posts.size() < 1) && (details.images == null || details.images.isEmpty())) {
                binding.attachment.attachmentLayout.setVisibility(View.GONE);
            }
            // A null or empty document list hides the documents view; otherwise documents are set
            // and clicks come back to onDocumentClick.
            if (details.documents == null || details.documents.size() == 0) {
                binding.documentsView.setVisibility(View.GONE);
            } else {
                binding.documentsView.setVisibility(View.VISIBLE);
                binding.documentsView.setDocuments(details.documents);
                binding.documentsView.setEventListener(this);
            }

            // counts
            binding.countsLayout.removeAllViews();
            // The count rows were just removed, so repeated binds do not stack duplicate rows.
            // Each row is inflated with attachToParent true, which adds it directly to
            // countsLayout.
            if (hasRecipients) {
                {
                    RowTextBinding recipientRow = RowTextBinding.inflate(LayoutInflater.from(getContext()), binding.countsLayout, true);
                    recipientRow.rowText.setText(StringUtils.formatText(
                            getString(com.swkaleidoscope.R.string.broadcast_report_recipients_format,
                                    StringUtils.formatNumber(details.recipients.total))));
                }

                {
                    final RowTextBinding viewedRow = RowTextBinding.inflate(LayoutInflater.from(getContext()), binding.countsLayout, true);
                    // The viewed row compares stats.views against recipients.total through
                    // formatFraction.
                    viewedRow.rowText.setText(StringUtils.formatText(getString(com.swkaleidoscope.R.string.broadcast_report_viewed_format,
                            StringUtils.formatFraction(details.stats.views, details.recipients.total))));
                }

                // The acknowledged row appears only when the broadcast asked for read
                // confirmation.
                if (details.readConfirmationRequested) {
                    RowTextBinding acknowledgedRow = RowTextBinding.inflate(LayoutInflater.from(getContext()), binding.countsLayout, true);
                    acknowledgedRow.rowText.setText(StringUtils.formatText(getString(com.swkaleidoscope.R.string.broadcast_report_acknowledged_format,
                            StringUtils.formatFraction(details.stats.readConfirmations, details.recipients.total))));
                }

                if (details.posts != null && !details.posts.isEmpty()) {
                    RowTextBinding postsRow = RowTextBinding.inflate(LayoutInflater.from(getContext()), binding.countsLayout, true);
                    // Sharable posts report unique shares; other posts report unique post views,
                    // both against the recipient total.
                    if (details.posts.get(0).sharable) {
                        postsRow.rowText.setText(StringUtils.formatText(getString(com.swkaleidoscope.R.string.broadcast_report_shared_post_format,
                                StringUtils.formatFraction(details.stats.uniquePostShares, details.recipients.total))));
                    } else {
                        postsRow.rowText.setText(StringUtils.formatText(getString(com.swkaleidoscope.R.string.broadcast_report_viewed_post_format,
                                StringUtils.formatFraction(details.stats.uniquePostViews, details.recipients.total))));
                    }
                }
            } else {
                // In the no-recipients case the row shows an error text, is made non-clickable,
                // and the stats button is hidden.
                RowTextBinding errorRow = RowTextBinding.inflate(LayoutInflater.from(getContext()), binding.countsLayout, true);
                errorRow.rowText.setText(getString(com.swkaleidoscope.R.string.error_case_zero_recipients));
                errorRow.rowText.setClickable(false);
                binding.statsButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDocumentClick(DocumentsView view, DsApiDocumentInfo document) {
        // Already-downloaded documents are opened and tracked as an organic download. Others are
        // queued for download through PostTaskFragment without tracking here.
        if (!DocumentsView.openIfDownloaded(getContext(), document)) {
            PostTaskFragment.getOrAddInstance(getFragmentManager())
                    .downloadDocument(document);
        } else {
            Analytics.INSTANCE.track(new DocumentDownloadTrack(document.id,
                    DsApiEnums.UserActivityReasonEnum.Organic, null));
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Builds the recipient summary. When divisions are enabled, the first division goes through
     * the division format string and later ones are appended as ", name". For divisions A, B and C
     * this gives format(A) + ", B, C". An organization-hierarchy line is then added on a new line
     * when any text precedes it.
     */
    public String buildRecipientsText(List<DsApiDivision> divisions,
                                      String orgHierarchyName, DsApiEnums.OrganizationalSearchTypeEnum orgHierarchyType) {
        StringBuilder stringBuilder = new StringBuilder();
        if ((divisions != null) && (AppSession.getInstance().getSettings().enableDivisions)) {
            for (DsApiDivision division : divisions) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(", ");
                    stringBuilder.append(division.name);
                } else {
                    stringBuilder.append(getResources().getString(com.swkaleidoscope.R.string.broadcast_recipient_division_format, division.name));
                }
            }
        }

        if (orgHierarchyName != null && orgHierarchyType != null) {
            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                stringBuilder.append("\n");
            }

            // The type label is read from a string array indexed by the enum ordinal, so the array
            // order must match the enum declaration order.
            String orgHierarchyNameType = getResources().getStringArray(com.swkaleidoscope.R.array.org_hierarchy_type)[orgHierarchyType.ordinal()];
            stringBuilder.append(getResources().getString(com.swkaleidoscope.R.string.broadcast_recipient_org_hierarchy, orgHierarchyName, orgHierarchyNameType));
        }

        return stringBuilder.toString();
    }

    private void onMediaClicked(final MediaInfo mediaInfo, final DsApiPost post, final View view) {
        // Taps on the native video view, or on the web video view when the media has video, are
        // left to the media view itself. Every other tap navigates.
        final boolean mediaViewClick = (view.getId() == com.swkaleidoscope.R.id.view_media_native_video || (view.getId() == com.swkaleidoscope.R.id.view_media_web_video && mediaInfo.hasVideo()));
        if (!mediaViewClick) {
            if (post.isLiveStream) {
                // A new launcher replaces any earlier one; the field keeps it so its activity
                // result can reach it.
                liveStreamLauncher = new LiveStreamLauncher(getActivity());
                liveStreamLauncher.launch(post);
            } else
                openPost(post.postId);
        }
    }

    private void bindSender(DsApiUserOverview sender) {
        // An invalid sender gets the default avatar, and the previous click listener is removed.
        if (isInvalidUser(sender)) {
            AvatarLoader.loadAvatar(binding.senderAvatar, null);
            binding.senderLayout.setOnClickListener(null);
        } else {
            AvatarLoader.loadAvatar(binding.senderAvatar, sender);
            binding.senderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the profile for the sender's user id.
                    ActivityNavigator.openProfile(getContext(), sender.userId);
                }
            });
        }
    }

    public void showDocuments(DsApiBroadcastDetails details) {
        // Hides the reveal button and fills the documents view from the given details.
        binding.showDocumentsButton.setVisibility(View.GONE);
        binding.documentsView.setDocuments(details.documents);
    }

    /**
     * Passes the post id, the broadcast id and this report as the home-up target, so up navigation
     * from the post returns here.
     */
    public void openPost(final String postId) {
        ActivityNavigator.ActivityTarget target = ActivityNavigator.ActivityTarget.ViewPostFull;
        Bundle basic = BundleBuilder.create()
                .putString("com.garlevio.android.voicestorm.PostId", postId)
                .putLong("com.garlevio.android.voicestorm.BroadcastId", broadcastId)
                .putString("com.garlevio.android.voicestorm.HomeUpActivity", ActivityNavigator.ActivityTarget.ManagerBroadcastReport.toString())
                .build();
        ActivityNavigator.start(getContext(), target, basic);
    }

    public void openStats() {
        // Does nothing when the last bind found no recipients.
        if (hasRecipients) {
            Bundle bundle = BundleBuilder.create()
                    .putLong("com.garlevio.android.voicestorm.BroadcastId", broadcastId)
                    .build();
            ActivityNavigator.start(getContext(), ActivityNavigator.ActivityTarget.ManagerBroadcastReportStats, bundle);
        }
    }

    public void bindPostActions(DsApiPost post) {
        ViewUtils.setText(binding.attachment.postPublishDate, PostUtils.getDateText(getContext(), post));
        ViewUtils.setText(binding.attachment.broadcastAttachmentLiveStreamBadge, PostUtils.getLiveStreamBadgeText(getContext(), post));

        // The badge and the watch-live button are null-checked because some layouts do not include
        // them.
        if (binding.attachment.broadcastAttachmentLiveStreamBadge != null)
            binding.attachment.broadcastAttachmentLiveStreamBadge.setBackgroundColor(PostUtils.getLiveStreamBadgeColor(getContext(), post));

        ViewUtils.setText(binding.attachment.broadcastViewWatchLiveButton, getString(com.swkaleidoscope.R.string.watch_live_button));
        // The watch-live button is shown only while the stream state is Running.
        if (binding.attachment.broadcastViewWatchLiveButton != null)
            binding.attachment.broadcastViewWatchLiveButton.setVisibility(post.getLiveStreamState() == DsApiEnums.LiveStreamStateEnum.Running ? View.VISIBLE : View.GONE);
    }
}
