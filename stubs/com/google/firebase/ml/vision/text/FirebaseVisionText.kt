// Stand-in for ML Kit's FirebaseVisionText (ML Kit for Firebase is not served): the text found in
// a frame, as blocks whose lines are joined by line breaks, each with its box in the upright frame.
package com.google.firebase.ml.vision.text

import android.graphics.Rect

class FirebaseVisionText(val textBlocks: List<TextBlock>) {

    class TextBlock(val text: String, val boundingBox: Rect?)
}
