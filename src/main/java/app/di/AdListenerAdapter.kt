package app.di

import com.google.android.gms.ads.AdListener

/**
 * The interstitial's listener: calls onClosed each time the ad is closed, so that the next one
 * can be loaded.
 */
class AdListenerAdapter(private val onClosed: () -> Unit) : AdListener() {

    override fun onAdClosed() {
        onClosed()
    }
}
