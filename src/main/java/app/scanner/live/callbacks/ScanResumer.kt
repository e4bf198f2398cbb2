/*
 * Runnable that marks the view model as scanning again and shows the prompt chip.
 */
package app.scanner.live.callbacks

import com.allatix.scanner.features.live.LiveScanningFragment

class ScanResumer(private val fragment: LiveScanningFragment) : java.lang.Runnable {

    override fun run() {
        fragment.scanViewModel.scanning = true
        fragment.showPromptChip()
    }
}
