// Part of the billing stand-in (the library is not served): the SKU-details listener.
package d.c.a.a;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface k_2 {

    void a(BillingResult result, List<j_2> skuDetails);
}
