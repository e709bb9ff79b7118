package util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.garlevio.dsapi.v1.DsApiError;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Reads the platform's errors: their kind, their reason, and the message to show for them.
 */
public final class ErrorMessages {
    private ErrorMessages() {
    }

    /**
     * The "reason" the error's data gives, or null.
     */
    public static String getErrorReason(Map<String, ?> data) {
        Object reason = data != null ? data.get("reason") : null;
        return reason != null ? reason.toString() : null;
    }

    /**
     * The member must agree to the community's usage terms before going on.
     */
    public static boolean isComplianceError(DsApiError error) {
        return error != null && "member_usage_compliance".equals(error.code);
    }

    /** The member has used up the shares allowed for now (share capping). */
    public static boolean isSharingCapped(DsApiError error) {
        return error != null && "sharing_capped".equals(error.code);
    }

    public static boolean isUnauthorizedError(DsApiError error) {
        return error != null && "unauthorized".equals(error.code);
    }

    /**
     * The messages of the first error that has any, one a line; else the given text.
     */
    public static String getErrorMessage(Context context, String fallback, DsApiError... errors) {
        if (errors != null) {
            for (DsApiError error : errors) {
                if (error != null && error.messages != null && !error.messages.isEmpty()) {
                    return TextUtils.join("\n", error.messages);
                }
            }
        }
        return fallback;
    }

    /**
     * The text the error's data (as JSON) gives under the name, or null.
     */
    public static String getString(JsonObject data, String name) {
        JsonElement value = data != null ? data.get(name) : null;
        return value != null && !value.isJsonNull() ? value.getAsString() : null;
    }

    public static String getErrorMessage(Context context, @StringRes int fallbackResId, DsApiError error) {
        return getErrorMessage(context, context.getString(fallbackResId), error);
    }
}
