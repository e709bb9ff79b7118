package com.garlevio.android.voicestorm.login

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.binding.LoginSsoBinding
import app.login.LoginViewModel
import app.login.ProgressWebChromeClient
import app.login.loginActivity
import app.login.sharedState
import com.garlevio.android.voicestorm.activity.HelperFragment
import com.garlevio.dscore.ui.components.snackbar
import com.swkaleidoscope.R

/**
 * The login graph's web page: the platform's single sign-on or registration page (as the
 * WebRegFlowMode argument says) in a web view, under the community's name and logo while it
 * loads. When the page sends back the app's callback with a token, the member is in.
 */
class LoginWebFragment : HelperFragment() {
    private val viewModel: LoginViewModel by activityViewModels { sharedState }
    private val webViewModel: LoginWebViewModel by viewModels { sharedState }
    private lateinit var binding: LoginSsoBinding

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_login_sso, container, false)
        binding = LoginSsoBinding(null, root)
        binding.communityName.text = viewModel.communityName
        viewModel.loadLogo(binding.communityLogo)
        binding.loadingView.start()
        binding.backButton.setOnClickListener { loginActivity?.onBackPressed() }

        val args = getArgs()
        val mode = WebRegFlowMode.valueOf(
            args.getString("com.garlevio.android.voicestorm.WebRegFlowMode", WebRegFlowMode.Default.name)
        )
        val webView = root.findViewById<WebView>(R.id.login_web_view)!!
        webView.settings.javaScriptEnabled = true
        webView.webChromeClient = ProgressWebChromeClient(root.findViewById<ProgressBar>(R.id.login_web_progress)!!)
        webView.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = onPageRequested(Uri.parse(url))

            override fun onPageFinished(view: WebView, url: String) {
                binding.loadingView.stop()
                binding.loadingView.visibility = View.GONE
                view.visibility = View.VISIBLE
            }
        }
        webView.loadUrl(
            webViewModel.pageUrl(
                mode,
                args.getString("com.garlevio.android.voicestorm.Email"),
                args.getString("com.garlevio.android.voicestorm.UserName"),
                args.getString("com.garlevio.android.voicestorm.verificationCode"),
                args.getBoolean("com.garlevio.android.voicestorm.FromInvite", false)
            )
        )
        return root
    }

    /**
     * The app's callback ends the web flow; any other address is the page's own to load.
     */
    private fun onPageRequested(url: Uri): Boolean {
        if (!webViewModel.isCallback(url)) {
            return false
        }
        // Signed in, the login screen goes on to the home (or the usage terms) as for e-mail sign-in.
        if (!webViewModel.signInWith(url)) {
            view?.snackbar {
                error {
                    message(url.getQueryParameter("error") ?: getString(R.string.error_default))
                }
            }
        }
        return true
    }
}
