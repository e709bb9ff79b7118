/*
 * Lists approved posts for the current session user's sphere in a RecyclerView backed by
 * SharesAdapter. onCreate reads the sphere id from the session, gets a PostViewModel and
 * subscribes to its posts and error LiveData. onCreateView inflates the layout, wires the adapter
 * and shows a loading message until the posts observer fires. onReactionAction launches the
 * SharePostV8 activity for a result; when that result returns, the outcome is shown and the view
 * model refreshes the same sphere.
 */
package com.garlevio.android.voicestorm.approved;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.ListAdapterBase;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.ProgressFragment;
import com.garlevio.android.voicestorm.sharepost.SharePostV8Fragment;
import com.garlevio.android.voicestorm.shares.SharesAdapter;
import com.garlevio.android.voicestorm.shares.ShareSection;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiScheduledShares;
import com.swkaleidoscope.R;

import java.util.List;

import api.SessionManager;

import viewmodel.PostViewModel;

public class ApprovedPostFragment extends ProgressFragment implements SharesAdapter.Listener, ListAdapterBase.LoadCallbacks {

    /**
     * Tag under which ApprovedPostActivity adds this fragment, built from the class name.
     */
    public static final String FRAGMENT_TAG = ApprovedPostFragment.class.getName() + ".TAG";

    private RecyclerView recyclerView;
    private SharesAdapter adapter;
    private PostViewModel viewModel;

    /**
     * Sphere of the current session user, set in onCreate and reused for every load and refresh
     * call.
     */
    private long sphereId;

    public static ApprovedPostFragment newInstance() {
        return new ApprovedPostFragment();
    }

    /**
     * Adapter load callback that asks the view model to load the same sphere again; results arrive
     * through the observers registered in onCreate.
     */
    @Override
    public void onReloadRequested() {
        viewModel.load(sphereId);
    }

    @Override
    public void onReactionAction(String postId, DsApiEnums.ProviderReactionTypeEnum reactionType) {
        Bundle bundle = BundleBuilder.create()
                .putString("com.garlevio.android.voicestorm.PostId", postId)
                .putSerializable("com.garlevio.android.voicestorm.ReactionType", reactionType)
                .build();

        // The request code here must match the one onActivityResult checks, otherwise the share
        // result goes to the superclass and the list is not refreshed.
        startActivityForResult(ActivityNavigator.createIntent(getContext(), ActivityNavigator.ActivityTarget.SharePostV8, bundle, null), 11446);
    }

    @Override
    public void onViewPost(String postId, DsApiEnums.ProviderReactionTypeEnum reactionType) {
        // Opens the full post view without expecting a result; native video is flagged as not
        // playing, and the title comes from PostRepository's stream title.
        Bundle bundle = BundleBuilder.create()
                .putString("com.garlevio.android.voicestorm.PostId", postId)
                .putString("com.garlevio.android.voicestorm.Title", PostRepository.getStreamTitle())
                .putBoolean("BUNDLE_NATIVE_VIDEO_PLAYING", false)
                .putSerializable("com.garlevio.android.voicestorm.ReactionType", reactionType)
                .build();

        ActivityNavigator.start(getActivity(), ActivityNavigator.ActivityTarget.ViewPostFull, bundle);
    }

    @Override
    public void onShowShareOptions(DsApiScheduledShares response) {

    }

    @Override
    public void onScheduleShare(DsApiScheduledShares response) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11446) {
            SharePostV8Fragment.showShareResult(resultCode, data, getFragmentManager());

            // The loading message is shown before the refresh, and showPosts hides it again when
            // the refreshed list arrives.
            showMessage(getString(R.string.progress_bar_loading), true);

            viewModel.refresh(sphereId);
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onListEmpty() {

    }

    /**
     * Takes the raw List from the LiveData, hides the progress message, replaces the adapter's
     * approved posts and redraws the whole list.
     */
    private void showPosts(List postsList) {
        showMessage(null, false);
        adapter.setApprovedPosts(postsList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears the message, then hands the error to handleApiErrors with a default load-error string
     * as the fallback text.
     */
    private void showLoadError(DsApiError error) {
        showMessage(null, true);

        handleApiErrors(true, getString(R.string.submitted_post_post_load_error_default), null, error);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The current session user's sphereId is kept in the field and also passed as the key to
        // getPosts.
        long userId = SessionManager.getInstance(getActivity()).getCurrentUser().sphereId;
        sphereId = userId;

        viewModel = ViewModelProviders.of(this).get(PostViewModel.class);
        viewModel.init();

        // Both observers use the fragment as lifecycle owner, so LiveData delivers only once the
        // fragment is started, after onCreateView has created the adapter that showPosts relies
        // on.
        viewModel.getPosts(userId).observe(this, this::showPosts);
        viewModel.getError().observe(this, this::showLoadError);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentLayout(R.layout.approved_post_fragment);

        View rootView = getRootView();

        // The recycler is looked up only after setContentLayout has put approved_post_fragment in
        // place.
        recyclerView = (RecyclerView) findViewInRoot(R.id.approved_post_recycler);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter is built for the APPROVED section, and this fragment serves as both its item
        // listener and its load-callback target.
        adapter = new SharesAdapter(getContext(), ShareSection.APPROVED);
        adapter.setListener(this);
        adapter.setLoadCallbacks(this);
        recyclerView.setAdapter(adapter);

        showMessage(getString(R.string.progress_bar_loading), true);

        // Swipe refresh is turned off, so reloads come only from onReloadRequested or from the
        // share result.
        swipeRefreshLayout.setEnabled(false);

        return rootView;
    }
}
