/*
 * Single-field request body that carries an id for AudioAPI's POST endpoints.
 */
package com.zalrelin.strangerbell.api

import androidx.annotation.Keep

@Keep
data class IdRequestParams(
    val id: String,
)
