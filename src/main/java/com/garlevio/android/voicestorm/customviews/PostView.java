/*
 * Renders one post inside a RelativeLayout whose child views come from an inflated layout; any
 * child except the inner container and title may be absent, and each setter skips a missing one.
 * onFinishInflate must run first: it looks up every child, keeps their original layout params and
 * creates the shared MediaInfo renderState. bind(post, index) then fills text, badges, polls and
 * counters, resolves which image, video or gallery to show into renderState, and finally adjusts
 * backgrounds and layout params from the visibility the earlier steps left behind. Clicks and long
 * clicks on children are routed through this view to the ViewListener and ShareListener set by the
 * host.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.garlevio.android.voicestorm.FullScreenChromeClient;
import com.garlevio.android.voicestorm.PostMediaBinder;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.PostUtils;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.analytics.SearchPostsCaughtException;
import com.garlevio.android.voicestorm.channel.ChannelFormatter;
import com.garlevio.android.voicestorm.feed.QuickPollView;
import com.garlevio.android.voicestorm.feed.ShareView;
import com.garlevio.android.voicestorm.imagequickpoll.ImageQuickPollView;
import com.garlevio.android.voicestorm.imagequickpoll.PollOptionGroupView;
import com.garlevio.android.voicestorm.viewpost.ErrorMessages;
import com.garlevio.android.voicestorm.viewpost.MediaInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiMatchRange;
import com.garlevio.dsapi.v1.type.DsApiMatchRegion;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

import util.DateFormatter;
import util.StringUtils;
import util.ViewUtils;

import poll.SurveyUtils;

import api.ResponseUtils;

import tracking.Analytics;

import api.EmojiBound;


import java.util.List;
import java.util.Map;

/**
 * The view acts as the click and long-click listener for its own children, and also receives
 * reaction clicks and translate refreshes from its child views.
 */
public class PostView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener, SocialReactionsView.OnClickReactionListener, TranslateView.TranslateListener {

    /**
     * Callbacks from this view to its host, such as a feed list; every call is skipped while no
     * listener is set.
     */
    public static interface ViewListener {

        public void onPostLongClicked(PostView view, DsApiPost post);

        public void onItemClicked(PostView view);

        void onLinkClicked(String link);
    }

    /**
     * Receives reaction clicks from the reactions view, forwarded with this PostView as the
     * clicked view.
     */
    public static interface ShareListener {

        public void onShareClicked(View view, DsApiEnums.ProviderReactionTypeEnum emoji);
    }

    /**
     * setText runs text through a TextView's filters, so these arrays cap the stored text: a
     * 500-character body becomes 300 characters, a social caption is cut at 280 and a title at 80.
     */
    InputFilter[] bodyFilters = {new InputFilter.LengthFilter(300)};
    InputFilter[] twitterFilters = {new InputFilter.LengthFilter(280)};
    InputFilter[] shortTitleFilters = {new InputFilter.LengthFilter(80)};
    /**
     * Empty filter array, used to clear any cap left from a previous bind before new text is set.
     */
    InputFilter[] noFilters = new InputFilter[]{};

    protected ViewListener viewListener;
    protected ShareListener shareListener;
    protected View menuPostView;
    @Nullable
    protected View bookmarkPostView;
    @Nullable
    protected ImageView pinnedImageView;
    /**
     * Media state for the current bind: reset and refilled by bind, then handed to mediaView; it
     * also keeps the index that onRefresh reuses.
     */
    public MediaInfo renderState;
    protected ViewGroup innerViewContainer;
    protected ViewGroup upperViewContainer;
    @Nullable
    protected LinearLayout scheduledDateContainer;
    @Nullable
    protected DsTextView scheduledMonthView;
    @Nullable
    protected DsTextView scheduledDayView;
    @Nullable
    protected DsTextView liveStreamBadge;
    @Nullable
    protected DsButton watchLiveButton;
    @Nullable
    protected TextView streamBannerView;
    protected LinearLayout menuLayout;
    private TranslateView translateView;
    /**
     * Original layout params captured in onFinishInflate; the update methods copy them rather than
     * change them, so each bind starts again from the inflated layout.
     */
    private ViewGroup.LayoutParams innerLayoutParams;
    private RelativeLayout.LayoutParams titleLayoutParams;
    @Nullable
    private MarginLayoutParams mediaLayoutParams;
    @Nullable
    private RelativeLayout.LayoutParams pointsLayoutParams;
    private SocialReactionsView reactionsView;
    @Nullable
    protected ShareView shareView;
    @Nullable
    protected CreatorView creatorView;
    protected TextView titleView;
    @Nullable
    protected TextView altTitleView;
    @Nullable
    protected TextView subtitleView;
    @Nullable
    protected TextView bodyView;
    @Nullable
    public MediaView mediaView;
    @Nullable
    protected TextView pointsBannerView;
    protected TextView authorTextView;
    protected TextView categoriesView;
    protected TextView publishDateView;
    protected AuthorView authorView;
    @Nullable
    protected NoteView notesView;
    protected QuickPollView quickPollView;
    protected ImageQuickPollView imageQuickPollView;
    @Nullable
    protected DocumentsView documentsView;
    protected DiscussionHeaderView discussionHeaderView;
    @Nullable
    protected View permalinkViewCountContainer;
    @Nullable
    protected TextView permalinkView;
    @Nullable
    protected TextView viewCountView;
    @Nullable
    protected TextView userShareCountView;
    protected ImageButton lockButton;
    @Nullable
    private ViewGroup lowerViewContainer;
    /**
     * Background color for social and live-stream content, read once from resources when the view
     * is inflated.
     */
    private int socialContentColor;
    /**
     * User id of the post's creator from the last bind, or 0 when the post has no creator info;
     * onClick opens that profile only when it is non-zero.
     */
    private long creatorUserId;

    public PostView(Context context) {
        this(context, null);
    }

    public PostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Social-provider posts and live streams get the tinted background; every other post clears
     * it, so a recycled view does not keep the tint from an earlier post.
     */
    private void updateInnerBackground(DsApiPost post) {
        // Background for social posts
        if (PostUtils.isSocialProvider(post.provider) || post.isLiveStream) {
            innerViewContainer.setBackgroundColor(socialContentColor);
        } else {
            innerViewContainer.setBackground(null);
        }
    }

    /**
     * Styles a banner TextView in one of three ways, with the bottom-border style winning over the
     * translucent one when both flags are true. Layout params are always copied before being
     * changed, so the params object passed in stays as originally inflated for later calls.
     */
    public static void applyTextLayout(Context context, TextView view, RelativeLayout.LayoutParams layoutParams, boolean hasNoUpperContents, boolean translucent, boolean applyBottomBorder) {
        if (view == null) {
            return;
        }

        if (applyBottomBorder) {
            view.setBackgroundResource(R.drawable.bg_bottom_border);
            view.setTextColor(ContextCompat.getColor(context, R.color.primary_black));
        } else if (translucent) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.translucent_bg));
            view.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            view.setBackground(null);
            view.setTextColor(ContextCompat.getColor(context, R.color.primary_black));
        }
        // With a bottom border the banner no longer sits over the media: the ALIGN_BOTTOM rule is
        // dropped and it is placed below the media container with no top margin.
        if (applyBottomBorder) {
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutParams);
            ViewUtils.copyLayoutParams(layoutParams, params);
            params.removeRule(RelativeLayout.ALIGN_BOTTOM);
            params.addRule(RelativeLayout.BELOW, R.id.post_media_container);
            params.topMargin = 0;
            view.setLayoutParams(params);
        } else if (hasNoUpperContents) {
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutParams);
            ViewUtils.copyLayoutParams(layoutParams, params);
            params.topMargin = 0;
            view.setLayoutParams(params);
        } else {
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * mediaLayoutParams is set in onFinishInflate whenever mediaView is found, so it is present
     * whenever this method gets past the null check.
     */
    private void updateMediaLayout(boolean hasNoUpperContents, boolean fullScreenMedia) {
        if (mediaView == null) {
            return;
        }

        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mediaLayoutParams);
        // The top margin is removed only when nothing is shown above the media and neither the
        // menu view nor the bookmark view exists.
        if (hasNoUpperContents && menuPostView == null && bookmarkPostView == null) {
            layoutParams.topMargin = 0;
        }
        // Full-screen media takes its height from renderState.mediaHeight and fills the parent's
        // width.
        if (fullScreenMedia) {
            layoutParams.height = renderState.mediaHeight;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mediaView.setLayoutParams(layoutParams);
    }

    /**
     * Acts only when both the menu and bookmark views exist; with no upper content the inner
     * container is moved below the menu layout, otherwise the inflated params are put back.
     */
    private void updateMenuLayout(boolean hasNoUpperContents, boolean isHideMenuBackground) {
        if (menuPostView != null && bookmarkPostView != null) {
            if (hasNoUpperContents) {
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(innerLayoutParams);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.menu_layout);
                innerViewContainer.setLayoutParams(layoutParams);
            } else {
                innerViewContainer.setLayoutParams(innerLayoutParams);
            }
        }
    }

    /**
     * When adjusting, the title gets an end margin equal to the menu layout's current width, which
     * is zero until the menu has been laid out.
     */
    private void updateTitleLayout(boolean adjustForMenu) {
        if (adjustForMenu) {
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(titleLayoutParams);
            layoutParams.setMarginEnd(menuLayout.getWidth());
            titleView.setLayoutParams(layoutParams);
        } else {
            titleView.setLayoutParams(titleLayoutParams);
        }
    }

    public static String getPlainText(DsApiPost post) {
        return PostUtils.getTitleText(post);
    }

    /**
     * True only for a non-null, non-empty link list.
     */
    public static boolean hasLinks(DsApiPost post) {
        return post.links != null && post.links.size() > 0;
    }

    /**
     * Adds a background highlight span for each search match range; a range ending at start +
     * length, such as start 4 and length 3, covers characters 4 to 6.
     */
    private void highlightMatches(TextView view, List<DsApiMatchRange> matchRanges) {
        if (view != null && matchRanges != null && matchRanges.size() > 0) {
            CharSequence sequence = view.getText();
            Spannable spannable = new SpannableString(sequence);

            // The ranges are adjusted against the text actually shown before any span is applied.
            matchRanges = PostUtils.adjustMatchRanges(sequence, matchRanges);
            for (DsApiMatchRange matchRange : matchRanges) {
                int start = matchRange.start;
                int end = start + matchRange.length;
                // A range that falls outside the text throws here; it is reported to analytics
                // with the text, its length and the range, and the loop moves on to the next
                // range.
                try {
                    BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(ContextCompat.getColor(getContext(), R.color.search_posts_highlight_color));
                    spannable.setSpan(backgroundSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IndexOutOfBoundsException exception) {
                    Analytics.INSTANCE.track(new SearchPostsCaughtException(sequence.toString(), sequence.length(), matchRange.start, matchRange.length));
                }
            }
            // The text is replaced only once, after all spans are applied; nothing changes when
            // the range list is null or empty.
            view.setText(spannable);
        }
    }

    /**
     * If the top layout doesn't contain any views
     */
    private boolean hasNoUpperContent() {
        // Children of the upper container are ignored while the dummy anchor view is the only
        // visible one; any visible author view or alternate title also counts as upper content.
        return !(upperViewContainer != null && ViewUtils.hasVisibleChildrenExcept(upperViewContainer, R.id.dummy_anchor_view) ||
                (authorView != null && authorView.getVisibility() == View.VISIBLE) ||
                (altTitleView != null && altTitleView.getVisibility() == View.VISIBLE));
    }

    /**
     * Unlike hasNoUpperContent, every visible child of the upper container counts, including the
     * dummy anchor, and a visible media view counts as content too.
     */
    private boolean hasNoContent() {
        return !(upperViewContainer != null && ViewUtils.hasVisibleChildren(upperViewContainer) ||
                (authorView != null && authorView.getVisibility() == View.VISIBLE) ||
                (altTitleView != null && altTitleView.getVisibility() == View.VISIBLE) ||
                (mediaView != null && mediaView.getVisibility() == View.VISIBLE));
    }

    /**
     * Always returns true so the long click is consumed even when no listener is set.
     */
    private boolean onPostLongClick(DsApiPost post, View v) {
        if (viewListener != null) {
            viewListener.onPostLongClicked(this, post);
        }
        return true;
    }

    private void setAuthorView(DsApiPost post) {
        if (authorView != null) {
            authorView.bind(post);
        }
    }

    private void setByline(DsApiPost post) {
        if (authorTextView != null) {
            // The byline is hidden for a Hidden byline type, for social posts, and when the author
            // or the author name is missing or empty.
            if (post.getPostBylineType() == DsApiEnums.ArticleBylineTypeEnum.Hidden || post.isSocialPost || post.author == null || TextUtils.isEmpty(post.author.author)) {
                authorTextView.setVisibility(GONE);
                return;
            }
            // Long names are cut to 35 characters before being placed in the formatted byline
            // string.
            final String author = truncate(post.author.author, 35);
            ViewUtils.setTextOrGone(authorTextView, getResources().getString(R.string.post_byline_by, author));
        }
    }

    /**
     * With no categories the view is hidden; otherwise the text depends on how many there are.
     */
    private void setCategories(DsApiPost post) {
        if (categoriesView != null) {
            if (post.categories == null || post.categories.size() == 0) {
                categoriesView.setVisibility(GONE);
                return;
            }

            String text = post.categories.get(0).name;
            // For example ["Sports", "News", "Tech"] becomes "Sports, +2", two categories become
            // "first, second" with each cut to 20 characters, and a single category is cut to 35.
            switch (post.categories.size()) {
                case 1:
                    text = truncate(text, 35);
                    break;
                case 2:
                    // take first two with prefixed ', '
                    text = truncate(text, 20) + ", " + truncate(post.categories.get(1).name, 20);
                    break;
                default:
                    // take the first one, plus (+n) more
                    text = truncate(text, 35) + ", +" + (post.categories.size() - 1);
                    break;
            }
            categoriesView.setVisibility(View.VISIBLE);
            categoriesView.setText(text);
        }
    }

    private void setCreatorView(DsApiPost post) {
        if (creatorView != null) {
            // The date is cleared on every bind so that a date shown for an earlier post does not
            // remain.
            creatorView.setDate(null);
            if (post.creatorInfo != null) {
                creatorView.setUserOverview(post.creatorInfo);
                creatorView.setVisibility(View.VISIBLE);
            } else {
                creatorView.setVisibility(View.GONE);
            }
        }
    }

    private void setDocumentsView(DsApiPost post) {
        if (documentsView != null) {
            // Posts opened externally show every document, or 2 when the list is null; all other
            // display modes show at most 2.
            if (post.getDisplayMode() == DsApiEnums.DisplayModeEnum.OpenExternally) {
                documentsView.setMaxDocumentsToShow(post.documents != null ? post.documents.size() : 2);
            } else {
                documentsView.setMaxDocumentsToShow(2);
            }
            documentsView.setDocuments(post.documents);
        }
    }

    private void setImageQuickPollView(DsApiPost post) {
        if (imageQuickPollView == null) {
            return;
        }

        // Binds and shows the image poll only for image quick-poll posts, and hides it for all
        // others.
        if (SurveyUtils.isImageQuickPoll(post)) {
            imageQuickPollView.setOnClickListener(this);
            imageQuickPollView.setVisibility(VISIBLE);
            imageQuickPollView.bind(post);
        } else {
            imageQuickPollView.setVisibility(GONE);
        }
    }

    private void setLockIcon(DsApiPost post) {
        if (lockButton != null) {
            // The lock shows only on posts that are neither sharable nor social.
            lockButton.setVisibility(post.sharable || post.isSocialPost ? GONE : VISIBLE);
        }
    }

    private void setPermalinkAndViewCount(DsApiPost post) {
        // Always true, so whether the permalink and view count show depends only on the other
        // checks inside those two methods.
        final boolean permalinkDismissed = true;

        setPermalinkText(post, permalinkDismissed);
        updateViewCount(post, permalinkDismissed);
        // The container is made visible even when both the permalink and the view count inside it
        // are hidden.
        if (permalinkViewCountContainer != null) {
            permalinkViewCountContainer.setVisibility(View.VISIBLE);
        }
    }

    private void setPin(DsApiPost post) {
        if (pinnedImageView != null) {
            pinnedImageView.setVisibility(post.pinned ? VISIBLE : GONE);
        }
    }

    private void setPublishDate(DsApiPost post) {
        if (publishDateView != null) {
            // Requires post.startDate to be non-null, since getTime is called on it directly.
            publishDateView.setText(DateFormatter.formatPublishDate(getContext(), post.startDate.getTime()));
        }
    }

    private void setQuickPollView(DsApiPost post) {
        if (quickPollView == null) {
            return;
        }

        // A quick poll that is also an image quick poll is left to the image poll view, so this
        // view is hidden for it.
        if (SurveyUtils.isQuickPoll(post) && !SurveyUtils.isImageQuickPoll(post)) {
            quickPollView.setOnClickListener(this);
            quickPollView.setVisibility(View.VISIBLE);
            quickPollView.setPost(post);
        } else {
            quickPollView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only when both the month and day views exist; when the post has no event start date the
     * whole container is hidden.
     */
    private void setScheduledDate(DsApiPost post) {
        if (scheduledMonthView != null && scheduledDayView != null) {
            if (post == null || post.eventStartDate == null) {
                scheduledDateContainer.setVisibility(View.GONE);
            } else {
                // Expects the formatted short date to hold at least two space-separated parts: the
                // first goes to the month view and the second to the day view.
                String date[] = DateFormatter.DateTimeFormat.formatShortDate(post.eventStartDate).split(" ");
                ViewUtils.setTextOrGone(scheduledMonthView, date[0]);
                scheduledMonthView.setTextColor(VoiceStormApp.getAccentColor());
                ViewUtils.setTextOrGone(scheduledDayView, date[1]);
                scheduledDateContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setShareInfo(DsApiPost post) {
        // Shareability is checked once and decides both the share count and the share-points
        // banner.
        final boolean isSharePostEnabled = PostUtils.isShareable(post);

        updateUserShareCount(post, isSharePostEnabled);
        setSharePointsText(post, isSharePostEnabled);
    }

    private void setSubTitle(DsApiPost post) {
        if (subtitleView != null) {
            // A clicked subtitle opens the post through onClick; with no tag line the listener is
            // removed along with the text.
            if (!TextUtils.isEmpty(post.tagLine)) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(post.tagLine);
                subtitleView.setOnClickListener(this);
            } else {
                subtitleView.setText(null);
                subtitleView.setOnClickListener(null);
                subtitleView.setVisibility(View.GONE);
            }
        }
    }

    private void setTitleAndDescription(DsApiPost post) {
        // Set no filters to reset title state
        setTextWithFilters(titleView, noFilters, null);
        setTextWithFilters(altTitleView, noFilters, null);
        setTextWithFilters(bodyView, noFilters, null);

        // PostUtils.getProviderKey must match a ChannelTypeEnum constant name; valueOf throws for
        // any other key, and the type then stays None.
        DsApiEnums.ChannelTypeEnum providerType = DsApiEnums.ChannelTypeEnum.None;
        try {
            providerType = DsApiEnums.ChannelTypeEnum.valueOf(PostUtils.getProviderKey(post.provider));
        } catch (IllegalArgumentException e) {
            // unknown provider, keep None
        }

        String plainText = PostUtils.getContentText(post);
        String body = PostUtils.getBodyText(post);

        // For social providers the provider type and whether the post has links choose the text
        // layout; a provider type matched by no case below leaves the title empty, and it is
        // hidden further down.
        if (PostUtils.isSocialProvider(post.provider)) {
            if (hasLinks(post)) {
                switch (providerType) {
                    case Twitter:
                        // Only the first link is checked: if the content is "Hello" and the URL is
                        // missing from it, the title becomes "Hello <url>" before the 280 cap is
                        // applied.
                        String url = post.links.get(0).url;
                        // If link is not in content, add it
                        if (!plainText.contains(url)) {
                            plainText += " " + url;
                        }
                        setTextWithFilters(titleView, twitterFilters, plainText);
                        break;
                    case Instagram:
                        setTextWithFilters(titleView, twitterFilters, plainText);
                        break;

                    // With an alternate title view, the full content goes there under the 280 cap,
                    // and the main title shows the post's title text under the 80 cap.
                    case Facebook:
                    case LinkedIn:
                        if (altTitleView != null) {
                            altTitleView.setFilters(twitterFilters);
                            altTitleView.setText(plainText);
                            setTextWithFilters(titleView, shortTitleFilters, getPlainText(post));
                        } else {
                            // Null filters keep the empty filter array set at the start of this
                            // method, so the title has no length cap here.
                            setTextWithFilters(titleView, null, plainText);
                        }
                        break;

                }
            } else {
                switch (providerType) {
                    case Twitter:
                        setTextWithFilters(titleView, twitterFilters, plainText);
                        break;
                    case Instagram:
                    case Facebook:
                    case LinkedIn:
                    case InstagramBusiness:
                        setTextWithFilters(titleView, twitterFilters, plainText);
                        break;
                    // YouTube posts without links are the only social case that fills the body
                    // view, with a title capped at 80 and a body capped at 300.
                    case YouTube:
                        setTextWithFilters(titleView, shortTitleFilters, plainText);
                        setTextWithFilters(bodyView, bodyFilters, body);
                        break;
                }
            }
        } else {
            // Non-social posts always get an 80-character title and a 300-character body.
            setTextWithFilters(titleView, shortTitleFilters, plainText);
            if (bodyView != null) {
                setTextWithFilters(bodyView, bodyFilters, body);
            }
        }

        if (titleView != null) {
            // The title is hidden when it is empty, or when a social post's title repeats the body
            // text exactly.
            boolean shouldHideTitle = TextUtils.isEmpty(titleView.getText()) || (post.isSocialPost && StringUtils.areEqual(titleView.getText(), bodyView != null ? bodyView.getText() : null));
            titleView.setVisibility(shouldHideTitle ? GONE : VISIBLE);
            titleView.setOnClickListener(this);
        }

        if (altTitleView != null) {
            altTitleView.setVisibility(TextUtils.isEmpty(altTitleView.getText()) ? GONE : VISIBLE);
            altTitleView.setOnClickListener(this);
        }

        if (bodyView != null) {
            bodyView.setVisibility(TextUtils.isEmpty(bodyView.getText()) ? GONE : VISIBLE);
            bodyView.setOnClickListener(this);
        }
    }

    /**
     * Runs after the individual setters and overrides visibilities they set, so a quick poll takes
     * the place of the inner and lower containers.
     */
    private void updateVisibility(DsApiPost post) {
        boolean isQuickPoll = SurveyUtils.isQuickPoll(post);
        boolean isImageQuickPoll = SurveyUtils.isImageQuickPoll(post);

        /***
         * This method sets up the views based on the type of post we are looking at
         */
        if (innerViewContainer != null) {
            innerViewContainer.setVisibility(isQuickPoll ? GONE : VISIBLE);
        }


        if (lowerViewContainer != null) {
            lowerViewContainer.setVisibility(isQuickPoll ? GONE : VISIBLE);
        }

        // View counts are only hidden here for quick polls, never shown, so the result of
        // updateViewCount stays in place for other posts.
        if (viewCountView != null && isQuickPoll) {
            viewCountView.setVisibility(GONE);
        }

        if (imageQuickPollView != null) {
            imageQuickPollView.setVisibility(isImageQuickPoll ? VISIBLE : GONE);
        }

        // The text quick-poll view is left as it is for image quick polls, which setQuickPollView
        // already hid.
        if (quickPollView != null && !isImageQuickPoll) {
            quickPollView.setVisibility(isQuickPoll ? VISIBLE : GONE);
        }
    }

    private void setPermalinkText(DsApiPost post, boolean visible) {
        if (permalinkView != null) {
            final DsApiEnums.DisplayModeEnum displayMode = post.getDisplayMode();

            // The permalink is hidden when not visible, for posts displayed in the app, and when
            // the clean permalink is missing or empty.
            if (!visible || displayMode == DsApiEnums.DisplayModeEnum.DisplayInApp || TextUtils.isEmpty(post.cleanPermaLink)) {
                permalinkView.setVisibility(View.GONE);
            } else {
                permalinkView.setVisibility(View.VISIBLE);
                permalinkView.setText(StringUtils.formatDisplayUrl(post.cleanPermaLink));
                // The tag keeps the raw link while the text shows the version formatted for
                // display.
                permalinkView.setTag(post.cleanPermaLink);
            }
        }
    }

    private void setSharePointsText(@NonNull DsApiPost post, boolean sharePostEnabled) {
        // Passes null when sharing is off or the post has no share points, so the banner gets no
        // text.
        ViewUtils.setTextOrGone(pointsBannerView, sharePostEnabled && post.sharePoints > 0 ? getContext().getString(R.string.post_share_points, post.sharePoints) : null);
    }

    /**
     * setText applies the filters, so they must be set before the text; null filters keep whatever
     * filters the view already has.
     */
    private static void setTextWithFilters(@Nullable TextView textView, @Nullable InputFilter[] filters, @Nullable CharSequence text) {
        if (textView != null) {
            if (filters != null) {
                textView.setFilters(filters);
            }
            textView.setText(text);
        }
    }

    private void updateUserShareCount(DsApiPost post, boolean sharePostEnabled) {
        if (userShareCountView != null) {
            // When sharing is enabled, PostUtils.bindUserShareCount fills and shows the count;
            // otherwise the view is hidden.
            if (sharePostEnabled) {
                PostUtils.bindUserShareCount(getContext(), userShareCountView, post);
            } else {
                userShareCountView.setVisibility(GONE);
            }
        }
    }

    private void updateViewCount(DsApiPost post, boolean visible) {
        if (viewCountView != null) {
            // Zero or negative view counts hide the view.
            if (!visible || post.statistics.viewedCount <= 0) {
                viewCountView.setVisibility(View.GONE);
            } else {
                viewCountView.setVisibility(View.VISIBLE);
                long viewCount = post.statistics.viewedCount;
                // The count is cast to int only to choose the plural form; the text shows the full
                // long value formatted by StringUtils.formatCount.
                String viewCountText =
                        getContext().getResources().getQuantityString(R.plurals.post_views_count, (int) viewCount,
                                StringUtils.formatCount(viewCount));
                viewCountView.setText(viewCountText);
            }
        }
    }

    /**
     * Strings longer than maxLength are cut through EmojiBound.safeSubSequence from 0 to
     * maxLength; shorter ones are returned unchanged, and a null value throws.
     */
    private String truncate(String value, int maxLength) {
        if (value.length() > maxLength) {
            return EmojiBound.safeSubSequence(value, 0, maxLength).toString();
        }
        return value;
    }

    // TranslateView.TranslateListener

    @Override
    public void onRefresh(DsApiPost post) {
        // Rebinds the post with the media index saved in renderState by the previous bind.
        bind(post, renderState.index);
    }

    // SocialReactionsView.OnClickReactionListener

    @Override
    public void onReactionClicked(SocialReactionsView socialReactionsView, DsApiEnums.ProviderReactionTypeEnum emoji) {
        // Reaction clicks are ignored until a ShareListener has been set.
        if (shareListener != null) {
            shareListener.onShareClicked(this, emoji);
        }
    }

    public void setMediaListener(ErrorMessages.PagerItemListener listener) {
        if (mediaView != null) {
            mediaView.setGalleryListener(listener);
        }
    }

    public void setVideoListener(VideoPlayerView.PlaybackListener listener) {
        if (mediaView != null) {
            mediaView.setPlayerListener(listener);
        }
    }

    public DiscussionHeaderView getDicussionHeaderView() {
        return discussionHeaderView;
    }

    /**
     * Order matters here: the content setters run first, updateVisibility then overrides them for
     * polls, media is resolved into renderState, and only then are layouts computed from the
     * visibilities left behind. Returns the image info chosen for the media, or null for galleries
     * and for posts without one.
     */
    public DsApiImageInfo bind(DsApiPost post, int index) {
        setTitleAndDescription(post);
        setScheduledDate(post);
        setLiveStreamState(post);
        setSubTitle(post);
        setByline(post);
        setCreatorView(post);
        setPin(post);
        setNotes(post);
        setAuthorView(post);
        setDocumentsView(post);
        setPermalinkAndViewCount(post);
        setCategories(post);
        setPublishDate(post);
        setLockIcon(post);
        setShareInfo(post);
        setReactions(post);
        setDiscussionHeaderView(post);
        setShareView(post);
        setImageQuickPollView(post);
        setQuickPollView(post);
        setBookmarkTint(post);

        updateVisibility(post);

        if (translateView != null) {
            translateView.bind(post, this);
        }
        // Saved for onClick on the creator view; 0 means there is no profile to open.
        creatorUserId = post.creatorInfo != null ? post.creatorInfo.userId : 0;
        // renderState is reused across binds, so it is reset before the media for this post and
        // index is resolved.
        renderState.reset();
        // PostMediaBinder.hasVideoMedia receives renderState, and the video branch below reads
        // renderState.media afterwards.
        if (PostMediaBinder.hasVideoMedia(post, index, renderState)) {
            renderState.imageInfo = ResponseUtils.getImageInfo(post, index);
            // Native video with no image info gets one built from the media's MIME type, so the
            // media view still has something to bind.
            if (renderState.imageInfo == null && PostMediaBinder.MediaTypeChecks.isNativeVideo(post)) {
                renderState.imageInfo = new DsApiImageInfo();
                renderState.imageInfo.mimeType = renderState.media.mimeType;
                // The media URL is copied in every case except the HLS playlist MIME type, which
                // gets none.
                if (!"application/x-mpegURL".equalsIgnoreCase(renderState.imageInfo.mimeType)) {
                    renderState.imageInfo.url = renderState.media.url;
                }
            }

            // Known media dimensions replace those in the image info, and only when the width is
            // positive.
            if (renderState.imageInfo != null && renderState.media.width > 0) {
                renderState.imageInfo.width = renderState.media.width;
                renderState.imageInfo.height = renderState.media.height;
            }
        } else if (PostUtils.hasImageGallery(post)) {
            // Gallery thumbnails are requested at half the screen height, so a 1920-pixel-tall
            // display asks for 960-pixel thumbnails.
            final int thumbnailHeight = getResources().getDisplayMetrics().heightPixels / 2;
            renderState.galleryImages = ResponseUtils.getGalleryImages(post.imageGallery, index, thumbnailHeight);
            renderState.imageInfo = null;
            renderState.media = null;
        } else {
            renderState.imageInfo = ResponseUtils.getImageInfo(post, index);
            renderState.media = null;
        }
        // The index is stored after the reset so that onRefresh can rebind the same media item.
        renderState.index = index;
        if (mediaView != null) {
            mediaView.bindMediaInfo(renderState);
            mediaView.setOnClickListener(this);
        }

        // Layout work starts here and depends on the visibilities set by every call above.
        updateInnerBackground(post);

        // Computed once, because updateMediaLayout and the banner layout both depend on it.
        final boolean hasNoUpperContent = hasNoUpperContent();
        final boolean isVideo = post.getPostType() == DsApiEnums.ArticleTypeEnum.Video;
        final boolean isFullScreenMedia = renderState.isFullScreenMedia();

        // Video posts and full-screen media move the points banner below the media with a bottom
        // border; otherwise it is translucent only when renderState asks for a translucent banner.
        applyTextLayout(getContext(), pointsBannerView, pointsLayoutParams, hasNoUpperContent, renderState.hasTranslucentBanner(), isVideo || isFullScreenMedia);

        // Overrides the visibility from setShareInfo: posts with share points use the visibility
        // from PostUtils.getSharePointsVisibility, and all others hide the banner.
        if (pointsBannerView != null) {
            pointsBannerView.setVisibility(post.sharePoints > 0 ? PostUtils.getSharePointsVisibility(post, false) : GONE);
        }

        // The video flag goes in as the menu-background argument; the layout change itself depends
        // only on whether upper content exists.
        updateMenuLayout(hasNoUpperContent, isVideo);
        updateMediaLayout(hasNoUpperContent, renderState.isFullScreenMedia());
        // The title makes room for the menu only when nothing else in the post is visible.
        updateTitleLayout(hasNoContent());

        if (categoriesView != null) {
            // The lambda captures the post bound here, so each bind replaces the listener with one
            // for the current post.
            categoriesView.setOnLongClickListener(v -> onPostLongClick(post, v));
        }
        return renderState.imageInfo;
    }

    public boolean isMediaFullScreen() {
        return mediaView != null && mediaView.isFullScreen();
    }

    /**
     * Dispatch by child id: most targets open the item through ViewListener.onItemClicked, and the
     * native video is the only id that does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.post_inner_view_container:
            case R.id.post_publish_date:
                if (viewListener != null) {
                    viewListener.onItemClicked(this);
                }
                break;
            case R.id.view_media_image:
                if (viewListener != null) {
                    viewListener.onItemClicked(this);
                }
                break;

            case R.id.view_media_native_video:
                break;

            // Opens the creator's profile when a creator id was stored by bind, and otherwise
            // falls back to opening the item.
            case R.id.post_creator_view:
                if (creatorUserId != 0) {
                    ActivityNavigator.openProfile(getContext(), creatorUserId);
                } else {
                    if (viewListener != null) {
                        viewListener.onItemClicked(this);
                    }
                }
                break;
            // Falls through to the view-now case, so a permalink click opens the item.
            case R.id.post_permalink:

            case R.id.post_view_now:
                if (viewListener != null) {
                    viewListener.onItemClicked(this);
                }
                break;
            default:
                if (viewListener != null) {
                    viewListener.onItemClicked(this);
                }
        }
    }


    @Override
    protected void onDisplayHint(int hint) {
        super.onDisplayHint(hint);
    }

    /**
     * Every child is looked up once here; the inner container and the title must exist in the
     * layout, since they are used without null checks.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        menuPostView = findViewById(R.id.menu_post);
        bookmarkPostView = findViewById(R.id.bookmark_post);

        innerViewContainer = findViewById(R.id.post_inner_view_container);
        innerViewContainer.setOnClickListener(this);
        menuLayout = findViewById(R.id.menu_layout);
        lowerViewContainer = findViewById(R.id.post_lower_view_container);
        pinnedImageView = findViewById(R.id.post_pinned);
        creatorView = findViewById(R.id.post_creator_view);
        if (creatorView != null) {
            creatorView.setOnClickListener(this);
        }
        upperViewContainer = findViewById(R.id.post_upper_view_container);
        // Original params are captured before any bind changes them, and updateMenuLayout copies
        // them later.
        innerLayoutParams = innerViewContainer.getLayoutParams();
        titleView = findViewById(R.id.post_title);
        altTitleView = findViewById(R.id.post_title_alt);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        if (altTitleView != null) {
            altTitleView.setEllipsize(TextUtils.TruncateAt.END);
        }
        // The title's params are cast to RelativeLayout params, so the title must be a direct
        // child of a RelativeLayout.
        titleLayoutParams = (LayoutParams) titleView.getLayoutParams();
        subtitleView = findViewById(R.id.post_subtitle);
        authorTextView = findViewById(R.id.post_author);
        bodyView = findViewById(R.id.post_body);
        mediaView = findViewById(R.id.post_media_container);
        if (mediaView != null) {
            mediaView.setOnClickListener(this);
            mediaView.setOnLongClickListener(this);
            // Margin params are kept for updateMediaLayout, which copies them into new
            // RelativeLayout params on each bind.
            mediaLayoutParams = (MarginLayoutParams) mediaView.getLayoutParams();
        }

        notesView = findViewById(R.id.note_view);
        authorView = findViewById(R.id.post_author_view);
        scheduledDateContainer = findViewById(R.id.livestream_scheduled_date);
        scheduledMonthView = findViewById(R.id.livestream_scheduled_month);
        scheduledDayView = findViewById(R.id.livestream_scheduled_day);
        liveStreamBadge = findViewById(R.id.live_stream_badge);
        watchLiveButton = findViewById(R.id.post_view_watch_live_button);
        quickPollView = findViewById(R.id.post_quick_poll);
        imageQuickPollView = findViewById(R.id.post_image_quick_poll);
        documentsView = findViewById(R.id.documents_view);
        permalinkView = findViewById(R.id.post_permalink);
        if (permalinkView != null) {
            permalinkView.setTextColor(ViewUtils.getPrimaryColor(this));
            permalinkView.setOnClickListener(this);
        }
        categoriesView = findViewById(R.id.post_categories);
        viewCountView = findViewById(R.id.post_view_count);
        permalinkViewCountContainer = findViewById(R.id.post_permalink_view_count_container);
        publishDateView = findViewById(R.id.post_publish_date);
        if (publishDateView != null) {
            publishDateView.setOnClickListener(this);
        }

        pointsBannerView = findViewById(R.id.post_points_banner);
        if (pointsBannerView != null) {
            pointsLayoutParams = (RelativeLayout.LayoutParams) pointsBannerView.getLayoutParams();
        }
        streamBannerView = findViewById(R.id.post_stream_banner);
        userShareCountView = findViewById(R.id.post_user_share_count);
        lockButton = findViewById(R.id.post_lock);
        if (lockButton != null) {
            lockButton.setOnClickListener(this);
        }
        reactionsView = findViewById(R.id.social_reactions_view);
        discussionHeaderView = findViewById(R.id.post_discussion_header_view);

        shareView = findViewById(R.id.post_share_view);
        socialContentColor = ContextCompat.getColor(getContext(), R.color.bg_post_social_content);
        // renderState is created here, so bind and onRefresh work only after inflation has
        // finished.
        renderState = new MediaInfo(null, null, null);
        translateView = findViewById(R.id.post_view_translate_button);
    }

    /**
     * A long press on the media image toggles the points banner, but only when the banner has
     * text; the press is consumed either way, and any other view returns false.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.view_media_image:
                if (pointsBannerView != null && !TextUtils.isEmpty(pointsBannerView.getText())) {
                    boolean visible = pointsBannerView.getVisibility() == View.VISIBLE;
                    pointsBannerView.setVisibility(visible ? View.GONE : View.VISIBLE);
                }
                return true;
        }

        return false;
    }

    /**
     * Search matches are looked up by post id and keyed by the match type's string name; nothing
     * happens when the post has no entry.
     */
    public void highlightSearchMatches(DsApiPost post) {
        Map<String, DsApiMatchRegion> matchTypeMap = PostRepository.getSearchMatches(post.postId);

        if (matchTypeMap != null) {
            if (matchTypeMap.containsKey(DsApiEnums.MatchTypeEnum.PostTitle.toString())) {
                // Title matches go to the alternate title when the post has links and its provider
                // does not use the primary title, matching where that text is shown.
                if (hasLinks(post) && !ChannelFormatter.usesPrimaryTitle(post.provider)) {
                    highlightMatches(altTitleView, matchTypeMap.get(DsApiEnums.MatchTypeEnum.PostTitle.toString()).ranges);
                } else {
                    highlightMatches(titleView, matchTypeMap.get(DsApiEnums.MatchTypeEnum.PostTitle.toString()).ranges);
                }
            }
            if (matchTypeMap.containsKey(DsApiEnums.MatchTypeEnum.PostDescription.toString())) {
                highlightMatches(bodyView, matchTypeMap.get(DsApiEnums.MatchTypeEnum.PostDescription.toString()).ranges);
            }
        }
    }

    public void releaseMedia() {
        if (mediaView != null) {
            mediaView.resetView();
        }
    }

    /**
     * Bookmarked posts use the app accent color and others the secondary gray; the bookmark view
     * must be an ImageView for the cast.
     */
    public void setBookmarkTint(DsApiPost post) {
        //Set bookmark tint
        int tintColor;
        if (post.isBookmarkedByUser) {
            tintColor = VoiceStormApp.getAccentColor();
        } else {
            tintColor = ContextCompat.getColor(getContext(), R.color.secondary_gray);
        }
        if (bookmarkPostView != null) {
            ((ImageView) bookmarkPostView).setColorFilter(tintColor);
        }
    }

    public void setCaptionsChangeListener(ExoPlayerView.CaptionsChangeListener listener) {
        if (mediaView != null) {
            mediaView.setCaptionsChangeListener(listener);
        }
    }

    public void setDiscussionCallback(DiscussionHeaderView.Callback callback) {
        if (discussionHeaderView != null) {
            discussionHeaderView.setCallback(callback);
        }
    }

    public void setDiscussionHeaderView(@NonNull DsApiPost post) {
        if (discussionHeaderView != null) {
            discussionHeaderView.bind(post);
        }
    }

    public void setDocumentEventListener(DocumentsView.DocumentsListener listener) {
        if (documentsView != null) {
            documentsView.setEventListener(listener);
        }
    }

    public void setFullScreenListener(FullScreenChromeClient.FullScreenListener listener) {
        if (mediaView != null) {
            mediaView.setFullScreenListener(listener);
        }
    }

    /**
     * Banner and badge text come from PostUtils; the badge also gets its background color from
     * there.
     */
    public void setLiveStreamState(DsApiPost post) {
        final DsApiEnums.LiveStreamStateEnum streamState = post.getLiveStreamState();

        ViewUtils.setTextOrGone(streamBannerView, PostUtils.getStreamBannerText(getContext(), post));
        // Live stream badge
        ViewUtils.setTextOrGone(liveStreamBadge, PostUtils.getLiveStreamBadgeText(getContext(), post));
        if (liveStreamBadge != null) {
            liveStreamBadge.setBackgroundColor(PostUtils.getLiveStreamBadgeColor(getContext(), post));
        }
        // Live stream watch button
        ViewUtils.setTextOrGone(watchLiveButton, getContext().getString(R.string.watch_live_button));
        // The watch button always gets its text, but it is visible only while the stream state is
        // Running.
        if (watchLiveButton != null) {
            watchLiveButton.setVisibility(streamState == DsApiEnums.LiveStreamStateEnum.Running ? VISIBLE : GONE);
        }
    }

    /**
     * Creator comments are shown in the notes view, which is hidden when they are null or empty.
     */
    protected void setNotes(DsApiPost post) {
        if (notesView != null) {
            if (!TextUtils.isEmpty(post.creatorComments)) {
                this.notesView.setNotes(post.creatorComments);
                this.notesView.setVisibility(View.VISIBLE);
            } else {
                this.notesView.setVisibility(View.GONE);
            }
        }
    }

    public void setOnItemPollOptionImageClickListener(PollOptionGroupView.PollOptionImageClickListener listener) {
        if (imageQuickPollView != null) {
            imageQuickPollView.setOnItemPollOptionImageClickLister(listener);
        }
    }

    /**
     * The same vote listener is given to both the text and image poll views.
     */
    public void setQuickPollCallback(QuickPollView.VoteListener callback) {
        if (quickPollView != null) {
            quickPollView.setListener(callback);
        }
        if (imageQuickPollView != null) {
            imageQuickPollView.setListener(callback);
        }
    }

    /**
     * Text polls rebind with the new results, while image polls just switch to their results
     * display.
     */
    public void setQuickPollResults(DsApiPost results) {
        if (quickPollView != null && !SurveyUtils.isImageQuickPoll(results)) {
            quickPollView.setPost(results);
        } else if (imageQuickPollView != null && SurveyUtils.isImageQuickPoll(results)) {
            imageQuickPollView.showResults();
        }
    }

    public void setReactions(DsApiPost post) {
        if (reactionsView != null) {
            reactionsView.setPost(post);
            reactionsView.setOnClickReactionListener(this);
        }
    }

    /**
     * This overload stores the listener used for reaction clicks; the ShareView overload below
     * passes its listener to the share view instead.
     */
    public void setShareCallback(ShareListener callback) {
        this.shareListener = callback;
    }

    public void setShareView(@NonNull DsApiPost post) {
        if (shareView != null) {
            shareView.bindPost(post);
        }
    }

    /**
     * Tags this view and the child views that report events with the same object; the discussion
     * header must exist, as it has no null check.
     */
    public void setTagToThisAndChildViews(Object object) {
        setTag(object);
        discussionHeaderView.setTag(object);
        if (shareView != null) {
            shareView.setTag(object);
        }
        if (documentsView != null) {
            documentsView.setTag(object);
        }
    }

    /**
     * A null listener removes the inner container's click handler and makes it non-clickable, so
     * taps there do nothing.
     */
    public void setViewCallback(ViewListener callback) {
        this.viewListener = callback;

        if (viewListener != null) {
            innerViewContainer.setOnClickListener(this);
        } else {
            innerViewContainer.setOnClickListener(null);
            innerViewContainer.setClickable(false);
        }
    }

    /**
     * Passed straight to the share view, kept apart from the reaction ShareListener stored by the
     * other overload.
     */
    public void setShareCallback(ShareView.ShareListener callback) {
        if (shareView != null) {
            shareView.setCallback(callback);
        }
    }
}
