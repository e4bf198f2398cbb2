// Stand-in for ML Kit's FirebaseVisionBarcode (ML Kit for Firebase is not served): one code found
// in a frame, its box in the upright frame and its text.
package com.google.firebase.ml.vision.barcode

import android.graphics.Rect

class FirebaseVisionBarcode(val boundingBox: Rect?, val rawValue: String?)
