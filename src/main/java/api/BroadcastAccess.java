package api;

import com.garlevio.dsapi.v1.type.DsApiUser;

/** Whether the signed-in member may send broadcasts: the community's managers may. */
public final class BroadcastAccess {
    private static final BroadcastAccess INSTANCE = new BroadcastAccess();

    private BroadcastAccess() {}

    public static BroadcastAccess getInstance() {
        return INSTANCE;
    }

    public boolean canBroadcast() {
        DsApiUser user = SessionManager.getInstance().getCurrentUser();
        return SessionManager.getInstance().isLoggedIn() && user != null && user.isManager;
    }
}
