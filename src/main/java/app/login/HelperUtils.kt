/*
 * Extensions give a HelperFragment a tag from its runtime class name and its host as a
 * LoginActivity, or null when hosted elsewhere; isGraphSet probes a NavController's graph, and
 * sharedState holds one package-wide factory.
 */
package app.login

import android.os.Bundle
import androidx.navigation.NavController
import com.garlevio.android.voicestorm.VoiceStormApp
import com.garlevio.android.voicestorm.activity.HelperFragment
import com.garlevio.android.voicestorm.login.LoginActivity

/**
 * Helper methods
 */

val HelperFragment.FRAGMENT_TAG: String
    get() {
        return "${this::class.simpleName}.FRAGMENT_TAG"
    }

val HelperFragment.loginActivity: LoginActivity?
    get() {
        return this.activity as? LoginActivity
    }

fun NavController.isGraphSet(): Boolean {
    try {
        // Any exception from reading the graph, not only the unset case, makes the result false.
        this.graph /*will throw exception if not set*/
        return true
    } catch (e: Exception) {
        api.warn { "isGraphSet() caught an exception." }
        e.printStackTrace()
        return false
    }
}

var sharedState: CommunityViewModelFactory = CommunityViewModelFactory(VoiceStormApp.getInstance(), Bundle())
