/*
 * Declares a Retrofit service for audio records. Its calls fetch single XMVoiceRecord items
 * (random, last listened, by id), fetch paged lists, and post id-keyed actions such as collect,
 * delete, complete and like. The update, delete and action calls type their result as Any, so
 * their response data is not read through this interface.
 */
package com.zalrelin.strangerbell.api

import androidx.annotation.Keep
import com.zalrelin.components.base.PageRequest
import com.zalrelin.components.network.NetworkResponse
import com.zalrelin.strangerbell.data.XMVoiceRecord
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface AudioAPI {
    /**
     * id is nullable but has no default, so every caller must pass it. The other fields default to
     * null.
     */
    @Keep
    data class AudioUpdate(
        val id: String?,
        val name: String? = null,
        val content: String? = null,
        val is_public: Boolean? = null,
    )

    @GET("api/v1/audio/random")
    suspend fun getRandomAudio(): NetworkResponse<XMVoiceRecord>

    @POST("api/v1/audio/update")
    suspend fun updateAudio(@Body body: AudioUpdate): NetworkResponse<Any>

    @GET("api/v1/audio/last_listened")
    suspend fun getLastListened(): NetworkResponse<XMVoiceRecord>

    /**
     * Like most id-based calls here, this sends the id in the request body as IdRequestParams, not
     * as a path or query value.
     */
    @POST("api/v1/audio/collection")
    suspend fun addToCollection(@Body id: IdRequestParams): NetworkResponse<Any>

    @POST("api/v1/audio/delete")
    suspend fun deleteAudio(@Body id: IdRequestParams): NetworkResponse<Any>

    /**
     * This read uses POST so that the PageRequest can travel in the request body.
     */
    @POST("api/v1/audio/all")
    suspend fun getAllAudio(@Body page: PageRequest): NetworkResponse<List<XMVoiceRecord>>

    // 获取收藏列表
    @POST("api/v1/audio/collection_list")
    suspend fun getCollectionList(@Body page: PageRequest): NetworkResponse<List<XMVoiceRecord>>

    @POST("api/v1/audio/detail")
    suspend fun getAudioDetail(@Body id: IdRequestParams): NetworkResponse<XMVoiceRecord>

    // 完成 id
    @POST("/api/v1/audio/complete")
    suspend fun completeAudio(@Body id: IdRequestParams): NetworkResponse<Any>

    // 点赞 id
    @POST("api/v1/audio/like")
    suspend fun likeAudio(@Body id: IdRequestParams): NetworkResponse<Any>
}
