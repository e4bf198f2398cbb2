package com.allatix.scanner.data

import android.os.Parcelable

import androidx.annotation.Keep

import d.f.d.y.b

import kotlinx.android.parcel.Parcelize

/**
 * Every field has a default, so Article() builds with id 0 and a non-null empty title.
 */
@Parcelize
@Keep
data class Article(
        @b("image")
        val image: String? = null,

        @b("short_description")
        val shortDescription: String? = null,

        @b("created_at")
        val createdAt: String? = null,

        @b("id")
        val id: Int = 0,

        @b("title")
        val title: String = "",

        @b("url")
        val url: String? = null,
) : Parcelable
