/*
 * Reads the history details screen's argument back from a bundle written by ActionHistoryDetails.
 * fromBundle checks, in order, that the scanResult key exists, that ResultField can be stored in a
 * bundle, and that the value is non-null, throwing on the first check that fails.
 */
package app.ui.history

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.allatix.scanner.data.ResultField
import java.io.Serializable

data class HistoryDetailsFragmentArgs(
        val scanResult: ResultField
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): HistoryDetailsFragmentArgs {
            // Sets the class loader so a stored Parcelable can be unmarshalled into ResultField.
            bundle.classLoader = HistoryDetailsFragmentArgs::class.java.classLoader
            if ( !bundle.containsKey("scanResult") )
                throw IllegalArgumentException("Required argument \"scanResult\" is missing and does not have an android:defaultValue")
            if ( !Parcelable::class.java.isAssignableFrom(ResultField::class.java) &&
                    !Serializable::class.java.isAssignableFrom(ResultField::class.java) )
                throw UnsupportedOperationException(ResultField::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            // A key that is present with a null value fails here, separately from the missing-key
            // error above.
            val scanResult = bundle["scanResult"] as ResultField? ?: throw IllegalArgumentException("Argument \"scanResult\" is marked as non-null but was passed a null value.")
            return HistoryDetailsFragmentArgs( scanResult )
        }
    }
}
