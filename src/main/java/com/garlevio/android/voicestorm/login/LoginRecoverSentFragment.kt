package com.garlevio.android.voicestorm.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.login.loginActivity
import com.garlevio.android.voicestorm.activity.HelperFragment
import com.swkaleidoscope.R

/**
 * The login graph's recover-sent page: the recovery e-mail is on its way; the way on is back to
 * signing in.
 */
class LoginRecoverSentFragment : HelperFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_login_recover_sent, container, false)
        root.findViewById<Button>(R.id.login_recover_sent_back_to_sign_in)!!.setOnClickListener {
            loginActivity?.popBackStackTo(R.id.loginSignIn)
        }
        return root
    }
}
