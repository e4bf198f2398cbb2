package app.ui.main

import androidx.appcompat.widget.AppCompatImageView
import com.allatix.scanner.R
import com.allatix.scanner.features.main.MainActivity
import io.reactivex.functions.Consumer

class ScanIconConsumer(
        private val activity: MainActivity
) : Consumer<Int> {

    /**
     * iconRes is a drawable resource id, such as one produced by ScanIconMapper, and is set as the
     * btnScan image.
     */
    override fun accept(iconRes: Int) {
        val scanButton = activity.findViewById<AppCompatImageView>(R.id.btnScan)
        scanButton.setImageResource(iconRes)
    }
}
