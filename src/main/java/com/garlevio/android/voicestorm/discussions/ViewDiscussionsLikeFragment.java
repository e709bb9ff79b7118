/*
 * Lists the users who liked a post or, when a comment id is given, a comment, and offers a like
 * toggle for the post. onCreate reads the post id and comment ids from the arguments and takes the
 * post from PostRepository. onCreateView builds the list, registers for post updates and starts
 * the first fetch. Pages of 10 users arrive in handleUsersLoaded, or in onResponse on failure, and
 * are told apart by request code. Like clicks enqueue a PostLikeJob, whose resulting onPostLoaded
 * refreshes the button and adds or removes the current user locally. onDestroyView unregisters the
 * observer and onStop cancels queued tasks tagged with CLASS_NAME.
 */
package com.garlevio.android.voicestorm.discussions;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import binding.ItemUserBinding;
import app.jobs.PostLikeJob;

import api.ApiClient;
import api.ResponseUtils;
import api.SessionManager;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.ListAdapterBase;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.ProgressFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiContinuableUserOverview;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.swkaleidoscope.R;

import com.birbit.android.jobqueue.TagConstraint;

import util.ErrorMessages;
import util.ItemClickSupport;
import util.StringUtils;
import util.ViewUtils;

import views.TabTextBuilder;

import java.util.ArrayList;
import java.util.List;

public class ViewDiscussionsLikeFragment extends ProgressFragment
		implements ListAdapterBase.LoadCallbacks, PostRepository.BroadcastListener {
	public static final String CLASS_NAME = ViewDiscussionsLikeFragment.class.getName();
	public static final String USER_LIKE_BTN_VISIBILITY_ARG = CLASS_NAME+".BUNDLE_USER_LIKE_BTN_VISIBILITY";
	public static final String FRAGMENT_TAG = CLASS_NAME + ".FRAGMENT_TAG";
	/** Where the likes list was opened from (8: a comment's likes screen). */
	public static final String LIKE_SOURCE_KEY = CLASS_NAME + ".BUNDLE_LIKE_SOURCE";

	/**
	 * Must be non-null by onCreateView, which reads post.postId and post.isLikedByUser without a
	 * check.
	 */
	DsApiPost post;
	long parentCommentId;
	long currentCommentId;

	LikesAdapter adapter;
	CompoundButton likeCheckBox;
	int likeButtonVisibility = View.VISIBLE;

	/**
	 * Throws when the arguments lack the post id key. Missing comment ids read as 0, which selects
	 * the post's likes.
	 */
	public static ViewDiscussionsLikeFragment newInstance(Bundle args) {
		if (!args.containsKey("com.garlevio.android.voicestorm.PostId")) {
			throw new RuntimeException(CLASS_NAME + " args must have key com.garlevio.android.voicestorm.PostId");
		}
		ViewDiscussionsLikeFragment fragment = new ViewDiscussionsLikeFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * onResponse refers to this method by name through fragmentCallback("fetchUsers") to retry, so
	 * renaming it breaks retries.
	 */
	@CallbackKeep
	private void fetchUsers(final Long beforeId, final Long afterId, final int requestCode) {
		VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiContinuableUserOverview>(getContext()) {
			@Override
			public DsApiResponse<DsApiContinuableUserOverview> request() {
				// A positive currentCommentId selects that comment's likes, a post alone selects
				// the post's likes, and with no post the request is null.
				if (post != null && parentCommentId > 0 && currentCommentId > 0) {
					return ApiClient.getCommentLikes(post.postId, currentCommentId, 10, beforeId, afterId);
				}
				if (post != null && currentCommentId > 0) {
					return ApiClient.getCommentLikes(post.postId, currentCommentId, 10, beforeId, afterId);
				}
				if (post != null) {
					return ApiClient.getPostLikes(post.postId, 10, beforeId, afterId);
				}
				return null;
			}

			@Override
			protected void onFailure() {
				// Failures go through the same request code as successes, so onResponse can choose
				// retry and error display per request.
				ViewDiscussionsLikeFragment.this.onResponse(getResponse(), requestCode, null);
			}

			@Override
			protected void onSuccess() {
				handleUsersLoaded(getResponse().result.users, getResponse().result.cursors, requestCode);
			}
		});
	}

	private void updateLikeState() {
		likeCheckBox.setChecked(post.isLikedByUser);
		likeCheckBox.setText(getString(post.isLikedByUser ? R.string.post_liked : R.string.post_like));
	}

	/**
	 * The button stays disabled until onPostLoaded with request code 0 re-enables it, which blocks
	 * a second toggle while the job runs. The job asks for the opposite of the current liked
	 * state.
	 */
	private void onLikeClick(View view) {
		likeCheckBox.setEnabled(false);
		VoiceStormApp.getInstance().getAppComponent().execute(
				new PostLikeJob(getContext(),
						4854, post.postId, !post.isLikedByUser, CLASS_NAME));
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String postId = getArguments().getString("com.garlevio.android.voicestorm.PostId");
		parentCommentId = getArguments().getLong("com.garlevio.android.voicestorm.ParentCommentId");
		currentCommentId = getArguments().getLong("com.garlevio.android.voicestorm.CurrentCommentId");
		// Defaults to VISIBLE when the caller does not pass a visibility.
		likeButtonVisibility = getArguments().getInt(USER_LIKE_BTN_VISIBILITY_ARG, View.VISIBLE);
		post = PostRepository.getPost(postId);

		enableOptionsMenu();
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		setContentLayout(R.layout.fragment_view_discussion_like);

		View root = getRootView();

		// override the pull-to-refresh functionality
		swipeRefreshLayout.setEnabled(false);

		// setup RecyclerView
		adapter = new LikesAdapter();

		RecyclerView recyclerView = (RecyclerView) findViewInRoot(R.id.fragment_view_discussion_likes);

		// A reversed layout combined with stackFromEnd places the first adapter item at the top
		// edge.
		LinearLayoutManager layoutManager = new com.garlevio.android.voicestorm.LinearLayoutManager(getContext(),
				LinearLayoutManager.VERTICAL, true);
		layoutManager.setStackFromEnd(true);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
			@Override
			public void onItemClicked(RecyclerView recyclerView, int position, View v) {
				// Item ids are user ids because LikesAdapter uses stable ids backed by userIds.
				// View type 0 is the placeholder row, which has no user behind it.
				if (recyclerView.getAdapter().getItemViewType(position) == 0) {
					return;
				}
				long userId = recyclerView.getAdapter().getItemId(position);
				ActivityNavigator.openProfile(getContext(), userId);
			}
		});

		likeCheckBox = (CompoundButton) findViewInRoot(R.id.fragment_view_discussion_like_check_box);
		setLikeButtonVisibility(likeButtonVisibility);
		CompoundButtonCompat.setButtonTintList(likeCheckBox,
				ViewUtils.createColorStateList(getContext(), VoiceStormApp.getAccentColor()));
		likeCheckBox.setOnClickListener(v -> {
			onLikeClick(v);
		});
		likeCheckBox.setTextColor(VoiceStormApp.getAccentColor());
		updateLikeState();

		// load data
		adapter.setLoadCallbacks(this);

		PostRepository.getPostObservable(post.postId).registerObserver(this);
		// Request code 216546 marks a full reload, which replaces the list, while 654894 marks a
		// next page, which appends to it.
		fetchUsers(null, null, 216546);
		showMessage(getString(R.string.progress_bar_loading), true);

		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (PostRepository.getPostObservable(post.postId).hasObserver(this)) {
			PostRepository.getPostObservable(post.postId).unregisterObserver(this);
		}
	}

	/**
	 * Hides the whole container around the checkbox, not just the checkbox.
	 */
	public void setLikeButtonVisibility(int visibility) {
		((View) likeCheckBox.getParent()).setVisibility(visibility);
	}

	@Override
	public void onStop() {
		super.onStop();

		// Cancels every queued task tagged with CLASS_NAME, which includes pending like jobs.
		VoiceStormApp.getInstance().getAppComponent().cancelTasks(null, TagConstraint.ANY, CLASS_NAME);
	}

	/**
	 * Runs only after a full reload, so an automatic like from the DoLikePost argument fires after
	 * the list is shown and is skipped when the post is already liked.
	 */
	private void performPendingLike() {
		boolean doLikeTrigger = getArgs().getBoolean("com.garlevio.android.voicestorm.DoLikePost", false);
		if (doLikeTrigger && post != null && !post.isLikedByUser) {
			likeCheckBox.performClick();
		}
	}

	private void handleUsersLoaded(List<DsApiUserOverview> users, DsApiCursors cursors, int requestId) {
		// Clears the loading message shown while the first page loads.
		showMessage(null, false);

		switch (requestId) {
			case 654894:
				adapter.appendUsers(users, cursors);
				break;

			case 216546:
				adapter.replaceUsers(users, cursors);
				performPendingLike();
				break;
		}
	}

	@Override
	public void onLoadMore() {
		Long afterId = adapter.pageCursors == null ? null : adapter.pageCursors.afterId;
		// No afterId means there is no further page to request.
		if (afterId != null && afterId > 0) {
			fetchUsers(null, afterId, 654894);
		}
	}

	@Override
	protected void onInactive() {
		super.onInactive();

		getHostActivity().hideKeyboard(null);
	}

	@Override
	public void onPostLoaded(DsApiPost post, int requestCode, Object... extras) {
		switch (requestCode) {
			case 0:
				this.post = post;
				updateLikeState();
				likeCheckBox.setEnabled(true);

				SessionManager sessionManager = SessionManager.getInstance();

				if (post.isLikedByUser) {
					DsApiUserOverview currentUserOverview = new DsApiUserOverview();
					currentUserOverview.displayName =
							ResponseUtils.getDisplayName(getContext(), sessionManager.getCurrentUser());
					currentUserOverview.profilePictureImages =
							sessionManager.getCurrentUser().profilePictureImages;
					currentUserOverview.userId = sessionManager.getUserId();
					adapter.addLiker(currentUserOverview);
				} else {
					adapter.removeUser(sessionManager.getUserId());
				}

				break;
		}
	}

	public void onPostChanged(@NonNull DsApiPost post) {
	}

	@Override
	public void onPostDeleted(@NonNull DsApiPost post) {
	}

	@Override
	public void onRefreshRequested() {
	}

	public void onFeedCleared() {
	}

	@Override
	public void onLiveStreamStateChanged(@NonNull DsApiPost post,
										 @NonNull DsApiEnums.LiveStreamStateEnum liveStreamState) {

	}

	@Override
	public void onSurveyResults(@NonNull DsApiPost post, @NonNull DsApiSurveyResults surveyResults) {

	}

	@Override
	public void onResponse(DsApiResponse response, int requestId, Object callbackArg) {

		// Falls back to the default likes error text when response.error gives no specific
		// message.
		String errorMessage = ErrorMessages.getErrorMessage(getContext(),
				getString(R.string.fragment_post_discussion_likes_error_default), response.error);
		switch (requestId) {
			case 216546:
				// handleApiErrors receives a retry of the same fetch. A first-load failure that it
				// does not handle replaces the screen with the error message.
				if (!handleApiErrors(false, null,
						fragmentCallback("fetchUsers").withArguments(null, null, 216546),
						response.error)) {
					showMessage(errorMessage, false);
				}
				break;

			case 654894:
				// A failed next page shows only a toast, so the users already loaded stay visible.
				// Its retry reuses the current afterId.
				if (!handleApiErrors(false, null,
						fragmentCallback("fetchUsers").withArguments(null, adapter.pageCursors.afterId, 654894),
						response.error)) {
					ViewUtils.showToast(getContext(), errorMessage);
				}
				break;

			case 4854:
				// A failed like job gets no retry callback.
				if (!handleApiErrors(false, null, null, response.error)) {
					showMessage(errorMessage, false);
				}
				break;
		}
	}

	/**
	 * Holds only user ids, which also serve as stable item ids, and looks up each user's overview
	 * in PostRepository at bind time. When showEmpty is set it reports a single placeholder row
	 * with id -2 and view type 0, and all user rows use type 5.
	 */
	private class LikesAdapter extends ListAdapterBase {
		List<Long> userIds = new ArrayList<>();
		/**
		 * Only afterId is read for paging. appendUsers updates only that field, while replaceUsers
		 * swaps in the whole object.
		 */
		DsApiCursors pageCursors = new DsApiCursors();
		private boolean showEmpty;

		LikesAdapter() {
			super();

			setHasStableIds(true);
		}

		@Override
		public int getItemCount() {
			return showEmpty ? 1 : userIds.size();
		}

		@Override
		public long getItemId(int position) {
			return showEmpty
					? -2L
					: userIds.get(position);
		}

		@Override
		public int getItemViewType(int position) {
			if (showEmpty && position == 0) {
				return 0;
			} else {
				return 5;
			}
		}

		/**
		 * After an add the list is never empty. If the placeholder was showing it is removed at 0,
		 * and the user is then inserted at the last index, e.g. index 0 on an empty list.
		 */
		void addLiker(DsApiUserOverview navUser) {
			userIds.add(PostRepository.toUserId(navUser));
			boolean wasEmpty = showEmpty;
			showEmpty = userIds.size() == 0;
			if (wasEmpty != showEmpty) {
				notifyItemRemoved(0);
			}
			notifyItemInserted(userIds.size() - 1);
		}

		void replaceUsers(List<DsApiUserOverview> allUsers, DsApiCursors cursors) {
			userIds = PostRepository.toUserIds(allUsers);
			showEmpty = userIds.size() == 0;
			pageCursors = cursors;

			notifyDataSetChanged();
		}

		void appendUsers(List<DsApiUserOverview> newUsers, DsApiCursors cursors) {
			userIds.addAll(PostRepository.toUserIds(newUsers));
			showEmpty = userIds.size() == 0;
			pageCursors.afterId = cursors.afterId;

			// The inserted range starts at the old size, e.g. 10 loaded plus 10 new notifies
			// positions 10 to 19.
			notifyItemRangeInserted(userIds.size() - newUsers.size(), newUsers.size());
		}

		/**
		 * Removes only the first matching id, comparing after unboxing, and does nothing when the
		 * user is absent.
		 */
		void removeUser(long userId) {
			for (int matchPos = 0; matchPos < userIds.size(); matchPos++) {
				if (userIds.get(matchPos) == userId) {
					userIds.remove(matchPos);
					showEmpty = userIds.size() == 0;
					notifyItemRemoved(matchPos);
					break;
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Type 0 gets a plain TextView placeholder built by TabTextBuilder, and every other
			// type gets a data-bound user row.
			if (viewType != 0) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				return new UserLikeViewHolder(ItemUserBinding.inflate(inflater, parent, false));
			} else {
				return new EmptyLikesViewHolder(new TabTextBuilder(getContext()).build());
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			super.onBindViewHolder(holder, position);
			if (holder instanceof UserLikeViewHolder) {
				DsApiUserOverview userOverview = PostRepository.getUserOverview(userIds.get(position));
				((UserLikeViewHolder) holder).bind(userOverview);
			} else if (holder instanceof EmptyLikesViewHolder) {
				((EmptyLikesViewHolder) holder).bindEmptyText();
			}
		}

		private class UserLikeViewHolder extends RecyclerView.ViewHolder {
			ItemUserBinding binding;

			public UserLikeViewHolder(ItemUserBinding itemView) {
				super(itemView.getRoot());
				this.binding = itemView;
			}

			public void bind(DsApiUserOverview data) {
				binding.setName(ResponseUtils.getDisplayName(getContext(), data));
				binding.setProfilePictureImages(data.profilePictureImages);
				binding.setUserId(data.userId);
			}
		}

		class EmptyLikesViewHolder extends RecyclerView.ViewHolder {
			private TextView textView;

			public EmptyLikesViewHolder(TextView itemView) {
				super(itemView);
				this.textView = itemView;
				// Styled the same as the comment list's empty row: 12sp gray text with 20dp left
				// and 18dp top padding.
				itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				textView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.primary_gray));
				textView.setPadding(
						StringUtils.dpToPx(getContext(), 20f),
						StringUtils.dpToPx(getContext(), 18f),
						0,
						0);
			}

			public void bindEmptyText() {
				textView.setText(getContext().getString(R.string.empty_like_list_text));
			}
		}
	}
}
