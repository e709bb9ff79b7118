package com.garlevio.android.voicestorm.crop;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The overlay over the image being cropped, marking the crop area.
 */
public class CropOverlayView extends android.view.View {
    public CropOverlayView(Context context) {
        super(context);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
