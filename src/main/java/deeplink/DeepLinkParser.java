/*
 * Turns an incoming Uri into a DeepLink, or null when the address is not one of the app's links.
 * parse first reduces both link forms to one list of path segments, then picks the target screen
 * from the first segment and adds the extras that screen reads. Last it reads the s, u and e query
 * values, and number turns a missing or non-numeric id into 0.
 */
package deeplink;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.garlevio.android.voicestorm.BuildConfig;
import com.garlevio.android.voicestorm.activity.ActivityNavigator.ActivityTarget;
import com.garlevio.android.voicestorm.shares.ShareSection;

import java.util.List;

/**
 * Reads the app's links: https://{APP_LINK_HOST}/{path} or {APP_SCHEME}://{path}, with the path
 * one of login, home, feed, notifications, messages, posts/{id} (action=like|comment|share),
 * newsletters/{id}, shares; the query may name the community (s), the member (u) and the
 * tracked event (e).
 */
public final class DeepLinkParser {
    /**
     * Prefix of the extra keys the target screens read, as in PACKAGE + "PostId".
     */
    private static final String PACKAGE = "com.garlevio.android.voicestorm.";

    private DeepLinkParser() {
    }

    /** The link, or null when the address is not one of the app's links. */
    @Nullable
    public static DeepLink parse(@Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        List<String> path;
        // The custom scheme is compared without regard to case.
        if (BuildConfig.APP_SCHEME.equalsIgnoreCase(uri.getScheme())) {
            // appacme://posts/1001: the host is the first part of the path
            path = new java.util.ArrayList<>();
            // A link with an empty host yields only its path segments.
            if (!TextUtils.isEmpty(uri.getHost())) {
                path.add(uri.getHost());
            }
            path.addAll(uri.getPathSegments());
        } else if (("https".equalsIgnoreCase(uri.getScheme()) || "http".equalsIgnoreCase(uri.getScheme()))
                && BuildConfig.APP_LINK_HOST.equalsIgnoreCase(uri.getHost())) {
            // Either http or https is accepted, but the host must equal APP_LINK_HOST ignoring
            // case, so other hosts such as subdomains fall through to null.
            path = uri.getPathSegments();
        } else {
            return null;
        }
        if (path.isEmpty()) {
            return null;
        }
        Bundle extras = new Bundle();
        ActivityTarget target;
        // Lower-casing in Locale.ROOT keeps the match independent of the device language.
        switch (path.get(0).toLowerCase(java.util.Locale.ROOT)) {
            case "login":
                target = ActivityTarget.Login;
                break;
            case "home":
                target = ActivityTarget.Home;
                break;
            case "feed":
                target = ActivityTarget.Feed;
                break;
            case "notifications":
                target = ActivityTarget.Notifications;
                break;
            case "messages":
                target = ActivityTarget.Messaging;
                break;
            case "shares":
                target = ActivityTarget.MyShares;
                extras.putString(PACKAGE + "ShareScheduleType", ShareSection.SHARED.name());
                break;
            case "posts":
                // A posts link without an id segment, such as /posts, yields null.
                if (path.size() < 2) {
                    return null;
                }
                target = ActivityTarget.ViewPostFull;
                // The id is kept as the raw segment string, for example "1001", without a numeric
                // check.
                extras.putString(PACKAGE + "PostId", path.get(1));
                String action = uri.getQueryParameter("action");
                // The action is matched ignoring case, and a missing or unknown action adds no
                // flag.
                if ("like".equalsIgnoreCase(action)) {
                    extras.putBoolean(PACKAGE + "DoLikePost", true);
                } else if ("comment".equalsIgnoreCase(action)) {
                    extras.putBoolean(PACKAGE + "OpenDiscussionCommentTab", true);
                } else if ("share".equalsIgnoreCase(action)) {
                    extras.putBoolean(PACKAGE + "OpenShareDialog", true);
                }
                break;
            case "newsletters":
                if (path.size() < 2) {
                    return null;
                }
                target = ActivityTarget.ViewNewsletter;
                // Unlike the other keys, this extra key carries no PACKAGE prefix.
                extras.putString("BUNDLE_NEWSLETTER_ID", path.get(1));
                break;
            default:
                // Any first segment not listed above yields null.
                return null;
        }
        // For example, ?s=42&u=abc gives sphere 42, user 0 and a null event id.
        return new DeepLink(target, number(uri.getQueryParameter("s")), number(uri.getQueryParameter("u")),
                uri.getQueryParameter("e"), extras);
    }

    private static long number(@Nullable String value) {
        try {
            return value == null ? 0L : Long.parseLong(value);
        } catch (NumberFormatException e) {
            // parseLong throws NumberFormatException for text and for values beyond the long
            // range, and both cases map to 0.
            return 0L;
        }
    }
}
