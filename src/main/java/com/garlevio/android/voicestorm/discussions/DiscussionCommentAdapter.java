/*
 * Shows the comments of one post in a RecyclerView, reading them from PostRepository by content
 * type and ID, and turns taps on comment rows into actions. The row count is cached in
 * commentCount, where -1 marks it stale and forces a recount from the repository on the next
 * getItemCount. Repository callbacks either insert rows one range at a time or reset the count.
 * With no comments a single placeholder row is shown, and the listener is told when the list
 * becomes empty. Reply and edit taps go to the CommentBarFragment found by tag, while delete and
 * like taps queue background jobs whose tags route failures back to onCommentRequestError.
 */
package com.garlevio.android.voicestorm.discussions;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.ListAdapterBase;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.customviews.AlertDialogBuilder;
import com.garlevio.android.voicestorm.customviews.ProgressView;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.swkaleidoscope.R;

import app.jobs.CommentLikeJob;
import app.jobs.DeleteCommentJob;

import views.TabTextBuilder;

import util.ErrorMessages;
import util.ViewUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/*
 * RecyclerView.Adapter for showing all comments for a DiscussionPost
 *
 * onOpenThread shows all replies to the specified comment
 */
public class DiscussionCommentAdapter extends ListAdapterBase implements CommentItemHelper.CommentActionListener, PostRepository.CommentsListener {
    private static final String logTag = "f";

    /**
     * Optional host callback, told when the list turns empty and when a reply or edit starts;
     * every use checks it for null.
     */
    private CommentListener listener;
    /**
     * Comments whose reply thread is open; a full bind passes this flag to the row, and
     * onViewRecycled drops the entry when the row leaves the screen.
     */
    private Set<DsApiDiscussionComment> hiddenComments = new HashSet<>();
    private HelperActivity activity;
    /**
     * While non-null, needsCommentFocus reports true; it is set and cleared only from outside
     * through the setters below.
     */
    private DsApiDiscussionComment pendingComment;
    /**
     * True while the single placeholder row stands in for an empty list; getItemCount recomputes
     * it on each call.
     */
    private boolean showingEmpty;
    private String contentType;
    private long contentId;
    private ProgressView progressView;
    int unusedCount;
    /**
     * Cached number of comment rows; -1 marks it stale so getItemCount reloads it from the
     * repository. It starts at 0, so before setSource the list shows the placeholder.
     */
    private int commentCount;

    public DiscussionCommentAdapter(HelperActivity activity) {
        this.activity = activity;
        // Stable IDs come from getItemId: the comment ID, or -2 for the placeholder row.
        setHasStableIds(true);
    }

    private void hideComment(DsApiDiscussionComment comment) {
        hiddenComments.add(comment);
    }

    private void deleteComment(DsApiDiscussionComment comment, DialogInterface dlgInterface, int index) {
        // Tag 4855 must match the delete branch in onCommentRequestError so that a failure shows
        // the delete error toast.
        VoiceStormApp.getInstance().getAppComponent().addJob(new DeleteCommentJob(getHelperActivity(), 4855, comment));
    }

    /**
     * Reads an action name from a bind payload list: it returns an empty string for an empty list
     * or when the first element is not a String, so the caller falls through to a full bind.
     */
    private String firstItemOrEmpty(@NonNull List objects) {
        if (objects.size() < 1) return "";
        try {
            return (String) objects.get(0);
        } catch (Exception ignored) {
            return "";
        }
    }

    @Override
    public void onCommentChanged(DsApiDiscussionComment comment, int position, String action) {
        // The action goes along as a payload, so onBindViewHolder can make a partial update for
        // "LIKE" or "ADDED_REPLY" instead of rebinding the whole row.
        notifyItemChanged(position, action);
    }

    @Override
    public void onCommentAdded(DsApiDiscussionComment comment, int position) {
        // An insert notice would not match the row count while the placeholder shows or the count
        // is stale, so the list is reset instead. Example: with 0 comments getItemCount returned
        // 1; after one add it must still return 1, not 2.
        if (showingEmpty || commentCount < 0) {
            onCommentsChanged();
        } else {
            commentCount++;
            notifyItemInserted(position);
        }
    }

    @Override
    public void onLike(@NonNull View view) {
        if (view.getTag() instanceof CommentViewHolder) {
            DsApiDiscussionComment comment = ((CommentViewHolder) view.getTag()).getComment();
            // Opens the users who liked this comment; taps whose view tag is not a
            // CommentViewHolder are ignored, as in every handler here.
            ViewDiscussionCommentLikesActivity.launch(getHelperActivity(), comment.postId, comment.parentCommentId, comment.commentId);
        }
    }

    @Override
    public void onReply(@NonNull View view) {
        if (view.getTag() instanceof CommentViewHolder) {
            DsApiDiscussionComment comment = ((CommentViewHolder) view.getTag()).getComment();
            // The comment bar is looked up by tag on each tap; if none is attached, only the
            // listener is told.
            CommentBarFragment fragment = (CommentBarFragment) getHelperActivity().getSupportFragmentManager().findFragmentByTag(CommentBarFragment.fragmentTag);
            if (fragment != null) {
                fragment.startReplyingTo(comment);
            }
            if (listener != null) {
                listener.onCommentSelected(((CommentViewHolder) view.getTag()), -1);
            }
        }
    }

    @Override
    public void onCommentClick(@NonNull View view) {
        CommentBarFragment fragment = (CommentBarFragment) getHelperActivity().getSupportFragmentManager().findFragmentByTag(CommentBarFragment.fragmentTag);
        // A tap on any comment puts the comment bar back into mode 0 when it is in another mode;
        // nothing happens when no bar is attached.
        if (fragment != null && fragment.mode != 0) {
            fragment.setMode(0);
        }
    }

    @Override
    public void onShowReplies(@NonNull View view) {
        if (view.getTag() instanceof CommentViewHolder) {
            DsApiDiscussionComment comment = ((CommentViewHolder) view.getTag()).getComment();
            // This toggles the like state by sending the inverse of isLikedByUser. Tag 9857 must
            // match the branch in onCommentRequestError.
            VoiceStormApp.getInstance().getAppComponent().addJob(new CommentLikeJob(getHelperActivity(), 9857, comment.postId, comment.commentId, comment.parentCommentId, !comment.isLikedByUser));
            // A spinner is shown only when the tapped view sits directly inside a ProgressView.
            if (view.getParent() instanceof ProgressView) {
                // The spinner's view is kept so onCommentRequestError can hide it if the job fails.
                progressView = (ProgressView) view.getParent();
                progressView.showProgress(true);
            }
        }
    }

    @Override
    public void onCommentRequestError(DsApiResponse apiResponse, int jobTag) {
        // The job tag tells which request failed: 4855 comes from deleteComment and 9857 from the
        // like job in onShowReplies; any other tag is ignored.
        if (jobTag == 4855) {
            ViewUtils.showToast(getActivityContext(), ErrorMessages.getErrorMessage(getActivityContext(), R.string.delete_discussion_comment_error, apiResponse.error));
        } else if (jobTag == 9857) {
            ViewUtils.showToast(getActivityContext(), ErrorMessages.getErrorMessage(getActivityContext(), R.string.like_discussion_comment_error, apiResponse.error));
            // Null when no like tap so far came from inside a ProgressView.
            if (progressView != null) {
                progressView.showProgress(false);
            }
        }
    }

    @Override
    public void onDelete(@NonNull View view) {
        if (view.getTag() instanceof CommentViewHolder) {
            DsApiDiscussionComment comment = ((CommentViewHolder) view.getTag()).getComment();
            AlertDialogBuilder builder = new AlertDialogBuilder(getActivityContext());
            builder.setMessage(getHelperActivity().getString(R.string.submit_delete_comment));
            // Deletion is queued only after the user confirms; No just closes the dialog.
            builder.setPositiveButton(R.string.yes, (dialog, which) -> deleteComment(comment, dialog, which));
            builder.setNegativeButton(R.string.no, null);
            builder.create().show();
        }
    }

    @Override
    public int getItemCount() {
        // A stale count of -1 is reloaded from the repository list for the current source.
        if (commentCount < 0) {
            commentCount = PostRepository.getComments(contentType, contentId).size();
        }

        // An empty list still reports one row, the placeholder. onEmpty fires only on the switch
        // into the empty state, not on every call, because showingEmpty is checked first.
        if (commentCount == 0) {
            if (!showingEmpty && listener != null) {
                listener.onEmpty();
            }
            showingEmpty = true;
            return 1;
        } else {
            showingEmpty = false;
            return commentCount;
        }
    }

    @Override
    public long getItemId(int position) {
        if (showingEmpty) return -2;
        return getComment(position).commentId;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the placeholder and 5 any comment row; onCreateViewHolder branches only on 0.
        if (commentCount == 0 && position == 0) {
            return 0;
        }
        else return 5;
    }

    @Override
    public void onOpenThread(@NonNull View view) {
        if (view.getTag() instanceof CommentViewHolder) {
            CommentViewHolder holder = (CommentViewHolder) view.getTag();
            // Marking the comment hidden makes later full binds pass true for it until the row is
            // recycled.
            hideComment(holder.getComment());
            holder.showReplies();
        }
    }

    @Override
    public void onEdit(@NonNull View view) {
        if (view.getTag() instanceof CommentViewHolder) {
            DsApiDiscussionComment comment = ((CommentViewHolder) view.getTag()).getComment();
            CommentBarFragment fragment = (CommentBarFragment) getHelperActivity().getSupportFragmentManager().findFragmentByTag(CommentBarFragment.fragmentTag);
            if (fragment != null) {
                fragment.startEditingComment(comment);
            }
            if (listener != null) {
                listener.onCommentSelected(((CommentViewHolder) view.getTag()), -1);
            }
        }
    }

    @Override
    public void onCommentsChanged() {
        Log.d(logTag, "onDiscussionCommentsChanged()");
        // Marks the count stale so the next getItemCount reloads it, then redraws every row.
        commentCount = -1;
        notifyDataSetChanged();
    }

    /** A comment waits to be shown (opened from a notification), so the comment bar takes focus. */
    public boolean needsCommentFocus() {
        return pendingComment != null;
    }

    public DsApiDiscussionComment getPendingComment() {
        return pendingComment;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (holder instanceof EmptyCommentViewHolder) {
            ((EmptyCommentViewHolder) holder).bindEmptyText();
        } else {
            DsApiDiscussionComment comment = getComment(position);
            // RecyclerView may merge several payloads into this list, and only the first is read;
            // no payload means a full bind.
            String action = firstItemOrEmpty(payloads);
            switch (action) {
                case "LIKE":
                    ((CommentViewHolder) holder).resetHelper();
                    break;
                case "ADDED_REPLY":
                    ((CommentViewHolder) holder).refreshHelper();
                    break;
                default:
                    ((CommentViewHolder) holder).bind(comment, hiddenComments.contains(comment));
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 comes from getItemViewType for the placeholder row.
        if (viewType == 0) {
            return new EmptyCommentViewHolder(this, new TabTextBuilder(getActivityContext()).build());
        } else {
            View view = LayoutInflater.from(getActivityContext()).inflate(R.layout.item_internal_discussion_comment, parent, false);
            return new CommentViewHolder(this, view);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof CommentViewHolder) {
            CommentViewHolder holderC = (CommentViewHolder) holder;
            // Removing the replies and the hidden mark means a reused holder, or this comment
            // bound again later, starts collapsed.
            holderC.removeReplies();
            hiddenComments.remove(holderC.getComment());
        }
    }

    public Context getActivityContext() {
        return activity;
    }

    public HelperActivity getHelperActivity() {
        return activity;
    }

    @Override
    public void onCommentsLoaded(String postType, Long postId, int loadPosition, List<DsApiDiscussionComment> comments) {
        // Only loads for the current type and ID are applied.
        if (contentType.equals(postType) && contentId == postId) {  // our list
            if (showingEmpty || commentCount < 0) {
                onCommentsChanged();
            } else {
                // Example: with 10 comments shown, 5 loaded at position 10 give a count of 15 and
                // insert rows 10 to 14.
                commentCount += comments.size();
                notifyItemRangeInserted(loadPosition, comments.size());
            }
        }
    }

    public DsApiDiscussionComment getComment(int position) {
        if (commentCount == 0 && position == 0) return null;
        // Positions map straight onto the repository list, so its order is the display order.
        return PostRepository.getComments(contentType, contentId).get(position);
    }

    public boolean matchesSource(@NonNull String postType, @NonNull Long postId) {
        return postType.equals(contentType) && postId.equals(contentId);
    }

    public boolean isShowingEmpty() {
        return showingEmpty;
    }

    public void clearPendingComment() {
        pendingComment = null;
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    public void setPendingComment(DsApiDiscussionComment pendingComment) {
        this.pendingComment = pendingComment;
    }

    public void setSource(@NonNull String postType, Long postId) {
        this.commentCount = -1;
        this.contentType = postType;
        // A null post ID is stored as 0; the stale count makes the next getItemCount read the new
        // source.
        this.contentId = postId == null ? 0 : postId;
        notifyDataSetChanged();
    }

    /**
     * Host callbacks: onCommentSelected after a reply or edit starts, and onEmpty when the list
     * turns empty.
     */
    public interface CommentListener {
        void onCommentSelected(RecyclerView.ViewHolder view, int position);
        void onEmpty();
    }
}
