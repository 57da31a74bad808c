/*
 * Immutable chat message; its role text maps to a ChatRole, which decides whether it counts as a
 * user message.
 */
package com.zalrelin.strangerbell.data

import androidx.compose.runtime.Stable
import java.util.UUID

@Stable
data class XMMessage(
    val id: String = UUID.randomUUID().toString(),
    val role: String = "",
    val content: String = "",
    val retry: Boolean = false,
    val progress : Float = 0.0f,
) {
    /**
     * Recomputed from role on every read, not stored.
     */
    val chatRole: ChatRole
        get() = ChatRole.fromValue(role)

    val isUserMessage: Boolean
        get() = chatRole == ChatRole.user
}
