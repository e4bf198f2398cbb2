package com.allatix.scanner.detection.camera

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import app.scanner.core.detection.camera.CameraSource

/**
 * A view which renders a series of custom graphics to be overlaid on top of an associated preview
 * (i.e., the camera preview). The creator can add graphics objects and clear them, triggering the
 * appropriate drawing and invalidation within the view.
 *
 *
 * Supports scaling of the graphics relative the camera's preview properties. The idea is that
 * detection items are expressed in terms of a preview size, but need to be scaled up to the full
 * view size.
 *
 *
 * Associated [Graphic] items can use [GraphicOverlay.scaleRect] to convert a rectangle from the
 * preview's coordinate system to the view coordinate system.
 *
 */
class GraphicOverlay(context: Context, attrs: AttributeSet) : View(context, attrs) {
    /**
     * Guards graphics, which may be changed from a thread other than the one drawing.
     */
    private val lock = Any()
    private var previewWidth: Int = 0
    private var widthScaleFactor = 1.0f
    private var previewHeight: Int = 0
    private var heightScaleFactor = 1.0f
    private val graphics = ArrayList<Graphic>()

    /**
     * Base class for a custom graphics object to be rendered within the graphic overlay. Subclass
     * this and implement the [Graphic.draw] method to define the graphics element. Add
     * instances to the overlay using [GraphicOverlay.addGraphic].
     */
    abstract class Graphic(val overlay: GraphicOverlay) {

        val context: Context = overlay.context

        abstract fun draw(canvas: Canvas)
    }

    /**
     * Adds a graphic to the overlay.
     */
    fun addGraphic(graphic: Graphic) {
        synchronized(lock) {
            graphics.add(graphic)
        }
    }

    /**
     * Removes all graphics from the overlay.
     */
    fun clearGraphics() {
        synchronized(lock) {
            graphics.clear()
        }
        // postInvalidate can be called from any thread.
        postInvalidate()
    }

    /**
     * Adjusts the supplied value from the preview scale to the view scale.
     */
    fun scaleRect(rect: Rect): RectF {
        // Uses the factors from the last onDraw, which are 1.0 until the first draw with a preview
        // size. Example: view 1080 wide, preview 720, factor 1.5, so left 100 becomes 150.
        return RectF(
                widthScaleFactor * rect.left,
                heightScaleFactor * rect.top,
                widthScaleFactor * rect.right,
                heightScaleFactor * rect.bottom)
    }

    /**
     * Draws the overlay with its associated graphic objects.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // A zero size would divide by zero, so the previous factors are kept.
        if (previewWidth > 0 && previewHeight > 0) {
            widthScaleFactor = width.toFloat() / previewWidth.toFloat()
            heightScaleFactor = height.toFloat() / previewHeight.toFloat()
        }

        synchronized(lock) {
            for (graphic in graphics) {
                graphic.draw(canvas)
            }
        }
    }

    /**
     * A null preview size leaves the earlier dimensions in place. Portrait swaps them: 1920x1080
     * gives previewWidth 1080, previewHeight 1920. Does not redraw by itself.
     */
    fun setCameraInfo(cameraSource: CameraSource) {
        val previewSize = cameraSource.previewSize
        if (previewSize != null) {
            // Preview dimensions are swapped in portrait orientation
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                previewWidth = previewSize.height
                previewHeight = previewSize.width
            } else {
                previewWidth = previewSize.width
                previewHeight = previewSize.height
            }
        }
    }
}
