package session;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The installed package's facts and the sign-in settings kept on the device between starts.
 */
public final class PackageInfoUtils {
    public static final String PREFERENCES = "com.garlevio.android.voicestorm.LoginSettings";

    private PackageInfoUtils() {
    }

    /**
     * Sign-in settings remembered from the community last signed in to.
     */
    public static class Settings {
        public String communityName;
        public String loginMethod;
        public String signInIdentifier;
    }

    public static Settings loadSettings(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        Settings settings = new Settings();
        settings.communityName = preferences.getString("communityName", null);
        settings.loginMethod = preferences.getString("loginMethod", null);
        settings.signInIdentifier = preferences.getString("signInIdentifier", null);
        return settings;
    }

    public static String getSquareLogoUrl(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("squareLogoUrl", null);
    }

    /**
     * Where the logo downloaded from the given address is kept.
     */
    public static File getLogoFile(Context context, String logoUrl) {
        return new File(context.getFilesDir(), "logo_" + Uri.parse(logoUrl).getLastPathSegment());
    }

    /**
     * The sign-in settings that outlive a sign-out (the community and how the member signs in).
     */
    public static Map<String, ?> getPreservedPreferences(Context context) {
        return new HashMap<>(context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getAll());
    }

    /**
     * Leaves the sign-in settings holding just the given values.
     */
    public static void resetPreferences(Context context, Map<String, ?> preserved) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().clear();
        for (Map.Entry<String, ?> entry : preserved.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) editor.putString(entry.getKey(), (String) value);
            else if (value instanceof Boolean) editor.putBoolean(entry.getKey(), (Boolean) value);
            else if (value instanceof Integer) editor.putInt(entry.getKey(), (Integer) value);
            else if (value instanceof Long) editor.putLong(entry.getKey(), (Long) value);
            else if (value instanceof Float) editor.putFloat(entry.getKey(), (Float) value);
        }
        editor.apply();
    }

    /**
     * Forgets the member's own preferences on this device (the app's default preferences).
     */
    public static void clearPreferences(Context context) {
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True the first time it is asked for this key (a tooltip shown once), false ever after. */
    public static boolean isFirstTime(Context context, String key) {
        boolean first = !getBoolean(context, key);
        if (first) {
            putBoolean(context, key, true);
        }
        return first;
    }

    /** A remembered switch of the app's preferences (false until first put). */
    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /** True the first time the tip (or popup) with that id is asked about: it then counts as shown. */
    public static boolean shouldShowTip(Context context, String tipId) {
        if (getBoolean(context, tipId)) {
            return false;
        }
        putBoolean(context, tipId, true);
        return true;
    }
}
