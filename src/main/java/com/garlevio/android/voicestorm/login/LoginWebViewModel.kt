package com.garlevio.android.voicestorm.login

import androidx.lifecycle.ViewModel
import com.garlevio.android.voicestorm.VoiceStormApp

/**
 * State of the web sign-in and registration page.
 */
class LoginWebViewModel(val app: VoiceStormApp) : ViewModel()
