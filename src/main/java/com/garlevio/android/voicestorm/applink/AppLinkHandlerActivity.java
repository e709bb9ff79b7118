/*
 * Turns an incoming VIEW intent that has a data URI into navigation: the URI is parsed into a
 * DeepLink, and the link's sphere id, user id and parameters are packed into a bundle. A
 * link-click analytics event is then recorded, the chosen target is started and the activity
 * finishes itself. Login targets receive their parameters at the top level of the bundle, along
 * with the calling activity class and the link's class name. Other targets get them nested under
 * BUNDLE_APP_LINK_ARGS, which hasAppLinkArgs later detects. An invalid or unparseable link still
 * falls through to the Main target with an empty bundle.
 */
package com.garlevio.android.voicestorm.applink;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.analytics.EventLinkClicked;
import com.garlevio.dsapi.v1.type.DsApiEnums;

import tracking.Analytics;

import deeplink.DeepLink;
import deeplink.DeepLinkParser;

public class AppLinkHandlerActivity extends AppCompatActivity {
    public static final String TAG = AppLinkHandlerActivity.class.getCanonicalName();

    /**
     * True only when the intent carries the nested bundle that onCreate adds for non-login links;
     * a null intent gives false.
     */
    public static boolean hasAppLinkArgs(Intent intent) {
        return intent != null && intent.getBundleExtra("BUNDLE_APP_LINK_ARGS") != null;
    }

    /**
     * Accepts only the VIEW action (compared ignoring case) together with a non-null data URI.
     */
    private boolean isValidAppLinkIntent(Intent intent) {
        if (intent == null || !Intent.ACTION_VIEW.equalsIgnoreCase(intent.getAction())) {
            return false;
        }
        Log.d(TAG, "isValidAppLinkIntent" + intent.getData());
        boolean data = (getIntent().getData() != null);
        if (data) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        ActivityNavigator.ActivityTarget activityTarget = ActivityNavigator.ActivityTarget.Main;
        Bundle newBundle = new Bundle();
        if (isValidAppLinkIntent(getIntent())) {
        final DeepLink deepLink = DeepLinkParser.parse(getIntent().getData());
        if (deepLink != null) {
            newBundle.putLong("com.garlevio.android.voicestorm.SphereId", deepLink.getSphereId());
            newBundle.putLong("com.garlevio.android.voicestorm.UserId", deepLink.getUserId());
            // Login links open the login screen directly; other links are handed to the main screen
            if (deepLink.getTarget() == ActivityNavigator.ActivityTarget.Login) {
                activityTarget = deepLink.getTarget();
                newBundle.putSerializable("com.garlevio.android.voicestorm.CallingActivity", AppLinkHandlerActivity.class);
                newBundle.putString("com.garlevio.android.voicestorm.Reason", deepLink.getClass().getSimpleName());
                newBundle.putAll(deepLink.getParams().toBundle());
            } else {
                Bundle appLinkArgs = new Bundle();
                appLinkArgs.putString("com.garlevio.android.voicestorm.NavigationTo", deepLink.getTarget().toString());
                if (deepLink.getParams() != null) {
                    appLinkArgs.putAll(deepLink.getParams().toBundle());
                }
                newBundle.putBundle("BUNDLE_APP_LINK_ARGS", appLinkArgs);

            }
            // One link-click event is tracked for each parsed link, using the Unknown reason value
            // and a null third argument.
            Analytics.INSTANCE.track(new EventLinkClicked(deepLink.getEventId(), DsApiEnums.UserActivityReasonEnum.Unknown, null));
        }
        }
        // Calling finish right after starting the target keeps this pass-through activity out of
        // the back stack.
        ActivityNavigator.start(this, activityTarget, newBundle);
        finish();
    }
}
