/*
 * Drives the login step where the user types a community code or email, or scans a QR code, to
 * find their community. Submitting signs out, clears settings and observes a one-shot LiveData
 * that subclasses supply. Its result goes to handleFindResult. Success checks the session version
 * and asks the activity-scoped LoginViewModel to show the login page. Failure shows either a
 * no-internet snackbar or an error on the input field. A near-invisible environment button opens
 * DebugActivity after three quick taps, and the debug UI is refreshed when that screen returns OK.
 */
package com.garlevio.android.voicestorm.login

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.LiveData
import api.AppSession
import api.SessionManager
import debug.DebugViewModel
import session.PackageInfoUtils
import com.garlevio.android.voicestorm.Result
import com.garlevio.android.voicestorm.activity.ActivityNavigator
import com.garlevio.android.voicestorm.activity.HelperFragment
import com.garlevio.android.voicestorm.debug.DebugActivity
import com.garlevio.dscore.ui.components.SnackbarErrorScope
import com.garlevio.dscore.ui.components.snackbar
import com.swkaleidoscope.R
import app.login.api
import app.login.DsError
import app.login.Event
import app.login.LoginViewModel
import app.login.loginActivity
import app.login.sharedState
import app.binding.FragmentLoginFindCommunityBinding
import format.ObjectFormatter
import util.ActivityHelper
import util.ErrorMessages

/**
 * Subclasses decide when a find is blocked and which LiveData carries the lookup result;
 * everything else, including error display and navigation, is handled here.
 */
abstract class LoginFindCommunityFragment : HelperFragment() {
    /**
     * Stored in the activity's ViewModelStore with sharedState as factory, so this fragment and
     * any other fragment using the same store and class get one LoginViewModel instance.
     */
    protected val viewModel: LoginViewModel by createViewModelLazy(
        viewModelClass = LoginViewModel::class,
        storeProducer = {
            requireActivity().viewModelStore
        },
        factoryProducer = {
            sharedState
        }
    )
    /**
     * Registered as a property initializer because activity result launchers must be registered
     * before the fragment is created; only RESULT_OK is acted on in onQrScanResult.
     */
    private val qrScanLauncher = registerForActivityResult(
        LoginQrCodeScanningActivity.scanContract
    ) { resultCode ->
        onQrScanResult(resultCode)
    }

    protected lateinit var binding: FragmentLoginFindCommunityBinding
    /**
     * Counts taps on the environment button; cleared by resetAction two seconds after the last
     * tap, or on the third tap.
     */
    private var tapCount = 0

    /**
     * Kept as one instance so removeCallbacks in handleDebugTap can cancel the exact reset that
     * was posted earlier.
     */
    private val resetAction = Runnable { resetTapCount() }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        loginActivity?.tintMenuWithDefault()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Tied to the view lifecycle so the observer goes away with the view; errors pushed
        // through the shared view model end up in showFindError.
        viewModel.errorData.observe(viewLifecycleOwner, ::onFindResultLoaded)

        binding = FragmentLoginFindCommunityBinding.inflate(
            inflater,
            container,
            false
        )
        requireActivity().window.statusBarColor = Color.WHITE
        binding.scanQrButton.setOnClickListener(::launchQrScanner)
        binding.backButton.setOnClickListener(::onBackClicked)
        binding.codeOrEmailInput.onKeyboardGo { startFindCommunity() }
        binding.findCommunityButton.setOnClickListener(::onFindCommunityClicked)
        binding.linkButton.setOnClickListener(::onFindByEmailClicked)
        binding.findCommunityButton.isEnabled = false
        // Clears any text carried over into a recreated view.
        binding.codeOrEmailInput.setText(null)
        initDebugUi()
        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Up navigation opens the Accounts screen instead of popping the back stack;
                // returning true consumes the event.
                ActivityNavigator.start(
                    requireActivity(),
                    ActivityNavigator.ActivityTarget.Accounts,
                    null
                )
                true // Handled
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 8949 matches the request code passed in handleDebugTap; after the debug screen returns
        // OK, settings are cleared and the button is redrawn with the new override domain.
        if (requestCode == 8949 && resultCode == Activity.RESULT_OK) {
            viewModel.clearSettings()
            initDebugUi()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // True only when no user is signed in and stored settings already name a community; the
        // navigation icon is then updated with the negated value.
        val showBackButton = SessionManager.getInstance().currentUser == null &&
            (PackageInfoUtils.loadSettings(requireContext()).communityName != null)
        loginActivity?.updateNavigationIcon(!showBackButton)

        // Focus and keyboard are only forced when the field is empty, so text already entered is
        // left as it is.
        if (binding.codeOrEmailInput.isEmpty()) {
            binding.codeOrEmailInput.focus()
            loginActivity?.showKeyboard(binding.codeOrEmailInput)
        }
    }

    private fun launchQrScanner(@Suppress("UNUSED_PARAMETER") view: View) {
        qrScanLauncher.launch(null)
    }

    private fun onBackClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        loginActivity?.onBackPressed()
    }

    private fun onFindCommunityClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        startFindCommunity()
    }

    private fun onFindByEmailClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        loginActivity?.let {
            it.navigateTo(R.id.loginFindByEmail)
        }
    }

    /**
     * Checked in order: network errors get a snackbar, custom messages go to the field as-is, and
     * anything else uses ErrorMessages with error_default and the API response error, which may be
     * null.
     */
    private fun showFindError(error: DsError) {
        if (error.isNetworkError()) {
            view?.snackbar {
                this.error(NoInternetSnackbarAction(this@LoginFindCommunityFragment))
            }
        } else if (error.hasCustomMessage()) {
            showFieldError(error.customMessage)
        } else {
            showFieldError(
                ErrorMessages.getErrorMessage(
                    context,
                    R.string.error_default,
                    error.dsApiResponse?.error
                )
            )
        }
    }

    /**
     * The success value is never read, so the QR path can pass Result.success(null); result types
     * other than Success and Failure are ignored.
     */
    private fun handleFindResult(result: Result<Any?, DsError>) {
        when (result) {
            is Result.Success -> {
                // If the fragment has no context the version check is skipped, but keyboard hiding
                // and showLoginPage still run.
                context?.let {
                    ActivityHelper.checkSessionVersion(
                        requireActivity(),
                        AppSession.getInstance(),
                        PackageInfoUtils.getPackageInfo(it).versionName
                    )
                }
                loginActivity?.hideKeyboard(binding.codeOrEmailInput)
                viewModel.showLoginPage()
            }

            is Result.Failure -> {
                showFindError(result.failure)
            }

            else -> Unit
        }
    }

    private fun showFieldError(message: String?) {
        binding.codeOrEmailInput.setError(message)
    }

    private fun resetTapCount() {
        tapCount = 0
    }

    protected abstract fun isFindDisabled(): Boolean

    protected abstract fun getFindCommunityLiveData(): LiveData<Result<Any?, DsError>>

    /**
     * A function-type object so it can be passed straight to the snackbar's error(); it keeps the
     * fragment only to resolve the string resource.
     */
    private class NoInternetSnackbarAction(
        private val fragment: LoginFindCommunityFragment
    ) : (SnackbarErrorScope) -> Unit {
        override fun invoke(snackbarManager: SnackbarErrorScope) {
            showNoInternetMessage(snackbarManager)
        }

        private fun showNoInternetMessage(snackbarManager: SnackbarErrorScope) {
            snackbarManager.message(
                fragment.getString(
                    R.string.login_snackbar_no_internet_connection
                )
            )
        }
    }

    /**
     * Builds its text each time it is invoked, reading the debug override domain and the session's
     * current base domain.
     */
    private object FindCommunityDebugMessage : () -> String {
        override fun invoke(): String {
            return "findCommunity: " +
                "DsApiCustomization.baseDomain: ${ObjectFormatter.format(DebugViewModel().usersEnvironmentSettings.baseDomain)}, " +
                "DsApiSettings.baseDomain: ${ObjectFormatter.format(AppSession.getInstance().getBaseDomain())}"
        }
    }

    private object InitDebugUiMessage : () -> String {
        override fun invoke(): String {
            return "initDebugUi: " +
                "DsApiCustomization.baseDomain: ${ObjectFormatter.format(DebugViewModel().usersEnvironmentSettings.baseDomain)}, " +
                "DsApiSettings.baseDomain: ${ObjectFormatter.format(AppSession.getInstance().getBaseDomain())}"
        }
    }

    /**
     * Returns true on every path, including when the subclass reports the find as disabled.
     * Signing out and clearing settings come before the request, so the lookup starts without the
     * previous session.
     */
    private fun startFindCommunity(): Boolean {
        api.log(FindCommunityDebugMessage)
        if (isFindDisabled()) {
            return true
        }
        SessionManager.signOut(context)
        viewModel.clearSettings()
        setLoading(true)
        val liveData = getFindCommunityLiveData()
        // Each call adds a new observer; it is removed again after the first emission, so each
        // started find is handled once.
        liveData.observe(viewLifecycleOwner) {
            onFindResultObserved(liveData, it)
        }
        return true
    }

    private fun onFindResultObserved(liveData: LiveData<Result<Any?, DsError>>, result: Result<Any?, DsError>) {
        // removeObservers drops every observer this view lifecycle has on that LiveData, not just
        // the one that fired.
        liveData.removeObservers(viewLifecycleOwner)
        setLoading(false)
        handleFindResult(result)
    }

    /**
     * Only RESULT_OK counts as a found community; a null or any other code leaves the screen
     * unchanged.
     */
    private fun onQrScanResult(resultCode: Int?) {
        if (resultCode == Activity.RESULT_OK) {
            handleFindResult(Result.success(null))
        }
    }

    /**
     * The input is locked while loading so the text cannot change during a lookup.
     */
    protected fun setLoading(loading: Boolean) {
        binding.codeOrEmailInput.isEnabled = !loading
        binding.findCommunityButton.setLoading(loading)
    }

    private fun initDebugUi() {
        api.log(InitDebugUiMessage)
        val overrideDomain = DebugViewModel().usersEnvironmentSettings.baseDomain
        // The highlighted style needs a non-empty override domain and the bracketed condition;
        // otherwise the button gets transparent text and background.
        if (!overrideDomain.isNullOrEmpty() &&
            (
                "customAcmeBrand" == "internal" ||
                    "customAcmeBrand" == "customMobileConfig" ||
                    "customAcmeBrand" == "customRelConfig" ||
                    binding.switchEnvironmentButton.isInEditMode
                )
        ) {
            // Show a very subtle border around the button on the internal version when an
            // override is in effect.
            binding.switchEnvironmentButton.setBackgroundResource(
                R.drawable.bg_rounded_edge_border_debug
            )
            binding.switchEnvironmentButton.setTextColor(Color.LTGRAY)
        } else {
            // Disabled sound/haptic feedback.
            binding.switchEnvironmentButton.isSoundEffectsEnabled = false
            binding.switchEnvironmentButton.isHapticFeedbackEnabled = false
            binding.switchEnvironmentButton.setBackgroundColor(Color.TRANSPARENT)
            // If debug settings aren't active, don't show the button text.
            binding.switchEnvironmentButton.setTextColor(Color.TRANSPARENT)
        }
        // Text, visibility and click listener are set in both branches, so the transparent button
        // still takes up space and still counts taps.
        binding.switchEnvironmentButton.text = overrideDomain
        binding.switchEnvironmentButton.visibility = View.VISIBLE
        binding.switchEnvironmentButton.setOnClickListener(::onDebugTitleClicked)
        binding.switchEnvironmentButton.requestLayout()
    }

    private fun onDebugTitleClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        handleDebugTap()
    }

    // Three taps, each within two seconds of the last, open the debug screen.
    private fun handleDebugTap() {
        // Cancelling the pending reset restarts the two-second window on each tap. Example: taps
        // at 0 s, 1.5 s and 3 s reach a count of 3 and open the debug screen. Taps at 0 s and 2.5
        // s do not, because the reset at 2 s sets the count back to 0 and the second tap makes it
        // 1.
        binding.switchEnvironmentButton.removeCallbacks(resetAction)
        tapCount++
        if (tapCount >= 3) {
            tapCount = 0
            startActivityForResult(Intent(context, DebugActivity::class.java), 8949)
        } else {
            binding.switchEnvironmentButton.postDelayed(resetAction, 2_000)
        }
    }

    /**
     * Event content may be null; a null error is ignored.
     */
    private fun onFindResultLoaded(message: Event<DsError>) {
        val error = message.content
        if (error != null) {
            showFindError(error)
        }
    }
}
