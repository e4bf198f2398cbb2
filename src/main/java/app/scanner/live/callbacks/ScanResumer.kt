package app.scanner.live.callbacks

import com.allatix.scanner.features.live.LiveScanningFragment

class ScanResumer(private val fragment: LiveScanningFragment) : java.lang.Runnable {

    /**
     * Marks scanning as active, then shows the prompt chip again.
     */
    override fun run() {
        LiveScanningFragment.viewModelOf(fragment).scanning = true
        LiveScanningFragment.showPromptChip(fragment)
    }
}
