/*
 * Runs login through a task fragment located by tag. getInstance returns the fragment already
 * under fragmentTag or adds a new retained one, and login then calls ApiClient.login and, on
 * success, completes the session through AuthManager. The response is handed to the optional
 * callback once the fragment is attached.
 */
package com.garlevio.android.voicestorm.settings;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.TaskFragment;
import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiLogin;
import com.garlevio.dsapi.v1.type.DsApiUser;

import api.ApiClient;
import api.ResponseUtils;

import session.AuthManager;

/*
 * Password tasks that involve background communication live here.
 */
public class PasswordTaskFragment extends TaskFragment {
    public static final String fragmentTag =
            PasswordTaskFragment.class.getName() + ".FRAGMENT_TAG";

    /**
     * The fragment has no view; retaining it keeps the same instance across configuration changes,
     * so later lookups by tag find it.
     */
    public static PasswordTaskFragment getInstance(FragmentManager fragmentManager) {
        PasswordTaskFragment taskFragment = (PasswordTaskFragment) fragmentManager
                .findFragmentByTag(fragmentTag);

        if (taskFragment == null) {
            taskFragment = new PasswordTaskFragment();
            taskFragment.setRetainInstance(true);
            fragmentManager.beginTransaction().add(taskFragment, fragmentTag).commit();
        }

        return taskFragment;
    }

    /**
     * Log in using the provided credentials.
     *
     * Callback parameters:
     * 0: DsApiResponse<DsApiUser>
     *
     * @param email The email address to authenticate
     * @param password The password to authenticate
     * @param callback A callback to a method that has Callback method signature to handle the result
     * of the authentication; may be null.
     */
    public void login(Context context, String email, String password, Callback callback) {
        // Only the application context goes into the task, so it holds no reference to the calling
        // activity.
        final Context appContext = context.getApplicationContext();
        VoiceStormApp.getInstance().getAppComponent().execute(
                new ApiTask<DsApiUser>() {
                    @Override
                    public DsApiResponse<DsApiUser> request() {
                        DsApiResponse<DsApiLogin> login = ApiClient.login(email, password);
                        // Both the login call and the session completion run inside request, so
                        // the callback receives the response from AuthManager.completeLogin rather
                        // than the raw login result.
                        if (ResponseUtils.isSuccess(login)) {
                            return AuthManager.completeLogin(appContext,
                                    login.result.token,
                                    login.result.expiration,
                                    login.result.refreshToken,
                                    login.result.deviceId,
                                    null);
                        } else {
                            // The login error and exception are rewrapped because the task's
                            // response type is DsApiUser, not DsApiLogin.
                            return new DsApiResponse<>(login.error,
                                    login.exception);
                        }
                    }

                    @Override
                    protected void onSuccess() {
                        // A null callback means the result is not delivered; otherwise delivery
                        // waits in runWhenAttached.
                        if (callback != null)
                            runWhenAttached(() -> notifySuccess(callback));
                    }

                    @Override
                    protected void onFailure() {
                        if (callback != null)
                            runWhenAttached(() -> notifyError(callback));
                    }

                    private void notifySuccess(final Callback callback) {
                        // getActivity is read at delivery time, so the callback gets the activity
                        // attached then.
                        callback.invoke(getActivity(), getResponse());
                    }

                    private void notifyError(final Callback callback) {
                        callback.invoke(getActivity(), getResponse());
                    }
                });
    }
}
