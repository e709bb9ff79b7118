package com.garlevio.android.voicestorm;

import android.content.Context;

/**
 * The app's lists' layout manager: AndroidX's, made with an orientation and a direction.
 */
public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {
    public LinearLayoutManager(Context context) {
        super(context);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
