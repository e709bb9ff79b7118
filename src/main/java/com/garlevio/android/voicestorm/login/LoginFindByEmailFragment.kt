/*
 * Reuses the parent's find-community page for an email address: it rewords title, description and
 * hint, sets an email keyboard and hides the link button. The find button is enabled only while
 * the trimmed input passes isValidEmail, and the search sends that same trimmed text to the view
 * model's email search.
 */
package com.garlevio.android.voicestorm.login

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import app.login.DsError
import app.login.isValidEmail
import com.garlevio.android.voicestorm.Result
import com.swkaleidoscope.R

/**
 * The login graph's find-by-email page: the community is found from the member's work address.
 */
class LoginFindByEmailFragment : LoginFindCommunityFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        binding.titleView.setText(R.string.login_find_by_email_title)
        binding.descriptionView.setText(R.string.login_find_by_email_description)
        binding.codeOrEmailInput.setHint(R.string.login_default_email_hint)
        // The flags combine with a bitwise or: a text field with the email-address variation, so
        // the keyboard can offer its email layout.
        binding.codeOrEmailInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        // Already on the email page: the link to it is not offered again.
        binding.linkButton.visibility = View.GONE
        binding.codeOrEmailInput.doWhenTextChanges {
            binding.findCommunityButton.isEnabled = !isFindDisabled()
        }
        return root
    }

    /**
     * Trimmed here just as in the search, so the button's state matches exactly the text that
     * would be sent.
     */
    override fun isFindDisabled(): Boolean = !isValidEmail(binding.codeOrEmailInput.text?.toString()?.trim())

    override fun getFindCommunityLiveData(): LiveData<Result<Any?, DsError>> =
        viewModel.searchByEmail(binding.codeOrEmailInput.text?.toString()?.trim())
}
