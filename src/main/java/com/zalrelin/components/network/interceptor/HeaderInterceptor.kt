/*
 * Adds fixed platform and credential headers to every request before passing it on; addHeader
 * appends, so a header already present with the same name is sent alongside.
 */
package com.zalrelin.components.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response

//统一请求头
class HeaderInterceptor() : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        requestBuilder
                .addHeader("ft-platform", "android")
                .addHeader("lz-name", "sample-user")
                .addHeader("lz-pwd", "YOUR_PASSWORD")

        return chain.proceed(requestBuilder.build())
    }
}
