package com.garlevio.android.voicestorm.accounts;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.TaskFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiSuccess;

import api.ApiClient;
import api.ResponseUtils;
import push.TokenRegistrar;

/**
 * The member's account calls: signing out on the platform (the session, and this device's push
 * token). The screen's callback gets the task code (negative when a call failed) and both answers.
 */
public class AccountsTaskFragment extends TaskFragment {
    private static final String TAG = AccountsTaskFragment.class.getName() + ".FRAGMENT_TAG";

    public static AccountsTaskFragment findOrAdd(FragmentManager fragmentManager) {
        AccountsTaskFragment fragment = (AccountsTaskFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new AccountsTaskFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /** Releases the push token, then ends the session on the platform; the callback runs either way. */
    public void signOut(Callback callback) {
        Context app = requireContext().getApplicationContext();
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiSuccess>() {
            private DsApiResponse<DsApiSuccess> releaseResponse;

            @Override
            public DsApiResponse<DsApiSuccess> request() {
                releaseResponse = TokenRegistrar.release(app);
                return ApiClient.signOut();
            }

            @Override
            protected void onFinished(boolean success) {
                boolean released = releaseResponse == null || ResponseUtils.isSuccess(releaseResponse);
                int taskCode = success && released ? 0 : -1;
                runWhenAttached(() -> callback.invoke(requireActivity(), taskCode, response, releaseResponse));
            }
        });
    }
}
