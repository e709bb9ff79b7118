/*
 * Draws one dot per page of a ViewPager, with the current page's dot opaque and the rest half
 * transparent. attachViewPager reads the page count once and registers a listener that moves the
 * current page. It hides the view when there are fewer than two pages. onMeasure sizes the row
 * from the count, and onDraw centres the row in the view.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a pager, one for each page; the current page's dot is filled.
 */
public class ScrollingPagerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float dotSpacing;
    private int pageCount;
    private int currentPage;
    private ViewPager pager;
    /**
     * A single listener instance, so that it can be removed from a previous pager when another
     * pager is attached.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setCurrentPage(position);
        }
    };

    public ScrollingPagerIndicator(Context context) {
        this(context, null);
    }

    public ScrollingPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotRadius = 3 * density;
        dotSpacing = 10 * density;
    }

    /** Follows the pager: as many dots as it has pages, the selected one filled. */
    public void attachViewPager(ViewPager viewPager) {
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        pager = viewPager;
        // The count is read only here; pages added to the adapter later are not counted until
        // attachViewPager is called again.
        pageCount = viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
        viewPager.addOnPageChangeListener(pageListener);
        setCurrentPage(viewPager.getCurrentItem());
        setVisibility(pageCount > 1 ? VISIBLE : GONE);
        requestLayout();
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    private void setCurrentPage(int page) {
        currentPage = page;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot gets dotSpacing of width: 5 pages at density 2 give 5 * 20 = 100 px plus
        // padding. The height is one dot's diameter, 12 px, plus padding.
        int width = (int) Math.ceil(Math.max(0, pageCount) * dotSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(dotRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float totalWidth = pageCount * dotSpacing;
        // Starts half a spacing into the centred row. In a 120 px view with 5 dots of 20 px, x =
        // (120 - 100) / 2 + 10 = 20, so the centres fall at 20, 40, 60, 80 and 100.
        float x = (getWidth() - totalWidth) / 2 + dotSpacing / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            // The colours are ARGB: white at full alpha for the current page and at about half
            // alpha for the others.
            paint.setColor(i == currentPage ? 0xffffffff : 0x80ffffff);
            canvas.drawCircle(x + i * dotSpacing, y, dotRadius, paint);
        }
    }
}
