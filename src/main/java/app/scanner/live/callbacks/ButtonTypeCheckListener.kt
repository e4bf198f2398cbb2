/*
 * Reacts to the scan-type toggle group by keeping one button checked, swapping the type icon and
 * reporting the new CodeType to the fragment, which remembers the chosen button id in
 * selectedTypeId.
 */
package app.scanner.live.callbacks

import android.widget.ImageView
import app.config.ViewIds
import com.allatix.scanner.R
import com.allatix.scanner.features.live.LiveScanningFragment
import com.google.android.material.button.MaterialButtonToggleGroup
import timber.log.Timber

class ButtonTypeCheckListener(private val fragment: LiveScanningFragment, private val icon: ImageView) : MaterialButtonToggleGroup.OnButtonCheckedListener {

    override fun onButtonChecked(group: MaterialButtonToggleGroup?, checkedId: Int, isChecked: Boolean) {
        // If the last checked button was just unchecked, the previous selection is checked again;
        // the callback that follows carries selectedTypeId and is then ignored by the guard below.
        if ((fragment.findCachedView(ViewIds.btnTypeGroup) as MaterialButtonToggleGroup).checkedButtonIds.isEmpty()) {
            (fragment.findCachedView(ViewIds.btnTypeGroup) as MaterialButtonToggleGroup).check(fragment.selectedTypeId)
        } else {
            if (isChecked && checkedId != fragment.selectedTypeId) {
                when (checkedId) {
                    R.id.btnNumberCode -> {
                        icon.setImageResource(R.drawable.ic_barcode_scan)
                        fragment.onScanTypeChanged(ScanViewModel.CodeType.NUMBER_CODE)
                    }
                    R.id.btnQrCode -> {
                        icon.setImageResource(R.drawable.ic_qrcode_scan)
                        fragment.onScanTypeChanged(ScanViewModel.CodeType.BARCODE)
                    }
                }
                // Stored even for ids not matched above, so later repeats of that id are ignored.
                fragment.selectedTypeId = checkedId
                Timber.d("btnTypeGroup:  $checkedId | $isChecked")
            }
        }
    }
}
