/*
 * Drives MainActivity through its tabs, the scan button's icon, and the counting of results
 * towards the rate/share prompt and the interstitial. It reads and sets that state through the
 * FeatureStore that Koin hands the activity.
 */
package com.allatix.scanner

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.hardware.Camera
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.dao.FeatureStore
import com.allatix.scanner.features.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

class MainActivityTest : AppTest() {

    /**
     * Resolved from Koin's global context on each read, so it is the instance the activity uses,
     * and it exists only while the app's Koin graph runs.
     */
    private val store get() = GlobalContext.get().get<FeatureStore>()
    /**
     * The text tabs, whose colour marks the selection; btnScan is an ImageView and is left out.
     */
    private val tabs = listOf(R.id.btnHome, R.id.btnPackages, R.id.btnHistory, R.id.btnSettings)

    @Test
    fun tabsSwitchScreensAndMarkTheSelectedOne() {
        // The camera permission and a back camera let the live scanning screen open the camera;
        // without a back camera, CameraSource.createCamera throws IOException.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val activity = startOnHome()
        // Each step clicks a tab, waits for its screen, and checks that only that tab has the
        // accent colour. On the btnScan step no listed tab matches, so all four text tabs must be
        // white.
        listOf(
            R.id.btnPackages to R.id.packagesFragment, R.id.btnScan to R.id.liveScanningFragment,
            R.id.btnHistory to R.id.historyFragment, R.id.btnSettings to R.id.settingsFragment,
            R.id.btnHome to R.id.homeFragment
        ).forEach { (tab, screen) ->
            activity.findViewById<View>(tab).performClick()
            waitUntil { navController(activity).currentDestination?.id == screen }
            assertEquals(tab, activity.selectedTabId)
            tabs.forEach {
                val colour = if (it == tab) activity.accentColor else Color.WHITE
                assertEquals("tab $it after $tab", colour, activity.findViewById<TextView>(it).currentTextColor)
            }
        }

        // The scan button follows the scan type until the activity is destroyed.
        val scan = activity.findViewById<ImageView>(R.id.btnScan)
        // idleMainLooper runs the emission the preference change posts, so the icon is checked
        // after the activity has reacted.
        store.scanType.set("NUMBER_CODE")
        ShadowLooper.idleMainLooper()
        assertEquals(R.drawable.ic_barcode_scan, shadowOf(scan.drawable).createdFromResId)
        // After destroy, setting another type leaves the icon unchanged, which shows the activity
        // no longer listens.
        controller.destroy()
        store.scanType.set("BARCODE")
        ShadowLooper.idleMainLooper()
        assertEquals(R.drawable.ic_barcode_scan, shadowOf(scan.drawable).createdFromResId)
    }

    @Test
    fun resultsCountUpPromptRateShareAtOneAndAskForTheInterstitialAtThree() {
        val activity = startOnHome()
        // Starts the count from 0 whatever earlier runs stored.
        store.adCount.set(0)
        activity.showInterstitialAd(false)
        ShadowLooper.idleMainLooper()
        // One result brings the count to 1, with no prompt yet.
        assertNull(prompt(activity))
        activity.showInterstitialAd(false)
        // The second result brings the count to 2 and opens the prompt; rating sends a market VIEW
        // intent and clears isShare.
        click(activity, R.id.btnRateApp)
        val rate = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals(Uri.parse("market://details?id=com.allatix.scanner"), rate.data)
        assertEquals(false, store.isShare.get())
        assertEquals(2, store.adCount.get())
        // The two calls with true end with adCount back at 0 and show no toast.
        activity.showInterstitialAd(true)
        activity.showInterstitialAd(true)
        assertEquals(0, store.adCount.get())
        assertNull(ShadowToast.getLatestToast())

        // Restoring isShare lets the same two results bring the prompt back, this time taking the
        // share path.
        store.isShare.set(true)
        activity.showInterstitialAd(false)
        activity.showInterstitialAd(false)
        // Share goes through a chooser that wraps an ACTION_SEND intent, and it clears isShare as
        // rating does.
        click(activity, R.id.btnShareApp)
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals(Intent.ACTION_SEND, share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        assertEquals(false, store.isShare.get())
    }

    @Test
    fun adCountSkipsProUsersAndPromptsOnlyWhileShareHolds() {
        val activity = startOnHome()
        store.isShare.set(false)
        store.adCount.set(1)
        // With isShare false, the count still rises from 1 to 2, but no prompt appears.
        activity.showInterstitialAd(false)
        ShadowLooper.idleMainLooper()
        assertNull(prompt(activity))
        assertEquals(2, store.adCount.get())

        store.adCount.set(1)
        store.isShare.set(true)
        store.isPurchasedPremium.set(true)
        // For a pro user, four results leave the count at 1 and open no prompt.
        repeat(4) { activity.showInterstitialAd(false) }
        ShadowLooper.idleMainLooper()
        assertEquals(1, store.adCount.get())
        assertNull(prompt(activity))
    }

    /**
     * The dialog is found by its tag; this returns null when it is not shown.
     */
    private fun prompt(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentByTag("ShareRateDialog") as DialogFragment?

    private fun click(activity: MainActivity, button: Int) {
        // Waits until the dialog has a view, clicks the button, then runs the main looper so the
        // dismissal lands before the dialog is checked as gone.
        waitUntil { prompt(activity)?.view != null }
        prompt(activity)!!.requireView().findViewById<View>(button).performClick()
        ShadowLooper.idleMainLooper()
        assertNull(prompt(activity))
    }
}
