// Stand-in for the billing library's log and service-bundle reader (the library is not served).
package d.f.b.b.i.m;

import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingClient.BillingResponseCode;

public final class b {

    private b() {
    }

    /** The response code the bundle carries: ERROR without a bundle, OK when it names none. */
    public static int a(Bundle bundle, String tag) {
        if (bundle == null) {
            h(tag, "Unexpected null bundle received!");
            return BillingResponseCode.ERROR;
        }
        return bundle.getInt("RESPONSE_CODE", BillingResponseCode.OK);
    }

    /** The debug message the bundle carries, or "". */
    public static String g(Bundle bundle, String tag) {
        return bundle == null ? "" : bundle.getString("DEBUG_MESSAGE", "");
    }

    public static void e(String tag, String message) {
        Log.i(tag, message);
    }

    public static void h(String tag, String message) {
        Log.w(tag, message);
    }
}
