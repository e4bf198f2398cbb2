// Stand-in for ML Kit's FirebaseVisionTextRecognizer (ML Kit for Firebase is not served): reads
// the text in a frame with the tesseract command (Debian's tesseract-ocr, English) on its own
// thread; the task's listeners run on the main thread.
package com.google.firebase.ml.vision.text

import android.graphics.Bitmap
import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.ml.common.FirebaseMLException
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.Executors

class FirebaseVisionTextRecognizer internal constructor() : Closeable {

    private val executor = Executors.newSingleThreadExecutor { Thread(it, "text-recognizer").apply { isDaemon = true } }

    fun processImage(image: FirebaseVisionImage): Task<FirebaseVisionText> =
        Tasks.call(executor, Callable { recognize(image.bitmap) })

    private fun recognize(bitmap: Bitmap): FirebaseVisionText {
        val file = File.createTempFile("frame", ".ppm")
        try {
            writePpm(bitmap, file)
            val process = ProcessBuilder("tesseract", file.path, "stdout", "tsv")
                .redirectError(ProcessBuilder.Redirect.DISCARD)
                .apply { environment()["OMP_THREAD_LIMIT"] = "1" }
                .start()
            val rows = process.inputStream.bufferedReader().readLines()
            if (process.waitFor() != 0) throw FirebaseMLException("tesseract failed")
            return FirebaseVisionText(blocks(rows))
        } catch (e: IOException) {
            throw FirebaseMLException("Text recognition failed", e)
        } finally {
            file.delete()
        }
    }

    /** A binary PPM (P6) of the bitmap, which tesseract reads through Leptonica. */
    private fun writePpm(bitmap: Bitmap, file: File) {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val rgb = ByteArray(pixels.size * 3)
        pixels.forEachIndexed { i, p ->
            rgb[i * 3] = (p shr 16).toByte()
            rgb[i * 3 + 1] = (p shr 8).toByte()
            rgb[i * 3 + 2] = p.toByte()
        }
        file.outputStream().use {
            it.write("P6\n${bitmap.width} ${bitmap.height}\n255\n".toByteArray())
            it.write(rgb)
        }
    }

    /**
     * Groups tesseract's TSV words (level 5: page, block, paragraph, line, word, left, top, width,
     * height, confidence, text) into blocks: words of a line joined by spaces, lines by line breaks,
     * the box spanning the words.
     */
    private fun blocks(rows: List<String>): List<FirebaseVisionText.TextBlock> {
        val lines = LinkedHashMap<String, MutableList<String>>()
        val boxes = LinkedHashMap<String, Rect>()
        for (row in rows.drop(1)) {
            val cols = row.split('\t')
            if (cols.size < 12 || cols[0] != "5" || cols[11].isBlank()) continue
            val block = "${cols[1]}.${cols[2]}"
            val (left, top, width, height) = cols.subList(6, 10).map { it.toInt() }
            lines.getOrPut("$block.${cols[3]}.${cols[4]}") { mutableListOf() }.add(cols[11].trim())
            boxes.getOrPut(block) { Rect(left, top, left + width, top + height) }
                .union(left, top, left + width, top + height)
        }
        return boxes.map { (block, box) ->
            val text = lines.filterKeys { it.startsWith("$block.") }.values.joinToString("\n") { it.joinToString(" ") }
            FirebaseVisionText.TextBlock(text, box)
        }
    }

    override fun close() {
        executor.shutdown()
    }
}
