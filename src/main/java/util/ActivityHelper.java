package util;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.StyleRes;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.dsapi.v1.type.DsApiCommunityBasicInfo;
import com.garlevio.dsapi.v1.type.DsApiMobileAppInfo;

import java.util.Locale;

import api.AppSession;
import api.SessionManager;

/**
 * What activities share: the theme, the locale, and the check of the installed version against
 * the community's minimum.
 */
public final class ActivityHelper {
    private static Locale currentLocale;

    private ActivityHelper() {
    }

    @StyleRes
    public static int getThemeResId() {
        return VoiceStormApp.getThemeResourceId();
    }

    public static Locale getCurrentLocale() {
        return currentLocale != null ? currentLocale : LocaleUtils.getLocale();
    }

    /** The language a video's captions are offered in first: the app's, else the device's. */
    public static Locale getCaptionLanguage() {
        Locale locale = getCurrentLocale();
        return locale != null ? locale : Locale.getDefault();
    }

    /** Gives the context the app's theme (the community's accent may have made it the dark one). */
    public static void applyTheme(Context context) {
        context.setTheme(getThemeResId());
    }

    /** Takes the community's accent colour, once the community is known, as the app's. */
    public static void applyColors(Context context) {
        VoiceStormApp.setAccentColor(SessionManager.getThemeColor());
    }

    /**
     * Shows the app in the member's language when there is one, else the community's default.
     */
    public static void updateLocale(Context context, AppSession session, String primaryLanguage) {
        String language = primaryLanguage != null ? primaryLanguage
                : session.getSettings() != null ? session.getSettings().defaultInterfaceLanguage : null;
        currentLocale = language != null ? Locale.forLanguageTag(language) : null;
    }

    /**
     * Asks for an update when the installed version is below the community's minimum.
     */
    public static void checkSessionVersion(Activity activity, AppSession session, String installedVersion) {
        DsApiCommunityBasicInfo info = session.getCommunity();
        DsApiMobileAppInfo android = info != null && info.mobileApps != null ? info.mobileApps.android : null;
        if (android != null && android.minimumVersion != null && installedVersion != null
                && StringUtils.isVersionNewer(android.minimumVersion, installedVersion)) {
            StringUtils.showUpdateDialog(activity, android);
        }
    }
}
