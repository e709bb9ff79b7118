/*
 * Builds the sign-in page from a view binding and the LoginViewModel shared with the activity,
 * which supplies logo, banner, hints, error texts and the forgot-password destination. signIn
 * checks the fields, locks them and hands identifier and password to findCommunityThenLogin; a
 * failed callback unlocks them. Errors arriving through errorData also unlock the form and show
 * either a no-connection snackbar or a message on the password field.
 */
package com.garlevio.android.voicestorm.login

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.binding.LoginSignInBinding
import app.login.DsError
import app.login.LoginViewModel
import app.login.loginActivity
import app.login.sharedState
import com.garlevio.android.voicestorm.activity.HelperFragment
import com.garlevio.dscore.ui.components.snackbar
import com.swkaleidoscope.R
import util.ErrorMessages
import util.StringUtils

/**
 * The login graph's sign-in page: the member's email or username (as the community allows) and
 * password. A refused attempt shows the community's own error text on the password; an account
 * whose registration is unfinished goes on to complete it.
 */
class LoginSignInFragment : HelperFragment() {
    private val viewModel: LoginViewModel by activityViewModels { sharedState }
    /**
     * Set in onCreateView, so the click handlers and the observer below may only run once the view
     * exists.
     */
    private lateinit var binding: LoginSignInBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LoginSignInBinding.inflate(inflater, container, false)
        viewModel.loadLogo(binding.signInLogo)
        binding.signInTitle.text = viewModel.getWelcomeBanner()
        binding.signInEmailOrUsername.hint = viewModel.hint()
        binding.signInEmailOrUsername.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        binding.signInPassword.setHint(R.string.login_sign_in_password_hint)
        binding.signInPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        binding.signInForgotPassword.text = viewModel.recoverKey
        // The keyboard's go action and the button share signIn; the go handler hands back signIn's
        // Boolean.
        binding.signInPassword.onKeyboardGo { signIn() }
        binding.signInSignInButton.setOnClickListener { signIn() }
        binding.signInForgotPassword.setOnClickListener { loginActivity?.navigateTo(viewModel.forgotPasswordId) }
        binding.signInNewAccount.setOnClickListener { loginActivity?.startWebRegistration(viewModel.loginMode) }
        binding.backButton.setOnClickListener { loginActivity?.onBackPressed() }
        // Tied to viewLifecycleOwner, so the observer ends with the view and never touches the
        // binding afterwards; a null content shows nothing.
        viewModel.errorData.observe(viewLifecycleOwner) { event ->
            event.content?.let(::showError)
        }
        return binding.root
    }

    /**
     * Answers whether an attempt was started.
     */
    private fun signIn(): Boolean {
        val identifier = binding.signInEmailOrUsername.text?.toString()?.trim()
        val password = binding.signInPassword.text?.toString()
        // Checks run in order: an empty identifier is reported first, and the password is checked
        // only once the identifier has text, so the error lands on the first failing field.
        when {
            !StringUtils.hasText(identifier) -> binding.signInEmailOrUsername.error = viewModel.errorMessage
            password.isNullOrEmpty() -> binding.signInPassword.error = viewModel.passwordError
            else -> {
                // Fields are locked before the request so they cannot be edited while it runs.
                setLoading(true)
                loginActivity?.hideKeyboard(binding.signInPassword)
                viewModel.findCommunityThenLogin(identifier, password) { loggedIn ->
                    if (!loggedIn) {
                        // Only a failed attempt unlocks here; on success the fields stay locked.
                        // post queues the unlock on the main thread through the button.
                        binding.signInSignInButton.post { setLoading(false) }
                    }
                }
                return true
            }
        }
        return false
    }

    private fun setLoading(loading: Boolean) {
        binding.signInEmailOrUsername.isEnabled = !loading
        binding.signInPassword.isEnabled = !loading
        binding.signInSignInButton.setLoading(loading)
    }

    private fun showError(error: DsError) {
        setLoading(false)
        if (error.isNetworkError()) {
            view?.snackbar {
                error {
                    message(getString(R.string.login_snackbar_no_internet_connection))
                }
            }
        } else {
            // A community-specific message wins; otherwise the text comes from ErrorMessages,
            // given the response's error and the default error string.
            binding.signInPassword.error = if (error.hasCustomMessage()) error.customMessage else
                ErrorMessages.getErrorMessage(requireContext(), R.string.error_default, error.dsApiResponse?.error)
        }
    }
}
