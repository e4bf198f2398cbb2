/*
 * Covers both ways a push message reaches the app: MyFirebaseMessagingService receiving it, and
 * MainActivity launched with the message as intent extras. Either way, exactly one Message row
 * must be stored. The resulting intent must open NotificationDetailsFragment with the message's
 * body and button text.
 */
package com.allatix.scanner

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.widget.TextView
import androidx.core.os.bundleOf
import com.allatix.scanner.features.main.MainActivity
import com.allatix.scanner.features.notification.NotificationDetailsFragment
import com.allatix.scanner.util.MyFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PushMessageTest : AppTest() {

    /**
     * Payload fields shared by both bundles; the assertions show that message_id becomes the
     * stored id.
     */
    private val data = arrayOf("message_id" to "42", "banner_url" to "https://example.com/b.png",
        "button" to "Xem", "link" to "https://example.com/sale")

    private fun assertStored() {
        val m = storedMessages().single()
        // The id is compared as the Long 42, parsed from the string "42", and a new message is
        // unread.
        assertEquals(listOf<Any>(42L, "Sale", "Half price", "https://example.com/b.png", "Xem", "https://example.com/sale", false),
            listOf(m.id, m.title, m.body, m.imageUrl, m.button, m.link, m.read))
    }

    /** Starts MainActivity with the intent it started and asserts that it shows the message's details. */
    private fun assertOpensDetails(started: Intent) {
        val activity = Robolectric.buildActivity(MainActivity::class.java, started).setup().get()
        val details = shown<NotificationDetailsFragment>(activity)
        assertEquals(R.id.notificationDetailsFragment, navController(activity).currentDestination?.id)
        assertEquals("Half price", details.findViewById<TextView>(R.id.txtBody).text.toString())
        assertEquals("Xem", details.findViewById<TextView>(R.id.btnAction).text.toString())
    }

    @Test
    fun receivedMessageIsStoredNotifiedAndOpensItsDetails() {
        // The gcm.n.title and gcm.n.body keys form the notification part of the RemoteMessage.
        val push = bundleOf("from" to "/topics/all", "gcm.n.title" to "Sale", "gcm.n.body" to "Half price", *data)
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        // Run off the main thread because the service writes to Room.
        offMain { service.onMessageReceived(RemoteMessage(push)) }
        assertStored()

        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Sale", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Half price", posted.extras.getString(Notification.EXTRA_TEXT))
        // Fires the notification's PendingIntent; Robolectric records the activity it starts.
        posted.contentIntent.send()
        assertOpensDetails(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun tappedMessageOpeningTheAppIsStoredAndOpensItsDetails() {
        // Launch extras carry the title and body without the gcm.n. prefix; the activity is
        // expected to store the message and start the details intent.
        val extras = bundleOf("google.message_id" to "0:1", "title" to "Sale", "body" to "Half price", *data)
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtras(extras)).setup()
        // Waits for that intent, which assertOpensDetails then launches.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertStored()
        assertOpensDetails(shadowOf(app).nextStartedActivity)
    }
}
