/*
 * Shows the tag list in the submit flow, using a tag view model shared with the hosting activity.
 * onCreate initializes the view model before onViewCreated builds the adapter on it. The title and
 * the search container are hidden, leaving only the list. Done removes the fragment without
 * touching the view model, while Up first calls revertChanges and then removes it.
 */
package com.garlevio.android.voicestorm.submit;

import viewmodel.SubmitTagViewModel;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.swkaleidoscope.R;

import submitadapters.TagAdapter;

public class SubmitManagerTagFragment extends SubmitPostActivity.ManagerSubmitListFragment {
	public static final String TAG_FRAGMENT_TAG = SubmitManagerTagFragment.class.getName() + ".FRAGMENT_TAG";
	private SubmitTagViewModel viewModel;

	/**
	 * The back tag is stored under BACK_FRAGMENT_TAG as given, including null.
	 */
	public static SubmitManagerTagFragment newInstance(String backTag) {
		Bundle args = new Bundle();
		args.putString("BACK_FRAGMENT_TAG", backTag);
		SubmitManagerTagFragment f = new SubmitManagerTagFragment();
		f.setArguments(args);
		return f;
	}

	private void setUpRecyclerView() {
		// No field keeps this adapter; the RecyclerView holds the only reference set here.
		TagAdapter adapter = new TagAdapter(getContext(), viewModel);
		binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		binding.recyclerView.setAdapter(adapter);
	}

	@Override
	@NonNull
	protected SubmitPostActivity.BaseSubmitFragment.SubmitAction getSubmitAction() {
		return new SubmitPostActivity.BaseSubmitFragment.SubmitAction(R.id.menu_submit_done, true);
	}

	@Override
	protected void dismissFragment() {
		// The removal is committed, which only schedules it, before the superclass dismissal runs.
		getActivity().getSupportFragmentManager().beginTransaction().remove(SubmitManagerTagFragment.this).commit();
		super.dismissFragment();
	}

	@Override
	@StringRes
	protected int getTitleResId() {
		return R.string.submit_tags;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewModel = ViewModelProviders.of(getActivity()).get(SubmitTagViewModel.class);
		viewModel.initialize();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Handles every id but home: menu_submit_done dismisses without calling revertChanges,
			// and any other id goes to the superclass.
			default:
				if (R.id.menu_submit_done != item.getItemId()) {
					return super.onOptionsItemSelected(item);
				}
				dismissFragment();
				return true;
			case android.R.id.home:
				viewModel.revertChanges();
				dismissFragment();
				return true;
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both views are hidden before the list is set up.
		binding.titleText.setVisibility(View.GONE);
		binding.searchContainer.setVisibility(View.GONE);
		setUpRecyclerView();
	}
}
