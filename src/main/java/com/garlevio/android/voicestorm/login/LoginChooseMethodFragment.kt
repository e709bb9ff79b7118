/*
 * Inflates the choose-method layout and fills it from the LoginViewModel shared with the activity:
 * logo, welcome banner and the sign-in button's wording. The sign-in button moves to the sign-in
 * destination; the second button, visible only when hasMixedSignIn is true, starts the web
 * registration flow in single sign-on mode.
 */
package com.garlevio.android.voicestorm.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.activityViewModels
import app.login.LoginViewModel
import app.login.loginActivity
import app.login.sharedState
import com.garlevio.android.voicestorm.activity.HelperFragment
import com.garlevio.dscore.ui.components.DsTextView
import com.garlevio.dscore.ui.components.LogoView
import com.swkaleidoscope.R

/**
 * The login graph's choose-method page: the community's welcome with its logo, the sign-in
 * button worded for the identifiers the community accepts and, where it also allows single
 * sign-on, the web sign-in.
 */
class LoginChooseMethodFragment : HelperFragment() {
    /**
     * activityViewModels scopes the model to the activity, so every login page reading it sees the
     * same state; sharedState supplies the factory.
     */
    private val viewModel: LoginViewModel by activityViewModels { sharedState }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_login_choose_method, container, false)
        viewModel.loadLogo(root.findViewById<LogoView>(R.id.login_choose_method_logo)!!)
        root.findViewById<DsTextView>(R.id.login_choose_method_title)!!.text = viewModel.getWelcomeBanner()
        root.findViewById<Button>(R.id.login_choose_method_sign_in)!!.apply {
            text = viewModel.signInButtonText()
            // loginActivity is read with a safe call, so when it is null the tap does nothing.
            setOnClickListener { loginActivity?.navigateTo(R.id.loginSignIn) }
        }
        root.findViewById<Button>(R.id.login_choose_method_sso)!!.apply {
            visibility = if (viewModel.hasMixedSignIn) View.VISIBLE else View.GONE
            setOnClickListener { loginActivity?.startWebRegistration(WebRegFlowMode.SsoSignIn) }
        }
        return root
    }
}
