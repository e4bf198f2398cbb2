/*
 * Handles a billing query result for MainActivity. On an OK response it logs the list and starts
 * the purchase flow with only the first entry.
 */
package app.ui.main

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.allatix.scanner.features.main.MainActivity
import d.c.a.a.j_2
import d.c.a.a.k_2
import timber.log.Timber

class PurchaseQueryListener(private val activity: MainActivity) : k_2 {

    override fun a(billingResult: BillingResult, list: MutableList<j_2>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Timber.d("List Item: $list")
            // A null or empty list, or any non-OK response, launches nothing.
            val item = if (list.isNullOrEmpty()) null else list[0]
            item?.let {
                MainActivity.launchThePurchaseFlow(activity, item)
            }
        }
    }
}
