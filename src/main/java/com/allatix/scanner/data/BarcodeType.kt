/*
 * Pairs two int values, iconRes and titleRes, and writes them to a Parcel and rebuilds them from
 * one.
 */
package com.allatix.scanner.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class BarcodeType(
        val iconRes: Int,
        val titleRes: Int
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<BarcodeType> {
        override fun createFromParcel(parcel: Parcel): BarcodeType {
            // The first int read becomes iconRes, as writeToParcel writes it first; swapping
            // either order would swap the two values.
            return BarcodeType(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<BarcodeType?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(iconRes)
        parcel.writeInt(titleRes)
    }
}
