package com.garlevio.dscore.ui.components

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide

/**
 * Shows a community's logo: a drawable at hand, or the image at an address, loaded in place of
 * it.
 */
class LogoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    fun setLogoDrawable(drawable: Drawable?) {
        setImageDrawable(drawable)
    }

    fun setLogoUrl(url: String) {
        Glide.with(this).load(url).placeholder(drawable).into(this)
    }
}
