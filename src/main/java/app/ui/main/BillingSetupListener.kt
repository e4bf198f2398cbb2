package app.ui.main

import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.allatix.scanner.R
import com.allatix.scanner.features.main.MainActivity
import i.a0.u
import timber.log.Timber

class BillingSetupListener(private val activity: MainActivity) : BillingClientStateListener {

    /**
     * The setup result is only logged and never acted on.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Timber.d("onBillingSetupFinished: ${billingResult.responseCode}")
    }

    /**
     * A dropped billing connection passes the generic error message to u.b1.
     */
    override fun onBillingServiceDisconnected() {
        u.b1(activity, activity.getString(R.string.msg_error))
    }
}
