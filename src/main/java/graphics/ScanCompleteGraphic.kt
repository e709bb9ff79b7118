package graphics

import android.graphics.Color
import com.garlevio.barcode.camera.GraphicOverlay

/**
 * The frame turned green once the code was read and its community found.
 */
class ScanCompleteGraphic(overlay: GraphicOverlay) : ScanningGraphic(overlay) {
    override val frameColor: Int = Color.rgb(0x2E, 0x7D, 0x32)
}
