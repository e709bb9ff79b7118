package com.garlevio.android.voicestorm;

import com.garlevio.dsapi.v1.type.DsApiPost;

import api.SessionManager;

/**
 * What the signed-in member may do with a post (like, comment, share) and what its discussion shows.
 */
public final class PostUtils {
    private PostUtils() {
    }

    /** Liking needs a signed-in member. */
    public static boolean isLikingEnabled() {
        return SessionManager.getInstance().isLoggedIn();
    }

    /** Commenting needs a signed-in member. */
    public static boolean isCommentingEnabled() {
        return SessionManager.getInstance().isLoggedIn();
    }

    /** The signed-in member may write comments. */
    public static boolean canComment() {
        return isCommentingEnabled();
    }

    /** The member may like this post. */
    public static boolean canLike(DsApiPost post) {
        return post != null && post.userLikeable;
    }

    /** The member may comment on this post: its discussion is open to them. */
    public static boolean canComment(DsApiPost post) {
        return post != null && post.internalDiscussionsEnabled && post.userCommentable;
    }

    /** The post's discussion takes comments from the member. */
    public static boolean isCommentingEnabled(DsApiPost post) {
        return isCommentingEnabled() && canComment(post);
    }

    /** The post's likes are shown (it can be liked). */
    public static boolean isLikesEnabled(DsApiPost post) {
        return isLikingEnabled() && canLike(post);
    }

    /** The post's shares are shown (it can be shared). */
    public static boolean isSharesEnabled(DsApiPost post) {
        return post != null && post.userShareable;
    }
}
