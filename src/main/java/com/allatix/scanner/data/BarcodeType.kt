package com.allatix.scanner.data

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

/**
 * Neither Int has a default, so every instance supplies both values.
 */
@Keep
@Parcelize
data class BarcodeType(
        val iconRes: Int,
        val titleRes: Int
) : Parcelable
