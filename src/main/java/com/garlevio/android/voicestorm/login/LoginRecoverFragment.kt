/*
 * Lets a user request account recovery by email inside the login activity. Input is checked
 * locally, then loginWithEmail runs on the view model shared with the activity, with the field and
 * button locked until its callback restores them on the UI thread. Errors arrive through
 * errorData: non-network errors lead to the recovery-sent screen, and network errors show a
 * snackbar.
 */
package com.garlevio.android.voicestorm.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import app.binding.LoginRecoverBinding
import app.login.DsError
import app.login.LoginViewModel
import app.login.isNullOrBlank
import app.login.isValidEmail
import app.login.loginActivity
import app.login.sharedState
import com.garlevio.android.voicestorm.activity.HelperFragment
import com.garlevio.dscore.ui.components.snackbar
import com.swkaleidoscope.R
import util.ErrorMessages

class LoginRecoverFragment : HelperFragment() {
    private val viewModel by activityViewModels<LoginViewModel> { sharedState } // shared with the hosting activity
    lateinit var binding: LoginRecoverBinding

    /**
     * Only a network error keeps the user here; any other error moves on to the sent screen with
     * the custom message or one mapped from the API error, defaulting to error_default.
     */
    private fun handleRecoverResult(state: DsError) {
        when {
            !state.isNetworkError() -> navigateToSent(
                if (state.hasCustomMessage()) state.customMessage else
                    ErrorMessages.getErrorMessage(requireContext(), R.string.error_default, state.dsApiResponse?.error)
            )
            else -> view?.snackbar {
                error {
                    message(getString(R.string.login_snackbar_no_internet_connection))
                }
            }
        }
    }

    /**
     * Returns true only when a request was started; blank or malformed input sets the same
     * recovery email error on the field and returns false.
     */
    private fun submitRecover(): Boolean {
        var handled = false

        val email = binding.emailInput.text
        when {
            // Checked first so isValidEmail only sees non-blank text.
            email.isNullOrBlank() -> binding.emailInput.error = viewModel.recoverEmailError
            !isValidEmail(email) -> binding.emailInput.error = viewModel.recoverEmailError
            else -> {
                // disable input while the request is running
                binding.emailInput.isEnabled = false
                binding.submitButton.isLoading = true
                viewModel.loginWithEmail(email.toString()) { loading ->
                    binding.submitButton.post { restoreInputState(loading) }
                }
                handled = true
            }
        }

        return handled
    }

    private fun restoreInputState(loading: Boolean) {
        // The keyboard is hidden only when the callback passes true; the field and button are
        // unlocked in either case.
        if (loading) {
            loginActivity?.hideKeyboard(binding.emailInput)
        }
        // reset input state
        binding.emailInput.isEnabled = true
        binding.submitButton.isLoading = false
    }

    private fun navigateToSent(message: String?) {
        loginActivity?.navigateTo(R.id.loginRecoverSent)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflating from the view model's localized context makes the layout's resources resolve
        // in that context's locale.
        binding = LoginRecoverBinding.inflate(LayoutInflater.from(viewModel.getLocalizedContext(requireContext())), container, false)
        binding.titleText.text = viewModel.recoverTitle
        binding.descriptionText.text = viewModel.recoverDescription
        binding.emailInput.hint = viewModel.defaultEmailHint

        binding.emailInput.doWhenTextChanges { text ->
            binding.submitButton.isEnabled = !isNullOrBlank(text)
        }

        binding.emailInput.onKeyboardGo { submitRecover() }
        binding.submitButton.setOnClickListener { submitRecover() }
        binding.backButton.setOnClickListener {
            loginActivity?.onBackPressed()
        }

        // Bound to the view lifecycle, so the observer is dropped with the view.
        // The one-shot content stops a re-created view from replaying an old error.
        viewModel.errorData.observe(this.viewLifecycleOwner, Observer {
            it.content?.let(::handleRecoverResult)
        })

        // clear the input
        binding.emailInput.setText(null)
        return binding.root
    }
}
