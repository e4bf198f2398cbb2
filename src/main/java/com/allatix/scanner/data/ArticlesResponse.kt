package com.allatix.scanner.data

import androidx.annotation.Keep

import d.f.d.y.b

/**
 * Defaults give status false and an empty, never null, article list.
 */
@Keep
data class ArticlesResponse(
    @b("status")
    val status: Boolean = false,

    @b("message")
    val message: String? = null,

    @b("articles")
    val articles: List<Article> = emptyList()
)
