package com.garlevio.android.voicestorm.channel;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.garlevio.android.voicestorm.PostUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiOtherSharingOptionConfig;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.swkaleidoscope.R;

import java.util.ArrayList;
import java.util.List;

import api.AppSession;
import api.SessionManager;

/**
 * How a social channel's posts are laid out, the community's other sharing channels, and the
 * member's channels as the share screens show them: which network a provider names, its icon,
 * a channel list as ids and back.
 */
public final class ChannelFormatter {
    private ChannelFormatter() {
    }

    /**
     * Whether a post from the provider shows its text in the primary title. Facebook and LinkedIn
     * posts with links show the text in the alternative title, under the link's title.
     */
    public static boolean usesPrimaryTitle(String provider) {
        String type = PostUtils.getProviderKey(provider);
        return !DsApiEnums.ChannelTypeEnum.Facebook.name().equals(type)
                && !DsApiEnums.ChannelTypeEnum.LinkedIn.name().equals(type);
    }

    /** The community's enabled sharing channels besides the social networks. */
    public static List<DsApiOtherSharingOptionConfig> getOtherSharingOptions(@Nullable DsApiPost post) {
        List<DsApiOtherSharingOptionConfig> options = new ArrayList<>();
        List<DsApiOtherSharingOptionConfig> all = AppSession.getInstance().getOtherSharingOptions();
        if (all != null) {
            for (DsApiOtherSharingOptionConfig option : all) {
                if (option.isEnabled) {
                    options.add(option);
                }
            }
        }
        return options;
    }

    private static boolean is(@Nullable String provider, DsApiEnums.ChannelTypeEnum type) {
        return provider != null && provider.equalsIgnoreCase(type.name());
    }

    public static boolean isTwitter(@Nullable String provider) {
        return is(provider, DsApiEnums.ChannelTypeEnum.Twitter);
    }

    public static boolean isFacebookPage(@Nullable String provider) {
        return is(provider, DsApiEnums.ChannelTypeEnum.FacebookPage);
    }

    /** A Facebook account or page. */
    public static boolean isFacebook(@Nullable String provider) {
        return is(provider, DsApiEnums.ChannelTypeEnum.Facebook) || isFacebookPage(provider);
    }

    /** A network shared to through its own app or web page (the *Native types), not the platform. */
    public static boolean isExternalProvider(@Nullable String provider) {
        return is(provider, DsApiEnums.ChannelTypeEnum.FacebookNative) || is(provider, DsApiEnums.ChannelTypeEnum.TwitterNative)
                || is(provider, DsApiEnums.ChannelTypeEnum.LinkedInNative) || is(provider, DsApiEnums.ChannelTypeEnum.XingNative);
    }

    public static boolean isLinkedIn(@Nullable String provider) {
        return is(provider, DsApiEnums.ChannelTypeEnum.LinkedIn);
    }

    /** The network's icon, 0 for a type without one. */
    @DrawableRes
    public static int getIconResource(@Nullable String channelType) {
        if (channelType == null) {
            return 0;
        }
        String type = channelType.toLowerCase();
        if (type.startsWith("twitter")) {
            return R.drawable.channel_twitter;
        } else if (type.startsWith("linkedin")) {
            return R.drawable.channel_linkedin;
        } else if (type.startsWith("facebook")) {
            return R.drawable.channel_facebook;
        } else if (type.startsWith("xing")) {
            return R.drawable.channel_xing;
        }
        return 0;
    }

    /**
     * Adds the network's icon (24dp high small, else 32dp, with marginDp before it) to the container;
     * null, and nothing added, for a type without an icon.
     */
    @Nullable
    public static ImageView addChannelIcon(Context context, ViewGroup container, @Nullable String channelType, boolean small, float marginDp) {
        int icon = getIconResource(channelType);
        if (icon == 0) {
            return null;
        }
        int size = dp(context, small ? 24 : 32);
        ImageView view = new ImageView(context);
        view.setImageResource(icon);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size);
        params.setMarginStart(dp(context, marginDp));
        container.addView(view, params);
        return view;
    }

    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** For the log: each channel as id:provider:name. */
    public static String describe(@Nullable List<DsApiUserChannel> channels) {
        if (channels == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder("[");
        for (DsApiUserChannel channel : channels) {
            if (text.length() > 1) {
                text.append(", ");
            }
            text.append(channel.userChannelId).append(':').append(channel.provider).append(':').append(channel.displayName);
        }
        return text.append(']').toString();
    }

    /** The channels' names, comma separated. */
    public static String format(@Nullable List<DsApiUserChannel> channels) {
        if (channels == null) {
            return "";
        }
        List<String> names = new ArrayList<>();
        for (DsApiUserChannel channel : channels) {
            names.add(channel.displayName);
        }
        return android.text.TextUtils.join(", ", names);
    }

    public static long[] toIdArray(List<DsApiUserChannel> channels) {
        long[] ids = new long[channels.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = channels.get(i).userChannelId;
        }
        return ids;
    }

    /** The member's channels with these ids, in the ids' order; none for null. */
    public static List<DsApiUserChannel> fromIds(@Nullable long[] ids) {
        List<DsApiUserChannel> channels = new ArrayList<>();
        DsApiUser user = SessionManager.getInstance().getCurrentUser();
        if (ids == null || user == null || user.channels == null) {
            return channels;
        }
        for (long id : ids) {
            for (DsApiUserChannel channel : user.channels) {
                if (channel.userChannelId == id) {
                    channels.add(channel);
                }
            }
        }
        return channels;
    }
}
