package com.garlevio.android.voicestorm.feed;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The member's avatar beside a prompt, opening the post composer.
 */
public class AvatarTextView extends androidx.appcompat.widget.AppCompatTextView {
    public AvatarTextView(Context context) {
        super(context);
    }

    public AvatarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
