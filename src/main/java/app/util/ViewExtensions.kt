package app.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import app.ui.onboarding.InvokeRunnable
import com.google.firebase.analytics.FirebaseAnalytics

fun ViewGroup.inflate(@LayoutRes layout: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layout, this, attachToRoot)

// Navigates by an action or destination id with no arguments.
fun NavController.navigateTo(id: Int) = navigate(id, null, null, null)

// Runs the block on the main thread while the fragment is attached to an activity.
fun Fragment.postInUIThread(block: () -> Unit) {
    activity?.runOnUiThread(InvokeRunnable(block))
}

fun Fragment.showToast(message: String) {
    Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
}

fun FirebaseAnalytics.trackEvent(event: String) = logEvent(event, null)
