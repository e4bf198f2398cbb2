// Part of the billing stand-in (the library is not served): the purchases-updated listener.
package d.c.a.a;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface i_2 {

    void f(BillingResult result, List<h_2> purchases);
}
