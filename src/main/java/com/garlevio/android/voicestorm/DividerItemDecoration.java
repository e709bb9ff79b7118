package com.garlevio.android.voicestorm;

import androidx.annotation.ColorInt;

/**
 * A line of the given height and colour between a list's rows.
 */
public class DividerItemDecoration extends RecyclerDecorations.DividerItemDecoration {
    public DividerItemDecoration(int height, @ColorInt int color) {
        super(0, height, color);
    }
}
