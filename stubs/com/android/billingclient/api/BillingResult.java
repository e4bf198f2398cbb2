// Stand-in for the billing library's BillingResult (the library is not served): a response code and a
// debug message. The code reads code and message as the fields a and b and builds it with a().
package com.android.billingclient.api;

public final class BillingResult {

    public final int a;
    public final String b;

    private BillingResult(int responseCode, String debugMessage) {
        a = responseCode;
        b = debugMessage;
    }

    public int getResponseCode() {
        return a;
    }

    public String getDebugMessage() {
        return b;
    }

    /** A new builder. */
    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {

        public int a;
        public String b = "";

        /** Builds the result. */
        public BillingResult a() {
            return new BillingResult(a, b);
        }
    }
}
