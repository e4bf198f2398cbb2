// Stand-in for the billing library's BillingClient (the library is not served): its response codes and
// isReady, which the code calls a(). The code names the client type d.c.a.a.c as well; d.c.a.a.d_2 is the
// client.
package com.android.billingclient.api;

public abstract class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** isReady: whether the client is connected to the billing service. */
    public abstract boolean a();
}
