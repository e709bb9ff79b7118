/*
 * Shows the current user's already shared posts in a list that loads more pages on demand.
 * onCreate records the user id, gets the view model, loads only if nothing is loaded for that
 * user, and observes the shared comments and load errors. onCreateView sets up a SharesAdapter in
 * the SHARED section, with this fragment as both listener and load callback. Reacting to a post
 * opens the share screen under request code 11446, and its return reloads the list. The scheduling
 * listener methods and onListEmpty do nothing here.
 */
package com.garlevio.android.voicestorm.shares;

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
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiScheduledShares;
import com.swkaleidoscope.R;

import java.util.List;

import api.SessionManager;

import viewmodel.SharedSharesViewModel;

public class SharedPostFragment extends ProgressFragment implements ListAdapterBase.LoadCallbacks, SharesAdapter.Listener
{
	public static final String TAG = SharedPostFragment.class.getName() + ".TAG";

	private RecyclerView recyclerView;
	private SharesAdapter adapter;
	private SharedSharesViewModel viewModel;
	private long userId;

	/**
	 * Replaces the adapter's shared comments and item texts with each emitted list, then hides the
	 * progress message.
	 */
	private void onSharesLoaded(List items)
	{
		adapter.setSharedComments(items);
		adapter.setItemTexts(viewModel.buildItemTexts(items));
		adapter.notifyDataSetChanged();
		showMessage(null, false);
	}

	/**
	 * Shows the API error with a default message, then shows the message area with no text.
	 */
	private void onLoadError(DsApiError error)
	{
		handleApiErrors(true, getString(R.string.shares_load_error_default), null, error);
		showMessage(null, true);
	}

	public static SharedPostFragment newInstance()
	{
		return new SharedPostFragment();
	}

	/**
	 * Called by the adapter through the load callbacks set in onCreateView; the view model fetches
	 * the next page, which arrives through the same observer.
	 */
	@Override
	public void onLoadMore() {
		viewModel.loadNextPage();
	}

	/**
	 * Request code 11446 is matched in onActivityResult.
	 */
	@Override
	public void onReactionAction(String id, DsApiEnums.ProviderReactionTypeEnum reactionType) {
		Bundle bundle = BundleBuilder.create().putString("com.garlevio.android.voicestorm.PostId", id).putSerializable(
				"com.garlevio.android.voicestorm.ReactionType", reactionType).build();
		Intent intent = ActivityNavigator.createIntent(getContext(), ActivityNavigator.ActivityTarget.SharePostV8, bundle, null);
		startActivityForResult(intent, 11446);
	}

	@Override
	public void onViewPost(String id, DsApiEnums.ProviderReactionTypeEnum reactionType) {
		// Construct the bundle for the navigator.
		Bundle bundle = BundleBuilder.create()
				.putString("com.garlevio.android.voicestorm.PostId", id)
				.putString("com.garlevio.android.voicestorm.Title", PostRepository.getStreamTitle())
				.putBoolean("BUNDLE_NATIVE_VIDEO_PLAYING", false)
				.putSerializable("com.garlevio.android.voicestorm.ReactionType", reactionType)
				.build();

		ActivityNavigator.start(getActivity(), ActivityNavigator.ActivityTarget.ViewPostFull, bundle);
	}

	@Override
	public void onListEmpty() {

	}

	@Override
	public void onShowShareOptions(DsApiScheduledShares post) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode) {
			// Shows the share result, then reloads all shares behind a loading message.
			case 11446:
				SharePostV8Fragment.showShareResult(resultCode, data, getFragmentManager());
				// force reload time...
				showMessage(getString(R.string.progress_bar_loading), true);
				viewModel.reloadShares();
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		userId = SessionManager.getInstance(getActivity()).getCurrentUser().id;
		viewModel = ViewModelProviders.of(this).get(SharedSharesViewModel.class);
		// The view model outlives configuration changes, so a load already done for this user is
		// not repeated.
		if (!viewModel.isLoadedForUser(userId))
		{
			viewModel.loadShares();
		}
		// Observers are tied to the fragment lifecycle, so each list delivery reaches
		// onSharesLoaded.
		viewModel.getSharedComments().observe(this, sharedComments -> onSharesLoaded(sharedComments));
		viewModel.getLoadErrors().observe(this, error -> onLoadError(error));
	}

	@Override
	public void onScheduleShare(DsApiScheduledShares shares)
	{

	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		setContentLayout(R.layout.shared_post_fragment);
		View view = getRootView();

		recyclerView = (RecyclerView) findViewInRoot(R.id.shared_post_recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
		adapter = new SharesAdapter(getContext(), ShareSection.SHARED);
		// Only this list takes load callbacks, which is how onLoadMore is reached for paging.
		adapter.setLoadCallbacks(this);
		adapter.setListener(this);
		recyclerView.setAdapter(adapter);
		showMessage(getString(R.string.progress_bar_loading), true);
		// Pull to refresh is turned off; reloads happen only after a share returns.
		swipeRefreshLayout.setEnabled(false);
		return view;
	}
}
