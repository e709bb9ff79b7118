/*
 * Draws three dots and lights them one after another. A ValueAnimator sweeps phase from 0 to 3
 * every 900 ms, and each update triggers a redraw. onDraw makes the dot whose index equals the
 * integer part of phase opaque and dims the others. start and stop drive the animator, and
 * detaching from the window cancels it.
 */
package com.garlevio.dscore.ui.components

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * Three dots that light up in turn while something loads.
 */
class MultiDotLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
    private var phase = 0f
    /**
     * Truncating values in 0..3 gives 0, 1 and 2, each for about a third of the cycle; 3 occurs
     * only at the end value and lights no dot.
     */
    private val animator = ValueAnimator.ofFloat(0f, DOTS.toFloat()).apply {
        duration = 900
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            phase = it.animatedValue as Float
            invalidate()
        }
    }

    fun start() {
        animator.start()
    }

    fun stop() {
        animator.cancel()
        // Resetting to 0 leaves the stopped view with the first dot lit.
        phase = 0f
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each dot is 8dp. The width fits three dots with a dot-wide gap between each pair: at
        // density 2 a dot is 16px, so the width is 16 × 5 = 80px and the height is 16px, unless
        // the parent's spec limits them.
        val dot = (8 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(
            resolveSize(dot * (DOTS * 2 - 1), widthMeasureSpec),
            resolveSize(dot, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        // The radius is half the height, so the dots fill the view's height. step splits the width
        // into three cells and centres a dot in each: a width of 80 puts the centres at about
        // 13.3, 40 and 66.7.
        val radius = height / 2f
        val step = width / DOTS.toFloat()
        for (i in 0 until DOTS) {
            paint.alpha = if (phase.toInt() == i) 255 else 90
            canvas.drawCircle(step * i + step / 2, radius, radius, paint)
        }
    }

    /**
     * Cancels the endlessly repeating animator so it stops invalidating a view that is no longer
     * attached.
     */
    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    private companion object {
        const val DOTS = 3
    }
}
