package app.dao

import app.scanner.live.callbacks.ScanViewModel
import com.allatix.scanner.data.Carrier
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences

/**
 * The app's stored choices and flags, each one key of the default preferences, which the
 * settings screen writes too.
 */
class FeatureStore(preferences: RxSharedPreferences) {

    // Set once the pro version is bought; ads and upgrade prompts go with it.
    val isPurchasedPremium: Preference<Boolean> = preferences.getBoolean("is_pro", false)

    // The name of the chosen ScanViewModel.CodeType.
    val scanType: Preference<String> = preferences.getString("scan_type", ScanViewModel.CodeType.BARCODE.name)

    // Whether the rate/share prompt may still come.
    val isShare: Preference<Boolean> = preferences.getBoolean("is_share", true)

    // Results counted towards the next interstitial.
    val adCount: Preference<Int> = preferences.getInteger("ad_count", 0)

    // The Carrier name of the chosen packages tab.
    val carrierTab: Preference<String> = preferences.getString("carrier_tab", Carrier.Viettel.name)

    // The settings screen's sound and vibrate switches.
    val isSound = lazy { preferences.getBoolean("sound", true) }
    val isVibrate = lazy { preferences.getBoolean("vibrate", true) }
}
