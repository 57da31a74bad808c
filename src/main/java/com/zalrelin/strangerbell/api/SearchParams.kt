/*
 * Request body that carries a search keyword, which cannot be null.
 */
package com.zalrelin.strangerbell.api

import androidx.annotation.Keep

@Keep
data class SearchParams(
    val keyword: String,
)
