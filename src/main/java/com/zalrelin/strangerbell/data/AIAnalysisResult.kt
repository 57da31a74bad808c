/*
 * Holds one AI review of content. It carries a validity flag, a reason, a relevance score and
 * suggestions, and its defaults describe an invalid result.
 */
package com.zalrelin.strangerbell.data

import app.common.randomDaoPhrase
import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class AIAnalysisResult(
    val is_valid: Boolean = false,
    val reason: String = "",
    val relevance_score: Float = 0f,
    val suggestions: String = "",
) : Serializable {
    companion object {
        /**
         * The random phrases are generated once, when the companion initializes.
         */
        val mock = AIAnalysisResult(
            is_valid = false,
            reason = randomDaoPhrase(10),
            relevance_score = 0.5f,
            suggestions = randomDaoPhrase(20),
        )
    }
}
