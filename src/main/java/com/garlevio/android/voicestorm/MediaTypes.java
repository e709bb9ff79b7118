package com.garlevio.android.voicestorm;

import com.garlevio.dsapi.v1.type.DsApiPost;

/**
 * What kind of media a post carries, as far as sharing cares.
 */
public final class MediaTypes {
    private MediaTypes() {
    }

    /**
     * A post from a social network may be shared only to the networks its share rules name.
     */
    public static boolean hasRestrictedProviders(DsApiPost post) {
        return post.isSocialPost && post.shareCommentRules != null && !post.shareCommentRules.isEmpty();
    }
}
