package com.garlevio.android.voicestorm.login

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import api.ApiRequest
import api.AppSession
import api.SessionManager
import app.login.Event
import com.garlevio.dsapi.v1.DsApiResponse
import com.garlevio.dsapi.v1.type.DsApiEnums
import com.garlevio.dsapi.v1.type.DsApiSuccess
import session.AuthManager
import util.ErrorMessages
import java.util.concurrent.Executors

/**
 * Signs a member in to the community found before: the platform checks the identifier and
 * password, and the session keeps the token it hands back. Observers get each attempt's outcome.
 */
class LoginRepository private constructor() {
    enum class LoginMethod { Sso, EmailOrUserName }

    class LoginState(val status: Int, val identifier: CharSequence?, val response: DsApiResponse<*>?) {
        val isSuccess get() = status == STATUS_SUCCESS
        val error get() = response?.error
    }

    val completeRegistrationStatus = STATUS_COMPLETE_REGISTRATION
    /** The member must first agree to the community's usage terms (the error says how to ask). */
    val complianceStatus = STATUS_COMPLIANCE

    private val loginState = MutableLiveData<Event<LoginState>>()
    val loginStateData: LiveData<Event<LoginState>> = loginState

    private val successState = MutableLiveData<Event<DsApiResponse<DsApiSuccess>>>()
    val successData: LiveData<Event<DsApiResponse<DsApiSuccess>>> = successState

    private val executor = Executors.newSingleThreadExecutor()
    private val mainThread = Handler(Looper.getMainLooper())

    /**
     * With a password this signs in; without one it asks the platform to send the account's
     * password recovery e-mail, and observers of successData get the answer.
     */
    fun loginWithEmail(email: String, password: String?, callback: ((Boolean) -> Unit)?) {
        if (password != null) {
            signIn(email, password, callback)
            return
        }
        executor.execute {
            val response = ApiClient.execute(
                ApiRequest<DsApiSuccess>(
                    "POST", ApiRequest.Service.AUTH,
                    "/spheres/" + AppSession.getInstance().sphereId + "/password-recovery",
                    null, mapOf("email" to email), DsApiSuccess::class.java
                )
            )
            successState.postValue(Event(response))
            mainThread.post { callback?.invoke(response.error == null) }
        }
    }

    /**
     * An account whose registration is not finished is told apart, so the member can complete
     * it; any other refusal is a failed attempt.
     */
    fun signIn(identifier: String, password: String, callback: ((Boolean) -> Unit)?) {
        executor.execute {
            val response = ApiClient.login(identifier, password)
            val login = response.result
            val signedIn = response.error == null && !login?.token.isNullOrEmpty()
            if (signedIn) {
                // The session keeps the token and the member it belongs to.
                val user = AuthManager.completeLogin(SessionManager.getContext(), login!!.token, login.expiration,
                    login.refreshToken, login.deviceId, DsApiEnums.UserActivitySourceEnum.Android.name)
                if (user.error != null) {
                    post(if (ErrorMessages.isComplianceError(user.error)) STATUS_COMPLIANCE else STATUS_FAILED, identifier, user, callback)
                    return@execute
                }
            }
            val status = when {
                signedIn -> STATUS_SUCCESS
                ErrorMessages.getErrorReason(response.error?.data) == "registration_incomplete" -> STATUS_COMPLETE_REGISTRATION
                else -> STATUS_FAILED
            }
            post(status, identifier, response, callback)
        }
    }

    /**
     * Signs in with the token the platform's web page (single sign-on, registration) handed back,
     * as signIn does once the platform has answered with a token.
     */
    fun signInWithToken(token: String, callback: ((Boolean) -> Unit)?) {
        executor.execute {
            val user = AuthManager.completeLogin(SessionManager.getContext(), token, null, null, null,
                DsApiEnums.UserActivitySourceEnum.Android.name)
            val status = when {
                user.error == null -> STATUS_SUCCESS
                ErrorMessages.isComplianceError(user.error) -> STATUS_COMPLIANCE
                else -> STATUS_FAILED
            }
            post(status, null, user, callback)
        }
    }

    private fun post(status: Int, identifier: CharSequence?, response: DsApiResponse<*>, callback: ((Boolean) -> Unit)?) {
        loginState.postValue(Event(LoginState(status, identifier, response)))
        mainThread.post { callback?.invoke(status == STATUS_SUCCESS) }
    }

    companion object {
        private const val STATUS_SUCCESS = 0
        private const val STATUS_FAILED = 1
        private const val STATUS_COMPLETE_REGISTRATION = 2
        private const val STATUS_COMPLIANCE = 3
        private val instance = LoginRepository()

        @JvmStatic
        fun getInstance() = instance
    }
}
