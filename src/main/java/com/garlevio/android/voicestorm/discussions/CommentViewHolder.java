/*
 * Binds one discussion comment to a data-bound row and manages an inline thread of its replies
 * under it. bind stores the comment, fills the row through CommentItemHelper and may flash or
 * auto-expand the row when it matches the adapter's pending comment. showReplies lazily creates a
 * DiscussionCommentsViewController, puts it in the row's media container and loads or pages its
 * replies. Showing replies registers the holder as an observer of the comment's PostRepository
 * observable, and hiding them unregisters it. The holder, the helper and the outer adapter all
 * share the adapter's pending comment.
 */
package com.garlevio.android.voicestorm.discussions;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.DiscussionItemBinding;

import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.customviews.DiscussionCommentsViewController;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.swkaleidoscope.R;

public class CommentViewHolder  extends RecyclerView.ViewHolder implements PostRepository.CommentItemListener {

    private DiscussionCommentAdapter adapter;
    private DiscussionCommentsViewController  commentsController;
    private CommentItemHelper itemHelper;
    /**
     * Replaced on every bind because the holder is recycled; every reply and observer lookup keys
     * off its postId and commentId.
     */
    private DsApiDiscussionComment comment; //This is our comment data in this holder
    /**
     * Non-null while a delayed auto-expand is queued, so rebinding the same row does not queue a
     * second one.
     */
    private Runnable pendingRunnable;

    CommentViewHolder(DiscussionCommentAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        DiscussionItemBinding binding = DataBindingUtil.bind(itemView);
        // The adapter receives the helper's row actions, so clicks are handled outside the holder.
        itemHelper = new CommentItemHelper(itemView.getContext(), binding);
        itemHelper.setActionListener(adapter);
    }

    /**
     * Compares the freshly bound comment with the adapter's pending comment: an exact match
     * flashes the background, and a match on its parent schedules the replies to open.
     */
    private void highlightIfNew() {
        DsApiDiscussionComment pendingComment = adapter.getPendingComment();

        if (pendingComment == null) {
            //Early out
            return;
        }

        if (pendingComment.commentId == comment.commentId) {
            // Fades from the accent color at alpha 0x23 (35 of 255) to the same color fully
            // transparent over 2000 ms, repainting the row root on each frame.
            final ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(),
                    VoiceStormApp.getAccentColor() & 0xFFFFFF | 0x23000000,
                    VoiceStormApp.getAccentColor() & 0xFFFFFF);
            animator.setDuration(2000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    itemHelper.getBinding().getRoot().setBackgroundColor((Integer) animator.getAnimatedValue());
                }
            });

            // Cleared before starting, so a later rebind of this or any other row does not flash
            // again.
            adapter.clearPendingComment();
            animator.start();
        } else if (pendingComment.parentCommentId == comment.commentId) {
            //show the replies
            if (pendingRunnable == null && !isRepliesShowing()) {
                pendingRunnable = new Runnable() {
                @Override
                public void run() {
                        // Checked again after the delay because the holder may have been recycled
                        // to another comment in the 500 ms.
                        if (pendingComment.parentCommentId == comment.commentId) {
                            showReplies();
                            pendingRunnable = null;
                        }
                    }
                };

                itemHelper.getBinding().summaryText.postDelayed(pendingRunnable,500);
            }
        }
    }


    /**
     * Keeps observer registration in step with visibility: VISIBLE registers and GONE unregisters,
     * with hasObserver preventing a double add or a spurious remove. Other values such as
     * INVISIBLE leave the registration unchanged.
     */
    private void setRepliesVisibility(int visibility) {
        if(commentsController != null){
            commentsController.setVisibility(visibility);
        }
        itemHelper.getBinding().mediaContainer.setVisibility(visibility);
        PostRepository.PostObservable postObj = PostRepository.getCommentObservable(comment.postId, comment.commentId);
        if (visibility == View.VISIBLE && !postObj.hasObserver(this)){
            postObj.registerObserver(this);
        } else if (visibility == View.GONE && postObj.hasObserver(this)) {
            postObj.unregisterObserver(this);
        }
    }


    /**
     * A null showRepliesState leaves the reply area as it was, and nothing is restored until
     * showReplies has created a controller at least once.
     */
    public void bind(DsApiDiscussionComment comment, Boolean showRepliesState) {
        this.comment = comment;
        itemHelper.bind(comment, false);
        itemHelper.getBinding().setData(this);
        highlightIfNew();
        if(commentsController != null && showRepliesState != null){
            if(showRepliesState){
                setRepliesVisibility(View.VISIBLE);
                commentsController.setDiscussion(comment.postId, comment.commentId);
            } else {
                setRepliesVisibility(View.GONE);
            }
        }
    }


    /**
     * The first call builds the controller from the adapter's helper activity. Later calls reuse
     * it, and when it already shows this comment's replies they only request the next page.
     */
    public void showReplies() {

        // Reuse adapter on multiple displays of replies.
        if(commentsController == null){
            commentsController = new DiscussionCommentsViewController(adapter.getHelperActivity());
            commentsController.setupChildViews(adapter.getHelperActivity());
        }
        if(isRepliesShowing() && commentsController.getAdapter().matchesSource(comment.postId, comment.commentId)){
            //Early out, just update pagination
            commentsController.fetchMoreDiscussionComments();
            // Clearing the container first leaves the controller as its single child.
            itemHelper.getBinding().mediaContainer.removeAllViews();
            itemHelper.getBinding().mediaContainer.addView(commentsController);
        } else {
            //Set up for the first time display
            setRepliesVisibility(View.VISIBLE);
            commentsController.setDiscussion(comment.postId, comment.commentId);
            // Passes the pending comment so the newly loaded reply list can highlight it.
            commentsController.setCommentToHighlight(adapter.getPendingComment());
            commentsController.fetchDiscussionComments();
            itemHelper.getBinding().mediaContainer.removeAllViews();
            itemHelper.getBinding().mediaContainer.addView(commentsController);
        }
    }

    @Override
    public void hidePreviousReplies() {
        itemHelper.getBinding().summaryText.setVisibility(View.GONE);
    }

    @Override
    public void onPreviousRepliesShown() {
        // Unloaded replies are the total minus those already in the reply adapter, e.g. 12 replies
        // with 5 loaded stores 7 as a Long tag on contentLayout.
        long previousReplyCount = comment.numberOfReplies - commentsController.getAdapter().getItemCount();
        itemHelper.getBinding().summaryText.setVisibility(View.VISIBLE);
        itemHelper.getBinding().contentLayout.setTag(Long.valueOf(previousReplyCount));
        itemHelper.getBinding().summaryText.setText(adapter.getHelperActivity().getString(R.string.comment_show_previous_replies));
    }

    @Override
    public void onCommentUpdated() {
    }

    @Override
    public void onCommentRemoved() {

    }

    public DsApiDiscussionComment getComment(){
        return comment;
    }

    public void resetHelper(){
        itemHelper.updateLikeState();
    }

    /**
     * The reply count in the row is updated only while replies are collapsed.
     */
    public void refreshHelper(){
        if (commentsController == null || commentsController.getVisibility() != View.VISIBLE) {
            itemHelper.updateReplyCount();
        }
    }


    /**
     * Both the controller and its container must be visible; either one hidden counts as
     * collapsed.
     */
    public boolean isRepliesShowing(){
        return commentsController != null && commentsController.getVisibility() == View.VISIBLE
                && itemHelper.getBinding().mediaContainer.getVisibility()  == View.VISIBLE;
    }

    /**
     * Collapse a view holder, call this to hide the replies regardless of UI State.
     */
    void removeReplies() {
        itemHelper.getBinding().mediaContainer.removeView(commentsController);
        setRepliesVisibility(View.GONE);
        // Dropping the controller makes the next showReplies build a fresh one and start with a
        // full fetch.
        commentsController = null;
    }

}
