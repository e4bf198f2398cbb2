// Part of the billing stand-in (the library is not served): the billing results the client answers with.
package d.c.a.a;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;

public final class v {

    public static final BillingResult b =
            result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Client does not support acknowledging purchases.");
    public static final BillingResult c =
            result(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on device.");
    public static final BillingResult d_5 = result(BillingResponseCode.DEVELOPER_ERROR,
            "Client is already in the process of connecting to billing service.");
    public static final BillingResult g = result(BillingResponseCode.DEVELOPER_ERROR, "SKU type can't be empty.");
    public static final BillingResult h =
            result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Client does not support extra params.");
    public static final BillingResult i = result(BillingResponseCode.DEVELOPER_ERROR, "Invalid purchase token.");
    public static final BillingResult j = result(BillingResponseCode.ERROR, "An internal error occurred.");
    public static final BillingResult k = result(BillingResponseCode.OK, "");
    public static final BillingResult l =
            result(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    public static final BillingResult m =
            result(BillingResponseCode.SERVICE_TIMEOUT, "Timeout communicating with service.");
    public static final BillingResult n =
            result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Client does not support subscriptions.");
    public static final BillingResult o =
            result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Client does not support subscriptions update.");

    private v() {
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        BillingResult.Builder builder = BillingResult.a();
        builder.a = responseCode;
        builder.b = debugMessage;
        return builder.a();
    }
}
