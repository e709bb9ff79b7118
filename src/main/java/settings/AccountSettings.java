package settings;

import com.garlevio.dsapi.v1.type.DsApiCommunityBasicInfo;

import api.AppSession;

/**
 * The account's community as the screens before sign-in see it: the one the app session holds.
 */
public final class AccountSettings {
    private static final AccountSettings instance = new AccountSettings();

    private AccountSettings() {
    }

    public static AccountSettings getInstance() {
        return instance;
    }

    /** The community's name and apps; an empty one before the community is loaded. */
    public DsApiCommunityBasicInfo getCommunity() {
        return AppSession.getInstance().getCommunity();
    }

    /** The community has been loaded (a name is known). */
    public boolean hasCommunity() {
        return getCommunity().name != null;
    }
}
