package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's Sharer (facebook-share is not served): what a finished share
 * returns.
 */
public interface Sharer {
    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
