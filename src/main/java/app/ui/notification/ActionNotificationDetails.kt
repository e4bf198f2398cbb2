/*
 * Describes navigation to the notification details screen: one Message is packed into a Bundle
 * under the key "message", which NotificationDetailsFragmentArgs.fromBundle reads back.
 */
package app.ui.notification

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.allatix.scanner.R
import com.allatix.scanner.data.Message
import java.io.Serializable

data class ActionNotificationDetails(
    val message: Message
) : NavDirections {

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun getArguments(): Bundle {
        val result = Bundle()
        // Parcelable is checked before Serializable, so a type that implements both is stored as a
        // Parcelable. A type that implements neither makes getArguments throw.
        if (Parcelable::class.java.isAssignableFrom(Message::class.java)) {
            result.putParcelable("message", this.message as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Message::class.java)) {
            result.putSerializable("message", this.message as Serializable)
        } else {
            throw UnsupportedOperationException(Message::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    override fun getActionId(): Int {
        return R.id.action_notification_details
    }
}
