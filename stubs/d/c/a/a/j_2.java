// Part of the billing stand-in (the library is not served): a SKU's details, read from the store's JSON (b).
package d.c.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public final class j_2 {

    public final JSONObject b;

    public j_2(String json) throws JSONException {
        b = new JSONObject(json);
    }

    /** The SKU. */
    public String a() {
        return b.optString("productId");
    }

    /** The SKU type. */
    public String b() {
        return b.optString("type");
    }

    /** The package name. */
    public String c() {
        return b.optString("packageName");
    }
}
