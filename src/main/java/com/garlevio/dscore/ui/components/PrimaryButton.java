package com.garlevio.dscore.ui.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

/**
 * The design system's main call to action. While loading it takes no clicks and shows it is busy;
 * it can carry an icon left of its text.
 */
public class PrimaryButton extends AppCompatButton {
    private boolean loading;

    public PrimaryButton(Context context) {
        this(context, null);
    }

    public PrimaryButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public PrimaryButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        setClickable(!loading);
        setAlpha(loading ? 0.6f : 1f);
    }

    @Override
    public boolean performClick() {
        return !loading && super.performClick();
    }

    public void setLeftIconDrawable(@Nullable Drawable drawable) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setLeftIconDrawableMarginRight(int px) {
        setCompoundDrawablePadding(px);
    }
}
