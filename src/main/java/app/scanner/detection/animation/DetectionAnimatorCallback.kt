/*
 * Draws the loading reticle over the camera preview: the outline of the box from reticleBox, and a
 * line along its top edge whose length follows the animator's fraction.
 */
package app.scanner.detection.animation

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import com.allatix.scanner.R
import com.allatix.scanner.detection.camera.GraphicOverlay

/** The loading reticle: its outline, and a bar along its top that fills as [animator] runs to its end. */
class DetectionAnimatorCallback(
    overlay: GraphicOverlay,
    private val animator: ValueAnimator,
    private val isBarcode: Boolean
) : GraphicOverlay.Graphic(overlay) {

    /**
     * Corner radius in pixels, read once when the graphic is made.
     */
    private val radius = context.resources.getDimensionPixelOffset(R.dimen.barcode_reticle_corner_radius).toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // Twice the 2dp ripple width, so this outline is heavier than the searching reticle's.
        strokeWidth = context.resources.getDimensionPixelOffset(R.dimen.barcode_reticle_ripple_stroke_width_2dp) * 2f
        color = ContextCompat.getColor(context, R.color.colorAccent)
    }

    override fun draw(canvas: Canvas) {
        val box = reticleBox(overlay, isBarcode)
        canvas.drawRoundRect(box, radius, radius, paint)
        // Starts at the left corner: at fraction 0.5 on a 600 px wide box it ends 300 px in. The
        // animator is only read here, so the bar moves only when the overlay is redrawn.
        canvas.drawLine(box.left, box.top, box.left + box.width() * animator.animatedFraction, box.top, paint)
    }
}
