/*
 * A title-less dialog fragment with a transparent window and a custom animation. It inflates the
 * premium layout and closes when its OK button is pressed. showIfAbsent is the entry point and
 * adds at most one instance under a fixed tag.
 */
package app.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.allatix.scanner.R

class PremiumDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_premium, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.window?.apply {
            // The transparent background removes the default dialog frame, so only the inflated
            // layout is drawn.
            setBackgroundDrawableResource(android.R.color.transparent)
            attributes.windowAnimations = R.style.DialogAnimation
        }

        view.findViewById<AppCompatButton>(R.id.btnOk).setOnClickListener {
            dismiss()
        }
    }

    companion object {
        fun showIfAbsent(fm: FragmentManager?) {
            fm?.let {
                try {
                    // The tag lookup stops repeat calls from stacking a second dialog, and a null
                    // manager does nothing.
                    if (fm.findFragmentByTag("PremiumDialog") == null) {
                        fm.beginTransaction().apply {
                            add(PremiumDialog(), "PremiumDialog")
                            // commitAllowingStateLoss lets the add go through even after the host
                            // has saved its state, though the dialog may then be lost on restore.
                            // Any exception thrown is swallowed.
                            commitAllowingStateLoss()
                        }
                    }
                } catch (e: Exception) {
                    // failures to show the dialog are ignored
                }
            }
        }
    }
}
