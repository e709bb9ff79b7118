/*
 * Shows the like count of one discussion comment above a fragment that lists its likes. onCreate
 * reads the post, parent and comment ids from the intent, uses a cached comment if there is one,
 * and otherwise fetches it behind a progress fragment. Both paths end in showComment. The activity
 * also observes the repository's comments for that post and parent, so later changes to the same
 * comment update the count, and it stops observing in onDestroy.
 */
package com.garlevio.android.voicestorm.discussions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.activity.ProgressBarFragment;
import com.garlevio.android.voicestorm.activity.TextViewFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiDiscussionIndividualComment;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.swkaleidoscope.R;

import api.ApiClient;
import binding.CommentLikesBinding;
import util.ErrorMessages;

import java.util.List;

public class ViewDiscussionCommentLikesActivity extends HelperActivity implements PostRepository.CommentsListener {
	/**
	 * Key of the nested bundle that launchFromIntent reads the comment ids from.
	 */
	public static final String BUNDLE_ARGS=ViewDiscussionCommentLikesActivity.class.getSimpleName()+".BUNDLE_ARGS";
	ViewDiscussionsLikeFragment likesFragment;
	private CommentLikesBinding likesBinding;
	String postId;
	long parentCommentId;
	long currentCommentId;

//interface CommentsListener
	@Override
	public void onCommentsChanged() {

	}

	@Override
	public void onCommentChanged(DsApiDiscussionComment comment, int root_position, String type) {
		// The observable covers every comment under the parent, so only the comment shown here is
		// handled.
		if(comment.commentId==currentCommentId) {
			showProgress(false);
			showComment(comment);
		}
	}

	@Override
	public void onCommentsLoaded(String postId, Long parentCommentId, int root_position, List<DsApiDiscussionComment> comments) {

	}

	@Override
	public void onCommentAdded(DsApiDiscussionComment comment, int root_position) {
		if(comment.commentId==currentCommentId) {
			showProgress(false);
			showComment(comment);
		}
	}

	@Override
	public void onCommentRequestError(DsApiResponse response, int request_code) {
		// Only request code 3445, from fetchDiscussionComment, is handled; other codes are
		// ignored.
		switch(request_code) {
			// request code of fetchDiscussionComment
			case 3445: {
				// When handleApiErrors reports the error as handled, nothing else happens; it gets
				// a callback naming fetchDiscussionComment with the same ids. Otherwise an error
				// message replaces the container.
				if(handleApiErrors(false,null,createCallback("fetchDiscussionComment").withArguments(postId,parentCommentId,currentCommentId),response.error)) {
				} else {
					getSupportFragmentManager().beginTransaction()
									   .replace(R.id.container, TextViewFragment.newInstanceWithMessage(ErrorMessages.getErrorMessage(getThemedContext(), R.string.get_discussion_comment_error, response.error)))
									   .commit();
				}
			} break;
		}
	}

	@CallbackKeep
	private void fetchDiscussionComment(String postId, long parentCommentId, long currentCommentId) {
		showProgress(true);
		VoiceStormApp.getInstance().getAppComponent()
				.execute(
						new ApiTask<DsApiDiscussionIndividualComment>() {
							@Override
							public DsApiResponse<DsApiDiscussionIndividualComment> request() {
								return ApiClient.getComment(postId, DsApiEnums.UserActivitySourceEnum.Android, null, null, currentCommentId, null);
							}

							@Override
							protected void onSuccess() {
								// Goes through onCommentAdded with root position 0, so progress
								// is hidden only when the returned id matches currentCommentId.
								ViewDiscussionCommentLikesActivity.this.onCommentAdded(getResponse().result.comment, 0);
							}

							@Override
							protected void onFailure() {
								ViewDiscussionCommentLikesActivity.this.onCommentRequestError(getResponse(), 3445);
							}
						}
				);
	}

//class ViewDiscussionCommentLikesActivity
	public static void launchFromIntent(Activity act, Intent notificationIntent) {
		// The comment ids come from the nested bundle and default to -1, while the post id is a
		// top-level extra.
		Bundle args = notificationIntent.getBundleExtra(BUNDLE_ARGS);
		ActivityNavigator.start(act,
				ActivityNavigator.ActivityTarget.ViewDiscussionCommentLikes,
				BundleBuilder.create()
						.putString("com.garlevio.android.voicestorm.PostId", notificationIntent.getStringExtra("com.garlevio.android.voicestorm.PostId"))
						.putLong("com.garlevio.android.voicestorm.ParentCommentId",args.getLong("com.garlevio.android.voicestorm.ParentCommentId",-1))
						.putLong("com.garlevio.android.voicestorm.CurrentCommentId",args.getLong("com.garlevio.android.voicestorm.CurrentCommentId",-1))
						.build()
		);
	}

	public static void launch(Activity act, String postId, long parentCommentId, long commentId) {
		ActivityNavigator.start(act,
				ActivityNavigator.ActivityTarget.ViewDiscussionCommentLikes,
				BundleBuilder.create()
						.putString("com.garlevio.android.voicestorm.PostId", postId)
						.putLong("com.garlevio.android.voicestorm.ParentCommentId",parentCommentId)
						.putLong("com.garlevio.android.voicestorm.CurrentCommentId",commentId)
						.build()
		);
	}

	/**
	 * The first call inflates the header and adds the likes fragment, and later calls only update
	 * the count. Without intent extras the header is shown but no likes fragment is added.
	 */
	private void showComment(@NonNull DsApiDiscussionComment data) {
		if(likesBinding!=null) {
			likesBinding.setNumberOfLikes(data.numberOfLikes);
			return;
		}
		CommentLikesBinding binding=CommentLikesBinding.inflate(getLayoutInflater(),(ViewGroup)getBinding().getRoot(),false);
		likesBinding=binding;
		binding.setNumberOfLikes(data.numberOfLikes);
		((ViewGroup) findViewById(R.id.container)).addView(binding.getRoot());
		Bundle args = getIntent().getExtras();
		if(args==null) {
			return;
		}
		// Adds LIKE_SOURCE_KEY to the intent extras before they become the fragment's arguments.
		args.putInt(ViewDiscussionsLikeFragment.LIKE_SOURCE_KEY, 8);
		likesFragment = ViewDiscussionsLikeFragment.newInstance(args);
		getSupportFragmentManager().beginTransaction()
				.add(binding.fragmentContainer.getId(),likesFragment,ViewDiscussionsLikeFragment.FRAGMENT_TAG)
				.commit();
	}

	private void showProgress(boolean show) {
		if(show) {
			getSupportFragmentManager().beginTransaction()
							   .replace(R.id.container, ProgressBarFragment.newInstanceWithMessage(getString(R.string.progress_bar_loading),false),
									   ProgressBarFragment.FRAGMENT_TAG)
							   .commit();
		} else {
			// Looks the fragment up by tag, so hiding does nothing when no progress fragment
			// exists, for example after a cache hit.
			ProgressBarFragment progressBarFragment = (ProgressBarFragment) getSupportFragmentManager().findFragmentByTag(ProgressBarFragment.FRAGMENT_TAG);
			if(progressBarFragment!=null) {
				getSupportFragmentManager().beginTransaction().remove(progressBarFragment).commit();
			}
		}
	}

//base class
	@Override
	protected int getTitleResource() {
		return R.string.title_activity_discussion_comment_likes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!getLifecycleHelper().shouldAbort()) {
			postId=getIntent().getStringExtra("com.garlevio.android.voicestorm.PostId");
			// Defaults: parent 0, current -1; all three ids together form the cache lookup key.
			parentCommentId=getIntent().getLongExtra("com.garlevio.android.voicestorm.ParentCommentId",0);
			currentCommentId=getIntent().getLongExtra("com.garlevio.android.voicestorm.CurrentCommentId",-1);
			DsApiDiscussionComment comment=PostRepository.getCachedComment(postId,parentCommentId,currentCommentId);
			if(comment!=null) {
				showComment(comment);
			} else {
				fetchDiscussionComment(postId,parentCommentId,currentCommentId);
			}
			// Registered after the first display, so changes to the comment from now on reach
			// onCommentChanged and onCommentAdded.
			PostRepository.getCommentsObservable(postId,parentCommentId).registerObserver(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onCreate skips registration when the lifecycle helper aborts, so unregistering must
		// tolerate never having been registered.
		PostRepository.getCommentsObservable(postId,parentCommentId).unregisterIfRegistered(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id=item.getItemId();
		// The home button closes this activity.
		if(id==android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
}
