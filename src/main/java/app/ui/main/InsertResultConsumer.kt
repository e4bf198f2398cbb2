/*
 * Opens the inserted message's details in MainActivity once the insert's Long row id arrives.
 */
package app.ui.main

import com.allatix.scanner.data.Message
import com.allatix.scanner.features.main.MainActivity
import io.reactivex.functions.Consumer

class InsertResultConsumer(
        private val message: Message,
        private val activity: MainActivity
) : Consumer<Long> {

    override fun accept(rowId: Long?) {
        activity.openNotificationDetails(message)
    }
}
