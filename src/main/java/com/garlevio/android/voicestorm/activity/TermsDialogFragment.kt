/*
 * Shows the community's terms of use in a dialog stretched over the whole screen: a title plus an
 * HTML body in a web view with JavaScript off. onCreate starts the view model load, onCreateView
 * inflates the binding and wires the dismiss button, and onActivityCreated observes the result.
 * Each delivery fills the title and body. onStart then sizes the dialog window once it exists.
 */
package com.garlevio.android.voicestorm.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import app.binding.TermsDialogBinding
import com.garlevio.dsapi.v1.type.DsApiCommunityLegal
import com.swkaleidoscope.R
import viewmodel.LegalViewModel

class TermsDialogFragment : DialogFragment() {
    companion object {
        @JvmField
        val TAG: String = TermsDialogFragment::class.java.name + ".FRAGMENT_TAG"
    }

    private lateinit var viewModel: LegalViewModel
    private lateinit var binding: TermsDialogBinding

    private fun onLegalLoaded(legalInfo: DsApiCommunityLegal) {
        showTerms(legalInfo)
    }

    private fun showTerms(legalInfo: DsApiCommunityLegal) {
        val termsTitle = binding.title
        // A null terms object yields a null title, which clears the text.
        termsTitle.text = legalInfo.termsOfUse?.title

        val webView = binding.webView
        val webSettings = webView.settings
        // JavaScript is turned off and UTF-8 is set as the default encoding before any HTML is
        // loaded.
        if (webSettings != null) {
            webSettings.javaScriptEnabled = false
            webSettings.defaultTextEncodingName = "utf-8"
        }
        // The body loads only when both the terms object and its text exist; otherwise the view
        // keeps its earlier content.
        if (legalInfo.termsOfUse != null && legalInfo.termsOfUse.text != null) {
            webView.loadHtml(legalInfo.termsOfUse.text)
        }
    }

    private fun onDismissClicked(view: View) {
        dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The fragment is the lifecycle owner, so deliveries stop when it is destroyed; every new
        // value redraws the title and body.
        viewModel.getData().observe(this, { legalResponse: DsApiCommunityLegal ->
            onLegalLoaded(
                legalResponse
            )
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, and the load starts before the observer
        // attaches in onActivityCreated.
        viewModel = ViewModelProviders.of(this).get(LegalViewModel::class.java)
        viewModel.load()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With no onCreateDialog override, the default dialog hosts this inflated view.
        binding = TermsDialogBinding.inflate(inflater, container, false)
        val dismissButton = binding.dismissButton
        dismissButton.setText(R.string.terms_dialog_dismiss)
        dismissButton.setOnClickListener { view: View -> onDismissClicked(view) }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // Enable dialog to cover the width and height on screen.
        if (dialog != null) {
            val window = dialog.window
            // Set in onStart, when the dialog and its window already exist; MATCH_PARENT for both
            // sides fills the screen.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }
}
