/*
 * Runs on every frame of a loading animation. Once the animated value reaches the threshold, it
 * clears the overlay, sets the processor's view model to DETECTED and publishes the stored number
 * blocks. Until then it only redraws the overlay.
 */
package app.scanner.detection

import android.animation.ValueAnimator
import app.scanner.live.callbacks.ScanViewModel
import com.allatix.scanner.detection.camera.GraphicOverlay
import com.google.firebase.ml.vision.text.FirebaseVisionText.TextBlock

class NumberAnimationListener(
    private val animator: ValueAnimator,
    private val processor: NumberProcessor,
    private val threshold: Float,
    private val overlay: GraphicOverlay,
    private val numbers: List<TextBlock>
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animator.animatedValue as Float

        // NumberProcessor passes 1.1f, the animator's end value, so the blocks are published only
        // when the 600 ms run completes.
        if (value >= threshold) {
            overlay.clearGraphics()
            processor.workflowModel.setState(ScanViewModel.ScanState.DETECTED)
            processor.workflowModel.numberBlocks.value = numbers

        } else {
            overlay.invalidate()
        }
    }
}
