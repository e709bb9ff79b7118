package com.garlevio.android.voicestorm.channel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlevio.android.voicestorm.MediaTypes;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiOtherSharingOptionConfig;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules;
import com.garlevio.dsapi.v1.type.DsApiProvider;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import api.AppSession;
import api.SessionManager;

/**
 * Which of the member's channels a post can be shared to, and which of them a share picks by
 * default.
 */
public final class ChannelTaskFragment {
    private ChannelTaskFragment() {
    }

    public static List<DsApiUserChannel> filterByType(@Nullable List<DsApiUserChannel> channels, DsApiEnums.ChannelTypeEnum type) {
        List<DsApiUserChannel> found = new ArrayList<>();
        if (channels != null) {
            for (DsApiUserChannel channel : channels) {
                if (channel.getChannelType() == type) {
                    found.add(channel);
                }
            }
        }
        return found;
    }

    /**
     * A post whose providers are restricted goes only to the networks its share rules name
     * (any other post: everywhere).
     */
    public static boolean supportsProvider(@NonNull DsApiPost post, @NonNull String provider) {
        if (!MediaTypes.hasRestrictedProviders(post)) {
            return true;
        }
        for (DsApiPostShareCommentRules rule : post.shareCommentRules) {
            if (provider.equalsIgnoreCase(rule.provider)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The channel types (type names) the post may be shared to: the community's providers that
     * can share and that the post supports; a reaction goes only to the post's own network.
     */
    public static ArrayList<String> getChannelTypes(@NonNull DsApiPost post, boolean isReaction) {
        ArrayList<String> types = new ArrayList<>();
        for (Map.Entry<String, DsApiProvider> entry : AppSession.getInstance().getProviders().entrySet()) {
            String type = entry.getKey();
            if (entry.getValue().canShare && supportsProvider(post, type)
                    && (!isReaction || type.equalsIgnoreCase(post.provider))) {
                types.add(type);
            }
        }
        return types;
    }

    /**
     * The member's channels the post can go to; with a share type (a channel type's name), only
     * the channels of that type.
     */
    public static List<DsApiUserChannel> getConnectedChannels(@NonNull DsApiPost post, boolean isReaction, @Nullable String shareType) {
        DsApiUser user = SessionManager.getInstance().getCurrentUser();
        List<DsApiUserChannel> channels = user != null && user.channels != null ? user.channels : new ArrayList<>();
        List<String> types = getChannelTypes(post, isReaction);
        List<DsApiUserChannel> connected = new ArrayList<>();
        for (DsApiUserChannel channel : channels) {
            for (String type : types) {
                if (type.equalsIgnoreCase(channel.provider) && (shareType == null || shareType.equalsIgnoreCase(channel.provider))) {
                    connected.add(channel);
                    break;
                }
            }
        }
        return connected;
    }

    /**
     * The channels of the member's last share (their default channels) among the connected
     * ones; with no defaults yet, every connected channel.
     */
    public static List<DsApiUserChannel> getDefaultSelection(List<DsApiUserChannel> connected) {
        DsApiUser user = SessionManager.getInstance().getCurrentUser();
        if (user == null || user.defaultChannelIds == null || user.defaultChannelIds.isEmpty()) {
            return new ArrayList<>(connected);
        }
        List<DsApiUserChannel> selected = new ArrayList<>();
        for (DsApiUserChannel channel : connected) {
            if (user.defaultChannelIds.contains(channel.userChannelId)) {
                selected.add(channel);
            }
        }
        return selected;
    }

    public static List<Long> getChannelIds(List<DsApiUserChannel> channels) {
        List<Long> ids = new ArrayList<>();
        for (DsApiUserChannel channel : channels) {
            ids.add(channel.userChannelId);
        }
        return ids;
    }

    /** The tag (e.g. a hashtag) the community adds to shares on that native channel; null if none. */
    @Nullable
    public static String getChannelTag(@Nullable DsApiPost post, String channelType) {
        for (DsApiOtherSharingOptionConfig option : ChannelFormatter.getOtherSharingOptions(post)) {
            if (channelType.equals(option.channelType)) {
                return option.tag;
            }
        }
        return null;
    }
}
