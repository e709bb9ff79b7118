/*
 * Builds the login ViewModels: LoginViewModel gets the app, the extras bundle and both
 * repositories, which default to their shared instances, while LoginWebViewModel gets only the
 * app.
 */
package app.login

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garlevio.android.voicestorm.VoiceStormApp
import com.garlevio.android.voicestorm.login.LoginRepository
import com.garlevio.android.voicestorm.login.LoginWebViewModel

/**
 * Factory for creating the login ViewModels with their dependencies
 */
class CommunityViewModelFactory(
    private val app: VoiceStormApp,
    private val extras: Bundle,
    private val communityRepository: CommunityRepository = CommunityRepository.instance,
    private val loginRepository: LoginRepository = LoginRepository.getInstance()
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is true for LoginViewModel or any of its supertypes, so those requests
        // yield a LoginViewModel; any other class throws.
        if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return LoginViewModel(app, extras, communityRepository, loginRepository) as T
        } else if (modelClass.isAssignableFrom(LoginWebViewModel::class.java)) {
            return LoginWebViewModel(app) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
