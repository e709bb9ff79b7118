package debug

import android.content.Context
import androidx.lifecycle.ViewModel
import api.SessionManager
import com.garlevio.android.voicestorm.BuildConfig
import com.google.gson.Gson

/**
 * The environment setting: which platform the app talks to. The build's own values
 * (BuildConfig.AUTH_SERVICE_URL, BASE_URL_FORMAT, BASE_DOMAIN) are the default; another
 * environment, once selected and saved, is kept in SharedPreferences and every API URL comes
 * from it.
 */
class DebugViewModel : ViewModel() {

    /** One platform: its auth service, the format of a community's REST base URL (%s = host). */
    data class Environment(
        val name: String,
        val baseDomain: String,
        val authServiceUrl: String,
        val baseUrlFormat: String
    )

    private val gson = Gson()

    /** The environment in use: the saved one, else the build's default. */
    var usersEnvironmentSettings: Environment = load() ?: DEFAULT
        private set

    /** The environments to choose from: the build's default and the saved one if it differs. */
    val environments: List<Environment>
        get() {
            val saved = load()
            return if (saved == null || saved == DEFAULT) listOf(DEFAULT) else listOf(DEFAULT, saved)
        }

    fun selectEnvironment(env: Environment) {
        usersEnvironmentSettings = env
    }

    /** Keeps the selected environment for every later request and start. */
    fun saveEnvironment() {
        prefs()?.edit()?.putString(KEY, gson.toJson(usersEnvironmentSettings))?.commit()
    }

    private fun load(): Environment? {
        val json = prefs()?.getString(KEY, null) ?: return null
        return gson.fromJson(json, Environment::class.java)
    }

    private fun prefs() =
        SessionManager.getContext()?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    companion object {
        private const val PREFS = "debug.DebugViewModel"
        private const val KEY = "environment"

        @JvmField
        val DEFAULT = Environment(
            "Production",
            BuildConfig.BASE_DOMAIN,
            BuildConfig.AUTH_SERVICE_URL,
            BuildConfig.BASE_URL_FORMAT
        )
    }
}
