/*
 * Holds the views of a comment thread: the nested binding of the top comment, the text and its
 * container for showing earlier replies, and the reply list with its loading spinner. The class
 * binds no variables. Its constructor stores the views, and callers show, hide and fill them.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.dscore.ui.components.DsTextView;

/**
 * Views of R.layout.fragment_discussion_comments: one comment on top, its earlier replies behind
 * a "show previous" row, the reply list and its loading spinner.
 */
public abstract class DiscussionCommentsBaseBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView commentReplyList;

    @NonNull
    public final ProgressBar commentReplyLoading;

    @NonNull
    public final FrameLayout commentsContainer;

    /**
     * This is a full DiscussionItemBinding rather than a plain view, so the top comment is bound
     * through the same setters as any other comment row.
     */
    @NonNull
    public final DiscussionItemBinding commentItem;

    @NonNull
    public final DsTextView showEarlierCommentView;

    @NonNull
    public final LinearLayout showEarlierCommentViewContainer;

    protected DiscussionCommentsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView commentReplyList, ProgressBar commentReplyLoading, FrameLayout commentsContainer,
            DiscussionItemBinding commentItem, DsTextView showEarlierCommentView,
            LinearLayout showEarlierCommentViewContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.commentReplyList = commentReplyList;
        this.commentReplyLoading = commentReplyLoading;
        this.commentsContainer = commentsContainer;
        this.commentItem = commentItem;
        this.showEarlierCommentView = showEarlierCommentView;
        this.showEarlierCommentViewContainer = showEarlierCommentViewContainer;
    }
}
