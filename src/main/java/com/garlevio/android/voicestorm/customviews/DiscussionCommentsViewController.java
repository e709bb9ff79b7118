/*
 * Shows one discussion's comments in a RecyclerView and drives their loading. The host must call
 * setupChildViews first, which adds the inflated layout and builds the adapter, and then
 * setDiscussion, which points the adapter at the discussion and creates the observable. Attaching
 * to a window registers both the adapter and this view on that observable, and detaching removes
 * them. fetchDiscussionComments queues first-page job 8001 and fetchMoreDiscussionComments queues
 * paging job 8953. Results arrive through the PostRepository listener callbacks, and failures go
 * to onCommentRequestError, which hands them to the helper activity along with a retry callback.
 * updateStatus switches between the status text, the list and the spinner.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.DiscussionCommentsBinding;

import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.activity.ViewCallback;
import com.garlevio.android.voicestorm.discussions.CommentViewHolder;
import com.garlevio.android.voicestorm.discussions.DiscussionCommentAdapter;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.swkaleidoscope.R;

import app.jobs.FetchCommentsJob;

import util.ViewUtils;

import api.ResponseUtils;

import java.util.List;

public class DiscussionCommentsViewController
		extends FrameLayout
		implements PostRepository.CommentsListener, DiscussionCommentAdapter.CommentListener {

	PostRepository.CommentsObservable observable;
	long discussionId;
	String discussionKey;
	DiscussionCommentAdapter adapter;
	private DiscussionCommentsBinding binding;

	public DiscussionCommentsViewController(@NonNull Context context) {
		super(context);
		initBinding();
	}

	public DiscussionCommentsViewController(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initBinding();
	}

	public DiscussionCommentsViewController(
			@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initBinding();
	}

	private void initBinding() {
		// Inflated without attaching to this view, so nothing shows until setupChildViews adds the
		// root.
		binding = DiscussionCommentsBinding.inflate(LayoutInflater.from( getContext()), this, false);
	}

	/**
	 * A non-empty message shows the text and hides the list. An empty message hides the text and
	 * shows the list only when no spinner is wanted, so with a spinner the list keeps its previous
	 * visibility. The spinner follows showLoadingSpinner in every case.
	 */
	private void updateStatus(String message, boolean showLoadingSpinner) {
		if (TextUtils.isEmpty(message)) {
			binding.commentsCount.setVisibility(View.GONE);
			if (!showLoadingSpinner) {
				binding.commentsList.setVisibility(View.VISIBLE);
			}
		} else {
			binding.commentsCount.setText(message);
			binding.commentsCount.setVisibility(View.VISIBLE);
			binding.commentsList.setVisibility(View.GONE);
		}
		binding.loadingSpinner.setVisibility(showLoadingSpinner ? View.VISIBLE : View.GONE);
	}

	private HelperActivity helperActivity;

	private HelperActivity getHelperActivity() {
		return helperActivity;
	}

	@Override
	public void scrollToComment(DsApiDiscussionComment comment, int position) {
		binding.commentsList.scrollToPosition(position);
	}

	@Override
	public void onCommentSelected(RecyclerView.ViewHolder holder, int position) {
		// If the selected comment is a top-level comment, scroll to it
		if (holder instanceof CommentViewHolder &&
				ResponseUtils.isTopLevelComment(((CommentViewHolder) holder).getComment())) {
			// After 300 ms the holder's current adapter position is read, not the position
			// argument, so items that moved during the delay are still found.
			binding.commentsList.postDelayed(
					new Runnable() {
						@Override
						public void run() {
							binding.commentsList.smoothScrollToPosition(holder.getAdapterPosition());
						}
					},
					300L);
		}
	}

	@Override
	public void onCommentReplied(DsApiDiscussionComment comment, int position, String commentText) {
		// We don't care about this event
	}

	/**
	 * Set the discussion to pull comments for.
	 *
	 * @param discussionKey key of the discussion
	 * @param discussionId id of the discussion
	 */
	public void setDiscussion(String discussionKey, long discussionId) {
		// Kept so that setupChildViews and both fetch methods use the same key and id.
		this.discussionKey = discussionKey;
		this.discussionId = discussionId;

		// The adapter is created in setupChildViews, so that method has to run before this one.
		adapter.setSource(discussionKey, discussionId);
		// Replaces any earlier observable, and registration in onAttachedToWindow uses whichever
		// one is current at that moment.
		observable = PostRepository.createCommentsObservable(discussionKey, discussionId);
	}

	public void setupChildViews(@NonNull HelperActivity helperActivity) {
		this.helperActivity = helperActivity;

		// The third argument reverses the layout, so adapter position 0 sits at the bottom of the
		// list.
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, true);
		binding.commentsList.setLayoutManager(layoutManager);
		binding.commentsList.setItemAnimator(ViewUtils.createItemAnimator());
		binding.commentsList.setNestedScrollingEnabled(true);
		binding.commentsList.setHasFixedSize(false);
		addView(binding.getRoot());
		adapter = new DiscussionCommentAdapter(getHelperActivity());
		// If setDiscussion has not run yet, this passes a null key and id 0, and setDiscussion
		// sets the source again later.
		adapter.setSource(discussionKey, discussionId);
		adapter.setListener(this);
		binding.commentsList.setAdapter(adapter);
	}

	@Override
	public void onCommentRequestError(DsApiResponse response, int jobId) {
		// The ids match those queued by the two fetch methods, and any other job id is ignored.
		switch (jobId) {
			// fetching more comments
			case 8953: {
				binding.pageSpinner.setVisibility(View.GONE);
				// ViewCallback names the retry method as a string, so renaming
				// fetchMoreDiscussionComments must also change this literal.
				getHelperActivity().handleApiErrors(true,
						getResources().getString(R.string.get_discussion_comments_error),
						new ViewCallback("fetchMoreDiscussionComments", this),
						response.error);
				break;
			}
			// fetching the first comments
			case 8001: {
				// Clears the loading status and spinner and shows the list again before the error
				// is reported.
				updateStatus(null, false);
				getHelperActivity().handleApiErrors(true,
						getResources().getString(R.string.get_discussion_comments_error),
						new ViewCallback("fetchDiscussionComments", this),
						response.error);
				break;
			}
		}
	}

	@CallbackKeep
	public void fetchDiscussionComments() {
		// Hides the list behind the loading text and spinner until onLoadingFinished or an error
		// clears them.
		updateStatus(getContext().getString(R.string.progress_bar_loading), true);

		PostRepository.clearCachedComments(discussionKey, discussionId);

	// Job id 8001 must match the first-page case in onCommentRequestError. The cache is cleared first so
	// this fetch replaces the stored comments instead of adding to them.
	VoiceStormApp.getInstance().getAppComponent()	.addJob(new FetchCommentsJob(getContext(), 8001, discussionKey, discussionId, null, null, null));
	}

	@CallbackKeep
	public void fetchMoreDiscussionComments() {
		// The cursors come from the cache that earlier fetches filled.
		DsApiCursors cursors = PostRepository.getCommentCursors(discussionKey, discussionId);
		// Without a before-cursor every older comment is here already.
		if (cursors.beforeId == null) {
			return;
		}
		binding.pageSpinner.setVisibility(View.VISIBLE);
	// Job id 8953 must match the paging case in onCommentRequestError. Older comments are paged by
	// the cached beforeId cursor, so a first fetch must have stored cursors before this runs.
	VoiceStormApp.getInstance().getAppComponent()	.addJob(new FetchCommentsJob(getContext(), 8953, discussionKey, discussionId, null, cursors.beforeId, null));
	}

	public DiscussionCommentAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void onLoadingFinished() {
		// A null message with no spinner hides the status and shows the list.
		updateStatus(null, false);
	}

	@Override
	public void onEmpty() {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// observable comes from setDiscussion, so that method has to run before the view is
		// attached.
		observable.registerObserver(adapter);
		observable.registerObserver(this);

	}

	@Override
	protected void onDetachedFromWindow() {
		// The hasObserver checks mean a detach with nothing registered makes no unregister calls.
		if (observable.hasObserver(adapter)) {
			observable.unregisterObserver(adapter);
		}
		if (observable.hasObserver(this)) {
			observable.unregisterObserver(this);
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onCommentsLoaded(
			String discussionKey, Long discussionId, int resultJobId, List<DsApiDiscussionComment> data) {
		// Any positive job id hides the page spinner, including first-page job 8001.
		if (resultJobId > 0) binding.pageSpinner.setVisibility(View.GONE);
	}

	/**
	 * Scroll to the comment passed in. If null, takes no action.
	 *
	 * @param comment Comment to show.
	 */
	public void setCommentToHighlight(
			DsApiDiscussionComment comment) {
		// Nothing is marked pending and no listener is added for a null comment.
		if (comment == null) {
			return;
		}

		adapter.setPendingComment(comment);

		binding.commentsList.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The listener stays registered through layout passes until the list has
						// been laid out, and only then is it removed.
						if (binding.commentsList.isLaidOut()) {
							// figure out the comment we're looking for
							long id = comment.commentId;
							// For a reply, the search uses the parent's id, so a reply whose
							// parentCommentId is 42 scrolls to the comment with commentId 42.
							if (!ResponseUtils.isTopLevelComment(comment)) {
								id = comment.parentCommentId;
							}

							final DiscussionCommentAdapter adapter = (DiscussionCommentAdapter) binding.commentsList.getAdapter();
							// Every item is checked and every match starts a scroll, so when
							// several items match the last one wins.
							for (int i = 0; i < adapter.getItemCount(); ++i) {
								if (adapter.getComment(i).commentId == id) {
									// scroll to the matching comment
									binding.commentsList.smoothScrollToPosition(i);
								}
							}

							binding.commentsList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					}
				});
	}
}
