package com.garlevio.android.voicestorm;

import com.garlevio.dsapi.v1.type.DsApiPost;

import api.SessionManager;

/**
 * Which posts skip the community's sharing settings.
 */
public final class PostSharePolicy {
    private PostSharePolicy() {
    }

    /** The member's own post: they may always pass it on (by e-mail or the device's share sheet). */
    public static boolean isAlwaysShareable(DsApiPost post) {
        return post != null && post.creatorInfo != null
                && post.creatorInfo.userId == SessionManager.getInstance().getUserId();
    }
}
