/*
 * Swaps a frame's content for a centred spinner while work runs. The spinner is created and added
 * as a child on first use. After that, each call switches every other child between invisible and
 * visible, and the spinner between visible and gone.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A frame around an item whose work is in progress: while it is, a spinner takes the item's place.
 */
public class ProgressView extends FrameLayout {
    private ProgressBar progressBar;

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showProgress(boolean show) {
        if (progressBar == null) {
            progressBar = new ProgressBar(getContext());
            addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != progressBar) {
                // INVISIBLE rather than GONE keeps the content's space, so the frame keeps its
                // size while the spinner shows. Hiding the spinner makes every other child
                // visible, whatever its visibility was before.
                child.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
            }
        }
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
