/*
 * Lets the signed-in user set, change, verify or remove an email address, starting from the
 * session's current user. The Done menu item either validates and saves the typed address through
 * ProfileTaskFragment.updateUser or deletes the stored one through EmailTaskFragment. A successful
 * save or resend shows a dialog whose OK reveals the PIN footer, and a complete PIN goes out for
 * verification. Each API result returns by name through fragmentCallback to a @CallbackKeep
 * method, which updates the fields email and emailVerified that decide whether Done is offered.
 */
package com.garlevio.android.voicestorm.settings;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.binding.FragmentEmailSettingBinding;

import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.GenericDialogFragment;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.profile.ProfileTaskFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.swkaleidoscope.R;

import api.ResponseUtils;
import api.SessionManager;

public class EmailSettingFragment extends HelperFragment
        implements GenericDialogFragment.DialogCallback {

    public static final String FRAGMENT_TAG = EmailSettingFragment.class.getName() + ".FRAGMENT_TAG";

    private FragmentEmailSettingBinding binding;
    /**
     * Address last known to be stored for this user, null after a delete; onSendEmail writes it
     * back onto the session user when a save fails, and a stored address lets Done delete it when
     * the entry is empty.
     */
    private String email;
    /**
     * Set from the session user, forced true after a successful verification and reset to false by
     * any edit; Done is hidden while it is true.
     */
    private boolean emailVerified;

    /**
     * Error form of the status panel: the message goes in the title text and the input layout is
     * hidden, the reverse of showMessage.
     */
    private void showError(int messageResId) {
        binding.container.setVisibility(View.VISIBLE);
        binding.inputLayout.setVisibility(View.GONE);
        binding.settingsLayout.setVisibility(View.VISIBLE);
        binding.titleText.setText(messageResId);
    }

    private void showMessage(int messageResId) {
        binding.container.setVisibility(View.VISIBLE);
        binding.inputLayout.setVisibility(View.VISIBLE);
        binding.subtitleText.setText(messageResId);
        binding.settingsLayout.setVisibility(View.GONE);
    }

    /**
     * The saveButton acts as a clear button here, emptying the entry; its hit area is widened once
     * layout has run.
     */
    private void showClearButton() {
        binding.saveButton.setVisibility(View.VISIBLE);
        postTouchDelegate();
        binding.saveButton.setOnClickListener(this::clearEmailText);
    }

    private void hideClearButton() {
        binding.saveButton.setVisibility(View.INVISIBLE);
        binding.saveButton.setOnClickListener(null);
    }

    /**
     * With focus the clear button appears only if the entry holds text, and losing focus hides it.
     */
    private void onEmailFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (binding.emailEntry.getText().length() != 0)
                showClearButton();
        } else {
            hideClearButton();
        }
    }

    /**
     * Called by the PIN view with the full code; the result arrives in onVerifyEmail.
     */
    private void verifyEmail(String pin) {
        EmailTaskFragment fragment = EmailTaskFragment.getInstance(getFragmentManager());
        DsApiUser user = SessionManager.getInstance().getCurrentUser();
        fragment.verifyEmail(user.id, pin, fragmentCallback("onVerifyEmail"));
    }

    @CallbackKeep
    private void onDeleteEmail(DsApiResponse<DsApiUser> response) {
        // The deletion is reported only after the user refresh finishes, in onRefreshDeleteUser.
        if (ResponseUtils.isSuccess(response)) {
            ProfileTaskFragment.Companion.getInstance(getFragmentManager())
                    .refreshUser(fragmentCallback("onRefreshDeleteUser"));
        } else {
            handleApiErrors(true, null, null, response.error);
        }
    }

    @CallbackKeep
    private void onRefreshDeleteUser(DsApiResponse<DsApiUser> response) {
        getActivity().invalidateOptionsMenu();
        showMessage(R.string.message_email_deleted);
        // With email null, a later Done on an empty entry no longer sends a delete.
        email = null;
    }

    @CallbackKeep
    private void onRefreshVerifyUser(DsApiResponse<DsApiUser> response) {
        // Takes the address from the refreshed session user rather than the response, and marking
        // it verified hides Done.
        DsApiUser user = SessionManager.getInstance().getCurrentUser();
        email = user.email;
        emailVerified = true;

        getActivity().invalidateOptionsMenu();
        showMessage(R.string.message_verification_successful);
        binding.footerLayout.setVisibility(View.GONE);
        binding.emailEntry.setSelection(binding.emailEntry.length());
    }

    @CallbackKeep
    private void onResendEmail(DsApiResponse<DsApiSuccess> response) {
        if (ResponseUtils.isSuccess(response)) {
            // A resend ends in the same dialog as a save, whose OK reopens the PIN footer.
            showVerificationDialog();

        } else {
            handleApiErrors(true, null, null, response.error);
        }
    }

    @CallbackKeep
    private void onSendEmail(DsApiResponse<DsApiUser> response) {
        if (ResponseUtils.isSuccess(response)) {
            // The address the server returned becomes the stored one, so a later failed save rolls
            // back to it.
            email = response.result.email;

            showVerificationDialog();

        } else {
            // Put the stored address back on the session user, since the server kept it.
            SessionManager.getInstance().getCurrentUser().email = email;
            handleApiErrors(true, null, null, response.error);
        }
    }

    @CallbackKeep
    private void onVerifyEmail(DsApiResponse<DsApiSuccess> response) {
        if (ResponseUtils.isSuccess(response)) {
            ProfileTaskFragment.Companion.getInstance(getFragmentManager())
                    .refreshUser(fragmentCallback("onRefreshVerifyUser"));
        } else {
            // A rejected code reopens the PIN footer with focus for another try; PINView only
            // fires again for a full code different from the last one it sent.
            showError(R.string.message_verification_failed);
            binding.footerLayout.setVisibility(View.VISIBLE);
            binding.pinEntry.requestFocus();
        }
    }

    /**
     * Triggered by cancelButton; it sends to whatever is typed in the entry now, not to the stored
     * address.
     */
    private void resendVerifyEmail(View v) {
        EmailTaskFragment fragment = EmailTaskFragment.getInstance(getFragmentManager());
        DsApiUser user = SessionManager.getInstance().getCurrentUser();
        String email = binding.emailEntry.getText().toString();
        fragment.sendVerifyEmail(user.id, email, fragmentCallback("onResendEmail"));
    }

    /**
     * Grows the hit rect by 100 pixels on each side, e.g. a 48x48 button at (200,10) becomes
     * 248x248 starting at (100,-90), and makes the parent forward touches there to the button.
     */
    private void expandClearTouchArea(View v) {
        Rect rect = new Rect();
        binding.saveButton.getHitRect(rect);
        // Increase the touchable area a little bit.
        rect.top -= 100;
        rect.left -= 100;
        rect.bottom += 100;
        rect.right += 100;

        v.setTouchDelegate(new TouchDelegate(rect, binding.saveButton));
    }

    private void clearEmailText(View v) {
        binding.emailEntry.setText("");
    }

    /**
     * The session user object is changed before the update so the request carries the new address;
     * onSendEmail restores the old one on failure.
     */
    private void saveEmail(String email) {
        ProfileTaskFragment fragment = ProfileTaskFragment.Companion.getInstance(getFragmentManager());
        DsApiUser user = SessionManager.getInstance().getCurrentUser();
        user.email = email;
        fragment.updateUser(user, true, fragmentCallback("onSendEmail"));
    }

    private void postTouchDelegate() {
        View saveButtonParent = (View) binding.saveButton.getParent();
        // Posting defers reading the hit rect until pending layout has run, so the button's bounds
        // are set.
        saveButtonParent.post(() -> expandClearTouchArea(saveButtonParent));
    }

    private void showVerificationDialog() {
        GenericDialogFragment dialogFragment = GenericDialogFragment.newInstance(null,
                getString(R.string.message_verification_email_title),
                getString(R.string.message_verification_email_content));
        dialogFragment.setPositiveButton(getString(R.string.ok));
        // Routes the dialog's button press back to onDialogButtonPressed on this fragment.
        dialogFragment.setFragmentCallback(this, this);
        dialogFragment.show(getFragmentManager(), GenericDialogFragment.FRAGMENT_TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        // Done is offered only while unverified and there is either a stored address, so an empty
        // entry can delete it, or typed text to save.
        if (!emailVerified
                && (this.email != null || !TextUtils.isEmpty(binding.emailEntry.getText()))) {
            inflater.inflate(R.menu.menu_done, menu);
        }
        getHostActivity().tintMenuWithDefault();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        binding = FragmentEmailSettingBinding.inflate(inflater, container, false);
        binding.container.setVisibility(View.GONE);
        hideClearButton();

        DsApiUser user = SessionManager.getInstance().getCurrentUser();
        // A stored but unverified address opens straight into the PIN step with a prompt.
        if (!user.isEmailVerified && user.email != null) {
            showError(R.string.message_verify_email_address);
            binding.footerLayout.setVisibility(View.VISIBLE);
            binding.pinEntry.requestFocus();
        } else {
            binding.footerLayout.setVisibility(View.GONE);
        }

        emailVerified = user.isEmailVerified;
        email = user.email;
        binding.emailEntry.setText(email);
        // The watcher is added after setText, so filling in the stored address does not reset
        // emailVerified or hide the panel.
        binding.emailEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    showClearButton();
                } else {
                    hideClearButton();
                }
                // For updating the "Done" button enabling state.
                getActivity().invalidateOptionsMenu();
                // Any edit hides the status panel and marks the address unverified, so Done
                // returns for the new text.
                binding.container.setVisibility(View.GONE);
                emailVerified = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        binding.emailEntry.setOnFocusChangeListener(this::onEmailFocusChange);
        binding.pinEntry.setListener(this::verifyEmail);
        binding.cancelButton.setOnClickListener(this::resendVerifyEmail);

        return binding.getRoot();
    }

    @Override
    public void onDialogButtonPressed(Bundle data) {
        // The dialog's OK after a send or resend reveals and focuses the PIN entry.
        binding.footerLayout.setVisibility(View.VISIBLE);
        binding.pinEntry.requestFocus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            String newEmail = binding.emailEntry.getText().toString();
            if (!TextUtils.isEmpty(newEmail)) {
                if (!Patterns.EMAIL_ADDRESS.matcher(newEmail).matches()) {
                    showError(R.string.message_enter_valid_email_address);
                    return super.onOptionsItemSelected(item);
                }

                // Hides any earlier message before the save starts.
                binding.container.setVisibility(View.GONE);
                saveEmail(newEmail);
                return true;

            } else if (!TextUtils.isEmpty(this.email)) {
                EmailTaskFragment fragment = EmailTaskFragment.getInstance(getFragmentManager());
                DsApiUser user = SessionManager.getInstance().getCurrentUser();
                fragment.deleteEmail(user.id, fragmentCallback("onDeleteEmail"));
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
