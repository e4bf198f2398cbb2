/*
 * Turns barcode detection results into scanner state and overlay graphics, acting only while the
 * view model reports scanning. Only barcodes whose scaled box contains the overlay centre count.
 * If there are none, the shared AnimState animator keeps a detecting graphic going and the state
 * becomes DETECTING. If there is at least one, the first barcode's box goes into resultField. The
 * barcode is then published either after a 600 ms loading animation (LOADING, then DETECTED via
 * BarcodeAnimationListener) or at once, as a preference decides. The detector is created in init
 * and closed in stop.
 */
package app.scanner.detection

import android.animation.ValueAnimator
import androidx.preference.PreferenceManager
import com.allatix.scanner.R
import com.allatix.scanner.data.ResultType
import com.allatix.scanner.detection.camera.GraphicOverlay
import com.google.android.gms.tasks.Task
import com.google.firebase.ml.common.FirebaseMLException
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import app.scanner.detection.animation.DetectionAnimatorCallback
import app.scanner.detection.animation.DetectionClearAnimation
import app.scanner.detection.base.AnimState
import app.scanner.detection.base.VisionProcessorBase
import app.scanner.live.callbacks.ScanViewModel
import timber.log.Timber
import java.io.IOException

class BarcodeProcessor(graphicOverlay: GraphicOverlay, val workflowModel: ScanViewModel) : VisionProcessorBase() {
    /**
     * Set in init and never cleared, so the !! in detectInImage and stop relies on init having
     * run.
     */
    private var barcodeDetector: FirebaseVisionBarcodeDetector? = null
    /**
     * Holds the idle detection animator and its from/current/target values, which are reset
     * whenever a centred barcode appears.
     */
    private var animState: AnimState? = null

    init {

        barcodeDetector = FirebaseVision.getInstance().getVisionBarcodeDetector()
        this.animState = AnimState(graphicOverlay)
    }


    override fun detectInImage(image: FirebaseVisionImage): Task<List<FirebaseVisionBarcode>> {
        return barcodeDetector!!.detectInImage(image)
    }

    override fun onSuccess(
        image: FirebaseVisionImage,
        results: Any,
        graphicOverlay: GraphicOverlay
    ) {

        // The cast checks only that results is a List; a non-list throws ClassCastException, while
        // element types are not checked at runtime.
        results as List<FirebaseVisionBarcode>

        // Frames that arrive while scanning is false are ignored entirely, so the overlay,
        // graphics and state stay as they were.
        if (workflowModel.scanning) {
            // display only barcodes in middle of screen

            val centerBarcodes = results.filter { code ->
                val box = code.boundingBox ?: return@filter false
                // Detector boxes are in image coordinates; scaleRect maps them into overlay
                // coordinates so the centre test uses view pixels. On a 1080x1920 overlay, centre
                // (540, 960), a scaled box (400,800)-(700,1100) passes and (0,0)-(300,300) is
                // dropped.
                val scaledRect = graphicOverlay.scaleRect(box)
                scaledRect.contains(graphicOverlay.width / 2f, graphicOverlay.height / 2f)
            }

            // Cleared on every handled frame so that only the graphic added below is drawn.
            graphicOverlay.clearGraphics()

            when {
                centerBarcodes.isEmpty() -> {
                    animState!!.apply {
                        // Starting only when idle keeps consecutive empty frames from restarting
                        // the detecting animation from its beginning.
                        if (!animator.isRunning)
                            animator.start()
                    }

                    graphicOverlay.addGraphic(DetectionClearAnimation(graphicOverlay, animState!!, true))
                    workflowModel.setState(ScanViewModel.ScanState.DETECTING)
                }

                else -> {

                    // Stops the idle animation and rewinds its values, so the next frame without a
                    // centred barcode starts it again from 0 toward 1.
                    animState!!.apply {
                        animator.cancel()
                        fromValue = 0f
                        currentValue = 0f
                        targetValue = 1f
                    }

                    // The box is the first centred barcode's; the centre filter already dropped
                    // barcodes without a box, so the !! holds.
                    with(workflowModel.resultField){
                        setValue(
                            DetectionResult(
                                centerBarcodes.first().boundingBox!!,
                                ResultType.QR_CODE,
                                image
                            )
                        )

                        val context = graphicOverlay.getContext()
                        // An unset preference reads as true, so the delayed path is the default.
                        val delay = PreferenceManager.getDefaultSharedPreferences(context)
                            .getBoolean(context.getString(R.string.pref_key_delay_loading_barcode_result), true)

                        if (delay)
                        {
                            // Animates 0 to 1.1 over 600 ms. BarcodeAnimationListener uses the
                            // same 1.1f threshold, so it sets DETECTED only on the final frame.
                            val loadingAnimator = ValueAnimator.ofFloat(0f, 1.1f).apply {
                                duration = 600
                                addUpdateListener(BarcodeAnimationListener(this, this@BarcodeProcessor, 1.1f, graphicOverlay, centerBarcodes.first()))
                                start()
                            }
                            graphicOverlay.addGraphic(DetectionAnimatorCallback(graphicOverlay, loadingAnimator, true))
                            workflowModel.setState(ScanViewModel.ScanState.LOADING)
                        }
                        else
                        {
                            // Without the delay, the state and the barcode are published in the
                            // same frame.
                            workflowModel.setState(ScanViewModel.ScanState.DETECTED)

                            workflowModel.barcodeResult.value = centerBarcodes.first()
                        }
                    }
                }
            }

            // Redraws so the graphic added in this frame appears.
            graphicOverlay.invalidate()
        }
    }

    override fun onFailure(e: Exception) {
        Timber.e(e, "Barcode detection failed!")
        if (e is FirebaseMLException) {
            // ML Kit errors get no handling beyond the log above
        }
    }

    override fun stop() {
        try {
            // A failed close is logged rather than thrown, so stop always returns normally.
            barcodeDetector!!.close()
        } catch (e: IOException) {
            Timber.e(e, "Failed to close barcode detector!")
        }

    }
}
