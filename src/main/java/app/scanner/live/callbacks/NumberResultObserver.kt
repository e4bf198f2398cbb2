package app.scanner.live.callbacks

import androidx.lifecycle.Observer
import app.util.trackEvent
import com.allatix.scanner.data.ResultField
import com.allatix.scanner.data.ResultType
import com.allatix.scanner.features.live.LiveScanningFragment

class NumberResultObserver(private val fragment: LiveScanningFragment) : Observer<List<d.f.c.q.b.f.b.d>?> {

    override fun onChanged(list: List<d.f.c.q.b.f.b.d>?) {
        list?.let {
            fragment.analytics.value!!.trackEvent("number_detected")
            ResultField(resultType = ResultType.NUMBERS,
                        value = list.first().a()).let { resultField ->
                LiveScanningFragment.scheduleResultLookup(fragment, resultField)
                LiveScanningFragment.showResult(fragment, resultField)
            }
        }
    }
}
