/*
 * Holds the views of a post card for data binding, including the nested bindings of the discussion
 * header and share bar and a binding for the note view. Fields marked @NonNull must exist in the
 * bound layout. The @Nullable ones may be null when the layout lacks them, so callers must check
 * each before use. The constructor looks nothing up and checks nothing; it only stores what the
 * subclass passes in.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlevio.android.voicestorm.customviews.CreatorView;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.customviews.DsButton;
import com.garlevio.android.voicestorm.customviews.LinkButton;
import com.garlevio.android.voicestorm.customviews.MediaView;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.android.voicestorm.customviews.SocialReactionsView;
import com.garlevio.android.voicestorm.customviews.TranslateView;
import com.garlevio.android.voicestorm.feed.QuickPollView;
import com.garlevio.android.voicestorm.imagequickpoll.ImageQuickPollView;
import com.garlevio.dscore.ui.components.DsTextView;

/**
 * Views of a post card (layout item_post), with its two included parts: the discussion header and
 * the share bar.
 */
public abstract class PostViewBindingBase extends ViewDataBinding {
    @NonNull
    public final ImageButton imageButton;
    /**
     * Nullable: null means the bound layout has no such view, and callers must check before using
     * it.
     */
    @Nullable
    public final DocumentsView documentsView;
    @Nullable
    public final View dummyAnchorView;
    @NonNull
    public final FrameLayout rootFrame;
    @Nullable
    public final DsTextView liveStreamBadge;
    @Nullable
    public final LinearLayout livestreamScheduledDate;
    @Nullable
    public final DsTextView livestreamScheduledDay;
    @Nullable
    public final DsTextView livestreamScheduledMonth;
    /**
     * Unlike the menuLayout of PostPreviewBindingBase, this one may be null.
     */
    @Nullable
    public final LinearLayout menuLayout;
    @NonNull
    public final ImageButton secondaryImageButton;
    /**
     * A NoteViewBinding, not the view itself. The NoteView is reached through getRoot(), and the
     * whole binding is null when there is no note.
     */
    @Nullable
    public final NoteViewBinding noteView;
    @Nullable
    public final DsTextView postAuthor;
    @Nullable
    public final DsTextView postBody;
    @NonNull
    public final LinearLayout includesContainer;
    @Nullable
    public final DsTextView postCategories;
    @Nullable
    public final CreatorView postCreatorView;
    @Nullable
    public final LinearLayout postDetails;
    @NonNull
    public final DiscussionHeaderBinding discussionHeader;
    /**
     * This and postQuickPoll are independent nullable fields. Nothing here stops both from being
     * set, or both from being null.
     */
    @Nullable
    public final ImageQuickPollView postImageQuickPoll;
    @NonNull
    public final LinearLayout innerLayout;
    @Nullable
    public final ImageButton postLock;
    @Nullable
    public final LinearLayout postLowerViewContainer;
    @Nullable
    public final RelativeLayout postMediaBannerContainer;
    /**
     * Typed as MediaView, so its own methods are usable without a cast, but it must be
     * null-checked first.
     */
    @Nullable
    public final MediaView postMediaContainer;
    @Nullable
    public final LinkButton postPermalink;
    @Nullable
    public final LinearLayout postPermalinkViewCountContainer;
    @Nullable
    public final ImageView postPinned;
    @Nullable
    public final DsTextView postPointsBanner;
    @Nullable
    public final DsTextView postPublishDate;
    @Nullable
    public final QuickPollView postQuickPoll;
    /**
     * Like discussionHeader, a nested binding of an included layout, and required in every bound
     * layout.
     */
    @NonNull
    public final IncludeShareViewBinding shareView;
    @Nullable
    public final DsTextView postStreamBanner;
    @Nullable
    public final DsTextView postSubtitle;
    @Nullable
    public final DsTextView postTitle;
    @Nullable
    public final DsTextView postTitleAlt;
    @NonNull
    public final LinearLayout outerLayout;
    @Nullable
    public final PostView postView;
    @Nullable
    public final DsTextView postViewCount;
    @Nullable
    public final TranslateView postViewTranslateButton;
    /**
     * This DsButton is the customviews class, distinct from the DsTextView components used for the
     * text fields.
     */
    @Nullable
    public final DsButton postViewWatchLiveButton;
    @Nullable
    public final SocialReactionsView socialReactionsView;

    /**
     * Parameters follow field order. Many neighbours share a type (DsTextView, LinearLayout,
     * ImageButton), so a swap compiles and silently binds the wrong view. Nullable slots may
     * receive null.
     */
    protected PostViewBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , ImageButton imageButton, DocumentsView documentsView, View dummyAnchorView, FrameLayout rootFrame
            , DsTextView liveStreamBadge, LinearLayout livestreamScheduledDate, DsTextView livestreamScheduledDay
            , DsTextView livestreamScheduledMonth, LinearLayout menuLayout, ImageButton secondaryImageButton
            , NoteViewBinding noteView, DsTextView postAuthor, DsTextView postBody, LinearLayout includesContainer
            , DsTextView postCategories, CreatorView postCreatorView, LinearLayout postDetails
            , DiscussionHeaderBinding discussionHeader, ImageQuickPollView postImageQuickPoll, LinearLayout innerLayout
            , ImageButton postLock, LinearLayout postLowerViewContainer, RelativeLayout postMediaBannerContainer
            , MediaView postMediaContainer, LinkButton postPermalink, LinearLayout postPermalinkViewCountContainer
            , ImageView postPinned, DsTextView postPointsBanner, DsTextView postPublishDate, QuickPollView postQuickPoll
            , IncludeShareViewBinding shareView, DsTextView postStreamBanner, DsTextView postSubtitle, DsTextView postTitle
            , DsTextView postTitleAlt, LinearLayout outerLayout, PostView postView, DsTextView postViewCount
            , TranslateView postViewTranslateButton, DsButton postViewWatchLiveButton, SocialReactionsView socialReactionsView) {
        // _localFieldCount must cover every observable slot the subclass registers; the views are
        // stored after the superclass is set up.
        super(_bindingComponent, _root, _localFieldCount);
        this.imageButton = imageButton;
        this.documentsView = documentsView;
        this.dummyAnchorView = dummyAnchorView;
        this.rootFrame = rootFrame;
        this.liveStreamBadge = liveStreamBadge;
        this.livestreamScheduledDate = livestreamScheduledDate;
        this.livestreamScheduledDay = livestreamScheduledDay;
        this.livestreamScheduledMonth = livestreamScheduledMonth;
        this.menuLayout = menuLayout;
        this.secondaryImageButton = secondaryImageButton;
        this.noteView = noteView;
        this.postAuthor = postAuthor;
        this.postBody = postBody;
        this.includesContainer = includesContainer;
        this.postCategories = postCategories;
        this.postCreatorView = postCreatorView;
        this.postDetails = postDetails;
        this.discussionHeader = discussionHeader;
        this.postImageQuickPoll = postImageQuickPoll;
        this.innerLayout = innerLayout;
        this.postLock = postLock;
        this.postLowerViewContainer = postLowerViewContainer;
        this.postMediaBannerContainer = postMediaBannerContainer;
        this.postMediaContainer = postMediaContainer;
        this.postPermalink = postPermalink;
        this.postPermalinkViewCountContainer = postPermalinkViewCountContainer;
        this.postPinned = postPinned;
        this.postPointsBanner = postPointsBanner;
        this.postPublishDate = postPublishDate;
        this.postQuickPoll = postQuickPoll;
        this.shareView = shareView;
        this.postStreamBanner = postStreamBanner;
        this.postSubtitle = postSubtitle;
        this.postTitle = postTitle;
        this.postTitleAlt = postTitleAlt;
        this.outerLayout = outerLayout;
        this.postView = postView;
        this.postViewCount = postViewCount;
        this.postViewTranslateButton = postViewTranslateButton;
        this.postViewWatchLiveButton = postViewWatchLiveButton;
        this.socialReactionsView = socialReactionsView;
    }
}
