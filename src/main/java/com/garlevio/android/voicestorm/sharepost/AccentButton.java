package com.garlevio.android.voicestorm.sharepost;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * A text button of the share screen (edit channels, suggestions) drawn in the community's
 * accent colour, its icon too.
 */
public class AccentButton extends AppCompatTextView {
    public AccentButton(Context context) {
        super(context);
    }

    public AccentButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** No colour keeps the theme's. */
    public void setAccentColor(@Nullable Integer color) {
        if (color != null) {
            setTextColor(color);
            TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(color));
        }
    }
}
