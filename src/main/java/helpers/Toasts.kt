/*
 * Shows a long toast from a Context or from an attached Fragment.
 */
package helpers

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment

fun Context.longToast(message: CharSequence) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

/**
 * requireContext throws when the fragment is detached.
 */
fun Fragment.longToast(message: CharSequence) = requireContext().longToast(message)
