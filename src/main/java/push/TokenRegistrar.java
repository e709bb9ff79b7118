package push;

import android.content.Context;

import androidx.annotation.Nullable;

import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiSuccess;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import api.ApiClient;
import api.ResponseUtils;
import api.SessionManager;

/**
 * This device's push token: kept on the device and registered with the platform for the
 * signed-in member, so that pushes reach the device; released at sign-out.
 */
public final class TokenRegistrar {
    private static final String PREFS = "push.TokenRegistrar";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_REGISTERED = "registered";
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TokenRegistrar() {
    }

    /**
     * Keeps the token (the one kept before when null) and, for a signed-in member, registers it
     * with the platform in the background.
     */
    public static void register(Context context, @Nullable String token) {
        Context app = context.getApplicationContext();
        if (token != null) {
            app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(KEY_TOKEN, token).putBoolean(KEY_REGISTERED, false).apply();
        }
        String current = getToken(app);
        if (current == null || !SessionManager.getInstance(app).isLoggedIn()) {
            return;
        }
        executor.execute(() -> {
            DsApiResponse<DsApiSuccess> response = ApiClient.registerPushToken(current);
            if (ResponseUtils.isSuccess(response)) {
                app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_REGISTERED, true).apply();
            }
        });
    }

    /** The device's push token, or null before the messaging service gave one. */
    @Nullable
    public static String getToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
    }

    /** True once the platform accepted the device's current token. */
    public static boolean isRegistered(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_REGISTERED, false);
    }

    /** Releases the token on the platform (call off the main thread); null when there is none. */
    @Nullable
    public static DsApiResponse<DsApiSuccess> release(Context context) {
        String token = getToken(context);
        if (token == null) {
            return null;
        }
        DsApiResponse<DsApiSuccess> response = ApiClient.releasePushToken(token);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_REGISTERED, false).apply();
        return response;
    }
}
