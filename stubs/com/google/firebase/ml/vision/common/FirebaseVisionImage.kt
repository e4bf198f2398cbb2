// Stand-in for ML Kit's FirebaseVisionImage (ML Kit for Firebase is not served): a camera frame in
// NV21 with its metadata, turned upright by the metadata's rotation for the detectors and the
// bitmap.
package com.google.firebase.ml.vision.common

import android.graphics.Bitmap
import kotlin.math.roundToInt

class FirebaseVisionImage private constructor(
    private val data: ByteArray,
    private val metadata: FirebaseVisionImageMetadata
) {

    /** Size of the upright frame. */
    internal val width = if (metadata.rotation % 2 == 0) metadata.width else metadata.height
    internal val height = if (metadata.rotation % 2 == 0) metadata.height else metadata.width

    /** The upright frame's luma plane and its colour pixels (BT.601 full range YUV to RGB). */
    private val planes: Pair<ByteArray, IntArray> by lazy {
        val w = metadata.width
        val h = metadata.height
        val luma = ByteArray(w * h)
        val pixels = IntArray(w * h)
        for (y in 0 until h) for (x in 0 until w) {
            val target = when (metadata.rotation % 4) {
                1 -> x * width + (h - 1 - y)
                2 -> (h - 1 - y) * width + (w - 1 - x)
                3 -> (w - 1 - x) * width + y
                else -> y * width + x
            }
            // NV21: the full luma plane, then one V,U pair for each 2x2 block.
            val lum = data[y * w + x].toInt() and 0xff
            val uv = w * h + (y / 2) * w + (x and 1.inv())
            val v = (data[uv].toInt() and 0xff) - 128
            val u = (data[uv + 1].toInt() and 0xff) - 128
            luma[target] = data[y * w + x]
            pixels[target] = (0xff shl 24) or (channel(lum + 1.402f * v) shl 16) or
                (channel(lum - 0.344136f * u - 0.714136f * v) shl 8) or channel(lum + 1.772f * u)
        }
        luma to pixels
    }

    internal val luma: ByteArray
        get() = planes.first

    /** The upright frame in colour. */
    val bitmap: Bitmap by lazy {
        Bitmap.createBitmap(planes.second, width, height, Bitmap.Config.ARGB_8888)
    }

    private fun channel(value: Float) = value.roundToInt().coerceIn(0, 255)

    companion object {
        @JvmStatic
        fun fromByteArray(data: ByteArray, metadata: FirebaseVisionImageMetadata) =
            FirebaseVisionImage(data, metadata)
    }
}
