package api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Reading, logging and presenting the platform's answers. */
public final class ResponseUtils {
    private ResponseUtils() {}

    /** True when the call answered without error (a null response is a failure). */
    public static boolean isSuccess(DsApiResponse<?> response) {
        return response != null && response.success && response.error == null && response.exception == null;
    }

    /** Logs the outcome of a call (debug on success, a warning with the error otherwise); answers the response. */
    public static <R extends DsApiResponse<?>> R logResponse(String tag, String call, R response) {
        if (isSuccess(response)) {
            Log.d(tag, call + ": ok");
        } else if (response == null) {
            Log.w(tag, call + ": no response");
        } else {
            Log.w(tag, call + ": " + response.error, response.exception);
        }
        return response;
    }

    /** The signed-in member, fresh from the platform (its error tells a suspended or non-compliant member). */
    public static DsApiResponse<DsApiUser> getUserResponse() {
        return logResponse("ResponseUtils", "getUser", ApiClient.getUser(0));
    }

    /** A member's name as shown; empty when the platform gave none. */
    public static String getDisplayName(Context context, DsApiUserOverview user) {
        return user == null || user.displayName == null ? "" : user.displayName.trim();
    }

    /** The signed-in member's name as shown: the display name, else the e-mail address. */
    public static String getDisplayName(Context context, DsApiUser user) {
        if (user == null) return "";
        if (!TextUtils.isEmpty(user.displayName)) return user.displayName.trim();
        return user.email == null ? "" : user.email;
    }

    /** A name as it follows "@" in a mention: on one line (spaces kept from breaking). */
    public static String formatMentionName(Context context, String username) {
        return username == null ? "" : username.trim().replaceAll("\\s+", "\u00A0");
    }

    /** An e-mail address for a message body, as "<address>"; empty when there is none. */
    public static String formatUserEmail(Context context, String email) {
        return TextUtils.isEmpty(email) ? "" : "<" + email.trim() + ">";
    }

    /** A top-level comment (on the post itself), not a reply. */
    public static boolean isTopLevelComment(DsApiDiscussionComment comment) {
        return comment != null && comment.parentCommentId <= 0;
    }

    /**
     * The rendition of an image best for a view width: the narrowest at least that wide, else
     * the widest there is; null when there are none.
     */
    public static DsApiImageInfo getImageForWidth(Map<String, DsApiImageInfo> images, int width) {
        if (images == null) return null;
        DsApiImageInfo best = null;
        for (DsApiImageInfo image : images.values()) {
            if (image == null || image.url == null) continue;
            if (best == null) {
                best = image;
            } else if (image.width >= width) {
                if (best.width < width || image.width < best.width) best = image;
            } else if (best.width < width && image.width > best.width) {
                best = image;
            }
        }
        return best;
    }

    /** A post's image for a view width: from its renditions, else the first of its gallery. */
    public static DsApiImageInfo getImageInfo(DsApiPost post, int width) {
        if (post == null) return null;
        DsApiImageInfo image = getImageForWidth(post.images, width);
        if (image == null && post.imageGallery != null && !post.imageGallery.isEmpty()) {
            image = post.imageGallery.get(0);
        }
        return image;
    }

    /** A gallery's images scaled (keeping their shape) to fit width x maxHeight. */
    public static List<DsApiImageInfo> getGalleryImages(List<DsApiImageInfo> gallery, int width, int maxHeight) {
        List<DsApiImageInfo> fitted = new ArrayList<>();
        if (gallery == null) return fitted;
        for (DsApiImageInfo image : gallery) {
            if (image == null) continue;
            int w = image.width, h = image.height;
            if (w > 0 && h > 0) {
                double scale = Math.min((double) width / w, maxHeight > 0 ? (double) maxHeight / h : Double.MAX_VALUE);
                w = (int) Math.round(w * scale);
                h = (int) Math.round(h * scale);
            }
            fitted.add(new DsApiImageInfo(image.url, w, h));
        }
        return fitted;
    }
}
