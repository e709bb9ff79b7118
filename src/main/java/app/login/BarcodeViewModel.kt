package app.login

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import api.ClassProvider
import com.garlevio.android.voicestorm.Result
import com.garlevio.android.voicestorm.VoiceStormApp
import com.garlevio.android.voicestorm.login.LoginRepository
import com.garlevio.dsapi.v1.DsApiClient
import debug.DebugViewModel
import scan.Barcode
import util.UrlPatterns

/**
 * Builds its own LoginViewModel with the application context and an empty Bundle rather than
 * sharing one with a screen.
 */
class BarcodeViewModel : ViewModel() {
    private val api = DsApiClient("javaClass", classProvider = ClassProvider())
    private val loginViewModel = LoginViewModel(
        VoiceStormApp.getInstance(),
        Bundle(),
        CommunityRepository.instance,
        LoginRepository.getInstance()
    )

    /**
     * Inspects a barcode returned by camera and, if its host matches a known environment,
     * returns the host.
     */
    fun getHostFromBarcode(barcode: Barcode): String? {
        val barcodeValue = barcode.rawValue() ?: return null
        val uri = Uri.parse(barcodeValue)
        var host = uri.host ?: return null

        val authority = uri.authority
        val scheme = uri.scheme
        val path = uri.path

        api.debug { "bar code: $barcodeValue\nhost = $host\nauthority = $authority\nscheme = $scheme\npath = $path" }

        // The full host is returned, not the base domain: "acme.example.com" when an environment's
        // base domain is "example.com".
        var result: String? = host

        val environmentViewModel = DebugViewModel()
        val currentEnv = environmentViewModel.usersEnvironmentSettings

        var validBaseDomain = isInDomain(host, currentEnv.baseDomain)

        // Side effect: a host outside the current environment switches and persists the
        // environment. The loop does not stop at a match, so when several base domains match, the
        // last one listed is the one saved.
        if (!validBaseDomain) {
            for (env in environmentViewModel.environments) {
                if (isInDomain(host, env.baseDomain)) {
                    api.warn { "Switching environment to ${env.name}." }
                    environmentViewModel.selectEnvironment(env)
                    // Saves the environment.
                    environmentViewModel.saveEnvironment()
                    validBaseDomain = true
                }
            }
        }

        return if (validBaseDomain) {
            result
        } else {
            null
        }
    }

    /**
     * Inspects a barcode returned by camera and, if it has a valid dsApi-formatted Id, returns the context ID.
     */
    fun getIdFromBarcode(barcode: Barcode): Long? {
        val barcodeValue = barcode.rawValue() ?: return null
        val uri = Uri.parse(barcodeValue)
        var host = uri.host ?: return null

        val authority = uri.authority
        val scheme = uri.scheme
        val path = uri.path

        // The pattern runs against the whole barcode text, not only the path; group 1 must hold
        // the id. Non-numeric digits or values beyond Long range yield null.
        val matcher = UrlPatterns.MEMBER_LINK.matcher(barcodeValue)
        if (!matcher.find()) {
            return null
        }
        val idString = matcher.group(1)
        val id = idString?.toLongOrNull() ?: return null

        api.debug { "bar code: $barcodeValue\nhost = $host\nauthority = $authority\nscheme = $scheme\npath = $path" + "index = ${path?.indexOf("Link/")} - ${path?.indexOf("/member")}" }

        var result: Long? = id
        val environmentViewModel = DebugViewModel()
        val currentEnv = environmentViewModel.usersEnvironmentSettings

        // Same environment check and switch as getHostFromBarcode; the id is returned only for a
        // known base domain.
        var validBaseDomain = isInDomain(host, currentEnv.baseDomain)

        if (!validBaseDomain) {
            for (env in environmentViewModel.environments) {
                if (isInDomain(host, env.baseDomain)) {
                    api.warn { "Switching environment to ${env.name}." }
                    environmentViewModel.selectEnvironment(env)
                    // Saves the environment.
                    environmentViewModel.saveEnvironment()
                    validBaseDomain = true
                }
            }
        }

        return if (validBaseDomain) {
            result
        } else {
            null
        }
    }

    fun search(code: CharSequence) = loginViewModel.searchByCode(code)

    /**
     * The LoginViewModel built here is in no screen's store: it stops observing the repositories
     * with this one (or it would take the login screen's later sign-in answers).
     */
    override fun onCleared() {
        loginViewModel.onCleared()
    }

    /** The host is the base domain itself or one of its subdomains ("acme.example.com" in "example.com"). */
    private fun isInDomain(host: String, baseDomain: String) = host == baseDomain || host.endsWith(".$baseDomain")

    fun loadMember(id: Long): LiveData<Result<Any?, DsError>> {
        return loginViewModel.searchBySphereId(id)
    }
}
