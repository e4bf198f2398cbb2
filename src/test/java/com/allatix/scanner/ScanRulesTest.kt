/*
 * Feeds NumberProcessor and BarcodeProcessor hand-built ML Kit results instead of camera frames.
 * It checks what they publish on a ScanViewModel: the filtered blocks or barcode, the result box
 * and type, and the scan state. The pref toggled by delay() decides whether a barcode is published
 * at once or after a LOADING state. A last test checks the error messages of three
 * navigation-argument readers.
 */
package com.allatix.scanner

import android.graphics.Rect
import android.os.Bundle
import app.scanner.detection.BarcodeProcessor
import app.scanner.detection.NumberProcessor
import app.scanner.live.callbacks.ScanViewModel
import app.scanner.live.callbacks.ScanViewModel.ScanState
import app.ui.history.HistoryDetailsFragmentArgs
import app.ui.notification.NotificationDetailsFragmentArgs
import app.ui.packagedetails.PackageDetailsFragmentArgs
import com.allatix.scanner.data.ResultType
import com.allatix.scanner.detection.camera.GraphicOverlay
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata
import com.google.firebase.ml.vision.text.FirebaseVisionText
import com.google.firebase.ml.vision.text.FirebaseVisionText.TextBlock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric

class ScanRulesTest : AppTest() {

    /** An overlay 400x800 whose centre is (200, 400); the processors see frames in its scale. */
    private val overlay by lazy { GraphicOverlay(app, Robolectric.buildAttributeSet().build()).apply { layout(0, 0, 400, 800) } }
    /**
     * scanning is set to true so the processors act on results; the second get() resolves the
     * model's other constructor argument from Koin.
     */
    private val model by lazy { ScanViewModel(app, GlobalContext.get().get()).apply { scanning = true } }
    /**
     * 400 * 800 * 3 / 2 = 480,000 bytes, the NV21 length for 400x800; every byte is zero.
     */
    private val image = FirebaseVisionImage.fromByteArray(ByteArray(400 * 800 * 3 / 2),
        FirebaseVisionImageMetadata.Builder().setWidth(400).setHeight(800).build())
    /**
     * Spans y 380 to 420, so it covers the overlay centre (200, 400); offCentre spans y 0 to 40.
     */
    private val centred = Rect(0, 380, 400, 420)
    private val offCentre = Rect(0, 0, 400, 40)

    /**
     * commit() writes synchronously, so the processor reads the new value.
     */
    private fun delay(on: Boolean) = prefs.edit().putBoolean(app.getString(R.string.pref_key_delay_loading_barcode_result), on).commit()

    @Test
    fun numberFilterKeepsOnlyLongCentredBlocksOfDigitsHyphensAndSpaces() {
        delay(false)
        val kept = listOf(TextBlock("1234 5678 9012", centred), TextBlock("1234-5678-9012", centred), TextBlock("1234 5678 90", centred))
        // These cases show that a 12-character block passes and an 11-character one fails. A
        // letter, a line break, an off-centre box or no box each drops a block.
        val dropped = listOf(TextBlock("12345678901", centred), TextBlock("1234 5678 901A", centred),
            TextBlock("1234 5678\n9012 3456", centred), TextBlock("1234 5678 9012", offCentre), TextBlock("1234 5678 9012", null))
        val processor = NumberProcessor(overlay, model)
        // Dropped blocks come first, yet only the kept ones appear, in their input order.
        processor.onSuccess(image, FirebaseVisionText(dropped + kept), overlay)
        assertEquals(kept.map { it.text }, model.numberBlocks.value!!.map { it.text })
        assertEquals(ScanState.DETECTED, model.state.value)
        assertEquals(ResultType.NUMBERS, model.resultField.value!!.type)

        model.numberBlocks.value = null
        processor.onSuccess(image, FirebaseVisionText(dropped), overlay)
        assertEquals(ScanState.DETECTING, model.state.value)
        assertNull(model.numberBlocks.value)
    }

    @Test
    fun barcodeCentreTestReportsTheFirstCodeCoveringTheOverlayCentre() {
        delay(false)
        val processor = BarcodeProcessor(overlay, model)
        val codes = listOf(FirebaseVisionBarcode(offCentre, "off"), FirebaseVisionBarcode(null, "no box"),
            FirebaseVisionBarcode(Rect(0, 0, 200, 800), "right edge on centre"),
            FirebaseVisionBarcode(Rect(200, 0, 400, 800), "first"), FirebaseVisionBarcode(centred, "second"))
        // Android's Rect.contains includes left and top but excludes right and bottom. So Rect(0,
        // 0, 200, 800) misses x 200, while Rect(200, 0, 400, 800) holds it and wins over the later
        // centred box.
        processor.onSuccess(image, codes, overlay)
        assertEquals("first", model.barcodeResult.value!!.rawValue)
        assertEquals(Rect(200, 0, 400, 800), model.resultField.value!!.boundingBox)
        assertEquals(ScanState.DETECTED, model.state.value)

        model.barcodeResult.value = null
        // None of the first three boxes covers the centre, so the state returns to DETECTING.
        processor.onSuccess(image, codes.take(3), overlay)
        assertEquals(ScanState.DETECTING, model.state.value)

        // With scanning off, results are ignored entirely.
        model.scanning = false
        processor.onSuccess(image, codes, overlay)
        assertEquals(ScanState.DETECTING, model.state.value)
        assertNull(model.barcodeResult.value)

        delay(true)
        model.scanning = true
        processor.onSuccess(image, codes, overlay)
        // With the delay on, the code is held back while the state is LOADING and published later.
        assertEquals(ScanState.LOADING, model.state.value)
        assertNull(model.barcodeResult.value)
        waitUntil { model.barcodeResult.value != null }
        assertEquals(ScanState.DETECTED, model.state.value)
        assertEquals("first", model.barcodeResult.value!!.rawValue)
    }

    @Test
    fun navigationArgumentReadersRejectMissingNullAndWrongArguments() {
        val readers = mapOf<String, (Bundle) -> Any>("scanResult" to HistoryDetailsFragmentArgs::fromBundle,
            "packageItem" to PackageDetailsFragmentArgs::fromBundle, "message" to NotificationDetailsFragmentArgs::fromBundle)
        for ((key, read) in readers) {
            // Each reader is tried with the key missing, set to null and set to a String; the
            // first two cases must produce exactly these messages.
            assertEquals("Required argument \"$key\" is missing and does not have an android:defaultValue",
                assertThrows(IllegalArgumentException::class.java) { read(Bundle()) }.message)
            assertEquals("Argument \"$key\" is marked as non-null but was passed a null value.",
                assertThrows(IllegalArgumentException::class.java) { read(Bundle().apply { putParcelable(key, null) }) }.message)
            assertThrows(ClassCastException::class.java) { read(Bundle().apply { putString(key, "text") }) }
        }
    }
}
