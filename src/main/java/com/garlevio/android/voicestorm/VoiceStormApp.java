/*
 * Holds process-wide app state and wires it up in onCreate: the static instance, theme and accent
 * color, the dependency graph, Glide, analytics, crash reporting and the local notification
 * receiver. Foreground state is a count of started activities kept by ActivityCountCallbacks.
 * Going from zero to one drains queued tasks, starts monitoring, applies managed restrictions, may
 * check the minimum version and registers the restrictions receiver; going back to zero undoes
 * most of this. runWhenReady and pendingTasks let work wait for the next foreground start.
 */
package com.garlevio.android.voicestorm;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AppCompatActivity;

import com.garlevio.android.voicestorm.analytics.AppLaunch;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCommunity;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiMobileAppInfo;
import com.garlevio.dscore.ui.components.DsTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.swkaleidoscope.R;

import graph.AppGraph;

import util.StringUtils;

import api.ApiClient;
import api.ApiService;
import api.AppSession;
import api.ResponseUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;

import auth.AuthState;

import monitor.AppStateMonitor;

import injection.GraphProvider;

import relay.RelayManager;

import api.SessionManager;

import tracking.Analytics;
import tracking.EventFormatter;
import tracking.EventSink;
import tracking.LaunchTracker;
import tracking.TrackingConfig;
import session.PackageInfoUtils;

public class VoiceStormApp extends BaseApplication {
    /**
     * Switched to the dark theme by setAccentColor when the accent is light; read through
     * getThemeResourceId.
     */
    @StyleRes
    private static int themeResId = R.style.AppTheme;
    /**
     * Null until setAccentColor is given a color.
     */
    @ColorInt
    private static Integer accentColor;
    private static VoiceStormApp instance;
    /**
     * Guarded by synchronizing on the list itself; tasks added from any thread run first in, first
     * out on the next foreground start.
     */
    protected final List<Runnable> pendingTasks = new LinkedList<>();
    /**
     * Counts activities between onStart and onStop; above zero means the app is in the foreground.
     */
    public int startedActivityCount;
    public ApiService apiService;
    private AppGraph appComponent;
    private ListenerRegistry listenerRegistry;
    /**
     * Minutes since the epoch at the last check that found the app up to date; 0 means no such
     * check yet.
     */
    private long lastVersionCheckMinutes;
    private BroadcastReceiver restrictionsReceiver;
    private TargetRegistry targetRegistry = new TargetRegistry();

    // Tracks how many activities are started to detect foreground/background transitions.
    class ActivityCountCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        ActivityCountCallbacks() {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Checked before the increment, so only a start from zero triggers
            // onForegroundStarted. Switching between two activities, where the next starts before
            // the previous stops, keeps the count above zero.
            if (VoiceStormApp.this.startedActivityCount == 0) {
                VoiceStormApp.this.onForegroundStarted(activity);
            }
            VoiceStormApp.this.startedActivityCount = VoiceStormApp.this.startedActivityCount + 1;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // With one activity, start takes the count from 0 to 1 and runs onForegroundStarted,
            // and stop takes it from 1 to 0 and runs onForegroundStopped.
            VoiceStormApp.this.startedActivityCount = VoiceStormApp.this.startedActivityCount - 1;
            if (VoiceStormApp.this.startedActivityCount == 0) {
                VoiceStormApp.this.onForegroundStopped();
            }
        }
    }

    public static VoiceStormApp get(Activity activity) {
        return (VoiceStormApp) activity.getApplication();
    }

    @ColorInt
    public static Integer getAccentColor() {
        return accentColor;
    }

    public static VoiceStormApp getInstance() {
        return instance;
    }

    /** The application context; like getInstance, only once onCreate has run. */
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @NonNull
    @StyleRes
    public static Integer getThemeResourceId() {
        return Integer.valueOf(themeResId);
    }

    // Checks at most once a day whether the installed version is below the community's minimum.
    private void checkMinimumVersion(final Activity activity) {
        // With the last check at minute 1,000,000, minute 1,001,440 gives 1440 − 1440 = 0 and
        // skips; from 1,001,441 on it checks. A check that finds an update needed, fails or lacks
        // a version leaves the time unchanged, so the next start checks again.
        if (this.lastVersionCheckMinutes == 0 || ((System.currentTimeMillis() / 60000) - this.lastVersionCheckMinutes) - 1440 > 0) {
            // The network call runs off the main thread on a newly created cached pool.
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public final void run() {
                    DsApiResponse response = ApiClient.getCommunity(StringUtils.toIncludesParam(new DsApiEnums.CommunityIncludesEnum[]{DsApiEnums.CommunityIncludesEnum.Info}));
                    ResponseUtils.logResponse("VoiceStormApp", "getMinimumVersion", response);
                    if (ResponseUtils.isSuccess(response) && activity != null) {
                        DsApiMobileAppInfo androidAppInfo = ((DsApiCommunity) response.result).info.mobileApps.android;
                        String minimumVersion = androidAppInfo.minimumVersion;
                        String installedVersion = PackageInfoUtils.getPackageInfo(activity).versionName;
                        if (minimumVersion == null || installedVersion == null) {
                            return;
                        }
                        // When the minimum is not newer than the installed version, the time is
                        // recorded; otherwise the update dialog is shown.
                        if (!StringUtils.isVersionNewer(minimumVersion, installedVersion)) {
                            VoiceStormApp.this.lastVersionCheckMinutes = System.currentTimeMillis() / 60000;
                        } else {
                            // The dialog must be shown on the UI thread; this code runs on a pool
                            // thread. It shows over the screen in front by then (the start screen
                            // that asked has usually moved on).
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    List<AppCompatActivity> live = HelperActivity.getActivities();
                                    // If the asking activity is finishing and two activities are
                                    // live, the one at index 1 gets the dialog; with none live,
                                    // the asking activity is used after all.
                                    Activity front = activity.isFinishing() && !live.isEmpty() ? live.get(live.size() - 1) : activity;
                                    StringUtils.showUpdateDialog(front, androidAppInfo);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    private Runnable popPendingTask() {
        // Takes the head under the same lock runWhenReady adds with, so each task is taken once.
        // The task then runs outside the lock, and tasks it queues are picked up by the same drain
        // loop.
        synchronized (this.pendingTasks) {
            if (this.pendingTasks.isEmpty()) {
                return null;
            }
            return this.pendingTasks.remove(0);
        }
    }

    public static boolean setAccentColor(@ColorInt Integer num) {
        // A null or unchanged color returns false and leaves the theme as it is.
        if (num == null || num.equals(accentColor)) {
            return false;
        }
        accentColor = num;
        // A light accent switches to the dark theme and stores an adjusted color instead of the
        // one passed in.
        if (StringUtils.isLightColor(num)) {
            setThemeResId(R.style.AppTheme_Dark);
            accentColor = StringUtils.adjustColor(accentColor, 0.3f);
        }
        return true;
    }

    public static void setThemeResId(@StyleRes int i) {
        themeResId = i;
    }

    protected void initTextViewHandlers() {
        // Text views ask AuthState on each check, so later restriction changes take effect without
        // registering again.
        DsTextView.Companion.setCopyPasteCheck(AuthState::isCopyPasteDisabled);
    }

    protected void initCrashlytics() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    // Runs immediately while the app is in the foreground, otherwise queues until the next start.
    public void runWhenReady(Runnable runnable) {
        if (this.startedActivityCount > 0) {
            runnable.run();
            return;
        }
        synchronized (this.pendingTasks) {
            this.pendingTasks.add(runnable);
        }
    }

    protected void runPendingTasks() {
        while (true) {
            Runnable popPendingTask = popPendingTask();
            if (popPendingTask != null) {
                popPendingTask.run();
            } else {
                return;
            }
        }
    }

    public TargetRegistry getTargetRegistry() {
        return this.targetRegistry;
    }

    public ListenerRegistry getHelper() {
        // Created on the first call and kept after that.
        if (this.listenerRegistry == null) {
            this.listenerRegistry = new ListenerRegistry();
        }
        return this.listenerRegistry;
    }

    public AppGraph getAppComponent() {
        return this.appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.startedActivityCount = 0;
        // Set before the steps below, so getInstance and getAppContext work for code they run.
        instance = this;
        // The session layer keeps its state under the application context.
        SessionManager.start(this);
        this.appComponent = GraphProvider.from(this).getGraph();
        initGlide();
        new SparseBooleanArray();
        // Created here but registered only while in the foreground, by onForegroundStarted and
        // onForegroundStopped.
        this.restrictionsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                VoiceStormApp.this.applyRestrictions();
            }
        };
        // A local registration, so only broadcasts sent in this process through
        // LocalBroadcastManager, such as sendNotificationBroadcast, reach it.
        LocalBroadcastManager.getInstance(getInstance()).registerReceiver(new NotificationReceiver(), new IntentFilter(NotificationReceiver.ACTION));
        registerLifecycleCallbacks();
        initAnalytics();
        initCrashlytics();
        initTextViewHandlers();
    }

    @Override
    public void onTrimMemory(int i) {
        // 40 is TRIM_MEMORY_BACKGROUND; at that level and above, queued tasks are dropped and do
        // not run on the next start.
        if (i >= 40) {
            synchronized (this.pendingTasks) {
                this.pendingTasks.clear();
            }
        }
        PostRepository.trimMemory(i);
        super.onTrimMemory(i);
    }

    protected void initAnalytics() {
        Analytics.INSTANCE.init(new EventSink(), new EventFormatter(), TrackingConfig.DEFAULT);
        Analytics.INSTANCE.track(new AppLaunch());
    }

    protected void initGlide() {
        try {
            com.bumptech.glide.request.target.ViewTarget.setTagId(R.id.glide_view_target_tag);
        } catch (IllegalArgumentException alreadyInUse) {
            // Glide keeps the tag for the whole process: an Application made again in the same
            // process (as the test host does) finds it set and in use already.
        }
    }

    protected void applyRestrictions() {
        // The string is the restrictions service name; the null check covers systems that lack the
        // service.
        RestrictionsManager restrictionsManager = (RestrictionsManager) getSystemService("restrictions");
        if (restrictionsManager != null) {
            Bundle applicationRestrictions = restrictionsManager.getApplicationRestrictions();
            Log.i("RestrictionManager", "Restriction count = " + applicationRestrictions.size());
            // With no restrictions set, the stored values are left as they were rather than reset
            // to defaults.
            if (applicationRestrictions.size() > 0) {
                AuthState.setCopyPasteDisabled(applicationRestrictions.getBoolean("DSDisableCopyPaste", false));
                AuthState.setEmailClientPackage(applicationRestrictions.getString("DSEmailClientPackageName"));
            }
        }
    }

    public boolean isForeground() {
        return this.startedActivityCount > 0;
    }

    public void onForegroundStarted(Activity activity) {
        // This runs while startedActivityCount is still 0, because the callback increments it
        // afterwards, so tasks that call runWhenReady here are queued and run by the same drain.
        runPendingTasks();
        if (SessionManager.getInstance(this).isLoggedIn()) {
            if (!RelayManager.getInstance().isRunning()) {
                RelayManager.getInstance().report("App started. User logged in. But Relay is not running.");
            }
            LaunchTracker.getInstance().onStart(activity.getIntent());
        }
        AppStateMonitor.getInstance().start();
        applyRestrictions();
        // The version check runs only when a session token is stored.
        if (!TextUtils.isEmpty(SessionManager.getInstance().getToken())) {
            checkMinimumVersion(activity);
        }
        // Registered on each foreground start and unregistered in onForegroundStopped, so changes
        // are heard only in the foreground; the applyRestrictions call above picks up changes made
        // in the background.
        registerReceiver(this.restrictionsReceiver, new IntentFilter("android.intent.action.APPLICATION_RESTRICTIONS_CHANGED"));
    }

    public void onForegroundStopped() {
        LaunchTracker.getInstance().onStop();
        unregisterReceiver(this.restrictionsReceiver);
        AppStateMonitor.getInstance().stop();
        PostRepository.setActive(false);
    }

    public void registerLifecycleCallbacks() {
        // Called once from onCreate; a second call would add another counter, and every start and
        // stop would be counted twice.
        registerActivityLifecycleCallbacks(new ActivityCountCallbacks());
    }
}
