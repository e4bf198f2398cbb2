/*
 * Rebuilds the details screen's argument from a Bundle by reading the Message that
 * ActionNotificationDetails stored under "message".
 */
package app.ui.notification

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.allatix.scanner.data.Message
import java.io.Serializable

data class NotificationDetailsFragmentArgs(
        val message: Message
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NotificationDetailsFragmentArgs {
            // Sets the class loader so the stored Message can be unmarshalled with the app's own
            // classes.
            bundle.classLoader = NotificationDetailsFragmentArgs::class.java.classLoader
            val __message : Message?
            if (bundle.containsKey("message")) {
                // Throws when the key is absent, when the value is null, or when Message is
                // neither Parcelable nor Serializable. Otherwise the raw value is cast to Message.
                if (Parcelable::class.java.isAssignableFrom(Message::class.java) ||
                        Serializable::class.java.isAssignableFrom(Message::class.java)) {
                    __message = bundle.get("message") as Message?
                    if (__message == null) {
                        throw IllegalArgumentException("Argument \"message\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(Message::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"message\" is missing and does not have an android:defaultValue")
            }
            return NotificationDetailsFragmentArgs(__message)
        }
    }
}
