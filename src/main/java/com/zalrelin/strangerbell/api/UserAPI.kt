/*
 * Declares the Retrofit endpoints for user data under api/v1: profile updates, paged lists of
 * recommended and subscribed users, the current user, profile lookup, blocking, subscribing,
 * sending a recommendation, and app config. Request bodies are the nested data classes,
 * PageRequest or IdRequestParams. Responses come back wrapped in NetworkResponse. @Keep on the
 * nested classes stops code shrinking from renaming their properties, which serve as the
 * serialized keys.
 */
package com.zalrelin.strangerbell.api

import com.zalrelin.components.base.PageRequest
import com.zalrelin.components.network.NetworkResponse
import com.zalrelin.components.network.moshi.Gender
import com.zalrelin.strangerbell.data.RecommendedUser
import com.zalrelin.strangerbell.data.UserInfo
import com.zalrelin.strangerbell.data.XMAPPConfig
import androidx.annotation.Keep
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Every call suspends and returns a NetworkResponse; getMe and getConfig are the GETs and send no body.
 */
interface UserAPI {
    /**
     * The response is the resulting UserInfo.
     */
    @POST("api/v1/user/update")
    suspend fun updateUser(@Body body: UserUpdate): NetworkResponse<UserInfo>

    /**
     * Recommendations use their own RecommendedUser type, while subscribed users come back as
     * plain UserInfo.
     */
    @POST("api/v1/user/recommend")
    suspend fun getRecommendedUsers(@Body body: PageRequest): NetworkResponse<List<RecommendedUser>>

    @POST("api/v1/user/subscribed")
    suspend fun getSubscribedUsers(@Body body: PageRequest): NetworkResponse<List<UserInfo>>

    @GET("api/v1/user/me")
    suspend fun getMe(): NetworkResponse<UserInfo>

    @POST("api/v1/user/profile")
    suspend fun getUserProfile(@Body body: IdRequestParams): NetworkResponse<UserInfo>

    /**
     * Any is used because this call's payload is not read as a typed value.
     */
    @POST("api/v1/user/block")
    suspend fun blockUser(@Body body: IdRequestParams): NetworkResponse<Any>

    @POST("api/v1/user/subscribe")
    suspend fun subscribeUser(@Body body: IdRequestParams): NetworkResponse<Any>

    /**
     * Every field defaults to null, so a caller can fill in only the fields it changes. How the
     * nulls are written to the body depends on the configured converter.
     */
    @Keep
    data class UserUpdate(
        val username: String? = null,
        val avatar: String? = null,
        val gender: Gender? = null,
    )

    @Keep
    data class InviteCodeParams(
        val invite_code: String?
    )

    @POST("api/v1/user/send_recommend")
    suspend fun sendRecommend(@Body body: IdRequestParams): NetworkResponse<Any>

    // App config with the OSS upload credentials (AppDataManager.loadConfig)
    @GET("api/v1/app/config")
    suspend fun getConfig(): NetworkResponse<XMAPPConfig>
}
