/*
 * Records one scan result: its type, its text value, a numeric id and a timestamp. These are
 * parcelled in the order id, type name, value, timestamp. The id and timestamp are vars that
 * default to 0 and the creation time, so they can be set after construction. The timestamp travels
 * as a serialized Date.
 */
package com.allatix.scanner.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import java.util.Date

@Keep
data class ResultField(
    var id: Long = 0L,
    val type: ResultType,
    val value: String,
    var timestamp: Date = Date()
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ResultField> {
        /**
         * The Date comes back through readSerializable and a cast, so it must be read last, just
         * as writeToParcel writes it last.
         */
        override fun createFromParcel(parcel: Parcel): ResultField {
            return ResultField(
                parcel.readLong(),
                ResultType.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readSerializable()!! as Date
            )
        }

        override fun newArray(size: Int): Array<ResultField?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(type.name)
        parcel.writeString(value)
        parcel.writeSerializable(timestamp)
    }
}
