/*
 * Shows one conversation as a reversed message list with a message bar for composing. onCreate
 * copies the launch arguments into a fragment-scoped ConversationMessageListViewModel, which
 * onCreateView then needs. onCreateView builds the list, attaches or reuses MessageBarFragment,
 * registers this fragment as the view model listener and starts loading. The view model reports
 * back through listener callbacks for a loaded conversation, older pages, sent and received
 * messages, and errors, and these update the adapter and scroll. The listener is cleared in
 * onDestroyView so that no callback reaches a destroyed binding.
 */
package com.garlevio.android.voicestorm.messaging;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import databinding.ConversationMessageDetailBinding;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.ListAdapterBase;
import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.activity.ProgressFragment;
import com.garlevio.android.voicestorm.customviews.AlertDialogBuilder;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiConversation;
import com.garlevio.dsapi.v1.type.DsApiConversationMessage;
import com.garlevio.dsapi.v1.type.DsApiConversationParticipant;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;

import com.swkaleidoscope.R;

import util.ErrorMessages;
import util.ViewUtils;

import java.util.List;

public class ConversationMessageListFragment extends ProgressFragment implements ListAdapterBase.LoadCallbacks,
    ConversationMessageListViewModel.Listener, ConversationMessageAdapter.PostListener, MessageBarFragment.ComposeListener {

  /**
   * The activity looks up this tag to tell whether an instance already exists.
   */
  public static final String FRAGMENT_TAG = ConversationMessageListFragment.class.getName();

  ConversationMessageDetailBinding binding;

  MessageBarFragment messageBarFragment;
  ConversationMessageAdapter adapter;
  ConversationMessageListViewModel viewModel;
  /**
   * Holds the retry handed over by onRequestError until the next handled activity result runs it
   * once and clears it.
   */
  Runnable pendingRunnable;

  /**
   * The view model's scroll target is consumed once and then reset to null, so a later call does
   * not jump back to the same unread position.
   */
  private void scrollToUnreadPosition() {
    binding.messageList.smoothScrollToPosition(viewModel.getScrollTarget());
    viewModel.setScrollTarget(null);
  }

  private void scrollToLatestMessage() {
    // With the reversed layout, position 0 is the newest message, drawn at the bottom.
    binding.messageList.smoothScrollToPosition(0);
  }

  private void scrollToLatestMessageOnReceive() {
    binding.messageList.smoothScrollToPosition(0);
  }

  /**
   * The dialog's names come from the same participants list, so the chosen index maps straight to
   * a participant.
   */
  private void onRecipientSelected(List participants, DialogInterface dialog, int which) {
    ActivityNavigator.openProfile(getContext(), ((DsApiConversationParticipant) participants.get(which)).userId);
  }

  /**
   * Handles toolbar clicks: no recipients does nothing, one recipient opens that profile directly,
   * and two or more show a chooser dialog first.
   */
  private void onRecipientsClicked(View view) {
    final List participants = viewModel.getRecipients();
    if (participants == null || participants.isEmpty()) {
      return;
    }
    if (participants.size() == 1) {
      ActivityNavigator.openProfile(getContext(), ((DsApiConversationParticipant) participants.get(0)).userId);
      return;
    }

    new AlertDialogBuilder(getContext()).setItems(ConversationMessageListViewModel.getParticipantNames(getHostActivity(), participants),
        (dialog, which) -> onRecipientSelected(participants, dialog, which)).create().show();
  }

  private void showPurgeWarning() {
    // The header is always refreshed, but the warning is added only when messages have been
    // purged, with the purge interval filled into the text.
    adapter.setHeader(viewModel.getHeader(getHostActivity()));
    if (viewModel.hasPurgedMessages()) {
      adapter.setWarning(getString(R.string.message_purged_message_warning_text, viewModel.getPurgeInterval()));
    }

  }

  @Override
  public void showLoadingBar() {
    // Only paging for older messages shows this bar; the first load uses the progress message
    // instead.
    if (viewModel.isLoadingMore()) {
      binding.loadingMoreView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onMessageSent(DsApiConversationMessage message) {
    // Index 0 is the newest slot, and the scroll runs 300 ms later through the list's handler
    // rather than immediately.
    adapter.insertMessage(0, message);
    binding.messageList.postDelayed(this::scrollToLatestMessage, 300);
  }

  @Override
  public void onConversationLoaded(DsApiConversation conversation, boolean showWarning) {
    // Clears the loading message shown by onCreateView.
    showMessage(null, false);
    adapter.setConversation(conversation.messages, conversation.participants);
    messageBarFragment.clearText();
    final List<DsApiConversationParticipant> participants = viewModel.getRecipients();
    binding.participantsText.setText(ConversationMessageListViewModel.formatParticipants(getHostActivity(), participants));
    // The participants line is hidden when the recipient list is empty.
    binding.participantsText.setVisibility(participants.size() > 0 ? View.VISIBLE : View.GONE);
    // A read-only conversation disables both sending and search in the message bar.
    if (viewModel.isReadOnly()) {
      messageBarFragment.setSendEnabled(false);
      messageBarFragment.setSearchEnabled(false);
    } else {
      messageBarFragment.setSendEnabled(true);
      messageBarFragment.setSearchEnabled(true);
    }
    if (showWarning) {
      showPurgeWarning();
    }
    // The jump to the unread position is posted 500 ms later, after the adapter has been filled.
    binding.messageList.postDelayed(this::scrollToUnreadPosition, 500);
  }

  @Override
  public void onEmptyEvent() {

  }

  @Override
  public void onPostClicked(View view, int position) {
    // Only items that carry a post open the full post screen.
    if (adapter.getItem(position).post != null) {
      ActivityNavigator.start(getHostActivity(), ActivityNavigator.ActivityTarget.ViewPostFull,
          BundleBuilder.create().putString("com.garlevio.android.voicestorm.PostId", adapter.getItem(position).post.postId).build());
    }
  }

  @Override
  public void attachPost(DsApiPost post) {
    // A null post detaches any attached post by clearing the view model's post id.
    viewModel.setPostId(post != null ? post.postId : null);
  }

  @Override
  protected boolean onActivityResultHandled(int requestCode, Intent data) {
    // Any handled result, whatever its request code, runs the queued retry once; the method always
    // reports the result as handled.
    super.onActivityResultHandled(requestCode, data);
    if (pendingRunnable != null) {
      pendingRunnable.run();
      pendingRunnable = null;
    }
    return true;
  }

  @Override
  public void onRequestError(DsApiResponse response, Runnable queueRunnable) {
    // Send is re-enabled so the user can try again, and any loading text is cleared. Text from
    // ErrorMessages is shown only when handleApiErrors returns false.
    messageBarFragment.setSendEnabled(true);
    showMessage(null, false);
    pendingRunnable = queueRunnable;
    if (!handleApiErrors(true, null, null, response.error)) {
      showMessage(ErrorMessages.getErrorMessage(getContext(), null, response.error), false);
    }
  }

  @Override
  public void sendText(@NonNull String draftMessage) {
    // Send stays disabled until onMessageReceived or onRequestError enables it again, which blocks
    // a second send of the same draft.
    messageBarFragment.setSendEnabled(false);
    viewModel.sendMessage(draftMessage);
  }

  @Override
  public void onMessagesLoaded(List<DsApiConversationMessage> newItems, boolean showWarning) {
    // Appends the older page and hides the load-more indicator that showLoadingBar made visible.
    binding.loadingMoreView.setVisibility(View.GONE);
    adapter.addMessages(newItems);
    if (showWarning) {
      showPurgeWarning();
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    CharSequence title = getArguments().getCharSequence("com.garlevio.android.voicestorm.Title");
    String conversationId = getArguments().getString("com.garlevio.android.voicestorm.ConversationId");
    // The cast matches the Long[] stored by the activity's launch helper.
    Long[] recipientsUserIds = (Long[]) getArguments().getSerializable("com.garlevio.android.voicestorm.RecipientsUserId");
    DsApiEnums.ConversationTypeEnum conversationType = HelperFragment.parseEnum(DsApiEnums.ConversationTypeEnum.class, getArguments().getString
        ("com.garlevio.android.voicestorm.ConversationType"));
    getHostActivity().setTitle(title);
    // The view model is scoped to this fragment and survives configuration changes, while the
    // setters below run again on each onCreate.
    viewModel = ViewModelProviders.of(this).get(ConversationMessageListViewModel.class);
    viewModel.setConversationType(conversationType);
    viewModel.setConversationId(conversationId);
    viewModel.setRecipientUserIds(recipientsUserIds);
    viewModel.setPostId(getArguments().getString("com.garlevio.android.voicestorm.PostId"));
  }

  @Override
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_conversation_message_detail, container, false);
    // Pull-to-refresh is disabled for this screen.
    swipeRefreshLayout.setEnabled(false);
    setContentView(binding.getRoot());
    binding.setHandler(this);
    // The message bar is reused by tag after recreation so that a second one is not added; its
    // listener is set again in both cases.
    messageBarFragment = (MessageBarFragment) getFragmentManager().findFragmentByTag(MessageBarFragment.TAG);
    if (messageBarFragment == null) {
      messageBarFragment = MessageBarFragment.newInstance(viewModel.getPostId());
      getFragmentManager().beginTransaction().add(R.id.message_bar_container, messageBarFragment, MessageBarFragment.TAG).commit();
    }
    messageBarFragment.setListener(this);
    LinearLayoutManager manager = new LinearLayoutManager(getContext());
    manager.setOrientation(RecyclerView.VERTICAL);
    // Reverse layout with stack-from-end keeps item 0 at the bottom and older messages above it,
    // matching insertMessage(0, ...) for new messages.
    manager.setReverseLayout(true);
    manager.setStackFromEnd(true);
    binding.messageList.setLayoutManager(manager);
    binding.messageList.setItemAnimator(ViewUtils.createItemAnimator());
    binding.messageList.setNestedScrollingEnabled(true);
    binding.messageList.setHasFixedSize(true);
    adapter = new ConversationMessageAdapter(viewModel, this);
    binding.messageList.setAdapter(adapter);
    adapter.setLoadCallbacks(this);
    viewModel.setListener(this);
    // The attach-post control is shown only when the view model allows attaching a post.
    messageBarFragment.postVisibility.set(!viewModel.canAttachPost() ? View.GONE : View.VISIBLE);
    getHostActivity().getToolbar().setOnClickListener(this::onRecipientsClicked);
    // startLoading tells whether a load actually began; only then is the progress text shown.
    boolean loading = viewModel.startLoading();
    showMessage(loading ? getString(R.string.progress_bar_loading) : null, loading);
    return getRootView();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Detaching the listener stops late view model callbacks from touching the released binding
    // and adapter.
    viewModel.setListener(null);
  }

  @Override
  public boolean canLoadMore() {
    // Read-only conversations neither page older messages nor allow sending.
    return !viewModel.isReadOnly();
  }

  @Override
  public boolean canSend() {
    return !viewModel.isReadOnly();
  }

  @Override
  public void onMessageReceived(DsApiConversationMessage message) {
    // A received message re-enables send, clears the draft and places the message at the bottom of
    // the list.
    messageBarFragment.setSendEnabled(true);
    messageBarFragment.clearText();
    adapter.insertMessage(0, message);
    binding.messageList.postDelayed(this::scrollToLatestMessageOnReceive, 300);
  }

}
