/*
 * Lists the users who shared a post, ten at a time, under a checkbox that opens the share screen.
 * onCreateView and a return from the share screen load the first page with request code 789, which
 * replaces the adapter's users. Each onLoadMore call from the adapter requests the next page with
 * 456, which appends, and nextCursor holds the next page or -1 once there are no more. Failures go
 * to onResponse, which offers a retry through fragmentCallback or shows the error. The post comes
 * from PostRepository in onCreate and is replaced when the post observable broadcasts an update
 * with statement 1.
 */
package com.garlevio.android.voicestorm.discussions;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.ListAdapterBase;
import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.ProgressFragment;
import com.garlevio.android.voicestorm.sharepost.SharePostV8Fragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostUsersShared;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.swkaleidoscope.R;

import util.ViewUtils;

import util.ErrorMessages;

import util.ItemClickSupport;

import api.ApiClient;

import api.SessionManager;

import java.util.List;

public class DiscussionsShareFragment extends ProgressFragment implements PostRepository.BroadcastListener, ListAdapterBase.LoadCallbacks {
    public static final String TAG = DiscussionsShareFragment.class.getName();
    private DsApiPost post;
    private SharedUsersAdapter sharesAdapter;
    private AppCompatCheckBox shareCheckBox;
    /**
     * Starts at 0 and holds the next page cursor while it is positive; -1 means no more pages.
     */
    private int nextCursor;

    /**
     * Reached by name from the retry callbacks in onResponse, so the parameter order must match
     * their withArguments calls. A failure goes to onResponse with a null state, and a success
     * goes to onUsersLoaded with the same request code.
     */
    @CallbackKeep
    private void fetchUsers(String postId, Integer cursor, Integer limit, int requestCode) {
        VoiceStormApp.getInstance().getAppComponent().addJob(
                new ApiTask<DsApiPostUsersShared>() {
                    @Override
                    public DsApiResponse<DsApiPostUsersShared> request() {
                        return ApiClient.getPostUsersShared(postId, cursor, limit);
                    }

                    @Override
                    protected void onFailure() {
                        onResponse(getResponse(), requestCode, null);
                    }

                    @Override
                    protected void onSuccess() {
                        onUsersLoaded(getResponse().result.users, getResponse().result.next,
                                getResponse().result.total, requestCode);
                    }
        });
    }

    /**
     * onActivityResult matches request code 11446. The checkbox passes a null reaction type.
     */
    private void openSharePostActivity(DsApiEnums.ProviderReactionTypeEnum providerReactionType, String postId) {
        Bundle args = BundleBuilder.create()
                .putString("com.garlevio.android.voicestorm.PostId", postId)
                .putSerializable("com.garlevio.android.voicestorm.ReactionType", providerReactionType)
                .build();
        startActivityForResult(ActivityNavigator.createIntent(
                getContext(), ActivityNavigator.ActivityTarget.SharePostV8, args, null), 11446);
    }

    private void onShareUserClicked(RecyclerView view, int position, View itemView) {
        // Position 0 never opens a profile; other rows use the adapter's item id as the user id.
        if (0 < position) {
            long userId = view.getAdapter().getItemId(position);
            ActivityNavigator.openProfile(getContext(), userId);
        }
    }

    private void onShareCheckboxClicked(View view) {
        // Undo the checkbox's own toggle; its state follows the post.
        shareCheckBox.setChecked(post.isSharedByUser);
        // The share screen is opened whether or not the post is already shared.
        openSharePostActivity(null, post.postId);
    }

    /**
     * onCreate reads the post id from these arguments, so a bundle without it is rejected at once.
     */
    public static DiscussionsShareFragment newInstance(Bundle args) {
        if (!args.containsKey("com.garlevio.android.voicestorm.PostId")) {
            throw new RuntimeException(TAG + " args must have key " +
                    "com.garlevio.android.voicestorm.PostId");
        }
        DiscussionsShareFragment fragment = new DiscussionsShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hides the loading message whatever the request code. For example, next 20 stores cursor 20,
     * and next 0 stores -1. An unknown request code updates the cursor but leaves the list as it
     * is.
     */
    private void onUsersLoaded(List<DsApiUserOverview> users, int next, int total, int requestCode) {
        showMessage(null, false);
        // A next value of 0 or less becomes -1, which stops onLoadMore.
        if (0 < next) {
            nextCursor = next;
        } else {
            nextCursor = -1;
        }
        switch (requestCode) {
            case 456:
                sharesAdapter.appendUsers(users, total);
                break;
            case 789:
                sharesAdapter.setUsers(users, total);
                break;
        }
    }

    /**
     * A post the user already shared shows the "share again" label instead of "share".
     */
    private void updateShareCheckBox() {
        shareCheckBox.setChecked(post.isSharedByUser);
        shareCheckBox.setText(getString(post.isSharedByUser ? R.string.post_share_again : R.string.post_share));
    }

    @Override
    public void onLoadMore() {
        // Also skips the value 0, so no extra page loads before the first page has arrived with a
        // positive next.
        if (0 < nextCursor) {
            fetchUsers(post.postId, nextCursor, 10,
                456);
        }
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        getHostActivity().hideKeyboard(null);
    }

    @Override
    public void onResponse(DsApiResponse response, int requestCode, Object requestState) {
        // The error message falls back to a default string when response.error gives no specific
        // message.
        String errorMessage = ErrorMessages.getErrorMessage(getContext(),
                getString(R.string.fragment_post_discussion_likes_error_default), response.error);
        switch (requestCode) {
            case 456:
                // The retry asks again for the cursor still held in nextCursor. If handleApiErrors
                // returns false, a toast is shown so the rows already loaded stay visible.
                if (!handleApiErrors(false, null, fragmentCallback(
                        "fetchUsers").withArguments(post.postId, nextCursor, 10, 456), response.error)) {
                    ViewUtils.showToast(getContext(), errorMessage);
                }
                break;
            case 789:
                // The retry restarts at cursor 0. If handleApiErrors returns false, the message
                // replaces the progress view.
                if (!handleApiErrors(false, null, fragmentCallback(
                        "fetchUsers").withArguments(post.postId, 0, 10, 789), response.error)) {
                    showMessage(errorMessage, false);
                }
                break;
        }
    }

    // region PostRepository.BroadcastListener Implementation
    @Override
    public void onPostDeleted(@NonNull DsApiPost post) {
        // No-op.
    }

    @Override
    public void onRefreshRequested() {
        // No-op.
    }

    @Override
    public void onPostUpdated(@NonNull DsApiPost post, int statement, Object... args) {
        // Only statement 1 is handled; it swaps in the new post, re-enables the checkbox and
        // refreshes the adapter's summary counts.
        if (statement == 1) {
            this.post = post;
            shareCheckBox.setEnabled(true);
            sharesAdapter.setSummary((int) this.post.statistics.shareCount,
                    this.post.userShareInfo.shareCount, this.post.userShareInfo.mostRecentShareDate);
        }
    }

    @Override
    public void onSurveyResults(@NonNull DsApiPost post, @NonNull DsApiSurveyResults surveyResults) {
        // No-op.
    }

    public void onPostLiked(@NonNull DsApiPost post) {
        // No-op.
    }

    public void onPostCommentsChanged(@NonNull DsApiPost post) {
        // No-op.
    }

    @Override
    public void onLiveStreamStateChanged(@NonNull DsApiPost post, @NonNull DsApiEnums.LiveStreamStateEnum newLS) {
        // No-op.
    }
    // endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the share screen returns, the result is shown, the list reloads from cursor 0 with
        // a progress message, and the checkbox is refreshed from the current post. Any other
        // request code goes to the superclass.
        switch (requestCode) {
            case 11446:
                SharePostV8Fragment.showShareResult(resultCode, data, getFragmentManager());
                showMessage(getString(R.string.progress_bar_loading), true);
                fetchUsers(post.postId, 0, 10,
                    789);
                updateShareCheckBox();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later method dereferences post, so the repository must already hold this post id.
        post = PostRepository.getPost(getArguments().getString("com.garlevio.android.voicestorm.PostId"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setContentLayout must run before getRootView is searched for the list and the checkbox.
        super.onCreateView(inflater, container, savedInstanceState);

        setContentLayout(R.layout.fragment_view_discussions_share);

        swipeRefreshLayout.setEnabled(false);

        View maman = getRootView();

        sharesAdapter = new SharedUsersAdapter(
                SessionManager.getInstance().getUserId(), getContext());
        // The summary is set before the adapter is attached, so the first layout already shows the
        // counts.
        sharesAdapter.setSummary((int) post.statistics.shareCount,
                post.userShareInfo.shareCount, post.userShareInfo.mostRecentShareDate);
        RecyclerView recyclerView = maman.findViewById(R.id.fragment_view_discussion_shares_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), 1, false);
        shareCheckBox = maman.findViewById(R.id.fragment_view_discussion_share_checkbox);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(sharesAdapter);
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(this::onShareUserClicked);
        CompoundButtonCompat.setButtonTintList(shareCheckBox,
            ViewUtils.createColorStateList(getContext(), VoiceStormApp.getAccentColor()));
        shareCheckBox.setOnClickListener(this::onShareCheckboxClicked);
        shareCheckBox.setTextColor(VoiceStormApp.getAccentColor());
        updateShareCheckBox();

        // Load callbacks are attached before the first fetch so that paging can start once the
        // first page arrives.
        sharesAdapter.setLoadCallbacks(this);
        fetchUsers(post.postId, 0, 10,
            789);
        PostRepository.getPostObservable(post.postId).registerObserver(this);
        // The progress message stays until onUsersLoaded or onResponse replaces it.
        showMessage(getString(R.string.progress_bar_loading), true);
        return maman;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the same post observable that onCreateView registered on.
        PostRepository.getPostObservable(post.postId).unregisterIfRegistered(this);
    }
}
