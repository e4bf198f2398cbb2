/*
 * Sets the prompt chip text from the stored scan type: the barcode prompt when it equals the
 * BARCODE name, the generic code prompt for any other value, including none.
 */
package app.scanner.live.callbacks

import com.allatix.scanner.R
import com.allatix.scanner.features.live.LiveScanningFragment
import app.config.ViewIds
import com.google.android.material.chip.Chip

class PromptTextUpdater(private val fragment: LiveScanningFragment) : java.lang.Runnable {

    override fun run() {
        if (fragment.scanViewModel.store.scanType.get() == ScanViewModel.CodeType.BARCODE.name) {
            (fragment.findCachedView(ViewIds.promptChip) as Chip?)?.setText(R.string.prompt_point_at_a_barcode)
        } else {
            (fragment.findCachedView(ViewIds.promptChip) as Chip?)?.setText(R.string.prompt_point_at_a_code)
        }
    }
}
