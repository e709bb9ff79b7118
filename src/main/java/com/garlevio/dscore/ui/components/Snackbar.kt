package com.garlevio.dscore.ui.components

import android.graphics.Color
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.swkaleidoscope.R

/**
 * What an error snackbar says, and the retry it offers (none when the action is null).
 */
class SnackbarErrorScope internal constructor() {
    internal var text: String? = null
    internal var retry: (() -> Unit)? = null

    fun message(message: String?) {
        text = message
    }

    fun action(action: (() -> Unit)?) {
        retry = action
    }
}

class SnackbarScope internal constructor() {
    internal var errorScope: SnackbarErrorScope? = null

    fun error(block: SnackbarErrorScope.() -> Unit) {
        errorScope = SnackbarErrorScope().apply(block)
    }
}

/**
 * Shows the design system's snackbar at the bottom of the screen this view is on.
 */
fun View.snackbar(block: SnackbarScope.() -> Unit) {
    val scope = SnackbarScope().apply(block)
    val error = scope.errorScope ?: return
    val bar = Snackbar.make(this, error.text ?: "", Snackbar.LENGTH_LONG)
    bar.view.setBackgroundColor(context.getColor(R.color.snackbar_error))
    bar.setTextColor(Color.WHITE)
    error.retry?.let { retry ->
        bar.setActionTextColor(Color.WHITE)
        bar.setAction(R.string.snackbar_retry) { retry() }
    }
    bar.show()
}
