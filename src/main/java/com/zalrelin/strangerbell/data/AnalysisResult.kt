/*
 * Bundles the checks run on a voice record: gender match, safety, an optional AI review, a message
 * text and an overall pass flag, along with the record itself.
 */
package com.zalrelin.strangerbell.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class AnalysisResult(
    val gender_match: Boolean = false,
    val safe: Boolean = false,
    val useful_review_result: AIAnalysisResult? = null,
    val text: String = "",
    val is_all_pass: Boolean = false,
    val record:XMVoiceRecord = XMVoiceRecord()
) : Serializable {
    companion object {
        /**
         * The mock reuses AIAnalysisResult.mock, so it shares that object's random phrases.
         */
        val mock = AnalysisResult(
            gender_match = true,
            safe = true,
            useful_review_result = AIAnalysisResult.mock,
            text = "你的声音未能通过审核。原因：建议修改为具有积极、鼓励或有趣的内容，以更好地开启他人的一天。。请调整后重新尝试。",
            is_all_pass = true,
            record = XMVoiceRecord(
            )
        )
    }
}
