/*
 * Click listener that returns the fragment to the scanner by calling showScanner, whichever view
 * was clicked.
 */
package app.scanner.live.callbacks

import android.view.View
import com.allatix.scanner.features.live.LiveScanningFragment

class FragmentClickListener(private val fragment: LiveScanningFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.showScanner()
    }
}
