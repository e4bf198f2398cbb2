// Part of the billing stand-in (the library is not served): the acknowledge listener.
package d.c.a.a;

import com.android.billingclient.api.BillingResult;

public interface b {

    void a(BillingResult result);
}
