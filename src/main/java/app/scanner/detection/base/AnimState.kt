package app.scanner.detection.base

import android.animation.ValueAnimator
import com.allatix.scanner.detection.camera.GraphicOverlay

/**
 * The searching reticle's pulse: while [animator] runs, [currentValue] goes from [fromValue] to
 * [targetValue] and the overlay is redrawn.
 */
class AnimState(overlay: GraphicOverlay) {
    var fromValue = 0f
    var currentValue = 0f
    var targetValue = 1f
    val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1000
        addUpdateListener {
            currentValue = fromValue + (targetValue - fromValue) * it.animatedFraction
            overlay.invalidate()
        }
    }
}
