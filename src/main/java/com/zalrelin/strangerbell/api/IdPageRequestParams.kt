/*
 * Request body that pairs an id with a page number and page_size.
 */
package com.zalrelin.strangerbell.api

import androidx.annotation.Keep

@Keep
data class IdPageRequestParams(
    val id: String,
    val page: Int,
    val page_size: Int,
)
