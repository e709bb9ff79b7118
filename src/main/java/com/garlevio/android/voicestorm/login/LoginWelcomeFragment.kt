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
 * The login graph's first page for a build without a community of its own: the way on is to
 * find the community, by its code or by the member's email.
 */
class LoginWelcomeFragment : HelperFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_login_welcome, container, false)
        root.findViewById<Button>(R.id.login_welcome_find_by_code)!!.setOnClickListener {
            loginActivity?.navigateTo(R.id.loginFindByCode)
        }
        root.findViewById<Button>(R.id.login_welcome_find_by_email)!!.setOnClickListener {
            loginActivity?.navigateTo(R.id.loginFindByEmail)
        }
        return root
    }
}
