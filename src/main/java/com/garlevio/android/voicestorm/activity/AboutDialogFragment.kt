/*
 * Shows an About dialog from a data-binding layout: the version line, the avatar for a logged-in
 * session and the community name are filled in when the dialog is built, while the community's
 * about text comes later from a view model. onCreate starts the load, onCreateDialog creates the
 * binding, and onActivityCreated, which runs after it, observes the result, so each delivery can
 * write into the binding. Once the text is laid out, the global layout callback counts the
 * rendered lines and caps long text.
 */
package com.garlevio.android.voicestorm.activity

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import app.binding.AboutDialogBinding
import api.AppSession
import com.garlevio.android.voicestorm.VoiceStormApp
import com.garlevio.dsapi.v1.type.DsApiCommunityAbout
import com.swkaleidoscope.R
import auth.AuthState
import api.SessionManager
import viewmodel.AboutViewModel
import util.AvatarLoader
import util.StringUtils
import java.util.Locale

/**
 * About dialog shows information about this app and community specific information like the community's name and about text.
 */
class AboutDialogFragment : DialogFragment(), ViewTreeObserver.OnGlobalLayoutListener {
    companion object {
        /**
         * JvmField exposes TAG as a plain static field to Java callers instead of a getter on the
         * companion.
         */
        @JvmField
        val TAG = AboutDialogFragment::class.java.name + ".FRAGMENT_TAG"
    }

    private lateinit var viewModel: AboutViewModel
    /**
     * Set in onCreateDialog; the observer and the layout callback read it and would throw if it
     * were not yet assigned.
     */
    private lateinit var binding: AboutDialogBinding

    /**
     * Builds a display version string.
     * @return A string that describes the version of this binary including its build label.
     */
    private fun buildVersionText(): String {
        // Returns an empty string when the fragment is not attached to an activity.
        val activity = activity ?: return ""
        val packageManager = activity.packageManager
        val packageInfo = packageManager.getPackageInfo(activity.packageName, 0)
        // Produces app name, version name, then the fixed build label in parentheses; Locale.US
        // keeps the output the same under any device locale, and a null versionName prints as
        // null.
        return String.format(
            Locale.US,
            "%1\$s %2\$s (%3\$s)",
            getString(R.string.app_name),
            packageInfo?.versionName,
            "ExampleCorp-2022-7-8-1"
        )
    }

    private fun onAboutLoaded(about: DsApiCommunityAbout) {
        showAboutText(about)
    }

    private fun showAboutText(about: DsApiCommunityAbout) {
        // Nothing is shown when the raw or the formatted text is empty, so the text view keeps the
        // state the layout gives it.
        if (!TextUtils.isEmpty(about.aboutPageText)) {
            val formattedText = StringUtils.formatText(about.aboutPageText)
            if (!TextUtils.isEmpty(formattedText)) {
                val aboutTextView = binding.aboutText
                // Trims characters up to ' ' from both ends, e.g. " ab  " shows "ab".
                aboutTextView.text = formattedText.substring(0).trim { it <= ' ' }
                aboutTextView.visibility = View.VISIBLE
                // The line count only exists after layout, so this fragment waits for the next
                // layout pass to measure it.
                aboutTextView.viewTreeObserver.addOnGlobalLayoutListener(this)
                // LinkMovementMethod makes links clickable and also scrolls the text once it is
                // capped at ten lines.
                aboutTextView.movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The fragment is the lifecycle owner, so deliveries stop when it is destroyed; every new
        // value renders the text again.
        viewModel.getData().observe(this, { aboutResponse: DsApiCommunityAbout ->
            onAboutLoaded(
                aboutResponse
            )
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, and the load starts here, before the observer
        // in onActivityCreated attaches.
        viewModel = ViewModelProviders.of(this).get(AboutViewModel::class.java)
        viewModel.load()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = AboutDialogBinding.inflate(LayoutInflater.from(activity))
        // The accent color is applied only when the host is a HelperActivity.
        if (activity is HelperActivity) {
            binding.setAccentColor(VoiceStormApp.getAccentColor())
        }
        binding.versionText.text = buildVersionText()
        if (SessionManager.getInstance().isLoggedIn()) {
            AvatarLoader.load(binding.avatar)
        }
        // The community name shows only when no branding name is set; otherwise its view is
        // removed from layout.
        if (AuthState.getBrandingName() == null) {
            binding.communityName.text = AppSession.getInstance().getCommunity().translatedName
        } else {
            binding.communityName.visibility = View.GONE
        }
        val dialog = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
            .setView(binding.root)
            .setCancelable(true)
            .create()
        // Together with setCancelable, a tap outside the dialog or the back button dismisses it.
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    /**
     * Once about text is set to TextView, this is called to know how many lines are rendered.
     * If line count is more than 10, then about text is limited to 10 lines and is scrollable.
     */
    override fun onGlobalLayout() {
        val aboutTextView = binding.aboutText
        // Removing itself first makes the check run once per registration rather than on every
        // later layout pass.
        StringUtils.removeOnGlobalLayoutListener(aboutTextView, this)
        val linesCount = aboutTextView.layout.lineCount
        val maxLinesBeforeScroll = 10
        // E.g. 12 rendered lines exceed 10, so the view is capped at 10 with a scroll bar and
        // container background; exactly 10 lines stay as they are.
        if (maxLinesBeforeScroll < linesCount) {
            aboutTextView.maxLines = maxLinesBeforeScroll
            aboutTextView.isVerticalScrollBarEnabled = true
            aboutTextView.setBackgroundResource(R.drawable.bg_view_container)
        }
    }
}
