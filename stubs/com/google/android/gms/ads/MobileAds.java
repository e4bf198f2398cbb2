// Stand-in for the mobile ads SDK's MobileAds (no ad service here): initialising does nothing; the request
// configuration is kept.
package com.google.android.gms.ads;

import android.content.Context;

import timber.log.Timber;

public final class MobileAds {

    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    public static void initialize(Context context) {
        Timber.i("Mobile ads: no ad service here.");
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
