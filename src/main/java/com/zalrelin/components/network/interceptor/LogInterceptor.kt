/*
 * Logs each exchange after it completes, sending a curl-style command, the elapsed time and the
 * response body through PushLogger.
 */
package com.zalrelin.components.network.interceptor

import app.common2.PushLogger
import okio.Buffer
import okhttp3.Interceptor
import okhttp3.Response

class LogInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val res = chain.proceed(request)
        // curl
        val buffer = Buffer()
        request.body?.writeTo(buffer)
        val params = buffer.readUtf8()
        val headers = StringBuilder()
        for (header in request.headers) {
            // The lz-pwd header value is written as stars.
            val value = if (header.first.equals("lz-pwd", ignoreCase = true)) "***" else header.second
            headers.append("-H '" + header.first + ": " + value + "' \\\n")
        }
        // Bodies longer than 800 characters are left out of the command.
        val parameters = if (params.length > 800) "" else "-d '$params'"
        val curlCommand = "curl -X ${request.method} ${request.url} \\\n$headers $parameters"

        // response
        val duration = res.receivedResponseAtMillis - res.sentRequestAtMillis
        val strDuration = "\n持续时间: ${duration}ms"
        val strResBody = res.body?.run {
            val source = source()
            // Buffering the whole body and reading a clone leaves the original buffer unread, so
            // the caller still receives the full body.
            source.request(Long.MAX_VALUE)
            val buffer = source.buffer
            val resBody = buffer.clone().readUtf8()
            "\n响应回参: $resBody"
        } ?: ""
        var logText = "$curlCommand$strDuration$strResBody"
        PushLogger.log("网络请求 $logText")
        return res
    }
}
