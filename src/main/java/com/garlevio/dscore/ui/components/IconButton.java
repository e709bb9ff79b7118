/*
 * An image button for icon-only actions. The one- and two-argument constructors chain to the
 * three-argument one and supply the platform's borderlessButtonStyle as the default style
 * attribute.
 */
package com.garlevio.dscore.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

/**
 * The design system's button that shows only an icon (back, close).
 */
public class IconButton extends AppCompatImageButton {
    public IconButton(Context context) {
        this(context, null);
    }

    public IconButton(Context context, @Nullable AttributeSet attrs) {
        // The default style attribute applies when the XML names none; a style given explicitly
        // still overrides it.
        this(context, attrs, android.R.attr.borderlessButtonStyle);
    }

    public IconButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
