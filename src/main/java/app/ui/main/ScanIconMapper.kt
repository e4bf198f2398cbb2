/*
 * A shared mapper from a scan type name to the scan button icon. BARCODE gives the QR icon, and
 * every other string, including unknown ones, gives the barcode icon.
 */
package app.ui.main

import app.scanner.live.callbacks.ScanViewModel
import com.allatix.scanner.R
import io.reactivex.functions.Function

class ScanIconMapper private constructor() : Function<String, Int> {

    override fun apply(scanType: String): Int {
        return if (scanType == ScanViewModel.CodeType.BARCODE.name)
            R.drawable.ic_qrcode_scan
        else
            R.drawable.ic_barcode_scan
    }

    companion object {
        val instance = ScanIconMapper()
    }
}
