/*
 * Bundles a raw scanned value, two number strings and a carrier. They are parcelled as three
 * strings followed by the carrier's name. createFromParcel reads them in the same order and
 * rebuilds the carrier with Carrier.valueOf. Any null string read back throws on !!.
 */
package com.allatix.scanner.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class ScanResult(
    val rawValue: String,
    val numbers: String,
    val serialNumbers: String,
    val carrier: Carrier
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ScanResult> {
        override fun createFromParcel(parcel: Parcel): ScanResult {
            return ScanResult(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                Carrier.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<ScanResult?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rawValue)
        parcel.writeString(numbers)
        parcel.writeString(serialNumbers)
        // The carrier is stored by name, so Carrier.valueOf on the reading side must accept that
        // exact string.
        parcel.writeString(carrier.name)
    }
}
