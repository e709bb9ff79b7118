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

    /** The community's key (a channel type's name) of the network a post's provider names. */
    public static String getProviderKey(String provider) {
        if (provider == null) {
            return com.garlevio.dsapi.v1.type.DsApiEnums.ChannelTypeEnum.None.name();
        }
        for (com.garlevio.dsapi.v1.type.DsApiEnums.ChannelTypeEnum type : com.garlevio.dsapi.v1.type.DsApiEnums.ChannelTypeEnum.values()) {
            if (type.name().equalsIgnoreCase(provider)) {
                return type.name();
            }
        }
        return provider;
    }

    /** The reactions (like, comment, share) the post's own network allows on it; none for other posts. */
    public static java.util.List<com.garlevio.dsapi.v1.type.DsApiProviderReaction> getReactions(android.content.Context context, DsApiPost post) {
        if (post != null && post.shareCommentRules != null) {
            for (com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules rule : post.shareCommentRules) {
                if (rule.provider != null && rule.provider.equalsIgnoreCase(post.provider) && rule.reactions != null) {
                    return rule.reactions;
                }
            }
        }
        return java.util.Collections.emptyList();
    }

    /** The texts suggested for sharing the post (its list, else its one text); null for none. */
    public static java.util.List<String> getSuggestedShareTexts(DsApiPost post) {
        if (post.suggestedShareTextList != null && !post.suggestedShareTextList.isEmpty()) {
            return post.suggestedShareTextList;
        }
        return post.suggestedShareText != null ? java.util.Collections.singletonList(post.suggestedShareText) : null;
    }

    /** The post comes from a social network (a channel other than the community's own). */
    public static boolean isSocialProvider(String provider) {
        String key = getProviderKey(provider);
        for (com.garlevio.dsapi.v1.type.DsApiEnums.ChannelTypeEnum type : com.garlevio.dsapi.v1.type.DsApiEnums.ChannelTypeEnum.values()) {
            if (type != com.garlevio.dsapi.v1.type.DsApiEnums.ChannelTypeEnum.None && type.name().equals(key)) {
                return true;
            }
        }
        return false;
    }

    /** The post may be shared, and by this member. */
    public static boolean isShareable(DsApiPost post) {
        return post != null && post.sharable && post.userShareable;
    }

    /** Someone has shared the post. */
    public static boolean hasShares(DsApiPost post) {
        return post != null && post.statistics != null && post.statistics.shareCount > 0;
    }

    /** The post's gallery has more than one image. */
    public static boolean hasImageGallery(DsApiPost post) {
        return post != null && post.imageGallery != null && post.imageGallery.size() > 1;
    }

    /**
     * The share check box of the discussion header: shown when asked, or when the community has no
     * share bar (its enhanced sharing flow) to take its place.
     */
    public static int getShareCheckVisibility(DsApiPost post, boolean forceShow) {
        boolean shareBar = api.AppSession.getInstance().getSettings() != null
                && api.AppSession.getInstance().getSettings().enhancedSharingFlow;
        return forceShow || !shareBar ? android.view.View.VISIBLE : android.view.View.GONE;
    }

    /** The share-for-points banner: shown until the member has shared the post, or when asked. */
    public static int getSharePointsVisibility(DsApiPost post, boolean forceShow) {
        return forceShow || !post.isSharedByUser ? android.view.View.VISIBLE : android.view.View.GONE;
    }

    /** How often the member shared the post; hidden when never. */
    public static void bindUserShareCount(android.content.Context context, android.widget.TextView view, DsApiPost post) {
        int count = post.userShareInfo != null ? post.userShareInfo.shareCount : 0;
        if (count > 0) {
            view.setText(context.getResources().getQuantityString(com.swkaleidoscope.R.plurals.post_user_share_count, count, count));
            view.setVisibility(android.view.View.VISIBLE);
        } else {
            view.setVisibility(android.view.View.GONE);
        }
    }

    /** The post's title as plain text; empty for none. */
    public static String getTitleText(DsApiPost post) {
        return post.title == null ? "" : util.StringUtils.formatText(post.title).toString().trim();
    }

    /** The post's description as plain text; empty for none. */
    public static String getBodyText(DsApiPost post) {
        return post.description == null ? "" : util.StringUtils.formatText(post.description).toString().trim();
    }

    /** The post's body as HTML, as the post screen shows it; empty for none. */
    public static String buildContentHtml(DsApiPost post) {
        return post.content == null ? "" : post.content;
    }

    /** The text a post's card leads with: a social post's own text, else the title. */
    public static String getContentText(DsApiPost post) {
        if (isSocialProvider(post.provider)) {
            if (post.content != null && !post.content.isEmpty()) {
                return util.StringUtils.formatText(post.content).toString().trim();
            }
            String body = getBodyText(post);
            if (!body.isEmpty()) {
                return body;
            }
        }
        return getTitleText(post);
    }

    /** The search match ranges that lie within the text, cut to its end. */
    public static java.util.List<com.garlevio.dsapi.v1.type.DsApiMatchRange> adjustMatchRanges(CharSequence text, java.util.List<com.garlevio.dsapi.v1.type.DsApiMatchRange> ranges) {
        java.util.List<com.garlevio.dsapi.v1.type.DsApiMatchRange> adjusted = new java.util.ArrayList<>();
        int length = text == null ? 0 : text.length();
        for (com.garlevio.dsapi.v1.type.DsApiMatchRange range : ranges) {
            if (range.start < 0 || range.start >= length || range.length <= 0) {
                continue;
            }
            adjusted.add(new com.garlevio.dsapi.v1.type.DsApiMatchRange(range.start, Math.min(range.length, length - range.start)));
        }
        return adjusted;
    }

    /** A live stream's banner: live now, or over; null for other posts. */
    public static String getStreamBannerText(android.content.Context context, DsApiPost post) {
        if (!post.isLiveStream) {
            return null;
        }
        return context.getString(post.getLiveStreamState() == com.garlevio.dsapi.v1.type.DsApiEnums.LiveStreamStateEnum.Running
                ? com.swkaleidoscope.R.string.post_stream_banner_live : com.swkaleidoscope.R.string.post_stream_banner_ended);
    }

    /** A live stream's badge: LIVE while it runs; null otherwise. */
    public static String getLiveStreamBadgeText(android.content.Context context, DsApiPost post) {
        return post.isLiveStream && post.getLiveStreamState() == com.garlevio.dsapi.v1.type.DsApiEnums.LiveStreamStateEnum.Running
                ? context.getString(com.swkaleidoscope.R.string.post_live_badge) : null;
    }

    /** The live badge's colour. */
    public static int getLiveStreamBadgeColor(android.content.Context context, DsApiPost post) {
        return androidx.core.content.ContextCompat.getColor(context, com.swkaleidoscope.R.color.post_live_badge);
    }

    /** The post comes from Twitter. */
    public static boolean isTweetProvider(String provider) {
        return com.garlevio.dsapi.v1.type.DsApiEnums.ChannelTypeEnum.Twitter.name().equals(getProviderKey(provider));
    }

    /** When the post was published, as shown ("5 minutes ago", "Yesterday", a date); null for none. */
    public static CharSequence getDateText(android.content.Context context, DsApiPost post) {
        return post.publishDate == null ? null : util.DateFormatter.formatPublishDate(context, post.publishDate.getTime());
    }
}
