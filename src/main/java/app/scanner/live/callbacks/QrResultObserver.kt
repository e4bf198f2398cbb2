/*
 * Turns each non-null barcode detection into a QR_CODE result, tracks a qr_detected event, then
 * saves the result and shows it through the fragment.
 */
package app.scanner.live.callbacks

import androidx.lifecycle.Observer
import app.util.trackEvent
import com.allatix.scanner.data.ResultField
import com.allatix.scanner.data.ResultType
import com.allatix.scanner.features.live.LiveScanningFragment
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode

class QrResultObserver(private val fragment: LiveScanningFragment) : Observer<FirebaseVisionBarcode?> {

    override fun onChanged(barcode: FirebaseVisionBarcode?) {
        barcode?.let {
            fragment.analytics.value!!.trackEvent("qr_detected")
            ResultField(type = ResultType.QR_CODE,
                        value = it.rawValue ?: "").let { resultField ->
                fragment.saveResult(resultField)
                fragment.showResult(resultField)
            }
        }
    }
}
