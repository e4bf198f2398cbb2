// Stand-in for the mobile ads SDK's MobileAds (no ad service here): initialising and the request
// configuration change nothing, since no ad is ever requested from a service.
package com.google.android.gms.ads;

import android.content.Context;

import timber.log.Timber;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
        Timber.i("Mobile ads: no ad service here.");
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
