// Part of the billing stand-in (the library is not served): the short name the code gives the billing
// client type.
package d.c.a.a

import com.android.billingclient.api.BillingClient

typealias c = BillingClient
