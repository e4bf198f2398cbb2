package com.allatix.scanner.features.live

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.allatix.scanner.R
import com.allatix.scanner.data.ResultField
import com.allatix.scanner.data.ResultType

/**
 * The results panel: the scanned value under its type image (ivType, which the screens fill), a
 * top-up button for a card number, a button that leads on to number scanning, and its own banner.
 */
class ScanResultsView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    interface Listener {
        /** Tops up with the card number's digits. */
        fun onCodeSubmitted(code: String)

        /** Leaves the results for number scanning. */
        fun onResultsDismissed()
    }

    private var listener: Listener? = null

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_scan_results, this)
        findViewById<View>(R.id.btnScanNumbers).setOnClickListener { listener?.onResultsDismissed() }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setData(result: ResultField) {
        findViewById<TextView>(R.id.tvResultValue).text = result.value
        findViewById<View>(R.id.btnTopUp).apply {
            visibility = if (result.type == ResultType.NUMBERS) View.VISIBLE else View.GONE
            setOnClickListener { listener?.onCodeSubmitted(result.value.filter { it.isDigit() }) }
        }
    }
}
