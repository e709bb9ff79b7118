/*
 * An image view for the picture being cropped, with the three standard view constructors so it can
 * be created from code or inflated with attributes and a style.
 */
package com.garlevio.android.voicestorm.crop;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The image being cropped.
 */
public class CropperView extends androidx.appcompat.widget.AppCompatImageView {
    public CropperView(Context context) {
        super(context);
    }

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
