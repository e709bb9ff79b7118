package api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.garlevio.dsapi.v1.type.DsApiCommunityTheme;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserPermissionsInfo;
import com.google.gson.Gson;

/**
 * The signed-in member's session: the session token and the member, kept in SharedPreferences so
 * a restart stays signed in. The application context it is first given (start/getInstance(ctx))
 * is also the one the rest of the API layer stores its settings under.
 */
public final class SessionManager {
    private static final String PREFS = "api.SessionManager";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER = "user";

    private static Context appContext;
    private static SessionManager instance;

    private final Gson gson = new Gson();
    private String token;
    private DsApiUser user;
    /** A profile picture chosen on this device and not yet saved to the platform. */
    private String imageUri;

    private SessionManager() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            token = prefs.getString(KEY_TOKEN, null);
            String json = prefs.getString(KEY_USER, null);
            user = json == null ? null : gson.fromJson(json, DsApiUser.class);
        }
    }

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public static SessionManager getInstance(Context context) {
        remember(context);
        return getInstance();
    }

    /** Starts the session for the app: reloads the member's and the community's stored state. */
    public static synchronized void start(Context app) {
        remember(app);
        instance = new SessionManager();
        AppSession.reload();
    }

    /** The application context the layer was started with, or null before any was given. */
    public static Context getContext() {
        return appContext;
    }

    private static synchronized void remember(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    private static SharedPreferences prefs() {
        return appContext == null ? null : appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Another community was chosen: the member signed in to the old one is no longer. */
    public static void onSphereChanged(Context app) {
        remember(app);
        getInstance().clearSignIn();
    }

    /** Signs the member out and forgets the community, so the app starts from finding one. */
    public static void signOut(Context context) {
        remember(context);
        getInstance().clearSignIn();
        AppSession.getInstance().clear();
    }

    /** The result code a finished sign-in screen returns on success. */
    public static boolean isLoginSuccess(int loginResult) {
        return loginResult == Activity.RESULT_OK;
    }

    /** The community theme's accent colour, or null when it has none (or none readable). */
    public static Integer getThemeColor() {
        DsApiCommunityTheme theme = AppSession.getInstance().getTheme();
        if (theme == null || theme.accentColor == null || theme.accentColor.isEmpty()) {
            return null;
        }
        try {
            return Color.parseColor(theme.accentColor);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public synchronized boolean isLoggedIn() {
        return token != null && !token.isEmpty();
    }

    public synchronized String getToken() {
        return token;
    }

    /** Stores the token of a successful sign-in. */
    public synchronized void setToken(String token) {
        this.token = token;
        save();
    }

    public synchronized DsApiUser getCurrentUser() {
        return user;
    }

    public synchronized void setUser(DsApiUser user) {
        this.user = user;
        save();
    }

    /** Keeps a profile picture chosen (and cropped) here until the profile is saved. */
    public synchronized void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    /** The member's profile picture: one chosen here and not saved yet, else the largest the platform has. */
    public synchronized String getProfileImageUrl() {
        if (imageUri != null) return imageUri;
        if (user == null || user.profilePictureImages == null) return null;
        DsApiImageInfo best = null;
        for (DsApiImageInfo image : user.profilePictureImages.values()) {
            if (image != null && image.url != null && (best == null || image.width > best.width)) best = image;
        }
        return best == null ? null : best.url;
    }

    /** What the signed-in member may do as a manager, from their record (none when unknown). */
    public synchronized DsApiUserPermissionsInfo getCapabilities() {
        return user != null && user.permissions != null ? user.permissions : new DsApiUserPermissionsInfo();
    }

    /** The signed-in member's id, 0 when nobody is signed in. */
    public synchronized long getUserId() {
        return user == null ? 0L : user.id;
    }

    private synchronized void clearSignIn() {
        token = null;
        user = null;
        imageUri = null;
        save();
    }

    private void save() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit()
                    .putString(KEY_TOKEN, token)
                    .putString(KEY_USER, user == null ? null : gson.toJson(user))
                    .apply();
        }
    }
}
