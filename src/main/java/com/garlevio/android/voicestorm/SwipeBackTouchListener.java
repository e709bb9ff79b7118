package com.garlevio.android.voicestorm;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hears a swipe from left to right over a view (a mostly horizontal fling) and calls onSwipeBack;
 * other touches go on to the view, so it still scrolls.
 */
public abstract class SwipeBackTouchListener implements View.OnTouchListener {
    private static final int MIN_DISTANCE_DP = 100;
    private static final int MIN_VELOCITY_DP = 200;

    private final GestureDetector detector;

    public SwipeBackTouchListener(Context context) {
        final float density = context.getResources().getDisplayMetrics().density;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                if (start == null || end == null) {
                    return false;
                }
                float dx = end.getX() - start.getX();
                float dy = end.getY() - start.getY();
                if (dx > MIN_DISTANCE_DP * density && Math.abs(dx) > 2 * Math.abs(dy)
                        && velocityX > MIN_VELOCITY_DP * density) {
                    return onSwipeBack();
                }
                return false;
            }
        });
    }

    /** The user swiped back; true when it was handled. */
    public abstract boolean onSwipeBack();

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        detector.onTouchEvent(event);
        return false;
    }
}
