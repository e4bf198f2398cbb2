/*
 * Turns on-device text recognition results into scanner state while the view model is scanning.
 * Text blocks are narrowed in three steps: text made only of digits, hyphens and spaces, a scaled
 * box containing the overlay centre, and at least 12 characters. With no block left, the shared
 * AnimState animator keeps a detecting graphic running and the state is DETECTING. Otherwise the
 * first block's box goes into resultField. All remaining blocks are then published after a 600 ms
 * loading animation via NumberAnimationListener, or at once, depending on a preference. The
 * recognizer is created in init and closed in stop.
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
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.text.FirebaseVisionText
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer
import app.scanner.detection.animation.DetectionAnimatorCallback
import app.scanner.detection.animation.DetectionClearAnimation
import app.scanner.detection.base.AnimState
import app.scanner.detection.base.VisionProcessorBase
import app.scanner.live.callbacks.ScanViewModel
import timber.log.Timber
import java.io.IOException
import java.util.regex.Pattern

class NumberProcessor(graphicOverlay: GraphicOverlay, val workflowModel: ScanViewModel) : VisionProcessorBase() {

    /**
     * Set in init and never cleared, so the !! in detectInImage and stop relies on init having
     * run.
     */
    private var textDetector: FirebaseVisionTextRecognizer? = null
    private var animState: AnimState? = null

    init {
        textDetector = FirebaseVision.getInstance().onDeviceTextRecognizer

        this.animState = AnimState(graphicOverlay)
    }

    override fun detectInImage(image: FirebaseVisionImage): Task<FirebaseVisionText> {
        return textDetector!!.processImage(image)
    }

    override fun onSuccess(
        image: FirebaseVisionImage,
        results: Any,
        graphicOverlay: GraphicOverlay
    ) {
        // A results object that is not FirebaseVisionText throws ClassCastException here.
        val text = results as FirebaseVisionText

        if (workflowModel.scanning) {
            // keep only long number blocks in middle of screen

            var numbers = text.textBlocks

            numbers = numbers.filter {
                // matches() requires the whole block text to be digits, hyphens or spaces:
                // "4012-8888 8888" passes and "ABC 123" fails. Empty text also matches, but the
                // length filter removes it.
                val p = Pattern.compile("[0-9- ]*$")
                p.matcher(it.text).matches()
            }

            numbers = numbers.filter { number ->
                val box = number.boundingBox ?: return@filter false
                // Boxes are scaled into overlay coordinates before the centre test, and blocks
                // without a box are dropped, which makes the later boundingBox!! safe.
                val scaledRect = graphicOverlay.scaleRect(box)
                scaledRect.contains(graphicOverlay.width / 2f, graphicOverlay.height / 2f)
            }

            // Length counts spaces and hyphens too, so "1234 5678 90" is 12 characters and passes
            // with only 10 digits.
            numbers = numbers.filter { it.text.length >= 12 }


            graphicOverlay.clearGraphics()

            when {
                numbers.isEmpty() -> {
                    animState!!.apply {
                        // Starting only when idle keeps consecutive empty frames from restarting
                        // the detecting animation.
                        if (!animator.isRunning)
                            animator.start()
                    }

                    graphicOverlay.addGraphic(DetectionClearAnimation(graphicOverlay, animState!!, false))

                    workflowModel.setState(ScanViewModel.ScanState.DETECTING)
                }

                else -> {

                    // Stops the idle animation and rewinds its values, so the next empty frame
                    // starts it again from 0 toward 1.
                    animState!!.apply {
                        animator.cancel()
                        fromValue = 0f
                        currentValue = 0f
                        targetValue = 1f
                    }

                    with(workflowModel.resultField){

                        // Only the first block's box is stored here, though every remaining block
                        // is published below.
                        setValue(
                                DetectionResult(
                                        numbers.first().boundingBox!!,
                                        ResultType.NUMBERS,
                                        image
                                )
                        )

                        val context = graphicOverlay.getContext()
                        val delay = PreferenceManager.getDefaultSharedPreferences(context)
                                .getBoolean(context.getString(R.string.pref_key_delay_loading_barcode_result), true)

                        if (delay)
                        {
                            // The 0 to 1.1 range matches the listener's 1.1f threshold, so the
                            // numbers are published only when the 600 ms animation ends.
                            val loadingAnimator = ValueAnimator.ofFloat(0f, 1.1f).apply {
                                duration = 600
                                addUpdateListener(NumberAnimationListener(this, this@NumberProcessor, 1.1f, graphicOverlay, numbers))
                                start()
                            }

                            graphicOverlay.addGraphic(DetectionAnimatorCallback(graphicOverlay, loadingAnimator, false))

                            workflowModel.setState(ScanViewModel.ScanState.LOADING)
                        }
                        else
                        {
                            workflowModel.setState(ScanViewModel.ScanState.DETECTED)

                            // Without the delay, the state and all filtered blocks are published
                            // in the same frame.
                            workflowModel.numberBlocks.value = numbers

                        }
                    }

                }
            }

            // Redraws so the graphic added in this frame appears.
            graphicOverlay.invalidate()
        }
    }

    override fun onFailure(e: Exception) {
        Timber.e(e, "Numbers detection failed!")
        if (e is FirebaseMLException) {
            // ML Kit errors get no handling beyond the log above
        }
    }

    override fun stop() {
        try {
            // A failed close is logged rather than thrown.
            textDetector!!.close()
        } catch (e: IOException) {
            Timber.e(e, "Failed to close barcode detector!")
        }

    }
}
