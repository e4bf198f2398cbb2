/*
 * Runs the splash step. On the first launch it starts the loading spinner and waits 5000 ms;
 * otherwise the wait is 0 ms. It then posts NavigateHomeRunnable on the logo view.
 */
package app.ui.onboarding

import android.widget.ImageView
import app.config.ViewIds
import com.allatix.scanner.features.onboarding.SplashFragment
import com.victor.loading.rotate.RotateLoading

class SplashLaunchAction(
    val fragment: SplashFragment
) : () -> Unit {
    override fun invoke() {
        var waitTime = 0L

        if (fragment.preferences.getBoolean("first_launch", true)) {
            waitTime = 5000

            val loadingView = fragment.requireView().findViewById<RotateLoading>(ViewIds.loadingUi)

            loadingView.start()

            // Setting first_launch to false here means only the first run gets the delay and
            // spinner.
            fragment.preferences.edit().putBoolean("first_launch", false).apply()
        }

        fragment.requireView()
            .findViewById<ImageView>(ViewIds.ivLogo)
            .postDelayed(NavigateHomeRunnable(this), waitTime)
    }
}
