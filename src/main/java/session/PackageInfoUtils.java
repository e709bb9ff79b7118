package session;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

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

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
