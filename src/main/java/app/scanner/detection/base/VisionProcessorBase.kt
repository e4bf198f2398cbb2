package app.scanner.detection.base

import app.scanner.core.detection.camera.Processor
import com.allatix.scanner.detection.camera.GraphicOverlay
import com.google.android.gms.tasks.Task
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Makes a FirebaseVisionImage of each frame and detects in it; the result reaches [onSuccess] or
 * [onFailure] on the main thread. Frames that come while one is being detected are dropped.
 */
abstract class VisionProcessorBase : Processor {

    private val detecting = AtomicBoolean(false)

    override fun process(data: ByteBuffer, width: Int, height: Int, rotation: Int, graphicOverlay: GraphicOverlay) {
        if (!detecting.compareAndSet(false, true)) return
        val metadata = FirebaseVisionImageMetadata.Builder()
            .setWidth(width)
            .setHeight(height)
            .setFormat(FirebaseVisionImageMetadata.IMAGE_FORMAT_NV21)
            .setRotation(rotation)
            .build()
        // A copy, as the camera fills the frame's buffer again while it is detected.
        val image = FirebaseVisionImage.fromByteArray(ByteArray(data.remaining()).also { data.get(it) }, metadata)
        @Suppress("UNCHECKED_CAST")
        (detectInImage(image) as Task<Any>)
            .addOnSuccessListener { results ->
                detecting.set(false)
                onSuccess(image, results, graphicOverlay)
            }
            .addOnFailureListener { e ->
                detecting.set(false)
                onFailure(e)
            }
    }

    abstract fun detectInImage(image: FirebaseVisionImage): Task<out Any>

    abstract fun onSuccess(image: FirebaseVisionImage, results: Any, graphicOverlay: GraphicOverlay)

    abstract fun onFailure(e: Exception)
}
