package util;

import java.util.Locale;

/**
 * The locale the app shows itself in.
 */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    public static String getLanguage() {
        return getLocale().toLanguageTag();
    }
}
