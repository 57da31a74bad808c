/*
 * Passes each request on unchanged and, when the response has a body, buffers all of it into
 * memory before returning the response as it is.
 */
package com.zalrelin.components.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 一些处理
 */
class ResponseInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val req = chain.request()
        val res = chain.proceed(req)
        val resb = res.body
        if (resb != null) {
            val source = resb.source()
            source.request(Long.MAX_VALUE) // Buffer
            val buffer = source.buffer
            buffer.clone()
        }
        return res
    }
}
