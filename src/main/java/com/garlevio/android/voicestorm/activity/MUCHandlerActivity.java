/*
 * Handles API errors for its activities and routes compliance results. The first compliance error
 * opens the compliance screen for a result, carrying the error data as JSON and the caller's
 * callback; the first unauthorized error signs the user out and restarts at the main screen in a
 * new task. Otherwise a dialog may show the error message. A RESULT_OK from the compliance screen
 * then runs the returned callback, or goes to the fragments when there is none.
 */
package com.garlevio.android.voicestorm.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.dsapi.v1.DsApiError;
import com.google.gson.Gson;

import util.ErrorMessages;
import util.StringUtils;

import api.SessionManager;

public class MUCHandlerActivity extends BaseActivity {
	private static final String EXTRA_DATA = "com.garlevio.android.voicestorm.Data";
	private static final String EXTRA_CALLBACK = "com.garlevio.android.voicestorm.Callback";
	protected static final int RESULT_COMPLIANCE = 4735;

	public boolean handleApiErrors(boolean displayErrorMessage, String errorExtra, Callback callback, DsApiError... errors) {
		// Errors are checked in array order and the first compliance or unauthorized one decides;
		// true is returned only then, and false otherwise even when a dialog was shown.
		if (errors != null && errors.length > 0 && !StringUtils.isEmpty(errors)) {
			for (DsApiError error : errors) {
				if (ErrorMessages.isComplianceError(error)) {
					// error.data is serialized with Gson under EXTRA_DATA and the callback travels
					// as a parcelable under EXTRA_CALLBACK.
					Intent intent = ActivityNavigator.createIntent(this, ActivityNavigator.ActivityTarget.MemberUsageCompliance, BundleBuilder.of(EXTRA_DATA, new Gson().toJson(error.data)).putParcelable(EXTRA_CALLBACK, callback).build(), Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, RESULT_COMPLIANCE);
					return true;
				} else if (ErrorMessages.isUnauthorizedError(error)) {
					// Signs out and finishes first, then starts the main screen with NEW_TASK and
					// CLEAR_TASK so the old task is cleared.
					SessionManager.signOut(this);
					finish();

					ActivityNavigator.start(this, ActivityNavigator.ActivityTarget.Main, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					Log.d("Unauthorized", "Reason: " + ErrorMessages.getErrorReason(error.data));
					return true;
				}
			}
			if (displayErrorMessage) {
				String message = ErrorMessages.getErrorMessage(this, errorExtra, errors);
				if (!TextUtils.isEmpty(message)) {
					GenericDialogFragment.showMessage(this, message, false);
				}
			}
		}
		return false;
	}

	protected void dispatchActivityResult(int resultCode, Intent data) {
		// Only RESULT_OK is acted on. A result carrying a callback invokes it with this activity;
		// otherwise each HelperFragment is offered the result until one returns true.
		if (resultCode == RESULT_OK) {
			if (data == null || data.getParcelableExtra(EXTRA_CALLBACK) == null) {
				for (Fragment fragment : getSupportFragmentManager().getFragments()) {
					if (fragment instanceof HelperFragment && ((HelperFragment)fragment).onActivityResultHandled(RESULT_COMPLIANCE, data)) {
						break;
					}
				}
			} else {
				Callback c = data.getParcelableExtra(EXTRA_CALLBACK);
				c.invoke(this);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Only the compliance request code is handled here; every other code goes to the
			// superclass.
			case RESULT_COMPLIANCE:
				dispatchActivityResult(resultCode, data);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}
}
