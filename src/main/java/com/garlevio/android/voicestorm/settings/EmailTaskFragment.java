package com.garlevio.android.voicestorm.settings;

import androidx.fragment.app.FragmentManager;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.TaskFragment;
import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUser;

import api.ApiClient;
import api.ResponseUtils;

/*
 * Email tasks that involve background communication live here.
 */
public class EmailTaskFragment extends TaskFragment {

    private static final String fragmentTag = EmailTaskFragment.class.getSimpleName() +
            ".FRAGMENT_TAG";

    /**
     * Returns the single retained, UI-less task fragment, looked up by tag, so tasks outlive a
     * configuration change. commitAllowingStateLoss lets it be added even after state is saved.
     * The add runs asynchronously, so findFragmentByTag sees it only after the transaction
     * executes.
     */
    public static EmailTaskFragment getInstance(FragmentManager fragmentManager) {
        EmailTaskFragment emailTaskFragment = (EmailTaskFragment)
                fragmentManager.findFragmentByTag(fragmentTag);

        if (emailTaskFragment == null) {
            emailTaskFragment = new EmailTaskFragment();
            emailTaskFragment.setRetainInstance(true);

            fragmentManager.beginTransaction().add(emailTaskFragment, fragmentTag)
                    .commitAllowingStateLoss();
        }
        return emailTaskFragment;
    }


    /**
     * Delete an email.  The response to the callback provides the DsApiResponse<DsApiUser> for the
     * call context.
     *
     * Callback parameters:
     *  0: DsApiResponse<DsApiUser>
     *
     * @param userId The id of the user being updated
     * @param callback A callback to a method that has Callback method signature to handle the results of the
     * update.
     */
    public void deleteEmail(long userId, final Callback callback) {
        // The request runs in request. The callback is delivered through runWhenAttached, and
        // getActivity() is read only when delivery happens, so it is the activity current at that
        // time.
        VoiceStormApp.getInstance().getAppComponent().execute(
                new ApiTask<DsApiUser>() {
                    @Override
                    public DsApiResponse<DsApiUser> request() {
                        // The response is logged before it is returned, so failures are logged
                        // too.
                        DsApiResponse<DsApiUser> response = ApiClient.deleteEmail(userId);
                        ResponseUtils.logResponse("EmailTaskFragment",
                                "deleteEmail", response);
                        return response;
                    }

                    @Override
                    protected void onSuccess() {
                        runWhenAttached(() -> notifySuccess(callback));
                    }

                    @Override
                    protected void onFailure() {
                        runWhenAttached(() -> notifyError(callback));
                    }

                    // Success and failure both pass the whole response. The receiver must check
                    // ResponseUtils.isSuccess itself.
                    private void notifySuccess(final Callback callback) {
                        callback.invoke(getActivity(), getResponse());
                    }

                    private void notifyError(final Callback callback) {
                        callback.invoke(getActivity(), getResponse());
                    }
                });
    }

    /**
     * Send a verification email to the given address.  The response to the callback provides the
     * DsApiResponse<DsApiSuccess> for the call context.
     *
     * Callback parameters:
     *  0: DsApiResponse<DsApiSuccess>
     *
     * @param userId The id of the user being updated
     * @param email The email address to send the verification to
     * @param callback A callback to a method that has Callback method signature to handle the results of the
     * update.
     */
    public void sendVerifyEmail(long userId, String email, final Callback callback) {
        VoiceStormApp.getInstance().getAppComponent().execute(
                new ApiTask<DsApiSuccess>() {
                    @Override
                    public DsApiResponse<DsApiSuccess> request() {
                        // Sends to the address passed in, captured when the task was built.
                        DsApiResponse<DsApiSuccess> response = ApiClient.sendVerifyEmail(userId, email);
                        ResponseUtils.logResponse("EmailTaskFragment",
                                "sendVerifyEmail", response);
                        return response;
                    }

                    @Override
                    protected void onSuccess() {
                        runWhenAttached(() -> notifySuccess(callback));
                    }

                    @Override
                    protected void onFailure() {
                        runWhenAttached(() -> notifyError(callback));
                    }

                    private void notifySuccess(final Callback callback) {
                        callback.invoke(getActivity(), getResponse());
                    }

                    private void notifyError(final Callback callback) {
                        callback.invoke(getActivity(), getResponse());
                    }
                });
    }

    /**
     * Verify the email entry for the user.  The response to the callback provides the DsApiResponse<DsApiSuccess>
     * for the call context.
     *
     * Callback parameters:
     *  0: DsApiResponse<DsApiSuccess>
     *
     * @param userId The id of the user being updated
     * @param verifyPin The verification code provided by the user
     * @param callback A callback to a method that has Callback method signature to handle the results of the
     * update.
     */
    public void verifyEmail(long userId, String verifyPin, final Callback callback) {
        // Same delivery as deleteEmail. Success and failure both reach the same callback with the
        // raw response.
        VoiceStormApp.getInstance().getAppComponent().execute(
                new ApiTask<DsApiSuccess>() {
                    @Override
                    public DsApiResponse<DsApiSuccess> request() {
                        DsApiResponse<DsApiSuccess> response =
                                ApiClient.verifyEmail(userId, verifyPin, Boolean.FALSE);
                        ResponseUtils.logResponse("EmailTaskFragment",
                                "verifyEmail", response);
                        return response;
                    }

                    @Override
                    protected void onSuccess() {
                        runWhenAttached(() -> notifySuccess(callback));
                    }

                    @Override
                    protected void onFailure() {
                        runWhenAttached(() -> notifyError(callback));
                    }

                    private void notifySuccess(final Callback callback) {
                        callback.invoke(getActivity(), getResponse());
                    }

                    private void notifyError(final Callback callback) {
                        callback.invoke(getActivity(), getResponse());
                    }
                });
    }
}
