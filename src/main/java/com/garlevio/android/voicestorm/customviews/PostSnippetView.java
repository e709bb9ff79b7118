package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A post in short: its title, image and description.
 */
public class PostSnippetView extends android.widget.LinearLayout {
    public PostSnippetView(Context context) {
        super(context);
    }

    public PostSnippetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostSnippetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
