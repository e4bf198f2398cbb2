/*
 * A Callable that writes one Message through the activity's appDatabase DAO and returns the
 * insert's Long result, the type InsertResultConsumer accepts.
 */
package app.ui.main

import com.allatix.scanner.data.Message
import com.allatix.scanner.features.main.MainActivity
import java.util.concurrent.Callable

class MessageInsertTask(private val message: Message, private val activity: MainActivity) : Callable<Long> {

    override fun call(): Long {
        return activity.appDatabase.value.messageDao.insert(message)
    }
}
