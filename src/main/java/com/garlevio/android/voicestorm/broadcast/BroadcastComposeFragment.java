/*
 * Drives the first compose step of a broadcast: the user enters a headline and body, attaches
 * either an image or an existing post, and picks the sender, the priority and whether an
 * acknowledgement is required, all stored in one shared PostBroadcastParams object. The params
 * come from the fragment arguments on first creation or from saved state afterwards, and
 * onCreateView replays any image, post and priority they already hold into the views. An image
 * goes through a size check, an optional resize dialog and UploadTaskFragment, whose callback
 * reaches onResizeImage; a post comes back from SearchPostFragment through onChoosePost. The Next
 * menu item validates the headline, copies the text fields into the params and replaces this
 * screen with BroadcastSelectChannelsFragment.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import databinding.BroadcastComposeBinding;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.GenericDialogFragment;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.activity.UploadTaskFragment;
import com.garlevio.android.voicestorm.broadcast.BroadcastComposeHelper.PostBroadcastParams;
import com.garlevio.android.voicestorm.customviews.BroadcastDetailView;
import com.garlevio.android.voicestorm.customviews.PostSnippetView;
import com.garlevio.android.voicestorm.customviews.AlertDialogBuilder;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.search.SearchPostFragment;
import com.garlevio.android.voicestorm.ComposePreview;
import com.garlevio.dsapi.v1.type.DsApiEnums.UserNotificationPriorityEnum;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.swkaleidoscope.R;

import util.ErrorMessages;
import util.FileUtils;
import util.StringUtils;
import util.ViewUtils;

import api.SessionManager;
import api.AppSession;
import api.ResponseUtils;

import org.parceler.Parcels;

public class BroadcastComposeFragment extends HelperFragment implements GenericDialogFragment.DialogCallback, SearchPostFragment.SearchPostListener {

	/**
	 * Prefix for the bundle keys below and the back-stack name that onChoosePost pops to.
	 */
	public static final String TAG = BroadcastComposeFragment.class.getName() + "TAG";
	private static final String BUNDLE_POST_BROADCAST_PARAMS = TAG + ".BUNDLE_POST_BROADCAST_PARAMS";
	private static final String REQUEST_CODE = TAG + ".REQUEST_CODE";

	/**
	 * Shared mutable state that every handler reads or writes; it is the only thing saved across
	 * recreation and the object handed to the next screen.
	 */
	PostBroadcastParams params;
	BroadcastComposeBinding binding;


	/**
	 * Wraps the params with Parceler under BroadcastComposeHelper.BUNDLE_PARAMS, the key onCreate
	 * reads on first creation.
	 */
	public static BroadcastComposeFragment newInstance(final PostBroadcastParams postBroadcastParams) {
		final BroadcastComposeFragment fragment = new BroadcastComposeFragment();
		fragment.setArguments(BundleBuilder.create().putParcelable(BroadcastComposeHelper.BUNDLE_PARAMS, Parcels.wrap(PostBroadcastParams.class, postBroadcastParams)).build());
		return fragment;
	}

	/**
	 * Relies on onCreate having set params already, because every step below reads it.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
							 @Nullable final Bundle savedInstanceState) {
		binding = BroadcastComposeBinding.inflate(inflater, container, false);
		getActivity().setTitle(R.string.title_activity_broadcast_compose);
		binding.setFragment(this);

		setHasOptionsMenu(true);

		// A null preview hides the summary line altogether instead of showing empty text.
		ComposePreview preview = BroadcastComposeHelper.fillPreview(getContext(), new ComposePreview(), params);
		if (preview != null) {
			binding.summaryText.setText(preview.build());
		} else {
			binding.summaryText.setVisibility(View.GONE);
		}
		binding.optionsRow.setVisibility(params.isLimitedMode() ? View.GONE : View.VISIBLE);

		// Replaying stored attachments through the normal handlers rebuilds the preview views, so
		// a restored image is sent through the size check and resize again.
		if ( params.imageUri != null ) {
			onChooseImage( Activity.RESULT_OK, params.imageUri );
		}
		if ( params.postId != null ) {
			onChoosePost( Activity.RESULT_OK, PostRepository.getPost( params.postId ) );
		}
		setPriority( params.getPriority() );
		binding.requireAckCheckBox.setChecked( params.requireAck );
		ViewUtils.applyStyle(binding.requireAckCheckBox);

		return binding.getRoot();
	}

	/**
	 * If image exceeds size limit, let user choose to resize the image.
	 *
	 * @param bundle Arguments of the dialog, including the pressed button.
	 */
	@Override
	public void onDialogButtonPressed( final Bundle bundle) {
		// Only the resize dialog built in onChooseImage carries the request code compared below; a
		// negative or other button leaves the oversized image unattached.
		final int btnPressed = bundle.getInt( GenericDialogFragment.BUTTON_WHICH_KEY );

		// See if we originally created dialog asking to resize offending image
		if ( bundle.getInt( REQUEST_CODE ) == 5241 ) {
			if ( bundle.getInt( GenericDialogFragment.BUTTON_WHICH_KEY ) == DialogInterface.BUTTON_POSITIVE ) {
				// The key must match the one onChooseImage used when it stored the Uri in the
				// dialog arguments.
				Uri imageUri = bundle.getParcelable( "com.garlevio.android.voicestorm.ImageUri" );
				UploadTaskFragment uploadTaskFragment = UploadTaskFragment.getInstance( getFragmentManager() );
				// Resizes to the same byte limit onChooseImage checks, then continues in
				// onResizeImage.
				uploadTaskFragment.resizeImage( imageUri, 5242880, fragmentCallback("onResizeImage") );
			}
		}

	}

	/**
	 * Keeps the params in step with the checkbox, so the value survives recreation through
	 * onSaveInstanceState.
	 */
	@CallbackKeep
	public void onCheckChangedRequireAck(final CompoundButton buttonView, final boolean isChecked) {
		params.requireAck = isChecked;
	}

	@Override
	@CallbackKeep
	public void onChoosePost( int resultCode, DsApiPost post ) {
		// A cancelled or empty result skips the attachment but still pops the back stack below.
		if ( resultCode == Activity.RESULT_OK && post != null ) {
			// add a new PostSnippetView
			PostSnippetView postSnippetView = (PostSnippetView) LayoutInflater.from(getContext()).inflate(R.layout.include_post_snippet_view, binding.attachmentPreview, false);
			// below the (optional) label
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Placed below the label so the label stays on top of the snippet.
			lp.addRule(RelativeLayout.BELOW, binding.attachmentLabel.getId());
			postSnippetView.setLayoutParams(lp);
			postSnippetView.setBackground(null);
			// Inserted at index 0, which is the child onRemoveAttachment removes.
			binding.attachmentPreview.addView( postSnippetView, 0 );

			postSnippetView.setPost(post);
			// A post attachment cannot require acknowledgement, so the box is hidden and
			// unchecked, which also clears params.requireAck through the check listener.
			binding.requireAckCheckBox.setVisibility(View.GONE);
			binding.requireAckCheckBox.setChecked(false);
			// Fills the headline from the post title only when the user has not typed one, using a
			// different prefix for sharable and non-sharable posts.
			if (TextUtils.isEmpty(binding.headline.getText())) {
				int titleRes = post.sharable ? R.string.broadcast_compose_sharable_post_title_prefix
						: R.string.broadcast_compose_non_sharable_post_title_prefix;
				binding.headline.setText(getString(titleRes, post.title));
			}
			params.postId = post.postId;

			showAttachmentPreview();
		}
		getActivity().getSupportFragmentManager().popBackStack(TAG, 0);
	}

	/**
	 * Entry point for picked images; a non-OK result leaves everything unchanged.
	 */
	@CallbackKeep
	public void onChooseImage(int resultCode, final Uri path) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}


		// Display error if we failed to process the image
		if ( path != null ) {
			// Check size of image
			if (5242880L < FileUtils.getFileSize(getContext(), path) ) {

				// Allow user to resize the offending image
				GenericDialogFragment dialogFragment = GenericDialogFragment.newInstance(null, getString(R.string.error_image_size_exceeded), null);
				dialogFragment.setPositiveButton( getString( R.string.image_resize ) );
				dialogFragment.setNegativeButton( getString( R.string.cancel ) );
				// The Uri and request code travel in the dialog arguments so onDialogButtonPressed
				// can recover them from the returned bundle.
				dialogFragment.addArguments( BundleBuilder.create().putParcelable( "com.garlevio.android.voicestorm.ImageUri", path ).build() );
				dialogFragment.setFragmentCallback(this, this);
				dialogFragment.addArguments( BundleBuilder.create().putInt( REQUEST_CODE, 5241 ).build() );
				dialogFragment.show( getFragmentManager(), GenericDialogFragment.FRAGMENT_TAG );
			} else {
				// Process the image once the view is ready
				binding.getRoot().post(new Runnable() {
					@Override
					public void run() {
						// Runs from the root view's message queue after the current call returns,
						// so when reached from onCreateView the resize starts after the view
						// hierarchy is handed back.
						UploadTaskFragment.getInstance( getFragmentManager() ).resizeImage(path,
								5242880, fragmentCallback("onResizeImage") );
					}
				});
			}
			// An error occurred processing the image.
		} else {
			// A null path after an OK result means the pick failed, so only an error message is
			// shown.
			GenericDialogFragment.showMessage(getActivity(), ErrorMessages.getErrorMessage(getContext(), R.string.error_load_image, null), true);
		}
	}

	/**
	 * The resized Uri replaces whatever was picked, so params.imageUri always names the file that
	 * will be sent.
	 */
	@CallbackKeep
	private void onResizeImage(final Uri path) {
		params.imageUri = path;

		// Display the image preview
		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setAdjustViewBounds(true);
		// Index 0 again, matching the removal in onRemoveAttachment.
		binding.attachmentPreview.addView(imageView, 0);
		imageView.setImageURI(params.imageUri);

		// Images allow acknowledgement, unlike post attachments.
		binding.requireAckCheckBox.setVisibility(View.VISIBLE);
		showAttachmentPreview();
	}

	/**
	 * Swaps the attach buttons for the preview; at most one attachment is shown because the
	 * buttons disappear once one is added.
	 */
	private void showAttachmentPreview() {
		ViewUtils.animateLayoutChange(binding.attachmentPreview);
		binding.attachButtons.setVisibility( View.GONE );
		binding.attachmentPreview.setVisibility( View.VISIBLE );
	}

	/**
	 * Removes only the child at index 0, the image or snippet added last, and clears both
	 * attachment fields so neither is sent.
	 */
	public void onRemoveAttachment( final View view ) {
		ViewUtils.animateLayoutChange(binding.attachmentSection);
		ViewUtils.animateLayoutChange(binding.attachButtons);
		binding.attachmentPreview.setVisibility( View.GONE );

		binding.attachmentPreview.removeViewAt(0);

		binding.attachButtons.setVisibility( View.VISIBLE );
		binding.requireAckCheckBox.setVisibility( View.VISIBLE );
		params.imageUri = null;
		params.postId = null;
	}

	/**
	 * The image path returns through onChooseImage; the post path adds SearchPostFragment on the
	 * back stack, which reports back through onChoosePost.
	 */
	public void onAttachClick( final View view ) {
		switch ( view.getId() ) {
			case R.id.attach_image:
				UploadTaskFragment.getInstance(getFragmentManager()).startPick(false, fragmentCallback("onChooseImage"));
				break;
			case R.id.attach_post:
				// Create an instance of SearchPostFragment
				// requesting current postId parameter
				getFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.slide_up_enter, R.anim.slide_up_exit, R.anim.slide_down_enter, R.anim.slide_down_exit)
						.add( R.id.container, SearchPostFragment.newInstance(this) )
												   .addToBackStack(null).commit();
				break;
		}

	}

	/**
	 * Sets an inline error on the field and blocks navigation when the headline is empty.
	 */
	private boolean isHeadlineValid() {
		if (TextUtils.isEmpty(binding.headline.getText().toString())) {
			binding.headline.setError(getString(R.string.broadcast_compose_headline_empty_error));
			return false;
		}
		return true;
	}

	private void goToSelectChannels() {
		// Line separators in the headline become spaces, keeping it on one line.
		params.headline = StringUtils.clean(binding.headline.getText().toString()).replace( System.lineSeparator(), " " );
		Log.d( TAG, params.headline );
		// Line separators in the body become HTML line breaks.
		params.body = binding.body.getText().toString().replace( System.lineSeparator(), "<br />" );

		// Replaces this screen and pushes it under the recipient back-stack tag, so back returns
		// here with the same params.
		getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit, R.anim.slide_right_enter, R.anim.slide_right_exit)
				.replace(R.id.container, BroadcastSelectChannelsFragment.newInstance(params))
				.addToBackStack(BroadcastSelectRecipientFragment.BACKSTACK_TAG)
				.commit();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			// The menu item id is the string resource id, as set in onCreateOptionsMenu.
			case R.string.broadcast_compose_next:
				if (isHeadlineValid()) {
					goToSelectChannels();
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@CallbackKeep
	public void onClickRecipients(View view) {
		String[] values = null;
		String dialogTitle = null;
		// Individual recipients take precedence over divisions; with neither, or an empty name
		// list, no dialog is shown.
		if (params.hasRecipients()) {
			values = StringUtils.extractField(PostRepository.getUsers( params.userIds ), "name");
			dialogTitle = getString(R.string.broadcast_compose_recipients_list_title);
		} else if (params.hasDivisions()) {
			values = StringUtils.extractField(PostRepository.getDivisions( params.divisionIds ), "name");
			dialogTitle = getString(R.string.broadcast_compose_divisions_list_title);
		}
		if (values != null && values.length >= 1) {
			new AlertDialogBuilder(getContext())
					.setTitle(dialogTitle)
					.setItems(values, null)
					.setCancelable(true)
					.setPositiveButton(R.string.ok, null)
					.create()
					.show();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments are read only on first creation; afterwards the saved copy holds the user's
		// edits.
		if (savedInstanceState == null) {
			params = BroadcastComposeHelper.PostBroadcastParams.from(Parcels.unwrap(getArgs().getParcelable(BroadcastComposeHelper.BUNDLE_PARAMS)));
		} else {
			params = Parcels.unwrap(savedInstanceState.getParcelable(BUNDLE_POST_BROADCAST_PARAMS));
		}
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Uses the string resource id as the item id so onOptionsItemSelected can match it.
		menu.add(Menu.NONE, R.string.broadcast_compose_next, 1, R.string.broadcast_compose_next).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		getHostActivity().refreshToolbarTint();
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		outState.putParcelable(BUNDLE_POST_BROADCAST_PARAMS, Parcels.wrap(params));
		super.onSaveInstanceState(outState);
	}

	public void onPriorityClick(View viewIgnored) {
		final String[] priorities = StringUtils.copyOf( getResources().getStringArray(R.array.notification_priority));
		// The priority labels are listed in reverse enum order, so the index is mirrored: with
		// three labels, ordinal 0 maps to index 2, and confirmPriority maps index 2 back to
		// ordinal 0.
		int priorityIndex = priorities.length - 1 - params.getPriority().ordinal();
		// A one-element array lets the lambdas update the chosen index; the params change only
		// when Done is pressed.
		final int[] selectedIndex = {priorityIndex};

		(new AlertDialogBuilder(getContext()))
				.setTitle(getString(R.string.dialog_title_select_priority))
				.setSingleChoiceItems(priorities, priorityIndex, (dialog, which) -> {
					rememberPriorityIndex(selectedIndex, dialog, which);
				})
				.setPositiveButton(R.string.done, (dialog, which) -> {
					confirmPriority(priorities, selectedIndex, dialog, which);
				})
				.setNegativeButton(R.string.cancel, null)
				.create().show();
	}

	private void confirmPriority(String[] priorities, int[] selectedIndex, DialogInterface dialog, int which) {
		setPriority(UserNotificationPriorityEnum.values()[priorities.length - 1 - selectedIndex[0]]);
		// Choosing Urgent asks for confirmation; cancelling that warning falls back to Normal,
		// while confirming keeps Urgent.
		if (params.getPriority().equals(UserNotificationPriorityEnum.Urgent)) {
			(new AlertDialogBuilder(getContext()))
					.setMessage(StringUtils.clean(getString(R.string.broadcast_compose_urgent_priority_warn)))
					.setPositiveButton(R.string.broadcast_compose_urgent_priority_confirm_btn, null)
					.setNegativeButton(R.string.cancel, (d, w) -> setNormalPriority(d, w))
					.create()
					.show();
		}
	}

	/**
	 * Stores each tap in the holder without applying it.
	 */
	private static void rememberPriorityIndex(int[] priorityIndex, DialogInterface dialog, int which) {
		priorityIndex[0] = which;
	}

	private void setNormalPriority(DialogInterface d, int w) {
		setPriority(UserNotificationPriorityEnum.Normal);
	}

	/**
	 * Updates the priority view and the params together, stored by the enum's name.
	 */
	private void setPriority(final UserNotificationPriorityEnum priority) {
		BroadcastDetailView.setPriority(binding.priority, priority);
		params.priorityName = priority.toString();
	}

	/**
	 * Click target that does nothing.
	 */
	public void onEmpty(final View v) {
		// Intentionally does nothing.
	}

	/**
	 * Click handler for the Sender.
	 */
	public void onSenderClick(final View view) {
		// Offers two senders: index 0 is the organization's translated name and index 1 is the
		// current user's display name.
		final SessionManager sessionManager = SessionManager.getInstance();
		final String[] senders = {AppSession.getInstance().getOrganization().translatedName, ResponseUtils.getDisplayName(getContext(), sessionManager.getCurrentUser())};
		// Any sender id other than the current user's counts as the organization.
		int senderIndex = params.senderId.longValue() != sessionManager.getUserId() ? 0 : 1;
		final int[] selectedSenderIndex = {senderIndex};
		(new AlertDialogBuilder(getContext()))
				.setTitle(R.string.broadcast_compose_choose_sender_title)
				.setSingleChoiceItems(senders, senderIndex, (d, w) -> {
					rememberSenderIndex(selectedSenderIndex, d, w);
				})
				.setPositiveButton(R.string.done, (d, w) -> {
					confirmSender(selectedSenderIndex, sessionManager, d, w);
				})
				.setNegativeButton(R.string.cancel, null)
				.create()
				.show();
	}

	private void confirmSender(int[] selectedSenderIndex, SessionManager sessionManager, DialogInterface dialog, int which) {
		if (selectedSenderIndex[0] == 1) {
			params.senderId = sessionManager.getUserId();
		} else {
			// Minus one marks the organization as sender.
			params.senderId = -1L;
		}
	}

	/**
	 * Records the tapped row; confirmSender applies it only when Done is pressed.
	 */
	private static void rememberSenderIndex(int[] selectedSenderIndex, DialogInterface d, int w) {
		selectedSenderIndex[0] = w;
	}

}
