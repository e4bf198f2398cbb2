/*
 * Runnable that, when run, calls showInterstitialAd(false) on the held MainActivity.
 */
package app.scanner.live.callbacks

import com.allatix.scanner.features.main.MainActivity

class ActivityUpdater(private val activity: MainActivity) : java.lang.Runnable {

    override fun run() {
        activity.showInterstitialAd(false)
    }
}
