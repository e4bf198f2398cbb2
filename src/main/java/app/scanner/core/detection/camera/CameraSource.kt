package app.scanner.core.detection.camera

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.Camera
import android.hardware.Camera.CameraInfo
import android.view.WindowManager
import com.allatix.scanner.detection.camera.GraphicOverlay
import com.google.android.gms.common.images.Size
import timber.log.Timber
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.math.abs

/**
 * Opens the back camera for CameraSourcePreview and hands its newest NV21 preview frame to the
 * frame processor on [processingThread]; frames that come while one is processed replace each
 * other.
 */
class CameraSource(private val graphicOverlay: GraphicOverlay) {

    var camera: Camera? = null
    var processingThread: Thread? = null
    val processor = FrameProcessingRunnable()
    var previewSize: Size? = null
        private set
    /** Quarter turns clockwise that make a frame upright. */
    private var rotation = 0
    private val processorLock = Any()
    private var frameProcessor: Processor? = null

    /** Opens the back camera with NV21 preview frames of the size nearest 1280x720. */
    fun createCamera(): Camera {
        val cameraId = (0 until Camera.getNumberOfCameras()).firstOrNull { id ->
            CameraInfo().also { Camera.getCameraInfo(id, it) }.facing == CameraInfo.CAMERA_FACING_BACK
        } ?: throw IOException("Could not find the back camera")
        val camera = Camera.open(cameraId)
        val parameters = camera.parameters
        val size = parameters.supportedPreviewSizes.minByOrNull { abs(it.width - 1280) + abs(it.height - 720) }!!
        previewSize = Size(size.width, size.height)
        parameters.setPreviewSize(size.width, size.height)
        parameters.previewFormat = ImageFormat.NV21
        if (parameters.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        }
        // The back camera's image is turned by its orientation less the display's rotation.
        val info = CameraInfo().also { Camera.getCameraInfo(cameraId, it) }
        val windowManager = graphicOverlay.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val angle = (info.orientation - windowManager.defaultDisplay.rotation * 90 + 360) % 360
        camera.setDisplayOrientation(angle)
        parameters.setRotation(angle)
        rotation = angle / 90
        camera.parameters = parameters
        camera.setPreviewCallbackWithBuffer { data, cam -> processor.setNextFrame(data, cam) }
        repeat(2) { camera.addCallbackBuffer(ByteArray(size.width * size.height * 3 / 2)) }
        return camera
    }

    fun setFrameProcessor(processor: Processor) {
        synchronized(processorLock) {
            frameProcessor = processor
        }
    }

    /** Sets the flash mode if the camera supports it; false when it doesn't or no camera is open. */
    @Synchronized
    fun setFlashMode(mode: String): Boolean {
        val camera = camera ?: return false
        val parameters = camera.parameters
        if (parameters.supportedFlashModes?.contains(mode) != true) return false
        parameters.flashMode = mode
        camera.parameters = parameters
        return true
    }

    /** Ends frame processing and closes the camera; CameraSourcePreview can open it again. */
    @Synchronized
    fun stop() {
        synchronized(processor.lock) {
            processor.active = false
            processor.lock.notifyAll()
        }
        processingThread?.let {
            try {
                it.join()
            } catch (e: InterruptedException) {
                Timber.d("Frame processing thread interrupted on stop.")
            }
        }
        processingThread = null
        camera?.let {
            it.stopPreview()
            it.setPreviewCallbackWithBuffer(null)
            try {
                it.setPreviewDisplay(null)
            } catch (e: IOException) {
                Timber.e(e, "Failed to clear camera preview")
            }
            it.release()
        }
        camera = null
    }

    /** Stops the camera and the frame processor. */
    fun release() {
        stop()
        synchronized(processorLock) {
            frameProcessor?.stop()
        }
    }

    inner class FrameProcessingRunnable : Runnable {
        val lock = java.lang.Object()
        var active = true
        private var pendingFrame: ByteArray? = null

        /** Keeps the newest frame, giving the one it replaces back to the camera. */
        fun setNextFrame(data: ByteArray, camera: Camera) {
            synchronized(lock) {
                pendingFrame?.let { camera.addCallbackBuffer(it) }
                pendingFrame = data
                lock.notifyAll()
            }
        }

        override fun run() {
            while (true) {
                val data: ByteArray
                synchronized(lock) {
                    while (active && pendingFrame == null) {
                        lock.wait()
                    }
                    if (!active) {
                        pendingFrame = null
                        return
                    }
                    data = pendingFrame!!
                    pendingFrame = null
                }
                try {
                    synchronized(processorLock) {
                        val size = previewSize!!
                        frameProcessor?.process(ByteBuffer.wrap(data), size.width, size.height, rotation, graphicOverlay)
                    }
                } catch (e: Exception) {
                    Timber.e(e, "Frame processing failed")
                } finally {
                    camera?.addCallbackBuffer(data)
                }
            }
        }
    }
}
