/*
 * Sizes a camera preview surface to the camera's aspect ratio and opens the camera only once a
 * start has been requested and the surface exists. The SurfaceHolder callback and onLayout both
 * call startCamera. startCamera creates the camera, binds it to the surface holder, starts the
 * processor thread, and then calls requestLayout so that onLayout can crop or fit the children to
 * the now known preview size. The graphic overlay child is found after inflation and gets the
 * camera's preview info on each start. A start failure from either caller shows a short toast
 * instead of propagating.
 */
package com.allatix.scanner.detection.camera

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import android.widget.Toast
import app.scanner.core.detection.camera.CameraSource
import com.allatix.scanner.R
import com.google.android.gms.common.images.Size

/**
 * Rendering Preview Camera Source
 *
 */
class CameraSourcePreview(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private val surfaceView: SurfaceView
    /**
     * Set by callers to ask for a start. It only takes effect once the surface exists, and it is
     * cleared after a start attempt so later layouts do not reopen the camera.
     */
    var startRequested = false
    private var surfaceAvailable = false
    var cameraSource: CameraSource? = null
    private var graphicOverlay: GraphicOverlay? = null

    /**
     * Keeps the last preview size seen, so layout can still use it when the camera source reports
     * none.
     */
    private var previewSize: Size? = null

    fun startCamera() {
        // Runs only when both flags hold; with either one false the call does nothing.
        if (startRequested && surfaceAvailable) {
            cameraSource?.let {
                val holder = surfaceView.holder
                // Locking on the camera source stops two starts from each creating a camera, and
                // an existing camera is left as it is.
                synchronized(it) {
                    if (it.camera == null) {
                        val camera = it.createCamera()
                        // The preview display must be attached before startPreview. A camera that
                        // fails to start is closed and the start request dropped, then the caller
                        // hears of the failure.
                        try {
                            camera.setPreviewDisplay(holder)
                            camera.startPreview()
                        } catch (e: Exception) {
                            camera.release()
                            startRequested = false
                            throw e
                        }
                        it.camera = camera

                        val processor = it.processor
                        val processingThread = Thread(processor)
                        // The active flag is set, and waiters on processor.lock are woken under
                        // that lock, before the new thread runs.
                        synchronized(processor.lock) {
                            processor.active = true
                            processor.lock.notifyAll()
                        }
                        processingThread.start()
                        it.processingThread = processingThread
                    }
                }
            }
            // Layout is redone so that onLayout picks up the preview size, which is now available.
            requestLayout()
            graphicOverlay?.let {
                cameraSource?.let { cameraSource -> it.setCameraInfo(cameraSource) }
                it.clearGraphics()
            }
            // Reset even when cameraSource is null, so one attempt always uses up one request.
            startRequested = false
        }
    }

    inner class SurfaceCallback : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            surfaceAvailable = true
            try {
                startCamera()
            } catch (e: Exception) {
                Toast.makeText(context, "Lỗi không thể mở camera!", Toast.LENGTH_SHORT).show()
            }
        }

        override fun surfaceDestroyed(surface: SurfaceHolder) {
            surfaceAvailable = false
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        graphicOverlay = findViewById(R.id.graphicOverlay)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val width = right - left
        val height = bottom - top

        var ratio = width.toFloat() / height
        cameraSource?.previewSize?.let { previewSize = it }
        previewSize?.let {
            // Preview dimensions are swapped in portrait orientation
            ratio = if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                it.height.toFloat() / it.width
            } else {
                it.width.toFloat() / it.height
            }
        }

        // For example, a portrait 1080x1800 view with a 1920x1080 preview gives a ratio of
        // 1080/1920 = 0.5625 and a newHeight of 1920. That exceeds 1800, so the else branch
        // centres the children with an offset of 60. With no preview size, the ratio is
        // width/height and newHeight comes back to about height.
        val newHeight = (width.toFloat() / ratio).toInt()
        if (newHeight <= height) {
            for (i in 0 until childCount) {
                getChildAt(i).layout(0, 0, width, newHeight)
            }
        } else {
            val offset = (newHeight - height) / 2
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                // The static overlay stays inside the view bounds, while the other children reach
                // past the top and bottom.
                if (child.id != R.id.staticOverlay)
                    child.layout(0, -offset, width, height + offset)
                else
                    child.layout(0, 0, width, height)
            }
        }

        try {
            startCamera()
        } catch (e: Exception) {
            Toast.makeText(context, "Lỗi không thể mở camera!", Toast.LENGTH_SHORT).show()
        }
    }

    init {
        surfaceView = SurfaceView(context)
        surfaceView.holder.addCallback(SurfaceCallback())
        addView(surfaceView)
    }
}
