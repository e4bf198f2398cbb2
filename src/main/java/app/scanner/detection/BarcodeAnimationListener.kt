/*
 * Runs on every frame of a loading animation. Once the animated value reaches the threshold, it
 * clears the overlay, sets the processor's view model to DETECTED and publishes the stored
 * barcode. Until then it only redraws the overlay so the loading graphic advances.
 */
package app.scanner.detection

import android.animation.ValueAnimator
import app.scanner.live.callbacks.ScanViewModel
import com.allatix.scanner.detection.camera.GraphicOverlay
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode

class BarcodeAnimationListener(
    private val animator: ValueAnimator,
    private val processor: BarcodeProcessor,
    private val threshold: Float,
    private val overlay: GraphicOverlay,
    private val barcode: FirebaseVisionBarcode
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animator.animatedValue as Float

        // BarcodeProcessor passes 1.1f, the animator's end value, so the barcode is published only
        // when the 600 ms run finishes, not partway through.
        if (value >= threshold) {
            overlay.clearGraphics()
            processor.workflowModel.setState(ScanViewModel.ScanState.DETECTED)
            processor.workflowModel.barcodeResult.value = barcode

        } else {
            overlay.invalidate()
        }
    }
}
