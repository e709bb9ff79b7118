/*
 * A text view that refuses copy and cut from its text context menu while a process-wide check
 * returns true. The check lives in the companion, so a single setter governs every instance.
 */
package com.garlevio.dscore.ui.components

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The design system's text view. While the app-wide check says so, copy and cut are refused.
 */
open class DsTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onTextContextMenuItem(id: Int): Boolean {
        // Returning false leaves the copy or cut item undone. A null check, or one that returns
        // false, lets copy and cut through. Every other item, such as paste, goes to the
        // superclass.
        if ((id == android.R.id.copy || id == android.R.id.cut) && copyPasteCheck?.invoke() == true) {
            return false
        }
        return super.onTextContextMenuItem(id)
    }

    companion object {
        /**
         * Shared by all instances; null turns the restriction off.
         */
        private var copyPasteCheck: (() -> Boolean)? = null

        fun setCopyPasteCheck(check: (() -> Boolean)?) {
            copyPasteCheck = check
        }
    }
}
