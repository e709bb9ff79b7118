/*
 * Caches the regular and archived summary lists in two fields, where null means not yet loaded, so
 * a load either replays the cached list or fetches it. Each request runs on one background thread
 * in call order. A success is applied on the main thread, where the caches change, while a failure
 * reaches onError with a runnable that repeats the call. Archiving and unarchiving drop both
 * caches, and marking a conversation read patches its cached summary in place.
 */
package com.garlevio.android.voicestorm.messaging;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.ComposePreview;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiConversationParticipant;
import com.garlevio.dsapi.v1.type.DsApiConversationSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import api.ApiClient;
import api.ResponseUtils;

/**
 * The member's conversation summaries for the Messages tab: the regular and the archived list,
 * loaded from the platform and kept until invalidated, searched by participant name, archived,
 * unarchived and marked read. Results reach the listener on the main thread.
 */
public class ConversationViewModel extends ViewModel {
    public interface Listener {
        void onConversationsLoaded(List<DsApiConversationSummary> summaries);

        void onArchivedConversationsLoaded(List<DsApiConversationSummary> summaries);

        void onMoreConversationsLoaded(List<DsApiConversationSummary> summaries, int offset);

        void onMoreArchivedConversationsLoaded(List<DsApiConversationSummary> summaries, int offset);

        void onArchiveStateChanged(boolean archivedList, int position, DsApiConversationSummary summary);

        void onSearchResults(List<DsApiConversationSummary> summaries, String terms);

        void onSummaryUpdated(int position, DsApiConversationSummary newSummary);

        void onConversationsChanged();

        void onConversationChanged(int position, DsApiConversationSummary conversation);

        void onConversationAdded(int position, DsApiConversationSummary conversation);

        void onError(DsApiResponse response, Runnable retryAction);
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Listener listener;
    /**
     * Null until fetched, and again after invalidate; otherwise it holds the platform's whole
     * list.
     */
    private List<DsApiConversationSummary> conversations;
    private List<DsApiConversationSummary> archivedConversations;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Drops the cached lists: the next load fetches them again. */
    public void invalidate() {
        conversations = null;
        archivedConversations = null;
    }

    /** The tab came on screen: the unread count follows what the member sees. */
    public void onShown() {
        MessagingManager.getInstance().refreshUnreadCount();
    }

    /**
     * A cached list is still delivered through the main-thread post, so the listener is never
     * called back during this call.
     */
    public void loadConversations() {
        if (conversations != null) {
            deliver(l -> l.onConversationsLoaded(conversations));
            return;
        }
        fetch(ApiClient::getConversationSummaries, result -> {
            conversations = result;
            deliver(l -> l.onConversationsLoaded(result));
        }, this::loadConversations);
    }

    public void loadArchivedConversations() {
        if (archivedConversations != null) {
            deliver(l -> l.onArchivedConversationsLoaded(archivedConversations));
            return;
        }
        fetch(ApiClient::getArchivedConversationSummaries, result -> {
            archivedConversations = result;
            deliver(l -> l.onArchivedConversationsLoaded(result));
        }, this::loadArchivedConversations);
    }

    /**
     * The platform answers a member's whole list at once: there is a further page only while the
     * list has not been loaded. Answers whether a load was started.
     */
    public boolean loadMoreConversations() {
        // Once the list is loaded there is nothing more, so this returns false; otherwise the full
        // list is fetched and reported as a page starting at offset 0.
        if (conversations != null) {
            return false;
        }
        fetch(ApiClient::getConversationSummaries, result -> {
            conversations = result;
            deliver(l -> l.onMoreConversationsLoaded(result, 0));
        }, this::loadMoreConversations);
        return true;
    }

    public boolean loadMoreArchivedConversations() {
        if (archivedConversations != null) {
            return false;
        }
        fetch(ApiClient::getArchivedConversationSummaries, result -> {
            archivedConversations = result;
            deliver(l -> l.onMoreArchivedConversationsLoaded(result, 0));
        }, this::loadMoreArchivedConversations);
        return true;
    }

    /** Searches the regular or the archived conversations by the names of their participants. */
    public void search(boolean archived, String terms) {
        // Always fetches a fresh list instead of searching the cache, and leaves the cache
        // unchanged.
        fetch(archived ? ApiClient::getArchivedConversationSummaries : ApiClient::getConversationSummaries, result -> {
            // Matching is a case-insensitive substring test in the default locale; for example,
            // terms "AB" match any display name containing "ab" in any case.
            String needle = terms.toLowerCase(Locale.getDefault());
            List<DsApiConversationSummary> found = new ArrayList<>();
            for (DsApiConversationSummary summary : result) {
                if (summary.participants == null) {
                    continue;
                }
                for (DsApiConversationParticipant participant : summary.participants) {
                    if (participant.displayName != null && participant.displayName.toLowerCase(Locale.getDefault()).contains(needle)) {
                        found.add(summary);
                        // Stops at the first matching participant, so each summary is listed once.
                        break;
                    }
                }
            }
            deliver(l -> l.onSearchResults(found, terms));
        }, () -> search(archived, terms));
    }

    public void archiveConversation(String conversationId, int position) {
        changeArchiveState(conversationId, position, true);
    }

    public void unarchiveConversation(String conversationId, int position) {
        changeArchiveState(conversationId, position, false);
    }

    private void changeArchiveState(String conversationId, int position, boolean archived) {
        fetch(() -> ApiClient.archiveConversation(conversationId, archived), ok -> {
            // Archiving moves a conversation out of the regular list and unarchiving moves it out
            // of the archived one, so the summary is looked up in the list it leaves; it is null
            // when that list was not cached.
            List<DsApiConversationSummary> from = archived ? conversations : archivedConversations;
            DsApiConversationSummary summary = find(from, conversationId);
            // The lookup must come first, since invalidate clears both lists; the next loads then
            // fetch both again.
            invalidate();
            deliver(l -> l.onArchiveStateChanged(archived, position, summary));
        }, () -> changeArchiveState(conversationId, position, archived));
    }

    public void markAsRead(String conversationId, int position) {
        fetch(() -> ApiClient.markConversationRead(conversationId), ok -> {
            // The regular list is searched first, then the archived one; a conversation in neither
            // is only marked read on the platform.
            DsApiConversationSummary summary = find(conversations, conversationId);
            if (summary == null) {
                summary = find(archivedConversations, conversationId);
            }
            if (summary != null) {
                // The cached summary object is changed in place, so a replayed cache also shows it
                // as read.
                summary.unreadMessageCount = 0;
                DsApiConversationSummary updated = summary;
                deliver(l -> l.onSummaryUpdated(position, updated));
            }
            // The unread count is refreshed whether or not a cached summary was found.
            MessagingManager.getInstance().refreshUnreadCount();
        }, () -> markAsRead(conversationId, position));
    }

    /**
     * The position of the conversation that the launch intent names (a tapped message push), or
     * null when it names none or the conversation is not in the regular list. Answered once.
     */
    public Integer getPendingConversationPosition(Intent intent) {
        String conversationId = intent.getStringExtra("com.garlevio.android.voicestorm.ConversationId");
        // Without a loaded regular list, the extra stays on the intent, so a later call after
        // loading can still answer.
        if (TextUtils.isEmpty(conversationId) || conversations == null) {
            return null;
        }
        // Removing the extra before the search makes the answer one-time, even when the
        // conversation is not in the list.
        intent.removeExtra("com.garlevio.android.voicestorm.ConversationId");
        for (int i = 0; i < conversations.size(); i++) {
            if (conversationId.equals(conversations.get(i).conversationId)) {
                return i;
            }
        }
        return null;
    }

    /** The participants' names, comma separated, appended to the preview. */
    public static ComposePreview formatParticipants(Context context, ComposePreview preview,
                                                    List<DsApiConversationParticipant> participants) {
        // A null list adds nothing; for names A, B and C, the preview gains "A, B, C".
        if (participants != null) {
            for (int i = 0; i < participants.size(); i++) {
                if (i > 0) {
                    preview.append(", ");
                }
                preview.append(participants.get(i).displayName);
            }
        }
        return preview;
    }

    /**
     * A null list, meaning not cached, finds nothing.
     */
    private static DsApiConversationSummary find(List<DsApiConversationSummary> list, String conversationId) {
        if (list != null) {
            for (DsApiConversationSummary summary : list) {
                if (conversationId.equals(summary.conversationId)) {
                    return summary;
                }
            }
        }
        return null;
    }

    private interface Delivery {
        void to(Listener listener);
    }

    private interface Result<T> {
        void accept(T result);
    }

    /**
     * The listener is read when the post runs on the main thread, so a listener cleared in the
     * meantime gets nothing.
     */
    private void deliver(Delivery delivery) {
        ApiTask.mainThreadHandler.post(() -> {
            if (listener != null) {
                delivery.to(listener);
            }
        });
    }

    /**
     * A success is posted with no listener check, so the caches are updated even without a
     * listener; errors go through deliver and are dropped when no listener is set.
     */
    private <T> void fetch(Supplier<DsApiResponse<T>> call, Result<T> onSuccess, Runnable retry) {
        executor.execute(() -> {
            DsApiResponse<T> response = call.get();
            if (ResponseUtils.isSuccess(response)) {
                ApiTask.mainThreadHandler.post(() -> onSuccess.accept(response.result));
            } else {
                deliver(l -> l.onError(response, retry));
            }
        });
    }

    @Override
    protected void onCleared() {
        // Requests already queued still run after shutdown, but the executor refuses new ones.
        executor.shutdown();
    }
}
