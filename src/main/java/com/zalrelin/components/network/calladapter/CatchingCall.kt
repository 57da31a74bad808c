/*
 * Wraps a Retrofit call so every asynchronous outcome reaches the callback as a successful
 * response and also goes to a shared handler. HTTP errors and transport failures become a
 * NetworkResponse holding the status code, the throwable and any server message. That
 * NetworkResponse is then cast to T, so T must be NetworkResponse on those paths. Only enqueue is
 * wrapped; execute and the other members go straight to the delegate.
 */
package com.zalrelin.components.network.calladapter

import app.common2.JsonHolder
import com.zalrelin.components.network.NetworkResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class CatchingCall<T: Any>(
        private val delegate: Call<T>,
        private val handler: (NetworkResponse<Any>) -> Unit
) : Call<T> by delegate {
    override fun enqueue(callback: Callback<T>) {
        delegate.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, httpResponse: Response<T>) {
                if (httpResponse.isSuccessful) {
                    // A successful body reaches the handler only when it is a NetworkResponse; the
                    // callback gets it either way.
                    if (httpResponse.body() is NetworkResponse<*>) {
                        handler(httpResponse.body() as NetworkResponse<Any>)
                    }
                    callback.onResponse(this@CatchingCall, Response.success(httpResponse.body()))
                } else {
                    val throwable = HttpException(httpResponse)
                    var resp: NetworkResponse<Any> = NetworkResponse(httpResponse.code(), throwable = throwable)
                    // Reading the error body consumes it, so it is read only once, here.
                    val errorBodyStr = httpResponse.errorBody()?.string()
                    val errorBody =
                            if (errorBodyStr.isNullOrEmpty()) null
                            else JsonHolder.instance().adapter(NetworkResponse.ErrorBody::class.java).let {
                                // A body that is not the server's JSON (e.g. cut off mid-way) gives no message.
                                if (errorBodyStr.isBlank()) null else runCatching { it.fromJson(errorBodyStr) }.getOrNull()
                            }
                    // For example, a 500 whose body parses with a non-empty message carries that
                    // message, while an empty or unparsable body keeps the default.
                    if (!errorBody?.message.isNullOrEmpty()) {
                        resp = resp.copy(message = errorBody?.message ?: "")
                    }
                    handler(resp)
                    callback.onResponse(this@CatchingCall, Response.success(resp as T))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                val resp: NetworkResponse<Any> = NetworkResponse(throwable = t)
                handler(resp)
                callback.onResponse(this@CatchingCall, Response.success(resp as T))
            }

        })
    }

    /**
     * The clone is the delegate's own copy, so it is not wrapped and bypasses the handler.
     */
    override fun clone(): Call<T> {
        return delegate.clone()
    }
}
