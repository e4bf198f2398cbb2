/*
 * Navigation direction to the history details screen, carrying one scan result under the key
 * scanResult, which HistoryDetailsFragmentArgs reads back.
 */
package app.ui.history

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.allatix.scanner.R
import com.allatix.scanner.data.ResultField
import java.io.Serializable

data class ActionHistoryDetails( val scanResult: ResultField ) : NavDirections {
    override fun getActionId() = R.id.action_history_details

    override fun getArguments() = Bundle().apply {
        // Picks the bundle storage by checking at runtime whether ResultField is Parcelable or
        // Serializable, and a type with neither makes building the arguments throw.
        if ( Parcelable::class.java.isAssignableFrom( ResultField::class.java ) )
            putParcelable( "scanResult", scanResult as Parcelable )
        else if ( Serializable::class.java.isAssignableFrom( ResultField::class.java ) )
            putSerializable( "scanResult", scanResult as Serializable )
        else
            throw UnsupportedOperationException(ResultField::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
    }
}
