/*
 * Carries one package entry as ten strings plus a carrier, and moves it across a Parcel one field
 * at a time. writeToParcel and createFromParcel must use the same order: the ten strings in
 * constructor order, then the carrier's name. Carrier.valueOf turns that name back into a carrier.
 * Each read uses !!, so a null string in the parcel throws.
 */
package com.allatix.scanner.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class PackageItem(
    val title: String,
    val description: String,
    val guideline: String,
    val data: String,
    val price: String,
    val time: String,
    val syntax_register: String,
    val syntax_cancel: String,
    val phone: String,
    val category: String,
    val carrier: Carrier
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<PackageItem> {
        override fun createFromParcel(parcel: Parcel): PackageItem {
            // Reads the fields in exactly the order writeToParcel writes them. A field added or
            // reordered must change both sides, or every later field gets the wrong value.
            return PackageItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                Carrier.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<PackageItem?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(guideline)
        parcel.writeString(data)
        parcel.writeString(price)
        parcel.writeString(time)
        parcel.writeString(syntax_register)
        parcel.writeString(syntax_cancel)
        parcel.writeString(phone)
        parcel.writeString(category)
        // The carrier goes last, as its name string, to match the final read in createFromParcel.
        parcel.writeString(carrier.name)
    }
}
