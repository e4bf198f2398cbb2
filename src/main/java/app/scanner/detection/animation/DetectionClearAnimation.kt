/*
 * Draws the searching reticle and holds reticleBox, the box that both reticle graphics share. The
 * ripple's size and fade come from AnimState.currentValue, which its animator moves while
 * redrawing the overlay at each step.
 */
package app.scanner.detection.animation

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import androidx.core.content.ContextCompat
import app.scanner.detection.base.AnimState
import com.allatix.scanner.R
import com.allatix.scanner.detection.camera.GraphicOverlay

/** The searching reticle, with a ripple that grows and fades as [animState] runs. */
class DetectionClearAnimation(
    overlay: GraphicOverlay,
    private val animState: AnimState,
    private val isBarcode: Boolean
) : GraphicOverlay.Graphic(overlay) {

    /**
     * Rounds the corners and also sets how far the ripple can spread.
     */
    private val radius = context.resources.getDimensionPixelOffset(R.dimen.barcode_reticle_corner_radius).toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = context.resources.getDimensionPixelOffset(R.dimen.barcode_reticle_ripple_stroke_width_2dp).toFloat()
    }

    override fun draw(canvas: Canvas) {
        val box = reticleBox(overlay, isBarcode)
        // Both shapes share one paint. Setting the colour also resets alpha to the colour's own,
        // so the outline is opaque again each frame even after the ripple lowered it.
        paint.color = Color.WHITE
        canvas.drawRoundRect(box, radius, radius, paint)
        // With a 20 px radius, a value of 0.5 spreads the ripple 20 px beyond the box on each
        // side, and a value of 1 spreads it 40 px.
        val grow = animState.currentValue * radius * 2
        paint.color = ContextCompat.getColor(context, R.color.colorAccent)
        // The ripple fades as it grows: at 0.25 the alpha is 191. coerceIn keeps the alpha in
        // range if the value leaves 0..1.
        paint.alpha = (255 * (1f - animState.currentValue)).toInt().coerceIn(0, 255)
        canvas.drawRoundRect(RectF(box.left - grow, box.top - grow, box.right + grow, box.bottom + grow), radius, radius, paint)
    }
}

/** The reticle in the overlay's middle: a square for QR codes, a wide strip for card numbers. */
internal fun reticleBox(overlay: GraphicOverlay, isBarcode: Boolean): RectF {
    // For a 1000 px wide overlay, a barcode box is 600 px square and a number box is 850 by 212.5
    // px.
    val width = overlay.width * if (isBarcode) 0.6f else 0.85f
    val height = if (isBarcode) width else width / 4
    // The box is centred in the overlay whatever the overlay's height.
    val cx = overlay.width / 2f
    val cy = overlay.height / 2f
    return RectF(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2)
}
