/*
 * Runs the sign-in flow. onCreate builds the shared view model factory from the launch extras and
 * observes page and progress events from the view model. Each page event becomes navigation on the
 * login graph hosted in fragment_container. On a fresh start it picks a route: a cached or
 * looked-up sphere by ID, a community-code search, or the view model's start page. Lookups keep a
 * progress screen up until their LiveData answers; onLoginResult then picks the next page and
 * sends it back through the view model. The flow ends in openHome, which replaces the task with
 * the main screen.
 */
package com.garlevio.android.voicestorm.login

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.annotation.IdRes
import androidx.lifecycle.LiveData
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import api.AppSession
import api.SessionManager
import app.binding.ActivityLoginBinding
import app.login.api
import app.login.CommunityViewModelFactory
import app.login.DsError
import app.login.Event
import app.login.LoginViewModel
import app.login.LoginViewModel.LoginPage
import app.login.LoginViewModel.ShowProgressArgs
import app.login.isGraphSet
import app.login.sharedState
import com.garlevio.android.voicestorm.BundleBuilder
import com.garlevio.android.voicestorm.Result
import com.garlevio.android.voicestorm.VoiceStormApp
import com.garlevio.android.voicestorm.activity.AccentlessActivity
import com.garlevio.android.voicestorm.activity.ActivityCallback
import com.garlevio.android.voicestorm.activity.ActivityNavigator
import com.garlevio.android.voicestorm.activity.ActivityNavigator.ActivityTarget
import com.garlevio.android.voicestorm.activity.CallbackKeep
import com.garlevio.android.voicestorm.analytics.PerformanceLoginDialogShown
import com.garlevio.android.voicestorm.login.LoginRepository.LoginMethod
import com.swkaleidoscope.R
import format.ObjectFormatter
import session.PackageInfoUtils
import session.ResultMessages
import tracking.Analytics
import util.ActivityHelper
import util.StringUtils

class LoginActivity : AccentlessActivity() {
    /**
     * Created lazily on first read, using whatever factory sharedState holds at that moment.
     * onCreate assigns sharedState before the first read, so the view model gets this activity's
     * launch extras.
     */
    val viewModel: LoginViewModel by viewModels(
        factoryProducer = { sharedState }
    )

    /**
     * Assigned in onCreate only after the startup check passes. showProgress reads it, so calling
     * showProgress before setContentView, or after an aborted onCreate, throws because the
     * property is still uninitialized.
     */
    lateinit var activityLoginBinding: ActivityLoginBinding

    /**
     * Looked up again on every read rather than cached. The cast throws if fragment_container
     * holds no NavHostFragment, including when the layout is not inflated yet.
     */
    private val navController: NavController
        get() {
            val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
            return (fragment as NavHostFragment).navController
        }

    override fun applyTheme() {
        setActivityTheme(ActivityHelper.getThemeResId())
    }

    fun resetLoginViewModel() {
        viewModel.postNetworkError()
    }

    /**
     * Uses the default back handling when no graph is set, or at the graph's start destination
     * when the launch intent is not a home-up intent. Otherwise it steps up inside the graph. For
     * example, a home-up launch sitting at the start destination still calls navigateUp instead of
     * leaving.
     */
    override fun onBackPressed() {
        if (!navController.isGraphSet()) {
            super.onBackPressed()
        } else if (isAtStartDestination() && !ActivityNavigator.isHomeUpIntent(getActivityContext(), intent)) {
            super.onBackPressed()
        } else {
            // The session version is checked before every in-graph back step.
            ActivityHelper.checkSessionVersion(
                this,
                AppSession.getInstance(),
                PackageInfoUtils.getPackageInfo(getActivityContext()).versionName
            )

            navController.navigateUp()
        }
    }

    /**
     * The second argument is the mask, so only FLAG_SECURE changes; passing 0 clears it and leaves
     * the other window flags as they are.
     */
    fun setScreenshotProtection(set: Boolean) {
        api.debug {
            "setScreenshotProtection: ${if (set) "enabled" else "disabled"}"
        }
        window.setFlags(
            if (set) WindowManager.LayoutParams.FLAG_SECURE else 0,
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }

    /**
     * Inflates a fresh copy of login_nav_graph on each call and installs it. Replacing the graph
     * restarts navigation at the new start destination, so navigateTo calls made afterwards stack
     * on top of it.
     */
    fun setStartDestination(navDestinationId: Int) {
        val graph = navController.navInflater.inflate(R.navigation.login_nav_graph)
        graph.setStartDestination(navDestinationId)
        navController.graph = graph
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Skip the setup when the startup check blocks this activity
        if (getLifecycleHelper().shouldAbort()) {
            return
        }

        // A plain assignment, so any other system UI visibility flags set earlier are replaced by
        // this single flag.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        val application = application as VoiceStormApp
        // Missing extras become an empty bundle, so the factory always receives one.
        val extras = intent.extras ?: Bundle()
        sharedState = CommunityViewModelFactory(application, extras)

        // Both observers are bound to this activity's lifecycle. Values posted during onCreate
        // reach them only after the activity starts, by which time a graph has been set.
        viewModel.pageLiveData.observe(this) {
            onLoginStateChanged(it)
        }
        viewModel.progressData.observe(this) {
            onProgressChanged(it)
        }

        activityLoginBinding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(activityLoginBinding.root)

        // The listener only logs each destination change.
        navController.addOnDestinationChangedListener { controller, destination, arguments ->
            onDestinationChanged(controller, destination, arguments)
        }

        viewModel.loadSettings()

        // Routing runs only on a fresh start. A recreated activity skips it, so lookups are not
        // repeated and the graph is not replaced.
        savedInstanceState ?: run {
            // Only a sphere ID above zero takes this path. Zero or a negative ID falls through to
            // the community-code check and then to the start page.
            if (viewModel.sphereId > 0L) {
                api.log {
                    "sphere ID: ${viewModel.sphereId}, loginResult: ${ObjectFormatter.format(viewModel.loginResult?.let { ResultMessages.getErrorMessage(it) })}"
                }
                // A cached sphere goes straight to the default page unless loginResult is -5. With
                // -5 the lookup runs even when the sphere is cached.
                if (isSphereCached(viewModel.sphereId) &&
                    viewModel.loginResult != -5
                ) {
                    api.log {
                        "sphere exists in cache"
                    }
                    viewModel.pageLiveData.postValue(Event(LoginPage.DefaultPage))
                } else {
                    api.log {
                        "sphere does not exist in cache"
                    }
                    showProgress(message = getString(R.string.login_finding_community))

                    // onSphereFound removes this observer on the first value, so only one lookup
                    // result is handled.
                    val sphereLiveData = viewModel.searchBySphereId(viewModel.sphereId)
                    sphereLiveData.observe(this) {
                        onSphereFound(sphereLiveData, it)
                    }
                }
            } else if (viewModel.hasCommunityCode) {
                // A session that is already logged in skips the search and is treated as a
                // successful result.
                if (SessionManager.getInstance().isLoggedIn) {
                    onLoginResult(Result.success(null))
                } else {
                    showProgress(message = getString(R.string.login_finding_community))

                    val sphereLiveData =
                        viewModel.searchByTerm(viewModel.getCommunityCode())
                    sphereLiveData.observe(this) {
                        onSphereFoundByOwner(sphereLiveData, it)
                    }
                }
            } else {
                // With neither a sphere ID nor a community code, the graph starts at the view
                // model's start page.
                setStartDestination(viewModel.startPage)
            }
        }
    }

    /**
     * isFromInvite defaults to true only when verificationCode has non-blank text; "  " gives
     * false. From loginSignIn or loginChooseMethod it uses that screen's action to loginWeb. From
     * any other destination, or with none, it navigates to the loginWeb destination id directly.
     */
    fun startWebRegistration(
        webRegFlowMode: WebRegFlowMode,
        email: String? = null,
        username: String? = null,
        verificationCode: String? = null,
        isFromInvite: Boolean = !verificationCode.isNullOrBlank()
    ) {
        val action = navController.currentDestination?.id?.let {
            when (it) {
                R.id.loginSignIn ->
                    R.id.action_loginSignIn_to_loginWeb

                R.id.loginChooseMethod ->
                    R.id.action_loginChooseMethod_to_loginWeb

                else -> null
            }
        } ?: R.id.loginWeb
        // The mode is passed by its name string, together with the optional code, invite flag,
        // username and email under their keys.
        val bundle = BundleBuilder.create("com.garlevio.android.voicestorm.WebRegFlowMode", webRegFlowMode.name)
            .putString("com.garlevio.android.voicestorm.verificationCode", verificationCode)
            .putBoolean("com.garlevio.android.voicestorm.FromInvite", isFromInvite)
            .putString("com.garlevio.android.voicestorm.UserName", username)
            .putString("com.garlevio.android.voicestorm.Email", email)
            .build()
        this.navigateTo(action, bundle)
    }

    /**
     * An event with null content does nothing.
     */
    private fun onLoginStateChanged(state: Event<LoginPage>) {
        val loginPage = state.content
        loginPage?.run {
            api.log {
                "liveShowPage: loginPage: $this"
            }
            when (this) {
                // The sign-in identifier is sent as the email when StringUtils.isEmail accepts it,
                // and as the username otherwise, so at most one of the two is set. The graph is
                // reset to loginChooseMethod first, so backing out of the web flow lands there.
                LoginPage.SsoPage -> {
                    setStartDestination(R.id.loginChooseMethod)
                    startWebRegistration(
                        WebRegFlowMode.SsoSignIn,
                        email = viewModel.signInIdentifier.takeIf {
                            StringUtils.isEmail(
                                viewModel.signInIdentifier
                            )
                        },
                        username = viewModel.signInIdentifier.takeIf {
                            !StringUtils.isEmail(
                                viewModel.signInIdentifier
                            )
                        }
                    )
                }

                // On a find-account screen it only pushes loginChooseMethod. Otherwise it rebuilds
                // the graph. With a community code, loginChooseMethod is the start. Without one,
                // loginFindByCode is the start and loginChooseMethod is pushed on top, so back
                // returns to code entry.
                LoginPage.DefaultPage -> {
                    if (isOnFindAccountScreen()) {
                        navigateTo(R.id.loginChooseMethod)
                    } else {
                        if (viewModel.hasCommunityCode) {
                            setStartDestination(R.id.loginChooseMethod)
                        } else {
                            setStartDestination(R.id.loginFindByCode)
                            navigateTo(R.id.loginChooseMethod)
                        }

                        // The create-account check and the invite check below are independent.
                        // When both hold, web registration is started twice.
                        if (viewModel.isCreateAccountFlow) {
                            startWebRegistration(viewModel.loginMode)
                        }

                        // The invite path passes the email and verification code and forces
                        // isFromInvite to true, even when the code is blank.
                        if (viewModel.fromInvite) {
                            startWebRegistration(
                                viewModel.loginMode, email = viewModel.emailExtra,
                                verificationCode = viewModel.verificationCode,
                                isFromInvite = true
                            )
                        }
                    }
                }

                // Same graph setup as the default page, but it ends on loginSignIn. From a
                // find-account screen it only pushes loginSignIn.
                LoginPage.SphereLookupPage -> {
                    if (isOnFindAccountScreen()) {
                        navigateTo(R.id.loginSignIn)
                    } else {
                        if (viewModel.hasCommunityCode) {
                            setStartDestination(R.id.loginChooseMethod)
                        } else {
                            setStartDestination(R.id.loginFindByCode)
                            navigateTo(R.id.loginChooseMethod)
                        }

                        navigateTo(R.id.loginSignIn)

                        if (viewModel.fromInvite) {
                            startWebRegistration(
                                viewModel.loginMode, email = viewModel.emailExtra,
                                verificationCode = viewModel.verificationCode,
                                isFromInvite = true
                            )
                        }
                    }
                }

                is LoginPage.CompleteRegistrationPage -> {
                    // A null identifier is passed on as an empty string.
                    navigateToCompleteRegistration(emailOrUsername ?: "")
                }

                is LoginPage.CompliancePage -> {
                    // The gate answers agree through onTermsAgreed, anything else in onActivityResult.
                    handleApiErrors(false, null, ActivityCallback("onTermsAgreed"), error)
                }

                // Hides the progress screen before replacing the task with the home screen.
                LoginPage.EmailPage -> {
                    prepareToLeave()
                    openHome()
                }

                LoginPage.CommunityPage -> {
                    setStartDestination(R.id.loginFindByCode)
                }

                // Nothing happens for this page here.
                LoginPage.RegisterPage -> {}

                LoginPage.ResetPage -> {}

                // Shows loginRecoverSent on top of the current stack.
                LoginPage.ErrorPage -> {
                    navigateTo(R.id.loginRecoverSent)
                }

                LoginPage.CommunityCodePage -> {}
            }
        }
    }

    /**
     * Empty events are ignored. runOnUiThread runs the work immediately when it is already on the
     * main thread.
     */
    private fun onProgressChanged(args: Event<ShowProgressArgs>) {
        args.content?.let {
            runOnUiThread {
                runShowProgress(it)
            }
        }
    }

    private fun runShowProgress(args: ShowProgressArgs) {
        showProgress(args.show, args.message)
    }

    private fun onDestinationChanged(
        navController: NavController,
        navDestination: NavDestination,
        bundle: Bundle?
    ) {
        api.log {
            "onDestinationChanged: navController: $navController, navDestination: $navDestination, bundle: $bundle"
        }
    }

    /**
     * Removing the observers first means later values from the same lookup are ignored. The
     * progress screen is hidden before the result is routed.
     */
    private fun onSphereFound(sphereLiveData: LiveData<Result<Any?, DsError>>, result: Result<Any?, DsError>) {
        sphereLiveData.removeObservers(this)
        showProgress(false)
        onLoginResult(result)
    }

    /**
     * Identical in effect to onSphereFound; it is used for the community-code search.
     */
    private fun onSphereFoundByOwner(sphereLiveData: LiveData<Result<Any?, DsError>>, result: Result<Any?, DsError>) {
        sphereLiveData.removeObservers(this)
        showProgress(false)
        onLoginResult(result)
    }

    /**
     * On success, the sign-in method is viewModel.loginMethod if set. Otherwise isEmailSignIn
     * picks Sso, and its absence picks EmailOrUserName. On failure, a network error goes to the
     * default page and any other error to community entry. A result that is neither Success nor
     * Failure changes nothing.
     */
    private fun onLoginResult(result: Result<Any?, DsError>) {
        if (result is Result.Success) {
            ActivityHelper.checkSessionVersion(
                this,
                AppSession.getInstance(),
                PackageInfoUtils.getPackageInfo(getActivityContext()).versionName
            )

            val signInMethod =
                viewModel.loginMethod ?: if (viewModel.isEmailSignIn) {
                    LoginMethod.Sso
                } else {
                    LoginMethod.EmailOrUserName
                }
            // Example: with a community code but loginResult -5 and method EmailOrUserName, both
            // conditions fail and the page is SphereLookupPage. With a community code and any
            // other loginResult, the page is DefaultPage whatever the method.
            val nextPage =
                // A login result of -5 never goes to the default page
                if ((viewModel.hasMixedSignIn && (signInMethod == LoginMethod.Sso) && AppSession.getInstance()
                        .settings.enableSso && viewModel.loginResult != -5) ||
                    (viewModel.hasCommunityCode && viewModel.loginResult != -5)
                ) {
                    LoginPage.DefaultPage
                } else when (signInMethod) {
                    LoginMethod.Sso -> LoginPage.SsoPage
                    LoginMethod.EmailOrUserName -> LoginPage.SphereLookupPage
                }

            viewModel.setPage(nextPage)
        } else if (result is Result.Failure) {
            val page = if (result.failure.isNetworkError()) {
                LoginPage.DefaultPage
            } else {
                LoginPage.CommunityPage
            }

            // The failure page is posted straight to pageLiveData, while the success page goes
            // through setPage.
            viewModel.pageLiveData.postValue(Event(page))
        }
    }

    private fun isSphereCached(sphereId: Long): Boolean {
        return AppSession.getInstance().getCachedSphere(sphereId) != null
    }

    /**
     * The find-account screens are loginFindByCode and loginFindByEmail. With no current
     * destination this returns false.
     */
    private fun isOnFindAccountScreen(): Boolean {
        val currentDestination = navController.currentDestination

        return (currentDestination?.id == R.id.loginFindByCode) ||
                (currentDestination?.id == R.id.loginFindByEmail)
    }

    /**
     * isGraphSet is checked first, so the graph is not read before one has been set.
     */
    private fun isAtStartDestination() =
        navController.isGraphSet() &&
                (navController.graph.startDestinationId == navController.currentDestination?.id)


    /**
     * The identifier is stored under the email key when StringUtils.isEmail accepts it, otherwise
     * under the username key.
     */
    private fun navigateToCompleteRegistration(emailOrUserName: CharSequence) {
        val args = BundleBuilder.create()
        if (StringUtils.isEmail(emailOrUserName)) {
            args.putCharSequence("com.garlevio.android.voicestorm.Email", emailOrUserName)
        } else {
            args.putCharSequence("com.garlevio.android.voicestorm.UserName", emailOrUserName)
        }

        navigateTo(R.id.loginCompleteRegistration, args.build())
    }

    /**
     * Keyboard-related logic
     */
    private fun openInputMethodSettings() {
        // Falls back to the general settings screen when no input-method settings screen can be
        // opened. The fallback itself is not guarded.
        try {
            val intent = Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Settings.ACTION_SETTINGS))
        }
    }

    /**
     * The member agreed to the usage terms: the sign-in ends with the member loaded.
     */
    @CallbackKeep
    private fun onTermsAgreed() {
        // Signs in again with the current session token. The compliance page names this method by
        // the string "onTermsAgreed", so renaming it means changing that string too.
        LoginRepository.getInstance().signInWithToken(SessionManager.getInstance().token, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Leaving the usage-terms gate without agreeing ends the session the sign-in began.
        if (requestCode == RESULT_COMPLIANCE && resultCode != RESULT_OK) {
            SessionManager.signOut(this)
        }
    }

    /**
     * Only level 1 acts, by opening the input-method settings; every other level is ignored.
     */
    @CallbackKeep
    private fun onKeyboardWarning(level: Int) {
        when (level) {
            1 ->
                openInputMethodSettings()
        }
    }
    /**
    End of keyboard-related logic
     */

    fun popBackStackTo(destinationId: Int? = null, inclusive: Boolean = false): Boolean {
        // Given an id, it pops back to that destination, and inclusive also removes the
        // destination itself. Without an id it pops one entry. The result tells whether anything
        // was popped.
        return destinationId?.let {
            navController.popBackStack(destinationId, inclusive)
        } ?: navController.popBackStack()
    }

    /**
     * resId may be a destination id or an action id; callers here pass both kinds.
     */
    fun navigateTo(@IdRes resId: Int, args: Bundle? = null) {
        navController.navigate(resId, args)
    }

    /**
     * Swaps the sign-in content for the progress layout and starts the animation, or the reverse;
     * hiding also clears the message. The footer is hidden whenever a community code is present,
     * whether progress is shown or hidden.
     */
    fun showProgress(show: Boolean = true, message: String? = null) {
        api.log { "showProgress($show, $message)" }
        if (show) {
            activityLoginBinding.loginContent.visibility = View.GONE
            activityLoginBinding.progressLayout.visibility = View.VISIBLE
            activityLoginBinding.progressAnimation.start()
            activityLoginBinding.progressText.text = message
        } else {
            activityLoginBinding.loginContent.visibility = View.VISIBLE
            activityLoginBinding.progressLayout.visibility = View.GONE
            activityLoginBinding.progressAnimation.stop()
            activityLoginBinding.progressText.text = null
        }
        activityLoginBinding.includeLoginFooter.root.visibility =
            if (viewModel.hasCommunityCode) View.GONE else {
                View.VISIBLE
            }
    }

    /**
     * The home item returns false without reaching super, so this method does not consume it.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                false
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, including returns from other screens, not only the first
        // display.
        Analytics.track(PerformanceLoginDialogShown())
    }

    /**
     * Ends what the sign-in screen shows before the home opens in its place.
     */
    private fun prepareToLeave() {
        showProgress(false)
    }

    /**
     * The main screen is started in a new task that clears this one, so the sign-in screens cannot
     * be reached with back. finish and the fade-out transition follow the start.
     */
    fun openHome() {
        val target = ActivityTarget.Main
        val intent = ActivityNavigator.createIntent(
            this, target, null,
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
        // Intent.fillIn merges extras, so the HomeUpActivity extra is removed from the saved
        // intent first to keep it out of the new one. Only the action and data are taken from the
        // saved intent beyond its extras.
        viewModel.mainIntent?.run {
            removeExtra("com.garlevio.android.voicestorm.HomeUpActivity")
            intent.fillIn(this, Intent.FILL_IN_ACTION or Intent.FILL_IN_DATA)
        }
        // The post ID is added after the fill-in.
        viewModel.postId?.let { postId ->
            intent.putExtra("com.garlevio.android.voicestorm.PostId", postId)
        }
        startActivity(intent)

        finish()
        overridePendingTransition(0, android.R.anim.fade_out)
    }
}
