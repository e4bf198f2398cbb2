/*
 * Article model that Gson fills from JSON keys named by SerializedName, and that writes itself to
 * and rebuilds itself from a Parcel by hand. @Keep stops code shrinking from renaming the fields
 * that Gson matches by reflection. All constructor parameters have defaults, so missing keys leave
 * nulls, zero or an empty title.
 */
package com.allatix.scanner.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class Article(
        @SerializedName("image")
        val image: String? = null,

        @SerializedName("short_description")
        val shortDescription: String? = null,

        @SerializedName("created_at")
        val createdAt: String? = null,

        @SerializedName("id")
        val id: Int = 0,

        @SerializedName("title")
        val title: String = "",

        @SerializedName("url")
        val url: String? = null,
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<Article> {
        /**
         * Reads image, shortDescription, createdAt, id, title, then url, mirroring writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): Article {
            // Title is the only string read with !!, and it is never null here because its type is
            // non-null when it is written.
            return Article(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Article?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any new field must go at the same position here and in createFromParcel, or every later
     * value is read from the wrong place.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(image)
        parcel.writeString(shortDescription)
        parcel.writeString(createdAt)
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(url)
    }
}
