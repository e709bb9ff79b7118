package com.garlevio.android.voicestorm.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.VideoPlayerEventListener;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.custompage.CustomPageViewModel;
import com.garlevio.android.voicestorm.customviews.CustomPageView;
import com.garlevio.android.voicestorm.customviews.DiscussionHeaderView;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.android.voicestorm.imagequickpoll.PollOptionGroupView;
import com.garlevio.android.voicestorm.media.VideoPlayer;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCustomLink;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.swkaleidoscope.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import api.SessionManager;
import app.binding.SubmitPostBarBinding;
import databinding.IncludeQuickLinksBinding;
import model.ModuleData;
import util.CustomTabsHelper;

/**
 * The feed's list: the quick links and the showcase (custom page) above the posts when headers
 * are shown, then the posts (a category's, or search results with their matches highlighted),
 * or a message when there are none. Taps on a post and its parts go to the PostListener; the last
 * post shown asks it for more.
 */
public class PostFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** What the feed's rows tell the screen that shows them. */
    public interface PostListener extends View.OnClickListener, VideoPlayerEventListener.MediaViewListener {
        void onPostClicked(PostView instance);

        void onPostMenuClicked(PostView view, DsApiPost post);

        void onLiveOrPostClick(View instance);

        void onQuickLinkClicked(View instance);

        void onDocumentClicked(DocumentsView documentsView, DsApiDocumentInfo documentInfo);

        void onDocumentDownload(DocumentsView documentsView);

        void onReactionSelected(View postView, DsApiEnums.ProviderReactionTypeEnum reaction);

        void onShareFacebook(ShareView instance);

        void onShareTwitter(ShareView instance);

        void onShareLinkedIn(ShareView instance);

        void onShareGeneric(ShareView instance);

        void onDiscussionLink(DiscussionHeaderView instance);

        void onDiscussionComments(DiscussionHeaderView instance);

        void onDiscussionLike(DiscussionHeaderView instance);

        void onDiscussionCommentClicked(DiscussionHeaderView instance, @Nullable String commentId);

        void onPollImageClicked(PollOptionGroupView view, long questionId, int startPage);

        void onSelectTextTrack(@NonNull VideoPlayer player);

        void onLoadMore();
    }

    /**
     * The same row events in the public feed's terms (PublicFeedFragment): setListener(Listener)
     * hands them over through a {@link ListenerBridge}.
     */
    public interface Listener extends View.OnClickListener {
        void openPostDetail(PostView postView);

        void openFullPostWithGallery(String postId);

        void onPostHidden(DsApiPost post);

        void onPostTagClick(View view);

        void onPostAction(DsApiPost post, int whichAction, Object... args);

        void onDiscussionHeaderClick(DiscussionHeaderView discussionHeaderView);

        void onShareViewAttached(ShareView view);

        void onShareClick(ShareView view);

        void onShareDismissed(ShareView view);

        void onShareSent(ShareView view);

        void onReactionSelected(View view, DsApiEnums.ProviderReactionTypeEnum reactionType);

        void onHeaderAction(DiscussionHeaderView discussionHeaderView);

        void onHeaderTextUpdated(DiscussionHeaderView discussionHeaderView, @Nullable String headerText);

        void onHeaderTap(DiscussionHeaderView discussionHeaderView);

        void onQuickLinkClick(View view);

        void showTextTrackDialog(VideoPlayer player);

        void onDocumentClick(DocumentsView documentsView, DsApiDocumentInfo documentInfo);

        void onDocumentsTap(DocumentsView documentsView);

        void onLiveStreamStateChanged(DsApiPost post, DsApiEnums.LiveStreamStateEnum liveStreamStateEnum);

        void onVideoEvent(VideoPlayerEventListener listener, DsApiEnums.MediaViewEventTypeEnum eventType);

        void onResponseExtra(@Nullable DsApiResponse<?> response, int postId, Object extra);

        void onResponseIgnored(@Nullable DsApiResponse<?> response);

        void onPollOptionSelected(PollOptionGroupView pollOptionGroupView, long postId, int optionIndex);

        void onSurveyResults(DsApiPost post, DsApiSurveyResults surveyResults);

        void onSurveyProgress(String postId, long completed, long total, long percent);

        void onPostsEmpty();

        void onFeedEmpty();

        void onPostViewUpdated(PostView postView, DsApiPost post);

        void onPollClosed();

        void onPostRefreshed(DsApiPost post);

        void onModulesChanged(Map<Long, ModuleData> modules);

        void onUrlDataReceived(Map<String, String> urlData, int postId);
    }

    private static final int TYPE_QUICK_LINKS = 1;
    private static final int TYPE_CUSTOM_PAGE = 2;
    private static final int TYPE_POST = 3;
    private static final int TYPE_MESSAGE = 4;
    private static final int TYPE_SUBMIT_BAR = 5;
    /** Mode 1: the posts are search results. */
    private static final int MODE_SEARCH = 1;

    private final Context context;
    private final int width;
    private final List<DsApiPost> posts = new ArrayList<>();
    private final Set<PostView> boundPostViews = new HashSet<>();
    private PostListener listener;
    private int mode;
    private boolean showHeaders;
    private List<DsApiCustomLink> quickLinks;
    private Map<Long, ModuleData> showcase;
    private CustomPageViewModel customPageViewModel;
    private String emptyMessage;
    private boolean showManageButton;

    public PostFeedAdapter(Context context, int width) {
        this.context = context;
        this.width = width;
    }

    public void setListener(PostListener listener) {
        this.listener = listener;
    }

    /** The public feed's listener: its showcase and quick links show above the posts. */
    public void setListener(Listener listener) {
        this.listener = new ListenerBridge(listener);
        setShowHeaders(true);
    }

    public void setPosts(List<DsApiPost> list) {
        posts.clear();
        posts.addAll(list);
        emptyMessage = null;
        notifyDataSetChanged();
    }

    public void addPosts(List<DsApiPost> list) {
        int start = getPostStart() + posts.size();
        posts.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public List<DsApiPost> getPosts() {
        return new ArrayList<>(posts);
    }

    public void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            notifyDataSetChanged();
        }
    }

    public void setShowHeaders(boolean showHeaders) {
        if (this.showHeaders != showHeaders) {
            this.showHeaders = showHeaders;
            notifyDataSetChanged();
        }
    }

    public void setQuickLinks(@Nullable List<DsApiCustomLink> links) {
        quickLinks = links;
        notifyDataSetChanged();
    }

    public void setShowcase(@Nullable Map<Long, ModuleData> modules) {
        showcase = modules;
        notifyDataSetChanged();
    }

    public Map<Long, ModuleData> getShowcase() {
        return showcase;
    }

    /** The showcase's modules, as the public feed names them. */
    public void setModules(@Nullable Map<Long, ModuleData> modules) {
        setShowcase(modules);
    }

    public Map<Long, ModuleData> getModules() {
        return getShowcase();
    }

    /** The public feed's name for setMode. */
    public void setDisplayMode(int mode) {
        setMode(mode);
    }

    public void setCustomPageViewModel(CustomPageViewModel viewModel) {
        customPageViewModel = viewModel;
    }

    /** Shows the message where the posts would be (with the manage-categories button when asked and allowed). */
    public void showEmptyMessage(String message, boolean showManage) {
        emptyMessage = message;
        showManageButton = showManage;
        notifyDataSetChanged();
    }

    /** The quick links row leads the list. */
    public boolean hasLeadingItem() {
        return showHeaders && quickLinks != null && !quickLinks.isEmpty();
    }

    /** The showcase follows the leading item (or leads without one). */
    public boolean hasCustomPage() {
        return showHeaders && showcase != null && !showcase.isEmpty();
    }

    /** Draws the post again where it is shown; reason names what changed (DISCUSSION, BOOKMARK, ...). */
    public void updatePost(DsApiPost post, String reason) {
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).postId != null && posts.get(i).postId.equals(post.postId)) {
                posts.set(i, post);
                notifyItemChanged(getPostStart() + i, reason);
            }
        }
    }

    /** Stops the media of the posts shown. */
    public void release() {
        for (PostView view : boundPostViews) {
            view.releaseMedia();
        }
        boundPostViews.clear();
    }

    /** The submit post bar follows the showcase, for a member who may submit posts (not in search results). */
    private boolean hasSubmitBar() {
        DsApiUser user = SessionManager.getInstance().getCurrentUser();
        return showHeaders && mode != MODE_SEARCH && user != null && user.privileges != null
                && user.privileges.canSubmitPosts;
    }

    private int getPostStart() {
        return (hasLeadingItem() ? 1 : 0) + (hasCustomPage() ? 1 : 0) + (hasSubmitBar() ? 1 : 0);
    }

    private boolean showsMessage() {
        return posts.isEmpty() && emptyMessage != null;
    }

    @Override
    public int getItemCount() {
        return getPostStart() + posts.size() + (showsMessage() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && hasLeadingItem()) {
            return TYPE_QUICK_LINKS;
        }
        if (position == (hasLeadingItem() ? 1 : 0) && hasCustomPage()) {
            return TYPE_CUSTOM_PAGE;
        }
        if (position == getPostStart() - 1 && hasSubmitBar()) {
            return TYPE_SUBMIT_BAR;
        }
        return position - getPostStart() < posts.size() ? TYPE_POST : TYPE_MESSAGE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_QUICK_LINKS:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.include_quick_links, parent, false)) {
                };
            case TYPE_CUSTOM_PAGE:
                // a row of the list: as tall as its modules
                View page = inflater.inflate(R.layout.view_custom_page, parent, false);
                page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(page) {
                };
            case TYPE_SUBMIT_BAR:
                // a tap on the bar opens the submit screen
                SubmitPostBarBinding bar = DataBindingUtil.inflate(inflater, R.layout.item_submit_post_bar, parent, false);
                bar.submitPostBar.setOnClickListener(view ->
                        ActivityNavigator.start(context, ActivityNavigator.ActivityTarget.SubmitPost));
                return new RecyclerView.ViewHolder(bar.getRoot()) {
                };
            case TYPE_POST:
                return new PostHolder(inflater.inflate(R.layout.item_post, parent, false));
            default:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_feed_message, parent, false)) {
                };
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_QUICK_LINKS:
                IncludeQuickLinksBinding links = IncludeQuickLinksBinding.bind(holder.itemView);
                links.quickLinkView.setLinks(quickLinks);
                links.quickLinkView.setLinkClickListener(view -> listener.onQuickLinkClicked(view));
                break;
            case TYPE_CUSTOM_PAGE:
                CustomPageView page = (CustomPageView) holder.itemView;
                page.setCustomPageViewModel(customPageViewModel);
                page.setCarouselClickListener(view -> listener.onLiveOrPostClick(view));
                page.render(showcase, width);
                break;
            case TYPE_SUBMIT_BAR:
                break;
            case TYPE_POST:
                int index = position - getPostStart();
                ((PostHolder) holder).bind(posts.get(index));
                if (index == posts.size() - 1 && listener != null) {
                    listener.onLoadMore();
                }
                break;
            default:
                ((TextView) holder.itemView.findViewById(R.id.feed_message)).setText(emptyMessage);
                View manage = holder.itemView.findViewById(R.id.manage_subscription_button);
                manage.setVisibility(showManageButton && PostRepository.canManageSubscriptions() ? View.VISIBLE : View.GONE);
                manage.setOnClickListener(listener);
                break;
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof PostHolder) {
            ((PostHolder) holder).postView.releaseMedia();
            boundPostViews.remove(((PostHolder) holder).postView);
        }
    }

    /** The video events of a post's row, with the post they are of. */
    public static class PostPlaybackListener extends VideoPlayerEventListener {
        private final DsApiPost post;

        PostPlaybackListener(MediaViewListener listener, DsApiPost post) {
            super(listener);
            this.post = post;
        }

        public DsApiPost getData() {
            return post;
        }
    }

    /** Tells a {@link Listener} the rows' events (those a guest's feed has no use for go nowhere). */
    private static class ListenerBridge implements PostListener {
        private final Listener listener;

        ListenerBridge(Listener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            listener.onClick(view);
        }

        @Override
        public void onMediaViewEvent(@NonNull VideoPlayerEventListener player, @NonNull DsApiEnums.MediaViewEventTypeEnum eventType) {
            listener.onVideoEvent(player, eventType);
        }

        @Override
        public void onPostClicked(PostView instance) {
            listener.openPostDetail(instance);
        }

        @Override
        public void onPostMenuClicked(PostView view, DsApiPost post) {
            listener.onClick(view);
        }

        @Override
        public void onLiveOrPostClick(View instance) {
            listener.onPostTagClick(instance);
        }

        @Override
        public void onQuickLinkClicked(View instance) {
            listener.onQuickLinkClick(instance);
        }

        @Override
        public void onDocumentClicked(DocumentsView documentsView, DsApiDocumentInfo documentInfo) {
            listener.onDocumentClick(documentsView, documentInfo);
        }

        @Override
        public void onDocumentDownload(DocumentsView documentsView) {
            listener.onDocumentsTap(documentsView);
        }

        @Override
        public void onReactionSelected(View postView, DsApiEnums.ProviderReactionTypeEnum reaction) {
            listener.onReactionSelected(postView, reaction);
        }

        @Override
        public void onShareFacebook(ShareView instance) {
            listener.onShareClick(instance);
        }

        @Override
        public void onShareTwitter(ShareView instance) {
            listener.onShareClick(instance);
        }

        @Override
        public void onShareLinkedIn(ShareView instance) {
            listener.onShareClick(instance);
        }

        @Override
        public void onShareGeneric(ShareView instance) {
            listener.onShareClick(instance);
        }

        @Override
        public void onDiscussionLink(DiscussionHeaderView instance) {
            listener.onHeaderAction(instance);
        }

        @Override
        public void onDiscussionComments(DiscussionHeaderView instance) {
            listener.onHeaderTap(instance);
        }

        @Override
        public void onDiscussionLike(DiscussionHeaderView instance) {
            listener.onHeaderAction(instance);
        }

        @Override
        public void onDiscussionCommentClicked(DiscussionHeaderView instance, @Nullable String commentId) {
            listener.onDiscussionHeaderClick(instance);
        }

        @Override
        public void onPollImageClicked(PollOptionGroupView view, long questionId, int startPage) {
            listener.onPollOptionSelected(view, questionId, startPage);
        }

        @Override
        public void onSelectTextTrack(@NonNull VideoPlayer player) {
            listener.showTextTrackDialog(player);
        }

        @Override
        public void onLoadMore() {
            // the public feed is one page
        }
    }

    /** A post's row: its PostView's callbacks, told to the listener in the feed's terms. */
    private class PostHolder extends RecyclerView.ViewHolder implements PostView.ViewListener, PostView.ShareListener,
            ShareView.ShareListener, DiscussionHeaderView.Callback, DocumentsView.DocumentsListener,
            PollOptionGroupView.PollOptionImageClickListener {
        final PostView postView;

        PostHolder(View itemView) {
            super(itemView);
            postView = itemView.findViewById(R.id.post_view);
        }

        void bind(DsApiPost post) {
            postView.bind(post, width);
            postView.setTagToThisAndChildViews(post);
            if (mode == MODE_SEARCH) {
                postView.highlightSearchMatches(post);
            }
            postView.setViewCallback(this);
            postView.setShareCallback((PostView.ShareListener) this);
            postView.setShareCallback((ShareView.ShareListener) this);
            postView.setDiscussionCallback(this);
            postView.setDocumentEventListener(this);
            postView.setOnItemPollOptionImageClickListener(this);
            // the feed's votes (FeedFragment is a QuickPollEventHandler); a guest's feed has none
            postView.setQuickPollCallback(listener instanceof QuickPollView.VoteListener ? (QuickPollView.VoteListener) listener : null);
            postView.setCaptionsChangeListener(player -> listener.onSelectTextTrack(player));
            postView.setVideoListener(new PostPlaybackListener(listener, post));
            for (int id : new int[]{R.id.bookmark_post, R.id.menu_post}) {
                View button = postView.findViewById(id);
                if (button != null) {
                    button.setTag(post);
                    button.setOnClickListener(listener);
                }
            }
            boundPostViews.add(postView);
        }

        @Override
        public void onItemClicked(PostView view) {
            listener.onPostClicked(view);
        }

        @Override
        public void onPostLongClicked(PostView view, DsApiPost post) {
            listener.onPostMenuClicked(view, post);
        }

        @Override
        public void onLinkClicked(String link) {
            CustomTabsHelper.openUrl(link);
        }

        @Override
        public void onShareClicked(View view, DsApiEnums.ProviderReactionTypeEnum emoji) {
            listener.onReactionSelected(view, emoji);
        }

        @Override
        public void onLinkedInShare(@NonNull ShareView view) {
            listener.onShareLinkedIn(view);
        }

        @Override
        public void onTwitterShare(@NonNull ShareView view) {
            listener.onShareTwitter(view);
        }

        @Override
        public void onFacebookShare(@NonNull ShareView view) {
            listener.onShareFacebook(view);
        }

        @Override
        public void onShareAll(@NonNull ShareView view) {
            listener.onShareGeneric(view);
        }

        @Override
        public void onLikeClicked(DiscussionHeaderView headerView) {
            listener.onDiscussionLike(headerView);
        }

        @Override
        public void onCommentClicked(DiscussionHeaderView headerView) {
            listener.onDiscussionComments(headerView);
        }

        @Override
        public void onShareClicked(DiscussionHeaderView headerView) {
            listener.onDiscussionLink(headerView);
        }

        @Override
        public void onCountClicked(DiscussionHeaderView headerView, @Nullable String fragmentClassName) {
            listener.onDiscussionCommentClicked(headerView, fragmentClassName);
        }

        @Override
        public void onDocumentClick(DocumentsView view, DsApiDocumentInfo documentInfo) {
            listener.onDocumentClicked(view, documentInfo);
        }

        @Override
        public void onDocumentsRendered(DocumentsView view) {
        }

        /** A tap on the documents view itself (not on one document). */
        @Override
        public void onClick(View view) {
            listener.onDocumentDownload((DocumentsView) view);
        }

        @Override
        public void onPollOptionImageClick(PollOptionGroupView pollView, long optionId, int position) {
            listener.onPollImageClicked(pollView, optionId, position);
        }
    }
}
