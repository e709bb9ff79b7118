package session;

import android.content.Context;

import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiUser;

import java.util.Date;

import api.ApiClient;
import api.ResponseUtils;
import api.SessionManager;
import repository.UserRepository;

/**
 * Ends a sign-in: the platform's session token becomes the app's session, and the member it
 * belongs to is loaded and kept.
 */
public final class AuthManager {
    private AuthManager() {
    }

    /**
     * Runs off the main thread (it calls the platform). Answers the member, or the platform's
     * error when the member could not be loaded (the member may first have to agree to the
     * community's usage terms); the token stays either way.
     */
    public static DsApiResponse<DsApiUser> completeLogin(Context context, String token, Date expiration, String refreshToken,
                                                         String deviceId, String source) {
        SessionManager session = SessionManager.getInstance(context);
        session.setToken(token);
        DsApiResponse<DsApiUser> user = ApiClient.getUser(0);
        if (ResponseUtils.isSuccess(user)) {
            session.setUser(user.result);
            UserRepository.postUser(user.result);
        }
        return user;
    }
}
