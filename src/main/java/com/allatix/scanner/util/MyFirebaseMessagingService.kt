/*
 * Receives Firebase Cloud Messaging pushes, stores qualifying ones as Message rows, and posts a
 * system notification that deep-links to their details screen. Only messages that carry both a
 * notification payload and a banner_url data key are handled; all others are only logged. The
 * AppDatabase is injected by Koin, and onNewToken only logs the token.
 */
package com.allatix.scanner.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.NavDeepLinkBuilder
import com.allatix.scanner.R
import com.allatix.scanner.data.AppDatabase
import com.allatix.scanner.data.Message
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.koin.android.ext.android.inject
import timber.log.Timber

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private val database by inject<AppDatabase>()

    override fun onNewToken(token: String) {
        Timber.d("Refreshed token: $token")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.d("From: " + remoteMessage.from)

        // Check if message contains a notification payload.
        val notification = remoteMessage.notification
        if (notification != null) {
            Timber.d("Message Notification Body: " + notification.body)

            val dataPayload = remoteMessage.data

            if (dataPayload.containsKey("banner_url")) {

                // Missing data keys become empty strings, a missing title falls back to the app
                // name, and a missing message_id becomes 0. A non-numeric message_id makes toLong
                // throw.
                val message = Message(
                    dataPayload["message_id"]?.toLong() ?: 0L,
                    notification.title ?: getString(R.string.app_name),
                    notification.body ?: "",
                    dataPayload["banner_url"] ?: "",
                    dataPayload["button"] ?: "",
                    dataPayload["link"] ?: ""
                )

                // The insert runs synchronously, before the notification is built, so the row
                // already exists when the deep link is opened.
                database.messageDao.insert(message)

                // bundleOf only accepts types a Bundle can hold, so Message must be Parcelable or
                // Serializable. It reaches the details fragment as its "message" argument.
                val bundle = bundleOf("message" to message)

                // Create an explicit intent for an Activity in your app
                val pendingIntent = NavDeepLinkBuilder(this)
                        .setGraph(R.navigation.nav_main)
                        .setDestination(R.id.notificationDetailsFragment)
                        .setArguments(bundle)
                        .createPendingIntent()

                val chanId = getString(R.string.notification_channel_id)
                val chanName = getString(R.string.notification_channel_name)
                val chanColor = ContextCompat.getColor(this, R.color.colorAccent)
                val notifyIcon = R.drawable.ic_stat_notification
                val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

                val notifyBuilder = NotificationCompat.Builder(this, chanId)
                        .setSmallIcon(notifyIcon)
                        .setContentTitle(message.title)
                        .setContentText(message.body)
                        .setTicker(message.body)
                        .setColor(chanColor)
                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setContentIntent(pendingIntent)

                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creating a channel with an id that already exists does not add a second
                    // channel, so this can run for every message.
                    notificationManager.createNotificationChannel(NotificationChannel(chanId, chanName, NotificationManager.IMPORTANCE_DEFAULT))
                }

                // Because the id is fixed, each new push replaces the previous notification
                // instead of adding another.
                val notificationId = 1016
                notificationManager.notify(notificationId, notifyBuilder.build())
            }
        }
    }
}
