/*
 * Replaces each response body with a ProgressResponseBody whose listener writes a log line on
 * every read, so progress is reported as the caller consumes the body.
 */
package com.zalrelin.components.network.interceptor

import app.common2.PushLogger
import okhttp3.Interceptor
import okhttp3.Response

class ProgressResponseInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        val responseBuilder = originalResponse.newBuilder()
        // A response with a null body throws here.
        val body = originalResponse.body!!
        val progressListener = object : ProgressListener {
            override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
                PushLogger.log("")
            }
        }
        return responseBuilder.body(ProgressResponseBody(body, progressListener)).build()
    }

}
