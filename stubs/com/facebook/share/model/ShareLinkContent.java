/*
 * Keeps only the link and its hashtag; the SDK's ShareLinkContent also carries a quote and the
 * other share fields.
 */
package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's ShareLinkContent (facebook-share is not served): a link to
 * share, with an optional hashtag.
 */
public final class ShareLinkContent {
    private final Uri contentUrl;
    private final ShareHashtag shareHashtag;

    private ShareLinkContent(Builder builder) {
        this.contentUrl = builder.contentUrl;
        this.shareHashtag = builder.shareHashtag;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public ShareHashtag getShareHashtag() {
        return shareHashtag;
    }

    public static final class Builder {
        private Uri contentUrl;
        private ShareHashtag shareHashtag;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
