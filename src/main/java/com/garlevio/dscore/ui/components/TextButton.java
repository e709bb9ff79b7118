/*
 * A button for text-only actions. The one- and two-argument constructors chain to the
 * three-argument one and supply the platform's borderlessButtonStyle as the default style
 * attribute.
 */
package com.garlevio.dscore.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

/**
 * The design system's borderless button: a tappable line of text.
 */
public class TextButton extends AppCompatButton {
    public TextButton(Context context) {
        this(context, null);
    }

    public TextButton(Context context, @Nullable AttributeSet attrs) {
        // The default style attribute applies when the XML names none; a style given explicitly
        // still overrides it.
        this(context, attrs, android.R.attr.borderlessButtonStyle);
    }

    public TextButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
