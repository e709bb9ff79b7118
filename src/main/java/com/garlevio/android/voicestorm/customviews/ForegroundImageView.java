/*
 * Shows an image with a second drawable drawn over it as the view's foreground, centred. One
 * overload centres the drawable at its own intrinsic size through the foreground gravity. The
 * other wraps it in a one-layer LayerDrawable so that the layer can be given a fixed size in dp,
 * centred in the view.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import util.StringUtils;

/**
 * An image with a drawable centred over it (the play sign of a video).
 */
public class ForegroundImageView extends AppCompatImageView {
    public ForegroundImageView(Context context) {
        super(context);
    }

    public ForegroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForegroundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setForegroundResource(@DrawableRes int resId) {
        // Centre gravity keeps the drawable at its intrinsic size in the middle of the view
        // instead of filling it.
        setForegroundGravity(Gravity.CENTER);
        setForeground(ContextCompat.getDrawable(getContext(), resId));
    }

    /** The drawable centred at the given size in dp. */
    public void setForegroundResource(@DrawableRes int resId, int widthDp, int heightDp) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        // A resource that yields no drawable clears any earlier foreground rather than leaving it
        // in place.
        if (drawable == null) {
            setForeground(null);
            return;
        }
        LayerDrawable layer = new LayerDrawable(new Drawable[]{drawable});
        // Layer 0 is the only layer; its dp size is turned into pixels with StringUtils.dpToPx
        // before it is set.
        layer.setLayerGravity(0, Gravity.CENTER);
        layer.setLayerSize(0, StringUtils.dpToPx(getContext(), widthDp), StringUtils.dpToPx(getContext(), heightDp));
        setForeground(layer);
    }
}
