package app.scanner.live.callbacks

import androidx.lifecycle.Observer
import app.util.trackEvent
import com.allatix.scanner.data.ResultField
import com.allatix.scanner.data.ResultType
import com.allatix.scanner.features.live.LiveScanningFragment

class QrResultObserver(private val fragment: LiveScanningFragment) : Observer<d.f.c.q.b.c.a?> {

    override fun onChanged(it: d.f.c.q.b.c.a?) {
        it?.let {
            fragment.analytics.value!!.trackEvent("qr_detected")
            ResultField(resultType = ResultType.QR_CODE,
                        value = it.a.b() ?: "").let { resultField ->
                LiveScanningFragment.scheduleResultLookup(fragment, resultField)
                LiveScanningFragment.showResult(fragment, resultField)
            }
        }
    }
}
