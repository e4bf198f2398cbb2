/*
 * Builds the result thumbnail for each non-null detection: it sizes the result image view by
 * result type, crops a padded region around the detected box from the frame bitmap, masks that
 * crop to rounded corners and draws an accent border, then shows the bitmap in the view. The crop
 * reads the detection's bitmap and box inside a lock on the detection object.
 */
package app.scanner.live.callbacks

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.config.ViewIds
import app.scanner.detection.DetectionResult
import com.allatix.scanner.R
import com.allatix.scanner.data.ResultType
import com.allatix.scanner.features.live.LiveScanningFragment
import timber.log.Timber

class ResultImageObserver(private val fragment: LiveScanningFragment) : Observer<DetectionResult?> {

    override fun onChanged(detection: DetectionResult?) {
        detection?.let { result ->
            val context = fragment.requireContext()
            val resources = context.resources
            if (result.type == ResultType.QR_CODE) {
                (fragment.findCachedView(ViewIds.ivType) as ImageView).maxHeight = resources.getDimensionPixelOffset(R.dimen.result_image_height_qr_code)
                (fragment.findCachedView(ViewIds.ivType) as ImageView).minimumHeight = resources.getDimensionPixelOffset(R.dimen.result_image_height_qr_code)
            } else {
                (fragment.findCachedView(ViewIds.ivType) as ImageView).maxHeight = resources.getDimensionPixelOffset(R.dimen.result_image_height_numbers)
                (fragment.findCachedView(ViewIds.ivType) as ImageView).minimumHeight = resources.getDimensionPixelOffset(R.dimen.result_image_height_numbers)
            }
            val backgroundRadius = resources.getDimensionPixelOffset(R.dimen.barcode_reticle_corner_radius)
            val isBarcode = fragment.scanViewModel.store.scanType.get() == ScanViewModel.CodeType.BARCODE.name
            val source = synchronized(result) {
                var right = result.image.bitmap.width
                var bottom = result.image.bitmap.height
                // Grow the bounding box by a margin, clamped to the bitmap bounds
                val padding = (result.boundingBox.height() / (if (isBarcode) 5f else 0.9f)).toInt()
                // Edges that would fall outside the bitmap are clamped: with padding 10, a box
                // left of 5 gives 0, and a box right of 95 in a 100 px wide bitmap leaves right at
                // 100.
                val left = if (result.boundingBox.left - padding > 0) result.boundingBox.left - padding else 0
                if (result.boundingBox.right + padding < right) {
                    right = result.boundingBox.right + padding
                }
                val top = if (result.boundingBox.top - padding > 0) result.boundingBox.top - padding else 0
                if (result.boundingBox.bottom + padding < bottom) {
                    bottom = result.boundingBox.bottom + padding
                }
                Timber.d("Cropped: $left $top $right $bottom")
                Timber.d("Box: ${result.boundingBox.flattenToString()}")
                // Width and height come from the clamped edges, so the crop stays inside the
                // source bitmap as long as the box itself does.
                Bitmap.createBitmap(result.image.bitmap, left, top, right - left, bottom - top)
            }
            val radius = context.resources.getDimensionPixelOffset(R.dimen.barcode_reticle_corner_radius).toFloat()
            val strokeColor = ContextCompat.getColor(context, R.color.colorAccent)
            val strokeWidth = context.resources.getDimensionPixelOffset(R.dimen.barcode_reticle_ripple_stroke_width_2dp)
            val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            val paint = Paint()
            val stroke = Paint().apply {
                style = Paint.Style.STROKE
                this.color = strokeColor
                this.strokeWidth = strokeWidth.toFloat()
            }

            paint.isAntiAlias = true
            val frame = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())
            // Inset by half the stroke width so the centered border stroke stays within the bitmap
            // edges.
            val mainRect = RectF(strokeWidth / 2f,
                                 strokeWidth / 2f,
                                 source.width - (strokeWidth / 2).toFloat(),
                                 source.height - (strokeWidth / 2).toFloat())

            // The default paint fills an opaque rounded shape on the transparent ARGB_8888 output;
            // the SRC_IN draw then keeps crop pixels only where that shape was painted, cutting
            // the corners.
            canvas.drawRoundRect(frame, backgroundRadius.toFloat(), backgroundRadius.toFloat(), paint)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(source, 0f, 0f, paint)
            canvas.drawRoundRect(mainRect, radius, radius, stroke)

            (fragment.findCachedView(ViewIds.ivType) as ImageView).setImageBitmap(output)
        }
    }
}
