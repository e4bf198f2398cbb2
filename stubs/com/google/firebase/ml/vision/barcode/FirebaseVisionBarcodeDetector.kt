// Stand-in for ML Kit's FirebaseVisionBarcodeDetector (ML Kit for Firebase is not served): finds
// the QR codes in a frame with ZXing on its own thread; the task's listeners run on the main
// thread.
package com.google.firebase.ml.vision.barcode

import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.qrcode.QRCodeMultiReader
import com.google.zxing.qrcode.detector.FinderPattern
import java.io.Closeable
import java.util.concurrent.Callable
import java.util.concurrent.Executors

class FirebaseVisionBarcodeDetector internal constructor() : Closeable {

    private val executor = Executors.newSingleThreadExecutor { Thread(it, "barcode-detector").apply { isDaemon = true } }

    fun detectInImage(image: FirebaseVisionImage): Task<List<FirebaseVisionBarcode>> =
        Tasks.call(executor, Callable { detect(image) })

    private fun detect(image: FirebaseVisionImage): List<FirebaseVisionBarcode> {
        val source = PlanarYUVLuminanceSource(image.luma, image.width, image.height, 0, 0, image.width, image.height, false)
        val results = try {
            QRCodeMultiReader().decodeMultiple(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.TRY_HARDER to true))
        } catch (e: NotFoundException) {
            return emptyList()
        }
        return results.map { result ->
            // ZXing reports the finder patterns' centres, which lie 3.5 modules inside the code.
            val points = result.resultPoints.orEmpty().filterNotNull()
            val margin = 3.5f * (points.filterIsInstance<FinderPattern>().map { it.estimatedModuleSize }.maxOrNull() ?: 0f)
            val box = if (points.isEmpty()) null else Rect(
                (points.minOf { it.x } - margin).toInt(), (points.minOf { it.y } - margin).toInt(),
                (points.maxOf { it.x } + margin).toInt(), (points.maxOf { it.y } + margin).toInt()
            )
            FirebaseVisionBarcode(box, result.text)
        }
    }

    override fun close() {
        executor.shutdown()
    }
}
