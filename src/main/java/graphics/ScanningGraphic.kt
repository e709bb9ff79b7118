/*
 * Draws a rounded square outline centred in the overlay, its side 60% of the overlay's shorter
 * edge. Subclasses change only the colour, through frameColor.
 */
package graphics

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.garlevio.barcode.camera.GraphicOverlay

/**
 * The frame the code is held in while the scanner looks for it.
 */
open class ScanningGraphic(overlay: GraphicOverlay) : GraphicOverlay.Graphic(overlay) {
    protected open val frameColor: Int = Color.WHITE

    override fun draw(canvas: Canvas) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            // 4 dp stroke in pixels for the screen's density.
            strokeWidth = 4 * overlay.resources.displayMetrics.density
            color = frameColor
        }
        // On a 1080×1920 overlay the side is 648, so left is 216 and top is 636.
        val side = minOf(overlay.width, overlay.height) * 0.6f
        val left = (overlay.width - side) / 2
        val top = (overlay.height - side) / 2
        val radius = 12 * overlay.resources.displayMetrics.density
        canvas.drawRoundRect(RectF(left, top, left + side, top + side), radius, radius, paint)
    }
}
