/*
 * Declares a Retrofit service for products and subscriptions. It lists all products as an
 * XMProductResult, creates an order, and reads the caller's SubscriptionInfo. It also posts a url
 * through redBookFreeVip.
 */
package com.zalrelin.strangerbell.api

import androidx.annotation.Keep
import com.zalrelin.components.network.NetworkResponse
import com.zalrelin.strangerbell.data.SubscriptionInfo
import com.zalrelin.strangerbell.data.XMProductResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ProductAPI {


    @GET("api/v1/product/all")
    suspend fun getAllProducts(): NetworkResponse<XMProductResult>

    /**
     * The result is typed as Any, so this interface does not describe what the order response
     * holds.
     */
    @POST("api/v1/product/create_order")
    suspend fun createOrder(@Body body: CreateOrderParams): NetworkResponse<Any>

    /**
     * channel is a plain Int, and no mapping of its values is given here. product_id is nullable.
     */
    @Keep
    data class CreateOrderParams(
        val product_id: String?,
        val channel: Int,
    )

    @GET("api/v1/product/my_subscription")
    suspend fun getMySubscription(): NetworkResponse<SubscriptionInfo>

    /**
     * The url is nullable, so a null value can be sent.
     */
    @Keep
    data class RedBookFreeVipParams(
        val url: String?,
    )

    @POST("api/v1/product/red_book_free_vip")
    suspend fun redBookFreeVip(@Body body: RedBookFreeVipParams): NetworkResponse<Any>
}
