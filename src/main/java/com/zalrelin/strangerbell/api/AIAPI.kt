/*
 * Declares a Retrofit service with one suspending POST that sends an audio url and its duration,
 * and returns an AnalysisResult wrapped in NetworkResponse.
 */
package com.zalrelin.strangerbell.api

import androidx.annotation.Keep
import com.zalrelin.components.network.NetworkResponse
import com.zalrelin.strangerbell.data.AnalysisResult
import retrofit2.http.Body
import retrofit2.http.POST

interface AIAPI {
    @Keep
    data class AudioUploadParams(
        val url: String,
        val duration: Int,
    )

    @POST("api/v1/ai/audio_upload")
    suspend fun uploadAudio(
        @Body body: AudioUploadParams,
    ): NetworkResponse<AnalysisResult>
}
