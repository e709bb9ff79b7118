package com.garlevio.android.voicestorm.messaging;

import androidx.lifecycle.ViewModel;

import api.AppSession;

/**
 * The new-message screen's state, shared by its fragments through the activity: the post the
 * member is sending (when the screen was opened from a post).
 */
public class BundleBuilder extends ViewModel {
    private String postId;

    /** Whether members may message each other, or only the community managers. */
    public static boolean isMemberMessagingEnabled() {
        return AppSession.getInstance().getSettings().enableMemberToMemberMessages;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    /**
     * The member's conversation with the community managers, when it is known; without it the
     * conversation screen finds (or begins) it by its type.
     */
    public String getManagerConversationId() {
        return MessagingManager.getInstance().getManagerConversationId();
    }
}
