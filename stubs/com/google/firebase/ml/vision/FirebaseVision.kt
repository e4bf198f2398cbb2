// Stand-in for ML Kit's FirebaseVision (ML Kit for Firebase is not served): hands out the QR code
// detector (ZXing) and the text recognizer (Tesseract).
package com.google.firebase.ml.vision

import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer

class FirebaseVision private constructor() {

    fun getVisionBarcodeDetector() = FirebaseVisionBarcodeDetector()

    val onDeviceTextRecognizer: FirebaseVisionTextRecognizer
        get() = FirebaseVisionTextRecognizer()

    companion object {
        private val instance = FirebaseVision()

        @JvmStatic
        fun getInstance() = instance
    }
}
