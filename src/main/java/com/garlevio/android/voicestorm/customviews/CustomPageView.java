package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A custom page: the community's sections of cards, posts and web content.
 */
public class CustomPageView extends android.widget.FrameLayout {
    public CustomPageView(Context context) {
        super(context);
    }

    public CustomPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
