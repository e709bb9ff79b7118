/*
 * Shows a searchable list of categories in the submit flow, backed by a category view model shared
 * with the hosting activity. onCreate fetches and initializes that view model, and then
 * onViewCreated builds the adapter on it and wires up the list and the search field, so the
 * adapter can't exist before onCreate has run. Typing, the search key and focus changes all pass
 * text or null into the adapter's filter. The clear button empties the field and moves focus away.
 * Done commits the selection, and both Done and Up reset the view model and remove the fragment.
 */
package com.garlevio.android.voicestorm.submit;

import viewmodel.SubmitCategoryViewModel;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.lifecycle.ViewModelProviders;

import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.swkaleidoscope.R;

import submitadapters.CategoryAdapter;
import submitadapters.ListState;

public class SubmitManagerCategoriesFragment extends SubmitPostActivity.ManagerSubmitListFragment {
	public static final String CATEGORIES_FRAGMENT_TAG = SubmitManagerCategoriesFragment.class.getName() + ".FRAGMENT_TAG";

	/**
	 * Argument key read in onFragmentVisible; when the arguments hold no string under it, no title
	 * is preselected.
	 */
	public static String categoryTitleKey = "KEY_CATEGORY_TITLE";
	private CategoryAdapter adapter;
	private SubmitCategoryViewModel viewModel;

	/**
	 * Gaining focus shows the clear button and passes null to the adapter's filter. Losing focus
	 * hides the button and puts the adapter back in FULL_STATE.
	 */
	private void onSearchFocusChanged(View v, boolean hasFocus) {
		if (hasFocus) {
			binding.clearButton.setVisibility(View.VISIBLE);
			adapter.filter(null);
		} else {
			binding.clearButton.setVisibility(View.GONE);
			adapter.setLoadState(ListState.LoadState.FULL_STATE);
		}
	}

	/**
	 * Returns true only for the IME search action, so the field consumes just that action; any
	 * other action id returns false and falls to default handling.
	 */
	private boolean onSearchEditorAction(TextView textView, int i, KeyEvent keyEvent) {
		boolean didIt = false;
		if (i == EditorInfo.IME_ACTION_SEARCH) {
			String s = binding.searchEditText.getText().toString();
			adapter.filter(s);
			didIt = true;
		}
		return didIt;
	}

	public static SubmitManagerCategoriesFragment newInstance() {
		return new SubmitManagerCategoriesFragment();
	}

	private void setUpRecyclerView() {
		binding.titleText.setText(getContext().getString(R.string.submit_categories_title));
		adapter.setLoadState(ListState.LoadState.FULL_STATE);
		// Holds the last position reported by the adapter for the later scroll.
		final int[] position = new int[1];
		// A one-element array is used because lambdas may only capture effectively final locals;
		// the position listener writes slot 0 and the scroll listener reads it.
		adapter.setOnPositionChangedListener(p -> storePosition(position, p));
		adapter.setOnScrollListener((v, scrollState) -> scrollToStoredPosition(position, v, scrollState));

		binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		binding.recyclerView.setAdapter(adapter);
	}

	private void setUpListeners() {
		binding.clearButton.setOnClickListener(v -> onClearClicked(v));
		binding.searchEditText.setOnFocusChangeListener((v, hasFocus) -> onSearchFocusChanged(v, hasFocus));
		binding.searchEditText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable editable) {
				adapter.filter(editable.toString());
			}

			public void beforeTextChanged(CharSequence text, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence text, int start, int before, int count) {
			}
		});

		binding.searchEditText.setOnEditorActionListener((view, actionId, event) -> onSearchEditorAction(view, actionId, event));
	}

	private static void storePosition(int[] position, int p) {
		position[0] = p;
	}

	/**
	 * Only scrollState 2 starts the smooth scroll; every other state leaves the list alone, and v
	 * is not used.
	 */
	private void scrollToStoredPosition(int[] position, float v, int scrollState) {
		if (scrollState == 2) {
			binding.recyclerView.smoothScrollToPosition(position[0]);
		}
	}

	private void onClearClicked(View v) {
		// Setting the empty string fires afterTextChanged, so the adapter is filtered on "" first.
		binding.searchEditText.setText("");
		// Taking focus off the search field runs onSearchFocusChanged with false, which hides the
		// clear button and restores FULL_STATE.
		binding.titleText.requestFocus();
		getSubmitActivity().hideKeyboard(null);
	}

	@Override
	protected void onFragmentVisible() {
		super.onFragmentVisible();
		// Pulling focus to the title keeps the search field unfocused, so the clear button stays
		// hidden when the fragment appears.
		binding.titleText.requestFocus();
		String categoryTitle = getArguments().getString(categoryTitleKey);
		if (categoryTitle != null) {
			adapter.setSelectedTitle(categoryTitle);
			// Rebinds every row so the preselected title is drawn.
			adapter.notifyDataSetChanged();
		}
		getSubmitActivity().setTitle(R.string.submit_categories);
	}

	@Override
	@NonNull
	protected SubmitPostActivity.BaseSubmitFragment.SubmitAction getSubmitAction() {
		return new SubmitPostActivity.BaseSubmitFragment.SubmitAction(R.id.menu_submit_done, true);
	}

	@Override
	protected void dismissFragment() {
		// The removal is committed, which only schedules it, before the superclass dismissal runs.
		getActivity().getSupportFragmentManager().beginTransaction().remove(SubmitManagerCategoriesFragment.this).commit();
		super.dismissFragment();
	}

	@Override
	@StringRes
	protected int getTitleResId() {
		return R.string.submit_categories;
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewModel = ViewModelProviders.of(getActivity()).get(SubmitCategoryViewModel.class);
		viewModel.initialize();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up skips commitSelection and only resets and dismisses; any other id goes to the
		// superclass.
		switch (item.getItemId()) {
			case R.id.menu_submit_done:
				viewModel.commitSelection();
				// Done also runs the closing steps below.
			case android.R.id.home:
				viewModel.reset();
				dismissFragment();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Needs viewModel from onCreate, and must be set before setUpRecyclerView and
		// setUpListeners, which both dereference adapter.
		adapter = new CategoryAdapter(getContext(), viewModel);
		setUpRecyclerView();
		setUpListeners();
		binding.searchEditText.setHint(R.string.submit_search_category_hint);
	}
}
