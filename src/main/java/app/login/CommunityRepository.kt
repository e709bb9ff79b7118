/*
 * Loads community and sphere data through queued API requests and reports results in two ways: a
 * fresh LiveData per call, and the shared sphereData and communityData streams that carry
 * Event-wrapped responses. fetchCommunity, fetchSphere and searchSphere only post either a success
 * or a DsError failure to their own LiveData. submitCode runs a chained sign-in: a successful code
 * lookup stores the sphere, starts the session, records the sphere and host name on AppSession,
 * then calls refreshCommunity, which stores the community on AppSession before posting it and
 * calling completion. The read-only properties read settings straight from the AppSession and
 * SessionManager singletons.
 */
package app.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.AsyncApiClient
import api.ApiRequest
import api.ResponseUtils
import api.AppSession
import com.garlevio.android.voicestorm.DeferredAction
import com.garlevio.android.voicestorm.PostRepository
import com.garlevio.android.voicestorm.Result
import com.garlevio.android.voicestorm.VoiceStormApp
import com.garlevio.dsapi.v1.DsApiResponse
import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere
import com.garlevio.dsapi.v1.type.DsApiCommunity
import com.garlevio.dsapi.v1.type.DsApiEnums
import requests.AuthRequests
import requests.CommunityRequests
import api.SessionManager

/**
 * Extends DeferredAction with an empty run, so running this action does nothing; one shared
 * instance is kept in the companion.
 */
open class CommunityRepository(app: VoiceStormApp) :
    DeferredAction() {

    private val app: VoiceStormApp
    /**
     * Written only by handleSphereAuth, for failed lookups as well as successful ones.
     */
    private val sphereState = MutableLiveData<Event<DsApiResponse<DsApiAuthGetSphere>>>()
    val sphereData: LiveData<Event<DsApiResponse<DsApiAuthGetSphere>>> = sphereState

    /**
     * Written only by refreshCommunity; failed responses are posted too, so observers must check
     * the response before using its result.
     */
    private val communityState = MutableLiveData<Event<DsApiResponse<DsApiCommunity>>>()
    val communityData: LiveData<Event<DsApiResponse<DsApiCommunity>>> = communityState

    private val items: List<Any> = emptyList()

    override fun run() {}
    init {
        this.app = app
    }

    fun getApp(): VoiceStormApp {
        return app
    }

    /**
     * Load the community with optional language override
     * @param overrideLang Optional language to override the default community language
     * @return LiveData containing the community response
     */
    fun fetchCommunity(overrideLang: String?): LiveData<Result<DsApiResponse<DsApiCommunity>, DsError>> {
        // A new LiveData per call, so each caller observes only its own response; postValue is
        // used because the value arrives from the request callback.
        val result: MutableLiveData<Result<DsApiResponse<DsApiCommunity>, DsError>> =
            MutableLiveData<Result<DsApiResponse<DsApiCommunity>, DsError>>()

        // Create the community request with the required includes
        var request = CommunityRequests.instance!!.community(
            listOf<@JvmSuppressWildcards DsApiEnums.CommunityIncludesEnum?>(
                DsApiEnums.CommunityIncludesEnum.Info,
                DsApiEnums.CommunityIncludesEnum.Settings,
                DsApiEnums.CommunityIncludesEnum.Theme,
                DsApiEnums.CommunityIncludesEnum.Registration,
                DsApiEnums.CommunityIncludesEnum.Languages
            )
        )

        // Add language override parameter if provided
        if (!overrideLang.isNullOrEmpty()) {
            // Rebuilds the request with an overrideLang parameter; null and "" both count as no
            // override, leaving only the five includes.
            request = request.params()
                .param("overrideLang", overrideLang)
                .build()
        }

        // Execute the request
        AsyncApiClient.enqueue(request) {
            // Both branches post exactly once, so observers get one Result per call; a failure
            // wraps the whole response in DsError with no custom message.
            if (ResponseUtils.isSuccess(response)) {
                result.postValue(Result.success(response))
            } else {
                result.postValue(
                    Result.failure(
                        DsError(null, response)
                    )
                )
            }
        }

        return result
    }

    /**
     * Refresh the community data and store it in the communityState LiveData
     * @param completion Optional callback with success status
     */
    fun refreshCommunity(completion: ((Boolean) -> Unit)?) {
        // Same five includes as fetchCommunity, but this path never takes a language override.
        val request = CommunityRequests.instance!!.community(
            listOf<@JvmSuppressWildcards DsApiEnums.CommunityIncludesEnum?>(
                DsApiEnums.CommunityIncludesEnum.Info,
                DsApiEnums.CommunityIncludesEnum.Settings,
                DsApiEnums.CommunityIncludesEnum.Theme,
                DsApiEnums.CommunityIncludesEnum.Registration,
                DsApiEnums.CommunityIncludesEnum.Languages
            )
        )

        AsyncApiClient.enqueue(request) {
            if (ResponseUtils.isSuccess(response)) {
                // result!! assumes a successful response always has a body; the session is updated
                // before the post, so observers reading AppSession see the new community.
                AppSession.getInstance().setCommunity(response.result!!)
            }
            // Posted on failure too, in which case completion is told false.
            communityState.postValue(Event(response))
            // postValue hands the value over asynchronously, so completion may run before
            // communityData observers receive it.
            completion?.invoke(ResponseUtils.isSuccess(response))
        }
    }

    /**
     * These getters read the singletons on every access, so they reflect whatever sphere and
     * settings the last sign-in or refresh stored.
     */
    val squareLogoUrl: String?
        get() = AppSession.getInstance().sphere().squareLogoUrl

    val isEmailSignOnEnabled: Boolean
        get() = AppSession.getInstance().settings.enableEmailSignOn

    val isSsoEnabled: Boolean
        get() = AppSession.getInstance().settings.enableSso

    val isUsernameSignOnEnabled: Boolean
        get() = AppSession.getInstance().settings.enableUsernameSignOn

    val isSignedIn: Boolean
        get() = SessionManager.getInstance().isLoggedIn

    /**
     * completion receives true only if both the code lookup and the community refresh that follows
     * it succeed.
     */
    fun submitCode(code: String, completion: ((Boolean) -> Unit)?) {
        handleSphereAuth(AuthRequests.instance!!.byCode(code), completion)
    }

    val mobileSignInIdentifier: String?
        get() = AppSession.getInstance().settings.mobileSignInIdentifier

    val mobileSignInSsoIdentifier: String?
        get() = AppSession.getInstance().settings.mobileSignInSSOIdentifier

    val incorrectCredentialsMessage: String?
        get() = AppSession.getInstance().settings.mobileSignInErrorMessageIfUserCredentialsIncorrect

    val suspendedUserMessage: String?
        get() = AppSession.getInstance().settings.mobileSignInErrorMessageIfUserSuspended

    val mobileSignInUsernameIdentifier: String?
        get() = AppSession.getInstance().settings.mobileSignInUsernameIdentifier

    /**
     * Unlike submitCode, this lookup neither stores the sphere nor starts a session; it only
     * reports the response.
     */
    open fun fetchSphere(sphereId: Long): LiveData<Result<DsApiResponse<DsApiAuthGetSphere>, DsError>> {
        val result: MutableLiveData<Result<DsApiResponse<DsApiAuthGetSphere>, DsError>> =
            MutableLiveData<Result<DsApiResponse<DsApiAuthGetSphere>, DsError>>()

        val request = AuthRequests.instance!!.bySphereId(sphereId)

        AsyncApiClient.enqueue(request) {
            if (ResponseUtils.isSuccess(response)) {
                result.postValue(
                    Result.success(
                        response
                    )
                )
            } else {
                result.postValue(
                    Result.failure(
                        DsError(null, response)
                    )
                )
            }
        }

        return result
    }

    /**
     * Same reporting shape as fetchSphere, with the request built from a search term instead of an
     * id.
     */
    open fun searchSphere(term: String): LiveData<Result<DsApiResponse<DsApiAuthGetSphere>, DsError>> {
        val result: MutableLiveData<Result<DsApiResponse<DsApiAuthGetSphere>, DsError>> =
            MutableLiveData<Result<DsApiResponse<DsApiAuthGetSphere>, DsError>>()

        val request = AuthRequests.instance!!.bySearchTerm(term)

        AsyncApiClient.enqueue(request) {
            if (ResponseUtils.isSuccess(response)) {
                result.postValue(
                    Result.success(
                        response
                    )
                )
            } else {
                result.postValue(
                    Result.failure(
                        DsError(null, response)
                    )
                )
            }
        }

        return result
    }

    private fun handleSphereAuth(request: ApiRequest<DsApiAuthGetSphere>, onComplete: ((Boolean) -> Unit)?) {
        AsyncApiClient.enqueue(request) {
            if (ResponseUtils.isSuccess(response)) {
                // result!! assumes a success carries a sphere, and hostName!! below likewise
                // requires the sphere to have a host name.
                val sphere = response.result!!
                PostRepository.storeSphere(sphere)

                // The session is started before AppSession.getInstance() is used, so the sphere and
                // host name are set on the session that start produced.
                SessionManager.start(app)
                AppSession.getInstance().setSphere(sphere)
                AppSession.getInstance().setHostName(sphere.hostName!!)
            }

            // Posted after the session update, and for failures as well, so sphereData observers
            // see every submission's response.
            sphereState.postValue(Event(response))

            // On success the refresh takes over and later calls onComplete; on failure the chain
            // ends here with false, and a null onComplete is skipped.
            if (ResponseUtils.isSuccess(response)) {
                refreshCommunity(onComplete)
            } else if (onComplete != null) {
                onComplete.invoke(false)
            }
        }
    }

    companion object {
        @JvmField
        val instance: CommunityRepository = CommunityRepository(VoiceStormApp.getInstance())
    }
}
