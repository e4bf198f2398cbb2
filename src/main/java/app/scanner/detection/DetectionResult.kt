/*
 * Holds the detected region, the result kind and the frame it came from.
 */
package app.scanner.detection

import android.graphics.Rect
import com.allatix.scanner.data.ResultType
import com.google.firebase.ml.vision.common.FirebaseVisionImage

class DetectionResult(val boundingBox: Rect, var type: ResultType, val image: FirebaseVisionImage)
