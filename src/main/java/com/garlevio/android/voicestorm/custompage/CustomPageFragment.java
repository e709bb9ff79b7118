/*
 * Loads and renders a custom page inside a progress fragment, either full screen or as a bottom
 * sheet. onCreateView inflates the page view and resolves the page id from the intent or the
 * home-tab page. It then starts a view model load and registers as its listener. The view model
 * answers through onDataLoaded, onResponseReceived for errors, and showPageDialog. Clicks come
 * back through the document and carousel listeners, and touches from the host activity through the
 * interceptor. Visibility hints go to the page view on resume, pause, active and inactive.
 */
package com.garlevio.android.voicestorm.custompage;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import binding.CustomPageBinding;

import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.activity.PostTaskFragment;
import com.garlevio.android.voicestorm.activity.ProgressFragment;
import com.garlevio.android.voicestorm.analytics.DocumentDownloadTrack;
import com.garlevio.android.voicestorm.customviews.AlertDialogBuilder;
import com.garlevio.android.voicestorm.customviews.CarouselView;
import com.garlevio.android.voicestorm.customviews.CustomPageView;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.swkaleidoscope.R;

import livestream.LiveStreamLauncher;

import model.ModuleData;

import widget.TextViews;

import tracking.Analytics;

import util.ErrorMessages;

import java.net.HttpURLConnection;
import java.util.Map;

public class CustomPageFragment extends ProgressFragment implements DocumentsView.DocumentsListener, CustomPageViewModel.Listener, HelperActivity.ActivityInterceptor,
		CarouselView.CarouselItemListener {

	public static final String FRAGMENT_TAG = CustomPageFragment.class.getName();
	/**
	 * Caps result dialog text at 180 characters.
	 */
	private static final InputFilter[] lengthFilters = new InputFilter[]{new InputFilter.LengthFilter(180)};

	private CustomPageView pageView;
	private String pageId;

	private CustomPageBinding binding;
	private CustomPageViewModel viewModel;

	private LiveStreamLauncher liveStreamHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		enableOptionsMenu();

		binding = CustomPageBinding.inflate(inflater, container, false);
		setContentView(binding.getRoot());
		// Lets pull-to-refresh reach onRefresh.
		swipeRefreshLayout.setEnabled(true);

		pageView = (CustomPageView) LayoutInflater.from(getContext()).inflate(R.layout.view_custom_page, container, false);
		binding.container.addView(pageView);

		pageId = getActivity().getIntent().getStringExtra("com.garlevio.android.voicestorm.CustomPageId");
		if (pageId == null) {
			// Without a page id extra, the page configured for the mobile home tab is used.
			pageId = PostRepository.getCustomPageForArea(DsApiEnums.DedicatedAreaEnum.MobileHomeTab);
		}

		viewModel = ViewModelProviders.of(this).get(CustomPageViewModel.class);

		// The loading message stays until showPages clears it or onResponseReceived replaces it
		// with an error.
		showMessage(getString(R.string.progress_bar_loading), true);
		viewModel.load(pageId);
		viewModel.setListener(this);

		// Only CustomPageSheetActivity sets this flag, and here it controls only the drag handle.
		final boolean isSheet = getArgs().getBoolean("com.garlevio.android.voicestorm.CustomPageSheet");

		binding.dragHandle.setVisibility(isSheet ? View.VISIBLE : View.GONE);

		binding.closeButton.getDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_ATOP);
		binding.closeButton.setOnClickListener(v -> onCloseClicked(v));

		// Routes the host's touch and key events to handleTouch and handleKeyUp.
		getHostActivity().setInterceptor(this);

		return getRootView();
	}

	@Override
	public void onDestroyView() {
		// Releases the page view before the superclass tears the view down.
		pageView.release();
		super.onDestroyView();
	}

	private void goBack() {
		if (getActivity() != null) {
			getActivity().onBackPressed();
		}
	}

	/**
	 * Codes from 200 to 299 count as success and show the map's successMessage. Anything else,
	 * e.g. 404 or 500, shows errorMessage. The dialog cannot be cancelled, so only OK closes it.
	 */
	public static AlertDialog createResultDialog(Context context, Map<String, String> map, int responseCode) {
		String title;
		String message;
		if (HttpURLConnection.HTTP_OK <= responseCode && HttpURLConnection.HTTP_MULT_CHOICE > responseCode) {
			title = context.getResources().getString(R.string.success);
			message = map.get("successMessage");
		} else {
			title = context.getResources().getString(R.string.error);
			message = map.get("errorMessage");
		}

		TextView errorMessage = TextViews.createMessageView(context, message);
		// The filter is set before the text, so the message shown is cut to 180 characters.
		errorMessage.setFilters(lengthFilters);
		errorMessage.setText(message);

		return new AlertDialogBuilder(context)
				.setTitle(title)
				.setView(errorMessage)
				.setPositiveButton(R.string.ok, null)
				.setCancelable(false)
				.create();
	}

	private void dispatchDisplayHint(int hint) {
		if (pageView != null) {
			pageView.dispatchDisplayHint(hint);
		}
	}

	/**
	 * Returns early if the fragment is no longer attached to an activity. Otherwise it clears the
	 * progress message, wires the listeners and view model, and renders at the host's screen
	 * width.
	 */
	private void showPages(Map<Long, ModuleData> pages) {
		if (getActivity() == null) {
			return;
		}
		showMessage(null, false);
		pageView.setDocumentListener(this);
		pageView.setCarouselClickListener(this);
		pageView.setCustomPageViewModel(viewModel);
		pageView.render(pages, getHostActivity().getScreenWidth());
	}

	private void onCloseClicked(View view) {
		goBack();
	}

	@Override
	public void onResponseReceived(DsApiResponse errorInfo) {
		// Shows the response's error as text in place of the page.
		String message = ErrorMessages.getErrorMessage(getActivity(), null, errorInfo.error);
		showMessage(message, false);
	}

	@Override
	public void onItemClick(View itemView) {
		// Only views tagged with a post react. Live streams open through a launcher kept in a
		// field so onActivityResult can forward results to it. Other posts open by id.
		if (itemView != null && itemView.getTag() instanceof DsApiPost) {
			DsApiPost postItem = (DsApiPost) itemView.getTag();
			if (postItem != null && postItem.isLiveStream) {
				liveStreamHelper = new LiveStreamLauncher(getActivity());
				liveStreamHelper.launch(postItem);
			} else {
				CarouselView.openPost(getContext(), postItem.postId);
			}
		}

	}

	@Override
	public void onDocumentsRendered(DocumentsView documentsView) {

	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onDataLoaded(Map<Long, ModuleData> pages) {
		showPages(pages);
	}

	@Override
	public void showPageDialog(Map<String, String> results, int responseCode) {
		Context context = getContext();
		AlertDialog dialog = createResultDialog(context, results, responseCode);
		dialog.show();
	}

	@Override
	public void onDocumentClick(DocumentsView view, DsApiDocumentInfo documentInfo) {
		// A document already downloaded opens in the app and is tracked as an organic download.
		// Otherwise the retained PostTaskFragment downloads it.
		boolean doInApp = DocumentsView.openIfDownloaded(getContext(), documentInfo);
		if (!doInApp) {
			PostTaskFragment taskFragment = PostTaskFragment.getOrAddInstance(getFragmentManager());
			taskFragment.downloadDocument(documentInfo);
		} else {
			Analytics.INSTANCE.track(new DocumentDownloadTrack(documentInfo.id, DsApiEnums.UserActivityReasonEnum.Organic, null));
		}
	}

	@Override
	protected void onActive() {
		super.onActive();
		dispatchDisplayHint(View.VISIBLE);
	}

	@Override
	protected void onInactive() {
		super.onInactive();
		dispatchDisplayHint(View.INVISIBLE);
	}

	@Override
	public void onRefresh() {
		// Refreshes and then loads again with the same page id, registering this fragment as
		// listener again.
		viewModel.refresh(pageId, true);
		viewModel.load(pageId);
		viewModel.setListener(this);
	}

	@Override
	public void onResume() {
		// The hint is sent before super.onResume; onPause likewise sends it before super.onPause.
		pageView.dispatchDisplayHint(View.VISIBLE);

		super.onResume();
	}

	@Override
	public void onPause() {
		pageView.dispatchDisplayHint(View.INVISIBLE);
		super.onPause();
	}

	@Override
	public boolean handleKeyUp(HelperActivity activity, int keyCode, KeyEvent event) {
		// Never consumes key events.
		return false;
	}

	@Override
	public boolean handleTouch(HelperActivity activity, MotionEvent event) {
		// In the sheet, a touch outside the content closes the page
		if (activity instanceof CustomPageSheetActivity) {
			Rect r = new Rect();
			binding.container.getGlobalVisibleRect(r);
			// Compares the event coordinates, truncated to int, against the container's global
			// visible rectangle. A hit outside it is consumed.
			if (!r.contains((int) event.getX(), (int) event.getY())) {
				goBack();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the live stream launcher first. Only those it does not handle, or all of
		// them when no stream was launched, reach the superclass.
		if (liveStreamHelper == null || !liveStreamHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
