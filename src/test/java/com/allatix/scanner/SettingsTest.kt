/*
 * Drives the settings screen end to end and checks its side effects on the stubbed messaging
 * topics and on started activities. It resets the shared topic set, opens settings from home,
 * waits for the preference screen nested inside the settings fragment, then changes the carrier
 * list value and taps rows like a user. Rate and share are checked through the intents Robolectric
 * records, and a final recreate checks the restored settings fragment.
 */
package com.allatix.scanner

import android.content.Intent
import android.view.View
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import com.allatix.scanner.features.settings.SettingsFragment
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SettingsTest : AppTest() {

    @Test
    fun carrierAndNotificationsSwitchTopicsAndRateShareStart() {
        val messaging = FirebaseMessaging.getInstance()
        // The messaging instance is a process-wide singleton, so topics left by an earlier test
        // would break the exact-set assertions below; subscribedTopics returns a copy, so
        // unsubscribing while iterating it is fine.
        messaging.subscribedTopics.forEach { messaging.unsubscribeFromTopic(it) }
        val activity = startOnHome()
        activity.findViewById<View>(R.id.btnSettings).performClick()
        val host = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
        lateinit var screen: PreferenceFragmentCompat
        // Navigation and the nested fragment transaction finish after the click, so poll until the
        // screen in the container is resumed; screen is assigned as a side effect of the check.
        waitUntil {
            (host.childFragmentManager.primaryNavigationFragment as? SettingsFragment)?.childFragmentManager
                ?.findFragmentById(R.id.container)?.takeIf { it.isResumed }?.also { screen = it as PreferenceFragmentCompat } != null
        }
        // Preferences are RecyclerView rows, so a row must be scrolled to and bound before it has
        // a view holder to click; clicking its itemView goes through the same path as a tap.
        fun click(key: String) {
            val list = screen.listView
            val position = (list.adapter as PreferenceGroup.PreferencePositionCallback).getPreferenceAdapterPosition(key)
            list.scrollToPosition(position)
            waitUntil { list.findViewHolderForAdapterPosition(position) != null }
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }

        val carrier = screen.findPreference<ListPreference>("carrier")!!
        carrier.value = "viettel"
        // Going from viettel to mobifone leaves only mobifone, so a carrier change drops the old
        // topic.
        assertEquals(setOf("viettel"), messaging.subscribedTopics)
        carrier.value = "mobifone"
        assertEquals(setOf("mobifone"), messaging.subscribedTopics)
        // The first click drops every topic; the carrier change while off subscribes nothing; the
        // second click subscribes to the carrier current at that moment, vinaphone.
        click("notifications")
        assertEquals(emptySet<String>(), messaging.subscribedTopics)
        carrier.value = "vinaphone"
        assertEquals(emptySet<String>(), messaging.subscribedTopics)
        click("notifications")
        assertEquals(setOf("vinaphone"), messaging.subscribedTopics)

        click("rate")
        // nextStartedActivity takes intents off Robolectric's queue one at a time, so each check
        // reads the activity started by the click just before it.
        assertEquals("market", shadowOf(app).nextStartedActivity.data!!.scheme)
        click("share")
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The send intent is wrapped in a chooser and carried in its EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)

        // Rotating keeps a single preference screen in the container.
        controller.recreate()
        shown<SettingsFragment>(controller.get())
        // Looked up again on the recreated activity, since the earlier host and screen belong to
        // the destroyed one.
        val restored = controller.get().supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.primaryNavigationFragment!!
        assertEquals(1, restored.childFragmentManager.fragments.size)
    }
}
