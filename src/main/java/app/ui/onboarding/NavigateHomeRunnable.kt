/*
 * Navigates from the splash screen to home. run posts the navigation onto the UI thread through
 * the splash fragment.
 */
package app.ui.onboarding

import androidx.navigation.fragment.findNavController
import app.util.navigateTo
import app.util.postInUIThread
import com.allatix.scanner.R

class NavigateHomeRunnable(
    private val splashTask: SplashLaunchAction
) : Runnable {
    override fun run() = splashTask.fragment.postInUIThread {
        splashTask.fragment.findNavController().navigateTo(R.id.action_show_home)
    }
}
