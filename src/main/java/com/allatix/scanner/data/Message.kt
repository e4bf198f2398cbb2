/*
 * Mutable message record that writes itself to a Parcel and rebuilds itself from one by hand. The
 * button and link fields default to empty strings, read defaults to false, and timestamp defaults
 * to the time of construction. The id travels as a long, read as an int, and the timestamp as a
 * Serializable object, so createFromParcel must read in exactly the order writeToParcel writes.
 */
package com.allatix.scanner.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import java.util.Date

@Keep
data class Message(
        var id: Long,
        var title: String,
        var body: String,
        var imageUrl: String,
        var button: String = "",
        var link: String = "",
        var read: Boolean = false,
        var timestamp: Date = Date()
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<Message> {
        /**
         * Reads id, the five strings, read, then timestamp, mirroring writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): Message {
            // Each string is read with !!, because all five are non-null types when written. The
            // Serializable timestamp is cast back to Date, and that cast fails if the order ever
            // drifts.
            return Message(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readSerializable()!! as Date
            )
        }

        override fun newArray(size: Int): Array<Message?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeString(body)
        parcel.writeString(imageUrl)
        parcel.writeString(button)
        parcel.writeString(link)
        // read is written as 1 for true and 0 for false.
        parcel.writeInt(if (read) 1 else 0)
        // Date is Serializable, so the whole object goes into the parcel and comes back through
        // readSerializable.
        parcel.writeSerializable(timestamp)
    }
}
