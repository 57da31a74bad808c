/*
 * A subscription product with original and current prices and a separate product id for each
 * store, plus a factory for sample instances.
 */
package com.zalrelin.strangerbell.data

import androidx.compose.runtime.Stable
import app.common.randomDaoPhrase

@Stable
data class XMProduct(
    val title: String = "",
    val original_price: Double = 0.0,
    val current_price: Double = 0.0,
    val description: String = "",
    val type: SubscriptionType = SubscriptionType.free,
    val apple_product_id: String = "",
    val android_product_id: String = "",
) {

    companion object {
        /**
         * Builds a free-type sample with random phrase text, priced 12.00 against an original
         * 13.00.
         */
        fun createSample(): XMProduct {
            return XMProduct(
                title = randomDaoPhrase(4),
                original_price = 13.00,
                current_price = 12.00,
                description = randomDaoPhrase(9)
            )
        }
    }
}
