/*
 * Shows the current user's scheduled shares and lets each group be shared now, rescheduled or
 * deleted. onCreate gets the view model, starts a load only when it has not already loaded for the
 * current user, and observes both the share list and load errors. onCreateView builds the list,
 * with a SharesAdapter in the SCHEDULED section and this fragment as its listener. Bottom sheet
 * choices come back by name through onBottomSheetBuild. The edit dialog's result comes back
 * through onDialogButtonPressed under request code 2929, and that path sets pointsPending so the
 * next list delivered shows the scheduled snackbar and then the points snackbar.
 */
package com.garlevio.android.voicestorm.shares;

import android.content.DialogInterface;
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
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.GenericDialogFragment;
import com.garlevio.android.voicestorm.activity.ProgressFragment;
import com.garlevio.android.voicestorm.activity.ScheduledOptionsDialogFragment;
import com.garlevio.android.voicestorm.customviews.BottomSheetFragment;
import com.garlevio.android.voicestorm.sharepost.SharePostV8Fragment;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiScheduledShares;
import com.google.android.material.snackbar.Snackbar;
import com.swkaleidoscope.R;

import api.SessionManager;

import util.DateFormatter;

import java.util.Date;
import java.util.List;

import viewmodel.ScheduledSharesViewModel;

public class ScheduledPostFragment extends ProgressFragment implements SharesAdapter.Listener, GenericDialogFragment.DialogCallback
{
	/**
	 * Used as this fragment's tag when SharesViewActivity adds it, and as the prefix of the bundle
	 * keys below so they belong to this class.
	 */
	public static final String TAG = ScheduledPostFragment.class.getName() + ".TAG";
	/**
	 * Carries request code 2929 in the dialog arguments; onDialogButtonPressed reads it from the
	 * bundle it receives to tell this dialog's result apart from others.
	 */
	private static final String BUNDLE_REQUEST_CODE_KEY = TAG + ".BUNDLE_REQUEST_CODE";
	private static final String NO_CONFIRMATION_KEY = TAG + "NO_CONFIRMATION";
	private static final String ORIGINAL_SCHEDULED_DATE_KEY = TAG + ".ORIGINAL_SCHEDULED_DATE";
	private ScheduledSharesViewModel viewModel;
	private RecyclerView recyclerView;
	private SharesAdapter adapter;
	private Snackbar snackbar;
	/**
	 * Set once a reschedule is confirmed in the dialog, consumed by the next onSharesLoaded, and
	 * cleared on a load error so a later load shows no points.
	 */
	private boolean pointsPending;
	/**
	 * Reached through fragmentCallback("onBottomSheetBuild"), so the name must match that string;
	 * actionCode is the value given to addItem and shareId is the string set with setArgument.
	 */
	@CallbackKeep
	private void onBottomSheetBuild(int actionCode, String shareId) {
		// shareId is parsed with Long.valueOf, which throws NumberFormatException on a non-numeric
		// string; the share's post id is stored on the view model before any action runs.
		String postId = viewModel.getShare(Long.valueOf(shareId)).postId;
		viewModel.setSelectedPostId(postId);

		switch (actionCode) {
			case 0:
				// Schedule share now.
				showMessage(null, true);
				// Sharing now is a reschedule of only this one share id to the current time taken
				// from DateFormatter's calendar.
				viewModel.rescheduleShares(new long[]{Long.valueOf(shareId)}, DateFormatter.getCalendar().getTime());
				break;
			// Unlike share now, editing covers every id in the share's group, and the dialog
			// starts from this share's next share date in milliseconds.
			case 1:
				// Edit schedule
				// show dialog to select date
				showScheduleDialog(viewModel.getGroupShareIds(Long.valueOf(shareId)),
						viewModel.getShare(Long.valueOf(shareId)).nextShareDate.getTime());
				break;
			case 2:
				// Delete share.
				viewModel.deleteShare(Long.valueOf(shareId));
				break;
			default:
				break;
		}
	}


	/**
	 * For every emitted list, hides the progress message, gives the items and the texts built from
	 * them to the adapter, and redraws the whole list.
	 */
	private void onSharesLoaded(List items)
	{
		showMessage(null, false);
		adapter.setScheduledShares(items);
		adapter.setItemTexts(viewModel.buildItemTexts(items));
		adapter.notifyDataSetChanged();
		if (pointsPending)
		{
			pointsPending = false;
			// Points are computed now from the last scheduled shares and captured as final for the
			// dismissal callback.
			final int points = viewModel.getPointsEarned(viewModel.getLastScheduledShares());
			snackbar.addCallback(new Snackbar.Callback()
			{
				@Override
				public void onDismissed(Snackbar transientBottomBar, int event)
				{
					super.onDismissed(transientBottomBar, event);
					// The same snackbar instance is reused for every later reschedule, so the
					// callback removes itself; left in place, each later dismissal would show
					// points again.
					transientBottomBar.removeCallback(this);
					// Dismissal can come after the fragment is detached, and getView and getString
					// need an attached fragment.
					if (isAdded())
					{
						Snackbar.make(getView(),
								getString(R.string.scheduled_post_points_earned_format, points),
								Snackbar.LENGTH_LONG).show();
					}
				}
			});
			snackbar.show();
		}
	}

	/**
	 * Shows the API error with a default message, then shows the message area with no text.
	 */
	private void onLoadError(DsApiError error)
	{
		handleApiErrors(true, getString(R.string.shares_load_error_default), null, error);
		showMessage(null, true);
		pointsPending = false;
	}

	public static ScheduledPostFragment newInstance()
	{
		return new ScheduledPostFragment();
	}

	/**
	 * The date goes in twice: under the dialog's SCHEDULED_DATE_KEY as its starting value and
	 * under ORIGINAL_SCHEDULED_DATE_KEY; the ids go under "SHARE_IDS", which onDialogButtonPressed
	 * reads back.
	 */
	private void showScheduleDialog(long[] ids, long date)
	{
		final Bundle fragmentArguments = BundleBuilder.create()
				.putLong(ScheduledOptionsDialogFragment.SCHEDULED_DATE_KEY, date)
				.putLong(ORIGINAL_SCHEDULED_DATE_KEY, date)
				.putLongArray("SHARE_IDS", ids)
				.putBoolean(NO_CONFIRMATION_KEY, true)
				.build();
		final ScheduledOptionsDialogFragment scheduledOptionsDialog = new ScheduledOptionsDialogFragment();
		fragmentArguments.putInt(BUNDLE_REQUEST_CODE_KEY, 2929);
		scheduledOptionsDialog.setArguments(fragmentArguments);
		// Routes the dialog's button presses back to onDialogButtonPressed on this fragment.
		scheduledOptionsDialog.setFragmentCallback(this, this);
		scheduledOptionsDialog.show(getFragmentManager(), ScheduledOptionsDialogFragment.FRAGMENT_TAG3);
	}

	/**
	 * Opens the share screen for the post and reaction type; request code 11446 is matched in
	 * onActivityResult.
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

	/**
	 * Takes the date from the first share in the group, so an empty shares list would throw
	 * IndexOutOfBoundsException.
	 */
	@Override
	public void onScheduleShare(DsApiScheduledShares shares)
	{
		showScheduleDialog(viewModel.getShareIds(shares),
				shares.shares.get(0).nextShareDate.getTime());
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The snackbar needs the view, which exists only after onCreateView; LiveData observers
		// owned by this fragment deliver only once it is started, after this point, so
		// onSharesLoaded finds it set.
		snackbar = Snackbar.make(getView(), getString(R.string.share_scheduled), Snackbar.LENGTH_LONG);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// After the share screen returns, its result is shown and the list is reloaded behind a
		// loading message.
		switch (requestCode) {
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
		viewModel = ViewModelProviders.of(this).get(ScheduledSharesViewModel.class);
		long userId = SessionManager.getInstance(getActivity()).getCurrentUser().id;
		// The view model outlives configuration changes, so a list already loaded for this user is
		// not fetched again.
		if (!viewModel.isLoadedForUser(userId))
		{
			viewModel.loadShares();
		}
		viewModel.getScheduledShares().observe(this, unscheduledShares -> onSharesLoaded(unscheduledShares));
		viewModel.getLoadErrors().observe(this, error -> onLoadError(error));
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		setContentLayout(R.layout.scheduled_post_fragment);
		View view = getRootView();

		recyclerView = (RecyclerView) findViewInRoot(R.id.scheduled_post_recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
		adapter = new SharesAdapter(getContext(), ShareSection.SCHEDULED);
		adapter.setListener(this);
		recyclerView.setAdapter(adapter);
		showMessage(getString(R.string.progress_bar_loading), true);
		swipeRefreshLayout.setEnabled(false);
		return view;
	}

	@Override
	public void onDialogButtonPressed(Bundle bundle)
	{
		int requestCode = bundle.getInt(BUNDLE_REQUEST_CODE_KEY);
		// Only request code 2929 and the positive button lead to a reschedule; anything else is
		// ignored.
		if (requestCode == 2929) {
			// coming from the dialog fragment which enables editing, holds the new date for sharing
			if (bundle.getInt(GenericDialogFragment.BUTTON_WHICH_KEY) == DialogInterface.BUTTON_POSITIVE)
			{
				Date scheduledDate = ScheduledOptionsDialogFragment.getScheduledDate(bundle);
				long[] shareIds = bundle.getLongArray("SHARE_IDS");
				viewModel.rescheduleShares(shareIds, scheduledDate);
				pointsPending = true;
			}
		}
	}

	@Override
	public void onShowShareOptions(DsApiScheduledShares post)
	{
		// The item codes 0, 1 and 2 are the actionCode values handled by the switch in
		// onBottomSheetBuild.
		BottomSheetFragment.Builder builder = BottomSheetFragment.builder();
		builder.addItem(R.string.schedule_share_now, 0);
		builder.addItem(R.string.shares_scheduled_edit, 1);
		builder.addItem(R.string.shares_scheduled_delete, 2);
		builder.setCallback(fragmentCallback("onBottomSheetBuild"));
		// The argument carries the first share's id back to onBottomSheetBuild as shareId.
		builder.setArgument(String.valueOf(post.shares.get(0).id));
		builder.show(getFragmentManager());
	}
}
