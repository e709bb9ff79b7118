/*
 * Runs the login screens. It reads launch options from a Bundle, subscribes to repository LiveData
 * streams, and turns their responses into page, error and progress events for the UI. Lookups by
 * identifier, code, email, id or term all go through observeSphereLookup, which stores the sphere,
 * then fetches and stores the community, and reports one Result. Sign-in goes through
 * checkSphereThenRun, which refreshes the sphere only after an earlier successful login; the
 * repository's answer comes back through loginObserver. The four forever-observers added in init
 * are removed in onCleared, and most visible strings come from a context rebuilt with the app
 * locale and the login activity's theme.
 */
package app.login

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle

import androidx.annotation.AnyRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import api.ResponseUtils
import api.AppSession

import auth.AuthState

import com.garlevio.android.voicestorm.PostRepository
import com.garlevio.android.voicestorm.Result
import com.garlevio.android.voicestorm.VoiceStormApp
import com.garlevio.android.voicestorm.login.LoginActivity
import com.garlevio.android.voicestorm.login.LoginRepository
import com.garlevio.android.voicestorm.login.WebRegFlowMode
import com.garlevio.dsapi.v1.DsApiError
import com.garlevio.dsapi.v1.DsApiResponse
import com.garlevio.dsapi.v1.debug
import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere
import com.garlevio.dsapi.v1.type.DsApiCommunity
import com.garlevio.dsapi.v1.type.DsApiSuccess
import com.garlevio.dscore.ui.components.LogoView

import com.swkaleidoscope.R

import java.net.UnknownHostException

import network.ConnectionChecks

import session.PackageInfoUtils
import api.SessionManager

import util.ErrorMessages
import util.LocaleUtils
import util.StringUtils

/**
 * Holds no view reference: the UI follows pageLiveData, errorData and progressData, while the
 * repositories passed in do the network work and publish their results through LiveData this class
 * observes.
 */
class LoginViewModel(
    val app: VoiceStormApp,
    private val extras: Bundle,
    val communityRepository: CommunityRepository,
    val loginRepository: LoginRepository
) : ViewModel() {
    /**
     * Stays null until loadSettings runs and again after clearSettings; the settings getter then
     * falls back to a new default Settings object, so readers never see null.
     */
    private var cachedSettings: PackageInfoUtils.Settings? = null

    /**
     * The launch extras below are read once, when the view model is built; later changes to the
     * bundle are seen only by emailExtra, which reads it on each access.
     */
    val verificationCode = extras.getString("com.garlevio.android.voicestorm.verificationCode", null)
    @AnyRes
    val startPage: Int = extras.getInt("com.garlevio.android.voicestorm.startPage", R.id.loginWelcome)
    val fromInvite = extras.getBoolean("com.garlevio.android.voicestorm.FromInvite", false)
    /**
     * Defaults to 0 when absent; checkSphereThenRun uses it as the lookup id when the session has
     * no positive lastSphereId.
     */
    val sphereId = extras.getLong("com.garlevio.android.voicestorm.SphereId", 0L)
    val mainIntent = extras.getParcelable<Intent>("com.garlevio.android.voicestorm.MainIntent")
    /**
     * Uses containsKey so that a missing key gives null rather than 0; wasLoginSuccessful treats
     * null as not logged in. It is a var because CommunityFindObserver overwrites it after a
     * successful refresh.
     */
    var loginResult = if(extras.containsKey("com.garlevio.android.voicestorm.loginResult")) {
        extras.getInt("com.garlevio.android.voicestorm.loginResult")
    } else {
        null
    }
    /**
     * Only matters together with a stored community code, through isCreateAccountFlow.
     */
    private val createAccount = extras.getBoolean("com.garlevio.android.voicestorm.CreateAccount", false)
    val postId = extras.getString("com.garlevio.android.voicestorm.PostId", null)

    /**
     * Kept private and exposed read-only as errorData; the nested CommunityFindObserver can still
     * post to it because nested classes may reach the outer class's private members.
     */
    private val errorLiveData = MutableLiveData<Event<DsError>>()
    val errorData: LiveData<Event<DsError>> = errorLiveData

    /**
     * Page targets posted to pageLiveData. The base toString gives the bare class name, such as
     * "EmailPage"; CompleteRegistrationPage overrides it to add its identifier.
     */
    sealed class LoginPage
    {
        override fun toString(): String {
            return this::class.simpleName.toString()
        }

        class CompleteRegistrationPage(val emailOrUsername: CharSequence?): LoginPage()
        {
            override fun toString(): String {
                return "CompleteRegistration(emailOrUsername=${emailOrUsername})"
            }

        }
        // The member must first agree to the community's usage terms: the gate opens with the error.
        class CompliancePage(val error: DsApiError?): LoginPage()
        object DefaultPage: LoginPage()
        object CommunityPage: LoginPage()
        object CommunityCodePage: LoginPage()
        object EmailPage: LoginPage()
        object ErrorPage: LoginPage()
        object RegisterPage: LoginPage()
        object ResetPage: LoginPage()
        object SphereLookupPage: LoginPage()
        object SsoPage: LoginPage()
    }

    /**
     * Every post goes through postValue, so posting works from any thread; if several posts arrive
     * before the main thread runs, observers get only the last one.
     */
    val pageLiveData = MutableLiveData<Event<LoginPage>>()

    /**
     * Uses value equality, so two instances with the same flag and message compare equal and hash
     * alike.
     */
    class ShowProgressArgs(val show: Boolean, val message: String?) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ShowProgressArgs) return false

            if (show != other.show) return false
            if (message != other.message) return false

            return true
        }

        override fun hashCode(): Int {
            // Worked example: show=true with a null message gives 31 * 1 + 0 = 31; show=false with
            // a null message gives 0.
            var result = if (show) 1 else 0
            result = 31 * result + (message?.hashCode() ?: 0)
            return result
        }


        override fun toString(): String {
            return "ShowProgressArgs(show=$show, message=$message)"
        }

    }

    private val progressLiveData= MutableLiveData<Event<ShowProgressArgs>>()
    val progressData: LiveData<Event<ShowProgressArgs>> = progressLiveData

    /**
     * A successful sphere response needs no action here. A failure opens the invite path when the
     * view model was started from an invite, and posts an error otherwise.
     */
    private val communityObserver = Observer<Event<DsApiResponse<DsApiAuthGetSphere>>> {
        event -> val response = event.content
        response?.let { dsApiResponse ->
            when(ResponseUtils.isSuccess(dsApiResponse)) {
                true -> {}
                false -> {
                    if(fromInvite) {
                        // Without a community code, the user is sent to the community page.
                        if (hasCommunityCode) {
                            // Progress is shown before the code is submitted and hidden in the
                            // completion callback, so the spinner lasts as long as the request.
                            showProgress(true, getLocalizedContext(app).getString(R.string.login_finding_community))
                            val code = AuthState.getCustomCommunity()
                            communityRepository.submitCode(code) {
                                showProgress(false, null)
                            }
                        }
                        else
                            pageLiveData.postValue(Event(LoginPage.CommunityPage))
                    } else {
                        // Make the distinction if the sphere is actually not found.
                        errorLiveData.postValue(
                            Event(
                                when (dsApiResponse.error?.code) {
                                    "not_found" ->
                                        DsError("Community code not recognized", dsApiResponse)
                                    else
                                        -> DsError(dsApiResponse = dsApiResponse)
                                }
                            )
                        )
                    }
                }
           }
        }
    }

    /**
     * Stores the community in the shared session; observeSphereLookup calls it only after a
     * non-null community has arrived.
     */
    private fun saveCommunity(community: DsApiCommunity) {
        AppSession.getInstance().setCommunity(community)
    }

    /**
     * observeSphereLookup calls this before fetchCommunity, so the stored sphere and its host name
     * are already in place when the community request is made.
     */
    private fun saveSphere(sphere: DsApiAuthGetSphere) {
        PostRepository.storeSphere(sphere)
        SessionManager.onSphereChanged(app)
        AppSession.getInstance().setSphere(sphere)
        AppSession.getInstance().setHostName(sphere.hostName)
    }

    /**
     * Chains two lookups in one mediator and emits exactly one Result: a failure from either step,
     * a localized failure when either step returns no payload, or Success(null) once both are
     * stored. Each source is removed on its first value, so later emissions from the repository
     * LiveData do not repeat the saves.
     */
    private fun observeSphereLookup(data: LiveData<Result<DsApiResponse<DsApiAuthGetSphere>, DsError>>): LiveData<Result<Any?, DsError>> {
        val liveData = MediatorLiveData<Result<Any?, DsError>>()

        // Fetch sphere and community in order and then communicate the result
        liveData.addSource(data) { sphereResult ->
            liveData.removeSource(data)
            if (sphereResult is Result.Failure)
                liveData.postValue(Result.failure(sphereResult.failure))
            else if (sphereResult is Result.Success) {
                // A successful response without a sphere is turned into the localized not-found
                // message, and no community fetch starts.
                val sphere = sphereResult.value.result
                if (sphere == null) {
                    liveData.postValue(Result.failure(DsError(getLocalizedContext(app).getString(R.string.em_login_sphere_not_found))))
                    return@addSource
                }
                saveSphere(sphere)
                // The community is requested in the language from LocaleUtils, the same source
                // getLocalizedContext uses.
                val communityFetch = communityRepository.fetchCommunity(LocaleUtils.getLanguage())
                liveData.addSource(communityFetch) { communityResult ->
                    liveData.removeSource(communityFetch)
                    if (communityResult is Result.Failure)
                        liveData.postValue(Result.failure(communityResult.failure))
                    else if (communityResult is Result.Success) {
                        val community = communityResult.value.result
                        if (community == null) {
                            liveData.postValue(Result.failure(DsError(getLocalizedContext(app).getString(R.string.login_community_code_error_message))))
                            return@addSource
                        }
                        saveCommunity(community)
                        // The payload is null on purpose: callers only check for Success or
                        // Failure.
                        liveData.postValue(Result.success(null))
                    }
                }
            }
        }
        return liveData
    }

    /**
     * Responds to community data: on success it posts the community-code page or the default page,
     * the same choice showLoginPage makes; on failure it posts the whole response as an error.
     */
    private val findCommunityObserver = object : Observer<Event<DsApiResponse<DsApiCommunity>>> {
        override fun onChanged(response: Event<DsApiResponse<DsApiCommunity>>) {
            response.content?.let { dsApiResponse ->
                if (ResponseUtils.isSuccess(dsApiResponse)) {
                    pageLiveData.postValue(Event(
                        if (isCommunityFlowRequired)
                            LoginPage.CommunityCodePage
                        else
                            LoginPage.DefaultPage
                    ))
                } else {
                    errorLiveData.postValue(Event(DsError(dsApiResponse = dsApiResponse)))
                }
            }
        }
    }

    /**
     * One-shot bridge between a lookup and a callback. On success it sets loginResult to -3, which
     * wasLoginSuccessful then judges through SessionManager.isLoginSuccess, and calls block(true).
     * On failure it posts the error and calls block(false).
     */
    internal class CommunityFindObserver(
        private val data: LiveData<Result<Any?, DsError>>,
        private val viewModel: LoginViewModel,
        private val block: (find: Boolean) -> Unit):
        Observer<Result<Any?, DsError>> {

        override fun onChanged(result: Result<Any?, DsError>) {
            // The observer removes itself first because it was added with observeForever, which
            // would keep it active and let block run again on a later emission.
            data.removeObserver(this)

            if(result is Result.Success) {
                api.debug { "LoginViewModel: attemptRecoverInternetConnection: find community was successful" }
                viewModel.loginResult = -3
                block(true)
            } else if(result is Result.Failure) {
                api.debug { "LoginViewModel: attemptRecoverInternetConnection: find community failed again" }
                viewModel.errorLiveData.postValue(Event(result.failure))
                block(false)
            }

        }
    }

    /**
     * The checks run in order: success first, then the compliance status, then the
     * complete-registration status, and any other state falls through to an error. A successful
     * state is never compared against the status values.
     */
    private val loginObserver = object : Observer<Event<LoginRepository.LoginState>> {
        override fun onChanged(event: Event<LoginRepository.LoginState>) {
            event.content?.let { loginResult ->
                when {
                    loginResult.isSuccess -> {
                        // The page is posted each time the callback runs; the lambda does not look
                        // at the Boolean it receives.
                        ensureNetwork {
                            pageLiveData.postValue(Event(LoginPage.EmailPage))
                        }
                    }
                    loginResult.status == loginRepository.complianceStatus -> {
                        pageLiveData.postValue(Event(LoginPage.CompliancePage(loginResult.error)))
                    }
                    loginResult.status == loginRepository.completeRegistrationStatus -> {
                        pageLiveData.postValue(Event(LoginPage.CompleteRegistrationPage(loginResult.identifier)))
                    }
                    else -> {
                        val errorResponse = loginResult.error
                        // The reason comes from the error's data. "user_suspended" selects
                        // secondaryIdentifier, which reads the repository's suspended-user
                        // message; any other reason, or none, selects emailAddress, which reads
                        // its incorrect-credentials message.
                        when(ErrorMessages.getErrorReason(errorResponse?.data)) {
                            "user_suspended" -> {
                                errorLiveData.postValue(Event(DsError(secondaryIdentifier, loginResult.response)))
                            }
                            else -> {
                                errorLiveData.postValue(Event(DsError(emailAddress, loginResult.response)))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the condition whether or not the action ran, so the call can sit inside a && chain;
     * runIf(true) { ... } runs the action and yields true.
     */
    private fun runIf(condition: Boolean, action: ()->Unit): Boolean {
        if(condition)
            action()
        return condition
    }

    /**
     * Runs the connection check; if it fails, the callback is told so.
     */
    private fun ensureNetwork(
        callback: ((Boolean) -> Unit)?
    ) {
        // The callback is passed to checkConnection as well. When that check returns true, this
        // method never calls the callback itself, and a null callback is never invoked.
        if (!ConnectionChecks.checkConnection(app, callback) && callback != null)
            callback(false)
    }

    /**
     * Follows loginRepository.successData. A successful response posts ErrorPage, and a failed one
     * posts the response as an error event.
     */
    private val sphereObserver = object: Observer<Event<DsApiResponse<DsApiSuccess>>> {
        override fun onChanged(response: Event<DsApiResponse<DsApiSuccess>>) {
            response.content?.let { response ->
                if (ResponseUtils.isSuccess(response)) {
                    pageLiveData.postValue(Event(LoginPage.ErrorPage))
                } else {
                    errorLiveData.postValue(Event(DsError(dsApiResponse = response)))
                }
            }
        }
    }

    /**
     * Each call is wrapped in a new Event and posted, so it can be called from repository
     * callbacks off the main thread.
     */
    private fun showProgress(show: Boolean, message: String?) {
        progressLiveData.postValue(Event(ShowProgressArgs(show, message)))
    }

    /**
     * Must run before settings, communityName, loginMethod or signInIdentifier reflect the
     * package's settings; until then they use the defaults.
     */
    fun loadSettings() {
        cachedSettings = PackageInfoUtils.loadSettings(app)
    }

    /**
     * observeForever has no lifecycle owner, so these four observers stay active until onCleared
     * removes each one.
     */
    init {
        communityRepository.sphereData.observeForever(communityObserver)
        communityRepository.communityData.observeForever(findCommunityObserver)
        loginRepository.loginStateData.observeForever(loginObserver)
        loginRepository.successData.observeForever(sphereObserver)

        extras.getString("com.garlevio.android.voicestorm.Reason", null)
    }

    /**
     * Only a non-null empty term is rejected here, without any network call; searchByCode and
     * searchByEmail first reject terms that fail StringUtils.hasText.
     */
    fun searchByIdentifier(searchTerm: CharSequence?): LiveData<Result<Any?, DsError>> {
        val data: MutableLiveData<Result<Any?, DsError>> = MediatorLiveData()
        searchTerm?.let {
            if (searchTerm.isEmpty()) {
                val errorMessage = getLocalizedContext(app).getString(R.string.login_email_or_code_invalid)
                // setValue is synchronous and must run on the main thread, so an observer sees the
                // failure as soon as it attaches.
                data.setValue(Result.failure(DsError(errorMessage, null)))
                return data
            }
        }
        return observeSphereLookup(
            communityRepository.searchSphere(searchTerm.toString())
        )
    }

    /**
     * Adds a code-specific message on top of searchByIdentifier: a failure whose reason is
     * "search_term_not_found" becomes the not-found-by-code text. Successes and other failures
     * pass through unchanged.
     */
    fun searchByCode(searchTerm: CharSequence?): LiveData<Result<Any?, DsError>> {
        val data = MediatorLiveData<Result<Any?, DsError>>()
        if (!StringUtils.hasText(searchTerm)) {
            val errorMessage = getLocalizedContext(app).getString(R.string.login_community_code_invalid)
            data.setValue(Result.Failure(DsError(errorMessage)))
            return data
        }

        // The inner lookup's source is removed on its first result, so the returned LiveData emits
        // once.
        val lookup = searchByIdentifier(searchTerm)
        data.addSource(lookup) { sphereResult ->
            data.removeSource(lookup)
            if (sphereResult is Result.Success) {
                data.postValue(sphereResult)
            }
            else if (sphereResult is Result.Failure) {
                if(sphereResult.failure.hasErrorReason("search_term_not_found")) {
                    val errorMessage = getLocalizedContext(app).getString(R.string.em_login_community_not_found_by_code)
                    data.postValue(Result.failure(DsError(errorMessage)))
                } else {
                    data.postValue(sphereResult)
                }
            }
        }

        return data
    }

    /**
     * Same shape as searchByCode, but the empty-input and not-found messages are the email
     * variants.
     */
    fun searchByEmail(searchTerm: CharSequence?): LiveData<Result<Any?, DsError>> {
        val data = MediatorLiveData<Result<Any?, DsError>>()
        if (!StringUtils.hasText(searchTerm)) {
            val errorMessage = getLocalizedContext(app).getString(R.string.message_enter_valid_email_address)
            data.setValue(Result.Failure(DsError(errorMessage)))
            return data
        }

        val lookup = searchByIdentifier(searchTerm)
        data.addSource(lookup) { sphereResult ->
            data.removeSource(lookup)
            if (sphereResult is Result.Success) {
                data.postValue(sphereResult)
            }
            else if (sphereResult is Result.Failure) {
                if(sphereResult.failure.hasErrorReason("search_term_not_found")) {
                    val errorMessage = getLocalizedContext(app).getString(R.string.em_login_community_not_found_by_email)
                    data.postValue(Result.failure(DsError(errorMessage)))
                } else {
                    data.postValue(sphereResult)
                }
            }
        }

        return data
    }

    /**
     * Skips all input checks and feeds the sphere fetched by id into the shared
     * sphere-then-community chain.
     */
    fun searchBySphereId(id: Long): LiveData<Result<Any?, DsError>> {
        return observeSphereLookup(communityRepository.fetchSphere(id))
    }

    /**
     * Unlike searchByIdentifier, an empty term is sent to searchSphere as it is.
     */
    fun searchByTerm(searchTerm: String): LiveData<Result<Any?, DsError>> {
        return observeSphereLookup(communityRepository.searchSphere(searchTerm))
    }

    /**
     * Prefers the community name in the session and falls back to the name in the package settings
     * when that is null.
     */
    val communityName
        get() = AppSession.getInstance().community.name ?: settings.communityName

    val settings: PackageInfoUtils.Settings
        get() = cachedSettings ?: PackageInfoUtils.Settings()
    fun clearSettings() { cachedSettings = null }

    /**
     * Empty or missing settings give null. valueOf is case-sensitive and throws for any string
     * that matches no constant name exactly; the catch turns that into null as well.
     */
    val loginMethod: LoginRepository.LoginMethod?
        get() {
            if (settings.loginMethod.isNullOrEmpty())
                return null
            else return try {
                LoginRepository.LoginMethod.valueOf(settings.loginMethod!!)
            } catch (e: Exception) {
                null
            }
        }

    /**
     * Applies the packaged logo file first, if it exists and decodes. Then, unless an earlier
     * login succeeded, it also applies the repository's logo URL, so both may be applied to the
     * view in turn.
     */
    fun loadLogo(logoView: LogoView) {
        val packagePath = PackageInfoUtils.getSquareLogoUrl(app)
        if(!packagePath.isNullOrEmpty()) {
            val file = PackageInfoUtils.getLogoFile(app, packagePath)
            if(file.exists()) {
                // decodeFile returns null for a file it cannot decode, and the view is then left
                // untouched.
                val logo = BitmapFactory.decodeFile(file.path)
                if(logo != null) {
                    logoView.setLogoDrawable(BitmapDrawable(app.resources, logo))
                }
            }
        }

        if(!wasLoginSuccessful) {
            val logoUrl = this.logoUrl
            if(!logoUrl.isNullOrEmpty()) {
                logoView.setLogoUrl(logoUrl)
            }
        }
    }

    val logoUrl get() = communityRepository.squareLogoUrl

    /**
     * Copies the configuration so the app's own configuration is not changed, and applies the
     * LocaleUtils locale and the theme declared for LoginActivity. getActivityInfo throws if that
     * activity is not declared. The context is rebuilt on every call, and most string getters here
     * call it each time.
     */
    fun getLocalizedContext(context: Context): Context {
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(LocaleUtils.getLocale())
        val localizedContext = context.createConfigurationContext(configuration)
        val themeResource = context.packageManager
            .getActivityInfo(ComponentName(context, LoginActivity::class.java), 0).themeResource
        return ContextThemeWrapper(localizedContext, themeResource)
    }

    /**
     * The welcome banner embeds communityName, so it follows the session community once one is
     * stored.
     */
    fun getWelcomeBanner() = getLocalizedContext(app).getString(R.string.login_community_welcome_banner, communityName)
    val defaultEmailHint get() = getLocalizedContext(app).getString(R.string.login_default_email_hint)
    /**
     * Each hint uses the repository's sign-in label when it is non-null and falls back to a
     * default string otherwise.
     */
    val usernameHint: String
        get() = communityRepository.mobileSignInUsernameIdentifier ?:
            getLocalizedContext(app).getString(R.string.login_default_username_hint)
    val emailHint : String
        get() =
            communityRepository.mobileSignInIdentifier ?:
            getLocalizedContext(app).getString(R.string.login_default_email_hint)
    /**
     * Unlike the other hints, the fallback comes straight from app, so it follows the app's own
     * configuration rather than the LocaleUtils locale.
     */
    val ssoHint: String
        get() = communityRepository.mobileSignInSsoIdentifier ?:
            app.getString(R.string.login_default_sso_hint)

    val emailExtra get() = extras.getString("com.garlevio.android.voicestorm.Email", null)

    /**
     * Username-only wins first and both-allowed second; every other case, email-only or neither,
     * uses the email wording.
     */
    fun hint() : String =
        when {
            isUsernameOnly -> getLocalizedContext(app).getString(R.string.login_hint_username, usernameHint)
            isEmailAndUsernameAllowed ->
                getLocalizedContext(app).getString(R.string.login_hint_username_or_email, emailHint, usernameHint)
            else -> getLocalizedContext(app).getString(R.string.login_community_email_hint, emailHint)
        }

    /**
     * With a signed-in community the text follows the sign-on flags. Without one, a valid email in
     * the settings' signInIdentifier selects the email text; anything else selects the
     * username-or-email text.
     */
    fun signInButtonText() : String =
        when {
            hasValidCommunitySet() -> {
                when {
                    isUsernameOnly -> getLocalizedContext(app).getString(R.string.login_choose_method_username_button_text, usernameHint)
                    isEmailAndUsernameAllowed -> {
                        getLocalizedContext(app).getString(R.string.login_choose_method_username_or_email_button_text, emailHint, usernameHint)
                    }
                    else -> getLocalizedContext(app).getString(R.string.login_choose_method_email_button_text, emailHint)
                }
            }
            isValidEmail(settings.signInIdentifier) -> getLocalizedContext(app).getString(R.string.login_choose_method_email_button_text, emailHint)
            else -> getLocalizedContext(app).getString(R.string.login_choose_method_username_or_email_button_text, emailHint, usernameHint)
        }

    fun loginWithEmail(email: String, password: String? = null, callback: ((loggedIn: Boolean)->Unit)? = null) {
        loginRepository.loginWithEmail(email, password, callback)
    }

    /**
     * After an earlier successful login, the sphere is fetched again before block runs, and block
     * gets the lookup's outcome. Otherwise block(true) runs at once, on the caller's thread.
     */
    fun checkSphereThenRun(block: (success: Boolean) -> Unit) {
        if(wasLoginSuccessful) {
            // Refresh the sphere data before running the block.
            val lastSphereId = AppSession.getInstance().lastSphereId.takeIf { 0L < it }
            // Example: a lastSphereId of 0 fails takeIf and becomes null, so the sphereId from the
            // launch extras is used instead.
            val lookup = searchBySphereId(lastSphereId ?: sphereId)
            lookup.observeForever(CommunityFindObserver(lookup, this, block))
        } else {
            block(true)
        }
    }

    /**
     * Sign-in is attempted only when the sphere check succeeds; otherwise the callback, if any,
     * receives false without a sign-in request.
     */
    fun findCommunityThenLogin(email: CharSequence?, password: CharSequence?, callback: ((loggedIn: Boolean)->Unit)?) =
        checkSphereThenRun { found ->
            if(found)
                loginWithIdentifier(email, password, callback)
            else
                callback?.invoke(false)
        }

    /**
     * The branch follows the sign-on flags. If neither email nor username sign-on is enabled, no
     * branch matches, so signIn is not called and the callback is never invoked.
     */
    private fun loginWithIdentifier(email: CharSequence?, password: CharSequence?, callback: ((loggedIn: Boolean)->Unit)?) {
        when {
            isUsernameOnly -> {
                loginRepository.signIn(
                    email.toString(),
                    password.toString(),
                    callback
                )
            }
            isEmailAndUsernameAllowed -> {
                if (isValidEmail(email)) {
                    loginRepository.signIn(
                        email.toString(),
                        password.toString(),
                        callback
                    )
                } else {
                    loginRepository.signIn(
                        email.toString(),
                        password.toString(),
                        callback
                    )
                }
            }
            isEmailOnly -> {
                loginRepository.signIn(
                    email.toString(),
                    password.toString(),
                    callback
                )
            }
        }
    }

    /**
     * These two return the repository's incorrect-credentials and suspended-user messages, which
     * loginObserver uses as error text.
     */
    val emailAddress get() = communityRepository.incorrectCredentialsMessage
    val secondaryIdentifier get() = communityRepository.suspendedUserMessage
    /**
     * Example: email sign-on alone makes isUsernameLoginAllowed true but isEmailAndUsernameAllowed
     * false, which gives CreateAccount; both flags give MultipleDisambiguator; neither gives
     * Default.
     */
    val loginMode
        get() =
            if(isEmailAndUsernameAllowed)
                WebRegFlowMode.MultipleDisambiguator
            else if(isUsernameLoginAllowed)
                WebRegFlowMode.CreateAccount
            else
                WebRegFlowMode.Default
    /**
     * The result is just the repository's signed-in flag; signInButtonText uses it to choose
     * between flag-based and settings-based text.
     */
    fun hasValidCommunitySet(): Boolean {
        return communityRepository.isSignedIn
    }
    fun showLoginPage() {
        if (isCommunityFlowRequired)
            setPage(LoginPage.CommunityCodePage)
        else
            setPage(LoginPage.DefaultPage)
    }
    fun setPage(page: LoginPage) {
        pageLiveData.postValue(Event(page))
    }
    /**
     * Wraps a fresh UnknownHostException in a response, so error observers get it the same way as
     * a request that failed on host lookup.
     */
    fun postNetworkError() {
        val networkError = UnknownHostException()
        errorLiveData.postValue(Event(DsError(dsApiResponse = DsApiResponse<Any>(exception = networkError))))
    }

    /**
     * The !! throws when no code is stored; check hasCommunityCode before calling.
     */
    fun getCommunityCode() = AuthState.getCustomCommunity()!!
    val hasCommunityCode get() = !AuthState.getCustomCommunity().isNullOrEmpty()
    /**
     * The four flags split the email and username sign-on settings: with both on,
     * isUsernameLoginAllowed and isEmailAndUsernameAllowed are true; with only username on,
     * isUsernameOnly is true as well.
     */
    val isUsernameLoginAllowed get() = communityRepository.isEmailSignOnEnabled || communityRepository.isUsernameSignOnEnabled
    val isUsernameOnly get() = !communityRepository.isEmailSignOnEnabled && communityRepository.isUsernameSignOnEnabled
    val isEmailAndUsernameAllowed get() = communityRepository.isEmailSignOnEnabled && communityRepository.isUsernameSignOnEnabled
    val isEmailOnly get() = communityRepository.isEmailSignOnEnabled && !communityRepository.isUsernameSignOnEnabled
    /**
     * True only when a community code is stored and the launch extras asked for account creation.
     */
    val isCreateAccountFlow get() = hasCommunityCode && createAccount
    private val isCommunityFlowRequired
        get() = runIf(false) { prepareCommunityPage(app) } && shouldShowCommunityPage(app)
    val recoverKey get() = getLocalizedContext(app).getString(R.string.login_sign_in_forgot_password)
    val recoverTitle get() = getLocalizedContext(app).getString(R.string.login_title_recover_password)
    val recoverDescription get() = getLocalizedContext(app).getString(R.string.login_description_recover_password)
    val recoverEmailError get() = getLocalizedContext(app).getString(R.string.login_recovery_error_email)
    val passwordError get() = getLocalizedContext(app).getString(R.string.login_sign_in_error_password)
    /**
     * Uses the same order of cases as hint, so the error wording matches the prompt the user saw.
     */
    val errorMessage: String
        get() =
            when {
                isUsernameOnly -> getLocalizedContext(app).getString(R.string.login_sign_in_error_username, usernameHint)
                isEmailAndUsernameAllowed ->
                    getLocalizedContext(
                        app
                    ).getString(R.string.login_sign_in_error_username_or_email, emailHint, usernameHint)
                else -> getLocalizedContext(app).getString(R.string.login_sign_in_error_email, emailHint)
            }
    val forgotPasswordId get() = R.id.loginPasswordRecover
    /**
     * Reads the SSO flag only.
     */
    val isEmailSignIn get() = communityRepository.isSsoEnabled
    /**
     * True only when SSO is on and both email and username sign-on are off.
     */
    val isPlainEmailSignIn get() = !hasMixedSignIn && communityRepository.isSsoEnabled
    /**
     * The email icon is used only for email-only communities; every other combination, including
     * neither sign-on enabled, gets the user icon.
     */
    fun getIcon(): Drawable? {
        val id =
            if(isEmailOnly)
                R.drawable.ic_email
            else
                R.drawable.ic_user_new
        return ContextCompat.getDrawable(app, id)
    }
    val signInIdentifier get() = settings.signInIdentifier
    /**
     * True when SSO is on together with at least one of email or username sign-on.
     */
    val hasMixedSignIn get() =
        communityRepository.isSsoEnabled &&
                (communityRepository.isEmailSignOnEnabled || communityRepository.isUsernameSignOnEnabled)
    /**
     * A missing loginResult counts as not successful; any present value is judged by
     * SessionManager.isLoginSuccess.
     */
    val wasLoginSuccessful: Boolean
        get() = loginResult?.let { SessionManager.isLoginSuccess(it) } ?: false
    fun loginWithIdentifierValue(email: CharSequence?) = isValidEmail(email)

    /**
     * Must remove the same four observer instances that init registered, because observeForever
     * observers are not removed automatically.
     */
    public override fun onCleared() {
        communityRepository.sphereData.removeObserver(communityObserver)
        communityRepository.communityData.removeObserver(findCommunityObserver)
        loginRepository.loginStateData.removeObserver(loginObserver)
        loginRepository.successData.removeObserver(sphereObserver)
    }
}
