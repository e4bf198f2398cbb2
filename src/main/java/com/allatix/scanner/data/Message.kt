package com.allatix.scanner.data

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

import java.util.Date

/**
 * Mutable fields; timestamp defaults to construction time and read to false.
 */
@Parcelize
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
) : Parcelable
