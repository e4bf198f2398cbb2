/*
 * Builds the navigation action to the package details screen. It stores the chosen package in the
 * argument bundle under "packageItem", the key the details screen's args class reads back.
 */
package app.ui.packagedetails

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.allatix.scanner.R
import com.allatix.scanner.data.PackageItem
import java.io.Serializable

data class ActionPackageDetails(val packageItem: PackageItem) : NavDirections {
    override fun getActionId() = R.id.action_package_details
    override fun getArguments(): Bundle {
            val result = Bundle()
            // The check tests the class, not the value. Parcelable is chosen when both interfaces
            // apply, and a type with neither fails only when the bundle is built.
            if (Parcelable::class.java.isAssignableFrom(PackageItem::class.java)) {
                result.putParcelable("packageItem", this.packageItem as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(PackageItem::class.java)) {
                result.putSerializable("packageItem", this.packageItem as Serializable)
            } else {
                throw UnsupportedOperationException(PackageItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
    }
}
