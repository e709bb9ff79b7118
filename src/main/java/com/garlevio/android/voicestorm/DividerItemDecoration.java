/*
 * Draws dividers between list rows through the parent decoration, which gets 0, the height and the
 * colour; this subclass keeps its own height and paint to add, when asked, a line above the first
 * row and one below the last. getItemOffsets reserves that room and onDraw paints into it, so
 * their checks must stay alike. FeedDivider instead leaves blank bottomSpace below the last row.
 */
package com.garlevio.android.voicestorm;

import androidx.annotation.ColorInt;

/**
 * A line of the given height and colour between a list's rows.
 */
public class DividerItemDecoration extends RecyclerDecorations.DividerItemDecoration {
    public DividerItemDecoration(int height, @ColorInt int color) {
        // Field initializers run before this body, so paint already exists here even though it is
        // declared below.
        super(0, height, color);
        this.height = height;
        paint.setColor(color);
    }

    private final int height;
    private final android.graphics.Paint paint = new android.graphics.Paint();
    private boolean showTopDivider;
    private boolean showBottomDivider;

    /**
     * The feed's rows with a line of the given height between them (none for 0) and room below
     * the last row for what covers the list's bottom (the public feed's sign-in prompt).
     */
    public static class FeedDivider extends RecyclerDecorations.DividerItemDecoration {
        private final int bottomSpace;

        public FeedDivider(int bottomSpace, int height, @ColorInt int color) {
            super(0, height, color);
            this.bottomSpace = bottomSpace;
        }

        @Override
        public void getItemOffsets(@androidx.annotation.NonNull android.graphics.Rect outRect, @androidx.annotation.NonNull android.view.View view,
                                   @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView parent,
                                   @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Overwrites the bottom offset for the adapter's last item only; with 10 items,
            // position 9 gets bottomSpace.
            if (parent.getAdapter() != null && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = bottomSpace;
            }
        }
    }

    /** A line above the first row too. */
    public void setShowTopDivider(boolean show) {
        showTopDivider = show;
    }

    /** A line below the last row too. */
    public void setShowBottomDivider(boolean show) {
        showBottomDivider = show;
    }

    @Override
    public void getItemOffsets(@androidx.annotation.NonNull android.graphics.Rect outRect, @androidx.annotation.NonNull android.view.View view,
                               @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView parent,
                               @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Assigning replaces whatever the parent put on that side.
        if (position == 0 && showTopDivider) {
            outRect.top = height;
        }
        // The last row is judged by the adapter's count, so with 5 items only position 4 gets room
        // below.
        if (showBottomDivider && parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = height;
        }
    }

    @Override
    public void onDraw(@androidx.annotation.NonNull android.graphics.Canvas canvas, @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView parent,
                       @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        // Only attached children are visited, so an edge line is drawn only while the first or
        // last row is on screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            android.view.View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == 0 && showTopDivider) {
                // Fills the band of height just above the first row, between the parent's left and
                // right padding, the room getItemOffsets left there.
                canvas.drawRect(parent.getPaddingLeft(), child.getTop() - height, parent.getWidth() - parent.getPaddingRight(), child.getTop(), paint);
            }
            if (showBottomDivider && parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
                canvas.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + height, paint);
            }
        }
    }
}
