/*
 * Provides the design system's button class and a helper that builds its background tint list.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.graphics.ColorUtils;

/**
 * The design system's button.
 */
public class DsButton extends AppCompatButton {
    public DsButton(Context context) {
        super(context);
    }

    public DsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A background tint of the given colour, faded while the button is disabled. */
    public static ColorStateList getTintList(Context context, @ColorInt int color) {
        // States are matched in order: the disabled entry comes first and the empty one catches
        // every other state; alpha 0x61 is 97 of 255, about 38% opacity.
        return new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}},
                new int[]{ColorUtils.setAlphaComponent(color, 0x61), color});
    }
}
