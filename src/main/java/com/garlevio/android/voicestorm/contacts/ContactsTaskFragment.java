/*
 * Headless, retained fragment that runs contacts work away from the UI thread. It imports device
 * contacts with ContactQueries.ImportContactsTask on the AsyncTask thread pool, and it sends the
 * invite API call as an ApiTask executed by the app component. Invite results return through the
 * caller's callback once runWhenAttached finds the fragment attached. Retaining the instance lets
 * the work outlive activity recreation.
 */
package com.garlevio.android.voicestorm.contacts;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentManager;

import api.ApiClient;
import api.ResponseUtils;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.TaskFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiSuccess;

import java.util.List;

public class ContactsTaskFragment extends TaskFragment {
    public static final String FRAGMENT_TAG = ContactsTaskFragment.class.getName() + ".FRAGMENT_TAG";

    /**
     * Reuses the instance registered under FRAGMENT_TAG, or creates one, marks it retained and
     * adds it without a view.
     */
    public static ContactsTaskFragment getInstance(FragmentManager fm) {
        ContactsTaskFragment fragment = (ContactsTaskFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new ContactsTaskFragment();
            fragment.setRetainInstance(true);
            fm.beginTransaction()
                    .add(fragment, FRAGMENT_TAG)
                    .commit();
        }
        return fragment;
    }

    public void fetchMobileContacts(Activity context, FragmentCallback callback) {
        new ContactQueries.ImportContactsTask(context, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void inviteContacts(List<String> emails, Callback callback) {
        // The success and failure paths invoke the same callback with the response and the email
        // list. ChooseContactsFragment.onInviteContacts tells them apart with
        // ResponseUtils.isSuccess.
        ApiTask<DsApiSuccess> apiTask = new ApiTask<DsApiSuccess>() {
            private void notifySuccess(Callback callback, List emails) {
                callback.invoke(ContactsTaskFragment.this.getActivity(), getResponse(), emails);
            }

            private void notifyFailure(Callback callback, List emails) {
                callback.invoke(ContactsTaskFragment.this.getActivity(), getResponse(), emails);
            }

            @Override
            public DsApiResponse<DsApiSuccess> request() {
                // Builds the request body from the email list, and ResponseUtils.logResponse logs
                // the response under this tag.
                return ResponseUtils.logResponse("ContactsTaskFragment", "postPrivateMobileInvitecontacts", ApiClient.buildInviteBody(emails));
            }

            @Override
            protected void onSuccess() {
                ContactsTaskFragment.this.runWhenAttached(() -> notifySuccess(callback, emails));
            }

            @Override
            protected void onFailure() {
                ContactsTaskFragment.this.runWhenAttached(() -> notifyFailure(callback, emails));
            }
        };
        VoiceStormApp.getInstance().getAppComponent().execute(apiTask);
    }
}
