/*
 * Drives MainActivity's billing handling with hand-built billing results and purchases. Every
 * Timber message is recorded so the test can assert on log lines. Premium state is read from the
 * FeatureStore in Koin. Each test starts on Home, and the guide dialog, toasts and PremiumDialog
 * are checked after idling the main looper.
 */
package com.allatix.scanner

import android.view.View
import androidx.fragment.app.DialogFragment
import app.dao.FeatureStore
import com.allatix.scanner.features.main.MainActivity
import com.android.billingclient.api.BillingResult
import d.c.a.a.h_2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import timber.log.Timber

class PremiumTest : AppTest() {

    private val logs = mutableListOf<String>()
    /**
     * A getter, so each read fetches from the current Koin graph.
     */
    private val store get() = GlobalContext.get().get<FeatureStore>()

    @Before
    fun plant() = Timber.plant(object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logs += message }
    })

    @After
    fun uproot() = Timber.uprootAll()

    @Test
    fun guidePurchaseAndRestoreStayUnpaidUntilOwnPurchase() {
        val activity = startOnHome()
        assertTrue(logs.contains("onBillingSetupFinished: 3"))
        // Both guide buttons must close the dialog. The logs show billing was not ready, so
        // neither a toast nor premium follows.
        guideButton(activity, R.id.btnOk)
        guideButton(activity, R.id.btnRestore)
        assertTrue(logs.containsAll(listOf("isReady: false", "responseCode: -1")))
        assertNull(ShadowToast.getLatestToast())
        assertEquals(false, store.isPurchasedPremium.get())

        // Only this scanner_pro purchase with result(0) turns premium on, and no PremiumDialog
        // follows it.
        activity.f(result(0), listOf(purchase("scanner_pro")))
        assertEquals(true, store.isPurchasedPremium.get())
        assertNull(premiumDialog(activity))
    }

    @Test
    fun failedCancelledOwnedOrOtherPurchasesLeaveItUnpaid() {
        val activity = startOnHome()
        activity.f(result(1), null)
        assertEquals(activity.getString(R.string.msg_cancel), ShadowToast.getTextOfLatestToast())
        activity.f(result(6), null)
        assertEquals(activity.getString(R.string.msg_error), ShadowToast.getTextOfLatestToast())
        activity.f(result(7), listOf(purchase("scanner_pro")))
        activity.f(result(0), listOf(purchase("other_item")))
        // Code 7, and code 0 with another product, add no toast, which leaves only the two toasts
        // from codes 1 and 6.
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals(false, store.isPurchasedPremium.get())
    }

    @Test
    fun unacknowledgedOrRestoredPurchaseMakesItProWithTheDialog() {
        val activity = startOnHome()
        // The extra text marks the purchase unacknowledged. Acknowledging fails on the
        // disconnected service, yet premium is still set and the dialog is shown.
        activity.f(result(0), listOf(purchase("scanner_pro", ""","acknowledged":false""")))
        assertTrue(logs.contains("acknowledgePurchase: -1 : Service connection is disconnected."))
        assertEquals(true, store.isPurchasedPremium.get())
        premiumDialog(activity)!!.dismiss()
        // Idled so that the dismissal commits before the next dialog check.
        ShadowLooper.idleMainLooper()

        store.isPurchasedPremium.set(false)
        activity.handlePurchase(purchase("scanner_pro"), true)
        assertEquals(true, store.isPurchasedPremium.get())
        assertNotNull(premiumDialog(activity))
    }

    private fun result(code: Int): BillingResult = BillingResult.a().apply { a = code }.a()

    /**
     * The extra text is spliced in before the closing brace, so it must start with a comma.
     */
    private fun purchase(id: String, extra: String = "") = h_2("""{"productId":"$id","purchaseToken":"t"$extra}""", "")

    private fun premiumDialog(activity: MainActivity): DialogFragment? {
        // Pending fragment transactions must commit before the lookup by tag.
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.findFragmentByTag("PremiumDialog") as DialogFragment?
    }

    private fun guideButton(activity: MainActivity, button: Int) {
        activity.findViewById<View>(R.id.btnLeft).performClick()
        val fm = activity.supportFragmentManager
        waitUntil { fm.findFragmentByTag("PremiumGuideDialog")?.view != null }
        fm.findFragmentByTag("PremiumGuideDialog")!!.requireView().findViewById<View>(button).performClick()
        ShadowLooper.idleMainLooper()
        assertNull(fm.findFragmentByTag("PremiumGuideDialog"))
    }
}
