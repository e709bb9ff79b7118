/*
 * Lets a ScrollView wrap its content but stop growing at android:maxHeight, beyond which the
 * content scrolls. A missing or zero attribute leaves measuring as ScrollView does it.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.swkaleidoscope.R;

/**
 * A ScrollView that grows with its content up to android:maxHeight, then scrolls.
 */
public class ScrollViewWithMaxHeight extends ScrollView {
    private int maxHeight;

    public ScrollViewWithMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollViewWithMaxHeight);
        maxHeight = a.getDimensionPixelSize(R.styleable.ScrollViewWithMaxHeight_android_maxHeight, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            // The cap is the smaller of maxHeight and the parent's size, and the mode is always
            // AT_MOST. With a cap of 300 px, a parent's AT_MOST 500 gives AT_MOST 300, and an
            // EXACTLY 200 gives AT_MOST 200.
            int limit = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? maxHeight : Math.min(maxHeight, MeasureSpec.getSize(heightMeasureSpec));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
