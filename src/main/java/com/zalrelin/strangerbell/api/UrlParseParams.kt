/*
 * Request body that holds a single url, which may be null.
 */
package com.zalrelin.strangerbell.api

import androidx.annotation.Keep

@Keep
data class UrlParseParams(
    val url: String?,
)
