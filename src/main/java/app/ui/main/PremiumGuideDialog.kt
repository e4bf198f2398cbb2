/*
 * A title-less premium guide dialog with OK and Restore buttons that report back to the host
 * through PremiumGuideListener. onAttach captures the host context as the listener. Each button's
 * PremiumGuideClickListener calls the matching callback and then dismisses the dialog. show adds a
 * new instance on every call.
 */
package app.ui.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.allatix.scanner.R

class PremiumGuideDialog : DialogFragment() {

    private lateinit var listener: PremiumGuideListener

    interface PremiumGuideListener {
        fun onOkClicked()
        fun onRestoreClicked()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The click handlers read listener, so the hosting context must implement
        // PremiumGuideListener or listener is never assigned.
        if (context is PremiumGuideListener)
            listener = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_premium_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            attributes.windowAnimations = R.style.DialogAnimation
        }

        view.findViewById<AppCompatButton>(R.id.btnOk).setOnClickListener(PremiumGuideClickListener(0, this))
        view.findViewById<AppCompatButton>(R.id.btnRestore).setOnClickListener(PremiumGuideClickListener(1, this))
    }


    /**
     * type selects the button as wired in onViewCreated: 0 is OK, 1 is Restore, and any other
     * value throws.
     */
    class PremiumGuideClickListener(val type: Int, val dialog: PremiumGuideDialog) : View.OnClickListener {

        override fun onClick(v: View?) {
            when (type) {
                0 -> {
                    // The callback runs before dismiss, so the host acts while the dialog is still
                    // attached.
                    dialog.listener.onOkClicked()
                    dialog.dismiss()
                }
                1 -> {
                    dialog.listener.onRestoreClicked()
                    dialog.dismiss()
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }
    }

    companion object {
        fun show(fm: FragmentManager?) {
            fm?.let {
                try {
                    // Unlike PremiumDialog.showIfAbsent, there is no tag check, so two calls stack
                    // two dialogs. Exceptions from the transaction are swallowed.
                    fm.beginTransaction().apply {
                        add(PremiumGuideDialog(), "PremiumGuideDialog")
                        commitAllowingStateLoss()
                    }
                } catch (e: Exception) {
                    // failures to show the dialog are ignored
                }
            }
        }
    }
}
