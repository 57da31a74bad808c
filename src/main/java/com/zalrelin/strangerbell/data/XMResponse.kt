/*
 * Response envelope whose data field carries JSON text, decoded on demand into a memory card or a
 * chat message; each getter asks JsonHolder for an adapter and parses anew on every read.
 */
package com.zalrelin.strangerbell.data

import androidx.compose.runtime.Stable
import app.common2.JsonHolder

@Stable
data class XMResponse(
    val message: String?,
    val code: Int?,
    val data: String?
) {
    companion object {
        private val TALKING = "TALKING"
        private val FINISH = "FINISH"
    }

    val xmMemoryCard: XMMemoryCard?
        get() {
            val adapter = JsonHolder.instance().adapter(XMMemoryCard::class.java)
            // Since data is a nullable String, this only tests for null; blank text gives null
            // without parsing.
            return if (data is String) {
                if (data.isNullOrBlank()) {
                    null
                } else {
                    adapter.fromJson(data)
                }
            } else {
                // Reached only when data is null.
                adapter.fromJsonValue(data)
            }
        }

    val xmMessage: XMMessage?
        get() {
            val adapter = JsonHolder.instance().adapter(XMMessage::class.java)
            return if (data is String) {
                if (data.isNullOrBlank()) {
                    null
                } else {
                    adapter.fromJson(data)
                }
            } else {
                adapter.fromJsonValue(data)
            }
        }
}
