/*
 * Runs a barcode scanner for the login flow and hands back only a result code. Each scanned code
 * starts a view-model lookup, by member id or by host, while a scanning prompt shows, and the
 * activity waits for the first result. Success shows a completion prompt and finishes with
 * RESULT_OK after one second. A failed lookup or an unusable code shows an error snackbar and
 * returns the scanner to DETECTING so scanning can go on.
 */
package com.garlevio.android.voicestorm.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.UiThread
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import api.EmojiBound
import app.login.BarcodeViewModel
import app.login.DsError
import com.garlevio.android.voicestorm.Result
import com.garlevio.barcode.BarcodeScanningActivity
import com.garlevio.barcode.camera.ScanStateModel
import com.garlevio.dsapi.v1.DsApiClient
import com.garlevio.dscore.ui.components.snackbar
import com.swkaleidoscope.R
import graphics.ScanCompleteGraphic
import graphics.ScanningGraphic
import scan.Barcode
import util.StringUtils
import util.UrlPatterns

class LoginQrCodeScanningActivity : BarcodeScanningActivity() {
    private val viewModel: BarcodeViewModel by lazy { ViewModelProvider(this).get(BarcodeViewModel::class.java) }
    private val scanRequest: DsApiClient by lazy {
        DsApiClient("javaClass", adapter = EmojiBound())
    }

    companion object {
        private val scanResultContract: ActivityResultContract<Void?, Int?> = object : ActivityResultContract<Void?, Int?>() {
            // Callers receive the raw result code and the returned intent is ignored, so RESULT_OK
            // after a successful lookup is the only success signal.
            override fun parseResult(resultCode: Int, intent: Intent?): Int = resultCode

            override fun createIntent(context: Context, input: Void?): Intent =
                Intent(context, LoginQrCodeScanningActivity::class.java)
        }

        /**
         * Meant for registerForActivityResult; the input can only be null because the activity
         * takes no arguments.
         */
        val scanContract: ActivityResultContract<Void?, Int?>
            get() = scanResultContract
    }

    @UiThread
    private fun bindHeader() {
        titleTextView()?.setText(getString(R.string.activity_qr_scanning_title))
        descriptionTextView()?.setText(getString(R.string.activity_qr_scanning_description))
        navigationImageView()?.setImageDrawable(
            ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        )
        optionalView()?.visibility = View.GONE
    }

    @UiThread
    private fun showScanningPrompt() {
        scanningCompletePrimaryButton()?.visibility = View.VISIBLE

        scanningCompletePrimaryButton()?.let { primaryButton ->
            primaryButton.setText(getString(R.string.activity_qr_scanning_prompt_scanning))
            primaryButton.setLeftIconDrawable(ContextCompat.getDrawable(this, R.drawable.ic_qr_code))
            primaryButton.setLeftIconDrawableMarginRight(StringUtils.dpToPx(this, 8f))
        }

        createScanningCompleteGuideOverlayView()?.let { overlayView ->
            overlayView.clear()
            overlayView.add(ScanningGraphic(overlayView))
        }
    }

    @UiThread
    private fun showScanningCompletePrompt() {
        scanningCompletePrimaryButton()?.visibility = View.VISIBLE

        scanningCompletePrimaryButton()?.let { primaryButton ->
            primaryButton.setText(getString(R.string.activity_qr_scanning_prompt_scanning_complete))
            primaryButton.setLeftIconDrawable(ContextCompat.getDrawable(this, R.drawable.ic_check_mark))
            primaryButton.setLeftIconDrawableMarginRight(StringUtils.dpToPx(this, 8f))
        }

        createScanningCompleteGuideOverlayView()?.let { overlayView ->
            overlayView.clear()
            overlayView.add(ScanCompleteGraphic(overlayView))
        }
    }

    @UiThread
    private fun showSnackbarError(
        customMessage: String? = null,
        retryAction: (() -> Unit)? = null
    ) {
        // The prompt button stays hidden while the error shows; the scanning or completion prompt
        // makes it visible again.
        scanningCompletePrimaryButton()?.visibility = View.GONE

        rootContainer()?.snackbar {
            error {
                // A null message, such as a failure with no custom message, falls back to the
                // community-not-found text.
                message(customMessage ?: getString(R.string.em_login_community_not_found_by_code))
                action(retryAction)
            }
        }
    }

    private fun lookupCommunity(barcode: Barcode) {
        // codes matching the id pattern are looked up by id, all others by host
        val liveData: LiveData<Result<Any?, DsError>>? = if (UrlPatterns.MEMBER_LINK.matcher(barcode.rawValue() ?: "").find()) {
            viewModel.getIdFromBarcode(barcode)?.let(viewModel::loadMember)
        } else {
            viewModel.getHostFromBarcode(barcode)?.let(viewModel::search)
        }
        // Null means no id or host could be taken from the code; the scanner is reset to DETECTING
        // at once, without waiting for a retry tap.
        if (liveData == null) {
            runOnUiThread {
                showSnackbarError()
                scanStateModel()?.setState(ScanStateModel.State.DETECTING)
            }
            return
        }

        runOnUiThread {
            showScanningPrompt()

            // The observer removes itself on the first emission, so one scan leads to at most one
            // success or error even if the LiveData emits again.
            liveData.observe(this, Observer { result ->
                liveData.removeObservers(this)
                when (result) {
                    is Result.Success<*> -> {
                        runOnUiThread {
                            showScanningCompletePrompt()
                        }
                        // The one-second delay lets the completion prompt be seen before the
                        // activity closes.
                        rootContainer()?.postDelayed({
                            setResult(Activity.RESULT_OK)
                            finish()
                        }, 1000L)
                    }
                    is Result.Failure -> {
                        runOnUiThread {
                            // Unlike the unusable-code path, the scanner stays paused here until
                            // the user taps retry, which sets the state back to DETECTING.
                            showSnackbarError((result.failure as DsError).customMessage) {
                                scanStateModel()?.setState(ScanStateModel.State.DETECTING)
                            }
                        }
                    }
                }
            })
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        bindHeader()
    }

    override fun onBarcodeScanned(barcode: Barcode) {
        // The lookup wraps its UI work in runOnUiThread, so this can be called from any thread.
        lookupCommunity(barcode)
    }
}
