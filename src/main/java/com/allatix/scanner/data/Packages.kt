/*
 * Holds a version string, a date string and a list of PackageItem. They are parcelled as version,
 * date, item count, then each item written inline by PackageItem's own writer and read by its
 * creator. The count written before the items tells createFromParcel how many items to read back.
 */
package com.allatix.scanner.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class Packages(
    val version: String,
    val date: String,
    val items: ArrayList<PackageItem>
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<Packages> {
        override fun createFromParcel(parcel: Parcel): Packages {
            val version = parcel.readString()!!
            val date = parcel.readString()!!
            // Item count followed by each item written in place
            var count = parcel.readInt()
            val items = ArrayList<PackageItem>(count)
            // With a count of 3, three items are read in sequence, and a count of 0 gives an empty
            // list. A negative count makes the ArrayList constructor above throw before this loop
            // runs.
            while (count != 0) {
                items.add(PackageItem.CREATOR.createFromParcel(parcel))
                count--
            }
            return Packages(version, date, items)
        }

        override fun newArray(size: Int): Array<Packages?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(version)
        parcel.writeString(date)
        parcel.writeInt(items.size)
        items.forEach {
            // Writes the item inline with no class name in front of it, which matches the direct
            // PackageItem.CREATOR call on the read side.
            it.writeToParcel(parcel, 0)
        }
    }
}
