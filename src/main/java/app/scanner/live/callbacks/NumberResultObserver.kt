/*
 * Turns each non-null list of detected text blocks into a NUMBERS result, tracks a number_detected
 * event, then saves the result and shows it through the fragment.
 */
package app.scanner.live.callbacks

import androidx.lifecycle.Observer
import app.util.trackEvent
import com.allatix.scanner.data.ResultField
import com.allatix.scanner.data.ResultType
import com.allatix.scanner.features.live.LiveScanningFragment
import com.google.firebase.ml.vision.text.FirebaseVisionText.TextBlock

class NumberResultObserver(private val fragment: LiveScanningFragment) : Observer<List<TextBlock>?> {

    override fun onChanged(list: List<TextBlock>?) {
        list?.let {
            fragment.analytics.value!!.trackEvent("number_detected")
            // Only the first block's text is used, so the list must not be empty.
            ResultField(type = ResultType.NUMBERS,
                        value = list.first().text).let { resultField ->
                fragment.saveResult(resultField)
                fragment.showResult(resultField)
            }
        }
    }
}
