package com.garlevio.android.voicestorm.login

/**
 * What the web sign-in page is opened for.
 */
enum class WebRegFlowMode {
    SsoSignIn,
    CreateAccount,
    MultipleDisambiguator,
    Default
}
