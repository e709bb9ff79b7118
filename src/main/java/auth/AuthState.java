package auth;

import com.garlevio.android.voicestorm.BuildConfig;

/**
 * The build's fixed sign-in choices (its custom community) and the managed settings that an
 * administrator may set on the device.
 */
public final class AuthState {
    private static boolean copyPasteDisabled = Boolean.parseBoolean(BuildConfig.DISABLE_COPY_PASTE);
    private static String emailClientPackage = BuildConfig.EMAIL_CLIENT_PACKAGE_NAME;

    private AuthState() {
    }

    public static boolean isCopyPasteDisabled() {
        return copyPasteDisabled;
    }

    public static void setCopyPasteDisabled(boolean disabled) {
        copyPasteDisabled = disabled;
    }

    public static void setEmailClientPackage(String packageName) {
        emailClientPackage = packageName;
    }

    /**
     * The e-mail app the administrator (or the build) chose, or null for the member's choice.
     */
    public static String getEmailClientPackage() {
        return emailClientPackage;
    }

    /**
     * The brand a branded build shows in place of the community's name, or null for a build that
     * shows the community's own name.
     */
    public static String getBrandingName() {
        return BuildConfig.FLAVOR.endsWith("Brand") ? BuildConfig.APP_NAME : null;
    }

    /**
     * The community code this build signs in to, or null for a build that asks for one.
     */
    public static String getCustomCommunity() {
        return BuildConfig.CUSTOM_COMMUNITY;
    }

    /**
     * What finds the build's community by name before sign-in (the public feed): its custom
     * community's code.
     */
    public static String getCommunityName() {
        return getCustomCommunity();
    }
}
