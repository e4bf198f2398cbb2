// Part of the billing stand-in (the library is not served): a purchase, read from the store's JSON (c).
// No store sends one here; only a test builds one and hands it to the purchases-updated listener.
package d.c.a.a;

import com.android.billingclient.api.BillingResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class h_2 {

    public final JSONObject c;

    /** A purchase from its JSON; the signature is not checked here. */
    public h_2(String originalJson, String signature) throws JSONException {
        c = new JSONObject(originalJson);
    }

    /** A purchases query's answer: the purchases (a) and the billing result (b). */
    public static final class a {

        public final List<h_2> a;
        public final BillingResult b;

        public a(BillingResult result, List<h_2> purchases) {
            b = result;
            a = purchases;
        }
    }
}
