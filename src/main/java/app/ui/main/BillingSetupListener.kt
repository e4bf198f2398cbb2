/*
 * Reacts to Play Billing connection events for MainActivity. A finished setup is only logged with
 * its response code, and a lost connection is reported to the user as a toast.
 */
package app.ui.main

import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.allatix.scanner.R
import com.allatix.scanner.features.main.MainActivity
import helpers.longToast
import timber.log.Timber

class BillingSetupListener(private val activity: MainActivity) : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Every response code is logged the same way, so success and failure are not told apart
        // here.
        Timber.d("onBillingSetupFinished: ${billingResult.responseCode}")
    }

    /**
     * A dropped billing connection shows the generic error message as a long toast.
     */
    override fun onBillingServiceDisconnected() {
        activity.longToast(activity.getString(R.string.msg_error))
    }
}
