/*
 * Shows the identifier whose registration must be finished, taken from the fragment's arguments,
 * and a continue button that starts the web registration flow in create-account mode with that
 * email and username.
 */
package com.garlevio.android.voicestorm.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.login.loginActivity
import com.garlevio.android.voicestorm.activity.HelperFragment
import com.swkaleidoscope.R

/**
 * The login graph's complete-registration page: the account signed in to is not fully
 * registered yet; the member finishes it on the platform's registration page.
 */
class LoginCompleteRegistrationFragment : HelperFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_login_complete_registration, container, false)
        val email = getArgs().getCharSequence("com.garlevio.android.voicestorm.Email")?.toString()
        val username = getArgs().getCharSequence("com.garlevio.android.voicestorm.UserName")?.toString()
        // The email wins when both are given; with neither, the text is set to null and the view
        // shows nothing.
        root.findViewById<TextView>(R.id.login_complete_registration_identifier)!!.text = email ?: username
        root.findViewById<Button>(R.id.login_complete_registration_continue)!!.setOnClickListener {
            // Both values are passed on, so the web page gets whichever ones were supplied.
            loginActivity?.startWebRegistration(WebRegFlowMode.CreateAccount, email = email, username = username)
        }
        return root
    }
}
