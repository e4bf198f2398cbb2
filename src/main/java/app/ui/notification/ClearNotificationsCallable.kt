/*
 * Clears stored notifications through the fragment's message DAO, wrapped as a Callable for an
 * executor.
 */
package app.ui.notification

import com.allatix.scanner.features.notification.NotificationFragment
import java.util.concurrent.Callable

class ClearNotificationsCallable(
    private val fragment: NotificationFragment
) : Callable<Unit> {
    override fun call() {
        fragment.database.messageDao.clearNotifications()
    }
}
