/*
 * Keeps one conversation's state across screen recreation. The setters name it by id, or by type
 * and recipients, before startLoading fetches the first page; after that, loadMore pages older
 * messages by offset and sendMessage posts new ones. Every request runs on one background thread
 * in call order, and its result or error is applied on the main thread, where the flags and the
 * newest-first message list change. Listener calls are posted, so a listener removed in the
 * meantime is skipped.
 */
package com.garlevio.android.voicestorm.messaging;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.ComposePreview;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiConversation;
import com.garlevio.dsapi.v1.type.DsApiConversationMessage;
import com.garlevio.dsapi.v1.type.DsApiConversationParticipant;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.swkaleidoscope.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import api.ApiClient;
import api.ResponseUtils;

/**
 * One conversation's messages: the first page when the screen opens (the conversation is found or
 * begun on the platform when only its members are known), further pages of older messages, and
 * the member's new messages. Results reach the listener on the main thread.
 */
public class ConversationMessageListViewModel extends ViewModel {
    private static final int PAGE_SIZE = 20;

    public interface Listener {
        void showLoadingBar();

        void onMessageSent(DsApiConversationMessage message);

        void onConversationLoaded(DsApiConversation conversation, boolean showWarning);

        void onEmptyEvent();

        void onRequestError(DsApiResponse response, Runnable queueRunnable);

        void onMessagesLoaded(List<DsApiConversationMessage> newItems, boolean showWarning);

        boolean canLoadMore();

        void onMessageReceived(DsApiConversationMessage message);
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Listener listener;
    private DsApiEnums.ConversationTypeEnum conversationType;
    private String conversationId;
    private Long[] recipientUserIds;
    private String postId;
    private DsApiConversation conversation;
    private final List<DsApiConversationMessage> messages = new ArrayList<>();
    /**
     * The row the screen should scroll to; it is set to 0, the newest message, whenever the
     * conversation is delivered.
     */
    private Integer scrollTarget;
    /**
     * loading guards the first page and loadingMore guards older pages; both are cleared on
     * success and on any failed request, so a retry can start again.
     */
    private boolean loading;
    private boolean loadingMore;
    /**
     * Set when a page came back short; it stops loadMore and, with purged messages, turns on the
     * warning.
     */
    private boolean allLoaded;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setConversationType(DsApiEnums.ConversationTypeEnum conversationType) {
        this.conversationType = conversationType;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setRecipientUserIds(Long[] recipientUserIds) {
        this.recipientUserIds = recipientUserIds;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostId() {
        return postId;
    }

    public Integer getScrollTarget() {
        return scrollTarget;
    }

    public void setScrollTarget(Integer scrollTarget) {
        this.scrollTarget = scrollTarget;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public boolean isReadOnly() {
        return conversation != null && conversation.readOnly;
    }

    public boolean canAttachPost() {
        return !isReadOnly();
    }

    public boolean hasPurgedMessages() {
        return conversation != null && conversation.purgedMessages;
    }

    public int getPurgeInterval() {
        return conversation != null ? conversation.purgeIntervalDays : 0;
    }

    /** The others in the conversation (none until it is loaded). */
    public List<DsApiConversationParticipant> getRecipients() {
        return conversation != null && conversation.participants != null ? conversation.participants
                : Collections.emptyList();
    }

    /** The line above the conversation's oldest message. */
    public CharSequence getHeader(Context context) {
        return context.getString(R.string.message_conversation_header, formatParticipants(context, getRecipients()));
    }

    /** The participant who sent the message, or null for the member's own. */
    public DsApiConversationParticipant getSender(DsApiConversationMessage message) {
        for (DsApiConversationParticipant participant : getRecipients()) {
            if (participant.userId == message.senderId) {
                return participant;
            }
        }
        return null;
    }

    public static CharSequence formatParticipants(Context context, List<DsApiConversationParticipant> participants) {
        return ConversationViewModel.formatParticipants(context, new ComposePreview(), participants).build();
    }

    public static CharSequence[] getParticipantNames(Context context, List<DsApiConversationParticipant> participants) {
        CharSequence[] names = new CharSequence[participants.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = participants.get(i).displayName;
        }
        return names;
    }

    /**
     * Loads the conversation's first page, or hands over the one already loaded (the screen was
     * made again). Answers whether a load began.
     */
    public boolean startLoading() {
        // The conversation outlives the screen, so a recreated screen gets it at once, still
        // through the main-thread post.
        if (conversation != null) {
            scrollTarget = 0;
            DsApiConversation loaded = conversation;
            deliver(l -> l.onConversationLoaded(loaded, loaded.purgedMessages && allLoaded));
            return false;
        }
        // A second call while the first page is in flight reports a load as begun without asking
        // twice.
        if (loading) {
            return true;
        }
        loading = true;
        // With an id, the conversation is read from offset 0; without one, the platform finds or
        // begins it from the type and the recipients, whose array is passed as a list or null.
        fetch(() -> conversationId != null ? ApiClient.getConversation(conversationId, 0, PAGE_SIZE)
                : ApiClient.openConversation(conversationType, recipientUserIds == null ? null : Arrays.asList(recipientUserIds), PAGE_SIZE),
                result -> {
                    loading = false;
                    conversation = result;
                    // Keeping the returned id lets later pages, sends and markRead address a
                    // conversation that was opened only by its recipients.
                    conversationId = result.conversationId;
                    messages.clear();
                    if (result.messages != null) {
                        messages.addAll(result.messages);
                    }
                    // The conversation now holds this same list, so later pages and sent messages
                    // show up in it too.
                    result.messages = messages;
                    // For example, 12 messages set allLoaded and no further page is asked for;
                    // exactly 20 leave it false, so the next page may come back empty.
                    allLoaded = messages.size() < PAGE_SIZE;
                    scrollTarget = 0;
                    markRead();
                    deliver(l -> l.onConversationLoaded(result, result.purgedMessages && allLoaded));
                }, this::startLoading);
        return true;
    }

    /** The next page of older messages, when there may be one and the screen allows it. */
    public void loadMore() {
        // Skipped before the first page, while a page is in flight, after a short page, without a
        // listener, or when the listener refuses.
        if (conversation == null || loadingMore || allLoaded || listener == null || !listener.canLoadMore()) {
            return;
        }
        loadingMore = true;
        listener.showLoadingBar();
        // The offset is the number of messages held, such as 20 after one full page, and it is
        // fixed before the request runs.
        int offset = messages.size();
        fetch(() -> ApiClient.getConversation(conversationId, offset, PAGE_SIZE), result -> {
            loadingMore = false;
            List<DsApiConversationMessage> page = result.messages != null ? result.messages : Collections.emptyList();
            messages.addAll(page);
            allLoaded = page.size() < PAGE_SIZE;
            deliver(l -> l.onMessagesLoaded(page, conversation.purgedMessages && allLoaded));
            // An empty page, which follows a full previous one, also raises onEmptyEvent after the
            // page itself is delivered.
            if (page.isEmpty()) {
                deliver(Listener::onEmptyEvent);
            }
        }, this::loadMore);
    }

    /** Sends the text, with the attached post if there is one. */
    public void sendMessage(String text) {
        // The post is read now, so the request carries what was attached when send was pressed. It
        // is cleared only after success, so a retried send still carries it.
        String attached = postId;
        fetch(() -> ApiClient.postConversationMessage(conversationId, text, attached), message -> {
            postId = null;
            messages.add(0, message);
            deliver(l -> l.onMessageReceived(message));
        }, () -> sendMessage(text));
    }

    private void markRead() {
        String id = conversationId;
        // Queued behind any earlier requests on the same thread; the unread count is refreshed
        // only if the platform accepted the call, and a failure is not reported.
        executor.execute(() -> {
            if (ResponseUtils.isSuccess(ApiClient.markConversationRead(id))) {
                MessagingManager.getInstance().refreshUnreadCount();
            }
        });
    }

    private interface Delivery {
        void to(Listener listener);
    }

    private interface Result<T> {
        void accept(T result);
    }

    /**
     * The listener is checked when the post runs on the main thread, not when it is queued.
     */
    private void deliver(Delivery delivery) {
        ApiTask.mainThreadHandler.post(() -> {
            if (listener != null) {
                delivery.to(listener);
            }
        });
    }

    /**
     * A single-thread executor runs one request at a time in order. Both branches then run on the
     * main thread, so the fields above are changed on one thread.
     */
    private <T> void fetch(Supplier<DsApiResponse<T>> call, Result<T> onSuccess, Runnable retry) {
        executor.execute(() -> {
            DsApiResponse<T> response = call.get();
            ApiTask.mainThreadHandler.post(() -> {
                if (ResponseUtils.isSuccess(response)) {
                    onSuccess.accept(response.result);
                } else {
                    loading = false;
                    loadingMore = false;
                    if (listener != null) {
                        // The retry repeats the whole call, for example startLoading again, after
                        // the flags above were reset.
                        listener.onRequestError(response, retry);
                    }
                }
            });
        });
    }

    @Override
    protected void onCleared() {
        // Requests already queued still run after shutdown, but the executor refuses new ones.
        executor.shutdown();
    }
}
