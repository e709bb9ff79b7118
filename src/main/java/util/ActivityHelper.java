package util;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.StyleRes;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.dsapi.v1.type.DsApiCommunityBasicInfo;
import com.garlevio.dsapi.v1.type.DsApiMobileAppInfo;

import java.util.Locale;

import api.AppSession;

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
