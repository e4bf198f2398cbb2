/*
 * A no-argument callback that asks MainActivity to load an interstitial ad.
 */
package app.ui.main

import com.allatix.scanner.features.main.MainActivity

class MainActivityRefresher(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.loadInterstitialAd()
    }
}
