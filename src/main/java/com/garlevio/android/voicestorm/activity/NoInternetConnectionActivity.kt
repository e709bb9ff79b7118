/*
 * Shows a full-screen offline page whose retry button finishes with RESULT_OK, so the screen that
 * launched it can react to the result.
 */
package com.garlevio.android.voicestorm.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.binding.NoInternetBinding
import auth.AuthState

class NoInternetConnectionActivity : HelperActivity() {
    lateinit var binding: NoInternetBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.WHITE
        binding = NoInternetBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.retryButton.setOnClickListener { view: View -> onRetryClicked(view) }
        // The footer is hidden when a branding name is set; a null or empty name shows it.
        binding.footer.root.visibility = if (!TextUtils.isEmpty(AuthState.getBrandingName())) View.GONE else View.VISIBLE
    }

    private fun onRetryClicked(view: View) {
        setResult(RESULT_OK)
        finish()
    }
}
