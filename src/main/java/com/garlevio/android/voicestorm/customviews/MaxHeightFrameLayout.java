/*
 * Caps a FrameLayout's height at a limit read once from android:maxHeight, or at the display's
 * height in pixels when that attribute is absent or not positive. Measuring rewrites only the
 * height spec that the parent passes, and then FrameLayout measures as usual.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.swkaleidoscope.R;

/**
 * A FrameLayout no taller than android:maxHeight; without it, no taller than the screen.
 */
public class MaxHeightFrameLayout extends FrameLayout {
    private int maxHeight;

    public MaxHeightFrameLayout(Context context) {
        this(context, null, 0);
    }

    public MaxHeightFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightFrameLayout, defStyleAttr, 0);
        maxHeight = a.getDimensionPixelSize(R.styleable.MaxHeightFrameLayout_android_maxHeight, 0);
        a.recycle();
        // An absent attribute reads as 0, so both 0 and negative values fall back to the full
        // display height.
        if (maxHeight <= 0) {
            maxHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // An unbounded spec, or one larger than the cap, becomes AT_MOST the cap. With a cap of
        // 800 px, an EXACTLY 2000 spec turns into AT_MOST 800, so the frame can end up shorter
        // than offered. A spec of 600 passes through unchanged.
        if (mode == MeasureSpec.UNSPECIFIED || size > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
