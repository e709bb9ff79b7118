/*
 * Splits one spacing value between neighbouring items of a linear list, applied across or down by
 * the layout manager's orientation, with the outer edges padded only when setIncludeEdges is on.
 */
package com.garlevio.android.voicestorm;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the items of a linear list, along its orientation; with edges included the
 * first item gets it before and the last after.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private boolean includeEdges;

    public ItemSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    public ItemSpacingDecoration setIncludeEdges(boolean includeEdges) {
        this.includeEdges = includeEdges;
        return this;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views without an adapter position get no offsets set here.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        boolean first = position == 0;
        boolean last = position == state.getItemCount() - 1;
        // The halves always add up to spacing: with 5, each item takes 2 before and 3 after, so
        // two neighbours are 3 + 2 = 5 apart.
        int before = first ? (includeEdges ? spacing : 0) : spacing / 2;
        int after = last ? (includeEdges ? spacing : 0) : spacing - spacing / 2;
        // Any layout manager that is not linear counts as vertical.
        boolean horizontal = parent.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL;
        if (horizontal) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }
}
