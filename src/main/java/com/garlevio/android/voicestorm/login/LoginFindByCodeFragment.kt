/*
 * Reuses the find-community page the parent builds and rewords it for a community code: title,
 * description, hint and link text. The find button is enabled only while the input holds text, and
 * the search sends the trimmed input to the view model's code search.
 */
package com.garlevio.android.voicestorm.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import app.login.DsError
import com.garlevio.android.voicestorm.Result
import com.swkaleidoscope.R
import util.StringUtils

/**
 * The login graph's find-by-code page: the member types the community code (or scans it).
 */
class LoginFindByCodeFragment : LoginFindCommunityFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        binding.titleView.setText(R.string.login_find_by_code_title)
        binding.descriptionView.setText(R.string.login_find_by_code_description)
        binding.codeOrEmailInput.setHint(R.string.login_find_by_code_hint)
        binding.linkButton.setText(R.string.login_find_by_code_link)
        // Re-evaluated on each change, so the button follows the input as it is typed.
        binding.codeOrEmailInput.doWhenTextChanges {
            binding.findCommunityButton.isEnabled = !isFindDisabled()
        }
        return root
    }

    override fun isFindDisabled(): Boolean = !StringUtils.hasText(binding.codeOrEmailInput.text)

    /**
     * Trimmed before the search, so spaces around a pasted code are not sent.
     */
    override fun getFindCommunityLiveData(): LiveData<Result<Any?, DsError>> =
        viewModel.searchByCode(binding.codeOrEmailInput.text?.toString()?.trim())
}
