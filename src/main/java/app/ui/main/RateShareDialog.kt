/*
 * A title-less dialog with Rate and Share buttons that forwards each press to the host through
 * RateShareListener and then closes. The host is captured in onAttach only when its context
 * implements the interface. The buttons' RateShareClickListener reads that captured listener.
 */
package app.ui.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.allatix.scanner.R

class RateShareDialog : DialogFragment() {

    private lateinit var listener: RateShareListener

    interface RateShareListener {
        fun onRateAppClicked()
        fun onShareAppClicked()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host must implement RateShareListener; otherwise listener is never assigned and the
        // first button press fails when it reads it.
        if (context is RateShareListener)
            listener = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            attributes.windowAnimations = R.style.DialogAnimation
        }

        view.findViewById<AppCompatButton>(R.id.btnRateApp).setOnClickListener(RateShareClickListener(0, this))
        view.findViewById<AppCompatButton>(R.id.btnShareApp).setOnClickListener(RateShareClickListener(1, this))
    }

    /**
     * type maps each button to its action as wired in onViewCreated: 0 is rate, 1 is share, and
     * any other value throws.
     */
    class RateShareClickListener(val type: Int, val dialog: RateShareDialog) : View.OnClickListener {

        override fun onClick(v: View?) {
            when (type) {
                0 -> {
                    // The callback comes before dismiss, so the host acts while the dialog is
                    // still attached.
                    dialog.listener.onRateAppClicked()
                    dialog.dismiss()
                }
                1 -> {
                    dialog.listener.onShareAppClicked()
                    dialog.dismiss()
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }
    }
}
