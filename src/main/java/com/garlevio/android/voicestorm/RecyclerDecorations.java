/*
 * Adds spacing and divider bars to a list. getItemOffsets reserves a gap above each row, and
 * onDraw paints into that same gap, so both rely on the same height and position rules.
 */
package com.garlevio.android.voicestorm;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decorations of the app's lists.
 */
public final class RecyclerDecorations {
    /**
     * Private: the class only groups its nested decoration types.
     */
    private RecyclerDecorations() {
    }

    /**
     * Leaves topSpace above the first row and draws a line of the given height and colour
     * between rows.
     */
    public static class DividerItemDecoration extends RecyclerView.ItemDecoration {
        private final int topSpace;
        private final int height;
        private final Paint paint = new Paint();

        public DividerItemDecoration(int topSpace, int height, @ColorInt int color) {
            this.topSpace = topSpace;
            this.height = height;
            paint.setColor(color);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Adapter position 0 gets topSpace, and every other row gets height. With topSpace 16
            // and height 2, the first row starts 16px down and later rows are 2px apart. A view
            // without an adapter position (-1) also gets height.
            outRect.top = position == 0 ? topSpace : height;
        }

        @Override
        public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                // This only draws for positions above 0, so the first row's topSpace gap stays
                // unpainted, and views without an adapter position (-1) are skipped.
                if (parent.getChildAdapterPosition(child) > 0) {
                    // The bar spans the padded width and fills the height-tall strip ending at the
                    // child's top, which is the offset reserved above.
                    canvas.drawRect(parent.getPaddingLeft(), child.getTop() - height,
                            parent.getWidth() - parent.getPaddingRight(), child.getTop(), paint);
                }
            }
        }
    }
}
