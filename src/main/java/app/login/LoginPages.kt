package app.login

import auth.AuthState
import com.garlevio.android.voicestorm.VoiceStormApp
import session.PackageInfoUtils
import util.StringUtils

/**
 * True for text that has the form of an email address.
 */
fun isValidEmail(text: CharSequence?): Boolean = StringUtils.isEmail(text)

/**
 * Forgets the remembered sign-in settings, so the community page starts from a clean lookup.
 */
fun prepareCommunityPage(app: VoiceStormApp) {
    app.getSharedPreferences(PackageInfoUtils.PREFERENCES, 0).edit().clear().apply()
}

/**
 * The community page is shown when the build has no community of its own and none is
 * remembered.
 */
fun shouldShowCommunityPage(app: VoiceStormApp): Boolean =
    AuthState.getCustomCommunity().isNullOrEmpty() && PackageInfoUtils.loadSettings(app).communityName == null
