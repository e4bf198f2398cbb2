package app.ui.main

import androidx.appcompat.widget.AppCompatImageView
import com.allatix.scanner.R
import com.allatix.scanner.features.main.MainActivity
import io.reactivex.functions.Consumer

class ScanIconConsumer(
        private val activity: MainActivity
) : Consumer<Int> {

    /**
     * t is a drawable resource id, such as one produced by ScanIconMapper, and is set as the
     * btnScan image.
     */
    override fun accept(t: Int) {
        val scanButton = activity.findViewById<AppCompatImageView>(R.id.btnScan)
        scanButton.setImageResource(t)
    }
}
