/*
 * Back-press handler that returns to the scanner only while the results view is visible; otherwise
 * it does nothing, and the callback argument is not used.
 */
package app.scanner.live.callbacks

import android.view.View
import androidx.activity.OnBackPressedCallback
import app.config.ViewIds
import com.allatix.scanner.features.live.LiveScanningFragment
import com.allatix.scanner.features.live.ScanResultsView

class ResultsVisibilityAction(private val fragment: LiveScanningFragment) : (OnBackPressedCallback) -> Unit {

    override fun invoke(callback: OnBackPressedCallback) {
        if ((fragment.findCachedView(ViewIds.scanResultsView) as ScanResultsView).visibility == View.VISIBLE) {
            fragment.showScanner()
        }
    }
}
