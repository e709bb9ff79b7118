package com.garlevio.android.voicestorm.login

import android.net.Uri
import androidx.lifecycle.ViewModel
import api.AppSession
import com.garlevio.android.voicestorm.BuildConfig
import com.garlevio.android.voicestorm.VoiceStormApp
import debug.DebugViewModel

/**
 * State of the web sign-in and registration page: the platform's page for the flow (on the auth
 * service of the environment in use), and the app's callback that page sends back with the
 * member's token.
 */
class LoginWebViewModel(val app: VoiceStormApp) : ViewModel() {
    val callbackUri: String get() = BuildConfig.APP_SCHEME + "://login"

    fun pageUrl(
        mode: WebRegFlowMode,
        email: String?,
        username: String?,
        verificationCode: String?,
        fromInvite: Boolean
    ): String {
        val builder = Uri.parse(DebugViewModel().usersEnvironmentSettings.authServiceUrl).buildUpon()
            .appendEncodedPath("spheres/${AppSession.getInstance().sphereId}/web")
            .appendQueryParameter("mode", mode.name)
            .appendQueryParameter("redirect_uri", callbackUri)
        email?.let { builder.appendQueryParameter("email", it) }
        username?.let { builder.appendQueryParameter("username", it) }
        verificationCode?.let { builder.appendQueryParameter("verificationCode", it) }
        if (fromInvite) {
            builder.appendQueryParameter("fromInvite", "true")
        }
        return builder.build().toString()
    }

    fun isCallback(url: Uri): Boolean = url.toString().startsWith(callbackUri)

    /**
     * Signs the member in with the token the callback carries (as e-mail sign-in does); false
     * when it has none.
     */
    fun signInWith(callback: Uri): Boolean {
        val token = callback.getQueryParameter("token")
        if (token.isNullOrEmpty()) {
            return false
        }
        LoginRepository.getInstance().signInWithToken(token, null)
        return true
    }
}
