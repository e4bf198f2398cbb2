/*
 * Rebuilds the package details arguments from a Bundle. It reads the value under "packageItem" and
 * throws when the key is missing, when the stored value is null, or when PackageItem is neither
 * Parcelable nor Serializable.
 */
package app.ui.packagedetails

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.allatix.scanner.data.PackageItem
import java.io.Serializable

data class PackageDetailsFragmentArgs(val packageItem: PackageItem) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PackageDetailsFragmentArgs {
            // The class loader must be set before reading, or the bundle cannot unparcel this
            // app's PackageItem class.
            bundle.classLoader = PackageDetailsFragmentArgs::class.java.classLoader
            val __packageItem : PackageItem?
            if (bundle.containsKey("packageItem")) {
                if (Parcelable::class.java.isAssignableFrom(PackageItem::class.java) || Serializable::class.java.isAssignableFrom(PackageItem::class.java)) {
                    // A value of some other type under this key fails here with a
                    // ClassCastException.
                    __packageItem = bundle.get("packageItem") as PackageItem?
                } else {
                    throw UnsupportedOperationException(PackageItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__packageItem == null) {
                    throw IllegalArgumentException("Argument \"packageItem\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"packageItem\" is missing and does not have an android:defaultValue")
            }
            return PackageDetailsFragmentArgs(__packageItem)
        }
    }

}
