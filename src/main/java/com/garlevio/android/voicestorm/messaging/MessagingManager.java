package com.garlevio.android.voicestorm.messaging;

import androidx.databinding.ObservableInt;

import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiConversationSummary;
import com.garlevio.dsapi.v1.type.DsApiEnums;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import api.ApiClient;
import api.ResponseUtils;
import com.garlevio.android.voicestorm.ApiTask;

/**
 * The member's messaging state the app keeps while it runs: the count of unread messages, which
 * the Messages tab's badge follows.
 */
public final class MessagingManager {
    private static final MessagingManager instance = new MessagingManager();

    private final ObservableInt unreadCounter = new ObservableInt();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile String managerConversationId;

    private MessagingManager() {
    }

    public static MessagingManager getInstance() {
        return instance;
    }

    public ObservableInt getUnreadCounter() {
        return unreadCounter;
    }

    public int getUnreadCount() {
        return unreadCounter.get();
    }

    /** The member's conversation with the community managers, once the platform has named it. */
    public String getManagerConversationId() {
        return managerConversationId;
    }

    /** Counts the unread messages of the member's conversations again, from the platform. */
    public void refreshUnreadCount() {
        executor.execute(() -> {
            DsApiResponse<List<DsApiConversationSummary>> response = ApiClient.getConversationSummaries();
            if (ResponseUtils.isSuccess(response) && response.result != null) {
                int unread = 0;
                for (DsApiConversationSummary summary : response.result) {
                    unread += summary.unreadMessageCount;
                    if (summary.getConversationType() == DsApiEnums.ConversationTypeEnum.ManagerToMember) {
                        managerConversationId = summary.conversationId;
                    }
                }
                final int count = unread;
                ApiTask.mainThreadHandler.post(() -> unreadCounter.set(count));
            }
        });
    }

    /** Catches up with what arrived while the chat connection was down. */
    public void reconnect() {
        refreshUnreadCount();
    }
}
