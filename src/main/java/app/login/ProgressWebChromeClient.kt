/*
 * Mirrors a WebView's load progress (0 to 100) onto a horizontal ProgressBar: shown while under
 * 100, value updated on each callback, and at 100 faded out and made invisible, keeping its layout
 * space.
 */
package app.login

import android.view.animation.AnimationUtils
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar

open class ProgressWebChromeClient(private val progressBarHorizontal: ProgressBar) : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, progress: Int) {
        super.onProgressChanged(view, progress)

        if (progress < 100 && progressBarHorizontal.visibility != ProgressBar.VISIBLE) {
            progressBarHorizontal.visibility = ProgressBar.VISIBLE
        }

        progressBarHorizontal.progress = progress

        if (progress == 100) {
            progressBarHorizontal.context?.also {
                // The fade is set only when the bar has a context; it is hidden either way.
                progressBarHorizontal.animation = AnimationUtils.loadAnimation(it, android.R.anim.fade_out)
            }
            progressBarHorizontal.visibility = ProgressBar.INVISIBLE
        }
    }
}
