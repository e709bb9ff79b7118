package api;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlevio.android.voicestorm.BuildConfig;
import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere;
import com.garlevio.dsapi.v1.type.DsApiCommunity;
import com.garlevio.dsapi.v1.type.DsApiCommunityBasicInfo;
import com.garlevio.dsapi.v1.type.DsApiCommunitySettings;
import com.garlevio.dsapi.v1.type.DsApiCommunityTheme;
import com.garlevio.dsapi.v1.type.DsApiLanguage;
import com.garlevio.dsapi.v1.type.DsApiLocalization;
import com.garlevio.dsapi.v1.type.DsApiOtherSharingOptionConfig;
import com.garlevio.dsapi.v1.type.DsApiProvider;
import com.garlevio.dsapi.v1.type.DsApiRegistration;
import com.garlevio.dsapi.v1.type.DsApiTimeZone;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import debug.DebugViewModel;

/**
 * The app's hold on its community: the sphere found at sign-in (and every sphere looked up, by
 * id), the host its API lives on, and the community's info, settings and theme. Kept in
 * SharedPreferences under the application context the SessionManager was given.
 */
public final class AppSession {
    private static final String PREFS = "api.AppSession";
    private static AppSession instance;

    private final Gson gson = new Gson();
    private DsApiAuthGetSphere sphere;
    private String hostName;
    private DsApiCommunity community;
    private Map<Long, DsApiAuthGetSphere> sphereCache = new HashMap<>();
    private long lastSphereId;

    private AppSession() {
        SharedPreferences prefs = prefs();
        if (prefs == null) return;
        hostName = prefs.getString("hostName", null);
        lastSphereId = prefs.getLong("lastSphereId", 0L);
        sphere = read(prefs, "sphere", DsApiAuthGetSphere.class);
        community = read(prefs, "community", DsApiCommunity.class);
        String cache = prefs.getString("sphereCache", null);
        if (cache != null) {
            sphereCache = gson.fromJson(cache, new TypeToken<HashMap<Long, DsApiAuthGetSphere>>() {}.getType());
        }
    }

    public static synchronized AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    /** Reads the stored state again (the session was started with a context). */
    static synchronized void reload() {
        instance = new AppSession();
    }

    private static SharedPreferences prefs() {
        Context context = SessionManager.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private <T> T read(SharedPreferences prefs, String key, Class<T> type) {
        String json = prefs.getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    private void save() {
        SharedPreferences prefs = prefs();
        if (prefs == null) return;
        prefs.edit()
                .putString("hostName", hostName)
                .putLong("lastSphereId", lastSphereId)
                .putString("sphere", sphere == null ? null : gson.toJson(sphere))
                .putString("community", community == null ? null : gson.toJson(community))
                .putString("sphereCache", gson.toJson(sphereCache))
                .apply();
    }

    /** Forgets the community (sign-out). The sphere cache stays. */
    synchronized void clear() {
        sphere = null;
        hostName = null;
        community = null;
        save();
    }

    public synchronized DsApiAuthGetSphere sphere() {
        return sphere;
    }

    public synchronized void setSphere(DsApiAuthGetSphere sphere) {
        this.sphere = sphere;
        if (sphere != null) {
            lastSphereId = sphere.sphereId;
            sphereCache.put(sphere.sphereId, sphere);
        }
        save();
    }

    public synchronized long getSphereId() {
        return sphere == null ? 0L : sphere.sphereId;
    }

    /** The id of the last sphere chosen, 0 when none. */
    public synchronized long getLastSphereId() {
        return lastSphereId;
    }

    /** A sphere looked up before, or null. */
    public synchronized DsApiAuthGetSphere getCachedSphere(long sphereId) {
        return sphereCache.get(sphereId);
    }

    public synchronized String getHostName() {
        return hostName;
    }

    public synchronized void setHostName(String hostName) {
        this.hostName = hostName;
        save();
    }

    /** The base domain of the environment the app talks to. */
    public String getBaseDomain() {
        return new DebugViewModel().getUsersEnvironmentSettings().getBaseDomain();
    }

    public synchronized void setCommunity(DsApiCommunity community) {
        this.community = community;
        save();
    }

    /** The community's name and apps; an empty one before the community is loaded. */
    public synchronized DsApiCommunityBasicInfo getCommunity() {
        return community != null && community.info != null ? community.info : new DsApiCommunityBasicInfo();
    }

    /** The languages the community offers; none before the community is loaded. */
    public synchronized List<DsApiLanguage> getLanguages() {
        return community != null && community.languages != null ? community.languages : Collections.emptyList();
    }

    /** The time zones members may choose; none before the community is loaded. */
    public synchronized List<DsApiTimeZone> getTimeZones() {
        return community != null && community.timeZones != null ? community.timeZones : Collections.emptyList();
    }

    /** The community's settings; all off before the community is loaded. */
    public synchronized DsApiCommunitySettings getSettings() {
        return community != null && community.settings != null ? community.settings : new DsApiCommunitySettings();
    }

    public synchronized DsApiRegistration getRegistration() {
        return community != null && community.registration != null ? community.registration : new DsApiRegistration();
    }

    public synchronized DsApiCommunityTheme getTheme() {
        return community == null ? null : community.theme;
    }

    public synchronized Map<String, DsApiProvider> getProviders() {
        return community != null && community.providers != null ? community.providers : Collections.emptyMap();
    }

    public synchronized List<DsApiOtherSharingOptionConfig> getOtherSharingOptions() {
        return community != null && community.otherSharingOptions != null ? community.otherSharingOptions : Collections.emptyList();
    }

    public synchronized DsApiLocalization getCompany() {
        return localization(community == null || community.localizations == null ? null : community.localizations.company);
    }

    public synchronized DsApiLocalization getOrganization() {
        return localization(community == null || community.localizations == null ? null : community.localizations.organization);
    }

    public synchronized DsApiLocalization getProgram() {
        return localization(community == null || community.localizations == null ? null : community.localizations.program);
    }

    private static DsApiLocalization localization(DsApiLocalization term) {
        return term != null ? term : new DsApiLocalization();
    }

    public boolean isShareCappingEnabled() {
        return getSettings().enableShareCapping;
    }

    /** Screenshots are blocked when the build or the community asks for it. */
    public synchronized boolean isSecureFlagEnabled() {
        return Boolean.parseBoolean(BuildConfig.ENABLE_SCREENSHOT_PROTECTION)
                || (community != null && community.security != null && community.security.enableSecureFlag);
    }
}
