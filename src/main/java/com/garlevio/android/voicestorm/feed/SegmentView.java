/*
 * A plain LinearLayout whose three constructors pass their arguments straight to the superclass,
 * so the bar can be created in code or inflated from a layout.
 */
package com.garlevio.android.voicestorm.feed;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The bar of segments to create content from (post, broadcast ...).
 */
public class SegmentView extends android.widget.LinearLayout {
    public SegmentView(Context context) {
        super(context);
    }

    public SegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SegmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
