/*
 * A list of products together with a lifetime VIP user count that defaults to one.
 */
package com.zalrelin.strangerbell.data

import androidx.compose.runtime.Stable

@Stable
data class XMProductResult(
    val products: List<XMProduct> = emptyList(),
    val lifetime_vip_user_count: Int = 1
)
