/*
 * Gson model of an article-list reply; missing keys leave status false, message null and articles
 * empty.
 */
package com.allatix.scanner.data

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ArticlesResponse(
    @SerializedName("status")
    val status: Boolean = false,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("articles")
    val articles: List<Article> = emptyList()
)
