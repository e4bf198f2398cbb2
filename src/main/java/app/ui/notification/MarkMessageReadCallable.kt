/*
 * Marks one message as read. The flag is set on the in-memory object before markRead, so the DAO
 * receives read = true, and call returns markRead's Int result.
 */
package app.ui.notification

import com.allatix.scanner.data.Message
import com.allatix.scanner.features.notification.NotificationDetailsFragment
import java.util.concurrent.Callable

class MarkMessageReadCallable(
    private val fragment: NotificationDetailsFragment,
    private val message: Message
) : Callable<Int> {
    override fun call(): Int = with(fragment.database.messageDao) {
        message.read = true
        markRead(message = message)
    }
}
