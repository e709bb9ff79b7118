package com.garlevio.barcode

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.garlevio.barcode.camera.BarcodeCamera
import com.garlevio.barcode.camera.GraphicOverlay
import com.garlevio.barcode.camera.ScanStateModel
import com.garlevio.dscore.ui.components.DsTextView
import com.garlevio.dscore.ui.components.PrimaryButton
import com.swkaleidoscope.R
import scan.Barcode

/**
 * A full-screen camera scanner: while it is detecting, the first code the camera reads is handed
 * to onBarcodeScanned and detection pauses until the state is set back to DETECTING. The header
 * (title, description, back) and the bottom button are left to the screen that extends it.
 */
abstract class BarcodeScanningActivity : AppCompatActivity() {
    private val stateModel = ScanStateModel()
    private var camera: BarcodeCamera? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_barcode_scanning)
        navigationImageView()?.setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        camera = BarcodeCamera.open { barcode ->
            if (stateModel.state == ScanStateModel.State.DETECTING) {
                stateModel.setState(ScanStateModel.State.DETECTED)
                onBarcodeScanned(barcode)
            }
        }
    }

    override fun onPause() {
        camera?.close()
        camera = null
        super.onPause()
    }

    fun rootContainer(): View? = findViewById(R.id.barcode_root)

    fun titleTextView(): DsTextView? = findViewById(R.id.barcode_title)

    fun descriptionTextView(): DsTextView? = findViewById(R.id.barcode_description)

    fun navigationImageView(): ImageView? = findViewById(R.id.barcode_navigation)

    fun optionalView(): View? = findViewById(R.id.barcode_optional)

    fun scanningCompletePrimaryButton(): PrimaryButton? = findViewById(R.id.barcode_primary_button)

    fun createScanningCompleteGuideOverlayView(): GraphicOverlay? = findViewById(R.id.barcode_overlay)

    fun scanStateModel(): ScanStateModel? = stateModel

    abstract fun onBarcodeScanned(barcode: Barcode)
}
